/*
 * Builds one week row of a month calendar: seven cells from Sunday to Saturday, each with a
 * weekday label, day number, lunar date text, an optional dot and selection styling. The
 * constructor records today's date. getCalendar then derives the month's length, its first weekday
 * and the previous month's length. getWeek uses those values to fill dayNumber (the shown day) and
 * nldayNumber (the full year-month-day string) for the chosen week. getView reads both arrays for
 * each position and checks nldayNumber against today, the dot list and the selected position to
 * choose each cell's look.
 */
package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.util.ZjChinaCalendarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAdapter extends BaseAdapter {

    private static String TAG = "ZzL";
    private boolean isLeapyear = false; // 是否为闰年
    private int daysOfMonth = 0; // 某月的天数
    /**
     * Weekday of the month's first day as given by SpecialCalendar; 7 stands for Sunday, which
     * means the first week has no leading days from the previous month.
     */
    private int dayOfWeek = 0; // 某月第一天是星期几
    private int nextDayOfWeek = 0;
    private int lastDayOfWeek = 0;
    private int lastDaysOfMonth = 0; // 上一个月的总天数
    private int eachDayOfWeek = 0;
    private Context context;
    private SpecialCalendar sc = null;
    private Resources res = null;
    private Drawable drawable = null;
    private int default_postion;
    /**
     * Both arrays are filled by getWeek and line up with weeks, so index 0 is the Sunday cell.
     */
    private String dayNumber[] = new String[7];//显示时间
    private String nldayNumber[] = new String[7];//转换阳历时间
    /**
     * Month and day are not zero padded, so sysDate, nldayNumber entries and dotelist entries must
     * all use this same form to match.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");//转换成阳历
    private int currentFlag = -1;
    private String sysDate = ""; // 当前年月日
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";
    private String currentYear = "";
    private String currentMonth = "";
    private String currentWeek = "";
    private String currentDay = "";
    /**
     * -1 means no cell is selected; getView compares it with positions 0 to 6.
     */
    private int clickTemp = -1; // 标记选择的Item
    private int week_num = 0;
    private int week_c = 0;
    private int weeksOfMonth; // 当月一共有多少周
    private int month = 0;
    private int jumpWeek = 0;
    private boolean isStart;
    private int c_month = 0;
    private int c_day_week = 0;
    private int n_day_week = 0;
    private String[] weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Dates in yyyy-M-d form that get a dot; replaced as a whole by setDotelist.
     */
    private List<String> dotelist = new ArrayList<String>();

    public void setSeclection(int position) {
        clickTemp = position;
    }

    public void setDotelist(List<String> dotelist) {
        this.dotelist = dotelist;
    }

    public DateAdapter() {
        // Today's date split into year, month and day strings, used later to recognise today's
        // cell.
        sysDate = sdf.format(new Date());
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];
        month = Integer.parseInt(sys_month);
    }

    public DateAdapter(Context context, Resources rs, int year, int month, int week_c,
                       int jumpWeek, int default_postion, boolean isStart) {
        // this() must run first so sysDate and sys_day exist. getCalendar must come before getWeek
        // because getWeek reads daysOfMonth, dayOfWeek and lastDaysOfMonth. week_c is the week
        // within the month, with 1 being the week that contains day 1.
        this();
        this.context = context;
        this.res = rs;
        this.default_postion = default_postion;
        this.week_c = week_c;
        this.isStart = isStart;
        sc = new SpecialCalendar();
        //获取上一个月某一天是星期几
        lastDayOfWeek = sc.getWeekDayOfLastMonth(year, month, sc.getDaysOfMonth(sc.isLeapYear(year), month));
        Log.i(TAG, "week_c:" + week_c);
        currentYear = String.valueOf(year);
        currentMonth = String.valueOf(month);
        currentDay = String.valueOf(sys_day);
        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        currentWeek = String.valueOf(week_c);
        getWeek(currentYear, currentMonth, Integer.parseInt(currentWeek));
    }

    /**
     * Returns today's column and also stores it as the selection: a weekday value of 7 maps to
     * column 0, matching weeks starting with Sunday, and any other value is used as the column
     * directly.
     */
    public int getTodayPosition() {
        int weekDay = sc.getWeekDayOfLastMonth(Integer.parseInt(sys_year), Integer.parseInt(sys_month), Integer.parseInt(sys_day));
        if (weekDay == 7) {
            clickTemp = 0;
        } else {
            clickTemp = weekDay;
        }
        return clickTemp;
    }

    /**
     * 根据position判断点击位置  跳转月份
     */
    public int getCurrentMonth(int position) {
        int weekDay = sc.getWeekdayOfMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        if (isStart) {
            if (weekDay != 7) {
                if (position < weekDay) {
                    return Integer.parseInt(currentMonth) - 1 == 0 ? 12 : Integer.parseInt(currentMonth) - 1;
                } else {
                    return Integer.parseInt(currentMonth);
                }
            } else {
                return Integer.parseInt(currentMonth);
            }
        } else {
            return Integer.parseInt(currentMonth);
        }
    }

    /**
     * 根据position判断点击位置  跳转年份
     */
    public int getCurrentYear(int position) {
        int weekDay = sc.getWeekdayOfMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        if (isStart) {
            if (weekDay != 7) {
                if (position < weekDay) {
                    return Integer.parseInt(currentMonth) - 1 == 0 ? Integer.parseInt(currentYear) - 1 : Integer.parseInt(currentYear);
                } else {
                    return Integer.parseInt(currentYear);
                }
            } else {
                return Integer.parseInt(currentYear);
            }
        } else {
            return Integer.parseInt(currentYear);
        }
    }

    /**
     * Sets the month-level fields that getWeek and getWeeksOfMonth read; month - 1 and month + 1
     * are passed as they are, without wrapping at 1 or 12.
     */
    public void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year); // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数
        nextDayOfWeek = sc.getDaysOfMonth(isLeapyear, month + 1);
    }


    /**
     * 计算某月第num周每一天的日期
     */
    public void getWeek(String year, String month, int num) {
        for (int i = 0; i < dayNumber.length; i++) {
            // 当月第一天为周日
            if (dayOfWeek == 7) {
                dayNumber[i] = String.valueOf((i + 1) + (num - 1) * 7);
            } else {
                if (num == 1) {
                    // 第一周中属于上个月的日期
                    if (i < dayOfWeek) {
                        // Example: dayOfWeek 3 and a 30-day previous month give 28, 29, 30 in
                        // columns 0 to 2, and column 3 then shows 1.
                        dayNumber[i] = String.valueOf((lastDaysOfMonth - (dayOfWeek - (i + 1))));
                    } else {
                        dayNumber[i] = String.valueOf((i - dayOfWeek + 1));
                    }
                } else {
                    // Same example, week 2: 5 + i, so the columns show 5 to 11.
                    dayNumber[i] = String.valueOf((7 - dayOfWeek + 1) + i + ((num - 2)) * 7);
                }
            }
            int cellYear = Integer.parseInt(year);
            int cellMonth = Integer.parseInt(month);
            int cellDay = Integer.parseInt(dayNumber[i]);
            // Leading cells belong to the previous month; cells past the month's end are wrapped,
            // e.g. 31 in a 30-day month becomes day 1 of the next month.
            if (dayOfWeek != 7 && num == 1 && i < dayOfWeek) {
                cellMonth--;
            } else if (cellDay > daysOfMonth) {
                dayNumber[i] = String.valueOf(cellDay - daysOfMonth);
                cellMonth++;
            }
            // A month of 0 or 13 from that shift rolls the year back or forward.
            if (cellMonth == 0) {
                cellMonth = 12;
                cellYear--;
            } else if (cellMonth == 13) {
                cellMonth = 1;
                cellYear++;
            }
            // Full date in the sdf form, so it can be compared directly with sysDate and dotelist
            // entries.
            nldayNumber[i] = cellYear + "-" + cellMonth + "-" + dayNumber[i];
        }
    }

    /**
     * Returns the live array that getWeek fills, not a copy, so a later getWeek call changes what
     * callers hold.
     */
    public String[] getDayNumbers() {
        return dayNumber;
    }

    public String[] getNldayNumber() {
        return nldayNumber;
    }


    /**
     * 根据当前年，月求解当月的总周数
     */
    public int getWeeksOfMonth() {
        // Rows needed are the leading days plus the month length, rounded up to whole weeks.
        // Example: a Wednesday start (3) with 31 days gives 34, so 5 weeks; a Sunday start with 28
        // days gives exactly 4.
        int offsetWeeks = 0;
        if (dayOfWeek != 7) {
            offsetWeeks = dayOfWeek;
        }
        if ((offsetWeeks + daysOfMonth) % 7 == 0) {
            weeksOfMonth = (offsetWeeks + daysOfMonth) / 7;
        } else {
            weeksOfMonth = ((offsetWeeks + daysOfMonth) / 7) + 1;
        }
        return weeksOfMonth;
    }

    @Override
    public int getCount() {
        // Always seven, one cell per weekday.
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            holder = new ViewHolder();
            holder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
            holder.tvWeeks = (TextView) convertView.findViewById(R.id.tv_weeks);
            holder.tvCalendar = (TextView) convertView.findViewById(R.id.tv_calendar);
            holder.tvnongli = (TextView) convertView.findViewById(R.id.tv_nl);
            holder.tvSelectedPoint = (TextView) convertView.findViewById(R.id.tv_selected_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvWeeks.setText(weeks[position]);
        holder.tvCalendar.setText(dayNumber[position]);
        Date fromdate = null;
        try {
            // The full date is parsed back into a Date so the lunar label can be computed from it.
            fromdate = sdf.parse(nldayNumber[position]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ZjChinaCalendarUtil cl = new ZjChinaCalendarUtil();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(fromdate);
        // getLunar works from the Calendar, and toString then gives the text shown on the lunar
        // line.
        cl.getLunar(calendar);
        String nlStr = cl.toString();
        holder.tvnongli.setText(nlStr);

        // INVISIBLE rather than GONE keeps the dot's space, so all cells stay aligned.
        if (dotelist.contains(nldayNumber[position])) {
            holder.tvSelectedPoint.setVisibility(View.VISIBLE);
        } else {
            holder.tvSelectedPoint.setVisibility(View.INVISIBLE);
        }
        // Selected cell: red circle with white text; if it is today, it shows 今 instead of the
        // number.
        if (clickTemp == position) {
            holder.ll_date.setBackgroundResource(R.drawable.schedule_redcircle_bg);
            holder.tvCalendar.setTextColor(context.getResources().getColor(R.color.new_white));
            holder.tvnongli.setTextColor(context.getResources().getColor(R.color.new_white));

            // The full date is resolved per position, so a cell from an adjacent month is not
            // mistaken for today.
            if (sysDate.equals(nldayNumber[position])) {
                holder.tvCalendar.setText("今");
            }
        } else {
            // Unselected today gets blue text and 今. Both unselected branches clear the background
            // because a recycled view may still carry the red circle.
            if (sysDate.equals(nldayNumber[position])) {

                holder.ll_date.setBackgroundResource(0);
                holder.tvCalendar.setTextColor(context.getResources().getColor(R.color.v_blue_light));
                holder.tvCalendar.setText("今");
                holder.tvnongli.setTextColor(context.getResources().getColor(R.color.v_blue_light));
            } else {
                holder.ll_date.setBackgroundResource(0);
                holder.tvCalendar.setTextColor(context.getResources().getColor(R.color.new_grey1));
                holder.tvnongli.setTextColor(context.getResources().getColor(R.color.new_grey1));
            }
        }
        return convertView;
    }

    public void getDayInWeek(int position, int index) {
    }

    private class ViewHolder {
        TextView tvCalendar;
        TextView tvnongli;
        TextView tvWeeks;
        LinearLayout ll_date;
        TextView tvSelectedPoint;
    }

}
