/* Stand-in for com.codbking.widget.OnChangeLisener (not that library). */
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
