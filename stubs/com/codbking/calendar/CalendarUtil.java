/* Stand-in for com.codbking.calendar.CalendarUtil (not that library). */
package com.codbking.calendar;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
    /** {year, month 1-12, day} */
    public static int[] getYMD(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }
}
