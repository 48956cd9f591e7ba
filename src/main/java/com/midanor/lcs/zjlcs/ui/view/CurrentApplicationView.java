package com.midanor.lcs.zjlcs.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.util.ZjUtils;

/**
 * 首页“当前应用”面板：以当前位置查看附近客户（打开客户管理，类型 "CurrentApplicationView"，
 * 即 500m 内按距离排序）。
 */
@SuppressLint("ViewConstructor")
public class CurrentApplicationView extends MyLinearLayout {

    public CurrentApplicationView(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        view = inflater.inflate(R.layout.view_current_application, null);
        view.findViewById(R.id.ll_nearby_store).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nearby stores need the current position.
                if (!ZjUtils.judgeHasLocationPermission(activity)) return;
                Intent intent = new Intent(activity, CustomerManagerActivity.class);
                intent.putExtra("type", "CurrentApplicationView");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The panel shows no figures from the home data, so there is nothing to refresh.
     */
    @Override
    public void setDateAndUpdate() {
    }
}
