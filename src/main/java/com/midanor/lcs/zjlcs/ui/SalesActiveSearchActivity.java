/*
 * Searches a store's promotions by keyword and shows the results as a paged list, with the user's
 * past keywords shown as tappable tags before any search. On open, loaddata fetches the keyword
 * history and initAllLeblLayout turns it into tags. The search button, a tag tap or scrolling to
 * the list's end all go through searchResult, which requests one page and appends it to
 * searchlist, which ListAdapter draws. searchedText, pageindex and isAddAll carry paging state
 * between calls, so a first-page search must run before further pages are fetched. The loading
 * dialog is created on first use and shared by every request.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.midanor.lcs.zjlcs.bean.SalesActiveBean;
import com.midanor.lcs.zjlcs.bean.SalesActiveItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Reads storeId, productid and memberid from the launching intent; any missing extra becomes 0 and
 * is still sent with each search.
 */
public class SalesActiveSearchActivity extends BaseActivity {
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.text_search)
    private TextView text_search;
    @ViewInject(R.id.rl_last_search)
    private RelativeLayout rl_last_search;
    @ViewInject(R.id.flowlayout)
    private TagFlowLayout allFlowLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;
    @ViewInject(R.id.image_delete)
    private ImageView image_delete;

    private int datastatus = 2;
    private TagAdapter<String> tagAdapter;
    /**
     * Keyword history shown as tags. loaddata may swap in a new list object, so initAllLeblLayout
     * builds a new adapter each time instead of reusing one bound to the old list.
     */
    List<String> datalist = new ArrayList<>();
    private LoadingDailog mLoadingDailog;
    /**
     * All promotions fetched so far for the current key, in page order; ListAdapter reads it
     * directly.
     */
    private List<SalesActiveItemBean> searchlist = new ArrayList<>();
    private List<SalesActiveItemBean> tempsearchlist = new ArrayList<>();
    private ListAdapter searchAdapter;
    private int storeId;
    private int productid;
    /**
     * One-based page number sent with the next search request. It moves forward only after a full
     * page arrives.
     */
    private int pageindex = 1;
    /**
     * Key of the last first-page search. Scroll-triggered loads reuse it, so later pages follow
     * the first page's key even if the box was edited in between.
     */
    private String searchedText = "";
    /**
     * Set once a page comes back short. It blocks further requests until the next first-page
     * search clears it.
     */
    private boolean isAddAll;
    private SalesActiveBean salesActiveBean;
    private int memberid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sals_active_search);
        x.view().inject(this);

        Intent intent = getIntent();
        storeId = intent.getIntExtra("storeId", 0);
        productid = intent.getIntExtra("productid", 0);
        memberid = intent.getIntExtra("memberid", 0);
        searchAdapter = new ListAdapter();
        listView.setAdapter(searchAdapter);

        // Shows the keyword history before any search is made.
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
                // Checks the trimmed text, so a box holding only spaces still hides the clear
                // icon.
                if (StringUtils.isNotEmpty(edit_search.getText().toString().trim())) {
                    image_delete.setVisibility(View.VISIBLE);
                } else {
                    image_delete.setVisibility(View.GONE);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Refreshed on every scroll callback and read when the scroll settles.
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Load the next page once scrolling stops at the last item
                if (absListView.getCount() > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With 10 rows, positions run 0 to 9, so a last visible position of 9 meets 9
                    // >= 10 - 1 and loads more. After isAddAll is set, each later stop at the
                    // bottom only shows the toast again.
                    if (lastVisibleItemPosition >= absListView.getCount() - 1) {
                        // Passes the key of the last first-page search, not the box text, and
                        // isFristPage false so the results are appended.
                        searchResult(searchedText, true, false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                lastVisibleItemPosition = listView.getLastVisiblePosition();
            }
        });
    }

    @Event(R.id.actionbar_home)
    private void cancel(View view) {
        finish();
    }

    /**
     * Clears the history, then refills it from the server. The finally block runs on success, on
     * error codes and on parse exceptions alike, so the tag area's visibility, the dialog and the
     * tag adapter are always settled.
     */
    private void loaddata() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(SalesActiveSearchActivity.this, "加载中...");
        }
        mLoadingDailog.show();

        // Clearing first means any failure leaves an empty history, so the tag area is hidden
        // instead of showing stale tags.
        datalist.clear();

        Api.getsearchkeywords(3, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(jsonObject.toString())) {
                        String result = jsonObject.getString("result");
                        // The result code "107" shows the server's descr and then calls
                        // ZjUtils.ExitAndtoLogin. Any other code except "0" only shows descr.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(SalesActiveSearchActivity.this, jsonObject.getString("descr"));
                            ZjUtils.ExitAndtoLogin(SalesActiveSearchActivity.this);
                        } else {
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(SalesActiveSearchActivity.this, jsonObject.getString("descr"));
                            } else{
                                // Replaces the list object rather than filling the old one, which
                                // is why the tag adapter is rebuilt below.
                                datalist = MyJsonUtils.jsonToListClass(jsonObject.getString("list"),String.class);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Hides the no-result panel that a search or a history clear may have left
                    // visible.
                    ll_nosearchdata.setVisibility(View.GONE);

                    if (datalist.size() ==0){
                        rl_last_search.setVisibility(View.GONE);
                        allFlowLayout.setVisibility(View.GONE);
                    }else {
                        rl_last_search.setVisibility(View.VISIBLE);
                        allFlowLayout.setVisibility(View.VISIBLE);
                    }

                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    // Rebuilt on every response so the tags match the current datalist.
                    initAllLeblLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                // datalist was already cleared before the request, so the rebuilt adapter has no
                // tags.
                rl_last_search.setVisibility(View.GONE);
                allFlowLayout.setVisibility(View.GONE);
                initAllLeblLayout();
                ToastUtil.showMessage(SalesActiveSearchActivity.this, "网络异常");
            }
        });

    }

    /**
     * Asks the server to clear the history. Only on result "0" is the local list emptied and the
     * tags redrawn empty. On any other outcome the shown tags stay as they are.
     */
    private void clearHistorySearch() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(SalesActiveSearchActivity.this, "加载中...");
        }
        mLoadingDailog.show();

        Api.clearsearchkeywords(3, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(jsonObject.toString())) {
                        String result = jsonObject.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(SalesActiveSearchActivity.this, jsonObject.getString("descr"));
                            ZjUtils.ExitAndtoLogin(SalesActiveSearchActivity.this);
                        } else {
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(SalesActiveSearchActivity.this, jsonObject.getString("descr"));
                            } else{
                                datalist.clear();
                                rl_last_search.setVisibility(View.GONE);
                                // Reuses the no-result panel to fill the space the history leaves.
                                ll_nosearchdata.setVisibility(View.VISIBLE);
                                initAllLeblLayout();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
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
                ToastUtil.showMessage(SalesActiveSearchActivity.this, "网络异常");
            }
        });
    }

    /**
     * Returns the screen to its opening state: empty box, hidden results and freshly loaded
     * history. Paging fields are left as they are and reset by the next first-page search.
     */
    @Event(R.id.image_delete)
    private void deletesearch(View view) {
        edit_search.setText("");
        searchlist.clear();
        listView.setVisibility(View.GONE);
        loaddata();
    }

    /**
     * An empty searchkey means the box text is used. isshowdaiog controls whether the loading
     * dialog appears. isFristPage restarts paging and replaces the results instead of appending to
     * them.
     */
    private void searchResult(String searchkey, final boolean isshowdaiog, final boolean isFristPage) {

        String searchText = "";

        if (StringUtils.isEmpty(searchkey)) {
            searchText = edit_search.getText().toString().trim();
        } else {
            searchText = searchkey;
        }
        // Rejects the literal prompt text as well as empty text, so no request is sent for either.
        if (searchText.equals("输入关键字搜索") || StringUtils.isEmpty(searchText)) {
            ToastUtil.showMessage(SalesActiveSearchActivity.this, "搜索内容不能为空！");
            return;
        }

        // The chosen key is written back into the box, so a tag click shows the tag's text there.
        edit_search.setText(searchText);

        // Example: after three full pages, pageindex is 4. A new first-page search sets it back to
        // 1, clears isAddAll and records the new key.
        if (isFristPage) {
            isAddAll = false;
            pageindex = 1;
            searchedText = searchText;
        }

        // Once every page is loaded no request is sent; only the toast appears.
        if (isAddAll) {
            ToastUtil.showMessage(SalesActiveSearchActivity.this, "已加载全部数据");
        } else {
            if (mLoadingDailog == null) {
                mLoadingDailog = LoadingDailog.createLoadingDialog(SalesActiveSearchActivity.this, "加载中...");
            }
            // Guards against showing the shared dialog again when a previous request has not yet
            // closed it.
            if (isshowdaiog && !mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }

            // Copied into a final local so the anonymous listeners can capture it.
            final String finalSearchText = searchText;
            Api.getstorepromotion2(appContext, storeId, memberid, productid, finalSearchText, pageindex, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            String result = jsonObject.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(SalesActiveSearchActivity.this, jsonObject.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SalesActiveSearchActivity.this);
                            } else {
                                if (!result.equals("0")) {
                                    ToastUtil.showMessage(SalesActiveSearchActivity.this, jsonObject.getString("descr"));
                                } else {
                                    // The whole response is parsed into the bean, and its list
                                    // holds this page's items.
                                    salesActiveBean = MyJsonUtils.jsonToBean(jsonObject.toString(), SalesActiveBean.class);
                                    tempsearchlist = salesActiveBean.getList();

                                    // Only a first page discards earlier results; later pages
                                    // append.
                                    if (isFristPage) {
                                        searchlist.clear();
                                    }

                                    if (tempsearchlist.size() > 0) {
                                        searchlist.addAll(tempsearchlist);
                                    }

                                    // A page of exactly 10 items counts as full. Example: 10 items
                                    // move pageindex from 1 to 2 for the next scroll, while 4
                                    // items, or 0, set isAddAll. If the last page holds exactly
                                    // 10, one more request runs and its empty page sets the flag.
                                    if (tempsearchlist.size() == 10) {
                                        pageindex = pageindex + 1;
                                    } else {
                                        isAddAll = true;
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // History stays hidden after any reply. The list or the no-result panel is
                        // chosen by the accumulated count, so a failed later page keeps earlier
                        // results on screen.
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
                // pageindex is untouched here, so the next scroll to the end asks for the same
                // page again.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    ToastUtil.showMessage(SalesActiveSearchActivity.this, "网络异常");
                }
            });
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (tagAdapter != null) {
            // Redraws the tags from the adapter's current list when the screen is no longer
            // visible.
            tagAdapter.notifyDataChanged();
        }
    }

    @Event(R.id.text_search)
    private void tosearch(View view) {
        // An empty key makes searchResult read the box text, and paging starts from page 1.
        searchResult("", true, true);
    }

    @Event(R.id.clear)
    private void clear(View view) {
        clearHistorySearch();
    }

    /**
     * Binds the current datalist to the tag layout. Each tag is inflated from the item layout with
     * the flow layout as parent but not attached, so the layout's parameters apply and the flow
     * layout adds the view itself. The click listener is set again on every rebuild.
     */
    private void initAllLeblLayout() {

        tagAdapter = new TagAdapter<String>(datalist) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_serachhistory_adapter, allFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        allFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();

        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped keyword becomes the key. searchResult writes it into the box and
                // starts from page 1.
                searchResult(datalist.get(position), true, true);
                return true;
            }
        });
    }

    /**
     * Reads searchlist live, so notifyDataSetChanged is enough after pages are appended or
     * cleared. Item ids are simply row positions.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchlist.size();
        }

        @Override
        public Object getItem(int position) {
            return searchlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the tag, so view lookups run only once per
            // inflated row.
            MyViewHolder myViewHolder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(SalesActiveSearchActivity.this).inflate(R.layout.listview_sales_active_item, null);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();

            }

            // Hidden on every bind, recycled rows included, so the row layout's checkbox never
            // appears in this list.
            myViewHolder.checkbox.setVisibility(View.GONE);
            myViewHolder.tv_title.setText(searchlist.get(position).getPromotionname());
            myViewHolder.tv_tag.setText(searchlist.get(position).getTag());
            // Keeps the part of each time before the first space and turns dashes into dots.
            // Example: start "YYYY-MM-DD hh:mm" and end "yyyy-mm-dd hh:mm" give
            // "YYYY.MM.DD-yyyy.mm.dd".
            myViewHolder.tv_time.setText(searchlist.get(position).getStarttime().split(" ")[0].replace("-", ".") + "-" + searchlist.get(position).getEndtime().split(" ")[0].replace("-", "."));
            myViewHolder.tv_person_name.setText(searchlist.get(position).getChargeperson());
            myViewHolder.tv_person_phone.setText(searchlist.get(position).getChargecontact());
            myViewHolder.tv_descr.setText(searchlist.get(position).getDescr());
            myViewHolder.tv_ruledescr.setText(searchlist.get(position).getRuledescr());
            myViewHolder.tv_giftdescr.setText(searchlist.get(position).getGiftdescr());
            return convertView;
        }

        /**
         * Holds one row's child views, looked up once when the row is inflated.
         */
        private class MyViewHolder {
            private CheckBox checkbox;
            private TextView tv_title, tv_tag, tv_time, tv_person_name, tv_person_phone, tv_descr, tv_ruledescr, tv_giftdescr;

            public MyViewHolder(View view) {
                checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_tag = (TextView) view.findViewById(R.id.tv_tag);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
                tv_person_phone = (TextView) view.findViewById(R.id.tv_person_phone);
                tv_descr = (TextView) view.findViewById(R.id.tv_descr);
                tv_ruledescr = (TextView) view.findViewById(R.id.tv_ruledescr);
                tv_giftdescr = (TextView) view.findViewById(R.id.tv_giftdescr);
            }
        }
    }
}
