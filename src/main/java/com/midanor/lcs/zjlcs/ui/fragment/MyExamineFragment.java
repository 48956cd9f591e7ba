/*
 * Shows approval records as a paged list with pull-to-refresh, fetched through Api.getapprovallist
 * using the static MyExamineActivity.flowtype and the "type" argument. Every load goes through
 * initData. A refresh resets paging, and the response handler appends each returned page to
 * mDataList, which the adapter shares by reference. Loads start when the view is created, when the
 * list is pulled down, when scrolling stops on the last row, and when a broadcast with updateKey
 * arrives. The adapter chooses each row's status text and colour from flowtype, type and the
 * record's audit fields, and opens the detail screen on tap.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyExamineBean;
import com.midanor.lcs.zjlcs.bean.MyExamineItemBean;
import com.midanor.lcs.zjlcs.ui.MyExamineActivity;
import com.midanor.lcs.zjlcs.ui.MyExamineDetailActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the header-refresh listener of its own PullToRefreshView, so pulling the list down
 * reloads from page one.
 */
public class MyExamineFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView pull_refresh_distribution;
    private View view;
    private UpdateListDataReceive receive;
    private LoadingDailog mLoadingDailog;
    private LinearLayout ll_no_task;
    /**
     * 审批列表数据
     **/
    private ListView lv_distribution;
    private MyListAdapter adapter;
    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll; reassigning it would leave the list view showing stale rows.
     */
    private ArrayList<MyExamineItemBean> mDataList = new ArrayList<MyExamineItemBean>();
    /**
     * Action string for the broadcast that makes the fragment reload from page one with the
     * loading dialog.
     */
    public static String updateKey = "com.midanor.lcs.zjlcs.ui.MyExamineFragment";
    //当前页数据
    private ArrayList<MyExamineItemBean> tempDataList = new ArrayList<>();
    /**
     * Taken from the "type" argument and sent with each request; the adapter also uses it to
     * choose which row fields and status to show.
     */
    private int type;
    /**
     * One-based page number for the next request; it only moves forward after a successful full
     * page.
     */
    private int pageindex = 1;
    /**
     * Set when a page returns a count other than 10, and cleared only by a refresh.
     */
    private boolean isAddAll;//是否已加载全部数据
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myexamine, null);
        pull_refresh_distribution = (PullToRefreshView) view.findViewById(R.id.pull_refresh_distribution);
        lv_distribution = (ListView) view.findViewById(R.id.lv_distribution);
        ll_no_task = (LinearLayout) view.findViewById(R.id.ll_no_task);
        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        // The fragment needs an arguments bundle; getInt gives 0 for a missing key.
        type = getArguments().getInt("type");
        index = getArguments().getInt("index");
        adapter = new MyListAdapter(getActivity(),mDataList);
        lv_distribution.setAdapter(adapter);
        // One dialog per view, shared by every request; show and dismiss are guarded by isShowing
        // so overlapping calls do not stack dialogs.
        mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        lv_distribution.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getCount() > 0) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Example: with 10 rows loaded, a last visible position of 9 meets 9 >= 9
                        // and requests the next page with the dialog and without clearing. If
                        // isAddAll is set, only a toast appears.
                        if (lastVisibleItemPosition >= view.getCount() - 1) {
                            initData(true, false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = lv_distribution.getLastVisiblePosition();
            }
        });
        // First load of page one, with the dialog.
        onRefresh();
        IntentFilter filter = new IntentFilter(updateKey);
        // Registered on the activity and removed in onDestroy. Only the first call of onCreateView
        // registers a receiver.
        if (receive == null) {
            receive = new UpdateListDataReceive();
            getActivity().registerReceiver(receive, filter);
        }
        return view;
    }

    /**
     * 下拉刷新
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The pull-down header already shows progress, so this reload resets to page one without
        // the dialog.
        initData(false, true);
    }

    /**
     * Full reload with the dialog, used when the view is created and by the broadcast receiver.
     */
    public void onRefresh() {
        initData(true, true);
    }

    /**
     * Redraws the rows from the current mDataList without fetching anything.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * isShowDialog controls the blocking dialog. isRefresh resets paging before the isAddAll
     * check, so a refresh always sends a request even after every page has loaded.
     */
    private void initData(final boolean isShowDialog, final boolean isRefresh) {
        if(isRefresh){
            isAddAll = false;
            pageindex = 1;
        }
        if(isAddAll){
            ToastUtil.showMessage(getActivity(), "已加载全部数据");
            return;
        }
        if (isShowDialog && !mLoadingDailog.isShowing()) {
            mLoadingDailog.show();
        }
        Api.getapprovallist(appContext, MyExamineActivity.flowtype, pageindex, type,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                if (isShowDialog && mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                // The header is marked complete on every response, including scroll loads where it
                // was never pulled.
                pull_refresh_distribution.onHeaderRefreshComplete();
                try {
                    if (!TextUtils.isEmpty(json.toString())) {
                        String result = json.getString("result");
                        // Result "107" shows the server message and sends the user back to login,
                        // leaving the list untouched. "0" means success, and any other result only
                        // shows descr.
                        if(result.equals("107")){
                            ToastUtil.showMessage(activity, json.getString("descr"));
                            ZjUtils.ExitAndtoLogin(getActivity());
                        }else if (result.equals("0")) {
                            //如果上拉下啦刷新数据列表要清空
                            if(isRefresh){
                                // Old rows are cleared only after a successful refresh response,
                                // so a failed refresh keeps them on screen.
                                mDataList.clear();
                                tempDataList.clear();
                            }
                            MyExamineBean myData = MyJsonUtils
                                    .jsonToBean(json.toString(),
                                            MyExamineBean.class);
                            // A missing or empty approvallist empties tempDataList, and the
                            // page-size test below then marks all data as loaded.
                            if(myData.getApprovallist()!=null&&myData.getApprovallist().size()>0){
                                tempDataList = myData.getApprovallist();
                            }else{
                                tempDataList.clear();
                            }
                            if(tempDataList.size()>0){
                                mDataList.addAll(tempDataList);
                            }
                            //判断数据是否为空
                            if(mDataList.size()>0){
                            pull_refresh_distribution.setVisibility(View.VISIBLE);
                            ll_no_task.setVisibility(View.GONE);
                            }else{
                                pull_refresh_distribution.setVisibility(View.GONE);
                                ll_no_task.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            // Exactly 10 records means more may follow. Example: page 1 returns 10
                            // and pageindex becomes 2; page 2 returns 4 and isAddAll becomes true;
                            // the next scroll to the bottom only shows a toast.
                            if(tempDataList.size()==10) {
                                pageindex++;
                            }else{
                               isAddAll = true;
                            }
                        } else {
                            ToastUtil.showMessage(getActivity(),
                                    json.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    if (isShowDialog && mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    try {
                        ToastUtil.showMessage(getActivity(), "获取信息失败");
                    } catch (Exception e1) {
                    }
                }
                finally{
                    // Runs on every path, so the dialog closes after the "107", error-result and
                    // success branches alike.
                    if (isShowDialog && mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed only if this call showed it, so a dialog opened by
                // another request stays up.
                if (isShowDialog && mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                // A network error hides the list and shows the empty view only when no pages
                // were loaded.
                if (mDataList.size() == 0) {
                    pull_refresh_distribution.setVisibility(View.GONE);
                    ll_no_task.setVisibility(View.VISIBLE);
                }
                pull_refresh_distribution.onHeaderRefreshComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the receiver that onCreateView registered on the activity.
        getActivity().unregisterReceiver(receive);
        super.onDestroy();
    }

    /**
     * Every broadcast it receives reloads the list from page one.
     */
    public class UpdateListDataReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    }
    /**
     * 列表适配器
     */
    private class MyListAdapter extends BaseAdapter {
        private Context mContext;
        private List<MyExamineItemBean> nmDataList;
        public MyListAdapter(Context mContext, List<MyExamineItemBean> nmDataList) {
            this.mContext = mContext;
            this.nmDataList = nmDataList;
        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change when the list is cleared or
            // refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Rows are recycled, so every visibility and text below is set again on each bind and
            // none is left over from the previous record.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_myexamine, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final MyExamineItemBean bean = nmDataList.get(position);
            //加载头像  显示
            ZjImageLoad.getInstance().loadImage(bean.getImages()+"?o",holder.img_person,300,R.drawable.img_default);
            holder.tv_person_name.setText(bean.getCreator());
            holder.tv_time.setText(bean.getCreatetime());
            holder.tv_examine_content.setText(bean.getApprovaltype());
            //type为1时不显示当前审批人
            holder.tv_current_person.setText(bean.getCurrentapprovalmembername());
            // Type 1 hides both the current-approver label and the name.
            if(type==1){
               holder.tv_current_title.setVisibility(View.GONE);
               holder.tv_current_person.setVisibility(View.GONE);
            }else{
                holder.tv_current_title.setVisibility(View.VISIBLE);
                holder.tv_current_person.setVisibility(View.VISIBLE);
            }
            //flowtype = 0 我发起的    1 我待审批的
            if(MyExamineActivity.flowtype==0){
                   // With flowtype 0, type 0 hides the status. Those rows are the ones that open
                   // the detail screen with revoke allowed.
                   if(type==0){
                       holder.tv_myexaine_status.setVisibility(View.GONE);
                   }else{
                       holder.tv_myexaine_status.setVisibility(View.VISIBLE);
                       // Audit status 1 shows green, and -2 or -1 show red. Other nonzero values
                       // and 0 show no text.
                       holder.tv_myexaine_status.setText("");
                       if (bean.getAuditstatus()!=0 ) {
                           if( bean.getAuditstatus()==1){
                               holder.tv_myexaine_status.setText("审批通过");
                               holder.tv_myexaine_status.setTextColor(getResources().getColor(R.color.green));
                           }else if(bean.getAuditstatus()==-2){
                               holder.tv_myexaine_status.setText("已撤销");
                               holder.tv_myexaine_status.setTextColor(getResources().getColor(R.color.red));
                           }else if(bean.getAuditstatus()==-1){
                               holder.tv_myexaine_status.setText("审批拒绝");
                               holder.tv_myexaine_status.setTextColor(getResources().getColor(R.color.red));
                           }
                       }
                   }
            }else if(MyExamineActivity.flowtype==1){
                holder.tv_myexaine_status.setVisibility(View.VISIBLE);
                // For flowtype 1 the record's own audit status is shown. 0 is pending in red, 1 is
                // agreed in green, and -2 and -1 are revoked and refused in red.
                if(bean.getMyauditstatus()==0){
                    holder.tv_myexaine_status.setText("待审批");
                    holder.tv_myexaine_status.setTextColor(getResources().getColor(R.color.red));
                }else if(bean.getMyauditstatus()==1){
                    holder.tv_myexaine_status.setText("我同意");
                    holder.tv_myexaine_status.setTextColor(getResources().getColor(R.color.green));
                }else if(bean.getMyauditstatus()==-2){
                    holder.tv_myexaine_status.setText("已撤销");
                    holder.tv_myexaine_status.setTextColor(getResources().getColor(R.color.red));
                }else if(bean.getMyauditstatus()==-1){
                    holder.tv_myexaine_status.setText("我拒绝");
                    holder.tv_myexaine_status.setTextColor(getResources().getColor(R.color.red));
                }
            }

            // The listener is replaced on each bind and captures this row's bean, so a recycled
            // row opens the record it currently shows.
            holder.ll_myexamine_execute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyExamineDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    //如果是我发起的，那么进去可以撤销
                    if(MyExamineActivity.flowtype==0&&type==0){
                        intent.putExtra("isCanRevoke", true);
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Looks up the child views once per inflated row and is stored as the row's tag.
         */
        private class MyViewHolder {
            private ImageView img_person;
            private TextView tv_person_name, tv_time, tv_examine_content,tv_current_title,
                       tv_current_person,tv_myexaine_status;
            private LinearLayout ll_myexamine_execute;
            public MyViewHolder(View view) {
                img_person = (ImageView) view.findViewById(R.id.img_person);
                tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_examine_content = (TextView) view.findViewById(R.id.tv_examine_content);
                tv_current_title = (TextView) view.findViewById(R.id.tv_current_title);
                tv_current_person = (TextView) view.findViewById(R.id.tv_current_person);
                tv_myexaine_status = (TextView) view.findViewById(R.id.tv_myexaine_status);
                ll_myexamine_execute = (LinearLayout) view.findViewById(R.id.ll_myexamine_execute);
            }
        }
    }
}
