/*
 * Draws a six-by-seven month grid for tracking sign-ins, keeping two identical grid layouts inside
 * a ViewFlipper. setCalendarDate fills whichever layout currentCalendar points at with day
 * numbers, lunar text, backgrounds and a sign image, and records each cell's "yyyy-MM-dd" string
 * in dates. nextMonth and lastMonth swap currentCalendar first, refill the hidden layout, then
 * flip to it with slide animations. Cell taps and horizontal flings both lead to those month
 * changes, while marksMap, dayBgColorMap and entrytime decide how each drawn cell looks.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.util.ZjChinaCalendarUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends ViewFlipper so its two child grids can be swapped with slide animations, and acts as its
 * own gesture listener so flings turn the month.
 */
public class ZjSignCalendarView extends ViewFlipper implements
        GestureDetector.OnGestureListener {
    
    /**
     * A drawable resource id, not a color, set with setBackgroundResource on the cell of the last
     * clicked date.
     */
    private static final int COLOR_BG_ON_CLICK = R.drawable.calendar_bg_unable;

    /**
     * Drawable set behind today's cell; it takes priority over the click and custom backgrounds.
     */
    private static final int COLOR_BG_THIS_DAY =R.drawable.calendar_bg_today;

    /**
     * Image shown in the sign slot of days found in marksMap.
     */
    private  static  final  int IMG_BG_LANDIAN = R.drawable.calendar_landian;

    /**
     * Color resource id passed to setImageResource for in-range days that have no mark.
     */
    private static final int IMG_BG_RED = R.color.white;
    
    /**
     * Parsed ARGB colors for the header bar, its divider lines, header text, current-month digits
     * and neighbouring-month digits.
     */
    private static final int COLOR_BG_WEEK_TITLE = Color.parseColor("#ededed");
    
    private static final int COLOR_TX_WEEK_TITLE_LINE = Color.parseColor("#6b6b6b");
    
    private static final int COLOR_TX_WEEK_TITLE = Color.parseColor("#000000");
    
    private static final int COLOR_TX_THIS_MONTH_DAY = Color.parseColor("#444444");
    
    private static final int COLOR_TX_OTHER_MONTH_DAY = Color.parseColor("#a4aeb8");
    
    /**
     * View background and default cell background; it is also the text color on today's cell so
     * the digits stand out on the today drawable.
     */
    private static final int COLOR_BG_CALENDAR = Color.parseColor("#ffffff");
    
    /**
     * Six rows of seven give 42 cells, enough for any month: at most six leading days plus 31 days
     * is 37.
     */
    private int ROWS_TOTAL = 6;

    private int COLS_TOTAL = 7;

    /**
     * Date string of every cell in the last filled layout, including the leading and trailing days
     * of neighbouring months; read by the click handler and getDate.
     */
    private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];

    /**
     * Column labels; index 0 lines up with Date.getDay() returning 0 for Sunday, which is how
     * setCalendarDate places the first day.
     */
    private String[] weekday = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Full year of the displayed month, unlike the minus-1900 years held in Date objects.
     */
    private int calendarYear;

    /**
     * Zero-based month (0 to 11); listeners and getters receive it plus one.
     */
    private int calendarMonth;

    /**
     * Reference "today" for the highlight, the sign-image range and contrastDate; fixed at
     * construction unless setThisday replaces it.
     */
    private Date thisday = new Date();

    /**
     * First day of the displayed month in Date form, so getDay() gives the number of leading cells
     * from the previous month.
     */
    private Date calendarday;

    private LinearLayout firstCalendar;

    private LinearLayout secondCalendar;

    /**
     * The layout that getDateView reads and writes; it must be switched before setCalendarDate
     * runs for the flip to reveal fresh content.
     */
    private LinearLayout currentCalendar;

    private GestureDetector gd;

    /**
     * Left pair animates moving to the next month, right pair the previous month.
     */
    private Animation push_left_in;

    private Animation push_left_out;

    private Animation push_right_in;

    private Animation push_right_out;

    // 监听事件
    private OnCalendarClickListener onCalendarClickListener;

    // 监听事件
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    //记录签到日期
    private Map<String , String> marksMap;

    /**
     * Date string to color; applied first in each cell, so the today and click backgrounds set
     * afterwards override it.
     */
    private Map<String, Integer> dayBgColorMap;
    /**
     * 保存最后一次点击的日期，包括那些非本月的天
     */
    private String mSelDate = "";
    /**
     * Date of the previous tap; effect compares it with mSelDate to skip a redraw when the same
     * day is tapped twice.
     */
    private String mBeforeSelDate = "";

    /**
     * Earliest date for sign images; empty means unset, and setEntrytime accepts it only while it
     * is still empty.
     */
    private String entrytime = "";

    /**
     * The maps are created before init because init ends in setCalendarDate, which reads
     * dayBgColorMap.
     */
    public ZjSignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marksMap = new HashMap<>();
        dayBgColorMap = new HashMap<>();
        init();
    }

    public ZjSignCalendarView(Context context) {
        super(context);
        marksMap = new HashMap<>();
        dayBgColorMap = new HashMap<>();
        init();
    }

    /**
     * Builds both grids, then fills the current month; drawFrame must run first because
     * setCalendarDate locates cells by walking those child views.
     */
    private void init() {
        this.setBackgroundColor(ZjSignCalendarView.COLOR_BG_CALENDAR);
        gd = new GestureDetector(this.getContext(), this);
        push_left_in = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.calendar_push_left_in);
        push_left_out = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.calendar_push_left_out);
        push_right_in = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.calendar_push_right_in);
        push_right_out = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.calendar_push_right_out);

        firstCalendar = new LinearLayout(this.getContext());
        firstCalendar.setOrientation(LinearLayout.VERTICAL);
        firstCalendar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        secondCalendar = new LinearLayout(this.getContext());
        secondCalendar.setOrientation(LinearLayout.VERTICAL);
        secondCalendar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The first layout is the visible child after addView, so filling it first matches what is
        // on screen.
        currentCalendar = firstCalendar;

        this.addView(firstCalendar);
        this.addView(secondCalendar);

        drawFrame(firstCalendar);
        drawFrame(secondCalendar);

        // Date.getYear counts from 1900, hence the offset here and its removal on the next lines.
        calendarYear = thisday.getYear() + 1900;
        calendarMonth = thisday.getMonth();
        calendarday = new Date(this.calendarYear - 1900, this.calendarMonth, 1);
        setCalendarDate();
    }

    /**
     * A one-pixel-high divider in the header color, used above and below the weekday row.
     */
    private View getLine(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View line = new View(this.getContext());
        params.height = 1;
        line.setLayoutParams(params);
        line.setBackgroundColor(ZjSignCalendarView.COLOR_TX_WEEK_TITLE_LINE);
        return  line;
    }

    /**
     * 绘制日历框架
     *
     * @param layout
     */
    private void drawFrame(LinearLayout layout) {
        // Children are added in a fixed order (divider, weekday row, divider, month grid), so the
        // month grid is child 3, the index getDateView depends on.
        LinearLayout line = new LinearLayout(this.getContext());
        line.setBackgroundColor(ZjSignCalendarView.COLOR_BG_WEEK_TITLE);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 0.5f));
        layout.addView(getLine());
        layout.addView(line);
        layout.addView(getLine());

        for (int j = 0; j < this.COLS_TOTAL; j++) {
            TextView xTitle = new TextView(this.getContext());
            xTitle.setGravity(Gravity.CENTER);
            xTitle.setPadding(0, 10, 0, 10);
            xTitle.setText(weekday[j]);
            xTitle.setTextColor(ZjSignCalendarView.COLOR_TX_WEEK_TITLE);
            xTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            line.addView(xTitle);
        }

        // 日历绘制添加
        LinearLayout month = new LinearLayout(this.getContext());
        month.setOrientation(LinearLayout.VERTICAL);
        // The weight given here is replaced by 10 below; with the header's 0.5 the month grid
        // takes 10 of 10.5 shares of the leftover height.
        LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 59);
        lp.weight = 10;
        month.setLayoutParams(lp);
        layout.addView(month);

        for (int i = 0; i < this.ROWS_TOTAL; i++) {
            LinearLayout week = new LinearLayout(this.getContext());
            week.setOrientation(LinearLayout.HORIZONTAL);
            week.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0, 1));
            month.addView(week);

            for (int j = 0; j < this.COLS_TOTAL; j++) {
                RelativeLayout date = new RelativeLayout(this.getContext());
                date.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
                        1));
                // Setting an OnClickListener right after makes the cell clickable again, so every
                // cell still receives taps.
                date.setClickable(false);
                week.addView(date);
                date.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The cell position is recovered from the view tree: x is the cell's index
                        // within its week row, y is that row's index within the month grid,
                        // matching dates[y][x].
                        RelativeLayout dateView = (RelativeLayout) view;
                        int x = 0, y = 0;
                        LinearLayout layout = (LinearLayout) dateView.getParent();
                        for (int i = 0; i < layout.getChildCount(); i++) {
                            if(dateView.equals(layout.getChildAt(i))) {
                                x = i;
                               break;
                            }
                        }

                        layout = (LinearLayout) layout.getParent();
                        for(int i = 0; i < layout.getChildCount(); i++) {
                            if(dateView.getParent().equals(layout.getChildAt(i))) {
                                y = i;
                                break;
                            }
                        }

                        // mSelDate is set before effect because effect parses it and
                        // setCalendarDate highlights it; mBeforeSelDate is updated only afterwards
                        // so effect still sees the previous tap.
                        mSelDate = dates[y][x];
                        effect(y, x);

                        mBeforeSelDate = dates[y][x];

                        if (onCalendarClickListener != null) {
                            // The listener gets the row, the column and the date string, which can
                            // belong to a neighbouring month.
                            onCalendarClickListener.onCalendarClick(y, x, mSelDate);
                        }

                    }
                });
            }
        }
    }

    /**
     * Parses the year as the text before the first dash and the month from index 5 up to the last
     * dash, relying on the four-digit year that format produces, then compares both months as
     * year*12+month. Example: showing December of year Y gives 12Y+12; tapping a trailing January
     * day gives 12(Y+1)+1 = 12Y+13, which is larger, so nextMonth runs even across the year
     * boundary.
     */
    private void effect(int y, int x) {

        int year = Integer.parseInt(mSelDate.substring(0, mSelDate.indexOf("-")));
        int month = Integer.parseInt(mSelDate.substring(5, mSelDate.lastIndexOf("-")));
        // 按年月整体比较，跨年时也能正确切换
        int selMonths = year * 12 + month;
        int curMonths = this.calendarYear * 12 + this.calendarMonth + 1;

        if(selMonths > curMonths) {
            nextMonth();
        }else if(selMonths < curMonths) {
            lastMonth();
        }else{
            // Same month: redraw only when a different day was tapped, so the click background
            // moves.
            if(!mBeforeSelDate.equals(mSelDate))
                this.setCalendarDate();
        }

    }

    // 设置日历日期
    private void setCalendarDate() {

        // firstIndex counts days of the displayed month, addIndex counts trailing days of the next
        // month; the leading days need no counter.
        int firstIndex = 1;
        int addIndex = 1;

        int firstDateWeek = calendarday.getDay();
        int totalDateNum = getDateNum(calendarday.getYear(), calendarday.getMonth());

        for (int i = 0; i < this.ROWS_TOTAL; i++) {
            for (int j = 0; j < this.COLS_TOTAL; j++) {
                int date = 1;

                // Cells come from currentCalendar, so this fills whichever layout that field
                // selects.
                RelativeLayout dateView = getDateView(i, j);

                LinearLayout layout;
                TextView dateTV, luneDarTV;
                ImageView signImage;

                // 如果控件已经存在，则更新
                if (dateView.getChildCount() > 0) {
                    // Reused cells are found by position: child 0 holds the day text then the
                    // lunar text, child 1 is the sign image, matching the creation order below.
                    layout = (LinearLayout) dateView.getChildAt(0);
                    dateTV = (TextView) layout.getChildAt(0);
                    luneDarTV = (TextView) layout.getChildAt(1);
                    signImage = (ImageView) dateView.getChildAt(1);
                } else { // 不存在，则创建
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    layout = new LinearLayout(this.getContext());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(params);

                    dateTV = new TextView(this.getContext());
                    dateTV.setGravity(Gravity.CENTER_HORIZONTAL);
                    dateTV.setTextSize(18);
                    luneDarTV = new TextView(this.getContext());
                    luneDarTV.setGravity(Gravity.CENTER_HORIZONTAL);
                    luneDarTV.setPadding(12, 0, 12, 0);
                    luneDarTV.setTextSize(11);

                    layout.addView(dateTV);
                    layout.addView(luneDarTV);
                    dateView.addView(layout);

                    RelativeLayout.LayoutParams signImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    signImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    signImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                    signImage = new ImageView(this.getContext());
                    signImage.setLayoutParams(signImageParams);
                    signImage.setPadding(0,0,0,15);
                    dateView.addView(signImage);

                }

                // Cells are reused, so the background is reset on every pass before any custom,
                // today or click background is applied.
                layout.setBackgroundColor(ZjSignCalendarView.COLOR_BG_CALENDAR);

                if (i == 0 && j < firstDateWeek) {//第一行中上个月的日期
                    // Leading day number is previous-month length minus the first weekday plus the
                    // column plus one. Example: the month starts on a Wednesday (getDay 3) and the
                    // previous month has 30 days, so columns 0, 1 and 2 show 28, 29 and 30.
                    date = getDateNum((this.calendarday.getMonth()) == 0 ? (this.calendarday.getYear() - 1) : this.calendarday.getYear(), (this.calendarday.getMonth()) == 0 ? 11 : this.calendarday.getMonth() - 1) - firstDateWeek + j + 1;
                    luneDarTV.setText("　　");
                    dateTV.setText(Integer.toString(date));
                    dateTV.setTextColor(ZjSignCalendarView.COLOR_TX_OTHER_MONTH_DAY);

                    int year = this.calendarday.getYear();
                    // In January the previous month wraps to 11 (December) and the year goes back
                    // by one.
                    int month = (this.calendarday.getMonth()) == 0 ? 11 : this.calendarday.getMonth() - 1;
                    if ((this.calendarday.getMonth()) == 0) {
                        year -= 1;
                    }
                    // year is still in the minus-1900 form taken from calendarday, as the Date
                    // constructor expects.
                    dates[i][j] = format(new Date(year, month, date));
                    signImage.setVisibility(View.GONE);
                } else {
                    date = firstIndex;
                    // Cells carry on with days 1 to totalDateNum; once those run out, the
                    // remaining cells take the else branch as next-month days.
                    if (date <= totalDateNum) {

                        final Date showDate = new Date(this.calendarday
                                .getYear(), this.calendarday.getMonth(), date) ;

                        dates[i][j] = format(showDate);

                        Integer dayBgColor = dayBgColorMap.get(dates[i][j]);
                        if (dayBgColor != null) {
                            layout.setBackgroundColor(dayBgColor);
                        }

                        // The lunar label comes from ZjChinaCalendarUtil.getLunar on a Calendar
                        // cleared and set to this cell's date, then its toString.
                        ZjChinaCalendarUtil ccalendar  = new ZjChinaCalendarUtil();
                        Calendar cc = Calendar.getInstance();
                        cc.clear();
                        cc.setTime(showDate);
                        ccalendar.getLunar(cc);

                        dateTV.setText(Integer.toString(date));
                        luneDarTV.setText(ccalendar.toString());

                        // 设置日期背景
                        if (thisday.getDate() == date
                                && thisday.getMonth() == this.calendarday
                                .getMonth()
                                && thisday.getYear() == this.calendarday
                                .getYear()) {
                            // Today's cell gets light text on the today drawable; this branch
                            // skips the click background, so today never shows as selected.
                            dateTV.setTextColor(ZjSignCalendarView.COLOR_BG_CALENDAR);
                            luneDarTV.setTextColor(ZjSignCalendarView.COLOR_BG_CALENDAR);
                            layout.setBackgroundResource(COLOR_BG_THIS_DAY);
                        }else{
                            //选中的日期加背景，并设置字体颜色
                            if(mSelDate.equals(dates[i][j])){
                                // Only the cell whose string equals the last tapped date gets the
                                // click background.
                                layout.setBackgroundResource(COLOR_BG_ON_CLICK);
                            }
                            dateTV.setTextColor(ZjSignCalendarView.COLOR_TX_THIS_MONTH_DAY);
                            luneDarTV.setTextColor(ZjSignCalendarView.COLOR_TX_THIS_MONTH_DAY);
                        }

                        //只在entrytime到今天之间的日期显示签到标记
                        if(ZjUtils.contrastDate2(dates[i][j], entrytime) || ZjUtils.contrastDate2(format(thisday), dates[i][j])) {
                            // The sign slot is hidden when either ZjUtils.contrastDate2 check
                            // holds (the cell against entrytime, or today against the cell);
                            // otherwise it shows the marked image or the unmarked one.
                            signImage.setVisibility(View.GONE);
                        } else {
                            signImage.setVisibility(View.VISIBLE);
                            if(hasMarked(dates[i][j])){
                                signImage.setImageResource(IMG_BG_LANDIAN);
                            }else{
                                signImage.setImageResource(IMG_BG_RED);
                            }
                        }

                        // Only days of the displayed month advance firstIndex; leading cells never
                        // touch it.
                        firstIndex++;
                    } else {
                        // Trailing cells of the next month have no sign image and blank lunar
                        // text; December wraps to month 0 of the following year.
                        signImage.setVisibility(View.GONE);
                        luneDarTV.setText("　　");

                        if (this.calendarday.getMonth() == 11) {
                            dates[i][j] = format(new Date(this.calendarday.getYear()+1, 0, addIndex));
                        } else {
                            dates[i][j] = format(new Date(this.calendarday.getYear(), this.calendarday.getMonth() + 1, addIndex));
                        }

                        dateTV.setText(Integer.toString(addIndex));
                        dateTV.setTextColor(ZjSignCalendarView.COLOR_TX_OTHER_MONTH_DAY);
                        addIndex++;
                    }
                }
            }
        }
    }

    /**
     * curMonth is one-based and converted to the zero-based field; the current layout is refilled
     * in place with no flip animation and no date-changed callback.
     */
    public void showCalendar(int curYear, int curMonth) {

        this.calendarYear = curYear;
        this.calendarMonth = curMonth-1;
        calendarday = new Date(this.calendarYear - 1900, this.calendarMonth,
                1);
        setCalendarDate();
    }

    /**
     * Jumps to the month of the device clock at call time, not of thisday, again without animation
     * or callback.
     */
    public void showCalendar() {
        Date date = new Date();
        this.calendarYear = date.getYear() + 1900;
        this.calendarMonth = date.getMonth();
        calendarday = new Date(this.calendarYear - 1900, this.calendarMonth,
                1);
        setCalendarDate();
    }

    // 下一个月
    public synchronized void nextMonth() {
        // Switching layouts first makes setCalendarDate fill the hidden child, which showNext then
        // brings in; with two children the flipper alternates between them.
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }

        this.setInAnimation(push_left_in);
        this.setOutAnimation(push_left_out);
        // Moving on from December (11) wraps to month 0 and increments the year.
        if (calendarMonth == 11) {
            calendarYear += 1;
            calendarMonth = 0;
        } else {
            calendarMonth += 1;
        }

        calendarday = new Date(this.calendarYear - 1900, this.calendarMonth, 1);
        setCalendarDate();
        showNext();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear,
                    calendarMonth + 1);
        }
    }

    // 上一个月
    public synchronized void lastMonth() {
        // Mirrors nextMonth: refills the other layout, then showPrevious slides it in from the
        // left.
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }

        this.setInAnimation(push_right_in);
        this.setOutAnimation(push_right_out);
        // Moving back from January (0) wraps to month 11 and decrements the year.
        if (calendarMonth == 0) {
            calendarYear -= 1;
            calendarMonth = 11;
        } else {
            calendarMonth -= 1;
        }
        calendarday = new Date(this.calendarYear - 1900, this.calendarMonth, 1);
        setCalendarDate();
        showPrevious();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear,
                    calendarMonth + 1);
        }
    }

    public int getCalendarYear() {
        // Read from calendarday, which every month change rebuilds from calendarYear and
        // calendarMonth, so it gives the same full year.
        return this.calendarday.getYear() + 1900;
    }

    public int getCalendarMonth() {
        return this.calendarday.getMonth() + 1;
    }

    /**
     * 设置日期背景颜色
     *
     * @param dateStr
     *            亲請按照如下格式传入dateStr "2012-08-30"
     * @param color
     *            10进制数字,例如,红色：Color.RED
     */
    public void setCalendarDayBgColor(String dateStr, int color) {

        // Lookup is exact string equality against format output, so the key needs zero-padded
        // "yyyy-MM-dd"; the grid is redrawn at once.
        dayBgColorMap.put(dateStr, color);
        setCalendarDate();
    }

    /**
     * 年月是否在entrytime与当前月之间
     * @param year
     * @param month
     * @return
     */
    public boolean contrastDate(int year, int month) {
        // year and month are one-based; false when the month is after thisday's month, or before
        // entrytime's month when entrytime parses. Example: with thisday in March of year Y, (Y,
        // 4) is false and (Y, 3) passes the upper bound.
        if (year > (this.thisday.getYear() + 1900)) {
            return false;
        } else if (year == (this.thisday.getYear() + 1900)) {
            if (month > (this.thisday.getMonth() + 1))
                return false;
        }

        if (entrytime.length() > 0) {
            // If entrytime is empty or ZjUtils.dateFormat returns null, only the upper bound
            // applies.
            Date startDate = ZjUtils.dateFormat(entrytime);
            if(startDate != null)
            if (startDate.getYear() + 1900 > year)
                return false;
            else if(startDate.getYear() + 1900 == year)
                if (startDate.getMonth() + 1 > month)
                    return false;
        }

        return true;
    }

    /**
     * 日期是否在entrytime与今天之间
     * @param str  date
     * @return
     */
    public boolean contrastDate2(String str) {

        // False while entrytime is unset; otherwise the negation of the same two checks that hide
        // sign images, but with today taken from ZjUtils.dateCycle on the current clock.
        if (entrytime.length() == 0)
            return false;

        return !ZjUtils.contrastDate2(str, entrytime)
                && !ZjUtils.contrastDate2(ZjUtils.dateCycle(new Date()), str);
    }

    /**
     * 设置日期背景颜色
     *
     * @param dateStrs
     *            亲請按照如下格式传入dateStrs "2012-08-30"
     * @param color
     *            10进制数字,例如,红色：Color.RED
     */
    public void setCalendarDaysBgColor(List<String> dateStrs, int color) {

        // Later entries for the same date overwrite earlier ones; a single redraw follows the
        // loop.
        for (int index = 0; index < dateStrs.size(); index ++)
            dayBgColorMap.put(dateStrs.get(index), color);

        setCalendarDate();
    }


    /**
     * 设置日期背景颜色
     *
     * @param dateStrs
     *            亲請按照如下格式传入dateStrs "2012-08-30"
     * @param color
     *            10进制数字,例如,红色：Color.RED
     */
    public void setCalendarDayBgColor(String[] dateStrs, int color) {

        for (int index = 0; index < dateStrs.length; index ++)
            dayBgColorMap.put(dateStrs[index], color);

        setCalendarDate();
    }

    /**
     * 移除指定日期的颜色
     *
     */

    public void removeCalendarDayBgColor(Date time) {
        // Converts to the padded string form so it matches keys built by format.
        this.removeCalendarDayBgColor(format(time));
    }

    /**
     * 移除指定日期的颜色
     *
     * @param dateStr
     *            亲請按照如下格式传入dateStr "2012-08-30"
     */
    public void removeCalendarDayBgColor(String dateStr) {
        dayBgColorMap.remove(dateStr);
        setCalendarDate();
    }
    /**
     * 移除所有设置颜色的日期
     *
     */
    public void removeAllBgColor() {
        // Clears every custom color and redraws.
        dayBgColorMap.clear();
        setCalendarDate();
    }



    /**
     * The first argument indexes rows and the second columns, as in dates; values reflect the
     * layout filled last.
     */
    public String getDate(int x, int y){
        return dates[x][y];
    }

    /**
     * 判断日期是否标记
     * @param dateStr
     * @return
     */
    public boolean hasMarked(String dateStr){
         // Only presence counts; values are never read.
         if(marksMap.get(dateStr) != null)
             return true;
         else
             return false;
    }

    /**
     * 清空marksMap标记
     */
    public void clearMarksMap(){
        // Does not redraw; call refreshCalendar afterwards for the change to show.
        marksMap.clear();
    }

    /**
     * 添加标签
     * @param dateStr 日期
     */
    public void putMarksMap(String dateStr) {
        // Stores the date as both key and value; like clearMarksMap it waits for a later redraw.
        marksMap.put(dateStr, dateStr);
    }

    /**
     * 设置entrytime，早于该时间的日期不显示签到标记；只能设置一次
     * @param time
     */
    public void setEntrytime(String time) {

        // Once a non-empty value is stored, further calls are ignored.
        if(entrytime.length() > 0)
            return ;

        this.entrytime = time;
    }

    public void refreshCalendar() {
        setCalendarDate();
    }

    /**
     * Returns early when today's mark already matches hasSigned, so a redraw happens only when a
     * mark is added or removed.
     */
    public void addToday(boolean hasSigned) {
        String today = ZjUtils.dateCycle(new Date());

        if(hasSigned && hasMarked(today))
            return;
        else if(!hasSigned && !hasMarked(today))
            return;

        if(hasSigned && !hasMarked(today))
            marksMap.put(today, today);
        else if(!hasSigned && hasMarked(today))
            marksMap.remove(today);

        setCalendarDate();
    }

    /**
     * 得到year-month月的天数
     * @param year
     * @param month
     * @return
     */
    private int getDateNum(int year, int month) {
        // year is in minus-1900 form and month zero-based, as Date returns them; example: month 1
        // of a leap year yields 29.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year + 1900);
        cal.set(Calendar.MONTH, month);

        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private RelativeLayout getDateView(int row, int col){
        // Child 3 is the month grid added by drawFrame; row and column then index its week rows
        // and their cells.
        return (RelativeLayout) ((LinearLayout)((LinearLayout) currentCalendar.getChildAt(3)).getChildAt(row)).getChildAt(col);
    }

    private String format(Date date){
        // Builds the zero-padded "yyyy-MM-dd" string used as the key in dates, marksMap and
        // dayBgColorMap.
        return addZero(date.getYear() + 1900, 4) + "-" + addZero(date.getMonth() + 1, 2) + "-" + addZero(date.getDate(), 2);
    }
    /**
     * With digit 2 numbers below 10 gain one leading zero (7 becomes "07"); with digit 4, 5
     * becomes "0005", 50 becomes "0050" and 500 becomes "0500".
     */
    private static String addZero(int num, int digit){

        if(digit == 2)
            if(num < 10)
                return "0" + num;
        if(digit == 4){
            if(num < 10)
                return "000" + num;
            if(num < 100 && num > 10)
                return "00" + num;
            if(num < 1000 && num > 100)
                return "0" + num;
        }
        return "" + num;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event goes to the gesture detector first; normal dispatch to the cells is skipped
        // only when the detector reports it handled.
        return gd != null && gd.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gd.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {

        // Returning false leaves taps to the cells' click listeners.
        return false;
    }

    @Override
    /**
     * 根据手势动态切换
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Only horizontal travel counts: start x minus end x above 20 pixels turns to the next
        // month, below -20 to the previous. Example: 300 to 200 is 100, so nextMonth runs.
        if (e1.getX() - e2.getX() > 20) {
            // 向左,进入下一月视图
            nextMonth();
        } else if (e1.getX() - e2.getX() < -20) {
            // 先右，进入上一月视图
            lastMonth();
        }

        // Returns false even after a month change, so the event stays unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }


    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {

        return false;
    }

    // 获取OnCalendarClickListener
    public OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    /**
     * 设置日历点击监听器
     *
     * @param onBiMonthCalendarClickListener
     */
    public void setOnCalendarClickListener(
            OnCalendarClickListener onBiMonthCalendarClickListener) {
        this.onCalendarClickListener = onBiMonthCalendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return onCalendarDateChangedListener;
    }

    public void setOnCalendarDateChangedListener(
            OnCalendarDateChangedListener onBiMonthCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onBiMonthCalendarDateChangedListener;
    }

    public Date getThisday() {
        return thisday;
    }

    public void setThisday(Date thisday) {
        // Takes effect on the next redraw, changing the today highlight, the sign-image range and
        // contrastDate.
        this.thisday = thisday;
    }

    public Map<String, Integer> getDayBgColorMap() {
        return dayBgColorMap;
    }

    public void setDayBgColorMap(Map<String, Integer> dayBgColorMap) {
        // Replaces the map object itself, so later changes through either reference are shared; no
        // redraw follows.
        this.dayBgColorMap = dayBgColorMap;
    }

    // 日历点击监听器
    public interface OnCalendarClickListener {
        /**
         * The date string is in "yyyy-MM-dd" form and can belong to the previous or next month.
         */
        void onCalendarClick(int row, int col, String dateFormat);
    }

    // 月份滑动监听器
    public interface OnCalendarDateChangedListener {
        /**
         * month is one-based, being calendarMonth plus one.
         */
        void onCalendarDateChanged(int year, int month);
    }
}
