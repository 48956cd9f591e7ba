/*
 * Lets the user pick products, return quantities and return prices for a store, then hands the
 * selection to a settlement screen. onCreate requests the store's channel data and brand list. The
 * user then picks a receiving unit, or a performance owner when the channel data flags a coop
 * store, and that choice starts a paged product fetch into productList; category, brand and name
 * search narrow the query. A product's add button opens a shared bottom popup whose watchers keep
 * price, box and unit fields in step, and its confirm button writes buySum and prices into the
 * bean and updates checkedProductList. After each change, Refersh, updateSumAndPrice and
 * updateCartList keep the product rows, the total bar and the cart popup consistent.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ChannelBean;
import com.midanor.lcs.zjlcs.bean.OnlineOrderProductBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.GoodsNumEditDailog;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom2;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registered as the header-refresh listener of pull_refresh_view. The filter handlers call
 * headerRefreshing() on that view to reload the first product page through onHeaderRefresh.
 */
public class ReturnsOrderSelectProductActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;

    /**
     * Read from the "storeId" intent extra, defaulting to 0. It is sent as storeid in both product
     * requests and passed on to the detail, coop-choice and settlement screens.
     */
    private int storeId;
    private int orderid;
    /**
     * Rows of the pages loaded so far for the current filters. A refresh clears it and load-more
     * appends to it. Selection handlers change the beans' buySum and prices in place, so the rows
     * show the chosen quantities.
     */
    private ArrayList<OnlineOrderProductBean> productList;
    private ProductListAdapter productListAdapter;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.view_bottom)
    private View view_bottom;
    @ViewInject(R.id.view_top)
    private View view_top;

    @ViewInject(R.id.ll_order_channel)
    private LinearLayout ll_order_channel;
    @ViewInject(R.id.ll_order_belong_to)
    private LinearLayout ll_order_belong_to;
    @ViewInject(R.id.tv_order_channel)
    private TextView tv_order_channel;
    @ViewInject(R.id.tv_order_belong_to)
    private TextView tv_order_belong_to;
    @ViewInject(R.id.tv_order_category)
    private TextView tv_order_category;
    @ViewInject(R.id.tv_order_brand)
    private TextView tv_order_brand;

    private ArrayList<ZjBaseSelectBean> brandList;
    /**
     * Lines the user has chosen. A line stays only while its buySum is positive, because
     * zero-quantity lines are removed. While the page that produced them is loaded, it holds the
     * same bean objects as productList. The cart adapter, the totals and submit all read this
     * list.
     */
    private ArrayList<OnlineOrderProductBean> checkedProductList;

    /**
     * Rebuilt by every addPopup call. The item-click handlers that the filter methods attach read
     * the picked entry from it.
     */
    private SelectListAdapter adapterItem;
    /**
     * Selection of whichever filter popup is open. addPopup highlights it, and the popup's dismiss
     * listener writes its name into the filter label, falling back to the popup title when it is
     * null.
     */
    private ZjBaseSelectBean selectItem;
    private ZjBaseSelectBean selectBelongTo;
    /**
     * A null category or brand means no filter: loadProductData and searchProductNameList then
     * send id 0 for it.
     */
    private ZjBaseSelectBean selectCategory;
    private ZjBaseSelectBean selectChannel;
    private ZjBaseSelectBean selectBrand;
    private ZjBaseSelectBean selectPrice;

    /**
     * Null until loadChannelData parses a successful response. The filter and search handlers
     * check it and start that load instead of opening a popup.
     */
    private ChannelBean channelBean;

    /**
     * Filter drop-down, created again by each addPopup call. The item handlers dismiss it after a
     * pick.
     */
    private PopupWindow popup;
    private LinearLayout ll_filter_price;
    private ListView lv_item;
    private EditText et_price_low;
    private EditText et_price_up;
    private Button btn_make_sure;

    @ViewInject(R.id.img_title_back)
    private ImageView img_title_back;
    @ViewInject(R.id.tv_step)
    private TextView tv_step;

    private String priceLow = "";
    private String priceUp = "";
    /**
     * Set once a product page comes back with fewer than 10 items. Later load-more calls then only
     * show the end view until a refresh resets it.
     */
    private boolean isAddAll;
    private int visitResultId = 0;
    private boolean isEdit = false;

    // 结算
    @ViewInject(R.id.ll_shop_cart)
    private LinearLayout ll_shop_cart;
    private ListView lv_cart_list;
    private View viewPopup;
    private PopupWindow popupWindow;
    private CartListAdapter shopCartAdapter;
    private LoadingDailog loadingDailog;
    private int coopid;// 渠道 id
    private TextView tv_oneBoxPrice;
    private int memberid;// 业绩归属人 id

    /**
     * One-based index of the next page to request. A refresh resets it to 1, and it is incremented
     * only when a page returned items.
     */
    private int pageindex = 1;
    private int pagesize = 10;

    /**
     * Opens the quantity/price popup for one product. It resets the shared popup state, builds the
     * popup views once and reuses them, rebinds the confirm button to this bean, then seeds the
     * fields from the bean's current buySum and return price. The add button calls it only when
     * the bean's pack size is positive.
     */
    private void MyPopupWinds(final OnlineOrderProductBean bean) {//调用输入弹出框
        // 初始化数据
        popupPri = 0;
        boxCount = 0;
        bottomCount = 0;
        outPakeSize = 0;

        // Return unit 0 counts single units (bottles or kilograms), and the popup shows a box
        // field plus a unit field. Return unit 1 counts whole boxes or barrels, and only the box
        // field is shown.
        switch (bean.getReturnunit()) {
            case 0:
                isBox = false;
                break;
            case 1:
                isBox = true;
                break;
        }


        // The views and watchers are created on the first call only. Later calls reuse them and
        // only reset their text and visibility.
        if (popupPrice == null) {
            View viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_return_order_change_price, null);
            edit_prices = (EditText) viewPopup.findViewById(R.id.edit_prices);
            edit_prices_count = (EditText) viewPopup.findViewById(R.id.edit_prices_count);
            edit_prices_count2 = (EditText) viewPopup.findViewById(R.id.edit_prices_count2);
            edit_prices_nums = (TextView) viewPopup.findViewById(R.id.edit_prices_nums);
            tv_oneBoxPrice = (TextView) viewPopup.findViewById(R.id.tv_oneBoxPrice);
            popup_tv_unit = (TextView) viewPopup.findViewById(R.id.popup_tv_unit);

            unit_box = (TextView) viewPopup.findViewById(R.id.unit_box);
            unit_bottom = (TextView) viewPopup.findViewById(R.id.unit_bottom);

            popup_commit_bt = (Button) viewPopup.findViewById(R.id.popup_commit_bt);//popup 按钮
            popupPrice = new PopupWindowBottom2(this, viewPopup);
            // This listener does nothing; the popup is committed through popup_commit_bt below.
            popupPrice.setOnMakesureListener(new PopupWindowBottom2.OnMakesureListener() {
                @Override
                public void onClick() {

                }
            });
            edit_prices.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps at most two decimals. For example, "12.345" has its point at index 2
                    // and 6-1-2 = 3 decimals, so it is cut to "12.34". setText fires this watcher
                    // again, but the shorter text passes the check.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            edit_prices.setText(s);
                            edit_prices.setSelection(s.length());
                        }
                    }

                    // An empty field or a lone "." would make Double.valueOf throw, so both count
                    // as a price of 0.
                    if (StringUtils.isEmpty(s.toString()) || ".".equals(s.toString())) {
                        popupPri = 0;
                    } else {
                        popupPri = Double.valueOf(s.toString());
                    }

                    // Shows the per-box (or per-barrel) equivalent: unit price times pack size.
                    // For example, 3.5 × 12 gives "合42元/箱" once formatted.
                    if (bean.isInbulk()) {
                        tv_oneBoxPrice.setText("合" + ZjUtils.getFormatPrice(popupPri * outPakeSize) + "元/桶");
                    } else {
                        tv_oneBoxPrice.setText("合" + ZjUtils.getFormatPrice(popupPri * outPakeSize) + "元/箱");
                    }

                    modifyPrice();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The selection is posted so that it runs after the focus change has been handled,
            // leaving the cursor at the end of the existing count.
            edit_prices_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (edit_prices_count.getText().length() > 0) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    edit_prices_count.setSelection(edit_prices_count.getText().length());
                                }
                            });
                        }
                    }
                }
            });
            edit_prices_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // An empty box count is taken as 0, so clearing the field drops the box part
                    // of the quantity.
                    if (StringUtils.isEmpty(s.toString())) {
                        boxCount = 0;
                    } else {
                        boxCount = Double.valueOf(s.toString());
                    }

                    modifyPrice();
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
                                    edit_prices_count2.setSelection(edit_prices_count2.getText().length());
                                }
                            });
                        }
                    }
                }
            });
            edit_prices_count2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Bulk products allow decimal kilograms in this field, so a lone "." is taken
                    // as 0 instead of being parsed.
                    if (StringUtils.isEmpty(s.toString())) {
                        bottomCount = 0;
                    } else if (".".equals(s.toString())) {
                        bottomCount = 0;
                    } else {
                        bottomCount = Double.valueOf(s.toString());
                    }

                    modifyPrice();
                }
            });
        }

        // The title is set on each call because the popup instance is shared across products.
        popupPrice.setTitle("" + bean.getProductname());

        // Clearing the fields fires their watchers, which zero popupPri, boxCount and bottomCount.
        // The bean's values are loaded only after this, so the clears cannot overwrite them.
        edit_prices.setText("");
        edit_prices_count.setText("");
        edit_prices_count2.setText("");


        // 悬浮窗
        popup_commit_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is set again on every call so that it captures the current bean. It
                // requires a price and at least one non-empty count field.
                if (StringUtils.isEmpty(edit_prices.getText().toString().trim())) {
                    ToastUtil.showMessage(appContext, "价格不能为空");
                } else if (StringUtils.isEmpty(edit_prices_count.getText().toString().trim())
                        && StringUtils.isEmpty(edit_prices_count2.getText().toString().trim())) {
                    ToastUtil.showMessage(appContext, "数量不能为空");
                } else {
                    // Both counts at zero on an already chosen product means removal, so the user
                    // is asked to confirm. Zero counts on a product that is not yet chosen fall to
                    // the else branch and add nothing.
                    if (boxCount == 0 && bottomCount == 0 && checkedProductList.contains(bean)) {
                        new AlertDialog(ReturnsOrderSelectProductActivity.this).setTitle("确定从已选商品中删除此商品吗？").setContentInVisible()
                                .setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same quantity formula as the else branch. On this
                                        // confirmed path both counts are zero, so buySum becomes 0
                                        // and the removal branch below runs.
                                        switch (bean.getReturnunit()) {
                                            case 0:
                                                bean.setBuySum(boxCount * outPakeSize + bottomCount);
                                                bean.setPurchaseprice(popupPri);
                                                bean.setReturnsaleprice(popupPri);

                                                break;
                                            case 1:
                                                bean.setBuySum(boxCount);
                                                bean.setPurchaseprice(popupPri);
                                                bean.setReturnsaleprice(popupPri);

                                                break;
                                        }

                                        // A positive sum moves the bean to the end of the chosen
                                        // list; otherwise it is dropped.
                                        if (bean.getBuySum() > 0) {
                                            checkedProductList.remove(bean);
                                            checkedProductList.add(bean);
                                        } else if (bean.getBuySum() <= 0) {
                                            checkedProductList.remove(bean);
                                        }

                                        productListAdapter.Refersh();
                                        updateSumAndPrice();
                                        updateCartList();

                                        popupPrice.setDismiss();
                                    }
                                }).show();
                    } else {
                        // Unit mode turns boxes into units: 2 boxes of 12 plus 1 bottle gives
                        // buySum 25. Box mode stores the box count directly. The purchase price
                        // and return price both take the entered price.
                        switch (bean.getReturnunit()) {
                            case 0:
                                bean.setBuySum(boxCount * outPakeSize + bottomCount);
                                bean.setPurchaseprice(popupPri);
                                bean.setReturnsaleprice(popupPri);

                                break;
                            case 1:
                                bean.setBuySum(boxCount);
                                bean.setPurchaseprice(popupPri);
                                bean.setReturnsaleprice(popupPri);
                                break;
                        }

                        // A newly chosen product is put first. A re-edited one is moved to the
                        // end. A product whose quantity fell to zero is removed.
                        if (!checkedProductList.contains(bean) && bean.getBuySum() > 0) {
                            checkedProductList.add(0, bean);
                        } else if (checkedProductList.contains(bean) && bean.getBuySum() > 0) {
                            checkedProductList.remove(bean);
                            checkedProductList.add(bean);
                        } else if (checkedProductList.contains(bean) && bean.getBuySum() <= 0) {
                            checkedProductList.remove(bean);
                        }

                        // Refersh pushes the chosen values into the product rows; the totals and
                        // the cart list are then recomputed from checkedProductList.
                        productListAdapter.Refersh();
                        updateSumAndPrice();
                        updateCartList();

                        popupPrice.setDismiss();
                    }

                    // Shows a one-time tip keyed "ReturnSelectProduct". Dismissing it toggles the
                    // cart popup open or closed.
                    if (TipsView.getInstance().isfirst("ReturnSelectProduct")) {
                        TipsView.getInstance().createTips2(ReturnsOrderSelectProductActivity.this, "ReturnSelectProduct", R.drawable.tips_tips_return_progect, Gravity.BOTTOM, false, -150, 0);
                        TipsView.getInstance().onDismissListener(new TipsView.onDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                } else {
                                    popupWindow.showAtLocation(ll_shop_cart, Gravity.BOTTOM, 0, 0);
                                    view_top.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        });

        // 初始化
        popupPri = Double.valueOf(bean.getReturnsaleprice());
        // Seeds the counts from the stored quantity. In box mode buySum is already a box count. In
        // unit mode it is split by pack size, and a non-positive pack size leaves it all as single
        // units.
        outPakeSize = bean.getOuterpacksizef();
        if (isBox) {
            boxCount = bean.getBuySum();
        } else if (outPakeSize > 0) {
            // For example, buySum 25 with pack size 12 gives boxCount floor(25/12) = 2 and
            // bottomCount 25 % 12 = 1.
            boxCount = Math.floor(bean.getBuySum() / outPakeSize);
            bottomCount = (bean.getBuySum()) % (outPakeSize);
        } else {
            bottomCount = bean.getBuySum();
        }

        // Bulk goods are counted in barrels and kilograms. Other goods are counted in boxes and
        // bottles. The price label names the unit that the return unit prices.
        if (bean.isInbulk()) {
            unit_box.setText("桶");
            unit_bottom.setText("公斤");

            switch (bean.getReturnunit()) {
                case 0:
                    popup_tv_unit.setText("退货单价(公斤)");
                    break;

                case 1:
                    popup_tv_unit.setText("退货单价(桶)");
                    break;
            }

        } else {
            unit_box.setText("箱");
            unit_bottom.setText("瓶");

            switch (bean.getReturnunit()) {
                case 0:
                    popup_tv_unit.setText("退货单价(瓶)");
                    break;
                case 1:
                    popup_tv_unit.setText("退货单价(箱)");
                    break;
            }
        }


        // In box mode the unit field and the per-box line are hidden, so only a box count is
        // entered.
        if (isBox) {
            tv_oneBoxPrice.setVisibility(View.INVISIBLE);
            edit_prices_count2.setVisibility(View.GONE);
            unit_bottom.setVisibility(View.GONE);
        } else {
            tv_oneBoxPrice.setVisibility(View.VISIBLE);
            edit_prices_count2.setVisibility(View.VISIBLE);
            unit_bottom.setVisibility(View.VISIBLE);
        }


        // The input type is reset on each call because the view is reused. Only bulk unit-mode
        // products get decimal input, for kilograms.
        edit_prices_count2.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!isBox) {
            if (bean.isInbulk()) {
                tv_oneBoxPrice.setText("合" + ZjUtils.getFormatPrice(popupPri * outPakeSize) + "元/桶");
                edit_prices_count2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else
                tv_oneBoxPrice.setText("合" + ZjUtils.getFormatPrice(popupPri * outPakeSize) + "元/箱");
        }
        edit_prices.setHint("" + popupPri);

        // The fields are prefilled only for products already chosen; a new product opens with
        // empty fields and the price as a hint.
        if (bean.getBuySum() > 0) {

            edit_prices.setText("" + ZjUtils.getFormatPrice(popupPri));

            if (boxCount == 0) {
                edit_prices_count.setText("");
            } else {
                // The box count is shown as an integer. A count of zero leaves the field empty
                // instead of showing "0".
                edit_prices_count.setText("" + (int) boxCount);
            }

            if (!isBox)
                if (bottomCount == 0) {
                    edit_prices_count2.setText("");
                } else if (bean.isInbulk()) {
                    edit_prices_count2.setText("" + ZjUtils.getFormatPrice(bottomCount));
                } else {
                    edit_prices_count2.setText("" + (int) bottomCount);
                }
        }

        // Computes the line total for the seeded values before the popup appears.
        modifyPrice();
        popupPrice.showPopupWindow(edit_prices);
    }

    /**
     * Line total shown in the popup. Unit mode gives price × (boxes × pack + units), e.g. 3.5 × (2
     * × 12 + 1) = 87.5. Box mode gives price × boxes, plus units ÷ pack, which is 0 there because
     * the unit field stays empty.
     */
    private void modifyPrice() {
        if (!isBox)
            edit_prices_nums.setText("¥" + ZjUtils.getFormatPrice(popupPri * boxCount * outPakeSize + popupPri * bottomCount));
        else
            edit_prices_nums.setText("¥" + ZjUtils.getFormatPrice(popupPri * boxCount + popupPri * bottomCount / outPakeSize));

    }

    /**
     * Name of the unit that buySum counts in, chosen by return unit and the bulk flag. Return-unit
     * values other than 0 and 1 give an empty string.
     */
    private String getCurrUnit(OnlineOrderProductBean bean) {
        switch (bean.getReturnunit()) {
            case 0:
                if (bean.isInbulk()) {
                    return "公斤";
                }
                return "瓶";
            case 1:
                if (bean.isInbulk()) {
                    return "桶";
                }
                return "箱";
            default:
                return "";
        }
    }

    /**
     * State of the shared quantity popup, written by its watchers and read by modifyPrice and the
     * confirm button.
     */
    private PopupWindowBottom2 popupPrice;
    private EditText edit_prices_count2;
    private EditText edit_prices_count;
    private TextView edit_prices_nums;
    private EditText edit_prices;
    private TextView popup_tv_unit;
    @ViewInject(R.id.tv_totalmoney1)
    private TextView tv_totalmoney1;
    @ViewInject(R.id.tv_totalmoney2)
    private TextView tv_totalmoney2;
    private TextView unit_box;
    private TextView unit_bottom;
    private Button popup_commit_bt;
    private double bottomCount;
    private boolean isBox;
    private double boxCount;
    private double popupPri;
    private double outPakeSize;

    /**
     * Opens the receiving-unit picker. When channel data has not loaded yet, it loads it instead,
     * and loadChannelData calls back into this method on success.
     */
    @Event(R.id.tv_order_channel)
    private void channel(View v) {
        if (channelBean == null) { loadChannelData(); return; }

        selectItem = selectChannel;
        addPopup(channelBean.getList(), tv_order_channel, "接收单位");

        // The listener must be attached after addPopup, because addPopup replaces lv_item with a
        // new list view.
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectChannel = adapterItem.getItem(position);
                selectItem = selectChannel;
                popup.dismiss();
                // Takes the id from the channel list at the clicked position, so the self-delivery
                // entry inserted at index 0 gives coopid 0.
                coopid = channelBean.getList().get(position).getId();
                pull_refresh_view.headerRefreshing();

                // Chosen products depend on the receiving unit, so the selection is emptied and
                // the totals and cart are recomputed.
                checkedProductList.clear();// 选择渠道后清空已选商品
                productListAdapter.Refersh();
                updateSumAndPrice();
                updateCartList();

            }
        });
    }

    /**
     * Opens the performance-owner picker from the channel data's member list. Picking an owner
     * sets memberid and reloads the products.
     */
    @Event(R.id.tv_order_belong_to)
    private void belongTo(View v) {

        selectItem = selectBelongTo;
        addPopup(channelBean.getMemberlist(), tv_order_belong_to, "业绩归属");

        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectBelongTo = adapterItem.getItem(position);

                selectItem = selectBelongTo;
                popup.dismiss();

                memberid = channelBean.getMemberlist().get(position).getId();
                pull_refresh_view.headerRefreshing();

            }
        });
    }

    /**
     * Opens the category picker. Like brand and search, it requires a receiving unit, or an owner
     * for coop stores, to be chosen first.
     */
    @Event(R.id.tv_order_category)
    private void category(View v) {

        if (channelBean == null) { loadChannelData(); return; }
        if (channelBean.isIscoop()) {
            if (selectBelongTo == null) {
                ToastUtil.showMessage(appContext, "请选择业绩归属人");
                return;
            }
        } else {
            if (selectChannel == null) {
                ToastUtil.showMessage(appContext, "请选择接收单位");
                return;
            }
        }
        // Categories come from a cached common-info object. If it is missing, the picker offers
        // only the "不限" (no limit) entry.
        ZjCommonInfoBean zjCommonInfoBean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        List<ZjBaseSelectBean> categoryList = new ArrayList<>();
        ZjBaseSelectBean unlimited = new ZjBaseSelectBean();
        unlimited.setName("不限");
        unlimited.setId(-1);
        categoryList.add(unlimited);
        if (zjCommonInfoBean != null && zjCommonInfoBean.getCategory() != null) {
            categoryList.addAll(zjCommonInfoBean.getCategory());
        }

        selectItem = selectCategory;
        addPopup(categoryList, tv_order_category, "品类");

        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectCategory = adapterItem.getItem(position);

                // Position 0 is the "不限" entry with id -1. Setting the selection to null makes the
                // requests send categoryid 0 and restores the title label.
                if (position == 0) {
                    selectCategory = null;
                }

                selectItem = selectCategory;

                popup.dismiss();

                pull_refresh_view.headerRefreshing();

            }
        });
    }

    /**
     * Opens the brand picker under the same prerequisites as category.
     */
    @Event(R.id.tv_order_brand)
    private void brand(View v) {
        if (channelBean == null) { loadChannelData(); return; }
        if (channelBean.isIscoop()) {
            if (selectBelongTo == null) {
                ToastUtil.showMessage(appContext, "请选择业绩归属人");
                return;
            }
        } else {
            if (selectChannel == null) {
                ToastUtil.showMessage(appContext, "请选择接收单位");
                return;
            }
        }

        // When brands have not loaded, it only starts getBranddata. Unlike channel data, the load
        // does not reopen the picker, so the user must tap again.
        if (brandList == null) { getBranddata(); return; }
        selectItem = selectBrand;
        addPopup(brandList, tv_order_brand, "品牌");

        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectBrand = adapterItem.getItem(position);

                if (position == 0) {
                    selectBrand = null;
                }

                selectItem = selectBrand;
                popup.dismiss();

                pull_refresh_view.headerRefreshing();

            }
        });
    }

    /**
     * Toggles the cart popup. The cart list is resized and refreshed before showing, and view_top
     * is shown as an overlay that the popup's dismiss listener hides again.
     */
    @Event(R.id.ll_shop_cart)
    private void showCartList(View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            updateCartList();
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            view_top.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Builds the cart popup once, in onCreate. updateSumAndPrice and showCartList rely on
     * popupWindow existing.
     */
    @SuppressLint("WrongConstant")
    private void addPopupCartList() {

        viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_cart_list, null);
        lv_cart_list = (ListView) viewPopup.findViewById(R.id.lv_cart_list);
        shopCartAdapter = new CartListAdapter();
        lv_cart_list.setAdapter(shopCartAdapter);

        TextView cancel = (TextView) viewPopup.findViewById(R.id.tv_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // A focusable popup, so it receives touches and back presses while shown.
        popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_top.setVisibility(View.GONE);
            }
        });
        TextView tv_clear_cart = (TextView) viewPopup.findViewById(R.id.tv_clear_cart);
        // After confirmation, clears the cart: every loaded row's quantity is set to 0 and the
        // chosen list is emptied. The zero sum then makes updateSumAndPrice hide the cart bar and
        // close this popup.
        tv_clear_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(ReturnsOrderSelectProductActivity.this).setTitle("确定要清空已选商品吗？").setContentInVisible()
                        .setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onClick(View v) {

                                Toast.makeText(ReturnsOrderSelectProductActivity.this, "走了", Toast.LENGTH_SHORT).show();
                                for (int i = 0; i < productList.size(); i++) {
                                    productList.get(i).setBuySum(0);
                                }

                                checkedProductList.clear();

                                updateSumAndPrice();
                                productListAdapter.Refersh();
                            }
                        }).setOnCancelClickListener(new AlertDialog.OnCancelClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }


    /**
     * Guesses whether the soft keyboard is up by comparing the decor height with the bottom of the
     * visible frame, less the navigation bar. For example, 1920 − 1080 − 0 = 840 is non-zero, so
     * the keyboard counts as showing.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取当前窗口的高度
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //根据屏幕高度和窗口高度来判断软件盘是否在显示
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
    }

    /**
     * Height of an on-screen navigation bar: real display height minus usable height. For example,
     * 2040 − 1920 = 120 px, and 0 when they match.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        //get the usable height of the window
        defaultDisplay.getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //get the real height of the display
        defaultDisplay.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        return 0;
    }

    private GoodsNumEditDailog dailog;

    /**
     * Edits the quantity of the chosen line at this position in checkedProductList, through a
     * number dialog prefilled with its current buySum.
     */
    public void editProductNum2(final int position) {//position 为已选商品列表中的位置
        dailog = new GoodsNumEditDailog(ReturnsOrderSelectProductActivity.this);
        dailog.setNum("" + checkedProductList.get(position).getBuySum());//弹出框初始化数量 = 当前数量
        dailog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
                // An empty entry leaves the quantity unchanged, and so does an unchanged number.
                if (dailog.numTxt.getText().toString().equals("")) {
                    return;
                }
                double num = Double.valueOf(dailog.numTxt.getText().toString());
                if (num == checkedProductList.get(position).getBuySum()) {//数量未变化,直接返回
                    return;
                }

                checkedProductList.get(position).setBuySum(num);//设置新数量
                // Refersh runs before a zero-quantity line is removed, so the matching product row
                // also receives 0 by id. Removing first would leave the row with its old quantity.
                productListAdapter.Refersh();
                if (num <= 0) {
                    checkedProductList.remove(position);
                }
                shopCartAdapter.notifyDataSetChanged();
                updateSumAndPrice();
                updateCartList();
            }
        });
        dailog.show();
        // When the dialog closes while the keyboard appears to be up, it toggles the keyboard,
        // hiding it.
        dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSoftShowing()) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        dailog.numTxt.setFocusable(true);
        dailog.numTxt.setFocusableInTouchMode(true);
        dailog.numTxt.requestFocus();
        // The keyboard is requested 100 ms later, giving the dialog's field time to take focus.
        dailog.numTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dailog.numTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dailog.numTxt, 0);
            }
        }, 100);
    }

    /**
     * Recomputes the cart badge and total from checkedProductList: the sum of buySum and the sum
     * of purchase price × buySum.
     */
    private void updateSumAndPrice() {
        double sum = 0;
        double price = 0;
        for (int i = 0; i < checkedProductList.size(); i++) {
            sum = sum + checkedProductList.get(i).getBuySum();
            price = price + Double.valueOf(checkedProductList.get(i).getPurchaseprice()) * checkedProductList.get(i).getBuySum();
        }

        if (sum > 0) {
            ll_shop_cart.setVisibility(View.VISIBLE);
            // The badge is capped as "99+" above 99; otherwise it shows the summed quantity.
            if (sum > 99) {
                tv_cart_count.setText("99+");
            } else {
                tv_cart_count.setText(String.valueOf(sum));
            }

            // The formatted total is split at the point into an integer view and a fraction view,
            // which expects the formatted price to contain a point.
            String[] priceArr = ZjUtils.getFormatPrice(price).split("\\.");
            tv_totalmoney1.setText(priceArr[0]);
            tv_totalmoney2.setText("." + priceArr[1]);
        } else {
            ll_shop_cart.setVisibility(View.GONE);

            // With nothing chosen, the cart bar is hidden and an open cart popup is closed with
            // it.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Sizes the cart list to at most 6 rows before refreshing it.
     */
    private void updateCartList() {
        setListViewHeight(lv_cart_list, shopCartAdapter, checkedProductList.size(), 6);
        shopCartAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the store's channel data and opens the matching picker. A coop store shows the owner
     * row and its picker; otherwise the receiving-unit row is shown and its picker opens. It runs
     * from onCreate, from the filter handlers while data is missing, and again after a coop choice
     * returns.
     */
    private void loadChannelData() {

        // The loading dialog is shared with loadStoreData and getBranddata, so whichever response
        // arrives first dismisses it.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.getstorecoops(storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    switch (result) {
                        case "0":
                            // channelBean is replaced by a fresh parse on every success, so the
                            // self-delivery entry below is added once per load.
                            channelBean = MyJsonUtils.jsonToBean(response.toString(), ChannelBean.class);
                            if (channelBean.isIscoop()) {
                                ll_order_belong_to.setVisibility(View.VISIBLE);
                                belongTo(tv_order_belong_to);
                            } else {
                                ll_order_channel.setVisibility(View.VISIBLE);
                                ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                                // Stores allowing self-delivery get a "自配送" entry with id 0 at the
                                // top of the channel list.
                                if (channelBean.isAllowselfdeliver()) {
                                    zjBaseSelectBean.setName("自配送");
                                    zjBaseSelectBean.setId(0);
                                    channelBean.getList().add(0, zjBaseSelectBean);
                                } else {
                                    // With no self-delivery and no channels, it offers to edit the
                                    // store, which goes through loadStoreData to the coop-choice
                                    // screen.
                                    if (channelBean.getList().size() <= 0) {
                                        new AlertDialog(ReturnsOrderSelectProductActivity.this).setTitleInVisible()
                                                .setContent("该终端没有关联暂无供货商，请去终端资料页面编辑").setOnSureClickListener("立即编辑", new AlertDialog.OnSureClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadStoreData();
                                            }
                                        }).setOnCancelClickListener("暂不编辑", new AlertDialog.OnCancelClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                                    }
                                }
                                // The receiving-unit picker is opened in both branches, even when
                                // the list is empty.
                                channel(tv_order_channel);
                            }
                            break;
                        // Result "107" shows the server message and leaves for the login screen.
                        case "107":
                            ToastUtil.showMessage(ReturnsOrderSelectProductActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ReturnsOrderSelectProductActivity.this);
                            break;
                        default:
                            if (!StringUtils.isEmpty(response.getString("descr"))) {
                                ToastUtil.showMessage(ReturnsOrderSelectProductActivity.this.appContext, response.getString("descr"));
                            }
                            break;
                    }
                } catch (Exception e) {
                    // A parse failure shows a generic "失败" (failed) toast; the finally block still
                    // closes the loading dialog.
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Loads a product page for the current filters. isHeard=true restarts from page 1 and replaces
     * productList; false appends the next page unless the last page was already reached.
     */
    private void loadProductData(final boolean isHeard) {//isHeard = true 时刷新数据

        // A null search text is sent as an empty product name.
        if (StringUtils.isEmpty(searchResult)) searchResult = "";

        if (isHeard) {
            pageindex = 1;
            isAddAll = false;
        }

        // After a short page, load-more requests stop here and only show the end view.
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            pull_refresh_view.showTheEndView();

            return;
        }

        // A missing category or brand is sent as id 0.
        int categoryid = 0;
        int brandid = 0;

        if (selectCategory != null) {
            categoryid = selectCategory.getId();
        }

        if (selectBrand != null) {
            brandid = selectBrand.getId();
        }

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("coopid", coopid);
        hashMap.put("storeid", storeId);
        hashMap.put("memberid", memberid);
        hashMap.put("productname", searchResult);
        hashMap.put("categoryid", categoryid);
        hashMap.put("brandid", brandid);
        // Price bounds of -1 are sent on every request; the price filter fields are not read here.
        hashMap.put("startprice", -1);
        hashMap.put("endprice", -1);
        hashMap.put("pageindex", pageindex);
        hashMap.put("pagesize", pagesize);

        Log.v("OMDGMDGPMGGP", ">>>>>" + "coopid  " + coopid + "  storeid  " + storeId + "  memberid  " + memberid + "   productname   " + searchResult+ "    categoryid   " + categoryid + "  brandid  " + brandid + "  pageindex  " + pageindex + "  pagesize  " + pagesize);

        Api.postRequest(this, Api.GETCOOPPRODUCT(), hashMap, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both refresh indicators are stopped, whichever gesture started the load.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                try {
                    ArrayList<OnlineOrderProductBean> list = (ArrayList<OnlineOrderProductBean>) MyJsonUtils.jsonToListClass(response.getString("list"), OnlineOrderProductBean.class);

                    // The old rows are cleared only after the response arrives, so the list stays
                    // filled while a refresh is in flight.
                    if (isHeard) {
                        productList.clear();
                    }

                    if (list.size() > 0) {
                        productList.addAll(list);
                        pageindex++;
                    }

                    // A page shorter than 10 items is the last one. For example, 10 items advance
                    // pageindex from 1 to 2, and a following page of 7 advances it to 3 and sets
                    // isAddAll.
                    if (list.size() < 10) {
                        pull_refresh_view.dismissNoDataView();
                        isAddAll = true;
                    }

                    // Refersh copies the chosen quantities and prices onto the new rows by product
                    // id.
                    productListAdapter.Refersh();
                    TipsView.getInstance().createTips(ReturnsOrderSelectProductActivity.this, "OnlineOrderSelectProductActivity2", R.drawable.tips_online_order_num, Gravity.TOP | Gravity.RIGHT, false, 20, 400);

                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "网络异常");
                } finally {
                    // The empty view follows productList after success and after a parse error
                    // alike.
                    if (productList.size() == 0) {
                        pull_refresh_view.showNoDataView();
                    } else {
                        pull_refresh_view.dismissNoDataView();
                    }
                }


            }

            // On a network error only the indicators stop; productList and pageindex stay
            // unchanged.
            @Override
            public void onError(VolleyError error) {
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
            }
        });
    }

    /**
     * Reached through the headerRefreshing() calls in the filter handlers, because pull-down
     * refresh is switched off in onCreate.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadProductData(true);
    }

    /**
     * Product rows for productList. Each row opens the quantity popup or the product detail
     * screen.
     */
    private class ProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * For every product row whose id matches a chosen line, copies that line's buySum and
         * prices, then redraws. This keeps freshly fetched bean objects in step with the
         * selection; the cost is rows × chosen lines.
         */
        public void Refersh() {

            for (int i = 0; i < productList.size(); i++) {
                for (int j = 0; j < checkedProductList.size(); j++) {
                    if (productList.get(i).getId() == checkedProductList.get(j).getId()) {
                        productList.get(i).setBuySum(checkedProductList.get(j).getBuySum());
                        productList.get(i).setPurchaseprice(checkedProductList.get(j).getPurchaseprice());
                        productList.get(i).setReturnsaleprice(checkedProductList.get(j).getReturnsaleprice());
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReturnsOrderSelectProductActivity.this).inflate(R.layout.item_order_r_product, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            final OnlineOrderProductBean bean = productList.get(position);

            // The first image of the list is loaded when present; otherwise a null URL is passed
            // so the default drawable appears.
            if (bean.getImagelist() != null && bean.getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(bean.getImagelist().get(0), holder.img_order_product, 10, R.drawable.img_product_default);
            } else {
                ZjImageLoad.getInstance().loadImage(null, holder.img_order_product, 10, R.drawable.img_product_default);
            }

            String[] price;

            holder.tv_product_title.setText(bean.getProductname());


            // Shows the pack size as "1x" followed by the formatted pack size (bulk goods
            // formatted differently).
            holder.tv_stock.setText("箱规：1x" + ZjUtils.formatPacksize(bean.getOuterpacksizef(), bean.isInbulk()));//产品箱容量
            holder.tv_product_price1.setText("¥");
            // The price text is split at the point into integer and fraction views, so it must
            // contain a point.
            price = (bean.getPurchaseprice() + "").split("\\.");
            holder.tv_product_price2.setText(price[0]);
            holder.tv_product_price3.setText("." + price[1]);
            holder.tv_product_sral.setText(" × " + ZjUtils.formatPacksize(bean.getBuySum(), bean.isInbulk()) + getCurrUnit(bean));

            // Chosen products show the blue add icon and the quantity/price block; others show the
            // grey icon and hide it.
            if (bean.getBuySum() > 0) {

                holder.imbtn_present_add.setBackgroundResource(R.drawable.img_btn_add_blue_present);
                holder.prices_ll.setVisibility(View.VISIBLE);

            } else {

                holder.prices_ll.setVisibility(View.GONE);
                holder.imbtn_present_add.setBackgroundResource(R.drawable.img_btn_add_grey_present);
            }


            // A non-positive pack size is rejected with a "规格不正确" toast before the popup opens,
            // which keeps the popup's divisions by pack size off zero.
            holder.imbtn_present_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getOuterpacksizef() <= 0) {
                        ToastUtil.showMessage(ReturnsOrderSelectProductActivity.this.appContext, "规格不正确");
                    } else {
                        MyPopupWinds(bean);
                    }
                }
            });


            // Opens the product detail screen with the store and the product id at this position.
            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReturnsOrderSelectProductActivity.this, SalesProductDetailActivty.class);
                    intent.putExtra("storeId", storeId);
                    intent.putExtra("productid", productList.get(position).getId());
                    startActivity(intent);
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
            @ViewInject(R.id.tv_product_price1)
            private TextView tv_product_price1;
            @ViewInject(R.id.tv_product_price2)
            private TextView tv_product_price2;
            @ViewInject(R.id.tv_product_price3)
            private TextView tv_product_price3;
            @ViewInject(R.id.tv_channel_name)
            private TextView tv_channel_name;
            @ViewInject(R.id.tv_product_sral)
            private TextView tv_product_sral;
            @ViewInject(R.id.imbtn_present_add)
            private ImageButton imbtn_present_add;

            @ViewInject(R.id.prices_ll)
            private LinearLayout prices_ll;
            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;

        }


    }

    /**
     * Rows of checkedProductList inside the cart popup, with minus, plus and a tappable quantity.
     */
    private class CartListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return checkedProductList.size();
        }

        @Override
        public Object getItem(int position) {
            return checkedProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReturnsOrderSelectProductActivity.this).inflate(R.layout.item_order_r_product_cart, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // setListViewHeight measures row 0 even when the cart is empty, so an empty list
            // returns the blank inflated row instead of reading a missing item.
            if (checkedProductList.size() == 0) {
                return convertView;
            }

            final OnlineOrderProductBean bean = checkedProductList.get(position);
            holder.tv_product_title.setText(bean.getProductname());
            // Shows the purchase price followed by the unit it prices.
            holder.tv_product_price.setText("¥" + (bean.getPurchaseprice()) + getCurrUnit(bean));//产品单价

            // Bulk quantities are formatted, since they may be fractional kilograms; other
            // quantities are shown as whole numbers.
            if (bean.isInbulk()) {
                holder.et_product_sum.setText(ZjUtils.formatPacksize(bean.getBuySum(), bean.isInbulk()));
            } else {
                holder.et_product_sum.setText(String.valueOf((int) bean.getBuySum()));
            }

            // A quantity of 1 or less asks for confirmation and removes the line at quantity 0.
            // Above 1, it subtracts one unit.
            holder.imbtn_minus.setOnClickListener(new View.OnClickListener() {//减
                @Override
                public void onClick(View v) {
                    if (bean.getBuySum() <= 1) {
                        new AlertDialog(ReturnsOrderSelectProductActivity.this).setTitle("确定从已选商品中删除此商品吗？").setContentInVisible()
                                .setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bean.setBuySum(bean.getBuySum() - 1);
                                        bean.setBuySum(0);
                                        productListAdapter.Refersh();
                                        if (bean.getBuySum() <= 0 && checkedProductList.contains(bean)) {
                                            checkedProductList.remove(bean);
                                        }

                                        notifyDataSetChanged();
                                        updateSumAndPrice();

                                        updateCartList();
                                    }
                                }).setOnCancelClickListener(new AlertDialog.OnCancelClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                    } else {
                        // Refersh runs before removal so that the product row receives the new
                        // quantity; removal happens only when the quantity reaches 0.
                        bean.setBuySum(bean.getBuySum() - 1);
                        productListAdapter.Refersh();
                        if (bean.getBuySum() <= 0 && checkedProductList.contains(bean)) {
                            checkedProductList.remove(bean);
                        }

                        notifyDataSetChanged();
                        updateSumAndPrice();

                        updateCartList();
                    }
                }
            });

            // Adds one unit. No upper limit is applied.
            holder.imbtn_add.setOnClickListener(new View.OnClickListener() {//加
                @Override
                public void onClick(View v) {
                    bean.setBuySum(bean.getBuySum() + 1);

                    notifyDataSetChanged();
                    updateSumAndPrice();
                    updateCartList();

                    productListAdapter.Refersh();

                }
            });

            // Opens the number dialog for this cart position.
            holder.et_product_sum.setOnClickListener(new View.OnClickListener() {//数量框
                @Override
                public void onClick(View v) {
                    editProductNum2(position);//打开数量编辑框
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
            @ViewInject(R.id.imbtn_add)
            private ImageButton imbtn_add;
            @ViewInject(R.id.et_product_sum)
            private EditText et_product_sum;
        }
    }

    /**
     * Builds and shows a new filter drop-down for the list. While it is open, the label is purple
     * with a down arrow. Callers must set selectItem before the call and attach the item listener
     * after it, because lv_item is replaced here.
     */
    private void addPopup(List<ZjBaseSelectBean> list, final TextView textItem, final String title) {
        textItem.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable arr = getResources().getDrawable(R.drawable.img_little_down);
        arr.setBounds(0, 0, arr.getIntrinsicWidth(), arr.getIntrinsicHeight());
        textItem.setCompoundDrawables(null, null, arr, null);

        View viewPopup = LayoutInflater.from(appContext).inflate(R.layout.popup_select_level_menu, null);
        lv_item = (ListView) viewPopup.findViewById(R.id.lv_level);
        ll_filter_price = (LinearLayout) viewPopup.findViewById(R.id.ll_filter_price);

        et_price_low = (EditText) viewPopup.findViewById(R.id.et_price_low);
        et_price_up = (EditText) viewPopup.findViewById(R.id.et_price_up);
        btn_make_sure = (Button) viewPopup.findViewById(R.id.btn_make_sure);

        // The drop-down spans the full screen width.
        popup = new PopupWindow(viewPopup, ZjDensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.popwindow_select_anim_style);

        // On dismissal the label returns to grey with the normal arrow. It shows the picked name,
        // or the title when nothing is picked.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                textItem.setTextColor(getResources().getColor(R.color.new_grey1));
                Drawable arr = getResources().getDrawable(R.drawable.img_little_normal);
                arr.setBounds(0, 0, arr.getIntrinsicWidth(), arr.getIntrinsicHeight());
                textItem.setCompoundDrawables(null, null, arr, null);
                if (selectItem != null) {
                    textItem.setText(selectItem.getName());
                } else {
                    textItem.setText(title);
                }

                view_bottom.setVisibility(View.GONE);
            }
        });

        adapterItem = new SelectListAdapter(appContext, list);
        lv_item.setAdapter(adapterItem);
        adapterItem.setSelectedItem(selectItem);

        //设置listview 高度
        if (list.size() > 0) {
            // The drop-down shows at most 8 rows before scrolling.
            setListViewHeight(lv_item, adapterItem, list.size(), 8);
        }

        // Every filter popup is anchored under the category label, whichever label opened it.
        popup.showAsDropDown(tv_order_category);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim2);
        view_bottom.setAnimation(anim);
        view_bottom.setVisibility(View.VISIBLE);

    }

    /**
     * Back leaves at once when no loaded row has a quantity. Otherwise a dialog warns that the
     * list will be cleared: "继续下单" (keep ordering) stays and "确认离开" (leave) finishes.
     */
    @Override
    public void onBackPressed() {
        int sum = 0;
        for (int i = 0; i < productList.size(); i++) {
            sum = (int) (sum + productList.get(i).getBuySum());
        }
        if (sum == 0) {
            super.onBackPressed();
        } else {
            new AlertDialog(this).setTitle("离开后将清空列表").setContentInVisible()
                    .setOnSureClickListener("继续下单", new AlertDialog.OnSureClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setOnCancelClickListener("确认离开", new AlertDialog.OnCancelClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * The title back button applies the same rule as onBackPressed.
     */
    @Event(value = R.id.img_title_back, type = View.OnClickListener.class)
    private void titleBack(View v) {
        int sum = 0;
        for (int i = 0; i < productList.size(); i++) {
            sum = (int) (sum + productList.get(i).getBuySum());
        }
        if (sum == 0) {
            finish();
        } else {
            new AlertDialog(this).setTitle("离开后将清空列表").setContentInVisible()
                    .setOnSureClickListener("继续下单", new AlertDialog.OnSureClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setOnCancelClickListener("确认离开", new AlertDialog.OnCancelClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Fixes a list's height to the measured height of row 0 times min(size, i) rows. For example,
     * 100 px rows, 10 items and a cap of 6 give 600 px.
     */
    private void setListViewHeight(ListView view, BaseAdapter adapter, int size, int i) {
        View listItem = adapter.getView(0, null, view);
        listItem.measure(0, 0);
        int height = 0;
        if (size > i) {
            height = listItem.getMeasuredHeight() * i;
        } else {
            height = listItem.getMeasuredHeight() * size;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Sets up views, lists and listeners, then starts the channel and brand loads. No product page
     * is requested here; the first one follows a receiving-unit or owner choice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnorder_selectproduct);
        x.view().inject(this);

        // Store id, visit result id, order id and store name come from the launching intent; visit
        // result id and store name are forwarded by submit.
        storeId = getIntent().getIntExtra("storeId", 0);
        visitResultId = getIntent().getIntExtra("visitResultId", 0);
        orderid = getIntent().getIntExtra("orderid", 0);
        storeName = getIntent().getStringExtra("storeName");

        pull_refresh_view.setOnHeaderRefreshListener(this);
        // Pull-down refresh is switched off, but load-more at the list's end stays active.
        pull_refresh_view.setHeadRefreshUsable(false);
        pull_refresh_view.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadProductData(false);
            }
        });

        // Both lists exist before the loads start and before the adapter is attached, because
        // their callbacks read them.
        productList = new ArrayList<>();
        productListAdapter = new ProductListAdapter();

        checkedProductList = new ArrayList<>();

        loadChannelData();//数据
        getBranddata();//数据品牌

        mListView.setAdapter(productListAdapter);

        // The tip is posted so that it is created after the window has been laid out.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                TipsView.getInstance().createTips(ReturnsOrderSelectProductActivity.this, "OnlineOrderSelectProductActivity1", R.drawable.tips_online_order, Gravity.TOP | Gravity.LEFT, false, 20, 140);
            }
        });

        productNameListAdapter = new ProductNameListAdapter();
        lv_search_result.setAdapter(productNameListAdapter);

        // The cart popup must exist before anything calls updateSumAndPrice, which checks
        // popupWindow.isShowing().
        addPopupCartList();

        addFilter();
    }

    @ViewInject(R.id.et_product_search)
    private EditText et_product_search;
    @ViewInject(R.id.img_clear)
    private ImageView img_clear;
    @ViewInject(R.id.tv_cart_count)
    private TextView tv_cart_count;
    /**
     * Current trimmed search text, sent as productname by both product requests.
     */
    private String searchResult = "";

    /**
     * Each edit of the search box switches the right button between "搜索" (search) and "取消"
     * (cancel) via cancle. It also shows or hides the clear icon and the suggestion list, and
     * requests name suggestions, including for empty text.
     */
    private void addFilter() {
        et_product_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchResult = s.toString().trim();
                if (searchResult.length() > 0) {
                    img_clear.setVisibility(View.VISIBLE);
                    tv_right_cancell.setText("搜索");
                    cancle = false;
                    lv_search_result.setVisibility(View.VISIBLE);
                } else {
                    img_clear.setVisibility(View.GONE);
                    tv_right_cancell.setText("取消");
                    cancle = true;
                    lv_search_result.setVisibility(View.GONE);
                }
                searchProductNameList();
            }
        });
    }

    /**
     * Opens the search bar in the title area, under the same prerequisites as the filters.
     */
    @Event(R.id.image_right_search)
    private void search(View v) {
        if (channelBean == null) { loadChannelData(); return; }
        if (channelBean.isIscoop()) {
            if (selectBelongTo == null) {
                ToastUtil.showMessage(appContext, "请选择业绩归属人");
                return;
            }
        } else {
            if (selectChannel == null) {
                ToastUtil.showMessage(appContext, "请选择接收单位");
                return;
            }
        }

        // 搜索框从右向左展开
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        // The scale runs from 0 to full width with its pivot at the right edge, so the bar grows
        // leftwards over 300 ms.
        animation.setDuration(300);
        ll_product_search.startAnimation(animation);
        // The keyboard is requested 100 ms after focus so that the field can take focus first.
        et_product_search.requestFocus();
        et_product_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_product_search, 0);
            }
        }, 100);

        img_title_back.setVisibility(View.GONE);
        tv_step.setVisibility(View.GONE);
        image_right_search.setVisibility(View.GONE);
        ll_product_search.setVisibility(View.VISIBLE);
        tv_right_cancell.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the search text, which also fires the text watcher, then reloads the first page
     * unfiltered by name.
     */
    @Event(R.id.img_clear)
    private void delete(View v) {
        et_product_search.setText("");
        pull_refresh_view.headerRefreshing();
    }

    /**
     * True while the search box is empty: the right button then closes search; false makes it run
     * the search.
     */
    private Boolean cancle = true;
    @ViewInject(R.id.ll_product_search)
    private LinearLayout ll_product_search;
    @ViewInject(R.id.tv_right_cancell)
    private TextView tv_right_cancell;
    @ViewInject(R.id.image_right_search)
    private ImageView image_right_search;
    @ViewInject(R.id.lv_search_result)
    private ListView lv_search_result;
    private ArrayList<String> searchProductNameList = new ArrayList<>();

    /**
     * With empty text, it restores the title bar and hides the search views. With text, it reloads
     * the first page with that name and hides the suggestions.
     */
    @Event(R.id.tv_right_cancell)
    private void cancellSearch(View v) {
        if (cancle) {
            et_product_search.setText("");
            img_title_back.setVisibility(View.VISIBLE);
            tv_step.setVisibility(View.VISIBLE);
            image_right_search.setVisibility(View.VISIBLE);
            ll_product_search.setVisibility(View.GONE);
            tv_right_cancell.setVisibility(View.GONE);
            lv_search_result.setVisibility(View.GONE);
        } else {
            //搜索
            loadProductData(true);
            lv_search_result.setVisibility(View.GONE);
        }
    }

    private ProductNameListAdapter productNameListAdapter;

    /**
     * Requests matching product names for the suggestion list with the current filters. Page 1 and
     * a page size of 1000 return the names in one call.
     */
    private void searchProductNameList() {
        int categoryid = 0;
        int brandid = 0;

        if (selectCategory != null) {
            categoryid = selectCategory.getId();
        }

        if (selectBrand != null) {
            brandid = selectBrand.getId();
        }

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("coopid", coopid);
        hashMap.put("storeid", storeId);
        hashMap.put("memberid", memberid);
        hashMap.put("productname", searchResult);
        hashMap.put("categoryid", categoryid);
        hashMap.put("brandid", brandid);
        hashMap.put("startprice", -1);
        hashMap.put("endprice", -1);
        hashMap.put("pageindex", 1);
        hashMap.put("pagesize", 1000);

        Log.v("OMDGMDGPMGGP", ">>>>>" + "coopid  " + coopid + "  storeid  " + storeId + "  memberid  " + memberid + "   productname   " + searchResult + "    categoryid   " + categoryid + "  brandid  " + brandid + "  pageindex  " + pageindex + "  pagesize  " + pagesize);

        Api.postRequest(this, Api.SEARCHCOOPPRODUCT(), hashMap, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The field is replaced with the parsed list; the adapter reads the field on
                    // every call, so notifyDataSetChanged picks up the new list.
                    searchProductNameList = (ArrayList<String>) MyJsonUtils.jsonToListClass(response.getString("list"), String.class);
                    productNameListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failed suggestion requests leave the previous suggestions in place.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Suggestion rows. Tapping one searches for that name.
     */
    private class ProductNameListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchProductNameList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchProductNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReturnsOrderSelectProductActivity.this).inflate(R.layout.item_order_product_name, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            holder.tv_product_name.setText(searchProductNameList.get(position));

            holder.ll_contains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires the search watcher, which shows the suggestion list again, so
                    // the list is hidden after it, just before the page reload.
                    et_product_search.setText(searchProductNameList.get(position));
                    et_product_search.clearFocus();
                    lv_search_result.setVisibility(View.GONE);

                    loadProductData(true);
                }
            });

            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.tv_product_name)
            private TextView tv_product_name;
            @ViewInject(R.id.ll_contains)
            private LinearLayout ll_contains;
        }
    }

    private String storeName;

    /**
     * Opens the settlement screen with the chosen lines and the receiving unit and owner ids, with
     * 0 for any not chosen. The label text is passed as coopname, which is the popup title when no
     * unit was picked.
     */
    @Event(value = R.id.btn_submit)
    private void submit(View v) {

        Intent intent = new Intent(this, ReturnsOrderSettleAccountsActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("storeName", storeName);
        if (selectChannel == null) {
            intent.putExtra("coopid", 0);
        } else {
            intent.putExtra("coopid", selectChannel.getId());
        }
        if (selectBelongTo == null) {
            intent.putExtra("memberid", 0);
        } else {
            intent.putExtra("memberid", selectBelongTo.getId());
        }
        // The chosen list goes as a Serializable extra, so the settlement screen gets its own
        // deserialized copy.
        intent.putExtra("checkedProductList", checkedProductList);
        intent.putExtra("visitResultId", visitResultId);
        intent.putExtra("coopname", tv_order_channel.getText().toString());
        startActivity(intent);
    }

    @ViewInject(R.id.tv_bottom_location)
    private TextView tv_bottom_location;

    /**
     * Dialog offering to edit the store's suppliers. "立即编辑" (edit now) runs loadStoreData and
     * closes; "暂不编辑" (not now) only closes.
     */
    private class SelectCameraDialog extends Dialog {
        private TextView text_prompt;
        private Button make_sure;
        private Button cancel;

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
                public void onClick(View v) {
                    SelectCameraDialog.this.dismiss();
                }
            });

            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStoreData();
                    SelectCameraDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Confirmation dialog with a caller-given title. The caller supplies both button listeners.
     */
    private class ClearCartDialog extends Dialog {
        private TextView tv_title;
        private Button make_sure;
        private Button cancel;

        public ClearCartDialog(Activity context, String title) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_clear_cart);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(title);
            make_sure.setText("确定");
            cancel.setText("取消");
        }

        public void setONclickListener(View.OnClickListener onclickitem) {
            make_sure.setOnClickListener(onclickitem);
        }

        public void setOnCacleClickListener(View.OnClickListener onclickitem) {
            cancel.setOnClickListener(onclickitem);
        }
    }

    /**
     * A RESULT_OK from the coop-choice screen reloads the channel data, so newly linked suppliers
     * appear in the picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ONLINEORDER_BACK:
                    loadChannelData();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code for the coop-choice screen started by loadStoreData.
     */
    private static final int ONLINEORDER_BACK = 0x11;

    /**
     * Fetches the store's details. On result "0" it opens the coop-choice screen for a result;
     * "107" logs the user out; other results show the server message.
     */
    private void loadStoreData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.getstoreinfo(String.valueOf(storeId), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    switch (result) {
                        case "0":
                            ZjMemberstoreDetailBean zjMemberstoreDetailBean = MyJsonUtils.jsonToBean(response.toString(), ZjMemberstoreDetailBean.class);

                            Intent intent = new Intent(ReturnsOrderSelectProductActivity.this, ChooseCoopersActivity.class);
                            intent.putExtra("storeid", storeId);
                            startActivityForResult(intent, ONLINEORDER_BACK);
                            break;
                        case "107":
                            ToastUtil.showMessage(ReturnsOrderSelectProductActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ReturnsOrderSelectProductActivity.this);
                            break;
                        default:
                            ToastUtil.showMessage(ReturnsOrderSelectProductActivity.this.appContext, response.getString("descr"));
                            break;
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    /**
     * Loads the brand list for the brand picker into brandList. It is called from onCreate and
     * again from brand() while the list is still null.
     */
    public void getBranddata() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        }
        loadingDailog.show();
        Api.productbrandget(false, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    switch (result) {
                        case "0":
                            // The list is rebuilt on every success, turning each brand into a
                            // select bean with its id and name.
                            brandList = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONArray("brandlistinfo");
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object_temp = jsonArray.getJSONObject(i);
                                ZjBrandBean zjBrandBean = ZjBrandBean.parse(object_temp);

                                ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                                zjBaseSelectBean.setId(zjBrandBean.getId());
                                zjBaseSelectBean.setName(zjBrandBean.getBrandname());
                                brandList.add(zjBaseSelectBean);
                            }

                            // "不限" (no limit) with id -1 goes first; brand() treats position 0 as
                            // clearing the brand filter.
                            ZjBaseSelectBean unlimited = new ZjBaseSelectBean();
                            unlimited.setName("不限");
                            unlimited.setId(-1);
                            brandList.add(0, unlimited);
                            break;

                        case "107":
                            ToastUtil.showMessage(ReturnsOrderSelectProductActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ReturnsOrderSelectProductActivity.this);
                            break;

                        default:
                            ToastUtil.showMessage(ReturnsOrderSelectProductActivity.this.appContext, response.getString("descr"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the early return for an empty response too, so the shared loading
                    // dialog is dismissed either way.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(ReturnsOrderSelectProductActivity.this, "网络异常");
            }
        });
    }


}
