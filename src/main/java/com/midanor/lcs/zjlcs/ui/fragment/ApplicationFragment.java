/*
 * Builds a grid of entry tiles from the action list the server returns for the page id "应用中心", and
 * sets the title to the current organization's name. onCreateView starts two independent requests:
 * getmyorglist only touches the title, while loadPageActionList passes the parsed list to
 * dealWithData, which fills applicationCommonDataList and hands it to MyGridViewAdapter. A tap on
 * a tile first posts the action id to the server and then opens the matching native activity,
 * React Native screen or web page. Every server callback checks the "result" field the same way:
 * "107" shows "descr" and sends the user back to login, "0" is the success path, any other code
 * only shows "descr", and any exception shows a fixed failure toast. switchAccount, getUserInfo
 * and loadCommonData run as a chain that shares one loading dialog.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.midanor.toutiao.ToutiaoMainActivity;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ActionListBean;
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.bean.MyOrgListBean;
import com.midanor.lcs.zjlcs.bean.MyOrgListItemBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjAdBannerBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.DistributionManagementActivity;
import com.midanor.lcs.zjlcs.ui.FindVisitPlanActivity;
import com.midanor.lcs.zjlcs.ui.FunctionNotOpenActivity;
import com.midanor.lcs.zjlcs.ui.IndividualUserActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyApprovalManagementActivity;
import com.midanor.lcs.zjlcs.ui.MyScheduleActivity;
import com.midanor.lcs.zjlcs.ui.MyTerminalActivity;
import com.midanor.lcs.zjlcs.ui.MyWebActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormActivity;
import com.midanor.lcs.zjlcs.ui.ReturnsManagementActivity;
import com.midanor.lcs.zjlcs.ui.SteeringActivity;
import com.midanor.lcs.zjlcs.ui.SteeringRecordActivity;
import com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import reactnative.ReactNativeActivity;

public class ApplicationFragment extends BaseFragment {

    /**
     * Filled by x.view().inject in onCreateView, so these views stay null until that call has run
     * on the inflated layout.
     */
    @ViewInject(R.id.back_imv)
    private ImageView back_imv;

    @ViewInject(R.id.txt_title)
    private TextView txt_title;

    @ViewInject(R.id.gv_common_application)
    private MyGridView gv_common_application;

    private View view;
    private List<ZjAdBannerBean> beanList = new ArrayList<>();
    private MyGridViewAdapter adapterCommonApplication;
    /**
     * Tile data shared by dealWithData and the grid adapter, which keeps this same list object
     * rather than a copy. Each map uses the keys "id" (the server action id), "name" (the tile
     * label) and "iamgeid" (a drawable resource id). dealWithData and getView must agree on these
     * keys.
     */
    private ArrayList<HashMap<String, Object>> applicationCommonDataList;
    /**
     * Holds the most recently created instance. It is set in onCreateView, so it points to
     * whichever fragment inflated its view last.
     */
    public static ApplicationFragment fragment;
    /**
     * Created by switchAccount and dismissed by the later callbacks in the same chain, so it is
     * null until an account switch has started.
     */
    private LoadingDailog loadingDailog;
    public static String currorgid;
    //终端管理的边界判断
    private boolean allAddNewStore = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Static handle updated before anything else, so other code that reads
        // ApplicationFragment.fragment sees this instance even while the requests below are still
        // pending.
        fragment = this;
        // The layout is inflated with a null root, so it is not attached to the container and its
        // root layout_ attributes are not resolved against the container.
        view = inflater.inflate(R.layout.fragment_application, null);
        // Binds the @ViewInject fields to views in the inflated layout. It must run before the
        // next lines touch back_imv and txt_title.
        x.view().inject(this, view);
        back_imv.setVisibility(View.GONE);
        txt_title.setText("中酒云图");
        RelativeLayout title = (RelativeLayout) view.findViewById(R.id.title);

        title.setBackgroundColor(getResources().getColor(R.color.v_blue));

        // The two requests run independently, and their responses can arrive in either order. The
        // org list only updates the title and the action list only rebuilds the grid, so the order
        // does not matter.
        getmyorglist();
        loadPageActionList();
        return view;
    }

    /**
     * Fetches the user's organization list and shows, as the title, the name of the entry whose id
     * equals currorgid. If no entry matches or the list is empty, the fixed title set in
     * onCreateView stays.
     */
    public void getmyorglist() {
        // This replaces the shared tile list. loadPageActionList assigns it again right after
        // this, and dealWithData fills whichever list was assigned last.
        applicationCommonDataList = new ArrayList<>();
        Api.getmyorglist(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty body ends the callback without any toast or UI change.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result "107" is handled the same way by every callback in this class: show
                    // the server's "descr", then call ZjUtils.ExitAndtoLogin.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) { //加载成功
                        MyOrgListBean orgListBean = MyJsonUtils.jsonToBean(response.toString(), MyOrgListBean.class);
                        // Linear search that stops at the first match. For example, with ids 5, 9,
                        // 12 and currorgid 9, the loop sets the second name and breaks.
                        for (int i = 0; i < orgListBean.getOrglist().size(); i++) {
                            if (orgListBean.getOrglist().get(i).getId() == orgListBean.getCurrorgid()) {
                                txt_title.setText(orgListBean.getOrglist().get(i).getName());
                                break;
                            }
                        }
                    } else {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    }

                } catch (Exception e) {
                    // Any parse or field error in the success path ends here, including a missing
                    // "orglist" or "descr", so a malformed reply looks like a network failure.
                    ToastUtil.showMessage(appContext, "网络异常");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void init() {


    }


    /**
     * Requests the actions enabled for the page "应用中心" and rebuilds the grid from them through
     * dealWithData. The same page id is sent again with every tap logged in the adapter's click
     * listener.
     */
    public void loadPageActionList() {
        // A fresh list is assigned before the request, so the adapter built by dealWithData
        // receives a new list object on each reload.
        applicationCommonDataList = new ArrayList<>();
        Api.getPageActionList(appContext, "应用中心", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) {
                        String actionlist = response.getString("actionlist");
                        // The "actionlist" field is itself read as a JSON string and parsed into
                        // beans. The cast assumes MyJsonUtils returns an ArrayList, and a
                        // ClassCastException would fall into the catch and show the network toast.
                        ArrayList<ActionListBean> list = (ArrayList<ActionListBean>) MyJsonUtils.jsonToListClass(actionlist, ActionListBean.class);
                        dealWithData(list);
                    } else {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "网络异常");
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Turns server action ids into tile maps in the server's order and installs a new adapter.
     * Action ids that no case matches produce no tile. For example, ["我的订单", "新增终端", "配送管理"]
     * yields two tiles, labeled "订单" and "配送", and sets allAddNewStore.
     */
    private void dealWithData(ArrayList<ActionListBean> list) {
        // The list is cleared first, so calling this again on the same list replaces the tiles
        // instead of appending duplicates.
        applicationCommonDataList.clear();
        for (int i = 0; i < list.size(); i++) {
            String actionid = list.get(i).getActionid();
            // Each case stores the raw action id under "id" because the click switch in getView
            // branches on that id, not on the display name. Two ids can share an icon, as "我的审批"
            // and "审批-RN" both do.
            switch (actionid) {
                case "日常拜访": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "拜访计划");
                    map.put("iamgeid", R.drawable.app_visit_plan);
                    applicationCommonDataList.add(map);
                }
                break;
                // This action adds no tile. It only raises the flag that is passed to
                // CustomerManagerActivity when the "终端管理" tile is tapped. Once set, it stays true
                // for this fragment instance.
                case "新增终端":
                    allAddNewStore = true;
                    break;
                case "终端管理": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "客户");
                    map.put("iamgeid", R.drawable.app_person_manage);
                    applicationCommonDataList.add(map);
                }
                break;
                case "我的订单": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "订单");
                    map.put("iamgeid", R.drawable.app_my_orders);
                    applicationCommonDataList.add(map);
                }
                break;
                case "日常报表": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "日常报表");
                    map.put("iamgeid", R.drawable.app_normal_form);
                    applicationCommonDataList.add(map);
                }
                break;
                case "配送管理": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "配送");
                    map.put("iamgeid", R.drawable.app_drive_manage);
                    applicationCommonDataList.add(map);
                }
                break;
                case "工作日志": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "简报");
                    map.put("iamgeid", R.drawable.app_work_log);
                    applicationCommonDataList.add(map);
                }
                break;
                case "自定义任务": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "任务");
                    map.put("iamgeid", R.drawable.app_task_manage);
                    applicationCommonDataList.add(map);
                }
                break;
                case "退货管理": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "退货单");
                    map.put("iamgeid", R.drawable.app_return_order);
                    applicationCommonDataList.add(map);
                }
                break;
                case "我的审批": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "我的审批");
                    map.put("iamgeid", R.drawable.app_my_report2);
                    applicationCommonDataList.add(map);
                }
                break;
                case "中酒头条": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "中酒头条");
                    map.put("iamgeid", R.drawable.app_zhnogjiutoutiao);
                    applicationCommonDataList.add(map);
                }
                break;
                case "审批-RN": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "审批");
                    map.put("iamgeid", R.drawable.app_my_report2);
                    applicationCommonDataList.add(map);
                }
                break;
                case "青青稞酒专属报表": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "青稞报表");
                    map.put("iamgeid", R.drawable.app_qingkebaobiao);
                    applicationCommonDataList.add(map);
                }
                break;
                case "拜访管理": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "拜访管理");
                    map.put("iamgeid", R.drawable.app_visit_manager);
                    applicationCommonDataList.add(map);
                }
                break;
                case "考勤打卡": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "考勤");
                    map.put("iamgeid", R.drawable.app_check);
                    applicationCommonDataList.add(map);
                }
                break;
                case "v2报表": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "报表");
                    map.put("iamgeid", R.drawable.app_report_form);
                    applicationCommonDataList.add(map);
                }
                break;
                case "督导打分": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "督导");
                    map.put("iamgeid", R.drawable.app_supervisor);
                    applicationCommonDataList.add(map);
                }
                break;
                case "我的日程": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "日程");
                    map.put("iamgeid", R.drawable.app_my_schedule);
                    applicationCommonDataList.add(map);
                }
                break;
                case "培训": {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", actionid);
                    map.put("name", "培训");
                    map.put("iamgeid", R.drawable.app_my_train2);
                    applicationCommonDataList.add(map);
                }
                break;
                // Unknown action ids are skipped silently, so the server can send ids this screen
                // does not handle without breaking the grid.
                default:
                    break;
            }
        }


        // A new adapter is created on each call rather than notifying the old one. It wraps the
        // same list object that was just filled.
        adapterCommonApplication = new MyGridViewAdapter(applicationCommonDataList);
        gv_common_application.setAdapter(adapterCommonApplication);

    }

    /**
     * Asks the schema endpoint with type 2 for a web address and opens it in MyWebActivity under a
     * fixed title. A request error and a parse failure both show the same "open failed" toast.
     */
    private void openHtml5() {
        Api.getSchema(appContext, 2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) {
                        Intent intent = new Intent(getActivity(), MyWebActivity.class);
                        // The "param" field of the reply is used directly as the page URL. If it
                        // is missing, getString throws and the outer catch shows the failure
                        // toast.
                        intent.putExtra("url", response.getString("param"));
                        intent.putExtra("title", "青稞报表");
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "打开失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "打开失败");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Grid adapter over the tile maps built by dealWithData. Each position renders one map and
     * routes taps by that map's "id".
     */
    private class MyGridViewAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();

        public MyGridViewAdapter(ArrayList<HashMap<String, Object>> dataList) {
            // Keeps the caller's list reference, so it sees any later change to the same list, but
            // the grid is not notified of such changes by this adapter.
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids. There is no stable id per action, so ids shift if the list
            // order changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // If the parent already holds a child at this position, that child is reused instead
            // of the recycled convertView. This keeps each position bound to its own view and
            // ViewHolder tag.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder viewHolder;
            // A view that was inflated here always carries a ViewHolder tag, so the else branch
            // can cast getTag safely for views created by this method.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_navigation_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_image = (TextView) convertView.findViewById(R.id.tv_image);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            appContext.getScreenSize();
            // The cast relies on dealWithData storing an int drawable id, autoboxed to Integer,
            // under "iamgeid". Any other value type would throw a ClassCastException here.
            viewHolder.tv_image.setBackgroundResource((Integer) dataList.get(position).get("iamgeid"));
            viewHolder.tv_name.setText(dataList.get(position).get("name").toString());
            // A new listener is set on every getView call, so a reused view always responds with
            // the action id of its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加成员操作
                    HashMap<String, Object> map = new HashMap<>();
                    // The tap is recorded before navigation, using the tile's action id and the
                    // same page id used to load the list.
                    map.put("actionid", (String) dataList.get(position).get("id"));
                    map.put("pageid", "应用中心");
                    // No listener is passed, so nothing in this class reacts to the outcome of the
                    // logging request, and navigation goes ahead regardless.
                    Api.postRequest(getActivity(), Api.ADDMEMBERACTION(), map, null);

                    // Branches on the raw server action id stored in the map. Ids without a case,
                    // and "竞品收集", do nothing beyond the logging call above.
                    switch (dataList.get(position).get("id").toString()) {
                        case "销售下单":
                            MyTerminalActivity.toActivity(getActivity(), MyTerminalActivity.class, 1);
                            break;
                        case "考勤打卡":
                            // The React Native entries for attendance, work log and custom tasks
                            // need both the location check and isCanEnterRN. If either returns
                            // false, nothing is started here. The "start" extra selects the screen
                            // inside ReactNativeActivity.
                            if (ZjUtils.judgeHasLocationPermission(getActivity()) && ReactNativeActivity.isCanEnterRN(getActivity())) {
                                Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("start", "attendance");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case "我的审批":
                            getActivity().startActivity(new Intent(getActivity(), MyApprovalManagementActivity.class));
                            break;
                        case "工作日志":
                            if (ZjUtils.judgeHasLocationPermission(getActivity()) && ReactNativeActivity.isCanEnterRN(getActivity())) {
                                // A new formatter per tap; the pattern yields strings like
                                // yyyy-MM-dd. startDate and endDate are both today, so the daily
                                // report opens on a single day.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("start", "work-report");
                                // Member and department ids are converted with Integer.valueOf
                                // from the stored user data, while the names are passed as stored.
                                bundle.putInt("memberid", Integer.valueOf(ZjSQLUtil.getInstance().getMemberId()));
                                bundle.putString("membername", ZjSQLUtil.getInstance().getUserInfo().getRealname());
                                bundle.putInt("deptid", Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getDepid()));
                                bundle.putString("depname", ZjSQLUtil.getInstance().getUserInfo().getDepname());
                                bundle.putString("startDate", sdf.format(new Date()));
                                bundle.putString("endDate", sdf.format(new Date()));
                                bundle.putString("type", "daily");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case "中酒头条":
                            getActivity().startActivity(new Intent(getActivity(), ToutiaoMainActivity.class));
                            break;
                        case "自定义任务":
                            if (ZjUtils.judgeHasLocationPermission(getActivity()) && ReactNativeActivity.isCanEnterRN(getActivity())) {
                                Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("start", "custom-task-list");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case "我的日程":
                            startActivity(new Intent(getActivity(), MyScheduleActivity.class));
                            break;
                        case "我的订单":
                            ZjMyOrderActivity.toActivity(activity, ZjMyOrderActivity.class);
                            break;
                        case "配送管理":
                            DistributionManagementActivity.toActivity(activity, DistributionManagementActivity.class);
                            break;
                        case "市场督导":
                            FunctionNotOpenActivity.toActivity(getActivity(), FunctionNotOpenActivity.class);
                            break;
                        case "督导打分":
                            SteeringActivity.toActivity(getActivity(), SteeringActivity.class);
                            break;
                        case "督导记录":
                            startActivity(new Intent(getActivity(), SteeringRecordActivity.class));
                            break;
                        case "退货管理":
                            startActivity(new Intent(getActivity(), ReturnsManagementActivity.class));
                            break;
                        case "赊销订单":
                            FunctionNotOpenActivity.toActivity(getActivity(), FunctionNotOpenActivity.class);
                            break;
                        case "车销订单":
                            FunctionNotOpenActivity.toActivity(getActivity(), FunctionNotOpenActivity.class);
                            break;
                        case "竞品收集":
                            break;
                        case "结案管理":
                            FunctionNotOpenActivity.toActivity(getActivity(), FunctionNotOpenActivity.class);
                            break;
                        case "团购客户":
                            IndividualUserActivity.toActivity(getActivity(), false);
                            break;
                        case "v2报表":
                            // The report, training, approval and visit-management screens are
                            // gated only by isCanEnterRN, with no location check.
                            if (ReactNativeActivity.isCanEnterRN(getActivity())) {
                                Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("start", "report-index");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case "培训":
                            if (ReactNativeActivity.isCanEnterRN(getActivity())) {
                                Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("start", "training");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case "审批-RN":
                            if (ReactNativeActivity.isCanEnterRN(getActivity())) {
                                Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("start", "approval");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case "日常报表":
                            getActivity().startActivity(new Intent(getActivity(), ReportFormActivity.class));
                            break;
                        case "青青稞酒专属报表":
                            // This entry takes a server round trip first, so the page opens only
                            // after openHtml5's callback succeeds.
                            openHtml5();
                            break;
                        case "日常拜访":
                            getActivity().startActivity(new Intent(getActivity(), FindVisitPlanActivity.class));
                            break;
                        case "拜访管理":
                            if (ReactNativeActivity.isCanEnterRN(getActivity())) {
                                Intent intent = new Intent(getContext(), ReactNativeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("start", "sale-visit");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case "终端管理":
                            // Passes the flag that dealWithData set from "新增终端". It is false
                            // unless that id was in a loaded action list.
                            Intent intent = new Intent(getActivity(), CustomerManagerActivity.class);
                            intent.putExtra("allAddNewStore", allAddNewStore);
                            getActivity().startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Starts switching to organization orgid behind a loading dialog. On success it calls
     * getUserInfo, which reloads the profile and later dismisses the dialog.
     */
    private void switchAccount(int orgid) {
        // The dialog created here is stored in the field so that getUserInfo's callbacks, which
        // run later, can dismiss it.
        loadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "账套切换中");
        loadingDailog.show();
        Api.changeorg(orgid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) { //加载成功
                        // The dialog stays visible here because getUserInfo continues the switch
                        // and dismisses it in its own callbacks.
                        getUserInfo();
                    } else {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "账套切换失败！");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error ends the chain here, so this listener must close the dialog
                // itself.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Reloads the profile with the stored token after an organization change. It clears cached
     * visit, contact and mailbox data, saves the new user, refreshes the common info and tells
     * MainActivity through its broadcast receiver.
     */
    private void getUserInfo() {
        // The token is read before the request because the parsed profile is given this same token
        // before it is saved.
        final String authtoken = ZjSQLUtil.getInstance().getToken();
        Api.getprofile(authtoken, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");

                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) { //加载成功
                        //切换用户的时候清空拜访计划的时间和每个拜访计划的拜访次数
                        SPUtils.getInstance().setStringSP("last_time", "");
                        SPUtils.getInstance().setStringSP("last_visit", "");

                        //清除联系人数据
                        SPUtils.getInstance().setStringSP("oa_contactlist", "");
                        // Clears both mailbox tables so that department and member rows from the
                        // previous organization do not mix with the new one. This happens before
                        // saveUser, so a parse failure after this point leaves the tables empty.
                        ZjSQLUtil.getInstance().clearTable(MailDepBean.class);
                        ZjSQLUtil.getInstance().clearTable(MailMemberBean.class);
                        UserInfo userInfo = UserInfo.parse(response.getJSONObject("profile"));
                        // The token and the "orgnizationcount" field are copied onto the parsed
                        // profile explicitly before it is saved.
                        userInfo.setAuthtoken(authtoken);
                        userInfo.setOrgnizationcount(response.getInt("orgnizationcount"));
                        ZjSQLUtil.getInstance().saveUser(userInfo, true);

                        // Runs only after the new user is saved, so loadCommonData reads the token
                        // from the stored user.
                        loadCommonData();
                        ToastUtil.showMessage(appContext, "切换账套成功！");
                        // Notifies MainActivity's receiver that the account changed, after the
                        // local data has been replaced.
                        MainActivity.SwitchAccountBroadcastReceiver.sendReceiver(appContext);
                    } else {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    }
                } catch (Exception e) {
                    loadingDailog.dismiss();
                    ToastUtil.showMessage(appContext, "账套切换失败！");
                } finally {
                    // The finally block closes the dialog on every path through onResponse,
                    // including the early return for an empty body and the "107" and error-code
                    // branches. On an exception, the catch has already dismissed it once.
                    loadingDailog.dismiss();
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
     * Fetches the common info for the stored token and caches the parsed bean under
     * "cache_common". Exceptions in the success path are swallowed without a toast, unlike the
     * other callbacks.
     */
    private void loadCommonData() {
        String token = ZjSQLUtil.getInstance().getToken();
        Api.getcommoninfo(token, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) { //加载成功
                        ZjCommonInfoBean commonInfo = ZjCommonInfoBean.parse(response);
                        // Overwrites the cache in place, so readers of "cache_common" see the new
                        // organization's data once this response arrives.
                        SPUtils.getInstance().setCache("cache_common", commonInfo);

                    } else {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    }

                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Asks the schema endpoint with type 1 for a link and tries to open it with an external
     * ACTION_VIEW intent. If starting that intent throws, it opens the "urlonfail" address in
     * MyWebActivity instead.
     */
    private void checkExistAndOpen() {
        Api.getSchema(appContext, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK starts the target in its own task. If no
                            // installed app handles the URI, startActivity throws
                            // ActivityNotFoundException and control goes to the fallback below.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(response.getString("param")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // The fallback URL comes from the same reply. If "urlonfail" is
                            // missing, getString throws and the outer catch shows the "open
                            // failed" toast.
                            String url = response.getString("urlonfail");
                            Intent intent = new Intent(getActivity(), MyWebActivity.class);
                            intent.putExtra("url", url);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "打开失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "打开失败");
            }
        });
    }

    //获取滚动图片的信息
    private final void loadScrollImageData() {

    }

    /**
     * Holder for the grid tiles, stored as the tile view's tag in getView. tv_image shows the icon
     * as a background, not as an image source.
     */
    private class ViewHolder {
        TextView tv_name;
        TextView tv_image;
    }

    /**
     * RecyclerView adapter over string maps, showing the "value" and "name" entries of each map.
     * Every item shares one width, chosen in setData from the item count.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {

        private ArrayList<HashMap<String, String>> mDatas = new ArrayList<>();
        private LayoutInflater mInflater;
        private LinearLayout.LayoutParams params;

        public MyRecyclerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Its fields are assigned in onCreateViewHolder right after construction, not in this
         * constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_contacts;
            TextView tv_descrption;
            TextView tv_num;

            public ViewHolder(View view) {
                super(view);

            }
        }


        /**
         * Replaces the data reference, derives a shared item width from the screen width and
         * refreshes all items. This calls getActivity, so the fragment must be attached when it
         * runs.
         */
        public void setData(ArrayList<HashMap<String, String>> datas) {
            mDatas = datas;

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // One item fills the width, two items each get half the screen, and three or more
            // items each get a third. On a 1080-pixel-wide screen, two items get 540 pixels each
            // and five items get 360 each. With zero items, params keeps its earlier value, but
            // nothing is bound.
            if (mDatas.size() == 1) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            } else if (mDatas.size() == 2) {
                params = new LinearLayout.LayoutParams(dm.widthPixels / 2, LinearLayout.LayoutParams.MATCH_PARENT);
            } else if (mDatas.size() >= 3) {
                params = new LinearLayout.LayoutParams(dm.widthPixels / 3, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // A full refresh is needed because every item's width may have changed along with the
            // data.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but without attaching, as RecyclerView requires, so the
            // parent's layout params apply.
            View view = mInflater.inflate(R.layout.item_recycler_view, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.ll_contacts = (LinearLayout) view.findViewById(R.id.ll_contacts);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.tv_descrption = (TextView) view.findViewById(R.id.tv_descrption);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The same params object is applied to every item, so all items show the width that
            // setData chose.
            holder.ll_contacts.setLayoutParams(params);
            holder.tv_num.setText(mDatas.get(position).get("value"));
            holder.tv_descrption.setText(mDatas.get(position).get("name"));
        }
    }

    /**
     * Passes the result straight to the superclass; this fragment adds no handling of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
