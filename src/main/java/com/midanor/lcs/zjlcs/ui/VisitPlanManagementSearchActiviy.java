/*
 * Lets the user search visit plans by keyword, with a keyword-history panel and a two-option plan
 * type filter. onCreate injects the views, fills the type options and calls loaddata, which
 * fetches the saved keywords into datalist and shows them as tags through initAllLeblLayout.
 * Tapping a tag or the search button calls searchResult, which sends the keyword and planlisttype
 * to the server, replaces searchlist and refreshes the inner ListAdapter. Each server callback
 * reads "result" first: "107" sends the user back to login, any other non-"0" value shows "descr",
 * and only "0" parses "list". The callbacks also switch the history, no-result and list views
 * between visible and gone.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.FindVisitPlanBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.SearchPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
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
 * @Description: 拜访计划管理 搜索
 */
public class VisitPlanManagementSearchActiviy extends BaseActivity {
    /**
     * Filled in by the xUtils view annotation when onCreate calls x.view().inject(this); every
     * injected view field stays null before that call.
     */
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.relativelayout)
    private RelativeLayout relativelayout;
    @ViewInject(R.id.text_search)
    private TextView text_search;
    @ViewInject(R.id.image_delete)
    private ImageView image_delete;
    @ViewInject(R.id.flowlayout)
    private TagFlowLayout allFlowLayout;
    @ViewInject(R.id.rl_last_search)
    private RelativeLayout rl_last_search;
    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    /**
     * Keyword history shown as tags; loaddata swaps in a new list object on success, so the tag
     * adapter has to be rebuilt to show it.
     */
    List<String> datalist = new ArrayList<>();
    /**
     * Plan results; ListAdapter reads this field on every call, so assigning a new list here shows
     * once notifyDataSetChanged runs.
     */
    private List<FindVisitPlanBean> searchlist = new ArrayList<>();
    /**
     * Created by whichever of loaddata, clearHistorySearch or searchResult runs first, then reused
     * by the others.
     */
    private LoadingDailog mLoadingDailog;
    private TagAdapter<String> tagAdapter;
    private ListAdapter searchAdapter;
    private ListPopupWindow popWindow;
    /**
     * Id of the chosen entry in typelist, sent with each search; it starts at 1, which matches the
     * first option added in settypedata.
     */
    private int planlisttype=1;
    private List<ZjBaseSelectBean> typelist=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitplan_managementsearch);
        // Injection has to come before settypedata and loaddata, because both lead to code that
        // touches the injected views.
        x.view().inject(this);
        settypedata();
        searchAdapter=new ListAdapter();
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
                if (StringUtils.isNotEmpty(edit_search.getText().toString().trim())) {
                    image_delete.setVisibility(View.VISIBLE);
                } else {
                    image_delete.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Adds the two fixed filter options; their ids 1 and 2 are the values planlisttype can take
     * from the popup.
     */
    private void settypedata() {
        ZjBaseSelectBean bean1=new ZjBaseSelectBean();
        bean1.setId(1);
        bean1.setName("我拜访的");
        typelist.add(bean1);
        ZjBaseSelectBean bean2=new ZjBaseSelectBean();
        bean2.setId(2);
        bean2.setName("我创建的");
        typelist.add(bean2);
    }

    @Event(R.id.tv_cancel)
    private void cancel(View view) {
        finish();
    }

    /**
     * @Description: 获取默认的搜索历史
     */
    private void loaddata() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // Emptied before the request; a "0" response replaces it with the parsed list, and other
        // outcomes leave it empty.
        datalist.clear();
        Api.getsearchkeywords(1, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try {
                    // Returning here still runs the finally block below, so the dialog is closed
                    // and the history views are set either way.
                    if (TextUtils.isEmpty(jo.toString())) {
                        return;
                    }
                    String result = jo.getString("result");
                    // "107" shows the server message and exits to login, any other non-"0" code
                    // only shows the message, and only "0" parses "list".
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this, jo.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitPlanManagementSearchActiviy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this, jo.getString("descr"));
                    } else {
                        datalist = MyJsonUtils.jsonToListClass(jo.getString("list"), String.class);//将json解析成对象;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, error codes, the early return and parse exceptions
                    // alike; for example, an empty list hides both the history header and the tag
                    // layout.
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
                    // Rebuilt here because datalist may now point to a different list than the one
                    // the old tag adapter wraps.
                    initAllLeblLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure only closes the dialog and shows a toast; the views and
                // datalist stay as they were.
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this,"网络异常");
            }
        });
    }
    @Event(R.id.tv_type)
    private void selecttype(View view) {
        // Switches the arrow to "up" while the menu is open; the dismiss listener set in
        // getPopWindow puts the "down" icon back.
        Drawable nav_up = getResources().getDrawable(R.drawable.upicon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_type.setCompoundDrawables(null, null, nav_up, null);
        // Builds a new popup on each tap and stores it in popWindow, which the next line shows.
        getPopWindow(tv_type,typelist);
        // ListPopupWindow exists only from API 11, so on older versions the menu is built but
        // never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            popWindow.show();
    }
    /**
     * @Description: 获取选择菜单
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        final SearchPopAdapter mAdapter = new SearchPopAdapter(this, list);
        popWindow.setAdapter(mAdapter);
        popWindow.setAnchorView(tv_type);
        // Uses the label's width at tap time, so the menu is as wide as the label it drops from.
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the label and planlisttype change here; no search runs, and the new type is
                // sent with the next searchResult call.
                textview.setText(list.get(position).getName());
                planlisttype = list.get(position).getId();
                popWindow.dismiss();
            }
        });
        // Fires whether the menu closes from an item click or from a touch outside it, so the
        // arrow resets in both cases.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable nav_down = getResources().getDrawable(R.drawable.downicon);
                nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
                textview.setCompoundDrawables(null, null, nav_down, null);
            }
        });
    }

    /**
     * @Description: 清空历史记录
     */
    private void clearHistorySearch() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // The history list is emptied before the server replies, so a failed clear still leaves
        // datalist empty in memory.
        datalist.clear();
        Api.clearsearchkeywords(1, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try {
                    if (TextUtils.isEmpty(jo.toString())) {
                        return;
                    }
                    String result = jo.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this, jo.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitPlanManagementSearchActiviy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this, jo.getString("descr"));
                    } else {
                        // On success the header is hidden and the tags are rebuilt over the now
                        // empty list, so no tags are drawn.
                        datalist.clear();
                        rl_last_search.setVisibility(View.GONE);
                        ll_nosearchdata.setVisibility(View.GONE);
                        initAllLeblLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the dialog in finally covers every outcome of the try block,
                    // including the early return.
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this,"网络异常");
            }
        });
    }

    @Event(R.id.image_delete)
    private void deletesearch(View view) {
        // Clearing the text fires the text watcher, which hides this delete icon; the history is
        // then reloaded from the server.
        edit_search.setText("");
        searchlist.clear();
        listView.setVisibility(View.GONE);
        loaddata();
    }
    @Event(R.id.text_search)
    private void tosearch(View view) {
        // An empty argument makes searchResult take the keyword from the search box.
        searchResult("");
    }

    /**
     * @Description: 查询查询结果
     */
    private void searchResult(String searchwords) {
        // A keyword passed from a tag wins over the box; for example, tapping the tag "abc" calls
        // searchResult("abc"), and the box text is not read.
        if (StringUtils.isEmpty(searchwords)) {
            searchwords = edit_search.getText().toString().trim();
        }
        // Text equal to the hint string is treated like empty input, and the request is not sent.
        if (searchwords.equals("输入关键字搜索") || StringUtils.isEmpty(searchwords)) {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
            return;
        }
        // Writing the keyword back into the box shows what was searched, and the text watcher then
        // makes the delete icon visible.
        edit_search.setText(searchwords);
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // The history list is emptied here as well; the current tag adapter still wraps this same
        // object.
        datalist.clear();
        // Sends the keyword together with the filter chosen in the popup (1 or 2).
        Api.getplanlistv3(searchwords, planlisttype,AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try {
                    if (TextUtils.isEmpty(jo.toString())) {
                        return;
                    }
                    String result = jo.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this, jo.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitPlanManagementSearchActiviy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this, jo.getString("descr"));
                    } else {
                        // Only a "0" response replaces searchlist; on other codes or exceptions it
                        // keeps the results of the previous search.
                        searchlist = MyJsonUtils.jsonToListClass(jo.getString("list"),FindVisitPlanBean.class);//将json解析成对象;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // After any response the history panel is hidden; an empty result shows the
                    // no-data view, and otherwise the list is shown.
                    rl_last_search.setVisibility(View.GONE);
                    allFlowLayout.setVisibility(View.GONE);
                    if (searchlist.size()==0){
                        ll_nosearchdata.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        ll_nosearchdata.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // Needed because the adapter reads the searchlist field directly and cannot
                    // tell on its own that it was replaced.
                    searchAdapter.notifyDataSetChanged();
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(VisitPlanManagementSearchActiviy.this,"网络异常");
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // tagAdapter is null until initAllLeblLayout first runs, so the check covers stops that
        // happen before the history loads.
        if (tagAdapter != null) {
            tagAdapter.notifyDataChanged();
        }
    }

    @Event(R.id.clears)
    private void clear(View view) {
        clearHistorySearch();
    }
    /**
     * @Description: 构建历史搜索标签
     */
    private void initAllLeblLayout() {
        // Each call wraps whichever list object datalist holds right now; an older adapter would
        // keep showing the list it was built with.
        tagAdapter=new TagAdapter<String>(datalist) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_serachhistory_adapter, allFlowLayout, false);
                textView.setText(s);
                return textView;
            }
        };
        allFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();

        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Guards against a tap position beyond the current list, for example after
                // datalist was emptied while the old tags were still drawn.
                if (position >= datalist.size()) {
                    return true;
                }
                // Tapping a tag runs the search with that tag's text as the keyword.
                searchResult(datalist.get(position));
                return true;
            }
        });
    }

    /**
     * @Description: 设置相应的任务状态
     */
    private void setDatas(int signstatus, TextView tv_state, TextView tv_progress) {
        tv_state.setTextColor(getResources().getColor(R.color.new_grey2));
        tv_progress.setTextColor(getResources().getColor(R.color.new_grey2));
        switch (signstatus) {
            case -1://已终止
                setDrawableLeft(tv_state, R.drawable.v2_state_discontinued);
                break;
            case 0://未开始
                setDrawableLeft(tv_state, R.drawable.v2_state_notbegain);
                break;
            case 1://未完成
                setDrawableLeft(tv_state, R.drawable.v2_state_notcomplete);
                tv_state.setTextColor(getResources().getColor(R.color.v_green));
                tv_progress.setTextColor(getResources().getColor(R.color.v_green));
                break;
            case 2://已完成
                setDrawableLeft(tv_state, R.drawable.v2_state_completed);
                tv_progress.setTextColor(getResources().getColor(R.color.v_green));
                break;
            case 3://已过期
                setDrawableLeft(tv_state, R.drawable.v2_overdue);
                break;
            default:
                break;
        }

    }

    /**
     * @Description: 根据不同的任务状态，显示不同的左侧图标
     */
    private void setDrawableLeft(TextView tv_state, int drawable_id) {
        Drawable drawable = getResources().getDrawable(drawable_id);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Places the icon in the left slot only; passing null for the other slots clears any
        // drawables there.
        tv_state.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Builds one row per entry in searchlist. getItem returns null and getItemId returns 0, so
     * rows must be read from searchlist by position and not through those methods.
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

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: the child views are looked up once when a row is inflated,
            // then taken back from the tag when the row is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(VisitPlanManagementSearchActiviy.this).inflate(R.layout.listview_task_visitplan_management_item, null);
                holder.tv_taskname = (TextView) convertView.findViewById(R.id.tv_taskname);
                holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
                holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
                holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
                holder.tv_foundername = (TextView) convertView.findViewById(R.id.tv_foundername);
                holder.tv_founderphone = (TextView) convertView.findViewById(R.id.tv_founderphone);
                holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_taskname.setText(searchlist.get(position).getTitle());
            // Turns the creation time into the relative text that TimeDistance returns.
            TimeDistance timeDistance = new TimeDistance(searchlist.get(position).getCreatetime());
            String date_creattime = timeDistance.getTimeDistanceString();
            holder.tv_createtime.setText(date_creattime);
            // Format type 4 of ZjUtils is used for both the start and end dates, each with its own
            // suffix.
            holder.tv_starttime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getStarttime(),4)+" 开始");
            holder.tv_endtime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getEndtime(),4)+" 结束");
            holder.tv_foundername.setText(searchlist.get(position).getCreator());
            holder.tv_founderphone.setText(searchlist.get(position).getCreatorphonenumber());
            // An empty remark hides the field, so a reused row does not show the remark of an
            // earlier plan.
            if (StringUtils.isNotEmpty(searchlist.get(position).getRemark())) {
                holder.tv_remark.setText(searchlist.get(position).getRemark());
                holder.tv_remark.setVisibility(View.VISIBLE);
            } else {
                holder.tv_remark.setVisibility(View.GONE);
            }
            holder.tv_state.setText(searchlist.get(position).getStatusdescrnew());
            int planned = searchlist.get(position).getPlanvisitcount();
            // Integer percent of visits done; for example 3 visited of 4 planned gives 300/4 = 75,
            // and 0 planned gives 0 with no division.
            int percent = planned == 0 ? 0 : searchlist.get(position).getVisitedcount()*100/planned;
            holder.tv_progress.setText(percent+"%");
            // Runs after the state text is set and only changes colours and the left icon, so the
            // text from getStatusdescrnew stays.
            setDatas(searchlist.get(position).getStatusnew(), holder.tv_state, holder.tv_progress);
            holder.progressBar.setProgress(percent);
            // The listener is set on every bind so it captures the row's current position, not the
            // one from when the row was first inflated.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VisitPlanManagementSearchActiviy.this, VisitPlanDetailsActivtiy.class);
                    intent.putExtra("planid", searchlist.get(position).getPlanid());
                    intent.putExtra("timingstartdate",searchlist.get(position).getStartdate());
                    startActivity(intent);
                    // Closing the search screen after starting the detail screen means Back from
                    // the details does not return to the search.
                    finish();
                }
            });
            return convertView;
        }

        /**
         * Holds the child views of one row so reuse skips findViewById.
         */
        private class ViewHolder {
            private TextView tv_taskname;
            private TextView tv_createtime;
            private TextView tv_starttime;
            private TextView tv_endtime;
            private TextView tv_foundername;
            private TextView tv_founderphone;
            private TextView tv_remark;
            private TextView tv_state;
            private ProgressBar progressBar;
            private TextView tv_progress;
        }
    }
}
