/* Stand-in for com.codbking.calendar.CalendarBean (not that library): one calendar cell's day. */
package com.codbking.calendar;

public class CalendarBean {
    public int year;
    public int moth; // 1-12
    public int day;
    public int week; // Calendar.DAY_OF_WEEK: 1 = Sunday
    public int mothFlag; // -1 previous month, 0 shown month, 1 next month

    public CalendarBean(int year, int moth, int day, int week, int mothFlag) {
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.week = week;
        this.mothFlag = mothFlag;
    }
}
