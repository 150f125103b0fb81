/* Stand-in for com.codbking.calendar.CaledarAdapter (not that library): makes one cell of the calendar. */
package com.codbking.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {
    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
