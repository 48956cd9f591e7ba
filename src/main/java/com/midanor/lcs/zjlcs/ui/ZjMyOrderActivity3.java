/*
 * Shows the order list as five swipeable tabs, each backed by a MyOrderFragment built with its tab
 * index and the order-type code at the same position in types. Tapping a tab label only moves the
 * ViewPager; the page-change listener then slides the underline cursor, recolours the labels,
 * records mCurrentIndex and asks the selected fragment to refresh. The static isFresh and
 * isFirstInitData arrays are reset in onCreate and are shared across instances and visible to
 * other classes. A broadcast on updateKey, registered in onCreate and unregistered in onDestroy,
 * marks tabs 0, 1 and 4 stale and refreshes the visible one.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.MyOrderFragment;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class ZjMyOrderActivity3 extends BaseFragmentActivity implements View.OnClickListener {

    private final int COLOR_TX_CURRENT = Color.parseColor("#1495eb");
    private final int COLOR_TX_OTHERS = Color.parseColor("#555555");
    private ViewPager viewpager;
    private TextView txt_wrong_order, txt_all, txt_distribution, txt_completed,
            txt_canceled;
    private ImageView imageView, image_right;
    private UpdateListDataReceive receive;
    public static String updateKey = "com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity";
    /**
     * Indexed by tab position and handed to the fragment at that position, so its order must match
     * the tab labels handled in selTabStyle and onClick.
     */
    private int[] types = {-1, 0, 200, 500, 700};// 全部 配送中 已完成 已退单 错误单 -1表示全部
    /**
     * Width in pixels of one tab, a fifth of the screen width; the cursor is this wide and moves
     * in steps of it.
     */
    private int offset = 0;
    /**
     * Tab currently shown; onPageSelected reads it as the start of the cursor animation before
     * selTabStyle overwrites it.
     */
    private int mCurrentIndex = 0;
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Public static, so the values outlive one activity instance; onCreate puts them back to this
     * same start state.
     */
    public static boolean[] isFresh = {false, true, true, true, true}; // 判断当前页面是否刷新数据
    public static boolean[] isFirstInitData = {true, false, false, false, false}; // 判断当前页面是否第一次请求数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order3);
        // initView must run before initFragmentView, which sets the adapter on the ViewPager that
        // initView looks up.
        initHearder();
        initImageView();
        initView();
        initFragmentView();

        // Tab 0 starts as already fresh and due its first load, and every other tab starts as
        // needing a refresh.
        for (int i = 0; i < isFresh.length; i++) {
            if (i == 0) {
                isFresh[i] = false;
                isFirstInitData[i] = true;
            } else {
                isFresh[i] = true;
                isFirstInitData[i] = false;
            }
        }

        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, filter);
        // 提示
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                // 我的订单
                TipsView.getInstance().createTips(ZjMyOrderActivity3.this,
                        "ZjMyOrderActivity", R.drawable.tips_my_order,
                        Gravity.RIGHT | Gravity.TOP, false, 20, 80);
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receive);
        super.onDestroy();
    }

    /**
     * 下划线
     */
    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide screen gives an offset of 216, so the cursor is 216
        // pixels wide and tab 3 starts at x = 648.
        offset = dm.widthPixels / 5;

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                offset, ZjDensityUtil.dip2px(2));
        imageView.setLayoutParams(mParams);

        // 移动下划线的起始位置
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        txt_all = (TextView) findViewById(R.id.txt_all);
        txt_all.setOnClickListener(this);

        txt_distribution = (TextView) findViewById(R.id.txt_distribution);
        txt_distribution.setOnClickListener(this);

        txt_completed = (TextView) findViewById(R.id.txt_completed);
        txt_completed.setOnClickListener(this);

        txt_canceled = (TextView) findViewById(R.id.txt_canceled);
        txt_canceled.setOnClickListener(this);

        txt_wrong_order = (TextView) findViewById(R.id.txt_wrong_order);
        txt_wrong_order.setOnClickListener(this);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化Fragment
     */
    private void initFragmentView() {
        // Builds exactly five fragments, one per entry in types; the adapter serves these same
        // instances and never creates new ones.
        for (int i = 0; i < 5; i++) {
            MyOrderFragment fragment = MyOrderFragment.newInstance(i, types[i]);
            mFragments.add(fragment);
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(
                getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(adapter);
    }

    /**
     * 初始化标题栏
     */
    private void initHearder() {
        TextView txt = (TextView) findViewById(R.id.txt_title);
        txt.setText("我的订单");

        ImageView image_search = (ImageView) findViewById(R.id.image_right_search);
        image_search.setVisibility(View.VISIBLE);
        image_search.setOnClickListener(this);

        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(this);
    }

    /**
     * 选择对应的Tab样式
     *
     * @param index
     */
    private void selTabStyle(int index) {
        mCurrentIndex = index;
        // Clears every label first so only the selected one keeps the highlight colour.
        restoreStyle();
        // Any index other than 0 to 3 highlights the wrong-order label.
        if (index == 0) {
            setStyle(txt_all);
        } else if (index == 1) {
            setStyle(txt_distribution);
        } else if (index == 2) {
            setStyle(txt_completed);
        } else if (index == 3) {
            setStyle(txt_canceled);
        } else {
            setStyle(txt_wrong_order);
        }
    }

    /**
     * 恢复默认样式
     */
    private void restoreStyle() {
        txt_distribution.setTextColor(COLOR_TX_OTHERS);
        txt_completed.setTextColor(COLOR_TX_OTHERS);
        txt_canceled.setTextColor(COLOR_TX_OTHERS);
        txt_all.setTextColor(COLOR_TX_OTHERS);
        txt_wrong_order.setTextColor(COLOR_TX_OTHERS);
    }

    /**
     * 重新设置样式
     *
     * @param tx
     */
    private void setStyle(TextView tx) {
        tx.setTextColor(COLOR_TX_CURRENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_right:
                startActivity(new Intent(this,
                        OnlineOrderSelectCustomerActivity.class));
                break;
            case R.id.image_right_search:
                startActivity(new Intent(this, MyOrderSearchActivity.class));
                break;
            case R.id.txt_all:
                // Tab clicks only change the page; highlighting, cursor movement and the fragment
                // refresh all happen in onPageSelected.
                viewpager.setCurrentItem(0);
                break;
            case R.id.txt_distribution:
                viewpager.setCurrentItem(1);
                break;
            case R.id.txt_completed:
                viewpager.setCurrentItem(2);
                break;
            case R.id.txt_canceled:
                viewpager.setCurrentItem(3);
                break;
            case R.id.txt_wrong_order:
                viewpager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    public class UpdateListDataReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only tabs 0, 1 and 4 respond; when tab 2 or 3 is showing, the broadcast changes no
            // flag and refreshes nothing.
            if(mCurrentIndex == 0){
                // Marks the tabs that are not showing as stale; only the visible one is refreshed
                // right away.
                isFresh[0] = true;
                isFresh[1] = true;
                isFresh[4] = true;
                MyOrderFragment fragment = (MyOrderFragment) mFragments.get(0);
                fragment.onRefresh();
            } else if(mCurrentIndex == 1){
                isFresh[0] = true;
                isFresh[1] = true;
                isFresh[4] = true;
                MyOrderFragment fragment = (MyOrderFragment) mFragments.get(1);
                fragment.onRefresh();
            } else if(mCurrentIndex == 4){
                isFresh[0] = true;
                isFresh[1] = true;
                isFresh[4] = true;
                MyOrderFragment fragment = (MyOrderFragment) mFragments.get(4);
                fragment.onRefresh();
            }
        }

    }

    /**
     * viewpager滑动变化监听
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The animation starts at the old tab's x and ends at the new one's. For example,
            // moving from tab 1 to tab 3 with offset 216 animates x from 216 to 648. mCurrentIndex
            // still holds the old tab here because selTabStyle has not run yet.
            Animation animation = new TranslateAnimation(offset * mCurrentIndex,
                    offset * arg0, 0, 0);
            // Keeps the cursor at its end position after the animation finishes, instead of
            // snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);

            selTabStyle(arg0);

            // Every page change refreshes the fragment that becomes visible.
            MyOrderFragment fragment = (MyOrderFragment) mFragments.get(arg0);
            fragment.onRefresh();

        }
    }

    /**
     * Serves the fragments from the list it is given; the list is kept as passed in, not copied.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> listFragments;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.listFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

}
