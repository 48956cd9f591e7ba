/*
 * Shows a task search screen that loads the user's past search keywords from the server as
 * tappable tags, and runs a keyword search whose results fill a list. Search parameters are the
 * typed or tapped keyword plus the datastatus type id, chosen from a popup built over the fixed
 * three-entry typelist. Two lists are shared across the callbacks: datalist holds the history
 * keywords behind the tag layout, and searchlist holds the results read by ListAdapter. After each
 * response the history area, the no-results panel and the result list are shown or hidden so that
 * history and results do not appear together. Every request handles replies the same way: result
 * "0" is parsed, "107" shows descr and calls ZjUtils.ExitAndtoLogin, and any other code only shows
 * descr.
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
import android.widget.Button;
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
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskItemBean;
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
 *  任务搜索主界面
 */
public class TaskManagementSearchActiviy extends BaseActivity {
    /**
     * Result list, kept hidden until a search returns at least one task.
     */
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Reads the searchlist field directly on every call, so replacing that field in searchResult
     * takes effect on the next notifyDataSetChanged.
     */
    private ListAdapter searchAdapter;
    //存放的是所有的搜索记录
    List<String> datalist = new ArrayList<>();
    //搜索返回的数据集合
    private List<ZjMyTaskItemBean> searchlist = new ArrayList<>();
    @ViewInject(R.id.text_search)
    private TextView text_search;
    @ViewInject(R.id.image_delete)
    private ImageView image_delete;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    private LoadingDailog mLoadingDailog;
    /**
     * Type id sent with every search; starts at 1, which matches the first typelist entry, and
     * changes only when a popup item is picked.
     */
    private int datastatus = 1;
    @ViewInject(R.id.rl_last_search)
    private RelativeLayout rl_last_search;
    @ViewInject(R.id.relativelayout)
    private RelativeLayout relativelayout;
    @ViewInject(R.id.flowlayout)
    private TagFlowLayout allFlowLayout;
    /**
     * Rebuilt by each initAllLeblLayout call; stays null until the first history response or error
     * has been handled.
     */
    private TagAdapter<String> tagAdapter;
    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;
    private ListPopupWindow popWindow;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    private List<ZjBaseSelectBean> typelist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_managementsearch);
        // Must run after setContentView and before any annotated field is used, since it fills the
        // @ViewInject fields and binds the @Event click methods.
        x.view().inject(this);
        // Fills typelist before the popup can be opened, because the popup adapter is built from
        // this list.
        settypedata();
        searchAdapter = new ListAdapter();
        listView.setAdapter(searchAdapter);
        // Starts with history shown; results only appear after a search.
        loaddata();
        // Fires on user typing and also on the setText calls in searchResult and deletesearch, so
        // the delete icon follows every change to the box.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text is checked, so a box holding only spaces keeps the delete icon
                // hidden.
                if (StringUtils.isNotEmpty(edit_search.getText().toString().trim())) {
                    image_delete.setVisibility(View.VISIBLE);
                } else {
                    image_delete.setVisibility(View.GONE);
                }
            }
        });
    }

    //补充筛选类型数据
    private void settypedata() {
        // The ids 1, 2 and 3 set here become the datastatus value sent with searches once the
        // matching entry is picked.
        ZjBaseSelectBean selectBean = new ZjBaseSelectBean();
        selectBean.setId(1);
        selectBean.setName("我执行的");
        typelist.add(selectBean);
        selectBean = new ZjBaseSelectBean();
        selectBean.setId(2);
        selectBean.setName("我创建的");
        typelist.add(selectBean);
        selectBean = new ZjBaseSelectBean();
        selectBean.setId(3);
        selectBean.setName("任务看板");
        typelist.add(selectBean);
    }


    //取消按钮点击事件
    @Event(R.id.tv_cancel)
    private void cancel(View view) {
        finish();
    }

    //点击下拉框筛选类型
    @Event(R.id.rl_type)
    private void selecttype(View view) {
        // Switches the label arrow to the up icon while the popup is open; the dismiss listener in
        // getPopWindow switches it back.
        Drawable drawableRight = getResources().getDrawable(
                R.drawable.upicon);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        tv_type.setCompoundDrawables(null, null, drawableRight, null);
        // A new popup and adapter are built on every tap, replacing the previous popWindow.
        getPopWindow(tv_type, typelist);
        // ListPopupWindow.show is only called from API level 11 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        SearchPopAdapter disciplineSelectAdapter = new SearchPopAdapter(this,
                list);
        popWindow.setAdapter(disciplineSelectAdapter);
        popWindow.setAnchorView(tv_type);
        // Popup width copies the label's laid-out width, so the drop-down lines up with the type
        // label.
        int pxWidth = textview.getWidth();
        popWindow.setWidth(pxWidth);
        // A modal popup takes focus, so a touch outside closes it and runs the dismiss listener
        // below.
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry only updates the label and datastatus; the new type is used by
                // the next search, not applied to current results.
                textview.setText(list.get(position).getName());
                datastatus = list.get(position).getId();
                popWindow.dismiss();
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawableRight = getResources().getDrawable(
                        R.drawable.downicon);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                        drawableRight.getMinimumHeight());
                textview.setCompoundDrawables(null, null, drawableRight, null);
            }
        });
    }

    private void loaddata() {
        // One loading dialog is created lazily and shared by the history, clear and search
        // requests.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(TaskManagementSearchActiviy.this, "加载中...");
        }
        mLoadingDailog.show();
        // Empties history before the request, so if the reply fails or is not parsed the tag area
        // is left empty.
        datalist.clear();
        // Sends the same leading argument 2 as clearsearchkeywords, which keeps loading and
        // clearing history on the same setting.
        Api.getsearchkeywords(2,AppContext.getAppContext(), new Response.Listener<JSONObject>() {
                    //请求成功时的回调
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (!TextUtils.isEmpty(jsonObject.toString())) {
                                // getString throws when "result" is absent; the catch below
                                // absorbs it and the finally block still updates the screen.
                                String resultstr = jsonObject.getString("result");
                                if (resultstr.equals("107")) {
                                    ToastUtil.showMessage(TaskManagementSearchActiviy.this, jsonObject.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(TaskManagementSearchActiviy.this);
                                } else if (!resultstr.equals("0")) {
                                    ToastUtil.showMessage(TaskManagementSearchActiviy.this, jsonObject.getString("descr"));
                                } else {
                                    String resultstrs = jsonObject.getString("list");
                                    // Replaces the datalist object instead of filling it, which is
                                    // why initAllLeblLayout builds a fresh tag adapter bound to
                                    // the new list.
                                    datalist = MyJsonUtils.jsonToListClass(resultstrs, String.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs for success, error codes and parse failures alike, so the
                            // dialog is always closed and the tags are always rebuilt from
                            // whatever datalist now holds.
                            ll_nosearchdata.setVisibility(View.GONE);
                            // Empty history hides both the history title row and the tag layout;
                            // for example a reply with an empty list shows neither.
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
                            initAllLeblLayout();
                        }
                    }
                },
                //请求失败时的回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure hides the history area but still rebuilds the tags,
                        // which keeps tagAdapter non-null for onStop.
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        rl_last_search.setVisibility(View.GONE);
                        allFlowLayout.setVisibility(View.GONE);
                        initAllLeblLayout();
                        ToastUtil.showMessage(TaskManagementSearchActiviy.this, "网络异常");
                    }
                });
    }

    //删除按钮的点击事件
    @Event(R.id.image_delete)
    private void deletesearch(View view) {
        // Setting empty text also triggers the watcher, which hides the delete icon.
        edit_search.setText("");
        searchlist.clear();
        listView.setVisibility(View.GONE);
        // Reloading history brings the tag area back in place of the cleared results.
        loaddata();
    }

    private void clearHistorySearch() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(TaskManagementSearchActiviy.this, "加载中...");
        }
        mLoadingDailog.show();
        // Server-side clear uses the same leading argument 2 as getsearchkeywords.
        Api.clearsearchkeywords(2,AppContext.getAppContext(), new Response.Listener<JSONObject>() {
                    //请求成功时的回调
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (!TextUtils.isEmpty(jsonObject.toString())) {
                                String resultstr = jsonObject.getString("result");
                                if (resultstr.equals("107")) {
                                    ToastUtil.showMessage(TaskManagementSearchActiviy.this, jsonObject.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(TaskManagementSearchActiviy.this);
                                } else if (!resultstr.equals("0")) {
                                    ToastUtil.showMessage(TaskManagementSearchActiviy.this, jsonObject.getString("descr"));
                                } else {
                                    // Cleared in place only after a "0" reply, so failed clears
                                    // leave the displayed tags unchanged.
                                    datalist.clear();
                                    rl_last_search.setVisibility(View.GONE);
                                    ll_nosearchdata.setVisibility(View.GONE);
                                    // Rebuilding with the now empty list removes all tag views.
                                    initAllLeblLayout();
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
                },
                //请求失败时的回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        ToastUtil.showMessage(TaskManagementSearchActiviy.this, "网络异常");
                    }
                });
    }

    private void searchResult(String keyword) {
        // An empty argument means the search button was pressed, so the keyword comes from the
        // box; tag clicks pass the tag text instead.
        if (StringUtils.isEmpty(keyword)) {
            keyword = edit_search.getText().toString().trim();
        }
        // Also rejects the literal hint text "输入关键字搜索", so a box still holding that text counts as
        // empty.
        if (keyword.equals("输入关键字搜索") || StringUtils.isEmpty(keyword)) {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
            return;
        }
        // Writing the keyword back into the box makes a tag search visible in the field and shows
        // the delete icon through the watcher.
        edit_search.setText(keyword);
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(TaskManagementSearchActiviy.this, "加载中...");
        }
        mLoadingDailog.show();
        // The current datastatus is captured at call time, so a type picked after this call does
        // not affect this request.
        Api.searchcustomtasklist(keyword,datastatus,AppContext.getAppContext(), new Response.Listener<JSONObject>() {
                    //请求成功时的回调
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // History is dropped once search results arrive; deleting the keyword
                        // reloads it through loaddata.
                        datalist.clear();
                        try {
                            if (!TextUtils.isEmpty(jsonObject.toString())) {
                                String resultstr = jsonObject.getString("result");
                                if (resultstr.equals("107")) {
                                    ToastUtil.showMessage(TaskManagementSearchActiviy.this, jsonObject.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(TaskManagementSearchActiviy.this);
                                } else if (!resultstr.equals("0")) {
                                    ToastUtil.showMessage(TaskManagementSearchActiviy.this, jsonObject.getString("descr"));
                                } else {
                                    //搜索返回来的数据
                                    searchlist = MyJsonUtils.jsonToListClass(jsonObject.getString("tasklist"), ZjMyTaskItemBean.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // History is hidden on every outcome, so after a search either the
                            // no-results panel or the result list is visible.
                            rl_last_search.setVisibility(View.GONE);
                            allFlowLayout.setVisibility(View.GONE);
                            if (searchlist.size() == 0) {
                                ll_nosearchdata.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                ll_nosearchdata.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            // Needed even when the list object was replaced, since the adapter
                            // reads searchlist afresh on each call.
                            searchAdapter.notifyDataSetChanged();
                            if (mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                        }
                    }
                },
                //请求失败时的回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        ToastUtil.showMessage(TaskManagementSearchActiviy.this, "网络异常");
                    }
                });
    }

    /**
     * Refreshes the tag views when the screen stops; the null check covers a stop before any
     * history reply.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (tagAdapter != null) {
            tagAdapter.notifyDataChanged();
        }
    }

    @Event(R.id.text_search)
    private void tosearch(View view) {
        searchResult("");
    }

    @Event(R.id.tv_clear)
    private void clear(View view) {
        clearHistorySearch();
    }

    //刷新并添加内容
    private void initAllLeblLayout() {
        // The adapter keeps the datalist reference it was given, so after loaddata swaps in a new
        // list a new adapter is required.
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
        // Forces the flow layout to redraw its tag views right after the adapter is attached.
        tagAdapter.notifyDataChanged();
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Reads datalist at click time; a tag's position maps to the same keyword because
                // both come from the same list.
                searchResult(datalist.get(position));
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Draws one row per entry of searchlist, showing name, times, creator, description, status and
     * progress, and opens either the execute screen or the details screen.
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

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: the holder created with a new view is stored as its tag and
            // reused so findViewById runs only once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(TaskManagementSearchActiviy.this).inflate(R.layout.listview_task_visitplan_management_item, null);
                holder.tv_taskname = convertView.findViewById(R.id.tv_taskname);
                holder.tv_createtime = convertView.findViewById(R.id.tv_createtime);
                holder.tv_starttime = convertView.findViewById(R.id.tv_starttime);
                holder.tv_endtime = convertView.findViewById(R.id.tv_endtime);
                holder.tv_foundername = convertView.findViewById(R.id.tv_foundername);
                holder.tv_founderphone = convertView.findViewById(R.id.tv_founderphone);
                holder.tv_remark = convertView.findViewById(R.id.tv_remark);
                holder.tv_state = convertView.findViewById(R.id.tv_state);
                holder.progressBar = convertView.findViewById(R.id.progressBar);
                holder.tv_progress = convertView.findViewById(R.id.tv_progress);
                holder.btn_execute_task = convertView.findViewById(R.id.btn_execute_task);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_taskname.setText(searchlist.get(position).getTaskname());
            // The relative time shown in the created-time field is computed from the term start
            // time.
            TimeDistance timedistance = new TimeDistance(searchlist.get(position).getTermstarttime());
            String distance = timedistance.getTimeDistanceString();
            holder.tv_createtime.setText(distance);
            // Start and end times both use date format type 4 from ZjUtils with a fixed suffix.
            holder.tv_starttime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getTermstarttime(), 4) + " 开始");
            holder.tv_endtime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getTermendtime(), 4) + " 结束");
            holder.tv_foundername.setText(searchlist.get(position).getCreator());
            holder.tv_founderphone.setText(searchlist.get(position).getCreatorphone());
            // An empty description hides the remark line instead of showing a blank row.
            if (StringUtils.isNotEmpty(searchlist.get(position).getTaskdescription())) {
                holder.tv_remark.setVisibility(View.VISIBLE);
                holder.tv_remark.setText(searchlist.get(position).getTaskdescription());
            } else {
                holder.tv_remark.setVisibility(View.GONE);
            }
            // Status text and colour are set before progress so setview only changes the bar and
            // percentage text.
            setDatas(searchlist.get(position).getTaskstatus(), holder.tv_state, holder.tv_progress);
            setview(holder.progressBar, holder.tv_progress, searchlist.get(position).getOntimeexecute(), searchlist.get(position).getOverdueexecute(), searchlist.get(position).getUnfinishedexecute());
            if (searchlist.get(position).isallowexcute()) {
                holder.btn_execute_task.setVisibility(View.VISIBLE);
            } else {
                holder.btn_execute_task.setVisibility(View.GONE);
            }
            // Listeners are set on every bind, so a recycled row always acts on the task at its
            // current position.
            holder.btn_execute_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The permission is checked again on click, though the button is already
                    // hidden for tasks that cannot be executed.
                    if (!searchlist.get(position).isallowexcute()) {
                        ToastUtil.showMessage(TaskManagementSearchActiviy.this, "没有该任务的执行权限");
                        return;
                    }
                    Intent intent = new Intent(TaskManagementSearchActiviy.this, PerformTasksActivity.class);
                    intent.putExtra("taskid", searchlist.get(position).getTaskid());
                    intent.putExtra("timingid", searchlist.get(position).getTimingid());
                    intent.putExtra("taskname", searchlist.get(position).getTaskname());
                    // Opens the execute screen with editing turned off.
                    intent.putExtra("isedidt", false);
                    startActivity(intent);
                    // Closes the search screen after opening the task screen, so going back does
                    // not return here.
                    finish();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TaskManagementSearchActiviy.this, MyTaskDetailsActivtiy.class);
                    intent.putExtra("taskid", searchlist.get(position).getTaskid());
                    // The details screen gets each task's own datastatus, not the type filter
                    // chosen on this screen.
                    intent.putExtra("datastatus", searchlist.get(position).getDatastatus());
                    intent.putExtra("timingid", searchlist.get(position).getTimingid());
                    startActivity(intent);
                    finish();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_taskname;
            private TextView tv_createtime;
            private Button btn_execute_task;
            private TextView tv_starttime;
            private TextView tv_endtime;
            private TextView tv_foundername;
            private TextView tv_founderphone;
            private TextView tv_remark;
            private TextView tv_progress;
            private TextView tv_state;
            private ProgressBar progressBar;
        }
    }

    /**
     * Maps a status string to text colour and a left icon; colours are reset to grey first because
     * recycled rows would otherwise keep the colour set for a previous task.
     */
    private void setDatas(String source, TextView tv_state, TextView tv_progress) {
        tv_state.setTextColor(getResources().getColor(R.color.new_grey2));
        tv_progress.setTextColor(getResources().getColor(R.color.new_grey2));
        tv_state.setText(source);
        // "已完成" and "已执行" share one icon and green text; strings matching none of the branches
        // keep grey text and get no new icon here.
        if ("已完成".equals(source) || "已执行".equals(source)) {
            tv_state.setTextColor(getResources().getColor(R.color.v_green));
            setDrawableLeft(tv_state, R.drawable.v2_state_completed);
        } else if ("未完成".equals(source)) {
            tv_state.setTextColor(getResources().getColor(R.color.v_green));
            setDrawableLeft(tv_state, R.drawable.v2_state_notcomplete);
        } else if ("未开始".equals(source) || "未执行".equals(source)) {
            setDrawableLeft(tv_state, R.drawable.v2_state_notbegain);
        } else if ("已中止".equals(source)) {
            setDrawableLeft(tv_state, R.drawable.v2_state_discontinued);

        } else if ("已逾期".equals(source)) {
            setDrawableLeft(tv_state, R.drawable.v2_overdue);
        }
    }

    /**
     * Bounds must be set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
     * variant, does not size the drawable.
     */
    private void setDrawableLeft(TextView tv_state, int drawableleft) {
        Drawable drawable = getResources().getDrawable(drawableleft);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_state.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Shows on-time executions as the primary bar and on-time plus overdue as the secondary bar,
     * as integer percentages of all executions. Example: 3 on time, 1 overdue, 4 unfinished gives
     * allnum 8, rates 300/8 = 37 and 100/8 = 12, primary 37, secondary 49, text "49%".
     */
    private void setview(ProgressBar progressBar, TextView tv_progress, int ontimeexecute, int overdueexecute, int unfinishedexecute) {
        int allnum = ontimeexecute + overdueexecute + unfinishedexecute;
        // Integer division truncates, so the shown total can fall below the true share; a zero
        // total gives 0 to avoid division by zero.
        int ontimeexecuteRate = allnum == 0 ? 0 : ontimeexecute * 100 / allnum;
        int overdueexecuteRate = allnum == 0 ? 0 : overdueexecute * 100 / allnum;
        progressBar.setProgress(ontimeexecuteRate);
        progressBar.setSecondaryProgress(ontimeexecuteRate + overdueexecuteRate);
        // The text shows the combined executed share, matching the secondary bar rather than the
        // primary one.
        tv_progress.setText(ontimeexecuteRate + overdueexecuteRate + "%");
    }
}
