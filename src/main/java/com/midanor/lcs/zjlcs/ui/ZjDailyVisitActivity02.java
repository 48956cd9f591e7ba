/*
 * Runs a daily store-visit screen that pairs an AMap map with two lists. The planned list holds
 * today's tasks from the local database followed by future tasks from the server. The temporary
 * list holds visits added on the spot. At creation the map, views and location client are set up,
 * and a server data tag is compared with a cached response to decide whether to reuse the cache or
 * refetch. Location fixes update the user's marker and can trigger calculate, which reloads
 * planned data around a reference point and redraws markers. Edits made on other screens come back
 * through a broadcast receiver and static refresh flags that onResume reads.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjDailyVisitActivity02 extends BaseActivity implements AMapLocationListener,
        LocationSource, ListView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener{
    /**
     * Shared-preferences key under which the whole planned-task server response is cached; its
     * "datatag" is compared with the server's in checkDataUpdate, and its "futuretasklist" is
     * reread by loadLocalData.
     */
    private String KEY = "salevisit_planedtasklist";         //保存计划拜访店铺数据
    private MapView mMapView;
    private PullToRefreshView pull_refresh_planvisit;
    private LoadingDailog loadingDailog;
    private UiSettings mUiSetting;
    private ImageView image_right;
    /**
     * Starts clazz from act with an empty Intent, so no extras reach the started screen.
     */
    public static void toActivity(Activity act, Class clazz) {
        act.startActivity(new Intent(act, clazz));
    }
    private String authorToken;
    //为方便操作，存储标识
    private final int ADD_TEMPORARY_BACKMARK = 12;
    private TextView mTextVisitplan;
    private LinearLayout mTemporaryVisitLinearLayout;
    private RadioGroup mDailyRadioGroup;
    private ListView mPlannedVisitListView;
    private PlannedVisitAdapter mPlannedVisitAdapter;
    private LinearLayout linear_nodata;
    private ListView mTemporaryVisitListView;
    private TemporaryVisitAdapter mTemporaryVisitAdapter;
    private TextView mTemporaryVisitComplete;
    private ImageView mTemporaryVisitImageView;


    /**
     * Decides which list the receiver and updateShopLatLng overwrite at dataIndex, and whether a
     * location failure reloads planned data via locationerror.
     */
    private boolean currentPage = true;  //默认计划拜访，true为计划拜访
    /**
     * Cleared on the first successful fix, so the camera jump and the first calculate happen once
     * per activity instance.
     */
    private boolean isFirst=true;
    /**
     * Set by every launch of another screen and by onPause; onResume restarts location only while
     * it is set, then clears it.
     */
    private boolean isStopLocation =false;
    private AMap myAMap;
    /**
     * Latest successful fix, or null until the first one arrives; clearAMap and calculate both
     * read it.
     */
    private LatLng myLatLng;
    /**
     * Reference point handed to the database when planned data is reloaded; null until calculate
     * first runs, then moved only when the user has travelled a distance of at least 1.0 from it.
     */
    private LatLng beforeLatLng;
    /**
     * Marker for the user's position; clearAMap replaces it because AMap.clear removes every
     * marker.
     */
    private Marker myMarker;

    /**
     * Planned rows exactly as displayed: database rows first, then planVisitListFuture appended,
     * so future tasks always occupy the tail. The adapter relies on that boundary to place its
     * divider.
     */
    private List<ZjVisitTaskMsgBean> planVisitList = new ArrayList<>();
    /**
     * Future tasks parsed from "futuretasklist" and flagged isFutureOrTodayVisit; they are kept
     * only in memory and in the cached JSON, and are re-appended after each reload.
     */
    private List<ZjVisitTaskMsgBean> planVisitListFuture = new ArrayList<>();
    /**
     * Temporary rows shown in my_list_view2; showTemporaryData fills it from the database only
     * while it is empty.
     */
    private List<ZjVisitTaskMsgBean> mTemporaryVisitList = new ArrayList<>();
    /**
     * While true, temporary rows show a delete icon instead of the arrow, and tapping a row does
     * nothing.
     */
    private boolean editstatus = false;

    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyvisit02);
        mMapView = (MapView) findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMap is used; the lifecycle
        // methods below forward onResume, onPause, onSaveInstanceState and onDestroy in the same
        // way.
        mMapView.onCreate(savedInstanceState);
        if (myAMap == null) {
            myAMap = mMapView.getMap();
        }
        //设置倾斜手势，不可倾斜
        mUiSetting=myAMap.getUiSettings();
        // 不可倾斜角度
        mUiSetting.setTiltGesturesEnabled(false);
        // 不可旋转地图
        mUiSetting.setRotateGesturesEnabled(false);
        // Order matters here. initView must run first because the data callbacks touch the
        // adapters and linear_nodata. initAMap must run before any path that calls
        // mlocationClient, such as the loads started by checkDataUpdate.
        initHeader();
        initView();
        initAMap();
        checkDataUpdate();
        registerReceiver();
        initGPS();

    }
    /* 打开GPS设置界面，提示用户开启GPS */
    private void initGPS() {
        // 判断GPS模块是否开启，如果没有则提示用户开启
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOpen = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The dialog appears only when the GPS provider is disabled; "cancel" just closes it, and
        // the screen keeps working with whatever location the client can obtain.
        if (!gpsOpen) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示");
            dialog.setMessage("为精确定位，请先打开GPS");
            dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(
                        DialogInterface paramDialogInterface,
                        int paramInt) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // This goes through the overridden startActivityForResult, so isStopLocation
                    // is set and location restarts in onResume on return; request code 0 has no
                    // branch in onActivityResult.
                    startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                }
            });
            dialog.setNeutralButton("取消", null);
            dialog.show();
        }
    }
    private void initHeader() {
        image_right = (ImageView) findViewById(R.id.image_right);
        // image_right opens the add-temporary-terminal screen; goPlannedPage hides it and
        // goTemporaryPage shows it again.
        image_right.setOnClickListener(this);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("日常拜访");

    }
    private void initView() {
        mTextVisitplan = (TextView) findViewById(R.id.text_visitplan);

        mTemporaryVisitLinearLayout = (LinearLayout) findViewById(R.id.ll_daily_del);

        mDailyRadioGroup = (RadioGroup) findViewById(R.id.daily_radiogroup);
        // Switching tabs is handled in onCheckedChanged, which swaps the visible list, the header
        // text and the map markers.
        mDailyRadioGroup.setOnCheckedChangeListener(this);


        linear_nodata= (LinearLayout) findViewById(R.id.linear_nodata);
        mPlannedVisitListView = (ListView) findViewById(R.id.my_list_view);
        mPlannedVisitAdapter = new PlannedVisitAdapter();
        mPlannedVisitListView.setAdapter(mPlannedVisitAdapter);
        // Both lists share this activity as their item listener; onItemClick tells them apart by
        // the parent view's id.
        mPlannedVisitListView.setOnItemClickListener(this);

        // 显示临时拜访数据
        mTemporaryVisitListView = (ListView) findViewById(R.id.my_list_view2);
        mTemporaryVisitAdapter = new TemporaryVisitAdapter();
        mTemporaryVisitListView.setAdapter(mTemporaryVisitAdapter);
        mTemporaryVisitListView.setOnItemClickListener(this);

        mTemporaryVisitComplete = (TextView) findViewById(R.id.text_complete);
        mTemporaryVisitComplete.setOnClickListener(this);
        mTemporaryVisitImageView = (ImageView) findViewById(R.id.image_edit);
        mTemporaryVisitImageView.setOnClickListener(this);

        pull_refresh_planvisit = (PullToRefreshView) findViewById(R.id.pull_refresh_planvisit);
        // Pull-down on the planned list calls onHeaderRefresh, which recomputes distance rather
        // than hitting the server.
        pull_refresh_planvisit.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group's own checked id is read, which equals checkedId for this callback.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.planedVisit_radio:
                goPlannedPage();
                break;
            case R.id.temporaryVisit_radio:
                // A server fetch, if getTempVisitListEveryday starts one, completes
                // asynchronously. Meanwhile goTemporaryPage immediately shows whatever the
                // database already holds, and the fetch later refreshes it through
                // dealWithTemporaryData.
                getTempVisitListEveryday();
                goTemporaryPage();
                break;
        }
    }
    private void checkDataUpdate(){
        // The token is stored in a field and reused by every later API call, so this method must
        // run before getVisitTaskList, getTempVisitData or delTemporaryData.
        authorToken = ZjSQLUtil.getInstance().getToken();
        // The dialog is created here first; the other requests reuse it and build their own only
        // while the field is still null.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.checkDataUpdate(authorToken, KEY, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result "107" shows the server's description and leaves for the login screen,
                    // with no further processing of the response.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjDailyVisitActivity02.this,
                                response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjDailyVisitActivity02.this);
                        return;
                    }
                    // Any result other than "0" or "107" only shows the server's description,
                    // leaving the lists untouched.
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(ZjDailyVisitActivity02.this,
                                response.getString("descr"));
                    } else {
                        String localdatetag = "";

                        // With no cached response, the local tag is never read, so the comparison
                        // below fails and a full fetch follows.
                        String localdata = SPUtils.getInstance().getStringSP(KEY);
                        if (!localdata.equals("")) {
                            JSONObject json = new JSONObject(localdata);
                            localdatetag = json.getString("datatag");
                        }
                        // The cache is reused only when both tags are non-empty and equal. For
                        // example, a cached tag "a1" against a server tag "a1" gives
                        // loadLocalData, while a server tag "a2" or an empty one gives
                        // getVisitTaskList.
                        if (!localdatetag.equals("") && !response.getString("datatag").equals("")
                                && localdatetag.equals(response.getString("datatag"))) { //版本号相同，不需要再次请求数据
                            loadLocalData();
                        } else {
                            getVisitTaskList();
                        }
                        // Cleared so that onResume does not immediately refetch planned tasks;
                        // other screens can set this public static flag again.
                        isRefreshPlanvisit = false;
                    }
                } catch (Exception e) {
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
    private void getVisitTaskList() {
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // Plantype "1" requests the planned task list; getTempVisitData asks for "2" with the same
        // call.
        Api.getvisittasklist(authorToken, "1", null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjDailyVisitActivity02.this,
                                response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjDailyVisitActivity02.this);
                        return;
                    }

                    if (!result.equals("0")) {
                        ToastUtil.showMessage(ZjDailyVisitActivity02.this,
                                response.getString("descr"));
                    } else {

                        // The whole response is cached so that a later launch with an unchanged
                        // datatag can rebuild the future list from it via loadLocalData.
                        SPUtils.getInstance().setStringSP(KEY, response.toString());
                        // Existing planned rows are deleted before the new ones are saved, so
                        // repeated fetches do not duplicate them; temporary rows are untouched.
                        ZjSQLUtil.getInstance().deleteData(ZjVisitTaskMsgBean.class, "plantype", "1");
                        JSONArray jsonArray = response.getJSONArray("visitTaskList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ZjVisitTaskMsgBean bean = ZjVisitTaskMsgBean.parse(jsonArray.getJSONObject(i));
                            ZjSQLUtil.getInstance().save(bean);
                        }
                        // Future tasks are never saved to the database; they live only in
                        // planVisitListFuture and in the cached JSON above.
                        jsonArray = response.getJSONArray("futuretasklist");
                        planVisitListFuture.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ZjVisitTaskMsgBean bean = ZjVisitTaskMsgBean.parse(jsonArray.getJSONObject(i));
                            bean.isFutureOrTodayVisit=true;
                            planVisitListFuture.add(bean);
                        }
                        // 获取计划拜访数据；将计划拜访数据和返回的数据加载到界面上
                        planVisitList.clear();
                        planVisitList.addAll(ZjSQLUtil.getInstance().getPlannedData());
                        // No-data visibility here depends only on the database rows, because it is
                        // checked before the future tasks are appended.
                        if (planVisitList.size() == 0) {
                            linear_nodata.setVisibility(View.VISIBLE);
                        } else {
                            linear_nodata.setVisibility(View.GONE);
                        }
                        planVisitList.addAll(planVisitListFuture);
                        mPlannedVisitAdapter.notifyDataSetChanged();

                        //启动即开始定位
                        mlocationClient.startLocation();
                    }
                } catch (Exception e) {

                } finally {
                    // The finally block dismisses the dialog on every path, including the early
                    // returns and any swallowed exception.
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
     * Rebuilds the planned list from the cache and the database without any network call. Unlike
     * getVisitTaskList, it does not clear planVisitList first, so it depends on the list still
     * being empty, as it is during the first load started from onCreate.
     */
    private void loadLocalData(){
        try {
            JSONObject json = new JSONObject(SPUtils.getInstance().getStringSP(KEY));
            JSONArray jsonArray = json.getJSONArray("futuretasklist");
            planVisitListFuture.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                ZjVisitTaskMsgBean bean = ZjVisitTaskMsgBean.parse(jsonArray.getJSONObject(i));
                bean.isFutureOrTodayVisit=true;
                planVisitListFuture.add(bean);
            }
            planVisitList.addAll(ZjSQLUtil.getInstance().getPlannedData()) ;
            planVisitList.addAll(planVisitListFuture);
            // Here the no-data check counts future tasks too, since they are appended before the
            // check.
            if(planVisitList.size()==0)
                linear_nodata.setVisibility(View.VISIBLE);
            else
                linear_nodata.setVisibility(View.GONE);
            mPlannedVisitAdapter.notifyDataSetChanged();
            mlocationClient.startLocation();
        } catch (JSONException e) {
            ToastUtil.showMessage(appContext, "加载数据失败");
        }
    }

    /**
     * When the helper reports today, only location is restarted; otherwise the temporary list is
     * fetched again from the server.
     */
    public void getTempVisitListEveryday() {
        //判断是否为不同天的数据，不是当天则重新获取临时拜访数据
        if (ZjUtils.isTodayOrNot()) {
            mlocationClient.startLocation();
        } else {
            getTempVisitData();
        }
    }
    /**
     * Location is stopped before the map is cleared and redrawn, and started again afterwards, so
     * no fix arrives halfway through a redraw.
     */
    private void goPlannedPage() {
        currentPage = true;
        mTemporaryVisitListView.setVisibility(View.GONE);
        mTemporaryVisitLinearLayout.setVisibility(View.GONE);
        pull_refresh_planvisit.setVisibility(View.VISIBLE);
        image_right.setVisibility(View.GONE);
        mTextVisitplan.setText("计划拜访终端");
        mlocationClient.stopLocation();
        // clearAMap removes every marker and re-adds only the user's own, so the planned markers
        // must be added again right after.
        clearAMap();
        setPlannedDataLatLngs();
        //启动即开始定位
        mlocationClient.startLocation();
    }
    private void goTemporaryPage() {
        currentPage = false;
        mTemporaryVisitListView.setVisibility(View.VISIBLE);
        mTemporaryVisitLinearLayout.setVisibility(View.VISIBLE);
        pull_refresh_planvisit.setVisibility(View.GONE);
        image_right.setVisibility(View.VISIBLE);
        mTextVisitplan.setText("临时拜访终端");
        mlocationClient.stopLocation();
        clearAMap();
        // showTemporaryData must fill mTemporaryVisitList before setTemporaryLatLngs reads it to
        // place markers.
        showTemporaryData();
        setTemporaryLatLngs();
        //启动即开始定位
        mlocationClient.startLocation();
    }
    private void showTemporaryData() {
        // Loads from the database only while the in-memory list is empty. A non-empty list is kept
        // as is, which is why refreshTemporaryVisitList clears it before calling this.
        if (mTemporaryVisitList.size() == 0) {
            List<ZjVisitTaskMsgBean> list = ZjSQLUtil.getInstance().getTemporaryData();
            if (list != null && list.size() > 0) {
                mTemporaryVisitList.addAll(list);
            }
            if (mTemporaryVisitList.size() == 0) {
                linear_nodata.setVisibility(View.VISIBLE);
            } else {
                linear_nodata.setVisibility(View.GONE);
            }
            mTemporaryVisitAdapter.notifyDataSetChanged();
        }
    }
    private void setTemporaryLatLngs() {
        for (int i = 0; i < mTemporaryVisitList.size(); i++) {
            ZjVisitTaskMsgBean bean = mTemporaryVisitList.get(i);
            MarkerOptions option = new MarkerOptions();
            option.position(new LatLng(bean.getLat(), bean.getLng()));
            // Any row with a non-blank last visit time gets shop_marker, whatever its date; rows
            // never visited get myself_marker. The planned markers, by contrast, also test the
            // date and the counts.
            if (bean.getLastvisittime() != null && bean.getLastvisittime().trim().length() > 0)
                option.icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_marker));
            else
                option.icon(BitmapDescriptorFactory.fromResource(R.drawable.myself_marker));

            myAMap.addMarker(option);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_edit://编辑图片，跳转去显示编辑状态
                mTemporaryVisitImageView.setVisibility(View.GONE);
                mTemporaryVisitComplete.setVisibility(View.VISIBLE);
                editstatus = true;
                mTemporaryVisitAdapter.notifyDataSetChanged();
                break;
            case R.id.text_complete://完成编辑状态，还原界面
                mTemporaryVisitImageView.setVisibility(View.VISIBLE);
                mTemporaryVisitComplete.setVisibility(View.GONE);
                editstatus = false;
                mTemporaryVisitAdapter.notifyDataSetChanged();
                break;
            case R.id.image_right://跳转去临时添加终端信息
                // Passing the request code lets onActivityResult refetch only after a successful
                // return from that screen.
                this.startActivityForResult(new Intent(this, NewAddTemporaryVisitActivity.class),
                        ADD_TEMPORARY_BACKMARK);
                break;
        }
    }
    /**
     * Position of the last tapped row, in whichever list was tapped. The receiver and
     * updateShopLatLng later overwrite that index in the list of the current page, after a bounds
     * check.
     */
    private int dataIndex;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dataIndex = position;
        switch (parent.getId()) {
            case R.id.my_list_view:// 跳转到拜访流程界面(计划拜访）
                Intent intent = new Intent(ZjDailyVisitActivity02.this, StoreProcessActivity.class);
                // The tapped bean travels through appContext rather than through an extra; only
                // the future-task flag and the page type go in the Intent.
                intent.putExtra("isFutureOrTodayVisit", planVisitList.get(position).isFutureOrTodayVisit);
                appContext.setVisitTaskMsg(planVisitList.get(position));
                intent.putExtra("isPlanVisit", true);
                this.startActivity(intent);
                break;

            case R.id.my_list_view2:// 跳转到拜访流程界面（临时拜访）
                // In edit mode taps are ignored, so only a row's delete icon acts.
                if (!editstatus) {
                    Intent tempIntent = new Intent(ZjDailyVisitActivity02.this, StoreProcessActivity.class);
                    tempIntent.putExtra("isTempVisit", true);
                    appContext.setVisitTaskMsg(mTemporaryVisitList.get(position));
                    this.startActivity(tempIntent);
                }
                break;
        }
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every launch of another screen, including the GPS settings screen, marks location as
        // stopped so that onResume restarts it.
        isStopLocation=true;
        super.startActivityForResult(intent, requestCode);
    }
    @Override
    public void startActivity(Intent intent) {
        isStopLocation=true;
        super.startActivity(intent);
    }
    // Activity间回传数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 完成添加临时终端后返回，重新获取临时拜访数据；
        if (resultCode == RESULT_OK && requestCode == ADD_TEMPORARY_BACKMARK) {
            // The new terminal is not passed back; the whole temporary list is fetched again
            // instead.
            getTempVisitData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void getTempVisitData() {
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // Same endpoint as getVisitTaskList, but plantype "2" requests temporary visits.
        Api.getvisittasklist(authorToken, "2", null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjDailyVisitActivity02.this,
                                response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjDailyVisitActivity02.this);
                        return;
                    }

                    if (!result.equals("0")) {
                        ToastUtil.showMessage(ZjDailyVisitActivity02.this,
                                response.getString("descr"));
                    } else {
                        // Cleared only on success, so a failed fetch is retried on the next
                        // onResume if another screen set the flag.
                        isRefreshTempvisit=false;

                        JSONArray jsonArray = response.getJSONArray("visitTaskList");
                        // dealWithTemporaryData replaces the stored rows and refreshes the screen.
                        dealWithTemporaryData(jsonArray);
                    }
                } catch (Exception e) {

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
    private void dealWithTemporaryData(JSONArray jsonArray) {
        // 返回列表为空时不删除之前的数据
        if (jsonArray.length() == 0) {
            return;
        }
        // For example, 3 returned items delete all stored temporary rows, save 3 new ones and
        // refresh; 0 items leave both the database and the screen unchanged.
        ZjSQLUtil.getInstance().delTemporary();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ZjVisitTaskMsgBean bean = ZjVisitTaskMsgBean.parse(jsonArray.getJSONObject(i));
                ZjSQLUtil.getInstance().save(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshTemporaryVisitList();
    }
    private void refreshTemporaryVisitList() {
        mlocationClient.stopLocation();
        // Clearing forces showTemporaryData to reload from the database instead of keeping stale
        // rows.
        mTemporaryVisitList.clear();
        // This check runs on the list just cleared, so no-data shows until showTemporaryData
        // evaluates the reloaded rows.
        if (mTemporaryVisitList.size() == 0) {
            linear_nodata.setVisibility(View.VISIBLE);
        } else {
            linear_nodata.setVisibility(View.GONE);
        }
        mTemporaryVisitAdapter.notifyDataSetChanged();
        clearAMap();
        showTemporaryData();
        setTemporaryLatLngs();
        //启动即开始定位
        mlocationClient.startLocation();
    }
    /**
     * getItem and getItemId return fixed placeholders; taps and the delete icon read
     * mTemporaryVisitList by position instead.
     */
    public class TemporaryVisitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTemporaryVisitList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_temporaryvisit_item, null);
                holder.text_datetime = (TextView) convertView.findViewById(R.id.text_datetime);
                holder.image_edit = (ImageView) convertView.findViewById(R.id.image_edit);
                holder.shop_imv = (ImageView) convertView.findViewById(R.id.shop_imv);
                holder.text_shopname = (TextView) convertView.findViewById(R.id.text_shopname);
                holder.image_right = (ImageView) convertView.findViewById(R.id.image_right);
                holder.image_delete = (ImageView) convertView.findViewById(R.id.image_delete);
                holder.img_sign = (ImageView) convertView.findViewById(R.id.img_sign);
                holder.img_sign_finish = (ImageView) convertView.findViewById(R.id.img_sign_finish);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ZjVisitTaskMsgBean bean = mTemporaryVisitList.get(position);
            holder.text_shopname.setText(bean.getStorename());// 店铺名称
            //除第一条数据外，根据日期是否是同一天进行判断，选取日期所在行以及内容是否可见；
            if (position == 0) {
                holder.text_datetime.setVisibility(View.VISIBLE);
                holder.text_datetime.setText(ZjUtils.formatStrTime(bean.getCreatetime()));
            } else {
                String nowTime = ZjUtils.formatStrTime(bean.getCreatetime());
                String lastTime = ZjUtils.formatStrTime(mTemporaryVisitList.get(position - 1).getCreatetime());
                if (lastTime.equals(nowTime)) {
                    holder.text_datetime.setVisibility(View.GONE);
                } else {
                    holder.text_datetime.setVisibility(View.VISIBLE);
                    holder.text_datetime.setText(nowTime);
                }
            }

            // Status 0 hides both icons, 1 shows img_sign, and 2 shows img_sign_finish. Other
            // values leave the visibility a recycled row already had.
            if (bean.getVisitstatus() == 0) {
                holder.img_sign.setVisibility(View.GONE);
                holder.img_sign_finish.setVisibility(View.GONE);
            } else if (bean.getVisitstatus() == 1) {
                holder.img_sign.setVisibility(View.VISIBLE);
                holder.img_sign_finish.setVisibility(View.GONE);
            } else if (bean.getVisitstatus() == 2) {
                holder.img_sign.setVisibility(View.GONE);
                holder.img_sign_finish.setVisibility(View.VISIBLE);
            }
            if (editstatus) {
                holder.image_right.setVisibility(View.GONE);
                holder.image_delete.setVisibility(View.VISIBLE);
            } else {
                holder.image_right.setVisibility(View.VISIBLE);
                holder.image_delete.setVisibility(View.GONE);
            }

            // The listener is set on every bind, so a recycled view always deletes the bean of its
            // current position.
            holder.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTemporaryData(bean);
                }
            });

            // Loads the store picture with a default placeholder drawable for rows that have none.
            ZjImageLoad.getInstance().loadImage(bean.getStorepic(), holder.shop_imv, 0, R.drawable.add_linshibaifang_icon_store);
            return convertView;
        }

        class ViewHolder {
            public TextView text_datetime;
            public TextView text_shopname;
            public ImageView shop_imv;
            public ImageView image_edit;
            public ImageView image_right;
            public ImageView image_delete;
            public ImageView img_sign;
            public ImageView img_sign_finish;
        }
    }

    private void delTemporaryData(final ZjVisitTaskMsgBean bean) {
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "删除中...");
        loadingDailog.show();
        // The server delete comes first; the local row is removed only after the server returns
        // result "0".
        Api.deletevisittask(authorToken, bean.getVisittaskid(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjDailyVisitActivity02.this,
                                response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjDailyVisitActivity02.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(ZjDailyVisitActivity02.this,
                                response.getString("descr"));
                    } else {
                        // 删除临时拜访数据并刷新界面
                        ZjSQLUtil.getInstance().delTemporaryById(bean.getId());
                        // Rebuilds the temporary list from the database and redraws its markers,
                        // so the deleted row disappears from both.
                        refreshTemporaryVisitList();
                    }
                } catch (Exception e) {
                    // Any exception while reading the response is shown as a delete failure.
                    ToastUtil.showMessage(ZjDailyVisitActivity02.this, "删除失败");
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

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // calculate runs synchronously and reloads only if the user has moved far enough, so the
        // success toast appears even when the list is unchanged.
        calculate();
        pull_refresh_planvisit.onHeaderRefreshComplete();
        ToastUtil.showMessage(this, "刷新成功");
    }

    /**
     * Left empty because location updates come from mlocationClient, which is driven directly
     * rather than through the map's location source.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }
    public  static final String DAILY_VISIT_ACTION = "com.midanor.lcs.zjlcs.DAILY_VISIT_ACTION";// 拜访店铺数据发生变化
    private DailyVisitReceiver mDailyVisitReceiver;
    public void registerReceiver() {
        mDailyVisitReceiver = new DailyVisitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(DAILY_VISIT_ACTION);
        // Registered in onCreate and unregistered in onDestroy, so broadcasts reach this screen
        // for its whole lifetime, even while paused.
        registerReceiver(mDailyVisitReceiver,filter);
    }

    /**
     * Static flags shared by all instances; other code sets them so that this screen's onResume
     * refetches, and a successful fetch clears them again.
     */
    public static boolean isRefreshPlanvisit = false;
    public static boolean isRefreshTempvisit = false;
    public class DailyVisitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DAILY_VISIT_ACTION.equals(intent.getAction())) {
                ZjVisitTaskMsgBean bean = (ZjVisitTaskMsgBean) intent.getSerializableExtra("bean");
                // A missing mark gives -1, which falls into the last branch and replaces the whole
                // bean at dataIndex.
                int mark = intent.getIntExtra("mark", -1);
                // 修改店铺名称
                if(mark==1)
                    updateListData(bean);
                // 修改店铺经纬度
                else if(mark==2){
                    updateShopLatLng(bean);
                }
                // 只修改计划列表还是修改临时列表
                else{
                    if(currentPage){
                        // The bounds check skips the update when dataIndex is past the end, for
                        // example after the list has shrunk since the tap.
                        if(dataIndex>=planVisitList.size()) return;
                        planVisitList.set(dataIndex, bean);
                        mPlannedVisitAdapter.notifyDataSetChanged();
                        clearAMap();
                        setPlannedDataLatLngs();
                    }else{
                        if(dataIndex>=mTemporaryVisitList.size()) return;
                        mTemporaryVisitList.set(dataIndex, bean);
                        mTemporaryVisitAdapter.notifyDataSetChanged();
                        clearAMap();
                        setTemporaryLatLngs();
                    }
                }
            }
        }
    }
    /**
     * Static so that other screens can notify this one; mark selects the receiver's branch, and
     * any other value replaces the row at dataIndex.
     */
    public static void sendBroadcastDailyVisitReceiver(Context context, ZjVisitTaskMsgBean bean, int mark) {
        Intent intent = new Intent(DAILY_VISIT_ACTION);
        intent.putExtra("bean", bean);
        intent.putExtra("mark",mark);  //mark==1:修改店铺名称，mark==2:修改店铺经纬度
        context.sendBroadcast(intent);
    }
    private void updateShopLatLng(ZjVisitTaskMsgBean bean){
        // 修改计划列表
        for(int i=0;i<planVisitList.size();i++){
            ZjVisitTaskMsgBean data= planVisitList.get(i);
            // In the planned list only the first row with this storeid is updated; the temporary
            // loop below updates every match.
            if(data.getStoreid().equals(bean.getStoreid())){
                data.setLat(bean.getLat());
                data.setLng(bean.getLng());
                break;
            }
        }
        mPlannedVisitAdapter.notifyDataSetChanged();
        // 修改临时列表
        for(int i=0;i<mTemporaryVisitList.size();i++){
            ZjVisitTaskMsgBean data=mTemporaryVisitList.get(i);
            if(data.getStoreid().equals(bean.getStoreid())){
                data.setLat(bean.getLat());
                data.setLng(bean.getLng());
            }
        }
        mTemporaryVisitAdapter.notifyDataSetChanged();
        // After the field updates, the bean also replaces the row at dataIndex in the current
        // page's list, and that page's markers are redrawn at the new position.
        if(currentPage){
            if(dataIndex>=planVisitList.size()) return;
            planVisitList.set(dataIndex, bean);
            mPlannedVisitAdapter.notifyDataSetChanged();
            clearAMap();
            setPlannedDataLatLngs();
        }else{
            if(dataIndex>=mTemporaryVisitList.size()) return;
            mTemporaryVisitList.set(dataIndex, bean);
            mTemporaryVisitAdapter.notifyDataSetChanged();
            clearAMap();
            setTemporaryLatLngs();
        }
    }
    /**
     * Copies the store name, contact person, contact details and picture into matching rows; the
     * markers are left alone because positions do not change.
     */
    private void updateListData(ZjVisitTaskMsgBean bean){
        // 修改计划列表
        for(int i=0;i<planVisitList.size();i++){
            ZjVisitTaskMsgBean data= planVisitList.get(i);
            if(data.getStoreid().equals(bean.getStoreid())){
                data.setStorename(bean.getStorename());
                data.setChargeperson(bean.getChargeperson());
                data.setChargepersoncontact(bean.getChargepersoncontact());
                data.setStorepic(bean.getStorepic());
                break;
            }
        }
        mPlannedVisitAdapter.notifyDataSetChanged();
        // 修改临时列表
        for(int i=0;i<mTemporaryVisitList.size();i++){
            ZjVisitTaskMsgBean data=mTemporaryVisitList.get(i);
            if(data.getStoreid().equals(bean.getStoreid())){
                data.setStorename(bean.getStorename());
                data.setChargeperson(bean.getChargeperson());
                data.setChargepersoncontact(bean.getChargepersoncontact());
                data.setStorepic(bean.getStorepic());
            }
        }
        mTemporaryVisitAdapter.notifyDataSetChanged();
    }

    private void initAMap() {
        // The null guard stops a second client from being built; deactivate stops the client and
        // sets the field back to null.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setInterval(10000);
            // The option is applied after it is configured, so updates arrive in high-accuracy
            // mode every 10000 ms once startLocation is called.
            mlocationClient.setLocationOption(mLocationOption);
        }
    }
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Error code 0 means a valid fix; any other code takes the failure branch below.
            if (location.getErrorCode() == 0) {
                myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                if(isFirst){  //当第一次获取到用户位置时，将屏幕移到该位置
                    isFirst=false;
                    // The camera moves only on the first fix, at zoom 17; later fixes move just
                    // the marker, so the user can pan freely.
                    myAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 17));
                    //计算两点之间的距离,满一千米，执行
                    calculate();
                }
                try {
                    if (myMarker != null) {
                        myMarker.setPosition(myLatLng);
                    } else {
                        // The first marker is created from the decoded bitmap; later fixes only
                        // move it with setPosition.
                        myMarker = myAMap.addMarker(new MarkerOptions().position(myLatLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dangqianweizhi))).draggable(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a failure the marker is nulled, so the next fix tries to add it again.
                    myMarker = null;
                }
            } else {
                // Location stays stopped after an error until a page switch, a temporary refresh
                // or onResume after a pause or launch starts it again.
                mlocationClient.stopLocation();
                //定位失败
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
                // On the planned page a failure still fills the list, reloading planned data
                // without moving the reference point.
                if(currentPage)
                    locationerror();
            }
        } else {
            mlocationClient.stopLocation();
            if(currentPage)
                locationerror();
        }
    }
    private void calculate(){
        // The first call fixes the reference point at the current fix, or at a fixed fallback
        // coordinate if no fix exists yet, and always reloads. Later calls reload only after a
        // move of at least 1.0. For example, 0.4 does nothing, while 1.2 moves the reference point
        // and reloads.
        if(beforeLatLng==null){
            if(myLatLng==null) beforeLatLng=new LatLng(39.915168, 116.403875);
            else beforeLatLng=new LatLng(myLatLng.latitude,myLatLng.longitude);
            showPlannedData();
        }else if(myLatLng!=null){
            // Arguments are passed longitude before latitude for each point.
            double distance=MapDistance.getDistance(beforeLatLng.longitude, beforeLatLng.latitude, myLatLng.longitude, myLatLng.latitude,true);
            if(distance>=1.0){
                beforeLatLng=new LatLng(myLatLng.latitude,myLatLng.longitude);
                showPlannedData();
            }
        }
    }
    private void showPlannedData(){
        // The reference point goes to the database helper before the planned rows are read back;
        // the future tasks are then appended after them.
        ZjSQLUtil.getInstance().setPlannedDataByLatLng(beforeLatLng);
        planVisitList.clear();
        planVisitList.addAll(ZjSQLUtil.getInstance().getPlannedData());
        planVisitList.addAll(planVisitListFuture);
        mPlannedVisitAdapter.notifyDataSetChanged();
        clearAMap();
        setPlannedDataLatLngs();
    }
    private void setPlannedDataLatLngs(){
        for (int i = 0; i < planVisitList.size(); i++) {
            ZjVisitTaskMsgBean bean = planVisitList.get(i);
            MarkerOptions option = new MarkerOptions();
            option.position(new LatLng(bean.getLat(), bean.getLng()));
            //今天已拜访或拜访次数已满的店铺使用店铺图标
            if(bean.getLastvisittime()!=null && (ZjUtils.isTodayOrNot(bean.getLastvisittime())
                    || bean.getVisitedcount()>=bean.getPlancount()))
                option.icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_marker));
            else
                option.icon(BitmapDescriptorFactory.fromResource(R.drawable.myself_marker));

            myAMap.addMarker(option);
        }
    }
    private void clearAMap(){
        // AMap.clear removes every overlay, including the user's marker, so a new marker object is
        // added and stored to keep later setPosition calls working.
        myAMap.clear();
        if (myLatLng != null) {
            try {
                myMarker = myAMap.addMarker(new MarkerOptions().position(myLatLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dangqianweizhi))).draggable(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void locationerror(){
        // Fallback used when no location is available: planned rows as stored, followed by the
        // future tasks, without moving the reference point.
        planVisitList.clear();
        planVisitList.addAll(ZjSQLUtil.getInstance().getPlannedData());
        planVisitList.addAll(planVisitListFuture);
        mPlannedVisitAdapter.notifyDataSetChanged();
        clearAMap();
        setPlannedDataLatLngs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Restarts location only after onPause or a launch stopped it.
        if(isStopLocation) {
            mlocationClient.startLocation();
            isStopLocation=false;
        }
        // Both fetches run on every resume while their static flags stay set.
        if(isRefreshTempvisit)
            getTempVisitData();
        if(isRefreshPlanvisit)
            getVisitTaskList();
    }
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Location is always stopped while the screen is not visible; isStopLocation makes
        // onResume start it again.
        mlocationClient.stopLocation();
        isStopLocation=true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // deactivate stops and destroys the location client and sets it to null before the
        // receiver is unregistered.
        deactivate();
        unregisterReceiver(mDailyVisitReceiver);
    }
    @Override
    public void deactivate() {
        // The null check makes a second call harmless, since the first call leaves the field null.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
   /*--------------------计划拜访列表-----------------------------*/
   private class PlannedVisitAdapter extends BaseAdapter {
       @Override
       public int getCount() {
           return planVisitList.size();
       }

       @Override
       public Object getItem(int position) {
           return null;
       }

       @Override
       public long getItemId(int position) {
           return 0;
       }

       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder holder;
           if (convertView == null) {
               holder = new ViewHolder();
               convertView = LayoutInflater.from(appContext).inflate(R.layout.recycle_visitshop_item,
                       null);

               holder.text_totalnum = (TextView) convertView.findViewById(R.id.text_totalnum);
               holder.text_num = (TextView) convertView.findViewById(R.id.text_num);
               holder.shop_imv = (ImageView) convertView.findViewById(R.id.shop_imv);
               holder.text_shopname = (TextView) convertView.findViewById(R.id.text_shopname);
               holder.image_dian = (ImageView) convertView.findViewById(R.id.image_dian);
               holder.uplineview = (ImageView) convertView.findViewById(R.id.image_uplineview);
               holder.donwlineview = (ImageView) convertView.findViewById(R.id.image_donwlineview);
               holder.image_activity = (ImageView) convertView.findViewById(R.id.image_activity);
               holder.img_sign = (ImageView) convertView.findViewById(R.id.img_sign);
               holder.ll_strart_visit= (LinearLayout) convertView.findViewById(R.id.ll_strart_visit);
               convertView.setTag(holder);
           } else {
               holder = (ViewHolder) convertView.getTag();
           }
           // Rows from index size minus futureSize onward are future tasks. For example, 5 rows
           // with 2 future tasks show the divider on position 3.
           ZjVisitTaskMsgBean bean = planVisitList.get(position);
           holder.text_shopname.setText(bean.getStorename());// 店铺名称

           // Shows visited over planned, for example "2/" followed by "3".
           holder.text_totalnum.setText(bean.getVisitedcount() + "/");
           holder.text_num.setText(bean.getPlancount() + "");

           // Status 2 uses the highlighted dot and lines, while 0 and 1 both use grey; img_sign is
           // visible only for status 1.
           if (bean.getVisitstatus() == 0) {
               holder.image_dian.setBackgroundResource(R.drawable.v2_dotgrey);
               holder.uplineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
               holder.donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
               holder.img_sign.setVisibility(View.GONE);
           } else if (bean.getVisitstatus() == 1) {
               holder.image_dian.setBackgroundResource(R.drawable.v2_dotgrey);
               holder.uplineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
               holder.donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
               holder.img_sign.setVisibility(View.VISIBLE);
           } else if (bean.getVisitstatus() == 2) {
               holder.image_dian.setBackgroundResource(R.drawable.v2_dotlight);
               holder.uplineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian);
               holder.donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian);
               holder.img_sign.setVisibility(View.GONE);
           }
           //在第一条未来任务处显示分隔栏
           if(planVisitListFuture.size()>0&&position==(planVisitList.size()-planVisitListFuture.size()))
               holder.ll_strart_visit.setVisibility(View.VISIBLE);
           else
               holder.ll_strart_visit.setVisibility(View.GONE);
           // A promotion flag of 1 shows the activity icon; otherwise INVISIBLE hides it but keeps
           // its space, so the row layout stays aligned.
           if (bean.getIspromotion() == 1) {
               // 活动号铺
               holder.image_activity.setVisibility(View.VISIBLE);
           } else {
               holder.image_activity.setVisibility(View.INVISIBLE);
           }

           ZjImageLoad.getInstance().loadImage(bean.getStorepic(), holder.shop_imv, 0,
                   R.drawable.add_linshibaifang_icon_store);


           return convertView;
       }

       class ViewHolder {
           public TextView text_totalnum;
           public TextView text_num;
           public TextView text_shopname;
           public ImageView shop_imv;
           public ImageView image_dian;
           public ImageView uplineview;
           public ImageView donwlineview;
           public ImageView image_activity;
           public ImageView img_sign;
           public LinearLayout ll_strart_visit;
       }
   }
}
