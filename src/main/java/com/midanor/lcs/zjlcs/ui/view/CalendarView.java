package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 日程月历：一行星期标题加 6 行 7 列日期，今天画蓝圈，有日程的日期下面画红点；
 * 点日期回调该格的 "yyyy-MM-dd"，左右滑动切换月份。
 */
public class CalendarView extends View {

    private static final int ROWS_TOTAL = 6;
    private static final int COLS_TOTAL = 7;
    private static final String[] WEEKDAY = {"日", "一", "二", "三", "四", "五", "六"};

    private static final int COLOR_WEEK_TITLE_BG = Color.parseColor("#ededed");
    private static final int COLOR_WEEK_TITLE = Color.parseColor("#000000");
    private static final int COLOR_THIS_MONTH_DAY = Color.parseColor("#444444");
    private static final int COLOR_OTHER_MONTH_DAY = Color.parseColor("#a4aeb8");
    private static final int COLOR_TODAY = Color.parseColor("#4a90e2");
    private static final int COLOR_MARK = Color.parseColor("#f5513a");

    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** 当前显示的年、月（月份 0 起） */
    private int calendarYear;
    private int calendarMonth;
    /** 当前页每一格的 "yyyy-MM-dd"，[行][列]，含前后月份的日期 */
    private final String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];
    private final Set<String> marksMap = new HashSet<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Calendar now = Calendar.getInstance();
        calendarYear = now.get(Calendar.YEAR);
        calendarMonth = now.get(Calendar.MONTH);
        fillDates();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                // 向左滑进入下一月，向右滑回到上一月
                if (e1.getX() - e2.getX() > 20) {
                    nextMonth();
                } else if (e1.getX() - e2.getX() < -20) {
                    lastMonth();
                }
                return true;
            }
        });
    }

    /**
     * curMonth 从 1 起；原地重画，不回调月份变化
     */
    public void showCalendar(int curYear, int curMonth) {
        calendarYear = curYear;
        calendarMonth = curMonth - 1;
        refreshCalendar();
    }

    public void nextMonth() {
        if (calendarMonth == 11) {
            calendarYear += 1;
            calendarMonth = 0;
        } else {
            calendarMonth += 1;
        }
        monthChanged();
    }

    public void lastMonth() {
        if (calendarMonth == 0) {
            calendarYear -= 1;
            calendarMonth = 11;
        } else {
            calendarMonth -= 1;
        }
        monthChanged();
    }

    private void monthChanged() {
        refreshCalendar();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
        }
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    /**
     * 月份从 1 起
     */
    public int getCalendarMonth() {
        return calendarMonth + 1;
    }

    /**
     * 清空日程标记
     */
    public void clearMarksMap() {
        marksMap.clear();
    }

    /**
     * 标记一天，dateStr 形如 "2017-03-05"；不会重画，之后调用 refreshCalendar
     */
    public void putMarksMap(String dateStr) {
        marksMap.add(dateStr);
    }

    public void refreshCalendar() {
        fillDates();
        invalidate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.onCalendarDateChangedListener = listener;
    }

    /**
     * 从当月 1 日所在那一周的星期日开始，依次填满 6 行
     */
    private void fillDates() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendarYear, calendarMonth, 1);
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int row = 0; row < ROWS_TOTAL; row++) {
            for (int col = 0; col < COLS_TOTAL; col++) {
                dates[row][col] = sdf.format(day.getTime());
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /** 标题行高度占一份，日期每行占两份 */
    private float titleHeight() {
        return getHeight() / (ROWS_TOTAL * 2f + 1f);
    }

    private void onTap(float x, float y) {
        float titleHeight = titleHeight();
        if (y < titleHeight || getWidth() == 0) {
            return;
        }
        int col = (int) (x / (getWidth() / (float) COLS_TOTAL));
        int row = (int) ((y - titleHeight) / (titleHeight * 2));
        if (row < 0 || row >= ROWS_TOTAL || col < 0 || col >= COLS_TOTAL) {
            return;
        }
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onCalendarClick(row, col, dates[row][col]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cellWidth = getWidth() / (float) COLS_TOTAL;
        float titleHeight = titleHeight();
        float cellHeight = titleHeight * 2;

        // 星期标题
        fillPaint.setColor(COLOR_WEEK_TITLE_BG);
        canvas.drawRect(0, 0, getWidth(), titleHeight, fillPaint);
        textPaint.setTextSize(13 * density);
        textPaint.setColor(COLOR_WEEK_TITLE);
        for (int col = 0; col < COLS_TOTAL; col++) {
            float cx = cellWidth * col + cellWidth / 2;
            canvas.drawText(WEEKDAY[col], cx, titleHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }

        String today = sdf.format(Calendar.getInstance().getTime());
        String thisMonth = String.format(Locale.CHINA, "%04d-%02d", calendarYear, calendarMonth + 1);
        float radius = Math.min(cellWidth, cellHeight) * 0.36f;
        textPaint.setTextSize(15 * density);
        for (int row = 0; row < ROWS_TOTAL; row++) {
            for (int col = 0; col < COLS_TOTAL; col++) {
                String date = dates[row][col];
                float cx = cellWidth * col + cellWidth / 2;
                float cy = titleHeight + cellHeight * row + cellHeight / 2;
                boolean isToday = date.equals(today);
                if (isToday) {
                    fillPaint.setColor(COLOR_TODAY);
                    canvas.drawCircle(cx, cy, radius, fillPaint);
                    textPaint.setColor(Color.WHITE);
                } else if (date.startsWith(thisMonth)) {
                    textPaint.setColor(COLOR_THIS_MONTH_DAY);
                } else {
                    textPaint.setColor(COLOR_OTHER_MONTH_DAY);
                }
                String dayText = String.valueOf(Integer.parseInt(date.substring(8)));
                canvas.drawText(dayText, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                if (marksMap.contains(date)) {
                    fillPaint.setColor(isToday ? Color.WHITE : COLOR_MARK);
                    canvas.drawCircle(cx, cy + radius * 0.65f, 2.5f * density, fillPaint);
                }
            }
        }
    }

    // 日历点击监听器
    public interface OnCalendarClickListener {
        /**
         * row、col 为格子位置，dateFormat 为该格的 "yyyy-MM-dd"（可能是前后月份的日期）
         */
        void onCalendarClick(int row, int col, String dateFormat);
    }

    // 月份滑动监听器
    public interface OnCalendarDateChangedListener {
        /**
         * month 从 1 起
         */
        void onCalendarDateChanged(int year, int month);
    }
}
