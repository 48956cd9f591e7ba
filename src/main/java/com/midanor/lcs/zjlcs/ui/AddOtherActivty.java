/*
 * Form screen for promotion details. The scan icon starts ScanActivity with request code 102, and
 * onActivityResult writes the returned code into the bar code field. The originator, type and
 * dynamics fields each open a list popup of fixed choices that writes the picked text back into
 * the tapped field. The start and end time fields open a DatePickerFragment tied to that field.
 * The Done button only closes the screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.Adapter.PopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.DatePickerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener; initView registers it on the scan icon and on the five
 * picker fields.
 */
public class AddOtherActivty extends BaseActivity implements View.OnClickListener {
    private ImageView scan, icon;
    private TextView originator, type, dynamics, startTime, endTime;
    private ListPopupWindow popupWindow;
    private TextView name, barCode, price, remark;

    /**
     * Starts the target class from the given activity with a plain intent that has no extras.
     */
    public static void toActivity(Activity activity, Class target) {
        activity.startActivity(new Intent(activity, target));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_other);
        initHeader();
        initView();
        initOperate();
    }

    private void initHeader() {
        setHeaderTitle("促销信息");

        TextView textView = (TextView) findViewById(R.id.txt_right);
        textView.setText("完成");
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setVisibility(View.VISIBLE);
        // Done finishes without calling setResult, so the caller gets RESULT_CANCELED and none of
        // the entered values.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    private void initView() {
        scan = imageViewById(R.id.saomiao);
        scan.setOnClickListener(this);
        icon = imageViewById(R.id.icon);
        // These fields are declared as TextView but filled by editTextById; this works because
        // EditText extends TextView.
        name = editTextById(R.id.name);
        barCode = editTextById(R.id.barCode);
        price = editTextById(R.id.price);
        originator = textViewById(R.id.originator);
        originator.setOnClickListener(this);
        type = textViewById(R.id.type);
        type.setOnClickListener(this);
        dynamics = textViewById(R.id.dynamics);
        dynamics.setOnClickListener(this);
        startTime = textViewById(R.id.startTime);
        startTime.setOnClickListener(this);
        endTime = textViewById(R.id.endTime);
        endTime.setOnClickListener(this);
        remark = editTextById(R.id.remark);
    }

    private void initOperate() {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saomiao:
                // 102 is the request code onActivityResult matches to recognise the scan result.
                ScanActivity.toScanActivity(this, 102);
                break;
            case R.id.originator:
                // The option lists are rebuilt on every click and a new popup is made for them
                // each time.
                List<String> mOriginatorNames = new ArrayList<>();
                mOriginatorNames.add("厂家发起");
                mOriginatorNames.add("商家发起");
                mOriginatorNames.add("终端发起");
                mOriginatorNames.add("联合发起");
                getPopWindow(originator, mOriginatorNames);
                // getPopWindow only builds the popup and replaces the popupWindow field, so show
                // must come after it.
                popupWindow.show();
                break;
            case R.id.type:
                List<String> mTypeNames = new ArrayList<>();
                mTypeNames.add("TJ");
                mTypeNames.add("CB");
                mTypeNames.add("KJ");
                mTypeNames.add("HG");
                getPopWindow(type, mTypeNames);
                popupWindow.show();
                break;
            case R.id.dynamics:
                List<String> mDynamicsNames = new ArrayList<>();
                mDynamicsNames.add("中");
                mDynamicsNames.add("高");
                mDynamicsNames.add("低");
                getPopWindow(dynamics, mDynamicsNames);
                popupWindow.show();
                break;

            case R.id.startTime:
                // The picker is handed the target TextView; both date fields use the same fragment
                // tag "DatePicker".
                DatePickerFragment date = new DatePickerFragment(this, startTime);
                date.show(getFragmentManager(), "DatePicker");
                break;
            case R.id.endTime:
                DatePickerFragment dateFinish = new DatePickerFragment(this, endTime);
                dateFinish.show(getFragmentManager(), "DatePicker");
                break;
        }
    }

    // The scanned code fills the bar code field.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and request code must match before data is read, so a cancelled
        // scan leaves the bar code unchanged.
        if (resultCode == RESULT_OK && requestCode == 102) {
            barCode.setText(data.getStringExtra("result"));
        }
    }

    /**
     * Builds a modal popup anchored under the field and sized to the field's current width.
     * Picking an item puts that string into the field and closes the popup.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView editText, final List<String> list) {
        popupWindow = new ListPopupWindow(this);
        popupWindow.setAdapter(new PopAdapter(this, list));
        popupWindow.setAnchorView(editText);
        int xWidth = editText.getWidth();
        popupWindow.setWidth(xWidth);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list passed to the adapter, so the text shown in a row
                // is the text written.
                editText.setText(list.get(position));
                popupWindow.dismiss();
            }
        });
    }
}
