/*
 * Searches one keyword two ways at once and shows up to four results of each kind. Map place
 * suggestions come from the AMap input-tips service, and stores come from the app's own API. The
 * keyword and the reference coordinates come from the launching intent, and the search button can
 * replace the keyword later. Tip results arrive through onGetInputtips and are passed to a
 * main-looper handler, which filters them, adds a distance to each and refreshes the map list.
 * Tapping a result broadcasts its coordinates and then closes this screen and
 * MapSearchTabActivity; the "more" links open MapSearchListActivity for a full list.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.midanor.lcs.zjlcs.ui.view.MyListView;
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

public class MapSearchPositionActivity extends BaseActivity implements Inputtips.InputtipsListener {
    /**
     * Message codes for the handler: PROCESSDATA carries raw tips to filter, and REFRESH only
     * updates the map section's visibility and rows.
     */
    private static final int PROCESSDATA = 0x001;
    private static final int REFRESH = 0x002;

    private String searchStr;
    /**
     * Reference position used for distance labels and for the store request; it defaults to 0 when
     * the intent carries no "lat" or "lng".
     */
    private double latitude;
    private double longitude;
    /**
     * Filled only by the handler, so it holds only tips that have both a point and an address.
     */
    private List<Tip> mList_map;
    private List<NotMeStoreBean> mList_store;
    private MyAdapter_map adapter_map;
    private MyAdapter_store adapter_store;
    @ViewInject(R.id.back_imv)
    private ImageView back_imv;
    @ViewInject(R.id.moreDate_map_tv)
    private TextView moreDate_map_tv;
    @ViewInject(R.id.moreDate_store_tv)
    private TextView moreDate_store_tv;
    @ViewInject(R.id.mListView_map)
    private MyListView mListView_map;
    @ViewInject(R.id.mListView_store)
    private MyListView mListView_store;
    @ViewInject(R.id.order_searchtext_et)
    private EditText order_searchtext_et;
    @ViewInject(R.id.order_search_tv)
    private TextView order_search_tv;
    @ViewInject(R.id.map_ll)
    private LinearLayout map_ll;
    @ViewInject(R.id.store_ll)
    private LinearLayout store_ll;

    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search_position);
        x.view().inject(this);
        initView();
        search();
    }

    private void initView() {
        searchStr = getIntent().getStringExtra("title");
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        // Each adapter starts with the same list instance as its field, and refersh later hands it
        // the current list.
        mList_map = new ArrayList<>();
        adapter_map = new MyAdapter_map(mList_map);
        mListView_map.setAdapter(adapter_map);
        mList_store = new ArrayList<>();
        adapter_store = new MyAdapter_store(mList_store);
        mListView_store.setAdapter(adapter_store);
        order_searchtext_et.setText(searchStr);
        // The row index maps straight to mList_store, since the store adapter shows every element.
        // The field is read at click time, so it sees a list that loadTermListDate has replaced.
        mListView_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.NewTerminalMapActivity");
                intent.putExtra("lat", mList_store.get(i).getLat());
                intent.putExtra("lng", mList_store.get(i).getLng());
                intent.putExtra("bean", (Serializable) mList_store.get(i));
                // Only the coordinates and the store bean travel back in the broadcast. The
                // receiver must listen for this action string, because this screen and the tab
                // screen both close right after sending.
                sendBroadcast(intent);
                finish();
                AppManager.getAppManager().finishActivity(MapSearchTabActivity.class);
            }
        });
        mListView_map.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.NewTerminalMapActivity");
                // getPoint is not null here, because the handler adds only tips with a non-null
                // point to mList_map.
                intent.putExtra("lat", mList_map.get(i).getPoint().getLatitude());
                intent.putExtra("lng", mList_map.get(i).getPoint().getLongitude());
                sendBroadcast(intent);
                finish();
                AppManager.getAppManager().finishActivity(MapSearchTabActivity.class);
            }
        });
    }

    @Event({R.id.back_imv, R.id.order_search_tv, R.id.moreDate_store_tv, R.id.moreDate_map_tv})
    private void viewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_imv:
                finish();
                break;
            case R.id.order_search_tv:
                // A keyword that is empty after trimming is ignored and the current results stay.
                // Because searchStr is assigned before that check, the "more" links still receive
                // the blank text.
                searchStr = order_searchtext_et.getText().toString().trim();
                if (!StringUtils.isEmpty(searchStr)) {
                    search();
                }
                break;
            case R.id.moreDate_map_tv:
                intent = new Intent(this, MapSearchListActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("searchStr", searchStr);
                intent.putExtra("isSearch", "map");
                intent.putExtra("isFrom", "MapSearchPositionActivity");
                startActivity(intent);
                break;
            case R.id.moreDate_store_tv:
                intent = new Intent(this, MapSearchListActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("searchStr", searchStr);
                intent.putExtra("isSearch", "store");
                intent.putExtra("isFrom", "MapSearchPositionActivity");
                startActivity(intent);
                break;
        }
    }

    /**
     * Starts both searches together with no ordering between them. The tip search answers through
     * onGetInputtips, and the store search answers through the Volley listeners in
     * loadTermListDate.
     */
    private void search() {
        //搜索地图
        InputtipsQuery inputtipsQuery = new InputtipsQuery(searchStr, "北京市");
        // With the city limit off, the city name only biases the suggestions, so places outside
        // that city can still be returned.
        inputtipsQuery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(this, inputtipsQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();

        //搜索门店
        loadTermListDate("", 0.00);
    }

    /**
     * Bound to the main looper, so list and view updates made here run on the UI thread whatever
     * thread delivered the tips.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROCESSDATA:
                    List<Tip> tipList = (List<Tip>) msg.getData().getSerializable("tipList");
                    // For example, a tip 1234 m away in a district D with address A gets the
                    // address "1.23km  |  DA". Tips without a point or with an empty address are
                    // dropped.
                    for (int i = 0; i < tipList.size(); i++) {
                        LatLonPoint point = tipList.get(i).getPoint();
                        if (point != null) {
                            // The tip's longitude and latitude go first, then the reference
                            // longitude and latitude. The result is truncated to whole meters
                            // before it is formatted.
                            String distanceStr = getDistance((int) MapDistance.getDistance(point.getLongitude(), point.getLatitude(), longitude, latitude, true));
                            if (!StringUtils.isEmpty(tipList.get(i).getAddress())) {
                                tipList.get(i).setAddress(distanceStr + "  |  " + tipList.get(i).getDistrict() + tipList.get(i).getAddress());
                                mList_map.add(tipList.get(i));
                            }
                        }
                    }
                    handler.sendEmptyMessage(REFRESH);
                case REFRESH:
                    // No rows hides the whole section, and one to three rows hide only the "more"
                    // link. Four or more show the link, because the adapter caps the list at four;
                    // with 6 tips, 4 rows appear and the link shows.
                    if (mList_map.size() <= 0) {
                        map_ll.setVisibility(View.GONE);
                    } else if (mList_map.size() < 4) {
                        map_ll.setVisibility(View.VISIBLE);
                        moreDate_map_tv.setVisibility(View.GONE);
                    } else {
                        map_ll.setVisibility(View.VISIBLE);
                        moreDate_map_tv.setVisibility(View.VISIBLE);
                    }
                    adapter_map.refersh(mList_map);
                    break;
            }
        }
    };

    /***
     * 获取门店列表数据
     */
    public void loadTermListDate(String searchCode, double scale) {
        // The dialog is created once and reused by later searches.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        // The keyword comes from the searchStr field, not from a parameter, so callers must set
        // searchStr first.
        Api.getnotmestorelist(false, searchStr, searchCode, longitude, latitude, scale, 1, 4, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // Result "107" shows the server message and sends the user back to login.
                        // Any other code except "0" only shows the message, and "0" is the one
                        // path that updates the store list.
                        if (result.equals("107")) {
                            //重新登录
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(MapSearchPositionActivity.this);
                        } else if (!result.equals("0")) {
                            //加载失败
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                        } else {
                            String materiasStr = response.getJSONArray("storelist").toString();
                            // The field is replaced with a new list rather than filled in place,
                            // and the adapter is pointed at it below.
                            mList_store = MyJsonUtils.jsonToListClass(materiasStr, NotMeStoreBean.class);
                            // Uses the same visibility thresholds as the map section.
                            if (mList_store.size() <= 0) {
                                store_ll.setVisibility(View.GONE);
                            } else if (mList_store.size() < 4) {
                                store_ll.setVisibility(View.VISIBLE);
                                moreDate_store_tv.setVisibility(View.GONE);
                            } else {
                                store_ll.setVisibility(View.VISIBLE);
                                moreDate_store_tv.setVisibility(View.VISIBLE);
                            }
                            adapter_store.refersh(mList_store);
                        }
                    }
                } catch (Exception e) {
                    //加载失败
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is closed and the previous store rows stay on
                // screen.
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 输入提示结果的回调
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Old tips are cleared at once, even though the new ones are only added later when the
        // handler runs.
        mList_map.clear();
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // The tips are passed inside a Bundle so that the handler can filter them and update views
        // on the main thread.
        bundle.putSerializable("tipList", (Serializable) tipList);
        message.setData(bundle);
        message.what = PROCESSDATA;
        handler.sendMessage(message);
    }

    /**
     * Shows at most the first four tips, with the search keyword highlighted in each name.
     */
    class MyAdapter_map extends BaseAdapter {
        private List<Tip> mList;

        private MyAdapter_map(List<Tip> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A cap of 4 matches the REFRESH rule that shows the "more" link once four or more
            // tips exist.
            return (mList.size() > 4) ? 4 : mList.size();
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
         * Replaces the list reference instead of copying it, so later changes to the passed list
         * show up on the next redraw.
         */
        public void refersh(List<Tip> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are created and their holder stored in the tag only for a new row; reused rows
            // skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(MapSearchPositionActivity.this).inflate(R.layout.item_mapsrarch_tv, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.item_map_name);
                holder.address = (TextView) convertView.findViewById(R.id.item_map_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //高亮显示搜索关键字
            String htmlString = mList.get(position).getName().replace(searchStr, "<font color='#1495eb'>" + searchStr + "</font>");
            holder.name.setText(Html.fromHtml(htmlString));
            holder.address.setText(mList.get(position).getAddress());
            return convertView;
        }

        class ViewHolder {
            private TextView name;
            private TextView address;
        }
    }

    /**
     * Shows every store the request returned; this adapter has no count cap.
     */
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

        public void refersh(List<NotMeStoreBean> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MapSearchPositionActivity.this).inflate(R.layout.item_mapsrarch_tv, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.item_map_name);
                holder.address = (TextView) convertView.findViewById(R.id.item_map_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //高亮显示搜索关键字
            String htmlString = mList.get(position).getStorename().replace(searchStr, "<font color='#1495eb'>" + searchStr + "</font>");
            holder.name.setText(Html.fromHtml(htmlString));
            // The address line joins the store's distance label and its administrative parts with
            // no separators between the parts. Each part goes through StringUtils.clearNull before
            // joining.
            holder.address.setText(getDistance(mList.get(position).getDistance()) + "  |  " + StringUtils.clearNull(mList.get(position).getProvincename()) + StringUtils.clearNull(mList.get(position).getCityname())
                    + StringUtils.clearNull(mList.get(position).getDistrictname()) + StringUtils.clearNull(mList.get(position).getAddress()) +
                    StringUtils.clearNull(mList.get(position).getAddressremark()));
            return convertView;
        }

        class ViewHolder {
            private TextView name;
            private TextView address;
        }
    }

    /**
     * 将米转换成具体  距离  米或者公里
     *
     * @return 距离=xxm/km
     */
    private String getDistance(int meter) {
        // Zero or negative gives "0m". From 1000 up, the value is divided by 1000 at scale 2, so
        // 1234 gives about "1.23km", while 850 stays "850m".
        if (meter <= 0) {
            return "0m";
        } else if (meter >= 1000) {
            return BigDecimalUtil.div(meter, 1000, 2) + "km";
        } else {
            return meter + "m";
        }
    }
}
