/*
 * Lists system notification types, each with an on/off toggle, and lets the user switch them on
 * the server. loadData runs once from onCreate, fills messageList from the response's "switchlist"
 * array and refreshes the adapter. Each row's toggle calls setNotifiction, which posts the
 * opposite of the row's current state and flips the local flag only after the server reports
 * success. messageList is shared by the activity and its inner adapter, which reads it directly
 * for the count, the items and the row content.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.MessageBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息通知
 */

public class MessageNoticeActivity extends BaseActivity {
    @ViewInject(R.id.lv_message)
    private ListView lv_message;
    private LoadingDailog loadingDailog;
    /**
     * Changed in place with clear and addAll and never replaced, because the adapter reads this
     * same list object.
     */
    private ArrayList<MessageBean> messageList = new ArrayList<>();
    private MyListAdapter adapter = new MyListAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);
        x.view().inject(this);
        setHeaderTitle("消息通知");
        adapter = new MyListAdapter();
        lv_message.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.postRequest(this, Api.GETSYSNOTIFICATION(), null, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Dismissed before parsing, so a parse failure does not leave the dialog on
                // screen.
                loadingDailog.dismiss();
                try {
                    messageList.clear();
                    // A missing "switchlist" key throws JSONException and shows the network-error
                    // toast. The list then stays empty, since it was cleared on the line above.
                    messageList.addAll((ArrayList<MessageBean>) MyJsonUtils.jsonToListClass(response.getString("switchlist"), MessageBean.class));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "网络异常");
                }
            }

            @Override
            public void onError(VolleyError error) {
                // An error only dismisses the dialog, and the list keeps whatever it held before.
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Sends the bean id as notitype and the requested new state as isopen. Example: a row with
     * isopen true posts isopen false, and on success the bean becomes false and the row redraws
     * with img_task_off. On error nothing changes, so the switch keeps its old state.
     */
    private void setNotifiction(final MessageBean messageBean) {
        HashMap<String, Object> httpParams = new HashMap<>();
        httpParams.put("notitype", messageBean.getId());
        httpParams.put("isopen", !messageBean.isIsopen());
        Api.postRequest(this, Api.SYSSETNOTIFICATION(), httpParams, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                messageBean.setIsopen(!messageBean.isIsopen());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the holder stored in the view's tag. The click listener is attached
         * again on every call, so a recycled view always toggles the row at its current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holderView;
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageNoticeActivity.this).inflate(R.layout.item_message_notice, null);
                holderView = new MyViewHolder();
                x.view().inject(holderView, convertView);
                convertView.setTag(holderView);
            } else {
                holderView = (MyViewHolder) convertView.getTag();
            }
            holderView.tv_message_name.setText(messageList.get(position).getName());
            if (messageList.get(position).isIsopen()) {
                holderView.tv_on_off.setBackgroundResource(R.drawable.img_task_on);
            } else {
                holderView.tv_on_off.setBackgroundResource(R.drawable.img_task_off);
            }
            holderView.tv_on_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNotifiction(messageList.get(position));
                }
            });
            return convertView;
        }

        private class MyViewHolder {
            @ViewInject(R.id.tv_message_name)
            private TextView tv_message_name;

            @ViewInject(R.id.tv_on_off)
            private TextView tv_on_off;

        }
    }
}
