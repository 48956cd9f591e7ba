/*
 * Shows one store's photo, name, address, a wx QR code image and the list of wx users bound to it,
 * and lets the operator unbind a user. onCreate binds the views, reads the store id from the
 * Intent and calls loadData. loadData fetches the store record and hands it to addData, which
 * fills the views. Each list row's delete icon opens a confirmation dialog whose confirm button
 * calls unbindStorewxuser, and a successful unbind calls loadData again so the screen is rebuilt
 * from the server. Both requests share one lazily created loading dialog.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.StoreWxCodeBean;
import com.midanor.lcs.zjlcs.bean.StoreWxCodeItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功    能：门店微信二维码
 */

public class StoreWxCodeActivity extends BaseActivity {
    /**
     * Bound-user list; addData hides it when the server returns no users.
     */
    private MyListView mlv_person;
    private ImageView iv_storephoto;
    private ImageView iv_wxcode;
    private TextView tv_storeaddress;
    private TextView txt_title;
    private TextView tv_wxuser;
    private TextView tv_storename;
    /**
     * Store id from the launching Intent, sent with both the info request and the unbind request.
     */
    private int storeId;
    private MyListAdapter adapter;
    /**
     * Created by whichever request runs first and reused afterwards, so loadData and
     * unbindStorewxuser show and dismiss the same dialog object.
     */
    private LoadingDailog loadingDailog;
    /**
     * Last successfully parsed store record; each successful load replaces it, and addData reads
     * only from it.
     */
    private StoreWxCodeBean storeWxCodeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storewxcode);
        // Must run before the title is set, because txt_title is only assigned inside initView.
        initView();
        txt_title.setText("微信二维码");

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and that 0 is still sent to the server.
        storeId = intent.getIntExtra("storeId", 0);
        loadData();
    }


    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.getwxstoreinfobystoreid(appContext, storeId, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The "result" string picks the branch: "107" shows "descr" and returns to login
                // through ZjUtils.ExitAndtoLogin, any other value except "0" shows "descr", and
                // "0" maps the whole JSON onto StoreWxCodeBean and fills the views.
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(StoreWxCodeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreWxCodeActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(StoreWxCodeActivity.this, response.getString("descr"));
                    } else {
                        storeWxCodeBean = MyJsonUtils.jsonToBean(response.toString(), StoreWxCodeBean.class);
                        addData();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    // Runs on every path of this callback, including the early return for an empty
                    // response, so the spinner is dismissed whatever the reply was.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Only called after a successful load, so storeWxCodeBean is set when this runs.
     */
    private void addData() {
        //门店照片
        ZjImageLoad.getInstance().loadImage(storeWxCodeBean.getStorepicture() + "?o", iv_storephoto, 300, R.drawable.add_linshibaifang_icon_store);

        //微信二维码
        ZjImageLoad.getInstance().loadImage(storeWxCodeBean.getWxqrcode(), iv_wxcode, 0, R.color.white);

        tv_storename.setText(storeWxCodeBean.getStorename());
        tv_storeaddress.setText(storeWxCodeBean.getStoreaddress());
        tv_wxuser.setText(storeWxCodeBean.getWxuser());


        // An adapter is attached only when at least one bound user came back; otherwise the list
        // is hidden. A new adapter is built on each load, so the list shown after an unbind
        // reflects the fresh server data.
        if (storeWxCodeBean.getListwxuser() != null && storeWxCodeBean.getListwxuser().size() > 0) {
            adapter = new MyListAdapter(storeWxCodeBean.getListwxuser());
            mlv_person.setAdapter(adapter);
        } else {
            mlv_person.setVisibility(View.GONE);
        }
    }

    /**
     * Unbinds one wx user from this store. On result "0" it reloads all store data instead of
     * editing the list in place, so the rows stay in step with the server.
     */
    private void unbindStorewxuser(int wxuserid) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.unbindstorewxuser(appContext, storeId, wxuserid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(StoreWxCodeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreWxCodeActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(StoreWxCodeActivity.this, response.getString("descr"));
                    } else {
                        // loadData reuses the existing loading dialog field and shows it again for
                        // the reload.
                        loadData();
                    }
                } catch (Exception e) {

                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void initView() {
        iv_storephoto = (ImageView) findViewById(R.id.iv_storephoto);
        iv_wxcode = (ImageView) findViewById(R.id.iv_wxcode);
        tv_storename = (TextView) findViewById(R.id.tv_storename);
        tv_storeaddress = (TextView) findViewById(R.id.tv_storeaddress);
        tv_wxuser = (TextView) findViewById(R.id.tv_wxuser);
        txt_title = (TextView) findViewById(R.id.txt_title);
        mlv_person = (MyListView) findViewById(R.id.mlv_person);
    }

    /**
     * Adapter over the bean's user list; it keeps the same list reference the bean holds rather
     * than a copy.
     */
    private class MyListAdapter extends BaseAdapter {
        private ArrayList<StoreWxCodeItemBean> nmDataList;

        public MyListAdapter(ArrayList<StoreWxCodeItemBean> nmDataList) {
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            // Holder pattern: new rows inflate item_store_wx and store their holder in the view
            // tag, and recycled rows read it back instead of repeating the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreWxCodeActivity.this).inflate(R.layout.item_store_wx, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final StoreWxCodeItemBean bean = nmDataList.get(position);

            ZjImageLoad.getInstance().loadImage(bean.getHeadimgurl() + "?o", holder.iv_image_person, 100, R.drawable.weizhuce);
            holder.tv_person_name.setText(bean.getNickname());

            // The listener is set again on every bind, so a recycled row's delete icon acts on the
            // user now at this position. bean is final so the listener can capture it.
            holder.delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectCameraDialog dialog = new SelectCameraDialog(StoreWxCodeActivity.this, bean.getWxuserid());
                    dialog.show();
                }
            });

            return convertView;
        }

        private class MyViewHolder {
            private ImageView iv_image_person;
            private TextView tv_person_name;
            private ImageView delete_iv;

            public MyViewHolder(View convertView) {
                iv_image_person = (ImageView) convertView.findViewById(R.id.iv_image_person);
                tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
            }
        }

    }

    /**
     * Confirmation dialog for unbinding one user. It hides its title and shows a warning prompt.
     * Confirm calls unbindStorewxuser with the wxuserid captured in the constructor and then
     * closes, while cancel only closes.
     */
    private class SelectCameraDialog extends Dialog {
        private Button make_sure;
        private Button cancel;
        private TextView text_prompt;
        private TextView tv_title;

        public SelectCameraDialog(Activity activity, final int wxuserid) {
            super(activity, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setVisibility(View.GONE);
            text_prompt.setText("解除绑定客户微信后会给客户发送消息提示，确定要继续操作吗？");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    unbindStorewxuser(wxuserid);
                    dismiss();
                }
            });

        }
    }
}
