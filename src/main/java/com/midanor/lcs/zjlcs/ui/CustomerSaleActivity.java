/*
 * Switches between two promotion lists, own stores and other stores, in one container by means of
 * two radio buttons. onCreate shows the own-store fragment first. Each radio click replaces the
 * fragment in R.id.content and sets the header add button, which is visible only for the
 * other-store list and opens the add screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.OtherShopFragment;
import com.midanor.lcs.zjlcs.ui.fragment.OwnShopFragment;

public class CustomerSaleActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView imageRight;
    private RadioButton ownShop,othershop;
    private FragmentManager fragmentManager;
    /**
     * Starts cls from the given activity with no extras.
     */
    public static void toActivity(Activity activity, Class cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_sale);
        initHeader();
        // The manager has to be set before the first replace below and before any radio click
        // reaches onClick.
        fragmentManager = getSupportFragmentManager();
        initView();
        // The initial fragment matches the own-store choice, which is why the add button starts
        // hidden.
        fragmentManager.beginTransaction().replace(R.id.content, OwnShopFragment.newInstance(1)).commit();
        initOperate();
    }

    private void initHeader() {
        TextView titleHeader  = (TextView) findViewById(R.id.txt_title);
        titleHeader.setText("消费者促销");
        titleHeader.setTextColor(Color.WHITE);
        imageRight= (ImageView) findViewById(R.id.imv_share);
        imageRight.setImageResource(R.drawable.jingpin_btn_tianjia);
        imageRight.setVisibility(View.GONE);
        imageRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toActivity(CustomerSaleActivity.this, AddOtherActivty.class);
            }
        });
    }
    private void initView(){
        ownShop= (RadioButton) findViewById(R.id.ownshop_radio);
        othershop= (RadioButton) findViewById(R.id.othershop_radio);
    }
    private void initOperate(){
        ownShop.setOnClickListener(this);
        othershop.setOnClickListener(this);

    }

    /**
     * Each click builds a fresh fragment with argument 1, even when the same radio is tapped
     * again; other view ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ownshop_radio://自有门店促销
                fragmentManager.beginTransaction().replace(R.id.content, OwnShopFragment.newInstance(1)).commit();
                imageRight.setVisibility(View.GONE);
                break;
            case R.id.othershop_radio://他人门店促销
                fragmentManager.beginTransaction().replace(R.id.content, OtherShopFragment.newInstance(1)).commit();
                imageRight.setVisibility(View.VISIBLE);
                break;
        }
    }
}
