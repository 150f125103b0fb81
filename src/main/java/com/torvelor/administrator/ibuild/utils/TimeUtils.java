/*
 * Converts between second-count strings or Dates and formatted text, and computes month bounds in
 * seconds, all in the device's default time zone.
 */
package com.torvelor.administrator.ibuild.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers. Server times are epoch seconds held as strings.
 */
public class TimeUtils {

    private static String format(String seconds, String pattern) {
        // Multiplies by 1000 because Date takes milliseconds, so "90" becomes 90000 ms; a
        // non-numeric string makes Long.valueOf throw NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(seconds) * 1000));
    }

    private static long parse(String date, String pattern) {
        try {
            // Divides by 1000 to get back to seconds; text that does not fit the pattern yields 0
            // instead of an exception.
            return new SimpleDateFormat(pattern).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String timeymd(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String timeHhMm(String seconds) {
        return format(seconds, "HH:mm");
    }

    public static String timeslash(String seconds) {
        return format(seconds, "yyyy/MM/dd HH:mm");
    }

    public static String datetoymdhm(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static String dateToYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getStringDateShort() {
        return dateToYMD(new Date());
    }

    public static long getSecondsFromDate(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    public static long getymdTosecond(String date) {
        return parse(date, "yyyy-MM-dd HH:mm");
    }

    public static int getSupportBeginDayofMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // clear zeroes the time fields, so the result is local midnight of the first day; Calendar
        // months are zero-based, hence month - 1.
        cal.clear();
        cal.set(year, month - 1, 1);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    public static int getSupportEndDayofMonth(int year, int month) {
        // Takes the next month's start minus one second; for month 12, set rolls month index 12
        // over to January of the next year.
        return getSupportBeginDayofMonth(year, month + 1) - 1;
    }
}
