/*
 * Lists the user's delivery addresses for one store and hands the chosen one back to the launching
 * screen, which gets it as an "addressBean" extra with RESULT_OK. onCreate reads the store id and
 * the preselected address id, sets up the list and calls loadData. loadData fills addresslist,
 * which AddressAdapter draws, checking the row whose id equals currentAddressId. A tap, back, the
 * header back image, or a successful add or edit result each end the screen. A long press asks for
 * confirmation in SelectDialog and then calls delAddress, which drops the row locally once the
 * server reports success.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjAddressBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：配送地址
 */
public class DistributionAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    /**
     * Request code shared by the add and edit screens; onActivityResult only forwards results that
     * carry it.
     */
    private final int ADDDISTRIBUTION_BACK=109;
    private ListView listview;
    private AddressAdapter adapter;
    private LoadingDailog loadingDailog;
    private boolean editstatus=false;
    /**
     * Starts at -1 when the caller passes no id, and is set to -2 after the checked address is
     * deleted. It is compared with bean ids both to check a radio button and to pick the result on
     * back.
     */
    private int currentAddressId;//字地址id，用来标记商品配送地址
    private List<ZjAddressBean> addresslist=new ArrayList<>();
    /**
     * Set only in loadData and reused by delAddress, so a delete relies on loadData having run
     * first, as onCreate ensures.
     */
    private String mToken;
    private ImageView image_right;
    private int storeid;
    /**
     * storeId is sent as a String extra, which onCreate parses back to an int.
     */
    public static void toActivityForResult(int requestCode,Activity activity, Class to,int addressId ,String storeId) {
        Intent intent = new Intent(activity, to);
        intent.putExtra("addressId", addressId);
        intent.putExtra("storeId", storeId);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributionaddress);
        x.view().inject(this);
        String storeIdText = getIntent().getStringExtra("storeId");
        // A non-empty string extra is trimmed and parsed, so " 12 " gives 12. Otherwise the int
        // extra is used, defaulting to 0. Integer.parseInt throws NumberFormatException for
        // non-numeric text, and nothing here catches it.
        storeid = !TextUtils.isEmpty(storeIdText) ? Integer.parseInt(storeIdText.trim()) : getIntent().getIntExtra("storeId", 0);
        currentAddressId=getIntent().getIntExtra("addressId",-1);
        setHeaderTitle("收货地址");
        initView();
        // Must follow initView because the response callback calls adapter.notifyDataSetChanged.
        loadData();
    }

    private void loadData() {
        // The dialog is created once here and reused on later loads; delAddress replaces it with a
        // new instance.
        if(loadingDailog==null){
            loadingDailog= LoadingDailog.createLoadingDialog(this,"加载中...");
        }
        loadingDailog.show();
        mToken= ZjSQLUtil.getInstance().getToken();
        Api.getaddresslist(mToken, storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Returning inside try still runs the finally block, so the loading dialog is
                    // dismissed on this path too.
                    if(TextUtils.isEmpty(jsonObject.toString())){
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows descr and then calls ZjUtils.ExitAndtoLogin. "0" is
                    // success, and any other code only shows descr, leaving the list unchanged.
                    if(!result.equals("107")){
                        if(result.equals("0")){
                            // Cleared before refilling so a repeated load replaces the rows
                            // instead of appending duplicates.
                            addresslist.clear();
                            JSONArray addressList = jsonObject.getJSONArray("addresslist");
                            for (int i = 0; i < addressList.length(); i++) {
                                addresslist.add(ZjAddressBean.parse(addressList.getJSONObject(i)));
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            ToastUtil.showMessage(DistributionAddressActivity.this, jsonObject.getString("descr"));
                        }
                    }else{
                        ToastUtil.showMessage(DistributionAddressActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(DistributionAddressActivity.this);
                    }
                } catch (JSONException e) {
                    // Also reached when "result", "addresslist" or "descr" is missing, since
                    // getString and getJSONArray throw on absent keys.
                    ToastUtil.showMessage(DistributionAddressActivity.this, "加载失败");
                    e.printStackTrace();
                }finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(DistributionAddressActivity.this, "网络异常");
            }
        });
    }

    private void initView() {

        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemLongClickListener(this);
        listview.setOnItemClickListener(this);
        adapter = new AddressAdapter();
        listview.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped id and returns that bean directly, bypassing the matching loop used
        // on back.
        currentAddressId=addresslist.get(position).getId();
        Intent intent = new Intent();
        intent.putExtra("addressBean", addresslist.get(position));
        DistributionAddressActivity.this.setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set only if some loaded address still has currentAddressId. If none does,
        // finishing without setResult leaves the caller with RESULT_CANCELED. For example, after
        // the checked address is deleted the id is -2, so no row matches unless an address really
        // has that id.
        if(addresslist.size()>0) {
            for (int i = 0; i < addresslist.size(); i++) {
                if (currentAddressId==addresslist.get(i).getId()) {
                    Intent intent = new Intent();
                    intent.putExtra("addressBean", addresslist.get(i));
                    DistributionAddressActivity.this.setResult(RESULT_OK, intent);
                    break;
                }
            }
        }
        super.finish();
    }
    @Override
    @Event(R.id.leftImage)
    public void  back(View v)
    {
        if(addresslist.size()>0) {
            for (int i = 0; i < addresslist.size(); i++) {
                if (currentAddressId==addresslist.get(i).getId()) {
                    Intent intent = new Intent();
                    intent.putExtra("addressBean", addresslist.get(i));
                    DistributionAddressActivity.this.setResult(RESULT_OK, intent);
                    break;
                }
            }
        }

        super.finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so onItemClick does not also fire and close the
        // screen.
        SelectDialog selectDialog = new SelectDialog(this, position);
        selectDialog.show();
        return true;
    }

    /**
     * getItem and getItemId are not used by this screen's listeners, which index addresslist by
     * position directly.
     */
    public class AddressAdapter extends BaseAdapter {
        class ViewHolder {

            @ViewInject(R.id.rbtn_checked)
            public RadioButton rbtn_checked;

            @ViewInject(R.id.text_username)
            public TextView text_username;

            @ViewInject(R.id.text_phonenumber)
            public TextView text_phonenumber;

            @ViewInject(R.id.text_address)
            public TextView text_address;

            @ViewInject(R.id.ll_address_edit)
            public LinearLayout ll_address_edit;

            @ViewInject(R.id.ibtn_address_edit)
            public ImageView ibtn_address_edit;
        }

        @Override
        public int getCount() {
            return addresslist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            // A new row view is inflated only when the list has none to recycle; recycled views
            // carry their holder in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(appContext).inflate(R.layout.mylistview_address_item, null);
                x.view().inject(holder,view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            final ZjAddressBean bean = addresslist.get(position);
            holder.text_username.setText(bean.getRecipientname());
            holder.text_phonenumber.setText(bean.getRecipientphonenumber());
            holder.text_address.setText(bean.getProvince()+bean.getCity()+bean.getAddress());//省加市和详细地址
            // Both branches are needed because a recycled row keeps the checked state of the
            // address it showed before.
            if(currentAddressId==bean.getId()){
                holder.rbtn_checked.setChecked(true);
            }else{
                holder.rbtn_checked.setChecked(false);
            }
            // The row area and the edit icon start the same edit flow. They pass the bean with
            // isEdit true, and the editor's result comes back under ADDDISTRIBUTION_BACK.
            holder.ll_address_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DistributionAddressActivity.this, AddAddressctivity.class);
                    intent.putExtra("storeid", storeid);
                    intent.putExtra("addressBean", bean);
                    intent.putExtra("isEdit", true);
                    startActivityForResult(intent, ADDDISTRIBUTION_BACK);
                }
            });
            holder.ibtn_address_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DistributionAddressActivity.this, AddAddressctivity.class);
                    intent.putExtra("storeid", storeid);
                    intent.putExtra("addressBean", bean);
                    intent.putExtra("isEdit", true);
                    startActivityForResult(intent, ADDDISTRIBUTION_BACK);
                }
            });
            return view;
        }
    }
    /**
     * Reuses a generic confirm layout and replaces its prompt with a delete confirmation.
     */
    private class SelectDialog extends Dialog {

        private Button make_sure, cancel;
        private TextView text_prompt;

        /**
         * position is captured when the dialog opens and later passed to delAddress unchanged.
         */
        public SelectDialog(final Activity activity, final int position) {
            super(activity, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);
            text_prompt.setText("您确定要删除该配送地址吗？");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SelectDialog.this.dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SelectDialog.this.dismiss();
                    delAddress(position);
                }
            });
        }
    }
    /**
     * Sends the selected address id and the token from loadData through Api.editaddress, and on
     * result "0" treats the address as removed.
     */
    private void delAddress(final int position){
        // Creates a fresh loading dialog and replaces the field, so later dismiss calls target
        // this one.
        loadingDailog= LoadingDailog.createLoadingDialog(this,"加载中...");
        loadingDailog.show();
        Api.editaddress(mToken, addresslist.get(position).getId(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if(TextUtils.isEmpty(jsonObject.toString())){
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if(!result.equals("107")){
                        if(result.equals("0")){
                            // Checked before the remove, because afterwards position would point
                            // to the next address. Setting -2 leaves no row checked and makes back
                            // return no address.
                            if(addresslist.get(position).getId()==currentAddressId){
                                currentAddressId=-2;
                            }
                            // Assumes addresslist has not changed since the dialog opened; a
                            // reload in between could shift which address sits at position.
                            addresslist.remove(position);
                            adapter.notifyDataSetChanged();
                        }else{
                            ToastUtil.showMessage(DistributionAddressActivity.this, jsonObject.getString("descr"));
                        }
                    }else{
                        ToastUtil.showMessage(DistributionAddressActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(DistributionAddressActivity.this);
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(DistributionAddressActivity.this,"加载失败");
                    e.printStackTrace();
                }finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(DistributionAddressActivity.this, "网络异常");
            }
        });
    }
    /**
     * Opens the editor without a bean or the isEdit flag, so a new address is created.
     */
    @Event(R.id.ll_sjdz)
    private void addAddress(View v){
        Intent intent = new Intent(this,AddAddressctivity.class);
        intent.putExtra("storeid", storeid);
        startActivityForResult(intent,ADDDISTRIBUTION_BACK);
    }
    /**
     * Only a RESULT_OK under ADDDISTRIBUTION_BACK is forwarded, so adding or editing an address
     * also selects it for the caller and closes this screen. Other result codes return early
     * without reaching super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode)
        {
            case RESULT_OK:
            {
                switch (requestCode) {
                    case ADDDISTRIBUTION_BACK: {
                        // Assumes the editor always returns data with an "addressBean" extra when
                        // it reports RESULT_OK.
                        ZjAddressBean bean = (ZjAddressBean)data.getSerializableExtra("addressBean");
                        Intent intent = new Intent();
                        intent.putExtra("addressBean", bean);
                        //设置返回数据
                        DistributionAddressActivity.this.setResult(RESULT_OK, intent);
                        //关闭Activity
                        super.finish();
                    }
                    break;
                }
            }

            break;

            default:
                return;
        }
        // Reached only for RESULT_OK under another request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
