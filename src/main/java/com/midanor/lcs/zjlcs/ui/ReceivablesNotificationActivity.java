/*
 * Shows a paged list of receivable-collection notifications, each row giving an order count and
 * total above a nested list of per-store orders that open an order detail screen. onCreate marks
 * this notification type as read, then loadData fetches the first page. Pull-down refresh restarts
 * from id 0, and pull-up load-more continues from startid, the notid of the last item received.
 * Pages accumulate in datalist, which the outer ListAdapter reads and which supplies a fresh
 * ItemAdapter for each row. isAddAll records that an empty page came back, so later load-more
 * calls end without a request.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ReceivableBean;
import com.midanor.lcs.zjlcs.bean.ReceivablesNotificationBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own header-refresh listener; the load-more listener is an anonymous class registered
 * in onCreate.
 */
public class ReceivablesNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Taken from the "notifiType" extra, defaulting to 13 when absent, and sent to the server when
     * marking messages read.
     */
    private int notiType;
    private List<ReceivablesNotificationBean> datalist=new ArrayList<>();
    /**
     * Holds only the page parsed from the latest response before it is appended to datalist.
     */
    private List<ReceivablesNotificationBean> templist=new ArrayList<>();
    private ListAdapter adapter;
    private LoadingDailog loadingDailog;
    //底部上拉
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * Set to the notid of the last item of each non-empty page and reset to 0 on a first or
     * refresh load.
     */
    private int startid;//分页起始id
    /**
     * Becomes true once a page comes back empty and is cleared only by a first or refresh load;
     * while true, load-more returns at once.
     */
    private boolean isAddAll;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivables_notification);
        // Must follow setContentView; listview and pull_refresh_view stay null until this
        // injection runs.
        x.view().inject(this);
        notiType=getIntent().getIntExtra("notifiType",13);
        initHeader();
        setToRead(notiType);

        adapter=new ListAdapter();
        listview.setAdapter(adapter);
        loadData(0,true,true);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the last seen notid, so if the previous page ended with notid 120 the
                // next request starts from 120; isFrist false keeps the rows already loaded.
                loadData(startid,false,false);
            }
        });
    }
    //标题
    private void initHeader() {
        setHeaderTitle("收款提醒");
    }

    /**
     * startId is sent to the API as the paging cursor, isShowLoading decides whether the modal
     * dialog appears, and isFrist resets the paging state and makes the response replace datalist
     * instead of extending it.
     */
    private void loadData(int startId,boolean isShowLoading,boolean isFrist){
        if (isFrist){
            isAddAll=false;//刷新需要置为false
            startid=0;//这种情况是刷新的时候注意startid置为0
        }
        if (isAddAll){
            // No request is made on this path, so no callback would otherwise end the footer's
            // progress.
            pull_refresh_view.onLoadMoreComplete();//这一行一定要有,防止没有数据了,底部上拉一直转不停
            return;
        }

        //加载动画
        if(loadingDailog==null){
            // Created once and reused; the callbacks check isShowing before dismissing because
            // refresh and load-more calls never show it.
            loadingDailog=LoadingDailog.createLoadingDialog(this, "加载中...");//创建加载对话框
        }
        if(isShowLoading==true){
            loadingDailog.show();//显示加载对话框
        }
        Api.getrecvnotificationlist(startId,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                if(loadingDailog.isShowing()){
                    loadingDailog.dismiss();//隐藏加载对话框
                }
                // Both header and footer are completed whichever gesture started the load, since
                // one callback serves refresh and load-more.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                try {
                    if(!TextUtils.isEmpty(arg0.toString())){
                        String result = arg0.getString("result");
                        // A result of "107" shows the server's descr and leaves through
                        // ZjUtils.ExitAndtoLogin, "0" is success, and any other value only shows
                        // descr.
                        if(result.equals("107")){//重新登录
                            ToastUtil.showMessage(ReceivablesNotificationActivity.this, arg0.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ReceivablesNotificationActivity.this);
                        }
                        else if(result.equals("0")){
                            templist.clear();
                            templist = MyJsonUtils.jsonToListClass(arg0.getString("list"), ReceivablesNotificationBean.class);
                            // isFrist is captured from the call, so a refresh clears the old rows
                            // only when its response arrives, and they stay visible until then.
                            if (isFrist){
                                datalist.clear();
                            }
                            if (templist.size()>0){
                                startid = templist.get(templist.size() - 1).getNotid();//数据最后一行的id
                                datalist.addAll(templist);//直接加在一起
                            }
                            else {
                                isAddAll=true;//已经完全没东西了,标记一下
                                // The end marker appears only when at least three rows are listed;
                                // an empty follow-up page after two rows just stops paging without
                                // it.
                                if (datalist.size()>=3){
                                    pull_refresh_view.showTheEndView();
                                }
                            }
                        }
                        else{
                            ToastUtil.showMessage(ReceivablesNotificationActivity.this, arg0.getString("descr"));
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(ReceivablesNotificationActivity.this, "加载失败");
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                }finally {

                    // The finally block runs after success, error results and JSON failures alike,
                    // so the empty-state view and the adapter always match datalist afterwards.
                    if(loadingDailog.isShowing()){
                        loadingDailog.dismiss();//隐藏加载对话框
                    }
                    if(datalist.size()==0){
                        pull_refresh_view.showNoDataView();
                    }else{
                        pull_refresh_view.dismissNoDataView();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure leaves datalist and the no-data view as they were, so earlier
                // rows stay on screen, and isAddAll is not set, so another load-more retries the
                // same startid.
                ToastUtil.showMessage(ReceivablesNotificationActivity.this, "加载失败");
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                if(loadingDailog.isShowing()){
                    loadingDailog.dismiss();//隐藏加载对话框
                }
            }
        });

    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Restarts from id 0 without the modal dialog and clears isAddAll, so paging can resume
        // after the end was reached.
        loadData(0,false,true);
    }

    //将该类消息置为已读
    private void setToRead(int type){
        // Only result "0" broadcasts the MESSAGE_RECEIVED_ACTION intent, while other results show
        // a toast and JSON errors are only printed.
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    if(!TextUtils.isEmpty(arg0.toString())){
                        String result = arg0.getString("result");
                        if(result.equals("107")){//重新登录
                            ToastUtil.showMessage(ReceivablesNotificationActivity.this, arg0.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ReceivablesNotificationActivity.this);
                        }
                        else if(result.equals("0")){
                            sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                        }
                        else{
                            ToastUtil.showMessage(appContext, arg0.getString("descr"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showMessage(ReceivablesNotificationActivity.this, "网络加载失败");
            }
        });
    }



    /**
     * Reads datalist directly, so it must be notified after each change; item ids are just
     * positions.
     */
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder;
            if(convertView==null){
                convertView=LayoutInflater.from(ReceivablesNotificationActivity.this).inflate(R.layout.listview_messagereceivables_item,null);
                myViewHolder=new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            }else{
                myViewHolder=(MyViewHolder) convertView.getTag();
            }
            // The createtime value is turned into a string with "" + before TimeDistance converts
            // it to the relative-time text shown in tv_time.
            TimeDistance td=new TimeDistance(""+datalist.get(position).getCreatetime());
            String timeDistance=td.getTimeDistanceString();
            myViewHolder.tv_time.setText(timeDistance);
            myViewHolder.tv_title.setText("代收款共"+datalist.get(position).getOrdercount()+"笔，合计"+datalist.get(position).getLastamount()+"元");
            // A new ItemAdapter is set on every bind, and the empty-list branch keeps a recycled
            // row from still showing the detail items of the row it last displayed.
            if (datalist.get(position).getDetail()!=null&&datalist.get(position).getDetail().size()>0){
                //填充数据
                ItemAdapter itemAdapter=new ItemAdapter(datalist.get(position).getDetail());
                myViewHolder.listview.setAdapter(itemAdapter);
            }else{
                myViewHolder.listview.setAdapter(new ItemAdapter(new ArrayList<ReceivableBean>()));
            }

            return convertView;
        }

        /**
         * Stored as the view's tag, so findViewById runs only when a row is first inflated.
         */
        private class MyViewHolder{
            private TextView tv_time,tv_title;
            private MyListView listview;
            private LinearLayout ll_detail;
            private ImageView image_bg;

            public MyViewHolder(View convertView){
                this.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                this.image_bg=(ImageView)convertView.findViewById(R.id.image_bg);
                this.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
                this.listview=(MyListView)convertView.findViewById(R.id.listview);
                this.ll_detail=(LinearLayout)convertView.findViewById(R.id.ll_detail);

            }

        }

    }
    /**
     * Adapter for one notification's detail entries, built over the list reference it is given.
     */
    private class ItemAdapter extends BaseAdapter {
        private List<ReceivableBean> itmeList;

        public ItemAdapter(List<ReceivableBean> itmeList) {
            this.itmeList = itmeList;
        }

        @Override
        public int getCount() {
            return itmeList.size();
        }

        @Override
        public Object getItem(int position) {
            return itmeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder;
            if(convertView==null){
                convertView=LayoutInflater.from(ReceivablesNotificationActivity.this).inflate(R.layout.listview_messagereceivables_item_item,null);
                myViewHolder=new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            }else{
                myViewHolder=(MyViewHolder) convertView.getTag();
            }
            myViewHolder.tv_title.setText(itmeList.get(position).getStorename()+"代收款"+itmeList.get(position).getLastamount()+"元");

            // Loads storepic into image_title with the store icon as the placeholder drawable;
            // 10000 is passed to ZjImageLoad unchanged.
            ZjImageLoad.getInstance().loadImage(itmeList.get(position).getStorepic(), myViewHolder.image_title, 10000, R.drawable.add_linshibaifang_icon_store);
            myViewHolder.tv_ordercode.setText(""+itmeList.get(position).getOrdercode());
            //最后一个item隐藏掉下划线
            if(position==itmeList.size()-1){
                myViewHolder.line.setVisibility(View.GONE);
            }else{
                // VISIBLE must be set again because a recycled view may come from the last
                // position, where the line was hidden.
                myViewHolder.line.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind so the captured position matches the current
            // item; the detail screen gets that item's orderid with isApproval set to true.
            myViewHolder.rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotoOrderDetail=new Intent(ReceivablesNotificationActivity.this,MyOrderDetailActivity2.class);
                    gotoOrderDetail.putExtra("isApproval",true);
                    gotoOrderDetail.putExtra("orderid",itmeList.get(position).getOrderid());
                    startActivity(gotoOrderDetail);
                }
            });

            return convertView;
        }

        private class MyViewHolder{
            private TextView tv_title,tv_ordercode;
            private ImageView image_title;
            private View line;
            private RelativeLayout rl_all;

            public MyViewHolder(View convertView){
                this.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
                this.tv_ordercode=(TextView)convertView.findViewById(R.id.tv_ordercode);
                this.image_title=(ImageView)convertView.findViewById(R.id.image_title);
                this.line=convertView.findViewById(R.id.line);
                this.rl_all=(RelativeLayout)convertView.findViewById(R.id.rl_all);
            }

        }

    }
}
