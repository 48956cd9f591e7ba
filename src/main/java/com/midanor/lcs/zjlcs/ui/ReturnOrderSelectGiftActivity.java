/*
 * Lets the user pick gift products for a return order, set a quantity and an optional write-off
 * quantity for each, and hand the chosen list back to the calling screen. onCreate reads a coopid
 * and any earlier selection from the intent, and loadData fetches the catalogue into
 * productGiftList, with earlier picks moved to the front. The main list shows the filtered copy
 * tempProductGiftList, and each row's cart button opens a bottom popup whose four inputs set the
 * bean's num and settlementnum. updateSum rebuilds alreadySelectedGiftList from every product with
 * num > 0, and the cart popup and bottom bar show that list. makeSure returns the products with
 * num > 0 as RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ReturnOrderSelectGiftActivity extends BaseActivity {

    /**
     * Shown while the cart popup is open and hidden again by the popup's dismiss listener.
     */
    @ViewInject(R.id.view_bottom)
    private View view_bottom;
    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.lv_product)
    private ListView lv_product;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    @ViewInject(R.id.btn_makesure)
    private Button btn_makesure;
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;
    /**
     * Bottom bar holding the selected-kind count; tapping it toggles the cart popup, and updateSum
     * hides it when nothing is selected.
     */
    @ViewInject(R.id.ll_bottome_contacts)
    private LinearLayout ll_bottome_contacts;
    @ViewInject(R.id.image_delete)
    private ImageView image_delete;
    /**
     * Binds tempProductGiftList, the filtered rows, not the full catalogue.
     */
    private ProductListAdapter adapter;

    // 已选中的商品
    private ArrayList<ZjProductGiftBean> alreadySelectedGiftList;
    private Animation shopcart_in;
    private LoadingDailog loadingDailog;
    GoodsNumEditDailog dailog;

    // 商品列表
    private ArrayList<ZjProductGiftBean> productGiftList;
    /**
     * Rows currently shown: the products whose name contains the search text, rebuilt on each
     * keystroke from productGiftList.
     */
    public ArrayList<ZjProductGiftBean> tempProductGiftList;// 暂存
    /**
     * Bean being edited in the quantity popup; the popup's listeners are created once and read
     * this field, so they act on whichever bean was opened last.
     */
    private ZjProductGiftBean tempBean;
    /**
     * Built only when the user confirms; holds the catalogue entries with num > 0.
     */
    public ArrayList<ZjProductGiftBean> selectedGiftList;
    /**
     * Adapter of the cart popup; it reads alreadySelectedGiftList directly, so updateSum refills
     * that list in place rather than replacing it.
     */
    private CartListAdapter shopCartAdapter;

    // ======================显示已选中的商品列表============================
    private ListView lv_cart_list;
    private PopupWindow popupCart;

    // ==============弹出选择价格输入提交=============================
    private double boxCount; // 箱
    private double bottomCount; // 不足一箱的瓶数
    private double h_boxCount; // 大商箱
    private double h_bottomCount;// 大商瓶数不足一箱
    /**
     * Built once on first use in myPopupWinds and reused for later products.
     */
    private PopupWindowBottom2 popupPrice;
    private double popupPri;// 选中item商品的单价购买价的数字 例如11.88/瓶------>数字11.88
    private String strpopupPri;
    private EditText edit_prices_count; // 经销商输入框箱
    private EditText edit_prices_count2;
    // 隐藏的
    private EditText edit_prices_count_h; // 经销商输入框箱
    private EditText edit_prices_count2_h;
    private TextView edit_prices_nums;
    private TextView tv_prices;
    private TextView tv_oneBoxPrice;
    private TextView popup_tv_unit;
    private TextView tv_prices_count_unit;
    private TextView unit_bottom;
    private LinearLayout popup_h_title_ll, popup_h_content_ll;
    private CheckBox tureoff_h_cb;
    private Button popup_commit_bt;

    /**
     * 大商字段
     */
    private TextView tv_prices_count_unit_h;
    private TextView unit_bottom_h;

    /**
     * Read from the intent with default 0; when it is 0 or less, the write-off section title is
     * hidden in the popup.
     */
    private int coopid;
    // 是否是箱(桶)单位(是:true 、否false)
    private boolean isBox;
    private View viewPopup;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnorder_selectgift);
        x.view().inject(this);
        setHeaderTitle("选择赠品");
        // The earlier selection arrives as a Serializable extra and may be null when the caller
        // sent none; the null checks below and in updateSum handle that case.
        coopid = this.getIntent().getIntExtra("coopid", 0);
        alreadySelectedGiftList = (ArrayList<ZjProductGiftBean>) this.getIntent().getSerializableExtra("selectedGiftList");
        productGiftList = new ArrayList<>();
        tempProductGiftList = new ArrayList<>();
        adapter = new ProductListAdapter();
        lv_product.setAdapter(adapter);
        // Shows the bar with the count of earlier picks right away, before the catalogue has
        // loaded.
        if (alreadySelectedGiftList != null && alreadySelectedGiftList.size() > 0) {
            ll_bottome_contacts.setVisibility(View.VISIBLE);
            tv_sum.setText(alreadySelectedGiftList.size() + "种");
        }
        // loadData is asynchronous; addPopupCartList then builds popupCart and lv_cart_list, which
        // showCartList and updateSum use.
        loadData();
        addPopupCartList();
        addFilter();
    }

    private void addFilter() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear button only while the search box has text.
                if (StringUtils.isEmpty(editable.toString())) {
                    image_delete.setVisibility(View.GONE);
                } else {
                    image_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempProductGiftList.clear();
                for (int i = 0; i < productGiftList.size(); i++) {
                    if (productGiftList.get(i).getProductname().contains(s.toString())) {
                        tempProductGiftList.add(productGiftList.get(i));
                    }
                }
                // The no-data view appears only when no product name contains the text.
                if (tempProductGiftList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);

                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Event(R.id.btn_makesure)
    private void makeSure(View view) {
        selectedGiftList = new ArrayList<>();
        for (int i = 0; i < productGiftList.size(); i++) {
            if (productGiftList.get(i).getNum() > 0) {
                selectedGiftList.add(productGiftList.get(i));
            }
        }

        Intent intent = new Intent();
        // The list travels as a Serializable extra, matching the getSerializableExtra read in
        // onCreate.
        intent.putExtra("selectedGiftList", selectedGiftList);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Event(R.id.image_delete)
    private void delete(View view) {
        // Setting empty text fires the search watcher, which refills tempProductGiftList with
        // every product.
        et_search.setText("");
    }

    @Event(R.id.ll_bottome_contacts)
    private void showCartList(View v) {
        // Does nothing while no product is selected, so an empty cart popup never opens.
        if (alreadySelectedGiftList.size() <= 0) {
            return;
        }
        if (popupCart.isShowing()) {
            popupCart.dismiss();
        } else {
            // Rebuilds the selection just before showing, so the popup reflects quantities changed
            // in the list.
            updateSum();
            popupCart.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            view_bottom.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("WrongConstant")
    private void addPopupCartList() {
        viewPopup = LayoutInflater.from(ReturnOrderSelectGiftActivity.this).inflate(R.layout.popup_cart_list, null);
        lv_cart_list = (ListView) viewPopup.findViewById(R.id.lv_cart_list);
        TextView title_tv = (TextView) viewPopup.findViewById(R.id.title_tv);
        title_tv.setText("已选赠品");
        shopCartAdapter = new CartListAdapter();
        lv_cart_list.setAdapter(shopCartAdapter);
        TextView tv_cancel = (TextView) viewPopup.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupCart.dismiss();
            }
        });
        // Full width and as tall as its content; setListViewHeight later fixes the list's own
        // height.
        popupCart = new PopupWindow(viewPopup, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes touches and key events and can be dismissed from outside.
        popupCart.setFocusable(true);
        popupCart.setAnimationStyle(R.style.BottomDialog_Animation);
        popupCart.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bottom.setVisibility(View.GONE);
            }
        });

        TextView tv_clear_cart = (TextView) viewPopup.findViewById(R.id.tv_clear_cart);
        tv_clear_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog dialog = new AlertDialog(ReturnOrderSelectGiftActivity.this)
                        .setTitle("确定要清空购物车吗？").setContentInVisible();
                dialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing resets both the quantity and the write-off quantity of every
                        // catalogue product, so none of them pass the num > 0 test in updateSum or
                        // makeSure.
                        for (int i = 0; i < productGiftList.size(); i++) {
                            productGiftList.get(i).setNum(0);
                            productGiftList.get(i).setSettlementnum(0);
                        }
                        alreadySelectedGiftList.clear();
                        // With the list now empty, updateSum hides the bottom bar and dismisses
                        // the cart popup.
                        updateSum();
                        adapter.notifyDataSetChanged();

                    }
                });
                dialog.show();

            }
        });
    }

    private void loadData() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // The first argument is null; success and failure both dismiss the loading dialog before
        // anything else.
        Api.productgiftsearchV2(null, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject data) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(data.toString())) {
                        return;
                    }
                    String result = data.getString("result");
                    // Result "107" shows the server message and sends the user to login; any other
                    // code except "0" only shows the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ReturnOrderSelectGiftActivity.this, data.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReturnOrderSelectGiftActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(ReturnOrderSelectGiftActivity.this, data.getString("descr"));
                    } else {
                        // Replaces the empty list made in onCreate with the parsed catalogue.
                        productGiftList = (ArrayList<ZjProductGiftBean>) MyJsonUtils.jsonToListClass(data.getString("productlistinfo"), ZjProductGiftBean.class);
                        if (productGiftList != null) {
                            if (alreadySelectedGiftList != null && alreadySelectedGiftList.size() > 0) {
                                // For each earlier pick, the first catalogue entry with the same
                                // product id is removed, so the earlier bean, which carries its
                                // num and settlementnum, replaces the fresh copy.
                                for (int i = alreadySelectedGiftList.size() - 1; i > -1; i--) {
                                    for (int j = productGiftList.size() - 1; j > -1; j--) {
                                        if (alreadySelectedGiftList.get(i).getProductid() == productGiftList.get(j).getProductid()) {
                                            productGiftList.remove(j);
                                            break;
                                        }
                                    }
                                }
                                // Each earlier pick is inserted at index 0 in turn, so they end up
                                // at the top in reverse order: picks A, B, C appear as C, B, A.
                                for (int i = 0; i < alreadySelectedGiftList.size(); i++) {
                                    productGiftList.add(0, alreadySelectedGiftList.get(i));
                                }
                            }
                            // Fills the displayed rows; the search box is assumed empty at this
                            // point, so no filter is applied.
                            tempProductGiftList.addAll(productGiftList);
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(ReturnOrderSelectGiftActivity.this, "获取信息失败");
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
                convertView = LayoutInflater.from(ReturnOrderSelectGiftActivity.this).inflate(R.layout.item_order_product_r, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Rows come from the filtered list, so the position indexes tempProductGiftList.
            final ZjProductGiftBean bean = tempProductGiftList.get(position);
            if (bean.getImagelist() != null && bean.getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(bean.getImagelist().get(0), holder.img_order_product, 10,
                        R.drawable.terminal_default_icon);
            } else {
                ZjImageLoad.getInstance().loadImage("", holder.img_order_product, 10,
                        R.drawable.terminal_default_icon);
            }
            holder.tv_product_title.setText(bean.getProductname());
            holder.tv_stock.setText("箱规：1x" + ZjUtils.formatPacksize(bean.getOuterpacksizef(),
                    bean.isInbulk()));
            // The write-off line appears only for a nonzero settlementnum; for box- or
            // barrel-priced items it is shown in boxes, for example 12 with a pack size of 6 gives
            // "2.0" followed by the sale unit.
            if (bean.getSettlementnum() != 0.0) {
                holder.tv_product_num_h.setVisibility(View.VISIBLE);
                if (bean.getPurchasepriceshown().contains("箱")
                        || bean.getPurchasepriceshown().contains("桶")) {
                    holder.tv_product_num_h.setText("核销数量："
                            + String.valueOf((bean.getSettlementnum() / bean
                            .getOuterpacksizef()))
                            + bean.getSaleunit());
                } else {
                    holder.tv_product_num_h.setText("核销数量："
                            + String.valueOf(bean.getSettlementnum())
                            + bean.getSaleunit());
                }
            } else {
                holder.tv_product_num_h.setVisibility(View.INVISIBLE);
            }
            // Rows are reused, so visibility is reset before the search check; a row whose name
            // lacks the trimmed search text is hidden.
            holder.ll_contacts.setVisibility(View.VISIBLE);
            String searchText = et_search.getText().toString().trim();
            if (!searchText.equals("") && !bean.getProductname().contains(searchText)) {
                holder.ll_contacts.setVisibility(View.GONE);
            }

            holder.imbtn_cart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A pack size of 0 is refused here because the popup divides quantities by the
                    // pack size.
                    if (0 == bean.getOuterpacksizef()) {
                        Toast.makeText(appContext, "规格不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        myPopupWinds(bean);
                    }

                }
            });
            // The badge shows num in boxes for box- or barrel-priced items and as stored
            // otherwise; above 999 it shows "99+", for example num 6000 with a pack size of 6
            // gives 1000.
            if (bean.getNum() > 0) {
                holder.tv_product_num.setVisibility(View.VISIBLE);

                if (bean.getPurchasepriceshown().contains("箱")
                        || bean.getPurchasepriceshown().contains("桶")) {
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
            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.img_order_product)
            private ImageView img_order_product; // 商品图片

            @ViewInject(R.id.tv_stock)
            private TextView tv_stock; // 箱规

            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title; // 产品名称

            @ViewInject(R.id.tv_product_num)
            private TextView tv_product_num;// 物料数量

            @ViewInject(R.id.imbtn_cart)
            private ImageButton imbtn_cart; // 加入购物车

            @ViewInject(R.id.tv_product_num_h)
            private TextView tv_product_num_h;// 物料数量--隐藏的

            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;

        }
    }

    private void myPopupWinds(final ZjProductGiftBean bean) {
        // Each opening starts from zero counts; the bean's saved quantities are loaded back near
        // the end of this method.
        this.tempBean = bean;
        popupPri = 0;
        boxCount = 0;
        bottomCount = 0;
        h_boxCount = 0;
        h_bottomCount = 0;
        // The price label is split on "/", for example "11.88/瓶" gives "11.88" and "瓶"; a label
        // without "/" leaves no second part and throws here.
        String[] ss = this.tempBean.getPurchasepriceshown().split("/");
        if (ss[1].contains("箱") || ss[1].contains("桶")) {
            isBox = true;
        } else {
            isBox = false;
        }
        // Views and listeners are created only once; every listener goes through the tempBean
        // field, so they keep working for the bean opened later.
        if (popupPrice == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.popup_order_change_price_gift_r, null);
            tv_prices = (TextView) view.findViewById(R.id.tv_prices);
            edit_prices_count = (EditText) view.findViewById(R.id.edit_prices_count);
            edit_prices_count2 = (EditText) view.findViewById(R.id.edit_prices_count2);
            edit_prices_nums = (TextView) view.findViewById(R.id.edit_prices_nums);
            popup_h_title_ll = (LinearLayout) view.findViewById(R.id.popup_h_title_ll);
            tureoff_h_cb = (CheckBox) view.findViewById(R.id.tureoff_h_cb);
            popup_h_content_ll = (LinearLayout) view.findViewById(R.id.popup_h_content_ll);
            tv_oneBoxPrice = (TextView) view.findViewById(R.id.tv_oneBoxPrice);
            popup_tv_unit = (TextView) view.findViewById(R.id.popup_tv_unit);
            tv_prices_count_unit = (TextView) view.findViewById(R.id.tv_prices_count_unit);
            unit_bottom = (TextView) view.findViewById(R.id.unit_bottom);
            popup_commit_bt = (Button) view
                    .findViewById(R.id.popup_commit_bt);
            edit_prices_count_h = (EditText) view.findViewById(R.id.edit_prices_count_h);
            edit_prices_count2_h = (EditText) view
                    .findViewById(R.id.edit_prices_count2_h);
            tv_prices_count_unit_h = (TextView) view.findViewById(R.id.tv_prices_count_unit_h);
            unit_bottom_h = (TextView) view.findViewById(R.id.unit_bottom_h);
            popupPrice = new PopupWindowBottom2(this, view);
            // Applied only when the popup is first built, since coopid does not change during the
            // activity.
            if (coopid <= 0) {
                popup_h_title_ll.setVisibility(View.GONE);
            }

            tureoff_h_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking hides the write-off inputs and empties them; their watchers then
                    // set the write-off counts back to 0.
                    if (isChecked) {
                        tureoff_h_cb
                                .setBackgroundResource(R.drawable.img_used_coins_on);
                        popup_h_content_ll.setVisibility(View.VISIBLE);
                    } else {
                        tureoff_h_cb
                                .setBackgroundResource(R.drawable.img_used_coins_off);
                        popup_h_content_ll.setVisibility(View.GONE);
                        edit_prices_count_h.setText("");
                        edit_prices_count2_h.setText("");
                    }
                }
            });
            edit_prices_count_h.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The cursor move is posted so it runs after the focus change is handled,
                    // leaving the cursor at the end of the existing text.
                    if (hasFocus) {
                        if (edit_prices_count_h.getText().length() > 0) {
                            v.post(new Runnable() {

                                @Override
                                public void run() {
                                    edit_prices_count_h.setSelection(edit_prices_count_h
                                            .getText().length());
                                }
                            });
                        }

                    }
                }
            });
            edit_prices_count_h.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (StringUtils.isEmpty(s.toString())) {
                        h_boxCount = 0;
                    } else {
                        // A write-off box count is rejected when, added to the write-off loose
                        // count, it exceeds the main total. With a pack size of 6 and a main 2
                        // boxes 3 bottles (15), typing 3 boxes (18) resets both write-off fields
                        // to 2 and 3 and shows a toast.
                        if ((Double.valueOf(s.toString()) * tempBean.getOuterpacksizef()
                                + h_bottomCount) > (boxCount * tempBean.getOuterpacksizef() + bottomCount)) {
                            h_boxCount = boxCount;
                            h_bottomCount = bottomCount;
                            // This setText fires the same watcher again with "2"; 2 × 6 + 3 equals
                            // the cap instead of exceeding it, so that pass stores h_boxCount and
                            // the re-entry stops.
                            edit_prices_count_h.setText(((int) boxCount) + "");
                            if (tempBean.isInbulk()) {
                                edit_prices_count2_h.setText(h_bottomCount + "");
                            } else {
                                edit_prices_count2_h.setText(((int) h_bottomCount) + "");
                            }
                            ToastUtil.showMessage(appContext,
                                    "不能超过退货数量");
                        } else {
                            h_boxCount = Double.valueOf(s.toString());
                        }

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            edit_prices_count2_h.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (edit_prices_count2_h.getText().length() > 0) {
                            v.post(new Runnable() {

                                @Override
                                public void run() {
                                    edit_prices_count2_h.setSelection(edit_prices_count2_h
                                            .getText().length());
                                }
                            });
                        }

                    }
                }
            });
            edit_prices_count2_h.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {// 瓶数文本变化时
                    // For kilogram items the write-off loose amount keeps at most one decimal
                    // place: typing "1.25" is cut back to "1.2".
                    if (tempBean.getPurchasepriceshown().contains("公斤")) {
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                                s = s.toString().subSequence(0,
                                        s.toString().indexOf(".") + 2);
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
                    // A lone "." counts as 0 so that Double.valueOf is never given it.
                    if (StringUtils.isEmpty(s.toString()) || ".".equals(s.toString())) {
                        h_bottomCount = 0;
                    } else {
                        // Same cap as the box field, checked from the loose side: a write-off
                        // total above the main total puts the main counts into the write-off
                        // fields and shows a toast.
                        if ((boxCount * tempBean.getOuterpacksizef() + bottomCount) < (h_boxCount * tempBean.getOuterpacksizef() + Double.valueOf(
                                s.toString()))) {
                            h_bottomCount = bottomCount;
                            edit_prices_count_h.setText(((int) boxCount) + "");
                            if (tempBean.isInbulk()) {
                                edit_prices_count2_h.setText(h_bottomCount + "");
                            } else {
                                edit_prices_count2_h.setText(((int) h_bottomCount) + "");
                            }
                            ToastUtil.showMessage(appContext,
                                    "不能超过退货数量");
                        } else {
                            h_bottomCount = Double.valueOf(s.toString());
                        }

                    }
                }

            });
            edit_prices_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (edit_prices_count.getText().length() > 0) {
                            v.post(new Runnable() {

                                @Override
                                public void run() {
                                    edit_prices_count.setSelection(edit_prices_count
                                            .getText().length());
                                }
                            });
                        }

                    }
                }
            });
            edit_prices_count
                    .addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {// 输入的箱或桶数量变化时
                            if (tempBean.getPurchasepriceshown().contains(
                                    "公斤")) {
                                if (s.toString().contains(".")) {
                                    if (s.length() - 1
                                            - s.toString().indexOf(".") > 1) {
                                        s = s.toString().subSequence(0,
                                                s.toString().indexOf(".") + 2);
                                        edit_prices_count2.setText(s);
                                        edit_prices_count2.setSelection(s
                                                .length());
                                    }
                                }
                            }

                            // The box count is parsed on every change; an empty field means 0.
                            if (StringUtils.isEmpty(s.toString())) {
                                boxCount = 0;
                            } else {
                                boxCount = Double
                                        .valueOf(s.toString());
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // When the main box count drops below the write-off box count, the
                            // write-off box field is lowered to match, and its own watcher then
                            // rechecks the cap.
                            if (boxCount < h_boxCount) {
                                edit_prices_count_h.setText(StringUtils
                                        .clearZero((int) boxCount));
                            }

                            // For box or barrel labels the summary shows only whole boxes; for
                            // bottle or kilogram labels it shows the total in base units, for
                            // example 2 boxes and 3 bottles with a pack size of 6 gives "15.0瓶".
                            if (tempBean.getPurchasepriceshown().contains("箱")) {
                                edit_prices_nums.setText(boxCount + "箱");
                            } else if (tempBean.getPurchasepriceshown().contains("桶")) {
                                edit_prices_nums.setText(boxCount + "桶");
                            } else if (tempBean.getPurchasepriceshown().contains("瓶")) {
                                edit_prices_nums.setText((boxCount
                                        * tempBean.getOuterpacksizef() + bottomCount)
                                        + "瓶");

                            } else if (tempBean.getPurchasepriceshown().contains("公斤")) {
                                edit_prices_nums.setText((boxCount
                                        * tempBean.getOuterpacksizef() + bottomCount)
                                        + "公斤");
                            }
                            updateSum();
                        }
                    });

            edit_prices_count2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (edit_prices_count2.getText().length() > 0) {
                            v.post(new Runnable() {

                                @Override
                                public void run() {
                                    edit_prices_count2.setSelection(edit_prices_count2
                                            .getText().length());
                                }
                            });
                        }

                    }
                }
            });
            edit_prices_count2.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // A lone "." counts as 0, as in the write-off loose field.
                    if (StringUtils.isEmpty(s.toString()) || ".".equals(s.toString())) {
                        bottomCount = 0;
                    } else {
                        bottomCount = Double.valueOf(s.toString());
                    }
                    // If the main total falls below the write-off total, the write-off loose field
                    // is set to the new main loose amount, keeping decimals only for kilogram
                    // items.
                    if ((boxCount * tempBean.getOuterpacksizef() + bottomCount) < (h_boxCount * tempBean.getOuterpacksizef() + h_bottomCount)) {
                        if (tempBean.getPurchasepriceshown().contains("公斤")) {
                            edit_prices_count2_h.setText(StringUtils
                                    .clearZero(bottomCount) + "");
                        } else {
                            edit_prices_count2_h.setText(StringUtils
                                    .clearZero((int) bottomCount));
                        }
                    }
                    // The summary shows the total in boxes or barrels: 2 boxes and 3 bottles with
                    // a pack size of 6 gives 2 + 3 / 6 = 2.5, formatted by ZjUtils.getFormatPrice.
                    if (tempBean.isInbulk()) {
                        edit_prices_nums.setText((ZjUtils.getFormatPrice(boxCount
                                + bottomCount / tempBean.getOuterpacksizef()))
                                + "桶");
                    } else {
                        edit_prices_nums.setText((ZjUtils.getFormatPrice(boxCount
                                + bottomCount / tempBean.getOuterpacksizef()))
                                + "箱");
                    }
                    updateSum();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // Set before the fields are cleared; unchecking empties the write-off inputs through the
        // listener above.
        if (tempBean.getSettlementnum() > 0) {
            tureoff_h_cb.setChecked(true);
        }else {
            tureoff_h_cb.setChecked(false);
        }
        popupPrice.setTitle(this.tempBean.getProductname());
        // Emptying the four fields runs their watchers, which set all four counts to 0 before the
        // saved values are loaded.
        edit_prices_count.setText("");
        edit_prices_count2.setText("");
        edit_prices_count_h.setText("");
        edit_prices_count2_h.setText("");
        // Replaced on each opening; it reads the counts held in the fields at tap time, not the
        // ones at opening.
        popup_commit_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refused only when both main fields are empty; a filled field with value 0 still
                // stores a zero quantity.
                if (StringUtils.isEmpty(edit_prices_count.getText().toString()
                        .trim())
                        && StringUtils.isEmpty(edit_prices_count2.getText()
                        .toString().trim())) {
                    ToastUtil.showMessage(appContext, "数量不能为空");
                    return;
                }
                if (tempBean.getPurchasepriceshown().contains("桶") || tempBean.getPurchasepriceshown().contains("箱")) {
                    // For box- or barrel-priced items only whole boxes are stored, and bottles
                    // short of a full box are dropped. With a pack size of 6, 2 boxes and 3
                    // bottles store num 12 here, but 15 in the else branch.
                    tempBean.setNum((boxCount + Math.floor(bottomCount / tempBean
                            .getOuterpacksizef())) * tempBean.getOuterpacksizef());
                    tempBean.setSettlementnum((h_boxCount + Math.floor(h_bottomCount / tempBean
                            .getOuterpacksizef())) * tempBean.getOuterpacksizef());
                } else {
                    // Bottle- or kilogram-priced items store the full base-unit total: 2 boxes and
                    // 3 bottles with a pack size of 6 give 15.
                    tempBean.setNum(boxCount
                            * tempBean.getOuterpacksizef() + bottomCount);// 总数
                    tempBean.setSettlementnum(h_boxCount
                            * tempBean.getOuterpacksizef() + h_bottomCount);// 总数
                }
                // Refreshes the row badge, the popup summary and the cart before closing.
                adapter.notifyDataSetChanged();
                updateItemSum(tempBean);
                updateSum();
                popupPrice.setDismiss();
            }
        });

        popupPri = Double.valueOf(ss[0]);
        // The saved quantities are loaded entirely as loose units, so a stored num of 15 reopens
        // as an empty box field and 15 in the bottle field.
        bottomCount = tempBean.getNum();
        h_bottomCount = tempBean.getSettlementnum();
        // Bulk items count in barrels and kilograms and accept decimals in the loose fields; other
        // items count in boxes and bottles and accept whole numbers only.
        if (tempBean.isInbulk()) {
            tv_prices_count_unit.setText("桶");
            tv_prices_count_unit_h.setText("桶");
            unit_bottom.setText("公斤");
            unit_bottom_h.setText("公斤");
            edit_prices_count2.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edit_prices_count2_h.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            tv_prices_count_unit.setText("箱");
            tv_prices_count_unit_h.setText("箱");
            unit_bottom.setText("瓶");
            unit_bottom_h.setText("瓶");
            edit_prices_count2.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit_prices_count2_h.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (tempBean.isInbulk()) {
            popup_tv_unit.setText("单价(公斤)");
        } else {
            popup_tv_unit.setText("单价(瓶)");
        }
        // Setting the saved amount runs the loose-field watcher, which reparses it into
        // bottomCount and updates the summary.
        if (tempBean.getNum() > 0) {
            if (tempBean.isInbulk()) {
                edit_prices_count2.setText(clearZero(bottomCount) + "");
            } else {
                // Non-bulk amounts are floored to whole bottles for display.
                edit_prices_count2.setText(ZjUtils.getFormatInt(Math.floor(bottomCount)) + "");
            }
        }
        // The saved write-off amount is checked against the main total just loaded; since
        // settlementnum was no larger than num, the cap passes and h_bottomCount keeps the value.
        if (tempBean.getSettlementnum() > 0) {
            if (tempBean.isInbulk()) {
                edit_prices_count2_h.setText(StringUtils.clearZero(Double.valueOf(ZjUtils
                        .getFormatPrice(h_bottomCount))) + "");
            } else {
                edit_prices_count2_h.setText(ZjUtils.getFormatInt(Math.floor(h_bottomCount)) + "");
            }
        }
        updateItemSum(this.tempBean);
        updateSum();

        // The popup is anchored to the loose quantity field.
        popupPrice.showPopupWindow(edit_prices_count2);
    }

    /**
     * Writes the summary from the stored num rather than the fields: box or barrel labels show num
     * / pack size (12 / 6 gives "2.0箱"), while bottle and kilogram labels show it converted into
     * boxes or barrels.
     */
    private void updateItemSum(ZjProductGiftBean tempBean) {
        if (tempBean.getPurchasepriceshown().contains("箱")) {
            edit_prices_nums.setText((tempBean.getNum() / tempBean.getOuterpacksizef()) + "箱");
        } else if (tempBean.getPurchasepriceshown().contains("桶")) {
            edit_prices_nums.setText((tempBean.getNum() / tempBean.getOuterpacksizef()) + "桶");
        } else if (tempBean.getPurchasepriceshown().contains("瓶")) {
            edit_prices_nums.setText((ZjUtils.getFormatPrice(tempBean.getNum()
                    / tempBean.getOuterpacksizef())) + "箱");
        } else if (tempBean.getPurchasepriceshown().contains("公斤")) {
            edit_prices_nums.setText((ZjUtils.getFormatPrice(tempBean.getNum()
                    / tempBean.getOuterpacksizef())) + "桶");
        }
    }

    /**
     * Creates the list when the intent gave none, then refills that same instance so the cart
     * adapter keeps reading it.
     */
    private void updateSum() {
        if (alreadySelectedGiftList == null) {
            alreadySelectedGiftList = new ArrayList<>();
        }
        alreadySelectedGiftList.clear();
        // Rebuilt from the full catalogue in catalogue order, so an entry is in the cart exactly
        // when its num is above 0, whatever the search filter.
        for (int i = 0; i < productGiftList.size(); i++) {
            if (productGiftList.get(i).getNum() > 0) {
                alreadySelectedGiftList.add(productGiftList.get(i));
            }
        }
        // The cart list grows with the number of entries up to six rows and scrolls past that.
        setListViewHeight(lv_cart_list, shopCartAdapter, alreadySelectedGiftList.size(),
                6);
        shopCartAdapter.notifyDataSetChanged();
        tv_sum.setText(alreadySelectedGiftList.size() + "种");
        // An empty selection hides the bottom bar and closes the cart popup if it is open.
        if (alreadySelectedGiftList.size() <= 0) {
            ll_bottome_contacts.setVisibility(View.GONE);
            if (popupCart.isShowing()) {
                popupCart.dismiss();
            }
        } else {
            ll_bottome_contacts.setVisibility(View.VISIBLE);
        }
    }

    // 按首行高度设置列表高度，最多显示 maxCount 行
    private void setListViewHeight(ListView listView, BaseAdapter listAdapter, int count, int maxCount) {
        // Measures a freshly built first row with unspecified size; the height is then row height
        // times the count, capped at maxCount, for example 120 px rows and 8 entries with a cap of
        // 6 give 720 px.
        View itemView = listAdapter.getView(0, null, listView);
        itemView.measure(0, 0);
        int totalHeight = count > maxCount ? itemView.getMeasuredHeight() * maxCount
                : itemView.getMeasuredHeight() * count;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    private class CartListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared selection list, so updateSum's in-place rebuild changes what this
            // adapter shows.
            return alreadySelectedGiftList.size();
        }

        @Override
        public Object getItem(int i) {
            return alreadySelectedGiftList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReturnOrderSelectGiftActivity.this).inflate(
                        R.layout.item_order_r_product_cart, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // setListViewHeight builds row 0 even when the list is empty; this early return hands
            // back a bare inflated row instead of reading a missing item.
            if (alreadySelectedGiftList.size() == 0) {
                return convertView;
            }
            holder.imbtn_minus.setBackgroundResource(R.drawable.img_btn_minus_b);
            holder.imbtn_add.setBackgroundResource(R.drawable.img_btn_add_b);
            holder.tv_product_price.setTextColor(getResources().getColor(
                    R.color.new_green));
            final ZjProductGiftBean bean = alreadySelectedGiftList.get(position);
            holder.tv_product_title.setText(bean.getProductname());
            holder.tv_product_price.setText("¥" + bean.getPurchasepriceshown());
            // The quantity box shows whole boxes for box or barrel labels, whole bottles for
            // bottle labels, and the raw decimal amount for kilograms.
            if (bean.getPurchasepriceshown().contains("箱")) {
                holder.et_product_sum.setText(String.valueOf((int) (bean.getNum() / bean.getOuterpacksizef())));
            } else if (bean.getPurchasepriceshown().contains("桶")) {
                holder.et_product_sum.setText(String.valueOf((int) (bean.getNum() / bean.getOuterpacksizef())));
            } else if (bean.getPurchasepriceshown().contains("瓶")) {
                holder.et_product_sum.setText(String.valueOf((int) bean.getNum()));
            } else if (bean.getPurchasepriceshown().contains("公斤")) {
                holder.et_product_sum.setText(String.valueOf(bean.getNum()));
            }

            holder.imbtn_minus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Box- or barrel-priced items step by one pack, the rest by one unit; for
                    // example num 15 with a pack size of 6 drops to 9.
                    if (bean.getPurchasepriceshown().contains("箱") || bean.getPurchasepriceshown().contains("桶")) {
                        bean.setNum((int) (bean.getNum() - bean.getOuterpacksizef()));
                    } else {
                        bean.setNum(bean.getNum() - 1);
                    }
                    // The amount never goes below 0, and the write-off amount is lowered to stay
                    // no larger than it.
                    if (bean.getNum() <= 0) {
                        bean.setNum(0);
                    }
                    if (bean.getNum() < bean.getSettlementnum()) {
                        bean.setSettlementnum(bean.getNum());
                    }

                    // A product that reaches 0 drops out of the cart; updateSum would leave it out
                    // anyway when it rebuilds the list.
                    if (bean.getNum() <= 0) {
                        if (alreadySelectedGiftList.contains(bean)) {
                            alreadySelectedGiftList.remove(bean);
                        }
                    }
                    // Both adapters are refreshed so the cart and the main list badges agree.
                    CartListAdapter.this.notifyDataSetChanged();
                    updateSum();
                    adapter.notifyDataSetChanged();
                }
            });

            holder.imbtn_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Adding steps the same way as minus; no upper limit is checked.
                    if (bean.getPurchasepriceshown().contains("箱") || bean.getPurchasepriceshown().contains("桶")) {
                        bean.setNum((int) (bean.getNum() + bean.getOuterpacksizef()));
                    } else {
                        bean.setNum(bean.getNum() + 1);
                    }
                    CartListAdapter.this.notifyDataSetChanged();
                    updateSum();
                    adapter.notifyDataSetChanged();

                }
            });

            holder.et_product_sum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is taken at bind time and indexes the cart list.
                    editProductNum2(position);
                }
            });
            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.imbtn_minus)
            private ImageButton imbtn_minus;

            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;

            @ViewInject(R.id.imbtn_add)
            private ImageButton imbtn_add;

            @ViewInject(R.id.et_product_sum)
            private EditText et_product_sum;

            @ViewInject(R.id.tv_product_price)
            private TextView tv_product_price;
        }

    }

    /**
     * Gives an empty string for 0 so the field stays blank; otherwise the plain double text, for
     * example 2.5 gives "2.5" and 3 gives "3.0".
     */
    private String clearZero(double number) {
        if (number == 0.0)
            return "";
        else {
            return number + "";
        }
    }

    public void editProductNum2(final int position) {
        dailog = new GoodsNumEditDailog(this);
        // The dialog opens with whole boxes for box- or barrel-priced items and the stored amount
        // otherwise.
        if (alreadySelectedGiftList.get(position).getPurchasepriceshown().contains("箱")
                || alreadySelectedGiftList.get(position).getPurchasepriceshown()
                .contains("桶")) {
            dailog.setNum((int) (alreadySelectedGiftList.get(position).getNum() / alreadySelectedGiftList
                    .get(position).getOuterpacksizef()) + "");
        } else {
            dailog.setNum(alreadySelectedGiftList.get(position).getNum() + "");
        }
        dailog.setOkOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dailog.dismiss();
                // Empty input leaves the quantity unchanged.
                if (dailog.numTxt.getText().toString().equals("")) {
                    return;
                }
                double number = Double.valueOf(dailog.numTxt.getText().toString());
                // An entered number equal to the stored amount in boxes (num / pack size) makes no
                // change.
                if (number == alreadySelectedGiftList.get(position).getNum()
                        / alreadySelectedGiftList.get(position).getOuterpacksizef()) {
                    return;
                }
                // Box or barrel input is in boxes and stored in base units: 3 entered with a pack
                // size of 6 stores 18.
                if (alreadySelectedGiftList.get(position).getPurchasepriceshown().contains("箱")
                        || alreadySelectedGiftList.get(position).getPurchasepriceshown().contains("桶")) {
                    alreadySelectedGiftList.get(position).setNum(
                            number
                                    * alreadySelectedGiftList.get(position)
                                    .getOuterpacksizef());
                } else {
                    alreadySelectedGiftList.get(position).setNum(number);
                }
                adapter.notifyDataSetChanged();
                shopCartAdapter.notifyDataSetChanged();
                // An amount set to 0 drops the product from the cart when the list is rebuilt
                // here.
                updateSum();
            }
        });
        dailog.show();
        dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // toggleSoftInput flips the keyboard, so it is called only when the keyboard is
                // detected as showing.
                if (isSoftShowing()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        dailog.numTxt.setFocusable(true);
        dailog.numTxt.setFocusableInTouchMode(true);
        dailog.numTxt.requestFocus();
        // The keyboard is requested after a 100 ms delay, so it comes after the dialog has been
        // shown.
        dailog.numTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dailog.numTxt
                        .getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dailog.numTxt, 0);
            }
        }, 100);
    }

    /**
     * Treats any gap between the window's height and the bottom of its visible frame, beyond the
     * navigation bar, as the keyboard. For example a 1920 px window whose visible frame ends at
     * 1200 px, with no bar, gives 720 and returns true.
     */
    private boolean isSoftShowing() {
        int usableHeightNow;
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        // 获取当屏幕内容的高度
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        usableHeightNow = r.bottom;
        return screenHeight - usableHeightNow - getSoftButtonsBarHeight() != 0;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // 这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;

        // 获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;

    }
}
