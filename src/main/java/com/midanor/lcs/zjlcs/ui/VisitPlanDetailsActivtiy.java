/*
 * Shows one visit plan. On every resume it loads the plan's details and task list from the server,
 * fills the header, progress and schedule views, and shows the plan's store tasks in a list that
 * can be filtered to all, finished or unfinished tasks. A one-shot AMap location fix and the
 * loaded data meet through the iscanCalculation flag. Whichever of the two arrives second posts
 * REFRASH_DISTANCE, and the main-thread handler then sorts the tasks nearest first and rebuilds
 * the filtered lists. A popup menu offers edit, stop, delete and copy actions, which setDatas
 * builds from the plan's status and canmodify flag. Tapping a task opens its store visit details
 * when the task allows it.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ExecutorBean;
import com.midanor.lcs.zjlcs.bean.VisitPlanDetailsBean;
import com.midanor.lcs.zjlcs.bean.VisitTaskDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拜访计划详情
 */
public class VisitPlanDetailsActivtiy extends BaseActivity implements AMapLocationListener,AdapterView.OnItemClickListener {
    /**
     * Created lazily by loaddata or setplanstatus and reused for every later request.
     */
    private LoadingDailog loadingDailog;

    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @ViewInject(R.id.content_progress_type)
    TextView content_progress_type;
    @ViewInject(R.id.text_progress_type)
    TextView text_progress_type;
    @ViewInject(R.id.image_progress_type)
    ImageView image_progress_type;

    @ViewInject(R.id.text_select)
    private TextView text_select;

    @ViewInject(R.id.probablity_progress_type)
    TextView probablity_progress_type;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;

    //拜访计划
    @ViewInject(R.id.text_plan)
    private TextView text_plan;
    @ViewInject(R.id.text_executor)
    TextView text_executor;
    @ViewInject(R.id.text_follow_person)
    TextView text_follow_person;


    //备注
    @ViewInject(R.id.text_content)
    private TextView text_content;

    //时间点time
    @ViewInject(R.id.text_time)
    private TextView text_time;
    //时间点time2
    @ViewInject(R.id.text_time2)
    private TextView text_time2;

    //提醒
    @ViewInject(R.id.text_remindtime)
    private TextView text_remindtime;

    //重复
    @ViewInject(R.id.text_repeat)
    private TextView text_repeat;

    //结束重复
    @ViewInject(R.id.text_endtime)
    private TextView text_endtime;

    @ViewInject(R.id.ll_endtime)
    private LinearLayout ll_endtime;

    //列表
    @ViewInject(R.id.mylistview)
    private MyListView mylistview;
    private ListAdapter adapter;

    @ViewInject(R.id.ll_more)
    private LinearLayout ll_more;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    private VisitPlanDetailsBean planDetailsBean;

    /**
     * Read from the "planid" extra in onCreate, and 0 when the extra is absent. It is sent with
     * every load and status change and passed on to the edit screen.
     */
    private int planid;


    /**
     * Filter menu entries, built once by setSelectdata with ids 1 for all, 2 for finished and 3
     * for unfinished.
     */
    List<ZjBaseSelectBean> selectList = new ArrayList<>();
    /**
     * Action menu entries for the more button, rebuilt by setDatas after each successful load. Ids
     * 1 edit, 2 stop, 3 delete and 4 copy are dispatched in getPopWindow1.
     */
    List<ZjBaseSelectBean> operationList = new ArrayList<>();
    /**
     * Shared by both popup builders. Each call replaces it, and more or select then shows the one
     * just built.
     */
    private ListPopupWindow popWindow;


    /**
     * 地图需要的变量
     */
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set by the first successful fix. It stays null when location fails, and sorting then uses
     * whatever distance the beans already hold.
     */
    private LatLng myLatLng;
    /**
     * The message code the handler recognises, and the only what value sent to it.
     */
    private final int REFRASH_DISTANCE = 0;
    /**
     * Meeting point between the location fix and the data load. The first of the two to finish
     * sets it, and the second sees it true and posts the distance refresh. Once true it stays
     * true, so every later reload from onResume also posts a refresh.
     */
    private boolean iscanCalculation = false;

    /**
     * Current filter id chosen in the filter popup: 0 before any choice, then 1, 2 or 3. The
     * handler maps 0 and 1 to all tasks, 3 to unfinished and 2 to finished.
     */
    private int status = 0;
    /**
     * From the "timingstartdate" extra, and null if the caller did not supply it. It is passed
     * unchanged to the plan info request.
     */
    private String timingstartdate;
    private List<VisitTaskDetailBean> datalist = new ArrayList<VisitTaskDetailBean>(); //用来显示;
    private List<VisitTaskDetailBean> alldatalist = new ArrayList<VisitTaskDetailBean>(); //总体
    private List<VisitTaskDetailBean> isdatalist = new ArrayList<VisitTaskDetailBean>(); //已完成
    private List<VisitTaskDetailBean> nodatalist = new ArrayList<VisitTaskDetailBean>(); //未完成
    /**
     * Lets only the first completed load scroll the page to the top, so later reloads from
     * onResume keep the user's scroll position.
     */
    private boolean isfirst = true;

    /**
     * 设置定位信息
     *
     */
    private void initAMap() {
        // Builds a client only while none exists. It is called only from onCreate, so once onStop
        // has destroyed and nulled the client, this activity instance makes no new location
        // request.
        if (null == mlocationClient) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setInterval(10000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }



    /**
     * Bound to the main looper so the list rebuild and notifyDataSetChanged run on the UI thread,
     * whichever callback posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Recomputes each task's distance from myLatLng and sorts alldatalist nearest
                // first. It then rebuilds the finished and unfinished lists and datalist from that
                // order. status picks the shown list: 0 and 1 show all tasks, 3 the unfinished
                // list, any other value the finished list. Without a fix, the distances already stored
                // on the beans are reused for the sort.
                case REFRASH_DISTANCE: {
                    if(datalist!=null){
                        datalist.clear();
                    }

                    if(isdatalist!=null){
                        isdatalist.clear();
                    }
                    if(nodatalist!=null){
                        nodatalist.clear();
                    }
                    if (myLatLng != null) {
                        for (VisitTaskDetailBean data : alldatalist) {
                            double distance = MapDistance.getDistance(myLatLng.longitude, myLatLng.latitude, data.getLng(), data.getLat(), true);
                            data.setDistance(distance);
                        }
                    }
                    // Sorting alldatalist in place before splitting keeps the finished list, the
                    // unfinished list and datalist in the same nearest-first order.
                    Collections.sort(alldatalist, comparator);

                    for(VisitTaskDetailBean bean:alldatalist){
                        // Status 2 counts as finished. Every other value, including 0 and 1, goes
                        // to the unfinished list.
                        if(bean.getStatus()==2){
                            isdatalist.add(bean);
                        }else{
                            nodatalist.add(bean);
                        }
                    }
                    if(status==0||status==1){
                        datalist.addAll(alldatalist);
                    }else if(status==3){
                        datalist.addAll(nodatalist);
                    }else{
                        datalist.addAll(isdatalist);
                    }

                    adapter.notifyDataSetChanged();
                }
                break;


            }
        }

        ;
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitplandetails);
        x.view().inject(this);
        planid = getIntent().getIntExtra("planid", 0);
        timingstartdate=getIntent().getStringExtra("timingstartdate");
        initAMap();
        initTitle();
        // The activity itself handles row taps through onItemClick.
        mylistview.setOnItemClickListener(this);

        // The adapter reads datalist directly, so every change to datalist must be followed by
        // notifyDataSetChanged.
        adapter = new ListAdapter();
        mylistview.setAdapter(adapter);
        setSelectdata();
        // Posting to the decor view delays the tips overlay until after onCreate returns and the
        // view hierarchy is attached.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                TipsView.getInstance().createTips(VisitPlanDetailsActivtiy.this, "VisitPlanDetailsActivtiy", R.drawable.tips_visitplan_details, Gravity.CENTER, true, 0, 0);
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a valid fix. The client is stopped right away, so only the first
            // fix is used for distances.
            if (aMapLocation.getErrorCode() == 0) {
                //解析定位结果
                mlocationClient.stopLocation();
                myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // If the task data is already loaded, the sort is triggered now. Otherwise the
                // later data load sees the flag and triggers it.
                if (iscanCalculation) {
                    handler.sendEmptyMessage(REFRASH_DISTANCE);
                } else {
                    iscanCalculation = true;
                }
            } else {
                //定位失败
                mlocationClient.stopLocation();
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        } else {
            // A null result also stops the client and leaves myLatLng unset.
            mlocationClient.stopLocation();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the plan after returning from the edit, copy or
        // store visit screens.
        loaddata();
    }


    private void setSelectdata() {
        // These ids must match the ones the filter handler in getPopWindow switches on, and the
        // ones the distance refresh maps from status.
        ZjBaseSelectBean bean = new ZjBaseSelectBean();
        bean.setId(1);
        bean.setName("全部");
        selectList.add(bean);
        ZjBaseSelectBean bean1 = new ZjBaseSelectBean();
        bean1.setId(2);
        bean1.setName("已完成");
        selectList.add(bean1);
        ZjBaseSelectBean bean2 = new ZjBaseSelectBean();
        bean2.setId(3);
        bean2.setName("未完成");
        selectList.add(bean2);
    }


    private void loaddata() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Both callbacks dismiss the loading dialog. On success the result code is checked before
        // any list is touched.
        Api.getvisitplaninfo(planid, timingstartdate, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String status = response.getString("result");
                    // Result "107" shows the message, logs the user out and returns to login. Any
                    // other result that is not "0" only shows the server's descr text and leaves
                    // the current lists unchanged.
                    if (status.equals("107")) {
                        ToastUtil.showMessage(VisitPlanDetailsActivtiy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitPlanDetailsActivtiy.this);
                        return;
                    }
                    if (!status.equals("0")) {
                        ToastUtil.showMessage(VisitPlanDetailsActivtiy.this, response.getString("descr"));
                        return;
                    }
                    // All four lists are cleared and refilled together, so the filtered lists
                    // never hold beans from an earlier load.
                    datalist.clear();
                    alldatalist.clear();
                    isdatalist.clear();
                    nodatalist.clear();

                    // The whole response is mapped onto VisitPlanDetailsBean. A mapping failure,
                    // or a null tasklist passed to addAll, lands in the catch below.
                    planDetailsBean = MyJsonUtils.jsonToBean(response.toString(), VisitPlanDetailsBean.class);

                    alldatalist.addAll(planDetailsBean.getTasklist());
                    // Until the distance refresh runs, datalist holds every task in server order,
                    // whatever filter is selected.
                    datalist.addAll(alldatalist);
                    for(VisitTaskDetailBean bean:alldatalist){
                        if(bean.getStatus()==2){
                            isdatalist.add(bean);
                        }else{
                            nodatalist.add(bean);
                        }
                    }
                    // The same meeting point as in onLocationChanged: the sort runs here only if
                    // the location fix arrived first.
                    if (iscanCalculation) {
                        handler.sendEmptyMessage(REFRASH_DISTANCE);

                    } else {
                        iscanCalculation = true;
                    }

                    text_progress_type.setText(planDetailsBean.getStatusdescrnew());
                    // Must run after planDetailsBean is assigned, since setDatas reads its
                    // canmodify flag to build the action menu.
                    setDatas(planDetailsBean.getStatusnew(), text_progress_type);
                    //进度
                    int probablity = planDetailsBean.getCompletetaskcount() * 100 / planDetailsBean.getTotaltaskcount();
                    setview(probablity);
                    // The pending count is total minus completed, so 3 completed of 8 gives 5
                    // pending.
                    content_progress_type.setText(planDetailsBean.getCompletetaskcount() + "条 已完成" + "  " + (planDetailsBean.getTotaltaskcount() - planDetailsBean.getCompletetaskcount()) + "条 待完成");

                    text_plan.setText(planDetailsBean.getTitle());
                    //执行人
                    if (planDetailsBean.getExecutorlist() != null) {
                        String excutestr = "";
                        // Names at indexes 0 to 2 are appended, each with a trailing space. At
                        // index 3 the total count is appended and the loop stops. With five
                        // executors A to E the text reads "由 A B C 等5人 执行".
                        for (int i = 0; i < planDetailsBean.getExecutorlist().size(); i++) {
                            if (i <= 2) {
                                excutestr += planDetailsBean.getExecutorlist().get(i).getMembername() + " ";
                            } else {
                                excutestr += "等" + planDetailsBean.getExecutorlist().size() + "人";
                                break;
                            }
                        }
                        text_executor.setText("由 " + excutestr + " 执行");
                    }
                    // The text is cleared when the name is empty, so no collaborator text from an
                    // earlier load stays visible.
                    if (!TextUtils.isEmpty(planDetailsBean.getFollowmembername())) {
                        text_follow_person.setText("由 " + planDetailsBean.getFollowmembername() + " 协同");
                    } else {
                        text_follow_person.setText("");
                    }

                    if (StringUtils.isEmpty(planDetailsBean.getRemark())) {
                        text_content.setText("暂无备注");
                    } else {
                        text_content.setText(planDetailsBean.getRemark() + "");
                    }
                    text_time.setText(ZjUtils.getFormateDateByType(planDetailsBean.getRepeatstarttime(), 4) + " 开始");
                    text_time2.setText(ZjUtils.getFormateDateByType(planDetailsBean.getRepeatendtime(), 4) + " 结束");

                    text_remindtime.setText(planDetailsBean.getAheaddesc());
                    text_repeat.setText(planDetailsBean.getRepeatdesc());

                    text_endtime.setText(ZjUtils.getFormateDate(planDetailsBean.getGlobalendtime()) + "结束重复");

                    // Integer.MAX_VALUE in aheadminutes hides the end-repeat row, and any other
                    // value shows it.
                    if (planDetailsBean.getAheadminutes() == Integer.MAX_VALUE) {
                        ll_endtime.setVisibility(View.GONE);
                    } else {
                        ll_endtime.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any parse or missing-field exception ends here with a generic toast. The
                    // finally block still refreshes the list from whatever the lists hold at that
                    // point.
                    ToastUtil.showMessage(appContext, "失败");
                } finally {

                    loadingDailog.dismiss();
                    adapter.notifyDataSetChanged();
                    if (isfirst) {
                        scrollview.smoothScrollTo(0, 0);
                        isfirst = false;
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                // A network error leaves the lists and views as they were.
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Sets the status icon and colour and rebuilds operationList from the plan status. Status 0
     * with canmodify "true" adds edit (1) and delete (3), and status 1 adds stop (2). Statuses 2,
     * 3 and -1 add nothing. Copy (4) is always appended last and the more button is made visible,
     * so status 0 yields edit, delete, copy.
     */
    private void setDatas(int status,TextView textView) {
        // Grey is the default colour, and statuses 1 and 2 switch the text to green.
        textView.setTextColor(getResources().getColor(R.color.new_grey2));
        operationList.clear();
        switch (status) {
            case 0:  //未开始
                image_progress_type.setImageResource(R.drawable.visit_nobegin_icon);
                // canmodify is a string and must equal exactly "true". Any other value, including
                // "True", leaves out edit and delete.
                if(planDetailsBean.getCanmodify().equals("true")){
                    ZjBaseSelectBean bean = new ZjBaseSelectBean();
                    bean.setId(1);
                    bean.setName("编辑");
                    operationList.add(bean);
                    ZjBaseSelectBean bean1 = new ZjBaseSelectBean();
                    bean1.setId(3);
                    bean1.setName("删除");
                    operationList.add(bean1);
                }
                break;
            case 1:  //进行中
                image_progress_type.setImageResource(R.drawable.visit_begining_icon);
                textView.setTextColor(getResources().getColor(R.color.v_green));
                if(planDetailsBean.getCanmodify().equals("true")){
                    ZjBaseSelectBean bean = new ZjBaseSelectBean();
                    bean.setId(2);
                    bean.setName("中止");
                    operationList.add(bean);
                }
                break;
            case 2:  //已完成
                image_progress_type.setImageResource(R.drawable.visit_finish_icon);
                text_progress_type.setTextColor(getResources().getColor(R.color.v_green));
                break;
            case 3:  //未完成
                image_progress_type.setImageResource(R.drawable.visit_nofinish_icon);
                break;
            case -1: //已终止
                image_progress_type.setImageResource(R.drawable.visit_stop_icon);
                break;
        }
        ZjBaseSelectBean bean = new ZjBaseSelectBean();
        bean.setId(4);
        bean.setName("复制");
        operationList.add(bean);
        image_right.setVisibility(View.VISIBLE);
    }

    private void setImageDate(String status) {
        if (status.equals("已结束")) {
            image_progress_type.setImageResource(R.drawable.visit_finish_icon);
            text_progress_type.setText(status);
            text_progress_type.setTextColor(getResources().getColor(R.color.v_green));

        } else if (status.equals("已终止") || status.equals("已中止")) {
            image_progress_type.setImageResource(R.drawable.visit_stop_icon);
            text_progress_type.setText(status);

            text_progress_type.setTextColor(getResources().getColor(R.color.new_grey11));

        } else if (status.equals("进行中")) {
            image_progress_type.setImageResource(R.drawable.visit_begining_icon);
            text_progress_type.setText(status);
            text_progress_type.setTextColor(getResources().getColor(R.color.v_green));
            if(planDetailsBean.getCanmodify().equals("true")){
                ZjBaseSelectBean bean = new ZjBaseSelectBean();
                bean.setId(2);
                bean.setName("中止");
                operationList.add(bean);
                image_right.setVisibility(View.VISIBLE);
            }
        } else {
            if ("未开始".equals(status)) {
                image_progress_type.setImageResource(R.drawable.visit_nobegin_icon);
            } else {
                image_progress_type.setImageResource(R.drawable.visit_nofinish_icon);
            }
            text_progress_type.setText(status);
            text_progress_type.setTextColor(getResources().getColor(R.color.new_grey11));
            if(planDetailsBean.getCanmodify().equals("true")){
                operationList.clear();
                ZjBaseSelectBean bean = new ZjBaseSelectBean();
                bean.setId(1);
                bean.setName("编辑");
                operationList.add(bean);
                ZjBaseSelectBean bean1 = new ZjBaseSelectBean();
                bean1.setId(3);
                bean1.setName("删除");
                operationList.add(bean1);
                image_right.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Takes a percentage from 0 to 100 and shows it both on the bar and as text.
     */
    private void setview(int probablity) {
        progressBar.setProgress(probablity);
        probablity_progress_type.setText(probablity + "%");

    }

    private void initTitle() {
        setHeaderTitle("拜访计划详情");
        // Only the icon is set here. setDatas makes the button visible after a successful load.
        image_right.setImageResource(R.drawable.more_btn);

    }

    /**
     * Opens the action menu built from operationList. The popup is rebuilt on every tap, so it
     * reflects the latest list.
     */
    @Event(value = {R.id.image_right})
    private void more(View v) {
        getPopWindow1((ImageView) v, operationList);
        // ListPopupWindow.show is guarded by an API 11 check, the level at which ListPopupWindow
        // was added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
        }
    }

    /**
     * Opens the filter menu anchored to the filter text and as wide as that text.
     */
    @Event(value = {R.id.text_select})
    private void select(View v) {
        getPopWindow((TextView) v, selectList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
        }
    }


    /**
     * Row adapter over datalist. getItem returns null and getItemId returns 0, so onItemClick
     * indexes datalist by position instead.
     */
    public class ListAdapter extends BaseAdapter {
        private class ViewHolder {

            @ViewInject(R.id.ll_item)
            private LinearLayout ll_item;
            @ViewInject(R.id.image_title)
            private ImageView image_title;
            @ViewInject(R.id.text_terminalname)
            private TextView text_terminalname;

            @ViewInject(R.id.image_state)
            private ImageView image_state;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A new row is inflated, and its ViewHolder fields injected by
            // xUtils, only when there is no convertView to reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(VisitPlanDetailsActivtiy.this).inflate(R.layout.listview_visitplandetails_item, null);
                x.view().inject(viewHolder, convertView);//注入view和事件
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.text_terminalname.setText("中酒网连锁店");


            //绑定数据

            ZjImageLoad.getInstance().loadImage(datalist.get(position).getStorepic(), viewHolder.image_title, 10, R.drawable.linshishop);
            viewHolder.text_terminalname.setText(datalist.get(position).getStorename());

            // Status 0 and 1 both show the unfinished icon, and every other status shows the
            // finished icon.
            if (datalist.get(position).getStatus()==0) {
                viewHolder.image_state.setImageResource(R.drawable.visit_nofinish_smoll);
            } else if (datalist.get(position).getStatus()==1) {
                viewHolder.image_state.setImageResource(R.drawable.visit_nofinish_smoll);
            } else {
                viewHolder.image_state.setImageResource(R.drawable.visit_finish_smoll);
            }

            return convertView;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping and destroying the client releases the location service. The field is nulled so
        // that initAMap would build a fresh client if called again.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only tasks flagged canvisitdetail open, and tapping any other task does nothing. The
        // taskid, timingid, storevisitid and plan type extras identify the visit for the next
        // screen.
        if(datalist.get(i).isCanvisitdetail()){
            Intent intent= new Intent(VisitPlanDetailsActivtiy.this,StoreVisitDetailsActivtiy.class);
            intent.putExtra("taskid",datalist.get(i).getTaskid());
            intent.putExtra("timingid",datalist.get(i).getTimingid());
            intent.putExtra("storevisitid",datalist.get(i).getStorevisitid());
            intent.putExtra("plantype",planDetailsBean.getPlantype());
            startActivity(intent);
        }
    }

    /**
     * Builds the filter popup. Choosing an entry writes its name into the anchor text and stores
     * its id in status for later distance refreshes. It then refills datalist from the matching
     * prebuilt list without sorting again.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);
        popWindow.setWidth(textview.getWidth());
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textview.setText(list.get(position).getName());
                status = list.get(position).getId();
                datalist.clear();
                switch (list.get(position).getId()) {
                    case 1:  //全部
                        datalist.addAll(alldatalist);
                        break;
                    case 2:  //已完成
                        datalist.addAll(isdatalist);
                        break;
                    case 3:  //未完成
                        datalist.addAll(nodatalist);
                        break;
                }
                adapter.notifyDataSetChanged();
                popWindow.dismiss();
            }


        });

    }


    /**
     * Builds the action popup at twice the anchor's width and dispatches each entry by id. Id 1
     * opens the plan editor with the plan id and bean, 2 stops and 3 deletes through
     * setplanstatus, and 4 opens the editor in copy mode with the bean but no plan id.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow1(final ImageView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);
        popWindow.setWidth(textview.getWidth() * 2);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (list.get(position).getId()) {
                    case 1:  //编辑
                        // RESULT_OK is set before leaving for the editor, so the screen that
                        // started this one gets that result when this one finishes.
                        setResult(RESULT_OK);
                        Intent intent = new Intent(VisitPlanDetailsActivtiy.this, CreateVisitPlanActivity.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("planid", planid);
                        intent.putExtra("planDetailsBean", planDetailsBean);
                        startActivity(intent);

                        break;

                    case 2:  //中止
                        setplanstatus(planid, true, false);
                        break;
                    case 3:  //删除
                        setplanstatus(planid, false, true);
                        break;
                    case 4:  //复制
                        Intent copyIntent = new Intent(VisitPlanDetailsActivtiy.this, CreateVisitPlanActivity.class);
                        copyIntent.putExtra("planDetailsBean", planDetailsBean);
                        copyIntent.putExtra("isCopy",true);
                        startActivity(copyIntent);
                        break;

                }
                popWindow.dismiss();
            }

        });

    }


    /**
     * Sends a stop request (isstop true) or a delete request (isdetete true) for the plan and
     * reports the outcome with a toast. It uses the same 107 logout and descr handling as
     * loaddata. The lists are not refilled here: the adapter is only notified and the page
     * scrolled to the top.
     */
    private void setplanstatus(int planid, boolean isstop, boolean isdetete) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.setplanstatus(planid, isstop, isdetete, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String status = response.getString("result");
                    if (status.equals("107")) {
                        ToastUtil.showMessage(VisitPlanDetailsActivtiy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitPlanDetailsActivtiy.this);
                        return;
                    }
                    if (!status.equals("0")) {
                        ToastUtil.showMessage(VisitPlanDetailsActivtiy.this, response.getString("descr"));
                        return;
                    }
                    ToastUtil.showMessage(VisitPlanDetailsActivtiy.this, "操作成功！");

                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {

                    loadingDailog.dismiss();
                    adapter.notifyDataSetChanged();
                    scrollview.smoothScrollTo(0, 0);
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
     * Sorts by distance, nearest first, comparing the two distances directly.
     */
    Comparator comparator = new Comparator<VisitTaskDetailBean>() {
        @Override
        public int compare(VisitTaskDetailBean bean1, VisitTaskDetailBean bean2) {
            // Double.compare returns a sign directly, so distances that differ by less than 1,
            // such as 0.4 and 0.9, still order correctly, with no int cast of a difference to
            // truncate them.
            return Double.compare(bean1.getDistance(), bean2.getDistance());
        }
    };

}
