/*
 * Parses one timestamp string at construction and renders it either as a relative label or as a
 * fixed date text. The constructor normalises slashes and missing time parts, stores year, month,
 * day, hour and minute for the formatters, and samples the current time once. The relative getters
 * therefore measure against construction time, not call time. Null or empty input returns early
 * and leaves every numeric field at zero.
 */
package com.midanor.lcs.zjlcs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeDistance {
    private int nowYear = 0;
    private int nowMonth = 0;
    private int nowDay = 0;

    private int nowHour = 0;
    private int nowMinute = 0;

    private int createYear = 0;
    private int createMonth = 0;
    private int createDay = 0;

    private int createHour = 0;
    private int createMinute = 0;
    private String createMinuteText;

    private long creatTime;
    private long nowTime;
    private SimpleDateFormat df;

    public TimeDistance(String timestr) {
        if (timestr == null || "".equals(timestr)){
            return;
        }
        // Turns slash-separated dates into the dash form that both the split below and the parse
        // pattern expect.
        if (timestr.contains("/")) {
            timestr = timestr.replaceAll("/", "-");
        }

        // A date without a time, like "yyyy-MM-dd", gets midnight appended, and a time without
        // seconds gets ":00" appended, so that df.parse can match its full pattern.
        if (!timestr.contains(":") && !timestr.contains(" ")) {
            timestr += " 00:00:00";
        } else if (timestr.contains(":") && timestr.indexOf(':') == timestr.lastIndexOf(':')) {
            timestr += ":00";
        }

        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.format(new Date());
        // times[0] is the date and times[1] the time part. For example, a time part "9:05" is
        // first padded to "9:05:00", which yields hour 9, minute 5 and minute text "05".
        String[] times = timestr.split(" ");
        String[] dateParts = times[0].split("-");

        createYear = Integer.valueOf(dateParts[0]);
        createMonth = Integer.valueOf(dateParts[1]);
        createDay = Integer.valueOf(dateParts[2]);

        // Hour and minute are set only when a time part exists. createMinuteText keeps the raw text
        // so "05" stays two digits.
        if (times.length == 2) {
            String[] timeParts = times[1].split(":");

            createHour = Integer.valueOf(timeParts[0]);
            createMinute = Integer.valueOf(timeParts[1]);
            createMinuteText = timeParts[1];
        }

        try {
            // On ParseException, creatTime and nowTime both stay 0, so the relative getters behave
            // as for a zero distance.
            creatTime = df.parse(timestr).getTime();
            nowTime = System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the elapsed milliseconds to whole seconds and buckets them. Under 60 s gives the
     * "just now" label; then whole minutes, hours and days up to one week; then month and day
     * within 365 days; otherwise the full date. For example, 7,200 s lands in the hour bucket as
     * 2. A future timestamp gives a negative count and falls into the first bucket.
     */
    public String getTimeDistanceString() {
        long nd = 1000L;

        String t = "";
        long times = (nowTime - creatTime) / nd;
        if (times < 60) {
            t = "刚刚";
        } else if (times < 3600) {
            t = (times / 60) + "分钟以前";
        } else if (times < 86400) {
            t = (times / 60 / 60) + "小时以前";
        } else if (times < 604800) {
            t = (times / 60 / 60 / 24) + "天以前";
        } else if (times < 31536000) {
            t = createMonth + "月" + createDay + "日";
        } else {
            t = createYear + "年" + createMonth + "月" + createDay + "日";
        }


        return t;
    }

    /**
     * Counts whole elapsed days, truncated. 0 and 1 each have their own label, and 2–6 give a day
     * count. From 7 to 29 the result is in weeks (20 → 2). At 30 or more it counts 30-day months,
     * capped at three: 75 → 2, and 100 gives the capped three-month label.
     */
    public String getDayDistanceString() {

        long nd = 1000L;
        String t = "";
        long times = (nowTime - creatTime) / nd / 60 / 60 / 24;
        if (times==0){
            t = "今天";
        }else if (times==1){
            t = "昨天";
        }else if (times<7){
            t = times + "天前";
        }else if (times/7>=3&&times>=30){
            times = times/30;
            if ((times)<3){
                t = times + "个月前";
            }else{
                t = "3个月前";
            }
        }else{
            t = (times/7) + "周前";
        }

        return t;
    }

    public String getListTimeString() {
        String am_pm = "";
        // Only hours above 12 count as afternoon; hour 12 gets the morning label. The hour is
        // printed in 24-hour form as it was parsed.
        if (createHour > 12) {
            am_pm = "下午";
        } else {
            am_pm = "上午";
        }
        return createYear + "年" + createMonth + "月" + createDay + "日  " + am_pm + createHour + ":" + createMinuteText;
    }

    public String getDataFormat() {
        return createYear + "年" + createMonth + "月" + createDay + "日";
    }

    public String getTimeday() {
        return createMonth + "月" + createDay + "日";
    }
}
