/*
 * Shows the detail page of one product on sale. onCreate reads the product, store and member ids
 * from the launching intent, and loadData then fetches the product record and its promotion list
 * in one request. The response fills the banner, the spec and price text, the promotion list and a
 * combined column-and-line sales chart. The fetched detailBean and promotionList are shared state:
 * MyListAdapter reads promotionList, and the promotion icon opens a bottom popup only once
 * detailBean exists. The popup sends a second request through getProductActive and fills its own
 * list with ActiveListAdapter, while a scroll listener fades the header and swaps the two back
 * buttons.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.SaleProductPromotionBean;
import com.midanor.lcs.zjlcs.bean.SalesActiveBean;
import com.midanor.lcs.zjlcs.bean.SalesActiveItemBean;
import com.midanor.lcs.zjlcs.bean.SalesProductDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.MyScrollView;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ScreenUtil;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.ScrollImageView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品详情
 */
public class SalesProductDetailActivty extends BaseActivity {
    /**
     * 滚动图片控件
     */
    @ViewInject(R.id.sv_banner)
    private ScrollImageView scrollImageView;
    /**
     * txt_title 主题
     */
    @ViewInject(R.id.txt_title)
    private TextView txt_title;
    @ViewInject(R.id.tv_category)
    private TextView tv_category;
    @ViewInject(R.id.tv_series)
    private TextView tv_series;
    @ViewInject(R.id.tv_saleunit)
    private TextView tv_saleunit;
    @ViewInject(R.id.tv_brand)
    private TextView tv_brand;
    @ViewInject(R.id.tv_product_name_w)
    private TextView tv_product_name_w;
    @ViewInject(R.id.spec_tv)
    private TextView spec_tv;
    @ViewInject(R.id.Promotion_ll)
    private LinearLayout Promotion_ll;
    @ViewInject(R.id.tv_volume)
    private TextView tv_volume;
    @ViewInject(R.id.price1_tv)
    private TextView price1_tv;
    @ViewInject(R.id.price2_tv)
    private TextView price2_tv;
    @ViewInject(R.id.salePromotion_iv)
    private ImageView salePromotion_iv;
    /**
     * Back button drawn over the banner; it fades out as the page scrolls, and back_imv in the
     * header bar takes its place.
     */
    @ViewInject(R.id.back_b_bg)
    private ImageView back_b_bg;

    @ViewInject(R.id.mListView)
    private MyListView mListView;
    @ViewInject(R.id.sv_contains)
    private MyScrollView sv_contains;


    /**
     * The three ids come from intent extras and default to 0 when an extra is absent; loadData and
     * getProductActive send all three with every request.
     */
    private int productid;
    private int storeId = 0;//当前门店id
    private int memberid = 0;
    private LoadingDailog loadingDailog;//自定义dialog
    /**
     * Stays null until the first successful load, so the promotion icon ignores clicks before
     * then.
     */
    private SalesProductDetailBean detailBean;

    @ViewInject(R.id.ll_more)
    private LinearLayout ll_more;
    @ViewInject(R.id.chart_combo_line)
    private ComboLineColumnChartView chart_combo_line;
    @ViewInject(R.id.char_buttom_ll)
    private LinearLayout char_buttom_ll;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;

    /**
     * loadData replaces this whole list with the parsed one. MyListAdapter reads the field itself
     * rather than a copy, so notifyDataSetChanged picks up the new list.
     */
    private List<SaleProductPromotionBean> promotionList;
    private MyListAdapter listArapter;
    /**
     * When true, init hides the promotion section and the more section.
     */
    private boolean isSearch;
    @ViewInject(R.id.back_imv)
    private ImageView back_imv;

    @ViewInject(R.id.no_data_lv)
    private TextView no_data_lv;

    @ViewInject(R.id.topView_rl)
    private RelativeLayout topView_rl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_product_detail);
        // Injection has to run after setContentView, because the @ViewInject fields are looked up
        // in the content view that call sets.
        x.view().inject(this);
        // Lets the page draw under a translucent status bar, so the banner and the fading header
        // sit at the very top of the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initHeader();
        // init must run before loadData: the request uses the ids read here, and the response
        // calls notifyDataSetChanged on the adapter created here.
        init();
        loadData();
    }

    private void initHeader() {
        setHeaderTitle("商品详情");
    }

    private void init() {
        productid = getIntent().getIntExtra("productid", 0);
        storeId = getIntent().getIntExtra("storeId", 0);
        memberid = getIntent().getIntExtra("memberid", 0);
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        if (isSearch) {
            Promotion_ll.setVisibility(View.GONE);
            ll_more.setVisibility(View.GONE);
        }

        // The banner is sized to the full screen width and to 350 sp converted to pixels.
        scrollImageView.setActivity(this, ScreenUtil.getScreenWidth(this), ScreenUtil.sp2px(this, 350));
        scrollImageView.setTabStyle(1);
        sv_contains.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt) {
                // A negative offset from overscroll hides the header bar and shows the banner back
                // button at full opacity.
                if (t < 0) {
                    topView_rl.setAlpha(0);
                    back_b_bg.setAlpha(1);
                } else {
                    // The title fades in across the first 800 px of scroll; for example t = 200
                    // gives alpha 0.25 and t = 800 gives 1.
                    float alpha = 1.0f*t / 800;
                    txt_title.setAlpha(alpha);
                    // Below 400 px the banner back button fades out, so t = 100 gives 0.75. From
                    // 400 px on it is hidden and the header back button fades in instead, so t =
                    // 600 gives (600 - 400) / 400 = 0.5.
                    if (t < 400) {
                        back_imv.setVisibility(View.GONE);
                        back_b_bg.setAlpha(1.0f - 1.0f*t / 400);
                        back_b_bg.setVisibility(View.VISIBLE);

                    } else {
                        back_imv.setAlpha(1.0f*(t - 400) / 400);
                        back_imv.setVisibility(View.VISIBLE);
                        back_b_bg.setVisibility(View.GONE);
                    }
                    topView_rl.setAlpha(alpha);
                }
            }

            @Override
            public void onScrollStop(boolean clampedY) {

            }
        });

        promotionList = new ArrayList<>();
        listArapter = new MyListAdapter();
        mListView.setAdapter(listArapter);

    }

    /**
     * xUtils routes clicks on both views to this method, and the view id picks the action.
     */
    @Event({R.id.back_b_bg, R.id.salePromotion_iv})
    private void clickBack(View view) {
        switch (view.getId()) {

            case R.id.back_b_bg:
                finish();
                break;
            case R.id.salePromotion_iv:
                // The popup needs the loaded product for its image and name, so the click does
                // nothing until loadData has succeeded.
                if (detailBean != null) {
                    showProductDetail(salePromotion_iv, detailBean);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The loading dialog is created once and reused on later calls. getProductActive also
     * dismisses it, so it has to exist before the popup can be opened.
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getonsaleproductinfo(appContext, storeId, memberid, productid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response field result chooses the path: "0" fills the page, "107" shows
                    // descr and hands off to ZjUtils.ExitAndtoLogin, and any other value shows
                    // descr only.
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        switch (result) {
                            case "0":
                                detailBean = MyJsonUtils.jsonToBean(response.getString("productDetail"), SalesProductDetailBean.class);

                                promotionList = MyJsonUtils.jsonToListClass(response.getString("promotionlist"), SaleProductPromotionBean.class);
                                // With no promotions the icon that opens the popup is hidden, so
                                // the popup can only be reached for a product that has promotions.
                                if (promotionList.size() <= 0) {
                                    salePromotion_iv.setVisibility(View.GONE);
                                }
                                if (detailBean.getImages() != null && detailBean.getImages().size() > 0) {
                                    List<String> listimage = new ArrayList<>();
                                    for (int i = 0; i < detailBean.getImages().size(); i++) {
                                        // Every image URL gets the suffix "?o" before it goes to
                                        // the banner.
                                        listimage.add(detailBean.getImages().get(i) + "?o");
                                    }
                                    if (listimage.size() > 0) {

                                        scrollImageView.addImageView(listimage, null, R.drawable.default_750_356, null);
                                    }
                                } else {

                                    // With no images the banner shows only the default picture as
                                    // its background.
                                    scrollImageView.setBackgroundResource(R.drawable.default_750_356);
                                }
                                // inbulk and saleunit together choose one of four spec labels and
                                // unit suffixes. For example, inbulk false with saleunit 1 shows
                                // 整箱装 and "1x" + pack size + 箱, and any saleunit other than 1
                                // takes the else branch.
                                if (detailBean.isInbulk()) {  //散冲
                                    if (detailBean.getSaleunit() == 1) {
                                        spec_tv.setText("桶装");
                                        tv_saleunit.setText("1x" + ZjUtils.formatPacksize(detailBean.getOuterpacksizef(), detailBean.isInbulk()) + "桶");
                                    } else {
                                        spec_tv.setText("公斤装");
                                        tv_saleunit.setText("1x" + ZjUtils.formatPacksize(detailBean.getOuterpacksizef(), detailBean.isInbulk()) + "公斤");

                                    }

                                } else {
                                    if (detailBean.getSaleunit() == 1) {
                                        spec_tv.setText("整箱装");
                                        tv_saleunit.setText("1x" + ZjUtils.formatPacksize(detailBean.getOuterpacksizef(), detailBean.isInbulk()) + "箱");
                                    } else {
                                        spec_tv.setText("单瓶装");
                                        tv_saleunit.setText("1x" + ZjUtils.formatPacksize(detailBean.getOuterpacksizef(), detailBean.isInbulk()) + "瓶");//1x12瓶
                                    }

                                }
                                tv_product_name_w.setText(detailBean.getProductname());
                                tv_brand.setText(detailBean.getBrandname());

                                // An empty capacity shows "0ml" rather than a bare unit.
                                if (!StringUtils.isEmpty(detailBean.getCapacity())){
                                    tv_volume.setText(detailBean.getCapacity() + "ml");
                                }else {
                                    tv_volume.setText( "0ml");
                                }
                                tv_series.setText(StringUtils.clearNull(detailBean.getSeriesname()));
                                tv_category.setText(detailBean.getCategoryName());
                                // The formatted price is split on a literal dot, so the whole part
                                // and the fraction can go into two views; for example "12.50"
                                // becomes "12." and "50".
                                String[] price = ZjUtils.getFormatPrice(detailBean.getPurchaseprice()).split("\\.");
                                price1_tv.setText(price[0] + ".");
                                price2_tv.setText(price[1]);
                                // With no promotions the list is swapped for the no-data text;
                                // otherwise the adapter redraws from the list just parsed.
                                if (promotionList.size() <= 0) {
                                    mListView.setVisibility(View.GONE);
                                    no_data_lv.setVisibility(View.VISIBLE);
                                }
                                listArapter.notifyDataSetChanged();

                                // The chart is drawn only when the report has at least one data
                                // row; otherwise the no-data view replaces the chart and its
                                // bottom bar.
                                if (detailBean.getReport() != null && detailBean.getReport().getData().size() > 0) {
                                    drawColumnLineChart(chart_combo_line, detailBean.getReport());
                                } else {
                                    ll_nodata.setVisibility(View.VISIBLE);
                                    chart_combo_line.setVisibility(View.GONE);
                                    char_buttom_ll.setVisibility(View.GONE);
                                }
                                break;
                            case "107":
                                ToastUtil.showMessage(SalesProductDetailActivty.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SalesProductDetailActivty.this);
                                break;
                            default:
                                String descr = response.getString("descr");
                                ToastUtil.showMessage(SalesProductDetailActivty.this, descr);
                                break;
                        }
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(SalesProductDetailActivty.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(SalesProductDetailActivty.this, "网络异常");
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawColumnLineChart(ComboLineColumnChartView combo_chart, AnalysisChartDataBean dataBean) {

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<Line> lines = new ArrayList<Line>();

        List<PointValue> pointValues = new ArrayList<PointValue>();
        // Tracks the largest line value, starting at 0. It is used only to size the y-axis labels,
        // so negative values never raise it.
        double maxCount = 0;
        // A single row is drawn as two points: a zero entry labelled "0" at x 0, then the real row
        // at x 1.
        if (dataBean.getData().size() == 1) {
            axisValues.add(new AxisValue(0).setLabel("0"));
            pointValues.add(new PointValue(0, 0));
            List<SubcolumnValue> subcolumns = new ArrayList<SubcolumnValue>();
            subcolumns.add(new SubcolumnValue(0, 0));

            Column column = new Column(subcolumns);
            columns.add(column);

            axisValues.add(new AxisValue(1).setLabel(dataBean.getData().get(0).get(0).getValue()));
            pointValues.add(new PointValue(1, Float.valueOf(dataBean.getData().get(0).get(1).getValue())));
            List<SubcolumnValue> subcolumns1 = new ArrayList<SubcolumnValue>();
            subcolumns1.add(new SubcolumnValue(Float.valueOf(dataBean.getData().get(0).get(2).getValue()), getResources().getColor(R.color.new_purple)));
            Column column1 = new Column(subcolumns1);
            columns.add(column1);
            // In the single-row case maxCount is set only when the value is positive, which gives
            // the same result as the loop in the else branch.
            if (Float.valueOf(dataBean.getData().get(0).get(1).getValue()) > 0) {
                maxCount = Float.valueOf(dataBean.getData().get(0).get(1).getValue()).floatValue();
            }
        } else {
            for (int i = 0; i < dataBean.getData().size(); i++) {
                axisValues.add(new AxisValue(i).setLabel(dataBean.getData().get(i).get(0).getValue()));
                pointValues.add(new PointValue(i, Float.valueOf(dataBean.getData().get(i).get(1).getValue())));
                List<SubcolumnValue> subcolumns = new ArrayList<>();
                subcolumns.add(new SubcolumnValue(Float.valueOf(dataBean.getData().get(i).get(2).getValue()), getResources().getColor(R.color.new_purple)));
                Column column = new Column(subcolumns);
                columns.add(column);
                // Keeps the running maximum of cell 1; for example line values 3, 9 and 5 leave
                // maxCount at 9.0.
                if (Float.valueOf(dataBean.getData().get(i).get(1).getValue()) > maxCount) {
                    maxCount = Float.valueOf(dataBean.getData().get(i).get(1).getValue()).floatValue();
                }

            }

        }

        ColumnChartData columnChartData = new ColumnChartData(columns);
        Line line = new Line(pointValues);
        // Line values show a label only for the point the user selects, which works because value
        // selection is turned on below.
        line.setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.new_red));
        lines.add(line);
        LineChartData lineChartData = new LineChartData(lines);

        ComboLineColumnChartData comboData = new ComboLineColumnChartData(columnChartData, lineChartData);
        Axis axisx = new Axis();
        axisx.setHasTiltedLabels(true);
        axisx.setMaxLabelChars(10);
        axisx.setTextSize(6);
        axisx.setTextColor(getResources().getColor(R.color.black));
        axisx.setValues(axisValues);

        comboData.setAxisXBottom(axisx);
        Axis axisy = new Axis();
        // The label width is the character count of the double's text form, so a maximum of 9.0
        // gives "9.0" and a width of 3.
        axisy.setMaxLabelChars((maxCount + "").length());
        comboData.setAxisYLeft(axisy);
        combo_chart.setZoomType(ZoomType.HORIZONTAL);
        combo_chart.setValueSelectionEnabled(true);
        combo_chart.setComboLineColumnChartData(comboData);
        // The viewport starts from the full data range but shows only x 0 to 7, about eight
        // categories. Horizontal zoom lets the user pan to the rest.
        Viewport view = new Viewport(combo_chart.getMaximumViewport());
        view.left = 0;
        view.right = 7;
        combo_chart.setCurrentViewport(view);
        // The chart shares touches with the outer scroll view. A sideways move of more than 20 px
        // from the touch-down x stops the scroll view from taking the gesture, and lifting the
        // finger gives it back.
        combo_chart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(event.getX() - mLastX) > 20) {
                        //认为是滑动图表
                        sv_contains.requestDisallowInterceptTouchEvent(true);
                    }

                }
                if (action == MotionEvent.ACTION_UP) {
                    sv_contains.requestDisallowInterceptTouchEvent(false);
                }

                // Returning false passes the event on, so the chart's own pan and selection still
                // run.
                return false;
            }
        });
    }

    /**
     * x position of the last ACTION_DOWN on the chart, used by the touch listener to measure
     * horizontal drag.
     */
    private float mLastX;


    @SuppressLint("WrongConstant")
    private void showProductDetail(View v, SalesProductDetailBean productDetailBean) {
        // The popup view and its child views are inflated again on each call, and the shared
        // fields are reassigned, so the request callbacks always reach the current popup.
        viewPopupDetail = LayoutInflater.from(this).inflate(R.layout.popup_product_detail, null);
        iv_product_icon = (ImageView) viewPopupDetail.findViewById(R.id.iv_product_icon);
        lv_active_list = (ListView) viewPopupDetail.findViewById(R.id.lv_active_list);
        iv_popup_close = (ImageView) viewPopupDetail.findViewById(R.id.iv_popup_close);
        tv_product_name = (TextView) viewPopupDetail.findViewById(R.id.tv_product_name);
        ll_no_data = (LinearLayout) viewPopupDetail.findViewById(R.id.ll_no_data);
        View tv_add_to_cart = viewPopupDetail.findViewById(R.id.tv_add_to_cart);
        // INVISIBLE hides the add-to-cart view but keeps its space in the popup layout.
        tv_add_to_cart.setVisibility(View.INVISIBLE);
        // The list and the no-data view both start hidden; getProductActive shows exactly one of
        // them when a "0" response arrives.
        lv_active_list.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        // Shows the first product image when one exists; otherwise loading null falls back to the
        // default product drawable.
        if (productDetailBean.getImages() != null && productDetailBean.getImages().size() > 0) {
            //有网络图片
            ZjImageLoad.getInstance().loadImage(productDetailBean.getImages().get(0), iv_product_icon, 0, R.drawable.img_default_product);
        } else {
            //无网络图片
            ZjImageLoad.getInstance().loadImage(null, iv_product_icon, 0, R.drawable.img_default_product);
        }
        tv_product_name.setText(productDetailBean.getProductname());
        iv_popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindowDetail is assigned a few lines below, before the popup is shown, so
                // it is set by the time this can be clicked.
                popupWindowDetail.dismiss();
            }
        });

        // The request starts before the window is built. Its callbacks run later on the main
        // thread and touch only views that are already assigned.
        getProductActive(productid);
        popupWindowDetail = new PopupWindow(viewPopupDetail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowDetail.setFocusable(true);
        popupWindowDetail.setAnimationStyle(R.style.BottomDialog_Animation);
        // view_top2 is shown while the popup is open and hidden again when the popup is dismissed
        // by any means.
        popupWindowDetail.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_top2.setVisibility(View.GONE);
            }
        });
        popupWindowDetail.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        view_top2.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the store's promotions for one product and fills the popup list. Result codes are
     * handled the same way as in loadData, apart from this method's own toast text.
     */
    private void getProductActive(int productid) {
        Api.getstorepromotion2(appContext, storeId, memberid, productid, "", 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        switch (result) {
                            case "0":
                                // The whole response, not one field of it, is parsed into
                                // SalesActiveBean.
                                SalesActiveBean salesActiveBean = MyJsonUtils.jsonToBean(response.toString(), SalesActiveBean.class);
                                if (salesActiveBean.getList().size() == 0) {
                                    lv_active_list.setVisibility(View.GONE);
                                    ll_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    lv_active_list.setVisibility(View.VISIBLE);
                                    ll_no_data.setVisibility(View.GONE);
                                    // A fresh adapter is built for each response, wrapping that
                                    // response's list.
                                    ActiveListAdapter adapter = new ActiveListAdapter(salesActiveBean.getList());
                                    lv_active_list.setAdapter(adapter);
                                }
                                break;
                            case "107":
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SalesProductDetailActivty.this);
                                break;
                            default:
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                                break;
                        }
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    // This dismisses the dialog that loadData created, even though this request
                    // never shows it.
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

    private TextView tv_product_name;
    private LinearLayout ll_no_data;
    private View viewPopupDetail;
    private PopupWindow popupWindowDetail;
    private ListView lv_active_list;
    private ImageView iv_popup_close;
    private ImageView iv_product_icon;
    @ViewInject(R.id.view_top2)
    private View view_top2;

    private ActiveListAdapter shopActiveAdapter;

    /**
     * Adapter over one fixed promotion list given at construction; it is rebuilt rather than
     * updated.
     */
    private class ActiveListAdapter extends BaseAdapter {

        ArrayList<SalesActiveItemBean> mActiveList;

        public ActiveListAdapter(ArrayList<SalesActiveItemBean> mShopActiveArray) {
            this.mActiveList = mShopActiveArray;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row gets an xUtils-injected holder stored in its tag, and a
            // reused row returns its holder from the tag.
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SalesProductDetailActivty.this).inflate(R.layout.item_order_product_active, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            SalesActiveItemBean activeItemBean = mActiveList.get(position);
            holder.tv_active_state.setText(activeItemBean.getTag()); //未开始 进行中 已结束
            holder.tv_product_title.setText(activeItemBean.getPromotionname());//活动名称


            // Shows the start and end times, each formatted by TimeUtil.getFormateYMD, joined with
            // "~".
            holder.tv_active_time.setText(TimeUtil.getFormateYMD(activeItemBean.getStarttime()) + "~" + TimeUtil.getFormateYMD(activeItemBean.getEndtime()));// 活动时间
            holder.tv_rule_descr.setText(activeItemBean.getRuledescr());// 活动规则
            // Shows the person in charge and the contact, separated by two tab characters.
            holder.tv_active_about_person.setText("负责人：" + activeItemBean.getChargeperson() + "\t\t" + activeItemBean.getChargecontact());
            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.tv_active_state)
            private TextView tv_active_state;
            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;
            @ViewInject(R.id.tv_active_time)
            private TextView tv_active_time;
            @ViewInject(R.id.tv_rule_descr)
            private TextView tv_rule_descr;
            @ViewInject(R.id.tv_active_about_person)
            private TextView tv_active_about_person;
        }
    }





    /**
     * Adapter for the page's inline promotion list. Every call reads the activity's current
     * promotionList field.
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return promotionList.size();
        }

        @Override
        public Object getItem(int position) {
            return promotionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                // Inflating with the parent and attachToRoot false keeps the row's layout params;
                // the holder is cached in the tag so recycled rows skip findViewById.
                convertView = LayoutInflater.from(SalesProductDetailActivty.this).inflate(R.layout.item_promotion_listview, parent, false);
                viewholder = new ViewHolder();
                viewholder.tag_tv = (TextView) convertView.findViewById(R.id.tab_tv);
                viewholder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Promotion type 0 shows the 满赠 tag, type 1 shows 满减, and any other value falls back
            // to 其他.
            switch (promotionList.get(position).getType()) {
                case 0:
                    viewholder.tag_tv.setText("满赠");
                    break;
                case 1:
                    viewholder.tag_tv.setText("满减");
                    break;
                default:
                    viewholder.tag_tv.setText("其他");
                    break;
            }

            viewholder.title_tv.setText(promotionList.get(position).getTitle());

            return convertView;

        }

        class ViewHolder {
            TextView tag_tv;
            TextView title_tv;
        }

    }
}
