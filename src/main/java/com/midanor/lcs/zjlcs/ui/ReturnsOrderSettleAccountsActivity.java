/*
 * Settles a return order for one store: it takes the checked products, storeId, coopid, memberid
 * and visitResultId from the launching Intent, asks the server for preorder data with order type
 * 6, and renders the returned ZjSettlementBean. The user can change the delivery address, pick
 * gifts and lower the total in a bottom price popup; calculateMoney keeps the original total
 * (Money), the payable total (sumMoney) and their difference (erasediscount) in step. On submit,
 * the order either goes to an approval screen with every field packed into extras, or is posted
 * straight to the server. A successful post closes the earlier return-order screens. Startup order
 * matters: views are injected first, then the price popup is built, then the async load fills
 * orderBean, and commit does nothing until that load has succeeded.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OnlineOrderProductBean;
import com.midanor.lcs.zjlcs.bean.ZjAddressBean;
import com.midanor.lcs.zjlcs.bean.ZjProductGiftBean;
import com.midanor.lcs.zjlcs.bean.ZjProductItemBean;
import com.midanor.lcs.zjlcs.bean.ZjSettlementBean;
import com.midanor.lcs.zjlcs.ui.Adapter.PopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom2;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReturnsOrderSettleAccountsActivity extends BaseActivity {




    private LayoutInflater inflater;

    /**
     * The request codes must stay distinct, because onActivityResult tells the returned screens
     * apart only by these values.
     */
    private final int REQUEST_CODE_SELECT_ADDRESS = 0x11;
    private final int REQUEST_CODE_CHANGED_PRICE = 0x16;

    private int storeId;
    private String storeName;
    private int coopid;
    private int memberid;
    private int visitResultId = 0;
    private ArrayList<OnlineOrderProductBean> productList;
    /**
     * Static, so the last loaded settlement outlives this activity and any class can read it. It
     * is replaced on each successful load in loadData.
     */
    public static ZjSettlementBean orderBean;
    private ListPopupWindow popWindow;//popupWindow实现
    /**
     * Derived only in calculateMoney as Money - sumMoney, then sent to the server or to the
     * approval screen as the erase discount.
     */
    private double erasediscount; // 抹零金额
    private JSONArray selectedpromotion; //选中的门店活动列表
    /**
     * Both promotion arrays are passed on as they are; the approval Intent leaves out either one
     * while it is null.
     */
    private JSONArray ignorepromotionids;//已忽略门店活动

    //输入金额 popupWin
    private View viewPopup;
    private PopupWindowBottom2 popupWindowBottom;
    /**
     * The invoice fields keep these defaults unless changed elsewhere, and they are sent with
     * every submission.
     */
    private int invoiceKind = 1;
    private String invoicetitle = ""; // 发票抬头
    private String taxpayernumber = ""; // 纳税人识别号
    private String taxpayphone=""; // 纳税人电话
    private LoadingDailog loadingDailog;
    /**
     * Starts at 2, and payAfterArrive sets it to 2 again. commit refuses to submit while it is 0.
     */
    private int paymenttype = 2; // 支付方式
    private ZjAddressBean addressBean;
    private EditText et_edit_price;
    private TextView et_subtract_price;
    /**
     * Payable total after any manual edit in the price popup. It starts equal to Money once
     * initOrderData runs.
     */
    private double sumMoney = 0;
    /**
     * Original cart total, the sum of purchase price times quantity. The price popup and the
     * discount label measure every edit against it.
     */
    private double Money = 0;


    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;
    @ViewInject(R.id.tv_cart_count)
    private TextView tv_cart_count;
    @ViewInject(R.id.order_detail_recyclerView)
    private RecyclerView order_detail_recyclerView;

    @ViewInject(R.id.iv_active_description)
    private RadioButton rbtn_pay_after_arrive;
    @ViewInject(R.id.rbtn_pay_current)
    private RadioButton rbtn_pay_current;

    @ViewInject(R.id.et_order_remark)
    private EditText et_order_remark;
    @ViewInject(R.id.et_order_remark_count)
    private TextView et_order_remark_count;

    @ViewInject(R.id.tv_discounts)
    private TextView tv_discounts;
    @ViewInject(R.id.tv_totalamount)
    private TextView tv_totalamount;
    @ViewInject(R.id.tv_totalmoney)
    private TextView tv_totalmoney;
    @ViewInject(R.id.tv_totalamount_change)
    private TextView tv_totalamount_change;
    @ViewInject(R.id.tv_channel_name)
    private TextView tv_channel_name;

    @ViewInject(R.id.tv_present_description)
    private TextView tv_present_description;
    @ViewInject(R.id.ll_add_gift)
    private LinearLayout ll_add_gift;
    @ViewInject(R.id.line_add_gift)
    private View line_add_gift;

    private final int REQUEST_CODE_ADD_GIFT = 0x13;
    /**
     * Public and reset to an empty list by initOrderData. The gift screen result replaces it, and
     * commit serialises its entries as customproductlist.
     */
    public  ArrayList<ZjProductGiftBean> selectedGiftList;

    /**
     * Builds the price popup before calling loadData, so the popup fields exist before any server
     * response can call calculateMoney.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnorder_settleaccounts);
        x.view().inject(this);
        initView();
        addPopupEditPrice();
        loadData(2);
    }

    /**
     * Reads the launch extras. The checked products arrive as a serialized ArrayList, and each
     * missing int extra falls back to 0.
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        storeId = getIntent().getIntExtra("storeId", 0);
        coopid = getIntent().getIntExtra("coopid", 0);
        memberid = getIntent().getIntExtra("memberid", 0);
        // May be null if the caller omitted the extra. getProductlist tolerates that, but the
        // total loop in initOrderData does not.
        productList = (ArrayList<OnlineOrderProductBean>) getIntent().getSerializableExtra("checkedProductList");
        visitResultId = getIntent().getIntExtra("visitResultId",0);
        storeName = getIntent().getStringExtra("storeName");
        tv_store_name.setText(storeName);

        // Lays the product thumbnails out in one horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        order_detail_recyclerView.setLayoutManager(linearLayoutManager);

        //备注输入框监听
        et_order_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The remark counter turns red when the text reaches exactly 200 characters. Below
                // that it turns grey and shows the count, for example "57/200".
                if (s.length() == 200) {
                    et_order_remark_count.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    et_order_remark_count.setTextColor(getResources().getColor(R.color.new_grey3));
                    et_order_remark_count.setText(s.length() + "/200");
                }
            }
        });

    }

    /**
     * Hands the current gift selection to the gift screen so it can show what is already chosen.
     * isReturnGift marks the request as coming from a return order.
     */
    @Event(R.id.ll_add_gift)
    private void selectGift(View view) {
        Intent intent=new Intent(ReturnsOrderSettleAccountsActivity.this,ReturnOrderSelectGiftActivity.class);
        intent.putExtra("coopid",coopid);
        intent.putExtra("selectedGiftList",selectedGiftList);
        intent.putExtra("isReturnGift",true);
        startActivityForResult(intent,REQUEST_CODE_ADD_GIFT);
    }

    /**
     * Passes the current address id, when one exists, so the address list can mark it. The choice
     * comes back through onActivityResult.
     */
    @Event(R.id.ll_order_addresser)
    private void selectAddress(View view) {
        Intent intent = new Intent(ReturnsOrderSettleAccountsActivity.this, DistributionAddressActivity.class);
        intent.putExtra("storeId", storeId);
        if (addressBean != null) {
            intent.putExtra("addressId", addressBean.getId());
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
    }


    /**
     * Opens the full product list in read-only form, since price changes are switched off there.
     * No branch in onActivityResult handles this request code.
     */
    @Event(R.id.et_order_look_more)
    private void lookMore(View view) {
        Intent intent = new Intent(ReturnsOrderSettleAccountsActivity.this, OrderDetailActivity.class);
        intent.putExtra("channelName", tv_channel_name.getText().toString());
        intent.putExtra("isShowchangeprice", false);
        intent.putExtra("productList", productList);
        intent.putExtra("isReturnOrder", true);
        startActivityForResult(intent, REQUEST_CODE_CHANGED_PRICE);
    }

    @Event(R.id.ll_active_description)
    private void payAfterArrive(View view) {
        paymenttype = 2;
    }

    @Event(R.id.tv_submit)
    private void submit(View view) {
        commit();
    }

    /**
     * Shows the current payable total as the hint, then passes the price field to the popup's show
     * call.
     */
    @Event(R.id.ll_edit_price)
    private void editPrice(View view) {
        et_edit_price.setHint(ZjUtils.getFormatPrice(sumMoney));
        popupWindowBottom.showPopupWindow(et_edit_price);
    }


    /**
     * 是否需要变更价格 popupWin
     */
    private void addPopupEditPrice() {
        // The popup view is inflated once and reused, so the text watcher and the commit listener
        // are attached a single time.
        viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_r_edit_price, null);
        et_edit_price = (EditText) viewPopup.findViewById(R.id.et_edit_price);
        et_subtract_price = (TextView) viewPopup.findViewById(R.id.et_subtract_price);
        Button popupcommit = (Button) viewPopup.findViewById(R.id.popup_commit_bt);
        et_edit_price.addTextChangedListener(new TextWatcher() {
            String lastValue;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was before each edit; only the watcher itself holds it.
                lastValue = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trims the input to two decimals. For "12.345", the dot sits at index 2 and 6 - 1
                // - 2 = 3 > 2, so the text becomes "12.34". setText calls this watcher again, but
                // the second pass finds nothing to trim.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_edit_price.setText(s);
                        et_edit_price.setSelection(s.length());
                    }
                }


                // Shows the live deduction, Money minus the typed value. With Money 100 and input
                // "85", it shows "15.0". Text that does not parse, such as a lone ".", shows 0.
                if (!StringUtils.isEmpty(s.toString())) {
                    try {
                        et_subtract_price.setText(""+(Money - Double.valueOf(s.toString())));
                    } catch (NumberFormatException e) {
                        et_subtract_price.setText("0");
                    }
                } else {
                    et_subtract_price.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        // Commits the popup: empty or unparsable input leaves sumMoney unchanged and the popup
        // open. A valid number becomes the new payable total, calculateMoney(true) refreshes the
        // labels, and the popup closes.
        popupcommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(et_edit_price.getText().toString().equals("")){
                    return;
                }
                try {
                    sumMoney = Double.valueOf(et_edit_price.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                calculateMoney(true);
                popupWindowBottom.setDismiss();
            }
        });


        popupWindowBottom = new PopupWindowBottom2( ReturnsOrderSettleAccountsActivity.this,viewPopup);
        popupWindowBottom.setTitle("请输入商品总额");
        popupWindowBottom.setOnMakesureListener(new PopupWindowBottom2.OnMakesureListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Checks in order: that the settlement has loaded, that a payment type is set, and that the
     * address label is not empty. It reads the address from the label text, not from addressBean.
     */
    private void commit() {
        if (orderBean == null) {
            return;
        }
        if (paymenttype == 0) {
            ToastUtil.showMessage(appContext, "请选择支付方式");
            return;
        }

        String addres = tv_user_address.getText().toString();
        if (addres.equals("")) {
            ToastUtil.showMessage(appContext, "请选择收货地址");
            return;
        }

        String mark = et_order_remark.getText().toString().trim();

        // Builds one JSON entry per selected gift, with itemtype 1 for a gift and 0 otherwise,
        // plus item id, num and settlementnum. An entry whose put fails is skipped.
        JSONArray jsonArray=new JSONArray();
        for(int i=0;selectedGiftList!=null&&i<selectedGiftList.size();i++){
            JSONObject jsonObject=new JSONObject();
            try {
                //itemtype:选中的产品类型，1-赠品，0-非赠品
                if(selectedGiftList.get(i).getIsgift()){
                    jsonObject.put("itemtype",1);
                }else{
                    jsonObject.put("itemtype",0);
                }
                jsonObject.put("itemid",selectedGiftList.get(i).getProductid());
                jsonObject.put("num",selectedGiftList.get(i).getNum());
                jsonObject.put("settlementnum",selectedGiftList.get(i).getSettlementnum());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // When the server requires approval, nothing is posted here. All order fields, including
        // order type 6 and the gift JSON, go to the approval screen, and this method returns.
        if(orderBean.isNeedapproval()) {
            //服务器返回true，跳转到待审核页面
            Intent intent=new Intent(ReturnsOrderSettleAccountsActivity.this,OnlineOrderExamineActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("addressBean",addressBean);
            intent.putExtras(b);
            intent.putExtra("memberid",memberid);
            intent.putExtra("payprice",sumMoney);
            intent.putExtra("erasediscount",erasediscount);
            intent.putExtra("totalDiscountMoney",0);
            intent.putExtra("productDiscount",0);
            intent.putExtra("storename",orderBean.getStorename());
            intent.putExtra("phone",addressBean.getRecipientphonenumber());
            intent.putExtra("storeId",storeId);
            intent.putExtra("guestrate",0);
            intent.putExtra("paymenttype",paymenttype);
            intent.putExtra("coins",0);
            intent.putExtra("invoiceKind",invoiceKind);
            intent.putExtra("invoicetitle",invoicetitle);
            intent.putExtra("taxpayernumber",taxpayernumber);
            intent.putExtra("addres",addres);
            intent.putExtra("mark",mark);
            intent.putExtra("coopid",coopid);
            intent.putExtra("visitResultId", visitResultId);
            intent.putExtra("couponnum","");
            intent.putExtra("productlist",getProductlist().toString());
            intent.putExtra("totalmoney",tv_totalmoney.getText().toString());
            intent.putExtra("customproductlist",jsonArray.toString());
            intent.putExtra("ordertype",6);
            if(selectedpromotion!=null){
                intent.putExtra("selectedpromotion",selectedpromotion.toString());
            }
            if(ignorepromotionids!=null){
                intent.putExtra("ignorepromotionids",ignorepromotionids.toString());
            }
            startActivity(intent);
            return;
        }

        // Each submit creates a new dialog. The finally block and the error callback both dismiss
        // this instance.
        loadingDailog = LoadingDailog.createLoadingDialog(ReturnsOrderSettleAccountsActivity.this, "加载中...");
        loadingDailog.show();
        Api.submitorderV2(storeId, memberid, getProductlist(), 1, 0.0, erasediscount, 0.0,
                0, 1,
                invoiceKind, invoicetitle, taxpayernumber,
                paymenttype,
                addressBean.getRecipientname(), addressBean.getRecipientphonenumber(), addressBean.getId(),
                addressBean.getProvinceid(), addressBean.getCityid(), addressBean.getDistrictid(), addressBean.getAddress(), mark, visitResultId,
                jsonArray, selectedpromotion, null, null, "", ignorepromotionids, "",6,0.0, appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            // The result code "107" shows the server's message and sends the user
                            // out to the login flow. "0" is success, and any other code just shows
                            // descr.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(ReturnsOrderSettleAccountsActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(ReturnsOrderSettleAccountsActivity.this);
                            } else if (result.equals("0")) {
                                // Marks the shared visit result as dealt with, moving it from 0 to
                                // 1 only once, and broadcasts the change so the store process list
                                // can refresh.
                                if (SalesOrderActivity.visitResult != null && SalesOrderActivity.visitResult.getDealresult() == 0) {
                                    SalesOrderActivity.visitResult.setDealresult(1);
                                    StoreProcessActivity.sendBroadcastDataListReceiver(ReturnsOrderSettleAccountsActivity.this, SalesOrderActivity.visitResult);
                                }
                                Intent intent = new Intent(ReturnsOrderSettleAccountsActivity.this, OnlineOrderCommitSuccessActivity.class);
                                intent.putExtra("totalmoney", tv_totalmoney.getText().toString());
                                intent.putExtra("paymenttype", paymenttype);
                                intent.putExtra("orderid", response.getInt("orderid"));
                                intent.putExtra("ordertype",6);
                                startActivity(intent);

                                // Tells the returns list and the message receiver to refresh,
                                // because a new return order now exists.
                                sendBroadcast(new Intent(ReturnsManagementActivity.updateKey));
                                sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));

                                // Closes the customer and product selection screens and this one,
                                // so Back does not return into the finished flow.
                                AppManager.getAppManager().finishActivity(ReturnsOrderSelectProductActivity.class);
                                AppManager.getAppManager().finishActivity(ReturnsOrderSelectCustomerActivity.class);
                                ReturnsOrderSettleAccountsActivity.this.finish();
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
    }

    /**
     * Runs after each successful preorder load. The gift row is hidden when the server disallows
     * custom gifts, and the server's default address, if any, fills the address labels.
     */
    private void initOrderData() {

        if(!orderBean.isShowcustomgift()){
            ll_add_gift.setVisibility(View.GONE);
            line_add_gift.setVisibility(View.GONE);
        }
        addressBean = orderBean.getDefaultaddr();
        if (addressBean != null) {
            tv_user_name.setText(orderBean.getDefaultaddr().getRecipientname() + "\t\t\t" + orderBean.getDefaultaddr().getRecipientphonenumber());
            tv_user_address.setText(orderBean.getDefaultaddr().getProvince() + orderBean.getDefaultaddr().getCity() + orderBean.getDefaultaddr().getDistrict() + orderBean.getDefaultaddr().getAddress());
        }

        // Reads the first product's coopname, so the server's product list must hold at least one
        // item. An empty name shows the self-delivery label, and any other name shows the supplier
        // label.
        if(orderBean.getProductlist().get(0).getCoopname().equals("")){
            tv_channel_name.setText("自配送");
        }else{
            tv_channel_name.setText("由"+orderBean.getProductlist().get(0).getCoopname()+"供货");
        }

        setProductView();

        // The total comes from the local checked products, not the server list. For example, 2.5 ×
        // 4 + 3 × 2 gives 16.0, which becomes both Money and sumMoney.
        double totalPrice = 0;
        for(int i=0;i<productList.size();i++){
            totalPrice+=(productList.get(i).getPurchaseprice()*productList.get(i).getBuySum());
        }
        // A reload clears any gifts chosen before it.
        selectedGiftList=new ArrayList<>();
        sumMoney = totalPrice;
        Money =totalPrice;
        tv_totalamount.setText("¥" + ZjUtils.getFormatPrice(Money));
        tv_cart_count.setText(String.valueOf(orderBean.getCount()));
        calculateMoney(false);
    }

    /**
     * 构建Popupwindow列表
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(TextView viewid, List<String> menuId) {
        // The clicked TextView and the menu list are copied into final locals so the anonymous
        // click listener can use them.
        final TextView c = viewid;
        final List<String> stringMenuID = menuId;
        // Builds a ListPopupWindow for the anchor's entries but does not show it; the caller must
        // call show. getWidth returns 0 if the anchor has not been laid out yet.
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new PopAdapter(this, stringMenuID));
        popWindow.setAnchorView(viewid);
        // Matches the popup to the anchor's current width so the dropdown lines up under it.
        int w = viewid.getWidth();
        popWindow.setWidth(w);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen entry into the anchor, closes the popup and refreshes the
                // totals without touching the changed-amount label.
                c.setText(stringMenuID.get(position));
                popWindow.dismiss();
                calculateMoney(false);
            }
        });
    }


    //刷新订单数据
    private void loadData(int type) {
        // Creates one dialog on the first load and reuses it on later loads.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(ReturnsOrderSettleAccountsActivity.this, "加载中...");
        }
        loadingDailog.show();
        // Sends the local product JSON, storeId as a string, memberid, the caller's type and order
        // type 6. The response is handled on the main thread through the listener.
        Api.dealpreorderinfov2(getProductlist(), String.valueOf(storeId), memberid, type,6, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ReturnsOrderSettleAccountsActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReturnsOrderSettleAccountsActivity.this);
                    } else if (result.equals("0")) {
                        // Parses the whole response into the shared orderBean before initOrderData
                        // reads it. A parse error surfaces only through the JSONException handler.
                        orderBean = MyJsonUtils.jsonToBean(response.toString(), ZjSettlementBean.class);
                        initOrderData();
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
    }

    /**
     * 获取产品列表
     */
    public JSONArray getProductlist() {
        // Returns an empty array when no products were passed in, so both the load and the submit
        // can still send a product list.
        JSONArray jsonArray = new JSONArray();
        if (productList == null) {
            return jsonArray;
        } else {
            for (int i = 0; i < productList.size(); i++) {
                OnlineOrderProductBean bean = productList.get(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("productid", bean.getId());
                    jsonObject.put("num", bean.getBuySum());
                    // changeamount is the line total. For example, purchase price 2.5 with 4 units
                    // gives 10.0. Every entry carries the same coopid from the Intent.
                    jsonObject.put("changeamount", bean.getPurchaseprice() * bean.getBuySum());
                    jsonObject.put("coopid", coopid);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return jsonArray;
        }
    }

    /**
     * Fills the thumbnail row from the server's product list, not from the local checked products.
     */
    private void setProductView() {
        MyRecyclerAdapter adapter = new MyRecyclerAdapter(orderBean.getProductlist());
        order_detail_recyclerView.setAdapter(adapter);
    }


    /**
     * Uses the gift's first image URL, or null when it has no images. The loader then falls back
     * to the default terminal icon.
     */
    private void setGiftImg(ZjProductGiftBean zjGiftBean, ImageView imageView){

        String url=null;
        if(zjGiftBean.getImagelist()!=null&&zjGiftBean.getImagelist().size()>0){
            url=zjGiftBean.getImagelist().get(0);
        }

        ZjImageLoad.getInstance().loadImage(url, imageView, 0, R.drawable.terminal_default_icon);
    }



    /**
     * Handles only RESULT_OK results. Any other result, and any unlisted request code, just falls
     * through to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_ADDRESS:

                    // Replaces addressBean with the returned address and rebuilds the name, phone
                    // and address labels from it.
                    addressBean = (ZjAddressBean) data.getSerializableExtra("addressBean");
                    tv_user_name.setText(addressBean.getRecipientname() + "\t\t\t" + addressBean.getRecipientphonenumber());
                    tv_user_address.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict() + addressBean.getAddress());
                    break;

                case REQUEST_CODE_ADD_GIFT:
                    // Accepts the returned gift list as the new selection. A null or empty list
                    // resets the hint text, and otherwise the label shows how many kinds of gifts
                    // were chosen.
                    selectedGiftList = (ArrayList<ZjProductGiftBean>)data.getSerializableExtra("selectedGiftList");
                    if(selectedGiftList!=null&&selectedGiftList.size()>0){
                        tv_present_description.setText("已选择"+selectedGiftList.size()+"种赠品");
                    }else{
                        tv_present_description.setText("请选择赠品");
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Refreshes the payable total and recomputes the discount. The changed-amount label updates
     * only when ischanged is true, as it is after a manual edit in the popup.
     */
    private void calculateMoney(boolean ischanged) {

        tv_totalmoney.setText("¥" + ZjUtils.getFormatPrice(sumMoney));
        if (ischanged) {
            tv_totalamount_change.setText("¥" + ZjUtils.getFormatPrice(sumMoney));
        }
        // The discount shows unformatted. With Money 100 and sumMoney 85, it reads ¥15.0, and
        // erasediscount becomes 15.0.
        tv_discounts.setText("(扣款金额" + "¥" + (Money - sumMoney)+")");
        erasediscount = Money - sumMoney;
    }



    @Event(R.id.ll_title_bar_back)
    private void titleBack(View view) {
        finish();
    }


    /**
     * Binds only an image per product. The row count is the size of the list it was given.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter {
        private List<ZjProductItemBean> mData;

        public MyRecyclerAdapter(List<ZjProductItemBean> mData) {
            this.mData = mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ReturnsOrderSettleAccountsActivity.this).inflate(R.layout.item_image_recyclre_order, parent, false);
            MyAdapterHolder myAdapterHolder=new MyAdapterHolder(view);
            return myAdapterHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyAdapterHolder myAdapterHolder = (MyAdapterHolder) holder;
            // Loads each product's image URL, falling back to the default product drawable.
            ZjImageLoad.getInstance().loadImage(mData.get(position).getImgurl(), myAdapterHolder.imageView, 0, R.drawable.img_product_default);

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class MyAdapterHolder extends RecyclerView.ViewHolder{
            ImageView imageView;
            public MyAdapterHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_order_image);
            }
        }

    }

}
