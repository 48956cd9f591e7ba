/*
 * Shows one customer store's profile as a long scrolling page with four sections. onCreate reads
 * storeid from the intent and starts five independent requests (loadData1 to loadData5). It also
 * starts the request for the page's action list. Each success callback parses the JSON into its
 * own bean field and calls the matching initDataN, which fills that section's views, lists and
 * charts. Responses can arrive in any order because no section reads another section's bean,
 * except bean1, which click handlers use for the store name. A scroll listener keeps a pinned copy
 * of the tab strip, the sliding cursor and the highlighted tab in step with the scroll position.
 * Reloads come from onActivityResult request codes and from a broadcast, and each reload repeats
 * part of the same five-load sequence.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ActionListBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.LogBean;
import com.midanor.lcs.zjlcs.bean.ProductAmountBean;
import com.midanor.lcs.zjlcs.bean.ProductCommonBean;
import com.midanor.lcs.zjlcs.bean.StoreDetailBean1;
import com.midanor.lcs.zjlcs.bean.StoreDetailBean2;
import com.midanor.lcs.zjlcs.bean.StoreDetailBean3;
import com.midanor.lcs.zjlcs.bean.StoreDetailBean4;
import com.midanor.lcs.zjlcs.bean.StoreDetailBean5;
import com.midanor.lcs.zjlcs.bean.VisitManagementTask;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.MyScrollView;
import com.midanor.lcs.zjlcs.ui.view.recyclerview.HeaderAndFooterWrapper;
import com.midanor.lcs.zjlcs.ui.view.recyclerview.MyRecyclerView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.TimeUtil;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户档案页面
 */
public class StoreDetailPersonActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code for child screens whose RESULT_OK return must refresh most of the page.
     * onActivityResult then re-runs loadData1, 2, 3 and 5; loadData4 (on-sale and competitor
     * lists) is not repeated on that path.
     */
    private static final int ISREFRESH = 17;
    /**
     * Request code for screens that change only the activity log. A RESULT_OK return with this
     * code reloads just loadData5 and leaves the other sections as they were.
     */
    private static final int ISREFRESH_ACTIVE = 18;
    /**
     * Tab strip that scrolls with the content. Its top is the scroll offset at which the pinned
     * copy appears. Its height is subtracted from every section top, so a scrolled-to section
     * starts just below the pinned strip instead of under it.
     */
    @ViewInject(R.id.ll_title_in_scrollview)
    private LinearLayout ll_title_in_scrollview;
    @ViewInject(R.id.ll_top_view)
    private LinearLayout ll_top_view;
    /**
     * Pinned copy of the tab strip. scrollRefreshNavigationTag shows it once the in-scroll strip
     * has scrolled past the top and hides it again when scrolled back.
     */
    @ViewInject(R.id.ll_title_top)
    private LinearLayout ll_title_top;
    /**
     * Arrow on the status row. It is shown only when the row is clickable, that is, for the
     * pending address-approval case in initData1.
     */
    @ViewInject(R.id.tv_youjiantou)
    private TextView tv_youjiantou;
    @ViewInject(R.id.tv_store_status)
    private TextView tv_store_status;
    @ViewInject(R.id.ll_store_status)
    private LinearLayout ll_store_status;
    @ViewInject(R.id.tv_coupon)
    private TextView tv_coupon;
    @ViewInject(R.id.tv_activity)
    private TextView tv_activity;
    @ViewInject(R.id.tv_integral)
    private TextView tv_integral;
    @ViewInject(R.id.iv_store_image)
    private ImageView iv_store_image;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_grade)
    private TextView tv_grade;

    @ViewInject(R.id.tv_store_address)
    private TextView tv_store_address;
    /**
     * Created only in initData5 when the log list is non-empty. It stays null for an empty log,
     * and initData5 uses that null to pick the fixed-size blank area instead of measuring rows.
     */
    private StoreActiveAdapter storeActiveAdapter;
    @ViewInject(R.id.tv_remark)
    private TextView tv_remark;
    @ViewInject(R.id.tv_remark_count)
    private TextView tv_remark_count;
    /**
     * Spacer whose width initData3 computes from the screen width and the measured left column of
     * the product ranking.
     */
    @ViewInject(R.id.tv_space)
    private TextView tv_space;
    @ViewInject(R.id.tv_unfinishorder_count)
    private TextView tv_unfinishorder_count;
    @ViewInject(R.id.tv_wait_visit_count)
    private TextView tv_wait_visit_count;
    @ViewInject(R.id.tv_visit_description)
    private TextView tv_visit_description;
    @ViewInject(R.id.tv_store_active_count)
    private TextView tv_store_active_count;

    @ViewInject(R.id.mlv_unfinish_order)
    private MyListView mlv_unfinish_order;
    @ViewInject(R.id.mlv_wait_visit)
    private MyListView mlv_wait_visit;
    @ViewInject(R.id.ll_no_finish_order)
    private LinearLayout ll_no_finish_order;
    @ViewInject(R.id.ll_wait_visit)
    private LinearLayout ll_wait_visit;
    @ViewInject(R.id.ll_produt_left)
    private LinearLayout ll_produt_left;


    @ViewInject(R.id.chart_column)
    private ColumnChartView chart_column;
    @ViewInject(R.id.chart_line)
    private LineChartView chart_line;
    @ViewInject(R.id.tv_line_nodata)
    private TextView tv_line_nodata;
    @ViewInject(R.id.tv_column_nodata)
    private TextView tv_column_nodata;

    @ViewInject(R.id.tv_chart_line_title)
    private TextView tv_chart_line_title;

    @ViewInject(R.id.mlv_product_money)
    private MyListView mlv_product_money;
    @ViewInject(R.id.mlv_product_num)
    private MyListView mlv_product_num;

    @ViewInject(R.id.ll_product_analysis_nodata)
    private LinearLayout ll_product_analysis_nodata;


    @ViewInject(R.id.tv_order_total_money)
    private TextView tv_order_total_money;


    @ViewInject(R.id.tv_onsale_product)
    private TextView tv_onsale_product;

    @ViewInject(R.id.mrcv_onsale_product)
    private MyRecyclerView mrcv_onsale_product;

    @ViewInject(R.id.ll_onsale_product_nodata)
    private LinearLayout ll_onsale_product_nodata;


    @ViewInject(R.id.tv_onsale_competing_product)
    private TextView tv_onsale_competing_product;
    @ViewInject(R.id.mrcv_onsale_competing_product)
    private MyRecyclerView mrcv_onsale_competing_product;

    @ViewInject(R.id.ll_onsale_competing_product_nodata)
    private LinearLayout ll_onsale_competing_product_nodata;

    @ViewInject(R.id.tv_onsale_competing_active)
    private TextView tv_onsale_competing_active;

    @ViewInject(R.id.mlv_competing_active)
    private MyListView mlv_competing_active;
    @ViewInject(R.id.ll_onsale_competing_active_nodata)
    private LinearLayout ll_onsale_competing_active_nodata;

    @ViewInject(R.id.mlv_store_active)
    private MyListView mlv_store_active;
    @ViewInject(R.id.tv_store_active_nodata)
    private TextView tv_store_active_nodata;
    @ViewInject(R.id.line_bottom)
    private View line_bottom;
    @ViewInject(R.id.tv_check_more_orders)
    private TextView tv_check_more_orders;
    @ViewInject(R.id.tv_check_more_wait_visit)
    private TextView tv_check_more_wait_visit;
    @ViewInject(R.id.tv_check_more_competing_active)
    private TextView tv_check_more_competing_active;

    @ViewInject(R.id.tv_check_more_store_active)
    private TextView tv_check_more_store_active;

    /**
     * Filler placed after the last section. initData5 sizes it so that even a short activity
     * section can be scrolled up to sit under the tab strip, which keeps the fourth tab reachable
     * by scrolling.
     */
    @ViewInject(R.id.view_blank)
    private View view_blank;

    /**
     * Week, month, season and year buttons for the product ranking. addRadioGroupChangeListener
     * maps each one to a producttype value from 1 to 4.
     */
    @ViewInject(R.id.rg_time_selected2)
    private RadioGroup rg_time_selected;

    @ViewInject(R.id.hsv_product_analysis)
    private HorizontalScrollView hsv_product_analysis;

    @ViewInject(R.id.ll_remark_nodata)
    private LinearLayout ll_remark_nodata;


    @ViewInject(R.id.title)
    private RelativeLayout title;


    /**
     * Indicator bar under the pinned tabs. It is one quarter of the screen wide and is moved by
     * TranslateAnimation in steps of offset.
     */
    @ViewInject(R.id.imgv_cursor)
    private ImageView imgv_cursor;
    @ViewInject(R.id.tv_title1)
    private TextView tv_title1;
    @ViewInject(R.id.tv_title2)
    private TextView tv_title2;
    @ViewInject(R.id.tv_title3)
    private TextView tv_title3;
    @ViewInject(R.id.tv_title4)
    private TextView tv_title4;
    @ViewInject(R.id.tv_title_in_scrollview1)
    private TextView tv_title_in_scrollview1;
    @ViewInject(R.id.tv_title_in_scrollview2)
    private TextView tv_title_in_scrollview2;
    @ViewInject(R.id.tv_title_in_scrollview3)
    private TextView tv_title_in_scrollview3;
    @ViewInject(R.id.tv_title_in_scrollview4)
    private TextView tv_title_in_scrollview4;
    @ViewInject(R.id.ll_body1)
    private LinearLayout ll_body1;
    @ViewInject(R.id.ll_body2)
    private LinearLayout ll_body2;
    @ViewInject(R.id.ll_body3)
    private LinearLayout ll_body3;
    @ViewInject(R.id.ll_body4)
    private LinearLayout ll_body4;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.my_scrollview)
    private MyScrollView my_scrollview;
    @ViewInject(R.id.btn_item0)
    private Button btn_item0;
    @ViewInject(R.id.btn_item1)
    private Button btn_item1;
    @ViewInject(R.id.btn_item2)
    private Button btn_item2;
    @ViewInject(R.id.btn_item3)
    private Button btn_item3;
    /**
     * Shown only when the server returns more than four bottom actions. It opens the popup grid,
     * which lists every action, including the three already on buttons.
     */
    @ViewInject(R.id.ibn_item_more)
    private Button ibn_item_more;


    /**
     * Touch-down X position shared by the touch listeners of both charts. Each ACTION_DOWN on
     * either chart overwrites it, and the next moves on that chart are measured against it.
     */
    private float mLastX = 0;


    /**
     * Request code used when ScanActivity is opened from the bottom-bar competitor action.
     */
    static private final int ONLINESCAN_BACK = 529;

    private GridView gVmenu;
    /**
     * Bottom-bar actions in server order. Each map holds "id" (the server action id), "name"
     * (button text) and "imgid" (drawable resource id). The fixed buttons, setDrawable,
     * GridViewAdapter and setOnBottomItemClick all index this list by the same positions, so index
     * 0 is always btn_item0 and grid cell 0.
     */
    private ArrayList<HashMap<String, Object>> bottomItemList;
    private PopupWindow popupWindow;
    private View viewPopup;

    /**
     * Null until the first successful loadData1 response, then replaced on every reload. Click
     * handlers that add the store name check it for null, so they work before the response
     * arrives.
     */
    private StoreDetailBean1 bean1;

    private StoreDetailBean2 bean2;

    private StoreDetailBean3 bean3;

    private StoreDetailBean4 bean4;

    private StoreDetailBean5 bean5;
    /**
     * Created once, on the first loadData3 call, and reused afterwards. Only loadData3 shows it;
     * the other loads run without a dialog.
     */
    private LoadingDailog loadingDailog;
    /**
     * Id of the store being shown. It defaults to 0 when the intent has no "storeid" extra and is
     * passed to every request and child screen.
     */
    private int storeid;
    private int datetype = 0;

    /**
     * Period for the product ranking. loadData3 and loadData4 both send it; a radio change updates
     * it but re-runs only loadData3.
     */
    private int producttype = 3;//商品排行时间段：1按周，2按月，3按季，4按年

    /**
     * Screen width divided by four, set in initImageView. The cursor is this wide, and tab index n
     * puts it at n * offset pixels.
     */
    private int offset = 0;
    /**
     * Tab chosen by the previous scroll event. splippingToTab reads it as the cursor's start
     * position before refreshContent2NavigationFlag overwrites it.
     */
    private int lastTabIndex = 0; // 上一个tab索引
    /**
     * Set after the cursor has been animated to a tab and cleared when the scroll position moves
     * to another tab, so that repeated scroll events over one section don't restart the animation.
     */
    private boolean content2NavigateFlagInnerLock = false; // 上一标签键内锁（为了防止‘点击标签键头’与‘导航滑动’的冲突）

    /**
     * Action string that MyBroadcastReceiver listens for. Sending it reloads the same four
     * sections as an ISREFRESH return.
     */
    public static final String THESTOREDETAIL_DATEREFERSH = "com.midanor.lcs.zjlcs.ui.THE_STORE_DETAIL_DATEREFERSH";

    /**
     * Static, so it is shared by every instance in the process. onCreate sets it from the
     * "isSteering" extra, and both exit paths (back and onBackPressed) reset it to false.
     */
    public static boolean isSteering = false;

    /**
     * Registers at high filter priority for the refresh action. It must be paired with the
     * unregisterReceiver call in onDestroy; receiver is assigned here, so onDestroy depends on
     * this having run in onCreate.
     */
    public void registerReceiver() {
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(THESTOREDETAIL_DATEREFERSH);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail_person);

        // Fills every @ViewInject field and binds the @Event click methods. It must run before any
        // of the init or load methods below touch a view field.
        x.view().inject(this);

        // Read before any load call, because every request uses it.
        storeid = getIntent().getIntExtra("storeid", 0);
        // Writes the shared static flag on each creation. A second instance therefore overwrites
        // the value the first one set.
        StoreDetailPersonActivity.isSteering = getIntent().getBooleanExtra("isSteering", false);

        // Order matters. initImageView sets offset before addScrollListener can deliver scroll
        // events. loadPageActionList creates bottomItemList before addPopupMenu installs the grid
        // adapter that reads it. initRecyclerView gives both lists a layout manager before
        // loadData4's callback sets their adapters.
        initHeader();
        initImageView();
        addListener();
        addScrollListener();
        loadPageActionList();
        addPopupMenu();//菜单

        initRecyclerView();
        // The five requests are independent and their callbacks can run in any order. Each one
        // writes only its own bean field and its own section of views.
        loadData1();

        loadData2();

        loadData3();
        loadData4();
        loadData5();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of registerReceiver in onCreate. It relies on receiver having been
        // registered there.
        unregisterReceiver(receiver);
    }

    private void initRecyclerView() {
        setRecyclerViewLayout(mrcv_onsale_product);
        setRecyclerViewLayout(mrcv_onsale_competing_product);
    }

    /**
     * Horizontal scrolling for a product strip. StoreActiveAdapter also calls this for the image
     * strip in each log row, so every bound row gets a fresh layout manager.
     */
    private void setRecyclerViewLayout(RecyclerView mrecyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mrecyclerView.setHasFixedSize(true);
        mrecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Both tab strips and all bottom-bar buttons go to the single onClick switch. Tabs scroll to
     * sections; the buttons run the action at the matching bottomItemList index.
     */
    private void addListener() {
        tv_title1.setOnClickListener(this);
        tv_title2.setOnClickListener(this);
        tv_title3.setOnClickListener(this);
        tv_title4.setOnClickListener(this);

        tv_title_in_scrollview1.setOnClickListener(this);
        tv_title_in_scrollview2.setOnClickListener(this);
        tv_title_in_scrollview3.setOnClickListener(this);
        tv_title_in_scrollview4.setOnClickListener(this);

        btn_item0.setOnClickListener(this);
        btn_item1.setOnClickListener(this);
        btn_item2.setOnClickListener(this);
        btn_item3.setOnClickListener(this);
        ibn_item_more.setOnClickListener(this);

    }


    /**
     * Sets the title and turns the right header icon into the QR-code entry, which onClick handles
     * under image_right.
     */
    private void initHeader() {
        setHeaderTitle("客户详情");
        ImageView imgv_code = (ImageView) findViewById(R.id.image_right);
        imgv_code.setImageResource(R.drawable.img_code);
        imgv_code.setOnClickListener(this);
    }

    /**
     * Loads the header block: status, coupon, promotion and points counts, store info, note,
     * unfinished orders and pending visits. As in every load here, result "0" means success. Any
     * other result shows the server's descr text, a parse failure shows a load-failed toast, and a
     * network error shows a network toast.
     */
    private void loadData1() {
        Api.getstoreitem(appContext, storeid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject suc) {
                try {
                    if (TextUtils.isEmpty(suc.toString())) return;
                    if (!suc.getString("result").equals("0")){
                        ToastUtil.showMessage(appContext, suc.getString("descr"));
                    }else {
                        // Replaces bean1 entirely before initData1 redraws the header, so a reload
                        // shows fresh values. Exceptions thrown while drawing are caught by the
                        // same catch block and shown as a load failure.
                        bean1 = MyJsonUtils.jsonToBean(suc.toString(), StoreDetailBean1.class);

                        initData1();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /**
     * Loads the two charts: the order-amount column chart and the visit line chart. A
     * NumberFormatException from a non-numeric chart value inside initData2 is caught here and
     * reported as a load failure.
     */
    private void loadData2() {
        Api.getstoreorderandsalevisitstatic(appContext, storeid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject suc) {
                try {
                    if (TextUtils.isEmpty(suc.toString())) return;
                    if (!suc.getString("result").equals("0")){
                        ToastUtil.showMessage(appContext, suc.getString("descr"));
                    }else {
                        bean2 = MyJsonUtils.jsonToBean(suc.toString(), StoreDetailBean2.class);

                        initData2();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /**
     * Loads the product ranking for the current producttype, under a loading dialog. Both the
     * success path (through finally) and the error listener dismiss the dialog, so it never stays
     * on screen after a response.
     */
    private void loadData3() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getstoreproductstatic_head(appContext, storeid, producttype, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject suc) {
                try {
                    // Returning here still runs the finally block, so an empty response also
                    // dismisses the dialog.
                    if (TextUtils.isEmpty(suc.toString())) return;
                    if (!suc.getString("result").equals("0")){
                        ToastUtil.showMessage(appContext, suc.getString("descr"));
                    }else {
                        bean3 = MyJsonUtils.jsonToBean(suc.toString(), StoreDetailBean3.class);
                        initData3();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /**
     * Loads on-sale products, competitor products and competitor promotions for the current
     * producttype. onCreate is the only caller, so the sections it fills are not redrawn on
     * ISREFRESH returns or broadcasts.
     */
    private void loadData4() {
        Api.getstoreproductinfostatic(appContext, storeid, producttype, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject suc) {
                try {
                    if (TextUtils.isEmpty(suc.toString())) return;
                    if (!suc.getString("result").equals("0")){
                        ToastUtil.showMessage(appContext, suc.getString("descr"));
                    }else {
                        bean4 = MyJsonUtils.jsonToBean(suc.toString(), StoreDetailBean4.class);
                        initData4();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /**
     * Loads the store activity log. The literal arguments 0, 1 and 10 are passed through
     * unchanged. The adapter shows at most five entries, and initData5 offers a "more" link when
     * more than five come back.
     */
    private void loadData5() {
        Api.getstoreoperatelog(appContext, storeid, 0, 1, 10, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject suc) {
                try {
                    if (TextUtils.isEmpty(suc.toString())) return;
                    if (!suc.getString("result").equals("0")){
                        ToastUtil.showMessage(appContext, suc.getString("descr"));
                    }else {
                        bean5 = MyJsonUtils.jsonToBean(suc.toString(), StoreDetailBean5.class);
                        initData5();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /**
     * Fills the header from bean1. Only order status values 1, 2 and 3 touch the status row; any
     * other value leaves the row as the layout or an earlier call set it. In the status-1 case the
     * row is shown only when an address change is pending, and tapping it opens a map at the
     * requested new coordinates.
     */
    private void initData1() {

        //status 状态 1：审核中、2:停营、3：永久停营

        //“关店”，status字段值为3；“暂停营业”，status字段值为2；新位置审核中，status字段值为1；正常营业，status字段值为0

        if (bean1.getOrderstatus() == 1) {
            if (bean1.isAddressapproval()){
                ll_store_status.setVisibility(View.VISIBLE);
                tv_youjiantou.setVisibility(View.VISIBLE);
                tv_store_status.setText("终端新定位正在审核中");
                // The listener reads bean1 when tapped, not when set, so after a reload it opens
                // the map with the latest pending coordinates.
                ll_store_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入地图审核
                        Intent intent = new Intent(appContext, StoreInMapActivity.class);
                        intent.putExtra("longitude",bean1.getChangelng());
                        intent.putExtra("latitude",bean1.getChangelat());
                        intent.putExtra("address",bean1.getChangeaddress());
                        startActivity(intent);
                    }
                });
            }else {
                ll_store_status.setVisibility(View.GONE);
            }



        } else if (bean1.getOrderstatus() == 2) {
            // Statuses 2 and 3 show the row as plain text, so the arrow is hidden.
            tv_youjiantou.setVisibility(View.GONE);
            ll_store_status.setVisibility(View.VISIBLE);
            tv_store_status.setText("终端已暂停营业");
        } else if (bean1.getOrderstatus() == 3) {
            tv_youjiantou.setVisibility(View.GONE);
            ll_store_status.setVisibility(View.VISIBLE);
            tv_store_status.setText("永久关闭");
        }

        // The counts are compared as strings, so only exactly "0" hides a label. This method only
        // ever hides these labels; a label hidden by an earlier load stays hidden even if a reload
        // returns a non-zero count.
        if (TextUtils.equals(bean1.getCouponcount(), "0")) {
            tv_coupon.setVisibility(View.GONE);
        }

        if (TextUtils.equals(bean1.getPromotioncount(), "0")) {
            tv_activity.setVisibility(View.GONE);
        }
        if (TextUtils.equals(bean1.getIntegralcount(), "0")) {
            tv_integral.setVisibility(View.GONE);
        }
        // The text is set even for hidden labels, so a label that stays visible always shows the
        // current count.
        tv_coupon.setText("优惠券 " + bean1.getCouponcount());
        tv_activity.setText("活动 " + bean1.getPromotioncount());
        tv_integral.setText("积分 " + bean1.getIntegralcount());


        // Loads the store photo, showing the tuangou icon as the placeholder or fallback. The 300
        // argument is passed as-is to ZjImageLoad.
        ZjImageLoad.getInstance().loadImage(bean1.getStorepic(), iv_store_image, 300, R.drawable.icon_tuangou);
        tv_store_name.setText(bean1.getStorename());

        // The grade label is shown only when a level name exists; an empty name leaves its layout
        // visibility unchanged.
        if (!StringUtil.isEmpty(bean1.getLevelname())) {
            tv_grade.setVisibility(View.VISIBLE);
            tv_grade.setText(bean1.getLevelname());
        }
        tv_store_address.setText(bean1.getAddress());
        tv_remark_count.setText(bean1.getRemarkcount());
        // Either the note text or the no-note placeholder is shown, never both. Both views are
        // listed in @Event on notice, so either one opens the note screen.
        if (StringUtil.isEmpty(bean1.getRemark())) {
            tv_remark.setVisibility(View.GONE);
            ll_remark_nodata.setVisibility(View.VISIBLE);
        } else {
            tv_remark.setVisibility(View.VISIBLE);
            ll_remark_nodata.setVisibility(View.GONE);
            tv_remark.setText(bean1.getRemark());
        }

        // The adapter shows at most two orders. The section appears once the list is non-empty,
        // and the "more" link appears at two or more orders. For example, three orders give two
        // rows plus the link, and one order gives one row and no link.
        tv_unfinishorder_count.setText(bean1.getUnfinishorder());
        mlv_unfinish_order.setAdapter(new UnFinishOrderListAdapter(appContext, bean1.getUnfinishorderlist()));
        if (bean1.getUnfinishorderlist().size() > 0) {
            ll_no_finish_order.setVisibility(View.VISIBLE);
            if (bean1.getUnfinishorderlist().size() >= 2) {
                tv_check_more_orders.setVisibility(View.VISIBLE);
            }
        }
        // Same rule as the orders block: up to two pending visits are shown, and the "more" link
        // appears at two or more.
        tv_wait_visit_count.setText(bean1.getTaskcount());
        mlv_wait_visit.setAdapter(new WaitVisitListAdapter(bean1.getVisittasklist()));
        if (bean1.getVisittasklist().size() > 0) {
            ll_wait_visit.setVisibility(View.VISIBLE);
            if (bean1.getVisittasklist().size() >= 2) {
                tv_check_more_wait_visit.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Each chart is drawn only when its table exists and has at least one data row. Otherwise the
     * chart view is hidden and its no-data text is shown instead.
     */
    private void initData2() {

        if (bean2.getReportordertable() != null && bean2.getReportordertable().getData().size() > 0) {
            drawColumuChart(bean2.getReportordertable());
            chart_column.setVisibility(View.VISIBLE);
            tv_column_nodata.setVisibility(View.GONE);
        } else {
            chart_column.setVisibility(View.GONE);
            tv_column_nodata.setVisibility(View.VISIBLE);
        }

        if (bean2.getRecordvisittable() != null && bean2.getRecordvisittable().getData().size() > 0) {
            drawLineOneChart(bean2.getRecordvisittable());
            chart_line.setVisibility(View.VISIBLE);
            tv_line_nodata.setVisibility(View.GONE);
        } else {
            chart_line.setVisibility(View.GONE);
            tv_line_nodata.setVisibility(View.VISIBLE);
        }
    }

    //productamountstatic销售金额,productnumstatic销售数量
    private void initData3() {
        // Setting the listener again on each reload replaces the previous one, because a
        // RadioGroup holds a single change listener. No duplicate reload requests build up.
        addRadioGroupChangeListener();
        // Only the amount list decides whether the ranking block shows. The count list is bound in
        // the same branch on the basis of the amount list's size.
        if (bean3.getProductamountstatic() != null && bean3.getProductamountstatic().size() > 0) {
            hsv_product_analysis.setVisibility(View.VISIBLE);
            ll_product_analysis_nodata.setVisibility(View.GONE);
            // true selects currency formatting of totalamount; false below selects one-decimal
            // piece counts of totalnum.
            ProductAnalysisAdapter productAnalysisAdapter1 = new ProductAnalysisAdapter(bean3.getProductamountstatic(), true);
            mlv_product_money.setAdapter(productAnalysisAdapter1);

            ProductAnalysisAdapter productAnalysisAdapter2 = new ProductAnalysisAdapter(bean3.getProductnumstatic(), false);
            mlv_product_num.setAdapter(productAnalysisAdapter2);
        } else {
            hsv_product_analysis.setVisibility(View.GONE);
            ll_product_analysis_nodata.setVisibility(View.VISIBLE);
        }
        //动态设置分割线的宽度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_space.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Divider width is the screen width minus the measured left column minus 32dp. For
        // example, a 1080 px screen, a 300 px left column and a density of 3 (32dp = 96 px) give
        // 684 px.
        params.width = ZjDensityUtil.getScreenWidth() - ll_produt_left.getMeasuredWidth() - ZjDensityUtil.dip2px(32);
        tv_space.setLayoutParams(params);


    }

    /**
     * Fills three blocks from bean4. Each block either shows its list or its no-data view, so
     * visibility is set both ways on every call.
     */
    private void initData4() {

        if (bean4.getProductlist() != null && bean4.getProductlist().size() > 0) {
            tv_onsale_product.setText(bean4.getProductcount());
            // Type 1 makes each product cell open the sales product detail. The competitor strip
            // below passes type 2, which opens the competing product detail instead. The inflated
            // footer is appended after the last product.
            HeaderAndFooterWrapper mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(new MyRecycleViewAdapter2(bean4.getProductlist(), false, 1), this);
            View footView = LayoutInflater.from(this).inflate(R.layout.textview, null);
            mHeaderAndFooterWrapper.addFootView(footView);
            mrcv_onsale_product.setAdapter(mHeaderAndFooterWrapper);
            // Pulling past the end is enabled only for more than three products. The pull calls
            // updateData, which opens the full on-sale list.
            if (bean4.getProductlist().size() > 3) {
                mrcv_onsale_product.setCanPull(true);
            }

            mrcv_onsale_product.setiRecycleView(new MyRecyclerView.IRecycleView() {
                @Override
                public void updateData() {
                    Intent intent = new Intent(appContext, OnSalesProductActivity.class);
                    intent.putExtra("storeid", storeid);
                    startActivity(intent);
                }
            });

            mrcv_onsale_product.setVisibility(View.VISIBLE);
            ll_onsale_product_nodata.setVisibility(View.GONE);
        } else {
            mrcv_onsale_product.setVisibility(View.GONE);
            ll_onsale_product_nodata.setVisibility(View.VISIBLE);
        }

        if (bean4.getCompetelist() != null && bean4.getCompetelist().size() > 0) {
            tv_onsale_competing_product.setText(bean4.getCompetecount());
            HeaderAndFooterWrapper mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(new MyRecycleViewAdapter2(bean4.getCompetelist(), false, 2), this);
            View footView = LayoutInflater.from(this).inflate(R.layout.textview, null);
            mHeaderAndFooterWrapper.addFootView(footView);
            mrcv_onsale_competing_product.setAdapter(mHeaderAndFooterWrapper);
            if (bean4.getCompetelist().size() > 3) {
                mrcv_onsale_competing_product.setCanPull(true);
            }
            // Started with ISREFRESH, so a RESULT_OK return from the competitor list reloads most
            // of the page.
            mrcv_onsale_competing_product.setiRecycleView(new MyRecyclerView.IRecycleView() {
                @Override
                public void updateData() {
                    Intent intent = new Intent(appContext, OnSalesCompetingActivity.class);
                    intent.putExtra("storeid", storeid);
                    startActivityForResult(intent, ISREFRESH);

                }
            });
            mrcv_onsale_competing_product.setVisibility(View.VISIBLE);
            ll_onsale_competing_product_nodata.setVisibility(View.GONE);
        } else {
            mrcv_onsale_competing_product.setVisibility(View.GONE);
            ll_onsale_competing_product_nodata.setVisibility(View.VISIBLE);
        }

        // Promotions show at most two rows. The "more" link appears once there are two or more.
        if (bean4.getPromotionlist() != null && bean4.getPromotionlist().size() > 0) {
            mlv_competing_active.setAdapter(new CompetingActiveAdapter(bean4.getPromotionlist()));
            tv_onsale_competing_active.setText(bean4.getCompetepromotioncount());
            mlv_competing_active.setVisibility(View.VISIBLE);
            ll_onsale_competing_active_nodata.setVisibility(View.GONE);
            if (bean4.getPromotionlist().size() >= 2) {
                tv_check_more_competing_active.setVisibility(View.VISIBLE);
            }
        } else {
            mlv_competing_active.setVisibility(View.GONE);
            ll_onsale_competing_active_nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the activity log, then sizes view_blank so the page can scroll far enough for the
     * fourth tab to be reached.
     */
    private void initData5() {

        ArrayList<LogBean> loglist = bean5.getLoglist();
        if (loglist != null && bean5.getLoglist().size() > 0) {
            storeActiveAdapter = new StoreActiveAdapter(bean5.getLoglist());
            mlv_store_active.setAdapter(storeActiveAdapter);
            mlv_store_active.setVisibility(View.VISIBLE);
            tv_store_active_nodata.setVisibility(View.GONE);
            // The adapter caps the list at five rows, so the "more" link and bottom line appear
            // only when something is actually cut off. For example, six entries give five rows
            // plus the link, and five entries give five rows and no link.
            if (bean5.getLoglist().size() > 5)//大于5条
            {
                tv_check_more_store_active.setVisibility(View.VISIBLE);
                line_bottom.setVisibility(View.VISIBLE);
            }

        } else {
            mlv_store_active.setVisibility(View.GONE);
            tv_store_active_nodata.setVisibility(View.VISIBLE);
        }
        //动态更改空白页高度----
        // 获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Stays 0 when the system status-bar dimension can't be found, so the blank area is then
        // computed without that subtraction.
        int statusBarHeight = 0;
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Screen height left for section content once the title bar, the tab strip, the bottom bar
        // and the status bar are removed. Views that have not been measured yet report 0 here.
        int blankHeight = ZjDensityUtil.getScreenHeight() - title.getMeasuredHeight() - ll_title_in_scrollview.getMeasuredHeight() - ll_bottom.getMeasuredHeight() - statusBarHeight;

        LinearLayout.LayoutParams params;
        // For an empty log a fixed 140dp is subtracted for the placeholder. Otherwise the measured
        // row height is subtracted, floored at 0. For example, blankHeight 1500 with rows
        // totalling 900 gives 600; rows totalling 1600 give 0.
        if (storeActiveAdapter==null){
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, blankHeight - ZjDensityUtil.dip2px(140));
        }else {
            params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, blankHeight > getMyListViewHeight(storeActiveAdapter) ? blankHeight - getMyListViewHeight(storeActiveAdapter) : 0);
        }
        view_blank.setLayoutParams(params);
    }


    /**
     * Inflates each visible row (at most five) with a null convertView, measures it unconstrained
     * and adds up the heights. New views are created on every call, and initData5 calls this twice
     * when the blank area is positive.
     */
    private int getMyListViewHeight(StoreActiveAdapter listAdpter) {
        int totalHeight = 0;
        for (int i = 0; i < listAdpter.getCount(); i++) {
            View listItem = listAdpter.getView(i, null, mlv_store_active);
            // ---------设置测量模式----------
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    //修改周月季年频次的改变效果
    private void addRadioGroupChangeListener() {

        // Maps each period button to producttype (week 1, month 2, season 3, year 4) and reloads
        // only the ranking from loadData3. The on-sale lists from loadData4 keep the period they
        // were first loaded with.
        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_week2:
                        producttype = 1;
                        loadData3();
                        break;
                    case R.id.rbtn_month2:
                        producttype = 2;
                        loadData3();
                        break;
                    case R.id.rbtn_season2:
                        producttype = 3;
                        loadData3();
                        break;
                    case R.id.rbtn_year2:
                        producttype = 4;
                        loadData3();
                        break;
                }
            }
        });
    }

    /**
     * Opens the product analysis screen with the date selector enabled. The "商品" entry further
     * down opens the same screen without that extra.
     */
    @Event(R.id.tv_order_analysis)
    private void productAnalysis(View v) {
        Intent intent = new Intent(appContext, MommodityActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("isShowDate", true);
        startActivity(intent);
    }

    /**
     * Each data row is a list whose element 0 is the X label and element 1 is a numeric string.
     * Float.valueOf throws on a non-numeric value, and that exception reaches the catch in
     * loadData2.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawLineOneChart(AnalysisChartDataBean bean) {

        // The first header string becomes the chart title.
        tv_chart_line_title.setText(bean.getHeaders().get(0));
        List<Line> lines = new ArrayList<>();//线条内容

        List<PointValue> pointValues = new ArrayList<>();

        List<AxisValue> axisValues = new ArrayList<>();
        double maxValue = 0;

        //只有一条数据时先补一个原点
        if (bean.getData().size() == 1) {
            axisValues.add(new AxisValue(0).setLabel("0"));
            pointValues.add(new PointValue(0, 0));
            //x轴显示数据值
            axisValues.add(new AxisValue(1).setLabel(bean.getData().get(0).get(0).getValue()));
            pointValues.add(new PointValue(1, Float.valueOf(bean.getData().get(0).get(1).getValue())));
            maxValue = Float.valueOf(bean.getData().get(0).get(1).getValue());

        } else {
            for (int i = 0; i < bean.getData().size(); i++) {
                axisValues.add(new AxisValue(i).setLabel(bean.getData().get(i).get(0).getValue()));
                pointValues.add(new PointValue(i, Float.valueOf(bean.getData().get(i).get(1).getValue())));
                // Tracks the largest Y value, which only sets the Y-axis label width. It stays 0
                // when every value is zero or negative.
                if (Float.valueOf(bean.getData().get(i).get(1).getValue()) > maxValue)
                    maxValue = Float.valueOf(bean.getData().get(i).get(1).getValue());
            }

        }


        Line line = new Line(pointValues);//有多少条line线就有多少个pointvalues
        // Values are labelled only for the point the user selects. This works together with
        // setValueSelectionEnabled(true) below.
        line.setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.line_blue));
        lines.add(line);
        LineChartData data = new LineChartData(lines);
        Axis axis = new Axis();

        //X轴标签倾斜显示
        axis.setHasTiltedLabels(true);
        axis.setMaxLabelChars(8);
        axis.setTextSize(8);
        axis.setTextColor(getResources().getColor(R.color.new_grey2));

        axis.setValues(axisValues);
        data.setAxisXBottom(axis);

        // The left axis reserves the length of the formatted maximum plus two spaces. For example,
        // a maximum formatted as "1234" gives room for 6 characters.
        data.setAxisYLeft(new Axis().setMaxLabelChars((ZjUtils.getFormatInt(maxValue) + "  ").length()));//设置左侧Y轴标签的最大字符数
        chart_line.setZoomType(ZoomType.HORIZONTAL);
        chart_line.setValueSelectionEnabled(true);
        chart_line.setLineChartData(data);

        // Starts the view on X positions 0 to 7, that is, eight points. Horizontal zoom lets the
        // user drag to the rest. Unlike the column chart, this is applied whatever the point
        // count.
        Viewport viewport = new Viewport(chart_line.getMaximumViewport());
        viewport.left = 0.0f;//起点
        viewport.right = 7.0f;//尺寸
        //将当前可视区域移动到0-7
        chart_line.setCurrentViewport(viewport);


        // Once a drag moves more than 20 px horizontally from the touch-down point, the outer
        // scroll view is told not to take the gesture. Releasing the finger hands control back.
        // Returning false leaves the event to the chart's own pan and zoom handling.
        chart_line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触发onTouch事件时记录当前的坐标
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                //横向拖动图表时禁止ScrollView截获事件
                float currentX = event.getX();
                if (action == MotionEvent.ACTION_MOVE && Math.abs(currentX - mLastX) > 20) {
                    my_scrollview.requestDisallowInterceptTouchEvent(true);
                }
                //抬起事件结束时，恢复ScrollView截获事件
                if (action == MotionEvent.ACTION_UP) {
                    my_scrollview.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

    }


    /**
     * Builds one column per data row, each with a single labelled value coloured by the next
     * colour from ChartUtils. Element 0 of each row is the X label and element 1 the value. A
     * non-numeric value throws NumberFormatException, which loadData2 catches.
     */
    private void drawColumuChart(AnalysisChartDataBean bean) {

        tv_order_total_money.setText(bean.getHeaders().get(0));
        List<Column> columns = new ArrayList<>();//柱子内容
        List<AxisValue> axisValues = new ArrayList<>();
        double maxValue = 0;
        for (int i = 0; i < bean.getData().size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            values.add(new SubcolumnValue(Float.valueOf(bean.getData().get(i).get(1).getValue()), ChartUtils.nextColor()));

            if (Float.valueOf(bean.getData().get(i).get(1).getValue()) > maxValue) {
                maxValue = Float.valueOf(bean.getData().get(i).get(1).getValue());
            }
            axisValues.add(new AxisValue(i).setLabel(bean.getData().get(i).get(0).getValue()));
            Column column = new Column(values);
            column.setHasLabels(true);
            columns.add(column);
        }

        ColumnChartData data = new ColumnChartData(columns);

        Axis axis = new Axis();
        axis.setHasTiltedLabels(true);
        axis.setMaxLabelChars(10);//标题超过10个字符进行隐藏
        axis.setTextSize(8);
        axis.setTextColor(getResources().getColor(R.color.new_grey2));
        axis.setValues(axisValues);
        data.setAxisXBottom(axis);

        // The formatted maximum is parsed back to a double, and its string form sets the label
        // width. For example, a formatted "1234.50" becomes 1234.5, whose string "1234.5" gives 6
        // characters.
        double v = Double.valueOf(ZjUtils.getFormatPrice(maxValue));

        data.setAxisYLeft(new Axis().setMaxLabelChars((v + "").length()));//设置左侧Y轴标签的最大字符数
        chart_column.setZoomType(ZoomType.HORIZONTAL);
        chart_column.setValueSelectionEnabled(false);
        chart_column.setColumnChartData(data);
        // With eight or more columns the view starts at positions 0 to 7 and the rest is reached
        // by dragging. With seven or fewer, all columns fit the default view.
        if (columns.size() > 7) {

            Viewport viewport = new Viewport(chart_column.getMaximumViewport());
            viewport.left = 0.0f;//起点
            viewport.right = 7.0f;//尺寸
            //将当前可视区域移动到0-7
            chart_column.setCurrentViewport(viewport);
        }


        chart_column.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触发onTouch事件时记录当前的坐标
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                //横向拖动图表时禁止ScrollView截获事件
                float currentX = event.getX();
                if (action == MotionEvent.ACTION_MOVE && Math.abs(currentX - mLastX) > 20) {
                    my_scrollview.requestDisallowInterceptTouchEvent(true);
                }
                //抬起事件结束时，恢复ScrollView截获事件
                if (action == MotionEvent.ACTION_UP) {

                    my_scrollview.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }
    /**
     * ISREFRESH reloads sections 1, 2, 3 and 5, and loadData3 shows its loading dialog while it
     * runs. ISREFRESH_ACTIVE reloads only the log. Other codes and non-OK results do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == ISREFRESH) {
            loadData1();
            loadData2();

            loadData3();
            loadData5();
        } else if (resultCode == RESULT_OK && requestCode == ISREFRESH_ACTIVE) {
            loadData5();
        }
    }

    /**
     * One handler for the header QR icon, both tab strips and the bottom bar. Tab clicks from
     * either strip scroll to the same targets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_right://右上角小二维码
                Intent intent = new Intent(appContext, StoreWxCodeActivity.class);
                intent.putExtra("storeId", storeid);
                startActivity(intent);
                break;
            case R.id.tv_title1:
                // Scrolls so the section top lands just below the tab strip. For example, with
                // ll_body2 at 1800 and a 120 px strip, the target is 1680. The scroll then fires
                // scroll events that move the cursor to the matching tab.
                my_scrollview.smoothScrollTo(0, ll_body1.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.tv_title2:
                my_scrollview.smoothScrollTo(0, ll_body2.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.tv_title3:
                my_scrollview.smoothScrollTo(0, ll_body3.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.tv_title4:
                my_scrollview.smoothScrollTo(0, ll_body4.getTop() - ll_title_in_scrollview.getHeight());
                break;

            case R.id.tv_title_in_scrollview1:
                my_scrollview.smoothScrollTo(0, ll_body1.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.tv_title_in_scrollview2:
                my_scrollview.smoothScrollTo(0, ll_body2.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.tv_title_in_scrollview3:
                my_scrollview.smoothScrollTo(0, ll_body3.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.tv_title_in_scrollview4:
                my_scrollview.smoothScrollTo(0, ll_body4.getTop() - ll_title_in_scrollview.getHeight());
                break;

            // Buttons 0 to 3 run the action at the same bottomItemList index that setDrawable used
            // for their icon and text.
            case R.id.btn_item0:
                setOnBottomItemClick(0);
                break;
            case R.id.btn_item1:
                setOnBottomItemClick(1);
                break;
            case R.id.btn_item2:
                setOnBottomItemClick(2);
                break;
            case R.id.btn_item3:
                setOnBottomItemClick(3);
                break;
            case R.id.ibn_item_more:
                // Shows the popup grid at the bottom of the window. The grid lists every action,
                // not only the ones past the third button.
                popupWindow.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
                break;

        }
    }

    /**
     * Shows the pinned tab strip once the in-scroll strip has scrolled past the top. It then picks
     * the tab by testing section thresholds from the last section upward, and the first match
     * wins. For example, with a 120 px strip and section tops 600, 1800, 3000 and 4200, scrollY
     * 2000 passes 1680 but not 2880, so tab index 1 is chosen. Above the first threshold the tab
     * is left unchanged.
     */
    private void scrollRefreshNavigationTag(ScrollView my_scrollview) {
        if (my_scrollview == null) {
            return;
        }

        int scrollY = my_scrollview.getScrollY();

        if (scrollY >= ll_title_in_scrollview.getTop()) {
            ll_title_top.setVisibility(View.VISIBLE);
        } else {
            ll_title_top.setVisibility(View.GONE);
        }

        if (scrollY >= ll_body4.getTop() - ll_title_in_scrollview.getHeight()) {
            refreshContent2NavigationFlag(3);
        } else if (scrollY >= ll_body3.getTop() - ll_title_in_scrollview.getHeight()) {
            refreshContent2NavigationFlag(2);
        } else if (scrollY >= ll_body2.getTop() - ll_title_in_scrollview.getHeight()) {
            refreshContent2NavigationFlag(1);
        } else if (scrollY >= ll_body1.getTop() - ll_title_in_scrollview.getHeight()) {
            refreshContent2NavigationFlag(0);
        }
    }

    /**
     * Called on every scroll event. The cursor is animated only when the tab index changes, or the
     * first time after the lock is released. lastTabIndex is updated afterwards, so splippingToTab
     * still sees the previous index as the animation start.
     */
    private void refreshContent2NavigationFlag(int tabIndex) {
        // 自动滚动检测
        if (lastTabIndex != tabIndex) {
            content2NavigateFlagInnerLock = false;
        }
        if (content2NavigateFlagInnerLock == false) {
            content2NavigateFlagInnerLock = true;
            splippingToTab(tabIndex);
        }
        lastTabIndex = tabIndex;
    }

    // 滑动指示块 至 指定标签索引上
    private void splippingToTab(int tabIndex) {
        TranslateAnimation anim;
        // Both ends are whole multiples of offset, so the cursor moves one quarter of the screen per
        // index step. On a 1080 px wide screen offset is 270, so going from index 0 to index 2
        // slides from 0 to 540 px. lastTabIndex still holds the previous index at this point.
        anim = new TranslateAnimation(offset * lastTabIndex, offset * tabIndex,
                0, 0);
        anim.setFillAfter(true); // 保持动画结束时的最后状态
        anim.setDuration(200);
        // Each new animation starts at offset times the previous index. Switching tabs in quick
        // succession therefore restarts from there instead of from where a running slide had
        // reached.
        imgv_cursor.startAnimation(anim);
        // 重置所有标签样式为默认值
        restoreStyle();

        //选中对应的顶部标签
        if (tabIndex == 0) {//第一栏
            setStyle(tv_title1);
        } else if (tabIndex == 1) {//第2栏
            setStyle(tv_title2);
        } else if (tabIndex == 2) {//第3栏
            setStyle(tv_title3);
        } else if (tabIndex == 3) {//第4栏
            setStyle(tv_title4);
        }
    }

    /**
     * Only the pinned strip's titles change colour; the in-scroll strip keeps its layout colours.
     */
    private void restoreStyle() {
        tv_title1.setTextColor(getResources().getColor(R.color.new_grey1));
        tv_title2.setTextColor(getResources().getColor(R.color.new_grey1));
        tv_title3.setTextColor(getResources().getColor(R.color.new_grey1));
        tv_title4.setTextColor(getResources().getColor(R.color.new_grey1));
    }

    private void setStyle(final TextView view) {
        view.setTextColor(getResources().getColor(R.color.new_purple));
    }


    // ----------返回操作关闭当前activity
    @Override
    public void back(View v) {
        // Resets the shared static flag before finishing, as onBackPressed does, so other code
        // doesn't see a stale true after this page closes.
        isSteering = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        isSteering = false;
        super.onBackPressed();

    }

    //    优惠券/活动/积分
    @Event({R.id.tv_coupon, R.id.tv_activity, R.id.tv_integral})
    private void lable(View v) {

        // Each target screen gets the store id under its own key spelling, "storeid" or "storeId".
        // The key must match what that screen reads, so copying one branch into another needs
        // care.
        switch (v.getId()) {
            case R.id.tv_coupon:
                Intent intent = new Intent(this, MyCouponsActivity.class);
                intent.putExtra("storeid", storeid);
                startActivity(intent);
                break;
            case R.id.tv_activity:
                Intent i = new Intent(this, SalesActiveActivity.class);
                i.putExtra("storeId", storeid);
                i.putExtra("isSteering", false);
                startActivity(i);
                break;
            case R.id.tv_integral:
                Intent integral_intent = new Intent(this, IntegralActiviy.class);
                integral_intent.putExtra("storeId", storeid);
                startActivity(integral_intent);
                break;

        }

    }

    //记事本
    @Event({R.id.ll_remark_nodata, R.id.imgv_notice, R.id.tv_remark})
    private void notice(View v) {
        Intent intent = new Intent(appContext, NoticeActivity.class);
        intent.putExtra("storeid", storeid);
        // Opened for a result so that saving a note and returning with RESULT_OK reloads the
        // header, where the note and its count are shown.
        startActivityForResult(intent, ISREFRESH);
    }

    //查看更多订单
    @Event({R.id.tv_check_more_orders, R.id.ll_check_more})
    private void checkMoreOrders(View v) {
        Intent intent = new Intent(appContext, WaittingOrderActivity.class);
        intent.putExtra("storeid", storeid);
        // The "storedetail" value 2 is passed through unchanged, as in the other pending-visit and
        // log routes from this page.
        intent.putExtra("storedetail", 2);
        startActivity(intent);
    }

    //查看更多拜访
    @Event({R.id.tv_check_more_wait_visit, R.id.ll_check_more_wait_visit})
    private void checkMoreWaitVisit(View v) {
        Intent intent = new Intent(appContext, WaitVIsitActivity.class);
        intent.putExtra("storedetail", 2);
        intent.putExtra("storeid", storeid);
        startActivity(intent);
    }

    @Event({R.id.tv_analysis_order})
    private void orderAnalysis(View v) {
        Intent intent = new Intent(appContext, NewAnalysisOrderActivity.class);
        intent.putExtra("storeid", storeid);
        startActivity(intent);
    }

    //库存
    @Event({R.id.tv_inventory})
    private void inventoryPin(View v) {
        Intent intent = new Intent(appContext, InventoryPinActiviy.class);
        intent.putExtra("storeid", storeid);
        // The store name is passed only once bean1 has loaded, as in toDetails.
        if (bean1 != null)
            intent.putExtra("storename", bean1.getStorename());
        startActivity(intent);
    }

    //拜访
    @Event({R.id.tv_visiting_record})
    private void visitingRecord(View v) {
        Intent intent = new Intent(appContext, VisitingRecordActivity.class);
        intent.putExtra("storeid", storeid);
        if (bean1 != null)
            intent.putExtra("storename", bean1.getStorename());
        startActivity(intent);
    }


    //商品
    @Event({R.id.tv_commodity_analysis})
    private void mommodity(View v) {
        Intent intent = new Intent(appContext, MommodityActivity.class);
        intent.putExtra("storeid", storeid);
        startActivity(intent);
    }

    //客户信息
    @Event({R.id.tv_menu_create_order})
    private void toDetails(View v) {
        Intent intent = new Intent(appContext, IndividualUserInfoActivity.class);
        intent.putExtra("storeid", storeid);
        if (bean1 != null && bean1.getStorename() != null) {
            intent.putExtra("storename", bean1.getStorename());
        }
        startActivity(intent);
    }

    //    手机
    @Event({R.id.tv_phone})
    private void callPhone(View v) {
        // Does nothing until bean1 has loaded. ACTION_DIAL opens the dialer with the number filled
        // in; it doesn't place the call.
        if (bean1 == null) return;
        Intent localIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + bean1.getContactphone()));
        startActivity(localIntent);
    }

    //在售商品
    @Event({R.id.ll_onsale_product_nodata, R.id.tv_showmore_onsale_product})
    private void onSalesProduct(View v) {
        Intent intent = new Intent(appContext, OnSalesProductActivity.class);
        intent.putExtra("storeid", storeid);
        startActivityForResult(intent, ISREFRESH);
    }

    //在售竞品
    @Event({R.id.ll_onsale_competing_product_nodata, R.id.tv_showmore_onsale_competing})
    private void onSalesCompeting(View v) {
        Intent intent = new Intent(appContext, OnSalesCompetingActivity.class);
        intent.putExtra("storeid", storeid);
        startActivityForResult(intent, ISREFRESH);

    }

    //新增竞品
    @Event({R.id.tv_add_on_sales_competing})
    private void addOnSalesCompeting(View v) {
        Intent intent = new Intent(appContext, ScanActivity.class);
        intent.putExtra("activityType", 11);//11---竞品列表使用
        intent.putExtra("storeid", storeid);
        startActivity(intent);
    }

    //竞品活动
    @Event({R.id.tv_showmore_onsale_competing_active, R.id.tv_allactivites})
    private void competingActivities(View v) {

        Intent intent = new Intent(appContext, CompetingActivitiesActiviy.class);
        intent.putExtra("storeid", storeid);
        if (bean1 != null)
            intent.putExtra("storename", bean1.getStorename());
        startActivityForResult(intent, ISREFRESH);
    }

    //新增竞品活动
    @Event({R.id.tv_add_competing_active})
    private void addCompetingActivities(View v) {
        Intent intent = new Intent(appContext, AddCompetitiveActivityMessageActivity.class);
        intent.putExtra("storeid", storeid);
        if (bean1 != null)
            intent.putExtra("storename", bean1.getStorename());
        startActivityForResult(intent, ISREFRESH);
    }

    //终端地址
    @Event({R.id.tv_store_address})
    private void storeAddress(View v) {
        // Needs bean1 for the current coordinates and address, so taps before the header loads are
        // ignored. Returning with RESULT_OK reloads the page through ISREFRESH.
        if (bean1 == null) return;
        Intent intent = new Intent(appContext, ModifyStoreAddressActivity.class);
        intent.putExtra("isPersonStore", true);
        intent.putExtra("storeid", storeid);
        intent.putExtra("storename", bean1.getStorename());
        intent.putExtra("longitude",bean1.getLng());
        intent.putExtra("latitude",bean1.getLat());
        intent.putExtra("address",bean1.getAddress());
        startActivityForResult(intent, ISREFRESH);
    }

    //终端动态
    @Event({R.id.tv_showmore_store_active, R.id.tv_createactive})
    private void toStoreActiveDetail(View v) {
        Intent intent = new Intent(appContext, StoreActiveDetailActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("storedetail", 2);
        if (bean1 != null)
            intent.putExtra("storename", bean1.getStorename());
        // Uses ISREFRESH_ACTIVE, so a new or changed log entry reloads only the log section.
        startActivityForResult(intent, ISREFRESH_ACTIVE);

    }


    @Event({R.id.ll_bg_man_sign})
    private void lookBigPic(View v) {

    }


    private void initImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cursor is one quarter of the screen wide (one of four tabs) and 4 px tall. With
        // 1080 px that is 270 px, and every slide in splippingToTab moves by multiples of this
        // value. onCreate calls this before addScrollListener, so offset is set before the first
        // scroll event.
        offset = dm.widthPixels / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (offset, 4);
        imgv_cursor.setLayoutParams(lp);
        // The matrix shifts the drawn image inside the cursor view by one offset. The animations
        // in splippingToTab move the view itself.
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imgv_cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void addScrollListener() {
        // Each scroll position change re-evaluates the pinned strip and the current tab. The
        // scroll-stop callback is ignored.
        my_scrollview.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 根据滚动位置刷新导航标签
                scrollRefreshNavigationTag(scrollView);
            }

            @Override
            public void onScrollStop(boolean isOnTop) {

            }
        });
    }


    public void loadPageActionList() {

        // Created before the request so the popup grid adapter has a list to read even before the
        // response arrives. dealWithData later clears and refills this same instance.
        bottomItemList = new ArrayList<>();

        // Passes the page key string unchanged. A result of "107" shows the server message and
        // leaves through ZjUtils.ExitAndtoLogin; any other non-"0" result only shows the message.
        // Parse failures here are shown as a network error, unlike the section loads.
        Api.getPageActionList(appContext, "v2团购详情", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject suc) {
                try {
                    if (TextUtils.isEmpty(suc.toString()))
                        return;
                    String result = suc.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, suc.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreDetailPersonActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, suc.getString("descr"));
                    } else {
                        ArrayList<ActionListBean> actionlist = (ArrayList<ActionListBean>) MyJsonUtils.jsonToListClass(suc.getString("actionlist"), ActionListBean.class);

                        dealWithData(actionlist);

                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "网络异常");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Maps each known action id to a case number and builds that case's map. Unknown ids keep
     * caseType -1 and are skipped. Server order is kept, so the first returned action becomes
     * btn_item0. An id that appears twice is added twice.
     */
    private void dealWithData(ArrayList<ActionListBean> actionlist) {
        bottomItemList.clear();

        for (int i = 0; i < actionlist.size(); i++) {
            String actionid = actionlist.get(i).getActionid();
            int caseType = -1;
            // The case numbers are only local labels for the map-building switch below. Their
            // order doesn't match the order of the ids in this switch.
            switch (actionid) {
                case "v2新增订单":
                    caseType = 0;
                    break;
                case "v2新增竞品":
                    caseType = 4;
                    break;
                case "v2新增竞品活动":
                    caseType = 5;
                    break;
                case "v2关店申请":
                    caseType = 6;
                    break;
                case "v2退货下单":
                    caseType = 7;
                    break;
                case "v2新增动态":
                    caseType = 8;
                    break;
                case "v2创建计划":
                    caseType = 1;
                    break;
                case "v2开始拜访":
                    caseType = 2;
                    break;
                case "v2取消关联":
                    caseType = 9;
                    break;
                case "v2记录库存":
                    caseType = 3;
                    break;

            }
            switch (caseType) {
                case 0:
                    HashMap<String, Object> map0 = new HashMap<>();
                    map0.put("id", actionid);
                    map0.put("name", "新增订单");
                    map0.put("imgid", R.drawable.icon_bottom_xinzengdingdan);
                    bottomItemList.add(map0);
                    break;
                case 1:
                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("id", actionid);
                    map1.put("name", "创建计划");
                    map1.put("imgid", R.drawable.icon_bottom_chuangjianjihua);
                    bottomItemList.add(map1);
                    break;


                case 2:
                    HashMap<String, Object> map2 = new HashMap<>();
                    map2.put("id", actionid);
                    map2.put("name", "开始拜访");
                    map2.put("imgid", R.drawable.icon_bottom_kaishibaifang);
                    bottomItemList.add(map2);
                    break;
                case 3:
                    HashMap<String, Object> map3 = new HashMap<>();
                    map3.put("id", actionid);
                    map3.put("name", "记录库存");
                    map3.put("imgid", R.drawable.icon_bottom_jilukucun);
                    bottomItemList.add(map3);
                    break;
                case 4:
                    HashMap<String, Object> map4 = new HashMap<>();
                    map4.put("id", actionid);
                    map4.put("name", "新增竞品");
                    map4.put("imgid", R.drawable.icon_bottom_xinzengdingdan);
                    bottomItemList.add(map4);
                    break;
                case 5:
                    HashMap<String, Object> map5 = new HashMap<>();
                    map5.put("id", actionid);
                    map5.put("name", "竞品活动");
                    map5.put("imgid", R.drawable.icon_bottom_jingpinhuodong);
                    bottomItemList.add(map5);
                    break;
                case 6:
                    HashMap<String, Object> map6 = new HashMap<>();
                    map6.put("id", actionid);
                    map6.put("name", "关店申请");
                    map6.put("imgid", R.drawable.icon_bottom_guandianshenqing);
                    bottomItemList.add(map6);
                    break;
                case 7:
                    HashMap<String, Object> map7 = new HashMap<>();
                    map7.put("id", actionid);
                    map7.put("name", "退货下单");
                    map7.put("imgid", R.drawable.icon_bottom_tuihuoguanli);
                    bottomItemList.add(map7);
                    break;
                case 8:
                    HashMap<String, Object> map8 = new HashMap<>();
                    map8.put("id", actionid);
                    map8.put("name", "新增动态");
                    map8.put("imgid", R.drawable.icon_bottom_jishiben);
                    bottomItemList.add(map8);
                    break;
                case 9:
                    HashMap<String, Object> map9 = new HashMap<>();
                    map9.put("id", actionid);
                    map9.put("name", "解除关联");
                    map9.put("imgid", R.drawable.icon_bottom_quxiaoguanlian);
                    bottomItemList.add(map9);
                    break;

            }
        }

        // One to four actions give that many fixed buttons. More than four give three buttons plus
        // the "more" button; for example, six actions fill btn_item0 to btn_item2 with actions 0
        // to 2, and the grid offers all six. No actions leaves every button as the layout set it.
        // Buttons are only ever made visible here, never hidden.
        if (bottomItemList.size() == 1) {
            btn_item0.setVisibility(View.VISIBLE);
            setDrawable(btn_item0, 0);
        } else if (bottomItemList.size() == 2) {
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            setDrawable(btn_item0, 0);
            setDrawable(btn_item1, 1);
        } else if (bottomItemList.size() == 3) {
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
            setDrawable(btn_item0, 0);
            setDrawable(btn_item1, 1);
            setDrawable(btn_item2, 2);
        } else if (bottomItemList.size() == 4) {
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
            btn_item3.setVisibility(View.VISIBLE);
            setDrawable(btn_item0, 0);
            setDrawable(btn_item1, 1);
            setDrawable(btn_item2, 2);
            setDrawable(btn_item3, 3);
        } else if (bottomItemList.size() > 4) {
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
            setDrawable(btn_item0, 0);
            setDrawable(btn_item1, 1);
            setDrawable(btn_item2, 2);
            ibn_item_more.setVisibility(View.VISIBLE);
        }

    }

    /**
     * imgid is stored as a boxed Integer, so its string form is parsed back to a resource id. The
     * icon is placed above the text at its intrinsic size; compound drawables need explicit bounds
     * to be drawn.
     */
    private void setDrawable(Button textView, int i) {
        Drawable drawable = getResources().getDrawable(Integer.valueOf(bottomItemList.get(i).get("imgid").toString()));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);

        textView.setText(bottomItemList.get(i).get("name").toString());
    }

    /*
     * 添加弹框
     */
    private void addPopupMenu() {
        // Inflates the popup once per activity. The grid adapter reads bottomItemList on every
        // count and bind, so it shows the list as it is when the grid lays out.
        viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_bottom_menu, null);
        gVmenu = (GridView) viewPopup.findViewById(R.id.gridView);
        gVmenu.setAdapter(new GridViewAdapter());
        Button btn_bottom_close = (Button) viewPopup.findViewById(R.id.btn_bottom_close);
        btn_bottom_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //弹框宽度铺满，高度自适应
        popupWindow = new PopupWindow(viewPopup,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives input while open. The close button and choosing a grid
        // item both dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
    }

    /**
     * Reloads sections 1, 2, 3 and 5, the same set as an ISREFRESH result. loadData4 is not part
     * of this reload.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (THESTOREDETAIL_DATEREFERSH.equals(intent.getAction())) {
                loadData1();
                loadData2();
                loadData3();
                loadData5();
            }
        }
    }
    private MyBroadcastReceiver receiver;

    /*
     * 弹框的adapter
     */
    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bottomItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return bottomItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each bind but is replaced by the recycled view's tagged
            // holder when convertView is reused. Only newly inflated views keep the new one.
            Holder holder = new Holder();


            if (convertView == null) {
                convertView = LayoutInflater.from(StoreDetailPersonActivity.this).inflate(
                        R.layout.item_bottom_gridview, null);
                holder.btn_item = (Button) convertView.findViewById(R.id.btn_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Drawable drawable = getResources().getDrawable(Integer.valueOf(bottomItemList.get(position).get("imgid").toString()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.btn_item.setCompoundDrawables(null, drawable, null, null);

            holder.btn_item.setText(bottomItemList.get(position).get("name").toString());

            // The listener captures this bind's position, so it runs the action at the same
            // bottomItemList index shown in the cell and then closes the popup.
            holder.btn_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setOnBottomItemClick(position);
                    popupWindow.dismiss();

                }
            });

            return convertView;

        }

        class Holder {

            private Button btn_item;
        }

    }

    //底部按钮点击响应
    private void setOnBottomItemClick(int position) {
        // Dispatches on the server action id stored under "id". When bean1 hasn't loaded yet,
        // routes that pass a store name send an empty string. Key spelling ("storeId"/"storeid",
        // "storeName"/"storename") follows each target screen and must not be unified without
        // checking that screen.
        switch (bottomItemList.get(position).get("id").toString()) {
            case "v2新增订单":
                Intent intent2 = new Intent(appContext, OnlineOrderSelectProductActivity.class);
                intent2.putExtra("storeId", storeid);
                if (bean1 == null) {
                    intent2.putExtra("storeName", "");
                } else {
                    intent2.putExtra("storeName", bean1.getStorename());
                }
                startActivity(intent2);
                break;
            case "v2创建计划":
                Intent intent = new Intent(appContext, CreateVisitPlanActivity.class);
                intent.putExtra("storeid", storeid);
                intent.putExtra("isFromStoreDetail", true);
                // bean1 is passed whole and may still be null if the header hasn't loaded.
                intent.putExtra("storeDetailBean", bean1);
                startActivity(intent);
                break;
            case "v2开始拜访":
                Intent i = new Intent(appContext, StoreVisitStepActivity.class);
                i.putExtra("storedetail", 2);
                i.putExtra("storeid", storeid);
                if (bean1 == null) {
                    i.putExtra("storeName", "");
                } else {
                    i.putExtra("storeName", bean1.getStorename());
                }
                i.putExtra("isSingle", true);
                startActivity(i);
                break;
            case "v2记录库存":
                Intent intent3 = new Intent(appContext, InventoryPinActiviy.class);
                intent3.putExtra("storeid", storeid);
                if (bean1 == null) {
                    intent3.putExtra("storeName", "");
                } else {
                    intent3.putExtra("storeName", bean1.getStorename());
                }
                startActivity(intent3);
                break;
            case "v2退货下单":
                Intent intent6 = new Intent(appContext, ReturnsOrderSelectProductActivity.class);
                intent6.putExtra("storeId", storeid);
                if (bean1 == null) {
                    intent6.putExtra("storeName", "");
                } else {
                    intent6.putExtra("storeName", bean1.getStorename());
                }
                startActivity(intent6);
                break;

            case "v2新增竞品":
                Intent intent4 = new Intent(appContext, ScanActivity.class);
                intent4.putExtra("activityType", 11);//11---竞品列表使用
                intent4.putExtra("storeid", storeid);
                // The result of this request code is not among the codes onActivityResult handles,
                // so returning from the scan doesn't reload anything.
                startActivityForResult(intent4, ONLINESCAN_BACK);
                break;

            case "v2新增竞品活动":
                Intent intent5 = new Intent(appContext, AddCompetitiveActivityMessageActivity.class);
                // This route sends the store id as a string ("" appended), while the other routes
                // send an int.
                intent5.putExtra("storeId", storeid + "");
                if (bean1 == null) {
                    intent5.putExtra("storeName", "");
                } else {
                    intent5.putExtra("storeName", bean1.getStorename());
                }
                startActivity(intent5);
                break;

            case "v2新增动态":
                Intent intent7 = new Intent(appContext, AddActiveActivity.class);
                intent7.putExtra("storeid", storeid);
                // A RESULT_OK return reloads only the activity log, where the new entry appears.
                startActivityForResult(intent7, ISREFRESH_ACTIVE);
                break;

            case "v2关店申请":
                // Asks for confirmation first; only the confirm button opens the close-store
                // request screen, and cancel just closes the dialog.
                new AlertDialog(this).setTitleInVisible()
                        .setContent("确定此店铺已经不在营业了么？")
                        .setOnSureClickListener("申请关店", new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到关店申请页面
                                Intent intent = new Intent(appContext, ApplayCloseStoreActivity.class);
                                intent.putExtra("storeId", storeid);
                                startActivity(intent);
                            }
                        }).setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();


                break;
            case "v2记事本":
                Intent intent8 = new Intent(appContext, NoticeActivity.class);
                intent8.putExtra("storeid", storeid);
                startActivity(intent8);
                break;
            case "v2取消关联":
                // Asks for confirmation before the unlink request; confirming calls
                // removeMemberStore.
                new AlertDialog(this).setTitleInVisible()
                        .setContent("确定要和此终端解除负责关系么？")
                        .setOnSureClickListener("解除关联", new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                //请求服务器，取消关联店铺
                                removeMemberStore();

                            }
                        }).setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();


                break;

        }


    }


    //解除关联
    private void removeMemberStore() {
        // Posts the store id to the unlink endpoint. On success it shows a toast and broadcasts a
        // close request, then finishes this page, since the store is no longer one of the user's.
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeid", storeid);
        Api.postRequest(StoreDetailPersonActivity.this, Api.REMOVEMEMBERSTORE(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {

                ToastUtil.showMessage(appContext, "解除关联成功");
                Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");
                // The "type" extra names the screen that should close on receiving
                // CUSTOM_BROAD_TYPE.
                intent.putExtra("type", "EditMyTerminalDetailActivity");//发送广播关闭EditMyTerminalDetailActivity
                sendBroadcast(intent);
                finish();

            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    //未完成订单adapter
    private class UnFinishOrderListAdapter extends BaseAdapter {

        private Context mContext;
        private List<ZjOrderInfoGoodsBean> nmDataList;


        public UnFinishOrderListAdapter(Context mContext, List<ZjOrderInfoGoodsBean> unfinishorderlist) {
            this.mContext = mContext;
            this.nmDataList = unfinishorderlist;

        }

        @Override
        public int getCount() {
            // At most two orders are shown here; the rest are reached through the "more" link that
            // initData1 shows.
            if (nmDataList.size() > 2)
                return 2;
            else
                return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_finish_order, null);
                holder = new MyViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final ZjOrderInfoGoodsBean bean = nmDataList.get(position);
            // Order time is formatted by TimeUtil and the paid amount is prefixed with the yuan
            // sign.
            holder.text_datetime.setText(TimeUtil.getFormateMDHm(bean.getOrdertime()));
            holder.tv_price.setText("¥" + bean.getPayamount());
//        待配送 2    待审核 1
//                配送中 3
//                未结清 4    已完成 10
//                异常单 -100
            Drawable drawable = null;
            // Known status codes set both the label and the icon. Any other code leaves the label
            // text from a recycled row and sets no icon, because drawable stays null.
            if (bean.getOrderstatustip() == -100) {
                holder.text_orderstate.setText("异常单");
                drawable = getResources().getDrawable(R.drawable.abnormalorder_icon);
            } else if (bean.getOrderstatustip() == 1) {
                holder.text_orderstate.setText("待审批");
                drawable = getResources().getDrawable(R.drawable.toapproved_icon);
            } else if (bean.getOrderstatustip() == 2) {
                holder.text_orderstate.setText("待配送");
                drawable = getResources().getDrawable(R.drawable.pending_icon);
            } else if (bean.getOrderstatustip() == 3) {
                holder.text_orderstate.setText("配送中");
                drawable = getResources().getDrawable(R.drawable.distribution_icon);
            } else if (bean.getOrderstatustip() == 4) {
                holder.text_orderstate.setText("未结清");
                drawable = getResources().getDrawable(R.drawable.uncleared_icon);
            } else if (bean.getOrderstatustip() == 10) {
                holder.text_orderstate.setText("已完成");
                drawable = getResources().getDrawable(R.drawable.complete_icon);
            }

            if (drawable != null) {
                // Bounds use the drawable's minimum size; without bounds a compound drawable is
                // not drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            holder.text_orderstate.setCompoundDrawables(drawable, null, null, null);

            //点击进入订单详情
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(appContext, MyOrderDetailActivity2.class);
                    intent.putExtra("orderid", bean.getOrderid());
                    intent.putExtra("status", 9);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class MyViewHolder {
            private TextView tv_price;
            private TextView text_datetime;

            private TextView text_orderstate;

            public MyViewHolder(View itemView) {
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                text_datetime = (TextView) itemView.findViewById(R.id.text_datetime);
                text_orderstate = (TextView) itemView.findViewById(R.id.text_orderstate);
            }
        }
    }

    //等待拜访
    public class WaitVisitListAdapter extends BaseAdapter {


        private List<VisitManagementTask> mDataList;

        public WaitVisitListAdapter(ArrayList<VisitManagementTask> visittasklist) {
            this.mDataList = visittasklist;
        }

        @Override
        public int getCount() {
            // At most two pending visits are shown; initData1 offers the "more" link at two or
            // more.
            if (mDataList.size() > 2)
                return 2;
            else
                return mDataList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(StoreDetailPersonActivity.this).inflate(
                        R.layout.listview_visitmanagement_item2, null);
                holder.tv_terminalname = (TextView) convertView
                        .findViewById(R.id.tv_terminalname);
                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.tv_createtime = (TextView) convertView
                        .findViewById(R.id.tv_createtime);
                holder.tv_planname = (TextView) convertView
                        .findViewById(R.id.tv_planname);
                holder.tv_starttime = (TextView) convertView
                        .findViewById(R.id.tv_starttime);
                holder.tv_endtime = (TextView) convertView
                        .findViewById(R.id.tv_endtime);
                holder.tv_foundername = (TextView) convertView
                        .findViewById(R.id.tv_foundername);
                holder.tv_founderphone = (TextView) convertView
                        .findViewById(R.id.tv_founderphone);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.tv_state);
                holder.btnsignout = (Button) convertView
                        .findViewById(R.id.btnsignout);
                holder.iv_notsignout = (ImageView) convertView
                        .findViewById(R.id.iv_notsignout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_terminalname.setText(mDataList.get(position).getStorename());
            TimeDistance time_dis = new TimeDistance(mDataList.get(position).getPlancreatetime());
            String time = time_dis.getTimeDistanceString();

            // Start time is formatted with type 4 and shown for every row. Its visibility is set
            // only in the plan branch below.
            holder.tv_starttime.setText(ZjUtils.getFormateDateByType(mDataList.get(position).getTimingstarttime(), 4) + " 开始");
            // Plan type 1 shows the plan name and end time. Any other type is drawn as a temporary
            // visit, with neither.
            if (mDataList.get(position).getPlantype() == 1) {
                holder.iv_type.setImageResource(R.drawable.v2_plan);
                holder.tv_starttime.setVisibility(View.VISIBLE);
                holder.tv_planname.setVisibility(View.VISIBLE);
                holder.tv_endtime.setVisibility(View.VISIBLE);

                holder.tv_planname.setText(mDataList.get(position).getPlanname());
                holder.tv_endtime.setText(ZjUtils.getFormateDateByType(mDataList.get(position).getTimingendtime(), 4) + " 结束");
            } else {
                holder.iv_type.setImageResource(R.drawable.v2_temporary);
                //临时拜访————没有计划名称——没有结束时间
                holder.tv_planname.setVisibility(View.GONE);
                holder.tv_endtime.setVisibility(View.GONE);
            }

            holder.tv_foundername.setText(mDataList.get(position).getPlancreator());
            holder.tv_founderphone.setText(mDataList.get(position).getPlancreatephone());
            holder.tv_state.setText(mDataList.get(position).getVisitstatusdescr());


//            0: 待开始
//            1: 进行中（已拜访）
//            2：完成
            holder.btnsignout.setVisibility(View.GONE);
            holder.iv_notsignout.setVisibility(View.GONE);
            switch (mDataList.get(position).getVisitstatus()) {
                case 0:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_black_content));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_notbegain);
                    break;
                case 1:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_notcomplete);
                    break;
                case 2:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_completed);
                    if (mDataList.get(position).isWaitingsignoff()) {
                        holder.iv_notsignout.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Attached on every bind even though the button is hidden above, so it only responds
            // if the button is made visible.
            holder.btnsignout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreDetailPersonActivity.this, StoreVisitStepActivity.class);
                    intent.putExtra("storedetail", 2);
                    intent.putExtra("storeid", mDataList.get(position).getStoreid());
                    intent.putExtra("storevisitid", mDataList.get(position).getStorevisitid());
                    intent.putExtra("visittaskid", mDataList.get(position).getVisittaskid());
                    intent.putExtra("storename", mDataList.get(position).getStorename());
                    startActivity(intent);
                }
            });
            // Tapping a row opens the visit details with the task id, timing id and plan type.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreDetailPersonActivity.this, StoreVisitDetailsActivtiy.class);
                    intent.putExtra("taskid", mDataList.get(position).getVisittaskid());
                    intent.putExtra("timingid", mDataList.get(position).getTimingid());
                    intent.putExtra("plantype", mDataList.get(position).getPlantype());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Puts the icon at the text's left at its minimum size, because compound drawables need
         * explicit bounds to be drawn.
         */
        private void setDrawableLeft(TextView tv, int i) {
            Drawable drawable = getResources().getDrawable(i);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        }

        private class ViewHolder {

            private TextView tv_terminalname;
            private ImageView iv_type;
            private TextView tv_createtime;
            private TextView tv_planname;
            private TextView tv_starttime;
            private TextView tv_endtime;
            private TextView tv_foundername;
            private TextView tv_founderphone;
            private TextView tv_state;
            private Button btnsignout;
            private ImageView iv_notsignout;
        }

    }

    //终端动态adapter
    private class StoreActiveAdapter extends BaseAdapter {
        private List<LogBean> nmDataList = null;//所有数据

        public StoreActiveAdapter(List<LogBean> mData) {
            this.nmDataList = mData;
        }

        @Override
        public int getCount() {
            // Caps the log at five rows. initData5 shows the "more" link only when more than five
            // entries exist, and getMyListViewHeight measures only these rows.
            if (nmDataList.size() > 5)
                return 5;
            else
                return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(appContext).inflate(R.layout.item_store_active, null);

                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final LogBean bean = nmDataList.get(position);
            // Draws the timeline connectors. The first row has no top line, and the last row (or
            // row 4, the last one shown when the list is cut at five) has no bottom line; a single
            // entry has neither. For example, three entries give row 0 bottom only, row 1 both and
            // row 2 top only.
            if (nmDataList.size() > 0) {
                if (nmDataList.size() == 1 && position == 0) {
                    holder.tv_line_top.setVisibility(View.GONE);
                    holder.tv_line_bottom.setVisibility(View.GONE);
                } else if (position == 0) {
                    holder.tv_line_top.setVisibility(View.GONE);
                    holder.tv_line_bottom.setVisibility(View.VISIBLE);
                } else if (position == nmDataList.size() - 1) {
                    holder.tv_line_top.setVisibility(View.VISIBLE);
                    holder.tv_line_bottom.setVisibility(View.GONE);
                } else if (position == 4) {
                    holder.tv_line_top.setVisibility(View.VISIBLE);
                    holder.tv_line_bottom.setVisibility(View.GONE);
                } else {
                    holder.tv_line_top.setVisibility(View.VISIBLE);
                    holder.tv_line_bottom.setVisibility(View.VISIBLE);
                }
            }


            // The image list must be non-null, since its size is read directly. An empty list
            // hides the thumbnail strip.
            if (bean.getImgurl().size() > 0) {
                holder.mrcv_active_product.setVisibility(View.VISIBLE);
            } else {
                holder.mrcv_active_product.setVisibility(View.GONE);
            }
            // Every bind creates a new thumbnail adapter and a new horizontal layout manager for
            // the row.
            holder.mrcv_active_product.setAdapter(new MyRecycleViewActiveAdapter(bean.getImgurl()));
            setRecyclerViewLayout(holder.mrcv_active_product);
            // Entries of type 901 have no detail screen, so their arrow is hidden. The click
            // switch below also has no case for 901.
            if (bean.getDetailtype() == 901) {
                holder.tv_arrows.setVisibility(View.GONE);
            } else {
                holder.tv_arrows.setVisibility(View.VISIBLE);
            }
            holder.tv_create_time.setText(bean.getCreatetime());
            holder.tv_content.setText(bean.getTitle());


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Routes by entry type. idlist entries are strings whose position meaning
                    // depends on the type; numeric ones are parsed with Integer.valueOf. Types not
                    // listed do nothing when tapped.
                    switch (bean.getDetailtype()) {
                        case 101://拜访明细
                            Intent visitDetailsIntent = new Intent(appContext, StoreVisitDetailsActivtiy.class);
                            // Visit entries carry the timing id first and the task id second.
                            visitDetailsIntent.putExtra("timingid", Integer.valueOf(bean.getIdlist().get(0)));
                            visitDetailsIntent.putExtra("taskid", Integer.valueOf(bean.getIdlist().get(1)));
                            startActivity(visitDetailsIntent);
                            break;
                        case 102://查看计划详情
                            Intent planIntent = new Intent(appContext, VisitPlanDetailsActivtiy.class);
                            planIntent.putExtra("planid", Integer.valueOf(bean.getIdlist().get(0)));
                            planIntent.putExtra("timingstartdate", bean.getIdlist().get(1));
                            startActivity(planIntent);
                            break;
                        case 201://单据详情
                            // For document entries, idlist index 2 chooses the status passed on
                            // ("1" gives 9, "2" gives 1). Index 1 equal to "6" opens the
                            // return-goods detail instead of the order detail. Any other index-2
                            // value does nothing.
                            if (bean.getIdlist().get(2).equals("1")) {
                                if (bean.getIdlist().get(1).equals("6")) {
                                    Intent returnOrderIntent = new Intent(appContext, ReturnGoodsOrderDetailActivity.class);
                                    returnOrderIntent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
                                    returnOrderIntent.putExtra("status", 9);
                                    startActivity(returnOrderIntent);
                                } else {
                                    Intent orderIntent = new Intent(appContext, MyOrderDetailActivity2.class);
                                    orderIntent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
                                    orderIntent.putExtra("status", 9);
                                    startActivity(orderIntent);
                                }
                            } else if (bean.getIdlist().get(2).equals("2")) {
                                if (bean.getIdlist().get(1).equals("6")) {
                                    Intent returnOrderIntent = new Intent(appContext, ReturnGoodsOrderDetailActivity.class);
                                    returnOrderIntent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
                                    returnOrderIntent.putExtra("status", 1);
                                    startActivity(returnOrderIntent);
                                } else {
                                    Intent orderIntent = new Intent(appContext, MyOrderDetailActivity2.class);
                                    orderIntent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
                                    orderIntent.putExtra("status", 1);
                                    startActivity(orderIntent);
                                }
                            }
                            break;
                        case 301://查看审批单据详情
                            Intent approvalIntent = new Intent(appContext, ApprovalDetailsActivity.class);
                            approvalIntent.putExtra("id", Integer.valueOf(bean.getIdlist().get(0)));
                            startActivity(approvalIntent);
                            break;
                        case 401://在售详情
                            Intent onSalesProductIntent = new Intent(appContext, OnSalesProductActivity.class);
                            onSalesProductIntent.putExtra("storeid", storeid);
                            startActivity(onSalesProductIntent);
                            break;
                        case 501://竞品明细
                            Intent onSalesCompetingIntent = new Intent(appContext, OnSalesCompetingActivity.class);
                            onSalesCompetingIntent.putExtra("storeid", storeid);
                            startActivity(onSalesCompetingIntent);
                            break;
                        case 502://价格历史
                            Intent priceHistoryIntent = new Intent(appContext, PriceHistoryActivity.class);
                            priceHistoryIntent.putExtra("productid", Integer.valueOf(bean.getIdlist().get(0)));
                            priceHistoryIntent.putExtra("storeId", storeid);
                            startActivity(priceHistoryIntent);
                            break;
                        case 601://竞品活动明细
                            Intent competitiveIntent = new Intent(appContext, CompetitiveDetailsActiviy.class);
                            competitiveIntent.putExtra("promotiongid", Integer.valueOf(bean.getIdlist().get(0)));
                            competitiveIntent.putExtra("storeid", storeid);
                            startActivity(competitiveIntent);
                            break;
                        case 701:
                            Intent inventoryIntent = new Intent(appContext, InventoryPinActiviy.class);
                            inventoryIntent.putExtra("storeid", storeid);
                            if (bean1 != null)
                                inventoryIntent.putExtra("storename", bean1.getStorename());

                            startActivity(inventoryIntent);
                            break;
                        case 801:
                            Intent userInfoIntent = new Intent(appContext, IndividualUserInfoActivity.class);
                            userInfoIntent.putExtra("storeid", storeid);
                            if (bean1 != null)
                                userInfoIntent.putExtra("storename", bean1.getStorename());
                            startActivity(userInfoIntent);
                            break;
                        case 811://终端认领详情
                            Intent capVerificationIntent = new Intent(appContext, CapVerificationInfoActivity.class);
                            capVerificationIntent.putExtra("capid", Integer.valueOf(bean.getIdlist().get(0)));
                            startActivity(capVerificationIntent);
                            break;
                    }


                }
            });
            return convertView;
        }

        private class MyViewHolder {


            private TextView tv_line_top;
            private TextView tv_line_bottom;
            private TextView tv_create_time;
            private TextView tv_content;
            private TextView tv_arrows;
            private RecyclerView mrcv_active_product;

            public MyViewHolder(View itemView) {
                tv_line_top = (TextView) itemView.findViewById(R.id.tv_line_top);
                tv_line_bottom = (TextView) itemView.findViewById(R.id.tv_line_bottom);
                tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_arrows = (TextView) itemView.findViewById(R.id.tv_arrows);
                mrcv_active_product = (RecyclerView) itemView.findViewById(R.id.mrcv_active_product);
            }
        }
    }

    /**
     * Thumbnail strip for one activity-log entry. Tapping a thumbnail opens the image pager with
     * the whole list, starting at that image.
     */
    class MyRecycleViewActiveAdapter extends RecyclerView.Adapter<MyRecycleViewActiveAdapter.ViewHolder> {
        ArrayList<String> dataList;

        public MyRecycleViewActiveAdapter(ArrayList<String> imgurl) {

            this.dataList = imgurl;
        }


        @Override
        public MyRecycleViewActiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(StoreDetailPersonActivity.this).inflate(R.layout.item_product_only_image, parent, false);

            return new MyRecycleViewActiveAdapter.ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(MyRecycleViewActiveAdapter.ViewHolder holder, final int position) {
            ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.img_product, 0, R.drawable.img_default_product);

            //点击查看大图
            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ZjImagePagerActivity.toActivityForResult(0,
                            StoreDetailPersonActivity.this, dataList, position, false, false, false, null);

                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_contacts;
            private ImageView img_product;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_contacts = (LinearLayout) itemView.findViewById(R.id.ll_contacts);
                img_product = (ImageView) itemView.findViewById(R.id.img_product);
            }
        }
    }


    private class CompetingActiveAdapter extends BaseAdapter {
        private List<ProductCommonBean> nmDataList = null;//所有数据

        public CompetingActiveAdapter(List<ProductCommonBean> data) {
            this.nmDataList = data;
        }

        @Override
        public int getCount() {
            // Competitor promotions show at most two rows; initData4 shows the "more" link at two
            // or more.
            if (nmDataList.size() > 2)
                return 2;
            else
                return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(appContext).inflate(R.layout.item_competing_active, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final ProductCommonBean bean = nmDataList.get(position);
            holder.tv_active_name.setText(bean.getName());
            holder.tv_time_start.setText(ZjUtils.getFormateDateByType(bean.getStarttime(), 4) + " 开始");

            // A promotion without an end time hides the end label; the visibility is reset either
            // way because rows are recycled.
            if (bean.getEndtime() == null) {
                holder.tv_time_end.setVisibility(View.GONE);
            } else {
                holder.tv_time_end.setVisibility(View.VISIBLE);
                holder.tv_time_end.setText(ZjUtils.getFormateDateByType(bean.getEndtime(), 4) + " 结束");
            }
            holder.tv_active_content.setText(bean.getDescription());
            holder.tv_state.setText(bean.getStatus());//状态,进行中,非进行

            Drawable drawable;
            // Only the exact status text "进行中" gets the green colour and active icon. Every other
            // status, including null, is grey with the stopped icon.
            if (TextUtils.equals(bean.getStatus(), "进行中")) {
                holder.tv_state.setTextColor(getResources().getColor(R.color.v_green));

                drawable = getResources().getDrawable(R.drawable.v2_state_notcomplete);

            } else {
                holder.tv_state.setTextColor(getResources().getColor(R.color.new_grey2));

                drawable = getResources().getDrawable(R.drawable.v2_state_discontinued);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_state.setCompoundDrawables(drawable, null, null, null);
            //竞品活动点击进入详情
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(appContext, CompetitiveDetailsActiviy.class);
                    intent.putExtra("storeid", storeid);
                    intent.putExtra("promotiongid", bean.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class MyViewHolder {
            private TextView tv_active_name;
            private TextView tv_time_start;
            private TextView tv_time_end;
            private TextView tv_active_content;
            private TextView tv_state;

            public MyViewHolder(View itemView) {
                tv_active_name = (TextView) itemView.findViewById(R.id.tv_active_name);
                tv_time_start = (TextView) itemView.findViewById(R.id.tv_time_start);
                tv_time_end = (TextView) itemView.findViewById(R.id.tv_time_end);
                tv_active_content = (TextView) itemView.findViewById(R.id.tv_active_content);
                tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            }
        }
    }

    private class ProductAnalysisAdapter extends BaseAdapter {
        private List<ProductAmountBean> nmDataList = null;//所有数据
        private boolean isSalesMoney;

        public ProductAnalysisAdapter(List<ProductAmountBean> productamountstatic, boolean isSalesMoney) {

            this.nmDataList = productamountstatic;
            this.isSalesMoney = isSalesMoney;
        }

        @Override
        public int getCount() {
            // The ranking shows at most five products, numbered from 1.
            if (nmDataList.size() > 5)
                return 5;
            else
                return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(appContext).inflate(R.layout.item_product_analysis, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final ProductAmountBean bean = nmDataList.get(position);

            ZjImageLoad.getInstance().loadImage(bean.getImages(), holder.img_product, 0, R.drawable.img_default_product);
            holder.tv_index.setText(String.valueOf(position + 1));
            // The first three ranks are shown in red and the rest in grey. Both colours are set,
            // because rows are recycled.
            if (position < 3) {
                holder.tv_index.setTextColor(getResources().getColor(R.color.new_red));
            } else {
                holder.tv_index.setTextColor(getResources().getColor(R.color.new_grey2));
            }
            holder.tv_product_name.setText(bean.getProductname());

            // The money list shows formatted totalamount with the yuan sign. The count list shows
            // totalnum with one decimal followed by the piece unit.
            if (isSalesMoney) {
                holder.tv_product_money.setText("¥" + ZjUtils.getFormatPrice(bean.getTotalamount()));
            } else {
                holder.tv_product_money.setText(ZjUtils.getFormatOneDecimal(bean.getTotalnum()) + "件");//保留一位小数
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(appContext, SalesProductDetailActivty.class);
                    intent.putExtra("storeId", storeid);
                    intent.putExtra("productid", bean.getProductid());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class MyViewHolder {
            private ImageView img_product;
            private TextView tv_index;
            private TextView tv_product_name;
            private TextView tv_product_money;

            public MyViewHolder(View itemView) {
                img_product = (ImageView) itemView.findViewById(R.id.img_product);
                tv_index = (TextView) itemView.findViewById(R.id.tv_index);
                tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
                tv_product_money = (TextView) itemView.findViewById(R.id.tv_product_money);
            }
        }
    }


    /**
     * Product cells for the on-sale and competitor strips. type 1 opens the sales product detail
     * and type 2 the competing product detail; any other type makes a tap do nothing.
     * isCompetActive only picks the name colour, red or grey.
     */
    class MyRecycleViewAdapter2 extends RecyclerView.Adapter<MyRecycleViewAdapter2.ViewHolder> {
        ArrayList<ProductCommonBean> dataList;
        boolean isCompetActive;
        int type;

        public MyRecycleViewAdapter2(ArrayList<ProductCommonBean> list, boolean isCompetActive, int type) {

            this.dataList = list;
            this.isCompetActive = isCompetActive;
            this.type = type;
        }


        @Override
        public MyRecycleViewAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(StoreDetailPersonActivity.this).inflate(R.layout.item_product_sales_and_money, parent, false);

            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(MyRecycleViewAdapter2.ViewHolder holder, final int position) {
            ZjImageLoad.getInstance().loadImage(dataList.get(position).getPic(), holder.img_product, 0, R.drawable.img_default_product);

            // The two number labels from the shared cell layout are hidden for every product here.
            holder.tv_top_num.setVisibility(View.GONE);
            holder.tv_bottom_num.setVisibility(View.GONE);
            holder.tv_product_name.setText(dataList.get(position).getName());

            if (isCompetActive) {
                holder.tv_product_name.setTextColor(getResources().getColor(R.color.new_red));

            } else {
                holder.tv_product_name.setTextColor(getResources().getColor(R.color.new_grey2));
            }


            //点击进入商品详情
            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        Intent intent = new Intent(appContext, SalesProductDetailActivty.class);
                        intent.putExtra("storeId", storeid);
                        intent.putExtra("productid", dataList.get(position).getId());
                        startActivity(intent);
                    } else if (type == 2) {
                        Intent intent = new Intent(appContext, SalesCompetingDetailActivty.class);
                        intent.putExtra("storeid", storeid);
                        intent.putExtra("productid", dataList.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts only products; the footer added by HeaderAndFooterWrapper in initData4 is
            // handled by that wrapper.
            return dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_contacts;
            private ImageView img_product;
            private TextView tv_top_num;

            private TextView tv_bottom_num;
            private TextView tv_product_name;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_contacts = (LinearLayout) itemView.findViewById(R.id.ll_contacts);
                img_product = (ImageView) itemView.findViewById(R.id.img_product);
                tv_top_num = (TextView) itemView.findViewById(R.id.tv_top_num);
                tv_bottom_num = (TextView) itemView.findViewById(R.id.tv_bottom_num);
                tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
            }
        }
    }
}
