/*
 * Lets the user search one store's competing promotions by name and shows the results in a list
 * that pages in more rows as the user scrolls. onCreate injects the views, reads the store id from
 * the intent, sets up the text watcher and adapter through initView, and adds a scroll listener
 * that calls loadData when scrolling stops on the last row. The search button resets paging and
 * empties the shown list before calling loadData. Each successful response adds its page to
 * datalist, updates the empty-state view and the adapter, and then either moves pageindex forward
 * or sets the end flag.
 */
package com.midanor.lcs.zjlcs.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CompetingActivitiesBean;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 竞品活动的搜索界面
 */
public class CompetingActivitiesSearchActivity extends BaseActivity {

    @ViewInject(R.id.order_searchtext_et)
    EditText search_et;
    @ViewInject(R.id.order_search_tv)
    EditText search_tv;
    @ViewInject(R.id.img_clear)
    ImageView img_clear;
    @ViewInject(R.id.ll_nosearchdata)
    LinearLayout noDate_ll;
    private LoadingDailog loadingDailog;
    private List<ZjOrderInfoGoodsBean> mList = new ArrayList<>();

    /**
     * Defaults to 0 when the intent has no "storeid" extra. It is sent with every request and
     * passed on to the detail screen.
     */
    private int storeid;

    private List<CompetingActivitiesBean> datalist = new ArrayList<>();//展示数据
    private ListAdapter adapter;
    @ViewInject(R.id.search_listView)
    ListView search_listView;

    private List<CompetingActivitiesBean> templist = new ArrayList<>();//加载数据
    /**
     * Starts at 1 and is reset to 1 by the search button. It only moves forward when a page comes
     * back with exactly 10 items.
     */
    private int pageindex = 1;//当前页
    /**
     * Once true, loadData shows a toast and returns until the search button clears the flag. It is
     * set after any handled response that does not hold exactly 10 items, including a blank,
     * failed or unparsable one.
     */
    private boolean isAddAll = false;//是否全部加载完毕

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_search);

        // Must run before anything else touches the injected fields, or search_et and the list are
        // still null on the next lines.
        x.view().inject(this);//直接向this注入
        search_et.setHint("输入竞品活动名称进行搜索");
        storeid = getIntent().getIntExtra("storeid", 0);
        initView();

        search_listView.setOnScrollListener(new AbsListView.OnScrollListener() {//监听位置
            // Written on every onScroll and read when scrolling becomes idle, so the idle check
            // sees the latest last row.
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {//滑动监听
                // With an empty list, scrolling never pages, so the first page must come from the
                // search button.
                if (view.getCount() > 0) {
                    if (scrollState == SCROLL_STATE_IDLE) {//已经停止
                        // 判断是否滑到底部
                        if (lastVisibleItemPosition >= view.getCount() - 1) {
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = search_listView.getLastVisiblePosition();
            }
        });
    }

    @Event({R.id.img_clear, R.id.order_search_tv})
    private void clearEdit(View v) {//清空输入框或重新搜索
        switch (v.getId()) {
            case R.id.img_clear:
                search_et.setText("");
                break;
            // Resetting the page, the end flag and the rows before loading makes a new query start
            // at page 1 without old results mixed in. Notifying the adapter keeps the ListView in
            // step with the emptied list.
            case R.id.order_search_tv:
                pageindex = 1;
                isAddAll = false;
                datalist.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
        }
    }

    private void initView() {
        search_et.addTextChangedListener(new MyTextWatcher());
        adapter = new ListAdapter();
        search_listView.setAdapter(adapter);
    }

    /**
     * The empty-query check runs before the end check, so an empty box always gets the empty-input
     * toast, even after the last page.
     */
    private void loadData() {//获取网络数据
        String s = search_et.getText().toString();
        if (StringUtils.isEmpty(s)) {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
            return;
        }
        if (isAddAll) {
            ToastUtil.showMessage(this, "亲，到底了！");
            return;
        }
        // The dialog is created once and reused for every later page.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getcompetingpromotionlist(storeid, pageindex, s, 100, 0, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A fresh empty list means the finally block sees zero items when the response is
                // blank, the result is "107" or another error code, or parsing throws.
                templist = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // "107" shows the server's descr text and calls ZjUtils.ExitAndtoLogin.
                        // "0" parses promotionlist into beans. Any other code only shows descr.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(CompetingActivitiesSearchActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(CompetingActivitiesSearchActivity.this);
                        } else if (result.equals("0")) {
                            String promotionlist = response.getString("promotionlist");
                            templist = MyJsonUtils.jsonToListClass(promotionlist, CompetingActivitiesBean.class);
                        } else {
                            ToastUtil.showMessage(CompetingActivitiesSearchActivity.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                    // Only non-empty pages are appended, and setNoData runs after the append so
                    // the empty view reflects the combined list.
                    if (templist.size() > 0) {
                        datalist.addAll(templist);
                    }
                    setNoData();
                    adapter.notifyDataSetChanged();
                    // Example: a page of 10 moves pageindex from 1 to 2 so more can load. A page
                    // of 7 sets isAddAll, and the next scroll to the bottom shows the end toast.
                    if (templist.size() == 10) {
                        pageindex++;
                    } else {
                        isAddAll = true;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, pageindex and isAddAll are left as they were, so scrolling
                // or searching again requests the same page.
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Shows the no-data layout only when datalist has no rows at all. The null check skips this if
     * that view was not injected.
     */
    public void setNoData() {
        if (noDate_ll != null) {
            if (datalist.size() == 0) {
                noDate_ll.setVisibility(View.VISIBLE);
            } else {
                noDate_ll.setVisibility(View.GONE);
            }
        }
    }

    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is visible only while the box holds text.
            if (StringUtils.isEmpty(s.toString())) {
                img_clear.setVisibility(View.GONE);
            } else {
                img_clear.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id, since the beans supply none here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // A new row is inflated only when there is no recycled view. The holder is stored as
            // the view's tag so later binds skip the view lookups.
            if (convertView == null) {
                view = LayoutInflater.from(CompetingActivitiesSearchActivity.this).inflate(R.layout.listview_competingactivities, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv_activityname.setText(datalist.get(position).getName());
            viewHolder.tv_remark.setText(datalist.get(position).getDescription());
            // The start time is formatted with type 2 and followed by the "开始" label.
            viewHolder.tv_starttime.setText(ZjUtils.getFormateDateByType(datalist.get(position).getStartTime(), 2) + " 开始");

            if (StringUtils.isNotEmpty(datalist.get(position).getEndTime())) {//结束时间为空的时候，不显示
                viewHolder.tv_endtime.setVisibility(View.VISIBLE);
                viewHolder.tv_endtime.setText(ZjUtils.getFormateDateByType(datalist.get(position).getEndTime(), 2) + " 结束");
            } else {
                viewHolder.tv_endtime.setVisibility(View.GONE);
            }
            // Status 1 is shown as ended. Any other value is shown as in progress, with its own
            // color and icon.
            if (datalist.get(position).getStatus() == 1) {//已结束
                viewHolder.tv_state.setText("已结束");
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.new_grey2));
                setDrawableLeft(viewHolder.tv_state, R.drawable.v2_state_completed);
            } else {//进行中
                viewHolder.tv_state.setText("进行中");
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.v_yellow));
                setDrawableLeft(viewHolder.tv_state, R.drawable.v2_activityprogress);
            }

            // The listener is replaced on each bind and captures this bind's position, so a
            // recycled row opens the promotion it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompetitiveDetailsActiviy.toActivity(CompetingActivitiesSearchActivity.this, storeid,datalist.get(position).getPromotionid());
                }
            });
            return view;
        }

        /**
         * Holds the row's child views and lives in the view tag. Extending RecyclerView.ViewHolder
         * here only serves as a place for these references.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_type;
            private TextView tv_activityname;
            private TextView tv_starttime;
            private TextView tv_endtime;
            private TextView tv_remark;
            private TextView tv_state;

            public ViewHolder(View view) {
                super(view);
                iv_type = view.findViewById(R.id.iv_type);
                tv_activityname = view.findViewById(R.id.tv_activityname);
                tv_starttime = view.findViewById(R.id.tv_starttime);
                tv_endtime = view.findViewById(R.id.tv_endtime);
                tv_remark = view.findViewById(R.id.tv_remark);
                tv_state = view.findViewById(R.id.tv_state);
            }
        }
    }

    private void setDrawableLeft(TextView textView, int drawableid) {
        Drawable drawable1 = getResources().getDrawable(drawableid);//获取图片资源
        // setCompoundDrawables draws using the drawable's existing bounds, so bounds are set to
        // its minimum size first or the icon would not appear.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        textView.setCompoundDrawables(drawable1, null, null, null);
    }
}
