/*
 * Lets the user pick a customer store for an online order: it loads a paged list of member stores
 * from the server, filtered by a search keyword, and opens the product-selection screen for the
 * tapped row. A full search resets the page counter, the saved keyword and the end-of-data flag,
 * and each later scroll to the bottom fetches the next page with that saved keyword. Every
 * successful reply appends rows to one shared list, which the inner adapter reads directly. An
 * empty page marks the list as fully loaded until the next full search.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Search screen whose paging state lives in the fields below; the network callbacks change these
 * fields and then refresh the list adapter.
 */
public class OnlineOrderSelectCustomerActivity extends BaseActivity {

    @ViewInject(R.id.edit_search)
    private EditText edit_search;

    @ViewInject(R.id.flowlayout)
    private TagFlowLayout allFlowLayout;

    @ViewInject(R.id.image_delete)
    private ImageView image_delete;

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;

    List<String> datalist = new ArrayList<>();
    private TagAdapter<String> tagAdapter;

    /**
     * 展示整个查询到的listview
     */
    private ListAdapter searchAdapter;
    
    /**
     * 查询结果
     */
    private List<ZjStoreSelectBean> searchlist = new ArrayList<>();
    /**
     * Holds only the page parsed from the latest reply; it is replaced on each successful response
     * and its rows are appended to searchlist.
     */
    private List<ZjStoreSelectBean> tempsearchlist = new ArrayList<>();

    /**
     * Page number sent with the next request; it is reset to 1 on a full refresh and advanced only
     * when a page comes back non-empty, so an empty or failed reply leaves it unchanged.
     */
    private int pageindex = 1;

    /**
     * Keyword of the last full search, which paging reuses so that text typed but not yet
     * submitted does not mix into the loaded results.
     */
    private String currentKeywords = "";

    /**
     * Set when a page returns no rows; while true, paging requests stop at a toast instead of
     * calling the server.
     */
    private boolean isAddAll;

    /**
     * Created on first use in searchResult and reused by later requests.
     */
    private LoadingDailog mLoadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineorder_selectcustomer);

        // Fills the @ViewInject fields and binds the @Event handlers; listView and the other views
        // are null until this runs.
        x.view().inject(this);
        searchAdapter = new ListAdapter();
        listView.setAdapter(searchAdapter);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only shows or hides the clear icon; typing alone never starts a search.
                if (StringUtils.isNotEmpty(edit_search.getText().toString().trim())){
                    image_delete.setVisibility(View.VISIBLE);
                }else {
                    image_delete.setVisibility(View.GONE);
                }
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Updated on every scroll callback, so it holds the last visible row when scrolling
            // stops.
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops with the last row visible: with 20 rows
                // loaded (two pages, pageindex now 3), position 19 >= 19 requests page 3.
                if (view.getCount() > 0 && scrollState == SCROLL_STATE_IDLE) {
                    if (lastVisibleItemPosition >= view.getCount() - 1) {
                        // Paging uses the keyword of the last full search, not the box text.
                        searchResult(currentKeywords, true, false);
                    }
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = listView.getLastVisiblePosition();
            }
        });

        // First load is an unfiltered full refresh.
        searchResult("", true, true);
    }

    @Event(R.id.btn_back)
    private void finish(View view){
        finish();
    }

    @Event(R.id.tv_query)
    private void tosearch(View view){
        // The query button starts a new full search with the trimmed box text.
        searchResult(edit_search.getText().toString().trim(), true, true);
    }

    @Event(R.id.image_delete)
    private void deletesearch(View view){
        // Clearing the box also reloads the unfiltered first page.
        edit_search.setText("");
        searchResult("", true, true);
    }

    /**
     * 查询结果
     *
     */
    private void searchResult(String query_keywords, final boolean is_query, final boolean is_full_refresh) {

        // A full refresh resets the paging state before the request, so page 1 is requested with
        // the new keyword.
        if (is_full_refresh) {
            isAddAll = false;//用于标定是否加载完全部数据
            pageindex = 1;
            currentKeywords = query_keywords;
        }

        // Checked after the reset, so a full refresh is never blocked by an earlier end-of-data
        // state.
        if (isAddAll) {
            ToastUtil.showMessage(appContext, "已加载全部数据");
            return;
        }

        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        // The loading dialog is shown only for calls that pass is_query, and only if it is not
        // already showing.
        if (is_query) {
            if (!mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
        }

        /**客户管理查询接口**/
        Api.getmemberstorelist(0, query_keywords,
                1, 0, 0, 0, 0, new JSONArray(), 0, 0, false, -1,
                -1, -1, -1, 0.0, 0.0, 0, 10, pageindex,
                AppContext.getAppContext(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!TextUtils.isEmpty(response.toString())) {
                                String result = response.getString("result");
                                // Result "107" shows the server's message and leaves for the login
                                // screen; "0" is the success path; any other code only shows the
                                // server's message.
                                if (result.equals("107")){
                                    ToastUtil.showMessage(appContext, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(OnlineOrderSelectCustomerActivity.this);
                                }else if (result.equals("0")){
                                    tempsearchlist = MyJsonUtils.jsonToListClass(response.getString("memberstorelist"), ZjStoreSelectBean.class);

                                    // Old rows are cleared only once the new reply arrives, so
                                    // they stay on screen while page 1 loads.
                                    if (is_full_refresh) {
                                        searchlist.clear();
                                    }
                                    // A non-empty page is appended and advances the page. An empty
                                    // page sets the end-of-data flag without advancing, so on a
                                    // full refresh searchlist ends up empty.
                                    if (tempsearchlist.size() > 0) {
                                        searchlist.addAll(tempsearchlist);
                                        pageindex++;
                                    } else {
                                        isAddAll = true;
                                    }
                                }else{
                                    ToastUtil.showMessage(appContext, response.getString("descr"));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when parsing throws: it swaps the list for the no-data
                            // view when nothing is loaded, redraws the adapter and closes the
                            // dialog.
                            if (searchlist.size() == 0){
                                ll_nosearchdata.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }else{
                                ll_nosearchdata.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            searchAdapter.notifyDataSetChanged();
                            if (mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list, pageindex and isAddAll stay as they were,
                        // so the next scroll to the bottom retries the same page.
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });

    }

    /**
     * Binds rows straight from searchlist by position; getItem and getItemId return fixed
     * placeholder values, so callers must index searchlist themselves.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Recycles row views through a ViewHolder stored in the view's tag, which avoids repeated
         * findViewById calls on scroll.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OnlineOrderSelectCustomerActivity.this).inflate(R.layout.listview_customer_management_item, null);
                holder.tv_storename = convertView.findViewById(R.id.tv_storename);
                holder.tv_distance = convertView.findViewById(R.id.tv_distance);
                holder.tv_address = convertView.findViewById(R.id.tv_address);
                holder.tv_level = convertView.findViewById(R.id.tv_level);
                holder.tv_feature = convertView.findViewById(R.id.tv_feature);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_storename.setText(searchlist.get(position).getStorename());
            // Province, city and address are joined with no separator.
            holder.tv_address.setText(searchlist.get(position).getProvincename() + searchlist.get(position).getCityname() + searchlist.get(position).getAddress());
            // Feature 0 is labelled 终端 and shows the level view; any other value is labelled 团购
            // and hides it.
            if (searchlist.get(position).getFeature() == 0){
                holder.tv_feature.setText("终端");
                holder.tv_level.setVisibility(View.VISIBLE);
            }else{
                holder.tv_feature.setText("团购");
                holder.tv_level.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(searchlist.get(position).getLevelname())){
                holder.tv_level.setText(searchlist.get(position).getLevelname());
            }

            // The listener is set again on every bind, so a recycled row opens the store at its
            // current position; the store id and name go to the next screen as extras.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(OnlineOrderSelectCustomerActivity.this, OnlineOrderSelectProductActivity.class);
                    intent.putExtra("storeId", searchlist.get(position).getStoreid());
                    intent.putExtra("storeName", searchlist.get(position).getStorename());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's text views, which are looked up once when the row is inflated.
         */
        private class ViewHolder {
            private TextView tv_storename;
            private TextView tv_distance;
            private TextView tv_address;
            private TextView tv_level;
            private TextView tv_feature;
        }
    }




}
