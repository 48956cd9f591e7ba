/*
 * Lists the products fetched for one store and lets the user tick products, pick each one's
 * supplier and edit quantities, then hands them to SettlementActivity. onCreate resolves storeId,
 * builds the views and calls loadData, which fills productList; ListAdapter renders productList,
 * and every tick, quantity or supplier change is written back into its beans. After each change,
 * setNumAndMoney recomputes the footer's count and total. onActivityResult prepends products
 * chosen on the search screen or reloads after the store's details are edited, while the static
 * mShopList carries the list to settlement and a FINISH_ORDER broadcast clears every tick.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjOrgcoopBean;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.ZjOrgPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.GoodsNumEditDailog;
import com.midanor.lcs.zjlcs.ui.view.ZjWarnDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建订单Activity
 */
public class SalesOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action of the broadcast handled by ResetDataReceiver; initView and onReceive use the same
     * literal rather than this constant, so all three have to stay equal.
     */
    public static final String MESSAGE_FINISH_ORDER = "com.midanor.lcs.zjlcs.FINISH_ORDER";
    /**
     * Backing list of ListAdapter; row listeners capture positions into it, so every insert or
     * remove is followed by notifyDataSetChanged to rebind those positions.
     */
    private List<ZjProductProductBean> productList = new ArrayList<>();
    /**
     * Static hand-off to SettlementActivity: onClick fills it with the whole productList, ticked
     * or not, just before starting settlement; loadData replaces it with an empty list and
     * onDestroy sets it to null.
     */
    public static List<ZjProductProductBean> mShopList;
    private ListView my_list_view;
    private EditText edit_search;
    private LinearLayout ll_shop_cart;
    private Button btu_submit;
    private TextView txt_cart_count, text_totalmoney;
    private ImageView image_right;
    private String storeId;
    private ListAdapter adapter;
    private LoadingDailog loadingDailog;
    /**
     * Both totals cover ticked products only and are rebuilt from zero by setNumAndMoney; shopNum
     * also decides whether submit is allowed.
     */
    private int shopNum;
    private double moneyNum;
    private String mToken;
    /**
     * Visit record read from the "bean" extra in loadData and cleared in onDestroy.
     */
    public static VisitResultListBean visitResult;
    private TextView text_no_data;
    private ResetDataReceiver receiver;
    /**
     * Request codes let onActivityResult tell which child screen returned.
     */
    private final int PRODUCTSEARCH_BACK = 102;
    private final int SHOPPINGCART_BACK = 103;
    private boolean editstatus = false;
    private static final int STOREREQUEST_BACK = 17;//终端资料编辑结果状态码

    /**
     * Starts the given activity class with the visit record under the "bean" extra, which loadData
     * reads back; no "strStoreId" is put, so onCreate then takes the store id from the visit task.
     */
    public static void toActivity(Activity activity, Class c, VisitResultListBean visitresult) {
        Intent intent = new Intent(activity, c);
        intent.putExtra("bean", visitresult);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView has to run before loadData because the load callback touches adapter and
        // text_no_data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesorder);
        initHeader();
        initView();
        addListener();

        // Store id precedence: a non-empty "strStoreId" extra wins, otherwise a non-empty store id
        // from the visit task; if neither holds, storeId stays null and is sent as null.
        String stringExtra = getIntent().getStringExtra("strStoreId");
        if (stringExtra != null && !stringExtra.equals("")) {
            storeId = stringExtra;
        } else if (appContext.getVisitTaskMsg() != null && !appContext.getVisitTaskMsg().getStoreid().equals("")) {
            storeId = appContext.getVisitTaskMsg().getStoreid();
        }
        loadData();
    }

    /**
     * Replaces productList with the store's products from the server. It also resets mShopList to
     * a new empty list on every call, including the reload after editing the store, and reuses one
     * loading dialog across calls.
     */
    private void loadData() {
        visitResult = (VisitResultListBean) getIntent().getSerializableExtra("bean");
        mShopList = new ArrayList<>();//购物车集合
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        mToken = ZjSQLUtil.getInstance().getToken();
        // Same endpoint as addProduct; here the product array argument is null, whereas addProduct
        // passes the search screen's selection.
        Api.productproductget(mToken, false, null, storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty response returns early, and the finally block still dismisses the
                    // loading dialog.
                    if (TextUtils.isEmpty(response.toString())) return;
                    String code = response.getString("result");
                    // Result "107" shows the server text and hands off to ZjUtils.ExitAndtoLogin;
                    // any other result except "0" only shows the text and leaves the list
                    // unchanged.
                    if (code.equals("107")) {//未登录
                        ToastUtil.showMessage(SalesOrderActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesOrderActivity.this);
                        return;
                    }
                    if (!code.equals("0")) {
                        ToastUtil.showMessage(SalesOrderActivity.this, response.getString("descr"));
                        return;
                    }
                    // A false "hascoop" opens the prompt to edit the store's details, but the
                    // products below still load.
                    if (!response.getBoolean("hascoop")) {//供应商是否为空
                        new SelectCameraDialog(SalesOrderActivity.this).show();
                    }

                    JSONArray listinfo = response.getJSONArray("listinfo");
                    // An empty array shows the no-data label and returns before the clear, so rows
                    // from an earlier load stay on screen.
                    if (listinfo == null || listinfo.length() == 0) {
                        text_no_data.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Clearing and re-parsing creates fresh beans, so ticks, quantities and
                    // supplier choices made before a reload are lost.
                    productList.clear();
                    for (int i = 0; i < listinfo.length(); i++) {//商品
                        productList.add(ZjProductProductBean.parse(listinfo.getJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ToastUtil.showMessage(SalesOrderActivity.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(SalesOrderActivity.this, "网络异常");
            }
        });
    }

    /**
     * 查询终端资料详情
     */
    private void loadStoreData() {
        // Fetches the store's details, maps the whole response onto ZjMemberstoreDetailBean and
        // opens EditMyTerminalDetailActivity for result; a RESULT_OK return under
        // STOREREQUEST_BACK reloads the products.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getstoreinfo(storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String code = response.getString("result");
                    if (code.equals("107")) {//未登录
                        ToastUtil.showMessage(SalesOrderActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesOrderActivity.this);
                        return;
                    }
                    if (!code.equals("0")) {
                        ToastUtil.showMessage(SalesOrderActivity.this, response.getString("descr"));
                        return;
                    }
                    ZjMemberstoreDetailBean zjMemberstoreDetailBean = MyJsonUtils.jsonToBean(response.toString(), ZjMemberstoreDetailBean.class);
                    Intent intent = new Intent(SalesOrderActivity.this, EditMyTerminalDetailActivity.class);
                    intent.putExtra("bean", zjMemberstoreDetailBean);
                    intent.putExtra("isstoredetail", true);
                    startActivityForResult(intent, STOREREQUEST_BACK);
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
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

    private void addListener() {
        btu_submit.setOnClickListener(this);
    }

    /**
     * The right header icon opens the product search for result; users flagged by
     * StoreDetailActivity.isSteering only get a toast.
     */
    private void initHeader() {
        setHeaderTitle("终端销售商品");

        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StoreDetailActivity.isSteering) {//判断是否巡视   是巡视用户不能操作
                    ToastUtil.showMessage(SalesOrderActivity.this, "当前用户不能操作只能查看!");
                    return;
                }
                Intent intent = new Intent(SalesOrderActivity.this, ProductSearchActivity.class);
                intent.putExtra("title", "添加商品");
                intent.putExtra("strStoreId", storeId);
                // The search screen returns its selection as a JSON string, which onActivityResult
                // passes to addProduct.
                startActivityForResult(intent, PRODUCTSEARCH_BACK);
            }
        });
    }

    /**
     * Registers the receiver here, and onDestroy unregisters it; the two calls must stay paired or
     * unregisterReceiver throws.
     */
    private void initView() {
        text_no_data = (TextView) findViewById(R.id.text_no_data);

        ll_shop_cart = (LinearLayout) findViewById(R.id.ll_shop_cart);

        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setHint("搜索添加商品");
        txt_cart_count = (TextView) findViewById(R.id.txt_cart_count);
        text_totalmoney = (TextView) findViewById(R.id.text_totalmoney);
        btu_submit = (Button) findViewById(R.id.btu_submit);
        my_list_view = (ListView) findViewById(R.id.my_list_view);
        adapter = new ListAdapter();
        my_list_view.setAdapter(adapter);
        receiver = new ResetDataReceiver();
        IntentFilter filter = new IntentFilter("com.midanor.lcs.zjlcs.FINISH_ORDER");
        registerReceiver(receiver, filter);
    }

    /**
     * Handles the submit button, whose listener addListener sets.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btu_submit:
                if (StoreDetailActivity.isSteering) {//判断是否巡视   是巡视用户不能操作
                    ToastUtil.showMessage(this, "当前用户不能操作只能查看!");
                    return;
                }
                // shopNum is the summed quantity of ticked products, so this also blocks submit
                // when every ticked quantity is zero.
                if (shopNum <= 0) {
                    ToastUtil.showMessage(this, "购物车为空，请添加商品！");
                    return;
                }

                // All ticked products must share one supplier id: the first ticked one sets coopId
                // (0 when no supplier is chosen) and tag drops to 0; each later ticked one is
                // compared. Example: ticked A coop 5, ticked B coop 5, ticked C with no supplier
                // gives 0 != 5, so a toast shows and submit stops. With a single product the check
                // is skipped.
                if (productList.size() > 1) {
                    int tag = 1, coopId = 0;
                    for (int i = 0; i < productList.size(); i++) {
                        if (tag == 1 && productList.get(i).isChecked()) {
                            coopId = productList.get(i).getOrgcoopbean() == null ? 0 : productList.get(i).getOrgcoopbean().getCoopid();
                            tag = 0;
                        } else if (productList.get(i).isChecked()) {
                            if ((productList.get(i).getOrgcoopbean() == null ? 0 : productList.get(i).getOrgcoopbean().getCoopid()) != coopId) {
                                ToastUtil.showMessage(SalesOrderActivity.this, "一个订单只能选择一个供货商");
                                return;
                            }
                        }
                    }
                }
                // The whole list is copied, ticked or not; settlement gets the store id as an
                // extra and the items through the static mShopList.
                mShopList.clear();
                mShopList.addAll(productList);
                Intent intent = new Intent(this, SettlementActivity.class);
                intent.putExtra("storeId", storeId);
                startActivity(intent);
                break;
            case R.id.image_right:
                ToastUtil.showMessage(this, "添加商品！");
                break;
        }
    }

    /**
     * Confirmation comes first; this is reached only from a long press on an unticked row.
     */
    private void delShop(int position) {
        new DelDialog(this, position).show();
    }

    //刷新购物车中的商品
    private void refShopCat(ZjProductProductBean productProductbean) {
        // Matches by product id and copies only the chosen supplier, stopping at the first match.
        for (int i = 0; i < mShopList.size(); i++) {
            if (productProductbean.getId() == mShopList.get(i).getId()) {
                mShopList.get(i).setOrgcoopbean(productProductbean.getOrgcoopbean());
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns at once for every request code, before
        // super.onActivityResult runs.
        if (resultCode != RESULT_OK) return;
        if (requestCode == PRODUCTSEARCH_BACK) {//搜索页面返回
            // The search box is cleared, and the selection arrives as a JSON string under
            // "jsonArray"; if it fails to parse, that is only logged and nothing is added.
            edit_search.setText("");
            String jsonArray = data.getStringExtra("jsonArray");
            try {
                addProduct(new JSONArray(jsonArray));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SHOPPINGCART_BACK) {//购物车页面返回
            // Only recomputes totals from productList; nothing is read from data.
            setNumAndMoney();
        } else if (requestCode == STOREREQUEST_BACK) {
            // Reloading after the store edit rebuilds productList, which drops current ticks and
            // quantities.
            loadData();//重新加载网络数据
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //设置商品数量和总金额
    private void setNumAndMoney() {
        // Example: ticked A with count 2 at 3.5, ticked B with count 1 at 10, and unticked C with
        // count 4 give shopNum 3 and moneyNum 17.0, so the footer shows "3" and "¥" followed by
        // ZjUtils.decimalFormat(17.0). At zero the footer is hidden.
        shopNum = 0;
        moneyNum = 0;
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).isChecked()) {
                shopNum += productList.get(i).getShopcount();
                moneyNum += productList.get(i).getShopcount() * productList.get(i).getPurchaseprice();
            }
        }
        if (shopNum == 0) {
            ll_shop_cart.setVisibility(View.GONE);
        } else {
            ll_shop_cart.setVisibility(View.VISIBLE);
        }
        txt_cart_count.setText(shopNum + "");
        text_totalmoney.setText("¥" + ZjUtils.decimalFormat(moneyNum));
    }

    @Override
    public void onDestroy() {
        // Clears both static references held for other screens, then unregisters the receiver
        // registered in initView.
        mShopList = null;
        visitResult = null;
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    /**
     * 删除商品弹出 dailog
     */
    private class DelDialog extends Dialog {
        private TextView text_prompt;
        private Button make_sure;
        private Button cancel;

        /**
         * Reuses the view_dialog_camera layout with delete wording; confirming dismisses the
         * dialog first, then calls delProduct with the position captured when the row was bound.
         */
        public DelDialog(Activity context, final int position) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);
            text_prompt.setText("您确定要删除该商品吗？");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DelDialog.this.dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DelDialog.this.dismiss();
                    delProduct(position);
                }
            });
        }
    }

    /**
     * 删除商品网络请求
     */
    private void delProduct(final int position) {
        // A fresh loading dialog is put into the shared field; the callbacks dismiss whatever
        // dialog that field holds when they run.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // Sends the id of the product at position; the callback later removes by that same
        // position, so the list must not shift while the request is pending for the right row to
        // go.
        Api.productstoreproductdelete(0, mToken, productList.get(position).getId(), storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String code = response.getString("result");
                    if (code.equals("107")) {//未登录
                        ToastUtil.showMessage(SalesOrderActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesOrderActivity.this);
                        return;
                    }
                    if (!code.equals("0")) {
                        ToastUtil.showMessage(SalesOrderActivity.this, response.getString("descr"));
                        return;
                    }
                    // The row is removed locally only after result "0", so a failed delete leaves
                    // the list as it was.
                    productList.remove(position);
                    adapter.notifyDataSetChanged();
                    if (productList.size() == 0) {
                        text_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(SalesOrderActivity.this, "删除失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(SalesOrderActivity.this, "网络异常");
            }
        });
    }

    /**
     * 查询选中的商品并添加到列表顶部
     */
    private void addProduct(JSONArray jsonArray) {
        // Like delProduct, this replaces the shared loading dialog with a new one.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // Asks the server for full details of only the products picked on the search screen.
        Api.productproductget(mToken, false, jsonArray, storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String code = response.getString("result");
                    if (code.equals("107")) {//未登录
                        ToastUtil.showMessage(SalesOrderActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesOrderActivity.this);
                        return;
                    }
                    if (!code.equals("0")) {
                        ToastUtil.showMessage(SalesOrderActivity.this, response.getString("descr"));
                        return;
                    }
                    JSONArray listinfo = response.getJSONArray("listinfo");
                    // Each product is inserted at index 0, so the returned order ends up reversed
                    // at the top: [X, Y] becomes Y, X, then the existing rows.
                    for (int i = 0; i < listinfo.length(); i++) {
                        productList.add(0, ZjProductProductBean.parse(listinfo.getJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
                    // Hidden unconditionally, even if the response array was empty.
                    text_no_data.setVisibility(View.GONE);
                } catch (JSONException e) {
                    ToastUtil.showMessage(SalesOrderActivity.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(SalesOrderActivity.this, "网络异常");
            }
        });
    }


    /**
     * 订单完成后重置选中状态并刷新数据
     */
    public class ResetDataReceiver extends BroadcastReceiver {
        /**
         * Clears every tick when the action matches; the result code, rebind and totals run for
         * any delivered action, and totals then drop to zero and hide the footer. Quantities and
         * suppliers are kept.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //重置数据
            if ("com.midanor.lcs.zjlcs.FINISH_ORDER".equals(intent.getAction())) {
                for (int i = 0; i < productList.size(); i++) {
                    productList.get(i).setIsChecked(false);
                }
            }
            SalesOrderActivity.this.setResult(RESULT_OK);//设置返回结果
            adapter.notifyDataSetChanged();
            setNumAndMoney();
        }
    }


    /**
     * Binds productList rows and owns the quantity dialog and supplier popup; item ids are just
     * positions.
     */
    private class ListAdapter extends BaseAdapter {
        private GoodsNumEditDailog dailog;

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int i) {
            return productList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            MyViewHolder holder = null;
            // Standard holder reuse: inflate and tag a new row only when no recycled view is
            // given.
            if (view == null) {
                view = LayoutInflater.from(SalesOrderActivity.this).inflate(R.layout.recyclerview_product_item, null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }

            ZjProductProductBean zjProductProductbean = productList.get(position);
            holder.txt_title.setText(zjProductProductbean.getProductname());
            // Shows the first image if any, otherwise loads null so the default icon is shown.
            if (zjProductProductbean.getImagelist() != null && zjProductProductbean.getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(zjProductProductbean.getImagelist().get(0), holder.nimv_picture, 0, R.drawable.terminal_default_icon);
            } else {
                ZjImageLoad.getInstance().loadImage(null, holder.nimv_picture, 0, R.drawable.terminal_default_icon);
            }
            holder.txt_bottleprice.setText(zjProductProductbean.getPurchasepriceshown());
            // Pack text is "1x" followed by ZjUtils.formatPacksize of the outer pack size and the
            // bulk flag.
            holder.txt_stock.setText("1x" + ZjUtils.formatPacksize(zjProductProductbean.getOuterpacksizef(), zjProductProductbean.isInbulk()));
            if (zjProductProductbean.getPromotionname() != null && zjProductProductbean.getPromotionname().length() > 0) {
                holder.ll_mark.setVisibility(View.VISIBLE);
                holder.imv_activity.setVisibility(View.VISIBLE);
                holder.text_mark.setText(zjProductProductbean.getPromotionname());
                // Promotion type 1 gets the zhongduan_icon_jian icon; every other type gets
                // zhongduan_icon_zeng.
                if (zjProductProductbean.getPromotiontype() != 1) {
                    holder.img_mark.setBackgroundResource(R.drawable.zhongduan_icon_zeng);
                } else {
                    holder.img_mark.setBackgroundResource(R.drawable.zhongduan_icon_jian);
                }
            } else {
                holder.ll_mark.setVisibility(View.GONE);
                holder.imv_activity.setVisibility(View.GONE);
            }

            // The add-SKU and delete icons from the shared row layout are always hidden on this
            // screen.
            holder.imv_addsku.setVisibility(View.GONE);
            holder.imv_delete.setVisibility(View.GONE);
            final List<ZjOrgcoopBean> list = zjProductProductbean.getOrgcooplist();
            holder.tv_product_num.setText(productList.get(position).getShopcount() + "");
            // Supplier display: with no suppliers the picker is hidden; with several, the chosen
            // name or a prompt is shown and the picker is visible; with exactly one, it is
            // selected automatically.
            if (list == null || list.size() <= 0) {
                holder.img_gonghuo.setVisibility(View.GONE);
            } else {
                if (list.size() > 1) {
                    ZjOrgcoopBean orgcoopBean = zjProductProductbean.getOrgcoopbean();
                    if (orgcoopBean == null) {
                        holder.text_supplier.setText("此处多家商家供货");
                    } else {
                        holder.text_supplier.setText(orgcoopBean.getCoopname());
                    }
                    holder.img_gonghuo.setVisibility(View.VISIBLE);
                } else {//供货商只有一个时，直接选定并隐藏选择按钮
                    holder.text_supplier.setText(list.get(0).getCoopname());
                    // Binding writes the sole supplier into the bean, which the submit check and
                    // settlement then read.
                    zjProductProductbean.setOrgcoopbean(list.get(0));
                    holder.img_gonghuo.setVisibility(View.GONE);
                }
            }
            // Copied to finals so the picker listener can reach this row's views.
            final TextView text_supplier = holder.text_supplier;
            final LinearLayout linearLayout = holder.ll_shop_name;

            holder.img_gonghuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPopWindow(linearLayout, text_supplier, list, position);
                }
            });

            // Listeners are reset on every bind because rows are recycled: ticked rows allow
            // quantity editing and refuse deletion, unticked rows refuse editing and delete on
            // long press.
            if (productList.get(position).isChecked()) {//判断商品是否已被选中
                holder.cb_product_check.setChecked(true);
                holder.ll_product_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editProductNum(position);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ToastUtil.showMessage(SalesOrderActivity.this, "已选中的商品不允许删除");
                        return false;
                    }
                });
            } else {
                holder.cb_product_check.setChecked(false);
                holder.ll_product_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showMessage(SalesOrderActivity.this, "请先选择商品");
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        delShop(position);
                        return true;
                    }
                });
            }

            // Tapping the row body opens the product detail for this store and product id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SalesOrderActivity.this, SalesOrderDetailActivty.class);
                    intent.putExtra("storeId", storeId);
                    intent.putExtra("productid", productList.get(position).getId());
                    startActivity(intent);
                }
            });

            holder.cb_product_check.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View view) {
                    // Ticking is refused while several suppliers exist and none is chosen, or when
                    // sellable is the string "false" (its reason is shown). In both refusals
                    // notifyDataSetChanged redraws the row, so the CheckBox, which toggled itself
                    // on click, goes back to the bean's state.
                    if (productList.get(position).getOrgcooplist() != null && productList.get(position).getOrgcooplist().size() > 1 && productList.get(position).getOrgcoopbean() == null) {
                        new ZjWarnDialog(SalesOrderActivity.this, "此商品有多个供应商请选择供应商").show();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (productList.get(position).getSellable().equals("false")) {
                            ZjWarnDialog warn = new ZjWarnDialog(SalesOrderActivity.this, productList.get(position).getUnsellablereason());
                            warn.setTitleVisable(false);
                            warn.show();
                            adapter.notifyDataSetChanged();
                        } else {
                            // Otherwise the bean's tick flips, the row redraws from it and the
                            // totals are recomputed.
                            productList.get(position).setIsChecked(!productList.get(position).isChecked());
                            adapter.notifyDataSetChanged();
                            setNumAndMoney();
                        }
                    }

                }
            });


            return view;
        }

        /**
         * Caches the row's child views so getView skips repeated findViewById calls.
         */
        class MyViewHolder {
            private ImageView nimv_picture;
            private ImageView img_mark, imv_addsku, imv_delete, imv_activity, img_gonghuo;
            private LinearLayout ll_mark, ll_shop_name, ll_product_num;
            private TextView txt_title, txt_bottleprice, txt_stock, text_supplier, text_mark, tv_product_num;
            private CheckBox cb_product_check;

            public MyViewHolder(View view) {
                nimv_picture = (ImageView) view.findViewById(R.id.nimv_picture);
                img_gonghuo = (ImageView) view.findViewById(R.id.img_gonghuo);
                img_mark = (ImageView) view.findViewById(R.id.img_mark);
                imv_addsku = (ImageView) view.findViewById(R.id.imv_addsku);
                imv_delete = (ImageView) view.findViewById(R.id.imv_delete);
                txt_title = (TextView) view.findViewById(R.id.txt_title);
                txt_bottleprice = (TextView) view.findViewById(R.id.txt_bottleprice);
                txt_stock = (TextView) view.findViewById(R.id.txt_stock);
                text_supplier = (TextView) view.findViewById(R.id.text_supplier);
                text_mark = (TextView) view.findViewById(R.id.text_mark);
                ll_mark = (LinearLayout) view.findViewById(R.id.ll_mark);
                imv_activity = (ImageView) view.findViewById(R.id.imv_activity);
                ll_shop_name = (LinearLayout) view.findViewById(R.id.ll_shop_name);
                ll_product_num = (LinearLayout) view.findViewById(R.id.ll_product_num);
                tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
                cb_product_check = (CheckBox) view.findViewById(R.id.cb_product_check);
            }
        }

        private ListPopupWindow popupWindow;

        /**
         * Treats any gap between the decor view's height and the visible frame's bottom, after
         * subtracting the navigation bar, as the keyboard. Example: decor 1920, visible bottom
         * 1200, bar 0 gives 720, so true; with no keyboard the bottom is 1920 and the result is
         * false.
         */
        private boolean isSoftShowing() {
            //获取当屏幕内容的高度
            int screenHeight = getWindow().getDecorView().getHeight();

            //获取View可见区域的bottom
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
        }

        /**
         * 底部虚拟按键栏的高度
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private int getSoftButtonsBarHeight() {
            // Navigation bar height is the real display height minus the usable one: real 2160 and
            // usable 2040 give 120, and anything not larger gives 0. getRealMetrics needs API 17,
            // matching the annotation.
            DisplayMetrics metrics = new DisplayMetrics();
            //这个方法获取可能不是真实屏幕的高度
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            //获取当前屏幕的真实高度
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight) {
                return realHeight - usableHeight;
            } else {
                return 0;
            }
        }


        /**
         * Opens the quantity dialog prefilled with the current count. On OK it hides the keyboard
         * if shown and ignores empty input or an unchanged number; any other number is stored, the
         * row redraws and the totals are recomputed.
         */
        public void editProductNum(final int position) {
            dailog = new GoodsNumEditDailog(SalesOrderActivity.this);
            dailog.setNum(productList.get(position).getShopcount() + "");
            dailog.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dailog.dismiss();
                    if (isSoftShowing()) {
                        //收起
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggling with HIDE_NOT_ALWAYS is used to close the keyboard left open by
                        // the dialog's input field.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (dailog.numTxt.getText().toString().equals("")) return;
                    int num = Integer.parseInt(dailog.numTxt.getText().toString());
                    if (num == productList.get(position).getShopcount()) {
                        return;
                    }
                    productList.get(position).setShopcount(num);
                    adapter.notifyDataSetChanged();
                    setNumAndMoney();
                }
            });
            dailog.show();
        }

        /**
         * Anchors a modal supplier list to the row's shop-name area. Picking the name already
         * shown does nothing; otherwise the label, its tag (the coop id) and the bean's supplier
         * are updated, and the choice is mirrored into mShopList by product id.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void getPopWindow(LinearLayout linearLayout, final TextView tv_shop_name, final List<ZjOrgcoopBean> list, final int index) {
            popupWindow = new ListPopupWindow(SalesOrderActivity.this);
            popupWindow.setAdapter(new ZjOrgPopAdapter(SalesOrderActivity.this, list));
            popupWindow.setAnchorView(linearLayout);
            popupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    String str = tv_shop_name.getText().toString();
                    // Compared by name, so a different supplier whose name matches the shown text
                    // is also treated as no change.
                    if (str != null && str.equals(list.get(position).getCoopname())) {
                        return;
                    }
                    tv_shop_name.setText(list.get(position).getCoopname());
                    tv_shop_name.setTag(list.get(position).getCoopid());
                    productList.get(index).setOrgcoopbean(list.get(position));
                    refShopCat(productList.get(index));
                }
            });
            popupWindow.show();
        }
    }

    //终端未关联供货商时的提示框
    private class SelectCameraDialog extends Dialog {
        private TextView text_prompt;
        private Button make_sure, cancel;

        /**
         * Shown by loadData when the store has no supplier; "立即编辑" starts loadStoreData, which
         * opens the store editor, while "暂不编辑" just closes the prompt.
         */
        public SelectCameraDialog(Activity context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);
            text_prompt.setText("该终端没有关联暂无供货商，请去终端资料页面编辑");
            make_sure.setText("立即编辑");
            cancel.setText("暂不编辑");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectCameraDialog.this.dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadStoreData();
                    SelectCameraDialog.this.dismiss();
                }
            });
        }
    }
}
