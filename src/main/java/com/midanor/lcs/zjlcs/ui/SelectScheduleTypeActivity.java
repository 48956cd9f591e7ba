/*
 * Shows schedule or task types and opens the matching create screen when one is tapped. The
 * isFromMyTaskActivity extra sets the title and decides whether two fixed entries (拜访计划 id 1, 私人日程
 * id 2) lead the list. Custom task types are appended from the "cache_common" cache, or, when the
 * cache is empty, from a network reply that is cached and appended later. The adapter holds
 * taskTypeList itself, so appending and notifying refreshes it. Tapping checks one row and starts
 * a create activity chosen by list position and ApplicationFragment.currorgid.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.ApplicationFragment;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectScheduleTypeActivity extends BaseActivity {
    @ViewInject(R.id.lv_celcet_schedule_type)
    private ListView lv_celcet_schedule_type;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    private List<ZjBaseSelectBean> taskTypeList;
    private MyListAdapter listAdapter;
    private List<ZjBaseSelectBean> tempTypeList;
    private ZjCommonInfoBean commonbean;
    private boolean isFromMyTaskActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_schedule_type);
        x.view().inject(this);
        // Read before initData, which uses it to decide on the fixed entries.
        this.isFromMyTaskActivity = getIntent().getBooleanExtra("isFromMyTaskActivity", false);
        if (isFromMyTaskActivity) {
            setHeaderTitle("选择任务类型");
        } else {
            setHeaderTitle("选择日程类型");
        }
        // Starts empty so the addAll in initData adds nothing when the cache is missing or has no
        // custom types.
        tempTypeList = new ArrayList<>();
        initData();
        // The adapter receives the same list object as taskTypeList, so loadCommonData's later
        // addAll shows once notifyDataSetChanged runs.
        listAdapter = new MyListAdapter(taskTypeList);
        lv_celcet_schedule_type.setAdapter(listAdapter);
    }

    private void initData() {
        taskTypeList = new ArrayList<>();
        if (!isFromMyTaskActivity) {
            ZjBaseSelectBean beanxinzeng = new ZjBaseSelectBean();
            beanxinzeng.setName("拜访计划");
            beanxinzeng.setId(1);
            taskTypeList.add(beanxinzeng);
            ZjBaseSelectBean beangongzuo = new ZjBaseSelectBean();
            beangongzuo.setName("私人日程");
            beangongzuo.setId(2);
            taskTypeList.add(beangongzuo);
        }
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            // Asynchronous; until the reply arrives the list holds only the fixed entries, or
            // nothing in task mode.
            loadCommonData();
        } else {
            if (commonbean.getCustomtasktypelist() != null && commonbean.getCustomtasktypelist().size() > 0) {
                // tempTypeList now refers to the cached list, whose elements addAll then copies
                // into taskTypeList.
                tempTypeList = commonbean.getCustomtasktypelist();
            }
        }
        taskTypeList.addAll(tempTypeList);
        // In task mode with no cache this is always true here, so the no-data view shows until
        // loadCommonData restores the list.
        if (taskTypeList.size() == 0) {
            lv_celcet_schedule_type.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
        }
    }

    private void loadCommonData() {
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonobj = response;
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = jsonobj.getString("result");
                    // "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin; "0" parses,
                    // caches and appends the types; any other result only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SelectScheduleTypeActivity.this, jsonobj.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SelectScheduleTypeActivity.this);
                    } else if (result.equals("0")) {
                        // This local shadows the field, so the field commonbean keeps its earlier
                        // value.
                        ZjCommonInfoBean commonbean = ZjCommonInfoBean.parse(jsonobj);
                        SPUtils.getInstance().setCache("cache_common", commonbean);
                        if (commonbean.getCustomtasktypelist() != null) {
                            taskTypeList.addAll(commonbean.getCustomtasktypelist());
                        }
                        listAdapter.notifyDataSetChanged();
                        // The list view is restored only when the reply actually added entries.
                        if (taskTypeList.size() > 0) {
                            lv_celcet_schedule_type.setVisibility(View.VISIBLE);
                            ll_nodata.setVisibility(View.GONE);
                        }
                        return;
                    } else {
                        ToastUtil.showMessage(SelectScheduleTypeActivity.this, jsonobj.getString("descr"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private class MyListAdapter extends BaseAdapter {

        private List<ZjBaseSelectBean> arrayList;

        public MyListAdapter(List<ZjBaseSelectBean> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectScheduleTypeActivity.this).inflate(R.layout.item_schedule_type, null);
                holder = new viewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            holder.tv_schedule_name.setText(arrayList.get(position).getName());
            // Reads the checked flag from taskTypeList, which is the same list as arrayList.
            if (taskTypeList.get(position).ischecked()) {
                holder.ll_contacts.setBackgroundColor(getResources().getColor(R.color.new_grey5));
                holder.tv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.ll_contacts.setBackgroundColor(Color.TRANSPARENT);
                holder.tv_selected.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single selection: every flag is cleared before the tapped row is set.
                    for (int i = 0; i < taskTypeList.size(); i++) {
                        taskTypeList.get(i).setIschecked(false);
                    }
                    taskTypeList.get(position).setIschecked(true);
                    notifyDataSetChanged();
                    if (isFromMyTaskActivity) {
                        // In task mode there are no fixed entries, so every row is a custom type,
                        // and currorgid equal to "62" picks CreateTaskReportActivity over
                        // CreateTaskActivity.
                        if (ApplicationFragment.currorgid != null && ApplicationFragment.currorgid.equals("62")) {
                            Intent intent = new Intent(SelectScheduleTypeActivity.this, CreateTaskReportActivity.class);
                            intent.putExtra("title", arrayList.get(position).getName());
                            intent.putExtra("tasktypeid", arrayList.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SelectScheduleTypeActivity.this, CreateTaskActivity.class);
                            intent.putExtra("title", arrayList.get(position).getName());
                            intent.putExtra("tasktypeid", arrayList.get(position).getId());
                            startActivity(intent);
                        }
                    } else {
                        // In schedule mode positions 0 and 1 are the fixed entries added by
                        // initData, and later positions are custom types handled as in task mode.
                        if (position == 0) {
                            Intent intent = new Intent(SelectScheduleTypeActivity.this, CreateVisitPlanActivity.class);
                            startActivity(intent);
                        } else if (position == 1) {
                            Intent intent = new Intent(SelectScheduleTypeActivity.this, CreatePersonScheduleActivity.class);
                            startActivity(intent);
                        } else {
                            if (ApplicationFragment.currorgid != null && ApplicationFragment.currorgid.equals("62")) {
                                Intent intent = new Intent(SelectScheduleTypeActivity.this, CreateTaskReportActivity.class);
                                intent.putExtra("title", arrayList.get(position).getName());
                                intent.putExtra("tasktypeid", arrayList.get(position).getId());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SelectScheduleTypeActivity.this, CreateTaskActivity.class);
                                intent.putExtra("title", arrayList.get(position).getName());
                                intent.putExtra("tasktypeid", arrayList.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Fields are bound by xUtils from the row layout's ids when the row is first inflated.
         */
        class viewHolder {
            @ViewInject(R.id.tv_schedule_name)
            private TextView tv_schedule_name;
            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;

            @ViewInject(R.id.tv_selected)
            private TextView tv_selected;
        }
    }

}
