/*
 * Renders a store detail screen for the store whose id arrives in the launching intent as
 * "storeid". It fills the screen from five independent server requests, plus one more request that
 * builds the bottom action menu. Each loadDataN callback parses its JSON into the matching
 * StoreDetailBeanN field and then calls initDataN, so the sections fill in whatever order the
 * responses arrive. The page lives in a MyScrollView split into four sections: two copies of a
 * four-tab bar scroll to those sections on tap, and scrolling moves a cursor and recolors the
 * pinned tabs. All five requests run again when a child started with ISREFRESH returns RESULT_OK
 * or when a THESTOREDETAIL_DATEREFERSH broadcast arrives, and the static isSteering flag is taken
 * from the intent and cleared on leaving.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
 * 经销商详情
 */
public class StoreDetailAgencyActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Header bar; initData5 subtracts its measured height when sizing view_blank.
	 */
	@ViewInject(R.id.title)
	private RelativeLayout title;
	@ViewInject(R.id.ll_top_view)
	private LinearLayout ll_top_view;
	@ViewInject(R.id.tv_visit_description)
	private TextView tv_visit_description;

	/**
	 * tv_coupon, tv_activity and tv_integral: initData1 hides each one whose count string is
	 * exactly "0", and a tap on any of them is handled by lable().
	 */
	@ViewInject(R.id.tv_coupon)
	private TextView tv_coupon;
	@ViewInject(R.id.tv_activity)
	private TextView tv_activity;
	@ViewInject(R.id.tv_integral)
	private TextView tv_integral;
	/**
	 * Loaded by initData1 from bean1's picture URL, with icon_agency as the fallback drawable.
	 */
	@ViewInject(R.id.iv_store_image)
	private ImageView iv_store_image;
	@ViewInject(R.id.tv_store_name)
	private TextView tv_store_name;
	/**
	 * Made visible only when bean1 has a non-empty level name; otherwise it keeps the visibility
	 * set in the layout.
	 */
	@ViewInject(R.id.tv_grade)
	private TextView tv_grade;

	@ViewInject(R.id.tv_store_address)
	private TextView tv_store_address;
	@ViewInject(R.id.tv_remark_count)
	private TextView tv_remark_count;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.tv_unfinishorder_count)
	private TextView tv_unfinishorder_count;
	/**
	 * Shows at most two unfinished orders through UnFinishOrderListAdapter.
	 */
	@ViewInject(R.id.mlv_unfinish_order)
	private MyListView mlv_unfinish_order;

	/** {@link #tv_unfinishorder_count}容器 start **/
	@ViewInject(R.id.ll_no_finish_order)
	private LinearLayout ll_no_finish_order;
	/**
	 * Made visible by initData1 once the unfinished-order list reaches two entries, which is also
	 * the adapter's row cap; a tap opens WaittingOrderActivity through checkMoreOrders.
	 */
	@ViewInject(R.id.tv_check_more_orders)
	private TextView tv_check_more_orders;
	/** {@link #tv_unfinishorder_count}容器 end **/

	@ViewInject(R.id.tv_wait_visit_count)
	private TextView tv_wait_visit_count;
	/**
	 * Shows at most two visit tasks through WaitVisitListAdapter; the ll_wait_visit container
	 * around it is revealed only when the task list is non-empty.
	 */
	@ViewInject(R.id.mlv_wait_visit)
	private MyListView mlv_wait_visit;

	/** {@link #tv_wait_visit_count}容器 start **/
	@ViewInject(R.id.ll_wait_visit)
	private LinearLayout ll_wait_visit;
	@ViewInject(R.id.tv_check_more_wait_visit)
	private TextView tv_check_more_wait_visit;
	/** {@link #tv_wait_visit_count}容器 end **/

	@ViewInject(R.id.tv_onsale_product)
	private TextView tv_onsale_product;
	/**
	 * Horizontal list of on-sale products, set up in initRecyclerView and wrapped by initData4 in
	 * a HeaderAndFooterWrapper with an inflated footer.
	 */
	@ViewInject(R.id.mrcv_onsale_product)
	private MyRecyclerView mrcv_onsale_product;

	/** {@link #tv_onsale_product}容器 start **/
	@ViewInject(R.id.ll_onsale_product_nodata)
	private LinearLayout ll_onsale_product_nodata;
	/** {@link #tv_onsale_product}容器 end **/

	@ViewInject(R.id.tv_onsale_competing_product)
	private TextView tv_onsale_competing_product;
	/**
	 * Same setup as mrcv_onsale_product, but its items open the competing-product detail and its
	 * overflow callback starts the full list for a result.
	 */
	@ViewInject(R.id.mrcv_onsale_competing_product)
	private MyRecyclerView mrcv_onsale_competing_product;

	/** {@link #mrcv_onsale_competing_product}容器 start **/
	@ViewInject(R.id.ll_onsale_competing_product_nodata)
	private LinearLayout ll_onsale_competing_product_nodata;
	/** {@link #mrcv_onsale_competing_product}容器 end **/

	@ViewInject(R.id.tv_onsale_competing_active)
	private TextView tv_onsale_competing_active;
	/**
	 * Capped at two rows by CompetingActiveAdapter.
	 */
	@ViewInject(R.id.mlv_competing_active)
	private MyListView mlv_competing_active;
	@ViewInject(R.id.tv_check_more_competing_active)
	private TextView tv_check_more_competing_active;
	/** {@link #mlv_competing_active}容器 start **/
	@ViewInject(R.id.ll_onsale_competing_active_nodata)
	private LinearLayout ll_onsale_competing_active_nodata;
	/** {@link #mlv_competing_active}容器 end **/
	

	@ViewInject(R.id.tv_store_active_count)
	private TextView tv_store_active_count;
	/**
	 * Timeline of the latest log entries. StoreActiveAdapter shows at most five of them, and the
	 * measured height of those rows sizes view_blank.
	 */
	@ViewInject(R.id.mlv_store_active)
	private MyListView mlv_store_active;
	@ViewInject(R.id.tv_check_more_store_active)
	private TextView tv_check_more_store_active;
	/**
	 * Shown together with tv_check_more_store_active only when more than five log entries arrived.
	 */
	@ViewInject(R.id.line_bottom)
	private View line_bottom;
	/** {@link #mlv_store_active}容器 start **/
	@ViewInject(R.id.tv_store_active_nodata)
	private TextView tv_store_active_nodata;
	/** {@link #mlv_store_active}容器 end **/

	@ViewInject(R.id.hsv_product_analysis)
	private HorizontalScrollView hsv_product_analysis;
	/**
	 * Two parallel rankings filled by initData3: the money list from the amount statistics and the
	 * count list from the quantity statistics, with at most five rows each.
	 */
	@ViewInject(R.id.mlv_product_money)
	private MyListView mlv_product_money;
	@ViewInject(R.id.mlv_product_num)
	private MyListView mlv_product_num;
	@ViewInject(R.id.ll_produt_left)
	private LinearLayout ll_produt_left;
	/**
	 * Spacer whose width initData3 sets so the product-analysis row fills the screen.
	 */
	@ViewInject(R.id.tv_space)
	private TextView tv_space;

	/** {@link #mlv_product_money}容器 start **/
	@ViewInject(R.id.ll_product_analysis_nodata)
	private LinearLayout ll_product_analysis_nodata;
	/** {@link #mlv_product_money}容器 end **/

	@ViewInject(R.id.tv_order_total_money)
	private TextView tv_order_total_money;
	/**
	 * Column chart of order totals drawn by drawColumuChart; tv_column_nodata replaces it when the
	 * table is missing or empty.
	 */
	@ViewInject(R.id.chart_column)
	private ColumnChartView chart_column;
	@ViewInject(R.id.tv_column_nodata)
	private TextView tv_column_nodata;
	@ViewInject(R.id.tv_chart_line_title)
	private TextView tv_chart_line_title;
	/**
	 * Line chart drawn by drawLineOneChart from the visit table, with tv_line_nodata as its empty
	 * state.
	 */
	@ViewInject(R.id.chart_line)
	private LineChartView chart_line;
	@ViewInject(R.id.tv_line_nodata)
	private TextView tv_line_nodata;
	@ViewInject(R.id.ll_remark_nodata)
	private LinearLayout ll_remark_nodata;

	/**
	 * Outer scroll container. Its scroll listener drives the tab cursor, tab taps call
	 * smoothScrollTo on it, and both charts stop it from intercepting horizontal drags.
	 */
	@ViewInject(R.id.my_scrollview)
	private MyScrollView my_scrollview;
	/**
	 * Pinned copy of the tab bar outside the scroll view. scrollRefreshNavigationTag shows it once
	 * the in-scroll copy has scrolled past the top and hides it otherwise.
	 */
	@ViewInject(R.id.ll_title_top)
	private LinearLayout ll_title_top;
	/**
	 * Tab bar inside the scrolled content. Its top is the threshold for showing the pinned copy,
	 * and its height is subtracted from every section scroll target.
	 */
	@ViewInject(R.id.ll_title_in_scrollview)
	private LinearLayout ll_title_in_scrollview;
	/**
	 * The four section containers. Each top, less the tab bar height, is both the scroll target
	 * for a tab tap and the threshold that selects the active tab.
	 */
	@ViewInject(R.id.ll_body1)
	private LinearLayout ll_body1;
	@ViewInject(R.id.ll_body2)
	private LinearLayout ll_body2;
	@ViewInject(R.id.ll_body3)
	private LinearLayout ll_body3;
	@ViewInject(R.id.ll_body4)
	private LinearLayout ll_body4;
	/**
	 * Tabs of the pinned bar. Only these four are recolored by restoreStyle and setStyle; the
	 * in-scroll tabs keep their layout colors.
	 */
	@ViewInject(R.id.tv_title1)
	private TextView tv_title1;
	@ViewInject(R.id.tv_title2)
	private TextView tv_title2;
	@ViewInject(R.id.tv_title3)
	private TextView tv_title3;
	@ViewInject(R.id.tv_title4)
	private TextView tv_title4;
	/**
	 * Tabs of the in-scroll bar; onClick sends each one to the same section as its pinned twin.
	 */
	@ViewInject(R.id.tv_title_in_scrollview1)
	private TextView tv_title_in_scrollview1;
	@ViewInject(R.id.tv_title_in_scrollview2)
	private TextView tv_title_in_scrollview2;
	@ViewInject(R.id.tv_title_in_scrollview3)
	private TextView tv_title_in_scrollview3;
	@ViewInject(R.id.tv_title_in_scrollview4)
	private TextView tv_title_in_scrollview4;

	/**
	 * Bottom action bar; initData5 subtracts its measured height.
	 */
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	/**
	 * Period selector for the sales statistics; its listener is attached in initData3, after the
	 * first statistics response.
	 */
	@ViewInject(R.id.rg_time_selected2)
	private RadioGroup rg_time_selected;
	/**
	 * Sliding cursor under the pinned tabs, sized and moved in quarter-screen steps.
	 */
	@ViewInject(R.id.imgv_cursor)
	private ImageView imgv_cursor;// 动画图片

	/** 地址部分 **/
	@ViewInject(R.id.ll_store_status)
	private LinearLayout ll_store_status;
	/**
	 * Status banner text chosen from bean1's order status. tv_youjiantou is shown only in the
	 * clickable case, where orderstatus is 1 and addressapproval is true.
	 */
	@ViewInject(R.id.tv_store_status)
	private TextView tv_store_status;
	@ViewInject(R.id.tv_youjiantou)
	private TextView tv_youjiantou;

	/**底部菜单**/
	@ViewInject(R.id.btn_item0)
	private Button btn_item0;
	@ViewInject(R.id.btn_item1)
	private Button btn_item1;
	@ViewInject(R.id.btn_item2)
	private Button btn_item2;
	@ViewInject(R.id.btn_item3)
	private Button btn_item3;
	/**
	 * Shown only when more than four actions are available; it opens popupWindow with the full
	 * action grid.
	 */
	@ViewInject(R.id.ibn_item_more)
	private Button ibn_item_more;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	private MyBroadcastReceiver receiver;
	/**
	 * X position of the last ACTION_DOWN on either chart. Both charts' touch listeners share it,
	 * and each gesture overwrites it on its down event.
	 */
	private float mLastX = 0;

	/**
	 * Responses from loadData1 to loadData5, each replaced on every reload. bean1 stays null until
	 * the first store response succeeds, so handlers that read the store name or phone check it
	 * first.
	 */
	private StoreDetailBean1 bean1;
	private StoreDetailBean2 bean2;
	private StoreDetailBean3 bean3;
	private StoreDetailBean4 bean4;
	private StoreDetailBean5 bean5;
	/**
	 * Created lazily by the first loadData3 call and reused afterwards; it is shown for each
	 * statistics request and dismissed in both callbacks.
	 */
	private LoadingDailog loadingDailog;
	/**
	 * Stays null when the log list is empty; initData5 uses that to choose between a fixed blank
	 * height and one derived from the measured rows.
	 */
	private StoreActiveAdapter storeActiveAdapter;

	private int datetype = 0;
	/**
	 * Period code sent with the sales-statistics and product requests: 1 to 4 from the radio
	 * buttons, and 3 at start. Changing it reloads only loadData3.
	 */
	private int producttype = 3;
	/**
	 * 0 when the intent carries no "storeid"; it is sent with every request and passed on to child
	 * screens.
	 */
	private int storeid;

	// 导航游标
	private int offset = 0;
	/**
	 * Index of the tab the cursor last moved to. splippingToTab reads it as the animation start
	 * before refreshContent2NavigationFlag overwrites it.
	 */
	private int lastTabIndex = 0;
	/**
	 * True once the current lastTabIndex has been animated, so repeated scroll events inside one
	 * section do not restart the animation.
	 */
	private boolean content2NavigateFlagInnerLock = false;

	/**
	 * Static, so every instance shares it and other classes can read it. onCreate sets it from the
	 * intent's "isSteering" extra, and back and onBackPressed clear it.
	 */
	public static boolean isSteering;
	
	/**底部菜单**/
	private GridView gVmenu; 
	/**
	 * Bottom sheet holding the full action grid; addPopupMenu builds it once and ibn_item_more
	 * shows it.
	 */
	private PopupWindow popupWindow;
	private View viewPopup;
	/**
	 * Action entries for the bottom menu, each a map with the keys "id", "name" and "imgid". The
	 * buttons, GridViewAdapter and setOnBottomItemClick all index into it by position, so their
	 * positions must agree.
	 */
	private ArrayList<HashMap<String, Object>> bottomItemList;

	/**
	 * Request code for children whose RESULT_OK return triggers a full reload in onActivityResult.
	 */
	private static final int ISREFRESH = 17;
	/**
	 * Request code for the scan screen opened from the bottom menu. onActivityResult acts only on
	 * ISREFRESH, so a result under this code causes no reload.
	 */
	private static final int ONLINESCAN_BACK = 529;

	/**
	 * Broadcast action that makes MyBroadcastReceiver reload all five sections.
	 */
	public static final String THESTOREDETAIL_DATEREFERSH = "com.midanor.lcs.zjlcs.ui.THE_STORE_DETAIL_DATEREFERSH";
	/**
	 * Registers a new MyBroadcastReceiver for THESTOREDETAIL_DATEREFERSH and keeps it in receiver
	 * for onDestroy. The filter priority matters only for ordered broadcasts.
	 */
	public void registerReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(THESTOREDETAIL_DATEREFERSH);
		this.registerReceiver(receiver, filter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail_agency);
		// Fills every @ViewInject field and binds the @Event methods from the layout just set. It
		// must run after setContentView and before any code touches those fields.
		x.view().inject(this);
		storeid = getIntent().getIntExtra("storeid", 0);
		isSteering = getIntent().getBooleanExtra("isSteering", false);
		// Setup order matters here. The tab cursor and listeners are ready before any scroll.
		// loadPageActionList creates bottomItemList before addPopupMenu hands the list to
		// GridViewAdapter. initRecyclerView sets the layout managers before initData4 can set
		// adapters.
		initHeader();
		initImageView();
		addListener();
		addScrollListener();

		loadPageActionList();
		addPopupMenu();
		initRecyclerView();
		// The five requests run concurrently. Each initDataN touches only its own section, and
		// initData5 also reads the measured heights of views that the first layout pass may or may
		// not have reached.
		loadData1();
		loadData2();
		loadData3();
		loadData4();
		loadData5();

		// Registered after the first requests are issued; a refresh broadcast sent before this
		// point is not received.
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the destroyed activity would stay
		// registered and could still be called.
		unregisterReceiver(receiver);
	}

	private void initRecyclerView() {
		setRecyclerViewLayout(mrcv_onsale_product);
		setRecyclerViewLayout(mrcv_onsale_competing_product);
	}

	/**
	 * Gives a RecyclerView a horizontal LinearLayoutManager. StoreActiveAdapter.getView also calls
	 * it for each log row, which replaces that row's manager on every bind.
	 */
	private void setRecyclerViewLayout(RecyclerView view) {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
		// relaying out itself on such changes.
		view.setHasFixedSize(true);
		view.setLayoutManager(linearLayoutManager);
	}

	/**
	 * Routes both tab bars, the four bottom buttons and the more button to onClick, which switches
	 * on the view id.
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
		
		/**底部菜单**/
		btn_item0.setOnClickListener(this);
		btn_item1.setOnClickListener(this);
		btn_item2.setOnClickListener(this);
		btn_item3.setOnClickListener(this);
		ibn_item_more.setOnClickListener(this);
	}

	/**
	 * Sets the title through BaseFragmentActivity and makes the header's right image the entry
	 * handled under R.id.image_right in onClick.
	 */
	private void initHeader() {
		setHeaderTitle("经销商详情");
		ImageView iv_image = (ImageView) this.findViewById(R.id.image_right);
		iv_image.setImageResource(R.drawable.img_code);
		iv_image.setOnClickListener(this);
	}

	/** 请求数据 **/

	// 请求店铺详情
	private void loadData1() {
		// Fetches the store basics and the unfinished-order and visit-task lists. Each loadDataN
		// callback follows the same pattern: an empty body is ignored, and result "0" means
		// success, so the body is parsed into the bean before its initDataN runs. Any other result
		// shows the server's "descr", and a network failure shows a fixed toast.
		Api.getstoreitem(appContext, storeid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					// getString throws if "result" is missing, which lands in the catch below.
					if (response.getString("result").equals("0")) {
						bean1 = MyJsonUtils.jsonToBean(response.toString(), StoreDetailBean1.class);
						initData1();
					} else {
						ToastUtil.showMessage(appContext, response.getString("descr"));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	// 请求周期内订单、销售动作、未拜访计划统计
	private void loadData2() {

		// Fetches the order and visit chart tables for the period; initData2 renders them.
		Api.getstoreorderandsalevisitstatic(appContext, storeid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					if (response.getString("result").equals("0")) {
						bean2 = MyJsonUtils.jsonToBean(response.toString(), StoreDetailBean2.class);
						initData2();
					} else {
						ToastUtil.showMessage(appContext, response.getString("descr"));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	// 请求销量统计
	private void loadData3() {
		// The dialog is created once and reused, so repeated period changes do not stack dialogs.
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		// Sales ranking for the current producttype; the request is sent again each time the
		// period radio button changes.
		Api.getstoreproductstatic_head(appContext, storeid, producttype, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					if (response.getString("result").equals("0")) {
						bean3 = MyJsonUtils.jsonToBean(response.toString(), StoreDetailBean3.class);
						initData3();
					} else {
						ToastUtil.showMessage(appContext, response.getString("descr"));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				} finally {
					// Runs on every path through onResponse, including the early return on an
					// empty body, so the dialog is dismissed after any response.
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The error path needs its own dismiss, because the finally above covers only
				// onResponse.
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	// 请求商品动态
	private void loadData4() {
		// Fetches the product, competing-product and competing-activity lists, also for
		// producttype; initData4 renders them.
		Api.getstoreproductinfostatic(appContext, storeid, producttype, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					if (response.getString("result").equals("0")) {
						bean4 = MyJsonUtils.jsonToBean(response.toString(), StoreDetailBean4.class);
						initData4();
					} else {
						ToastUtil.showMessage(appContext, response.getString("descr"));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	// 请求操作日志
	private void loadData5() {
		// Fetches the store's operation log with the fixed arguments 0, 1 and 10; initData5 shows
		// at most five of the returned entries.
		Api.getstoreoperatelog(appContext, storeid, 0, 1, 10, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					if (response.getString("result").equals("0")) {
						bean5 = MyJsonUtils.jsonToBean(response.toString(), StoreDetailBean5.class);
						initData5();
					} else {
						ToastUtil.showMessage(appContext, response.getString("descr"));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	/** 初始化视图 **/

	private void initData1() {
		// 地址初始化
		if (bean1.getOrderstatus() == 1) {
			// Order status 1 shows the banner only while addressapproval is true, and a tap opens
			// StoreInMapActivity at the changed coordinates and address. Statuses 2 and 3 show a
			// fixed text that is not clickable, and other values leave the banner as the layout
			// has it.
			if (bean1.isAddressapproval()) {
				ll_store_status.setVisibility(View.VISIBLE);
				tv_youjiantou.setVisibility(View.VISIBLE);
				tv_store_status.setText("终端新定位正在审核中");
				ll_store_status.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener reads bean1 at tap time, so after a reload it uses the
						// newest response.
						Intent intent = new Intent(appContext, StoreInMapActivity.class);
						intent.putExtra("longitude", bean1.getChangelng());
						intent.putExtra("latitude", bean1.getChangelat());
						intent.putExtra("address", bean1.getChangeaddress());
						startActivity(intent);
					}
				});
			} else {
				ll_store_status.setVisibility(View.GONE);
			}
		} else if (bean1.getOrderstatus() == 2) {
			tv_youjiantou.setVisibility(View.GONE);
			ll_store_status.setVisibility(View.VISIBLE);
			tv_store_status.setText("终端已暂停营业");
		} else if (bean1.getOrderstatus() == 3) {
			tv_youjiantou.setVisibility(View.GONE);
			ll_store_status.setVisibility(View.VISIBLE);
			tv_store_status.setText("永久关闭");
		}

		// The counts are strings compared to "0". A zero count hides its label, while the label
		// text below is set regardless.
		if (TextUtils.equals(bean1.getCouponcount(), "0")) {
			tv_coupon.setVisibility(View.GONE);
		}
		if (TextUtils.equals(bean1.getPromotioncount(), "0")) {
			tv_activity.setVisibility(View.GONE);
		}
		if (TextUtils.equals(bean1.getIntegralcount(), "0")) {
			tv_integral.setVisibility(View.GONE);
		}
		tv_coupon.setText("优惠券 " + bean1.getCouponcount());
		tv_activity.setText("活动 " + bean1.getPromotioncount());
		tv_integral.setText("积分 " + bean1.getIntegralcount());

		// The placeholder icon_agency covers a missing image or one that fails to load.
		ZjImageLoad.getInstance().loadImage(bean1.getStorepic(), iv_store_image, 300, R.drawable.icon_agency);
		tv_store_name.setText(bean1.getStorename());
		if (!StringUtil.isEmpty(bean1.getLevelname())) {
			tv_grade.setVisibility(View.VISIBLE);
			tv_grade.setText(bean1.getLevelname());
		}
		tv_store_address.setText(bean1.getAddress());
		tv_remark_count.setText(bean1.getRemarkcount());

		// An empty remark swaps tv_remark for ll_remark_nodata, which is itself tappable through
		// notice().
		if (StringUtil.isEmpty(bean1.getRemark())) {
			tv_remark.setVisibility(View.GONE);
			ll_remark_nodata.setVisibility(View.VISIBLE);
		} else {
			tv_remark.setVisibility(View.VISIBLE);
			ll_remark_nodata.setVisibility(View.GONE);
			tv_remark.setText(bean1.getRemark());
		}

		// 未结清订单
		tv_unfinishorder_count.setText(bean1.getUnfinishorder());
		// The adapter caps rows at two. For example, five unfinished orders give two rows, a
		// visible container and the check-more link; one order gives one row and no link.
		UnFinishOrderListAdapter unFinishOrderListAdapter = new UnFinishOrderListAdapter(appContext, bean1.getUnfinishorderlist());
		mlv_unfinish_order.setAdapter(unFinishOrderListAdapter);
		if (bean1.getUnfinishorderlist().size() > 0) {
			ll_no_finish_order.setVisibility(View.VISIBLE);
			if (bean1.getUnfinishorderlist().size() >= 2) {
				tv_check_more_orders.setVisibility(View.VISIBLE);
			}
		}

		tv_wait_visit_count.setText(bean1.getTaskcount());
		// Same two-row cap and reveal rule as the unfinished orders.
		WaitVisitListAdapter waitVisitListAdapter = new WaitVisitListAdapter(bean1.getVisittasklist());
		mlv_wait_visit.setAdapter(waitVisitListAdapter);
		if (bean1.getVisittasklist().size() > 0) {
			ll_wait_visit.setVisibility(View.VISIBLE);
			if (bean1.getVisittasklist().size() >= 2) {
				tv_check_more_wait_visit.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Each chart is drawn only when its table exists and has rows; otherwise its no-data text
	 * replaces it. A row that fails to parse throws into the catch in loadData2.
	 */
	private void initData2() {
		// 绘制柱状图
		if (bean2.getReportordertable() != null && bean2.getReportordertable().getData().size() > 0) {
			drawColumuChart(bean2.getReportordertable());
			chart_column.setVisibility(View.VISIBLE);
			tv_column_nodata.setVisibility(View.GONE);
		} else {
			chart_column.setVisibility(View.GONE);
			tv_column_nodata.setVisibility(View.VISIBLE);
		}

		// 绘制折线图
		if (bean2.getRecordvisittable() != null && bean2.getRecordvisittable().getData().size() > 0) {
			drawLineOneChart(bean2.getRecordvisittable());
			chart_line.setVisibility(View.VISIBLE);
			tv_line_nodata.setVisibility(View.GONE);
		} else {
			chart_line.setVisibility(View.GONE);
			tv_line_nodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Attaching the radio listener on each response replaces the previous one, since a RadioGroup
	 * holds a single listener.
	 */
	private void initData3() {
		addRadioGroupChangeListener();
		// Only the amount list decides whether the ranking block shows; the quantity list is
		// handed to its adapter as received.
		if (bean3.getProductamountstatic() != null && bean3.getProductamountstatic().size() > 0) {
			hsv_product_analysis.setVisibility(View.VISIBLE);
			ll_product_analysis_nodata.setVisibility(View.GONE);
			mlv_product_money.setAdapter(new ProductAnalysisAdapter(bean3.getProductamountstatic(), true));
			mlv_product_num.setAdapter(new ProductAnalysisAdapter(bean3.getProductnumstatic(), false));
		} else {
			hsv_product_analysis.setVisibility(View.GONE);
			ll_product_analysis_nodata.setVisibility(View.VISIBLE);
		}

		// tv_space takes the screen width left beside ll_produt_left, minus 32 dp. For example, on
		// a 1080 px screen at density 3 with a 400 px left column, that is 1080 - 400 - 96 = 584
		// px. getMeasuredWidth returns 0 if the left column has not been measured yet, which gives
		// 984 px.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_space.getLayoutParams();
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.width = ZjDensityUtil.getScreenWidth() - ll_produt_left.getMeasuredWidth() - ZjDensityUtil.dip2px(32);
		tv_space.setLayoutParams(params);
	}

	private void initData4() {
		// 在售产品
		if (bean4.getProductlist() != null && bean4.getProductlist().size() > 0) {
			tv_onsale_product.setText(bean4.getProductcount());
			// Product items use type 1, which opens the product detail, and the plain name color;
			// the wrapper appends the inflated footer after the items.
			final HeaderAndFooterWrapper mRecyclerViewHeaderAndFooterWrapper = new HeaderAndFooterWrapper(new MyRecycleViewAdapter2(bean4.getProductlist(), false, 1), this);
			// 添加底部文字
			View footView = LayoutInflater.from(this).inflate(R.layout.textview, null);
			mRecyclerViewHeaderAndFooterWrapper.addFootView(footView);
			mrcv_onsale_product.setAdapter(mRecyclerViewHeaderAndFooterWrapper);
			// Only lists of more than three items enable setCanPull; the updateData callback below
			// opens the full on-sale list.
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

		// 在售竞品
		if (bean4.getCompetelist() != null && bean4.getCompetelist().size() > 0) {
			tv_onsale_competing_product.setText(bean4.getCompetecount());
			// Type 2 makes a tap on an item open the competing-product detail.
			final HeaderAndFooterWrapper mRecyclerViewHeaderAndFooterWrapper2 = new HeaderAndFooterWrapper(new MyRecycleViewAdapter2(bean4.getCompetelist(), false, 2), this);
			// 添加底部文字
			View footView2 = LayoutInflater.from(this).inflate(R.layout.textview, null);
			mRecyclerViewHeaderAndFooterWrapper2.addFootView(footView2);
			mrcv_onsale_competing_product.setAdapter(mRecyclerViewHeaderAndFooterWrapper2);
			if (bean4.getCompetelist().size() > 3) {
				mrcv_onsale_competing_product.setCanPull(true);
			}
			// Unlike the product list, the full competing list is started for ISREFRESH, so
			// returning with RESULT_OK reloads the page.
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

		// 竞品活动
		if (bean4.getPromotionlist() != null && bean4.getPromotionlist().size() > 0) {
			// At most two rows; the check-more link appears at two or more items.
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
	 * Fills the log timeline, then sizes view_blank from the visible height so that the rows plus
	 * the blank make up that height when the rows are shorter.
	 */
	private void initData5() {
		// 动态管理
		if (bean5.getLoglist() != null && bean5.getLoglist().size() > 0) {
			storeActiveAdapter = new StoreActiveAdapter(bean5.getLoglist());
			mlv_store_active.setAdapter(storeActiveAdapter);
			mlv_store_active.setVisibility(View.VISIBLE);
			tv_store_active_nodata.setVisibility(View.GONE);
			// The adapter shows five rows, so the link and divider appear only when entries were
			// left out. For example, six entries give five rows plus the link.
			if (bean5.getLoglist().size() > 5) {
				tv_check_more_store_active.setVisibility(View.VISIBLE);
				line_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			mlv_store_active.setVisibility(View.GONE);
			tv_store_active_nodata.setVisibility(View.VISIBLE);
		}

		// Looks up the platform's status bar height resource by name; if it is not found the id is
		// 0 and the height stays 0.
		int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int status_bar_height = 0;
		if (resourceId > 0) {
			status_bar_height = this.getResources().getDimensionPixelSize(resourceId);
		}
		// viewHeight is the screen height less the header, the in-scroll tab bar, the bottom bar
		// and the status bar. These are measured heights, so any view not yet measured counts as
		// 0.
		int viewHeight = ZjDensityUtil.getScreenHeight() - title.getMeasuredHeight()/* 标题 */- ll_title_in_scrollview.getMeasuredHeight()/* 滚动容器 */- ll_bottom.getMeasuredHeight()/*底部容器*/ - status_bar_height;
		LinearLayout.LayoutParams layoutParams;
		// With no log rows, the blank is viewHeight less 140 dp. Otherwise it tops the rows up to
		// viewHeight, or is 0 when the rows are taller. For example, viewHeight 1434 px with rows
		// totalling 900 px gives 534 px, and rows of 1500 px give 0.
		if (storeActiveAdapter == null) {
			layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight - ZjDensityUtil.dip2px(140));
		} else {
			layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (viewHeight > getMyListViewHeight(storeActiveAdapter)) ? (viewHeight - getMyListViewHeight(storeActiveAdapter)) : 0);
		}
		view_blank.setLayoutParams(layoutParams);
	}

	/**
	 * Sums the row heights by building a throwaway row for each of the at most five shown items
	 * and measuring it with spec 0, which is MeasureSpec.UNSPECIFIED, so each row reports its
	 * natural height. Building the rows runs getView, including its adapter and click-listener
	 * setup.
	 */
	private int getMyListViewHeight(StoreActiveAdapter storeActiveAdapter) {
		int totalHeight = 0;
		for (int i = 0; i < storeActiveAdapter.getCount(); i++) {
			View listItem = storeActiveAdapter.getView(i, null, mlv_store_active);
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}

	/**
	 * Spacer at the end of the page, sized by initData5; x.view().inject fills it like the other
	 * fields, despite being declared here.
	 */
	@ViewInject(R.id.view_blank)
	private View view_blank;

	/**
	 * Maps rbtn_week2, rbtn_month2, rbtn_season2 and rbtn_year2 to producttype 1 to 4 and reloads
	 * only the sales statistics. The product lists from loadData4 keep the period they were loaded
	 * with.
	 */
	private void addRadioGroupChangeListener() {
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

	/** 点击事件 **/

	@Event(R.id.tv_orders_analysis)
	private void productAnalysis(View view) {
		// Same target as mommodity(), but with "isShowDate" set to true.
		Intent intent = new Intent(appContext, MommodityActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("isShowDate", true);
		startActivity(intent);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void drawLineOneChart(AnalysisChartDataBean bean) {
		tv_chart_line_title.setText(bean.getHeaders().get(0));
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> pointValues = new ArrayList<PointValue>();
		List<AxisValue> xValues = new ArrayList<>();
		double max_y = 0;
		// A single row would be a single point, so an origin point labelled "0" is added at x 0
		// and the real point goes to x 1. For example, one row ("A", "12") plots (0,0) and (1,12).
		if (bean.getData().size() == 1) {
			xValues.add(new AxisValue(0).setLabel("0"));// 增加坐标点，并设置坐标点描述信息
			pointValues.add(new PointValue(0, 0));// 增加真实数据点
			xValues.add(new AxisValue(1).setLabel(bean.getData().get(0).get(0).getValue()));// 增加坐标点，并设置坐标点描述信息
			pointValues.add(new PointValue(1, Float.valueOf(bean.getData().get(0).get(1).getValue())));// 增加真实数据点
			// max_y is used only to size the y-axis labels below.
			max_y = Float.valueOf(bean.getData().get(0).get(1).getValue());
		} else {
			for (int i = 0; i < bean.getData().size(); i++) {
				xValues.add(new AxisValue(i).setLabel(bean.getData().get(i).get(0).getValue()));// 增加坐标点，并设置坐标点描述信息
				pointValues.add(new PointValue(i, Float.valueOf(bean.getData().get(i).get(1).getValue())));// 增加真实数据点
				if ((Float.valueOf(bean.getData().get(i).get(1).getValue()).floatValue()) > max_y) {
					max_y = (Float.valueOf(bean.getData().get(i).get(1).getValue()).floatValue());
				}
			}
		}
		Line line = new Line(pointValues);// 利用数据点来创建一条折线图
		line.setHasLabelsOnlyForSelected(true);
		line.setColor(getResources().getColor(R.color.line_blue));
		lines.add(line);// 将折线添加到图标的line数组中

		LineChartData data = new LineChartData(lines);// 设置图表的数据，lines：图表数据
		Axis axisX = new Axis();// X轴及其属性
		axisX.setHasTiltedLabels(true);// 设置X轴坐标值倾斜显示
		axisX.setMaxLabelChars(8);// 设置X轴坐标值最多的字符数
		axisX.setTextSize(8);// 设置字体大小
		axisX.setTextColor(getResources().getColor(R.color.new_grey2));
		axisX.setValues(xValues);// 设置X轴坐标值
		data.setAxisXBottom(axisX);
		// The y-axis label width in characters is the length of ZjUtils.getFormatInt(max_y) plus
		// two spaces, so larger maxima get wider labels.
		data.setAxisYLeft(new Axis().setMaxLabelChars((ZjUtils.getFormatInt(max_y) + "  ").length()));
		// 设置图标数据可缩放：none：不可以， horizontal：只能在水平轴上放大缩小
		// vertical：只能在垂直轴上放大缩小，both：水平轴和垂直轴上都能放大缩小，preferredX：水平轴上优先，preferredY：垂直轴上优先
		chart_line.setZoomType(ZoomType.HORIZONTAL);
		// 设置数据点是否可选中
		chart_line.setValueSelectionEnabled(true);
		chart_line.setLineChartData(data);
		// Starts by showing the x range 0 to 7, so longer series are panned horizontally; the
		// column chart does this only above seven columns.
		Viewport v = new Viewport(chart_line.getMaximumViewport());
		v.left = 0;
		v.right = 7;
		chart_line.setCurrentViewport(v);
		// Once a drag moves more than 20 px sideways from its down point, the scroll view is told
		// not to intercept, so the chart pans instead of the page scrolling; ACTION_UP releases
		// the request. For example, a down at x 100 and a move to x 125 give 25 > 20. Returning
		// false leaves the event to the chart's own handling.
		chart_line.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mLastX = event.getX();
				}
				if (action == MotionEvent.ACTION_MOVE) {
					float x = event.getX();
					if (Math.abs(x - mLastX) > 20) {
						my_scrollview.requestDisallowInterceptTouchEvent(true);
					}
				}

				if (action == MotionEvent.ACTION_UP) {
					my_scrollview.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	}

	/**
	 * Builds one column per data row, each with a single subcolumn. Values and labels come from
	 * the same columns as the line chart, and ChartUtils.nextColor gives successive columns
	 * successive palette colors.
	 */
	private void drawColumuChart(AnalysisChartDataBean bean) {
		tv_order_total_money.setText(bean.getHeaders().get(0));

		List<AxisValue> xValues = new ArrayList<>();
		List<Column> columns = new ArrayList<Column>();
		double max_y = 0;
		for (int i = 0; i < bean.getData().size(); ++i) {
			List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
			subcolumnValues.add(new SubcolumnValue(Float.valueOf(bean.getData().get(i).get(1).getValue()), ChartUtils.nextColor()));
			if ((Float.valueOf(bean.getData().get(i).get(1).getValue()).floatValue()) > max_y) {
				max_y = (Float.valueOf(bean.getData().get(i).get(1).getValue()).floatValue());
			}

			xValues.add(new AxisValue(i).setLabel(bean.getData().get(i).get(0).getValue()));// 增加坐标点，并设置坐标点描述信息

			Column column = new Column(subcolumnValues);
			column.setHasLabels(true);// 设置是否显示每条数据点的描述
			columns.add(column);
		}
		ColumnChartData data = new ColumnChartData(columns);// 设置图表的数据，columns：图表数据
		Axis axisX = new Axis();// X轴及其属性
		axisX.setHasTiltedLabels(true);// 设置X轴坐标值倾斜显示
		axisX.setMaxLabelChars(10);// 设置X轴坐标值最多的字符数
		axisX.setTextSize(8);// 设置字体大小
		axisX.setTextColor(getResources().getColor(R.color.new_grey2));
		axisX.setValues(xValues);// 设置X轴坐标值
		data.setAxisXBottom(axisX);
		// The y-axis label width is the length of the Double string of the formatted maximum; for
		// example "1234.5" gives 6 characters. A format result that is not a number throws
		// NumberFormatException.
		double format_max = Double.valueOf(ZjUtils.getFormatPrice(max_y));
		data.setAxisYLeft(new Axis().setMaxLabelChars(("" + format_max).length()));

		// 设置图标数据可缩放：none：不可以， horizontal：只能在水平轴上放大缩小
		// vertical：只能在垂直轴上放大缩小，both：水平轴和垂直轴上都能放大缩小，preferredX：水平轴上优先，preferredY：垂直轴上优先
		chart_column.setZoomType(ZoomType.HORIZONTAL);
		// 设置数据点是否可选中
		chart_column.setValueSelectionEnabled(false);

		chart_column.setColumnChartData(data);

		// More than seven columns start zoomed to the first seven; fewer keep the full viewport.
		if (columns.size() > 7) {
			Viewport v = new Viewport(chart_column.getMaximumViewport());
			v.left = 0;
			v.right = 7;
			chart_column.setCurrentViewport(v);
		}

		// Same drag rule as the line chart, sharing mLastX.
		chart_column.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mLastX = event.getX();
				}
				if (action == MotionEvent.ACTION_MOVE) {
					float x = event.getX();
					if (Math.abs(x - mLastX) > 20) {
						my_scrollview.requestDisallowInterceptTouchEvent(true);
					}
				}

				if (action == MotionEvent.ACTION_UP) {
					my_scrollview.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each tab scrolls so its section's top lands just below the in-scroll tab bar.
		// scrollRefreshNavigationTag uses the same threshold, so landing there selects that tab.
		// For example, ll_body2 at 1800 px with a 120 px bar scrolls to 1680.
		switch (v.getId()) {
		case R.id.image_right:
			Intent intent = new Intent(appContext, StoreWxCodeActivity.class);
			intent.putExtra("storeId", storeid);
			startActivity(intent);
			break;
		case R.id.tv_title1:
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
		/**底部菜单**/
		case R.id.btn_item0:
			// Button n runs bottomItemList entry n, matching the entry dealWithData used for its
			// label.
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
			// Shows the grid of all actions at the bottom of the window.
			popupWindow.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only ISREFRESH with RESULT_OK reloads; other request codes and cancelled returns leave
		// the page as it is.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == ISREFRESH) {
				loadData1();
				loadData2();
				loadData3();
				loadData4();
				loadData5();
			}
		}
	}

	@Override
	public void back(View v) {
		isSteering = false;
		finish();
	}

	// 返回时重置isSteering
	@Override
	public void onBackPressed() {
		isSteering = false;
		super.onBackPressed();
	}

	/**
	 * The extra key differs by target: "storeid" for coupons and "storeId" for activities and
	 * points. Copy them exactly when changing these launches.
	 */
	@Event(value = { R.id.tv_coupon, R.id.tv_activity, R.id.tv_integral })
	private void lable(View view) {
		switch (view.getId()) {
		case R.id.tv_coupon: {
			Intent intent = new Intent(this, MyCouponsActivity.class);
			intent.putExtra("storeid", storeid);
			startActivity(intent);
		}
			break;
		case R.id.tv_activity: {
			Intent intent = new Intent(this, SalesActiveActivity.class);
			intent.putExtra("storeId", storeid);
			intent.putExtra("isSteering", false);
			startActivity(intent);
		}
			break;
		case R.id.tv_integral: {
			Intent intent = new Intent(this, IntegralActiviy.class);
			intent.putExtra("storeId", storeid);
			startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Started for ISREFRESH, so a RESULT_OK return from the note screen reloads every section,
	 * including the remark shown from bean1.
	 */
	@Event({ R.id.ll_add_note, R.id.tv_addnote, R.id.ll_remark_nodata })
	private void notice(View view) {
		Intent intent = new Intent(appContext, NoticeActivity.class);
		intent.putExtra("storeid", storeid);
		startActivityForResult(intent, ISREFRESH);
	}

	/**
	 * Opens the full unfinished-order list with "storedetail" 3, the value every launch in this
	 * class that sends that key uses.
	 */
	@Event({ R.id.ll_check_more_orders, R.id.tv_check_more_orders })
	private void checkMoreOrders(View view) {
		Intent intent = new Intent(appContext, WaittingOrderActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("storedetail", 3);
		startActivity(intent);
	}

	@Event({ R.id.ll_check_more_wait_visit, R.id.tv_check_more_wait_visit })
	private void checkMoreWaitVisit(View view) {
		Intent intent = new Intent(appContext, WaitVIsitActivity.class);
		intent.putExtra("storedetail", 3);
		intent.putExtra("storeid", storeid);
		startActivity(intent);
	}

	@Event(R.id.tv_order_analyze)
	private void orderAnalysis(View view) {
		Intent intent = new Intent(appContext, NewAnalysisOrderActivity.class);
		intent.putExtra("storeid", storeid);
		startActivity(intent);
	}

	@Event(R.id.tv_inventory_pin)
	private void inventoryPin(View view) {
		Intent intent = new Intent(appContext, InventoryPinActiviy.class);
		intent.putExtra("storeid", storeid);
		// The store name is passed only once loadData1 has succeeded, as in toDetails.
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivity(intent);
	}

	@Event(R.id.tv_visiting_record)
	private void visitingRecord(View view) {
		Intent intent = new Intent(appContext, VisitingRecordActivity.class);
		intent.putExtra("storeid", storeid);
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivity(intent);
	}

	@Event(R.id.tv_mommodity)
	private void mommodity(View view) {
		Intent intent = new Intent(appContext, MommodityActivity.class);
		intent.putExtra("storeid", storeid);
		startActivity(intent);
	}

	@Event(R.id.cv_info)
	private void toDetails(View view) {
		Intent intent = new Intent(appContext, AgencyUserInfoActivity.class);
		intent.putExtra("storeid", storeid);
		if (bean1 != null) {
			if (bean1.getStorename() != null) {
				intent.putExtra("storename", bean1.getStorename());
			}
		}
		startActivity(intent);
	}

	@Event(R.id.iv_call_phone)
	private void callPhone(View view) {
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call. The number
		// comes from bean1, so nothing happens before loadData1 has succeeded.
		if (bean1 == null)
			return;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean1.getContactphone()));
		startActivity(intent);
	}

	/**
	 * Whole on-sale products row; unlike the list's overflow callback in initData4, this path is
	 * started for ISREFRESH.
	 */
	@Event(R.id.ll_on_sales_product)
	private void onSalesProduct(View view) {
		Intent intent = new Intent(appContext, OnSalesProductActivity.class);
		intent.putExtra("storeid", storeid);
		startActivityForResult(intent, ISREFRESH);
	}

	@Event(R.id.ll_on_sales_competing)
	private void onSalesCompeting(View view) {
		Intent intent = new Intent(appContext, OnSalesCompetingActivity.class);
		intent.putExtra("storeid", storeid);
		startActivityForResult(intent, ISREFRESH);
	}

	/**
	 * Starts the scan screen with activityType 11 without asking for a result, while the bottom
	 * menu's version of this action uses ONLINESCAN_BACK.
	 */
	@Event(R.id.tv_on_sales_competing)
	private void addOnSalesCompeting(View view) {
		Intent intent = new Intent(appContext, ScanActivity.class);
		intent.putExtra("activityType", 11);
		intent.putExtra("storeid", storeid);
		startActivity(intent);
	}

	@Event(value = { R.id.ll_competing_active, R.id.tv_check_more_competing_active })
	private void competingActivities(View view) {
		Intent intent = new Intent(appContext, CompetingActivitiesActiviy.class);
		intent.putExtra("storeid", storeid);
		// Passes the store name like inventoryPin. It is started for a result, so a RESULT_OK return
		// reloads through ISREFRESH.
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivityForResult(intent, ISREFRESH);
	}

	/**
	 * Passes storeid as an int under "storeid"; the bottom-menu entry for the same screen sends it
	 * as a String under "storeId".
	 */
	@Event(R.id.tv_competing_active)
	private void addCompetingActivities(View view) {
		Intent intent = new Intent(appContext, AddCompetitiveActivityMessageActivity.class);
		intent.putExtra("storeid", storeid);
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivityForResult(intent, ISREFRESH);
	}

	/**
	 * Opens the full log with "storedetail" 3. It is not started for a result, so nothing reloads
	 * on return.
	 */
	@Event(value = { R.id.ll_active_to_details, R.id.tv_check_more_store_active })
	private void toStoreActiveDetail(View view) {
		Intent intent = new Intent(appContext, StoreActiveDetailActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("storedetail", 3);
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivity(intent);
	}

	@Event(R.id.iv_big_img)
	private void lookBigPic(View view){
	}

	/** 导航游标 **/

	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		offset = dm.widthPixels / 4;
		// The cursor is one quarter of the screen wide (one of four tabs) and 4 px high, for
		// example 270 × 4 on a 1080 px screen. offset is also the step per tab in splippingToTab.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(offset, 4);
		imgv_cursor.setLayoutParams(params);
		// setImageMatrix takes effect only when the ImageView's scale type is MATRIX; the
		// translation shifts the image by one tab width inside the view.
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imgv_cursor.setImageMatrix(matrix);
	}

	private void addScrollListener() {
		// Every scroll change re-evaluates the pinned bar and the active tab; onScrollStop is not
		// used.
		my_scrollview.setScrollViewListener(new MyScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
				scrollRefreshNavigationTag(scrollView);
			}

			@Override
			public void onScrollStop(boolean isStop) {
			}
		});
	}

	// 根据滚动位置切换顶部导航的显示和选中项
	private void scrollRefreshNavigationTag(ScrollView scrollView) {
		if (scrollView == null) {
			return;
		}
		int scrollY = scrollView.getScrollY();
		// The pinned bar appears exactly when the in-scroll bar's top has scrolled out of view, so
		// one of the two copies is always in view.
		if (scrollY >= ll_title_in_scrollview.getTop()) {
			ll_title_top.setVisibility(View.VISIBLE);
		} else {
			ll_title_top.setVisibility(View.GONE);
		}
		// Thresholds are tested from the last section upward, so the lowest section whose top has
		// reached the bar wins. For example, ll_body3 at 2600 px with a 120 px bar selects tab 2
		// for any scrollY from 2480 up to ll_body4's threshold. Above ll_body1's threshold nothing
		// changes.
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

	// 同一选项只触发一次切换
	private void refreshContent2NavigationFlag(int lastTabIndex) {
		// The parameter shadows the field. The lock is cleared only when the index differs from
		// the last one, and the field is written after splippingToTab, so the animation starts
		// from the previous tab. For example, moving from 1 to 2 clears the lock, slides the
		// cursor from 1 to 2 and sets the field to 2, and later events at 2 do nothing. The lock
		// starts false, so the first call animates even for tab 0.
		if (this.lastTabIndex != lastTabIndex) {
			content2NavigateFlagInnerLock = false;
		}
		if (!content2NavigateFlagInnerLock) {
			content2NavigateFlagInnerLock = true;
			splippingToTab(lastTabIndex);
		}
		this.lastTabIndex = lastTabIndex;
	}

	private void splippingToTab(int index) {
		// Start and end are tab slots times offset, one quarter of the screen width. For example,
		// with offset 270, moving from tab 0 to tab 2 slides from 0 to 540 px. setFillAfter keeps
		// the cursor at the end position once the 200 ms animation stops.
		Animation animation = new TranslateAnimation(offset * lastTabIndex, offset * index, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		imgv_cursor.startAnimation(animation);
		// Resets all four pinned tabs before coloring the active one, so only one stays
		// highlighted.
		restoreStyle();
		if (index == 0) {
			setStyle(tv_title1);
		} else if (index == 1) {
			setStyle(tv_title2);
		} else if (index == 2) {
			setStyle(tv_title3);
		} else if (index == 3) {
			setStyle(tv_title4);
		}
	}

	private void restoreStyle() {
		tv_title1.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_title2.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_title3.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_title4.setTextColor(getResources().getColor(R.color.new_grey1));
	}

	private void setStyle(TextView textView) {
		textView.setTextColor(getResources().getColor(R.color.new_purple));
	}

	/** 内部类 **/

	class MyRecycleViewActiveAdapter extends RecyclerView.Adapter<MyRecycleViewActiveAdapter.ViewHolder> {

		/**
		 * Image URLs of one log entry, one thumbnail each.
		 */
		ArrayList<String> dataList;

		public MyRecycleViewActiveAdapter(ArrayList<String> dataList) {
			this.dataList = dataList;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(StoreDetailAgencyActivity.this).inflate(R.layout.item_product_only_image, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.img_product, 0, R.drawable.img_default_product);
			holder.ll_contacts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the pager at the tapped image with request code 0, which
					// onActivityResult ignores.
					ZjImagePagerActivity.toActivityForResult(0, StoreDetailAgencyActivity.this, dataList, position, false, false, false, null);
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

			public ViewHolder(View view) {
				super(view);
				ll_contacts = (LinearLayout) view.findViewById(R.id.ll_contacts);
				img_product = (ImageView) view.findViewById(R.id.img_product);
			}
		}
	}

	private class StoreActiveAdapter extends BaseAdapter {

		/**
		 * Log entries; rows are capped at five.
		 */
		private List<LogBean> nmDataList;

		public StoreActiveAdapter(List<LogBean> nmDataList) {
			this.nmDataList = nmDataList;
		}

		@Override
		public int getCount() {
			if (nmDataList.size() > 5) {
				return 5;
			} else {
				return nmDataList.size();
			}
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
			MyViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(appContext).inflate(R.layout.item_store_active, null);
				mViewHolder = new MyViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			final LogBean bean = nmDataList.get(position);

			// Connector lines form a timeline: the first row has no top line, and the last shown
			// row has no bottom line. The last row is the end of the list, or row 4 when more than
			// five entries exist. For example, with eight entries rows 1 to 3 show both lines and
			// row 4 only the top; a single entry shows neither.
			if (nmDataList.size() > 0) {
				if (nmDataList.size() == 1 && position == 0) {
					mViewHolder.tv_line_top.setVisibility(View.GONE);
					mViewHolder.tv_line_bottom.setVisibility(View.GONE);
				} else if (position == 0) {
					mViewHolder.tv_line_top.setVisibility(View.GONE);
					mViewHolder.tv_line_bottom.setVisibility(View.VISIBLE);
				} else if (position == nmDataList.size() - 1) {
					mViewHolder.tv_line_top.setVisibility(View.VISIBLE);
					mViewHolder.tv_line_bottom.setVisibility(View.GONE);
				} else if (position == 4) {
					mViewHolder.tv_line_top.setVisibility(View.VISIBLE);
					mViewHolder.tv_line_bottom.setVisibility(View.GONE);
				} else {
					mViewHolder.tv_line_top.setVisibility(View.VISIBLE);
					mViewHolder.tv_line_bottom.setVisibility(View.VISIBLE);
				}
			}

			if (bean.getImgurl().size() > 0) {
				mViewHolder.mrcv_active_product.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mrcv_active_product.setVisibility(View.GONE);
			}
			// A fresh image adapter and layout manager are set on each bind, since the row view
			// may be recycled from another entry.
			mViewHolder.mrcv_active_product.setAdapter(new MyRecycleViewActiveAdapter(bean.getImgurl()));
			setRecyclerViewLayout(mViewHolder.mrcv_active_product);

			if (bean.getDetailtype() == 901) {// 类型901没有详情跳转，隐藏箭头
				mViewHolder.tv_arrows.setVisibility(View.GONE);
			} else {
				mViewHolder.tv_arrows.setVisibility(View.VISIBLE);
			}

			mViewHolder.tv_create_time.setText(bean.getCreatetime());
			mViewHolder.tv_content.setText(bean.getTitle());

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dispatches on detailtype and reads idlist by position. 101 takes timing and
					// task ids, and 102 takes a plan id and a start date. 201 takes an order id, a
					// kind compared to "6" that selects the return-goods screen, and a value "1"
					// or "2" that selects status 9 or 1. Other 201 values and unlisted types do
					// nothing, and numeric ids are parsed with Integer.valueOf.
					switch (bean.getDetailtype()) {
					case 101: {
						Intent intent = new Intent(appContext, StoreVisitDetailsActivtiy.class);
						intent.putExtra("timingid", Integer.valueOf(bean.getIdlist().get(0)));
						intent.putExtra("taskid", Integer.valueOf(bean.getIdlist().get(1)));
						startActivity(intent);
					}
						break;
					case 102:
						Intent intent = new Intent(appContext, VisitPlanDetailsActivtiy.class);
						intent.putExtra("planid", Integer.valueOf(bean.getIdlist().get(0)));
						intent.putExtra("timingstartdate", bean.getIdlist().get(1));
						startActivity(intent);
						break;
					case 201:
						if (bean.getIdlist().get(2).equals("1")) {
							if (bean.getIdlist().get(1).equals("6")) {
								Intent intent2 = new Intent(appContext, ReturnGoodsOrderDetailActivity.class);
								intent2.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
								intent2.putExtra("status", 9);
								startActivity(intent2);
							} else {
								Intent intent2 = new Intent(appContext, MyOrderDetailActivity2.class);
								intent2.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
								intent2.putExtra("status", 9);
								startActivity(intent2);
							}
						} else if (bean.getIdlist().get(2).equals("2")) {
							if (bean.getIdlist().get(1).equals("6")) {
								Intent intent2 = new Intent(appContext, ReturnGoodsOrderDetailActivity.class);
								intent2.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
								intent2.putExtra("status", 1);
								startActivity(intent2);
							} else {
								Intent intent2 = new Intent(appContext, MyOrderDetailActivity2.class);
								intent2.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
								intent2.putExtra("status", 1);
								startActivity(intent2);
							}
						}
						break;
					case 301: {
						Intent intent3 = new Intent(appContext, ApprovalDetailsActivity.class);
						intent3.putExtra("id", Integer.valueOf(bean.getIdlist().get(0)));
						startActivity(intent3);
					}
						break;
					case 401: {
						Intent intent2 = new Intent(appContext, OnSalesProductActivity.class);
						intent2.putExtra("storeid", storeid);
						startActivity(intent2);
					}
						break;
					case 501: {
						Intent intent2 = new Intent(appContext, OnSalesCompetingActivity.class);
						intent2.putExtra("storeid", storeid);
						startActivity(intent2);
					}
						break;
					case 502: {
						Intent intent2 = new Intent(appContext, PriceHistoryActivity.class);
						intent2.putExtra("productid", Integer.valueOf(bean.getIdlist().get(0)));
						intent2.putExtra("storeId", storeid);
						startActivity(intent2);
					}
						break;
					case 601: {
						Intent intent2 = new Intent(appContext, CompetitiveDetailsActiviy.class);
						intent2.putExtra("promotiongid", Integer.valueOf(bean.getIdlist().get(0)));
						intent2.putExtra("storeid", storeid);
						startActivity(intent2);
					}
						break;
					case 701: {
						Intent intent2 = new Intent(appContext, InventoryPinActiviy.class);
						intent2.putExtra("storeid", storeid);
						if (bean1 != null)
							intent2.putExtra("storename", bean1.getStorename());
						startActivity(intent2);
					}
						break;
					case 801: {
						Intent intent2 = new Intent(appContext, AgencyUserInfoActivity.class);
						intent2.putExtra("storeid", storeid);
						if (bean1 != null)
							intent2.putExtra("storename", bean1.getStorename());
						startActivity(intent2);
					}
						break;
					case 811: {
						Intent intent2 = new Intent(appContext, CapVerificationInfoActivity.class);
						intent2.putExtra("capid", Integer.valueOf(bean.getIdlist().get(0)));
						startActivity(intent2);
					}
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

			public MyViewHolder(View view) {
				tv_line_top = (TextView) view.findViewById(R.id.tv_line_top);
				tv_line_bottom = (TextView) view.findViewById(R.id.tv_line_bottom);
				tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				tv_arrows = (TextView) view.findViewById(R.id.tv_arrows);
				mrcv_active_product = (RecyclerView) view.findViewById(R.id.mrcv_active_product);
			}
		}
	}

	private class CompetingActiveAdapter extends BaseAdapter {

		/**
		 * Competing activities; rows are capped at two.
		 */
		private List<ProductCommonBean> nmDataList;

		public CompetingActiveAdapter(List<ProductCommonBean> nmDataList) {
			this.nmDataList = nmDataList;
		}

		@Override
		public int getCount() {
			if (nmDataList.size() > 2) {
				return 2;
			} else {
				return nmDataList.size();
			}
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
			MyViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(appContext).inflate(R.layout.item_competing_active, null);
				mViewHolder = new MyViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			final ProductCommonBean bean = nmDataList.get(position);
			mViewHolder.tv_active_name.setText(bean.getName());

			// Start and end dates are formatted by ZjUtils.getFormateDateByType with type 4; a
			// null end time hides the end label.
			mViewHolder.tv_time_start.setText(ZjUtils.getFormateDateByType(bean.getStarttime(), 4) + " 开始");
			if (bean.getEndtime() == null) {
				mViewHolder.tv_time_end.setVisibility(View.GONE);
			} else {
				mViewHolder.tv_time_end.setVisibility(View.VISIBLE);
				mViewHolder.tv_time_end.setText(ZjUtils.getFormateDateByType(bean.getEndtime(), 4) + " 结束");
			}
			mViewHolder.tv_active_content.setText(bean.getDescription());

			mViewHolder.tv_state.setText(bean.getStatus());
			Drawable drawable_state;
			// Only the exact in-progress status string gets the green color and icon; every other
			// status gets grey and the discontinued icon. Bounds must be set because
			// setCompoundDrawables draws a drawable at its own bounds.
			if (TextUtils.equals(bean.getStatus(), "进行中")) {
				mViewHolder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
				drawable_state = getResources().getDrawable(R.drawable.v2_state_notcomplete);
			} else {
				mViewHolder.tv_state.setTextColor(getResources().getColor(R.color.new_grey2));
				drawable_state = getResources().getDrawable(R.drawable.v2_state_discontinued);
			}
			drawable_state.setBounds(0, 0, drawable_state.getMinimumWidth(), drawable_state.getMinimumHeight());
			mViewHolder.tv_state.setCompoundDrawables(drawable_state, null, null, null);

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(appContext, CompetitiveDetailsActiviy.class);
					intent.putExtra("storeid", storeid);
					// Passes the activity id under "promotiongid", the same key the log timeline's
					// type 601 uses.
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

			public MyViewHolder(View view) {
				tv_active_name = (TextView) view.findViewById(R.id.tv_active_name);
				tv_time_start = (TextView) view.findViewById(R.id.tv_time_start);
				tv_time_end = (TextView) view.findViewById(R.id.tv_time_end);
				tv_active_content = (TextView) view.findViewById(R.id.tv_active_content);
				tv_state = (TextView) view.findViewById(R.id.tv_state);
			}
		}
	}

	/**
	 * Ranking rows for either sales money or sales quantity, chosen by isSalesMoney. It shows at
	 * most five rows, and a tap opens SalesProductDetailActivty for that product.
	 */
	private class ProductAnalysisAdapter extends BaseAdapter {

		private List<ProductAmountBean> nmDataList;
		private boolean isSalesMoney;

		public ProductAnalysisAdapter(List<ProductAmountBean> nmDataList, boolean isSalesMoney) {
			this.nmDataList = nmDataList;
			this.isSalesMoney = isSalesMoney;
		}

		@Override
		public int getCount() {
			if (nmDataList.size() > 5) {
				return 5;
			} else {
				return nmDataList.size();
			}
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
			MyViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(appContext).inflate(R.layout.item_product_analysis, null);
				mViewHolder = new MyViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			final ProductAmountBean bean = nmDataList.get(position);

			ZjImageLoad.getInstance().loadImage(bean.getImages(), mViewHolder.img_product, 0, R.drawable.img_default_product);
			// The rank is position plus one, and the first three ranks are red. For example,
			// position 2 shows "3" in red and position 3 shows "4" in grey.
			mViewHolder.tv_index.setText(String.valueOf(position + 1));
			if (position < 3) {
				mViewHolder.tv_index.setTextColor(getResources().getColor(R.color.new_red));
			} else {
				mViewHolder.tv_index.setTextColor(getResources().getColor(R.color.new_grey2));
			}
			mViewHolder.tv_product_name.setText(bean.getProductname());

			// Money uses ZjUtils.getFormatPrice with a "¥" prefix; quantity uses
			// ZjUtils.getFormatOneDecimal with a unit suffix.
			if (isSalesMoney) {
				mViewHolder.tv_product_money.setText("¥" + ZjUtils.getFormatPrice(bean.getTotalamount()));
			} else {
				mViewHolder.tv_product_money.setText(ZjUtils.getFormatOneDecimal(bean.getTotalnum()) + "件");
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(appContext, SalesProductDetailActivty.class);
					intent.putExtra("storeId",storeid);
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

			public MyViewHolder(View view) {
				img_product = (ImageView) view.findViewById(R.id.img_product);
				tv_index = (TextView) view.findViewById(R.id.tv_index);
				tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
				tv_product_money = (TextView) view.findViewById(R.id.tv_product_money);
			}
		}
	}

	/**
	 * Visit tasks, capped at two rows; each inflated row gets a fresh holder kept in its tag.
	 */
	public class WaitVisitListAdapter extends BaseAdapter {
		private List<VisitManagementTask> mDataList;

		public WaitVisitListAdapter(ArrayList<VisitManagementTask> list) {
			this.mDataList = list;
		}

		@Override
		public int getCount() {
			if (mDataList.size() > 2) {
				return 2;
			} else {
				return mDataList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StoreDetailAgencyActivity.this).inflate(R.layout.listview_visitmanagement_item2, null);
				holder.tv_terminalname = (TextView) convertView.findViewById(R.id.tv_terminalname);
				holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
				holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.tv_planname = (TextView) convertView.findViewById(R.id.tv_planname);
				holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
				holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
				holder.tv_foundername = (TextView) convertView.findViewById(R.id.tv_foundername);
				holder.tv_founderphone = (TextView) convertView.findViewById(R.id.tv_founderphone);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

				holder.btnsignout = (Button) convertView.findViewById(R.id.btnsignout);
				holder.iv_notsignout = (ImageView) convertView.findViewById(R.id.iv_notsignout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_terminalname.setText(mDataList.get(position).getStorename());// 终端名称
			new TimeDistance(mDataList.get(position).getPlancreatetime()).getTimeDistanceString();// 计划创建时间
			holder.tv_starttime.setText(ZjUtils.getFormateDateByType(mDataList.get(position).getTimingstarttime(), 4) + " 开始");// 计划开始时间
			// Plan type 1 shows the plan icon, name and end time; any other type shows the
			// temporary icon and hides the name and end time.
			if (mDataList.get(position).getPlantype() == 1) {// 1计划,其他临时
				holder.iv_type.setImageResource(R.drawable.v2_plan);
				holder.tv_starttime.setVisibility(View.VISIBLE);
				holder.tv_planname.setVisibility(View.VISIBLE);
				holder.tv_endtime.setVisibility(View.VISIBLE);
				holder.tv_planname.setText(mDataList.get(position).getPlanname());// 计划名称
				holder.tv_endtime.setText(ZjUtils.getFormateDateByType(mDataList.get(position).getTimingendtime(), 4) + " 结束");// 计划结束时间
			} else {
				holder.iv_type.setImageResource(R.drawable.v2_temporary);
				holder.tv_planname.setVisibility(View.GONE);
				holder.tv_endtime.setVisibility(View.GONE);
			}

			holder.tv_foundername.setText(mDataList.get(position).getPlancreator());// 创建人
			holder.tv_founderphone.setText(mDataList.get(position).getPlancreatephone());// 创建人联系方式

			holder.tv_state.setText(mDataList.get(position).getVisitstatusdescr());
			// The sign-out button and marker are reset to hidden before the status switch, because
			// rows are recycled; only status 2 with waitingsignoff shows the marker again.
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
			// Listeners are set again on each bind so they capture this row's position.
			holder.btnsignout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreDetailAgencyActivity.this, StoreVisitStepActivity.class);
					intent.putExtra("storedetail", 3);
					intent.putExtra("storeid", mDataList.get(position).getStoreid());
					intent.putExtra("storevisitid", mDataList.get(position).getStorevisitid());
					intent.putExtra("visittaskid", mDataList.get(position).getVisittaskid());
					intent.putExtra("storename", mDataList.get(position).getStorename());
					startActivity(intent);
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreDetailAgencyActivity.this, StoreVisitDetailsActivtiy.class);
					intent.putExtra("taskid", mDataList.get(position).getVisittaskid());
					intent.putExtra("timingid", mDataList.get(position).getTimingid());
					intent.putExtra("plantype", mDataList.get(position).getPlantype());
					startActivity(intent);
				}
			});
			return convertView;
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

		/**
		 * setCompoundDrawables draws a drawable at its bounds, so the bounds are first set to the
		 * drawable's minimum size; without them the icon would have zero size.
		 */
		private void setDrawableLeft(TextView textView, int resID) {
			Drawable drawable = getResources().getDrawable(resID);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Unfinished orders, capped at two rows; each row shows the time, the pay amount and a status
	 * label with an icon.
	 */
	private class UnFinishOrderListAdapter extends BaseAdapter {
		private Context mContext;
		private List<ZjOrderInfoGoodsBean> nmDataList;

		public UnFinishOrderListAdapter(Context mContext, List<ZjOrderInfoGoodsBean> nmDataList) {
			this.mContext = mContext;
			this.nmDataList = nmDataList;
		}

		@Override
		public int getCount() {
			if (nmDataList.size() > 2) {
				return 2;
			} else {
				return nmDataList.size();
			}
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
			MyViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_finish_order, null);
				mViewHolder = new MyViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			final ZjOrderInfoGoodsBean _ZjOrderInfoGoodsBean = nmDataList.get(position);

			mViewHolder.text_datetime.setText(TimeUtil.getFormateMDHm(_ZjOrderInfoGoodsBean.getOrdertime()));
			mViewHolder.tv_price.setText("¥" + _ZjOrderInfoGoodsBean.getPayamount());
			Drawable drawable = null;
			// orderstatustip codes -100, 1, 2, 3, 4 and 10 each select a label and icon. An
			// unmatched code passes a null drawable, which removes any icon left from a recycled
			// row.
			if (_ZjOrderInfoGoodsBean.getOrderstatustip() == -100) {
				mViewHolder.text_orderstate.setText("异常单");
				drawable = getResources().getDrawable(R.drawable.abnormalorder_icon);// 异常单
			} else if (_ZjOrderInfoGoodsBean.getOrderstatustip() == 1) {
				mViewHolder.text_orderstate.setText("待审批");
				drawable = getResources().getDrawable(R.drawable.toapproved_icon);// 待审批
			} else if (_ZjOrderInfoGoodsBean.getOrderstatustip() == 2) {
				mViewHolder.text_orderstate.setText("待配送");
				drawable = getResources().getDrawable(R.drawable.pending_icon);// 待配送
			} else if (_ZjOrderInfoGoodsBean.getOrderstatustip() == 3) {
				mViewHolder.text_orderstate.setText("配送中");
				drawable = getResources().getDrawable(R.drawable.distribution_icon);// 配送中
			} else if (_ZjOrderInfoGoodsBean.getOrderstatustip() == 4) {
				mViewHolder.text_orderstate.setText("未结清");
				drawable = getResources().getDrawable(R.drawable.uncleared_icon);// 未结清
			} else if (_ZjOrderInfoGoodsBean.getOrderstatustip() == 10) {
				mViewHolder.text_orderstate.setText("已完成");
				drawable = getResources().getDrawable(R.drawable.complete_icon);// 已完成
			}
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			mViewHolder.text_orderstate.setCompoundDrawables(drawable, null, null, null);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the order detail with status 9, the same status the log timeline uses
					// for 201 entries whose third id is "1".
					Intent intent2 = new Intent(appContext, MyOrderDetailActivity2.class);
					intent2.putExtra("orderid", _ZjOrderInfoGoodsBean.getOrderid());
					intent2.putExtra("status", 9);
					startActivity(intent2);
				}
			});
			return convertView;
		}

		private class MyViewHolder {
			private TextView text_datetime, text_orderstate, tv_price;

			public MyViewHolder(View view) {
				tv_price = (TextView) view.findViewById(R.id.tv_price);
				text_datetime = (TextView) view.findViewById(R.id.text_datetime);
				text_orderstate = (TextView) view.findViewById(R.id.text_orderstate);
			}
		}
	}

	// 定义一个Adapter继承自RecyclerView的Adapter
	class MyRecycleViewAdapter2 extends RecyclerView.Adapter<MyRecycleViewAdapter2.ViewHolder> {

		/**
		 * Product or competing-product items. isCompetActive is false at both call sites here, so
		 * names render grey, and type 1 or 2 picks the detail screen a tap opens. Other type
		 * values make taps do nothing.
		 */
		ArrayList<ProductCommonBean> dataList;
		boolean isCompetActive;
		int type;

		public MyRecycleViewAdapter2(ArrayList<ProductCommonBean> dataList, boolean isCompetActive, int type) {
			this.dataList = dataList;
			this.isCompetActive = isCompetActive;
			this.type = type;
		}

		/**
		 * 创建ViewHolder
		 */
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(StoreDetailAgencyActivity.this).inflate(R.layout.item_product_sales_and_money, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			ZjImageLoad.getInstance().loadImage(dataList.get(position).getPic(), holder.img_product, 0, R.drawable.img_default_product);

			// Both number labels of the shared item layout are hidden in this list.
			holder.tv_top_num.setVisibility(View.GONE);
			holder.tv_bottom_num.setVisibility(View.GONE);
			holder.tv_product_name.setText(dataList.get(position).getName());

			if (isCompetActive) {
				holder.tv_product_name.setTextColor(getResources().getColor(R.color.new_red));
			} else {
				holder.tv_product_name.setTextColor(getResources().getColor(R.color.new_grey2));
			}
			holder.ll_contacts.setOnClickListener(new OnClickListener() {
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
			return dataList.size();
		}

		// 定义ViewHolder实现RecyclerView.ViewHolder
		public class ViewHolder extends RecyclerView.ViewHolder {

			private LinearLayout ll_contacts;
			private ImageView img_product;
			private TextView tv_top_num, tv_bottom_num, tv_product_name;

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
	 * Reloads every section when the refresh action arrives, as onActivityResult does for
	 * ISREFRESH.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (THESTOREDETAIL_DATEREFERSH.equals(intent.getAction())) {
				loadData1();
				loadData2();
				loadData3();
				loadData4();
				loadData5();
			}
		}
	}
	
	public void loadPageActionList() {
	    // Creates the list before the request is sent, so addPopupMenu and GridViewAdapter, which
	    // run right after, get an empty list instead of null.
	    bottomItemList = new ArrayList<>();
	    Api.getPageActionList(appContext, "v2经销商详情", new Response.Listener<JSONObject>() {

	        @Override
	        public void onResponse(JSONObject response) {
	            try {
	                if (TextUtils.isEmpty(response.toString())) {
	                    return;
	                }
	                String errorCode = response.getString("result");
	                // Result "107" shows the message and calls ZjUtils.ExitAndtoLogin, and "0"
	                // builds the menu from "actionlist"; any other result only shows its message.
	                if (errorCode.equals("107")) {
	                    ToastUtil.showMessage(appContext, response.getString("descr"));
	                    ZjUtils.ExitAndtoLogin(StoreDetailAgencyActivity.this);
	                } else if (errorCode.equals("0")) {
	                    ArrayList<ActionListBean> beanList = (ArrayList<ActionListBean>) MyJsonUtils.jsonToListClass(response.getString("actionlist"), ActionListBean.class);
	                    dealWithData(beanList);
	                } else {
	                    ToastUtil.showMessage(appContext, response.getString("descr"));
	                }
	            } catch (Exception e) {
	                ToastUtil.showMessage(appContext, "网络异常");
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
	 * 底部菜单
	 */
	private void dealWithData(ArrayList<ActionListBean> beanList) {
	    // Keeps the server's order and maps each known action id to a label and icon. Unknown ids
	    // are skipped, a repeated id adds a repeated entry, and clearing first means a second call
	    // does not append.
	    bottomItemList.clear();
	    for (int i = 0; i < beanList.size(); i++) {
	        switch (beanList.get(i).getActionid()) {
	            case "v2新增订单":
	                HashMap<String, Object> map = new HashMap<>();
	                map.put("id", beanList.get(i).getActionid());
	                map.put("name", "新增订单");
	                map.put("imgid", R.drawable.icon_bottom_xinzengdingdan);
	                bottomItemList.add(map);
	                break;
	            case "v2创建计划":
	                HashMap<String, Object> map1 = new HashMap<>();
	                map1.put("id", beanList.get(i).getActionid());
	                map1.put("name", "创建计划");
	                map1.put("imgid", R.drawable.icon_bottom_chuangjianjihua);
	                bottomItemList.add(map1);
	                break;
	            case "v2开始拜访":
	                HashMap<String, Object> map2 = new HashMap<>();
	                map2.put("id", beanList.get(i).getActionid());
	                map2.put("name", "开始拜访");
	                map2.put("imgid", R.drawable.icon_bottom_kaishibaifang);
	                bottomItemList.add(map2);
	                break;
	            case "v2记录库存":
	                HashMap<String, Object> map3 = new HashMap<>();
	                map3.put("id", beanList.get(i).getActionid());
	                map3.put("name", "记录库存");
	                map3.put("imgid", R.drawable.icon_bottom_jilukucun);
	                bottomItemList.add(map3);
	                break;
	            case "v2新增竞品":
	                HashMap<String, Object> map4 = new HashMap<>();
	                map4.put("id", beanList.get(i).getActionid());
	                map4.put("name", "新增竞品");
	                // v2新增竞品 reuses the icon of v2新增订单.
	                map4.put("imgid", R.drawable.icon_bottom_xinzengdingdan);
	                bottomItemList.add(map4);
	                break;
	            case "v2新增竞品活动":
	                HashMap<String, Object> map5 = new HashMap<>();
	                map5.put("id", beanList.get(i).getActionid());
	                map5.put("name", "竞品活动");
	                map5.put("imgid", R.drawable.icon_bottom_jingpinhuodong);
	                bottomItemList.add(map5);
	                break;
	            case "v2关店申请":
	                HashMap<String, Object> map6 = new HashMap<>();
	                map6.put("id", beanList.get(i).getActionid());
	                map6.put("name", "关店申请");
	                map6.put("imgid", R.drawable.icon_bottom_guandianshenqing);
	                bottomItemList.add(map6);
	                break;
	            case "v2退货下单":
	                HashMap<String, Object> map7 = new HashMap<>();
	                map7.put("id", beanList.get(i).getActionid());
	                map7.put("name", "退货下单");
	                map7.put("imgid", R.drawable.icon_bottom_tuihuoguanli);
	                bottomItemList.add(map7);
	                break;
	            case "v2记事本":
	                HashMap<String, Object> map8 = new HashMap<>();
	                map8.put("id", beanList.get(i).getActionid());
	                map8.put("name", "新增备忘");
	                map8.put("imgid", R.drawable.icon_bottom_jishiben);
	                bottomItemList.add(map8);
	                break;
	            case "v2取消关联":
	                HashMap<String, Object> map9 = new HashMap<>();
	                map9.put("id", beanList.get(i).getActionid());
	                map9.put("name", "解除关联");
	                map9.put("imgid", R.drawable.icon_bottom_quxiaoguanlian);
	                bottomItemList.add(map9);
	                break;
	        }
	    }
	
	    // One to four actions fill that many buttons. More than four fill three buttons and reveal
	    // ibn_item_more, whose popup grid lists every action, including those three. For example,
	    // six actions show items 0 to 2 on the buttons and all six in the grid. With no actions,
	    // no button is made visible here.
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
	 * imgid is stored as an Integer in an Object map and parsed back through toString. The icon
	 * goes on top with its intrinsic bounds, which setCompoundDrawables needs to be set.
	 */
	private void setDrawable(Button btn_item, int i) {
	    Drawable drawable0;
	    drawable0 = getResources().getDrawable(Integer.valueOf(bottomItemList.get(i).get("imgid").toString()));
	    drawable0.setBounds(0, 0, drawable0.getIntrinsicWidth(), drawable0.getIntrinsicHeight());
	    btn_item.setCompoundDrawables(null, drawable0, null, null);
	    btn_item.setText(bottomItemList.get(i).get("name").toString());
	}
	
	// 点击弹出底部功能按钮
	private void addPopupMenu() {
	    // Built once at start; the close button and item taps in the grid dismiss it.
	    viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_bottom_menu, null);
	    gVmenu = (GridView) viewPopup.findViewById(R.id.gridView);
	    gVmenu.setAdapter(new GridViewAdapter());
	
	    Button btnRelogin = (Button) viewPopup.findViewById(R.id.btn_bottom_close);
	    btnRelogin.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            popupWindow.dismiss();
	        }
	    });
	
	    popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // Focusable, so the popup takes key input such as back while it is shown.
	    popupWindow.setFocusable(true);
	    popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
	}
	
	/**
	 * 解除关联
	 */
	private void removeMemberStore() {
	    // Posts the store id to the remove endpoint. On success it shows a toast, sends the custom
	    // broadcast with type "EditMyTerminalDetailActivity" and closes this screen.
	    HashMap<String, Object> params = new HashMap<>();
	    params.put("storeid", storeid);
	    Api.postRequest(this, Api.REMOVEMEMBERSTORE(), params, new HttpApiClient.OnRequestListener() {
	        @Override
	        public void onSuccess(JSONObject json) {
	            ToastUtil.showMessage(appContext, "解除关联成功");
	            Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");
	            intent.putExtra("type", "EditMyTerminalDetailActivity");
	            sendBroadcast(intent);
	            finish();
	        }
	
	        @Override
	        public void onError(VolleyError error) {
	
	        }
	    });
	}
	
	/**
	 * Grid of every bottom action for the popup; a tap runs the same handler as the bar buttons,
	 * then closes the popup.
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
	        Holder holder = new Holder();
	        if (convertView == null) {
	            convertView = LayoutInflater.from(StoreDetailAgencyActivity.this).inflate(R.layout.item_bottom_gridview, null);
	            holder.btn_item = (Button) convertView.findViewById(R.id.btn_item);
	            convertView.setTag(holder);
	        } else {
	            holder = (Holder) convertView.getTag();
	        }
	        Drawable drawable0;
	        drawable0 = getResources().getDrawable(Integer.valueOf(bottomItemList.get(position).get("imgid").toString()));
	        drawable0.setBounds(0, 0, drawable0.getIntrinsicWidth(), drawable0.getIntrinsicHeight());
	        holder.btn_item.setCompoundDrawables(null, drawable0, null, null);
	        holder.btn_item.setText(bottomItemList.get(position).get("name").toString());
	        holder.btn_item.setOnClickListener(new OnClickListener() {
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
	
	/**
	 * Dispatches on the stored action id rather than on the button, so the position must be valid
	 * in bottomItemList. Store-name extras fall back to an empty string while bean1 is still null.
	 */
	private void setOnBottomItemClick(int position) {
	    switch (bottomItemList.get(position).get("id").toString()) {
	        case "v2新增订单":
	            Intent intentOrder = new Intent(appContext, OnlineOrderSelectProductActivity.class);
	            intentOrder.putExtra("storeId", storeid);
	            if (bean1 == null) {
	                intentOrder.putExtra("storeName", "");
	            } else {
	                intentOrder.putExtra("storeName", bean1.getStorename());
	            }
	            startActivity(intentOrder);
	            break;
	        case "v2创建计划":
	            Intent intentPlan = new Intent(appContext, CreateVisitPlanActivity.class);
	            intentPlan.putExtra("storeid", storeid);
	            intentPlan.putExtra("isFromStoreDetail", true);
	            // Passes bean1 itself, which is null before loadData1 succeeds.
	            intentPlan.putExtra("storeDetailBean", bean1);
	            startActivity(intentPlan);
	            break;
	        case "v2开始拜访":
	            Intent intentVisit = new Intent(appContext, StoreVisitStepActivity.class);
	            intentVisit.putExtra("storedetail", 3);
	            intentVisit.putExtra("storeid", storeid);
	            if (bean1 == null) {
	                intentVisit.putExtra("storeName", "");
	            } else {
	                intentVisit.putExtra("storeName", bean1.getStorename());
	            }
	            intentVisit.putExtra("isSingle", true);
	            startActivity(intentVisit);
	            break;
	        case "v2记录库存":
	            Intent intentStock = new Intent(appContext, InventoryPinActiviy.class);
	            intentStock.putExtra("storeid", storeid);
	            if (bean1 == null) {
	                intentStock.putExtra("storeName", "");
	            } else {
	                intentStock.putExtra("storeName", bean1.getStorename());
	            }
	            startActivity(intentStock);
	            break;
	        case "v2新增竞品":
	            Intent intentComp = new Intent(appContext, ScanActivity.class);
	            intentComp.putExtra("activityType", 11);
	            intentComp.putExtra("storeid", storeid);
	            startActivityForResult(intentComp, ONLINESCAN_BACK);
	            break;
	        case "v2新增竞品活动":
	            Intent intentCompetition = new Intent(appContext, AddCompetitiveActivityMessageActivity.class);
	            // Sends the id as a String under "storeId", unlike addCompetingActivities.
	            intentCompetition.putExtra("storeId", String.valueOf(storeid));
	            if (bean1 == null) {
	                intentCompetition.putExtra("storeName", "");
	            } else {
	                intentCompetition.putExtra("storeName", bean1.getStorename());
	            }
	            startActivity(intentCompetition);
	            break;
	        case "v2关店申请":
	            // Closing and unlinking ask for confirmation first; only the confirm button acts,
	            // and the cancel handler does nothing further.
	            AlertDialog dialog = new AlertDialog(this).setTitleInVisible().setContent("确定此店铺已经不在营业了么？").setOnSureClickListener("申请关店", new AlertDialog.OnSureClickListener() {
	                @Override
	                public void onClick(View v) {
	                    Intent intentApply = new Intent(appContext, ApplayCloseStoreActivity.class);
	                    intentApply.putExtra("storeId", storeid);
	                    startActivity(intentApply);
	                }
	            }).setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
	                @Override
	                public void onClick(View v) {
	
	                }
	            });
	            dialog.show();
	            break;
	        case "v2退货下单":
	            Intent intentReturn = new Intent(appContext, ReturnsOrderSelectProductActivity.class);
	            intentReturn.putExtra("storeId", storeid);
	            if (bean1 == null) {
	                intentReturn.putExtra("storeName", "");
	            } else {
	                intentReturn.putExtra("storeName", bean1.getStorename());
	            }
	            startActivity(intentReturn);
	            break;
	        case "v2记事本":
	            Intent intentNote = new Intent(appContext, NoticeActivity.class);
	            intentNote.putExtra("storeid", storeid);
	            startActivity(intentNote);
	            break;
	        case "v2取消关联":
	            AlertDialog alertDialog = new AlertDialog(this).setTitleInVisible().setContent("确定要和此终端解除负责关系么？").setOnSureClickListener("解除关联", new AlertDialog.OnSureClickListener() {
	                @Override
	                public void onClick(View v) {
	                    removeMemberStore();
	                }
	            }).setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
	
	                @Override
	                public void onClick(View v) {
	                }
	            });
	            alertDialog.show();
	            break;
	    }
	}
}
