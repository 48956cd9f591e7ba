/*
 * Shows one store's product stock or sales reports as a scrolling list of line charts, and lets
 * the user filter them by brand and category. onCreate reads the store and visit ids from the
 * Intent and wires the stock/sales radio group. It then seeds both filter lists with a "不限" entry,
 * starts the brand request (plus the common-info request when nothing is cached) and requests the
 * report. A pick in a filter popup only records the choice. setButtonGray, run when the popup is
 * dismissed, turns that choice into brandid/category and reloads once. loadData sends storeid,
 * brandid, category and stocktype, replaces datalist with the response, and the adapter draws each
 * entry as a chart. The top-right menu opens the add-record screen with request code 100, and
 * coming back from it reloads the report.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.InventoryPinBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InventoryPinActiviy extends BaseActivity {
    private LinearLayoutManager linearLayoutManager;
    private RecyclerViewAdapter adapter;
    /**
     * Report entries shown by RecyclerViewAdapter, one chart per entry; loadData clears and
     * refills it only when the result code is "0".
     */
    private List<AnalysisChartDataBean> datalist = new ArrayList<>();
    @ViewInject(R.id.rg_title_selected)
    private RadioGroup rg_title_selected;
    /**
     * Store id from the Intent (0 when absent); sent with every report request and passed on to
     * the detail and add screens.
     */
    private int storeid;
    private ListPopupWindow popWindow;
    /**
     * Taken from the Intent with default 0 and only forwarded to the detail and add-record
     * screens.
     */
    private int visitresultid;
    private String storename;
    /**
     * X position of the latest ACTION_DOWN on any chart; all chart touch listeners share this one
     * field.
     */
    private float mLastX = 0;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    /**
     * Element 0 is always the "不限" entry added by initData; brands from getBranddata are appended
     * after it.
     */
    private List<ZjBaseSelectBean> brandList = new ArrayList<>();
    /**
     * Element 0 is the same "不限" entry; categories come from the cached common info or from
     * loadCommonData.
     */
    private List<ZjBaseSelectBean> categoryList = new ArrayList<>();
    @ViewInject(R.id.text_brand)
    private TextView text_brand;
    @ViewInject(R.id.text_category)
    private TextView text_category;
    private PopupWindow popup_category, popup_bread;
    private SelectListAdapter adapterCategory, adapterBread;
    private View viewCategory, viewBread;
    /**
     * Current popup choices; null means no filter, which also happens when the user picks position
     * 0.
     */
    private ZjBaseSelectBean selectedCategory, selectBread;
    /**
     * Filter ids sent by loadData; setButtonGray sets each to 0 when its choice is null.
     */
    private int category, brandid;
    private ZjCommonInfoBean commonbean;
    /**
     * Set by a popup item click and cleared by setButtonGray, so closing a popup without picking
     * anything does not reload.
     */
    private boolean isloadDate;
    /**
     * 0 when the store-count radio button is checked and 1 for the sale-count button; sent with
     * the request and passed to the detail screen.
     */
    private int stocktype = 0;
    /**
     * Rebuilt on every tap of the right header image and handed to getPopWindow1 as its items.
     */
    private ArrayList<ZjBaseSelectBean> operationList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventorypin);
        // Injection must run before initHeader, which uses the injected rg_title_selected.
        x.view().inject(this);
        storeid = getIntent().getIntExtra("storeid", 0);
        storename = getIntent().getStringExtra("storename");
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        initHeader();
        this.adapter = new RecyclerViewAdapter();
        linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        this.recyclerview.setHasFixedSize(true);//设置固定大小
        this.recyclerview.setLayoutManager(linearLayoutManager);//设置线性LayoutManager
        this.recyclerview.setAdapter(adapter);
        // initData runs before loadData. getBranddata assigns loadingDailog there, so loadData
        // reuses that same dialog instead of creating one.
        initData();
        loadData();

        // The popups are built after the first requests have started; they are needed only when a
        // filter label is clicked.
        initTitleView();
    }

    /**
     * 初始化品牌品类 筛选
     */
    private void initTitleView() {
        initTypePopup();
        initbrandPopup();
    }

    private void initTypePopup() {
        // Inflated without a parent; the PopupWindow below supplies the layout size.
        viewCategory = LayoutInflater.from(this).inflate(R.layout.item_popupwindow, null);
        final ListView listview = (ListView) viewCategory.findViewById(R.id.item_listView);
        // Tapping the area below the list closes the popup, which still runs the dismiss listener.
        viewCategory.findViewById(R.id.buttom_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup_category.dismiss();
            }
        });
        // Full-screen size; on Android 7.0+ showAsDropDowns replaces the height before showing.
        popup_category = new PopupWindow(viewCategory,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup_category.setFocusable(true);
        popup_category.setAnimationStyle(R.style.popwindow_select_anim_style);
        // The category choice takes effect here and not in the item click: setButtonGray reads
        // selectedCategory and may reload.
        popup_category.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setButtonGray(text_category);
            }
        });
        popup_category.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so taps outside the popup
        // close it.
        popup_category.setBackgroundDrawable(new ColorDrawable());
        // The adapter is given categoryList, the list that initData and loadCommonData fill.
        adapterCategory = new SelectListAdapter(appContext, categoryList);
        listview.setAdapter(adapterCategory);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is marked as selected even at position 0, so the highlight
                // moves to "不限". The field is then nulled so setButtonGray resets the label and id
                // to 0.
                selectedCategory = adapterCategory.getItem(position);
                adapterCategory.setSelectedItem(selectedCategory);
                if (position == 0) {
                    selectedCategory = null;
                }
                // Set before dismiss so that the dismiss listener's setButtonGray sees it and
                // reloads.
                isloadDate = true;
                popup_category.dismiss();
            }
        });
    }

    private void initbrandPopup() {
        // The popup and its view are built only once; later calls do nothing.
        if (viewBread == null) {
            viewBread = LayoutInflater.from(this).inflate(R.layout.item_popupwindow, null);
            final ListView listview = (ListView) viewBread.findViewById(R.id.item_listView);
            viewBread.findViewById(R.id.buttom_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_bread.dismiss();
                }
            });
            popup_bread = new PopupWindow(viewBread,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup_bread.setFocusable(true);
            popup_bread.setAnimationStyle(R.style.popwindow_select_anim_style);
            // Same as for categories: the brand choice becomes brandid only when this popup
            // closes.
            popup_bread.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setButtonGray(text_brand);
                }
            });
            popup_bread.setOutsideTouchable(true);
            popup_bread.setBackgroundDrawable(new ColorDrawable());
            adapterBread = new SelectListAdapter(appContext, brandList);
            listview.setAdapter(adapterBread);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is "不限", so the item is highlighted but selectBread becomes null,
                    // which means no brand filter.
                    selectBread = adapterBread.getItem(position);
                    adapterBread.setSelectedItem(selectBread);
                    if (position == 0) {
                        selectBread = null;
                    }
                    isloadDate = true;

                    popup_bread.dismiss();
                }
            });
        }

    }

    /**
     * Shows a popup under its anchor. On Android 7.0+ the height is first set to the space below
     * the anchor, because there a MATCH_PARENT drop-down would otherwise take the full screen
     * height.
     */
    public void showAsDropDowns(PopupWindow mPopWindow, View view, int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0 解决兼容问题
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            // Screen height minus the anchor's bottom edge on screen, plus 3. Example:
            // heightPixels 1920 and a bottom of 300 give 1623.
            int height = view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom + 3;
            mPopWindow.setHeight(height);
            mPopWindow.showAsDropDown(view, x, y);
        } else {
            mPopWindow.showAsDropDown(view, x, y);
        }
    }

    /**
     * 设置按钮为灰色
     */
    private void setButtonGray(TextView textView) {
        // Puts the label back to its idle look, then turns the popup choice into the filter id
        // that loadData sends.
        textView.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_normal);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set to its
        // intrinsic size or the icon is not shown.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        // The switch uses the view id to tell which popup closed; brand and category each update
        // only their own label and id.
        switch (textView.getId()) {
            case R.id.text_brand:
                if (selectBread == null) {
                    text_brand.setText("品牌");
                    brandid = 0;
                } else {
                    text_brand.setText(selectBread.getName());
                    brandid = selectBread.getId();
                }
                break;
            case R.id.text_category:
                if (selectedCategory == null) {
                    text_category.setText("品类");
                    category = 0;
                } else {
                    text_category.setText(selectedCategory.getName());
                    category = selectedCategory.getId();
                }
                break;
        }
        // Reloads at most once per pick, and only when an item was clicked before the dismiss.
        if (isloadDate) {
            isloadDate = false;
            loadData();
        }
    }

    /**
     * 设置按钮为选中颜色
     */
    private void setButtonBlue(TextView textView) {
        // Highlight look shown while a filter popup is open; setButtonGray undoes it on dismiss.
        textView.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public void initHeader() {
        // Any change of the checked button reloads the report with the current filters. An unknown
        // id leaves stocktype as it was but still reloads.
        this.rg_title_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_store_num:
                        stocktype = 0;
                        break;
                    case R.id.rbtn_sale_num:
                        stocktype = 1;
                        break;
                }
                loadData();
            }
        });
        ImageView image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that repeated taps do not add the two menu entries again.
                operationList.clear();
                ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                zjBaseSelectBean.setId(1);
                zjBaseSelectBean.setName("新增库存数据");
                operationList.add(zjBaseSelectBean);
                ZjBaseSelectBean zjBaseSelectBean1 = new ZjBaseSelectBean();
                zjBaseSelectBean1.setId(2);
                zjBaseSelectBean1.setName("新增动销数据");
                operationList.add(zjBaseSelectBean1);


                // getPopWindow1 builds a new ListPopupWindow on every tap, storing it in
                // popWindow.
                getPopWindow1((ImageView) v, operationList);
                // ListPopupWindow needs API 11, so it is shown only on HONEYCOMB or later.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
            }
        });
    }

    private void initData() {

        // A single bean with id 0 is the first entry of both lists; choosing it clears that
        // filter.
        ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
        zjBaseSelectBean.setId(0);
        zjBaseSelectBean.setName("不限");
        categoryList.clear();
        categoryList.add(zjBaseSelectBean);
        brandList.clear();
        brandList.add(zjBaseSelectBean);
        // Categories come from the "cache_common" cache when present. Otherwise loadCommonData
        // fetches them and appends them when its response arrives.
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            loadCommonData();
        } else {
            categoryList.addAll(commonbean.getCategory());
        }
        // Brands are not cached and are fetched every time the screen is set up.
        getBranddata();
    }

    /**
     * 获取产品品牌
     */
    public void getBranddata() {
        // Creates a new dialog on each call and stores it in the field shared with loadData.
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        Api.productbrandget(false, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Returning here still runs the finally block, so the dialog is dismissed.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result "107" shows the server's message and then calls
                    // ZjUtils.ExitAndtoLogin; any result other than "0" only shows the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(InventoryPinActiviy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(InventoryPinActiviy.this);
                    } else if (result.equals("0")) {
                        JSONArray brandlistinfo = response.getJSONArray("brandlistinfo");
                        int length = brandlistinfo.length();
                        // Each brand becomes a ZjBaseSelectBean with the brand's id and name,
                        // appended after "不限".
                        for (int i = 0; i < length; i++) {
                            ZjBrandBean zjBrandBean = ZjBrandBean.parse(brandlistinfo.getJSONObject(i));
                            ZjBaseSelectBean zjBaseBean = new ZjBaseSelectBean();
                            zjBaseBean.setId(zjBrandBean.getId());
                            zjBaseBean.setName(zjBrandBean.getBrandname());
                            brandList.add(zjBaseBean);

                        }
                    } else {
                        ToastUtil.showMessage(InventoryPinActiviy.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    // A JSON error stops the loop, so brands already parsed stay in the list.
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(InventoryPinActiviy.this, "网络异常");
            }
        });
    }

    /**
     * 获取公共信息缓存
     */
    private void loadCommonData() {
        // Sends the token from ZjSQLUtil. No loading dialog is shown for this request.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(InventoryPinActiviy.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(InventoryPinActiviy.this);
                            } else if (result.equals("0")) {
                                ZjCommonInfoBean commonbean = ZjCommonInfoBean.parse(response);
                                // Cached under the key initData reads, so later visits skip this
                                // request. The bean is kept in a local variable and not in the
                                // field.
                                SPUtils.getInstance().setCache("cache_common", commonbean);
                                categoryList.addAll(commonbean.getCategory());
                            } else {
                                ToastUtil.showMessage(InventoryPinActiviy.this, response.getString("descr"));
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

    /**
     * Bound to the category label by xUtils; highlights it and drops the popup 2 px below it.
     */
    @Event(R.id.text_category)
    private void category(View v) {
        setButtonBlue(text_category);
        showAsDropDowns(popup_category, text_category, 0, 2);
    }

    /**
     * Same as category, for the brand label and its popup.
     */
    @Event(R.id.text_brand)
    private void brand(View v) {
        setButtonBlue(text_brand);
        showAsDropDowns(popup_bread, text_brand, 0, 2);
    }

    /**
     * Shared by getBranddata and loadData; whichever request finishes first dismisses it.
     */
    private LoadingDailog loadingDailog;

    private void loadData() {
        // If an int tag is set on either label, it overrides the id chosen in the popup. A tag
        // that is not an Integer makes the cast throw.
        if (text_brand.getTag() != null) {
            brandid = (int) text_brand.getTag();
        }
        if (text_category.getTag() != null) {
            category = (int) text_category.getTag();
        }
        // Created lazily; it is usually already set by getBranddata.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The response always replaces the whole list, with the current store, brand, category and
        // stocktype.
        Api.getstoreproductstock(storeid, brandid, category, stocktype, appContext,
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
                                ZjUtils.ExitAndtoLogin(InventoryPinActiviy.this);
                            } else if (result.equals("0")) {
                                // The list is cleared only on success; other result codes keep the
                                // charts already shown.
                                datalist.clear();
                                InventoryPinBean inventoryPinBean = MyJsonUtils.jsonToBean(response.toString(), InventoryPinBean.class);
                                // A missing bean or report list leaves the list empty, which shows
                                // the no-data view.
                                if (inventoryPinBean != null && inventoryPinBean.getReportList() != null) {
                                    datalist.addAll(inventoryPinBean.getReportList());
                                }

                            } else {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
                        } finally {
                            // finally runs on every response path, the early return included. It
                            // dismisses the dialog, refreshes the list and switches between the
                            // chart list and the no-data layout.
                            loadingDailog.dismiss();
                            adapter.notifyDataSetChanged();
                            if (datalist.size() == 0) {
                                if (recyclerview != null)
                                    recyclerview.setVisibility(View.GONE);
                                ll_nodata.setVisibility(View.VISIBLE);
                            } else {
                                if (recyclerview != null)
                                    recyclerview.setVisibility(View.VISIBLE);
                                ll_nodata.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the old list and visibility stay as they were.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by getPopWindow1. The report is reloaded whatever the
        // resultCode.
        if (requestCode == 100) {
            loadData();
        }
    }

    /**
     * Draws each datalist entry as one row with a title, a line chart or a no-data label; tapping
     * a row opens its detail screen.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_inventorypin, parent, false);
            RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The row title is the entry's first header, so every entry needs at least one header.
            viewHolder.tv_chart_line_title.setText(datalist.get(position).getHeaders().get(0));
            // An entry with no data rows shows the no-data text instead of the chart.
            if (datalist.get(position).getData().size() > 0) {
                viewHolder.chart_line.setVisibility(View.VISIBLE);
                viewHolder.nodate_tv.setVisibility(View.GONE);
                setCharLinedate(datalist.get(position), viewHolder.chart_line);
            } else {
                viewHolder.chart_line.setVisibility(View.GONE);
                viewHolder.nodate_tv.setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the store, the report id as productid, the visit id, the current
                    // stocktype, the title and the whole entry. The cast to Serializable throws if
                    // the bean is not Serializable.
                    Intent intent = new Intent(InventoryPinActiviy.this, InventoryDetailsActiviy.class);
                    intent.putExtra("storeid", storeid);
                    intent.putExtra("productid", datalist.get(position).getReportid());
                    intent.putExtra("visitresultid", visitresultid);
                    intent.putExtra("stocktype", stocktype);

                    intent.putExtra("titleName", datalist.get(position).getHeaders().get(0));

                    intent.putExtra("theBean", (Serializable) datalist.get(position));

                    startActivity(intent);
                }
            });

        }


        @Override
        public int getItemCount() {
            return datalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private LineChartView chart_line;
            private TextView tv_chart_line_title;
            private TextView nodate_tv;

            /**
             * The views are looked up once per holder and reused when the row is bound again.
             */
            public ViewHolder(View view) {
                super(view);
                chart_line = (LineChartView) view.findViewById(R.id.chart_line);
                tv_chart_line_title = (TextView) view.findViewById(R.id.tv_chart_line_title);
                nodate_tv = (TextView) view.findViewById(R.id.nodate_tv);

            }
        }
    }

    /**
     * Each data row holds the x label at index 0 and the y value as a string at index 1.
     * Float.valueOf throws NumberFormatException if the value is not a number.
     */
    private void setCharLinedate(AnalysisChartDataBean dataBean, LineChartView chartLine) {
        List<Line> lines = new ArrayList<>();

        List<PointValue> values1 = new ArrayList<>();
        List<AxisValue> axisValuesBottom = new ArrayList<>();
        double maxY = 0;
        // A single row would give a one-point line, so a point (0,0) labelled "0" is added first.
        // Example: the row ["Mon","12"] gives points (0,0) and (1,12), with maxY 12.
        if (dataBean.getData().size() == 1) {
            axisValuesBottom.add(new AxisValue(0).setLabel("0"));
            values1.add(new PointValue(0, 0));
            axisValuesBottom.add(new AxisValue(1).setLabel(dataBean.getData().get(0).get(0).getValue()));
            values1.add(new PointValue(1, Float.valueOf(dataBean.getData().get(0).get(1).getValue())));
            maxY = Float.valueOf(dataBean.getData().get(0).get(1).getValue());
        } else {
            // Otherwise row i is plotted at x=i. maxY starts at 0, so it stays 0 when all values
            // are negative.
            for (int i = 0; i < dataBean.getData().size(); ++i) {
                axisValuesBottom.add(new AxisValue(i).setLabel(dataBean.getData().get(i).get(0).getValue()));

                values1.add(new PointValue(i, Float.valueOf(dataBean.getData().get(i).get(1).getValue())));
                if (Float.valueOf(dataBean.getData().get(i).get(1).getValue()) > maxY) {
                    maxY = Float.valueOf(dataBean.getData().get(i).get(1).getValue());
                }
            }
        }
        Line line1 = new Line(values1);
        // Point values appear only for the point the user selects, not for every point.
        line1.setHasLabelsOnlyForSelected(true);
        line1.setColor(getResources().getColor(R.color.line_blue));
        lines.add(line1);

        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis();
        //标签倾斜
        axisX.setHasTiltedLabels(true);
        // X labels are tilted and limited to 8 characters of width, so long labels fit under dense
        // points.
        axisX.setMaxLabelChars(8);
        axisX.setTextSize(8);
        axisX.setTextColor(getResources().getColor(R.color.new_grey2));
        axisX.setValues(axisValuesBottom);
        data.setAxisXBottom(axisX);
        // The Y-axis width in characters is the length of maxY as formatted by
        // ZjUtils.getFormatInt, plus two spaces. If 1500 is formatted as "1500", the width is 6.
        String yValue = ZjUtils.getFormatInt(maxY) + "  ";
        Axis axisY = new Axis().setMaxLabelChars(yValue.length());
        data.setAxisYLeft(axisY);
        //设置横向缩放
        chartLine.setZoomType(ZoomType.HORIZONTAL);
        chartLine.setValueSelectionEnabled(true);
        chartLine.setLineChartData(data);
        // Starts from the full data range and narrows the visible x range to 0..7. Horizontal zoom
        // and scroll show the rest.
        Viewport v = new Viewport(chartLine.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        //初始化默认展示七个的数据
        chartLine.setCurrentViewport(v);
        // On a horizontal drag of more than 20 px from the down point, the RecyclerView is told
        // not to take the touch, so the chart scrolls instead of the list. ACTION_UP releases it
        // again.
        chartLine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getX();
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(event.getX() - mLastX) > 20) {
                        recyclerview.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    recyclerview.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the chart's own touch handling (selection, zoom, scroll)
                // run as well.
                return false;
            }
        });


    }

    /**
     * Builds the add menu under the right header image, three times the image's width. A picked
     * entry opens the add-record screen for result.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow1(final ImageView imagetv, final List<ZjBaseSelectBean> types) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, types));
        popWindow.setAnchorView(imagetv);
        int width = imagetv.getWidth();
        popWindow.setWidth(width * 3);

        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InventoryPinActiviy.this, AddInventoryRecordActiviy.class);
                // The default stocktype is 0. Entry id 1 keeps 0, id 2 sets 1, and any other id
                // keeps 0.
                intent.putExtra("stocktype", 0);
                intent.putExtra("storeid", storeid);
                intent.putExtra("visitresultid", visitresultid);
                switch (types.get(position).getId()) {
                    case 1:
                        intent.putExtra("stocktype", 0);
                        break;
                    case 2:
                        intent.putExtra("stocktype", 1);
                        break;
                }
                // Request code 100 makes onActivityResult reload the report when the add screen
                // returns.
                startActivityForResult(intent, 100);
                popWindow.dismiss();
            }
        });

    }


}
