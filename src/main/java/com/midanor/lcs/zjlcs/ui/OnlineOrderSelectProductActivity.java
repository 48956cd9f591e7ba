/*
 * Lets the user pick products and quantities for an online order at one store, then passes the
 * chosen list to OnlineOrderSettleAccountsActivity. Startup follows one of two paths. With no
 * order id it loads the store's supplier channels, and with an order id it rebuilds a prior order
 * through Api.copyorder. Either way a channel or a performance owner must be chosen before
 * products can be fetched. searchProductList pages products from the server using the shared
 * filter fields, and checkedProductList is the cart, whose buy counts are mirrored into
 * searchResultProductList by product id. The right-hand drawer edits temp* copies of category,
 * brand and series, which become live only when text_ok commits them.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.BuyAgainBean;
import com.midanor.lcs.zjlcs.bean.ChannelBean;
import com.midanor.lcs.zjlcs.bean.OnlineOrderProductBean;
import com.midanor.lcs.zjlcs.bean.SalesActiveBean;
import com.midanor.lcs.zjlcs.bean.SalesActiveItemBean;
import com.midanor.lcs.zjlcs.bean.SeriesBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.GoodsNumEditDailog;
import com.midanor.lcs.zjlcs.ui.view.MyDrawerLayout;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom2;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeUtil;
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

public class OnlineOrderSelectProductActivity extends BaseActivity {
    /**
     * Request code for the ChooseCoopersActivity launch in loadStoreData; onActivityResult reloads
     * the channel data only when RESULT_OK comes back with this code.
     */
    private static final int ONLINEORDER_BACK=17;

    /**
     * Bottom cart popup, built once by addPopupCartList in onCreate. updateSumAndPrice calls
     * isShowing on it, so it must exist before any cart total is refreshed.
     */
    private PopupWindow popupWindow;
    /**
     * Dropdown picker that addPopup rebuilds on every opening. Each opener attaches its item click
     * listener to lv_item right after addPopup, so the listener always lands on the newest list.
     */
    private PopupWindow popup;
    /**
     * Quantity-and-price popup, inflated lazily on the first myPopupWinds call and then reused.
     * Its text watchers are attached only once and write into boxCount and bottomCount.
     */
    private PopupWindowBottom2 popupPrice;

    @ViewInject(R.id.tv_order_channel)
    private TextView tv_order_channel;
    @ViewInject(R.id.tv_order_category)
    private TextView tv_order_category;
    @ViewInject(R.id.tv_order_belong_to)
    private TextView tv_order_belong_to;
    @ViewInject(R.id.tv_order_brand)
    private TextView tv_order_brand;
    @ViewInject(R.id.tv_order_price)
    private TextView tv_order_price;
    @ViewInject(R.id.ll_order_channel)
    private LinearLayout ll_order_channel;
    @ViewInject(R.id.ll_order_belong_to)
    private LinearLayout ll_order_belong_to;
    @ViewInject(R.id.view_bottom)
    private View view_bottom;
    @ViewInject(R.id.view_top)
    private View view_top;
    @ViewInject(R.id.view_top2)
    private View view_top2;
    /**
     * Views of popupPrice. They stay null until myPopupWinds has run once.
     */
    private EditText edit_prices_count;
    private EditText edit_prices_count2;
    private TextView edit_prices_nums;
    @ViewInject(R.id.tv_cart_count)
    private TextView tv_cart_count;
    private TextView unit_bottom, tv_stock_warning;
    private TextView tv_prices, tv_oneBoxPrice, popup_tv_unit, tv_prices_count_unit;
    private LinearLayout  ll_filter_price;
    /**
     * True when the unit after '/' in purchasepriceshown contains 箱 or 桶, meaning the price is per
     * outer pack. modifyPrice and the quantity prefill branch on it.
     */
    private boolean isBox;
    private Button popup_commit_bt;
    private ChannelBean channelBean;
    /**
     * Unit price parsed from the text before '/' in purchasepriceshown; strpopupPri is not read by
     * the code shown here.
     */
    private double popupPri;
    private String strpopupPri;
    private ArrayList<ZjBaseSelectBean> categoryList;
    private ArrayList<ZjBaseSelectBean> brandList;
    private ArrayList<ZjBaseSelectBean> ordertypeList;
    private ZjBaseSelectBean firstLevel;
    private SeriesBean firstSeries;
    private double boxCount;// 箱/桶 子vm
    private double bottomCount;// 公斤/瓶 子vm
    private double outPakeSize;// 箱规
    /**
     * Holds the product's buySum from before a popup commit, so the cancel button of the delete
     * confirmation can put it back.
     */
    private double tempBuySum;

    /**
     * Comes from the intent; initBuyAgainData replaces it with the copied order's store id.
     */
    private int storeId;
    private String storeName;

    private Button btn_make_sure;
    /**
     * The index of each entry becomes its ZjBaseSelectBean id, and that id is what
     * searchProductList sends as "ordertype".
     */
    private String[] ordertypeStrs = {"名称排序", "购买次数排序", "价格由低到高", "价格由高到低"};

    /**
     * Currently chosen packaging form. PackagedFormGridViewAdapter writes it directly with no temp
     * copy, so a change applies to the next search even if the drawer is cancelled.
     */
    private String inbulkStr = "全部";
    private String[] inbulksStrs = {"全部", "瓶装酒", "散装酒"};
    /**
     * One list reused by both search methods: it is cleared and refilled with 0 for 瓶装酒 or 1 for
     * 散装酒 before each request. For 全部 it stays empty and no "inbulks" key is sent.
     */
    ArrayList<Integer> inbulksList = new ArrayList<>();

    /**
     * adapterItem is the adapter of the open dropdown. selectItem is the bean that dropdown
     * highlights, and on dismiss its name is written back to the header text, with the default
     * label used when it is null.
     */
    private SelectListAdapter adapterItem;
    private ZjBaseSelectBean selectItem;
    @ViewInject(R.id.listView)
    private ListView listView;
    private ListView lv_item;
    @ViewInject(R.id.ll_series)
    private LinearLayout ll_series;
    @ViewInject(R.id.ll_shop_cart)
    private LinearLayout ll_shop_cart;
    @ViewInject(R.id.mgv_category)
    private MyGridView mgv_category;
    @ViewInject(R.id.mgv_brand)
    private MyGridView mgv_brand;
    @ViewInject(R.id.mgv_series)
    private MyGridView mgv_series;
    @ViewInject(R.id.mgv_packaged_form)
    private MyGridView mgv_packaged_form;
    @ViewInject(R.id.img_clear)
    private ImageView img_clear;
    @ViewInject(R.id.drawer_layout)
    private MyDrawerLayout drawer_layout;
    @ViewInject(R.id.image_right_search)
    private ImageView image_right_search;
    @ViewInject(R.id.text_reset)
    private TextView text_reset;
    @ViewInject(R.id.text_cancel)
    private TextView text_cancel;
    @ViewInject(R.id.text_ok)
    private TextView text_ok;
    @ViewInject(R.id.tv_right_cancell)
    private TextView tv_right_cancell;
    @ViewInject(R.id.et_product_search)
    private EditText et_product_search;
    @ViewInject(R.id.ll_product_search)
    private LinearLayout ll_product_search;

    @ViewInject(R.id.tv_totalmoney1)
    private TextView tv_totalmoney1;
    @ViewInject(R.id.tv_totalmoney2)
    private TextView tv_totalmoney2;
    @ViewInject(R.id.tv_step)
    private TextView tv_step;
    @ViewInject(R.id.lv_search_result)
    private ListView lv_search_result;


    @ViewInject(R.id.tv_bottom_location)
    private TextView tv_bottom_location;
    @ViewInject(R.id.img_title_back)
    private ImageView img_title_back;
    private GoodsNumEditDailog dailog;

    private Animation shopcart_in;
    /**
     * Adapter over searchResultProductList; every network callback that changes that list calls
     * notifyDataSetChanged on it.
     */
    private ProductListAdapter productListAdapter;
    private View viewPopup;

    private ListView lv_cart_list;
    private CartListAdapter shopCartAdapter;
    private View viewPopupDetail;
    private PopupWindow popupWindowDetail;

    private ImageView iv_product_icon;
    private ListView lv_active_list;
    private ImageView iv_popup_close;
    private LinearLayout ll_no_data;
    private TextView tv_product_name;
    private TextView tv_add_to_cart;
    /**
     * searchResultProductList accumulates every loaded page of the shown products.
     * tempSearchResultProductList holds only the latest page. checkedProductList is the cart;
     * popup additions go to its front.
     */
    private ArrayList<OnlineOrderProductBean> searchResultProductList;
    private ArrayList<OnlineOrderProductBean> tempSearchResultProductList;
    private ArrayList<OnlineOrderProductBean> checkedProductList;
    private LoadingDailog loadingDailog;
    private int memberid;
    private String[] strsPrice = new String[]{"不限", "1-99元", "100-299元", "300-599元", "600-999元", "1000-1999元", "2000元以上"};
    private int visitResultId = 0;
    private String priceLow = "";
    private String priceUp = "";
    /**
     * Committed filter and picker choices read by the request builders; a null selectCategory or
     * selectBrand is sent as id 0.
     */
    private ZjBaseSelectBean selectChannel, selectOrdertype, selectCategory, selectBrand, selectPrice, selectBelongTo;
    /**
     * Drawer-side copies of category and brand. The grids highlight these; besure copies them into
     * the committed fields and onDrawerClosed copies them back.
     */
    private ZjBaseSelectBean tempSelectCategory, tempSelectBrand;
    private ArrayList<Integer> seriesids;
    /**
     * selectSeriesIds is the committed series filter and tempSelectSeriesIds the one the series
     * grid edits. seriesList is the series grid's content and tempSeriesList the list saved at the
     * last commit.
     */
    private ArrayList<Integer> selectSeriesIds = new ArrayList<>();
    private ArrayList<Integer> tempSelectSeriesIds = new ArrayList<>();
    private ArrayList<SeriesBean> seriesList = new ArrayList<>();
    private ArrayList<SeriesBean> tempSeriesList = new ArrayList<>();
    /**
     * While false, the brand and series grids show at most 9 entries; the 更多/收起 toggles flip them.
     */
    private boolean brandMore = false;
    private boolean seriesMore = false;
    private ArrayList<String> searchProductNameList = new ArrayList<>();
    /**
     * A non-zero value makes onCreate take the buy-again path instead of loading channels.
     */
    private int orderid;
    private ProductNameListAdapter productNameListAdapter;
    private boolean isEdit = false;
    /**
     * Set once a short page arrives or a copied order supplies its full list. Load-more then stops
     * without a request until a refresh resets it.
     */
    private boolean isAddAll;
    /**
     * pageIndex is the next page to request; it advances only after a full page of pageSize items
     * comes back.
     */
    private int pageIndex = 1;
    private int pageSize = 8;
    @ViewInject(R.id.pull_refresh_select_product)
    private PullToRefreshView pull_refresh_select_product;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineorder_selectproduct);
        x.view().inject(this);
        // All four extras come from the caller; a missing int extra reads as 0, and a 0 orderid
        // selects the channel-loading path.
        storeId = getIntent().getIntExtra("storeId", 0);
        visitResultId = getIntent().getIntExtra("visitResultId", 0);
        orderid = getIntent().getIntExtra("orderid", 0);
        storeName = getIntent().getStringExtra("storeName");

        searchResultProductList = new ArrayList<>();
        checkedProductList = new ArrayList<>();
        // The buy-again path fills the product list and cart in one response and marks the list
        // complete. The other path loads channels, and its callback immediately opens the channel
        // or owner picker.
        if(orderid!=0){
            initBuyAgainData();
        }else{
            loadChannelData();
        }
        listView.setAdapter(productListAdapter);
        // Pull-down refresh is disabled; only the bottom load-more gesture is used, and it appends
        // the next page through searchProductList(false).
        pull_refresh_select_product.setHeadRefreshUsable(false);
        pull_refresh_select_product.setOnLoadMoreListener(listView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchProductList(false);
            }
        });
        // Posting to the decor view delays the first-use tip until the view hierarchy has been
        // attached and laid out.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                TipsView.getInstance().createTips(OnlineOrderSelectProductActivity.this, "OnlineOrderSelectProductActivity1", R.drawable.tips_online_order, Gravity.TOP | Gravity.LEFT, false, 20, 140);
            }
        });
        // The cart popup is built before anything can call updateSumAndPrice, which reads
        // popupWindow.isShowing().
        addPopupCartList();
        productListAdapter = new ProductListAdapter();
        // This adapter stays on the list from here on; the later notifyDataSetChanged calls from
        // network callbacks reach it.
        listView.setAdapter(productListAdapter);
        productNameListAdapter = new ProductNameListAdapter();
        lv_search_result.setAdapter(productNameListAdapter);
        // Hooks the search box watcher that drives suggestions and refreshes.
        addFilter();
        // The drawer holds the category, brand, series, packaging and price filters. It is opened
        // by price() and closed by text_ok, text_cancel or a swipe.
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Undoes the translucent status flag that price() adds when it opens the drawer.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Closing for any reason restores the drawer's temp choices from the committed
                // ones, which discards edits made without pressing OK. After besure both sides
                // already match, so this copy changes nothing.
                tempSelectCategory = selectCategory;
                tempSelectBrand = selectBrand;
                tempSelectSeriesIds = selectSeriesIds;
                // Puts back the series list saved at the last commit, replacing any list fetched
                // for a brand tapped but not committed.
                seriesList = tempSeriesList;
                // New adapters are set rather than notified so the highlights redraw against the
                // restored temp selections.
                mgv_category.setAdapter(new CategoryGridViewAdapter());
                mgv_brand.setAdapter(new BrandGridViewAdapter());
                if (seriesList.size() > 0) {
                    mgv_series.setAdapter(new SeriesGridViewAdapter());
                }
                // The series section shows only when a real brand is committed. 全部 hides it.
                // A null selectBrand, set by the brand picker, also means 全部.
                if (selectBrand == null || selectBrand.getId() == firstLevel.getId()) {
                    ll_series.setVisibility(View.GONE);
                    mgv_series.setVisibility(View.GONE);
                } else {
                    ll_series.setVisibility(View.VISIBLE);
                    mgv_series.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        // Builds the sort options; each bean's id equals its index in ordertypeStrs.
        ordertypeList = new ArrayList<>();
        for (int i = 0; i < ordertypeStrs.length; i++) {
            ZjBaseSelectBean bean = new ZjBaseSelectBean();
            bean.setId(i);
            bean.setName(ordertypeStrs[i]);
            bean.setIschecked(false);
            ordertypeList.add(bean);
        }
        // The default sort is the first option, id 0, which the request builders read before the
        // user opens the picker.
        selectOrdertype = ordertypeList.get(0);
        // Creates firstLevel, the 全部 entry with id -1, and starts the brand fetch. The drawer
        // listener, reset and besure all read firstLevel, so this must run before the drawer can
        // be used.
        setDrawerDate();
    }

    /**
     * Fetches suggestion names for the list under the search box. It builds the same filter
     * parameters as searchProductList but always asks SEARCHCOOPPRODUCT for page 1 with size 1000.
     * The returned "list" is parsed as plain strings and replaces searchProductNameList.
     */
    private void searchProductNameList() {
        HashMap<String, Object> params = new HashMap<>();
        // iscoop picks which key identifies the product source: the chosen owner's id as memberid,
        // otherwise the chosen channel's id as coopid, which is 0 for 自配送. The matching selection
        // must already be set, and channelBean must be loaded.
        if (channelBean.isIscoop()) {
            params.put("memberid", selectBelongTo.getId());
        } else {
            params.put("coopid", selectChannel.getId());
        }
        params.put("storeid", storeId);
        params.put("productname", et_product_search.getText().toString());
        params.put("ordertype", selectOrdertype.getId());
        // A null category or brand is sent as 0. The drawer's 全部 entry is a real bean with id -1,
        // so that id is sent as -1.
        if (selectCategory == null) {
            params.put("categoryid", 0);
        } else {
            params.put("categoryid", selectCategory.getId());
        }
        if (selectBrand == null) {
            params.put("brandid", 0);
        } else {
            params.put("brandid", selectBrand.getId());
        }
        // The whole committed series id list is sent; an empty list means no series restriction.
        params.put("seriesids", selectSeriesIds);
        // An empty price box is sent as -1. Otherwise the text goes through Integer.valueOf, so
        // text that is not a whole number throws NumberFormatException before any request is made.
        if (TextUtils.isEmpty(et_price_low.getText().toString())) {
            params.put("startprice", -1);
        } else {
            params.put("startprice", Integer.valueOf(et_price_low.getText().toString()));
        }
        if (TextUtils.isEmpty(et_price_up.getText().toString())) {
            params.put("endprice", -1);
        } else {
            params.put("endprice", Integer.valueOf(et_price_up.getText().toString()));
        }

        inbulksList.clear();
        if (TextUtils.equals(inbulkStr, "瓶装酒")) {
            inbulksList.add(0);
            params.put("inbulks", inbulksList);
        } else if (TextUtils.equals(inbulkStr, "散装酒")) {
            inbulksList.add(1);
            params.put("inbulks", inbulksList);
        }
        params.put("pageindex", 1);
        params.put("pagesize", 1000);

        Api.postRequest(this, Api.SEARCHCOOPPRODUCT(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The field is replaced rather than refilled; the adapter reads the field on
                    // every call, so notifying it shows the new names.
                    searchProductNameList = (ArrayList<String>) MyJsonUtils.jsonToListClass(data.getString("list"), String.class);
                    productNameListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError s) {

            }
        });
    }

    /**
     * Loads one page of products for the current filters. With isRefresh it restarts at page 1 and
     * clears the end-of-list flag. Each page gets cart quantities copied in by product id before
     * it is appended to searchResultProductList.
     */
    private void searchProductList(final boolean isRefresh) {
        HashMap<String, Object> params = new HashMap<>();
        if (channelBean.isIscoop()) {
            params.put("memberid", selectBelongTo.getId());
        } else {
            params.put("coopid", selectChannel.getId());
        }
        params.put("storeid", storeId);
        params.put("productname", et_product_search.getText().toString());
        params.put("ordertype", selectOrdertype.getId());
        if (selectCategory == null) {
            params.put("categoryid", 0);
        } else {
            params.put("categoryid", selectCategory.getId());
        }
        if (selectBrand == null) {
            params.put("brandid", 0);
        } else {
            params.put("brandid", selectBrand.getId());
        }
        params.put("seriesids", selectSeriesIds);
        // Debug log of the committed series ids sent with this request.
        Log.e("hii", selectSeriesIds.toString());
        if (TextUtils.isEmpty(et_price_low.getText().toString())) {
            params.put("startprice", -1);
        } else {
            params.put("startprice", Integer.valueOf(et_price_low.getText().toString()));
        }
        if (TextUtils.isEmpty(et_price_up.getText().toString())) {
            params.put("endprice", -1);
        } else {
            params.put("endprice", Integer.valueOf(et_price_up.getText().toString()));
        }

        inbulksList.clear();
        if (TextUtils.equals(inbulkStr, "瓶装酒")) {
            inbulksList.add(0);
            params.put("inbulks", inbulksList);
        } else if (TextUtils.equals(inbulkStr, "散装酒")) {
            inbulksList.add(1);
            params.put("inbulks", inbulksList);
        }
        // A refresh resets paging before the isAddAll check, so it always reaches the server even
        // after the list was marked complete.
        if (isRefresh) {
            pageIndex = 1;
            isAddAll = false;
        }

        // Once every page has been loaded, a load-more gesture just stops the footer indicator
        // without a request.
        if (isAddAll) {
            pull_refresh_select_product.onLoadMoreComplete();
            return;
        }
        // Worked example with pageSize 8: a refresh asks for page 1. If 8 items return, pageIndex
        // becomes 2. If the next load-more gets 5 items, isAddAll turns true and the end view is
        // shown.
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        Api.postRequest(this, Api.GETCOOPPRODUCT(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // Both completion calls run so whichever indicator started this request stops
                // spinning.
                pull_refresh_select_product.onHeaderRefreshComplete();
                pull_refresh_select_product.onLoadMoreComplete();
                try {
                    tempSearchResultProductList = (ArrayList<OnlineOrderProductBean>) MyJsonUtils.jsonToListClass(data.getString("list"), OnlineOrderProductBean.class);
                    // The list is cleared only when the response arrives, so the old products stay
                    // visible while a refresh is in flight.
                    if (isRefresh) {
                        searchResultProductList.clear();
                        pageIndex = 1;
                    }
                    if (tempSearchResultProductList.size() > 0) {
                        // Copies buySum from cart beans with the same id into the new page, so
                        // badges keep showing chosen quantities across refreshes and filter
                        // changes. The loop compares each new product with every cart entry.
                        for (int i = 0; i < tempSearchResultProductList.size(); i++) {
                            for (int j = 0; j < checkedProductList.size(); j++) {
                                if (tempSearchResultProductList.get(i).getId() == checkedProductList.get(j).getId()) {
                                    tempSearchResultProductList.get(i).setBuySum(checkedProductList.get(j).getBuySum());
                                }
                            }
                        }
                        searchResultProductList.addAll(tempSearchResultProductList);
                    }
                    productListAdapter.notifyDataSetChanged();
                    // The no-data view depends on the accumulated list, not on the last page, so
                    // an empty later page keeps earlier results on screen.
                    if (searchResultProductList.size() == 0) {
                        pull_refresh_select_product.showNoDataView();
                    } else {
                        pull_refresh_select_product.dismissNoDataView();
                    }
                    // A full page means more may follow. A shorter page, including an empty one,
                    // marks the list complete.
                    if (tempSearchResultProductList.size() == pageSize) {
                        pull_refresh_select_product.dismissTheEndView();
                        pageIndex++;
                    } else {
                        isAddAll = true;
                        pull_refresh_select_product.showTheEndView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError s) {

            }
        });
    }

    /**
     * Wires the search box. Clearing the text hides suggestions, sets the right button to 取消 and
     * reloads the unfiltered list. Any other text shows the suggestion list and sets the button to
     * 搜索, which cancellSearch reads back to choose its action.
     */
    private void addFilter() {
        et_product_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Programmatic setText("") in cancellSearch and delete also lands here, so those
                // paths trigger this refresh too.
                if (et_product_search.getText().toString().equals("")) {
                    img_clear.setVisibility(View.GONE);
                    lv_search_result.setVisibility(View.GONE);
                    tv_right_cancell.setText("取消");
                    searchProductList(true);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                    lv_search_result.setVisibility(View.VISIBLE);
                    tv_right_cancell.setText("搜索");
                }
                // Suggestions are requested on every change, including when the box becomes empty.
                searchProductNameList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds a prior order from Api.copyorder. The response supplies the store, its full product
     * list, the ordered quantities, and the channel or owner data. Ordered products are matched
     * into the product list by id and added to the cart; the old channel or owner is then
     * reselected.
     */
    private void initBuyAgainData() {
        // The loading dialog is shared with the other loaders and created by whichever one runs
        // first.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.copyorder(orderid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // An empty response returns early; the finally block still dismisses the
                    // loading dialog.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result "107" shows the server message and calls ZjUtils.ExitAndtoLogin, "0"
                    // is success, and any other result shows descr when it is not empty.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnlineOrderSelectProductActivity.this);
                    } else if (result.equals("0")) {
                        BuyAgainBean bean = MyJsonUtils.jsonToBean(response.toString(), BuyAgainBean.class);
                        storeId = bean.getStoreid();
                        searchResultProductList.clear();
                        searchResultProductList.addAll(bean.getCoopproductlist());
                        // The copy response carries the complete product list, so paging is marked
                        // finished and load-more makes no request.
                        isAddAll = true;
                        // For each ordered product the first coop product with the same id gets
                        // the ordered num as buySum, and that same object goes into the cart.
                        // Ordered products missing from the coop list are dropped.
                        for (int i = 0; i < bean.getOrderproductlist().size(); i++) {
                            for (int j = 0; j < searchResultProductList.size(); j++) {
                                if (bean.getOrderproductlist().get(i).getProductid() == searchResultProductList.get(j).getId()) {
                                    searchResultProductList.get(j).setBuySum(bean.getOrderproductlist().get(i).getNum());
                                    checkedProductList.add(searchResultProductList.get(j));
                                    break;
                                }
                            }
                        }
                        productListAdapter.notifyDataSetChanged();
                        ll_shop_cart.setVisibility(View.VISIBLE);
                        // channelBean is built from the copy response here instead of from
                        // getstorecoops, so the pickers offer the lists this response returned.
                        channelBean = new ChannelBean();
                        channelBean.setAllowselfdeliver(bean.isAllowselfdeliver());
                        channelBean.setIscoop(bean.isCoop());
                        channelBean.setList(bean.getStorecooplist());
                        channelBean.setMemberlist(bean.getStorememberlist());
                        // The owner whose id equals ordermemberid is checked and selected. If none
                        // matches, the product list is emptied so no products show without an
                        // owner.
                        if (channelBean.isIscoop()) {
                            for (int i = 0; i < channelBean.getMemberlist().size(); i++) {
                                if (bean.getOrdermemberid() == channelBean.getMemberlist().get(i).getId()) {
                                    channelBean.getMemberlist().get(i).setIschecked(true);
                                    tv_order_belong_to.setText(channelBean.getMemberlist().get(i).getName());
                                    selectBelongTo = channelBean.getMemberlist().get(i);
                                }
                            }
                            if(selectBelongTo==null){
                                searchResultProductList.clear();
                                productListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // 自配送 is added at index 0 with id 0, as in loadChannelData, so a
                            // copied order whose coopid is 0 matches it in the loop below.
                            if (channelBean.isAllowselfdeliver()) {
                                ZjBaseSelectBean selfDeliveryBean = new ZjBaseSelectBean();
                                selfDeliveryBean.setName("自配送");
                                selfDeliveryBean.setId(0);
                                channelBean.getList().add(0, selfDeliveryBean);
                            }
                            for (int i = 0; i < channelBean.getList().size(); i++) {
                                if (bean.getCoopid() == channelBean.getList().get(i).getId()) {
                                    channelBean.getList().get(i).setIschecked(true);
                                    tv_order_channel.setText(channelBean.getList().get(i).getName());
                                    selectChannel = channelBean.getList().get(i);
                                }
                            }
                        }
                        // Recomputes the cart badge and total from the restored cart.
                        updateSumAndPrice();
                    } else {
                        if (!StringUtils.isEmpty(response.getString("descr"))) {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including parse failures and null lists in the response, ends
                    // in a generic failure toast.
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

    /**
     * Opens the channel picker over channelBean.getList(). A pick clears the cart, because
     * products and prices depend on the channel, and reloads page 1. loadChannelData also calls
     * this directly with tv_order_channel as the view argument, which is not read.
     */
    @Event(R.id.ll_order_channel)
    private void channel(View view) {
        // selectItem must be set before addPopup, which uses it for the highlight and for the
        // header text on dismiss.
        selectItem = selectChannel;
        addPopup(channelBean.getList(), tv_order_channel, "渠道商");
        // The listener is attached after addPopup because addPopup replaces lv_item and
        // adapterItem.
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectChannel = adapterItem.getItem(position);
                selectItem = selectChannel;
                popup.dismiss();
                // Clearing the cart and refreshing totals before the search hides the cart bar at
                // once.
                checkedProductList.clear();
                updateSumAndPrice();
                searchProductList(true);
            }
        });
    }

    /**
     * Owner picker for coop stores, same flow as channel(). A pick clears the cart and reloads
     * page 1 for that owner. loadChannelData calls it right after loading when iscoop is true.
     */
    @Event(R.id.ll_order_belong_to)
    private void belongTo(View view) {
        selectItem = selectBelongTo;
        addPopup(channelBean.getMemberlist(), tv_order_belong_to, "业绩归属");
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectBelongTo = adapterItem.getItem(position);
                selectItem = selectBelongTo;
                popup.dismiss();
                checkedProductList.clear();
                updateSumAndPrice();
                searchProductList(true);
            }
        });
    }

    /**
     * Opens the sort-order picker over ordertypeList. Nothing happens before channel data exists,
     * and a toast asks for the owner or channel when none is chosen. A pick keeps the cart and
     * reloads page 1 in the new order.
     */
    @Event(R.id.ll_order_category)
    private void category(View view) {
        if (channelBean == null) {
            return;
        }
        if (channelBean.isIscoop()) {
            if (selectBelongTo == null) {
                ToastUtil.showMessage(appContext, "请选择业绩归属人");
                return;
            }
        } else {
            if (selectChannel == null) {
                ToastUtil.showMessage(appContext, "请选择渠道商");
                return;
            }
        }
        selectItem = selectOrdertype;
        addPopup(ordertypeList, tv_order_category, "名称排序");
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectOrdertype = adapterItem.getItem(position);
                selectItem = selectOrdertype;
                popup.dismiss();
                searchProductList(true);
            }
        });
    }

    /**
     * Brand dropdown over brandList, with the same guard as the sort picker. Position 0 is the
     * firstLevel entry added by getBranddata; it is stored as null, sent as brandid 0, and makes
     * the header show 品牌 again on dismiss.
     */
    @Event(R.id.ll_order_brand)
    private void brand(View view) {
        if (channelBean == null) {
            return;
        }
        if (channelBean.isIscoop()) {
            if (selectBelongTo == null) {
                ToastUtil.showMessage(appContext, "请选择业绩归属人");
                return;
            }
        } else {
            if (selectChannel == null) {
                ToastUtil.showMessage(appContext, "请选择渠道商");
                return;
            }
        }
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
                searchProductList(true);
            }
        });
    }


    /**
     * Opens the filter drawer after the same channel/owner guard; the translucent status flag set
     * here is cleared in onDrawerClosed.
     */
    @Event(R.id.ll_order_price)
    private void price(View view) {
        if (channelBean == null) {
            return;
        }
        if (channelBean.isIscoop()) {
            if (selectBelongTo == null) {
                ToastUtil.showMessage(appContext, "请选择业绩归属人");
                return;
            }
        } else {
            if (selectChannel == null) {
                ToastUtil.showMessage(appContext, "请选择渠道商");
                return;
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        drawer_layout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Starts settlement with the store, the cart list and the ids of the chosen channel and owner.
     * An id is sent as 0 when nothing is chosen. coopname is taken from the header text, so it is
     * whatever label that view currently shows.
     */
    @Event(R.id.btn_make_sure)
    private void submit(View view) {
        Intent intent = new Intent(OnlineOrderSelectProductActivity.this, OnlineOrderSettleAccountsActivity.class);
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

        intent.putExtra("checkedProductList", checkedProductList);
        intent.putExtra("visitResultId", visitResultId);
        intent.putExtra("coopname", tv_order_channel.getText().toString());
        startActivity(intent);
    }

    /**
     * The drawer's price bounds, read directly by both request builders; their edits take effect
     * on the next search whether or not OK is pressed.
     */
    @ViewInject(R.id.et_price_low)
    private EditText et_price_low;
    @ViewInject(R.id.et_price_up)
    private EditText et_price_up;

    /**
     * Shows the quantity popup for one product. purchasepriceshown is split at '/' into price and
     * unit, and the box and loose fields are prefilled from buySum. On commit the new buySum and a
     * rebuilt price text are written into the bean, and the cart is synced.
     */
    private void myPopupWinds(final OnlineOrderProductBean bean) {
        // The popup is shared by all products, so the previous product's numbers are cleared
        // first.
        popupPri = 0;
        boxCount = 0;
        bottomCount = 0;
        outPakeSize = 0;
        // purchasepriceshown must contain '/' followed by a unit, or s[1] throws
        // ArrayIndexOutOfBoundsException. For "120.00/箱", s[0] is "120.00" and s[1] is "箱", so
        // isBox becomes true.
        String s[] = bean.getPurchasepriceshown().split("/");
        if (s[1].contains("箱") || s[1].contains("桶")) {
            isBox = true;
        } else {
            isBox = false;
        }
        // The view is inflated and its listeners attached on the first call only; later calls only
        // reset texts, labels and the commit listener.
        if (popupPrice == null) {
            View view = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.popup_order_change_price, null);
            tv_prices = view.findViewById(R.id.tv_prices);
            edit_prices_count = view.findViewById(R.id.edit_prices_count);
            edit_prices_count2 = view.findViewById(R.id.edit_prices_count2);
            edit_prices_nums = view.findViewById(R.id.edit_prices_nums);
            tv_oneBoxPrice = view.findViewById(R.id.tv_oneBoxPrice);
            popup_tv_unit = view.findViewById(R.id.popup_tv_unit);
            tv_prices_count_unit = view.findViewById(R.id.tv_prices_count_unit);
            unit_bottom = view.findViewById(R.id.unit_bottom);
            tv_stock_warning = view.findViewById(R.id.tv_stock_warning);
            popup_commit_bt = view.findViewById(R.id.popup_commit_bt);
            popupPrice = new PopupWindowBottom2(OnlineOrderSelectProductActivity.this,
                    view);
            // Posting the setSelection call moves the cursor to the end after the focus change has
            // been handled.
            edit_prices_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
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

                // Each edit stores the new box count, with empty text counting as 0, and
                // recomputes the total.
                @Override
                public void afterTextChanged(Editable s) {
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

                // Same for the loose count, which in-bulk products may enter as a decimal.
                @Override
                public void afterTextChanged(Editable s) {
                    if (StringUtils.isEmpty(s.toString())) {
                        bottomCount = 0;
                    } else {
                        bottomCount = Double.valueOf(s.toString());
                    }
                    modifyPrice();
                }
            });
        }
        if (bean.isStockwarning()) {
            tv_stock_warning.setVisibility(View.VISIBLE);
        } else {
            tv_stock_warning.setVisibility(View.GONE);
        }
        popupPrice.setTitle(bean.getProductname());
        // Clearing both fields fires their watchers, which zero boxCount and bottomCount before
        // the prefill further down.
        edit_prices_count.setText("");
        edit_prices_count2.setText("");
        // A fresh listener is set on each call so the commit acts on this call's bean.
        popup_commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup refuses only when both fields are empty; a single empty field counts
                // as 0.
                if (StringUtils.isEmpty(edit_prices_count.getText().toString().trim())
                        && StringUtils.isEmpty(edit_prices_count2.getText().toString().trim())) {
                    ToastUtil.showMessage(appContext, "数量不能为空");
                } else {
                    tempBuySum = bean.getBuySum();
                    // Four cases. In-bulk priced per 桶 and bottled priced per 箱 keep buySum as the
                    // box count. Otherwise buySum is boxes times pack size plus loose units: pack
                    // size 6, 2 boxes and 3 bottles gives 15. The price text is rebuilt from the
                    // double, such as "120.0/箱".
                    if (bean.isInbulk()) {
                        if (bean.getPurchasepriceshown().contains("桶")) {
                            bean.setBuySum(boxCount);
                            bean.setPurchasepriceshown(popupPri + "/桶");
                        } else {
                            bean.setBuySum(boxCount * outPakeSize + bottomCount);
                            bean.setPurchasepriceshown(popupPri + "/公斤");
                        }
                    } else {
                        if (bean.getPurchasepriceshown().contains("箱")) {
                            bean.setBuySum(boxCount);
                            bean.setPurchasepriceshown(popupPri + "/箱");
                        } else {
                            bean.setBuySum(boxCount * outPakeSize + bottomCount);
                            bean.setPurchasepriceshown(popupPri + "/瓶");
                        }
                    }
                    // A product enters the cart at the front only when it is not there yet and its
                    // quantity is above zero.
                    if (!checkedProductList.contains(bean)) {
                        if (bean.getBuySum() > 0) {
                            checkedProductList.add(0, bean);
                        }
                    }

                    // A cart item set to zero or less needs confirmation. Confirm removes it and
                    // zeroes every listed product with that id. Cancel puts tempBuySum back on the
                    // bean and on cart entries with its id.
                    if (checkedProductList.contains(bean) && bean.getBuySum() <= 0) {
                        new AlertDialog(OnlineOrderSelectProductActivity.this).setTitle("确定从已选商品中删除此商品吗？").setContentInVisible().setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkedProductList.remove(bean);
                                for (int i = 0; i < searchResultProductList.size(); i++) {
                                    if (bean.getId() == searchResultProductList.get(i).getId()) {
                                        searchResultProductList.get(i).setBuySum(0);
                                    }
                                }

                                shopCartAdapter.notifyDataSetChanged();
                                updateSumAndPrice();
                                updateCartList();
                                productListAdapter.notifyDataSetChanged();
                            }
                        }).setOnCancelClickListener(new AlertDialog.OnCancelClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (int i = 0; i < checkedProductList.size(); i++) {
                                    if (bean.getId() == checkedProductList.get(i).getId()) {
                                        bean.setBuySum(tempBuySum);
                                        checkedProductList.get(i).setBuySum(tempBuySum);
                                    }
                                }
                                productListAdapter.notifyDataSetChanged();
                            }
                        }).show();
                    } else {
                        // Otherwise the quantity is copied to every cart entry with the same id,
                        // since a cart entry can be a different object from the bean shown in the
                        // list.
                        for (int i = 0; i < checkedProductList.size(); i++) {
                            if (checkedProductList.get(i).getId() == bean.getId()) {
                                checkedProductList.get(i).setBuySum(bean.getBuySum());
                            }
                        }
                        productListAdapter.notifyDataSetChanged();
                        updateSumAndPrice();
                        updateCartList();
                    }
                    popupPrice.setDismiss();
                    // A first-use tip follows the first commit; dismissing it toggles the cart
                    // popup.
                    if (TipsView.getInstance().isfirst("OnLinwSelectProduct")) {
                        TipsView.getInstance().createTips2(OnlineOrderSelectProductActivity.this, "OnLinwSelectProduct", R.drawable.tips_online_progect, Gravity.BOTTOM, false, -150, 0);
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


        // Double.valueOf throws NumberFormatException if the text before '/' is not a number.
        popupPri = Double.valueOf(s[0]);
        outPakeSize = bean.getOuterpacksizef();
        // The prefill splits buySum into whole boxes and a remainder when the price is per loose
        // unit and the pack size is positive. For buySum 15 and pack size 6 that gives boxCount 2
        // and bottomCount 3. A per-box price puts all of buySum into boxCount.
        if (!isBox) {
            if (outPakeSize > 0) {
                boxCount = Math.floor(bean.getBuySum() / outPakeSize);
                bottomCount = bean.getBuySum() % outPakeSize;
            } else {
                bottomCount = bean.getBuySum();
            }

        } else {
            boxCount = bean.getBuySum();
        }
        // In-bulk products use 桶/公斤 labels and accept decimal loose amounts; bottled products use
        // 箱/瓶 and whole numbers only.
        if (bean.isInbulk()) {
            tv_prices_count_unit.setText("桶");
            unit_bottom.setText("公斤");
            edit_prices_count2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            tv_prices_count_unit.setText("箱");
            unit_bottom.setText("瓶");
            edit_prices_count2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // A per-box price hides the loose field and the 合 line, leaving only the box count.
        if (isBox) {
            tv_oneBoxPrice.setVisibility(View.INVISIBLE);
            edit_prices_count2.setVisibility(View.GONE);
            unit_bottom.setVisibility(View.GONE);
            if (bean.isInbulk()) {
                popup_tv_unit.setText("单价(桶)");
            } else {
                popup_tv_unit.setText("单价(箱)");
            }
        } else {
            tv_oneBoxPrice.setVisibility(View.VISIBLE);
            edit_prices_count2.setVisibility(View.VISIBLE);
            unit_bottom.setVisibility(View.VISIBLE);
            if (bean.isInbulk()) {
                popup_tv_unit.setText("单价(公斤)");
            } else {
                popup_tv_unit.setText("单价(瓶)");
            }
        }
        popupPri = Double.valueOf(s[0]);
        tv_prices.setText(s[0]);
        // With a per-loose-unit price, the 合 line shows price times pack size: 20 per 瓶 with pack
        // size 6 shows 合120.00元/箱, assuming getFormatPrice prints two decimals.
        if (isBox) {
            if (bean.isInbulk()) {
                tv_oneBoxPrice.setText("合" + ZjUtils.getFormatPrice(popupPri) + "元/桶");
            } else {
                tv_oneBoxPrice.setText("合" + ZjUtils.getFormatPrice(popupPri) + "元/箱");
            }
        } else {
            if (bean.isInbulk()) {
                tv_oneBoxPrice.setText("合" + ZjUtils.getFormatPrice(popupPri * outPakeSize) + "元/公斤");
            } else {
                tv_oneBoxPrice.setText("合" + ZjUtils.getFormatPrice(popupPri * outPakeSize) + "元/箱");
            }


        }

        // The fields are prefilled only for a positive quantity. setText fires the watchers, which
        // re-read boxCount and bottomCount from the text. Bottled counts are floored to whole
        // numbers; in-bulk loose amounts go through clearZero.
        if (bean.getBuySum() > 0) {
            edit_prices_count.setText(""+ ZjUtils.getFormatInt(Math.floor(boxCount)));
            if (bean.isInbulk()) {
                edit_prices_count2.setText("" + clearZero(bottomCount));
            } else {
                edit_prices_count2.setText(""+ ZjUtils.getFormatInt(Math.floor(bottomCount)));
            }
        }
        // Recomputes the total once more in case no watcher fired, for instance when the quantity
        // is zero.
        modifyPrice();

        popupPrice.showPopupWindow(edit_prices_count);
    }

    /**
     * Writes the order line total into the popup from popupPri, boxCount, bottomCount and
     * outPakeSize. Per loose unit: 20 × (2 × 6 + 3) = 300. Per box: 120 × 2 + 120 × 0 / 6 = 240,
     * since the loose field is hidden for box prices. Callers only open the popup when the pack
     * size is above zero.
     */
    private void modifyPrice() {
        if (!isBox) {
            edit_prices_nums.setText("¥" + ZjUtils.getFormatPrice(popupPri * boxCount * outPakeSize
                    + popupPri * bottomCount));
        } else {
            edit_prices_nums.setText("¥" + ZjUtils.getFormatPrice(popupPri * boxCount
                    + popupPri * bottomCount / outPakeSize));
        }
    }

    /**
     * Turns 0 into an empty string so the field shows blank. Other values use Java's double text,
     * for example 2.5 becomes "2.5" and 3.0 becomes "3.0".
     */
    private String clearZero(double d) {
        if (d == 0) {
            return "";
        } else
            return d + "";
    }

    /**
     * Sizes the cart list to at most 6 rows before refreshing it. setListViewHeight builds row 0
     * even for an empty cart, which CartListAdapter.getView tolerates.
     */
    private void updateCartList() {
        setListViewHeight(lv_cart_list, shopCartAdapter, checkedProductList.size(), 6);
        shopCartAdapter.notifyDataSetChanged();

    }

    /**
     * Toggles the cart popup. The height is recomputed before showing, and view_top dims the
     * screen until the dismiss listener hides it again.
     */
    @Event(R.id.ll_shop_cart)
    private void showCartList(View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            updateCartList();
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            view_top.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the cart popup once. Its clear button, after confirmation, zeroes every listed
     * product and empties the cart; updateSumAndPrice then hides the cart bar and dismisses this
     * popup because the total is 0.
     */
    @SuppressLint("WrongConstant")
    private void addPopupCartList() {
        viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_cart_list, null);
        lv_cart_list = (ListView) viewPopup.findViewById(R.id.lv_cart_list);

        shopCartAdapter = new CartListAdapter();
        lv_cart_list.setAdapter(shopCartAdapter);
        TextView tv_cancel = viewPopup.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Focusable so touches outside and the back key dismiss it, which also runs the listener
        // that hides view_top.
        popupWindow = new PopupWindow(viewPopup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                view_top.setVisibility(View.GONE);
            }
        });
        TextView tv_clear_cart = viewPopup.findViewById(R.id.tv_clear_cart);
        tv_clear_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog(OnlineOrderSelectProductActivity.this).setTitle("确定要清空已选商品吗").setContentInVisible().setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < searchResultProductList.size(); i++) {
                            searchResultProductList.get(i).setBuySum(0);
                        }
                        checkedProductList.clear();
                        updateSumAndPrice();
                        productListAdapter.notifyDataSetChanged();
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
     * Inflates a fresh detail popup on every tap. It shows the first product image or a default,
     * and the add button closes the detail and opens the quantity popup when the pack size is
     * positive. The promotion request starts before the popup is shown, and its callback fills the
     * list.
     */
    @SuppressLint("WrongConstant")
    private void showProductDetail(View v, final OnlineOrderProductBean bean) {
        viewPopupDetail = LayoutInflater.from(this).inflate(R.layout.popup_product_detail, null);
        iv_product_icon = (ImageView) viewPopupDetail.findViewById(R.id.iv_product_icon);
        lv_active_list = (ListView) viewPopupDetail.findViewById(R.id.lv_active_list);
        iv_popup_close = (ImageView) viewPopupDetail.findViewById(R.id.iv_popup_close);
        tv_product_name = (TextView) viewPopupDetail.findViewById(R.id.tv_product_name);
        ll_no_data = (LinearLayout) viewPopupDetail.findViewById(R.id.ll_no_data);
        tv_add_to_cart = (TextView) viewPopupDetail.findViewById(R.id.tv_add_to_cart);
        // Both promotion areas stay hidden until getProductActive decides which one to show.
        lv_active_list.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        if (bean.getImagelist() != null && bean.getImagelist().size() > 0) {
            ZjImageLoad.getInstance().loadImage(bean.getImagelist().get(0), iv_product_icon, 0, R.drawable.img_default_product);
        } else {
            ZjImageLoad.getInstance().loadImage(null, iv_product_icon, 0, R.drawable.img_default_product);
        }

        tv_product_name.setText(bean.getProductname());
        tv_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowDetail.dismiss();
                if (bean.getOuterpacksizef() <= 0) {
                    ToastUtil.showMessage(appContext, "规格不正确");
                } else {
                    myPopupWinds(bean);
                }
            }
        });
        iv_popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowDetail.dismiss();
            }
        });

        getProductActive(bean.getId());


        popupWindowDetail = new PopupWindow(viewPopupDetail, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowDetail.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowDetail.setFocusable(true);
        popupWindowDetail.setAnimationStyle(R.style.BottomDialog_Animation);
        popupWindowDetail.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_top2.setVisibility(View.GONE);
            }
        });
        // view_top2 dims the screen behind the detail popup and is hidden again by the dismiss
        // listener.
        popupWindowDetail.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        view_top2.setVisibility(View.VISIBLE);

    }

    /**
     * Fetches the promotions for one product at this store. An empty list shows the no-data view;
     * otherwise an ActiveListAdapter is built over the returned items. Result codes are handled as
     * in the other loaders.
     */
    private void getProductActive(int productId) {
        Api.getstorepromotion2(appContext, storeId, memberid, productId, "", 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");

                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnlineOrderSelectProductActivity.this);
                    } else if (result.equals("0")) {
                        SalesActiveBean bean = MyJsonUtils.jsonToBean(response.toString(), SalesActiveBean.class);
                        if (bean.getList().size() == 0) {
                            lv_active_list.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            lv_active_list.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            ActiveListAdapter adapter = new ActiveListAdapter(bean.getList());
                            lv_active_list.setAdapter(adapter);
                        }
                    } else {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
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

    /**
     * Reports the soft keyboard as shown when the decor view height, minus the visible frame
     * bottom, minus the navigation bar height is not zero. For a 1920 px decor view, visible
     * bottom 1080 and no navigation bar: 1920 − 1080 − 0 = 840, so it returns true.
     */
    private boolean isSoftShowing() {
        //获取当当前屏幕的大小
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // getMetrics reports the height without system decoration and getRealMetrics the full
        // panel height, so the difference is the navigation bar. For 2160 real and 2016 usable
        // pixels it returns 144. getRealMetrics needs API 17, hence the TargetApi annotation.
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
     * Edits the quantity of the product at this list position through GoodsNumEditDailog. Empty
     * input or an unchanged value does nothing. Otherwise only the list bean is updated and the
     * cart totals recomputed.
     */
    public void editProductNum(final int position) {
        dailog = new GoodsNumEditDailog(this);
        dailog.setNum(searchResultProductList.get(position).getBuySum() + "");
        dailog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
                if (isSoftShowing()) {
                    InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (dailog.numTxt.getText().toString().equals("")) {
                    return;
                }
                // Double.valueOf throws on text that is not a number.
                double a = Double.valueOf(dailog.numTxt.getText().toString());

                if (a == searchResultProductList.get(position).getBuySum()) {
                    return;
                }
                searchResultProductList.get(position).setBuySum(a);
                productListAdapter.notifyDataSetChanged();
                updateSumAndPrice();
            }
        });
        dailog.show();


        // The field gets focus now, and the keyboard is requested 100 ms later, after the dialog
        // window is on screen.
        dailog.numTxt.setFocusable(true);
        dailog.numTxt.setFocusableInTouchMode(true);
        dailog.numTxt.requestFocus();
        dailog.numTxt.postDelayed(new Runnable() {

            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dailog.numTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dailog.numTxt, 0);

            }

        }, 100);
    }

    /**
     * Edits a cart row's quantity. sum is the quantity before editing and is used to restore it on
     * cancel. The new value is written before the confirmation, so a zero or negative entry stays
     * on the cart bean while the delete dialog is open.
     */
    public void editProductNum2(final int position, final double sum) {
        dailog = new GoodsNumEditDailog(this);
        dailog.setNum(checkedProductList.get(position).getBuySum() + "");
        dailog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();

                if (dailog.numTxt.getText().toString().equals("")) {
                    return;
                }
                double a = Double.valueOf(dailog.numTxt.getText().toString());
                if (a == checkedProductList.get(position).getBuySum()) {
                    return;
                }
                checkedProductList.get(position).setBuySum(a);
                // Confirm removes the cart entry at this position after zeroing listed products
                // with its id. Cancel restores sum, but only when that id also appears in the
                // product list, because the restore sits inside the list loop.
                if (a <= 0) {

                    new AlertDialog(OnlineOrderSelectProductActivity.this).setTitle("确定从已选商品中删除此商品吗？").setContentInVisible().setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < searchResultProductList.size(); i++) {
                                if (checkedProductList.get(position).getId() == searchResultProductList.get(i).getId()) {
                                    searchResultProductList.get(i).setBuySum(0);
                                }
                            }
                            checkedProductList.remove(position);
                            shopCartAdapter.notifyDataSetChanged();
                            updateSumAndPrice();
                            updateCartList();
                            productListAdapter.notifyDataSetChanged();
                        }
                    }).setOnCancelClickListener(new AlertDialog.OnCancelClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < searchResultProductList.size(); i++) {
                                if (checkedProductList.get(position).getId() == searchResultProductList.get(i).getId()) {
                                    checkedProductList.get(position).setBuySum(sum);
                                    searchResultProductList.get(i).setBuySum(sum);
                                }
                            }
                            productListAdapter.notifyDataSetChanged();
                        }
                    }).show();
                } else {
                    productListAdapter.notifyDataSetChanged();
                    shopCartAdapter.notifyDataSetChanged();
                    updateCartList();
                    updateSumAndPrice();
                }


            }
        });
        dailog.show();
        // Hides the keyboard when the dialog closes, if isSoftShowing still detects it.
        dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isSoftShowing()) {
                    InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });


        dailog.numTxt.setFocusable(true);
        dailog.numTxt.setFocusableInTouchMode(true);
        dailog.numTxt.requestFocus();
        dailog.numTxt.postDelayed(new Runnable() {

            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dailog.numTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dailog.numTxt, 0);

            }

        }, 100);
    }

    /**
     * Sums cart quantities into a and money into b as price times quantity. Two items at 2 × 50
     * and 3 × 20 give a = 5.0 and b = 160. The badge shows the double text "5.0", or "99+" above
     * 99. An empty or all-zero cart hides the bar and closes the cart popup.
     */
    private void updateSumAndPrice() {
        double a = 0;
        double b = 0;
        for (int i = 0; i < checkedProductList.size(); i++) {
            a = a + checkedProductList.get(i).getBuySum();
            b = b + checkedProductList.get(i).getPurchaseprice() * checkedProductList.get(i).getBuySum();
        }
        if (a > 0) {
            ll_shop_cart.setVisibility(View.VISIBLE);
            if (a > 99) {
                tv_cart_count.setText("99+");
            } else {
                tv_cart_count.setText(String.valueOf(a));
            }
            // The formatted total is split at '.' into yuan and fraction, so getFormatPrice must
            // return text containing a decimal point, or temp[1] throws.
            String temp[] = ZjUtils.getFormatPrice(b).split("\\.");
            tv_totalmoney1.setText(temp[0]);
            tv_totalmoney2.setText("." + temp[1]);
        } else {
            ll_shop_cart.setVisibility(View.GONE);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Loads the store's channel data. Coop stores show the owner row and open the owner picker at
     * once. Other stores show the channel row, optionally with 自配送 at the front, and open the
     * channel picker.
     */
    private void loadChannelData() {
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getstorecoops(storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OnlineOrderSelectProductActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnlineOrderSelectProductActivity.this);
                    } else if (result.equals("0")) {
                        channelBean = MyJsonUtils.jsonToBean(response.toString(), ChannelBean.class);

                        if (channelBean.isIscoop()) {
                            ll_order_belong_to.setVisibility(View.VISIBLE);
                            // The view argument only satisfies the @Event method signature and is
                            // not read.
                            belongTo(tv_order_belong_to);
                        } else {
                            ll_order_channel.setVisibility(View.VISIBLE);
                            if (channelBean.isAllowselfdeliver()) {
                                ZjBaseSelectBean bean = new ZjBaseSelectBean();
                                bean.setName("自配送");
                                bean.setId(0);
                                channelBean.getList().add(0, bean);
                            } else {
                                // With no self-delivery and no linked channels an alert offers to
                                // edit the store. Its buttons dismiss the picker popup that
                                // channel() opens right after the alert, and reset the channel
                                // header's style.
                                if (channelBean.getList().size() <= 0) {// 自配送不可选+没有合作商 = 弹无合作商 对框
                                    new AlertDialog(OnlineOrderSelectProductActivity.this).setTitleInVisible().setContent("该终端没有关联供货商，请去终端资料页面编辑")
                                            .setOnSureClickListener("立即编辑", new AlertDialog.OnSureClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // loadStoreData ends by opening
                                                    // ChooseCoopersActivity for a result, and a
                                                    // RESULT_OK return reloads this channel data.
                                                    loadStoreData();
                                                    popup.dismiss();
                                                    tv_order_channel.setTextColor(getResources().getColor(R.color.new_grey1));
                                                    Drawable drawable = getResources().getDrawable(R.drawable.img_little_normal);
                                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                                    tv_order_channel.setCompoundDrawables(null, null, drawable, null);
                                                    view_bottom.setVisibility(View.GONE);
                                                }
                                            }).setOnCancelClickListener("暂不编辑", new AlertDialog.OnCancelClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popup.dismiss();
                                            tv_order_channel.setTextColor(getResources().getColor(R.color.new_grey1));
                                            Drawable drawable = getResources().getDrawable(R.drawable.img_little_normal);
                                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                            tv_order_channel.setCompoundDrawables(null, null, drawable, null);
                                            view_bottom.setVisibility(View.GONE);
                                        }
                                    }).show();
                                }
                            }
                            channel(tv_order_channel);
                        }
                    } else {
                        if (!StringUtils.isEmpty(response.getString("descr"))) {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                        }
                    }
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

    /**
     * Shows a dropdown for one header. The header turns purple with a down arrow, a fresh list and
     * adapter replace lv_item and adapterItem, and the height is capped at 8 rows. On dismiss the
     * header turns grey and shows selectItem's name, or strDefault when selectItem is null.
     */
    private void addPopup(List<ZjBaseSelectBean> list, final TextView textItem, final String strDefault) {
        textItem.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textItem.setCompoundDrawables(null, null, drawable, null);
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.popup_select_level_menu, null);
        lv_item = contentView.findViewById(R.id.lv_level);
        ll_filter_price = contentView.findViewById(R.id.ll_filter_price);
        btn_make_sure = contentView.findViewById(R.id.btn_make_sure);
        popup = new PopupWindow(contentView, ZjDensityUtil.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // 设置动画效果
        popup.setAnimationStyle(R.style.popwindow_select_anim_style);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                textItem.setTextColor(getResources().getColor(R.color.new_grey1));
                Drawable drawable = getResources().getDrawable(R.drawable.img_little_normal);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textItem.setCompoundDrawables(null, null, drawable, null);
                if (selectItem != null) {
                    textItem.setText(selectItem.getName());
                } else {
                    textItem.setText(strDefault);
                }
                view_bottom.setVisibility(View.GONE);
            }
        });

        adapterItem = new SelectListAdapter(appContext, list);
        lv_item.setAdapter(adapterItem);
        adapterItem.setSelectedItem(selectItem);
        // setListViewHeight builds row 0, so sizing is skipped for an empty list.
        if (list.size() > 0) {
            setListViewHeight(lv_item, adapterItem, list.size(), 8);
        }
        // Every dropdown is anchored under tv_order_category, whichever header opened it.
        popup.showAsDropDown(tv_order_category, 0, 1);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim2);
        view_bottom.setAnimation(animation);
        view_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving with a non-empty cart asks for confirmation; only 确认离开 finishes the activity. The
     * sum goes into an int through +=, which truncates after each addition, so a cart holding only
     * 0.5 counts as 0 and leaves without asking.
     */
    @Override
    public void onBackPressed() {
        int a = 0;
        for (int i = 0; i < checkedProductList.size(); i++) {
            a += checkedProductList.get(i).getBuySum();
        }
        if (a == 0) {
            super.onBackPressed();
        } else {
            new AlertDialog(this).setTitle("离开后将清空购物车").setContentInVisible().setOnSureClickListener("继续下单", new AlertDialog.OnSureClickListener() {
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
     * Fetches the store record, passes it to ZjMemberstoreDetailBean.parse, then opens
     * ChooseCoopersActivity for this store with the ONLINEORDER_BACK request code.
     */
    private void loadStoreData() {
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getstoreinfo(String.valueOf(storeId), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OnlineOrderSelectProductActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnlineOrderSelectProductActivity.this);
                    } else if (result.equals("0")) {
                        ZjMemberstoreDetailBean.parse(response);
                        Intent intent = new Intent(OnlineOrderSelectProductActivity.this, ChooseCoopersActivity.class);
                        intent.putExtra("storeid", storeId);
                        startActivityForResult(intent, ONLINEORDER_BACK);
                    } else {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only a successful return from the coop chooser reloads the channels; other results pass
       // straight to the superclass.
       if (resultCode== Activity.RESULT_OK&&requestCode==ONLINEORDER_BACK){
           loadChannelData();
       }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //======================以下为筛选功能========================================
    /**
     * 获取品牌列表
     */
    public void getBranddata() {
        // Builds brandList from "brandlistinfo" and puts firstLevel (全部) at index 0. The 更多 toggle
        // is decided by the brand count before 全部 is inserted. Both the committed and the temp
        // brand start on 全部.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        Api.productbrandget(false, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {// 未登录则跳转登录
                        ToastUtil.showMessage(OnlineOrderSelectProductActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnlineOrderSelectProductActivity.this);
                    } else if (result.equals("0")) {
                        brandList = new ArrayList<>();
                        JSONArray array = response.getJSONArray("brandlistinfo");
                        for (int i = 0; i < array.length(); i++) {
                            ZjBrandBean brandBean = ZjBrandBean.parse(array.getJSONObject(i));
                            ZjBaseSelectBean baseSelectBean = new ZjBaseSelectBean();
                            baseSelectBean.setId(brandBean.getId());
                            baseSelectBean.setName(brandBean.getBrandname());
                            brandList.add(baseSelectBean);
                        }

                        if (brandList.size() > 9) {
                            tv_brand_more.setVisibility(View.VISIBLE);
                        } else {
                            tv_brand_more.setVisibility(View.GONE);
                        }

                        selectBrand = firstLevel;
                        tempSelectBrand = firstLevel;
                        brandList.add(0, firstLevel);
                        mgv_brand.setAdapter(new BrandGridViewAdapter());
                    } else {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(OnlineOrderSelectProductActivity.this, "网络异常");
            }
        });
    }


    /**
     * Title back button, with the same truncating cart check and leave confirmation as
     * onBackPressed.
     */
    @Event(R.id.img_title_back)
    private void titleBack(View view) {
        int a = 0;
        for (int i = 0; i < checkedProductList.size(); i++) {
            a += checkedProductList.get(i).getBuySum();
        }
        if (a == 0) {
            finish();
        } else {
            new AlertDialog(this).setTitle("离开后将清空购物车").setContentInVisible().setOnSureClickListener("继续下单", new AlertDialog.OnSureClickListener() {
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
     * Fixes the list height from one measured row times the smaller of length and num. A 120 px
     * row with 10 items and num 8 gives 960 px. measure(0, 0) passes UNSPECIFIED specs, so the row
     * reports its natural height. The adapter must be able to build row 0.
     */
    private void setListViewHeight(ListView listView, BaseAdapter adapter, int length, int num) {
        // 根据子项个数来设置高度
        View listItem = adapter.getView(0, null, listView);
        listItem.measure(0, 0);

        int totalHeight = 0;
        if (length > num) {
            totalHeight = listItem.getMeasuredHeight() * num;

        } else {
            totalHeight = listItem.getMeasuredHeight() * length;

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }


    /**
     * Opens the search bar after the same channel/owner guard. The bar scales in from its right
     * edge over 300 ms, the keyboard is requested 100 ms after focus, and the title widgets are
     * swapped for the search widgets.
     */
    @Event(R.id.image_right_search)
    private void search(View view) {
        if (channelBean == null) {
            return;
        }
        if (channelBean.isIscoop()) {
            if (selectBelongTo == null) {
                ToastUtil.showMessage(appContext, "请选择业绩归属人");
                return;
            }
        } else {
            if (selectChannel == null) {
                ToastUtil.showMessage(appContext, "请选择渠道商");
                return;
            }
        }
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setDuration(300);
        ll_product_search.startAnimation(sa);
        et_product_search.requestFocus();
        et_product_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_product_search, 0);
            }
        }, 100);

        img_title_back.setVisibility(View.GONE);
        tv_step.setVisibility(View.GONE);
        image_right_search.setVisibility(View.GONE);
        ll_product_search.setVisibility(View.VISIBLE);
        tv_right_cancell.setVisibility(View.VISIBLE);
    }

    /**
     * Acts on the button's current label, set by the text watcher. 取消 clears the box, which fires
     * the watcher and reloads the full list, and restores the title bar. 搜索 searches with the
     * current text and hides the suggestions.
     */
    @Event(R.id.tv_right_cancell)
    private void cancellSearch(View view) {
        if (tv_right_cancell.getText().toString().equals("取消")) {
            et_product_search.setText("");
            img_title_back.setVisibility(View.VISIBLE);
            tv_step.setVisibility(View.VISIBLE);
            image_right_search.setVisibility(View.VISIBLE);
            ll_product_search.setVisibility(View.GONE);
            tv_right_cancell.setVisibility(View.GONE);
            lv_search_result.setVisibility(View.GONE);

        } else if (tv_right_cancell.getText().toString().equals("搜索")) {
            searchProductList(true);
            lv_search_result.setVisibility(View.GONE);
        }

    }

    /**
     * Clearing the text fires the watcher's empty branch, which already starts a refresh, before
     * the explicit call here.
     */
    @Event(R.id.img_clear)
    private void delete(View view) {

        et_product_search.setText("");
        searchProductList(true);
    }

    /**
     * Closing runs onDrawerClosed, which discards any uncommitted category, brand and series
     * picks.
     */
    @Event(R.id.text_cancel)
    private void cancell(View view) {
        drawer_layout.closeDrawers();

    }

    /**
     * Resets both the temp and the committed filters at once and returns the filter header to
     * grey, but neither closes the drawer nor starts a search.
     */
    @Event(R.id.text_reset)
    private void reset(View view) {
        tempSelectCategory = firstLevel;
        selectCategory = firstLevel;
        tempSelectBrand = firstLevel;
        selectBrand = firstLevel;
        tempSelectSeriesIds.clear();
        selectSeriesIds.clear();
        inbulkStr = "全部";
        et_price_low.setText("");
        et_price_up.setText("");
        seriesMore = false;
        tv_series_more.setText("更多");
        brandMore = false;
        tv_brand_more.setText("更多");
        mgv_category.setAdapter(new CategoryGridViewAdapter());
        mgv_brand.setAdapter(new BrandGridViewAdapter());
        if (seriesList.size() > 0) {
            mgv_series.setAdapter(new SeriesGridViewAdapter());
        }
        mgv_packaged_form.setAdapter(new PackagedFormGridViewAdapter());
        mgv_series.setVisibility(View.GONE);
        ll_series.setVisibility(View.GONE);
        tv_order_price.setTextColor(getResources().getColor(R.color.new_grey1));
        setDrawableRight(tv_order_price, R.drawable.img_filtrate_grey);

    }

    /**
     * Commits the drawer's temp picks, closes the drawer and reloads page 1. The filter header
     * turns blue whenever any filter differs from its default.
     */
    @Event(R.id.text_ok)
    private void besure(View view) {
        selectCategory = tempSelectCategory;
        selectBrand = tempSelectBrand;
        selectSeriesIds = tempSelectSeriesIds;
        tempSeriesList = seriesList;
        mgv_category.setAdapter(new CategoryGridViewAdapter());
        mgv_brand.setAdapter(new BrandGridViewAdapter());
        if (seriesList.size() > 0) {
            mgv_series.setAdapter(new SeriesGridViewAdapter());
        }
        drawer_layout.closeDrawers();
        // Defaults are category id -1, brand null or id -1, no series, 全部 packaging and both price
        // boxes empty.
        if (selectCategory.getId() == -1 && (selectBrand == null || selectBrand.getId() == -1) && selectSeriesIds.size() == 0 && TextUtils.equals(inbulkStr, "全部")
                && (TextUtils.equals(et_price_up.getText().toString(), "")) && TextUtils.equals(et_price_low.getText().toString(), "")) {
            tv_order_price.setTextColor(getResources().getColor(R.color.new_grey1));
            setDrawableRight(tv_order_price, R.drawable.img_filtrate_grey);
        } else {
            tv_order_price.setTextColor(getResources().getColor(R.color.v_blue));
            setDrawableRight(tv_order_price, R.drawable.img_filtrate_blue);
        }
        searchProductList(true);

    }

    /**
     * Bounds come from the drawable's minimum size, which compound drawables need before they are
     * drawn.
     */
    private void setDrawableRight(TextView tv_order_price, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_order_price.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Category grid over categoryList. It highlights tempSelectCategory, and a tap only changes
     * that temp choice; besure makes it live.
     */
    private class CategoryGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A child already in the grid at this position is reused as the row, so each position
            // keeps its own view instead of a recycled one.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.view_approval_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(categoryList.get(position).getName());
            // getId returns an Integer, so the ids are compared through intValue to compare
            // numbers rather than object references.
            if (tempSelectCategory != null && tempSelectCategory.getId().intValue() == categoryList.get(position).getId().intValue()) {
                viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tempSelectCategory = categoryList.get(position);
                    notifyDataSetChanged();

                }
            });
            return convertView;
        }
    }

    /**
     * Row holder shared by the four drawer grid adapters.
     */
    private class ViewHolder {
        TextView tv_name;
    }

    /**
     * Brand grid over brandList, capped at 9 cells unless brandMore is set. A tap sets
     * tempSelectBrand. Position 0 (全部) hides the series section; any other brand shows it and
     * fetches its series.
     */
    private class BrandGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (brandMore) {
                return brandList.size();
            }
            if (brandList.size() > 9) {
                return 9;
            }
            return brandList.size();

        }

        @Override
        public Object getItem(int position) {
            return brandList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.view_approval_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(brandList.get(position).getName());
            if (tempSelectBrand != null && tempSelectBrand.getId().intValue() == brandList.get(position).getId().intValue()) {
                viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tempSelectBrand = brandList.get(position);

                    if (position == 0) {
                        ll_series.setVisibility(View.GONE);
                        mgv_series.setVisibility(View.GONE);
                    } else {
                        ll_series.setVisibility(View.VISIBLE);
                        mgv_series.setVisibility(View.VISIBLE);
                        getSeriesData(tempSelectBrand.getId());
                    }

                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * The 更多/收起 toggle for the brand grid; getBranddata shows it only when there are more than 9
     * brands.
     */
    @ViewInject(R.id.tv_brand_more)
    private TextView tv_brand_more;

    /**
     * Flips the brand cap. A new adapter is set because getCount depends on brandMore.
     */
    @Event(R.id.tv_brand_more)
    private void brandMore(View view) {
        brandMore = !brandMore;
        if (brandMore) {
            tv_brand_more.setText("收起");

        } else {
            tv_brand_more.setText("更多");
        }
        mgv_brand.setAdapter(new BrandGridViewAdapter());
    }

    /**
     * The 更多/收起 toggle for the series grid; getSeriesData shows it when the series list, including
     * 全部, has more than 9 entries.
     */
    @ViewInject(R.id.tv_series_more)
    private TextView tv_series_more;

    @Event(R.id.tv_series_more)
    private void seriesMore(View view) {
        seriesMore = !seriesMore;
        if (seriesMore) {
            tv_series_more.setText("收起");

        } else {
            tv_series_more.setText("更多");
        }
        mgv_series.setAdapter(new SeriesGridViewAdapter());
    }


    /**
     * Series grid over seriesList, where position 0 is the 全部 entry added by getSeriesData.
     * Tapping 全部 clears the temp series ids; tapping another series toggles its id in or out.
     */
    private class SeriesGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            if (seriesMore) {
                return seriesList.size();
            }
            if (seriesList.size() > 9) {
                return 9;
            }
            return seriesList.size();

        }

        @Override
        public Object getItem(int position) {
            return seriesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.view_approval_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(seriesList.get(position).getSeriesname());
            if (tempSelectSeriesIds.contains(seriesList.get(position).getId())) {
                viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }

            // 全部 is highlighted exactly when no series is chosen, which overrides the id-based
            // highlight above for position 0.
            if (position == 0) {
                if (tempSelectSeriesIds.size() == 0) {
                    viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                    viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
                } else {
                    viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                    viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == 0) {
                        tempSelectSeriesIds.clear();
                    } else {
                        if (tempSelectSeriesIds.contains(seriesList.get(position).getId())) {
                            // The id is boxed so remove(Object) deletes that value; remove(int)
                            // would delete by index instead.
                            tempSelectSeriesIds.remove(new Integer(seriesList.get(position).getId()));
                        } else {
                            tempSelectSeriesIds.add(seriesList.get(position).getId());
                        }
                    }


                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Packaging-form grid over inbulksStrs. A tap writes inbulkStr directly, so the choice is live
     * without OK and survives Cancel.
     */
    private class PackagedFormGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return inbulksStrs.length;
        }

        @Override
        public Object getItem(int position) {
            return inbulksStrs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.view_approval_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(inbulksStrs[position]);
            if (TextUtils.equals(inbulkStr, inbulksStrs[position])) {
                viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                viewHolder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inbulkStr = inbulksStrs[position];
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Fills the category grid with 全部 (id -1) plus the categories cached under "cache_common", or
     * only 全部 when that cache or its category list is null. Both category selections start on 全部,
     * then the brand fetch and the packaging grid are set up.
     */
    private void setDrawerDate() {
        categoryList = new ArrayList<>();
        ZjCommonInfoBean commonInfoBean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        firstLevel = new ZjBaseSelectBean();
        firstLevel.setName("全部");
        firstLevel.setId(-1);
        categoryList.add(firstLevel);
        if (commonInfoBean != null && commonInfoBean.getCategory() != null) {
            categoryList.addAll(commonInfoBean.getCategory());
        }
        tempSelectCategory = firstLevel;
        selectCategory = firstLevel;
        mgv_category.setAdapter(new CategoryGridViewAdapter());
        getBranddata();
        mgv_packaged_form.setAdapter(new PackagedFormGridViewAdapter());
    }

    /**
     * Loads the series of one brand into seriesList with 全部 (id 0) at the front. Both the temp and
     * the committed series ids are cleared, since ids from the previous brand no longer apply.
     * When only 全部 remains the series section is hidden.
     */
    private void getSeriesData(int brandId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("brandid", brandId);

        Api.postRequest(this, Api.PRODUCTBRANDSERIESGET(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    seriesList = (ArrayList<SeriesBean>) MyJsonUtils.jsonToListClass(data.getString("brandserieslistinfo"), SeriesBean.class);
                    firstSeries = new SeriesBean();
                    firstSeries.setId(0);
                    firstSeries.setSeriesname("全部");
                    seriesList.add(0, firstSeries);

                    if (seriesList.size() > 9) {
                        tv_series_more.setVisibility(View.VISIBLE);
                    } else {
                        tv_series_more.setVisibility(View.GONE);
                    }
                    if (seriesList.size() == 1) {
                        ll_series.setVisibility(View.GONE);
                        mgv_series.setVisibility(View.GONE);
                    }
                    tempSelectSeriesIds.clear();
                    selectSeriesIds.clear();
                    mgv_series.setAdapter(new SeriesGridViewAdapter());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError s) {

            }
        });
    }

    /**
     * Promotion rows for the detail popup. Each row shows the tag, the name, the start~end dates
     * formatted by TimeUtil, the rule text and the person in charge.
     */
    private class ActiveListAdapter extends BaseAdapter {

        ArrayList<SalesActiveItemBean> mActiveList;


        public ActiveListAdapter(ArrayList<SalesActiveItemBean> mActiveList) {
            super();
            this.mActiveList = mActiveList;
        }

        @Override
        public int getCount() {
            return mActiveList.size();
        }

        @Override
        public Object getItem(int position) {
            return mActiveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.item_order_product_active, null);
                holder = new MyViewHolder();
                org.xutils.x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            SalesActiveItemBean bean = mActiveList.get(position);

            holder.tv_active_state.setText(bean.getTag());
            holder.tv_product_title.setText(bean.getPromotionname());
            holder.tv_active_time.setText(TimeUtil.getFormateYMD(bean.getStarttime()) + "~" + TimeUtil.getFormateYMD(bean.getEndtime()));
            holder.tv_rule_descr.setText(bean.getRuledescr());
            holder.tv_active_about_person.setText("负责人：" + bean.getChargeperson() + "\t\t" + bean.getChargecontact());

            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;

            @ViewInject(R.id.tv_rule_descr)
            private TextView tv_rule_descr;

            @ViewInject(R.id.tv_active_time)
            private TextView tv_active_time;

            @ViewInject(R.id.tv_active_about_person)
            private TextView tv_active_about_person;

            @ViewInject(R.id.tv_active_state)
            private TextView tv_active_state;

        }
    }


    /**
     * Cart rows over checkedProductList. Minus and plus change buySum by 1 and copy the result to
     * listed products with the same id. Tapping the count opens editProductNum2 with the current
     * quantity for a possible cancel.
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

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.item_order_product_cart, null);
                holder = new MyViewHolder();
                org.xutils.x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // setListViewHeight requests row 0 even for an empty cart, so the inflated view is
            // returned without binding.
            if (checkedProductList.size() == 0) {
                return convertView;
            }
            final OnlineOrderProductBean bean = checkedProductList.get(position);
            holder.tv_product_title.setText(bean.getProductname());
            holder.tv_product_price.setText("¥" + bean.getPurchasepriceshown());
            holder.et_product_sum.setText(String.valueOf(bean.getBuySum()));
            holder.imbtn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a quantity of exactly 1 asks before removal. Otherwise the count drops
                    // by 1 and never below 0: 1.5 becomes 0.5, and 0.5 becomes 0 while staying in
                    // the cart.
                    if (bean.getBuySum() == 1 && checkedProductList.contains(bean)) {
                        new AlertDialog(OnlineOrderSelectProductActivity.this).setTitle("确定从已选商品中删除此商品吗？").setContentInVisible().setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkedProductList.remove(bean);
                                for (int i = 0; i < searchResultProductList.size(); i++) {
                                    if (bean.getId() == searchResultProductList.get(i).getId()) {
                                        searchResultProductList.get(i).setBuySum(0);
                                    }
                                }


                                shopCartAdapter.notifyDataSetChanged();
                                updateSumAndPrice();
                                updateCartList();
                                productListAdapter.notifyDataSetChanged();
                            }
                        }).show();
                    } else {
                        if (bean.getBuySum() - 1 < 0) {
                            bean.setBuySum(0);
                        } else {
                            bean.setBuySum(bean.getBuySum() - 1);
                        }
                        for (int i = 0; i < searchResultProductList.size(); i++) {
                            if (bean.getId() == searchResultProductList.get(i).getId()) {
                                searchResultProductList.get(i).setBuySum(bean.getBuySum());
                            }
                        }

                        notifyDataSetChanged();
                        updateSumAndPrice();
                        updateCartList();
                        productListAdapter.notifyDataSetChanged();
                    }

                }
            });


            holder.imbtn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.setBuySum(bean.getBuySum() + 1);
                    for (int i = 0; i < searchResultProductList.size(); i++) {
                        if (bean.getId() == searchResultProductList.get(i).getId()) {
                            searchResultProductList.get(i).setBuySum(bean.getBuySum());
                        }
                    }

                    notifyDataSetChanged();
                    updateSumAndPrice();
                    updateCartList();
                    productListAdapter.notifyDataSetChanged();
                }
            });


            holder.et_product_sum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editProductNum2(position, bean.getBuySum());
                }
            });

            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;

            @ViewInject(R.id.imbtn_add)
            private ImageButton imbtn_add;

            @ViewInject(R.id.imbtn_minus)
            private ImageButton imbtn_minus;

            @ViewInject(R.id.tv_product_price)
            private TextView tv_product_price;

            @ViewInject(R.id.et_product_sum)
            private EditText et_product_sum;

        }
    }

    /**
     * Suggestion rows. A tap puts the name in the search box, clears focus and runs the search.
     */
    private class ProductNameListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchProductNameList.size();
        }

        @Override
        public Object getItem(int i) {
            return searchProductNameList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.item_order_product_name, null);
                holder = new MyViewHolder();
                org.xutils.x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            holder.tv_product_name.setText(searchProductNameList.get(position));
            holder.ll_contains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setText fires the watcher, which shows the suggestion list again and
                    // requests names, so the list is hidden after this call and not before it.
                    et_product_search.setText(searchProductNameList.get(position));
                    et_product_search.clearFocus();
                    lv_search_result.setVisibility(View.GONE);
                    searchProductList(true);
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

    /**
     * Product rows over searchResultProductList. The inline plus, minus and count controls are
     * hidden; the cart button opens the quantity popup and the row body opens the detail popup.
     */
    private class ProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchResultProductList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResultProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineOrderSelectProductActivity.this).inflate(R.layout.item_order_product, null);
                holder = new MyViewHolder();
                org.xutils.x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final OnlineOrderProductBean bean = searchResultProductList.get(position);

            if (bean.getImagelist() != null && bean.getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(bean.getImagelist().get(0), holder.img_order_product, 0, R.drawable.img_default_product);
            } else {
                holder.img_order_product.setImageResource(R.drawable.img_default_product);
            }
            holder.tv_product_title.setText(bean.getProductname());
            holder.tv_stock.setText("箱规：1x" + ZjUtils.formatPacksize(bean.getOuterpacksizef(), bean.isInbulk()));
            holder.tv_product_price1.setText("¥");
            // The price text is split at '.' into whole and fractional parts: "120.00/箱" shows
            // "120" and ".00/箱". The text must contain a '.', or temp[1] throws.
            String temp[] = bean.getPurchasepriceshown().split("\\.");

            holder.tv_product_price2.setText(temp[0]);
            holder.tv_product_price3.setText("." + temp[1]);

            holder.imbtn_add.setVisibility(View.GONE);
            holder.imbtn_minus.setVisibility(View.GONE);
            holder.et_product_sum.setVisibility(View.GONE);
            if (bean.getBuySum() > 0) {
                holder.tv_product_num.setVisibility(View.VISIBLE);
                // The badge shows the quantity as double text, such as "15.0", and switches to
                // "99+" only above 999.
                if (bean.getBuySum() > 999) {
                    holder.tv_product_num.setText("99+");
                } else {
                    holder.tv_product_num.setText(String.valueOf(bean.getBuySum()));
                }

            } else {
                holder.tv_product_num.setVisibility(View.GONE);
            }
            // Promotion type 0 shows 满赠, 1 shows 满减, and any other value hides the tag.
            if (bean.getPromotiontype() == 0) {
                holder.tv_active_ornot.setVisibility(View.VISIBLE);
                holder.tv_active_ornot.setText("满赠");
            } else if (bean.getPromotiontype() == 1) {
                holder.tv_active_ornot.setVisibility(View.VISIBLE);
                holder.tv_active_ornot.setText("满减");
            } else {
                holder.tv_active_ornot.setVisibility(View.GONE);

            }

            holder.imbtn_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pack size of zero or less is refused with a toast, which keeps the
                    // quantity popup from dividing or multiplying by an unusable size.
                    if (bean.getOuterpacksizef() <= 0) {
                        ToastUtil.showMessage(appContext, "规格不正确");
                    } else {
                        myPopupWinds(bean);
                    }
                }
            });

            holder.et_product_sum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editProductNum(position);
                }
            });
            // A final copy of the holder lets the click listener anchor the detail popup on this
            // row's view.
            final MyViewHolder viewHolder = holder;
            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProductDetail(viewHolder.ll_contacts, bean);
                }
            });


            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.img_order_product)
            private ImageView img_order_product;

            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;

            @ViewInject(R.id.tv_channel_name)
            private TextView tv_channel_name;

            @ViewInject(R.id.tv_stock)
            private TextView tv_stock;

            @ViewInject(R.id.imbtn_minus)
            private ImageButton imbtn_minus;

            @ViewInject(R.id.imbtn_add)
            private ImageButton imbtn_add;

            @ViewInject(R.id.et_product_sum)
            private EditText et_product_sum;

            @ViewInject(R.id.tv_product_num)
            private TextView tv_product_num;

            @ViewInject(R.id.tv_product_price1)
            private TextView tv_product_price1;

            @ViewInject(R.id.tv_product_price2)
            private TextView tv_product_price2;

            @ViewInject(R.id.tv_product_price3)
            private TextView tv_product_price3;

            @ViewInject(R.id.imbtn_cart)
            private ImageButton imbtn_cart;

            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;

            @ViewInject(R.id.tv_active_ornot)
            private TextView tv_active_ornot;

        }
    }
}
