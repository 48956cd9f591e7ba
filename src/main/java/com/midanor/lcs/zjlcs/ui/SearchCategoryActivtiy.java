/*
 * Shows a paged list of search results for one keyword and type. onCreate reads type, title and
 * categoryname from the launching Intent, fills the search box and loads page 1 through
 * Api.homesearch. Each successful response adds its items to datalist, which the inner ListAdapter
 * renders. pageindex and isAddAll track whether more pages remain, and stopping a scroll on the
 * last row requests the next page. Tapping search restarts paging with the edited keyword,
 * clearing the box closes the activity, and tapping a row opens a detail screen chosen by the
 * row's type code.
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
import android.widget.AdapterView;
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
import com.midanor.lcs.zjlcs.bean.SearchBean;
import com.midanor.lcs.zjlcs.bean.SearchInfoBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//搜索
public class SearchCategoryActivtiy extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.text_search)
    private TextView text_search;

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    /**
     * datalist holds the rows of every page loaded so far and is the adapter's only data source;
     * tempDataList holds just the items of the latest response.
     */
    private List<SearchInfoBean> datalist = new ArrayList<SearchInfoBean>();
    private List<SearchInfoBean> tempDataList = new ArrayList<SearchInfoBean>();
    private ListAdapter adapter;

    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;

    @ViewInject(R.id.image_delete)
    private ImageView image_delete;
    @ViewInject(R.id.text_categoryname)
    private TextView text_categoryname;

    private String title;
    private int type;
    private LoadingDailog mLoadingDailog;

    /**
     * Page number that the next loaddata call requests, starting at 1.
     */
    private int pageindex = 1;
    private int pagecount = 15;	//定义每页的个数为15个
    /**
     * Set once a response leaves datalist short of a full set of pages; loaddata then does nothing
     * until a new search resets it.
     */
    private boolean isAddAll;
    private String categoryname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcategory);
        x.view().inject(this);
        // Defaults to 0 when the extra is absent, and is passed unchanged to every Api.homesearch
        // call.
        type =  getIntent().getIntExtra("type",0);
        title = getIntent().getStringExtra("title");
        categoryname = getIntent().getStringExtra("categoryname");
        // The text is set before addListener attaches the TextWatcher, so filling the box here
        // cannot trigger its finish-on-empty check.
        edit_search.setText(title);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        addListener();
        text_categoryname.setText(categoryname);
        loaddata(true);
    }

    @Event(value = R.id.text_cancel,type = View.OnClickListener.class)
    private void cancel(View v){
        finish();
    }

    /**
     * Requests page pageindex of pagecount items for the current title and type, and shows the
     * loading dialog only when isShowDialog is true.
     */
    private void loaddata(final boolean isShowDialog) {
        //如果已经加载完毕，就不会再加载任何数据了
        if (isAddAll) {
            return;
        }

        if(isShowDialog){
            // The dialog is created once and reused on later loads.
            if(mLoadingDailog==null){
                mLoadingDailog=LoadingDailog.createLoadingDialog(this,"加载中...");
            }
            if(!mLoadingDailog.isShowing()){
                mLoadingDailog.show();
            }
        }

        Api.homesearch(type,title,pageindex,pagecount,false, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                if (isShowDialog&&mLoadingDailog.isShowing()){
                    mLoadingDailog.dismiss();
                }
                try {
                    // Returning here still runs the finally block, so the empty view and the
                    // adapter are refreshed anyway.
                    if(TextUtils.isEmpty(object.toString())){
                        return;
                    }
                    String result = object.getString("result");
                    // Code "107" shows the server's descr and sends the user to login through
                    // ZjUtils.ExitAndtoLogin; any other code except "0" only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SearchCategoryActivtiy.this, object.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SearchCategoryActivtiy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(SearchCategoryActivtiy.this, object.getString("descr"));
                    } else {
                        // Page 1 replaces earlier results, while later pages append to them.
                        if (pageindex == 1) {
                            datalist.clear();
                        }
                        SearchBean searchBean=SearchBean.parse(object);
                        tempDataList.clear();
                        for (SearchInfoBean bean : searchBean.getInfolist()) {
                            tempDataList.add(bean);
                        }
                        if(tempDataList.size()>0){
                            datalist.addAll(tempDataList);
                        }
                        // With pagecount 15, after page 2 a full result holds 30 = 15*2 rows, so
                        // pageindex becomes 3; if page 2 brought only 10 items, the size is 25,
                        // not 30, so isAddAll is set and paging stops.
                        if (datalist.size() == pagecount*pageindex) {
                            pageindex++;
                        }else{
                            isAddAll=true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    // The no-data layout is shown only while datalist is empty, for example after
                    // page 1 returns no items.
                    if (datalist.size() == 0) {
                        ll_nosearchdata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nosearchdata.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error datalist and pageindex stay as they were, so the next scroll
                // to the bottom asks for the same page again.
                if (mLoadingDailog.isShowing()){
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(SearchCategoryActivtiy.this, "网络异常");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void addListener() {
        text_search.setOnClickListener(this);
        image_delete.setOnClickListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops with the last row visible.
                // lastVisibleItemPosition is kept current by onScroll below, and loaddata itself
                // returns at once after the last page.
                if ((view.getCount() > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition >= view.getCount() - 1)) {
                    loaddata(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = listview.getLastVisiblePosition();
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that leaves the box empty closes the activity, including the clear done
                // by image_delete.
                if (StringUtils.isEmpty(s.toString())){
                    finish();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_search:
                // The box cannot be empty here, because the watcher closes the activity on empty
                // text, so this check only rejects the literal prompt string.
                if (edit_search.getText().toString().trim().equals("输入关键字搜索")) {
                    ToastUtil.showMessage(this, "搜索内容不能为空！");
                } else {
                    title = edit_search.getText().toString().trim();
                    // Resetting paging makes the response clear datalist and start again from page
                    // 1 with the new keyword.
                    pageindex=1;
                    isAddAll=false;
                    loaddata(true);
                }
                break;
            case R.id.image_delete:
                // Setting empty text fires onTextChanged, which closes the activity.
                edit_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type codes: 1 store, 2 product, 3 competing product, 4 expense order, 5 purchase order,
        // 6 and 7 finished and unfinished tasks, 8 member; 4 and 5 open the same screen with "id",
        // as do 6 and 7 with "taskid". Any other code does nothing.
        int type=datalist.get(position).getType();
        SearchInfoBean bean=datalist.get(position);
        if(type==1){//门店
            Intent intent = new Intent(SearchCategoryActivtiy.this, StoreDetailActivity.class);
            intent.putExtra("storeid", bean.getInfoid());
            startActivity(intent);
        }else if(type==2){//商品
            Intent intent = new Intent(appContext, SalesProductDetailActivty.class);
            intent.putExtra("productid", bean.getInfoid());
            intent.putExtra("isSearch",true);
            startActivity(intent);
        }else if(type==3){//竞品
            Intent intent = new Intent(SearchCategoryActivtiy.this, CompetitiveOnSaleDetailActivty.class);
            intent.putExtra("productid", bean.getInfoid());
            startActivity(intent);
        }else if(type==4){//费用单
            Intent intent = new Intent(SearchCategoryActivtiy.this, ApprovalDetailsActivity.class);
            intent.putExtra("id", bean.getInfoid());
            startActivity(intent);
        }else if(type==5){//采购单
            Intent intent = new Intent(SearchCategoryActivtiy.this, ApprovalDetailsActivity.class);
            intent.putExtra("id", bean.getInfoid());
            startActivity(intent);
        }else if(type==6){//已完成任务
            Intent intent = new Intent(SearchCategoryActivtiy.this, MyTaskActivity.class);
            intent.putExtra("taskid", bean.getInfoid());
            startActivity(intent);
        }else if(type==7){//未完成任务
            Intent intent = new Intent(SearchCategoryActivtiy.this, MyTaskActivity.class);
            intent.putExtra("taskid", bean.getInfoid());
            startActivity(intent);
        }else if(type==8){
            Intent intent = new Intent(SearchCategoryActivtiy.this, PersonalInfoActivity.class);
            intent.putExtra("memberid", bean.getInfoid());
            startActivity(intent);
        }
    }

    /**
     * Reads datalist directly. getItem returns null and getItemId returns 0, so onItemClick
     * indexes datalist by position instead of using the adapter's item.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so the child lookups run only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchCategoryActivtiy.this).inflate(R.layout.listview_searchcategory_item, null);
                holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
                holder.text_name=(TextView) convertView.findViewById(R.id.text_name);
                holder.text_address = (TextView) convertView.findViewById(R.id.text_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text_name.setText(datalist.get(position).getName());
            // Only store rows show an address. Other rows set it to GONE explicitly, because a
            // recycled view may still be visible from a store row.
            if(datalist.get(position).getType()==1){//门店
                holder.text_address.setVisibility(View.VISIBLE);
                holder.text_address.setText(datalist.get(position).getAddress());
            }else{
                holder.text_address.setVisibility(View.GONE);
            }
            // Loads the row image into iv_title, with R.drawable.linshishop as the fallback
            // drawable.
            ZjImageLoad.getInstance().loadImage(datalist.get(position).getImage(), holder.iv_title, 0, R.drawable.linshishop);
            return convertView;
        }

        /**
         * Holds the three child views of one row so that getView can reuse them.
         */
        private class ViewHolder {
            ImageView iv_title;
            TextView text_name;
            TextView text_address;
        }
    }
}
