/*
 * Shows the order list as seven swipeable tabs, each a MyOrderFragment built with its tab index
 * and the matching entry of types, plus a right-side drawer for filtering by whose orders and by
 * date range. Drawer widgets edit the temp* fields; only the confirm button copies them into the
 * public static starttime, endtime and agent and into timetype, then refreshes the visible page.
 * Closing the drawer copies the committed values back into the temp* fields, so unconfirmed edits
 * are dropped. currentPostion, kept up to date by the page listener, picks which fragment the
 * filter buttons and the update broadcast refresh. onDestroy resets the shared statics to their
 * defaults.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.MyOrderFragment;
import com.midanor.lcs.zjlcs.ui.view.MyDrawerLayout;
import com.midanor.lcs.zjlcs.ui.view.TabLayout;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZjMyOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static String updateKey = "com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity";
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    /**
     * Indexed in step with tabTitle: tab i is created with types[i], so both arrays must keep the
     * same length and order.
     */
    private int[] types = {-1, -100, 0, 200, 500, 300, 700};//请求的类型
    @ViewInject(R.id.drawer_layout)
    private MyDrawerLayout drawer_layout;
    @ViewInject(R.id.cb_myself)
    private CheckBox cb_myself;
    @ViewInject(R.id.cb_lowerlevel)
    private CheckBox cb_lowerlevel;
    @ViewInject(R.id.rg_foot)
    private RadioGroup rg_foot;
    @ViewInject(R.id.rb_today)
    private RadioButton rb_today;
    @ViewInject(R.id.rb_week)
    private RadioButton rb_week;
    @ViewInject(R.id.rb_month)
    private RadioButton rb_month;
    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;
    @ViewInject(R.id.tv_endtime)
    private TextView tv_endtime;
    @ViewInject(R.id.ll_condition)
    private LinearLayout ll_condition;
    @ViewInject(R.id.tv_condition)
    private TextView tv_condition;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.tv_filtrate)
    private TextView tv_filtrate;
    @ViewInject(R.id.line_h)
    private View line_h;
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] tabTitle = {"全部", "待审批", "待配送", "配送中", "未结清", "已完成", "异常单"};
    private ImageView image_right;

    /**
     * Public static so these values can be read without a reference to this activity; they are
     * only changed by the confirm and reset buttons and by onDestroy.
     */
    public static String starttime = ""; //选中的开始时间 yyyy-MM-dd
    public static String endtime = "";//选中的结束时间 yyyy-MM-dd
    public static int agent = 1;//选中是0:自己和我的下级  1:自己的订单，2：下级的订单 默认下自己
    private int timetype;//选中时间类型  1是今天，2是本周，3是本月
    /**
     * The temp* fields hold the drawer's pending choices, and they only reach the committed fields
     * when the confirm button is pressed.
     */
    private String tempstarttime;
    private String tempendtime;
    private int tempagent = 1;
    private int temptimetype;
    private int currentPostion = 0;
    private UpdateListDataReceive receive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        x.view().inject(this);
        initHearder();
        initFragmentView();
        // Locked closed, so swiping cannot open the drawer; openDrawer from the filter button
        // still opens it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Undoes the translucent status flag added when the drawer was opened from the
                // filter button.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Dropping pending edits here means reopening the drawer starts from the last
                // confirmed filter.
                tempstarttime = starttime;
                tempendtime = endtime;
                tempagent = agent;
                temptimetype = timetype;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        rg_foot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck also fires this listener with no checked id; no case matches then, so
                // the temp values are not changed.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_today:
                        chooseTime("今天");
                        // chooseTime returns its dates through a callback, so temptimetype is set
                        // right away, while the dates are only filled in when the callback runs.
                        temptimetype = 1;
                        break;
                    case R.id.rb_week:
                        chooseTime("本周");
                        temptimetype = 2;
                        break;
                    case R.id.rb_month:
                        chooseTime("本月");
                        temptimetype = 3;
                        break;
                }
            }
        });

        // Any broadcast with the updateKey action refreshes whichever tab is currently shown; the
        // receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, intentFilter);//注册

        conditionStr = new StringBuffer();

        // Posted to the decor view so the tips overlay is created after onCreate has returned and
        // the window is attached.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                TipsView.getInstance().createTips(ZjMyOrderActivity.this, "ZjMyOrderActivity", R.drawable.tips_my_order, Gravity.TOP | Gravity.RIGHT, false, 20, 80);
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receive);
        // The statics outlive this instance, so they are put back to "no date, own orders" for the
        // next one.
        starttime = "";
        endtime = "";
        agent = 1;
        timetype = 0;
        tempstarttime = "";
        tempendtime = "";
        tempagent = 1;
        temptimetype = 0;
        super.onDestroy();
    }

    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((MyOrderFragment) mFragments.get(currentPostion)).onRefresh();
        }
    }

    /**
     * The search icon opens MyOrderSearchActivity and the other icon opens
     * OnlineOrderSelectCustomerActivity; both are dispatched in onClick.
     */
    private void initHearder() {
        setHeaderTitle("订单");
        ImageView image_Right = (ImageView) findViewById(R.id.image_right_search);
        image_Right.setVisibility(View.VISIBLE);
        image_Right.setOnClickListener(this);

        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(this);


    }

    private void initFragmentView() {
        for (int i = 0; i < tabTitle.length; i++) {
            // Each fragment gets its position and the request type for that tab, for example tab 1
            // gets -100.
            MyOrderFragment customerMonthlyPurchaseInfoFragment = MyOrderFragment.newInstance(i, types[i]);
            mFragments.add(customerMonthlyPurchaseInfoFragment);
        }
        TabAdapter mAdapter = new TabAdapter(getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(mAdapter);
        tab_layout.setupWithViewPager(viewpager);

        // 设置ViewPager的页面改变的监听器
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_right:
                Intent intenturl = new Intent(ZjMyOrderActivity.this, OnlineOrderSelectCustomerActivity.class);
                startActivity(intenturl);
                break;
            case R.id.image_right_search:
                startActivity(new Intent(ZjMyOrderActivity.this, MyOrderSearchActivity.class));
                break;
        }
    }

    class TabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager hands back the restored fragment instead of calling
            // getItem, so keep the list pointing at the instance actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {//顶部导航显示的名称
            return tabTitle[position];
        }
    }

    private StringBuffer conditionStr;

    @Event({R.id.text_ok, R.id.text_reset, R.id.tv_starttime, R.id.tv_endtime, R.id.tv_filtrate, R.id.text_cancel})
    private void filtrate(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                drawer_layout.closeDrawers();
                break;
            case R.id.text_ok:
                // Must run before tempagent is copied so the pending value reflects the two
                // checkboxes as they are now.
                setAgent();
                timetype = temptimetype;
                starttime = tempstarttime;
                endtime = tempendtime;
                agent = tempagent;
                // The condition label is rebuilt from scratch on each confirm, first the agent
                // part, then the date range.
                conditionStr.delete(0, conditionStr.length());
                if (agent == 0) {
                    conditionStr.append("我自己的；下级部门的；");
                }
                if (agent == 1) {
                    conditionStr.append("我自己的；");
                }
                if (agent == 2) {
                    conditionStr.append("下级部门的；");
                }
                if (StringUtils.isNotEmpty(starttime) && StringUtils.isNotEmpty(endtime)) {
                    // When both dates are the same day, the day is shown once followed by ';';
                    // otherwise the label reads start~end;.
                    if (starttime.contains(endtime)){
                        conditionStr.append(starttime + ";");
                    }else {
                        conditionStr.append(starttime + "~" + endtime + ";");
                    }
                }

                // Own orders with no dates is the default filter, so the condition bar is hidden
                // and the filter button is grey; any other combination shows the bar and turns the
                // button blue.
                if (agent == 1 && StringUtils.isEmpty(starttime) && StringUtils.isEmpty(endtime)) {
                    ll_condition.setVisibility(View.GONE);
                    line_h.setVisibility(View.VISIBLE);
                    tv_filtrate.setTextColor(getResources().getColor(R.color.new_grey1));
                    setDrawableRight(tv_filtrate, R.drawable.img_filtrate_grey);
                } else {
                    tv_filtrate.setTextColor(getResources().getColor(R.color.v_blue));
                    setDrawableRight(tv_filtrate, R.drawable.img_filtrate_blue);
                    ll_condition.setVisibility(View.VISIBLE);
                    line_h.setVisibility(View.GONE);
                }
                tv_condition.setText(conditionStr.toString());
                drawer_layout.closeDrawers();
                ((MyOrderFragment) mFragments.get(currentPostion)).onRefresh();
                break;
            // Reset clears both the pending and the committed filter and refreshes the current tab
            // at once, but leaves the drawer open.
            case R.id.text_reset:
                ll_condition.setVisibility(View.GONE);
                line_h.setVisibility(View.VISIBLE);
                // Fires the radio listener with no checked id, which changes nothing, so the temp
                // fields are cleared explicitly below.
                rg_foot.clearCheck();
                cb_myself.setChecked(true);
                cb_lowerlevel.setChecked(false);
                tv_filtrate.setTextColor(getResources().getColor(R.color.new_grey1));
                setDrawableRight(tv_filtrate, R.drawable.img_filtrate_grey);
                temptimetype = 0;
                tempstarttime = "";
                tempendtime = "";
                tempagent = 1;
                agent = 1;
                timetype = 0;
                starttime = "";
                endtime = "";
                tv_starttime.setText("");
                tv_endtime.setText("");
                ((MyOrderFragment) mFragments.get(currentPostion)).onRefresh();
                conditionStr.delete(0, conditionStr.length());
                break;
            case R.id.tv_starttime:
                showdialog();
                break;
            case R.id.tv_endtime:
                showdialog();
                break;
            // The drawer widgets are synced to the committed filter before opening; checking a
            // radio button here fires the listener, which reruns chooseTime and recomputes the
            // pending dates for that period.
            case R.id.tv_filtrate:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (agent == 0) {
                    cb_myself.setChecked(true);
                    cb_lowerlevel.setChecked(true);
                } else if (agent == 1) {
                    cb_myself.setChecked(true);
                    cb_lowerlevel.setChecked(false);
                } else if(agent==2)
                {
                    cb_myself.setChecked(false);
                    cb_lowerlevel.setChecked(true);
                }

                if (timetype == 1) {
                    rb_today.setChecked(true);
                } else if (timetype == 2) {
                    rb_week.setChecked(true);
                } else if (timetype == 3) {
                    rb_month.setChecked(true);
                } else {
                    rg_foot.clearCheck();
                }

                tv_starttime.setText(starttime);
                tv_endtime.setText(endtime);
                drawer_layout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to the
     * drawable's minimum size first; otherwise it would have zero size.
     */
    private void setDrawableRight(TextView textView, int amt) {
        Drawable drawable = getResources().getDrawable(amt);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Both date fields open the same range picker, which returns the start and the end together.
     */
    private void showdialog() {
        CalendarPickerDialog dialog = new CalendarPickerDialog(
                ZjMyOrderActivity.this);
        dialog.setIsMaxNowDate(true);
        dialog.setOnSureLisener(new CalendarPickerDialog.OnSureLisener() {
            @Override
            public void onSure(String startTime, String endTime) {
                tempstarttime = startTime;
                tempendtime = endTime;
                tv_starttime.setText(tempstarttime);
                tv_endtime.setText(tempendtime);
                // A picked range is not one of the preset periods, so the radio selection is
                // cleared and temptimetype is set to 0.
                rg_foot.clearCheck();
                temptimetype = 0;
            }
        });
        dialog.show();

    }

    /**
     * The three conditions exclude each other: both boxes checked or both unchecked gives 0, only
     * myself gives 1, only lower level gives 2.
     */
    private void setAgent() {
        if ((cb_myself.isChecked() && cb_lowerlevel.isChecked()) || (!cb_myself.isChecked() && !cb_lowerlevel.isChecked())) {
            tempagent = 0;
        }
        if (cb_myself.isChecked() && !cb_lowerlevel.isChecked()) {
            tempagent = 1;
        }
        if (!cb_myself.isChecked() && cb_lowerlevel.isChecked()) {
            tempagent = 2;
        }
    }

    private void chooseTime(String timetype) {
        TimeUtil.getInstance().getSelectTime(ZjMyOrderActivity.this, timetype, true, new TimeUtil.TimeCallBack() {
            @Override
            public void callBack(String start, String end) {
                // If either boundary is only the bare time string with no date before it, the
                // callback returns and leaves the pending dates unchanged.
                if (" 00:00:00".equals(start) || " 23:59:59".equals(end)) {
                    return;
                }
                // Parsing with yyyy-MM-dd and formatting again keeps only the date part, so the
                // time of day is dropped.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    tempstarttime = sdf.format(sdf.parse(start));
                    tempendtime = sdf.format(sdf.parse(end));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tv_starttime.setText(tempstarttime);
                tv_endtime.setText(tempendtime);
            }
        });
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored so the update broadcast and the filter buttons refresh the page the user is
            // looking at; the newly shown page also refreshes here.
            currentPostion = position;
            ((MyOrderFragment) mFragments.get(position)).onRefresh();
        }
    }
}
