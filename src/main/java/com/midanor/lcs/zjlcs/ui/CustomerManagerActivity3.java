/*
 * Shows the user's customer stores as a list that can be filtered by type, level, area or nearby
 * distance, and by name. On creation it starts a one-shot location fix and asks the server whether
 * the store list cached in SPUtils under KEY is out of date. Depending on the answer it either
 * downloads the list or reads the cache, and both paths end in setFirstShowDateType. Each popup
 * dismissal and each search edit rebuilds searchStoreList from storeList, then sorts it
 * alphabetically with letter headers or by distance. Area choices come from a local area database
 * queried off the main thread. A broadcast from the edit screen and a result from the add screens
 * both trigger reloading.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.Area;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.PingYinUtil;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerManagerActivity3 extends BaseActivity implements AMapLocationListener {//客户管理

    /**
     * Request code for both add-customer screens. onActivityResult reloads from the server only
     * for this code, with RESULT_OK and the extra "isloaddata" set to true.
     */
    public static final int ISLOADDATA = 16;
    private String TAG = "CustomerManager";
    @ViewInject(R.id.listView)
    private ListView listView;
    private ListAdapter listAdapter;
    /**
     * Default coordinates used for distance filtering and sorting until onLocationChanged replaces
     * them after a successful fix.
     */
    private double longitude = 116.52068959960938;//经度
    private double latitude = 39.91436254272461;//纬度
    /**
     * Parent id passed to getAreaDataAndUpdate to fill the city column. onLocationChanged replaces
     * it with the id looked up for the located province.
     */
    private int currentProviceId = 1;//当前定位地址省份对应id，用于获取市区
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set to true only when a location fix succeeds. While it is false, the area button shows a
     * toast instead of opening its popup.
     */
    private boolean isLocation = false;
    private LoadingDailog loadingDailog;
    /**
     * Read in getAreaDataAndUpdate when the query finishes. A city click sets it to false and a
     * district click sets it to true.
     */
    private boolean isCityDate = true;//本地获取数据的时候是城镇或者地区数据
    /**
     * Taken from the launching intent. The value "CurrentApplicationView" makes the first display
     * preselect "附近" with a 500m radius.
     */
    private String type = "";
    /**
     * The complete store list from the server or cache. Filtering never changes it, because
     * getSearchResultList copies it into searchStoreList each time.
     */
    public ArrayList<ZjStoreSelectBean> storeList;
    /**
     * SPUtils key holding the whole server response JSON, including "datatag" and
     * "memberstorelist".
     */
    private String KEY = "store_memberstore";//存储店铺数据的key
    @ViewInject(R.id.ll_store_type)
    private LinearLayout ll_store_type;//类型按钮
    @ViewInject(R.id.ll_store_level)
    private LinearLayout ll_store_level;//等级按钮
    @ViewInject(R.id.tv_store_type)
    private TextView tv_store_type;
    @ViewInject(R.id.tv_store_level)
    private TextView tv_store_level;
    @ViewInject(R.id.tv_store_area)
    private TextView tv_store_area;
    /**
     * The three popups are rebuilt on every onResume, together with their views and adapters.
     */
    private PopupWindow popupType;//类型的pop
    private PopupWindow popupLevel;//等级的pop
    private PopupWindow popupArea;//区域的pop
    private View viewType;//类型的view
    private View viewLevel;//等级的view
    private View viewArea;//区域的view
    private SelectListAdapter adapterType;//类型的adapter
    private SelectListAdapter adapterLevel;//等级的adapter
    private AreaAdapter adapterCity;//城镇的adapter
    private AreaAdapter adapterDistrict;//地区的adapter
    private ListView lv_city;//城镇的listview
    private ListView lv_district;//地区的listview
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.view_bottom)
    private View view_bottom;
    /**
     * For each filter field, null means that filter is off. A non-null selectedDistance also
     * switches the list to distance order and hides the letter bar.
     */
    private ZjBaseSelectBean selectedType;//选择的类型
    private ZjBaseSelectBean selectedLevel;//选择的级别
    private Area selectedCity;
    private Area selectedDistrict;
    private Area selectedDistance;//距离
    /**
     * Non-null only while the district column shows distance options. The district click handler
     * uses this to tell a distance choice from a district.
     */
    private ArrayList<Area> distanceList;//距离的集合
    /**
     * The list the adapter displays. getSearchResultList clears and refills this same instance,
     * then returns it.
     */
    public ArrayList<ZjStoreSelectBean> searchStoreList;//进行显示的集合
    @ViewInject(R.id.myLetterListView)
    private MyLetterListView myLetterListView;//字母表
    private OverlayThread overlayThread;
    private TextView overlay;
    /**
     * True only while the user drags or flings the list. onScroll updates the overlay letter only
     * in that state.
     */
    private boolean isScroll;

    /**
     * Entries for the add-customer popup. getPopWindow1 switches on these ids, 1 and 2, to choose
     * the screen to open.
     */
    List<ZjBaseSelectBean> operationList = new ArrayList<>();

    /**
     * Rebuilt each time the add button is tapped.
     */
    private ListPopupWindow popWindow;
    /**
     * Runs after the store data is loaded from either source. For type "CurrentApplicationView" it
     * highlights "附近" in the city column and selects the 500m distance in the district column. It
     * then calls setPopupAreaDismiss, which sets the area label and runs refershListDate, so this
     * call is what first fills the list. It relies on the adapters that addPopupArea creates in
     * onResume.
     */
    private void setFirstShowDateType() {
        if ("CurrentApplicationView".equals(type)) {
            selectedCity = new Area("-1", "附近", "");
            adapterCity.setSelectedArea(selectedCity);
            // The city entry was only needed for highlighting. Resetting it leaves the distance as
            // the only area filter.
            selectedCity = null;
            selectedDistance = new Area("4001", "500m", "");
            // setDistain also assigns distanceList, so a later click in the district column is
            // treated as a distance choice.
            adapterDistrict.setAndUpdate(setDistain());
            adapterDistrict.setSelectedArea(selectedDistance);
        }
        setPopupAreaDismiss();
    }

    //添加广播
    public void registerReceiver() {
        // Registered in onCreate and unregistered in onDestroy.
        customReReceiver = new CustomerBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // Priority only orders this receiver against others for ordered broadcasts of the same
        // action.
        intentFilter.setPriority(1000);
        intentFilter.addAction(CUSTOM_BROAD_TYPE);
        this.registerReceiver(customReReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the adapters are new, earlier highlights are not shown again, although the
        // selected* fields keep their values. The city column is queried again with
        // currentProviceId.
        addPopupArea();
        addPopupLevel();
        addPopupType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager3);
        // Binds the @ViewInject fields and the @Event click handlers through xUtils. This must run
        // before init, which uses listView.
        x.view().inject(this);
        // Starts the location request. The result arrives later in onLocationChanged.
        initAMap();
        init();


        registerReceiver();
        // Asynchronous; its callbacks load the stores once the server has answered.
        checkDataUpdate();
        overlayThread = new OverlayThread();
        addListner();
        initOverlay();
        addFilter();

        // Items for the add popup; their names become the popup's visible labels.
        ZjBaseSelectBean operation1 = new ZjBaseSelectBean();
        operation1.setId(1);
        operation1.setName("新增终端客户");
        ZjBaseSelectBean operation2 = new ZjBaseSelectBean();
        operation2.setId(2);
        operation2.setName("新增团购客户");
        operationList.add(operation1);
        operationList.add(operation2);
        getIntent().getIntExtra("", -1);

    }

    @Override
    public void onDestroy() {
        // Cancels any pending overlay hide. The overlay window was added straight to the
        // WindowManager in initOverlay, so it is removed here explicitly.
        handler.removeCallbacks(overlayThread);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
        unregisterReceiver(customReReceiver);
    }


    /**
     * Creates the two lists before any network or location callback can refresh them. type may be
     * null if the extra is absent; it is only compared through "CurrentApplicationView".equals.
     */
    private void init() {
        listAdapter = new ListAdapter();
        storeList = new ArrayList<>();
        searchStoreList = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        listView.setAdapter(listAdapter);
    }

    private void addFilter() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, reruns the whole filter chain.
                refershListDate();
            }
        });
    }

    /**
     * Rebuilds the visible list from the filters. With a distance filter it sorts by distance and
     * hides the letter bar; otherwise it groups by initial letter and shows the bar.
     */
    private void refershListDate() {
        searchStoreList = getSearchResultList();
        if (selectedDistance == null) {
            myLetterListView.setVisibility(View.VISIBLE);
            processData();
        } else {
            myLetterListView.setVisibility(View.GONE);
            processDataByDistance();
        }
    }

    /**
     * Copies storeList, then removes non-matching stores in passes: type, level, city, district,
     * distance, then name. Each loop walks backwards so a removal does not shift entries still to
     * be visited. For example, in [A, B, C] where B fails, removing index 1 at i = 1 leaves A at
     * index 0, which is still checked at i = 0.
     */
    private ArrayList<ZjStoreSelectBean> getSearchResultList() {
        searchStoreList.clear();
        searchStoreList.addAll(storeList);
        for (int i = searchStoreList.size() - 1; i > -1; i--) {
            if (selectedType != null) {
                // Type id 0 keeps stores with feature 0 and id 1 keeps feature 1. "全部" is stored
                // as null, so no type filtering happens.
                if (selectedType.getId().intValue() == 0 && searchStoreList.get(i).getFeature() != 0) {
                    searchStoreList.remove(i);
                } else if (selectedType.getId().intValue() == 1 && searchStoreList.get(i).getFeature() != 1) {
                    searchStoreList.remove(i);
                }
            }
        }
        for (int i = searchStoreList.size() - 1; i > -1; i--) {
            if (selectedLevel != null && searchStoreList.get(i) != null) {
                // The level is matched on id. "不限" is stored as null and skips this pass.
                if (selectedLevel.getId().intValue() != searchStoreList.get(i).getLevelid()) {
                    searchStoreList.remove(i);
                }
            }
        }
        for (int i = searchStoreList.size() - 1; i > -1; i--) {
            // Area ids are strings, so the store's numeric cityid is converted with String.valueOf
            // before equals.
            if (selectedCity != null && !selectedCity.getCityId().equals(String.valueOf(searchStoreList.get(i).getCityid()))) {
                searchStoreList.remove(i);
            }
        }
        for (int i = searchStoreList.size() - 1; i > -1; i--) {
            if (selectedDistrict != null && !selectedDistrict.getCityId().equals(String.valueOf(searchStoreList.get(i).getDistrictid()))) {
                searchStoreList.remove(i);
            }
        }

        for (int i = searchStoreList.size() - 1; i > -1; i--) {
            // clearM turns the distance label into a radius, for example "2000m" becomes 2000.
            // Stores whose MapDistance.getDistance result from the current coordinates exceeds the
            // radius are removed.
            if (selectedDistance != null && clearM(selectedDistance.getCityName()) < MapDistance.getDistance(longitude, latitude, searchStoreList.get(i).getLng(),
                    searchStoreList.get(i).getLat(), true)) {
                searchStoreList.remove(i);
                Log.v("SMCPDFJF", "移除>>>>" + i);
            }
        }


        for (int i = searchStoreList.size() - 1; i > -1; i--) {
            // Case-insensitive substring match on the trimmed search text. Empty text keeps every
            // store.
            String searchText = et_search.getText().toString().trim();
            if (!searchText.equals("") && !searchStoreList.get(i).getStorename().toLowerCase().contains(searchText.toLowerCase())) {
                searchStoreList.remove(i);
            }
        }
        return searchStoreList;
    }

    //去掉末尾的单位，转换为距离数值
    private int clearM(String cityName) {
        int data = 500;//默认值
        if (!TextUtils.isEmpty(cityName)) {
            try {
                data = Integer.valueOf(cityName.substring(0, cityName.length() - 1));
            } catch (Exception e) {
                throw new NumberFormatException("数据转换异常发生了~ ");
            }
        }
        return data;
    }

    /**
     * Shows the loading dialog and asks the server for the current data tag of KEY. Result "107"
     * shows the message and sends the user to login. Result "0" decides between a fresh download
     * and the cache. Any other result shows the server's descr. A parsing exception shows a
     * generic failure toast.
     */
    private void checkDataUpdate() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.checkDataUpdate(null, KEY, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CustomerManagerActivity3.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CustomerManagerActivity3.this);
                    } else if (result.equals("0")) {
                        String spDataTag = "";
                        // The cached tag is read only when a cached string exists. Otherwise
                        // spDataTag stays "" and a download is forced.
                        if (!SPUtils.getInstance().getStringSP(KEY).equals("")) {
                            JSONObject spObj = new JSONObject(SPUtils.getInstance().getStringSP(KEY));
                            spDataTag = spObj.getString("datatag");
                        }
                        // For example, a cached tag "a1" and a server tag "a1" load the cache. A
                        // server tag "a2", or an empty tag on either side, downloads again.
                        if (spDataTag.equals("") || response.getString("datatag").equals("")
                                || !spDataTag.equals(response.getString("datatag"))) {//数据有更新则重新加载数据，否则加载本地数据
                            loadStoreData();
                        } else {
                            loadLocalData();
                        }
                    } else {
                        ToastUtil.showMessage(CustomerManagerActivity3.this, response.getString("descr"));
                    }
                } catch (Exception jsonException) {
                    ToastUtil.showMessage(appContext, "失败");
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

    //加载店铺信息
    private void loadStoreData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getMemberStorelistV2(appContext, 0, 0, 0, 0, 0, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CustomerManagerActivity3.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CustomerManagerActivity3.this);
                    } else if (result.equals("0")) {
                        // The cache is written before parsing, so it is updated even if parsing
                        // the list then fails.
                        SPUtils.getInstance().setStringSP(KEY, response.toString());
                        String json = response.getString("memberstorelist");
                        storeList = ((ArrayList<ZjStoreSelectBean>) MyJsonUtils.jsonToListClass(json, ZjStoreSelectBean.class));
                        // The adapter reads searchStoreList, so it is refilled in place rather
                        // than replaced.
                        searchStoreList.clear();
                        if (storeList != null && storeList.size() > 0) {//进行显示的数据
                            searchStoreList.addAll(storeList);
                        }
                        setFirstShowDateType();
                    } else {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    }
                } catch (Exception jsonException) {
                    ToastUtil.showMessage(appContext, "获取信息失败");
                } finally {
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

    //加载本地数据
    private void loadLocalData() {
        try {
            JSONObject spObj = new JSONObject(SPUtils.getInstance().getStringSP(KEY));
            String json = spObj.getString("memberstorelist");
            storeList = ((ArrayList<ZjStoreSelectBean>) MyJsonUtils.jsonToListClass(json, ZjStoreSelectBean.class));
        } catch (JSONException e) {
            ToastUtil.showMessage(appContext, "加载数据失败");
        }
        if (storeList != null && storeList.size() > 0) {//进行显示的数据
            searchStoreList.addAll(storeList);
        }
        setFirstShowDateType();
    }


    //选择类型点击事件

    @Event(R.id.ll_store_type)
    private void selectType(View view) {
        showButtonBlue(tv_store_type, popupType);
    }

    //选择区域点击事件
    @Event(R.id.ll_store_area)
    private void selectDistrict(View view) {
        // The area popup offers "附近" and province-based cities, both of which depend on a
        // successful fix.
        if (isLocation) {
            showButtonBlue(tv_store_area, popupArea);
        } else {
            ToastUtil.showMessage(this, "定位失败，请先定位！");
        }
    }

    //选择级别点击事件
    @Event(R.id.ll_store_level)
    private void selectLevel(View view) {
        showButtonBlue(tv_store_level, popupLevel);
    }
    //回退按钮
    @Event(R.id.goback)
    private void goBack(View view) {
        finish();
    }
    //新建客户按钮
    @Event(R.id.ib_add)
    private void addCustomer(View view) {
        // ListPopupWindow exists only from HONEYCOMB on, hence the version check before show.
        getPopWindow1((ImageView) view, operationList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from the server without a datatag check, since the add screen reported a change.
        if (requestCode == ISLOADDATA && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("isloaddata", false)) {
                loadStoreData();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow1( ImageView clickView, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this,list));
        popWindow.setAnchorView(clickView);
        final int clickViewWidth = clickView.getWidth();

        popWindow.setWidth(clickViewWidth*3);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//响应Item点击事件，并关闭弹出窗口
                int operationId = list.get(position).getId();
                switch (operationId){
                    case 1:{//新增终端客户
                        Intent intent = new Intent(CustomerManagerActivity3.this,
                                AddNewTerminalActivity.class);
                        intent.putExtra("storeid", "");
                        intent.putExtra("audit", 0);
                        startActivityForResult(intent, ISLOADDATA);
                        break;}
                    case 2:{//新增团购客户
                        Intent intent = new Intent(CustomerManagerActivity3.this,
                                AddIndividualUserActivity.class);
                        intent.putExtra("storeid", "");
                        startActivityForResult(intent, ISLOADDATA);
                        break;}

                }
                popWindow.dismiss();
            }
        });
    }
    //初始化添加Pop类型
    private void addPopupType() {
        // Full screen width. Its dismiss handler updates the label, refreshes the list and hides
        // the dimming view_bottom.
        viewType = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu, null);
        ListView listView = (ListView) viewType.findViewById(R.id.lv_level);
        popupType = new PopupWindow(viewType, ZjDensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupType.setFocusable(true);
        popupType.setAnimationStyle(R.style.popwindow_select_anim_style);
        popupType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopupTypeDismiss();
                view_bottom.setVisibility(View.GONE);
            }
        });

        // Fixed options whose ids 0 and 1 match the feature values tested in getSearchResultList.
        List<ZjBaseSelectBean> list = new ArrayList<>();
        ZjBaseSelectBean store1 = new ZjBaseSelectBean();
        store1.setName("全部");
        store1.setId(-1);
        list.add(store1);
        ZjBaseSelectBean store2 = new ZjBaseSelectBean();
        store2.setName("终端用户");
        store2.setId(0);
        list.add(store2);
        ZjBaseSelectBean store3 = new ZjBaseSelectBean();
        store3.setName("团购用户");
        store3.setId(1);
        list.add(store3);
        adapterType = new SelectListAdapter(appContext, list);
        listView.setAdapter(adapterType);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlights the chosen row, even "全部", but position 0 then clears
                // selectedType so the filter is off.
                selectedType = adapterType.getItem(position);
                adapterType.setSelectedItem(selectedType);
                if (position == 0) {
                    selectedType = null;
                }
                // Dismissing fires the OnDismissListener, which applies the choice through
                // setPopupTypeDismiss.
                popupType.dismiss();
            }
        });
    }

    //Pop类型隐藏
    private void setPopupTypeDismiss() {
        setButtonGray(tv_store_type);
        if (selectedType != null) {
            tv_store_type.setText(selectedType.getName());
        } else {
            tv_store_type.setText("类型");
        }
        refershListDate();
    }

    //初始化添加Pop等级
    private void addPopupLevel() {
        viewLevel = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu, null);
        ListView listView = (ListView) viewLevel.findViewById(R.id.lv_level);
        popupLevel = new PopupWindow(viewLevel, ZjDensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupLevel.setFocusable(true);
        popupLevel.setAnimationStyle(R.style.popwindow_select_anim_style);
        popupLevel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopupLevelDismiss();
                view_bottom.setVisibility(View.GONE);
            }
        });
        // Level options come from the cached "cache_common" object. Without it only "不限" is
        // offered.
        ZjCommonInfoBean zjCommonInfoBean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        List<ZjBaseSelectBean> list = new ArrayList<>();
        ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
        zjBaseSelectBean.setName("不限");
        list.add(zjBaseSelectBean);
        // The id is set after adding, which still applies because the list holds the same object.
        zjBaseSelectBean.setId(-1);
        if (zjCommonInfoBean != null && zjCommonInfoBean.getStorelevellist() != null) {
            list.addAll(zjCommonInfoBean.getStorelevellist());
        }
        adapterLevel = new SelectListAdapter(appContext, list);
        listView.setAdapter(adapterLevel);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedLevel = adapterLevel.getItem(position);
                adapterLevel.setSelectedItem(selectedLevel);
                if (position == 0) {
                    selectedLevel = null;
                }
                popupLevel.dismiss();
            }
        });
    }

    //Pop级别隐藏
    private void setPopupLevelDismiss() {
        setButtonGray(tv_store_level);
        if (selectedLevel != null) {
            tv_store_level.setText(selectedLevel.getName());
        } else {
            tv_store_level.setText("等级");
        }
        refershListDate();
    }

    //初始化添加Pop区域
    private void addPopupArea() {
        // Builds the two-column area picker. Its height is the screen height minus 400dp.
        viewArea = LayoutInflater.from(this).inflate(R.layout.popup_select_area_menu, null);
        lv_city = (ListView) viewArea.findViewById(R.id.lv_city);
        lv_district = (ListView) viewArea.findViewById(R.id.lv_district);
        popupArea = new PopupWindow(viewArea, ViewGroup.LayoutParams.MATCH_PARENT, ZjDensityUtil.getScreenHeight() - ZjDensityUtil.dip2px(400));
        popupArea.setFocusable(true);
        popupArea.setAnimationStyle(R.style.popwindow_select_anim_style);

        popupArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopupAreaDismiss();
            }
        });

        adapterCity = new AreaAdapter(new ArrayList<Area>());
        adapterDistrict = new AreaAdapter(new ArrayList<Area>());
        lv_city.setAdapter(adapterCity);
        lv_district.setAdapter(adapterDistrict);
        isCityDate = true;
        // Fills the city column with "不限" and "附近" placed ahead of the database rows.
        getAreaDataAndUpdate(currentProviceId, adapterCity);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any city click resets the district, the distance and distanceList, and sets
                // isCityDate to false before the district column reloads.
                selectedCity = adapterCity.getItem(position);
                adapterCity.setSelectedArea(selectedCity);
                selectedDistrict = null;
                selectedDistance = null;
                distanceList = null;
                isCityDate = false;
                adapterDistrict.setSelectedArea(null);
                // "不限" reloads the district column using that entry's id, clears the city filter
                // and closes the popup.
                if (position == 0) {//不限
                    getAreaDataAndUpdate(Integer.valueOf(selectedCity.getCityId()), adapterDistrict);
                    selectedCity = null;
                    popupArea.dismiss();
                } else if (position == 1) {//附近
                    selectedCity = null;
                    adapterDistrict.setAndUpdate(setDistain());
                } else {
                    // For a real city the district column loads its children and the popup stays
                    // open.
                    getAreaDataAndUpdate(Integer.valueOf(selectedCity.getCityId()), adapterDistrict);
                }
            }
        });
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDistrict = adapterDistrict.getItem(position);
                adapterDistrict.setSelectedArea(selectedDistrict);
                isCityDate = true;
                // A non-null distanceList means the clicked row is a distance. The district is
                // cleared and the row becomes selectedDistance.
                if (distanceList != null) {
                    selectedDistrict = null;
                    selectedDistance = adapterDistrict.getItem(position);
                    adapterDistrict.setSelectedArea(selectedDistance);
                } else {
                    selectedDistance = null;
                    // In district mode "不限" clears only the district, so the city filter stays in
                    // force.
                    if (position == 0) {//不限

                        selectedDistrict = null;
                        popupArea.dismiss();
                    } else {
                        selectedDistrict = adapterDistrict.getItem(position);
                        adapterDistrict.setSelectedArea(selectedDistrict);
                    }
                }
                popupArea.dismiss();
            }
        });
    }

    //Pop区域隐藏
    private void setPopupAreaDismiss() {
        // Label priority: a real district first, then the distance, then the city, otherwise "区域".
        // For example, city X with district "不限" shows X.
        view_bottom.setVisibility(View.GONE);
        setButtonGray(tv_store_area);
        if (selectedDistrict == null || "不限".equals(selectedDistrict.getCityName())) {
            if (selectedDistance != null) {
                tv_store_area.setText(selectedDistance.getCityName());
            } else if (selectedCity != null) {
                tv_store_area.setText(selectedCity.getCityName());
            } else {
                tv_store_area.setText("区域");
            }
        } else {
            tv_store_area.setText(selectedDistrict.getCityName());
        }
        refershListDate();
    }

    /**
     * Colours the label, swaps in the open-arrow icon and drops the popup below ll_store_level,
     * which serves as the anchor for all three popups. It then fades in view_bottom.
     */
    private void showButtonBlue(TextView tv, PopupWindow pop) {
        tv.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
        pop.showAsDropDown(ll_store_level);

        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.popshow_anim2);
        view_bottom.setAnimation(animationIn);
        view_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the idle colour and arrow. view_bottom is hidden by the callers.
     */
    private void setButtonGray(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_normal);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    //设置距离
    private ArrayList<Area> setDistain() {
        if (distanceList == null) {
            distanceList = new ArrayList<>();
        } else {
            distanceList.clear();
        }
        distanceList.add(new Area("4001", "500m", ""));
        distanceList.add(new Area("4002", "1000m", ""));
        distanceList.add(new Area("4003", "2000m", ""));
        distanceList.add(new Area("4004", "5000m", ""));
        return distanceList;
    }

    //从数据库获取数据刷新列表,adapter赋值顺便使用list
    public void getAreaDataAndUpdate(final Integer parentid, final AreaAdapter areaAdapter) {
        // Queries the database on a background thread, then adjusts the list and hands it to the
        // adapter on the main thread. A null result becomes a list holding only the fixed entries.
        // "不限" always uses id "-2" and "附近" uses "-1".
        new AsyncTask<Object, Object, ArrayList<Area>>() {
            @Override
            protected ArrayList<Area> doInBackground(Object... params) {
                return AreaDataBaseHelper.findAreas(CustomerManagerActivity3.this, parentid);
            }

            @Override
            protected void onPostExecute(ArrayList<Area> areaList) {
                if (areaList != null) {
                    Area bu = new Area();
                    bu.setCityId("-2");
                    bu.setCityName("不限");
                    areaList.add(0, bu);
                    // The city column always gets "附近". Elsewhere isCityDate is read when the query
                    // finishes, not when it starts, so the value set by the latest click decides
                    // whether "附近" is inserted. The city click handler depends on "不限" being at
                    // index 0 and "附近" at index 1.
                    if (isCityDate || areaAdapter == adapterCity) {
                        Area fj = new Area();
                        fj.setCityId("-1");
                        fj.setCityName("附近");
                        areaList.add(1, fj);
                    }
                } else {
                    areaList = new ArrayList<Area>();
                    Area bu = new Area();
                    bu.setCityId("-2");
                    bu.setCityName("不限");
                    areaList.add(0, bu);
                    if (isCityDate || areaAdapter == adapterCity) {
                        Area fj = new Area();
                        fj.setCityId("-1");
                        fj.setCityName("附近");
                        areaList.add(1, fj);
                    }
                }
                areaAdapter.setAndUpdate(areaList);
            }
        }.execute();
    }

    //返回首字母
    //@param str 源字符串
    //    return 大写首字母，非字母返回#
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        if ("附".equals(str)) {//首字母为附需要返回，用于加上附近
            return "附";
        }
        // Only the first character of the trimmed string is tested, against ASCII letters.
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * Same preparation as processData but ordered by distance. refersh(false) hides the letter
     * headers because distance order does not group by initial. letter and alphaIndexer are still
     * rebuilt for the overlay.
     */
    private void processDataByDistance() {
        if (searchStoreList.size() <= 0) {
            listAdapter.refersh(false);
            return;
        }
        letter.clear();
        for (ZjStoreSelectBean item : searchStoreList) {
            if (item.getStorename() == null || StringUtils.isEmpty(item.getStorename())) {
                // Unnamed stores get a placeholder name so that sorting and getAlpha always have
                // text.
                item.setStorename("无名氏");
                item.setNamepinyin(PingYinUtil.getPingYin(item.getStorename()));
            } else if (!StringUtils.isEmpty(PingYinUtil.getPingYin(item.getStorename()))) {
                item.setNamepinyin(PingYinUtil.getPingYin(item.getStorename()));
            } else {
                // If PingYinUtil returns nothing, the raw name serves as the sort key.
                item.setNamepinyin(item.getStorename());
            }
        }
//			集合按距离排序
        Collections.sort(searchStoreList, distanceComparator);

        for (int j = 0; j < searchStoreList.size(); j++) {
//			首字母A-Z
            String currentStr = getAlpha(searchStoreList.get(j).getNamepinyin());
            // A letter is recorded only where it differs from the previous row's letter. With
            // initials A, A, B this gives A→0 and B→2.
            String previewStr = (j - 1) >= 0 ? getAlpha(searchStoreList.get(j - 1).getNamepinyin()) : " ";
            if (!previewStr.equals(currentStr)) {//当前位置的和上一个位置不相同首字母
                String letter = getAlpha(searchStoreList.get(j).getNamepinyin());
                alphaIndexer.put(letter, j);
                this.letter.add(letter);
            }
        }

        myLetterListView.setLetter(letter);
        listAdapter.refersh(false);
    }

    /**
     * Assigns sort keys, orders by initial letter, records the first row of each initial for the
     * letter bar, then shows the headers. An empty list just refreshes the adapter.
     */
    private void processData() {
        if (searchStoreList.size() <= 0) {
            listAdapter.refersh(true);
            return;
        }
        letter.clear();
        for (ZjStoreSelectBean item : searchStoreList) {
            if (item.getStorename() == null || StringUtils.isEmpty(item.getStorename())) {
                item.setStorename("无名氏");
                item.setNamepinyin(PingYinUtil.getPingYin(item.getStorename()));
            } else if (!StringUtils.isEmpty(PingYinUtil.getPingYin(item.getStorename()))) {
                item.setNamepinyin(PingYinUtil.getPingYin(item.getStorename()));
            } else {
                item.setNamepinyin(item.getStorename());
            }
        }
//			集合按首字母排序
        Collections.sort(searchStoreList, comparator);

        for (int j = 0; j < searchStoreList.size(); j++) {
//			首字母A-Z
            String currentStr = getAlpha(searchStoreList.get(j).getNamepinyin());
            String previewStr = (j - 1) >= 0 ? getAlpha(searchStoreList.get(j - 1).getNamepinyin()) : " ";
            if (!previewStr.equals(currentStr)) {//当前位置的和上一个位置不相同首字母
                String letter = getAlpha(searchStoreList.get(j).getNamepinyin());
                alphaIndexer.put(letter, j);
                this.letter.add(letter);
            }
        }

        myLetterListView.setLetter(letter);
        listAdapter.refersh(true);
    }

    //集合首字母排序
    Comparator comparator = new Comparator<ZjStoreSelectBean>() {
        @Override
        public int compare(ZjStoreSelectBean o1, ZjStoreSelectBean o2) {
            String before = o1.getNamepinyin().substring(0, 1);
            String next = o2.getNamepinyin().substring(0, 1);
            return before.compareTo(next);
        }
    };

    //集合按距离排序
    Comparator distanceComparator = new Comparator<ZjStoreSelectBean>() {
        @Override
        public int compare(ZjStoreSelectBean o1, ZjStoreSelectBean o2) {
            double before = MapDistance.getDistance(longitude, latitude, o1.getLng(), o1.getLat(), true);
            double next = MapDistance.getDistance(longitude, latitude, o2.getLng(), o2.getLat(), true);
            // Distances are compared as doubles; only equal distances keep their previous relative
            // order.
            return Double.compare(before, next);
        }
    };


    private void soltColl() {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 12; j++) {
            }
        }
    }

    //############################################################
    public class ListAdapter extends BaseAdapter {
        boolean showLetter = true;

        public ListAdapter() {
        }

        @Override
        public int getCount() {
            return searchStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchStoreList.get(position);
        }

        public void refersh(boolean showletter) {
            this.showLetter = showletter;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored in a recycled view's tag. A header is shown when showLetter is
         * set and the row's initial differs from the previous row's. Feature 0 rows load the store
         * picture with a placeholder; other rows show a fixed group-buy image.
         */
        @Override
        public View getView(final int position, View conView, ViewGroup parent) {
            ViewHolder hodler;
            View convertView;
            if (conView != null) {
                hodler = (ViewHolder) conView.getTag();
                convertView = conView;
            } else {
                hodler = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_customer_item, null);
                x.view().inject(hodler, convertView);
                convertView.setTag(hodler);
            }
            String currentStr = getAlpha(searchStoreList.get(position).getNamepinyin());
            String previewStr = (position - 1) >= 0 ? getAlpha(searchStoreList.get(position - 1).getNamepinyin()) : " ";
            if (showLetter) {
                if (!previewStr.equals(currentStr)) {
                    hodler.linl_firstetter.setVisibility(View.VISIBLE);
                    hodler.txt_fistletter.setText(currentStr);
                } else {
                    hodler.linl_firstetter.setVisibility(View.GONE);
                }
            } else {
                hodler.linl_firstetter.setVisibility(View.GONE);
            }
            if (searchStoreList.get(position).getFeature() == 0) {
                ZjImageLoad.getInstance().loadImage(searchStoreList.get(position).getStorepic(), hodler.image_title, 10, R.drawable.img_store_noram);
            } else {
                ZjImageLoad.getInstance().loadImage("", hodler.image_title, 10, R.drawable.img_tuangou);
            }
            hodler.text_name.setText(searchStoreList.get(position).getStorename());
            hodler.text_position.setText(searchStoreList.get(position).getAddress());
            hodler.tv_address_icon.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so a recycled row opens the store now at its
            // position. Feature 0 opens StoreDetailActivity; any other value opens
            // IndividualUserInfoActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchStoreList.get(position).getFeature() == 0) {//终端用户
                        Intent intent = new Intent(CustomerManagerActivity3.this, StoreDetailActivity.class);
                        intent.putExtra("storeid", searchStoreList.get(position).getStoreid());
                        startActivity(intent);
                    } else {//团购
                        Intent intent = new Intent(CustomerManagerActivity3.this, IndividualUserInfoActivity.class);
                        intent.putExtra("storeid", searchStoreList.get(position).getStoreid());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.linl_firstetter)
            LinearLayout linl_firstetter;
            @ViewInject(R.id.txt_fistletter)
            TextView txt_fistletter;

            @ViewInject(R.id.ll_item)
            LinearLayout ll_item;
            @ViewInject(R.id.image_title)
            ImageView image_title;
            @ViewInject(R.id.text_name)
            TextView text_name;
            @ViewInject(R.id.text_position)
            TextView text_position;
            @ViewInject(R.id.tv_address_icon)
            TextView tv_address_icon;
        }
    }

    /**
     * letter holds the ordered initials given to the letter bar and checked in onScroll.
     * alphaIndexer maps each initial to its first row.
     */
    private List<String> letter = new ArrayList<String>();
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    /**
     * Main-looper handler used only to post and cancel overlayThread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    //############################################################
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            isScroll = false;
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                listView.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }


    /**
     * A Runnable posted on the main handler that hides the overlay.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only touch scrolling and flinging count as scrolling; the idle state resets the
                // flag.
                isScroll = false;
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    isScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (!isScroll) {
                    return;
                }
                // Shows the first visible row's initial, uppercased, or "#" if that initial is not
                // among the recorded letters.
                String text = searchStoreList.get(firstVisibleItem).getNamepinyin().substring(0, 1).toUpperCase();
                if (letter != null && letter.size() > 0 && letter.contains(text)) {
                    overlay.setText(text);
                } else {
                    overlay.setText("#");
                }
                // In distance mode the overlay stays hidden because rows are not grouped by
                // letter.
                if (selectedDistance != null) {
                    overlay.setVisibility(View.GONE);
                } else {
                    overlay.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        });
    }

    /**
     * Adds the overlay as its own translucent application window that takes no touches or focus.
     * It starts invisible and is removed in onDestroy.
     */
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, //类型
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);//获取窗口管理
        wm.addView(overlay, lp);
    }

    //初始化AMap定位功能
    private void initAMap() {
        // Creates the client only once and requests a single high-accuracy fix. The result comes
        // back through onLocationChanged.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只获取一次地址
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stopped on every callback, since only one fix is wanted.
        mlocationClient.stopLocation();

        if (amapLocation != null) {
            // Error code 0 means success. The coordinates are stored and the area button is
            // enabled. The province name is then looked up to an id, which reloads the city
            // column.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                if (!TextUtils.isEmpty(amapLocation.getLongitude() + "") && !TextUtils.isEmpty(amapLocation.getLatitude() + "")) {
                    this.longitude = amapLocation.getLongitude();
                    this.latitude = amapLocation.getLatitude();
                }
                isLocation = true;
                if (!StringUtils.isEmpty(amapLocation.getProvince())) {
                    currentProviceId = Integer.valueOf(AreaDataBaseHelper.findcityid(null, amapLocation.getProvince()));
                    getAreaDataAndUpdate(currentProviceId, adapterCity);
                }
            } else if (amapLocation.getErrorCode() == 12) {
                isLocation = false;
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode()
                        + ", errInfo:" + amapLocation.getErrorInfo());
            } else {
                isLocation = false;
                ToastUtil.showMessage(this, "定位失败，可能信号不是很稳定！");
            }
        }
    }

    //接收广播
    CustomerBroadCast customReReceiver;
    /**
     * Action that senders must use to reach CustomerBroadCast.
     */
    public static final String CUSTOM_BROAD_TYPE = "com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE";

    /**
     * Reacts only to CUSTOM_BROAD_TYPE with the "type" extra "EditMyTerminalDetailActivity". It
     * reruns checkDataUpdate, so data is downloaded again only if the server's datatag changed.
     */
    public class CustomerBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context content, Intent intent) {
            if (CUSTOM_BROAD_TYPE.equals(intent.getAction())) {
                if ("EditMyTerminalDetailActivity".equals(intent.getStringExtra("type"))) {
                    checkDataUpdate();
                }
            }
        }
    }
}
