package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.jauker.widget.BadgeView;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MessageInfo;
import com.midanor.lcs.zjlcs.ui.AttendanceRemindingNoticeActivity;
import com.midanor.lcs.zjlcs.ui.BriefingNoticeActivity;
import com.midanor.lcs.zjlcs.ui.CommentNotificationActivity;
import com.midanor.lcs.zjlcs.ui.CompanyNoticeActivity;
import com.midanor.lcs.zjlcs.ui.DeviceSecurityWarningActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyExamineNotificationActivity;
import com.midanor.lcs.zjlcs.ui.MyScheduleNotificationActivity;
import com.midanor.lcs.zjlcs.ui.MyTaskNotificationActivity;
import com.midanor.lcs.zjlcs.ui.OrderNotificationActivity;
import com.midanor.lcs.zjlcs.ui.ReceivablesNotificationActivity;
import com.midanor.lcs.zjlcs.ui.UpdateNotificationActivity;
import com.midanor.lcs.zjlcs.ui.WarnNoticeActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private LinearLayout no_data_image;
    private RelativeLayout seacher_Title;
    private static final String TAG = "HomeFragment";

    private ListView listview;
    private View view;
    private LoadingDailog loadingDailog;
    private PullToRefreshView pull_refresh_view;
    private List<MessageInfo> mDatas;
    private ListAdapter adapter;

    public static HomeFragment homeFragment;
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final int DOWNLOAD_REFRESH = 0;
    public static final int NOT_REFRESH = 2;

    private void toActivity(Class cls, String title, int type, int msgNums) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("headerTitle", title);
        intent.putExtra("notifiType", type);
        intent.putExtra("newMessageCount", msgNums);
        //直接通过消息数量来决定是否更新这个页面 ，不为零 证明有新通知，不更新，点击进入后更新
        if (msgNums > 0) {
            startActivityForResult(intent, DOWNLOAD_REFRESH);
        } else {
            startActivityForResult(intent, NOT_REFRESH);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = new ArrayList<MessageInfo>();
        homeFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        pull_refresh_view = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);

        if (mMessageReceiver == null) {
            registerMessageReceiver();
        }
        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        loadData(true);

        no_data_image = (LinearLayout) view.findViewById(R.id.no_data_image);
        seacher_Title = (RelativeLayout) view.findViewById(R.id.seacher_title);

        return view;
    }

    public void loadData(boolean showProgressDialog) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(activity, "加载中...");
        }
        if (showProgressDialog) {
            loadingDailog.show();
        }
        Api.getnotitypeandlatelymessagelist(appContext, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    String resultcode = result.getString("result");
                    if (resultcode.equals("107")) {
                        ToastUtil.showMessage(activity, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(activity);
                        return;
                    }
                    if (!resultcode.equals("0")) {
                        ToastUtil.showMessage(activity, result.getString("descr"));
                        return;
                    }
                    if (result.getString("listinfo").length() == 0 || result.getString("listinfo").equals("null")) {
                        ToastUtil.showMessage(activity, "当前消息列表为空！");
                        no_data_image.setVisibility(View.VISIBLE);
                        seacher_Title.setVisibility(View.GONE);
                        mDatas.clear();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    no_data_image.setVisibility(View.GONE);
                    seacher_Title.setVisibility(View.VISIBLE);

                    List<MessageInfo> listinfo = MyJsonUtils.jsonToListClass(result.getString("listinfo"), MessageInfo.class);

                    if (listinfo.size() > 0) {
                        mDatas.clear();
                    }

                    mDatas.addAll(listinfo);

                    for (int i = mDatas.size() - 1; i >= 0; i--) {
                        switch (mDatas.get(i).getNotitype()) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 6:
                                break;
                            case 7:
                                break;
                            case 8:
                                break;
                            case 10:
                                break;
                            case 11:
                                break;
                            case 13:
                                break;
                            case 14:
                                break;
                            case 15:
                                break;
                            case 16:
                                break;
                            case 17:
                                break;
                            case 18:
                                break;
                            default:
                                mDatas.remove(i);
                        }
                    }

                    int nums = 0;
                    for (int i = 0; i < mDatas.size(); i++) {
                        nums = nums + mDatas.get(i).getNewmessagecount();
                    }
                    ZjUtils.inputSharNum(appContext, nums, 0);
                    //广播一个通知
                    Intent intent = new Intent(MainActivity.MessageBroadcastReceiver.class.getName());
                    intent.putExtra("nums", nums);
                    AppContext.getAppContext().sendBroadcast(intent);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(activity, "加载失败");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(mMessageReceiver);
        homeFragment = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void refresh() {
        if (homeFragment == null) {
            return;
        }
        loadData(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refresh();
        pull_refresh_view.postDelayed(new Runnable() {

            @Override
            public void run() {
                pull_refresh_view.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_news_recycle_item, null);
                myViewHolder = new MyViewHolder(convertView, position);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            MessageInfo messageInfo = mDatas.get(position);
            switch (messageInfo.getNotitype()) {
                case 0:
                    myViewHolder.icon.setImageResource(R.drawable.msg_gengxin);
                    myViewHolder.title.setText("更新通知");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    myViewHolder.icon.setImageResource(R.drawable.msg_gonggao);
                    myViewHolder.title.setText("公司公告");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    myViewHolder.icon.setImageResource(R.drawable.msg_dingdan);
                    myViewHolder.title.setText("订单提醒");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    myViewHolder.icon.setImageResource(R.drawable.msg_renwuxiangqing);
                    myViewHolder.title.setText("我的任务");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    myViewHolder.icon.setImageResource(R.drawable.msg_shenpitongzhi);
                    myViewHolder.title.setText("审批通知");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    myViewHolder.icon.setImageResource(R.drawable.msg_richengtixing);
                    myViewHolder.title.setText("日程提醒");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    myViewHolder.icon.setImageResource(R.drawable.msg_tuihuodantixing);
                    myViewHolder.title.setText("退货单提醒");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    myViewHolder.icon.setImageResource(R.drawable.msg_shoukuantixing);
                    myViewHolder.title.setText("收款提醒");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    myViewHolder.icon.setImageResource(R.drawable.msg_shebeianquan);
                    myViewHolder.title.setText("账号提醒");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    myViewHolder.icon.setImageResource(R.drawable.msg_kaoqin);
                    myViewHolder.title.setText("考勤提醒");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 16:
                    myViewHolder.icon.setImageResource(R.drawable.msg_pinglunzan);
                    myViewHolder.title.setText("评论与点赞");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 17:
                    myViewHolder.icon.setImageResource(R.drawable.msg_daiban);
                    myViewHolder.title.setText("待办提醒");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                case 18:
                    myViewHolder.icon.setImageResource(R.drawable.msg_jianbao);
                    myViewHolder.title.setText("简报提醒");
                    myViewHolder.messageView_ll.setVisibility(View.VISIBLE);
                    break;
                default:
                    myViewHolder.messageView_ll.setVisibility(View.GONE);
                    break;
            }
            TimeDistance timeDistance = new TimeDistance(messageInfo.getCreatetime());
            myViewHolder.time.setText(timeDistance.getDayDistanceString());
            myViewHolder.content.setText(messageInfo.getTitle());
            myViewHolder.badgeView.setBadgeCount(messageInfo.getNewmessagecount());
            if (messageInfo.getNewmessagecount() > 0) {
                myViewHolder.icon.setPadding(0, 10, 10, 0);
            }
            return convertView;
        }

        private class MyViewHolder {
            private ImageView icon;
            private TextView title;
            private TextView content;
            private TextView time;
            private BadgeView badgeView;
            private LinearLayout messageView_ll;

            public MyViewHolder(View view, final int position) {
                messageView_ll = (LinearLayout) view.findViewById(R.id.messageView_ll);
                icon = (ImageView) view.findViewById(R.id.icon);
                title = (TextView) view.findViewById(R.id.title);
                content = (TextView) view.findViewById(R.id.content);
                time = (TextView) view.findViewById(R.id.time);
                //消息数量
                badgeView = new BadgeView(activity);
                badgeView.setTargetView(icon);
                badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                badgeView.setBackground(12, Color.parseColor("#ff362d"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageInfo messageInfo = mDatas.get(listview.getPositionForView(v));
                        int type = messageInfo.getNotitype();
                        int msgNums = messageInfo.getNewmessagecount();
                        switch (type) {
                            case 0:
                                toActivity(UpdateNotificationActivity.class, "更新通知", type, msgNums);
                                break;
                            case 1:
                                toActivity(CompanyNoticeActivity.class, "公司公告", type, msgNums);
                                break;
                            case 6:
                                toActivity(OrderNotificationActivity.class, "订单提醒", type, msgNums);
                                break;
                            case 7:
                                toActivity(MyTaskNotificationActivity.class, "我的任务", type, msgNums);
                                break;
                            case 8:
                                toActivity(MyExamineNotificationActivity.class, "审批通知", type, msgNums);
                                break;
                            case 10:
                                toActivity(MyScheduleNotificationActivity.class, "日程提醒", type, msgNums);
                                break;
                            case 11:
                                toActivity(OrderNotificationActivity.class, "退货单提醒", type, msgNums);
                                break;
                            case 13:
                                toActivity(ReceivablesNotificationActivity.class, "收款提醒", type, msgNums);
                                break;
                            case 14:
                                toActivity(DeviceSecurityWarningActivity.class, "账号提醒", type, msgNums);
                                break;
                            case 15:
                                toActivity(AttendanceRemindingNoticeActivity.class, "考勤提醒", type, msgNums);
                                break;
                            case 16:
                                toActivity(CommentNotificationActivity.class, "评论与点赞", type, msgNums);
                                break;
                            case 17:
                                toActivity(WarnNoticeActivity.class, "待办提醒", type, msgNums);
                                break;
                            case 18:
                                toActivity(BriefingNoticeActivity.class, "简报提醒", type, msgNums);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DOWNLOAD_REFRESH:
                pull_refresh_view.headerRefreshing();
                break;
            default:
                break;
        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        activity.registerReceiver(mMessageReceiver, filter);
    }

    public static void sendBroadcastMessageReceiver(Context context) {
        Intent msgIntent = new Intent(MESSAGE_RECEIVED_ACTION);
        context.sendBroadcast(msgIntent);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                loadData(false);
            }
        }
    }


}
