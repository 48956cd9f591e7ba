/*
 * Shows five order tabs in a ViewPager with a sliding tab strip, each a MyOrderFragment created
 * with its index and the matching request type. The public static arrays isFresh and
 * isFirstInitData hold one flag per tab and are reset in onCreate: tab 0 is marked as the first to
 * load, the others as needing a refresh. The page listener refreshes the fragment under the pager
 * and records tabindex, which onActivityResult uses to decide which tabs to refresh.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.MyOrderFragment;
import com.midanor.lcs.zjlcs.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ZjMyOrderActivity2 extends BaseFragmentActivity {

    /**
     * Static, so the flags survive between instances; both arrays are indexed by tab position and
     * must have the same length as TITLES.
     */
    public static boolean[] isFresh = new boolean[]{false, true, true, true, true};
    public static boolean[] isFirstInitData = new boolean[]{true, false, false, false, false};

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private final String[] TITLES = {"待发货", "待收货", "未结清", "已完成", "全部订单"};
    /**
     * Aligned with TITLES by index; here the all-orders tab is last and uses -1.
     */
    private int[] types = {0, 200, 500, 300, -1};//请求的类型
    private int tabindex = 0;
    /**
     * The request code checked in onActivityResult.
     */
    private final int BACK_CODE = 1000;

    /**
     * Starts the activity with the given value stored under the "backMark" extra.
     */
    public static void toActivity(Activity activity, int backMark) {
        Intent intent = new Intent(activity, ZjMyOrderActivity2.class);
        intent.putExtra("backMark", backMark);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order2);
        initHearder();
        // Must run before the adapter is built, because the adapter reads the same mFragments
        // list.
        initFragmentView();
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(adapter);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ((MyOrderFragment) mFragments.get(position)).onRefresh();
            }

            @Override
            public void onPageSelected(int position) {
                ((MyOrderFragment) mFragments.get(position)).onRefresh();
                tabindex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabs.setViewPager(pager);
        // Puts the shared flags back to their starting state, since values left from an earlier
        // instance would otherwise carry over.
        for (int i = 0; i < isFresh.length; i++) {
            if (i == 0) {
                isFresh[i] = false;
                isFirstInitData[i] = true;
            } else {
                isFresh[i] = true;
                isFirstInitData[i] = false;
            }
        }
    }

    private List<Fragment> mFragments = new ArrayList<>();

    private void initFragmentView() {
        // The count of 5 must match the lengths of TITLES and types, or types[i] and getPageTitle
        // would go out of bounds.
        for (int i = 0; i < 5; i++) {
            MyOrderFragment customerMonthlyPurchaseInfoFragment = MyOrderFragment.newInstance(i, types[i]);
            mFragments.add(customerMonthlyPurchaseInfoFragment);
        }
    }

    private void initHearder() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("我的订单");
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> listFragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code BACK_CODE is handled, and resultCode is ignored. Tabs 0 and 1 refresh
        // themselves and the all-orders tab 4. Tab 2 marks tab 4 fresh but refreshes only itself.
        // Tabs 3 and 4 change nothing.
        if (tabindex == 0 && requestCode == BACK_CODE) {
            isFresh[0] = true;
            isFresh[4] = true;
            ((MyOrderFragment) mFragments.get(0)).onRefresh();
            ((MyOrderFragment) mFragments.get(4)).onRefresh();
        } else if (tabindex == 1 && requestCode == BACK_CODE) {
            isFresh[1] = true;
            isFresh[4] = true;
            ((MyOrderFragment) mFragments.get(1)).onRefresh();
            ((MyOrderFragment) mFragments.get(4)).onRefresh();
        } else if (tabindex == 2 && requestCode == BACK_CODE) {
            isFresh[2] = true;
            isFresh[4] = true;
            ((MyOrderFragment) mFragments.get(2)).onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
