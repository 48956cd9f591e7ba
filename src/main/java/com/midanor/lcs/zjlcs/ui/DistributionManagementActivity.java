/*
 * Shows delivery orders in five pager tabs, each a DistributionFragment built from its tab index
 * and a matching type code, with a right-side drawer for editing filters. The committed filters
 * live in static fields. Drawer edits go into temp copies first. Confirming copies the temps into
 * the statics, rebuilds a summary line and refreshes the visible tab; closing the drawer copies
 * the statics back, so unconfirmed edits are dropped. A broadcast carrying updateKey also
 * refreshes the visible tab, and onDestroy puts the statics back to their defaults.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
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
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.DistributionFragment;
import com.midanor.lcs.zjlcs.ui.view.MyDrawerLayout;
import com.midanor.lcs.zjlcs.ui.view.TabLayout;
import com.midanor.lcs.zjlcs.util.TimeUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//配送管理
public class DistributionManagementActivity extends BaseFragmentActivity {

    /**
     * Action string for the receiver registered in onCreate; any broadcast with this action
     * refreshes whichever tab is current.
     */
    public static String updateKey = DistributionManagementActivity.class.getName();

    /**
     * An empty starttime and endtime means no date filter; the default-filter check in the OK
     * branch tests for this emptiness.
     */
    public static String starttime = "";
    public static String endtime = "";
    public static int agent = 1;//0:我自己和下级部门的 ; 1: 我自己的;2: 下级部门的
    public static int ordertype = 100;//0:订单 6:退货单 100:全部
    /**
     * Unlike its neighbours this is an instance field; it only records which preset radio button
     * matches the committed dates.
     */
    private int timetype;// 0:无时间 1：今天 2：本周 3.本月
    /**
     * Starts at the int default 0 (no assignment filter); it is shown in the summary text only
     * when iscoopdeliver is true.
     */
    public static int isplansend;// 0:所有,1:未指派，2，已指派

    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.drawer_layout)
    private MyDrawerLayout drawer_layout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.tv_filtrate) //筛选
    private TextView tv_filtrate;
    @ViewInject(R.id.ll_condition)
    private LinearLayout ll_condition;
    @ViewInject(R.id.tv_condition)
    private TextView tv_condition;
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
    @ViewInject(R.id.cb_myself)
    private CheckBox cb_myself;
    @ViewInject(R.id.cb_lowerlevel)
    private CheckBox cb_lowerlevel;
    @ViewInject(R.id.cb_order)
    private CheckBox cb_order;
    @ViewInject(R.id.cb_returnorder)
    private CheckBox cb_returnorder;
    @ViewInject(R.id.rg_foot)
    private RadioGroup rg_foot;
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @ViewInject(R.id.tv_screentype)
    private TextView tv_screentype;
    @ViewInject(R.id.line_h)
    private View line_h;
    @ViewInject(R.id.ll_screentype)
    private LinearLayout ll_screentype;
    @ViewInject(R.id.cb_assigned)
    private CheckBox cb_assigned;
    @ViewInject(R.id.cb_noassign)
    private CheckBox cb_noassign;

    private int mCurrentIndex = 0;
    /**
     * Parallel to types: index i gives both the tab title and the type code, and this array's
     * length sets the number of fragments.
     */
    private String[] tabTitle = {"待配送", "物流中", "未结清", "已完成", "异常单"};
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Passed with its index to DistributionFragment.newInstance; for example, tab 1 is built with
     * type 200 and tab 4 with 700.
     */
    private int[] types = new int[]{0, 200, 500, 300, 700};
    /**
     * Index of the visible tab, updated only by onPageSelected; the receiver and the OK and reset
     * branches refresh the fragment at this index.
     */
    private int currentPostion = 0;

    /**
     * Created in onCreate and cleared before each rebuild in the OK branch.
     */
    private StringBuffer conditionStr;
    /**
     * Tab to open on start, read from the "tab" intent extra with 0 as default.
     */
    private int tab;
    private boolean iscoopdeliver;//是否是合作配送的成员，默认是false.

    /**
     * Pending drawer values. tempstarttime and tempendtime stay null until a date is picked, the
     * drawer closes, or reset runs.
     */
    private String tempstarttime;
    private String tempendtime;
    private int tempagent = 1;
    private int tempordertype = 100;
    private int temptimetype;
    private int tempisplansend = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributionmanagerment);
        // Must run before any view field is used; initHeader and initFragmentView rely on the
        // injected views.
        x.view().inject(this);
        tab = getIntent().getIntExtra("tab", 0);
        initHeader();
        initFragmentView();
        loaddata();
        // Locked closed so it cannot be swiped open; the drawer is opened only in code, through
        // openDrawer in the tv_filtrate branch.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 抽屉关闭时，未确定的筛选条件还原为当前条件
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Undoes the translucent-status flag set when the drawer was opened, then discards
                // edits by reloading the temps from the committed values. After OK this copy
                // changes nothing, because the statics already equal the temps.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                tempstarttime = DistributionManagementActivity.starttime;
                tempendtime = DistributionManagementActivity.endtime;
                tempagent = DistributionManagementActivity.agent;
                temptimetype = timetype;
                tempordertype = DistributionManagementActivity.ordertype;
                tempisplansend = isplansend;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Picking a preset fills the temp dates through chooseTime and records the preset code.
        // clearCheck reports -1, which matches no case, so clearing does nothing here.
        rg_foot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_today:
                        chooseTime("今天");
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
        // Registered here and unregistered in onDestroy, so the receiver only lives with this
        // activity.
        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, filter);
        conditionStr = new StringBuffer();
        // Tab 0 is already showing. Any other tab is selected 50 ms later through the handler, and
        // selecting it fires onPageSelected, which updates currentPostion and refreshes that tab.
        if (0 != tab) {
            handler.sendEmptyMessageDelayed(0, 50);
        }

    }

    private void loaddata() {

        // Result "107" shows descr and sends the user to login. Any other result except "0" shows
        // descr and closes the activity. On "0", iscoopdeliver decides whether the assignment
        // filter section is shown. A JSONException is swallowed, leaving iscoopdeliver false and
        // the section as it was.
        Api.getcoopdelivermember(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) return;
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(DistributionManagementActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(DistributionManagementActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(DistributionManagementActivity.this, jsonObject.getString("descr"));
                        DistributionManagementActivity.this.finish();
                        return;
                    } else {
                        iscoopdeliver = jsonObject.getBoolean("iscoopdeliver");
                        if (iscoopdeliver) {
                            tv_screentype.setVisibility(View.VISIBLE);
                            ll_screentype.setVisibility(View.VISIBLE);
                        } else {
                            tv_screentype.setVisibility(View.GONE);
                            ll_screentype.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(DistributionManagementActivity.this, "网络异常");
            }
        });
    }

    /**
     * Ignores the message contents and always selects the tab from the intent.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            viewpager.setCurrentItem(tab);
        }
    };
    private UpdateListDataReceive receive;

    @Override
    public void onDestroy() {
        unregisterReceiver(receive);
        // The static filters outlive this instance in the process, so they are reset here to let
        // the next launch start unfiltered.
        starttime = "";
        endtime = "";
        agent = 1;
        ordertype = 100;
        timetype = 0;
        isplansend = 0;
        tempstarttime = "";
        tempendtime = "";
        tempagent = 1;
        tempordertype = 100;
        temptimetype = 0;
        tempisplansend = 0;
        super.onDestroy();
    }

    /**
     * Casts the current entry of mFragments, so every page has to be a DistributionFragment.
     */
    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((DistributionFragment)mFragments.get(currentPostion)).onRefresh();
        }
    }

    private void initHeader() {
        setHeaderTitle("配送");
        image_right.setImageResource(R.drawable.img_title_search);
    }

    /**
     * 初始化Fragement
     */
    private void initFragmentView() {

        // One fragment per title, created with its index and the type code at that index.
        for (int i = 0; i < tabTitle.length; i++) {
            DistributionFragment distributionFragment = DistributionFragment.newInstance(i, types[i]);
            mFragments.add(distributionFragment);
        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments);
        // viewpager设置适配器
        viewpager.setAdapter(adapter);
        // 将TabLayout和ViewPager进行关联，让两者联动起来
        tab_layout.setupWithViewPager(viewpager);
        // 设置ViewPager的滑动监听
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * xUtils binds clicks on all these ids to this single method, which branches on the view id.
     */
    @Event(value = {R.id.image_right, R.id.tv_filtrate, R.id.text_ok, R.id.text_cancel, R.id.tv_starttime, R.id.tv_endtime, R.id.text_reset})
    private void filtrate(View view) {
        switch (view.getId()) {
            case R.id.tv_starttime:
            case R.id.tv_endtime:
                showdialog();
                break;
            case R.id.tv_filtrate:
                // Before opening, the checkboxes, radio buttons and date fields are set from the
                // committed statics, not from the temps. For example, agent 0 shows both the
                // myself and lower-level boxes checked.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (agent == 0) {
                    cb_myself.setChecked(true);
                    cb_lowerlevel.setChecked(true);
                } else if (agent == 1) {
                    cb_myself.setChecked(true);
                    cb_lowerlevel.setChecked(false);
                } else if (agent == 2) {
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
                if (ordertype == 100) {
                    cb_order.setChecked(true);
                    cb_returnorder.setChecked(true);
                } else if (ordertype == 0) {
                    cb_order.setChecked(true);
                    cb_returnorder.setChecked(false);
                } else if (ordertype == 6) {
                    cb_order.setChecked(false);
                    cb_returnorder.setChecked(true);
                }
                if (isplansend == 0) {
                    cb_assigned.setChecked(true);
                    cb_noassign.setChecked(true);
                } else if (isplansend == 1) {
                    cb_noassign.setChecked(true);
                    cb_assigned.setChecked(false);
                } else if (isplansend == 2) {
                    cb_noassign.setChecked(false);
                    cb_assigned.setChecked(true);
                }
                drawer_layout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.text_cancel:
                drawer_layout.closeDrawers();
                break;
            case R.id.image_right:
                startActivity(new Intent(this, MyOrderSearchActivity.class));
                break;
            //筛选确定
            case R.id.text_ok:
                // The three setters turn the checkbox states into temp codes. The dates and
                // timetype are already in the temps from the picker or the radio group, so all
                // temps are then copied into the statics.
                setAgent();
                setOrdertype();
                setIsplansend();
                timetype = temptimetype;
                starttime = tempstarttime;
                endtime = tempendtime;
                agent = tempagent;
                ordertype = tempordertype;
                isplansend = tempisplansend;
                // Builds the summary with a separator after each part. For example, agent 1,
                // different dates and ordertype 100 give "我自己的；start~end;订单；退货单；".
                conditionStr.delete(0, conditionStr.length());
                if (DistributionManagementActivity.agent == 0) {
                    conditionStr.append("我自己的；下级部门的；");
                }
                if (DistributionManagementActivity.agent == 1) {
                    conditionStr.append("我自己的；");
                }
                if (DistributionManagementActivity.agent == 2) {
                    conditionStr.append("下级部门的；");
                }

                if (StringUtils.isNotEmpty(starttime) && StringUtils.isNotEmpty(endtime)) {
                    // When the start string contains the end string (for example, the same day was
                    // picked for both), only the start date is shown.
                    if (starttime.contains(endtime)) {//同一天
                        conditionStr.append(starttime + ";");
                    } else {
                        conditionStr.append(starttime + "~" + endtime + ";");
                    }
                }
                if (ordertype == 0) {
                    conditionStr.append("订单；");
                }
                if (ordertype == 6) {
                    conditionStr.append("退货单；");
                }
                if (ordertype == 100) {
                    conditionStr.append("订单；退货单；");
                }
                // The assignment part is only shown to cooperative delivery members, as learned in
                // loaddata.
                if (iscoopdeliver) {
                    if (isplansend == 0) {
                        conditionStr.append("未指派；已指派；");
                    }
                    if (isplansend == 1) {
                        conditionStr.append("未指派；");
                    }
                    if (isplansend == 2) {
                        conditionStr.append("已指派；");
                    }
                }

                // Only the default filter (agent 1, no dates, all order types, isplansend 0) hides
                // the summary bar and greys the filter label; any other combination shows the bar
                // in blue.
                if (agent == 1 && StringUtils.isEmpty(starttime) && StringUtils.isEmpty(endtime) && ordertype == 100 && isplansend == 0) {
                    ll_condition.setVisibility(View.GONE);
                    line_h.setVisibility(View.VISIBLE);
                    tv_filtrate.setTextColor(getResources().getColor(R.color.new_grey1));
                    setDrawableRight(tv_filtrate, R.drawable.img_filtrate_grey);
                } else {
                    ll_condition.setVisibility(View.VISIBLE);
                    line_h.setVisibility(View.GONE);
                    tv_filtrate.setTextColor(getResources().getColor(R.color.v_blue));
                    setDrawableRight(tv_filtrate, R.drawable.img_filtrate_blue);
                }
                // Drops the trailing separator. With the values this class assigns, the agent and
                // order-type parts always add text, so the string is never empty here.
                tv_condition.setText(conditionStr.toString().substring(0, conditionStr.toString().length() - 1));
                drawer_layout.closeDrawers();
                ((DistributionFragment)mFragments.get(currentPostion)).onRefresh();
                break;
            //筛选重置
            case R.id.text_reset:
                // Restores the defaults in both the committed and temp fields and refreshes the
                // current tab, but leaves the drawer open.
                ll_condition.setVisibility(View.GONE);
                line_h.setVisibility(View.VISIBLE);
                rg_foot.clearCheck();
                cb_myself.setChecked(true);
                cb_lowerlevel.setChecked(false);
                cb_order.setChecked(true);
                cb_returnorder.setChecked(true);
                tv_filtrate.setTextColor(getResources().getColor(R.color.new_grey1));
                setDrawableRight(tv_filtrate, R.drawable.img_filtrate_grey);
                timetype = 0;
                starttime = "";
                endtime = "";
                agent = 1;
                ordertype = 100;
                isplansend = 0;
                temptimetype = 0;
                tempstarttime = "";
                tempendtime = "";
                tempagent = 1;
                tempordertype = 100;
                tempisplansend = 0;
                tv_starttime.setText("");
                tv_endtime.setText("");
                ((DistributionFragment)mFragments.get(currentPostion)).onRefresh();
                conditionStr.delete(0, conditionStr.length());
                break;
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
     * minimum size first; with empty bounds nothing would show.
     */
    private void setDrawableRight(TextView tv_name, int resrouce) {
        Drawable drawableRight = getResources().getDrawable(resrouce);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        tv_name.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * A custom range replaces any preset, so the radio group is cleared and temptimetype goes to
     * 0. That clearCheck reaches the radio listener with -1 and changes nothing.
     */
    private void showdialog() {
        CalendarPickerDialog cpd = new CalendarPickerDialog(this);
        cpd.setIsMaxNowDate(true);
        cpd.setOnSureLisener(new CalendarPickerDialog.OnSureLisener() {
            @Override
            public void onSure(String start, String end) {
                tempstarttime = start;
                tempendtime = end;
                tv_starttime.setText(tempstarttime);
                tv_endtime.setText(tempendtime);
                rg_foot.clearCheck();
                temptimetype = 0;
            }
        });
        cpd.show();
    }

    /**
     * Both boxes or neither give 0 (all), myself only gives 1 and lower level only gives 2.
     * Exactly one branch applies for each of the four combinations.
     */
    private void setAgent() {
        if (cb_myself.isChecked() && cb_lowerlevel.isChecked() || (!cb_myself.isChecked() && !cb_lowerlevel.isChecked())) {
            tempagent = 0;
        }
        if (cb_myself.isChecked() && !cb_lowerlevel.isChecked()) {
            tempagent = 1;
        }
        if (!cb_myself.isChecked() && cb_lowerlevel.isChecked()) {
            tempagent = 2;
        }
    }

    /**
     * Same pattern as setAgent: both or neither give 100, orders only give 0 and returns only give
     * 6.
     */
    private void setOrdertype() {
        if (cb_order.isChecked() && cb_returnorder.isChecked() || (!cb_order.isChecked() && !cb_returnorder.isChecked())) {
            tempordertype = 100;
        }
        if (cb_order.isChecked() && !cb_returnorder.isChecked()) {
            tempordertype = 0;
        }
        if (!cb_order.isChecked() && cb_returnorder.isChecked()) {
            tempordertype = 6;
        }
    }

    /**
     * Both or neither give 0, unassigned only gives 1 and assigned only gives 2.
     */
    private void setIsplansend() {
        if (cb_noassign.isChecked() && cb_assigned.isChecked() || (!cb_noassign.isChecked() && !cb_assigned.isChecked())) {
            tempisplansend = 0;
        }
        if (cb_noassign.isChecked() && !cb_assigned.isChecked()) {
            tempisplansend = 1;
        }
        if (!cb_noassign.isChecked() && cb_assigned.isChecked()) {
            tempisplansend = 2;
        }
    }

    /**
     * The preset tag is handed to TimeUtil, and the callback fills the temp dates. temptimetype is
     * set by the caller, not in the callback.
     */
    private void chooseTime(String tag) {
        TimeUtil.getInstance().getSelectTime(this, tag, true, new TimeUtil.TimeCallBack() {
            @Override
            public void callBack(String start, String end) {
                // Leaves the temps unchanged when the start or end holds only a time with no date
                // before it.
                if (" 00:00:00".equals(start) || " 23:59:59".equals(end))
                    return;
                //转成年月日格式
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // parse reads the leading date and ignores the time after it, so format yields
                    // yyyy-MM-dd only. On a ParseException the temps keep their earlier values,
                    // and those are what the text views then show.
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

    /**
     * Every tab switch, by swipe or by setCurrentItem, records the new index and refreshes that
     * tab's list.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPostion = position;
            ((DistributionFragment)mFragments.get(position)).onRefresh();
        }
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * This is the same list as mFragments, so the replacement in instantiateItem also changes
         * what the receiver and page listener cast.
         */
        private List<Fragment> listFragments;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager may return a restored fragment; keep the list pointing at it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            listFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        /**
         * Titles come from tabTitle, whose length matches the fragment count.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

    }
}
