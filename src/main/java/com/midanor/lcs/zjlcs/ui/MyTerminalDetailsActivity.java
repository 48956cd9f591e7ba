/*
 * Loads one store record from the server by the id passed in the launching intent and fills a
 * read-only detail screen with it: header badges, address and business fields, suppliers and
 * salesmen, up to two photo previews, invoice data, a label list and a contact list. loadData
 * sends the request, and a result of "0" parses the JSON into the shared bean field; fillData then
 * writes the views, and the two inner adapters read the contactlist and lablelist fields. Contacts
 * show only the first two entries until expanded, and each label row expands on its own. A
 * broadcast with the THESTOREDETAIL_DATEREFERSH action reloads everything and sets a flag that
 * finish() returns to the caller. Taps open related screens keyed by storeid.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ChargepersonBean;
import com.midanor.lcs.zjlcs.bean.LableInfoBean;
import com.midanor.lcs.zjlcs.bean.LableTypeBean;
import com.midanor.lcs.zjlcs.bean.StorememberBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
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

public class MyTerminalDetailsActivity extends BaseActivity {

    /**
     * Action of the refresh broadcast, equal to this class's full name; any broadcast with this
     * action reaches the receiver registered in onCreate and triggers a full reload.
     */
    public static final String THESTOREDETAIL_DATEREFERSH = "com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity";

    /**
     * A new dialog is created on every loadData call and dismissed in both the success and error
     * listeners, so each request owns one dialog.
     */
    private LoadingDailog loadingDailog;

    @ViewInject(R.id.txt_right)
    private TextView txt_right;

    @ViewInject(R.id.image_title)
    private ImageView image_title;
    @ViewInject(R.id.tv_storename1)
    private TextView tv_storename1;
    @ViewInject(R.id.tv_coupon)
    private TextView tv_coupon;
    @ViewInject(R.id.tv_activity)
    private TextView tv_activity;
    @ViewInject(R.id.tv_integral)
    private TextView tv_integral;
    @ViewInject(R.id.tv_shopnumber)
    private TextView tv_shopnumber;
    @ViewInject(R.id.tv_terminalnumber)
    private TextView tv_terminalnumber;
    @ViewInject(R.id.tv_licensenumber)
    private TextView tv_licensenumber;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_addressdetail)
    private TextView tv_addressdetail;
    @ViewInject(R.id.tv_geographicalattribution)
    private TextView tv_geographicalattribution;
    @ViewInject(R.id.tv_terminallevel)
    private TextView tv_terminallevel;
    @ViewInject(R.id.tv_terminaltype)
    private TextView tv_terminaltype;
    @ViewInject(R.id.tv_cooperationmode)
    private TextView tv_cooperationmode;
    @ViewInject(R.id.tv_displaymode)
    private TextView tv_displaymode;
    @ViewInject(R.id.tv_operatingarea)
    private TextView tv_operatingarea;
    @ViewInject(R.id.tv_stock)
    private TextView tv_stock;
    @ViewInject(R.id.tv_businesstelephone)
    private TextView tv_businesstelephone;
    @ViewInject(R.id.tv_setupyear)
    private TextView tv_setupyear;
    @ViewInject(R.id.tv_salesman)
    private TextView tv_salesman;
    @ViewInject(R.id.image1)
    private ImageView image1;
    @ViewInject(R.id.image2)
    private ImageView image2;
    @ViewInject(R.id.tv_remarks)
    private TextView tv_remarks;
    @ViewInject(R.id.tv_invoice_title)
    private TextView tv_invoice_title;
    @ViewInject(R.id.tv_taxpayer_number)
    private TextView tv_taxpayer_number;
    @ViewInject(R.id.tv_open_bank)
    private TextView tv_open_bank;
    @ViewInject(R.id.tv_bank_account)
    private TextView tv_bank_account;
    @ViewInject(R.id.tv_phone_number)
    private TextView tv_phone_number;
    @ViewInject(R.id.tv_invoice_address)
    private TextView tv_invoice_address;
    @ViewInject(R.id.tv_invoice_kind)
    private TextView tv_invoice_kind;
    @ViewInject(R.id.tv_invoice_type)
    private TextView tv_invoice_type;
    @ViewInject(R.id.contactlistview)
    private MyListView contactlistview;
    @ViewInject(R.id.lablelistview)
    private MyListView lablelistview;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.lableline)
    private View lableline;
    @ViewInject(R.id.tv_addcontacts)
    private TextView tv_addcontacts;
    @ViewInject(R.id.tv_contactsswitch)
    private TextView tv_contactsswitch;
    @ViewInject(R.id.ll_image)
    private LinearLayout ll_image;
    @ViewInject(R.id.tv_supplier)
    private TextView tv_supplier;

    /**
     * Created and registered in onCreate through registerReceiver() and unregistered in onDestroy,
     * so it lives exactly as long as the activity.
     */
    private MyBroadcastReceiver receiver;

    /**
     * Both adapters read the contactlist and lablelist fields on each call instead of holding
     * their own copies, so replacing lablelist in loadData is still seen after
     * notifyDataSetChanged.
     */
    private ContactAdapter contactAdapter;
    private LableAdapter lableAdapter;

    /**
     * Stays null until the first response with result "0"; the image_title and edit handlers
     * return early while it is null.
     */
    private ZjMemberstoreDetailBean bean;
    /**
     * The contacts the list shows: the first two of the bean's chargepersonlist while collapsed
     * and there are more than two, otherwise all of them. Only clear and add ever change it, so it
     * stays this same ArrayList instance.
     */
    private List<ChargepersonBean> contactlist = new ArrayList<>();
    private List<LableTypeBean> lablelist = new ArrayList<>();

    /**
     * Whether the contact list is expanded. It is not reset on reload, so a refresh broadcast
     * keeps the expanded or collapsed state the user chose.
     */
    private boolean isopen;

    /**
     * True only until the first refresh broadcast, so only the initial load scrolls the page back
     * to the top.
     */
    private boolean isfirst = true;

    /**
     * Read from the intent and passed through unchanged to the edit screen.
     */
    private int visitresultid;
    /**
     * When true, initHeader leaves the edit button at its layout visibility instead of showing it.
     */
    private boolean isCompetitive;

    /**
     * Defaults to 0 when the launching intent has no "storeid" extra, and that value is sent to
     * the server as is.
     */
    private int storeid;
    private String storename;

    /**
     * Becomes true once a refresh broadcast arrives; finish() puts it in the result intent.
     */
    private boolean isloaddata;

    /**
     * The order matters: injection comes before initHeader, which uses txt_right, and the adapters
     * are attached before loadData because its finally block calls notifyDataSetChanged on both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myterminaldetails2);
        x.view().inject(this);

        storeid = getIntent().getIntExtra("storeid", 0);
        storename = getIntent().getStringExtra("storename");
        isCompetitive = getIntent().getBooleanExtra("isCompetitive", false);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        // initHeader reads isCompetitive, so the extras must be read first.
        initHeader();

        lableAdapter = new LableAdapter();
        lablelistview.setAdapter(lableAdapter);
        contactAdapter = new ContactAdapter();
        contactlistview.setAdapter(contactAdapter);
        loadData();
        registerReceiver();
    }

    /**
     * 注册广播接收器
     */
    public void registerReceiver() {
        // The two-argument call below resolves to Context.registerReceiver, not to this method.
        // The priority on the filter only affects ordering when the broadcast is sent as an
        // ordered broadcast.
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(THESTOREDETAIL_DATEREFERSH);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is always non-null here because onCreate registers it.
        unregisterReceiver(receiver);
    }

    /**
     * Shows the dialog and fetches the store record. Result "107" shows the server's message and
     * leaves through ZjUtils.ExitAndtoLogin; any other non-"0" result only shows the message; "0"
     * parses the bean, rebuilds both lists and calls fillData. Any exception while parsing or
     * filling shows a failure toast.
     */
    private void loadData() {
        loadingDailog = LoadingDailog.createLoadingDialog(MyTerminalDetailsActivity.this, "加载中...");
        loadingDailog.show();
        Api.getstoreinfo(storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(MyTerminalDetailsActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(MyTerminalDetailsActivity.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(MyTerminalDetailsActivity.this, response.getString("descr"));
                        } else if (result.equals("0")) {
                            bean = MyJsonUtils.jsonToBean(response.toString(), ZjMemberstoreDetailBean.class);
                            // Both lists are emptied first so that a reload after a broadcast does
                            // not append to the entries of the last load.
                            lablelist.clear();
                            contactlist.clear();
                            if (bean.getStorelabellist() != null && bean.getStorelabellist().size() > 0) {
                                // Takes the bean's own list object rather than copying it, so the
                                // isopen flags the label rows toggle live on the bean's items.
                                // When the server sends no labels, the cleared list stays in
                                // place.
                                lablelist = bean.getStorelabellist();
                            }
                            if (bean.getChargepersonlist() != null && bean.getChargepersonlist().size() > 0) {
                                // Example: with 5 contacts and isopen false, only indices 0 and 1
                                // are added; with isopen true all 5 are added; with exactly 2
                                // contacts both are added either way, which matches the switch
                                // being hidden for two or fewer.
                                if (bean.getChargepersonlist().size() > 2 && !isopen) {
                                    for (int i = 0; i < 2; i++) {
                                        contactlist.add(bean.getChargepersonlist().get(i));
                                    }
                                } else {
                                    contactlist.addAll(bean.getChargepersonlist());
                                }
                            }
                            fillData();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    loadingDailog.dismiss();
                    lableAdapter.notifyDataSetChanged();
                    contactAdapter.notifyDataSetChanged();
                    if (isfirst) {
                        // Skipped on broadcast reloads (isfirst false) so the user keeps their
                        // scroll position after returning from an edit.
                        scrollview.smoothScrollTo(0, 0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves the lists and views from the previous load untouched.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Copies the current bean into the views. It is called only from the "0" branch of loadData,
     * after bean has been assigned.
     */
    private void fillData() {
        if (lablelist.size() != 0) {
            lableline.setVisibility(View.VISIBLE);
        } else {
            lableline.setVisibility(View.GONE);
        }
        //筛选联系人的数量,联系人超过2条才显示 收起/展开
        if (bean.getChargepersonlist() != null) {
            // Uses the same threshold of two as the truncation in loadData. When chargepersonlist
            // is null the switch keeps whatever visibility it already had.
            if (bean.getChargepersonlist().size() <= 2) {
                tv_contactsswitch.setVisibility(View.GONE);
            } else {
                tv_contactsswitch.setVisibility(View.VISIBLE);
            }
        }

        ZjImageLoad.getInstance().loadImage(bean.getStorepic(), image_title, 300, R.drawable.add_linshibaifang_icon_store);
        tv_storename1.setText(bean.getName());
        // The counts arrive as strings and only the exact text "0" hides a badge; any other value,
        // including null, leaves it visible.
        if (TextUtils.equals(bean.getCouponcount(), "0")) {
            tv_coupon.setVisibility(View.GONE);
        } else {
            tv_coupon.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(bean.getPromotionexcount(), "0")) {
            tv_activity.setVisibility(View.GONE);
        } else {
            tv_activity.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(bean.getIntegraltotal(), "0")) {
            tv_integral.setVisibility(View.GONE);
        } else {
            tv_integral.setVisibility(View.VISIBLE);
        }
        // The badge texts are set whether or not the badge is visible, so they are already current
        // if a later load shows it.
        tv_coupon.setText("优惠券 " + bean.getCouponcount());
        tv_activity.setText("活动 " + bean.getPromotionexcount());
        tv_integral.setText("积分 " + bean.getIntegraltotal());
        tv_shopnumber.setText(bean.getStorecode());

        if (StringUtils.isNotEmpty(bean.getExternalcode())) {
            tv_terminalnumber.setText(bean.getExternalcode());
        } else {
            tv_terminalnumber.setText("未填写");
        }

        if (StringUtils.isNotEmpty(bean.getLicenseno())) {
            tv_licensenumber.setText(bean.getLicenseno());
        } else {
            tv_licensenumber.setText("未填写");
        }

        tv_address.setText(bean.getProvincename() + " " + bean.getCityname() + " " + bean.getDistrictname());

        // The address remark is appended directly after the address with no separator.
        tv_addressdetail.setText(bean.getAddress() + StringUtils.clearNull(bean.getAddressremark()));

        tv_geographicalattribution.setText(bean.getAreatypename());
        tv_terminallevel.setText(bean.getLevelname());
        tv_terminaltype.setText(bean.getStoretypename());
        tv_cooperationmode.setText(bean.getCooperationtypename());
        //供货商
        if (bean.getCooporglist() != null && bean.getCooporglist().size() > 0) {
            // Each name is followed by a comma and the text is cut before the last one. Example:
            // suppliers A and B give "A,B," and then "A,B".
            StringBuffer sb = new StringBuffer();
            for (ZjBaseSelectBean b : bean.getCooporglist()) {
                sb.append(b.getName() + ",");
            }
            tv_supplier.setText(sb.substring(0, sb.lastIndexOf(",")));
        } else {
            tv_supplier.setText("未填写");
        }

        if (bean.getMemberlist() != null && bean.getMemberlist().size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (StorememberBean b : bean.getMemberlist()) {
                sb.append(b.getName() + ",");
            }
            // Same trimming as for suppliers; salesman names become "X,Y" from "X,Y,".
            tv_salesman.setText(sb.substring(0, sb.lastIndexOf(",")));
        } else {
            tv_salesman.setText("未填写");
        }


        // Turns the salesman text just set into clickable links built from the member list. A tap
        // on a member opens PersonalInfoActivity with that member's id. This runs even when the
        // text is the "未填写" placeholder.
        TextLinkClickStore.getInstance().setList(bean.getMemberlist()).setString(tv_salesman, tv_salesman.getText().toString()).setOnclick(new TextLinkClickStore.ClickListens() {
            @Override
            public void onClick(StorememberBean storeinspectron) {
                Intent intent = new Intent(MyTerminalDetailsActivity.this, PersonalInfoActivity.class);
                intent.putExtra("memberid", storeinspectron.getId());
                startActivity(intent);
            }
        }).build();

        //展示形式省略最后的,号
        if (bean.getExhibitiontypenames() != null) {
            // Removes one trailing comma only: "a,b," becomes "a,b". When the value is null the
            // view keeps its earlier text.
            if (bean.getExhibitiontypenames().endsWith(",")) {
                tv_displaymode.setText(bean.getExhibitiontypenames().substring(0, bean.getExhibitiontypenames().lastIndexOf(",")));
            } else {
                tv_displaymode.setText(bean.getExhibitiontypenames());
            }
        }
        // Area and stock are shown with their unit suffixes appended to the raw values.
        tv_operatingarea.setText(String.valueOf(bean.getAreasize()) + "㎡");
        tv_stock.setText(bean.getMaxstorage() + "箱");
        if (StringUtils.isNotEmpty(bean.getBusinesstel())) {
            tv_businesstelephone.setText(bean.getBusinesstel());
        } else {
            tv_businesstelephone.setText("未填写");
        }

        if (StringUtils.isNotEmpty(bean.getFoundtime())) {
            tv_setupyear.setText(bean.getFoundtime());
        } else {
            tv_setupyear.setText("未填写");
        }

        // Each load sets the image row and both previews again, so a reload after photos were
        // removed hides the row or the preview that no file fills any more.
        if (bean.getFiles() != null && bean.getFiles().size() > 0) {
            ll_image.setVisibility(View.VISIBLE);
        } else {
            ll_image.setVisibility(View.GONE);
        }
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        if (bean.getFiles() != null) {
            // Only indices 0 and 1 get a preview; any further files have none here, but the whole
            // list is still handed to the image pager when a preview is tapped. Each preview's tag
            // holds the same file entry that was loaded into it.
            for (int i = 0; i < bean.getFiles().size(); i++) {
                if (i == 0) {
                    image1.setVisibility(View.VISIBLE);
                    ZjImageLoad.getInstance().loadImage(bean.getFiles().get(0), image1, 0, R.drawable.photo_default_icon);
                    image1.setTag(bean.getFiles().get(0));
                }
                if (i == 1) {
                    image2.setVisibility(View.VISIBLE);
                    ZjImageLoad.getInstance().loadImage(bean.getFiles().get(1), image2, 0, R.drawable.photo_default_icon);
                    image2.setTag(bean.getFiles().get(1));
                }
            }
        }

        if (StringUtils.isNotEmpty(bean.getRemark())) {
            tv_remarks.setText(bean.getRemark());
        } else {
            tv_remarks.setText("未填写");
        }

        // Kind 0 shows personal and 1 shows company; any other value leaves the previous text.
        // These lines assume getInvoice() returns an object.
        if (bean.getInvoice().getInvoicekind() == 0) {
            tv_invoice_kind.setText("个人");
        } else if (bean.getInvoice().getInvoicekind() == 1) {
            tv_invoice_kind.setText("企业");
        }

        // Type 0 is an ordinary VAT invoice and 1 a special VAT invoice; other values leave the
        // text unchanged.
        if (bean.getInvoice().getType() == 0) {
            tv_invoice_type.setText("普通增值税发票");
        } else if (bean.getInvoice().getType() == 1) {
            tv_invoice_type.setText("专用增值税发票");
        }

        if (StringUtils.isNotEmpty(bean.getInvoice().getTitle())) {
            tv_invoice_title.setText(bean.getInvoice().getTitle());
        } else {
            tv_invoice_title.setText("未填写");
        }

        if (StringUtils.isNotEmpty(bean.getInvoice().getTaxpayernumber())) {
            tv_taxpayer_number.setText(bean.getInvoice().getTaxpayernumber());
        } else {
            tv_taxpayer_number.setText("未填写");
        }

        if (StringUtils.isNotEmpty(bean.getInvoice().getOpenbank())) {
            tv_open_bank.setText(bean.getInvoice().getOpenbank());
        } else {
            tv_open_bank.setText("未填写");
        }

        if (StringUtils.isNotEmpty(bean.getInvoice().getBankaccount())) {
            tv_bank_account.setText(bean.getInvoice().getBankaccount());
        } else {
            tv_bank_account.setText("未填写");
        }

        if (StringUtils.isNotEmpty(bean.getInvoice().getPhonenumber())) {
            tv_phone_number.setText(bean.getInvoice().getPhonenumber());
        } else {
            tv_phone_number.setText("未填写");
        }

        if (StringUtils.isNotEmpty(bean.getInvoice().getInvoiceaddress())) {
            tv_invoice_address.setText(bean.getInvoice().getInvoiceaddress());
        } else {
            tv_invoice_address.setText("未填写");
        }
    }

    /**
     * xUtils binds clicks on every listed id to this method during the inject call in onCreate.
     */
    @Event(value = {R.id.image1, R.id.image2, R.id.image_title, R.id.tv_coupon, R.id.tv_activity, R.id.tv_integral,
            R.id.tv_addcontacts, R.id.tv_contactsswitch})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_addcontacts:
                Intent intent = new Intent(MyTerminalDetailsActivity.this, AddOrEditContactsActivity.class);
                // Passes the visible contactlist, which holds only two entries while the list is
                // collapsed. The cast holds because the field is always an ArrayList.
                intent.putExtra("chargepersonlist", (Serializable) contactlist);
                intent.putExtra("isdetail", true);
                intent.putExtra("storeid", storeid);
                intent.putExtra("isadd", true);
                startActivity(intent);
                break;
            case R.id.image1:
                // Request code 80 with start index 0 or 1, so the pager opens on the photo the
                // user tapped. These previews only become visible after a successful load, so bean
                // is set here.
                ZjImagePagerActivity.toActivityForResult(80, MyTerminalDetailsActivity.this, bean.getFiles(), 0, false, false, false, null);
                break;
            case R.id.image2:
                ZjImagePagerActivity.toActivityForResult(80, MyTerminalDetailsActivity.this, bean.getFiles(), 1, false, false, false, null);
                break;
            case R.id.image_title:
                // Until a load succeeds there is no picture to show.
                if (bean == null) {
                    break;
                }
                List<String> list = new ArrayList<>();
                list.add(bean.getStorepic());
                ZjImagePagerActivity.toActivityForResult(80, MyTerminalDetailsActivity.this, list, 0, false, false, false, null);
                break;
            case R.id.tv_contactsswitch:
                // Collapsing rebuilds the list from the first two contacts; expanding restores all
                // of them. The switch is only visible with more than two contacts, so both indices
                // exist.
                if (isopen) {
                    isopen = false;
                    contactlist.clear();
                    if (bean.getChargepersonlist() != null && bean.getChargepersonlist().size() > 0) {
                        for (int i = 0; i < 2; i++) {
                            contactlist.add(bean.getChargepersonlist().get(i));
                        }
                    }
                    setDrawable(tv_contactsswitch, R.drawable.open_icon, "展开");
                } else {
                    isopen = true;
                    contactlist.clear();
                    contactlist.addAll(bean.getChargepersonlist());
                    setDrawable(tv_contactsswitch, R.drawable.back_icon, "收起");
                }
                // The adapter reads contactlist directly, so this redraw is all that is needed
                // after the list changes.
                contactAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_coupon:
                Intent intent1 = new Intent(MyTerminalDetailsActivity.this, MyCouponsActivity.class);
                intent1.putExtra("storeid", storeid);
                startActivity(intent1);
                break;
            case R.id.tv_activity:
                Intent intent2 = new Intent(MyTerminalDetailsActivity.this, SalesActiveActivity.class);
                // This screen and IntegralActivity are given the id under "storeId", while the
                // contact and coupon screens use "storeid".
                intent2.putExtra("storeId", storeid);
                intent2.putExtra("isSteering", false);
                startActivity(intent2);
                break;
            case R.id.tv_integral:
                Intent intent3 = new Intent(MyTerminalDetailsActivity.this, IntegralActiviy.class);
                intent3.putExtra("storeId", storeid);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Sets the title and the edit button. The button is shown unless the store is competitive, and
     * the static StoreDetailActivity.isSteering flag is checked afterwards, so when it is true the
     * button is hidden either way.
     */
    private void initHeader() {
        setHeaderTitle("终端资料");
        txt_right.setText("编辑");
        if (!isCompetitive) {
            txt_right.setVisibility(View.VISIBLE);
        }

        if (StoreDetailActivity.isSteering) {
            txt_right.setVisibility(View.GONE);
        }
        txt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The edit screen works on the whole loaded bean, so nothing opens until a load
                // has succeeded.
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(MyTerminalDetailsActivity.this, EditMyTerminalDetailActivity.class);

                intent.putExtra("visitresultid", visitresultid);
                // The whole bean goes to the edit screen; putExtra only accepts it through its
                // Serializable or Parcelable overloads.
                intent.putExtra("bean", bean);
                intent.putExtra("isstoredetail", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Every way of closing reports RESULT_OK on the launching intent with isloaddata added, so the
     * caller can tell whether a refresh broadcast arrived while this screen was open.
     */
    @Override
    public void finish() {
        Intent intent = getIntent();
        intent.putExtra("isloaddata", isloaddata);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void setDrawable(TextView tv, int drawable, String text) {
        // setCompoundDrawables does not size the drawable itself, unlike the WithIntrinsicBounds
        // variant, so the bounds are set to the drawable's minimum size first. The icon goes on
        // the right of the text.
        Drawable iconRight = getResources().getDrawable(drawable);
        iconRight.setBounds(0, 0, iconRight.getMinimumWidth(), iconRight.getMinimumHeight());
        tv.setCompoundDrawables(null, null, iconRight, null);

        tv.setText(text);
    }

    /**
     * Lists the visible contacts from contactlist; each row opens the contact's detail screen.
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
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated with no parent and recycled through the ViewHolder kept in the
                // tag.
                convertView = LayoutInflater.from(MyTerminalDetailsActivity.this).inflate(R.layout.listview_myterminaldetail_contact, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_contactname.setText(contactlist.get(position).getChargeperson());
            viewHolder.tv_position.setText(contactlist.get(position).getTitle());
            viewHolder.tv_phonenumber.setText(contactlist.get(position).getFirstcontact());
            // The listener is set again on every bind so a recycled row opens the contact at its
            // current position, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyTerminalDetailsActivity.this, ContactsInfoActivity.class);
                    intent.putExtra("personbean", (Serializable) contactlist.get(position));
                    // contactsize is the size of the visible list, so it is 2 while the list is
                    // collapsed even if the store has more contacts.
                    intent.putExtra("contactsize", contactlist.size());
                    intent.putExtra("storeid", storeid);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_contactname;
            private TextView tv_position;
            private TextView tv_phonenumber;
            private View line;

            public ViewHolder(View view) {
                tv_contactname = (TextView) view.findViewById(R.id.tv_contactname);
                tv_position = (TextView) view.findViewById(R.id.tv_position);
                tv_phonenumber = (TextView) view.findViewById(R.id.tv_phonenumber);
                line = view.findViewById(R.id.line);
            }
        }
    }


    //标签 adapter
    private class LableAdapter extends BaseAdapter {

        /**
         * Label rows read lablelist; each row shows a field name and its selected labels joined by
         * commas, with a switch when they do not fit on one line.
         */
        @Override
        public int getCount() {
            return lablelist.size();
        }

        @Override
        public Object getItem(int position) {
            return lablelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyTerminalDetailsActivity.this).inflate(R.layout.listview_details_lable, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The field name is rendered as HTML, so markup in it is shown formatted.
            viewHolder.tv_labletype.setText(Html.fromHtml(lablelist.get(position).getFieldname()));
            viewHolder.tv_lablename.setText(lablelist.get(position).getAlllablename());
            viewHolder.tv_alllable.setVisibility(View.GONE);
            if (lablelist.get(position).getLabellist() != null && lablelist.get(position).getLabellist().size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (LableInfoBean b : lablelist.get(position).getLabellist()) {
                    sb.append(b.getStorelabelname());
                    sb.append(",");
                }
                // The joined labels go into both views, the single-line one and the full one, with
                // the trailing comma cut. Example: labels P and Q give "P,Q".
                viewHolder.tv_lablename.setText(sb.substring(0, sb.length() - 1));
                viewHolder.tv_alllable.setText(sb.substring(0, sb.length() - 1));
                // Checks whether the labels fit on one line: screen width minus the left padding
                // counted on both sides, against the measured text width. Example: a 1080 px
                // screen with 30 px padding allows 1020; text measuring 1100 shows the switch.
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int padding = viewHolder.tv_lablename.getPaddingLeft();
                int max_h = screenWidth - padding * 2;
                float tvWidth = viewHolder.tv_lablename.getPaint().measureText(viewHolder.tv_lablename.getText().toString());
                if (tvWidth > max_h) {
                    viewHolder.tv_switch.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_switch.setVisibility(View.GONE);
                }
                // The open state is kept on the label bean, not on the recycled view, so it
                // survives scrolling and every notifyDataSetChanged.
                if (lablelist.get(position).isIsopen()) {
                    setDrawable(viewHolder.tv_switch, R.drawable.back_icon, "收起");
                    viewHolder.tv_alllable.setVisibility(View.VISIBLE);
                    viewHolder.tv_lablename.setVisibility(View.GONE);
                } else {
                    setDrawable(viewHolder.tv_switch, R.drawable.open_icon, "展开");
                    viewHolder.tv_alllable.setVisibility(View.GONE);
                    viewHolder.tv_lablename.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tv_switch.setVisibility(View.GONE);
                // No labels: a placeholder text is shown. The full-text view was already hidden
                // above.
                viewHolder.tv_lablename.setText("暂无已选标签");
            }
            // The divider is hidden under the last row only.
            if (position == lablelist.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_switch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (viewHolder.tv_alllable.getVisibility() == View.VISIBLE) {
                        lablelist.get(position).setIsopen(false);
                    } else {
                        lablelist.get(position).setIsopen(true);
                    }
                    lableAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_labletype;
            private TextView tv_lablename;
            private TextView tv_alllable;
            private TextView tv_switch;
            private View line;

            public ViewHolder(View view) {
                tv_labletype = (TextView) view.findViewById(R.id.tv_labletype);
                tv_lablename = (TextView) view.findViewById(R.id.tv_lablename);
                tv_alllable = (TextView) view.findViewById(R.id.tv_alllable);
                tv_switch = (TextView) view.findViewById(R.id.tv_switch);
                line = view.findViewById(R.id.line);
            }
        }
    }

    //广播接收器
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh keeps the current scroll position (isfirst false), marks that data changed
            // for finish(), and reloads the whole record.
            if (THESTOREDETAIL_DATEREFERSH.equals(intent.getAction())) {
                isfirst = false;
                isloaddata = true;
                loadData();
            }
        }
    }
}
