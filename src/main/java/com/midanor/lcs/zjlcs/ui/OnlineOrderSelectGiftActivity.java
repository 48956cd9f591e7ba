/*
 * Lets the user pick gift products and their quantities, then returns the chosen beans to the
 * calling screen as the "selectedGiftList" result extra. onCreate reads the earlier selection and
 * a coopid from the intent, loads the gift catalogue through Api.productgiftsearchV2, and moves
 * the earlier selection to the front of it. productGiftList holds every bean, tempProductGiftList
 * holds the same bean objects filtered by the search box, and updateSum rebuilds
 * alreadySelectedGiftList from every bean whose num is above zero for the cart popup. Quantities
 * are edited in the bottom popup built by myPopupWinds, on the cart rows, or in a number dialog,
 * and each path writes num and settlementnum on the shared beans.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjProductGiftBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.GoodsNumEditDailog;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom2;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Quantities on a bean are stored in the small unit: num and settlementnum count bottles or
 * kilograms, and box or barrel views divide by getOuterpacksizef. With a pack size of 12, a num of
 * 24 shows as 2 boxes and a num of 15 is 1 box plus 3 bottles.
 */
public class OnlineOrderSelectGiftActivity extends BaseActivity {

    /**
     * Bottom bar with the selection count; updateSum shows it while at least one gift has a
     * positive num and hides it otherwise.
     */
    @ViewInject(R.id.ll_bottome_contacts)
    private LinearLayout ll_bottome_contacts;

    /**
     * Shows how many distinct gifts are selected, not the total quantity, followed by the 种
     * suffix.
     */
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;

    //商品列表adapter
    private ProductListAdapter adapter;

    /**
     * Built on the first call to myPopupWinds and reused afterwards, so its views and listeners
     * are created only once.
     */
    private PopupWindowBottom2 popupPrice;//价格修改
    private LoadingDailog loadingDailog;

    private boolean isBox;
    private TextView tv_prices;//单价
    private EditText edit_prices_count;//箱数
    private EditText edit_prices_count2;//瓶数
    private TextView edit_prices_nums;//计算件数
    private LinearLayout popup_h_title_ll;
    private TextView tureoff_h_cb;
    private LinearLayout popup_h_content_ll;
    private EditText edit_prices_count_h;//箱数
    private EditText edit_prices_count2_h;//瓶数
    private TextView tv_oneBoxPrice;
    private TextView popup_tv_unit;
    private TextView tv_prices_count_unit;
    private TextView tv_prices_count_unit_h;
    private TextView unit_bottom;
    private TextView unit_bottom_h;
    private Button popup_commit_bt;
    /**
     * Price parsed from the part of purchasepriceshown before the slash when the popup opens.
     */
    private String strpopupPri;
    private double popupPri;
    /**
     * Live value of the box field, set by its text watcher and read by the commit button and by
     * the settlement caps.
     */
    private double boxCount;//箱数
    /**
     * Live value of the bottle or kilogram field, set by its watcher's onTextChanged after any
     * decimal trimming.
     */
    private double bottomCount;//瓶数
    //h表示核销
    private double h_boxCount;//箱数
    /**
     * Settlement bottle or kilogram count; on commit it is added to h_boxCount * pack to give
     * settlementnum.
     */
    private double h_bottomCount;//瓶数

    /**
     * The popup listeners are attached only once, so they read this field rather than a captured
     * bean; each opening of the popup points it at the bean being edited.
     */
    private ZjProductGiftBean tempBean;//存放弹窗的productBean
    /**
     * Defaults to 0 when the extra is absent; a value of 0 or below hides the settlement title row
     * in the popup.
     */
    private int coopid;

    /**
     * Replaced by the parsed server list in loadData, and the one list that makeSure and updateSum
     * scan.
     */
    private ArrayList<ZjProductGiftBean> productGiftList;

    /**
     * Holds references to the same bean objects as productGiftList, so edits made through the main
     * list change the catalogue beans too.
     */
    public ArrayList<ZjProductGiftBean> tempProductGiftList;

    /**
     * Built only in makeSure, from productGiftList entries with a positive num.
     */
    public ArrayList<ZjProductGiftBean> selectedGiftList;

    /**
     * Null when the caller passed no extra, because the value is an unchecked cast from
     * getSerializableExtra. After any updateSum it lists exactly the positive-num beans of
     * productGiftList.
     */
    private ArrayList<ZjProductGiftBean> alreadySelectedGiftList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineorder_selectgift);
        // Fills the @ViewInject fields and binds the @Event methods; every view access below
        // depends on this running first.
        x.view().inject(this);

        setHeaderTitle("选择赠品");

        coopid = getIntent().getIntExtra("coopid", 0);

        // The incoming beans are later put into productGiftList itself by loadData, so the
        // selection keeps its earlier num and settlementnum values.
        alreadySelectedGiftList = (ArrayList<ZjProductGiftBean>) getIntent().getSerializableExtra("selectedGiftList");

        productGiftList = new ArrayList<>();

        tempProductGiftList = new ArrayList<>();

        adapter = new ProductListAdapter();
        // The list starts empty; rows appear only when the loadData response fills
        // tempProductGiftList.
        lv_product.setAdapter(adapter);

        // Shows the count passed in by the caller straight away, before the catalogue has loaded.
        if (null != alreadySelectedGiftList && alreadySelectedGiftList.size() > 0) {
            ll_bottome_contacts.setVisibility(View.VISIBLE);
            tv_sum.setText(alreadySelectedGiftList.size() + "种");
        }

        // Asynchronous request; its callback fills the lists later on the main thread.
        loadData();

        // Creates popupCart, lv_cart_list and shopCartAdapter, which updateSum uses, so it must
        // run before any quantity edit can reach updateSum.
        addPopupCartList();

        addFilter();
    }

    //搜索筛选
    private void addFilter() {
        // Rebuilds tempProductGiftList on every keystroke by scanning the full productGiftList.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据字符内容选取列表内字符
                tempProductGiftList.clear();
                // Uses a case-sensitive substring match on the product name; an empty search
                // matches every product and restores the full list.
                for (int i = 0; i < productGiftList.size(); i++) {
                    if (productGiftList.get(i).getProductname().contains(s.toString())) {
                        tempProductGiftList.add(productGiftList.get(i));
                    }
                }

                // The empty-state view is shown when no product name contains the typed text.
                if (tempProductGiftList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the search box holds text.
                if (StringUtils.isEmpty(s.toString())) {
                    image_delete.setVisibility(View.GONE);
                } else {
                    image_delete.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Event(R.id.image_delete)
    private void delete(View view) {
        // Setting empty text fires the watcher above, which refills tempProductGiftList with every
        // product.
        et_search.setText("");
    }

    @ViewInject(R.id.lv_product)
    private ListView lv_product;

    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;

    @ViewInject(R.id.et_search)
    private EditText et_search;//搜索框

    @ViewInject(R.id.view_bottom)
    private View view_bottom;

    @ViewInject(R.id.image_delete)
    private ImageView image_delete;


    @ViewInject(R.id.btn_makesure)
    private Button btn_makesure;

    //确定已选择的赠品
    @Event(R.id.btn_makesure)
    private void makeSure(View view) {

        // Scans the unfiltered productGiftList, so gifts hidden by the current search are still
        // returned.
        selectedGiftList = new ArrayList<>();
        for (int i = 0; i < productGiftList.size(); i++) {
            if (productGiftList.get(i).getNum() > 0) {
                selectedGiftList.add(productGiftList.get(i));
            }
        }

        Intent intent = new Intent();
        // The list goes out as a Serializable extra together with RESULT_OK, and the activity then
        // closes.
        intent.putExtra("selectedGiftList", selectedGiftList);
        setResult(RESULT_OK, intent);
        finish();

    }

    private PopupWindow popupCart;
    private View viewPopup;
    private Animation shopcart_in;

    @Event(R.id.rl_cartlist)
    private void showCartList(View view) {
        // Does nothing when no gift is selected, so the empty cart popup never opens.
        if (alreadySelectedGiftList.size() <= 0) {
            return;
        }

        if (popupCart.isShowing()) {
            popupCart.dismiss();
        } else {
            // Rebuilds the selection and resizes the cart list before the popup appears.
            updateSum();
            popupCart.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            // The bottom view stays visible while the cart popup is showing; the popup's dismiss
            // listener hides it again.
            view_bottom.setVisibility(View.VISIBLE);
        }
    }

    private ListView lv_cart_list;//购物车列表
    private CartListAdapter shopCartAdapter;

    @SuppressLint("WrongConstant")
    private void addPopupCartList() {
        // Inflated with a null parent, so the row and popup sizes come from the PopupWindow
        // parameters set below.
        viewPopup = LayoutInflater.from(OnlineOrderSelectGiftActivity.this).inflate(R.layout.popup_cart_list, null);
        lv_cart_list = viewPopup.findViewById(R.id.lv_cart_list);
        TextView title_tv = viewPopup.findViewById(R.id.title_tv);
        title_tv.setText("已选赠品");

        shopCartAdapter = new CartListAdapter();
        lv_cart_list.setAdapter(shopCartAdapter);

        TextView tv_cancel = viewPopup.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupCart.dismiss();
            }
        });
        popupCart = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, so it receives key events such as Back.
        popupCart.setFocusable(true);

        popupCart.setAnimationStyle(R.style.BottomDialog_Animation);

        popupCart.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bottom.setVisibility(View.GONE);
            }
        });

        TextView tv_clear_cart = viewPopup.findViewById(R.id.tv_clear_cart);
        tv_clear_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before the selection is wiped.
                new AlertDialog(OnlineOrderSelectGiftActivity.this).setTitle("确定要清空购物车吗？").setContentInVisible().setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets both the quantity and the settlement count on every catalogue
                        // bean, not only on the ones currently shown.
                        for (int i = 0; i < productGiftList.size(); i++) {
                            productGiftList.get(i).setNum(0);
                            productGiftList.get(i).setSettlementnum(0);
                        }
                        alreadySelectedGiftList.clear();

                        // updateSum finds no positive num, so it dismisses the cart popup and
                        // hides the bottom bar; the main list then redraws without count badges.
                        updateSum();
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
    }

    /**
     * Rows of the cart popup, backed directly by alreadySelectedGiftList, with minus, add and
     * tap-to-edit controls.
     */
    private class CartListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alreadySelectedGiftList.size();
        }

        @Override
        public Object getItem(int position) {
            return alreadySelectedGiftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectGiftActivity.this).inflate(R.layout.item_order_product_cart, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // setListViewHeight asks for row 0 even when the list is empty; returning the bare
            // inflated row here lets it be measured without indexing an empty list.
            if (alreadySelectedGiftList.size() == 0) {
                return convertView;
            }

            final ZjProductGiftBean bean = alreadySelectedGiftList.get(position);

            holder.tv_product_title.setText(bean.getProductname());
            holder.tv_product_price.setText("¥" + bean.getPurchasepriceshown());
            if (bean.getPurchasepriceshown().contains("箱")) {
                // Box-priced rows show whole boxes: num 30 with pack size 12 gives 30 / 12 = 2.5,
                // which the int cast turns into 2.
                holder.et_product_sum.setText(String.valueOf((int) (bean.getNum() / bean.getOuterpacksizef())));
            } else if (bean.getPurchasepriceshown().contains("桶")) {
                holder.et_product_sum.setText(String.valueOf((int) (bean.getNum() / bean.getOuterpacksizef())));
            } else if (bean.getPurchasepriceshown().contains("瓶")) {
                holder.et_product_sum.setText(String.valueOf((int) bean.getNum()));
            } else if (bean.getPurchasepriceshown().contains("公斤")) {
                // Kilogram rows show the raw double so fractional weights stay visible.
                holder.et_product_sum.setText(String.valueOf(bean.getNum()));
            }

            holder.imbtn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getPurchasepriceshown().contains("箱") || bean.getPurchasepriceshown().contains("桶")) {
                        // Box or barrel items step by one full pack in the small unit; the int
                        // cast drops any fraction of a fractional pack size.
                        bean.setNum((int) (bean.getNum() - bean.getOuterpacksizef()));
                    } else {
                        bean.setNum(bean.getNum() - 1);
                    }

                    // Clamps at zero, then lowers the settlement count so it never exceeds the new
                    // quantity, and drops the bean from the cart list once it reaches zero.
                    if (bean.getNum() <= 0) {
                        bean.setNum(0);
                    }

                    if (bean.getNum() < bean.getSettlementnum()) {
                        bean.setSettlementnum(bean.getNum());
                    }

                    if (bean.getNum() <= 0) {
                        if (alreadySelectedGiftList.contains(bean)) {
                            alreadySelectedGiftList.remove(bean);
                        }
                    }

                    // Refreshes the cart rows, rebuilds the selection and count, and redraws the
                    // main list badges, in that order.
                    notifyDataSetChanged();
                    updateSum();
                    adapter.notifyDataSetChanged();
                }
            });

            holder.imbtn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getPurchasepriceshown().contains("箱") || bean.getPurchasepriceshown().contains("桶")) {
                        // Adds one pack for box or barrel items, otherwise one unit; the
                        // settlement count is left unchanged.
                        bean.setNum((int) (bean.getNum() + bean.getOuterpacksizef()));
                    } else {
                        bean.setNum(bean.getNum() + 1);
                    }
                    notifyDataSetChanged();
                    updateSum();
                    adapter.notifyDataSetChanged();
                }
            });


            holder.et_product_sum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is an index into alreadySelectedGiftList as it was when this row
                    // was drawn.
                    editProductNum2(position);
                }
            });

            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;
            @ViewInject(R.id.tv_product_price)
            private TextView tv_product_price;
            @ViewInject(R.id.imbtn_minus)
            private ImageButton imbtn_minus;
            @ViewInject(R.id.et_product_sum)
            private EditText et_product_sum;
            @ViewInject(R.id.imbtn_add)
            private ImageButton imbtn_add;
        }
    }


    /**
     * Rows of the main gift list over tempProductGiftList; only the gift add button is active, and
     * it opens the quantity popup.
     */
    private class ProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tempProductGiftList.size();
        }

        @Override
        public Object getItem(int position) {
            return tempProductGiftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectGiftActivity.this).inflate(R.layout.item_order_product, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            final ZjProductGiftBean bean = tempProductGiftList.get(position);

            if (null != bean.getImagelist() && bean.getImagelist().size() > 0) {
                // The first image of the bean is loaded, with terminal_default_icon as the
                // fallback drawable.
                ZjImageLoad.getInstance().loadImage(bean.getImagelist().get(0), holder.img_order_product, 10, R.drawable.terminal_default_icon);
            } else {
                ZjImageLoad.getInstance().loadImage("", holder.img_order_product, 10, R.drawable.terminal_default_icon);
            }

            holder.tv_product_title.setText(bean.getProductname());
            // Pack spec text: 1x followed by the pack size formatted by ZjUtils.formatPacksize
            // according to inbulk.
            holder.tv_stock.setText("箱规：1x" + ZjUtils.formatPacksize(bean.getOuterpacksizef(), bean.isInbulk()));
            holder.tv_channel_name.setVisibility(View.GONE);

            // The settlement line is shown only for a nonzero settlementnum; for box or barrel
            // items it is converted to packs, so 24 with pack size 12 shows 2.0.
            if (bean.getSettlementnum() != 0) {
                holder.tv_product_price1.setVisibility(View.VISIBLE);
                if (bean.getPurchasepriceshown().contains("箱") || bean.getPurchasepriceshown().contains("桶")) {
                    holder.tv_product_price1.setText("核销数量：" + String.valueOf(bean.getSettlementnum() / bean.getOuterpacksizef()) + bean.getSaleunit());
                } else {
                    holder.tv_product_price1.setText("核销数量：" + String.valueOf(bean.getSettlementnum()) + bean.getSaleunit());
                }
            } else {
                // INVISIBLE rather than GONE keeps the row height the same whether or not the line
                // is shown.
                holder.tv_product_price1.setVisibility(View.INVISIBLE);
            }

            holder.ll_contacts.setVisibility(View.VISIBLE);

            // Hides a row whose name lacks the trimmed search text, as a second check on top of
            // the filtered list.
            String str_search = et_search.getText().toString().trim();
            if (!str_search.equals("")) {
                if (!bean.getProductname().contains(str_search)) {
                    holder.ll_contacts.setVisibility(View.GONE);
                }
            }

            // The normal cart controls in the shared layout are hidden; only the gift add button
            // and the count badge are used here.
            holder.imbtn_cart.setVisibility(View.GONE);
            holder.imbtn_minus.setVisibility(View.GONE);
            holder.et_product_sum.setVisibility(View.GONE);
            holder.imbtn_add.setVisibility(View.GONE);
            holder.tv_product_price2.setVisibility(View.GONE);
            holder.tv_product_price3.setVisibility(View.GONE);
            holder.imbtn_present_add.setVisibility(View.VISIBLE);

            if (bean.getNum() > 0) {
                holder.tv_product_num.setVisibility(View.VISIBLE);
                if (bean.getPurchasepriceshown().contains("箱") || bean.getPurchasepriceshown().contains("桶")) {

                    // The badge shows packs for box or barrel items, so num 24 with pack size 12
                    // shows 2.0; any count above 999 is shown as 99+.
                    if (bean.getNum() / bean.getOuterpacksizef() > 999) {
                        holder.tv_product_num.setText("99+");
                    } else {
                        holder.tv_product_num.setText(String.valueOf(bean.getNum() / bean.getOuterpacksizef()));
                    }

                } else {
                    if (bean.getNum() > 999) {
                        holder.tv_product_num.setText("99+");
                    } else {
                        holder.tv_product_num.setText(String.valueOf(bean.getNum()));
                    }

                }
            } else {
                holder.tv_product_num.setVisibility(View.GONE);
            }

            holder.imbtn_present_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zero pack size would make every divide-by-pack calculation in the popup
                    // divide by zero, so the popup is refused for it.
                    if (bean.getOuterpacksizef() == 0) {
                        ToastUtil.showMessage(appContext, "箱规不正确");
                        return;
                    }

                    myPopupWinds(bean);
                }
            });

            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.img_order_product)
            private ImageView img_order_product;
            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;
            @ViewInject(R.id.tv_stock)
            private TextView tv_stock;
            @ViewInject(R.id.tv_channel_name)
            private TextView tv_channel_name;
            @ViewInject(R.id.tv_product_price1)
            private TextView tv_product_price1;
            @ViewInject(R.id.tv_product_price2)
            private TextView tv_product_price2;
            @ViewInject(R.id.tv_product_price3)
            private TextView tv_product_price3;
            @ViewInject(R.id.imbtn_cart)
            private ImageButton imbtn_cart;
            @ViewInject(R.id.imbtn_minus)
            private ImageButton imbtn_minus;
            @ViewInject(R.id.et_product_sum)
            private EditText et_product_sum;
            @ViewInject(R.id.imbtn_add)
            private ImageButton imbtn_add;
            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;
            @ViewInject(R.id.tv_product_num)
            private TextView tv_product_num;
            @ViewInject(R.id.imbtn_present_add)
            private ImageButton imbtn_present_add;
        }
    }

    private void loadData() {
        // The loading dialog is dismissed on both the success and the error callback.
        loadingDailog = LoadingDailog.createLoadingDialog(OnlineOrderSelectGiftActivity.this, "加载中...");
        loadingDailog.show();

        Api.productgiftsearchV2(null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();

                try {
                    // Returns quietly when the response has no content, leaving the list empty.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    // For result "107" the descr message is shown and ZjUtils.ExitAndtoLogin is
                    // called instead of loading any data.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OnlineOrderSelectGiftActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnlineOrderSelectGiftActivity.this);
                        return;
                    }

                    // Any result other than "0" only shows the server's descr text.
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(OnlineOrderSelectGiftActivity.this, response.getString("descr"));
                    } else {
                        // The productlistinfo string is parsed into beans; the cast assumes
                        // MyJsonUtils returns an ArrayList.
                        productGiftList = (ArrayList<ZjProductGiftBean>) MyJsonUtils.jsonToListClass(response.getString("productlistinfo"), ZjProductGiftBean.class);

                        //已选中赠品提前
                        if (productGiftList != null) {
                            if (null != alreadySelectedGiftList && alreadySelectedGiftList.size() > 0) {
                                // For each earlier selected bean, the first catalogue entry with
                                // the same productid is removed, so that no product appears twice
                                // once the selected beans are put back.
                                for (int i = alreadySelectedGiftList.size() - 1; i > -1; i--) {
                                    for (int j = productGiftList.size() - 1; j > -1; j--) {
                                        if (alreadySelectedGiftList.get(i).getProductid() == productGiftList.get(j).getProductid()) {
                                            productGiftList.remove(j);
                                            break;
                                        }
                                    }
                                }

                                //显示到前面
                                for (int i = 0; i < alreadySelectedGiftList.size(); i++) {
                                    // Inserting each bean at index 0 in forward order reverses
                                    // them: a selection of [A, B] leaves the catalogue as [B, A,
                                    // ...rest].
                                    productGiftList.add(0, alreadySelectedGiftList.get(i));
                                }


                            }

                            // The filtered list starts as the whole catalogue, in the same order.
                            tempProductGiftList.addAll(productGiftList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any parse or cast failure inside the block ends up here and shows a single
                    // generic toast.
                    ToastUtil.showMessage(OnlineOrderSelectGiftActivity.this, "获取信息失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                // Network failures leave both lists empty.
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }


    /**
     * 赠品数量弹窗，箱也要加减
     *
     * @param bean
     */
    private void myPopupWinds(ZjProductGiftBean bean) {
        // Every count is zeroed first so that values from the last bean cannot leak into the
        // limits applied by the watchers.
        tempBean = bean;
        popupPri = 0;
        boxCount = 0;
        bottomCount = 0;
        h_boxCount = 0;
        h_bottomCount = 0;

        // purchasepriceshown is expected to look like price/unit, for example 5.0/瓶; part 0 is
        // parsed as the price and part 1 carries the unit. A string without a slash fails at
        // ss[1].
        String[] ss = tempBean.getPurchasepriceshown().split("/");
        if (ss[1].contains("箱") || ss[1].contains("桶")) {
            isBox = true;
        } else {
            isBox = false;
        }

        // The popup and its listeners are built once; later calls only reset texts and state for
        // the new tempBean.
        if (null == popupPrice) {
            View popupPriceView = LayoutInflater.from(this).inflate(
                    R.layout.popup_order_change_price_gift, null);

            popupPriceView.findViewById(R.id.view_line_top).setVisibility(View.GONE);//赠品没有分割线

            tv_prices = popupPriceView.findViewById(R.id.tv_prices);

            edit_prices_count = popupPriceView.findViewById(R.id.edit_prices_count);
            edit_prices_count2 = popupPriceView.findViewById(R.id.edit_prices_count2);
            edit_prices_nums = popupPriceView.findViewById(R.id.edit_prices_nums);

            popup_h_title_ll = popupPriceView.findViewById(R.id.popup_h_title_ll);//h表示核销
            tureoff_h_cb = popupPriceView.findViewById(R.id.tureoff_h_cb);
            popup_h_content_ll = popupPriceView.findViewById(R.id.popup_h_content_ll);
            tv_oneBoxPrice = popupPriceView.findViewById(R.id.tv_oneBoxPrice);
            popup_tv_unit = popupPriceView.findViewById(R.id.popup_tv_unit);

            tv_prices_count_unit = popupPriceView.findViewById(R.id.tv_prices_count_unit);
            unit_bottom = popupPriceView.findViewById(R.id.unit_bottom);
            popup_commit_bt = popupPriceView.findViewById(R.id.popup_commit_bt);

            edit_prices_count_h = popupPriceView.findViewById(R.id.edit_prices_count_h);
            edit_prices_count2_h = popupPriceView.findViewById(R.id.edit_prices_count2_h);
            tv_prices_count_unit_h = popupPriceView.findViewById(R.id.tv_prices_count_unit_h);
            unit_bottom_h = popupPriceView.findViewById(R.id.unit_bottom_h);

            popupPrice = new PopupWindowBottom2(this, popupPriceView);

            // Without a positive coopid the settlement toggle row is hidden, so the settlement
            // fields cannot be opened.
            if (coopid <= 0) {
                popup_h_title_ll.setVisibility(View.GONE);
            }

            tureoff_h_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle keeps its on or off state on the bean through setIschecked, so
                    // the popup opens the same way the next time.
                    if (tempBean.ischecked()) {
                        tureoff_h_cb.setBackgroundResource(R.drawable.img_used_coins_off);
                        popup_h_content_ll.setVisibility(View.GONE);
                        tempBean.setIschecked(false);

                        // Turning the toggle off clears both settlement fields, and their watchers
                        // reset the h counts to zero.
                        edit_prices_count_h.setText("");
                        edit_prices_count2_h.setText("");
                    } else {
                        tureoff_h_cb.setBackgroundResource(R.drawable.img_used_coins_red_on);
                        popup_h_content_ll.setVisibility(View.VISIBLE);
                        tempBean.setIschecked(true);
                    }
                }
            });

            edit_prices_count_h.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && edit_prices_count_h.getText().length() > 0) {
                        // Posting the call lets the caret move to the end after the focus change
                        // has finished.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                edit_prices_count_h.setSelection(edit_prices_count_h.getText().length());
                            }
                        });
                    }
                }
            });

            edit_prices_count_h.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (StringUtils.isEmpty(s.toString())) {
                        h_boxCount = 0;
                    } else {
                        // Caps the settlement at the gift total. With pack 12, boxCount 1 and
                        // bottomCount 3 the limit is 15, so typing 2 boxes (24) puts the fields
                        // back to 1 and 3 and shows a toast.
                        if (Double.valueOf(s.toString()) * tempBean.getOuterpacksizef() + h_bottomCount > boxCount * tempBean.getOuterpacksizef() + bottomCount) {
                            h_boxCount = boxCount;
                            h_bottomCount = bottomCount;
                            // This setText fires the watcher again with 1; since h_bottomCount was
                            // set first, 12 + 3 is not above 15 and the value is accepted.
                            edit_prices_count_h.setText((int) boxCount + "");
                            if (tempBean.isInbulk()) {
                                edit_prices_count2_h.setText(bottomCount + "");
                            } else {
                                edit_prices_count2_h.setText((int) bottomCount + "");
                            }

                            ToastUtil.showMessage(appContext, "不能超过退货数量");
                        } else {
                            h_boxCount = Double.valueOf(s.toString());
                        }
                    }
                }
            });

            edit_prices_count2_h.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && edit_prices_count2_h.getText().length() > 0) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                edit_prices_count2_h.setSelection(edit_prices_count2_h.getText().length());
                            }
                        });
                    }
                }
            });

            edit_prices_count2_h.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tempBean.getPurchasepriceshown().contains("公斤")) {
                        //小数超过一位时截去多余位数
                        if (s.toString().contains(".")) {
                            // Kilogram input keeps one decimal place: 1.25 has two digits after
                            // the point, so it is cut to 1.2 and written back, which runs the
                            // watcher again with a valid value.
                            if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                                edit_prices_count2_h.setText(s);
                                edit_prices_count2_h.setSelection(s.length());
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A lone decimal point counts as zero here instead of being parsed.
                    if (StringUtils.isEmpty(s.toString()) || ".".equals(s.toString())) {
                        h_bottomCount = 0;
                    } else {
                        // Same cap as the box watcher, adding the typed bottles or kilograms to
                        // h_boxCount * pack.
                        if (h_boxCount * tempBean.getOuterpacksizef() + Double.valueOf(s.toString()) > boxCount * tempBean.getOuterpacksizef() + bottomCount) {
                            h_bottomCount = bottomCount;
                            edit_prices_count_h.setText((int) boxCount + "");
                            if (tempBean.isInbulk()) {
                                edit_prices_count2_h.setText(bottomCount + "");
                            } else {
                                edit_prices_count2_h.setText((int) bottomCount + "");
                            }

                            ToastUtil.showMessage(appContext, "不能超过赠品数量");
                        } else {
                            h_bottomCount = Double.valueOf(s.toString());
                        }
                    }
                }
            });

            edit_prices_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && edit_prices_count.getText().length() > 0) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                edit_prices_count.setSelection(edit_prices_count.getText().length());
                            }
                        });
                    }
                }
            });

            edit_prices_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (StringUtils.isEmpty(s.toString())) {
                        boxCount = 0;
                    } else {
                        boxCount = Double.valueOf(s.toString());
                    }

                    // Lowering the gift box count below the settlement box count pulls the
                    // settlement box field down to match.
                    if (boxCount < h_boxCount) {//增加总量小于核销了的箱数
                        edit_prices_count_h.setText(StringUtils.clearZero((int) boxCount));
                    }

                    // The summary shows the box count alone for box or barrel prices, and the
                    // total in the small unit for bottle or kilogram prices: 2 boxes plus 3
                    // bottles at pack 12 shows 27.0瓶.
                    if (tempBean.getPurchasepriceshown().contains("箱")) {
                        edit_prices_nums.setText(boxCount + "箱");
                    } else if (tempBean.getPurchasepriceshown().contains("桶")) {
                        edit_prices_nums.setText(boxCount + "桶");
                    } else if (tempBean.getPurchasepriceshown().contains("瓶")) {
                        edit_prices_nums.setText((boxCount * tempBean.getOuterpacksizef() + bottomCount) + "瓶");
                    } else if (tempBean.getPurchasepriceshown().contains("公斤")) {
                        edit_prices_nums.setText((boxCount * tempBean.getOuterpacksizef() + bottomCount) + "公斤");
                    }

                    updateSum();
                }
            });

            edit_prices_count2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && edit_prices_count2.getText().length() > 0) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                edit_prices_count2.setSelection(edit_prices_count2.getText().length());
                            }
                        });
                    }
                }
            });

            edit_prices_count2.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // The trim runs before bottomCount is parsed, so the stored value has at most
                    // one decimal place.
                    if (tempBean.getPurchasepriceshown().contains("公斤")) {
                        //小数超过一位时截去多余位数
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                                edit_prices_count2.setText(s);
                                edit_prices_count2.setSelection(s.length());
                            }
                        }
                    }

                    if (StringUtils.isEmpty(s.toString())) {
                        bottomCount = 0;
                    } else {
                        bottomCount = Double.valueOf(s.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The summary is rewritten in packs: with pack 12, boxCount 1 and bottomCount
                    // 6, 1 + 6 / 12 = 1.5 packs, formatted by ZjUtils.getFormatPrice.
                    if (tempBean.isInbulk()) {
                        edit_prices_nums.setText(ZjUtils.getFormatPrice(boxCount + bottomCount / tempBean.getOuterpacksizef()) + "桶");
                    } else {
                        edit_prices_nums.setText(ZjUtils.getFormatPrice(boxCount + bottomCount / tempBean.getOuterpacksizef()) + "箱");
                    }

                    updateSum();
                }
            });
        }
        // Clearing the four fields fires their watchers, which set the counts to zero and call
        // updateSum before the bean's stored values are loaded.
        popupPrice.setTitle(tempBean.getProductname());
        edit_prices_count.setText("");
        edit_prices_count2.setText("");
        edit_prices_count_h.setText("");
        edit_prices_count2_h.setText("");

        //核销
        if (tempBean.ischecked()) {
            tureoff_h_cb.setBackgroundResource(R.drawable.img_used_coins_red_on);
            popup_h_content_ll.setVisibility(View.VISIBLE);
        } else {
            tureoff_h_cb.setBackgroundResource(R.drawable.img_used_coins_off);
            popup_h_content_ll.setVisibility(View.GONE);
        }

        // Set again on each opening; it reads only fields, so the most recent tempBean is the one
        // committed.
        popup_commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only both gift fields empty is refused; an explicit 0 is accepted, sets num to 0
                // and removes the gift from the selection.
                if (StringUtils.isEmpty(edit_prices_count.getText().toString().trim()) && StringUtils.isEmpty(edit_prices_count2.getText().toString().trim())) {
                    ToastUtil.showMessage(appContext, "数量不能为空");
                    return;
                }

                // Box or barrel priced items keep whole packs only: with pack 12, 2 boxes give num
                // 24 and any bottles typed are ignored. Other items add the loose amount, so 1 box
                // plus 3 bottles gives 15.
                if (tempBean.isInbulk()) {
                    if (tempBean.getPurchasepriceshown().contains("桶")) {
                        tempBean.setNum(boxCount * tempBean.getOuterpacksizef());
                        tempBean.setSettlementnum(h_boxCount * tempBean.getOuterpacksizef());
                    } else {
                        tempBean.setNum(boxCount * tempBean.getOuterpacksizef() + bottomCount);
                        tempBean.setSettlementnum(h_boxCount * tempBean.getOuterpacksizef() + h_bottomCount);
                    }
                } else {
                    if (tempBean.getPurchasepriceshown().contains("箱")) {//箱
                        tempBean.setNum(boxCount * tempBean.getOuterpacksizef());

                        tempBean.setSettlementnum(h_boxCount * tempBean.getOuterpacksizef());
                    } else {//其他
                        tempBean.setNum(boxCount * tempBean.getOuterpacksizef() + bottomCount);
                        tempBean.setSettlementnum(h_boxCount * tempBean.getOuterpacksizef() + h_bottomCount);
                    }
                }

                adapter.notifyDataSetChanged();
                // updateItemSum rewrites the summary from the committed num, and updateSum then
                // picks the bean up into the selection or drops it.
                updateItemSum(tempBean);
                updateSum();
                popupPrice.setDismiss();
            }
        });

        /**
         * 单开赠品逻辑
         */
        popupPri = Double.valueOf(ss[0]);
        // The whole stored quantity goes into the small-unit field and the box field stays empty,
        // so num 24 opens as 0 boxes and 24 bottles.
        bottomCount = tempBean.getNum();
        h_bottomCount = tempBean.getSettlementnum();

        if (tempBean.isInbulk()) {
            tv_prices_count_unit.setText("桶");
            tv_prices_count_unit_h.setText("桶");
            unit_bottom.setText("公斤");
            unit_bottom_h.setText("公斤");
            // Barrel items accept decimal kilograms in both small-unit fields; bottle items accept
            // whole numbers only.
            edit_prices_count2.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
            edit_prices_count2_h.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            tv_prices_count_unit.setText("箱");
            tv_prices_count_unit_h.setText("箱");
            unit_bottom.setText("瓶");
            unit_bottom_h.setText("瓶");
            edit_prices_count2.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            edit_prices_count2_h.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        }

        if (tempBean.isInbulk()) {
            popup_tv_unit.setText("单价(公斤)");
        } else {
            popup_tv_unit.setText("单价(瓶)");
        }

        // Prefilled only for a positive num. Writing the text fires the watcher, which sets
        // bottomCount from it and refreshes the summary; bottle counts are floored to integers.
        if (tempBean.getNum() > 0) {
            if (tempBean.isInbulk()) {
                edit_prices_count2.setText(clearZero(bottomCount) + "");
            } else {
                edit_prices_count2.setText(ZjUtils.getFormatInt(Math.floor(bottomCount)) + "");
            }
        }

        // The settlement amount is prefilled the same way, with the kilogram value formatted first
        // and trailing zeros cleared by StringUtils.clearZero.
        if (tempBean.getSettlementnum() > 0) {
            if (tempBean.isInbulk()) {
                edit_prices_count2_h.setText(StringUtils.clearZero(Double.valueOf(ZjUtils.getFormatPrice(h_bottomCount))) + "");
            } else {
                edit_prices_count2_h.setText(ZjUtils.getFormatInt(Math.floor(h_bottomCount)) + "");
            }
        }

        // Runs after the prefill, so the summary reflects the stored num rather than the text the
        // watcher just wrote.
        updateItemSum(tempBean);
        updateSum();
        // The popup is anchored to the small-unit field.
        popupPrice.showPopupWindow(edit_prices_count2);
    }

    /**
     * Turns zero into an empty string so an empty quantity shows as a blank field instead of 0.0;
     * 2.5 becomes 2.5.
     */
    private String clearZero(double number) {
        if (number == 0)
            return "";

        return number + "";
    }

    /**
     * Writes the stored quantity into the popup summary in packs. Box or barrel items show num /
     * pack with the price unit; bottle or kilogram items show the same ratio formatted by
     * ZjUtils.getFormatPrice and labelled with the pack unit.
     */
    private void updateItemSum(ZjProductGiftBean bean) {
        if (bean.getPurchasepriceshown().contains("箱")) {
            edit_prices_nums.setText((bean.getNum() / bean.getOuterpacksizef()) + "箱");
        } else if (bean.getPurchasepriceshown().contains("桶")) {
            edit_prices_nums.setText((bean.getNum() / bean.getOuterpacksizef()) + "桶");
        } else if (bean.getPurchasepriceshown().contains("瓶")) {
            edit_prices_nums.setText(ZjUtils.getFormatPrice(bean.getNum() / bean.getOuterpacksizef()) + "箱");
        } else if (bean.getPurchasepriceshown().contains("公斤")) {
            edit_prices_nums.setText(ZjUtils.getFormatPrice(bean.getNum() / bean.getOuterpacksizef()) + "桶");
        }
    }

    /**
     * 刷新已选赠品列表及种类数
     */
    private void updateSum() {
        // productGiftList is the source of truth; the cart list is rebuilt from it on every call
        // rather than patched.
        alreadySelectedGiftList.clear();

        for (int i = 0; i < productGiftList.size(); i++) {
            if (productGiftList.get(i).getNum() > 0) {
                alreadySelectedGiftList.add(productGiftList.get(i));
            }
        }

        // The cart list grows by whole rows up to 6 and scrolls beyond that.
        setListViewHeight(lv_cart_list, shopCartAdapter, alreadySelectedGiftList.size(), 6);
        shopCartAdapter.notifyDataSetChanged();

        tv_sum.setText(alreadySelectedGiftList.size() + "种");

        if (alreadySelectedGiftList.size() <= 0) {
            // An emptied selection closes the cart popup if it is open and hides the bottom bar.
            if (popupCart.isShowing()) {
                popupCart.dismiss();
            }
            ll_bottome_contacts.setVisibility(View.GONE);
        } else {
            ll_bottome_contacts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置ListView的高度————每个item的高度是一样的
     *
     * @param listView
     * @param adapter
     * @param size
     */
    private void setListViewHeight(ListView listView, BaseAdapter adapter, int size, int maxSize) {
        // Gives the list an exact pixel height of the row count times the height of one measured
        // row, limited to maxSize rows.
        int height = 0;
        View view = adapter.getView(0, null, listView);
        // measure(0, 0) passes two UNSPECIFIED specs, so the row reports its natural height. With
        // a row of 60 px, 8 items and maxSize 6 the list gets 360 px; with no items it gets 0.
        view.measure(0, 0);

        if (size > maxSize) {
            height = view.getMeasuredHeight() * maxSize;
        } else {
            height = view.getMeasuredHeight() * size;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    GoodsNumEditDailog dailog;//数量修改

    public void editProductNum2(final int position) {
        // A new dialog is created on each tap, and the field keeps the latest one for the
        // listeners below.
        dailog = new GoodsNumEditDailog(this);

        // Box or barrel items show whole packs, so num 30 with pack 12 shows 2; other items show
        // num as it is.
        if (alreadySelectedGiftList.get(position).getPurchasepriceshown().contains("箱") || alreadySelectedGiftList.get(position).getPurchasepriceshown().contains("桶")) {
            dailog.setNum((int) (alreadySelectedGiftList.get(position).getNum() / alreadySelectedGiftList.get(position).getOuterpacksizef()) + "");
        } else {
            dailog.setNum(alreadySelectedGiftList.get(position).getNum() + "");
        }

        dailog.setOkOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dailog.dismiss();

                // Empty input closes the dialog without changing anything.
                if (dailog.numTxt.getText().toString().equals("")) {
                    return;
                }
                double number = Double.valueOf(dailog.numTxt.getText().toString());

                /**
                 * 当没有变化时，不更改
                 */
                if (number == alreadySelectedGiftList.get(position).getNum() / alreadySelectedGiftList.get(position).getOuterpacksizef()) {
                    // Skips the update when the entered value equals num divided by the pack size.
                    return;
                }

                if (alreadySelectedGiftList.get(position).getPurchasepriceshown().contains("箱") || alreadySelectedGiftList.get(position).getPurchasepriceshown().contains("桶")) {
                    // Box or barrel input is in packs and is stored times the pack size: 3 at pack
                    // 12 stores 36. Other input is stored as is.
                    alreadySelectedGiftList.get(position).setNum(number * alreadySelectedGiftList.get(position).getOuterpacksizef());
                } else {
                    alreadySelectedGiftList.get(position).setNum(number);
                }

                adapter.notifyDataSetChanged();

                shopCartAdapter.notifyDataSetChanged();
                // updateSum rebuilds the list that position indexes; a quantity of 0 drops the
                // gift from the cart.
                updateSum();
            }
        });
        dailog.show();

        dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closes the soft keyboard if it is still up when the dialog goes away.
                if (isSoftShowing()) {
                    //软键盘仍显示时收起
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // The input field takes focus so the keyboard request below has a target.
        dailog.numTxt.setFocusable(true);
        dailog.numTxt.setFocusableInTouchMode(true);
        dailog.numTxt.requestFocus();
        //获取焦点 光标出现
        dailog.numTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 100 ms after the request is posted, giving the dialog time to show and
                // the field time to take focus before the keyboard is asked for.
                InputMethodManager imm = (InputMethodManager) dailog.numTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(dailog.numTxt, 0);

            }
        }, 100);

    }

    private boolean isSoftShowing() {
        // The keyboard is treated as showing when the decor height, minus the visible frame
        // bottom, minus the navigation bar height is not zero. For example, 1920 - 1100 - 0 = 820
        // gives true.
        int titleBarHeight = OnlineOrderSelectGiftActivity.this.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        OnlineOrderSelectGiftActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int contentHeight = rect.bottom;
        return titleBarHeight - contentHeight - getSoftButtonsBarHeight() != 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }
}
