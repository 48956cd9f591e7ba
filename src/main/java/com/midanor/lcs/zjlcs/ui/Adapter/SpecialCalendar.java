package com.midanor.lcs.zjlcs.ui.Adapter;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某天是星期几（1=周一 … 7=周日）。
 */
public class SpecialCalendar {

    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Days in the month. Month 0 is read as the December before and 13 as the January after, so
     * callers may pass month - 1 and month + 1 unchecked; both have 31 days.
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            case 13:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isLeapyear ? 29 : 28;
            default:
                return 0;
        }
    }

    /**
     * Weekday of the 1st of the month, 1 = Monday … 7 = Sunday.
     */
    public int getWeekdayOfMonth(int year, int month) {
        return getWeekDayOfLastMonth(year, month, 1);
    }

    /**
     * Weekday of the given day, 1 = Monday … 7 = Sunday. Callers pass a month's day count to get
     * the weekday of its last day.
     */
    public int getWeekDayOfLastMonth(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
    }
}
