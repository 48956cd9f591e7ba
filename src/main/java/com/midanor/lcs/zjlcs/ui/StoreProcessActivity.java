/*
 * Shows one store visit as an ordered list of steps and sends the user on to the screen for each
 * step. The current task is read from appContext, and its step list is fetched from the server
 * into stepList; a ListAdapter draws each step as finished or not from its dealresult. Other
 * screens report changes back through a local broadcast, which replaces one step or reloads the
 * store header. Location updates write the street name into the title through a main-thread
 * Handler. finish() shows a confirm dialog instead of closing when the visit is signed in but not
 * signed out.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onCreate builds the location client, finds views, wires listeners,
 * starts the step request and registers the receiver; onResume and onPause start and stop
 * location; onDestroy unregisters the receiver and releases the location client.
 */
public class StoreProcessActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener, AdapterView.OnItemClickListener {
    private ImageView background_imv;
    private ImageView image_title;
    private ImageView activity_imv;
    private ImageView call_imv;
    private TextView shopname_text;
    private TextView contacts_text;
    private TextView phonenumber_text;
    private ListView my_list_view;
    /**
     * Reads stepList directly, so every change to stepList must be followed by
     * notifyDataSetChanged.
     */
    private ListAdapter adapter = new ListAdapter();
    private LoadingDailog mLoadingDailog;
    private DataListReceiver mDataListReceiver;
    /**
     * When true, every step row refuses clicks with a "not yet time" toast.
     */
    private boolean isFutureOrTodayVisit=false;
    /**
     * Together with isPlanVisit, decides which static refresh flag on ZjDailyVisitActivity02 the
     * adapter raises when it draws a finished step.
     */
    private boolean isTempVisit = false;//是否临时拜访
    private boolean isPlanVisit = false; //是否拜访计划
    /**
     * Cached copy of the task held in appContext; refreshTitle reloads it, and finish clears the
     * appContext copy.
     */
    private ZjVisitTaskMsgBean mVisitTaskMsg;
    public static final String PROCESS_DATA_ACTION = "com.midanor.lcs.zjlcs.PROCESS_DATA_ACTION";
    public static final int REQUEST_CODE_GET_PHOTO = 2;

    /**
     * Filled only by loadData and changed in place by DataListReceiver; its order is the display
     * order, and finish treats its first and last entries as the sign-in and sign-out steps.
     */
    private List<VisitResultListBean> stepList = new ArrayList<>();


    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * The only message code the handler reacts to.
     */
    private final int UPDATE_ADDRESS = 0;
    private TextView txt_title;
    /**
     * Written on the location callback and shown by the handler; it is still null when initHeader
     * runs, so the title starts empty.
     */
    private String mAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeprocess);


        // Missing extras default to false, giving a normal, clickable, non-refreshing visit.
        Intent intent = getIntent();
        isFutureOrTodayVisit = intent.getBooleanExtra("isFutureOrTodayVisit", false);
        isTempVisit = intent.getBooleanExtra("isTempVisit", false);
        isPlanVisit = intent.getBooleanExtra("isPlanVisit", false);

        // Must be read before loadData and refreshTitle, which both return early or do nothing
        // when it is null.
        mVisitTaskMsg = appContext.getVisitTaskMsg();

        // The client is only built here; locating begins in onResume and stops in onPause.
        initAMap();
        initHeader();
        initView();
        addListener();
        loadData();
        // Runs after initView because it writes into the header views found there.
        refreshTitle();
        //注册广播
        registerReceiver();
    }

    /**
     * The null check makes repeat calls harmless; after deactivate sets the client to null, a
     * later call would build a new one.
     */
    private void initAMap() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests a fix every 5000 ms while locating is running.
            mLocationOption.setInterval(5000);

            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * Requests the step list for the current task and store; with no task or a task id of 0 it
     * returns at once and the list stays empty.
     */
    private void loadData() {
        if(mVisitTaskMsg==null||mVisitTaskMsg.getVisittaskid()==0){
            return;
        }
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        // Integer.parseInt throws NumberFormatException if the store id is not numeric, before the
        // dialog can be dismissed.
        Api.getvisitresultlist(mVisitTaskMsg.getVisittaskid(), Integer.parseInt(mVisitTaskMsg.getStoreid()), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first so every branch below, including the early returns, leaves no
                // dialog on screen.
                mLoadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result code 107 shows the server's descr text and then leaves through
                    // ZjUtils.ExitAndtoLogin.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(StoreProcessActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreProcessActivity.this);
                        return;
                    }
                    // Any other non-zero result only shows descr; the current list is kept.
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(StoreProcessActivity.this, response.getString("descr"));
                    } else {
                        JSONArray jsonArray = response.getJSONArray("visitResultList");
                        // Cleared before refilling so a reload does not append duplicate steps;
                        // each array item is parsed by VisitResultListBean.parse in server order.
                        stepList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VisitResultListBean bean = VisitResultListBean.parse((JSONObject) jsonArray.opt(i));
                            stepList.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A missing key or a wrong type in the response ends here; steps parsed before
                    // the failure stay in stepList, but the adapter is not notified.
                    ToastUtil.showMessage(StoreProcessActivity.this, "加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures leave stepList untouched.
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(StoreProcessActivity.this, "网络异常");
            }
        });
    }

    /**
     * Must run after initView, which finds these views; image_title already gets its listener in
     * initView.
     */
    private void addListener() {
        call_imv.setOnClickListener(this);
        phonenumber_text.setOnClickListener(this);
        activity_imv.setOnClickListener(this);
    }

    private void initHeader() {
        txt_title = ((TextView) findViewById(R.id.txt_title));
        txt_title.setText(mAddress);
    }

    /**
     * Binds the adapter here, so stepList can be filled by loadData at any later point.
     */
    private void initView() {
        background_imv = ((ImageView) findViewById(R.id.background_imv));
        activity_imv = ((ImageView) findViewById(R.id.activity_imv));
        call_imv = ((ImageView) findViewById(R.id.call_imv));
        image_title = ((ImageView) findViewById(R.id.image_title));
        image_title.setOnClickListener(this);
        shopname_text = ((TextView) findViewById(R.id.shopname_text));
        contacts_text = ((TextView) findViewById(R.id.contacts_text));
        phonenumber_text = ((TextView) findViewById(R.id.phonenumber_text));

        my_list_view = (ListView) findViewById(R.id.my_list_view);
        my_list_view.setAdapter(adapter);
        my_list_view.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_imv:
                toActivity(StoreProcessActivity.this, TerminalActivity.class);
                break;
            case R.id.call_imv:
                // The same number is dialled from the phone icon and the number text; a null
                // contact does nothing.
                if (mVisitTaskMsg != null && mVisitTaskMsg.getChargepersoncontact() != null) {
                    call(mVisitTaskMsg.getChargepersoncontact().trim());
                }
                break;
            case R.id.phonenumber_text:
                if (mVisitTaskMsg != null && mVisitTaskMsg.getChargepersoncontact() != null) {
                    call(mVisitTaskMsg.getChargepersoncontact().trim());
                }
                break;

            case R.id.image_title:
                if (mVisitTaskMsg == null) {
                    return;
                }
                // No picture means no viewer: null and empty URLs both return.
                if (mVisitTaskMsg.getStorepic() == null || mVisitTaskMsg.getStorepic().equals("")) {
                    return;
                }
                List<String> arr = new ArrayList<String>();
                // The one-item list is opened in ZjImagePagerActivity at index 0 with request code
                // 2.
                arr.add(mVisitTaskMsg.getStorepic() + "?o");
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, StoreProcessActivity.this, arr, 0, false, false, false, null);
                break;

        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private void call(String tel) {
        Uri uri = Uri.parse("tel:" + tel);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(it);
    }

    /**
     * Branches on the tapped step's stepid: 1, 4, 5 and 8 open their own screens, 10 is sign-out
     * with checks, and any other id does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This check comes before any step lookup, so even sign-out is blocked for such visits.
        if (isFutureOrTodayVisit) {
            ToastUtil.showMessage(StoreProcessActivity.this, "未到拜访时间，请耐心等待");
            return;
        }
        VisitResultListBean bean = stepList.get(position);
        // 步骤2、3、6、7、9点击无响应
        if (bean.getStepid() == 1) {
            SignInActivity.toActivity(StoreProcessActivity.this, SignInActivity.class, bean,mVisitTaskMsg.getStorename());
        } else if (bean.getStepid() == 4) {
            SalesOrderActivity.toActivity(StoreProcessActivity.this,SalesOrderActivity.class,bean);
        } else if (bean.getStepid() == 5) {
            toActivity(StoreProcessActivity.this, CustomerSaleActivity.class);
        } else if (bean.getStepid() == 8) {
            toActivity(StoreProcessActivity.this, PriceAndSaveActivity.class);
        } else if (bean.getStepid() == 10) {
            //进入签退界面
            for (int i = 0; i < stepList.size(); i++) {
                // Sign-out is refused while any earlier required step still has dealresult 0; only
                // the first such step in list order is reported.
                if (stepList.get(i).isRequired() && stepList.get(i).getDealresult() == 0 && stepList.get(i).getStepid() != 10) {
                    if (stepList.get(i).getStepid() == 1) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先签到");
                    } else if (stepList.get(i).getStepid() == 2) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先完善资料");
                    } else if (stepList.get(i).getStepid() == 3) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先竞品信息");
                    } else if (stepList.get(i).getStepid() == 4) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先销售下单");
                    } else if (stepList.get(i).getStepid() == 5) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先消费者促销");
                    } else if (stepList.get(i).getStepid() == 6) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先促销员考评");
                    } else if (stepList.get(i).getStepid() == 7) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先生动化陈列");
                    } else if (stepList.get(i).getStepid() == 8) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先价格及库存采集");
                    } else if (stepList.get(i).getStepid() == 9) {
                        ToastUtil.showMessage(StoreProcessActivity.this, "签退前，请先竞品信息采集");
                    }
                    // Returns even when the unfinished step's id has no message above, so sign-out
                    // is then blocked without a toast.
                    return;
                }

            }

            // Checked after the required-step loop, so a user with unfinished required steps sees
            // that message rather than this one.
            if (bean.getDealresult() == 1) {
                ToastUtil.showMessage(StoreProcessActivity.this, "已签退，不可重复签退");
                return;
            }
            // Passes the store's stored coordinates, not the device fix taken on this screen.
            SignOutActivity.toActivity(StoreProcessActivity.this, bean,mVisitTaskMsg.getStorename(), mVisitTaskMsg.getLat(), mVisitTaskMsg.getLng());
        }
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }

    /**
     * Runs on each fix; only error code 0 updates the title, other codes are logged and the title
     * keeps its last value.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                location.getLatitude();//获取纬度
                location.getLongitude();//获取经度
                mAddress = location.getStreet();
                // The title is changed through the main-looper handler rather than directly from
                // the callback.
                handler.sendEmptyMessage(UPDATE_ADDRESS);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                ZjLog.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }

    /**
     * Stops and frees the location client; setting it to null keeps onResume and onPause from
     * using the freed client.
     */
    @Override
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * Draws each step as a node on a vertical timeline: a dot for the step and dashed lines above
     * and below it.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stepList.size();
        }

        @Override
        public Object getItem(int position) {
            return stepList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id; steps have no separate id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder mMyViewHolder;
            // Reuses the row view and its holder when ListView passes one back, so every view is
            // reset below for the current step.
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreProcessActivity.this).inflate(R.layout.recycle_step_item, null);
                mMyViewHolder = new MyViewHolder(convertView);
                convertView.setTag(mMyViewHolder);
            } else {
                mMyViewHolder = (MyViewHolder) convertView.getTag();
            }
            String name = stepList.get(position).getStepName();
            mMyViewHolder.text_step.setText(name);
            int dealresult = stepList.get(position).getDealresult();

            // The first row also counts as done at dealresult 2; e.g. first row with dealresult 2
            // gets the lit dot, yet its lines stay grey because they test only dealresult 1.
            if (dealresult == 1 || (position == 0 && dealresult == 2)) {
                //已完成
                mMyViewHolder.dian_red.setBackgroundResource(R.drawable.v2_dotlight);
                // Drawing any finished step sets the static refresh flag for the visit type, so
                // ZjDailyVisitActivity02 knows to reload its list.
                if (isTempVisit) {
                    ZjDailyVisitActivity02.isRefreshTempvisit = true;
                }
                if (isPlanVisit) {
                    ZjDailyVisitActivity02.isRefreshPlanvisit = true;
                }
            } else {
                //未完成
                mMyViewHolder.dian_red.setBackgroundResource(R.drawable.v2_dotgrey);
            }
            // The last row hides its lower line and the first row hides its upper line, so the
            // timeline does not run past either end; a single-row list shows neither.
            if (position == stepList.size()-1) {
                //没有下面线
                mMyViewHolder.donwlineview.setVisibility(View.INVISIBLE);
            } else {
                mMyViewHolder.donwlineview.setVisibility(View.VISIBLE);
                //有下面线
                if (dealresult == 1) {
                    //已完成
                    mMyViewHolder.donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian);
                } else {
                    mMyViewHolder.donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
                }
            }

            if (position == 0) {
                //没有上面线
                mMyViewHolder.uplineview.setVisibility(View.INVISIBLE);
            } else {
                mMyViewHolder.uplineview.setVisibility(View.VISIBLE);
                //有上面线
                if (dealresult == 1) {
                    //已完成
                    mMyViewHolder.uplineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian);
                } else {
                    mMyViewHolder.uplineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
                }
            }
            return convertView;
        }

        /**
         * Caches the four row views so getView does not call findViewById on every bind.
         */
        private class MyViewHolder {
            public TextView text_step;
            public ImageView dian_red;
            public View uplineview;
            public View donwlineview;
            public MyViewHolder(View view) {
                text_step = (TextView) view.findViewById(R.id.text_step);
                dian_red = (ImageView) view.findViewById(R.id.dian_red);
                uplineview = view.findViewById(R.id.uplineview);
                donwlineview = view.findViewById(R.id.donwlineview);
            }
        }
    }

    /**
     * Bound to the main looper so txt_title is only touched on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( Message msg) {
            if (msg.what == UPDATE_ADDRESS) {
                txt_title.setText(mAddress);
            }
        }
    };

    /**
     * Stops locating while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Restarts locating each time the screen returns to the front, including the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing with registerReceiver from onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDataListReceiver);
        deactivate();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        // Uses LocalBroadcastManager, so only senders in this app process reach the receiver.
        mDataListReceiver = new DataListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(PROCESS_DATA_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mDataListReceiver, filter);
    }

    /**
     * Sends an updated step with no type extra, so the receiver reads type -1 and takes the
     * step-replace branch.
     */
    public static void sendBroadcastDataListReceiver(Context context, VisitResultListBean bean) {
        Intent intent = new Intent(PROCESS_DATA_ACTION);
        intent.putExtra("bean", bean);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Sends only a type; type 1 reloads the header, and any other value falls into the step branch
     * with no bean extra.
     */
    public static void sendBroadcastDataListReceiver2(Context context, int type) {
        Intent intent = new Intent(PROCESS_DATA_ACTION);
        intent.putExtra("type", type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 广播
     */
    public class DataListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PROCESS_DATA_ACTION.equals(intent.getAction())) {
                // Missing type reads as -1.
                int type = intent.getIntExtra("type", -1);
                if (type == 1) {
                    //更新图片
                    refreshTitle();
                } else {
                    // Replaces the first step whose stepid matches; if none matches, stepList is
                    // unchanged.
                    VisitResultListBean bean = (VisitResultListBean) intent.getSerializableExtra("bean");
                    for (int i = 0; i < stepList.size(); i++) {
                        if (stepList.get(i).getStepid() == bean.getStepid()) {
                            // Replaced in place so the step keeps its row position on the
                            // timeline.
                            stepList.set(i, bean);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }



            }

        }

    }

    /**
     * Re-reads the task from appContext so changes saved by other screens show up here.
     */
    private void refreshTitle() {
        mVisitTaskMsg = appContext.getVisitTaskMsg();
        if (mVisitTaskMsg != null) {
            // The store picture gets the same "?o" suffix as in the viewer, with a fallback
            // drawable while loading.
            ZjImageLoad.getInstance().loadImage(mVisitTaskMsg.getStorepic() + "?o", image_title, 10, R.drawable.yingyong_banner_icon);
            shopname_text.setText( mVisitTaskMsg.getStorename());
            contacts_text.setText(mVisitTaskMsg.getChargeperson());
            phonenumber_text.setText(mVisitTaskMsg.getChargepersoncontact());
            // Only 1 shows and 0 hides the promotion icon; any other value leaves its visibility
            // as it was.
            if (mVisitTaskMsg.getIspromotion() == 1) {
                activity_imv.setVisibility(View.VISIBLE);
            } else if (mVisitTaskMsg.getIspromotion() == 0) {
                activity_imv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Intercepts every close, including the back button, while the visit is signed in but not
     * signed out.
     */
    @Override
    public void finish() {
        // E.g. a first step with dealresult 1 and a last step with stepid 10 and dealresult 0
        // shows the dialog; an empty list or any other state closes at once.
        if((stepList.size() > 0 )
                && (stepList.get(0).getDealresult() == 1 )
                && (stepList.get(stepList.size() -1).getStepid() == 10 )
                && (stepList.get(stepList.size() -1).getDealresult() == 0 )){
            new SelectCameraDialog(this).show();
        } else {
            // The shared task is cleared on every real close, so the next screen does not see this
            // visit.
            appContext.setVisitTaskMsg(null);
            super.finish();
        }

    }

    /**
     * 未签退时的退出确认Dialog
     */
    private class SelectCameraDialog extends Dialog {
        private Button make_sure;
        private Button cancel;
        private TextView text_prompt;

        /**
         * Builds a yes or no prompt asking whether to leave without signing out.
         */
        public SelectCameraDialog(Activity context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);
            text_prompt.setText("未签退是否继续退出？");

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog and the activity stays open.
                    SelectCameraDialog.this.dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appContext.setVisitTaskMsg(null);
                    // Calls the superclass finish directly, skipping the overridden check above,
                    // which would otherwise show this dialog again.
                    StoreProcessActivity.super.finish();
                }
            });
        }
    }
}
