/*
 * Shows the daily reports screen: an expandable list of fixed report categories, each of which
 * opens its own report screen when tapped. onCreate sets the layout and header, wires the list to
 * an adapter, then asks the server which report entries to hide for this member. The success
 * listener builds eight categories in its finally block, drops those whose title matches a
 * returned action id, and refreshes the adapter. The adapter reads the shared groups and childs
 * lists by position, while the click listener routes by title, so hiding entries shifts positions
 * without breaking navigation.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjReportGroupBean;
import com.midanor.lcs.zjlcs.bean.ZjReportHiddenactionidBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 日常报表
 */
public class ReportFormActivity2 extends BaseActivity {

    private ExpandableListView elv_table;
    private HelperListAdapter adapter;
    /**
     * Report categories in display order. Only the success listener fills this list, so it stays
     * empty if the request fails and the screen then shows nothing.
     */
    private List<ZjReportGroupBean> groups = new ArrayList<ZjReportGroupBean>();
    /**
     * Child rows per group, indexed by the same position as groups. Every entry is the one shared
     * empty list, so no group has child rows.
     */
    private List<List<String>> childs = new ArrayList<List<String>>();

    /**
     * Kept in a field so both request listeners can dismiss it.
     */
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportform2);
        setHeader();
        // initView must run before loaddata, because the response listener calls
        // adapter.notifyDataSetChanged and needs the adapter to exist.
        initView();
        loaddata();
    }

    /**
     * Action ids returned by the server whose matching categories are hidden. Entries are removed
     * as they match a title.
     */
    private List<ZjReportHiddenactionidBean> hideList = new ArrayList<>();

    /**
     * 请求功能列表
     */
    private void loaddata() {
        loadingDailog = LoadingDailog.createLoadingDialog(ReportFormActivity2.this, "加载中...");
        loadingDailog.show();
        // Both listeners dismiss the loading dialog, but only the success listener fills the list.
        Api.getmemberactionidlist("报表", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The returns here and below still run the finally block, so the default
                    // categories are built and shown even for an empty reply or a result of 107.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result 107 shows the server's message and sends the user back to login
                    // through ZjUtils. Result 0 loads the hide list, and any other code only shows
                    // the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ReportFormActivity2.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReportFormActivity2.this);
                        return;
                    } else if (result.equals("0")) {
                        // A missing hiddenactionidlist throws and is caught below, which leaves
                        // hideList empty so every category stays visible.
                        JSONArray jsonArray = response.getJSONArray("hiddenactionidlist");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ZjReportHiddenactionidBean bean = ZjReportHiddenactionidBean.parse(jsonObject);
                            hideList.add(bean);
                        }
                    } else {
                        ToastUtil.showMessage(ReportFormActivity2.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    // parse errors fall through to the default report list
                } finally {
                    // Runs for every outcome of this listener, including the early returns and
                    // parse errors above.
                    loadingDailog.dismiss();

                    // The eight categories are added in this fixed order, which is also their
                    // display position before filtering.
                    ZjReportGroupBean g1 = new ZjReportGroupBean();

                    g1.setTitle("考勤管理");
                    groups.add(g1);
                    ZjReportGroupBean g2 = new ZjReportGroupBean();
                    g2.setTitle("拜访工作执行轨迹");
                    groups.add(g2);
                    ZjReportGroupBean g3 = new ZjReportGroupBean();
                    g3.setTitle("销售出访分析");
                    groups.add(g3);
                    ZjReportGroupBean g5 = new ZjReportGroupBean();
                    g5.setTitle("订单分析");
                    groups.add(g5);
                    ZjReportGroupBean g6 = new ZjReportGroupBean();
                    g6.setTitle("任务达成分析");
                    groups.add(g6);
                    ZjReportGroupBean g7 = new ZjReportGroupBean();
                    g7.setTitle("产品分析");

                    groups.add(g7);
                    ZjReportGroupBean g8 = new ZjReportGroupBean();
                    g8.setTitle("单品分析");

                    groups.add(g8);
                    ZjReportGroupBean g9 = new ZjReportGroupBean();
                    g9.setTitle("赠品分析");

                    groups.add(g9);

                    // One list instance serves every position. Because it is empty,
                    // getChildrenCount returns 0 and no group has rows to expand.
                    List<String> emptyChildren = new ArrayList<String>();

                    childs.add(emptyChildren);
                    childs.add(emptyChildren);
                    childs.add(emptyChildren);
                    childs.add(emptyChildren);
                    childs.add(emptyChildren);
                    childs.add(emptyChildren);
                    childs.add(emptyChildren);
                    childs.add(emptyChildren);
                    childs.add(emptyChildren);

                    // Keeps a group unless some hideList entry's action id equals its title
                    // exactly. For example, with ids "考勤管理" and "订单分析" the list shrinks from eight
                    // to six entries and keeps its order.
                    if (hideList != null && hideList.size() > 0) {
                        List<ZjReportGroupBean> visibleGroups = new ArrayList<ZjReportGroupBean>();
                        for (ZjReportGroupBean zjReportGroupBean : groups) {
                            boolean isShow = true;
                            for (int i = 0; i < hideList.size(); i++) {
                                if (zjReportGroupBean.getTitle().equals(hideList.get(i).getActionid())) {
                                    // Removing the match means each hide entry hides at most one
                                    // group. After the loop, hideList holds only ids that matched
                                    // no title.
                                    hideList.remove(i);
                                    isShow = false;
                                    break;
                                }
                            }
                            if (isShow) {
                                visibleGroups.add(zjReportGroupBean);
                            }
                        }
                        // Replacing the contents in place keeps the same list object the adapter
                        // reads from.
                        groups.clear();
                        groups.addAll(visibleGroups);
                    }
                    // Required because the adapter holds no copy of the data; without this call
                    // the list keeps showing its earlier empty state.
                    adapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure groups stays empty, so the screen shows no categories.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Serves groups and childs directly by position and caches nothing, so any change to those
     * lists needs notifyDataSetChanged.
     */
    private class HelperListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Valid for any group index below nine, since childs receives nine entries when
            // loading finishes.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so an id changes whenever
            // filtering shifts a group.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the recycled row when one is given. Every field is set below, so stale
                // text from a reused row is overwritten.
                convertView = LayoutInflater.from(appContext).inflate(R.layout.report_group, null);
            }
            TextView txt_group = (TextView) convertView.findViewById(R.id.group_item);
            TextView t1 = (TextView) convertView.findViewById(R.id.text_t1);
            TextView t2 = (TextView) convertView.findViewById(R.id.text_t2);
            txt_group.setText(groups.get(groupPosition).getTitle());
            t1.setText(groups.get(groupPosition).getText1());
            // The second text shows only for position 5 and above, counted after filtering.
            // Unfiltered, that is 产品分析, 单品分析 and 赠品分析. If 考勤管理 is hidden, 产品分析 moves to position 4
            // and loses the second text. Both texts are filled from getText1.
            if (groupPosition > 4) {
                t2.setVisibility(View.VISIBLE);
                t2.setText(groups.get(groupPosition).getText1());
            } else {
                t2.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(appContext).inflate(R.layout.report_child, null);
            }
            TextView child = (TextView) convertView.findViewById(R.id.child_item);
            child.setText(childs.get(groupPosition).get(childPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected, so all navigation happens through group clicks.
            return false;
        }

    }

    private void initView() {
        elv_table = (ExpandableListView) findViewById(R.id.list_lv);
        adapter = new HelperListAdapter();
        elv_table.setAdapter(adapter);
        // Routes by title rather than position, so hidden categories do not send taps to the wrong
        // screen.
        elv_table.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (groups.get(groupPosition).getTitle().equals("考勤管理")) {
                    toActivity(ReportFormActivity2.this, AttendanceManagementActivity.class);
                    // Returning true consumes the click, so the group does not expand or collapse.
                    return true;
                }
                if (groups.get(groupPosition).getTitle().equals("拜访工作执行轨迹")) {
                    toActivity(ReportFormActivity2.this, VisitMapManagerActivity.class);
                    return true;
                }
                if (groups.get(groupPosition).getTitle().equals("销售出访分析")) {
                    toActivity(ReportFormActivity2.this, SalesVisitAnalysisActivity.class);
                    return true;
                }
                if (groups.get(groupPosition).getTitle().equals("订单报表分析")) {
                    toActivity(ReportFormActivity2.this, OrderStatementAnalysisActivity.class);
                    return true;
                }
                if (groups.get(groupPosition).getTitle().equals("订单分析")) {
                    toActivity(ReportFormActivity2.this, AnalysisOrderActivity.class);
                    return true;
                }
                if (groups.get(groupPosition).getTitle().equals("任务达成分析")) {
                    toActivity(ReportFormActivity2.this, AnalysisTaskFinishActivity.class);
                    return true;
                }
                if (groups.get(groupPosition).getTitle().equals("产品分析")) {
                    toActivity(ReportFormActivity2.this, AnalysisProductActivity.class);
                    return true;
                }
                if (groups.get(groupPosition).getTitle().equals("单品分析")) {
                    toActivity(ReportFormActivity2.this, AnalysisSingleProductActivity.class);
                    return true;
                }
                if (groups.get(groupPosition).getTitle().equals("赠品分析")) {
                    toActivity(ReportFormActivity2.this, AnalysisPresentActivity.class);
                    return true;
                }
                // Unmatched titles fall back to the list's default expand and collapse handling.
                return false;
            }

        });
    }

    private void setHeader() {
        setHeaderTitle("日常报表");
    }
}
