/*
 * Shows the sale promotion messages of one notification type in a pull-to-refresh list, backed by
 * a local database cache and a server API. On create, selectData either fetches from the server
 * (when new messages are pending or the cache is empty) or shows the cached rows directly.
 * loadData serves the first load and the scroll-to-bottom paging, and loadData2 serves
 * pull-to-refresh. The fields flag and startId carry the request mode and anchor id from the
 * caller to the response handlers, which read flag when the response arrives. Marking the type
 * read on the server also zeroes the local new-message count and broadcasts a message-received
 * action.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SaleMessageListItemBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalePromotionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
    private ListView listView;
    private LinearLayout ll_nodata;
    private PullToRefreshView pullToRefreshView;
    private ListAdapter adapter;
    /**
     * Backing data of the adapter; every change to it is followed by setNodata and
     * notifyDataSetChanged so the empty view and rows stay in step.
     */
    private List<SaleMessageListItemBean> list = new ArrayList<>();
    private LoadingDailog loadingDailog;
    private String headerTitle;
    /**
     * flag is sent to the server as the request mode: 0 goes with the highest or first known id
     * (newer messages), 1 with the last shown id or 0 (paging); startId is that anchor id.
     */
    private int notiType,flag,newMessageCount,startId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notification);
        Intent intent=getIntent();
        headerTitle=intent.getStringExtra("headerTitle");
        notiType=intent.getIntExtra("notifiType", 6);
        // The default of 1 means that a caller passing no count still gets a server fetch and a
        // mark-as-read request.
        newMessageCount = intent.getIntExtra("newMessageCount",1);
        initHeader();
        initView();
        selectData();
        initOperate();
        // Runs alongside the first load rather than after it, so the read request does not wait
        // for the list response.
        if(newMessageCount>0) {
            setToRead(0);
        }
    }
    /**
     * Example: with 3 new messages and a cached maximum id of 120, this calls loadData(120) with
     * flag 0; with no new messages and an empty cache, it calls loadData(0) with flag 1.
     */
    private void selectData(){
        if (newMessageCount != 0){
            flag = 0;
            SaleMessageListItemBean bean = ZjSQLUtil.getInstance().findBigIdSale();
            if(bean==null){
                startId=0;
            }else{
                startId=bean.getId();
            }
            loadData(startId);
        }else {
            // With no new messages, cached rows are shown without any network request.
            list.addAll(ZjSQLUtil.getInstance().findAllSale());
            if (list.size() == 0) {
                flag = 1;
                startId=0;
                loadData(startId);
            } else {
                setNodata();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initHeader() {
        if (headerTitle != null) {
            setHeaderTitle(headerTitle);
        }
    }
    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        listView = (ListView)findViewById(R.id.recyclerview);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }
    private void loadData(int startId) {
        // A new dialog is created on every call and stored in the field; each response path
        // dismisses the most recent one.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getmessagelistbynotitype(notiType, startId,flag, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Returning here still passes through the finally block, so the dialog is
                    // dismissed.
                    if(TextUtils.isEmpty(jsonObject.toString())){
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server text and then sends the user out to login; any
                    // other non-"0" result only shows the text.
                    if(result.equals("107")){
                        ToastUtil.showMessage(SalePromotionActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalePromotionActivity.this);
                    }else{
                        if(!result.equals("0")){
                            ToastUtil.showMessage(SalePromotionActivity.this, jsonObject.getString("descr"));
                        }else {
                            JSONArray jsonArray=jsonObject.getJSONArray("listinfo");
                            if(jsonArray.length()==0){
                                // An empty answer to a flag 0 request with nothing on screen falls
                                // back to the cache; otherwise it means paging reached the end.
                                if(flag==0&&SalePromotionActivity.this.list.isEmpty()){
                                    SalePromotionActivity.this.list.addAll(ZjSQLUtil.getInstance().findAllSale());
                                    setNodata();
                                    adapter.notifyDataSetChanged();
                                }else{
                                    ToastUtil.showMessage(SalePromotionActivity.this, "到底了！");
                                }
                            }else{
                                // This local list shadows the field, which is why the field is
                                // always reached through SalePromotionActivity.this below.
                                List<SaleMessageListItemBean> list=new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    list.add(SaleMessageListItemBean.parse((JSONObject)jsonArray.opt(i)));
                                }
                                // startId here is the method parameter, not the field, while flag
                                // is the field as it stands when the response arrives. The
                                // condition covers the selectData loads, whose rows go into the
                                // cache.
                                if((flag==0)||(startId==0&&flag==1)){
                                    // Cache policy: 15 or more new rows replace the whole cache;
                                    // fewer rows are saved directly while the cache holds at most
                                    // 15, and otherwise deleteSaleIdMax runs before saving.
                                    // Example: 20 rows returned means clear, then store 20.
                                    if(list.size()>=15){
                                        ZjSQLUtil.getInstance().deleteSaleAllData();
                                        ZjSQLUtil.getInstance().saveSale(list);
                                    }else if(ZjSQLUtil.getInstance().findSaleAllMessageCount()<=15){
                                        ZjSQLUtil.getInstance().saveSale(list);
                                    }else{
                                        ZjSQLUtil.getInstance().deleteSaleIdMax(list);
                                        ZjSQLUtil.getInstance().saveSale(list);
                                    }
                                    // Appends the whole cache; on the selectData paths the list is
                                    // empty here, so it ends up equal to the cache.
                                    SalePromotionActivity.this.list.addAll(ZjSQLUtil.getInstance().findAllSale());
                                    setNodata();
                                    adapter.notifyDataSetChanged();
                                }else {
                                    // Later pages are only appended in memory and are not written
                                    // to the cache.
                                    SalePromotionActivity.this.list.addAll(list);
                                    setNodata();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                }finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(SalePromotionActivity.this, "加载失败");
                // On a network failure of the first flag 0 load, cached rows are shown instead of
                // an empty screen.
                if(flag==0&&list.isEmpty()){
                    list.addAll(ZjSQLUtil.getInstance().findAllSale());
                    setNodata();
                    adapter.notifyDataSetChanged();
                }
                loadingDailog.dismiss();
            }
        });
    }
    /**
     * Updated on every onScroll and again when scrolling stops.
     */
    private int lastVisibleItemPosition;//标记上次滑动位置
    private void initOperate() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /*
               *  当加载的item相对于listview是静止的时候，上拉和下拉都会触发onScroll事件，
               *  而我们判断是否是上拉操作是根据item此时的位置和上次的位置进行比较，上拉得到的值应大于上次的值
               *  也就是当前最后一个item>上次最后一个item
               */
            private int lvIndexItem;//标记上次最后一个可见item位置
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        lvIndexItem = listView.getLastVisiblePosition();
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:

                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        lastVisibleItemPosition = listView.getLastVisiblePosition();
                        // The bottom check only runs when the last visible position moved past
                        // where the touch began, i.e. a scroll down. Example: count 15, touch
                        // starts with last visible 9, idle at 14, so 14 >= 14 loads the next page.
                        if(lastVisibleItemPosition > lvIndexItem && view.getCount() > 0 && scrollState == SCROLL_STATE_IDLE) {
                            if (lastVisibleItemPosition >= view.getCount() - 1) {
                                // getCount() > 0 guarantees list is non-empty, since the adapter
                                // count is list.size(); the page anchor is the id of the last
                                // shown item.
                                startId=list.get(list.size()-1).getId();
                                flag=1;
                                loadData(startId);
                            }
                        }
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int totalItemCount) {
                lastVisibleItemPosition = listView.getLastVisiblePosition();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The detail screen gets the type, the id, the title and the bean itself, which is
                // cast to Serializable so that it can travel in the Intent.
                Intent intent=new Intent(SalePromotionActivity.this,SaleNotificationDetailActivity.class);
                intent.putExtra("notitype", list.get(i).getNotitype());
                intent.putExtra("messageId", list.get(i).getId());
                intent.putExtra("headerTitle", headerTitle);
                intent.putExtra("messageBean", (Serializable) list.get(i));
                startActivity(intent);
            }
        });

    }
    private void setToRead(final int readFlag){
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SalePromotionActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalePromotionActivity.this);
                    } else {
                        if (!result.equals("0")) {
                            ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
                        } else {
                            // Only on result "0" is the local count zeroed and the
                            // message-received broadcast sent, so receivers of that action see the
                            // updated count.
                            ZjSQLUtil.getInstance().updateNewMessageCount(notiType,0);
                            Intent intent = new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION");
                            sendBroadcast(intent);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(SalePromotionActivity.this, "网络加载失败");
            }
        });
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refresh();
        // The header indicator is closed after a fixed 1000 ms, whether or not the request has
        // finished.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshView.onHeaderRefreshComplete();
            }
        },1000);
    }
    private void refresh(){
        // The anchor is the id of the top item, or 0 when nothing is shown, and it is sent with
        // flag 0.
        startId=list.isEmpty()?0:list.get(0).getId();
        flag=0;
        loadData2(startId);
    }
    /**
     * Differs from loadData: no loading dialog, the list is replaced instead of appended to, and
     * the type is marked read after new rows arrive.
     */
    private void loadData2(int startId) {
        Api.getmessagelistbynotitype(notiType, startId,flag, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SalePromotionActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalePromotionActivity.this);
                    } else {
                        if (!result.equals("0")) {
                            ToastUtil.showMessage(SalePromotionActivity.this, jsonObject.getString("descr"));
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("listinfo");
                            if (jsonArray.length() == 0) {
                                // An empty array means nothing newer than startId exists.
                                ToastUtil.showMessage(SalePromotionActivity.this, "已是最新消息！");
                            } else {
                                Intent intent = new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION");
                                sendBroadcast(intent);
                                List<SaleMessageListItemBean> list = new ArrayList<SaleMessageListItemBean>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(SaleMessageListItemBean.parse((JSONObject) jsonArray.opt(i)));
                                }
                                // Same cache policy as in loadData, keyed on 15 rows.
                                if (list.size() >= 15) {
                                    ZjSQLUtil.getInstance().deleteSaleAllData();
                                    ZjSQLUtil.getInstance().saveSale(list);
                                } else if (ZjSQLUtil.getInstance().findSaleAllMessageCount() <= 15) {
                                    ZjSQLUtil.getInstance().saveSale(list);
                                } else {
                                    ZjSQLUtil.getInstance().deleteSaleIdMax(list);
                                    ZjSQLUtil.getInstance().saveSale(list);
                                }
                                // Clearing first keeps rows from repeating, because the reload
                                // below brings back the whole cache.
                                SalePromotionActivity.this.list.clear();
                                SalePromotionActivity.this.list.addAll(ZjSQLUtil.getInstance().findAllSale());
                                setNodata();
                                adapter.notifyDataSetChanged();
                                // New messages have just been shown, so the server and local
                                // counts are reset again.
                                setToRead(1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(SalePromotionActivity.this, "加载失败");
            }
        });
    }
    //控制没数据时界面显示
    public void setNodata(){
        // The empty layout is shown exactly when the adapter has no rows.
        if(list.size()==0){
            ll_nodata.setVisibility(View.VISIBLE);
        }else {
            ll_nodata.setVisibility(View.GONE);
        }
    }
    private class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids, so ids are not stable across refreshes that reorder the
            // list.
            return i;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyViewHolder holder;
            // Rows are reused through the holder stored as the view tag, so findViewById runs only
            // when a row is first inflated.
            if(view==null){
                view= LayoutInflater.from(SalePromotionActivity.this).inflate(R.layout.sale_notification_item,null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (MyViewHolder) view.getTag();
            }

            SaleMessageListItemBean bean=list.get(i);
            // createtime is turned into a string for TimeDistance, which supplies both the list
            // time text and the day text.
            TimeDistance timeDistance = new TimeDistance(String.valueOf(bean.getCreatetime()));
            holder.time.setText(timeDistance.getListTimeString());
            holder.time_day.setText(timeDistance.getTimeday());
            holder.title.setText(bean.getTitle());
            // The same banner URL is given both to the NetworkImageView with the app's image
            // loader and to ZjImageLoad together with R.drawable.message_icon.
            holder.image.setImageUrl(bean.getBannerimg(),appContext.getImageLoader());
            ZjImageLoad.getInstance().loadImage(bean.getBannerimg(), holder.image, 0, R.drawable.message_icon);
            return view;
        }
        class MyViewHolder{
            private TextView time,title,text,time_day;
            private NetworkImageView image;
            public MyViewHolder(View itemView){
                time = (TextView) itemView.findViewById(R.id.time);
                title = (TextView) itemView.findViewById(R.id.title);
                image = (NetworkImageView) itemView.findViewById(R.id.image);
                text = (TextView) itemView.findViewById(R.id.text);
                // The label is fixed, so it is set once per inflated row and not in getView.
                text.setText("促销详情");
                time_day = (TextView) itemView.findViewById(R.id.time_day);
            }
        }
    }
}
