/*
 * Drives a store detail screen built from three server replies keyed by the store id from the
 * launching intent: store info, order and product statistics, and the actions this page allows.
 * Store info flows from loadData into storeDetailBean and then initData. Statistics flow from
 * loadData2 into storeDetailOrderProductBean and then initData2, with datetype, ordertype and
 * producttype deciding which sections are requested and redrawn. Page actions flow from
 * loadPageActionList into bottomItemList, which feeds both the bottom buttons and the popup grid.
 * Scroll position drives a sticky tab strip and an animated cursor. Many click handlers read
 * storeDetailBean, so they assume the store info reply has already been applied.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.umeng.analytics.MobclickAgent;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ActionListBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.ProductAmountBean;
import com.midanor.lcs.zjlcs.bean.ProductCommonBean;
import com.midanor.lcs.zjlcs.bean.StoreDetailNewBean;
import com.midanor.lcs.zjlcs.bean.StoreDetailNewOrderProductBean;
import com.midanor.lcs.zjlcs.bean.WaittingVisitPlanBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.MyScrollView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 终端详情v2
 */

public class StoreDetailActivity_BackupCopy extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Read from the "storeid" intent extra, defaulting to 0 when absent. It is sent with every API
     * request and forwarded to each launched screen, though the extra key varies between "storeid"
     * and "storeId".
     */
    private int storeid;
    /**
     * Request code for ScanActivity; onActivityResult matches it and opens
     * AddCompetitiveListActivity with the scanned result.
     */
    private static final int ONLINESCAN_BACK = 529;  //扫描页面回传码
    /**
     * Action registered in registerReceiver; MyBroadcastReceiver reloads store info only when the
     * broadcast also carries the matching "type" extra.
     */
    public static final String THESTOREDETAIL_DATEREFERSH = "com.midanor.lcs.zjlcs.ui.THESTOREDETAIL_DATEREFERSH";
    /**
     * Spacer below the pending-plan list whose height is recomputed after each list change, so the
     * plan section plus spacer fill the height stored in thingsHeight.
     */
    @ViewInject(R.id.view_blank)
    private View view_blank;
    /**
     * Its measured height is one of the amounts subtracted from the screen height when
     * thingsHeight is computed.
     */
    @ViewInject(R.id.title)
    private RelativeLayout title;
    /**
     * Period selector for the order column chart; its listener sets ordertype and datetype 1 and
     * then re-requests statistics.
     */
    @ViewInject(R.id.rg_time_selected)
    private RadioGroup rg_time_selected;
    /**
     * Period selector for the product ranking lists; its listener sets producttype and datetype 2
     * and then re-requests statistics.
     */
    @ViewInject(R.id.rg_time_selected2)
    private RadioGroup rg_time_selected2;

    /**
     * Shown in place of mlv_visit_plan when there are no plans or a filter matches none; its
     * measured height is taken out of the spacer height in that case.
     */
    @ViewInject(R.id.tv_visit_plan_nodata)
    private TextView tv_visit_plan_nodata;

    /**
     * ---------------头部
     */
    private LoadingDailog loadingDailog1;
    @ViewInject(R.id.iv_store_image)
    private ImageView iv_store_image;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    /**
     * Hidden together with view_line_new_notice when the unfinished order count is zero or less.
     */
    @ViewInject(R.id.ll_notice)
    private LinearLayout ll_new_notice;
    @ViewInject(R.id.tv_new_notice)
    private TextView tv_new_notice;
    /**
     * Receives the visit title wrapped in full-width parentheses, or an empty string when the
     * title is empty.
     */
    @ViewInject(R.id.tv_visit_description)
    private TextView tv_visit_description;
    @ViewInject(R.id.tv_store_address)
    private TextView tv_store_address;
    @ViewInject(R.id.view_line_new_notice)
    private View view_line_new_notice;

    /**
     * 渠道和订单量
     */
    private LoadingDailog loadingDailog2;
    /**
     * Set to the first header string of the order statistics chart; it is not a sum computed here.
     */
    @ViewInject(R.id.tv_order_total_money)
    private TextView tv_order_total_money;
    /**
     * Line chart drawn from the store info record table by drawLineOneChart.
     */
    @ViewInject(R.id.chart_line)
    private LineChartView chart_line;

    /**
     * Column chart drawn from the order statistics by drawColumuChart.
     */
    @ViewInject(R.id.chart_column)
    private ColumnChartView chart_column;

    /**
     * Ranked list of products by quantity sold (MyRecycleViewAdapter with isSalesNum true).
     */
    @ViewInject(R.id.rcv_sales_number)
    private RecyclerView rcv_sales_number;
    /**
     * Ranked list of products by sales amount (MyRecycleViewAdapter with isSalesNum false).
     */
    @ViewInject(R.id.rcv_sales_money)
    private RecyclerView rcv_sales_money;

    @ViewInject(R.id.tv_sales_number_nodata)
    private TextView tv_sales_number_nodata;
    @ViewInject(R.id.tv_sales_money_nodata)
    private TextView tv_sales_money_nodata;
    @ViewInject(R.id.tv_chart_line_title)
    private TextView tv_chart_line_title;
    @ViewInject(R.id.tv_line_nodata)
    private TextView tv_line_nodata;
    @ViewInject(R.id.tv_column_nodata)
    private TextView tv_column_nodata;

    /**
     * 在售商品、竞品、促销活动
     */
    @ViewInject(R.id.rcv_onsale_product)
    private RecyclerView rcv_onsale_product;
    @ViewInject(R.id.tv_onsale_product)
    private TextView tv_onsale_product;
    @ViewInject(R.id.tv_onsale_product_nodata)
    private TextView tv_onsale_product_nodata;
    @ViewInject(R.id.rcv_onsale_competing_product)
    private RecyclerView rcv_onsale_competing_product;
    @ViewInject(R.id.tv_onsale_competing_product)
    private TextView tv_onsale_competing_product;
    @ViewInject(R.id.tv_onsale_competing_product_nodata)
    private TextView tv_onsale_competing_product_nodata;
    @ViewInject(R.id.rcv_onsale_competing_active)
    private RecyclerView rcv_onsale_competing_active;
    @ViewInject(R.id.tv_onsale_competing_active)
    private TextView tv_onsale_competing_active;
    @ViewInject(R.id.tv_onsale_competing_active_nodata)
    private TextView tv_onsale_competing_active_nodata;
    /**
     * 待执行事务
     */

    private MyListAdapter myListAdapter;
    /**
     * List of pending visit plans; its adapter is replaced whenever the filter popup picks a
     * different subset.
     */
    @ViewInject(R.id.mlv_visit_plan)
    private MyListView mlv_visit_plan;
    /**
     * Plan count badge in the sticky strip; it shows the exact count up to 9, "9+" above that, and
     * is hidden when there are no plans.
     */
    @ViewInject(R.id.tv_title3_things)
    private TextView tv_title3_things;
    /**
     * Same badge as tv_title3_things, but in the strip that scrolls with the content.
     */
    @ViewInject(R.id.tv_title_in_scrollvew_things)
    private TextView tv_title_in_scrollvew_things;
    /**
     * Third tab of the sticky strip; in onClick it scrolls to the plan section and also opens the
     * filter popup.
     */
    @ViewInject(R.id.ll_title3)
    private LinearLayout ll_title3;
    /**
     * Third tab of the in-scroll strip; it only scrolls, without opening the filter.
     */
    @ViewInject(R.id.ll_title_in_scrollview3)
    private LinearLayout ll_title_in_scrollview3;

    @ViewInject(R.id.tv_title1)
    private TextView tv_title1;
    @ViewInject(R.id.tv_title2)
    private TextView tv_title2;
    @ViewInject(R.id.tv_title3)
    private TextView tv_title3;
    @ViewInject(R.id.tv_title_in_scrollview1)
    private TextView tv_title_in_scrollview1;
    @ViewInject(R.id.tv_title_in_scrollview2)
    private TextView tv_title_in_scrollview2;
    @ViewInject(R.id.ll_body1)
    private LinearLayout ll_body1;
    @ViewInject(R.id.ll_body2)
    private LinearLayout ll_body2;
    @ViewInject(R.id.ll_body3)
    private LinearLayout ll_body3;
    /**
     * Sticky copy of the tab strip, made visible once the scroll offset passes the top of
     * ll_title_in_scrollview.
     */
    @ViewInject(R.id.ll_title_top)
    private LinearLayout ll_title_top;
    /**
     * Tab strip inside the scroll content; its top is the threshold for the sticky strip, and its
     * height is subtracted from every section scroll target.
     */
    @ViewInject(R.id.ll_title_in_scrollview)
    private LinearLayout ll_title_in_scrollview;
    /**
     * Custom ScrollView whose listener drives tab highlighting; the chart touch handlers stop it
     * from intercepting horizontal drags.
     */
    @ViewInject(R.id.my_scrollview)
    private MyScrollView my_scrollview;
    @ViewInject(R.id.ll_watting_plan)
    private LinearLayout ll_watting_plan;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;

    /**
     * Height left for the plan section: screen height minus title, tab strip, bottom bar, plan
     * header and status bar. It is computed in initData.
     */
    private int thingsHeight;

    //刷新的requestcode
    private int ISREFRESH = 17;
    /**
     * Set only by a successful store info reply. The launch handlers that read the store name,
     * contact phone or coordinates depend on it being non-null.
     */
    private StoreDetailNewBean storeDetailBean;
    /**
     * Set by each successful statistics reply and read by initData2 right after.
     */
    private StoreDetailNewOrderProductBean storeDetailOrderProductBean;
    //点击的点的x坐标
    private float mLastX = 0;
    /**
     * The first request goes out with 0, so initData2 draws both the chart and the lists. After
     * that a radio change sets 1 or 2, so only that section is redrawn.
     */
    private int datetype = 0;// 0代表无效，1代表订单分析，2代表商品分析
    private int ordertype = 3; // 1代表周，2代表月，3代表季度，4代表年
    private int producttype = 3; // 1代表周，2代表月，3代表季度，4代表年


    //待执行事务列表
    ArrayList<WaittingVisitPlanBean> visitPlanList;

    /**
     * Filter popup for the plan list, rebuilt each time getPopWindow runs.
     */
    private ListPopupWindow popWindow;
    /**
     * Three filter choices with ids 1 to 3, filled in initHeader. The popup click handler switches
     * on these ids, not on the list position.
     */
    List<ZjBaseSelectBean> operationList = new ArrayList<>();


    /**
     * Bottom popup holding a grid of every allowed action, shown by the "more" button.
     */
    private PopupWindow popupWindow;
    private GridView gVmenu;
    private View viewPopup;
    /**
     * One map per allowed action with keys "id" (the action id string), "name" and "imgid" (a
     * drawable resource). Bottom button i and grid cell i both act on entry i.
     */
    private ArrayList<HashMap<String, Object>> bottomItemList;
    /**
     * Tab underline, a third of the screen wide; splippingToTab slides it between tab positions.
     */
    @ViewInject(R.id.imgv_cursor)
    private ImageView imgv_cursor;
    /**
     * btn_item0 to btn_item3 stay hidden until dealWithData makes as many visible as there are
     * allowed actions.
     */
    @ViewInject(R.id.btn_item0)
    private Button btn_item0;
    @ViewInject(R.id.btn_item1)
    private Button btn_item1;
    @ViewInject(R.id.btn_item2)
    private Button btn_item2;
    @ViewInject(R.id.btn_item3)
    private Button btn_item3;
    /**
     * Shown only when there are more than four actions; it opens popupWindow.
     */
    @ViewInject(R.id.ibn_item_more)
    private ImageButton ibn_item_more;
    /**
     * Set in onCreate. Each reply handler reports the milliseconds elapsed since then as the
     * analytics event value, including on later reloads.
     */
    private long startTime;
    /**
     * 创建广播接收者
     */
    private MyBroadcastReceiver receiver;


    /**
     * Must run once per instance, because onDestroy unregisters the receiver stored here.
     */
    public void registerReceiver() {
        receiver = new MyBroadcastReceiver();
        final IntentFilter filter = new IntentFilter();
        // The priority only affects ordering when the broadcast is sent as an ordered broadcast.
        filter.setPriority(1000);
        filter.addAction(THESTOREDETAIL_DATEREFERSH);
        registerReceiver(receiver, filter);
    }

    //是否正在引导页面中
    public static boolean isSteering = false;

    /**
     * The order of calls matters: view injection has to happen before any init method touches an
     * injected field, and loadPageActionList creates bottomItemList before addPopupMenu builds the
     * grid adapter that reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail_backup_copy);
        // Fills every @ViewInject field and binds the @Event handlers; none of those fields are
        // set before this call.
        x.view().inject(this);

        storeid = getIntent().getIntExtra("storeid", 0);
        // Static flag, so it stays in effect for every instance until back or onBackPressed clears
        // it.
        isSteering = getIntent().getBooleanExtra("isSteering", false);

        initHeader();
        initImageView();
        addListener();
        addScrollListener();
        loadPageActionList();
        addPopupMenu();
        initRecyclerView();

        // Taken before the three requests so their elapsed-time analytics values share one
        // starting point.
        startTime = new Date().getTime();

        // The two loaders run in parallel, each with its own loading dialog, so either section can
        // render first.
        loadData();
        loadData2();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Every horizontal list on the page gets its own LinearLayoutManager, because a layout manager
     * can be attached to only one RecyclerView.
     */
    private void initRecyclerView() {
        setRecyclerViewLayout(rcv_sales_number);
        setRecyclerViewLayout(rcv_sales_money);
        setRecyclerViewLayout(rcv_onsale_product);
        setRecyclerViewLayout(rcv_onsale_competing_product);
        setRecyclerViewLayout(rcv_onsale_competing_active);
    }

    private void setRecyclerViewLayout(RecyclerView rcv) {
        // Horizontal orientation makes the product cards scroll sideways inside the vertical page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置固定大小
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(linearLayoutManager);
    }

    /**
     * Every tab and bottom control is routed to onClick, which tells them apart by view id.
     */
    private void addListener() {
        tv_title1.setOnClickListener(this);
        tv_title2.setOnClickListener(this);
        ll_title3.setOnClickListener(this);
        tv_title_in_scrollview1.setOnClickListener(this);
        tv_title_in_scrollview2.setOnClickListener(this);
        ll_title_in_scrollview3.setOnClickListener(this);
        btn_item0.setOnClickListener(this);
        btn_item1.setOnClickListener(this);
        btn_item2.setOnClickListener(this);
        btn_item3.setOnClickListener(this);
        ibn_item_more.setOnClickListener(this);
    }

    /**
     * Besides the title, this shows the right-hand header image that onClick maps to the store
     * code screen, and it builds the filter choices used by getPopWindow.
     */
    private void initHeader() {
        setHeaderTitle("终端详情");
        ImageView imgv_right = (ImageView) findViewById(R.id.image_right);
        imgv_right.setImageResource(R.drawable.img_code);
        imgv_right.setVisibility(View.VISIBLE);
        imgv_right.setOnClickListener(this);
        ZjBaseSelectBean baseSelectBean = new ZjBaseSelectBean();
        baseSelectBean.setId(1);
        baseSelectBean.setName("全部");
        operationList.add(baseSelectBean);

        baseSelectBean = new ZjBaseSelectBean();
        baseSelectBean.setId(2);
        baseSelectBean.setName("我创建的");
        operationList.add(baseSelectBean);

        baseSelectBean = new ZjBaseSelectBean();
        baseSelectBean.setId(3);
        baseSelectBean.setName("我执行的");
        operationList.add(baseSelectBean);

    }

    /**
     * 加载数据
     */

    private void loadData() {
        // Created lazily so that reloads from onActivityResult or the broadcast reuse one dialog.
        if (loadingDailog1 == null) {
            loadingDailog1 = LoadingDailog.createLoadingDialog(StoreDetailActivity_BackupCopy.this, "加载中...");
        }
        loadingDailog1.show();

        // Flow: show the dialog, request store info, then on result "0" map the whole reply to
        // StoreDetailNewBean and call initData. Any other result shows the server's "descr" text.
        Api.getstoreinfodetail(appContext, storeid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // For result "107" the reply's "descr" is shown and ZjUtils.ExitAndtoLogin
                        // is called; the analytics event is skipped in this branch.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(StoreDetailActivity_BackupCopy.this, response
                                    .getString("descr"));
                            ZjUtils.ExitAndtoLogin(StoreDetailActivity_BackupCopy.this);
                        } else {
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(StoreDetailActivity_BackupCopy.this, response.getString("descr"));
                            } else {
                                // Maps the whole reply object, not a nested field, to
                                // StoreDetailNewBean.
                                storeDetailBean = MyJsonUtils.jsonToBean(response.toString(), StoreDetailNewBean.class);
                                initData();
                            }

                            //友盟统计
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("storeInfo", "终端信息");
                            // The value is elapsed milliseconds cast to int; a reply 1500 ms after
                            // onCreate reports 1500.
                            MobclickAgent.onEventValue(appContext, "id_store_detail_store_info", null, (int) (new Date().getTime() - startTime));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    if (loadingDailog1.isShowing()) {
                        loadingDailog1.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network-level failures end up here rather than in onResponse, so the dialog is
            // closed here as well.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog1.isShowing()) {
                    loadingDailog1.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData2() {
        // A separate dialog from the store info loader, so each request closes only its own
        // dialog.
        if (loadingDailog2 == null) {
            loadingDailog2 = LoadingDailog.createLoadingDialog(StoreDetailActivity_BackupCopy.this, "加载中...");
        }
        loadingDailog2.show();

        // Sends the current datetype, ordertype and producttype. The first call sends 0, 3 and 3,
        // and the radio listeners change them before each later call.
        Api.orderstaticbystore(appContext, storeid, datetype, ordertype, producttype, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(StoreDetailActivity_BackupCopy.this, response
                                    .getString("descr"));
                            ZjUtils.ExitAndtoLogin(StoreDetailActivity_BackupCopy.this);
                        } else {
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                            } else {
                                // The reply is mapped in full to StoreDetailOrderProductBean, then
                                // initData2 decides which parts to redraw from datetype.
                                storeDetailOrderProductBean = MyJsonUtils.jsonToBean(response.toString(), StoreDetailNewOrderProductBean.class);
                                initData2();
                            }
                            //友盟统计
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("orders", "订单信息");
                            MobclickAgent.onEventValue(appContext, "id_store_detail_orders", null, (int) (new Date().getTime() - startTime));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    if (loadingDailog2.isShowing()) {
                        loadingDailog2.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog2.isShowing()) {
                    loadingDailog2.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }


    /**
     * 更新ui操作 第一个界面
     */
    private void initData() {
        //初始化头像
        ZjImageLoad.getInstance().loadImage(storeDetailBean.getStorepic(), iv_store_image, 0, R.drawable.add_linshibaifang_icon_store);
        // Renders the header from storeDetailBean. The image is loaded with a placeholder drawable
        // used while the picture loads.
        tv_store_name.setText(storeDetailBean.getStorename());
        tv_store_address.setText(storeDetailBean.getAddress());
        // A positive count puts the store name and count into the notice text; otherwise the
        // notice row and its divider are hidden.
        if (storeDetailBean.getUnfinishorder() > 0) {
            tv_new_notice.setText(storeDetailBean.getStorename() + "当前有" + storeDetailBean.getUnfinishorder() + "笔待完成订单");
        } else {
            ll_new_notice.setVisibility(View.GONE);
            view_line_new_notice.setVisibility(View.GONE);
        }

        if (storeDetailBean.getVisitTitle().length() > 0) {
            tv_visit_description.setText("（" + storeDetailBean.getVisitTitle() + "）");
        } else {
            tv_visit_description.setText("");
        }

        // The line chart is drawn only when the record table exists and has at least one row;
        // otherwise the no-data text takes its place.
        if (storeDetailBean.getRecordtable() != null && storeDetailBean.getRecordtable().getData().size() > 0) {
            drawLineOneChart(storeDetailBean.getRecordtable());
            chart_line.setVisibility(View.VISIBLE);
            tv_line_nodata.setVisibility(View.GONE);
        } else {
            chart_line.setVisibility(View.GONE);
            tv_line_nodata.setVisibility(View.VISIBLE);
        }

        // 终端在售产品列表
        if (storeDetailBean.getProductlist() != null && storeDetailBean.getProductlist().size() > 0) {
            // Type 1 sets the detail screen that tapping a card opens in MyRecycleViewAdapter2;
            // the count goes next to the section title.
            rcv_onsale_product.setAdapter(new MyRecycleViewAdapter2(storeDetailBean.getProductlist(), false, 1));
            tv_onsale_product.setText("（" + storeDetailBean.getProductlist().size() + "）");
        } else {
            rcv_onsale_product.setVisibility(View.GONE);
            tv_onsale_product_nodata.setVisibility(View.VISIBLE);
        }

        // 终端在售竞品列表
        if (storeDetailBean.getCompetelist() != null && storeDetailBean.getCompetelist().size() > 0) {
            // Type 2 cards open the competing product detail screen, and their names keep the grey
            // color.
            rcv_onsale_competing_product.setAdapter(new MyRecycleViewAdapter2(storeDetailBean.getCompetelist(), false, 2));
            tv_onsale_competing_product.setText("（" + storeDetailBean.getCompetelist().size() + "）");
            rcv_onsale_competing_product.setVisibility(View.VISIBLE);
            tv_onsale_competing_product_nodata.setVisibility(View.GONE);
        } else {
            rcv_onsale_competing_product.setVisibility(View.GONE);
            tv_onsale_competing_product_nodata.setVisibility(View.VISIBLE);
        }

        // 竞品活动
        if (storeDetailBean.getPromotionlist() != null && storeDetailBean.getPromotionlist().size() > 0) {
            // isCompetActive true colors the names red, and type 3 cards open the promotion detail
            // screen.
            rcv_onsale_competing_active.setAdapter(new MyRecycleViewAdapter2(storeDetailBean.getPromotionlist(), true, 3));
            tv_onsale_competing_active.setText("（" + storeDetailBean.getPromotionlist().size() + "）");
            rcv_onsale_competing_active.setVisibility(View.VISIBLE);
            tv_onsale_competing_active_nodata.setVisibility(View.GONE);
        } else {
            rcv_onsale_competing_active.setVisibility(View.GONE);
            tv_onsale_competing_active_nodata.setVisibility(View.VISIBLE);
        }

        if (storeDetailBean.getPlanlist() != null && storeDetailBean.getPlanlist().size() > 0) {
            tv_title3_things.setText(String.valueOf(storeDetailBean.getPlanlist().size()));
            tv_title_in_scrollvew_things.setText(String.valueOf(storeDetailBean.getPlanlist().size()));

            // Overwrites the exact count set above; for example 12 plans shows "9+" and 5 plans
            // shows "5".
            if (storeDetailBean.getPlanlist().size() > 9) {
                tv_title3_things.setText("9+");
                tv_title_in_scrollvew_things.setText("9+");
            }
        } else {
            tv_title3_things.setVisibility(View.GONE);
            tv_title_in_scrollvew_things.setVisibility(View.GONE);
        }
        int result = 0;
        // Looks up the platform's status bar height dimen by name; if it is not found, result
        // stays 0 and nothing is subtracted for it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        // Example: screen 1920, title 144, strip 120, bottom bar 150, plan header 96, status bar
        // 72 gives 1920 - 144 - 120 - 150 - 96 - 72 = 1338 px.
        thingsHeight = ZjDensityUtil.getScreenHeight() - title.getMeasuredHeight() - ll_title_in_scrollview.getMeasuredHeight() - ll_bottom.getMeasuredHeight() - ll_watting_plan.getMeasuredHeight() - result;

        // Scratch list that filter choices 2 and 3 clear and refill with matching plans.
        visitPlanList = new ArrayList<WaittingVisitPlanBean>();
        if (storeDetailBean.getPlanlist() != null && storeDetailBean.getPlanlist().size() > 0) {

            myListAdapter = new MyListAdapter(storeDetailBean.getPlanlist());
            mlv_visit_plan.setAdapter(myListAdapter);
            // The spacer is thingsHeight minus the summed row heights, clamped at 0; with
            // thingsHeight 1338 and three 200 px rows it becomes 738 px. getMyListViewHeight runs
            // twice here.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thingsHeight > getMyListViewHeight(myListAdapter) ? thingsHeight - getMyListViewHeight(myListAdapter) : 0);
            view_blank.setLayoutParams(linearParams);
        } else {
            mlv_visit_plan.setVisibility(View.GONE);
            tv_visit_plan_nodata.setVisibility(View.VISIBLE);

            // The no-data case subtracts the placeholder's measured height instead of row heights,
            // and this value is not clamped.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thingsHeight - tv_visit_plan_nodata.getMeasuredHeight());
            view_blank.setLayoutParams(linearParams);
        }
    }


    /**
     * 计算列表所有行的总高度
     *
     * @return
     */
    private int getMyListViewHeight(MyListAdapter adapter) {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, mlv_visit_plan);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }


    //点击提醒过滤事务列表
    @Event(R.id.ll_title3)
    private void addFillter(View view) {
        getPopWindow((TextView) view, operationList);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // 兼容3.0以上
            popWindow.show();
        }
    }

    /**
     * Each call creates a new ListPopupWindow over the given list. Being modal, it takes focus and
     * outside touches dismiss it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(TextView tv, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        NewPopAdapter adapter = new NewPopAdapter(this, list);
        popWindow.setAdapter(adapter);
        popWindow.setAnchorView(tv);
        int width = tv.getWidth();
        // The popup is twice the anchor's current width; an anchor 180 px wide gives a 360 px
        // popup.
        popWindow.setWidth(width * 2);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The choice is read from the item's id, so reordering operationList does not
                // change what each row does.
                int id = list.get(position).getId();
                switch (id) {
                    // Id 1 shows the full plan list again, or the no-data text when there are
                    // none.
                    case 1:
                        // 点击全部
                        if (storeDetailBean.getPlanlist() != null && storeDetailBean.getPlanlist().size() > 0) {

                            myListAdapter = new MyListAdapter(storeDetailBean.getPlanlist());
                            mlv_visit_plan.setAdapter(myListAdapter);
                            mlv_visit_plan.setVisibility(View.VISIBLE);
                            tv_visit_plan_nodata.setVisibility(View.GONE);

                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thingsHeight > getMyListViewHeight(myListAdapter) ? thingsHeight - getMyListViewHeight(myListAdapter) : 0);
                            view_blank.setLayoutParams(linearParams);
                        } else {
                            mlv_visit_plan.setVisibility(View.GONE);
                            tv_visit_plan_nodata.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thingsHeight - tv_visit_plan_nodata.getMeasuredHeight());
                            view_blank.setLayoutParams(linearParams);
                        }
                        break;
                    // Id 2 keeps only plans whose creator id, as a string, equals the member id
                    // from ZjSQLUtil.
                    case 2:
                        // 点击我创建的
                        visitPlanList.clear();
                        // With no plan list at all, the popup is closed and nothing is redrawn.
                        if (storeDetailBean.getPlanlist() == null) {
                            popWindow.dismiss();
                            return;
                        }
                        for (int i = 0; i < storeDetailBean.getPlanlist().size(); i++) {
                            if (String.valueOf(storeDetailBean.getPlanlist().get(i).getCreatorid()).equals(ZjSQLUtil.getInstance().getMemberId())) {
                                visitPlanList.add(storeDetailBean.getPlanlist().get(i));
                            }
                        }
                        if (visitPlanList.size() > 0) {
                            myListAdapter = new MyListAdapter(visitPlanList);
                            mlv_visit_plan.setAdapter(myListAdapter);
                            mlv_visit_plan.setVisibility(View.VISIBLE);
                            tv_visit_plan_nodata.setVisibility(View.GONE);

                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thingsHeight > getMyListViewHeight(myListAdapter) ? thingsHeight - getMyListViewHeight(myListAdapter) : 0);
                            view_blank.setLayoutParams(linearParams);

                        } else {
                            mlv_visit_plan.setVisibility(View.GONE);
                            tv_visit_plan_nodata.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thingsHeight - tv_visit_plan_nodata.getMeasuredHeight());
                            view_blank.setLayoutParams(linearParams);
                        }

                        break;
                    // Id 3 matches on the plan's member id instead of the creator id; otherwise it
                    // works like id 2.
                    case 3:
                        // 点击我执行的
                        visitPlanList.clear();
                        if (storeDetailBean.getPlanlist() == null) {
                            popWindow.dismiss();
                            return;
                        }
                        for (int i = 0; i < storeDetailBean.getPlanlist().size(); i++) {
                            if (String.valueOf(storeDetailBean.getPlanlist().get(i).getMemberid()).equals(ZjSQLUtil.getInstance().getMemberId())) {
                                visitPlanList.add(storeDetailBean.getPlanlist().get(i));
                            }
                        }
                        if (visitPlanList.size() > 0) {
                            myListAdapter = new MyListAdapter(visitPlanList);
                            mlv_visit_plan.setAdapter(myListAdapter);
                            mlv_visit_plan.setVisibility(View.VISIBLE);
                            tv_visit_plan_nodata.setVisibility(View.GONE);

                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thingsHeight > getMyListViewHeight(myListAdapter) ? thingsHeight - getMyListViewHeight(myListAdapter) : 0);
                            view_blank.setLayoutParams(linearParams);
                        } else {
                            mlv_visit_plan.setVisibility(View.GONE);
                            tv_visit_plan_nodata.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thingsHeight - tv_visit_plan_nodata.getMeasuredHeight());
                            view_blank.setLayoutParams(linearParams);
                        }
                        break;
                }
                // Reached by the cases that did not return early; it closes the popup after the
                // list is redrawn.
                popWindow.dismiss();
            }
        });
    }


    /**
     * datetype 0 (first load) redraws the column chart and both ranking lists, 1 redraws only the
     * chart and 2 redraws only the lists. Other values redraw nothing.
     */
    private void initData2() {
        // 订单图
        addRadioGroupChangeListener();
        if (datetype == 0) {
            if (storeDetailOrderProductBean.getOrderstatic() != null && storeDetailOrderProductBean.getOrderstatic().getData().size() > 0) {
                drawColumuChart(storeDetailOrderProductBean.getOrderstatic());
                chart_column.setVisibility(View.VISIBLE);
                tv_column_nodata.setVisibility(View.GONE);
            } else {
                chart_column.setVisibility(View.GONE);
                tv_column_nodata.setVisibility(View.VISIBLE);
            }


            //销售商品数量、金额
            if (storeDetailOrderProductBean.getProductnumstatic() != null && storeDetailOrderProductBean.getProductnumstatic().size() > 0) {
                // isSalesNum true shows quantity with a unit suffix; the money list below passes
                // false and shows a currency amount.
                rcv_sales_number.setAdapter(new MyRecycleViewAdapter(storeDetailOrderProductBean.getProductnumstatic(), true));
                rcv_sales_number.setVisibility(View.VISIBLE);
                tv_sales_number_nodata.setVisibility(View.GONE);
            } else {
                rcv_sales_number.setVisibility(View.GONE);
                tv_sales_number_nodata.setVisibility(View.VISIBLE);
            }
            if (storeDetailOrderProductBean.getProductamountstatic() != null && storeDetailOrderProductBean.getProductamountstatic().size() > 0) {
                rcv_sales_money.setAdapter(new MyRecycleViewAdapter(storeDetailOrderProductBean.getProductamountstatic(), false));
                rcv_sales_money.setVisibility(View.VISIBLE);
                tv_sales_money_nodata.setVisibility(View.GONE);
            } else {
                // An empty adapter is set before the money list is hidden, so old rows are not
                // kept behind the no-data text.
                rcv_sales_money.setAdapter(new MyRecycleViewAdapter(new ArrayList<ProductAmountBean>(), false));
                rcv_sales_money.setVisibility(View.GONE);
                tv_sales_money_nodata.setVisibility(View.VISIBLE);
            }
        } else if (datetype == 1) {
            if (storeDetailOrderProductBean.getOrderstatic() != null && storeDetailOrderProductBean.getOrderstatic().getData().size() > 0) {
                drawColumuChart(storeDetailOrderProductBean.getOrderstatic());
                chart_column.setVisibility(View.VISIBLE);
                tv_column_nodata.setVisibility(View.GONE);
            } else {
                chart_column.setVisibility(View.GONE);
                tv_column_nodata.setVisibility(View.VISIBLE);
            }
        } else if (datetype == 2) {
            //销售商品数量、金额
            if (storeDetailOrderProductBean.getProductnumstatic() != null && storeDetailOrderProductBean.getProductnumstatic().size() > 0) {
                rcv_sales_number.setAdapter(new MyRecycleViewAdapter(storeDetailOrderProductBean.getProductnumstatic(), true));
                rcv_sales_number.setVisibility(View.VISIBLE);
                tv_sales_number_nodata.setVisibility(View.GONE);
            } else {
                rcv_sales_number.setVisibility(View.GONE);
                tv_sales_number_nodata.setVisibility(View.VISIBLE);
            }
            if (storeDetailOrderProductBean.getProductamountstatic() != null && storeDetailOrderProductBean.getProductamountstatic().size() > 0) {
                rcv_sales_money.setAdapter(new MyRecycleViewAdapter(storeDetailOrderProductBean.getProductamountstatic(), false));
                rcv_sales_money.setVisibility(View.VISIBLE);
                tv_sales_money_nodata.setVisibility(View.GONE);
            } else {
                rcv_sales_money.setAdapter(new MyRecycleViewAdapter(new ArrayList<ProductAmountBean>(), false));
                rcv_sales_money.setVisibility(View.GONE);
                tv_sales_money_nodata.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Each change sets one period code (1 week, 2 month, 3 quarter, 4 year, per the field
     * comments) and the section flag, then reloads. For example, picking rbtn_month sends (1, 2,
     * producttype) and redraws only the column chart.
     */
    private void addRadioGroupChangeListener() {
        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_week:
                        // 点击的本周
                        ordertype = 1;
                        datetype = 1;
                        loadData2();
                        break;
                    case R.id.rbtn_month:
                        // 点击的本月
                        ordertype = 2;
                        datetype = 1;
                        loadData2();
                        break;
                    case R.id.rbtn_season:
                        // 点击的本季度
                        ordertype = 3;
                        datetype = 1;
                        loadData2();
                        break;
                    case R.id.rbtn_year:
                        //点击的本年
                        ordertype = 4;
                        datetype = 1;
                        loadData2();
                        break;
                }
            }
        });

        // Same scheme for the product lists: the ordertype from earlier is still sent, and
        // datetype 2 limits the redraw to the ranking lists.
        rg_time_selected2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_week2:
                        // 点击的本周
                        producttype = 1;
                        datetype = 2;
                        loadData2();
                        break;
                    case R.id.rbtn_month2:
                        // 点击的本月
                        producttype = 2;
                        datetype = 2;
                        loadData2();
                        break;
                    case R.id.rbtn_season2:
                        // 点击的本季度
                        producttype = 3;
                        datetype = 2;
                        loadData2();
                        break;
                    case R.id.rbtn_year2:
                        //点击的本年
                        producttype = 4;
                        datetype = 2;
                        loadData2();
                        break;
                }
            }
        });
    }

    /**
     * Opens order analysis with a "userDefind" flag set to true.
     */
    @Event(R.id.ll_order_analysis)
    private void ordersAnalysis(View view) {
        Intent ordersIntent = new Intent(this, NewAnalysisOrderActivity.class);
        ordersIntent.putExtra("storeid", storeid);
        ordersIntent.putExtra("userDefind", true);
        startActivity(ordersIntent);
    }

    /**
     * Opens product analysis with "isShowDate" set to true.
     */
    @Event(R.id.ll_product_analysis)
    private void productAnalysis(View view) {
        Intent mommodityIntent = new Intent(this, MommodityActivity.class);
        mommodityIntent.putExtra("storeid", storeid);
        mommodityIntent.putExtra("isShowDate",true);
        startActivity(mommodityIntent);
    }

    /**
     * 动态加载曲线图
     */

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawLineOneChart(AnalysisChartDataBean dataBean) {
        // The chart title is header 0. In each data row, column 0 is the x label and column 1 is
        // the y value, parsed with Float.valueOf.
        tv_chart_line_title.setText(dataBean.getHeaders().get(0));
        List lines = new ArrayList();

        List<PointValue> values = new ArrayList<PointValue>();

        double maxYValue = 0;
        List<AxisValue> axisValues = new ArrayList<>();
        // With a single row, a synthetic point (0, 0) labelled "0" is added first so the line has
        // two points; a row labelled "A" with value 35 gives (0, 0) and (1, 35), and maxYValue 35.
        if (dataBean.getData().size() == 1) {
            axisValues.add(new AxisValue(0).setLabel("0"));
            values.add(new PointValue(0, 0));
            axisValues.add(new AxisValue(1).setLabel(dataBean.getData().get(0).get(0).getValue()));
            values.add(new PointValue(1, Float.valueOf(dataBean.getData().get(0).get(1).getValue())));
            maxYValue =Float.valueOf(dataBean.getData().get(0).get(1).getValue());
        } else {
            // With several rows, row i becomes x = i; maxYValue is the largest value, starting
            // from 0, so all-negative data leaves it at 0.
            for (int i = 0; i < dataBean.getData().size(); i++) {
                axisValues.add(new AxisValue(i).setLabel(dataBean.getData().get(i).get(0).getValue()));
                values.add(new PointValue(i, Float.valueOf(dataBean.getData().get(i).get(1).getValue())));

                maxYValue = Float.valueOf(dataBean.getData().get(i).get(1).getValue()) > maxYValue ? Float.valueOf(dataBean.getData().get(i).get(1).getValue()) : maxYValue;
            }
        }

        Line line = new Line(values);

        // Value labels appear only for the point the user selects, which setValueSelectionEnabled
        // below turns on.
        line.setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.line_blue));

        lines.add(line);

        LineChartData data = new LineChartData(lines);

        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(8);
        axisX.setTextSize(8);
        axisX.setTextColor(getResources().getColor(R.color.new_grey2));
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);

        // The Y axis label width is the digit count of ZjUtils.getFormatInt(maxYValue) as text,
        // plus two characters.
        int labelLength = (ZjUtils.getFormatInt(maxYValue) + "").length();
        Axis axisY = new Axis().setMaxLabelChars(labelLength + 2);

        data.setAxisYLeft(axisY);
        chart_line.setZoomType(ZoomType.HORIZONTAL);
        // 设置可以把某个值显示在中心顶部
        chart_line.setValueSelectionEnabled(true);
        chart_line.setLineChartData(data);
        // Copies the full viewport to keep its vertical bounds and narrows it to x 0 to 7, so
        // about eight points fit and the rest is reached by horizontal pan or zoom.
        Viewport v = new Viewport(chart_line.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        chart_line.setCurrentViewport(v);

        // A horizontal move of more than 20 px from the ACTION_DOWN x stops the parent scroll view
        // from taking the gesture, so the chart can pan; ACTION_UP gives control back. Returning
        // false lets the chart handle the touch too.
        chart_line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();

                }
                if (action == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mLastX) > 20) {
                    //不允许父scrollView截断事件
                    my_scrollview.requestDisallowInterceptTouchEvent(true);
                }
                if (action == MotionEvent.ACTION_UP) {
                    my_scrollview.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * 动态加载柱状图
     */
    private void drawColumuChart(AnalysisChartDataBean dataBean) {
        // Header 0 goes into the order total label. Each row becomes one column with a single
        // subcolumn whose color comes from ChartUtils.nextColor.
        tv_order_total_money.setText(dataBean.getHeaders().get(0));
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();

        double maxYValue = 0;
        for (int i = 0; i < dataBean.getData().size(); i++) {
            //多个柱子
            List<SubcolumnValue> subcolumnValueList = new ArrayList<>();
            subcolumnValueList.add(new SubcolumnValue(Float.valueOf(dataBean.getData().get(i).get(1).getValue()), ChartUtils.nextColor()));

            maxYValue = Float.valueOf(dataBean.getData().get(i).get(1).getValue()) > maxYValue ? Float.valueOf(dataBean.getData().get(i).get(1).getValue()) : maxYValue;

            axisValues.add(new AxisValue(i).setLabel(dataBean.getData().get(i).get(0).getValue()));
            Column column = new Column(subcolumnValueList);
            column.setHasLabels(true);

            columns.add(column);
        }

        ColumnChartData data = new ColumnChartData(columns);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(8);
        axisX.setTextColor(getResources().getColor(R.color.new_grey2));
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);

        // The width comes from the double's string form, so a max of 1250 gives "1250.0", which is
        // 6 characters.
        int labelLength = (maxYValue + "").length();
        Axis axisY = new Axis().setMaxLabelChars(labelLength);

        data.setAxisYLeft(axisY);
        chart_column.setZoomType(ZoomType.HORIZONTAL);
        // Value selection is off, but setHasLabels on each column keeps every value label visible.
        chart_column.setValueSelectionEnabled(false);
        chart_column.setColumnChartData(data);
        // With 7 or fewer columns the full chart fits; only longer series are cut to the x range 0
        // to 7 and panned.
        if (columns.size() > 7) {
            Viewport v = new Viewport(chart_column.getMaximumViewport());
            v.left = 0;
            v.right = 7;
            chart_column.setCurrentViewport(v);
        }

        // Same drag rule as the line chart; both handlers share mLastX, which is safe because a
        // gesture starts with ACTION_DOWN on one chart.
        chart_column.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();

                }
                if (action == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mLastX) > 20) {
                    //不允许父scrollView截断事件
                    my_scrollview.requestDisallowInterceptTouchEvent(true);
                }
                if (action == MotionEvent.ACTION_UP) {
                    my_scrollview.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * Tab clicks scroll so a section's top sits just under the in-scroll strip. For example,
     * ll_body2 at top 1400 with a 120 px strip scrolls to 1280. The matching highlight then comes
     * from the scroll listener, not from here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title1:
                my_scrollview.smoothScrollTo(0, ll_body1.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.tv_title2:
                my_scrollview.smoothScrollTo(0, ll_body2.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.tv_title_in_scrollview1:
                my_scrollview.smoothScrollTo(0, ll_body1.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.ll_title3:
                my_scrollview.smoothScrollTo(0, ll_body3.getTop() - ll_title_in_scrollview.getHeight());
                // Only the sticky third tab opens the filter; the in-scroll one below just
                // scrolls.
                addFillter(tv_title3);
                break;
            case R.id.tv_title_in_scrollview2:
                my_scrollview.smoothScrollTo(0, ll_body2.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.ll_title_in_scrollview3:
                my_scrollview.smoothScrollTo(0, ll_body3.getTop() - ll_title_in_scrollview.getHeight());
                break;
            case R.id.btn_item0:    //底部控件0
                setOnBottomItemClick(0);
                break;
            case R.id.btn_item1:    //底部控件1
                setOnBottomItemClick(1);
                break;
            case R.id.btn_item2:    //底部控件2
                setOnBottomItemClick(2);
                break;
            case R.id.btn_item3:    //底部控件3
                setOnBottomItemClick(3);
                break;
            case R.id.ibn_item_more:    //底部控件更多
                // Shows the action grid at the bottom of the window's root view.
                popupWindow.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.image_right:
                Intent intent = new Intent(appContext, StoreWxCodeActivity.class);
                // This extra is keyed "storeId", unlike the "storeid" used for most other screens.
                intent.putExtra("storeId", storeid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * An OK result under ISREFRESH reloads store info only; statistics are not requested again. An
     * OK scan result opens the add-competitor screen with the scanned code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ISREFRESH) {
            loadData();
        } else if (resultCode == RESULT_OK && requestCode == ONLINESCAN_BACK) {  //直接跳转 新增竞品
            Intent intent = new Intent(this, AddCompetitiveListActivity.class);
            Bundle bundle = data.getExtras();
            // The "result" extra from the scanner is forwarded as "productbarcode".
            String back = bundle.getString("result");
            intent.putExtra("storeid", storeid);
            intent.putExtra("productbarcode", back);
            startActivity(intent);
        }


    }

    /**
     * 返回时清除引导状态
     *
     * @param v
     */
    public void back(View v) {
        // Static state, so it has to be cleared by hand on every exit path; onBackPressed does the
        // same.
        isSteering = false;
        finish();
    }

    /**
     * 重写返回键，返回时清除引导状态
     */
    @Override
    public void onBackPressed() {
        isSteering = false;
        super.onBackPressed();
    }

    /**
     * 点击 订单分析
     */
    @Event(R.id.btn_grid1)
    private void orderAnalysis(View view) {
        Intent orderIntent = new Intent(this, NewAnalysisOrderActivity.class);
        orderIntent.putExtra("storeid", storeid);
        startActivity(orderIntent);
    }

    /**
     * 记录库存
     */
    @Event(R.id.btn_grid9)
    private void inventoryPin(View view) {
        Intent pintent = new Intent(this, InventoryPinActiviy.class);
        pintent.putExtra("storeid", storeid);
        // The store name comes from storeDetailBean, so this handler needs a store info reply to
        // have been applied first.
        pintent.putExtra("storename", storeDetailBean.getStorename());
        startActivity(pintent);
    }

    /**
     * 拜访记录
     */
    @Event(R.id.btn_grid10)
    private void visitingRecord(View view) {
        // 点击拜访记录
        Intent intent = new Intent(this, VisitingRecordActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("storename", storeDetailBean.getStorename());
        startActivity(intent);
    }

    /**
     * 跳转到产品分析
     */
    @Event(R.id.btn_grid2)
    private void mommodity(View view) {

        Intent intent = new Intent(this, MommodityActivity.class);
        intent.putExtra("storeid", storeid);
        startActivity(intent);

    }

    /**
     * 跳转到我的终端详情
     */
    @Event(R.id.btn_grid3)
    private void toDetails(View view) {

        Intent intent = new Intent(this, MyTerminalDetailsActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("storename", storeDetailBean.getStorename());
        startActivity(intent);
    }

    @Event(R.id.ll_call_phone)
    private void callPhone(View view) {
        // 实例化Uri
        Uri uri = Uri.parse("tel:" + storeDetailBean.getContactphone());
        // 实例化Intent
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // 开启Activity
        startActivity(intent);
    }


    /**
     * 跳转到 待处理订单
     */
    @Event(R.id.rl_orderfinish)
    private void getWaittingOrder(View view) {
        Intent waitintent = new Intent(this, WaittingOrderActivity.class);
        waitintent.putExtra("storeid", storeid);
        startActivity(waitintent);

    }


    /**
     * 跳转到在售商品列表
     */
    @Event(R.id.rl_onsale_product)
    private void onSalesProduct(View view) {
        Intent waitintent = new Intent(this, OnSalesProductActivity.class);
        waitintent.putExtra("storeid", storeid);
        startActivity(waitintent);

    }

    /**
     * 跳转到在售竞品列表
     */
    @Event(R.id.rl_onsale_competing)
    private void onSalesCompeting(View view) {
        Intent intent = new Intent(this, OnSalesCompetingActivity.class);
        intent.putExtra("storeid", storeid);
        // Started for a result under ISREFRESH, so an OK return reloads store info.
        startActivityForResult(intent, ISREFRESH);

    }


    /**
     * 跳转到竞争活动列表
     */
    @Event(R.id.rl_competing_activities)
    private void competingActivities(View view) {
        Intent intent = new Intent(this, CompetingActivitiesActiviy.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("storename", storeDetailBean.getStorename());
        startActivity(intent);
    }


    /**
     * 跳转到编辑终端地址
     */
    @Event(R.id.tv_store_address)
    private void storeAddress(View view) {
        Intent intent = new Intent(this, ModifyStoreAddressActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("storename", storeDetailBean.getStorename());
        intent.putExtra("longitude", storeDetailBean.getLng());
        intent.putExtra("latitude", storeDetailBean.getLat());
        intent.putExtra("address", storeDetailBean.getAddress());
        // Also returns through ISREFRESH, so an edited address shows after store info reloads.
        startActivityForResult(intent, ISREFRESH);
    }

    /**
     * Width of one tab in px, a third of the screen; cursor positions are multiples of it.
     */
    private int offset = 0;
    /**
     * Tab index last passed to refreshContent2NavigationFlag; splippingToTab reads it as the
     * animation start before the caller updates it.
     */
    private int lastTabIndex = 0;

    private void initImageView() {

        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // On a 1080 px wide screen, offset is 360, so tab 2 starts at 720.
        offset = dmDisplayMetrics.widthPixels / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(offset, 4);
        imgv_cursor.setLayoutParams(lp);
        Matrix matrix = new Matrix();
        // Shifts the cursor image content by one tab width through the image matrix; tab moves
        // then go through view animations.
        matrix.postTranslate(offset, 0);
        imgv_cursor.setImageMatrix(matrix);

    }

    private void addScrollListener() {
        my_scrollview.setScrollViewListener(new MyScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {

                // Every scroll change re-checks the sticky strip and the active tab.
                scrollRefreshNavigationTag(scrollView);
            }

            @Override
            public void onScrollStop(boolean isStop) {

            }
        });
    }

    /*
       * 根据滚动试图，设置导航标签的状态
       */
    private void scrollRefreshNavigationTag(ScrollView scrollView) {
        // Sections are tested from the bottom up, so the lowest section whose threshold is passed
        // wins. With a 120 px strip and section tops 800, 1400 and 2300, scrollY 1500 passes 1280
        // but not 2180, which gives tab 1.
        if (scrollView == null) {
            return;
        }

        final int scrollY = scrollView.getScrollY();

        // The sticky strip appears once the in-scroll strip would have scrolled off the top.
        if (scrollY >= ll_title_in_scrollview.getTop()) {
            ll_title_top.setVisibility(View.VISIBLE);
        } else {
            ll_title_top.setVisibility(View.GONE);
        }

        int lastFlag = -1;
        if (scrollY >= (ll_body3.getTop() - ll_title_in_scrollview.getHeight())) {
            lastFlag = 2;
        } else if (scrollY >= (ll_body2.getTop() - ll_title_in_scrollview.getHeight())) {
            lastFlag = 1;
        } else if (scrollY >= (ll_body1.getTop() - ll_title_in_scrollview.getHeight())) {
            lastFlag = 0;
        }

        // Above the first section's threshold, the highlight and cursor keep their last state.
        if (-1 == lastFlag) {
            return;
        }

        refreshContent2NavigationFlag(lastFlag);

    }

    // 是否允许更新flag,通过加锁
    private boolean content2NavigateFlagInnerLock = false;

    /**
     * 刷新引导位置，包括转场动画
     *
     * @param flag
     */
    private void refreshContent2NavigationFlag(int flag) {
        // The lock lets scrolling within one section animate only once. A tab change clears the
        // lock, the next call animates and locks again, and the calls after that do nothing until
        // the tab changes.
        if (lastTabIndex != flag) {
            content2NavigateFlagInnerLock = false;
        }
        if (!content2NavigateFlagInnerLock) {
            content2NavigateFlagInnerLock = true;
            splippingToTab(flag);

        }

        lastTabIndex = flag;
    }

    /**
     * 转场方法
     *
     * @param index 选中的view的index
     */
    private void splippingToTab(int index) {
        // Slides from the previous tab's x to the new one; with offset 360, going from tab 0 to
        // tab 2 moves 0 to 720 px. fillAfter keeps the cursor where the animation ends.
        TranslateAnimation animation = new TranslateAnimation(offset * lastTabIndex, offset * index, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        imgv_cursor.startAnimation(animation);

        // All three tabs are reset first, so only one tab stays highlighted.
        restoreStyle();
        if (index == 0) {
            setStyle(tv_title1);
        } else if (index == 1) {
            setStyle(tv_title2);
        } else if (index == 2) {
            setStyle(tv_title3);
            // Tab 2 also tints its containing row, which restoreStyle resets to white.
            ll_title3.setBackgroundColor(getResources().getColor(R.color.new_grey7));
        }
    }

    //恢复原来样式
    private void restoreStyle() {
        tv_title1.setTextColor(this.getResources().getColor(R.color.new_grey1));
        tv_title2.setTextColor(this.getResources().getColor(R.color.new_grey1));
        tv_title3.setTextColor(this.getResources().getColor(R.color.new_grey1));
        tv_title1.setBackgroundColor(this.getResources().getColor(R.color.new_white));
        tv_title2.setBackgroundColor(this.getResources().getColor(R.color.new_white));
        tv_title3.setBackgroundColor(this.getResources().getColor(R.color.new_white));
        ll_title3.setBackgroundColor(this.getResources().getColor(R.color.new_white));
    }

    //字体样式1
    private void setStyle(TextView tv) {
        tv.setTextColor(this.getResources().getColor(R.color.new_purple));
        tv.setBackgroundColor(this.getResources().getColor(R.color.new_grey7));
    }


    //终端详情页中 所有的可执行的操作
    private LoadingDailog loadingDailog3;

    /**
     * Requests the actions allowed on this page. bottomItemList is created before the request so
     * the grid adapter has a non-null list even before the reply arrives.
     */
    public void loadPageActionList() {
        if (loadingDailog3 == null) {
            loadingDailog3 = LoadingDailog.createLoadingDialog(StoreDetailActivity_BackupCopy.this, "加载中...");
        }
        loadingDailog3.show();

        bottomItemList = new ArrayList<HashMap<String, Object>>();

        Api.getPageActionList(appContext, "v2终端详情", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(StoreDetailActivity_BackupCopy.this, response
                                    .getString("descr"));
                            ZjUtils.ExitAndtoLogin(StoreDetailActivity_BackupCopy.this);
                        } else {
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                            } else {

                                // Only the "actionlist" array is mapped, to ActionListBean items,
                                // and dealWithData rebuilds the bottom bar from it.
                                ArrayList<ActionListBean> actionList = (ArrayList<ActionListBean>) MyJsonUtils.jsonToListClass(response.getString("actionlist"), ActionListBean.class);
                                dealWithData(actionList);
                            }

                            //友盟统计
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("pageAction", "加载权限");
                            MobclickAgent.onEventValue(appContext, "id_store_detail_page_action", null, (int) (new Date().getTime() - startTime));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "网络异常");
                } finally {
                    if (loadingDailog3.isShowing()) {
                        loadingDailog3.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog3.isShowing()) {
                    loadingDailog3.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Turns action ids into display entries in server order; ids not listed are skipped. Each
     * entry keeps the id, which setOnBottomItemClick switches on.
     */
    private void dealWithData(ArrayList<ActionListBean> list) {
        bottomItemList.clear();
        HashMap<String, Object> map;
        for (int i = 0; i < list.size(); i++) {
            String actionid = list.get(i).getActionid();
            switch (actionid) {
                case "v2新增订单":
                    map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "新增订单");
                    map.put("imgid", R.drawable.img_store_xinzengdingdan);
                    bottomItemList.add(map);
                    break;
                case "v2开始拜访":
                    map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "开始拜访");
                    map.put("imgid", R.drawable.img_store_kaishibaifang);
                    bottomItemList.add(map);
                    break;
                case "v2创建计划":
                    map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "创建计划");
                    map.put("imgid", R.drawable.img_store_chuangjianjihua);
                    bottomItemList.add(map);
                    break;
                case "v2记录库存":
                    map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "记录库存");
                    map.put("imgid", R.drawable.img_store_jilukucun);
                    bottomItemList.add(map);
                    break;
                case "v2新增竞品":
                    map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "新增竞品");
                    map.put("imgid", R.drawable.img_store_tianjiajingpin);
                    bottomItemList.add(map);
                    break;
                case "v2新增竞品活动":
                    map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "竞品活动");
                    map.put("imgid", R.drawable.img_store_jingpinhuodong);
                    bottomItemList.add(map);
                    break;
                case "v2关店申请":
                    map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "关店申请");
                    map.put("imgid", R.drawable.img_store_guandianshenqing);
                    bottomItemList.add(map);
                    break;
                case "v2退货下单":
                    map = new HashMap<String, Object>();
                    map.put("id", actionid);
                    map.put("name", "退货下单");
                    map.put("imgid", R.drawable.img_return_order);
                    bottomItemList.add(map);
                    break;
            }
        }
        // One to four actions show that many buttons. Five or more show three buttons plus "more":
        // with six actions, btn_item0 to btn_item2 and the more button appear, and the grid lists
        // all six. With zero actions nothing is shown.
        if (bottomItemList.size() == 1) {
            btn_item0.setVisibility(View.VISIBLE);
        } else if (bottomItemList.size() == 2) {
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
        } else if (bottomItemList.size() == 3) {
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
        } else if (bottomItemList.size() == 4) {
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
            btn_item3.setVisibility(View.VISIBLE);
        } else if (bottomItemList.size() > 4) {
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
            ibn_item_more.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 创建底部弹出菜单
     */
    private void addPopupMenu() {
        // The grid adapter reads bottomItemList directly, so it shows whatever the list holds when
        // the grid lays out.
        viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_bottom_menu, null);
        gVmenu = (GridView) viewPopup.findViewById(R.id.gridView);

        //新建适配器
        GridViewAdapter bottomMenuAdapter = new GridViewAdapter();
        //配置适配器
        gVmenu.setAdapter(bottomMenuAdapter);
        //取消按钮
        Button btn_bottomCancelView = (Button) viewPopup.findViewById(R.id.btn_bottom_close);
        //取消按钮监听
        btn_bottomCancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(viewPopup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input such as Back while open.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
    }

    //底部按钮监听
    private void setOnBottomItemClick(int index) {
        Intent intent;
        // The index must be below the list size; dealWithData shows a button only for indexes that
        // have an entry. The branch is picked by the action id string, not by the index.
        switch (bottomItemList.get(index).get("id").toString()) {
            case "v2新增订单":
                intent = new Intent(this, OnlineOrderSelectProductActivity.class);
                intent.putExtra("storeId", storeid);
                startActivity(intent);
                break;
            case "v2开始拜访":
                intent = new Intent(this, StoreVisitStepActivity.class);
                intent.putExtra("storeid", storeid);
                intent.putExtra("storename", storeDetailBean.getStorename());
                intent.putExtra("isSingle", true);
                startActivity(intent);
                break;
            case "v2创建计划":
                intent = new Intent(this, CreateVisitPlanActivity.class);
                intent.putExtra("storeid", storeid);
                intent.putExtra("isFromStoreDetail", true);
                intent.putExtra("storeDetailBean", storeDetailBean);
                startActivity(intent);
                break;
            case "v2记录库存":    //记录库存
                intent = new Intent(this, InventoryPinActiviy.class);
                intent.putExtra("storeid", storeid);
                intent.putExtra("storename", storeDetailBean.getStorename());
                startActivity(intent);
                break;
            case "v2新增竞品":
                intent = new Intent(this, ScanActivity.class);
                // The scanner is started for a result, which comes back under ONLINESCAN_BACK.
                intent.putExtra("activityType", 11);
                intent.putExtra("storeid", storeid);
                startActivityForResult(intent, ONLINESCAN_BACK);
                break;
            case "v2新增竞品活动":
                intent = new Intent(this, AddCompetitiveActivityMessageActivity.class);
                // This screen receives the store id as a String under "storeId".
                intent.putExtra("storeId", String.valueOf(storeid));
                intent.putExtra("storename", storeDetailBean.getStorename());
                startActivity(intent);
                break;
            case "v2关店申请":
                intent = new Intent(this, ApplayCloseStoreActivity.class);
                intent.putExtra("storeId", storeid);
                startActivity(intent);
                break;
            case "v2退货下单":
                // The return order flow starts without any store id.
                intent = new Intent(this, ReturnsOrderSelectCustomerActivity.class);
                startActivity(intent);
                break;
        }
    }

    //弹出菜单Adapter类
    private class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Size is read live from bottomItemList, so the count reflects the list when the grid
            // asks for it.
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
            // A fresh Holder is made each time, but it is replaced by the cached one when a view
            // is reused.
            Holder holder = new Holder();
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreDetailActivity_BackupCopy.this).inflate(R.layout.item_bottom_gridview, null);
                holder.btn_item = (Button) convertView.findViewById(R.id.btn_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // "imgid" holds a drawable resource id; it goes through toString and Integer.valueOf
            // to become an int again.
            holder.btn_item.setBackgroundResource(Integer.valueOf(bottomItemList.get(position).get("imgid").toString()));
            holder.btn_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does the same as the bottom button with this index, then closes the popup.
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

    /**
     * Ranked product cards: rank badge, image, name, and either quantity or amount depending on
     * isSalesNum. Tapping a card opens that product's sales detail for this store.
     */
    class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.ViewHolder> {
        ArrayList<ProductAmountBean> dataList;
        boolean isSalesNum;

        public MyRecycleViewAdapter(ArrayList<ProductAmountBean> dataList, boolean isSalesNum) {
            this.dataList = dataList;
            this.isSalesNum = isSalesNum;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(StoreDetailActivity_BackupCopy.this).inflate(R.layout.item_product_sales_and_money, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            ZjImageLoad.getInstance().loadImage(dataList.get(position).getImages(), holder.img_product, 0, R.drawable.terminal_default_icon);
            // The top three ranks get the red badge; position 2 shows rank 3 in red, and position
            // 3 shows rank 4 in grey.
            if (position < 3) {
                holder.tv_top_num.setBackgroundResource(R.drawable.img_num_top_red);
            } else {
                holder.tv_top_num.setBackgroundResource(R.drawable.img_num_top_grey);
            }
            holder.tv_top_num.setText((position + 1) + "");
            holder.tv_product_name.setText(dataList.get(position).getProductname());
            if (isSalesNum) {
                // Quantity with a unit suffix; the else branch shows the amount with a currency
                // prefix, both formatted by ZjUtils.getFormatInt2.
                holder.tv_bottom_num.setText(ZjUtils.getFormatInt2(dataList.get(position).getTotalnum()) + "件");
            } else {
                holder.tv_bottom_num.setText("¥" + ZjUtils.getFormatInt2(dataList.get(position).getTotalamount()));
            }

            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    intent = new Intent(StoreDetailActivity_BackupCopy.this, SalesProductDetailActivty.class);
                    intent.putExtra("storeId", storeid);
                    intent.putExtra("productid", dataList.get(position).getProductid());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Caches the card's child views so binding does not call findViewById again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_contacts;
            private ImageView img_product;
            private TextView tv_top_num;
            private TextView tv_bottom_num;
            private TextView tv_product_name;

            public ViewHolder(View view) {
                super(view);
                ll_contacts = (LinearLayout) view.findViewById(R.id.ll_contacts);
                img_product = (ImageView) view.findViewById(R.id.img_product);
                tv_top_num = (TextView) view.findViewById(R.id.tv_top_num);
                tv_bottom_num = (TextView) view.findViewById(R.id.tv_bottom_num);
                tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            }
        }
    }

    /**
     * Uses the ranking card layout but hides the rank and number, showing only image and name.
     * type picks which detail screen a tap opens.
     */
    class MyRecycleViewAdapter2 extends RecyclerView.Adapter<MyRecycleViewAdapter2.ViewHolder> {
        ArrayList<ProductCommonBean> dataList;
        boolean isCompetActive;
        int type;

        //1，表示终端在售产品    2,终端在售竞品     3,终端有竞品活动

        public MyRecycleViewAdapter2(ArrayList<ProductCommonBean> dataList, boolean isCompetActive, int type) {
            this.dataList = dataList;
            this.isCompetActive = isCompetActive;
            this.type = type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(StoreDetailActivity_BackupCopy.this).inflate(R.layout.item_product_sales_and_money, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            ZjImageLoad.getInstance().loadImage(dataList.get(position).getPic(), holder.img_product, 0, R.drawable.terminal_default_icon);
            holder.tv_top_num.setVisibility(View.GONE);
            holder.tv_bottom_num.setVisibility(View.GONE);
            holder.tv_product_name.setText(dataList.get(position).getName());
            if (isCompetActive) {
                holder.tv_product_name.setTextColor(getResources().getColor(R.color.new_red));
            } else {
                holder.tv_product_name.setTextColor(getResources().getColor(R.color.new_grey2));
            }
            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Type 3 passes the store id under "storeid" and the item id under
                    // "promotiongid"; types 1 and 2 use "storeId" and "productid".
                    if (type == 1) {//1，表示终端在售产品    2,终端在售竞品     3,终端有竞品活动
                        intent = new Intent(StoreDetailActivity_BackupCopy.this, SalesProductDetailActivty.class);
                        intent.putExtra("storeId", storeid);
                        intent.putExtra("productid", dataList.get(position).getId());
                        startActivity(intent);
                    } else if (type == 2) {
                        intent = new Intent(StoreDetailActivity_BackupCopy.this, SalesCompetingDetailActivty.class);
                        intent.putExtra("storeId", storeid);
                        intent.putExtra("productid", dataList.get(position).getId());
                        startActivity(intent);
                    } else if (type == 3) {
                        intent = new Intent(StoreDetailActivity_BackupCopy.this, CompetitiveDetailsActiviy.class);
                        intent.putExtra("storeid", storeid); // 终端ID
                        intent.putExtra("promotiongid", dataList.get(position).getId()); // 主表ID
                        startActivity(intent);
                    }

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
            private TextView tv_top_num;
            private TextView tv_bottom_num;
            private TextView tv_product_name;

            public ViewHolder(View view) {
                super(view);
                ll_contacts = (LinearLayout) view.findViewById(R.id.ll_contacts);
                img_product = (ImageView) view.findViewById(R.id.img_product);
                tv_top_num = (TextView) view.findViewById(R.id.tv_top_num);
                tv_bottom_num = (TextView) view.findViewById(R.id.tv_bottom_num);
                tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            }
        }
    }

    /**
     * 简单实现 待处理事务ListView
     */
    private class MyListAdapter extends BaseAdapter {
        /**
         * Keeps the passed list itself. Filter choices 2 and 3 pass the shared visitPlanList,
         * which the next filter clears and refills.
         */
        private ArrayList<WaittingVisitPlanBean> nmDataList;

        public MyListAdapter(ArrayList<WaittingVisitPlanBean> datalist) {
            nmDataList = datalist;
        }

        @Override
        public int getCount() {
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
            MyViewHolder holder;
            // Reuses recycled rows; new rows have their holder fields injected by xUtils from the
            // row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreDetailActivity_BackupCopy.this).inflate(R.layout.item_watting_plan_list, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Splits the start time on a space into date and time parts, then the date on "-". The
            // second and third date fields become month and day, and the first five characters of
            // the time part make the clock time.
            String[] time = nmDataList.get(position).getStarttime().split(" ");
            String[] time2 = time[0].split("-");
            holder.tv_visit_time.setText(time2[1] + "月" + time2[2] + "日" + "\n" + time[1].substring(0, 5));
            holder.tv_visit_name.setText(nmDataList.get(position).getPlanname());
            holder.tv_visit_mark.setText(nmDataList.get(position).getRemark());
            // Status 0 and 1 use orange text with the "doing" icon; 2, 3 and -1 use grey text with
            // the "not started" icon.
            if (nmDataList.get(position).getStatus() == 0) {
                holder.tv_plan_status.setText("未开始");
                holder.tv_plan_status.setTextColor(getResources().getColor(R.color.new_orange));
                holder.tv_plan_status_icon.setBackgroundResource(R.drawable.img_visit_plan_doing);
            } else if (nmDataList.get(position).getStatus() == 1) {
                holder.tv_plan_status.setText("进行中");
                holder.tv_plan_status.setTextColor(getResources().getColor(R.color.new_orange));
                holder.tv_plan_status_icon.setBackgroundResource(R.drawable.img_visit_plan_doing);
            } else if (nmDataList.get(position).getStatus() == 2) {
                holder.tv_plan_status.setText("已结束");
                holder.tv_plan_status.setTextColor(getResources().getColor(R.color.new_grey2));
                holder.tv_plan_status_icon.setBackgroundResource(R.drawable.img_visit_plan_not_start);
            } else if (nmDataList.get(position).getStatus() == 3) {
                holder.tv_plan_status.setText("明天的");
                holder.tv_plan_status.setTextColor(getResources().getColor(R.color.new_grey2));
                holder.tv_plan_status_icon.setBackgroundResource(R.drawable.img_visit_plan_not_start);
            } else if (nmDataList.get(position).getStatus() == -1) {
                holder.tv_plan_status.setText("已中止");
                holder.tv_plan_status.setTextColor(getResources().getColor(R.color.new_grey2));
                holder.tv_plan_status_icon.setBackgroundResource(R.drawable.img_visit_plan_not_start);

            }
            // Opens the visit detail screen for the plan's task id and timing id.
            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    intent = new Intent(StoreDetailActivity_BackupCopy.this, StoreVisitDetailsActivtiy.class);
                    intent.putExtra("taskid", nmDataList.get(position).getTaskid());
                    intent.putExtra("timingid", nmDataList.get(position).getTimingid());
                    startActivity(intent);

                }
            });
            return convertView;
        }

        /**
         * Fields are filled by x.view().inject(holder, convertView) in getView, matched by these
         * ids inside the row layout.
         */
        private class MyViewHolder {
            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;
            @ViewInject(R.id.tv_visit_time)
            private TextView tv_visit_time;
            @ViewInject(R.id.tv_visit_mark)
            private TextView tv_visit_mark;
            @ViewInject(R.id.tv_visit_name)
            private TextView tv_visit_name;
            @ViewInject(R.id.tv_plan_status)
            private TextView tv_plan_status;
            @ViewInject(R.id.tv_plan_status_icon)
            private TextView tv_plan_status_icon;

        }
    }

    /**
     * 内部广播接收类
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * Reloads only store info, and only for the refresh action when the "type" extra matches
         * exactly; statistics and page actions are not requested again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果是查询广播，则重新查询数据
            if (THESTOREDETAIL_DATEREFERSH.equals(intent.getAction())) {
                if ("AddCompetitiveMessageInfoActivity".equals(intent.getStringExtra("type"))) {//如果是添加竞品活动，则刷新数据
                    loadData();
                }
            }
        }
    }
}
