/*
 * Menu screen for visit tracking. onCreate sets the layout and title, finds the views and
 * registers this activity as the click listener of three items. onClick starts a trail screen, a
 * staff location screen or an employee locus screen, chosen by the id of the tapped view.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

/**
 * 拜访执行轨迹
 */
public class VisitMapManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_guiji;
    private RelativeLayout rela_stafflocation;//员工最新位置
    private RelativeLayout rela_staffmileage;//员工里程
    private TextView text_stafflocation;//员工最新位置
    private TextView text_staffmileage;//员工里程

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_map_manager);
        setHeader();
        initView();
        addlistner();
    }

    private void addlistner() {
        text_guiji.setOnClickListener(this);
        rela_stafflocation.setOnClickListener(this);
        rela_staffmileage.setOnClickListener(this);
    }

    /**
     * The views must be found here before addlistner runs, or it would call setOnClickListener on
     * null.
     */
    private final void initView() {
        text_guiji = (TextView) findViewById(R.id.text_guiji);
        rela_stafflocation = (RelativeLayout) findViewById(R.id.rela_stafflocation);
        rela_staffmileage = (RelativeLayout) findViewById(R.id.rela_staffmileage);
        text_stafflocation = (TextView) findViewById(R.id.text_stafflocation);
        text_staffmileage = (TextView) findViewById(R.id.text_staffmileage);

    }

    private void setHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("拜访工作执行轨迹");
    }

    @Override
    public void onClick(View v) {
        // Each id opens one screen with a bare Intent, so the started activity receives no extras.
        switch (v.getId()) {
            case R.id.text_guiji:

                startActivity(new Intent(this, VisitMapTrailActivity.class));
                break;
            case R.id.rela_stafflocation:
                startActivity(new Intent(this, VisitMapPersonActivity.class));
                break;
            case R.id.rela_staffmileage:
                startActivity(new Intent(this, EmployeeLocusActivity.class));
                break;

        }
    }

}
