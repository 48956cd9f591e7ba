/*
 * Builds the work-performance panel and opens a daily work report when the user taps it.
 * createView inflates the layout and wires three click targets: the order count, the sales figure
 * and the ring container. Each target checks location permission and whether the React Native
 * screen can be entered, then starts ReactNativeActivity with a "work-report" bundle covering
 * today. setDateAndUpdate reads the static NewHomeFragment.newHomeBean to fill the order count and
 * the sales figure with its unit, and to colour the progress ring. The views are assigned only in
 * createView, so setDateAndUpdate depends on createView having run first.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.fragment.NewHomeFragment;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import reactnative.ReactNativeActivity;

/**
 * 工作业绩
 */
@SuppressLint("ViewConstructor")
public class AchievementsView extends MyLinearLayout {

    /**
     * The sales figure and its unit label are always set together, so the number and the unit stay
     * consistent.
     */
    private TextView tv_today_orders, tv_day_sales, tv_day_sales_unit;

    private CircleProgressView mCircleBar1, mCircleBar2, mCircleBar3;
    private MyRelativeLayout rl_1, rl_2, rl_3;

    public AchievementsView(Context context) {
        super(context);
    }


    @Override
    protected void createView() {
        // Inflated with no parent; inflater, view and activity come from MyLinearLayout.
        view = inflater.inflate(R.layout.view_achievements, null);
        tv_today_orders = (TextView) view.findViewById(R.id.tv_today_orders);
        tv_day_sales = (TextView) view.findViewById(R.id.tv_day_sales);
        tv_day_sales_unit = (TextView) view.findViewById(R.id.tv_day_sales_unit);

        // Ring that setDateAndUpdate fills with the sales-task percentage.
        mCircleBar3 = (CircleProgressView) view.findViewById(R.id.circleProgressbar3);
        rl_3 = (MyRelativeLayout) view.findViewById(R.id.rl_3);


        // All three click targets open the same daily report, and each listener builds its own
        // identical bundle.
        tv_today_orders.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without location permission the tap does nothing.
                if (!ZjUtils.judgeHasLocationPermission(activity)) return;

                // When isCanEnterRN returns false, no activity is started.
                if (ReactNativeActivity.isCanEnterRN(activity)) {
                    // The pattern gives year-month-day in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start", "work-report");
                    bundle.putInt("memberid", Integer.valueOf(ZjSQLUtil.getInstance().getMemberId()));
                    bundle.putString("membername", ZjSQLUtil.getInstance().getUserInfo().getRealname());
                    bundle.putInt("deptid", Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getDepid()));
                    bundle.putString("depname", ZjSQLUtil.getInstance().getUserInfo().getDepname());
                    // startDate and endDate are both today, so the report spans one day, which
                    // matches type "daily".
                    bundle.putString("startDate", sdf.format(new Date()));
                    bundle.putString("endDate", sdf.format(new Date()));
                    bundle.putString("type", "daily");
                    intent.putExtras(bundle);

                    activity.startActivity(intent);
                }
            }
        });
        // Tapping the sales figure opens the same one-day report as the order count does.
        tv_day_sales.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ZjUtils.judgeHasLocationPermission(activity)) return;

                if (ReactNativeActivity.isCanEnterRN(activity)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start", "work-report");
                    bundle.putInt("memberid", Integer.valueOf(ZjSQLUtil.getInstance().getMemberId()));
                    bundle.putString("membername", ZjSQLUtil.getInstance().getUserInfo().getRealname());
                    bundle.putInt("deptid", Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getDepid()));
                    bundle.putString("depname", ZjSQLUtil.getInstance().getUserInfo().getDepname());
                    bundle.putString("startDate", sdf.format(new Date()));
                    bundle.putString("endDate", sdf.format(new Date()));
                    bundle.putString("type", "daily");
                    intent.putExtras(bundle);

                    activity.startActivity(intent);
                }
            }
        });
        // Tapping the ring's container also opens today's daily report.
        rl_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ZjUtils.judgeHasLocationPermission(activity)) return;

                if (ReactNativeActivity.isCanEnterRN(activity)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start", "work-report");
                    bundle.putInt("memberid", Integer.valueOf(ZjSQLUtil.getInstance().getMemberId()));
                    bundle.putString("membername", ZjSQLUtil.getInstance().getUserInfo().getRealname());
                    bundle.putInt("deptid", Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getDepid()));
                    bundle.putString("depname", ZjSQLUtil.getInstance().getUserInfo().getDepname());
                    bundle.putString("startDate", sdf.format(new Date()));
                    bundle.putString("endDate", sdf.format(new Date()));
                    bundle.putString("type", "daily");
                    intent.putExtras(bundle);

                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setDateAndUpdate() {
        // Reads the shared static bean, so that bean must already be loaded when this method is
        // called.
        tv_today_orders.setText(NewHomeFragment.newHomeBean.getDayordercount());

        // Amounts below 1000 are shown whole in 元; for example, 850 stays 850 元. From 1000 upward,
        // the amount is divided by 10000 and formatted to one decimal in 万元.
        if (NewHomeFragment.newHomeBean.getDaysaleamount() < 1000) {
            tv_day_sales.setText(ZjUtils.getFormatInt(NewHomeFragment.newHomeBean.getDaysaleamount()));
            tv_day_sales_unit.setText("元");
        } else {
            tv_day_sales.setText(ZjUtils.getFormatOneDecimal(NewHomeFragment.newHomeBean.getDaysaleamount() / 10000));
            tv_day_sales_unit.setText("万元");
        }

        // The task percentage sets both the colour and the fill of the ring.
        setview(mCircleBar3, NewHomeFragment.newHomeBean.getSaletaskpercent());
    }


    /**
     * Colours the ring by percent: up to 40 is red, above 40 up to 60 is orange, and anything else
     * is green. For example, 55 gives orange. A NaN value fails both comparisons and is shown
     * green. Every branch starts the arc at -90.
     */
    private void setview(CircleProgressView mCircleBar, float number) {
        mCircleBar.setmCircleLineStrokeWidth(8);

        if (number <= 40.0) {
            mCircleBar.setProgressViewStart(-90);
            mCircleBar.setProgressViewColor(R.color.new_red);
        } else if (number > 40.0 && number <= 60.0) {
            mCircleBar.setProgressViewStart(-90);
            mCircleBar.setProgressViewColor(R.color.new_orange);
        } else {
            mCircleBar.setProgressViewStart(-90);
            mCircleBar.setProgressViewColor(R.color.new_green);
        }
        // The colour is chosen from the raw number, but the progress value first goes through
        // getFormatPrice.
        mCircleBar.setProgress(ZjUtils.getFormatPrice(number));
    }

}
