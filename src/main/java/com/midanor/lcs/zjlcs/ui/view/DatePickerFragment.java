/*
 * A DialogFragment that opens a DatePickerDialog seeded from a TextView's text and writes the
 * picked date back into that same TextView. The TextView's id is also kept in the arguments. When
 * the system recreates the fragment through the empty constructor, onCreateDialog uses that id to
 * find the field again in the hosting activity before reading its date.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择对话框：打开时停在 TextView 里已有的日期（yyyy-MM-dd，没有就今天），选定后把日期写回这个 TextView。
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private Context context;
    private TextView textView;

    /** 旋转屏幕或恢复进程后系统用它重建对话框，日期框按参数里的 id 重新找。 */
    public DatePickerFragment() {
    }

    public DatePickerFragment(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        Bundle args = new Bundle();
        args.putInt("textViewId", textView.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are null only after recreation; the lookup then needs the TextView to have an
        // id and to be in the activity's current layout.
        if (textView == null) {
            context = getActivity();
            textView = (TextView) getActivity().findViewById(getArguments().getInt("textViewId"));
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Text "12-3-8" splits into three parts and gives year 12, month index 2 and day 8. Text
        // with any other number of parts keeps today.
        String[] parts = textView.getText().toString().trim().split("-");
        if (parts.length == 3) {
            try {
                year = Integer.parseInt(parts[0]);
                month = Integer.parseInt(parts[1]) - 1;
                day = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                // not a date yet: start from today
            }
        }
        return new DatePickerDialog(context, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The dialog's month is 0-based, hence + 1, and %02d pads month 3 and day 8 to "03" and
        // "08".
        textView.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
    }
}
