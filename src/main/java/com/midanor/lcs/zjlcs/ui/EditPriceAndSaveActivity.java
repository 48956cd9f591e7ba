/*
 * Shows a price and stock collection form. onCreate inflates the layout, sets the header title and
 * a 保存 action, looks up the seven input fields and the earliest-date label, then makes that label
 * open a date picker. initOperate must run after initView, because it attaches its listener to the
 * earliestTime view found there.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.DatePickerFragment;

public class EditPriceAndSaveActivity extends BaseActivity {
    private EditText priceBottle, priceBox, monthSale, daySale, stock, reStock, earliestBatch;
    private TextView earliestTime;

    /**
     * Starts the given class from the given activity with a plain Intent that has no extras.
     */
    public static void toActivity(Activity context, Class activity) {
        context.startActivity(new Intent(context, activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_price_and_save);
        initHeader();
        initView();
        initOperate();
    }

    /**
     * 初始化头部
     */
    private void initHeader() {

        setHeaderTitle("价格及库存采集");

        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("保存");
        txt_right.setTextColor(Color.parseColor("#ffffff"));
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * 视图初始化
     */
    private void initView() {
        priceBottle = editTextById(R.id.priceBottle);
        priceBox = editTextById(R.id.priceBox);
        monthSale = editTextById(R.id.monthSale);
        daySale = editTextById(R.id.daySale);
        stock = editTextById(R.id.stock);
        reStock = editTextById(R.id.reStock);
        // earliestTime is a TextView, not an EditText, so its value is meant to come from the
        // picker rather than from typing.
        earliestTime = textViewById(R.id.earliestTime);
        earliestBatch = editTextById(R.id.earliestBatch);
    }

    private void initOperate(){


        earliestTime.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {
                // The picker is given the label view and is shown through the framework
                // FragmentManager under the tag "datePicker".
                DatePickerFragment datePicker = new DatePickerFragment(EditPriceAndSaveActivity.this, earliestTime);
                datePicker.show(getFragmentManager(), "datePicker");
            }
        });

    }

}
