/*
 * Shows a DatePickerDialog and then, once a date is set, a TimePickerDialog, both seeded from one
 * Calendar; only setting the time writes the result into the target TextView. The Calendar is
 * shared by both callbacks, so the date from the first step is kept when the time is added.
 * Cancelling either dialog leaves the TextView untouched.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择：先选日期再选时间（24 小时制），结果以 "yyyy-MM-dd HH:mm" 写回输入框。
 */
public class DateTimePickDialogUtil {

    /**
     * The same pattern both parses the starting value and formats the result, so text this class
     * writes back parses again on the next call.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Activity activity;
    /** 初始时间，格式同上；为空时取输入框里的时间，再没有就用当前时间 */
    private final String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * 弹出选择框，选定后把时间写进 inputDate；中途取消则不改动
     */
    public void dateTimePicKDialog(final TextView inputDate) {
        final Calendar calendar = Calendar.getInstance();
        // initDateTime takes precedence over the field's own text.
        String init = !TextUtils.isEmpty(initDateTime) ? initDateTime : inputDate.getText().toString();
        if (!TextUtils.isEmpty(init)) {
            try {
                // Text not matching the pattern throws ParseException and leaves the calendar at
                // the current time.
                calendar.setTime(format.parse(init));
            } catch (ParseException e) {
                // 不是这个格式就从当前时间开始
            }
        }
        DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change here; hour and minute stay as seeded, so the
                // time dialog opens on the starting time.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Picking hour 9 and minute 5 writes "09:05" after the date, through the
                        // HH:mm part of the pattern.
                        inputDate.setText(format.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }
}
