/*
 * Shows the payable total, store and phone for an order passed in through Intent extras, lets the
 * user pick the approvers, and submits the order with them. onCreate copies the extras into
 * fields, fills the header and totals, starts an approver request and meanwhile builds an editable
 * approver list from saved preferences. If the server returns approvers, they replace that list
 * and editing is turned off. Otherwise the editable list is used and saved again on leaving
 * through the detail row or after a successful submit. commit sends the checked products from
 * SalesOrderActivity.mShopList, the stored order fields and the approver ids, then opens the
 * approval details.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OrderExamineBean;
import com.midanor.lcs.zjlcs.bean.OrderExamineItemsBean;
import com.midanor.lcs.zjlcs.bean.ZjAddressBean;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderExamineActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_order_money, tv_store_name, tv_phone_number;
    private LinearLayout ll_check_detail;
    private GridView gv_examine_person;

    private GridViewAdapter gridViewAdapter;
    /**
     * Each entry maps personId, personName and personImage. In editable mode an entry with
     * personId 0 marks the add cell. The adapter, commit, onActivityResult and the saved
     * preference all share this list.
     */
    private ArrayList<HashMap<String, Object>> examinePersonList;
    /**
     * Index of the grid cell last tapped. onActivityResult inserts or replaces at this index, so
     * it must be set before the picker is started.
     */
    private int tempPosition = 0;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final static int CODE_ADD_PERSON = 17, CODE_EDIT_PERSON = 18;
    /**
     * Preference key under which the editable approver list is stored as JSON through SPUtils.
     */
    private static String MYKEY = "persondata";

    private String storename, phone, storeId;// 门店名称，电话，门店id

    private ZjAddressBean addressBean;
    /**
     * Filled by the first getProductlist call and returned unchanged after that.
     */
    private JSONArray shopJsonArray;
    /**
     * Sum of the quantities of the checked products, computed while shopJsonArray is built.
     */
    private int mShopCount;
    private LoadingDailog loadingDailog;
    private int discounttype;
    private double payprice;//实付款价格
    private int distributionType;
    private OrderExamineBean orderExamineBean;
    private String invoicetitle;//发票抬头
    private String addres, mark;//备注
    private int salevisitresultid;
    private JSONArray customproduct,
            selectedpromotion,
            noselectedpromotion;
    private String couponNumber = "";//优惠券编号
    private int paymenttype, coins;
    private String zkl, kqyh;
    private double coinrate, balance;
    /**
     * True when the server supplied approvers. In that case the grid is read-only and the list is
     * never edited or saved.
     */
    private boolean isFixedApproal = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_examine);
        initHeader();
        Intent intent = getIntent();
        // getExtras() must be non-null and carry addressBean, because commit reads its fields
        // without a check.
        addressBean = (ZjAddressBean) intent.getExtras().get("addressBean");
        payprice = intent.getDoubleExtra("payprice", 0);
        storename = intent.getStringExtra("storename");
        phone = intent.getStringExtra("phone");
        storeId = intent.getStringExtra("storeId");

        discounttype = intent.getIntExtra("discounttype", 0);
        paymenttype = intent.getIntExtra("paymenttype", 0);
        zkl = intent.getStringExtra("zkl");
        kqyh = intent.getStringExtra("kqyh");
        coins = intent.getIntExtra("coins", 0);
        coinrate = intent.getDoubleExtra("coinrate", 0D);
        balance = intent.getDoubleExtra("balance", 0D);
        distributionType = intent.getIntExtra("distributionType", 0);
        invoicetitle = intent.getStringExtra("invoicetitle");
        addres = intent.getStringExtra("addres");
        mark = intent.getStringExtra("mark");
        salevisitresultid = intent.getIntExtra("salevisitresultid", 0);
        // A missing couponnum extra leaves couponNumber null, replacing the "" default.
        couponNumber = intent.getStringExtra("couponnum");
        // Each of the three arrays stays null when its extra is missing. A parse failure is only
        // printed, and it leaves that array and the ones after it null.
        try {
            if (intent.getStringExtra("customproduct") != null) {
                customproduct = new JSONArray(intent.getStringExtra("customproduct"));
            }
            if (intent.getStringExtra("selectedpromotion") != null) {
                selectedpromotion = new JSONArray(intent.getStringExtra("selectedpromotion"));
            }
            if (intent.getStringExtra("noselectedpromotion") != null) {
                noselectedpromotion = new JSONArray(intent.getStringExtra("noselectedpromotion"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initView must run first because the other steps use the views it looks up. loadData only
        // starts the request, so initExaminePerson fills the grid at once and the response may
        // replace that list later.
        initView();
        initData();
        loadData();
        initExaminePerson();
    }

    /**
     * Requests the approver list with argument 2 and chooses between fixed and editable approvers.
     * Result code "107" shows the message and sends the user to login, "0" parses the body, and
     * any other code shows descr.
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(OrderExamineActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getApproverList(appContext, 2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try {
                    // The finally block still dismisses the dialog when this returns early.
                    if (TextUtils.isEmpty(jo.toString())) {
                        return;
                    }
                    String result = jo.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OrderExamineActivity.this, jo.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OrderExamineActivity.this);
                    } else if (result.equals("0")) {
                        orderExamineBean = MyJsonUtils.jsonToBean(jo.toString(), OrderExamineBean.class);
                        // Any approver from the server switches to fixed mode and rebuilds the
                        // list from those approvers, with no add cell.
                        if (orderExamineBean.getApproverlist().size() > 0) {
                            isFixedApproal = true;
                            examinePersonList = new ArrayList<HashMap<String, Object>>();
                            for (int i = 0; i < orderExamineBean.getApproverlist().size(); i++) {
                                HashMap<String, Object> listItem = new HashMap<String, Object>();
                                listItem.put("personId", orderExamineBean.getApproverlist().get(i).getMemberId());
                                listItem.put("personName", orderExamineBean.getApproverlist().get(i).getRealname());
                                listItem.put("personImage", orderExamineBean.getApproverlist().get(i).getAvatar());
                                examinePersonList.add(listItem);
                            }
                            //生成适配器的Item和动态数组对应的元素
                            gridViewAdapter = new GridViewAdapter();
                            //生成适配器的ImageItem 与动态数组的元素相对应
                            gv_examine_person.setAdapter(gridViewAdapter);
                        } else {
                            // With no server approvers, the editable list is rebuilt from
                            // preferences, the same way onCreate built it.
                            isFixedApproal = false;
                            initExaminePerson();
                        }
                    } else {
                        ToastUtil.showMessage(OrderExamineActivity.this, jo.getString("descr"));
                    }
                } catch (Exception e) {
                    // Any parse or field error ends here, including a missing descr or approver
                    // list.
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Builds the editable list from the saved JSON. It falls back to a single add cell (personId
     * 0, empty name and image) when nothing is saved or the saved list is empty. Saved lists are
     * written together with their add cell, and adds insert in front of it, so a reloaded list
     * keeps the add cell last.
     */
    private void initExaminePerson() {
        String datas = SPUtils.getInstance().getStringSP(MYKEY);
        if (datas.equals("")) {
            examinePersonList = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("personId", 0);
            listItem.put("personName", "");
            listItem.put("personImage", "");
            examinePersonList.add(listItem);
        } else {
            examinePersonList = MyJsonUtils.jsonToListMap(datas);
            if (examinePersonList.size() <= 0) {
                HashMap<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("personId", 0);
                listItem.put("personName", "");
                listItem.put("personImage", "");
                examinePersonList.add(listItem);
            }
        }
        //生成适配器的Item和动态数组对应的元素
        gridViewAdapter = new GridViewAdapter();
        //生成适配器的ImageItem 与动态数组的元素相对应
        gv_examine_person.setAdapter(gridViewAdapter);
    }

    private void initView() {
        ll_check_detail = (LinearLayout) findViewById(R.id.ll_check_detail);

        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        gv_examine_person = (GridView) findViewById(R.id.gv_examine_person);

        ll_check_detail.setOnClickListener(this);
    }

    /**
     * Shows payprice minus the coin discount, where the discount is coins × coinrate passed
     * through ZjUtils.decimalFormat and parsed back. For example, payprice 50, 200 coins and
     * coinrate 0.01 give a discount of 2 and a shown total of getFormatPrice(48) followed by 元.
     * With no coins, or if formatting or parsing fails, the discount stays 0.
     */
    private void initData() {
        double discountprice = 0D;
        if (coins > 0) {
            try {
                discountprice = Double.parseDouble(ZjUtils.decimalFormat(BigDecimalUtil.multiplyDouble(Double.parseDouble(String.valueOf(coins)), coinrate)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double finalprice = payprice - discountprice;
        tv_order_money.setText(String.valueOf(ZjUtils.getFormatPrice(finalprice) + "元"));
        tv_store_name.setText(storename);
        tv_phone_number.setText(phone);
    }

    private void initHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("订单审批");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("发送");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                commit();
                break;
            // Leaving through the detail row saves the editable list so the next visit starts from
            // it. Fixed approvers are not saved.
            case R.id.ll_check_detail:
                if (!isFixedApproal)
                    SPUtils.getInstance().setStringSP(MYKEY, MyJsonUtils.objectToJson(examinePersonList));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the approver id array and posts the order. zkl and kqyh are parsed with
     * Double.valueOf here, so they must hold numeric text.
     */
    private void commit() {
        JSONArray approvaluser = new JSONArray();
        // In the editable list the final entry is left out: it is the personId-0 "add"
        // slot, kept last because adds are inserted at its position. With one editable entry, no
        // approver ids are sent. Fixed approvers have no such slot and are all sent.
        if (isFixedApproal || (examinePersonList != null && examinePersonList.size() > 1)) {
            for (int i = 0; i < examinePersonList.size() - (isFixedApproal ? 0 : 1); i++) {
                approvaluser.put(examinePersonList.get(i).get("personId"));
            }
        }

        // Each submit creates a new dialog and stores it in the field, and both callbacks dismiss
        // that field.
        loadingDailog = LoadingDailog.createLoadingDialog(OrderExamineActivity.this, "加载中...");
        loadingDailog.show();

        // getProductlist is cached, so a repeated submit resends the same product array.
        Api.submitorder(storeId,
                getProductlist(),
                discounttype,
                Double.valueOf(zkl),
                Double.valueOf(kqyh),
                balance,
                coins,
                distributionType,
                1,
                invoicetitle,
                "",
                paymenttype,
                addressBean.getRecipientname(),
                addressBean.getRecipientphonenumber(),
                addressBean.getId(),
                addressBean.getProvinceid(),
                addressBean.getCityid(),
                addressBean.getDistrictid(),
                addres,
                mark,
                salevisitresultid,
                customproduct,
                selectedpromotion,
                approvaluser,
                noselectedpromotion,
                couponNumber,
                appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                String result;
                try {
                    if (TextUtils.isEmpty(jo.toString())) {
                        return;
                    }
                    result = jo.getString("result");
                    // Uses the same result codes as loadData: "107" forces a new login, "0" means
                    // success, and other codes show the server's descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OrderExamineActivity.this, jo.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OrderExamineActivity.this);
                    } else if (result.equals("0")) {
                        // Only a visit result still at dealresult 0 is marked 1 and broadcast to
                        // StoreProcessActivity, so it is sent at most once.
                        if (SalesOrderActivity.visitResult != null && SalesOrderActivity.visitResult.getDealresult() == 0) {
                            SalesOrderActivity.visitResult.setDealresult(1);
                            //下单穿过来的数据，状态改为已处理，用户已经成功完成拜访
                            StoreProcessActivity.sendBroadcastDataListReceiver(OrderExamineActivity.this, SalesOrderActivity.visitResult);
                        }
                        // Broadcasts the FINISH_ORDER action to receivers registered for it, and
                        // notifies HomeFragment as well.
                        Intent intent = new Intent("com.midanor.lcs.zjlcs.FINISH_ORDER");
                        OrderExamineActivity.this.sendBroadcast(intent);
                        HomeFragment.sendBroadcastMessageReceiver(OrderExamineActivity.this);
                        // Saving here keeps the chosen approvers for the next order; fixed
                        // approvers are skipped.
                        if (!isFixedApproal)
                            SPUtils.getInstance().setStringSP(MYKEY, MyJsonUtils.objectToJson(examinePersonList));


                        HomeFragment.sendBroadcastMessageReceiver(OrderExamineActivity.this);
                        // If approvalid is absent, the JSONException handler shows 加载失败 after the
                        // broadcasts above were already sent, and the details screen is not
                        // opened.
                        int approvalid = jo.getInt("approvalid");
                        Intent intent1 = new Intent(OrderExamineActivity.this, ApprovalDetailsActivity.class);
                        intent1.putExtra("id", approvalid);
                        startActivity(intent1);
                        finish();
                    } else {
                        ToastUtil.showMessage(OrderExamineActivity.this, jo.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(OrderExamineActivity.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(OrderExamineActivity.this, "网络异常");
            }
        });
    }

    /**
     * Returns the cached array if one exists. Otherwise it adds one object per checked product in
     * SalesOrderActivity.mShopList, with productid, num and coopid, and totals the quantities in
     * mShopCount. For a product with no org coop bean, org.json's put with a null value removes
     * the key, so coopid is left out. For example, two checked items with counts 3 and 2 give a
     * two-object array and mShopCount 5. A JSONException drops only that item.
     */
    public JSONArray getProductlist() {
        if (shopJsonArray != null) return shopJsonArray;
        shopJsonArray = new JSONArray();
        mShopCount = 0;
        for (int i = 0; i < SalesOrderActivity.mShopList.size(); i++) {
            ZjProductProductBean bean = SalesOrderActivity.mShopList.get(i);
            if (bean.isChecked()) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("productid", bean.getId());
                    item.put("num", bean.getShopcount());
                    mShopCount += bean.getShopcount();
                    if (bean.getOrgcoopbean() != null) {
                        item.put("coopid", bean.getOrgcoopbean().getCoopid());
                    } else {
                        item.put("coopid", null);
                    }
                    shopJsonArray.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return shopJsonArray;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            // The picker returns the chosen person as a HashMap extra named personmap.
            HashMap<String, Object> map = (HashMap<String, Object>) data.getExtras() //Bundle
                    .get("personmap");
            switch (requestCode) {
                case CODE_ADD_PERSON:
                    // Inserting at the add cell's index pushes that cell one place right, which
                    // keeps it last.
                    examinePersonList.add(tempPosition, map);
                    // Setting the adapter again makes the grid rebuild its cells from the updated
                    // list.
                    gv_examine_person.setAdapter(gridViewAdapter);
                    break;
                case CODE_EDIT_PERSON:
                    // Editing replaces the tapped person in place.
                    examinePersonList.set(tempPosition, map);
                    gv_examine_person.setAdapter(gridViewAdapter);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders one grid cell per examinePersonList entry. The add cell and fixed mode decide which
     * icons show and what a tap does.
     */
    private class GridViewAdapter extends BaseAdapter {

        public GridViewAdapter() {
            super();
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
            // Positions serve as ids, so ids shift after an insert or a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // When the grid already holds a child at this position, that child is reused instead
            // of convertView, so each cell keeps its own view and holder.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderExamineActivity.this).inflate(
                        R.layout.item_examine_person, null);
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // personId is compared as its text parsed to a Double, which accepts both integer and
            // decimal forms such as 0 and 0.0.
            if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                holder.img_delete.setVisibility(View.GONE);
                holder.img_right.setVisibility(View.GONE);
                holder.tv_person_name.setText("");
                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 300, R.drawable.img_add);
            } else {
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.img_right.setVisibility(View.VISIBLE);
                holder.tv_person_name.setVisibility(View.VISIBLE);
                // Appends "?o" to the image address and passes img_default as the default
                // drawable.
                ZjImageLoad.getInstance().loadImage(examinePersonList.get(position).get("personImage") + "?o", holder.img_photos, 300, R.drawable.img_default);
                holder.tv_person_name.setText(examinePersonList.get(position).get("personName").toString());
            }

            // Fixed approvers cannot be tapped or deleted; the right icon keeps the visibility set
            // above.
            if (isFixedApproal) {
                holder.img_photos.setOnClickListener(null);
                holder.img_delete.setVisibility(View.GONE);
            } else {
                holder.img_photos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped index before starting the picker, because
                        // onActivityResult uses it. Both branches open MailListActivity the same
                        // way and differ only in request code: the add cell adds a person, and any
                        // other cell edits one.
                        tempPosition = position;
                        if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                            Intent intent = new Intent(OrderExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_ADD_PERSON);
                        } else {
                            Intent intent = new Intent(OrderExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_EDIT_PERSON);
                        }
                    }
                });

                // Visibility is reset on every bind because a reused cell may have hidden the icon
                // before.
                holder.img_delete.setVisibility(View.VISIBLE);

                if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                    holder.img_delete.setVisibility(View.GONE);
                }
            }

            // The delete listener is set in both modes, but the icon is gone for fixed approvers
            // and for the add cell. Removing an entry shifts later entries left, and
            // notifyDataSetChanged redraws them.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examinePersonList.remove(position);
                    gridViewAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Holds a cell's views in its tag so they are looked up only once.
     */
    private class ViewHolder {
        ImageView img_photos, img_delete, img_right;
        TextView tv_person_name;
    }
}
