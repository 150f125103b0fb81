/* Stand-in for com.codbking.widget.OnSureLisener (not that library). */
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
