/* Stand-in for com.codbking.calendar.CalendarDateView (not that library): one month grid, no paging (see CalendarView). */
package com.codbking.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class CalendarDateView extends CalendarView {
    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
