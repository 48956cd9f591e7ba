/*
 * Lists the devices returned by the GETDEVICELIST request, showing a platform icon, device name
 * and last login time for each. loadData posts the request, parses the "deviceinfo" string into
 * EquipmentBean objects and replaces equipmentlist with them before refreshing the adapter. Views
 * are bound with xUtils annotations: once for the activity in onCreate and once for each newly
 * inflated row holder.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.EquipmentBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设备管理
 */
public class EquipmentManageActivity extends BaseActivity {
    @ViewInject(R.id.lv_message)
    private ListView lv_message;
    private MyListAdapter adapter = new MyListAdapter();
    private ArrayList<EquipmentBean> equipmentlist = new ArrayList<>();
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);
        // Injection has to follow setContentView so that lv_message can be found in the inflated
        // layout.
        x.view().inject(this);
        setHeaderTitle("设备管理");
        adapter = new MyListAdapter();
        lv_message.setAdapter(adapter);
        loadData();
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        // The dialog is created on the first load and reused by later ones.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(EquipmentManageActivity.this, "加载中...");
        loadingDailog.show();
        Api.postRequest(this, Api.GETDEVICELIST(), null, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // The dialog is dismissed before parsing, so a parse failure still removes it.
                loadingDailog.dismiss();
                try{
                    equipmentlist.clear();
                equipmentlist.addAll((ArrayList<EquipmentBean>) MyJsonUtils.jsonToListClass(result.getString("deviceinfo"), EquipmentBean.class));
                adapter.notifyDataSetChanged();
                }catch (JSONException e){
                    ToastUtil.showMessage(appContext, "网络异常");
                }

            }

            @Override
            public void onError(VolleyError errorMsg) {
                // A request error only closes the dialog; no message is shown and the current list
                // stays as it was.
                loadingDailog.dismiss();
            }
        });
    }

    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return equipmentlist.size();
        }

        @Override
        public Object getItem(int position) {
            return equipmentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(EquipmentManageActivity.this).inflate(R.layout.item_equipment_manage, null);
                holder = new MyViewHolder();
                // Binds the holder's annotated fields to views inside this row, so a holder is
                // only ever tied to its own row.
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Only platform 1 gets the Android icon; every other value, including an unexpected
            // one, gets the iPhone icon.
            if (equipmentlist.get(position).getPlatform() == 1) {//安卓
                holder.iv_phonelogo.setImageResource(R.drawable.icon_android);
            } else {//IOS
                holder.iv_phonelogo.setImageResource(R.drawable.icon_iphone);
            }
            holder.text_phonename.setText(equipmentlist.get(position).getDevicename());
            // recenttime is formatted by ZjUtils.getFormateDateByType with format type 6 and shown
            // after the "最近登陆：" label.
            holder.text_phonetime.setText("最近登陆：" + ZjUtils.getFormateDateByType(equipmentlist.get(position).getRecenttime(), 6));
            return convertView;
        }

        private class MyViewHolder {
            @ViewInject(R.id.iv_phonelogo)
            private ImageView iv_phonelogo;
            @ViewInject(R.id.text_phonename)
            private TextView text_phonename;
            @ViewInject(R.id.text_phonetime)
            private TextView text_phonetime;
        }
    }
}
