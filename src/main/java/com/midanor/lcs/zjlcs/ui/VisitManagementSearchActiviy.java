/*
 * Implements a search screen for visit tasks: it shows recent search keywords as tags, runs a
 * keyword search, and lists the matching tasks. onCreate injects the views, attaches ListAdapter
 * and calls loaddata, which fetches the keywords into datalist and rebuilds the tag layout through
 * initAllLeblLayout. Tapping a tag or the search text calls searchResult, which fetches tasks into
 * searchlist and refreshes the list. The delete icon empties the input and reloads the keywords.
 * All three requests share one lazily created loading dialog and the same result handling: "107"
 * shows descr and calls ZjUtils.ExitAndtoLogin, any other code except "0" shows descr, and "0"
 * parses the payload.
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
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.midanor.lcs.zjlcs.bean.VisitManagementTask;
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
 * The screen switches between three areas: the history header with its tags, the no-data panel,
 * and the result list. The network callbacks change their visibility and swap the lists they show.
 */
public class VisitManagementSearchActiviy extends BaseActivity {
    @ViewInject(R.id.image_delete)
    private ImageView image_delete;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.text_search)
    private TextView text_search;
    @ViewInject(R.id.rl_last_search)
    private RelativeLayout rl_last_search;
    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;
    //最近搜索
    @ViewInject(R.id.flowlayout)
    private TagFlowLayout allFlowLayout;
    /**
     * Rebuilt on every call to initAllLeblLayout and null until the first one, so onStop checks it
     * before use.
     */
    private TagAdapter<String> tagAdapter;
    /**
     * On success, loaddata replaces this list with a new object, while clearHistorySearch empties
     * it in place. Because the tag adapter keeps the list it was built with, initAllLeblLayout
     * must run after a replacement.
     */
    List<String> datalist = new ArrayList<>();
    // ListAdapter  搜索结果显示集合
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * ListAdapter reads this field on every call rather than keeping its own copy, so swapping in
     * a new list followed by notifyDataSetChanged is enough to redraw.
     */
    private List<VisitManagementTask> searchlist = new ArrayList<>();
    private ListAdapter searchAdapter;

    /**
     * Created by whichever request runs first, then reused; each request shows it and both
     * callbacks dismiss it if it is showing.
     */
    private LoadingDailog mLoadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitmanagementsearch);
        x.view().inject(this);
        // The adapter is attached before the first request so that a later notifyDataSetChanged
        // always has a list view to refresh.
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
            public void afterTextChanged(Editable s) {
                // The trimmed text is read from the field, so whitespace-only input such as "  "
                // becomes "" and keeps the delete icon hidden.
                String searchkey = edit_search.getText().toString().trim();
                if (StringUtils.isNotEmpty(searchkey)) {
                    image_delete.setVisibility(View.VISIBLE);
                } else {
                    image_delete.setVisibility(View.GONE);
                }
            }
        });
        loaddata();
    }

    // 关闭搜索界面
    @Event(R.id.text_cancel)
    private void cancel(View view) {
        finish();
    }

    //加载最新搜索
    private void loaddata() {

        // The dialog is built only once, so repeated calls reuse the same instance.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();

        // Cleared before the request, so a non-"0" result or a parse failure reaches the finally
        // block with an empty list and hides the history header and tags.
        datalist.clear();
        Api.getsearchkeywords(0, AppContext.getAppContext(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // This return happens inside try, so the finally block still hides views,
                    // dismisses the dialog and rebuilds the tags.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitManagementSearchActiviy.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitManagementSearchActiviy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(VisitManagementSearchActiviy.this, jsonObject.getString("descr"));
                    } else {
                        datalist = MyJsonUtils.jsonToListClass(jsonObject.getString("list"), String.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs for every response outcome, including an early return
                    // and caught exceptions, so the no-data panel is hidden and the history areas
                    // follow the size of datalist.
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
                    // Rebuilt after parsing because datalist may now be a different object from
                    // the one the old adapter holds.
                    initAllLeblLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path only dismisses the dialog and shows a toast; it changes no
                // visibility and does not rebuild the tags.
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(VisitManagementSearchActiviy.this, "网络异常");
            }
        });
    }

    // 删除历史搜索
    @Event(R.id.text_deletesearch)
    private void clear(View view) {
        clearHistorySearch();
    }

    //清除搜索历史
    private void clearHistorySearch() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // On success the server-side history is emptied, and the local list is then cleared to
        // match.
        Api.clearsearchkeywords(0, AppContext.getAppContext(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitManagementSearchActiviy.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitManagementSearchActiviy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(VisitManagementSearchActiviy.this, jsonObject.getString("descr"));
                    } else {
                        // The list is emptied in place and the tags are rebuilt over it. The flow
                        // layout stays visible but has no tags, while the header is hidden.
                        datalist.clear();
                        rl_last_search.setVisibility(View.GONE);
                        ll_nosearchdata.setVisibility(View.GONE);
                        initAllLeblLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only the dialog is handled here, so a failed result leaves the history views
                    // as they were.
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
                ToastUtil.showMessage(VisitManagementSearchActiviy.this, "网络异常");
            }
        });
    }

    //根据不同参数去搜索结果
    private void searchResult(String key) {
        // An empty key means the text in the input box is used; tag taps pass their keyword
        // directly.
        String searchkey = key;
        if (StringUtils.isEmpty(key)) {
            searchkey = edit_search.getText().toString().trim();
        }
        // Text equal to the placeholder phrase is rejected in the same way as empty text.
        if (searchkey.equals("输入关键字搜索") || StringUtils.isEmpty(searchkey)) {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
        } else {
            // Writing the keyword into the box shows a tapped tag's term to the user and fires the
            // text watcher, which makes the delete icon visible.
            edit_search.setText(searchkey);
            if (mLoadingDailog == null) {
                mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
            }
            mLoadingDailog.show();
            Api.getvisittasklistsearch(searchkey, AppContext.getAppContext(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (TextUtils.isEmpty(jsonObject.toString())) {
                            return;
                        }
                        String result = jsonObject.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(VisitManagementSearchActiviy.this, jsonObject.getString("descr"));
                            ZjUtils.ExitAndtoLogin(VisitManagementSearchActiviy.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(VisitManagementSearchActiviy.this, jsonObject.getString("descr"));
                        } else {
                            // On a non-"0" result the previous searchlist is kept, and the finally
                            // block shows it again.
                            searchlist = MyJsonUtils.jsonToListClass(jsonObject.getString("visittasklist"), VisitManagementTask.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The history area is hidden whatever the outcome, so after any search
                        // response the screen shows either the result list or the no-data panel.
                        rl_last_search.setVisibility(View.GONE);
                        allFlowLayout.setVisibility(View.GONE);
                        if (searchlist.size() == 0) {
                            ll_nosearchdata.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            ll_nosearchdata.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // Needed after searchlist is reassigned; the adapter's getCount then reads
                        // the new size.
                        searchAdapter.notifyDataSetChanged();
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
                    ToastUtil.showMessage(VisitManagementSearchActiviy.this, "网络异常");
                }
            });
        }
    }

    //删除就的搜索的结果
    @Event(R.id.image_delete)
    private void deletesearch(View view) {
        // Setting empty text fires the watcher, which hides this icon. searchlist is emptied in
        // place and the list is hidden before the history is fetched again.
        edit_search.setText("");
        searchlist.clear();
        listView.setVisibility(View.GONE);
        loaddata();
    }


    // 按输入框内容搜索
    @Event(R.id.text_search)
    private void tosearch(View view) {
        // Passing an empty key makes searchResult take the keyword from the input box.
        searchResult("");
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Refreshes the tag views when the screen stops, provided the tags were ever built.
        if (tagAdapter != null) {
            tagAdapter.notifyDataChanged();
        }
    }

    // 搜索结果显示的适配器  展示 正在搜索
    public class ListAdapter extends BaseAdapter {

        /**
         * The count follows the current searchlist field, so it changes as soon as a callback
         * replaces or clears that list.
         */
        @Override
        public int getCount() {
            return searchlist.size();
        }

        @Override
        public Object getItem(int i) {
            // getView reads rows straight from searchlist by position, so neither getItem nor
            // getItemId is used by this screen.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row stores its looked-up child views in its tag; a recycled row reuses them.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                // The row is inflated with no parent, so its layout parameters come from the list
                // view when it is attached.
                view = LayoutInflater.from(VisitManagementSearchActiviy.this).inflate(R.layout.listview_visitmanagement_item, null);
                holder.tv_terminalname = (TextView) view.findViewById(R.id.tv_terminalname);
                holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
                holder.tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
                holder.tv_planname = (TextView) view.findViewById(R.id.tv_planname);
                holder.tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
                holder.tv_endtime = (TextView) view.findViewById(R.id.tv_endtime);
                holder.tv_foundername = (TextView) view.findViewById(R.id.tv_foundername);
                holder.tv_founderphone = (TextView) view.findViewById(R.id.tv_founderphone);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.btnsignout = (Button) view.findViewById(R.id.btnsignout);
                holder.iv_notsignout = (ImageView) view.findViewById(R.id.iv_notsignout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_terminalname.setText(searchlist.get(position).getStorename());
            // The plan creation time is shown as a relative string produced by TimeDistance.
            TimeDistance timeDistance = new TimeDistance(searchlist.get(position).getPlancreatetime());
            String timestring = timeDistance.getTimeDistanceString();
            holder.tv_createtime.setText(timestring);
            // Format type 4 is also used for the end time, so both times share one format,
            // followed by a fixed suffix.
            holder.tv_starttime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getTimingstarttime(), 4) + " 开始");
            // 2: 临时拜访, 1: 计划拜访, 其余: 协同拜访
            if (searchlist.get(position).getPlantype() == 2) {
                holder.iv_type.setImageResource(R.drawable.v2_temporary);
                holder.tv_planname.setVisibility(View.GONE);
                holder.tv_endtime.setVisibility(View.GONE);
            } else {
                if (searchlist.get(position).getPlantype() == 1) {
                    holder.iv_type.setImageResource(R.drawable.v2_plan);
                } else {
                    holder.iv_type.setImageResource(R.drawable.v2_coordination);
                }
                holder.tv_planname.setVisibility(View.VISIBLE);
                holder.tv_endtime.setVisibility(View.VISIBLE);
                holder.tv_planname.setText(searchlist.get(position).getPlanname());
                String end = ZjUtils.getFormateDateByType(searchlist.get(position).getTimingendtime(), 4) + " 结束";
                holder.tv_endtime.setText(end);
            }
            holder.tv_foundername.setText(searchlist.get(position).getPlancreator());
            holder.tv_founderphone.setText(searchlist.get(position).getPlancreatephone());
            holder.tv_state.setText(searchlist.get(position).getVisitstatusdescr());
            // Both controls are reset before the switch so a recycled row never keeps them
            // visible. A status outside 0 to 2 leaves the text color and icon from the recycled
            // row.
            holder.btnsignout.setVisibility(View.GONE);
            holder.iv_notsignout.setVisibility(View.GONE);
            switch (searchlist.get(position).getVisitstatus()) {
                case 0:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_black_content));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_notbegain);
                    break;
                case 1:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_notcomplete);
                    holder.btnsignout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_completed);


                    // A completed visit shows the not-signed-out marker only while it is still
                    // waiting for sign-off.
                    if (searchlist.get(position).isWaitingsignoff()) {
                        holder.iv_notsignout.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Listeners are reattached on every getView, so each one captures the position of the
            // row it is currently showing.
            holder.btnsignout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(VisitManagementSearchActiviy.this, StoreVisitStepActivity.class);
                    i.putExtra("storeid", searchlist.get(position).getStoreid());
                    i.putExtra("storevisitid", searchlist.get(position).getStorevisitid());
                    i.putExtra("visittaskid", searchlist.get(position).getVisittaskid());
                    i.putExtra("storename", searchlist.get(position).getStorename());
                    // The feature value is mapped to storedetail as follows: 0 gives 1, 1 gives 2
                    // and 4 gives 3. Any other feature value adds no storedetail extra.
                    if (searchlist.get(position).getFeature() == 0) {
                        i.putExtra("storedetail", 1);
                    } else if (searchlist.get(position).getFeature() == 1) {
                        i.putExtra("storedetail", 2);
                    } else if (searchlist.get(position).getFeature() == 4) {
                        i.putExtra("storedetail", 3);
                    }
                    startActivity(i);
                }
            });
            // A tap on the row opens the task details with its identifiers and plan type, then
            // closes this search screen.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(VisitManagementSearchActiviy.this, StoreVisitDetailsActivtiy.class);
                    intent.putExtra("taskid", searchlist.get(position).getVisittaskid());
                    intent.putExtra("timingid", searchlist.get(position).getTimingid());
                    intent.putExtra("storevisitid", searchlist.get(position).getStorevisitid());
                    intent.putExtra("plantype", searchlist.get(position).getPlantype());
                    startActivity(intent);
                    finish();
                }
            });

            return view;
        }

        /**
         * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
         * to the drawable's minimum size first.
         */
        private void setDrawableLeft(TextView view, int i) {
            //设置textview的drawableLeft
            Drawable img_on = getResources().getDrawable(
                    i);
            img_on.setBounds(0, 0, img_on.getMinimumWidth()
                    , img_on.getMinimumHeight());
            view.setCompoundDrawables(img_on, null, null, null);
        }

        /**
         * Caches the child views of one row so findViewById runs only when the row is first
         * inflated.
         */
        private class ViewHolder {
            private TextView tv_terminalname;
            private ImageView iv_type;
            private TextView tv_createtime;
            private TextView tv_planname;//关联计划
            private TextView tv_starttime;
            private TextView tv_endtime;
            private TextView tv_foundername;
            private TextView tv_founderphone;
            private TextView tv_state;
            private Button btnsignout;
            private ImageView iv_notsignout;
        }
    }


    private void initAllLeblLayout() {
        // The new adapter wraps the object datalist refers to right now; if the field is later
        // replaced, this adapter does not see the change.
        tagAdapter = new TagAdapter<String>(datalist) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_serachhistory_adapter,
                        allFlowLayout, false);
                tv.setText(s);

                return tv;
            }
        };
        allFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tag positions are checked against the current list, which may have shrunk since
                // the tags were drawn, and out-of-range taps are ignored. Valid taps search for
                // the tapped keyword.
                if (position >= datalist.size()) {
                    return true;
                }
                searchResult(datalist.get(position));
                return true;
            }
        });

    }

}
