/*
 * Builds start and end timestamps in "yyyy-MM-dd HH:mm:ss" form for filter ranges and hands them
 * to a TimeCallBack. The ranges are today, yesterday, this week, this month, this year, or a
 * custom span picked in a calendar dialog. getSelectTime maps a label to one of the range helpers
 * and calls back synchronously. The custom case is the exception: it calls back later, when the
 * picker is confirmed. The instance is a lazily created singleton that also keeps the last
 * callback passed in a field. Two static helpers cut date substrings out of such timestamps.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {


    private static TimeUtil instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static TimeUtil getInstance() {
        if (instance == null){
            instance = new TimeUtil();
        }
        return instance;
    }

    /**
     * 获取筛选的时间
     * @param activity
     * @param type
     * @param isMaxNow
     * @param timeCallBack
     */
    public void getSelectTime(Activity activity, String type, boolean isMaxNow, TimeCallBack timeCallBack){
        this.timeCallBack = timeCallBack;
        // Two labels call back with two empty strings, which stand for an unbounded range. A label
        // that matches no case never calls the callback.
        switch (type){
            case "今天":
                String[] today = getTodayTime();
                timeCallBack.callBack(today[0],today[1]);
                break;
            case "全部":
                timeCallBack.callBack("","");
                break;
            case "全部计划时间":
                timeCallBack.callBack("","");
                break;
            case "本周":
                String[] thisWeek = getThisWeekTime();
                timeCallBack.callBack(thisWeek[0],thisWeek[1]);
                break;
            case "本月":
                String[] thisMonth = getThisMonthTime();
                timeCallBack.callBack(thisMonth[0],thisMonth[1]);
                break;
            case "本年":
                String[] thisYear = getThisYearTime();
                timeCallBack.callBack(thisYear[0],thisYear[1]);
                break;
            case "昨天":
                String[] yesterday = getYesTerdayTime();
                timeCallBack.callBack(yesterday[0],yesterday[1]);
                break;
            case "自定义":
                CalendarPickerDialog calendarPickerDialog = new CalendarPickerDialog(activity);
                calendarPickerDialog.setIsMaxNowDate(isMaxNow);
                calendarPickerDialog.setOnSureLisener(new CalendarPickerDialog.OnSureLisener() {
                    @Override
                    public void onSure(String startTime, String endTime) {
                        // The picker supplies plain days. Appending the start and end of the day
                        // makes both chosen days fully inclusive.
                        timeCallBack.callBack(startTime + " 00:00:00",endTime + " 23:59:59");
                    }
                });
                calendarPickerDialog.show();
                break;
        }
    }


    /**
     * 获取当前日期
     */
    public String[] getTodayTime(){
        // 设置当前时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Covers the whole current day, from midnight through 23:59:59.
        return new String[]{dateFormat.format(new Date()) + " 00:00:00",dateFormat.format(new Date()) + " 23:59:59"};
    }

    /**
     * 获取昨天日期
     */
    public String[] getYesTerdayTime(){
        // 设置当前时间
        Calendar aCalendar = Calendar.getInstance();

        // 减一天
        aCalendar.add(Calendar.DATE, -1);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String yesterday = dateFormat.format(aCalendar.getTime());

        return new String[]{yesterday + " 00:00:00",yesterday + " 23:59:59"};
    }

    /**
     * 获取当前周
     */
    public String[] getThisWeekTime(){
        String studyTime_beginTime = "",studyTime_endTime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar lastDate = Calendar.getInstance();// 获得当前时间
        // 获得本周一0点时间
        lastDate.set(Calendar.HOUR_OF_DAY, 0);
        lastDate.clear(Calendar.MINUTE);
        lastDate.clear(Calendar.SECOND);
        lastDate.clear(Calendar.MILLISECOND);
        lastDate.setFirstDayOfWeek(Calendar.MONDAY);// 设置周一为一周的开始
        lastDate.set(Calendar.DAY_OF_WEEK,lastDate.getFirstDayOfWeek());

        studyTime_beginTime = format.format(lastDate.getTimeInMillis());

        // lastDate2 refers to the same Calendar object as lastDate, which is safe only because the
        // begin string was already formatted. The end is begin plus seven days minus one second,
        // i.e. Sunday 23:59:59.
        Calendar lastDate2 = lastDate;
        lastDate2.setTimeInMillis(lastDate2.getTimeInMillis()+ (7 * 24 * 60 * 60 * 1000L) - 1000);
        studyTime_endTime =  format.format(lastDate2.getTimeInMillis());

        return new String[]{studyTime_beginTime,studyTime_endTime};
    }

    /**
     * 获取当前月
     */
    public String[] getThisMonthTime(){

        // 设置当前日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The start is day 1 of the current month at midnight. The same Calendar is then pushed to
        // the month's last day for the end.
        Calendar a = Calendar.getInstance();
        // 获得本月第一天0点时间
        a.set(Calendar.HOUR_OF_DAY, 0);
        a.clear(Calendar.MINUTE);
        a.clear(Calendar.SECOND);
        a.clear(Calendar.MILLISECOND);
        a.set(Calendar.DAY_OF_MONTH, 1);
        String yesterday = format.format(a.getTime());

        // 获得本月最后一天24点时间

        a.set(Calendar.MINUTE, a.getActualMaximum(Calendar.MINUTE));
        a.set(Calendar.SECOND, a.getActualMaximum(Calendar.SECOND));
        a.set(Calendar.HOUR, a.getActualMaximum(Calendar.HOUR_OF_DAY));
        // getActualMaximum follows the real month length, e.g. 29 in a leap-year February.
        a.set(Calendar.DAY_OF_MONTH, a.getActualMaximum(Calendar.DAY_OF_MONTH));

        return new String[]{yesterday,format.format(a.getTime())};
    }

    /**
     * 获取当前年
     */
    public String[] getThisYearTime(){

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar a = Calendar.getInstance();

        // 获得本年第一天0点时间
        a.set(Calendar.HOUR_OF_DAY, 0);
        a.clear(Calendar.MINUTE);
        a.clear(Calendar.SECOND);
        a.clear(Calendar.MILLISECOND);
        // The start is day 1 of the current year at midnight. The end reuses the same Calendar,
        // moved to DAY_OF_YEAR's actual maximum, which is 365 or 366.
        a.set(Calendar.DAY_OF_YEAR, 1);
        String yesterday=format.format(a.getTime());

        // 获得本年最后一天24点时间
        a.set(Calendar.MINUTE, a.getActualMaximum(Calendar.MINUTE));
        a.set(Calendar.SECOND, a.getActualMaximum(Calendar.SECOND));
        a.set(Calendar.HOUR, a.getActualMaximum(Calendar.HOUR_OF_DAY));
        a.set(Calendar.DAY_OF_YEAR, a.getActualMaximum(Calendar.DAY_OF_YEAR));
        return new String[]{yesterday,format.format(a.getTimeInMillis())};
    }

    private TimeCallBack timeCallBack;

    /**
     * 获取筛选内容
     */
    public void getSelfTime(Activity activity, TimeCallBack timeCallBack) {

        // Unlike the custom case of getSelectTime, the picker's strings reach the callback as
        // given, empty or not, with no day-boundary times appended.
        this.timeCallBack = timeCallBack;
        CalendarPickerDialog calendarPickerDialog = new CalendarPickerDialog(activity);
        calendarPickerDialog.setOnSureLisener(new CalendarPickerDialog.OnSureLisener() {
            @Override
            public void onSure(String startTime, String endTime) {
                if (!startTime.equals("")&&!endTime.equals("")) {
                    timeCallBack.callBack(startTime, endTime);
                } else {
                    timeCallBack.callBack(startTime, endTime);
                }
            }
        });
        calendarPickerDialog.show();
    }

    public interface TimeCallBack{
        void callBack(String startTime,String endTime);
    }

    /**
     * 格式化时间：M月d日 HH:mm
     */
    public static String getFormateMDHm(String time){
        // Needs more than 16 characters. From "yyyy-MM-dd HH:mm:ss" it keeps index 5 up to 16,
        // i.e. "MM-dd HH:mm", and then the dash after the month becomes the month character. Input
        // of exactly 16 characters returns an empty string.
        if (time==null||time.length()<=16) return "";
        String s = time.substring(5,16);
        s = s.replace("-","月");
        s = s.replace("-","日");
        return s;
    }

    public static String getFormateYMD(String time){
        // Keeps the first ten characters, the "yyyy-MM-dd" part; shorter or null input returns an
        // empty string.
        if (time==null||time.length()<10) return "";
        return time.substring(0,10);
    }
}
