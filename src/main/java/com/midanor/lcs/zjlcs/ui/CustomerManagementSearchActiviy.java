/*
 * Lets the user search customer stores by keyword, showing past search words as tags before a
 * search and a paged result list after one. onCreate injects the views, attaches the result
 * adapter and loads the history through loaddata; typing in the box only toggles the clear icon.
 * searchResult is reached from the search button, a tag click and the scroll listener, and the
 * fields pageindex, isAddAll and searchedword decide whether a call replaces or appends results.
 * Its response handler switches the screen from the history section to the result list. The clear
 * icon goes back to history, and ListAdapter draws searchlist and opens a detail screen chosen by
 * each row's feature value.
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
import android.widget.RelativeLayout;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerManagementSearchActiviy extends BaseActivity {

    @ViewInject(R.id.edit_search)
    private EditText edit_search;// 搜索框

    @ViewInject(R.id.text_search)
    private TextView text_search;//搜索按钮

    @ViewInject(R.id.flowlayout)
    private TagFlowLayout allFlowLayout;// 历史记录

    @ViewInject(R.id.image_delete)
    private ImageView image_delete;//清除输入的按钮

    /**
     * History keywords shown as tags. A successful load replaces this list with a newly parsed
     * one, and initAllLeblLayout builds a fresh tag adapter from whatever list the field holds at
     * that moment.
     */
    List<String> datalist = new ArrayList<String>();

    @ViewInject(R.id.rl_last_search)
    private RelativeLayout rl_last_search;//搜索历史标识

    @ViewInject(R.id.listView)
    private ListView listView;//listView数据展示

    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;//无数据展示

    private ListAdapter searchAdapter;

    private LoadingDailog mLoadingDailog;

    /**
     * Rows drawn by ListAdapter. A refreshing search clears it and each later page is appended, so
     * it holds every page loaded for the current word.
     */
    private List<ZjStoreSelectBean> searchlist = new ArrayList<>();

    /**
     * Holds only the most recent page from the server; its size decides whether another page may
     * exist.
     */
    private List<ZjStoreSelectBean> tempsearchlist = new ArrayList<>();

    private int datastatus = 2;

    /**
     * Starts at 1, goes back to 1 on every refreshing search, and rises by one after each full
     * page of 10 rows.
     */
    private int pageindex = 1;//分页页码

    /**
     * Word of the last refreshing search. Scroll paging reuses it, so editing the box without
     * searching again does not change what the next page asks for.
     */
    private String searchedword = "";

    /**
     * Set once a page comes back with fewer than 10 rows, and cleared only by a refreshing search.
     * While it is true, further page requests stop with a toast.
     */
    private boolean isAddAll;//是否已经加载了全部的数据

    /**
     * Kept in a field so onStop can notify it; null until the first history load finishes.
     */
    private TagAdapter<String> tagAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_managementsearch);

        // Must run before any view field is used: the @ViewInject fields stay null and the @Event
        // handlers are unbound until this injection.
        x.view().inject(this);

        // The adapter is attached while searchlist is still empty, so the list starts with zero
        // rows and only refreshes through notifyDataSetChanged after a search.
        searchAdapter = new ListAdapter();
        listView.setAdapter(searchAdapter);

        loaddata();

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces still hides the clear icon.
                if (StringUtils.isEmpty(edit_search.getText().toString().trim())) {
                    image_delete.setVisibility(View.GONE);
                } else {
                    image_delete.setVisibility(View.VISIBLE);
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Refreshed on every onScroll call from the list's last visible position, then
            // compared with the row count when scrolling stops.
            private int lastVisibleItemPosition;// 标记上次滑动位置

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The next page loads only when scrolling stops with the last row visible. It uses
                // the word of the last refreshing search, not the box text, and isrefresh false
                // appends to the current results instead of replacing them.
                if (absListView.getCount() > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition >= absListView.getCount() - 1) {
                    searchResult(searchedword, true, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastVisibleItemPosition = listView.getLastVisiblePosition();
            }
        });
    }

    //返回按钮
    @Event(R.id.ll_back)
    private void cancel(View view) {
        finish();
    }

    /**
     * 获取搜索记录
     */
    private void loaddata() {

        // The loading dialog is created lazily and shared by the history load, history clear and
        // search requests, so whichever runs first creates it.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();

        // Clearing before the request means a failed or rejected load leaves the history empty
        // rather than showing stale tags.
        datalist.clear();

        Api.getsearchkeywords(3, AppContext.getAppContext(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Result code "107" shows the server message and sends the user back
                            // to login; any other code except "0" only shows the message; "0"
                            // parses the "list" array into keyword strings.
                            if (!TextUtils.isEmpty(response.toString())) {

                                String result = response.getString("result");
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(CustomerManagementSearchActiviy.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(CustomerManagementSearchActiviy.this);
                                } else if (!result.equals("0")) {
                                    ToastUtil.showMessage(CustomerManagementSearchActiviy.this, response.getString("descr"));
                                } else {
                                    datalist = MyJsonUtils.jsonToListClass(response.getString("list"), String.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block runs for every server reply, including one whose
                            // parsing threw. It hides the no-data view and shows the history
                            // header and tags only when at least one keyword was loaded.
                            ll_nosearchdata.setVisibility(View.GONE);
                            if (datalist.size() == 0) {
                                rl_last_search.setVisibility(View.GONE);
                                allFlowLayout.setVisibility(View.GONE);
                            } else {
                                rl_last_search.setVisibility(View.VISIBLE);
                                allFlowLayout.setVisibility(View.VISIBLE);
                            }

                            if (mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                            // The tags are rebuilt after each load because a successful load
                            // assigns a new list object to datalist.
                            initAllLeblLayout();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        // On a network error the history section is hidden and the tags are
                        // rebuilt from the list that was cleared before the request, so no old
                        // tags remain.
                        rl_last_search.setVisibility(View.GONE);
                        allFlowLayout.setVisibility(View.GONE);
                        initAllLeblLayout();
                        ToastUtil.showMessage(CustomerManagementSearchActiviy.this, "网络异常");
                    }
                });
    }

    private void initAllLeblLayout() {

        // Each call makes a new adapter over the current datalist, so callers must call this again
        // after replacing or clearing that list.
        tagAdapter = new TagAdapter<String>(datalist) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflating with attachToRoot false lets the tag layout add the view itself while
                // still using the flow layout's layout parameters.
                TextView text = (TextView) getLayoutInflater().inflate(R.layout.item_serachhistory_adapter,
                        allFlowLayout, false);
                text.setText(s);
                return text;
            }

        };

        allFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag click starts a refreshing search with the tag's word. The word is never
                // empty here, so the box text is ignored and then overwritten with the tag.
                searchResult(datalist.get(position), true, true);
                return true;
            }
        });
    }

    //清除历史记录
    @Event(R.id.text_clear)
    private void clear(View view) {
        clearHistorySearch();
    }

    /**
     * 清除搜索历史记录
     */
    private void clearHistorySearch() {

        // Uses the same lazily created dialog as the other requests.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();

        Api.clearsearchkeywords(3, AppContext.getAppContext(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!TextUtils.isEmpty(response.toString())) {

                                String result = response.getString("result");
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(CustomerManagementSearchActiviy.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(CustomerManagementSearchActiviy.this);
                                } else if (!result.equals("0")) {
                                    ToastUtil.showMessage(CustomerManagementSearchActiviy.this, response.getString("descr"));
                                } else {
                                    // Only a "0" result clears the local keywords. The header is
                                    // hidden and the tags are rebuilt empty, so the flow layout
                                    // shows nothing even though its visibility is not changed.
                                    datalist.clear();
                                    rl_last_search.setVisibility(View.GONE);
                                    ll_nosearchdata.setVisibility(View.GONE);
                                    initAllLeblLayout();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The dialog is dismissed in finally so it closes even when the reply
                            // cannot be parsed.
                            if (mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        ToastUtil.showMessage(CustomerManagementSearchActiviy.this, "网络异常");
                    }
                });
    }

    //删除已经输入的内容
    @Event(R.id.image_delete)
    private void deletesearch(View view) {
        // Setting empty text fires afterTextChanged, which hides this clear icon again.
        edit_search.setText("");
        // Results are dropped and the list hidden before the history reloads. pageindex and
        // isAddAll are not reset here, but the next refreshing search resets them.
        searchlist.clear();
        listView.setVisibility(View.GONE);
        loaddata();
    }

    //点击搜索
    @Event(R.id.text_search)
    private void tosearch(View view) {
        // Passing an empty word makes searchResult read the keyword from the search box.
        searchResult("", true, true);
    }

    private void searchResult(String word, boolean showloading, boolean isrefresh) {

        // A non-empty word (a tag or the scroll listener's saved word) takes priority; an empty
        // one falls back to the trimmed box text.
        String searchword = "";
        if (StringUtils.isEmpty(word)) {
            searchword = edit_search.getText().toString().trim();
        } else {
            searchword = word;
        }

        // Rejects the placeholder text as well as empty input, so neither reaches the server.
        if (searchword.equals("输入关键字搜索") || StringUtils.isEmpty(searchword)) {
            ToastUtil.showMessage(CustomerManagementSearchActiviy.this, "搜索内容不能为空！");
        } else {
            // The chosen word is written back into the box, so a tag click shows the tag's text
            // there.
            edit_search.setText(searchword);

            // A refreshing search starts again from page 1 and saves the word that later pages
            // will reuse.
            if (isrefresh) {
                isAddAll = false;
                pageindex = 1;
                searchedword = searchword;
            }

            // This check comes after the reset, so a refreshing search always goes through and
            // only scroll paging is stopped. For example, with 23 matches, pages 1 and 2 return 10
            // rows each and page 3 returns 3, which sets isAddAll; the next scroll to the bottom
            // only shows the toast. With exactly 20 matches, a third request returns 0 rows before
            // paging stops.
            if (isAddAll) {
                ToastUtil.showMessage(CustomerManagementSearchActiviy.this, "已加载全部数据");
                return;
            }

            if (mLoadingDailog == null) {
                mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
            }

            // Every caller in this class passes true, so the dialog shows for both new searches
            // and appended pages.
            if (showloading) {
                if (!mLoadingDailog.isShowing()) {
                    mLoadingDailog.show();
                }
            }

            // The page size of 10 sent here must match the size check on tempsearchlist below;
            // pageindex selects the page.
            Api.getmemberstorelist(0, searchword, 0, 0, 0, 0, 0, new JSONArray(), 0, 0,
                    true, -1, -1, -1, -1, 0, 0, 0, 10, pageindex, AppContext.getAppContext(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (!TextUtils.isEmpty(response.toString())) {

                                    String result = response.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(CustomerManagementSearchActiviy.this, response.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(CustomerManagementSearchActiviy.this);
                                    } else if (!result.equals("0")) {
                                        ToastUtil.showMessage(CustomerManagementSearchActiviy.this, response.getString("descr"));
                                    } else {

                                        // The parsed page replaces tempsearchlist and is then
                                        // copied into searchlist; tempsearchlist itself is never
                                        // shown.
                                        tempsearchlist = MyJsonUtils.jsonToListClass(response.getString("memberstorelist"), ZjStoreSelectBean.class);

                                        // isrefresh is the flag from the call that made this
                                        // request, so clearing happens only when the reply
                                        // arrives. An error reply therefore leaves the previous
                                        // results in place.
                                        if (isrefresh) {
                                            searchlist.clear();
                                        }

                                        if (tempsearchlist.size() > 0) {
                                            searchlist.addAll(tempsearchlist);
                                        }

                                        // A full page suggests more rows may follow, so the next
                                        // page number is prepared; any shorter page, including an
                                        // empty one, ends paging for this word.
                                        if (tempsearchlist.size() == 10) {
                                            pageindex++;
                                        } else {
                                            isAddAll = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs for every server reply: the history section is hidden and
                                // either the list or the no-data view is shown, depending on
                                // whether searchlist holds anything.
                                rl_last_search.setVisibility(View.GONE);
                                allFlowLayout.setVisibility(View.GONE);
                                if (searchlist.size() == 0) {
                                    ll_nosearchdata.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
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
                        public void onErrorResponse(VolleyError volleyError) {
                            // On a network error only the dialog closes and a toast appears; the
                            // list, the page number and isAddAll stay as they were, so scrolling
                            // to the bottom again retries the same page.
                            if (mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                            ToastUtil.showMessage(CustomerManagementSearchActiviy.this, "网络异常");
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter exists only after the first history load has finished, hence the null check.
        if (tagAdapter != null) {
            tagAdapter.notifyDataChanged();
        }

    }

    /**
     * Draws searchlist directly. getItem returns null and getItemId returns 0, so every lookup
     * goes through the row position.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchlist.size();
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            View view = null;
            // Standard holder pattern: a new row inflates the layout and caches its views in a
            // tag, and a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CustomerManagementSearchActiviy.this).inflate(
                        R.layout.listview_customer_management_item, null);

                holder.tv_storename = (TextView) view.findViewById(R.id.tv_storename);

                holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);

                holder.tv_address = (TextView) view.findViewById(R.id.tv_address);

                holder.tv_level = (TextView) view.findViewById(R.id.tv_level);

                holder.tv_feature = (TextView) view.findViewById(R.id.tv_feature);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Every visible field is set again on each bind, so a recycled row never keeps another
            // store's text.
            holder.tv_storename.setText(searchlist.get(position).getStorename());

            holder.tv_address.setText(searchlist.get(position).getAddress());

            // Feature 0 is a terminal store and shows the level view, 4 is a dealer, and any other
            // value is a group-purchase customer; both hide the level view. The click handler below
            // uses the same split to choose the detail screen.
            if (searchlist.get(position).getFeature() == 0) {
                holder.tv_feature.setText("终端客户");
                holder.tv_level.setVisibility(View.VISIBLE);
            } else if (searchlist.get(position).getFeature() == 4) {
                holder.tv_feature.setText("经销商");
                holder.tv_level.setVisibility(View.GONE);
            } else {
                holder.tv_feature.setText("团购客户");
                holder.tv_level.setVisibility(View.GONE);
            }

            // An empty level name hides the level view, so a recycled row keeps no old level.
            if (StringUtils.isNotEmpty(searchlist.get(position).getLevelname())) {
                holder.tv_level.setText(searchlist.get(position).getLevelname());
            } else {
                holder.tv_level.setVisibility(View.GONE);
            }

            // The listener is attached on every bind so a recycled row opens the store for its
            // current position, read from searchlist at the moment of the click.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Feature 0 opens the store detail, 4 opens the dealer detail, and any other
                    // value opens the group-purchase detail; each receives the row's storeid as
                    // the "storeid" extra.
                    if (searchlist.get(position).getFeature() == 0) {
                        Intent intent = new Intent(CustomerManagementSearchActiviy.this, StoreDetailActivity.class);
                        intent.putExtra("storeid", searchlist.get(position).getStoreid());
                        startActivity(intent);
                    } else if (searchlist.get(position).getFeature() == 4) {
                        Intent intent = new Intent(CustomerManagementSearchActiviy.this, StoreDetailAgencyActivity.class);
                        intent.putExtra("storeid", searchlist.get(position).getStoreid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CustomerManagementSearchActiviy.this, StoreDetailPersonActivity.class);
                        intent.putExtra("storeid", searchlist.get(position).getStoreid());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        /**
         * Caches the row's views so findViewById runs only once per inflated row.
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
