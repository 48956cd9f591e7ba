/*
 * Converts a Gregorian Calendar to a lunar month, day and leap flag using the ICU ChineseCalendar,
 * which is available from API 24. toString formats the stored values as calendar-cell text.
 * getLunar must run first; before that, day is 0 and toString returns an empty string.
 */
package com.midanor.lcs.zjlcs.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历：由公历日期算出农历月、日，toString 给出日历格子里显示的文字
 * （初一显示月份，如 "正月"、"闰四月"，其它日子显示 "初二"、"十五"、"廿三" 等）
 */
public class ZjChinaCalendarUtil {

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** 农历月，1-12 */
    private int month;
    /** 农历日，1-30 */
    private int day;
    /** 是否闰月 */
    private boolean leap;

    /**
     * 按公历日期计算农历月、日
     */
    public void getLunar(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(calendar.getTimeInMillis());
        // ICU months are zero-based, hence the + 1; toString then indexes MONTH_NAMES with month -
        // 1.
        month = chinese.get(ChineseCalendar.MONTH) + 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // The tens digit picks the prefix and the units digit picks the word: 2 gives 初二, 15 gives
        // 十五 and 23 gives 廿三. Days 10, 20 and 30 are handled above because day % 10 - 1 would be
        // -1 for them.
        return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
    }

    /**
     * 初一返回月份名，其它返回农历日
     */
    @Override
    public String toString() {
        if (day == 0) {
            return "";
        }
        if (day == 1) {
            return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
        }
        return dayName(day);
    }
}
