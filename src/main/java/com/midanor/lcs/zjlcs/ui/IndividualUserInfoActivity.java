/*
 * Shows one customer record fetched from the server by store id: name, contacts, address,
 * suppliers, salespeople, remarks, invoice details and attached files. onCreate injects the views
 * and builds the contact adapter, then loadData requests the record. The success path fills
 * contactlist and the file grid, and the finally block refreshes the contact list and calls
 * setData to fill the text fields. contactlist is shared state: loadData and the expand/collapse
 * click both rebuild it from userInfo, showing the first two entries when collapsed and all of
 * them when expanded. Changes made elsewhere come back through onActivityResult or a broadcast,
 * and both call loadData again.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ChargepersonBean;
import com.midanor.lcs.zjlcs.bean.IndividualFIle;
import com.midanor.lcs.zjlcs.bean.IndividualUserInfo;
import com.midanor.lcs.zjlcs.bean.StorememberBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.TextLinkClickStore;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IndividualUserInfoActivity extends BaseActivity{
    /**
     * Request code that toActivityForResult passes to startActivityForResult.
     */
    public static final int ISLOADDATA=2;
    /**
     * Broadcast action that makes a running instance reload its data; MyBroadcastReceiver matches
     * on this exact string.
     */
    public static  final String THESTOREDETAIL_DATEREFERSH="com.midanor.lcs.zjlcs.ui.IndividualUserInfoActivity";
    private MyGridAdapter gridAdapter;
    private TextView text_organizationname;//客户名称
    private TextView text_personalname;     //联系人
    private TextView text_contactinformation;//联系电话
    private TextView text_storeaddress;
    private TextView text_store_address_detail;
    private TextView text_supplier;         //供应商
    private TextView text_salesman;         //业务员
    private TextView tv_remarks;//备注
    /**
     * Store id from the launching intent, 0 when the extra is absent; it is sent unchanged to the
     * server and to the contact screens.
     */
    private int storeid;
    /**
     * Read from the intent with a default of 0; toActivityForResult never sets this extra, so it
     * stays 0 unless another launcher adds it. It is only passed on to the edit screen.
     */
    private int visitresultid;
    /**
     * Rows shown by ContactAdapter, filled from userInfo's charge-person list: either the first
     * two entries or all of them, rebuilt on each load and each toggle.
     */
    private List<ChargepersonBean> contactlist=new ArrayList<>();
    private ContactAdapter contactAdapter;
    @ViewInject(R.id.contactlistview)
    private MyListView contactlistview;//联系人列表
    @ViewInject(R.id.tv_contactsswitch)
    private TextView tv_contactsswitch;//联系人展开收起
    @ViewInject(R.id.tv_addcontacts)
    private TextView tv_addcontacts;//新增联系人
    /**
     * true when all contacts are listed; false, the default, limits a list of more than two to its
     * first two entries.
     */
    private boolean isopen;
    /**
     * Record parsed by the last successful load; it stays null until the first success, and
     * setData and the click handlers read it.
     */
    private IndividualUserInfo userInfo;

    private LoadingDailog loadingDailog;
    private MyBroadcastReceiver receiver;

    /**
     * Starts this screen with only the store id, so the caller gets whatever result back() or
     * onKeyDown sets.
     */
    public static void toActivityForResult(Activity activity,int storeid){
        Intent intent = new Intent(activity, IndividualUserInfoActivity.class);
        intent.putExtra("storeid",storeid);
        activity.startActivityForResult(intent,ISLOADDATA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individualuserinfo);
        // xUtils injection fills the @ViewInject fields and binds the @Event handler. It must run
        // after setContentView and before anything touches those fields.
        x.view().inject(this);
        storeid=getIntent().getIntExtra("storeid",0);
        visitresultid=getIntent().getIntExtra("visitresultid",0);
        initHeader();
        initView();
        // The adapter is attached before loadData so that the finally block's notifyDataSetChanged
        // has a list to refresh.
        contactAdapter=new ContactAdapter();
        contactlistview.setAdapter(contactAdapter);
        loadData();
        // Registered once here and unregistered in onDestroy.
        registerReceiver();
    }

    /*-----------------------------------网络访问-----------------------------------*/

    private void loadData(){
        // A new dialog is created for each load and stored in the field; both callbacks dismiss
        // whichever dialog the field holds at that moment.
        loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        loadingDailog.show();
        Api.getsimplestoreinfo(storeid,appContext,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        // Returning inside the try still runs the finally block, so the dialog is
                        // dismissed and setData runs with the previous userInfo.
                        return;
                    }
                    String result=jsonObject.getString("result");
                    // Result "107" shows the server's descr and then calls ZjUtils.ExitAndtoLogin;
                    // the finally block still runs afterwards.
                    if (result.equals("107")){
                        ToastUtil.showMessage(IndividualUserInfoActivity.this,jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(IndividualUserInfoActivity.this);
                        return;
                    }
                    // Any other code than "0" is treated as a failure. userInfo keeps its old
                    // value, so setData repaints the previous record, or returns at once if no
                    // load has succeeded.
                    if (!result.equals("0") ) {
                        if (!StringUtils.isEmpty(jsonObject.getString("descr"))) {
                            ToastUtil.showMessage(IndividualUserInfoActivity.this, jsonObject.getString("descr"));
                        }
                        return;
                    }
                    // The whole response object is mapped onto IndividualUserInfo, and this
                    // replaces any earlier record.
                    userInfo= MyJsonUtils.jsonToBean(jsonObject.toString(), IndividualUserInfo.class);
                    // Clearing first keeps repeated loads from adding duplicate rows.
                    contactlist.clear();//先清空加载的数据
                    if (userInfo.getChargepersonlist()!=null&&userInfo.getChargepersonlist().size()>0) {
                        // Example: five contacts while collapsed copies only indexes 0 and 1.
                        // Exactly two contacts, or any count while expanded, copies the whole
                        // list.
                        if (userInfo.getChargepersonlist().size()>2&&isopen==false){
                            for (int i = 0; i <2 ; i++) {
                                contactlist.add(userInfo.getChargepersonlist().get(i));
                            }
                        }else {
                            contactlist.addAll(userInfo.getChargepersonlist());
                        }
                    }
                    // A new adapter is built for each non-empty file list and the "no files" hint
                    // is hidden. When the list is empty or missing, the hint is made visible and
                    // the grid is given an empty adapter.
                    if (userInfo.getFiles()!=null&&userInfo.getFiles().size()!=0) {
                        gridAdapter = new MyGridAdapter(userInfo.getFiles());
                        mgv_files.setAdapter(gridAdapter);
                        tv_no_files.setVisibility(View.GONE);
                    }else {
                        gridAdapter = new MyGridAdapter(new ArrayList<IndividualFIle>());
                        mgv_files.setAdapter(gridAdapter);
                        tv_no_files.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    // Any exception lands here, for example a JSONException when "result" is
                    // missing. The toast is generic, and the finally block still runs.
                    ToastUtil.showMessage(appContext, "失败");
                }finally {
                    // Runs on every exit from the success path, including the early returns above.
                    loadingDailog.dismiss();
                    contactAdapter.notifyDataSetChanged();
                    setData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only dismisses the dialog and shows a toast; the contact list
                // and text fields keep their previous contents.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /*-----------------------------------事件监听-----------------------------------*/
    private void initHeader(){
        setHeaderTitle("客户资料");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("编辑");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently loaded userInfo, which is null if no load has succeeded
                // yet. A RESULT_OK from the editor triggers a reload in onActivityResult.
                AddIndividualUserActivity.toActivityForResult(IndividualUserInfoActivity.this,userInfo,visitresultid);
            }
        });
    }

    private void initView(){
        text_organizationname=(TextView)findViewById(R.id.text_organizationname);
        text_personalname=(TextView)findViewById(R.id.text_personalname);
        text_contactinformation=(TextView)findViewById(R.id.text_contactinformation);
        text_storeaddress=(TextView)findViewById(R.id.text_storeaddress);
        text_supplier=(TextView)findViewById(R.id.text_supplier);
        text_store_address_detail=(TextView)findViewById(R.id.text_store_address_detail);
        text_salesman=(TextView)findViewById(R.id.text_salesman);
        tv_remarks=(TextView)findViewById(R.id.tv_remarks);
    }

    /**
     * Copies the loaded record into the views and does nothing while userInfo is null. loadData's
     * finally block calls it after every response.
     */
    private void setData(){
        if (userInfo!=null) {
            // The toggle appears only with more than two contacts, the same threshold loadData
            // uses to cut the list to two.
            if (userInfo.getChargepersonlist()!=null&&userInfo.getChargepersonlist().size()>2){
                tv_contactsswitch.setVisibility(View.VISIBLE);
            }else {
                tv_contactsswitch.setVisibility(View.GONE);
            }
            //客户名称
            text_organizationname.setText(userInfo.getCompanyname());
            // The name is set first and then replaced with the placeholder "未填写" when it is empty.
            if (StringUtils.isEmpty(userInfo.getCompanyname())){
                text_organizationname.setText("未填写");
            }
            //联系人
            text_personalname.setText(userInfo.getContactname());
            //联系电话
            text_contactinformation.setText(userInfo.getContactphonenumber());
            //地址
            text_storeaddress.setText(userInfo.getProvincename()+" "+userInfo.getCityname()+" "+ userInfo.getDistrictname());
            //详细地址
            if (TextUtils.isEmpty(userInfo.getAddressremark())){
                // With no remark only the address is shown. Otherwise the remark is appended with
                // no separator, so address "A" and remark "B" display as "AB".
                text_store_address_detail.setText(userInfo.getAddress());
            }else {
                text_store_address_detail.setText(userInfo.getAddress()+userInfo.getAddressremark());
            }
            //供应商
            if (userInfo.getCooporglist()!=null&&userInfo.getCooporglist().size()>0) {
                // Names are joined with a trailing comma, which is then cut at the last comma: "X"
                // and "Y" build "X,Y," and display as "X,Y".
                StringBuffer sb = new StringBuffer();
                for (ZjBaseSelectBean cooporglist:userInfo.getCooporglist()) {
                    sb.append(cooporglist.getName() + ",");
                }
                text_supplier.setText(sb.substring(0, sb.lastIndexOf(",")));
                // Checks the joined text. A single supplier with an empty name yields "", which
                // falls back to the placeholder.
                if (StringUtils.isEmpty(sb.substring(0, sb.lastIndexOf(",")))){
                    text_supplier.setText("未填写");
                }
            }else {
                text_supplier.setText("未填写");
            }
            //业务员
            if (userInfo.getMemberlist()!=null&&userInfo.getMemberlist().size()>0) {
                StringBuffer sb = new StringBuffer();
                for (StorememberBean memberlist:userInfo.getMemberlist()) {
                    sb.append(memberlist.getName() + ",");
                }
                // Same join and trim as for suppliers, but without the empty-text fallback.
                text_salesman.setText(sb.substring(0, sb.lastIndexOf(",")));
            }else {
                text_salesman.setText("未填写");
            }
            // Hands the member list and the text just shown to the TextLinkClickStore singleton.
            // Its callback supplies a StorememberBean, whose id opens PersonalInfoActivity.
            TextLinkClickStore.getInstance().setList(userInfo.getMemberlist()).setString(text_salesman,text_salesman.getText().toString()).setOnclick(new TextLinkClickStore.ClickListens() {
                @Override
                public void onClick(StorememberBean storememberBean) {
                    Intent intent = new Intent(IndividualUserInfoActivity.this, PersonalInfoActivity.class);
                    intent.putExtra("memberid",storememberBean.getId());
                    startActivity(intent);
                }
            }).build();
            //备注
            if (StringUtils.isNotEmpty(userInfo.getRemark())){
                tv_remarks.setText(userInfo.getRemark());
            }else {
                tv_remarks.setText("未填写");
            }
        }

        // This second null check guards the invoice section, which reads userInfo.getInvoice()
        // directly.
        if (userInfo==null){
            return;
        }

        //-----------------------------------发票开始-----------------------------------
        if (userInfo.getInvoice().getInvoicekind()==0){
            tv_invoice_kind.setText("个人");
        }else if (userInfo.getInvoice().getInvoicekind()==1){
            tv_invoice_kind.setText("企业");
        }
        if (userInfo.getInvoice().getType()==0){
            tv_invoice_type.setText("普通增值税发票");
        }else if (userInfo.getInvoice().getType()==1){
            tv_invoice_type.setText("专用增值税发票");
        }
        // Each invoice field from here on shows its value when non-empty and otherwise the
        // placeholder "未填写".
        if (StringUtils.isNotEmpty(userInfo.getInvoice().getTitle())){
            tv_invoice_title.setText(userInfo.getInvoice().getTitle());
        }else {
            tv_invoice_title.setText("未填写");
        }
        if (StringUtils.isNotEmpty(userInfo.getInvoice().getTaxpayernumber())){
            tv_taxpayer_number.setText(userInfo.getInvoice().getTaxpayernumber());
        }else {
            tv_taxpayer_number.setText("未填写");
        }
        if (StringUtils.isNotEmpty(userInfo.getInvoice().getOpenbank())){
            tv_open_bank.setText(userInfo.getInvoice().getOpenbank());
        }else {
            tv_open_bank.setText("未填写");
        }
        if (StringUtils.isNotEmpty(userInfo.getInvoice().getBankaccount())){
            tv_bank_account.setText(userInfo.getInvoice().getBankaccount());
        }else {
            tv_bank_account.setText("未填写");
        }
        if (StringUtils.isNotEmpty(userInfo.getInvoice().getPhonenumber())){
            tv_phone_number.setText(userInfo.getInvoice().getPhonenumber());
        }else {
            tv_phone_number.setText("未填写");
        }
        if (StringUtils.isNotEmpty(userInfo.getInvoice().getInvoiceaddress())){
            tv_invoice_address.setText(userInfo.getInvoice().getInvoiceaddress());
        }else {
            tv_invoice_address.setText("未填写");
        }
        //-----------------------------------发票结束-----------------------------------
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request that returns RESULT_OK triggers a reload, whatever its request code,
        // including the editor opened from the header. Other results are ignored.
        if (resultCode== Activity.RESULT_OK){
            loadData();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here, not by super, so the result can be set before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isloaddata becomes true only after a refresh broadcast. In that case RESULT_OK goes
            // back on the launching intent together with the "isloaddata" extra. Otherwise the
            // screen finishes without calling setResult.
            if (isloaddata) {
                Intent intentMessage = getIntent();
                intentMessage.putExtra("isloaddata", isloaddata);
                IndividualUserInfoActivity.this.setResult(RESULT_OK, intentMessage);
                IndividualUserInfoActivity.this.finish();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * View-based exit that follows the same rule as the back key: RESULT_OK with the flag only
     * after a broadcast-driven reload.
     */
    public void back(View view){
        if (isloaddata){
            Intent intentMessage = getIntent();
            intentMessage.putExtra("isloaddata",isloaddata);
            IndividualUserInfoActivity.this.setResult(RESULT_OK, intentMessage);
            IndividualUserInfoActivity.this.finish();
        }else {
            finish();
        }
    }



    /**
     * 给右边的textview加小图标
     */
    private void setDrawable(TextView textView,int id,String text){
        Drawable drawable = getResources().getDrawable(id);
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws a
        // drawable only within the bounds it already has.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);//只放右边
        textView.setText(text);
    }

    /*-----------------------------------发票开始-----------------------------------*/
    @ViewInject(R.id.tv_invoice_kind)
    private TextView tv_invoice_kind;//发票种类
    @ViewInject(R.id.tv_invoice_type)
    private TextView tv_invoice_type;//发票类型
    @ViewInject(R.id.tv_invoice_title)
    private TextView tv_invoice_title;//发票抬头
    @ViewInject(R.id.tv_taxpayer_number)
    private TextView tv_taxpayer_number;//纳税人识别号
    @ViewInject(R.id.tv_open_bank)
    private TextView tv_open_bank;//开户银行
    @ViewInject(R.id.tv_bank_account)
    private TextView tv_bank_account;//银行账号
    @ViewInject(R.id.tv_phone_number)
    private TextView tv_phone_number;//电话号码
    @ViewInject(R.id.tv_invoice_address)
    private TextView tv_invoice_address;//发票地址
    /*-----------------------------------发票结束-----------------------------------*/

    @ViewInject(R.id.mgv_files)
    private MyGridView mgv_files;
    @ViewInject(R.id.tv_no_files)
    private TextView tv_no_files;
    /**
     * Set to true by the refresh broadcast and never reset; both exit paths read it.
     */
    private boolean isloaddata=false;

    /**
     * Grid adapter over the list given at construction. loadData builds a new adapter for every
     * successful response instead of updating this one.
     */
    private class MyGridAdapter extends BaseAdapter{
        private List<IndividualFIle> files;
        public MyGridAdapter(List<IndividualFIle> files){
            this.files=files;
        }
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder=null;
            if (convertView==null){
                convertView=LayoutInflater.from(IndividualUserInfoActivity.this).inflate(R.layout.item_photos_file,null);
                holder=new MyViewHolder();
                // xUtils fills the holder's annotated views from the new row, and the holder is
                // stored in the tag so recycled rows skip the lookup.
                x.view().inject(holder,convertView);
                convertView.setTag(holder);
            }else {
                holder = (MyViewHolder) convertView.getTag();
            }
            holder.tv_file_name.setText(files.get(position).getFilename());
            // The name is made visible again on every bind because a recycled row may have hidden
            // it for an image.
            holder.tv_file_name.setVisibility(View.VISIBLE);
            // filetype picks the icon. 0 loads desturl as an image with a default placeholder and
            // hides the name; 1 and 2 share the zip icon, and 7 and 255 share the other-file icon.
            // Unknown values leave the recycled row's image unchanged.
            switch (files.get(position).getFiletype()) {
                case 0://图片
                    ZjImageLoad.getInstance().loadImage(files.get(position).getDesturl(), holder.img_file,0,R.drawable.photo_default_icon);
                    holder.tv_file_name.setVisibility(View.GONE);
                    break;
                case 1://压缩包
                    holder.img_file.setImageResource(R.drawable.icon_file_zip);
                    break;
                case 2:
                    holder.img_file.setImageResource(R.drawable.icon_file_zip);
                    break;
                case 3://excel表格
                    holder.img_file.setImageResource(R.drawable.icon_file_excel);
                    break;
                case 4://word文档
                    holder.img_file.setImageResource(R.drawable.icon_file_word);
                    break;
                case 5://PPT
                    holder.img_file.setImageResource(R.drawable.icon_file_ppt);
                    break;
                case 6://PDF
                    holder.img_file.setImageResource(R.drawable.icon_file_pdf);
                    break;
                case 7://其它文件
                    holder.img_file.setImageResource(R.drawable.icon_file_other);
                    break;
                case 255:
                    holder.img_file.setImageResource(R.drawable.icon_file_other);
                    break;
                default:
                    break;
            }
            // A new listener is set on each bind and captures this position. Type 0 opens the
            // image pager with this single URL; every other type opens desturl in MyWebActivity.
            holder.img_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (files.get(position).getFiletype() == 0) {
                        List<String> urls = new ArrayList<String>();
                        urls.add(files.get(position).getDesturl());
                        ZjImagePagerActivity.toActivityForResult(0, IndividualUserInfoActivity.this, urls, 0, false, false, false,null);
                    } else {
                        Intent intent = new Intent(appContext, MyWebActivity.class);
                        intent.putExtra("url", files.get(position).getDesturl());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
        class MyViewHolder{
            @ViewInject(R.id.img_file)
            private ImageView img_file;
            @ViewInject(R.id.tv_file_name)
            private TextView tv_file_name;
        }
    }

    /**
     * Reloads on the refresh action and sets isloaddata, so leaving the screen reports RESULT_OK
     * to the caller.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (THESTOREDETAIL_DATEREFERSH.equals(intent.getAction())) {
                isloaddata=true;
                loadData();
            }
        }
    }
    /**
     * The filter matches only the refresh action; onCreate calls this once.
     */
    public void registerReceiver(){
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter(); filter.setPriority(1000);
        filter.addAction(THESTOREDETAIL_DATEREFERSH);
        registerReceiver(receiver, filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver keeps listening while the
        // activity is stopped but not yet destroyed.
        IndividualUserInfoActivity.this.unregisterReceiver(receiver);
    }

    /**
     * Reads the shared contactlist directly, so callers change that list and then call
     * notifyDataSetChanged.
     */
    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contactlist.size();
        }

        @Override
        public Object getItem(int position) {
            return contactlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(IndividualUserInfoActivity.this).inflate(R.layout.listview_myterminaldetail_contact, null);
                // The holder looks up the row's views once, and the tag lets recycled rows reuse
                // it.
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_contactname.setText(contactlist.get(position).getChargeperson());
            holder.tv_position.setText(contactlist.get(position).getTitle());
            holder.tv_phonenumber.setText(contactlist.get(position).getFirstcontact());
            // Opens ContactsInfoActivity with the tapped contact, the store id and the number of
            // rows currently shown. While collapsed that number is 2, not the full total.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IndividualUserInfoActivity.this, ContactsInfoActivity.class);
                    intent.putExtra("personbean", (Serializable) contactlist.get(position));
                    intent.putExtra("contactsize", contactlist.size());
                    intent.putExtra("storeid", storeid);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_contactname;//联系人姓名
            private TextView tv_position;//职务
            private TextView tv_phonenumber;//联系电话
            private View line;

            public ViewHolder(View view) {
                tv_contactname = (TextView) view.findViewById(R.id.tv_contactname);
                tv_position = (TextView) view.findViewById(R.id.tv_position);
                tv_phonenumber = (TextView) view.findViewById(R.id.tv_phonenumber);
                line=view.findViewById(R.id.line);
            }
        }
    }

    /**
     * xUtils binds this method to clicks on both views listed in the annotation.
     */
    @Event({R.id.tv_addcontacts,R.id.tv_contactsswitch})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_contactsswitch://展开收起
                // Collapsing copies indexes 0 and 1. The toggle is visible only with more than two
                // contacts, so both indexes exist whenever it can be clicked.
                if (isopen){
                    isopen=false;
                    contactlist.clear();
                    if (userInfo.getChargepersonlist()!=null&&userInfo.getChargepersonlist().size()>0) {
                        for (int i = 0; i < 2; i++) {
                            contactlist.add(userInfo.getChargepersonlist().get(i));
                        }
                    }
                    // The icon and the label swap with each state: "展开" when collapsed and "收起"
                    // when expanded.
                    setDrawable(tv_contactsswitch,R.drawable.open_icon,"展开");
                }else {
                    isopen=true;
                    contactlist.clear();
                    // Expanding replaces the shown rows with the full list from the last load.
                    contactlist.addAll(userInfo.getChargepersonlist());
                    setDrawable(tv_contactsswitch,R.drawable.back_icon,"收起");
                }
                contactAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_addcontacts://新增联系人
                Intent addcontactsintent = new Intent(IndividualUserInfoActivity.this, AddOrEditContactsActivity.class);
                // Sends the rows currently shown, which are only the first two while collapsed.
                // The screen is started without a result, so it does not reach onActivityResult
                // here.
                addcontactsintent.putExtra("chargepersonlist", (Serializable) contactlist);
                addcontactsintent.putExtra("isdetail", true);
                addcontactsintent.putExtra("storeid", storeid);
                addcontactsintent.putExtra("isadd", true);
                startActivity(addcontactsintent);
                break;
        }
    }
}
