/*
 * Shows three delivery counts on the home screen, and any tap on them opens the delivery
 * management screen. createView inflates the layout, keeps the three count TextViews and gives
 * their three rows one shared click listener. setDateAndUpdate later copies the counts from the
 * shared home bean into those TextViews, so it depends on createView having run first.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.DistributionManagementActivity;
import com.midanor.lcs.zjlcs.ui.fragment.NewHomeFragment;

/**
 * 首页配送统计面板：昨日配送、今日配送和待配送单数，点击进入配送管理。
 */
@SuppressLint("ViewConstructor")
public class OrderView extends MyLinearLayout {

    private TextView tv_yesterday_send, tv_today_send, tv_total_unsend;

    public OrderView(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        // Fills the inherited view field. With a null root, the layout's own root layout params
        // are not resolved against any parent at inflate time.
        view = inflater.inflate(R.layout.view_order, null);
        tv_yesterday_send = (TextView) view.findViewById(R.id.tv_yesterday_send);
        tv_today_send = (TextView) view.findViewById(R.id.tv_today_send);
        tv_total_unsend = (TextView) view.findViewById(R.id.tv_total_unsend);
        // One listener instance serves all three rows, so tapping any of them opens the same
        // screen.
        OnClickListener toDistribution = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the inherited activity field as the context that starts the screen.
                DistributionManagementActivity.toActivity(activity, DistributionManagementActivity.class);
            }
        };
        ((LinearLayout) view.findViewById(R.id.ll_yesterday_send)).setOnClickListener(toDistribution);
        ((LinearLayout) view.findViewById(R.id.ll_today_send)).setOnClickListener(toDistribution);
        ((LinearLayout) view.findViewById(R.id.ll_total_unsend)).setOnClickListener(toDistribution);
    }

    /**
     * Reads the static NewHomeFragment.newHomeBean, so that bean must be filled first.
     */
    @Override
    public void setDateAndUpdate() {
        // Each setter reads the bean's current values, so calling this again after the bean is
        // refreshed updates all three counts at once.
        tv_yesterday_send.setText(NewHomeFragment.newHomeBean.getYesterdaysendcount());
        tv_today_send.setText(NewHomeFragment.newHomeBean.getTodaysendcount());
        tv_total_unsend.setText(NewHomeFragment.newHomeBean.getTotalunsendcount());
    }
}
