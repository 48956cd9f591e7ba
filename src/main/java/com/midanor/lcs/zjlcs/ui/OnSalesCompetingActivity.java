/*
 * Shows the competing products on sale at one store during a visit and lets the user filter them
 * by category, price band or custom price range, and sort by name or price. onCreate reads the
 * visit and store ids, builds the three option lists, marks the visit step, registers a refresh
 * receiver, loads the list, and builds one popup per filter. The filter fields (productCategory,
 * priceLow/priceUp, sortterm/sorttype) are shared state: each popup writes them and then calls
 * loadData, which sends all of them in one request. Search and scan open other screens, and an OK
 * result reloads the list, as does the refresh broadcast.
 */
package com.midanor.lcs.zjlcs.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OnSalesProductBean;
import com.midanor.lcs.zjlcs.bean.OnSalesProductchildBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.PermissionListener;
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

/**
 * 竞品采集--在售竞品
 */
public class OnSalesCompetingActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the search/add flow and the
     * barcode scan apart by these values.
     */
    private static final int ONLINEORDER_BACK = 17;
    private static final int ONLINESCAN_BACK = 18;
    /**
     * Intent action that sendBroadcastMessageReceiver sends and MyBroadcastReceiver listens for,
     * so another screen can make this list reload.
     */
    public static final String THEONSALE_DATEREFERSH = "com.midanor.lcs.zjlcs.ui.THEONSALE_DATEREFERSH";
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @ViewInject(R.id.image_right_search)
    private ImageView image_right_search;
    @ViewInject(R.id.pull_refresh_distribution)
    private PullToRefreshView pull_refresh_distribution;
    @ViewInject(R.id.tv_category)
    private TextView tv_category;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_sort)
    private TextView tv_sort;
    @ViewInject(R.id.lv_product)
    private ListView lv_product;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    /**
     * One popup per filter bar entry; they are built after the first loadData in onCreate and stay
     * for the life of the activity.
     */
    private PopupWindow popupCategpry, popupPrice, popupSort;
    private LoadingDailog loadingDailog;
    private View viewCategory, viewPrice, viewSort;
    private ProductListAdapter productListAdapter;
    /**
     * adapterPrice is the only one built with showPrice true, so only its extra last row shows the
     * custom price inputs.
     */
    private PricePopAdapter adapterCategory, adapterPrice, adapterSort;
    private ZjCommonInfoBean commonbean;
    private List<ZjBaseSelectBean> categoryList = new ArrayList<>(); //品类列表
    private List<ZjBaseSelectBean> priceList = new ArrayList<>(); //价格区间列表
    private List<ZjBaseSelectBean> sortList = new ArrayList<>(); //排序列表
    /**
     * Last item picked in each popup; it is passed to setSelected so that row is highlighted.
     */
    private ZjBaseSelectBean selectCategory, selectPrice, selectSort;
    private ArrayList<OnSalesProductchildBean> productList; //在售竞品集合
    private OnSalesProductBean onSalesProductBean;
    /**
     * Stays null until a category is picked; after that it always holds exactly one id, and 0 when
     * "不限" is chosen.
     */
    private JSONArray productCategory; //品类集合(JSONArray)
    private int visitresultid, storeid; //拜访巡店的id
    /**
     * 0/0 is the unfiltered state; an upper bound of -1 marks an open-ended range, both for the
     * "2000元以上" band and for a custom range with only a lower price.
     */
    private double priceLow = 0.00d, priceUp = 0.00d; //价格的上限，下限
    private int ispromotion = 0,//0 查询全部，1查询促销中的
            sortterm = 0,//0  1 需要排序
            sorttype = 0;//0 升序，1降序
    /**
     * True once a custom range is confirmed; the custom row then refills its inputs from
     * priceLow/priceUp, and picking a preset band sets it back to false.
     */
    private boolean iscustom; //是否是自定义的价格
    private MyBroadcastReceiver customReReceiver;

    //发送刷新广播
    public static void sendBroadcastMessageReceiver(Context mContext) {
        // Any context can trigger a reload of an open instance of this screen; it has no effect
        // once onDestroy has unregistered the receiver.
        Intent intent = new Intent(THEONSALE_DATEREFERSH);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onsales_competing);
        x.view().inject(this);
        // Both ids default to 0 when the caller did not pass them; storeid goes into every product
        // request and every screen opened from here.
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        storeid = getIntent().getIntExtra("storeid", 0);
        initHearder();//初始化头部
        init();//初始化数据
        signStep();//标记拜访步骤
        // productList must be non-null before setAdapter, because ProductListAdapter.getCount
        // reads its size as soon as the list is attached.
        productList = new ArrayList<>();
        productListAdapter = new ProductListAdapter();
        lv_product.setAdapter(productListAdapter);
        // Registered here and unregistered in onDestroy, so broadcasts only reach a live activity.
        registerReceiver();
        loadData();
        // These run after init and loadData, but loadCommonData's response calls
        // adapterCategory.notifyDataSetChanged, so that callback relies on this method having
        // created adapterCategory first.
        setPopupCategory();//初始化品类弹框
        setPopupPrice();//初始化价格弹框
        setPopupSort();//初始化排序弹框

    }

    /**
     * 选中时改变样式并显示对应的弹框
     */
    private void changeColorBlue(TextView tv) {
        // Highlights the tapped filter label and opens its popup; the popup's dismiss listener
        // calls changeColorGrey, so the highlight lasts only while the popup is open.
        tv.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
        // Tab ids map to popups one to one; any other view only changes colour and opens nothing.
        switch (tv.getId()) {
            case R.id.tv_category:
                showAsDropDowns(popupCategpry, tv, 0, 2);
                break;
            case R.id.tv_price:
                showAsDropDowns(popupPrice, tv, 0, 2);
                break;
            case R.id.tv_sort:
                showAsDropDowns(popupSort, tv, 0, 2);
                break;
            default:
                break;
        }
    }


    /**
     * Opens the popup just below the anchor. On API 24 and up its MATCH_PARENT height is replaced
     * by the space left under the anchor.
     */
    public void showAsDropDowns(PopupWindow window, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0及以上手动设置高度
            // 获取控件坐标
            Rect visibleFrame = new Rect();
            // Example: on a 1920px tall screen with the anchor's visible bottom at 300, the height
            // is 1920 - 300 + 3 = 1623px.
            anchor.getGlobalVisibleRect(visibleFrame);
            // 屏幕中控件下方的高度
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom + 3;
            // 设置PopupWindow高度为固定高度
            window.setHeight(height);
            // 显示PopupWindow
            window.showAsDropDown(anchor, xoff, yoff);
        } else {
            window.showAsDropDown(anchor , xoff , yoff);
        }
    }


    /**
     * 未选中时恢复样式
     */
    private void changeColorGrey(TextView tv) {
        // Restores the idle look; called from each popup's dismiss listener, including dismissals
        // after a choice is made.
        tv.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_normal);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /***
     * 品类弹框
     */
    private void setPopupCategory() {
        // Builds the category popup over categoryList. That list may still grow later, when
        // loadCommonData adds the categories fetched from the server.
        viewCategory = LayoutInflater.from(OnSalesCompetingActivity.this).inflate(R.layout.item_popupwindow, null);
        ListView listView = (ListView) viewCategory.findViewById(R.id.item_listView);
        // Full-size and focusable with a transparent background, so the area below the list can
        // act as a tap-to-close shade.
        popupCategpry = new PopupWindow(viewCategory, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupCategpry.setFocusable(true);
        popupCategpry.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupCategpry.setAnimationStyle(R.style.popwindow_select_anim_style);
        // Tapping the area under the list closes the popup without changing any filter.
        viewCategory.findViewById(R.id.buttom_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupCategpry.dismiss();
            }
        });
        // Runs on every dismissal, so the label is greyed whether the user picked an item or
        // tapped outside.
        popupCategpry.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeColorGrey(tv_category);
            }
        });
        // showPrice false: the adapter's extra last row stays blank, with both its text and price
        // inputs hidden.
        adapterCategory = new PricePopAdapter(categoryList, false);
        listView.setAdapter(adapterCategory);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads straight from categoryList, so position 0 is the "不限" entry that
                // init adds.
                selectCategory = adapterCategory.getItem(position);
                adapterCategory.setSelected(selectCategory);
                // Position 0 puts back the generic tab title instead of showing "不限".
                if (position == 0){
                    tv_category.setText("品类");
                }else {
                    tv_category.setText(selectCategory.getName());
                }
                // A new array replaces the old filter, so only one category is ever sent; "不限"
                // sends [0] rather than clearing the field.
                productCategory = new JSONArray();
                productCategory.put(selectCategory.getId());
                popupCategpry.dismiss();
                loadData();
            }
        });
    }

    /***
     * 价格区间
     */
    private void setPopupPrice() {
        viewPrice = LayoutInflater.from(OnSalesCompetingActivity.this).inflate(R.layout.item_popupwindow, null);
        ListView listView = (ListView) viewPrice.findViewById(R.id.item_listView);
        popupPrice = new PopupWindow(viewPrice, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupPrice.setFocusable(true);
        popupPrice.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupPrice.setAnimationStyle(R.style.popwindow_select_anim_style);
        viewPrice.findViewById(R.id.buttom_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupPrice.dismiss();
            }
        });
        popupPrice.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeColorGrey(tv_price);
            }
        });
        // Only this adapter shows the min/max inputs and confirm button in its trailing row.
        adapterPrice = new PricePopAdapter(priceList, true);
        listView.setAdapter(adapterPrice);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPrice = adapterPrice.getItem(position);
                adapterPrice.setSelected(selectPrice);
                tv_price.setText(selectPrice.getName());
                // A preset band replaces any custom range, so the custom row stops refilling its
                // inputs.
                iscustom = false;
                // The preset id picks the bounds sent to the server. For example, id 3
                // ("300-599元") gives priceLow 300 and priceUp 599, and id 6 gives 2000 and -1 with
                // no upper limit. An id outside 0-6 leaves the previous bounds unchanged.
                switch (selectPrice.getId()) {
                    case 0:
                        priceLow = 0;
                        priceUp = 0;
                        break;
                    case 1:
                        priceLow = 1;
                        priceUp = 99;
                        break;
                    case 2:
                        priceLow = 100;
                        priceUp = 299;
                        break;
                    case 3:
                        priceLow = 300;
                        priceUp = 599;
                        break;
                    case 4:
                        priceLow = 600;
                        priceUp = 999;
                        break;
                    case 5:
                        priceLow = 1000;
                        priceUp = 1999;
                        break;
                    case 6:
                        priceLow = 2000;
                        priceUp = -1;
                        break;

                }
                // The request is sent with the bounds just set; the dismiss that follows only
                // greys the tab label again.
                loadData();
                popupPrice.dismiss();
            }
        });

    }


    /**
     * Same popup layout as the other two, over sortList; a choice sets the sort fields and
     * reloads.
     */
    private void setPopupSort() {
        viewSort = LayoutInflater.from(OnSalesCompetingActivity.this).inflate(R.layout.item_popupwindow, null);
        ListView listView = (ListView) viewSort.findViewById(R.id.item_listView);
        popupSort = new PopupWindow(viewSort, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupSort.setFocusable(true);
        popupSort.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupSort.setAnimationStyle(R.style.popwindow_select_anim_style);
        viewSort.findViewById(R.id.buttom_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupSort.dismiss();
            }
        });
        popupSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeColorGrey(tv_sort);
            }
        });
        adapterSort = new PricePopAdapter(sortList, false);
        listView.setAdapter(adapterSort);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSort = adapterSort.getItem(position);
                adapterSort.setSelected(selectSort);
                tv_sort.setText(selectSort.getName());
                // id 0 turns sorting off (sortterm 0) and leaves sorttype as it was, which is
                // harmless because sorttype only matters when sortterm is 1. Ids 1 and 2 sort by
                // price ascending and descending.
                switch (selectSort.getId()) {
                    case 0:
                        sortterm = 0;
                        break;
                    case 1:
                        sortterm = 1;
                        sorttype = 0;
                        break;
                    case 2:
                        sortterm = 1;
                        sorttype = 1;
                        break;

                }
                loadData();
                popupSort.dismiss();
            }
        });

    }

    private void initHearder() {
        setHeaderTitle("竞品采集");
        image_right_search.setVisibility(View.VISIBLE);
        image_right.setVisibility(View.VISIBLE);
    }

    /***
     * 初始化数据
     */
    private void init() {
        // Each list is cleared and refilled, so calling this again does not add duplicate options.
        // In each list the first entry has id 0 and is pre-checked as the default.
        sortList.clear();
        // Sort option ids 0-2 must match the cases in setPopupSort's item click handler.
        ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
        zjBaseSelectBean.setId(0);
        zjBaseSelectBean.setIschecked(true);
        zjBaseSelectBean.setName("名称排序");
        sortList.add(zjBaseSelectBean);
        ZjBaseSelectBean zjBaseSelectBean2 = new ZjBaseSelectBean();
        zjBaseSelectBean2.setId(1);
        zjBaseSelectBean2.setName("价格从低到高");
        sortList.add(zjBaseSelectBean2);
        ZjBaseSelectBean zjBaseSelectBean3 = new ZjBaseSelectBean();
        zjBaseSelectBean3.setId(2);
        zjBaseSelectBean3.setName("价格从高到低");
        sortList.add(zjBaseSelectBean3);
        priceList.clear();
        // Price band ids 0-6 must match the bounds switch in setPopupPrice; the labels are only
        // display text.
        ZjBaseSelectBean zjBaseSelectBean4 = new ZjBaseSelectBean();
        zjBaseSelectBean4.setId(0);
        zjBaseSelectBean4.setIschecked(true);
        zjBaseSelectBean4.setName("不限");
        priceList.add(zjBaseSelectBean4);
        ZjBaseSelectBean zjBaseSelectBean5 = new ZjBaseSelectBean();
        zjBaseSelectBean5.setId(1);
        zjBaseSelectBean5.setName("1-99元");
        priceList.add(zjBaseSelectBean5);
        ZjBaseSelectBean zjBaseSelectBean6 = new ZjBaseSelectBean();
        zjBaseSelectBean6.setId(2);
        zjBaseSelectBean6.setName("100-299元");
        priceList.add(zjBaseSelectBean6);
        ZjBaseSelectBean zjBaseSelectBean7 = new ZjBaseSelectBean();
        zjBaseSelectBean7.setId(3);
        zjBaseSelectBean7.setName("300-599元");
        priceList.add(zjBaseSelectBean7);
        ZjBaseSelectBean zjBaseSelectBean8 = new ZjBaseSelectBean();
        zjBaseSelectBean8.setId(4);
        zjBaseSelectBean8.setName("600-999元");
        priceList.add(zjBaseSelectBean8);
        ZjBaseSelectBean zjBaseSelectBean9 = new ZjBaseSelectBean();
        zjBaseSelectBean9.setId(5);
        zjBaseSelectBean9.setName("1000-1999元");
        priceList.add(zjBaseSelectBean9);
        ZjBaseSelectBean zjBaseSelectBean10 = new ZjBaseSelectBean();
        zjBaseSelectBean10.setId(6);
        zjBaseSelectBean10.setName("2000元以上");
        priceList.add(zjBaseSelectBean10);
        // Category starts with a local "不限" entry with id 0; the real categories are appended
        // after it.
        categoryList.clear();
        ZjBaseSelectBean zjBaseSelectBean1 = new ZjBaseSelectBean();
        zjBaseSelectBean1.setId(0);
        zjBaseSelectBean1.setName("不限");
        zjBaseSelectBean1.setIschecked(true);
        categoryList.add(zjBaseSelectBean1);
        // The common data is read from the cache first; only when nothing is cached is it fetched,
        // and the fetched copy is then cached under the same key.
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            loadCommonData();
        } else {
            categoryList.addAll(commonbean.getCategory());
        }
    }

    /***
     * 巡店拜访标记拜访步骤
     */
    private void signStep() {
        // Reports step 1 of the store visit for visitresultid as soon as the screen opens; the
        // outcome does not affect this screen apart from a toast or a forced re-login.
        Api.editvisitresult(false, visitresultid, null, null, null, 1, null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // Guards against an empty body before reading the result code; the same check,
                    // codes and handling appear in each response listener in this class.
                    if (TextUtils.isEmpty(object.toString())) {
                        return;
                    }
                    String resultCode = object.getString("result");
                    // Result code "107" shows the server's message and then calls
                    // ZjUtils.ExitAndtoLogin.
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(OnSalesCompetingActivity.this, object.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnSalesCompetingActivity.this);
                        return;
                    }
                    if (!resultCode.equals("0")) {
                        ToastUtil.showMessage(OnSalesCompetingActivity.this, object.getString("descr"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //获取公共数据品类等
    private void loadCommonData() {
        // Fetches common data with the stored token; on success it caches it, appends the
        // categories and refreshes the popup list.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    if (TextUtils.isEmpty(object.toString())) {
                        return;
                    }
                    String resultCode = object.getString("result");
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(OnSalesCompetingActivity.this, object.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnSalesCompetingActivity.this);
                        return;
                    }
                    if (!resultCode.equals("0")) {
                        ToastUtil.showMessage(OnSalesCompetingActivity.this, object.getString("descr"));
                    } else {
                        // The cached bean is what init reads next time, so later openings skip
                        // this request.
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(object);
                        SPUtils.getInstance().setCache("cache_common", bean);
                        categoryList.addAll(bean.getCategory());
                        // Needed because categoryList is the same list the adapter holds, and it
                        // has just grown behind the adapter.
                        adapterCategory.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /***
     * 筛选弹框的listadapter
     */
    private class PricePopAdapter extends BaseAdapter {
        /**
         * Holds the highlighted item; rows are matched to it by id in getView, not by the beans'
         * ischecked flags.
         */
        private ZjBaseSelectBean selected;
        private List<ZjBaseSelectBean> types;
        private boolean showPrice = false;


        public PricePopAdapter(List<ZjBaseSelectBean> types, boolean showPrice) {
            this.types = types;
            this.showPrice = showPrice;
        }

        @Override
        public int getCount() {
            // One row more than the options: the trailing row at index types.size() holds the
            // custom price inputs, and is blank in lists built with showPrice false.
            return types.size() + 1;
        }

        @Override
        public ZjBaseSelectBean getItem(int position) {
            // Valid only for indexes below types.size(); the trailing custom row has no bean.
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnSalesCompetingActivity.this).inflate(R.layout.list_popwindow_price, null);
                holder = new ViewHolder();
                holder.itemTextView = (TextView) convertView.findViewById(R.id.itemtext);
                holder.ll_filter_price = (LinearLayout) convertView.findViewById(R.id.ll_filter_price);
                holder.et_price_low = (EditText) convertView.findViewById(R.id.et_price_low);
                holder.et_price_up = (EditText) convertView.findViewById(R.id.et_price_up);
                holder.btn_make_sure = (Button) convertView.findViewById(R.id.btn_make_sure);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Example: with the seven price bands, position 7 is the custom-range row and
            // positions 0-6 are the bands.
            if (position == types.size()) {
                holder.itemTextView.setVisibility(View.GONE);//设置文字不显示
                if (showPrice) {
                    holder.ll_filter_price.setVisibility(View.VISIBLE);//设置价格显示
                } else {
                    holder.ll_filter_price.setVisibility(View.GONE);//设置价格不显示
                }
                // Refills the inputs from the current range. For example, a saved range of 50 to
                // open-ended shows "50.0" and an empty upper field, because -1 is shown as blank.
                if (iscustom) {
                    holder.et_price_low.setText(priceLow + "");
                    holder.et_price_up.setText(priceUp == -1 ? "" : priceUp + "");
                }
                // The listener is set again on each bind and uses this row's holder, so it always
                // reads the inputs of the view being shown.
                holder.btn_make_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String lowprice = holder.et_price_low.getText().toString();//下限的价格
                        String upprice = holder.et_price_up.getText().toString();//上限的价格
                        // A field may be empty, but any text in it must parse as a double; for
                        // example, "abc" is rejected here.
                        if ((!lowprice.equals("") && !isNumber(lowprice)) || (!upprice.equals("") && !isNumber(upprice))) {
                            ToastUtil.showMessage(appContext, "请输入正确的价格区间");
                            return;
                        }
                        // Rejects both fields empty, and rejects a low price at or above the high
                        // price. For example, 10 and 10, or 10 and 5, is refused, while 5 and 10
                        // is accepted.
                        if ((lowprice.equals("") && upprice.equals(""))
                                || (!lowprice.equals("") && !upprice.equals("") && Double.valueOf(lowprice) >= Double.valueOf(upprice))) {
                            ToastUtil.showMessage(appContext, "请输入正确的价格区间");
                            return;
                        } else {
                            // Clears every preset's checked flag, so no band stays marked once a
                            // custom range is applied.
                            for (ZjBaseSelectBean bean : types) {
                                bean.setIschecked(false);
                            }
                            iscustom = true;
                            // One-sided ranges: low only becomes [low, -1], as in 50 → 50 to open;
                            // high only becomes [0, high], as in 80 → 0 to 80. With both filled
                            // neither branch runs, and the bounds are set further down.
                            if (!lowprice.equals("") && upprice.equals("")) {
                                priceLow = Double.valueOf(lowprice);
                                priceUp = -1;
                            } else if (lowprice.equals("") && !upprice.equals("")) {
                                priceLow =0;
                                priceUp =Double.valueOf(upprice);
                            }
                            // A null selection leaves no preset row highlighted.
                            adapterPrice.setSelected(null);
                            // The label joins the raw inputs, so one-sided input shows as "50-元"
                            // or "-80元".
                            tv_price.setText(lowprice + "-" + upprice +"元");
                            tv_price.setTextColor(getResources().getColor(R.color.v_black_title));
                            // 只填一端时保留上面设置的区间
                            if (!lowprice.equals("") && !upprice.equals("")) {
                                // Both fields filled: the bounds are read from the inputs, which
                                // have already passed the checks above.
                                priceLow = Double.parseDouble(holder.et_price_low.getText().toString());
                                priceUp = Double.parseDouble(holder.et_price_up.getText().toString());
                            }
                            popupPrice.dismiss();
                            loadData();

                        }
                    }
                });
            } else {
                holder.itemTextView.setVisibility(View.VISIBLE);//设置文字显示
                holder.ll_filter_price.setVisibility(View.GONE);//设置价格不显示
                if (types.get(position).getName() != null && types.get(position).getId() != null) {
                    holder.itemTextView.setText(types.get(position).getName());
                    holder.itemTextView.setTag(types.get(position).getId());
                }
                // Rows are blue only when their id matches the selected item; with nothing
                // selected all are black.
                if (selected == null || selected.getId() != types.get(position).getId()) {
                    holder.itemTextView.setTextColor(getResources().getColor(R.color.v_black_title));
                } else {
                    holder.itemTextView.setTextColor(getResources().getColor(R.color.v_blue_light));
                }
            }
            return convertView;
        }

        /**
         * Redraws the list so the new highlight shows right away.
         */
        public void setSelected(ZjBaseSelectBean selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        /**
         * Accepts anything Double.parseDouble accepts, including forms such as "1e2" or "-5".
         */
        private boolean isNumber(String text) {
            try {
                Double.parseDouble(text);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /**
         * 弹框列表项的ViewHolder
         */
        private class ViewHolder {
            TextView itemTextView;
            LinearLayout ll_filter_price;
            EditText et_price_low, et_price_up;
            Button btn_make_sure;
        }
    }

    /***
     * 在售竞品显示adapter
     */

    private class ProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the activity's productList field on every call, so loadData can swap in a new
            // list and a notify is enough to show it.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnSalesCompetingActivity.this).inflate(R.layout.item_order_competing, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Each row shows the image, name, pack size and shown purchase price of one product.
            OnSalesProductchildBean onSalesProductchildBean = productList.get(position);
            ZjImageLoad.getInstance().loadImage(onSalesProductchildBean.getImage(), holder.img_order_product, 0, R.drawable.terminal_default_icon); //产品图片
            holder.tv_product_title.setText(onSalesProductchildBean.getProductname());
            //显示「箱规」
            holder.tv_stock.setText("箱规：1x" + ZjUtils.formatPacksize(onSalesProductchildBean.getOuterpacksizef(), onSalesProductchildBean.isInbulk()));
            holder.tv_product_price.setText("¥" + onSalesProductchildBean.getPurchasepriceshown());
            // Both listeners look up productList.get(position) at click time, so they use whatever
            // list is current when the row is tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OnSalesCompetingActivity.this, SalesCompetingDetailActivty.class);
                    intent.putExtra("storeid", storeid);
                    // A tap on the row opens the product's detail screen for this store.
                    intent.putExtra("productid", productList.get(position).getId());
                    startActivity(intent);
                }
            });
            // The row's button opens the price history of the same product at this store.
            holder.btn_besure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OnSalesCompetingActivity.this, PriceHistoryActivity.class);
                    intent.putExtra("storeid", storeid);
                    intent.putExtra("productid", productList.get(position).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        //在售竞品的ViewHolder
        class MyViewHolder {
            @ViewInject(R.id.img_order_product)
            private ImageView img_order_product;
            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;
            @ViewInject(R.id.tv_stock)
            private TextView tv_stock;
            @ViewInject(R.id.tv_product_price)
            private TextView tv_product_price;
            @ViewInject(R.id.btn_besure)
            private Button btn_besure;
        }
    }

    //刷新数据广播接收器
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter only lists this action.
            if (THEONSALE_DATEREFERSH.equals(intent.getAction())) {
                //刷新数据
                loadData();
            }
        }
    }

    //--------------------------各种点击事件（排序、品类、价格）---------------------------

    @Event(R.id.tv_category)
    private void category(View view) {
        // Each tab tap routes through changeColorBlue, which picks the popup from the view id.
        changeColorBlue(tv_category);
    }


    @Event(R.id.tv_sort)
    private void sort(View view) {
        changeColorBlue(tv_sort);
    }

    @Event(R.id.tv_price)
    private void price(View view) {
        changeColorBlue(tv_price);
    }

    @Event(R.id.image_right_search)
    private void search(View view) {
        // A result of RESULT_OK from search is handled in onActivityResult, which reloads the
        // list.
        Intent intent = new Intent(this, CompetitiveSearchActivity.class);
        intent.putExtra("storeid", storeid);
        startActivityForResult(intent, ONLINEORDER_BACK);
    }


    @Event(R.id.image_right)
    private void add(View view) {
        // The scanner opens only after the camera permission is granted; a denial does nothing.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(OnSalesCompetingActivity.this, ScanActivity.class);
                intent.putExtra("activityType", 11);
                intent.putExtra("storeid", storeid);
                startActivityForResult(intent, ONLINESCAN_BACK);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK return from search or from the add screen reloads the list and passes OK on to
        // this screen's caller.
        if (resultCode == RESULT_OK && requestCode == ONLINEORDER_BACK) {
            setResult(RESULT_OK);
            loadData();
        } else if (resultCode == RESULT_OK && requestCode == ONLINESCAN_BACK) {
            // The scanned barcode is forwarded to the add screen under the request code
            // ONLINEORDER_BACK, so finishing that screen with OK reloads the list through the
            // branch above.
            Intent intent = new Intent(this, AddCompetitiveListActivity.class);
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            intent.putExtra("storeid", storeid);
            intent.putExtra("productbarcode", result);
            startActivityForResult(intent, ONLINEORDER_BACK);
        }
    }

    /***
     * 加载数据
     */

    private void loadData() {
        // One loading dialog is created and reused for every load.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Sends every current filter value together; each filter change goes through here, so the
        // list always matches all filters at once.
        Api.getOnsaleProduct(storeid, true, productCategory, ispromotion, priceLow, priceUp, sortterm, sorttype, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String resultCode = response.getString("result");
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(OnSalesCompetingActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnSalesCompetingActivity.this);
                        return;
                    }
                    if (!resultCode.equals("0")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                        return;
                    }
                    // The parsed list replaces productList outright, which the adapter reads
                    // through the field, so nothing is merged with the old rows.
                    onSalesProductBean = MyJsonUtils.jsonToBean(response.toString(), OnSalesProductBean.class);
                    productList = onSalesProductBean.getListinfo();
                    // An empty result shows the no-data view; the list itself is still refreshed,
                    // to zero rows.
                    if (productList.size() == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    productListAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "获取数据失败");
                } finally {
                    // Runs on every path out of the try, including the early returns, so the
                    // dialog always closes once a response arrives.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog must be closed here, since the finally block above
                // only runs for responses.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /***
     * 注册广播
     */
    public void registerReceiver() {
        // A single receiver instance is kept in the field so onDestroy can unregister that same
        // object.
        customReReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(THEONSALE_DATEREFERSH);
        registerReceiver(customReReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so no broadcast reaches the activity after it
        // is destroyed.
        unregisterReceiver(customReReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen stops, its result is set to OK, so the caller receives RESULT_OK
        // once this activity finishes.
        setResult(RESULT_OK);
    }
}
