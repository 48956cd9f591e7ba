/*
 * Hosts an approval-management screen with two ViewPager pages, each an
 * ApprovalManagementFragment, and a side drawer with three filter grids for type, state and
 * operation. The option lists and the per-page flags isFresh and isFirstInitData are public
 * static, so they are shared with any class that reads them and can outlive one activity instance;
 * onCreate re-initialises the flags and onDestroy empties the lists. Type options come from
 * Api.getapprovaltypelist, while state and operation options are built locally. Each grid adapter
 * wraps the static list object itself, so the lists are changed in place. Reset, OK, page changes
 * and the updateKey broadcast all end in onRefresh calls on the fragments.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ApprovalTypeBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.ApprovalManagementFragment;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 审批管理
 */
public class MyApprovalManagementActivity extends BaseFragmentActivity {

    /**
     * Used as the broadcast action that registerReceiver listens for; any broadcast with this
     * action runs resetdata while the activity is registered.
     */
    public static String updateKey = MyApprovalManagementActivity.class.getName();

    @ViewInject(R.id.text_myapprove)
    private TextView text_myapprove;
    @ViewInject(R.id.text_approvalissued)
    private TextView text_approvalissued;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    private UpdateListDataReceive receive;
    private int mCurrentIndex = 0;
    private LoadingDailog loadingDailog;
    private GridViewAdapter typeadapter;
    private GridViewAdapter stateadapter;
    private GridViewAdapter operationadapter;
    /**
     * These lists are the same objects the GridViewAdapters hold, so they must be changed with
     * clear/add/addAll and never reassigned, or the grids would keep showing the old list. In each
     * list, index 0 must be the typeid -100 "全部" entry, because the grid click handler addresses
     * it by index.
     */
    public static List<ApprovalTypeBean> typelist = new ArrayList<>();
    public static List<ApprovalTypeBean> statelist = new ArrayList<>();
    public static List<ApprovalTypeBean> operationlist = new ArrayList<>();

    /**
     * Each flag array has one slot per page index (0 = 我的审批, 1 = 我的发布). Because the arrays are
     * static, onCreate writes them again rather than relying on these initial values.
     */
    public static boolean[] isFresh = new boolean[]{false, true};
    public static boolean[] isFirstInitData = new boolean[]{true, false};
    /**
     * Page i receives types[i] as its "type" argument, so page 0 gets 1 and page 1 gets 0.
     */
    private int[] types = new int[]{1, 0};
    private ImageView imageView;
    /**
     * Width of one tab in pixels, which is half the screen; the cursor animation moves by
     * multiples of it.
     */
    private int offset = 0;
    public List<Fragment> mFragments;
    public static DrawerLayout mDrawerLayout = null;
    @ViewInject(R.id.gv_type)
    private GridView gv_type;
    @ViewInject(R.id.gv_state)
    private GridView gv_state;
    @ViewInject(R.id.gv_operation)
    private GridView gv_operation;
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    private ListPopupWindow popWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myapproval_management);
        x.view().inject(this);

        initHeader();
        initImageView();
        // initView must run before loadData and initData, because both call notifyDataSetChanged
        // on adapters that initView creates. initImageView must also run before any page change,
        // because the cursor animation uses offset and imageView.
        initView();
        initFragmentView();

        loadData();  //审批类型列表

        initData(); //状态 操作 列表
        // Restores the flags to {false, true} and {true, false}. A previous instance may have
        // changed these static values, for example through resetdata, which sets both isFresh
        // slots to true.
        for (int i = 0; i < isFresh.length; i++) {
            if (i == 0) {
                isFresh[i] = false;
                isFirstInitData[i] = true;
            } else {
                isFresh[i] = true;
                isFirstInitData[i] = false;
            }
        }

        // Paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        //注册广播事件
        registerReceiver(receive, intentFilter);

        //绘制提示
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                TipsView.getInstance().createTips(MyApprovalManagementActivity.this, "MyApprovalManagementActivity", R.drawable.tips_my_approval, 51, true, 0, 160);
            }
        });
    }


    /**
     * 加载审批类型列表
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The response "result" decides the outcome. "107" shows descr and calls
        // ZjUtils.ExitAndtoLogin; any other non-"0" value shows descr; "0" rebuilds typelist. A
        // missing key makes getString throw, so the catch shows "失败".
        Api.getapprovaltypelist(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) return;

                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyApprovalManagementActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyApprovalManagementActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyApprovalManagementActivity.this, response.getString("descr"));
                    } else {
                        // Rebuilds typelist as the checked "全部" sentinel followed by the server
                        // types, so a reload drops any earlier selection.
                        typelist.clear();
                        ApprovalTypeBean bean1 = new ApprovalTypeBean();
                        bean1.setTypeid(-100);
                        bean1.setIschecked(true);
                        bean1.setTypename("全部");
                        typelist.add(bean1);

                        typelist.addAll(MyJsonUtils.jsonToListClass(response.getString("typelist"), ApprovalTypeBean.class));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                    return;
                } finally {
                    // This finally block runs on every path, including the early return on an
                    // empty response and the return inside catch, so the dialog is always
                    // dismissed and the grid always redrawn.
                    loadingDailog.dismiss();
                    typeadapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Builds the fixed state and operation options. Each list starts with the checked typeid -100
     * "全部" sentinel, followed by entries whose typeid is a status value (for example 1 for 审批通过
     * and -1 for 审批拒绝).
     */
    private void initData() {
        //状态list

        statelist.clear();
        ApprovalTypeBean bean1 = new ApprovalTypeBean();
        bean1.setTypeid(-100);
        bean1.setIschecked(true);
        bean1.setTypename("全部");
        statelist.add(bean1);
        ApprovalTypeBean bean2 = new ApprovalTypeBean();
        bean2.setTypeid(0);
        bean2.setTypename("审批中");
        statelist.add(bean2);
        ApprovalTypeBean bean3 = new ApprovalTypeBean();
        bean3.setTypeid(1);
        bean3.setTypename("审批通过");
        statelist.add(bean3);
        ApprovalTypeBean bean4 = new ApprovalTypeBean();
        bean4.setTypeid(-1);
        bean4.setTypename("审批拒绝");
        statelist.add(bean4);
        ApprovalTypeBean bean5 = new ApprovalTypeBean();
        bean5.setTypeid(-2);
        bean5.setTypename("审批已撤销");
        statelist.add(bean5);


        //操作list

        operationlist.clear();
        ApprovalTypeBean bean6 = new ApprovalTypeBean();
        bean6.setTypeid(-100);
        bean6.setIschecked(true);
        bean6.setTypename("全部");
        operationlist.add(bean6);
        ApprovalTypeBean bean7 = new ApprovalTypeBean();
        bean7.setTypeid(1);
        bean7.setTypename("我同意");
        operationlist.add(bean7);
        ApprovalTypeBean bean8 = new ApprovalTypeBean();
        bean8.setTypeid(-1);
        bean8.setTypename("我拒绝");
        operationlist.add(bean8);
        ApprovalTypeBean bean9 = new ApprovalTypeBean();
        bean9.setTypeid(0);
        bean9.setTypename("我未审批");
        operationlist.add(bean9);

        stateadapter.notifyDataSetChanged();
        operationadapter.notifyDataSetChanged();
    }

    /**
     * 重置
     */
    @Event(R.id.tv_reset)
    private void reset(View view) {

        // Restores the default for each grid: only the -100 sentinel stays checked. The fragments
        // are then refreshed straight away, without waiting for OK.
        for (ApprovalTypeBean bean : typelist) {
            if (bean.getTypeid() == -100) {
                bean.setIschecked(true);
            } else {
                bean.setIschecked(false);
            }
        }
        typeadapter.notifyDataSetChanged();

        for (ApprovalTypeBean bean : statelist) {
            if (bean.getTypeid() == -100) {
                bean.setIschecked(true);
            } else {
                bean.setIschecked(false);
            }
        }
        stateadapter.notifyDataSetChanged();

        for (ApprovalTypeBean bean : operationlist) {
            if (bean.getTypeid() == -100) {
                bean.setIschecked(true);
            } else {
                bean.setIschecked(false);
            }
        }
        operationadapter.notifyDataSetChanged();

        resetdata();
    }

    // 确定 ok
    @Event(R.id.tv_ok)
    private void ok(View view) {
        // The grids change the static lists directly when tapped, so OK only needs to close the
        // drawer and trigger the refresh.
        mDrawerLayout.closeDrawers(); //关闭侧滑
        resetdata();
    }

    private void resetdata() {
        // Both pages are flagged and refreshed, not just the visible one, so the page that is not
        // showing also picks up the new filters.
        isFresh[0] = true;
        isFresh[1] = true;
        ((ApprovalManagementFragment) mFragments.get(0)).onRefresh();
        ((ApprovalManagementFragment) mFragments.get(1)).onRefresh();
    }

    /**
     * 取消
     */
    @Event(R.id.tv_cencel)
    private void cancel(View view) {
        // Closes the drawer without refreshing. Options already toggled in the grids stay changed
        // in the static lists and take effect on the next refresh.
        mDrawerLayout.closeDrawers(); //关闭侧滑
    }

    @Override
    public void onDestroy() {
        //注销广播事件
        unregisterReceiver(receive);
        typelist.clear();
        statelist.clear();
        operationlist.clear();
        super.onDestroy();
    }

    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED stops the user from opening the drawer with a swipe gesture; it
        // can still be opened from code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        typeadapter = new GridViewAdapter(typelist);
        gv_type.setAdapter(typeadapter);
        stateadapter = new GridViewAdapter(statelist);
        gv_state.setAdapter(stateadapter);
        operationadapter = new GridViewAdapter(operationlist);
        gv_operation.setAdapter(operationadapter);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //更新数据广播
    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the updateKey action refreshes both pages, the same way OK does.
            resetdata();
        }
    }

    /**
     * 我的审批
     */
    @Event(R.id.ll_myapproval)
    private void myApprove(View view) {
        // ViewPager fires onPageSelected only when the selected page actually changes, so tapping
        // the tab that is already showing does not refresh it.
        viewpager.setCurrentItem(0);
    }

    /**
     * 我的发布
     */
    @Event(R.id.ll_approvalissued)
    private void approvalLissued(View view) {
        viewpager.setCurrentItem(1);
    }

    @Event(R.id.image_right)
    private void image_right(View view) {
        // Shows only a toast; nothing else happens here.
        ToastUtil.showMessage(this, "新增审批");
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Moves the cursor from the old tab to the new one. For example, with a 1080-pixel
            // screen, offset is 540, so going from page 0 to page 1 animates x from 0 to 540. This
            // must run before selTabStyle, which overwrites mCurrentIndex. setFillAfter keeps the
            // cursor at its end position.
            Animation animation = new TranslateAnimation(offset * mCurrentIndex,
                    offset * i, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);
            selTabStyle(i);
            ((ApprovalManagementFragment) mFragments.get(i)).onRefresh(); //刷新
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * TextView 样式改变
     */
    private void selTabStyle(int mCurrentIndex) {
        // The parameter hides the field, so this line is what records the new current page. An
        // index other than 0 or 1 leaves both tabs grey.
        this.mCurrentIndex = mCurrentIndex;
        //1.先恢复原样
        restoreStyle();

        //2.再设置选中的信息
        if (mCurrentIndex == 0) {
            setStyle(text_myapprove);
        } else if (mCurrentIndex == 1) {
            setStyle(text_approvalissued);
        }
    }

    /**
     * TextView恢复之前的样式
     */
    private void restoreStyle() {
        text_myapprove.setTextColor(getResources().getColor(R.color.new_grey1));
        text_approvalissued.setTextColor(getResources().getColor(R.color.new_grey1));
    }

    /**
     * 给选中的TextView设置样式
     */
    private void setStyle(TextView textView) {
        textView.setTextColor(getResources().getColor(
                R.color.new_purple));
    }

    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);

        //获取屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // One tab spans half the screen, so the cursor is sized to that width with a 2dp height.
        offset = screenWidth / 2;

        //设置游标的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(offset, ZjDensityUtil.dip2px(2));
        imageView.setLayoutParams(params);

        // 初始化偏移量
        Matrix matrix = new Matrix();
        // Sets the cursor's image matrix shifted right by one tab width.
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }

    private void initHeader() {
        setHeaderTitle("审批管理");
    }

    private void initFragmentView() {
        // Two pages are created, matching the two entries in types. Each fragment gets its "type"
        // and its "index" in the pager.
        mFragments = new ArrayList<Fragment>();

        //根据types 创建2个fragment
        for (int i = 0; i < 2; i++) {
            ApprovalManagementFragment fragment = new ApprovalManagementFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", types[i]);
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(adapter);
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * This is the activity's mFragments list itself, so the set call in instantiateItem also
         * updates the fragments that resetdata and onPageSelected cast and call.
         */
        private List<Fragment> listFragments;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int i) {
            return listFragments.get(i);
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

        @Override
        public int getItemPosition(Object object) {
            // Falls back to the default PagerAdapter answer, which treats every page as unchanged
            // and keeps it in place.
            return super.getItemPosition(object);
        }
    }

    //筛选条件 gridview
    private class GridViewAdapter extends BaseAdapter {
        /**
         * The empty list is replaced at once by the constructor argument, which is one of the
         * static option lists.
         */
        List<ApprovalTypeBean> dataList = new ArrayList<>();

        public GridViewAdapter(List<ApprovalTypeBean> list) {
            this.dataList = list;
        }

        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int position) {
            return dataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the view already attached at this position instead of the recycled
            // convertView, so each option keeps its own view and ViewHolder.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyApprovalManagementActivity.this)
                        .inflate(R.layout.view_approval_item, null);

                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_name.setText(dataList.get(position).getTypename());

            if (dataList.get(position).ischecked()) {
                viewHolder.tv_name
                        .setBackgroundResource(R.drawable.rectangle_blue_bg);
                viewHolder.tv_name
                        .setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                viewHolder.tv_name
                        .setBackgroundResource(R.drawable.rectangle_grey_bg);
                viewHolder.tv_name
                        .setTextColor(getResources().getColor(R.color.new_grey1));
            }

            // A new listener is set on every bind, so it always captures the current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping "全部" makes it the only checked option. Tapping any other option
                    // unchecks index 0 and toggles that option, so several options can be checked
                    // at once. If no option is left checked, "全部" is checked again. For example,
                    // with [全部✓, 审批中, 审批通过], tapping 审批中 gives [✗, ✓, ✗], and tapping it again
                    // leaves nothing checked, so 全部 is restored.
                    if (dataList.get(position).getTypeid() == -100) {
                        for (ApprovalTypeBean bean : dataList) {
                            if (bean.getTypeid() == -100) {
                                bean.setIschecked(true);
                            } else {
                                bean.setIschecked(false);
                            }
                        }
                    } else {
                        dataList.get(0).setIschecked(false);
                        if (dataList.get(position).ischecked()) {
                            dataList.get(position).setIschecked(false);
                        } else {
                            dataList.get(position).setIschecked(true);
                        }

                        boolean isexitchecked = false;
                        for (ApprovalTypeBean bean : dataList) {
                            if (bean.ischecked()) {
                                isexitchecked = true;
                            }
                        }
                        if (!isexitchecked) {
                            dataList.get(0).setIschecked(true);
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Caches the option label so a reused view does not call findViewById again.
         */
        private class ViewHolder {
            TextView tv_name;
        }

    }
}
