// Small replacement of the outside library com.myandroid.mydatepickerdialoglibray
// (CalendarPickerDialog), written for this project from its callers.
package com.myandroid.mydatepickerdialoglibray;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog for picking a date range on a calendar. The first day tapped is the start, later taps
 * set the end; tapping the start or end field picks that one again. 确定 hands both as
 * "yyyy-MM-dd" (start not after end) to the OnSureLisener, "" for one not picked.
 */
public class CalendarPickerDialog extends Dialog {

    public interface OnSureLisener {
        void onSure(String startTime, String endTime);
    }

    private OnSureLisener onSureLisener;
    private boolean isMaxNowDate;
    private String startTime = "";
    private String endTime = "";
    /** True while the calendar sets the start date, false while it sets the end date. */
    private boolean pickingStart = true;
    /** Set while the code moves the calendar, so that move is not taken as a pick. */
    private boolean moving;

    private TextView startView;
    private TextView endView;
    private DatePicker datePicker;

    public CalendarPickerDialog(Context context) {
        super(context);
    }

    /** With true, days after today can't be picked. */
    public void setIsMaxNowDate(boolean isMaxNowDate) {
        this.isMaxNowDate = isMaxNowDate;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.HORIZONTAL);
        startView = text(context, 15);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        endView = text(context, 15);
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        fields.addView(startView, new LinearLayout.LayoutParams(0, dip(56), 1));
        fields.addView(endView, new LinearLayout.LayoutParams(0, dip(56), 1));
        root.addView(fields);

        datePicker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (moving) {
                            return;
                        }
                        String day = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        if (pickingStart) {
                            startTime = day;
                            pickingStart = false;
                        } else {
                            endTime = day;
                        }
                        showFields();
                    }
                });
        if (isMaxNowDate) {
            datePicker.setMaxDate(System.currentTimeMillis());
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(datePicker);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = text(context, 16);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor("#999999"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sure = text(context, 16);
        sure.setText("确定");
        sure.setTextColor(Color.parseColor("#3F8CFF"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = startTime;
                String end = endTime;
                if (!start.equals("") && !end.equals("") && start.compareTo(end) > 0) {
                    start = endTime;
                    end = startTime;
                }
                if (onSureLisener != null) {
                    onSureLisener.onSure(start, end);
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dip(48), 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, dip(48), 1));
        root.addView(buttons);

        setContentView(root);
        showFields();
    }

    /** Makes the calendar set the start (true) or end date, showing that date if it has one. */
    private void choose(boolean start) {
        pickingStart = start;
        String day = start ? startTime : endTime;
        if (!day.equals("")) {
            String[] parts = day.split("-");
            moving = true;
            datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                    Integer.parseInt(parts[2]));
            moving = false;
        }
        showFields();
    }

    private void showFields() {
        startView.setText("开始日期\n" + (startTime.equals("") ? "请选择" : startTime));
        endView.setText("结束日期\n" + (endTime.equals("") ? "请选择" : endTime));
        int active = Color.parseColor("#3F8CFF");
        int idle = Color.parseColor("#666666");
        startView.setTextColor(pickingStart ? active : idle);
        endView.setTextColor(pickingStart ? idle : active);
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
