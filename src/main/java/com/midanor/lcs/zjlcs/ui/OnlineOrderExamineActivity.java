/*
 * Sends an order or a return order for approval, letting the user pick approvers and copied (cc)
 * people before sending. onCreate reads the order values from intent extras, shows the list of
 * approvers saved in shared preferences, and asks the server through loadData for the approval
 * flow. If the server returns fixed approvers or cc people, they replace the list and can't be
 * edited. Each list feeds a grid adapter in which an entry whose personId is 0 shows as an add
 * button. Picks come back through onActivityResult at the stored tapped position, and the send
 * button calls commit, which submits the order and then closes the flow's activities.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OrderExamineBean;
import com.midanor.lcs.zjlcs.bean.ZjAddressBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOrderExamineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for MailListActivity. onActivityResult uses them to tell an insert from a
     * replace, and the approver list from the cc list.
     */
    private static final int CODE_ADD_PERSON = 17;
    private static final int CODE_EDIT_PERSON = 18;
    private static final int CODE_ADD_PERSON_COPY = 19;
    private static final int CODE_EDIT_PERSON_COPY = 20;
    /**
     * Shared-preference key for the approvers the user last sent, with the org id appended so each
     * org keeps its own list. The user info is read once, when the activity object is built.
     */
    private String MYKEY = "persondata" + ZjSQLUtil.getInstance().getUserInfo().getOrgid();
    /**
     * Same as MYKEY, but for the cc list.
     */
    private String MYKEY_COPY = "persondatacopy" + ZjSQLUtil.getInstance().getUserInfo().getOrgid();

    private TextView tv_order_money;//订单金额
    private TextView tv_store_name;//门店名称
    private TextView tv_phone_number;//联系方式
    private LinearLayout ll_check_detail;//查看明细
    private TextView tv_has_exam_person;
    private GridView gv_examine_person;
    private GridView gv_copy_person;
    private EditText et_approve_mark;
    private TextView tv_mark_sum;

    /**
     * Read from the "addressBean" extra. commit takes the recipient, the region ids and the street
     * address from it.
     */
    private ZjAddressBean addressBean;//地址对象
    private double payprice;//支付金额
    private int memberid;//memberid
    private String storename;//门店名称
    private String phone;//联系方式
    private int storeId;//店铺id
    private int paymenttype;//支付方式
    private double guestrate;
    private int coins;//橙币

    private int invoiceKind;//发票类型
    private String invoicetitle;//发票抬头
    private String taxpayernumber;//纳税人识别号
    private String addres;//发票地址
    private String mark;//订单备注
    private int coopid;
    private String couponNumber = "";//用户输入的优惠券码，第一次没输入为空
    //额外的参数，用于提交审核给后台，-----------------------------
    private double totalDiscountMoney;//总优惠
    private double productDiscount;//商品优惠
    private JSONArray customproductlist;//自定义商品列表
    private JSONArray selectedpromotion;//选中的营销
    private double erasediscount;//抹零

    //最终用来提交订单的数据----------------------
    private JSONArray productlist;//商品列表
    private JSONArray ignorepromotionids;//忽略促销
    private int visitResultId = 0;//拜访id
    private String totalmoney;//原价
    private double surchargePrice;//差价补齐
    /**
     * Set nowhere in this class.
     */
    private JSONArray shopJsonArray;
    private int mShopCount;
    //----------------------------------
    private ArrayList<HashMap<String, Object>> examinePersonList = new ArrayList<>();//审核人列表.求和时不要退货的添加按钮
    private ArrayList<HashMap<String, Object>> ccmemberlist = new ArrayList<>();//抄送人列表
    /**
     * The server's fixed cc people, appended on each successful loadData and never cleared.
     * GridViewAdapter2 locks every cc position below its size.
     */
    private ArrayList<HashMap<String, Object>> ccFixedmemberlist = new ArrayList<>();//固定抄送人
    private OrderExamineBean orderExamineBean;
    private GridViewAdapter gridViewAdapter;
    private GridViewAdapter2 gridViewAdapter2;
    private LoadingDailog loadingDailog;
    /**
     * Grid position the user last tapped in the approver grid. It is set before MailListActivity
     * opens and read in onActivityResult to know where to insert or replace.
     */
    private int tempPosition = 0;
    /**
     * Same as tempPosition, but for the cc grid.
     */
    private int tempPositionCopy = 0;
    /**
     * True once the server has returned a non-empty approver list. The approver grid then ignores
     * taps and hides delete icons, and commit does not save the list to preferences.
     */
    private boolean isFixedApproal = false;//是否固定审批流
    /**
     * True once the server has returned a non-empty cc list. Only the positions covered by
     * ccFixedmemberlist are locked; the add entry after them stays usable.
     */
    private boolean isFixedApproalCopy = false;//是否固定抄送流
    /**
     * Order operation type from the extras, -1 when missing. 0 is order creation and 6 is a return
     * order; both the title and the after-submit cleanup switch on it.
     */
    private int ordertype;//订单操作类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_examine);
        Intent intent = getIntent();
        // The extras bundle must exist and hold an "addressBean". Numeric extras fall back to 0
        // when missing.
        addressBean = (ZjAddressBean) intent.getExtras().get("addressBean");
        payprice = intent.getDoubleExtra("payprice", 0);
        memberid = intent.getIntExtra("memberid", 0);
        storename = intent.getStringExtra("storename");
        phone = intent.getStringExtra("phone");
        storeId = intent.getIntExtra("storeId", 0);
        paymenttype = intent.getIntExtra("paymenttype", 0);
        guestrate = intent.getDoubleExtra("guestrate", 0);
        coins = intent.getIntExtra("coins", 0);
        invoiceKind = intent.getIntExtra("invoiceKind", 0);
        invoicetitle = intent.getStringExtra("invoicetitle");
        taxpayernumber = intent.getStringExtra("taxpayernumber");
        addres = intent.getStringExtra("addres");
        mark = intent.getStringExtra("mark");
        coopid = intent.getIntExtra("coopid", 0);

        couponNumber = intent.getStringExtra("couponnum");


        //额外传递的参数
        visitResultId = getIntent().getIntExtra("visitResultId", 0);
        erasediscount = getIntent().getDoubleExtra("erasediscount", 0);
        totalDiscountMoney = getIntent().getDoubleExtra("totalDiscountMoney", 0);
        productDiscount = getIntent().getDoubleExtra("productDiscount", 0);
        totalmoney = getIntent().getStringExtra("totalmoney");
        surchargePrice = getIntent().getDoubleExtra("surchargePrice", 0);
        // productlist is always parsed. The other three arrays are parsed only when their extra is
        // present and otherwise stay null. A parse failure is only printed, which leaves the
        // failed array and any later ones null.
        try {
            productlist = new JSONArray(intent.getStringExtra("productlist"));//最终生成订单使用

            if (intent.getStringExtra("customproductlist") != null) {
                customproductlist = new JSONArray(intent.getStringExtra("customproductlist"));//审核参数
            }
            if (intent.getStringExtra("selectedpromotion") != null) {
                selectedpromotion = new JSONArray(intent.getStringExtra("selectedpromotion"));//审核参数
            }
            if (intent.getStringExtra("ignorepromotionids") != null) {//审核和最后使用
                ignorepromotionids = new JSONArray(intent.getStringExtra("ignorepromotionids"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ordertype = getIntent().getIntExtra("ordertype", -1);

        // Views must be found in initView before initData, loadData and initExaminePerson use
        // them.
        initHeader();
        initView();
        initData();
        loadData();//获取审批流

        // Fills the approver grid from the saved list straight away. The asynchronous response
        // from loadData may later replace it with the fixed approvers.
        initExaminePerson();
    }

    //获取审批人列表
    private void loadData() {
        // The dialog is created only once here and reused, but commit creates a new one.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Tells the server whether any promotion was chosen: true only when selectedpromotion is
        // present and non-empty.
        boolean isActivities = (selectedpromotion != null && selectedpromotion.length() > 0);
        // Sends the pre-discount amount and the payable amount payprice - totalDiscountMoney, plus
        // both discounts. For example, 200 with 30 off sends 200 and 170.
        Api.getorderapproverlist(appContext, memberid, payprice, payprice - totalDiscountMoney, totalDiscountMoney,
                productDiscount, isActivities,
                coopid, ordertype, storeId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An empty response returns early, but the finally block still
                            // dismisses the dialog.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            // Result "107" shows the server message and sends the user back to
                            // login; "0" is success; any other code only shows "descr".
                            if (result.equals("107")) {
                                ToastUtil.showMessage(OnlineOrderExamineActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(OnlineOrderExamineActivity.this);
                            } else if (result.equals("0")) {
                                orderExamineBean = MyJsonUtils.jsonToBean(response.toString(), OrderExamineBean
                                        .class);
                                //处理---
                                if (orderExamineBean.getApproverlist().size() > 0) {
                                    tv_has_exam_person.setText("（已配置固定审批人）");
                                    isFixedApproal = true;
                                    examinePersonList.clear();
                                    for (int i = 0; i < orderExamineBean.getApproverlist().size(); i++) {
                                        HashMap<String, Object> hashMap = new HashMap<>();
                                        hashMap.put("personId", orderExamineBean.getApproverlist().get(i).getMemberId());//审批人
                                        hashMap.put("personName", orderExamineBean.getApproverlist().get(i).getRealname());//审批人
                                        hashMap.put("personImage", orderExamineBean.getApproverlist().get(i).getAvatar());//审批人

                                        examinePersonList.add(hashMap);
                                    }
                                    gridViewAdapter = new GridViewAdapter();
                                    gv_examine_person.setAdapter(gridViewAdapter);

                                } else {
                                    tv_has_exam_person.setText("（流程未设置）");
                                    isFixedApproal = false;
                                    initExaminePerson();
                                }
                                //处理-抄送---
                                if (orderExamineBean.getCcmemberlist().size() > 0) {
                                    isFixedApproalCopy = true;
                                    ccmemberlist.clear();
                                    for (int i = 0; i < orderExamineBean.getCcmemberlist().size(); i++) {
                                        HashMap<String, Object> hashMap = new HashMap<>();
                                        hashMap.put("personId", orderExamineBean.getCcmemberlist().get(i)
                                                .getMemberId());//抄送人
                                        hashMap.put("personName", orderExamineBean.getCcmemberlist().get(i)
                                                .getRealname());//抄送人
                                        hashMap.put("personImage", orderExamineBean.getCcmemberlist().get(i)
                                                .getAvatar());//抄送人

                                        ccmemberlist.add(hashMap);
                                        ccFixedmemberlist.add(hashMap);
                                    }
                                    //添加按钮
                                    HashMap<String, Object> hashMap2 = new HashMap<>();
                                    hashMap2.put("personId", 0);
                                    hashMap2.put("personName", "");
                                    hashMap2.put("personImage", "");
                                    ccmemberlist.add(hashMap2);
                                    gridViewAdapter2 = new GridViewAdapter2();
                                    gv_copy_person.setAdapter(gridViewAdapter2);

                                } else {
                                    isFixedApproalCopy = false;
                                    initCopyPerson();
                                }

                            } else {
                                ToastUtil.showMessage(OnlineOrderExamineActivity.this, response.getString("descr"));
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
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

    //审批人
    private void initExaminePerson() {
        //从sp中取出数据，然后默认要添加一个对象，personame和url 都为空
        String mymap = SPUtils.getInstance().getStringSP(MYKEY);
        // The stored value can be missing or the text "null". Both cases, and a stored list that
        // parses to empty, end as a single add entry. A saved list is used as stored; it already
        // includes its add entry, since commit saves the whole list.
        if (TextUtils.isEmpty(mymap) || TextUtils.equals(mymap, "null")) {
            examinePersonList.clear();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("personId", 0);//审批人
            hashMap.put("personName", "");//审批人
            hashMap.put("personImage", "");//审批人
            examinePersonList.add(hashMap);
        } else {
            examinePersonList.clear();
            examinePersonList.addAll(MyJsonUtils.jsonToListMap(mymap));
            if (examinePersonList.size() <= 0) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("personId", 0);//审批人
                hashMap.put("personName", "");//审批人
                hashMap.put("personImage", "");//审批人
                examinePersonList.add(hashMap);
            }
        }

        // A fresh adapter is set so the grid rebuilds from the refilled list.
        gridViewAdapter = new GridViewAdapter();
        gv_examine_person.setAdapter(gridViewAdapter);
    }

    //抄送人
    private void initCopyPerson() {
        //从sp中取出数据，然后默认要添加一个对象，personame和url 都为空
        String mymap = SPUtils.getInstance().getStringSP(MYKEY_COPY);
        // Same fallback as initExaminePerson: a missing, "null" or empty saved cc list becomes
        // just the add entry.
        if (TextUtils.isEmpty(mymap) || TextUtils.equals(mymap, "null")) {
            ccmemberlist.clear();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("personId", 0);//抄送人
            hashMap.put("personName", "");//抄送人
            hashMap.put("personImage", "");//抄送人
            ccmemberlist.add(hashMap);
        } else {
            ccmemberlist.clear();
            ccmemberlist.addAll(MyJsonUtils.jsonToListMap(mymap));
            if (ccmemberlist.size() <= 0) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("personId", 0);//抄送人
                hashMap.put("personName", "");//抄送人
                hashMap.put("personImage", "");//抄送人
                ccmemberlist.add(hashMap);
            }
        }

        // Replaces any adapter set earlier for the cc grid.
        gridViewAdapter2 = new GridViewAdapter2();
        gv_copy_person.setAdapter(gridViewAdapter2);
    }


    //findview
    private void initView() {
        ll_check_detail = (LinearLayout) findViewById(R.id.ll_check_detail);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_has_exam_person = (TextView) findViewById(R.id.tv_has_exam_person);
        gv_examine_person = (GridView) findViewById(R.id.gv_examine_person);
        gv_copy_person = (GridView) findViewById(R.id.gv_copy_person);
        et_approve_mark = (EditText) findViewById(R.id.et_approve_mark);
        tv_mark_sum = (TextView) findViewById(R.id.tv_mark_sum);


        ll_check_detail.setOnClickListener(this);

    }

    private void initData() {
        // Shows the payable amount, payprice minus the total discount, followed by 元. For example,
        // payprice 100 and discount 15 show ZjUtils.getFormatPrice(85) + "元".
        tv_order_money.setText(String.valueOf(ZjUtils.getFormatPrice(payprice - totalDiscountMoney) + "元"));
        tv_store_name.setText(storename);
        tv_phone_number.setText(phone);
        et_approve_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the remark's character count. The count text is grey3 while the remark is
            // empty and grey1 once it has text.
            @Override
            public void afterTextChanged(Editable s) {
                if (et_approve_mark.getText().length() == 0) {
                    tv_mark_sum.setTextColor(getResources().getColor(R.color.new_grey3));
                } else {
                    tv_mark_sum.setTextColor(getResources().getColor(R.color.new_grey1));

                }
                tv_mark_sum.setText(String.valueOf(et_approve_mark.getText().toString().length()));
            }
        });

    }

    private void initHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        // Only ordertypes 0 and 6 set a title; any other value leaves the layout's default title
        // text.
        switch (ordertype) {
            case 0://订单创建
                txt_title.setText("订单审批");
                break;
            case 6://退货管理
                txt_title.setText("退货单审批");
                break;

        }

        // The right header button is the send action, handled in onClick.
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("发送");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Only the send button is handled here. The check-detail row is also bound to this
        // listener but has no case.
        switch (v.getId()) {

            case R.id.txt_right:
                commit();
                break;
        }
    }

    //提交订单
    private void commit() {
        //拼接submitapprovemember--------
        JSONArray submitapprovemember = new JSONArray();
        if (examinePersonList.size() > 0) {
            // Every entry is sent except the personId 0 add entry, wherever it is. For example, [A,
            // B, add] sends [A.id, B.id].
            for (int i = 0; i < examinePersonList.size(); i++) {
                if (Double.valueOf(examinePersonList.get(i).get("personId").toString()) == 0) {
                    continue;
                }
                submitapprovemember.put(examinePersonList.get(i).get("personId"));
            }
        }
        //----------------------------
        //拼接ccmemberid----------
        JSONArray ccmemberid = new JSONArray();
        // The array is only filled when there is more than one entry, so a list holding just the
        // add entry sends an empty array. Otherwise every entry's personId except the add entry's
        // 0 is sent in list order.
        if (ccmemberlist.size() > 1) {
            for (int i = 0; i < ccmemberlist.size(); i++) {
                if (Double.valueOf(ccmemberlist.get(i).get("personId").toString()) == 0) {
                    continue;
                }
                ccmemberid.put(ccmemberlist.get(i).get("personId"));
            }
        }
        //------------------
        //提交订单值得调用------------------------------

        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // Unlike loadData, this passes appContext just before the listeners. Besides the order
        // data, it sends the picked approver and cc ids, the remark text and the coupon code.
        Api.submitorderV2(storeId, memberid, productlist, 1, guestrate, erasediscount, 0.00, coins, 1,
                invoiceKind, invoicetitle, taxpayernumber, paymenttype,
                addressBean.getRecipientname(), addressBean.getRecipientphonenumber(), addressBean.getId(),
                addressBean.getProvinceid(), addressBean.getCityid(), addressBean.getDistrictid(), addressBean
                        .getAddress()
                , mark, visitResultId,
                customproductlist, selectedpromotion, submitapprovemember, ccmemberid, et_approve_mark.getText()
                        .toString(),
                ignorepromotionids, couponNumber, ordertype, surchargePrice, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(OnlineOrderExamineActivity.this);
                            } else if (result.equals("0")) {

                                //成功后要刷新订单列表

                                if (!isFixedApproal) {
                                    //数据存入sp
                                    SPUtils.getInstance().setStringSP(MYKEY, MyJsonUtils.objectToJson
                                            (examinePersonList));
                                }
                                // When the cc list is fixed nothing is saved, so the extra people
                                // added after the fixed ones aren't kept either.
                                if (!isFixedApproalCopy) {
                                    //数据存入sp
                                    SPUtils.getInstance().setStringSP(MYKEY_COPY, MyJsonUtils.objectToJson
                                            (ccmemberlist));
                                }

                                //下单成功后  通知进度查询页更新数据
                                if (SalesOrderActivity.visitResult != null && SalesOrderActivity.visitResult
                                        .getDealresult() == 0) {
                                    SalesOrderActivity.visitResult.setDealresult(1);
                                    StoreProcessActivity.sendBroadcastDataListReceiver(OnlineOrderExamineActivity
                                            .this, SalesOrderActivity.visitResult);
                                }
                                // Missing orderid or share fields make these getters throw
                                // JSONException. The catch then shows the load-failure toast
                                // before the success screen opens.
                                Intent intent = new Intent(OnlineOrderExamineActivity.this,
                                        OnlineOrderCommitSuccessActivity.class);
                                intent.putExtra("totalmoney", totalmoney);//订单总额-原来总额
                                intent.putExtra("paymenttype", paymenttype);//支付方式
                                intent.putExtra("orderid", response.getInt("orderid"));//订单id
                                intent.putExtra("ordertype", ordertype);//订单操作类型
                                intent.putExtra("shareurl", response.getString("shareurl"));//返回的网址连接--分享支付成功后调用
                                intent.putExtra("sharetitle", response.getString("sharetitle"));//分享标题
                                intent.putExtra("sharelogo", response.getString("sharelogo"));//分享logo
                                intent.putExtra("sharedesc", response.getString("sharedesc"));//分享描述

                                startActivity(intent);
                                // After the success screen starts, the flow screens are closed and
                                // lists are told to refresh. Type 0 closes the order flow and
                                // refreshes the order list; type 6 closes the return-order flow
                                // and refreshes the returns list. Other types close only this
                                // screen.
                                switch (ordertype) {
                                    case 0:
                                        //退出这期间所有的activity
                                        sendBroadcast(new Intent(ZjMyOrderActivity.updateKey));
                                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                                        AppManager.getAppManager().finishActivity(OnlineOrderSelectProductActivity
                                                .class);
                                        AppManager.getAppManager().finishActivity(OnlineOrderSelectCustomerActivity
                                                .class);
                                        AppManager.getAppManager().finishActivity(OnlineOrderSettleAccountsActivity
                                                .class);
                                        //退出下单流程所有activity  刷新订单列表
                                        break;
                                    case 6:
                                        //退出这期间所有的activity
                                        sendBroadcast(new Intent(ReturnsManagementActivity.updateKey));
                                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                                        AppManager.getAppManager().finishActivity
                                                (ReturnsOrderSettleAccountsActivity.class);
                                        AppManager.getAppManager().finishActivity
                                                (ReturnsOrderSelectProductActivity.class);
                                        AppManager.getAppManager().finishActivity
                                                (ReturnsOrderSelectCustomerActivity.class);

                                        break;
                                }
                                finish();
                            } else {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(appContext, "加载失败");
                            e.printStackTrace();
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

        //----------------------------------
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //增加---传递值  并添加到list中
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            HashMap<String, Object> map = (HashMap<String, Object>) extras.get("personmap");//数据插入集合

            // An add inserts at the tapped add entry's position, which pushes the add button one
            // place right. For example, [A, add] with a tap at 1 becomes [A, new, add]. An edit
            // replaces the tapped entry. Resetting the adapter redraws the grid.
            switch (requestCode) {
                case CODE_ADD_PERSON:
                    examinePersonList.add(tempPosition, map);
                    gv_examine_person.setAdapter(gridViewAdapter);
                    break;
                case CODE_EDIT_PERSON:
                    examinePersonList.set(tempPosition, map);
                    gv_examine_person.setAdapter(gridViewAdapter);

                    break;
                case CODE_ADD_PERSON_COPY:
                    ccmemberlist.add(tempPositionCopy, map);
                    gv_copy_person.setAdapter(gridViewAdapter2);
                    break;
                case CODE_EDIT_PERSON_COPY:
                    ccmemberlist.set(tempPositionCopy, map);
                    gv_copy_person.setAdapter(gridViewAdapter2);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //审批人adapter
    private class GridViewAdapter extends BaseAdapter {

        public GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return examinePersonList.size();
        }

        @Override
        public Object getItem(int position) {
            return examinePersonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the grid's existing child at this position when there is one, in place of the
            // recycled view passed in. This keeps each position bound to one cell.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderExamineActivity.this).inflate(R.layout
                        .item_examine_person, null);
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Compares through the string form and a Double, so a personId of 0 stored as 0 or as
            // 0.0 both count as the add entry. The add entry shows the add image with no name and
            // no delete icon.
            if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                holder.img_delete.setVisibility(View.GONE);
                holder.tv_person_name.setText("");

                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 300, R.drawable
                        .img_add);
            } else {
                holder.img_delete.setVisibility(View.VISIBLE);

                holder.tv_person_name.setVisibility(View.VISIBLE);


                ZjImageLoad.getInstance().loadImage(examinePersonList.get(position).get("personImage") +
                        "?o", holder
                        .img_photos, 300, R.drawable.img_default);
                holder.tv_person_name.setText(examinePersonList.get(position).get("personName").toString());

            }
            //如果是固定审批人，背景就消失.并删除图标进行影藏
            if (isFixedApproal) {
                holder.img_photos.setOnClickListener(null);
                holder.img_delete.setVisibility(View.GONE);
            } else {
                holder.img_photos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the add entry opens the contact list to insert a person; tapping
                        // a person opens it to replace that person. The position is kept for
                        // onActivityResult.
                        tempPosition = position;
                        if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                            Intent intent = new Intent(OnlineOrderExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_ADD_PERSON);
                        } else {//编辑人员数据
                            Intent intent = new Intent(OnlineOrderExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_EDIT_PERSON);
                        }
                    }
                });
                holder.img_delete.setVisibility(View.VISIBLE);
                if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                    //如果是添加按钮就隐藏删除按钮
                    holder.img_delete.setVisibility(View.GONE);
                }
            }

            // Removes the entry at this cell's position and resets the adapter, so the positions
            // captured by all cells are bound again.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除每一个对象 并返回adapter中
                    examinePersonList.remove(position);

                    gv_examine_person.setAdapter(gridViewAdapter);

                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView img_photos;//审批人头像
            ImageView img_delete;//删除
            ImageView img_right;//箭头
            TextView tv_person_name;//人员名字
        }
    }

    //抄送人adapter
    private class GridViewAdapter2 extends BaseAdapter {

        public GridViewAdapter2() {
        }

        @Override
        public int getCount() {
            return ccmemberlist.size();
        }

        @Override
        public Object getItem(int position) {
            return ccmemberlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // As in GridViewAdapter, the grid's current child at this position is reused when it
            // exists.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);

            }

            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderExamineActivity.this).inflate(R.layout
                        .item_examine_person, null);
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A personId of 0 or 0.0 marks the add entry, which shows the add image and no delete
            // icon.
            if (Double.valueOf(ccmemberlist.get(position).get("personId").toString()) == 0) {
                holder.img_delete.setVisibility(View.GONE);
                holder.tv_person_name.setText("");

                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 300, R.drawable
                        .img_add);
            } else {
                holder.img_delete.setVisibility(View.VISIBLE);

                holder.tv_person_name.setVisibility(View.VISIBLE);


                ZjImageLoad.getInstance().loadImage(ccmemberlist.get(position).get("personImage") +
                        "?o", holder
                        .img_photos, 300, R.drawable.img_default);
                holder.tv_person_name.setText(ccmemberlist.get(position).get("personName").toString());

            }

            //如果是固定抄送人，背景就消失.并删除图标进行影藏
            if (isFixedApproalCopy && position < ccFixedmemberlist.size()) {
                holder.img_photos.setOnClickListener(null);
                holder.img_delete.setVisibility(View.GONE);
            } else {
                holder.img_photos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped position tells onActivityResult where to insert, for the add
                        // entry, or where to replace, for a person.
                        tempPositionCopy = position;
                        if (Double.valueOf(ccmemberlist.get(position).get("personId").toString()) == 0) {
                            Intent intent = new Intent(OnlineOrderExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_ADD_PERSON_COPY);
                        } else {//编辑人员数据
                            Intent intent = new Intent(OnlineOrderExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_EDIT_PERSON_COPY);
                        }
                    }
                });
                holder.img_delete.setVisibility(View.VISIBLE);
                if (Double.valueOf(ccmemberlist.get(position).get("personId").toString()) == 0) {
                    //如果是添加按钮就隐藏删除按钮
                    holder.img_delete.setVisibility(View.GONE);
                }
            }

            // Deleting removes the entry at this position and rebuilds the grid, so later entries
            // shift left.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除每一个对象 并返回adapter中
                    ccmemberlist.remove(position);

                    gv_copy_person.setAdapter(gridViewAdapter2);

                }
            });
            return convertView;


        }

        class ViewHolder {
            ImageView img_photos;//抄送人头像
            ImageView img_delete;//删除
            ImageView img_right;//箭头
            TextView tv_person_name;//人员名字
        }
    }
}
