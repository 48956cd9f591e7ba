/*
 * Shows a paged list of stores for supervision, filtered by range (nearby or unrestricted),
 * department, member and store name. onCreate builds the range options, wires the views, starts a
 * one-shot location request and fetches the departments, and a successful location fix triggers
 * the first page load. Each filter change, from a popup, the search button or clearing the search
 * box, resets pageindex and isAllData and calls loadData, while scrolling to the bottom fetches
 * the next page. loadSeq tags each list request so that only the newest response is applied.
 * Tapping a row or the steering label opens another screen carrying the current filters.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response.ErrorListener;
import cn.brisarex.http.Response.Listener;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringListBean;
import com.midanor.lcs.zjlcs.bean.SteeringMemberBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 督导
 *
 */
public class SteeringActivity extends BaseActivity implements OnItemClickListener, OnClickListener, AMapLocationListener, LocationSource {
    /**
     * One dialog shared by loadData, loadCompanyData and getMember. The first two create it
     * lazily. getMember only calls show, so it relies on the loadCompanyData call in onCreate
     * having created it.
     */
    private LoadingDailog loadingDailog;

    private TextView text_search;
    private TextView text_steering;
    private TextView text_change;
    private TextView text_department;
    private TextView text_person;
    private EditText tedit_searchtext;
    private LinearLayout linear_nodata;
    private ListView listView;
    /**
     * The adapter reads steeringlist directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private ListAdapter listAdapter;

    /**
     * A new popup is built each time a filter label is tapped, and this field only refers to the
     * latest one.
     */
    private ListPopupWindow popWindow;
    //定位
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * Both coordinates stay 0.0 until a location fix succeeds. loadData sends them only when
     * rangeid is 0.
     */
    private double longitude = 0.0d;//经度
    private double latitude = 0.0d;//纬度

    /**
     * Filled once by setrangeData with id 0 and id 1, and these ids are copied straight into
     * rangeid when an entry is picked.
     */
    private List<ZjBaseSelectBean> rangeList = new ArrayList<ZjBaseSelectBean>();
    /**
     * Holds the stores from every page loaded so far. It is cleared only when a page-1 response
     * arrives.
     */
    private ArrayList<SteeringListBean> steeringlist = new ArrayList<SteeringListBean>();

    private boolean issearch = false;
    /**
     * Set from the text_change popup. Any value other than 0 makes loadData send 0.0 for both
     * coordinates.
     */
    private int rangeid = 0;//0: 附近，1:全部
    private int depId = 0;//部门id
    /**
     * Sent with every store request, and reset to 0 whenever a different department is picked.
     */
    private int memberId = 0;//成员id:0代表全部
    /**
     * Stays null until the search button sets it to the trimmed input, or clearing the box sets it
     * to "".
     */
    private String storename;//搜索

    /**
     * Filled by loadCompanyData with an id-0 "全部" entry first, followed by the server's
     * departments.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();
    /**
     * Starts as a single "全部" entry and is replaced by getMember each time a non-zero department
     * is picked.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();

    /**
     * The 1-based page number to request next. It advances only after a response returns a full
     * page.
     */
    private int pageindex = 1;
    /**
     * The page size. A response shorter than this marks the end of the data.
     */
    private int pagecount = 10;
    /**
     * Once true, loadData returns at once, until a filter change or a new location fix resets it.
     */
    private boolean isAllData = false; //判断是否加载全部数据
    /**
     * Incremented on every list request. A response whose captured number no longer matches is
     * dropped.
     */
    private int loadSeq = 0;

    /**
     * Creates the client only once, so repeat calls do nothing. It requests a single high-accuracy
     * fix, which arrives in onLocationChanged.
     */
    private void initAMap() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Stopped on every callback, success or not, because only one fix is wanted.
        mlocationClient.stopLocation();
        // On a null result or a non-zero error code the coordinates stay as they were, and no load
        // starts here.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {

            //定位成功回调信息，设置相关消息
            aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
            longitude = aMapLocation.getLongitude();//获取经度
            latitude = aMapLocation.getLatitude();//获取纬度

            // Resets paging so that the new coordinates start a fresh first page.
            pageindex = 1;
            isAllData = false;
            loadData();
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    /**
     * Releases the client and nulls it, so a later initAMap would build a new one.
     */
    @Override
    public void deactivate() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steering);
        setrangeData();
        initHeader();
        initView();
        setTitle("终端管理");
        initAMap();
        loadCompanyData();
    }

    //设置范围数据
    private void setrangeData() {
        ZjBaseSelectBean data = new ZjBaseSelectBean();
        data.setId(0);
        data.setName("附近");
        rangeList.add(data);
        ZjBaseSelectBean data1 = new ZjBaseSelectBean();
        data1.setId(1);
        data1.setName("不限");
        rangeList.add(data1);
    }

    private void initHeader() {
        ((TextView) findViewById(R.id.txt_title)).setText("督导");
    }

    /**
     * Fetches one page for the current filters and pageindex, unless isAllData is already set.
     */
    private void loadData() {
        if (isAllData) return;
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        double new_longitude = 0.0d;//经度
        double new_latitude = 0.0d;//纬度
        // Only range 0 uses the real fix. For example, with rangeid 1 the request carries 0.0 and
        // 0.0 whatever the fix was.
        if (rangeid == 0) {
            new_longitude = longitude;
            new_latitude = latitude;
        }

        // Captures this request's number so that a slow response to an older filter cannot
        // overwrite a newer one. A dropped response returns before the finally block and leaves
        // the dialog to the newer request.
        final int seq = ++loadSeq;
        Api.getstorelistbydistance(new_longitude, new_latitude, memberId, pageindex, pagecount, storename, appContext, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (seq != loadSeq) {
                    return;
                }
                try {
                    // 判空
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    if (result.equals("107")) {// token失效
                        ToastUtil.showMessage(SteeringActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeringActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(SteeringActivity.this, response.getString("descr"));
                        return;
                    } else {
                        // pageindex is read when the response arrives. Filter changes set it back
                        // to 1 before loading, and the seq check above keeps that value consistent
                        // with this response.
                        if (pageindex == 1) {
                            steeringlist.clear();
                        }
                        JSONArray jsArry = response.getJSONArray("storelist");
                        int size = jsArry.length();
                        //判断是否加载完全部数据
                        if (size == pagecount) {
                            pageindex++;
                            isAllData = false;
                        } else {
                            isAllData = true;
                            ToastUtil.showMessage(SteeringActivity.this, "已加载全部数据！");
                        }

                        // Each store's memberList is parsed into its own bean list. A store
                        // without that key throws, leaving only the stores added before it.
                        for (int i = 0; i < size; i++) {
                            SteeringListBean bean = SteeringListBean.parse(jsArry.getJSONObject(i));
                            JSONArray jsArray = jsArry.getJSONObject(i).getJSONArray("memberList");
                            List<SteeringMemberBean> list = new ArrayList<SteeringMemberBean>();
                            for (int j = 0; j < jsArray.length(); j++) {
                                SteeringMemberBean memberBeanbean = SteeringMemberBean.parse(jsArray.getJSONObject(j));
                                list.add(memberBeanbean);
                            }
                            bean.setMemberlist(list);
                            steeringlist.add(bean);
                        }
                    }
                } catch (Exception e) {
                    // Catches missing keys or malformed JSON. Stores appended before the failure
                    // stay in the list.
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    //取消加载动画
                    loadingDailog.dismiss();
                    listAdapter.notifyDataSetChanged();

                    // Shows the empty-state panel whenever no stores are held, including after a
                    // failed first page.
                    if (steeringlist.size() >= 1) {
                        linear_nodata.setVisibility(View.GONE);
                    } else {
                        linear_nodata.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //取消加载动画
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * arg2 indexes steeringlist directly. The ids are sent as strings, together with the labels
     * currently shown.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(SteeringActivity.this, SteeringDetailActivity.class);
        intent.putExtra("depId", String.valueOf(depId));
        intent.putExtra("memberId", String.valueOf(memberId));
        intent.putExtra("depname", text_department.getText().toString());
        intent.putExtra("membername", text_person.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable("steeringListBean", steeringlist.get(arg2));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initView() {
        text_search = (TextView) findViewById(R.id.text_search);
        text_search.setOnClickListener(this);
        text_steering = (TextView) findViewById(R.id.text_steering);
        text_steering.setOnClickListener(this);
        text_change = (TextView) findViewById(R.id.text_change);
        text_change.setOnClickListener(this);
        text_department = (TextView) findViewById(R.id.text_department);
        text_department.setOnClickListener(this);
        text_person = (TextView) findViewById(R.id.text_person);
        text_person.setOnClickListener(this);
        tedit_searchtext = (EditText) findViewById(R.id.tedit_searchtext);
        tedit_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the box reloads, here with an empty name. Typing text does not
                // search until text_search is tapped.
                if (StringUtils.isEmpty(s.toString())) {
                    pageindex = 1;
                    isAllData = false;
                    storename = "";
                    loadData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        linear_nodata = (LinearLayout) findViewById(R.id.linear_nodata);
        listView = (ListView) findViewById(R.id.listView);
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        // Loads further pages as the user reaches the end of the list.
        listView.setOnScrollListener(new OnScrollListener() {

            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getCount() > 0) {// 有值
                    // Loads when scrolling stops with the last row visible. For example, with 10
                    // rows and last visible position 9, loadData runs, and after the final page
                    // the isAllData guard stops it.
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItemPosition >= view.getCount() - 1) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded on every scroll so that the idle check above can use it.
                lastVisibleItemPosition = listView.getLastVisiblePosition();
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // Every tap builds the up-arrow icon. The popup's dismiss listener puts the down arrow
        // back.
        Drawable nav_up = getResources().getDrawable(R.drawable.xuanzhongup);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        switch (arg0.getId()) {
            case R.id.text_change:
                text_change.setCompoundDrawables(null, null, nav_up, null);
                getPopWindow(text_change, rangeList);
                // ListPopupWindow.show is called only on SDK levels from HONEYCOMB upward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_department:
                text_department.setCompoundDrawables(null, null, nav_up, null);
                getPopWindow(text_department, companyList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_person:
                text_person.setCompoundDrawables(null, null, nav_up, null);
                getPopWindow(text_person, personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_search:
                // Searching resets paging and reloads with the trimmed text as the store name.
                storename = tedit_searchtext.getText().toString().trim();
                pageindex = 1;
                isAllData = false;
                loadData();

                break;
            case R.id.text_steering:
                // Passes the same filter ids and labels as onItemClick, but no store.
                Intent intent = new Intent(SteeringActivity.this, UncorrelatedSteeringActivity.class);
                intent.putExtra("memberId", String.valueOf(memberId));
                intent.putExtra("depId", String.valueOf(depId));
                intent.putExtra("depname", text_department.getText().toString());
                intent.putExtra("membername", text_person.getText().toString());
                startActivity(intent);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                textview.setText(list.get(arg2).getName());
                // The tag mirrors the chosen id, but loadData reads only the filter fields set
                // below.
                textview.setTag(list.get(arg2).getId());
                switch (textview.getId()) {
                    case R.id.text_change:
                        rangeid = list.get(arg2).getId();
                        pageindex = 1;
                        isAllData = false;
                        loadData();
                        break;
                    case R.id.text_department:
                        // Only a different department resets the person label and memberId.
                        // Picking the same department keeps both.
                        if (depId != list.get(arg2).getId()) {
                            text_person.setText("全部");
                            text_person.setTag(0);
                            memberId = 0;
                        }
                        // Stored after the comparison above, so that comparison still sees the
                        // previous department.
                        depId = list.get(arg2).getId();
                        if (depId != 0) {
                            // getMember is asynchronous, so personnelList is replaced only when
                            // its response arrives. loadData below runs at once.
                            getMember();
                        } else {
                            // With all departments selected, the person choices shrink to the
                            // single "全部" entry.
                            personnelList.clear();
                            ZjBaseSelectBean bean = new ZjBaseSelectBean();
                            bean.setId(0);
                            bean.setName("全部");
                            personnelList.add(bean);
                        }
                        pageindex = 1;
                        isAllData = false;
                        loadData();
                        break;
                    case R.id.text_person:
                        memberId = list.get(arg2).getId();
                        pageindex = 1;
                        isAllData = false;
                        loadData();
                        break;
                }
                // Dismissing fires the dismiss listener, which restores the down arrow on this
                // label.
                popWindow.dismiss();
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable nav_up = getResources().getDrawable(R.drawable.down);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up
                        .getMinimumHeight());
                textview.setCompoundDrawables(null, null, nav_up, null);
            }
        });
    }

    /**
     * 获取部门列表
     */
    private void loadCompanyData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();


        Api.mydeps(appContext, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // 判空
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    if (result.equals("107")) {// token失效
                        ToastUtil.showMessage(SteeringActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeringActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(SteeringActivity.this, response.getString("descr"));
                        return;
                    } else {
                        ZjBaseSelectBean data = new ZjBaseSelectBean();
                        data.setId(0);
                        data.setName("全部");
                        companyList.add(data);

                        JSONArray jsArry = response.getJSONArray("list");
                        int size = jsArry.length();

                        for (int i = 0; i < size; i++) {
                            ZjBaseSelectBean bean = ZjBaseSelectBean.parse(jsArry.getJSONObject(i));
                            companyList.add(bean);
                        }
                        ZjBaseSelectBean databen = new ZjBaseSelectBean();
                        databen.setId(0);
                        databen.setName("全部");
                        // Seeds the person choices with "全部" until a department is picked.
                        personnelList.add(databen);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    //取消加载动画
                    loadingDailog.dismiss();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //取消加载动画
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 获取员工列表
     */
    public void getMember() {
        loadingDailog.show();

        Api.getmemberbydep(depId, appContext, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // 判空
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    if (result.equals("107")) {// token失效
                        ToastUtil.showMessage(SteeringActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeringActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(SteeringActivity.this, response.getString("descr"));
                        return;
                    } else {
                        personnelList.clear();
                        ZjBaseSelectBean data = new ZjBaseSelectBean();
                        data.setId(0);
                        data.setName("全部");
                        personnelList.add(data);

                        JSONArray jsArry = response.getJSONArray("list");
                        int size = jsArry.length();

                        for (int i = 0; i < size; i++) {
                            ZjBaseSelectBean bean = ZjBaseSelectBean.parse(jsArry.getJSONObject(i));
                            personnelList.add(bean);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    //取消加载动画
                    loadingDailog.dismiss();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //取消加载动画
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Row count follows steeringlist. Each row reads its bean by position.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return steeringlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views once per recycled row, and reuses them through
            // the tag afterwards.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_steering_item, null);
                holder.netimage_shoplogo = (NetworkImageView) convertView.findViewById(R.id.netimage_shoplogo);
                holder.txt_shopname = (TextView) convertView.findViewById(R.id.txt_shopname);
                holder.text_personname = (TextView) convertView.findViewById(R.id.text_personname);
                holder.text_phonenumber = (TextView) convertView.findViewById(R.id.text_phonenumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txt_shopname.setText(steeringlist.get(position).getName());
            // Loads the store picture into the row's image view, with a local store icon as the
            // fallback drawable.
            ZjImageLoad.getInstance().
                    loadImage(steeringlist.get(position).getStorepic(), holder.netimage_shoplogo, 0, R.drawable.add_linshibaifang_icon_store);
            // One member shows that member's name and phone. Any other count shows the count, for
            // example "3个人", and hides the phone. A null list leaves both views as they were.
            if (steeringlist.get(position).getMemberlist() != null) {
                if (steeringlist.get(position).getMemberlist().size() == 1) {
                    holder.text_phonenumber.setVisibility(View.VISIBLE);
                    holder.text_personname.setText(steeringlist.get(position).getMemberlist().get(0).getName());
                    holder.text_phonenumber.setText(steeringlist.get(position).getMemberlist().get(0).getPhonenum());
                } else {
                    holder.text_personname.setText(steeringlist.get(position).getMemberlist().size() + "个人");
                    holder.text_phonenumber.setVisibility(View.INVISIBLE);
                }

            }
            return convertView;
        }

        private class ViewHolder {
            NetworkImageView netimage_shoplogo;
            TextView txt_shopname;
            TextView text_personname;
            TextView text_phonenumber;//负责人电话
        }
    }

    /**
     * 1.点击屏幕时，需要获取当前获取到焦点的View 2.由于点击屏幕时，可能会点击到其他的
     * View，此时，需要判断当前点击的范围，是否在这个view的范围内 3.如果在，则不隐藏软键盘不做处理；否则，隐藏软键盘 4.隐藏软键盘，一般来说，直接关闭就可以了
     * **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and always passes the event to super, so touches still reach
        // the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditView时没必要隐藏
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // The instanceof test also rejects null. The comparisons are strict, so for a field at
        // left 20 and width 300, a touch at x 320 counts as outside and hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前位置，leftTop[0]为坐标x，leftTop[1]为坐标y
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留焦点即不做处理
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则根本不做处理
        return false;
    }

    // 隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // The token is null when the view is not attached to a window, and then nothing is hidden.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
