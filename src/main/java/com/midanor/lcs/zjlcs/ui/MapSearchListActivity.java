/*
 * Shows a search result list in one of two modes, picked by the "isSearch" extra. In "map" mode it
 * asks AMap Inputtips for place suggestions; in "store" mode it pages a store list from the server
 * through Api.getnotmestorelist. onCreate runs the first search with the query passed in as an
 * extra, and the user can edit and resubmit it. Reaching the end of the list while no request is
 * in flight loads more, and the scroll listener, search and the callbacks share isRequesting,
 * currentPage and finishAll for this. Tapping a row either returns its coordinates to the caller
 * or broadcasts them and closes the search screens.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.termmapview.NotMeStoreBean;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MapSearchListActivity extends BaseActivity implements Inputtips.InputtipsListener{

    @ViewInject(R.id.order_searchtext_et)
    private EditText order_searchtext_et;
    @ViewInject(R.id.mListView)
    private ListView mListView;

    private String searchWhere, searchStr,fromWhere;
    /**
     * Origin point from the "lat"/"lng" extras, defaulting to 0. It is used to measure tip
     * distances and is sent with every store request.
     */
    private double latitude, longitude;
    private List<Tip> mList_map;
    private MyAdapter_map adapter_map;

    private List<NotMeStoreBean> mList_store;
    private MyAdapter_store adapter_store;
    private LoadingDailog loadingDailog;
    /**
     * Next store page to request. Starts at 1, goes back to 1 on a refresh, and goes up by one
     * only after a page parses with result "0".
     */
    private int currentPage = 1;
    /**
     * Set once a store page comes back short. Further non-refresh searches then show a toast
     * instead of making a request.
     */
    private boolean finishAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search_list);
        x.view().inject(this);
        initView();
        search(true);
    }

    private void initView() {
        searchWhere = getIntent().getStringExtra("isSearch");
        fromWhere = getIntent().getStringExtra("isFrom");
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        searchStr = getIntent().getStringExtra("searchStr");
        // Only the list and adapter for the chosen mode are created, so later code reaches
        // mList_map/adapter_map or mList_store/adapter_store depending on searchWhere.
        if ("map".equals(searchWhere)) {
            mList_map = new ArrayList<>();
            adapter_map = new MyAdapter_map(mList_map);
            mListView.setAdapter(adapter_map);
        } else if("store".equals(searchWhere)){
            mList_store = new ArrayList<>();
            adapter_store = new MyAdapter_store(mList_store);
            mListView.setAdapter(adapter_store);
        }
        order_searchtext_et.setText(searchStr);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;// 标记上次滑动位置

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the last visible index on every scroll event, so that the idle check
                // below sees where the scroll stopped.
                lastVisibleItemPosition = mListView.getLastVisiblePosition();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getCount() > 0) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Loads more only when the final row is visible and nothing is loading.
                        // For example, with 20 rows a last visible index of 19 is >= 19 and
                        // triggers a request. The flag is set before calling search so that
                        // repeated idle events do not stack requests.
                        if (lastVisibleItemPosition >= view.getCount() - 1 && !isRequesting) {
                            isRequesting = true;
                            search(false);
                        }
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When opened from LocationMapActivity, the tapped tip's coordinates go back on
                // the incoming intent through setResult. This path reads mList_map, so it relies
                // on map mode.
                if ("LocationMapActivity".equals(fromWhere)) {
                    Intent intent = getIntent();
                    intent.putExtra("lat", mList_map.get(position).getPoint().getLatitude());
                    intent.putExtra("lng", mList_map.get(position).getPoint().getLongitude());
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    // Otherwise the coordinates go out as a broadcast with this action. In store
                    // mode the whole NotMeStoreBean is attached as "bean". The two search screens
                    // kept by AppManager are then finished along with this one.
                    Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.NewTerminalMapActivity");
                    if ("map".equals(searchWhere)) {
                        intent.putExtra("lat", mList_map.get(position).getPoint().getLatitude());
                        intent.putExtra("lng", mList_map.get(position).getPoint().getLongitude());
                    }else{
                        intent.putExtra("lat", mList_store.get(position).getLat());
                        intent.putExtra("lng", mList_store.get(position).getLng());
                        intent.putExtra("bean",mList_store.get(position));
                    }
                    sendBroadcast(intent);
                    AppManager.getAppManager().finishActivity(MapSearchPositionActivity.class);
                    AppManager.getAppManager().finishActivity(MapSearchTabActivity.class);
                    finish();
                }
            }
        });
    }

    @Event({R.id.back_imv, R.id.order_search_tv})
    private void ciewClick(View view) {
        switch (view.getId()) {
            case R.id.back_imv:
                finish();
                break;
            case R.id.order_search_tv:
                // Takes the trimmed field text as the new query and restarts from page 1.
                searchStr = order_searchtext_et.getText().toString().trim();
                search(true);
                break;
        }
    }

    /**
     * Shared busy flag. The scroll listener sets it, and every completion path clears it: the
     * finishAll early return, the store response and error callbacks, and the Inputtips callback.
     */
    boolean isRequesting = false;

    private void search(boolean isRefresh) {
        // An empty query does nothing at all, so no first search runs when the "searchStr" extra
        // is missing.
        if (StringUtils.isEmpty(searchStr)) return;
        if (isRefresh) {
            finishAll=false;
            currentPage = 1;
        }
        if (finishAll){
            Toast.makeText(appContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
            isRequesting = false;
            return;
        }
        if ("map".equals(searchWhere)) {
            // Because city limiting is switched off, this city argument only biases the
            // suggestions and does not filter them. Map mode passes no page number, so a
            // scroll-triggered search(false) sends the same query again, and onGetInputtips
            // replaces the list.
            InputtipsQuery inputquery = new InputtipsQuery(searchStr, "北京市");
            inputquery.setCityLimit(false);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }else{
            loadTermListDate(isRefresh,"",0);
        }
    }
    /**
     * Always called here with an empty type id and type 0. Pages are fixed at 20 rows, counted
     * from currentPage.
     */
    public void loadTermListDate(final boolean isRefersh,String storetype_id, double storetype) {
        if (loadingDailog==null){
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.getnotmestorelist(false, searchStr, storetype_id, longitude, latitude, storetype, currentPage, 20, appContext, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jSONObject) {
                try {
                    if (TextUtils.isEmpty(jSONObject.toString())) {
                        return;
                    }
                    String result = jSONObject.getString("result");
                    // Result "107" shows the server message and sends the user to login. Any other
                    // value except "0" only shows the message. Only "0" parses "storelist".
                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, jSONObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MapSearchListActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, jSONObject.getString("descr"));
                    } else {
                        List<NotMeStoreBean> list_JSON = MyJsonUtils.jsonToListClass(jSONObject.getJSONArray("storelist").toString(), NotMeStoreBean.class);
                        // The end is detected against 10, not the page size of 20. For example, a
                        // page of 7 stores sets finishAll, and the next scroll to the end only
                        // shows the toast and clears isRequesting.
                        if (list_JSON.size()<10){
                            finishAll=true;
                        }
                        // A refresh clears the old rows only once new data has arrived, so a
                        // failed refresh leaves the previous results on screen.
                        if (isRefersh) {
                            mList_store.clear();
                        }
                        currentPage++;
                        mList_store.addAll(list_JSON);
                        adapter_store.refersh(mList_store);
                    }
                }catch (Exception e){
                    ToastUtil.showMessage(appContext, "加载失败");
                }finally {
                    isRequesting = false;
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                // The transport failure path does the same cleanup as the finally block above,
                // then reports a network error.
                isRequesting = false;
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        isRequesting = false;
        mList_map.clear();
        //处理拿到的数据
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tipList", (Serializable) list);
        message.setData(bundle);
        message.what = PROCESSDATA;
        handler.sendMessage(message);
    }
    private static final int PROCESSDATA = 1;
    private static final int REFRESH = 2;
    /**
     * Bound to the main looper, so list changes and adapter refreshes happen on the UI thread
     * whatever thread delivered the tips.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            switch (message.what) {
                case PROCESSDATA:
                    Bundle bundle = message.getData();
                    List<Tip> tipList = (List<Tip>) bundle.getSerializable("tipList");
                    for (int i = 0; i < tipList.size(); i++) {
                        LatLonPoint point = tipList.get(i).getPoint();
                        // Keeps only tips that have a point and a non-empty address. Each kept
                        // tip's address is rewritten in place as "distance | district + address".
                        if (point != null) {
                            double distance = MapDistance.getDistance(point.getLongitude(), point.getLatitude(), MapSearchListActivity.this.longitude, MapSearchListActivity.this.latitude, true);
                            // The distance is truncated to whole metres before it is formatted.
                            String distanceStr = getDistance((int) distance);
                            if (!StringUtils.isEmpty(tipList.get(i).getAddress())) {
                                tipList.get(i).setAddress(distanceStr + "  |  " + tipList.get(i).getDistrict() + tipList.get(i).getAddress());
                                mList_map.add(tipList.get(i));
                            }
                        }
                    }
                    handler.sendEmptyMessage(REFRESH);
                    // falls through: refresh right away as well
                case REFRESH:
                    adapter_map.refersh(mList_map);
                    break;
            }
        }
    };

    /*******
     * 格式化距离
     *
     */
    private String getDistance(int distance) {
        // Formats whole metres. 0 or less gives "0m", 999 gives "999m", and 1000 or more is
        // divided by 1000 to 2 decimal places through BigDecimalUtil.div and gets the "km" suffix.
        if (distance <= 0)
            return 0 + "m";
        else if (distance >= 1000)
            return BigDecimalUtil.div(distance, 1000, 2) + "km";
        else
            return distance + "m";
    }

    class MyAdapter_store extends BaseAdapter {
        private List<NotMeStoreBean> mList;
        private MyAdapter_store(List<NotMeStoreBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * The activity passes in the same list object the adapter already holds, so in practice
         * this only triggers a redraw.
         */
        public void refersh(List<NotMeStoreBean> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MapSearchListActivity.this).inflate(R.layout.item_mapsrarch_tv, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_map_name);
                viewHolder.address = (TextView) convertView.findViewById(R.id.item_map_address);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Wraps every occurrence of the current query in the store name in a coloured font
            // tag, and Html.fromHtml renders it. Because searchStr is read at bind time, editing
            // the query changes the highlight on rows already shown.
            String str = mList.get(position).getStorename().replace(searchStr, "<font color='#1495eb'>" + searchStr + "</font>");
            viewHolder.name.setText(Html.fromHtml(str));
            // Uses the server-supplied distance, formatted by getDistance, then joins the
            // province, city, district, address and remark. clearNull is applied to each part
            // before joining.
            viewHolder.address.setText(getDistance(mList.get(position).getDistance()) + "  |  " +
                    StringUtils.clearNull(mList.get(position).getProvincename()) + StringUtils.clearNull(mList.get(position).getCityname()) +
                    StringUtils.clearNull(mList.get(position).getDistrictname()) + StringUtils.clearNull(mList.get(position).getAddress()) +
                    StringUtils.clearNull(mList.get(position).getAddressremark()));
            return convertView;
        }
        class ViewHolder {
            private TextView name,address;
        }
    }

    class MyAdapter_map extends BaseAdapter {
        private List<Tip> mList;
        private MyAdapter_map(List<Tip> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Same in-place redraw as the store adapter, since mList_map is both the list held and the
         * list passed.
         */
        public void refersh(List<Tip> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MapSearchListActivity.this).inflate(R.layout.item_mapsrarch_tv, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_map_name);
                viewHolder.address = (TextView) convertView.findViewById(R.id.item_map_address);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Highlights the query in the tip name in the same way as store rows.
            String str = mList.get(position).getName().replace(searchStr, "<font color='#1495eb'>" + searchStr + "</font>");
            viewHolder.name.setText(Html.fromHtml(str));
            // This address already carries the distance prefix written by the PROCESSDATA handler.
            viewHolder.address.setText(mList.get(position).getAddress());
            return convertView;
        }
        class ViewHolder {
            private TextView name,address;
        }
    }
}
