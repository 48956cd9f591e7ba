/*
 * Builds the home screen: a tabbed pager whose tabs and pages are rebuilt from the home data
 * returned by Api.getHomev2Data, plus a bottom popup grid of shortcut actions limited to the
 * page-action list the server returns. onCreateView wires the views, starts with the single "今日"
 * tab, then fires both requests. loadData stores the parsed response in the static newHomeBean,
 * calls initTitle then initFragment so titlelist and fragmentMap stay in step, and notifies the
 * pager adapter and tab strip. A TimerUtils instance calls onTimeStart to reload data without
 * recreating the first page's views, and onDestroy stops it. Helper methods open a driving route
 * in an installed map app or in the browser.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.umeng.analytics.MobclickAgent;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ActionListBean;
import com.midanor.lcs.zjlcs.bean.NewHomeBean;
import com.midanor.lcs.zjlcs.bean.NewHomeListBean;
import com.midanor.lcs.zjlcs.ui.CustomerManagerAddActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSelectCustomerActivity;
import com.midanor.lcs.zjlcs.ui.ReturnsOrderSelectCustomerActivity;
import com.midanor.lcs.zjlcs.ui.ScanActivity;
import com.midanor.lcs.zjlcs.ui.SearchActivtiy;
import com.midanor.lcs.zjlcs.ui.SelectScheduleTypeActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.CategoryTabStrip;
import com.midanor.lcs.zjlcs.ui.view.NoPreloadViewPager;
import com.midanor.lcs.zjlcs.ui.view.PointView;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.OnTimerStartListener;
import com.midanor.lcs.zjlcs.util.TimerUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import reactnative.ReactNativeActivity;

public class NewHomeFragment extends BaseFragment
        implements View.OnClickListener, OnTimerStartListener {
    /**
     * Set to the latest instance in onCreateView, so static callers reach whichever fragment
     * created its view last.
     */
    public static NewHomeFragment fragment;

    // 弹出菜单时显示的遮罩层
    @ViewInject(R.id.view_full)
    private View view_full;
    /**
     * Holds the last successful home-data response; it stays null until loadData gets a "0"
     * result, and initTitle reads its tab list.
     */
    public static NewHomeBean newHomeBean;
    private View view;
    @ViewInject(R.id.category_strip)
    private CategoryTabStrip tabs;
    @ViewInject(R.id.view_pager)
    private NoPreloadViewPager pager;
    private MyPagerAdapter adapter;
    private HomePageFragment homePageFragment;
    private BeOverOrderFragment beOverOrderFragment;
    private BeOverApprovalFragment beOverApprovalFragment;
    private OrderNotDistributionFragment orderNotDistributionFragment;
    /**
     * Ordered tab titles shown by the pager; initTitle rebuilds it with "今日" first, and
     * fragmentMap is keyed by these same strings.
     */
    private List<String> titlelist = new ArrayList<>();
    /**
     * Maps each title in titlelist to its page fragment; MyPagerAdapter.getItem looks pages up by
     * title, so the map must be rebuilt by initFragment whenever titlelist changes.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
    private LoadingDailog mLoadingDailog;
    /**
     * Popup menu entries built by dealWithData, one map per permitted action with the keys "id"
     * (action id), "name" (label) and "iamgeid" (drawable resource id); GridViewAdapter and the
     * grid click handler both index it by position.
     */
    private ArrayList<HashMap<String, Object>> titlesList = new ArrayList<HashMap<String, Object>>();


    @ViewInject(R.id.ll_top_search)
    private LinearLayout ll_top_search;
    @ViewInject(R.id.text_search)
    private TextView text_search;
    @ViewInject(R.id.icon_category)
    private ImageView icon_category;

    private PopupWindow popupWindow;
    private View viewPopup;
    private GridView gVmenu;
    /**
     * Cached page-action list; once it holds at least one entry, loadPageActionList skips the
     * request.
     */
    private ArrayList<ActionListBean> actionListBean;

    /**
     * Jumps the pager back to the first tab; the null check covers calls made before onCreateView
     * has injected the pager.
     */
    public void setSwidth() {
        if (pager != null)
            pager.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        view = inflater.inflate(R.layout.fragment_new_home, null);
        // Fills every @ViewInject field from the inflated layout; the wiring below uses tabs,
        // pager, text_search and view_full, so this must run first.
        x.view().inject(this, view);
        // The four page fragments are created once per view and reused by initFragment on every
        // reload, so reloads rebind these same instances.
        homePageFragment = new HomePageFragment();
        beOverOrderFragment = new BeOverOrderFragment();
        beOverApprovalFragment = new BeOverApprovalFragment();
        orderNotDistributionFragment = new OrderNotDistributionFragment();
        // Before any data arrives only the "今日" tab exists; initFragment maps it to
        // homePageFragment so the adapter can show one page.
        titlelist.add("今日");
        initFragment();
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // Passing true makes the first successful response call homePageFragment.createAllView
        // before filling it; timer reloads pass false.
        loadData(true);
        initPointView();
        // Builds the popup now, with titlesList still empty, so the point button has a window to
        // show; dealWithData rebuilds it when the action list arrives.
        addPopupMenu();
        addListner();
        TipsView.getInstance().createTips(getActivity(), "NewHomeFragment", R.drawable.tips_home_one, 80, true, 10, 100);
        // The fragment is the timer's listener, so each tick lands in onTimeStart and reloads the
        // home data.
        timerUtils = new TimerUtils(this);
        timerUtils.startTime();
        loadPageActionList();
        return view;
    }


    private void initPointView() {
        PointView pv_point = (PointView) view.findViewById(R.id.pv_point);
        pv_point.setClickable(true);
        pv_point.setOnMyClickListener(new PointView.OnMyClickListener() {
            @Override
            public void onClick() {
                // Shows the shortcut popup along the bottom of the root view and the overlay
                // behind it; popupWindow is read at click time, so this always shows the window
                // most recently built by addPopupMenu.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                view_full.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void addListner() {
        text_search.setOnClickListener(this);
    }


    /**
     * Fetches home data and rebuilds tabs and pages; the loading dialog is created on first use
     * and reused, and both callbacks dismiss it only while it is still showing.
     */
    public void loadData(final boolean isCream) {
        if (mLoadingDailog == null)
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        mLoadingDailog.show();
        Api.getHomev2Data(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    // A result of "107" shows descr and then calls ZjUtils.ExitAndtoLogin, any
                    // other code except "0" only shows descr, and only "0" updates the screen.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    } else {
                        // initTitle reads the new bean's tab list, so it must be stored first, and
                        // initFragment must follow initTitle so every new title has a fragment
                        // before the adapter and tab strip are notified.
                        newHomeBean = MyJsonUtils.jsonToBean(response.toString(), NewHomeBean.class);
                        initTitle();
                        initFragment();
                        adapter.notifyDataSetChanged();
                        tabs.notifyDataSetChanged();
                        if (isCream)
                            homePageFragment.createAllView();
                        homePageFragment.setDataAndUpdate();
                    }
                } catch (Exception e) {
                    // Any parse or view failure is only printed, leaving the previous tabs and
                    // data on screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    // 获取页面权限

    public void loadPageActionList() {
        // Only an empty or missing cache triggers the request; after one non-empty response later
        // calls return at once, while an empty response leaves the next call free to ask again.
        if (actionListBean != null && actionListBean.size() != 0) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The same pageid is sent with each menu-click report in addPopupMenu.
        params.put("pageid", "v2首页-新增");
        Api.postRequest(activity, Api.GETPAGEACTIONLIST(), params,
                new HttpApiClient.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // A response without "actionlist" throws JSONException and ends in the
                            // network-error toast, leaving the cache and menu unchanged.
                            actionListBean = (ArrayList<ActionListBean>) MyJsonUtils.jsonToListClass(response.getString("actionlist"), ActionListBean.class);
                            dealWithData(actionListBean);
                        } catch (JSONException e) {
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    /**
     * Turns permitted action ids into menu entries in server order; ids with no case here are
     * dropped. For example, a list holding "v2首页-新增客户" followed by an unrecognised id yields one
     * entry labelled "新增客户". The popup is then rebuilt so its grid adapter shows the new entries.
     */
    private void dealWithData(ArrayList<ActionListBean> actionListBean) {
        // Cleared first so a repeated response replaces the entries instead of appending to them.
        titlesList.clear();
        for (int i = 0; i < actionListBean.size(); i++) {
            String actionid = actionListBean.get(i).getActionid();
            switch (actionid) {
                case "v2首页-新增订单": {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "销售下单");
                    map.put("iamgeid", R.drawable.menu_deal_order);
                    titlesList.add(map);
                    break;
                }
                case "v2首页-新增客户": {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "新增客户");
                    map.put("iamgeid", R.drawable.menu_add_person);
                    titlesList.add(map);
                    break;
                }
                case "v2首页-新增日程": {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "新增日程");
                    map.put("iamgeid", R.drawable.menu_add_schedule);
                    titlesList.add(map);
                    break;
                }
                case "v2首页-新增竞品": {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "新增竞品");
                    map.put("iamgeid", R.drawable.menu_add_competitor);
                    titlesList.add(map);
                    break;
                }
                case "v2首页-退货下单": {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "下退货单");
                    map.put("iamgeid", R.drawable.menu_order_return);
                    titlesList.add(map);
                    break;
                }
                case "v2首页-新增审批（RN）": {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "新增审批");
                    map.put("iamgeid", R.drawable.menu_xinzengshenpi);
                    titlesList.add(map);
                    break;
                }
            }

        }
        // Rebuilding creates a fresh PopupWindow and grid adapter, replacing the ones built in
        // onCreateView.
        addPopupMenu();
    }


    /**
     * Inflates the bottom popup that holds the shortcut grid, wires its close bar, dismissal and
     * item clicks, and replaces popupWindow and gVmenu each time it runs.
     */
    private void addPopupMenu() {
        viewPopup = LayoutInflater.from(getActivity()).inflate(R.layout.popup_menu, null);
        gVmenu = (GridView) viewPopup.findViewById(R.id.gridView);
        gVmenu.setAdapter(new GridViewAdapter());
        LinearLayout ll = (LinearLayout) viewPopup.findViewById(R.id.ll_bottom_close);
        // 点击底部关闭，直接消除popwindow
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // 窗口弹窗布局
        popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so it can be closed with back as well as by the
        // close bar.
        popupWindow.setFocusable(true);
        // 让弹窗从底部显示
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The close bar and every item click end in dismiss, so each of them hides the
                // overlay that the point button showed.
                view_full.setVisibility(View.GONE);
            }
        });
        gVmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> params = new HashMap<>();
                // Reports the chosen action to the server with no listener, so the result is
                // ignored, and then opens the matching screen.
                params.put("actionid", titlesList.get(position).get("id"));
                params.put("pageid", "v2首页-新增");
                Api.postRequest(activity, Api.ADDMEMBERACTION(), params, null);
                // The action id, not the grid position, picks the screen, so the server's ordering
                // only changes where each cell appears.
                if (titlesList.get(position).get("id").toString().equals("v2首页-新增订单")) {
                    startActivity(new Intent(getActivity(), OnlineOrderSelectCustomerActivity.class));
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("首页下单", "首页下单");
                    MobclickAgent.onEventValue(getActivity(), "id_test_order", map, 1);
                } else if (titlesList.get(position).get("id").toString().equals("v2首页-新增客户")) {
                    startActivity(new Intent(getActivity(), CustomerManagerAddActivity.class));
                    MobclickAgent.onEventValue(getActivity(), "id_test_add_customer", null, 0);
                } else if (titlesList.get(position).get("id").toString().equals("v2首页-新增日程")) {
                    startActivity(new Intent(getActivity(), SelectScheduleTypeActivity.class));
                    MobclickAgent.onEventValue(getActivity(), "id_test_add_schedule", null, 1);
                } else if (titlesList.get(position).get("id").toString().equals("v2首页-新增竞品")) {
                    Intent intent = new Intent(getActivity(), ScanActivity.class);
                    intent.putExtra("ishomecompetitive", true);
                    startActivity(intent);
                } else if (titlesList.get(position).get("id").toString().equals("v2首页-退货下单")) {
                    startActivity(new Intent(getActivity(), ReturnsOrderSelectCustomerActivity.class));
                } else if (titlesList.get(position).get("id").toString().equals("v2首页-新增审批（RN）")) {
                    // The approval screen opens only when ReactNativeActivity.isCanEnterRN allows
                    // it; otherwise the click just reports the action and closes the popup.
                    if (ReactNativeActivity.isCanEnterRN(activity)) {
                        Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("start", "approval-add");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                popupWindow.dismiss();
            }
        });
    }



    /**
     * Rebuilds titlelist from newHomeBean's tab list: "今日" first, then one short title per
     * recognised tab action id in server order, skipping unknown ids. For example, "v2首页tab-待完结审批"
     * followed by "v2首页tab-待配送订单" gives "今日", "待结审批", "待配订单". It needs newHomeBean and its tab
     * list to be set.
     */
    private void initTitle() {
        titlelist.clear();
        titlelist.add("今日");
        for (int i = 0; i < newHomeBean.getTablist().size(); i++) {
            if (newHomeBean.getTablist().get(i).getActionid().equals("v2首页tab-待完结订单")) {
                titlelist.add("待结订单");
            } else if (newHomeBean.getTablist().get(i).getActionid().equals("v2首页tab-待完结审批")) {
                titlelist.add("待结审批");
            } else if (newHomeBean.getTablist().get(i).getActionid().equals("v2首页tab-待配送订单")) {
                titlelist.add("待配订单");
            }
        }
    }

    /**
     * Maps each current title to its fixed fragment instance; because keys are titles, a title
     * appearing twice in titlelist points both pages at one fragment.
     */
    private void initFragment() {
        fragmentMap.clear();
        for (int i = 0; i < titlelist.size(); i++) {
            if (titlelist.get(i).equals("今日")) {
                fragmentMap.put("今日", homePageFragment);
            } else if (titlelist.get(i).equals("待结订单")) {
                fragmentMap.put("待结订单", beOverOrderFragment);
            } else if (titlelist.get(i).equals("待结审批")) {
                fragmentMap.put("待结审批", beOverApprovalFragment);
            } else if (titlelist.get(i).equals("待配订单")) {
                fragmentMap.put("待配订单", orderNotDistributionFragment);
            }
        }
    }


    /**
     * Count, titles and pages come straight from titlelist and fragmentMap, so they follow
     * whatever those two collections hold when notifyDataSetChanged is called.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titlelist.get(position);
        }

        @Override
        public int getCount() {
            return titlelist.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the shared instance from fragmentMap rather than creating a new fragment
            // for the position.
            return fragmentMap.get(titlelist.get(position));

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the reload timer so onTimeStart no longer calls loadData after the fragment is
        // destroyed.
        timerUtils.stopTime();
    }


    @Override
    public void onClick(View view) {
        // Only text_search is registered with this listener, in addListner.
        switch (view.getId()) {
            case R.id.text_search:
                startActivity(new Intent(activity, SearchActivtiy.class));
                break;
        }
    }

    /**
     * Renders each titlesList entry as an icon-and-label cell in the popup grid.
     */
    public class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titlesList.size();
        }

        @Override
        public Object getItem(int i) {
            return titlesList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled cell reuses the Holder stored in its tag; the Holder created here is kept
            // only when a new cell is inflated.
            Holder holder = new Holder();
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gridview, null);
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                holder.textView = (TextView) view.findViewById(R.id.textView);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // The drawable id was stored in the map as an Integer, so going through toString and
            // Integer.valueOf gives back the same resource id.
            holder.imageView.setImageResource(Integer.valueOf(titlesList.get(i).get("iamgeid").toString()));
            holder.textView.setText(titlesList.get(i).get("name").toString());
            return view;
        }

        class Holder {
            private ImageView imageView;
            private TextView textView;
        }
    }

    @Override
    public void onTimeStart() {
        // Timer ticks reload with false, so homePageFragment keeps its existing views and only
        // refreshes their data.
        loadData(false);
    }

    /**
     * Created and started in onCreateView, stopped in onDestroy.
     */
    TimerUtils timerUtils;


    /**
     * Opens a driving route to dname in city: a bottom chooser when both map packages are
     * installed, the single installed app when only one is, and a web route page in the browser
     * when neither is.
     */
    private void chooseOpenMap(final String dname, final String city) {
        // 两个地图都已安装时显示下方弹窗 选择地图
        if (isInstallPackage("com.baidu.BaiduMap") && isInstallPackage("com.autonavi.minimap")) {
            showChooseMapDialog(dname, city);
        } else if (isInstallPackage("com.baidu.BaiduMap")) {
            openBaiduMap(dname, city);
        } else if (isInstallPackage("com.autonavi.minimap")) {
            openGaoDeMap(dname, city);
        } else {
            Uri uri = Uri.parse("http://api.map.baidu.com/direction?destination=" + dname + "&mode=driving&region=" +
                    city + "&output=html&src=OPenLocalMapDemo");
            startActivity(new Intent("android.intent.action.VIEW", uri));
        }
    }

    private static boolean isInstallPackage(String packageName) {
        // A package counts as installed when the package manager knows it.
        return ZjUtils.isInstalled(AppContext.getAppContext(), packageName);
    }


    private void openBaiduMap(String dname, String city) {
        try {
            Intent intent = Intent.getIntent("intent://map/direction?destination=" + dname + "&mode=driving&region=" +
                    city + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a route URI for the other map app's scheme with dname as the destination; a
     * URISyntaxException is only printed.
     */
    private void openGaoDeMap(String dname, String city) {
        try {
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=OPenLocalMapDemo&dname=" + dname + "&dev=0&m=0&t=2");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a full-width bottom dialog offering each map app or cancel; each app choice launches
     * the route and then dismisses the dialog.
     */
    private void showChooseMapDialog(final String dname, final String city) {
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_map_bottom_items, null);
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.tv_openmap_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(dname, city);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_openmap_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(dname, city);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // setContentView above gives contentView its layout params, so they can be read here and
        // widened to the screen width to make the sheet span edge to edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    @Event({R.id.icon_category})
    private void iconCategory(View view) {

    }
}
