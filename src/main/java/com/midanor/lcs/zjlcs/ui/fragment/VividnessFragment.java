/*
 * Shows a paged, pull-to-refresh list of a store's display records fetched from the server, and
 * opens a detail screen when a row is tapped. setDateType supplies the store, the open/closed
 * filter and a visit id, and the first load in onCreateView reads them, so it is called before the
 * view is created. LoadDate is the single path for both a full refresh (header pull) and appending
 * the next page (load more). Each call posts a page request, and its callback merges results into
 * mList, updates paging flags and toggles the empty view. MyListAdapter renders mList, summing
 * each record's products into a bottle count.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.ui.VividnessDetailsActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own header-refresh and row-click listener, so both gestures come back into this
 * fragment's paging state.
 */
public class VividnessFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {
    private View view;
    @ViewInject(R.id.pull_refresh_views)
    private PullToRefreshView pull_refresh_views;
    @ViewInject(R.id.lv_vividness)
    private ListView mListView;
    private MyListAdapter adapter;
    private int storeid;
    /**
     * Chooses both the server filter (0 sends isclose false, 1 sends true) and which empty-state
     * view is used; any other value leaves isClose at its default of false and makes both
     * empty-state switches no-ops.
     */
    private int type;
    /**
     * Next page to request, 1-based; reset to 1 by a refresh and advanced only after a page that
     * returned rows.
     */
    private int pageIndex;
    /**
     * Set once a page comes back with fewer than 10 rows; while true, load-more stops requesting
     * and shows the end marker until a refresh clears it.
     */
    private boolean isAddAll;
    private boolean isClose;
    @ViewInject(R.id.ll_nodata2)
    private LinearLayout ll_nodata;
    /**
     * Not used for the list request; only forwarded to the detail screen on row click.
     */
    private int visitresultid;

    /**
     * Backing data for the adapter; cleared only when a refresh response arrives, so old rows stay
     * visible during the request.
     */
    private List<VividnessBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vividness,null);
        // Injection fills the @ViewInject fields, so it runs before init and initView touch them.
        x.view().inject(this,view);
        init();
        initView();
        LoadDate(true);
        return view;
    }

    private void init() {
        pull_refresh_views.setOnHeaderRefreshListener(this);
        //上拉 下拉
        pull_refresh_views.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                LoadDate(false);
            }
        });
    }

    private void initView() {
        adapter = new MyListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Type 0 swaps the ListView for a separate empty layout, while type 1 relies on the pull
     * view's own no-data view.
     */
    private void showNoDateView() {
        switch (type) {
            case 0:
                mListView.setVisibility(View.GONE);
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case 1:
                pull_refresh_views.showNoDataView();
                break;
        }
    }

    private void dismissNoDateView() {
        switch (type) {
            case 0:
                mListView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                break;
            case 1:
                pull_refresh_views.dismissNoDataView();
                break;
        }
    }

    /**
     * Only stores values and derives isClose; it triggers no load, so changes after the first load
     * apply on the next refresh or page.
     */
    public void setDateType(int type, int storeid, int visitresultid) {
        this.storeid = storeid;
        this.type = type;
        this.visitresultid = visitresultid;
        switch (type) {
            case 0:
                isClose = false;
                break;
            case 1:
                isClose = true;
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits 1000 ms before reloading; the header indicator stays visible until the response
        // callback completes it.
        pull_refresh_views.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadDate(true);
            }
        }, 1000);
    }

    /**
     * With isRefersh true, paging is reset before the isAddAll check, so a refresh always requests
     * even after the end was reached.
     */
    public void LoadDate(final boolean isRefersh) {

        if (isRefersh) {
            isAddAll = false;
            pageIndex = 1;
        }
        // Without this guard, load-more after the last page would request an empty page; both
        // indicators are closed here because no callback will run.
        if (isAddAll) {
            pull_refresh_views.onHeaderRefreshComplete();
            pull_refresh_views.onLoadMoreComplete();
            pull_refresh_views.showTheEndView();
            return;
        } else {
            pull_refresh_views.dismissTheEndView();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("storeid", storeid);
        params.put("isclose", isClose);
        params.put("pageindex", pageIndex);
        // The page size sent here must match the 10 used below to detect a short, final page.
        params.put("pagesize", "10");
        Api.postRequest(getActivity(), Api.GETVIVIDSTORELIST(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Indicators are stopped before parsing, so they close even when the JSON is
                // malformed and the catch block runs.
                pull_refresh_views.onHeaderRefreshComplete();
                pull_refresh_views.onLoadMoreComplete();
                Log.v("DFDFF", "response>>>>  " + response.toString());
                try {
                    List<VividnessBean> list = MyJsonUtils.jsonToListClass(response.getString("list"), VividnessBean.class);
                    if (isRefersh) {
                        mList.clear();
                    }
                    // Example with 23 rows on the server: pages 1 and 2 return 10 each, page 3
                    // returns 3, so isAddAll becomes true and pageIndex ends at 4.
                    if (list.size() < 10) {//不够一页
                        isAddAll = true;
                    }
                    // An empty page leaves pageIndex unchanged, so a later refresh or retry asks
                    // for the same page.
                    if (list.size() > 0) {
                        mList.addAll(list);
                        pageIndex++;
                    }
                    // Checks the merged list, not this page, so an empty later page does not hide
                    // rows already loaded.
                    if (mList.size() == 0) {
                        showNoDateView();
                    } else {
                        dismissNoDateView();
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                pull_refresh_views.onHeaderRefreshComplete();
                pull_refresh_views.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), VividnessDetailsActivity.class);
        // position indexes mList directly, which holds because the list view has no header rows
        // and the adapter maps positions one-to-one.
        intent.putExtra("vividstoreid", mList.get(position).getVividstoreid());
        intent.putExtra("visitresultid", visitresultid);
        // Only type 0, the open filter, marks the record as not ended for the detail screen; type
        // 1 sends no such extra.
        if (type == 0) {
            intent.putExtra("isnotend", true);
        }
        startActivity(intent);
    }

    /**
     * Reads the fragment's mList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class MyListAdapter extends BaseAdapter {

        class MyViewHolder {
            private TextView vividtype_item_tv;
            private TextView time_item_tv;
            private TextView productName_item_tv;
            private TextView num_item_tv;
            private TextView type_item_tv;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Recycles rows: the holder is built once per inflated view and stored in its tag for
            // later reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_vividness_manager_listview, parent,false);
                holder = new MyViewHolder();
                holder.vividtype_item_tv = (TextView) convertView.findViewById(R.id.vividtype_item_tv);
                holder.time_item_tv = (TextView) convertView.findViewById(R.id.time_item_tv);
                holder.productName_item_tv = (TextView) convertView.findViewById(R.id.ProductName_item_tv);
                holder.num_item_tv = (TextView) convertView.findViewById(R.id.num_item_tv);
                holder.type_item_tv = (TextView) convertView.findViewById(R.id.type_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            holder.vividtype_item_tv.setText(mList.get(position).getVividtype());
            holder.time_item_tv.setText(mList.get(position).getStartdate() + "~" + mList.get(position).getEnddate());
            String productnames = "";
            // Total is kept as a double because both num and packsize are fractional types.
            double num = 0;
            for (int i = 0; i < mList.get(position).getProductlist().size(); i++) {
                VividnessBean.ProductBean productBean = mList.get(position).getProductlist().get(i);
                productnames += productBean.getProductname() + ",";
                //换算成瓶
                switch (productBean.getSaleunit()) {
                    case 0: //瓶数
                        num += productBean.getNum();
                        break;
                    case 1: //箱数
                        num += productBean.getNum() * productBean.getPacksize();
                        break;
                }
            }
            // Every name is followed by a comma, so the last character is cut; with no products
            // the label is set to an empty string.
            if (productnames.length() > 0) {
                holder.productName_item_tv.setText(productnames.substring(0, productnames.length() - 1));
            } else {
                holder.productName_item_tv.setText("");
            }
            // The cast truncates toward zero, so 29.5 bottles shows as 29.
            holder.num_item_tv.setText((int) num + "瓶");
            // Three display states: not started is grey with its icon, in progress is green, and
            // any other status text falls to the finished style.
            if (mList.get(position).getStatus().equals("未开始")) {
                holder.type_item_tv.setTextColor(getResources().getColor(R.color.new_grey2));
                setDrawableLeft(holder.type_item_tv, R.drawable.vividness_noopen);
            } else if (mList.get(position).getStatus().equals("进行中")) {
                holder.type_item_tv.setTextColor(getResources().getColor(R.color.v_green));
                setDrawableLeft(holder.type_item_tv, R.drawable.vividness_ing);
            } else {
                holder.type_item_tv.setTextColor(getResources().getColor(R.color.new_grey2));
                setDrawableLeft(holder.type_item_tv, R.drawable.vividness_finish);

            }
            holder.type_item_tv.setText(mList.get(position).getStatus());
            return convertView;
        }
    }

    private void setDrawableLeft(TextView idTextView, int drawId) {
        Drawable drawable = getResources().getDrawable(drawId);
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would draw
        // with zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        idTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Row model parsed from the response's "list" array; status text drives the row styling and
     * vividstoreid is passed to the detail screen.
     */
    public class VividnessBean {

        private int vividstoreid;
        private int templateid;
        private String vividtype;
        private String startdate;
        private String enddate;
        private String status;
        private List<ProductBean> productlist;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getVividstoreid() {
            return vividstoreid;
        }

        public void setVividstoreid(int vividstoreid) {
            this.vividstoreid = vividstoreid;
        }

        public int getTemplateid() {
            return templateid;
        }

        public void setTemplateid(int templateid) {
            this.templateid = templateid;
        }

        public String getVividtype() {
            return vividtype;
        }

        public void setVividtype(String vividtype) {
            this.vividtype = vividtype;
        }

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public String getEnddate() {
            return enddate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public List<ProductBean> getProductlist() {
            return productlist;
        }

        public void setProductlist(List<ProductBean> productlist) {
            this.productlist = productlist;
        }

        /**
         * One product line of a record; num, packsize and saleunit feed the bottle total in
         * getView.
         */
        public class ProductBean {
            /**
             * num : 销售数量
             * saleunit : 1 箱数  0 瓶数
             */

            private int productid;
            private String images;
            private String productname;
            private Double num;
            private boolean inbulk;
            private Double packsize;
            private int saleunit;

            public int getProductid() {
                return productid;
            }

            public void setProductid(int productid) {
                this.productid = productid;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getProductname() {
                return productname;
            }

            public void setProductname(String productname) {
                this.productname = productname;
            }

            public Double getNum() {
                return num;
            }

            public void setNum(Double num) {
                this.num = num;
            }

            public boolean isInbulk() {
                return inbulk;
            }

            public void setInbulk(boolean inbulk) {
                this.inbulk = inbulk;
            }

            public Double getPacksize() {
                return packsize;
            }

            public void setPacksize(Double packsize) {
                this.packsize = packsize;
            }

            public int getSaleunit() {
                return saleunit;
            }

            public void setSaleunit(int saleunit) {
                this.saleunit = saleunit;
            }
        }
    }
}
