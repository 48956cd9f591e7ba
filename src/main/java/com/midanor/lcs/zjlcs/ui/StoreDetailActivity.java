/*
 * Shows one store's detail screen. Five independent requests, loadData1 to loadData5, are keyed by
 * the storeid intent extra; each parses its JSON reply into a bean field and hands it to the
 * matching initData method, which fills one block of views. The first successful store-info reply
 * also fetches the page's permitted actions, which dealWithData turns into bottomItemList, the
 * shared list behind the bottom buttons, the popup grid and setOnBottomItemClick. A scroll
 * listener keeps a four-tab bar and its sliding cursor in step with the section in view, and
 * tapping a tab scrolls to the same thresholds. Every section reloads on the
 * THESTOREDETAIL_DATEREFERSH broadcast and on RESULT_OK for ISREFRESH, while ISREFRESH_ACTIVE
 * reloads only the log list.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response.ErrorListener;
import cn.brisarex.http.Response.Listener;
import cn.brisarex.http.VolleyError;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ActionListBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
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
import com.midanor.lcs.zjlcs.ui.view.MyScrollView.ScrollViewListener;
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
 * 终端详情
 */
public class StoreDetailActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Week/month/season/year selector for the product ranking; its listener is attached only in
	 * initData3, so choices made before the first ranking reply arrives trigger nothing.
	 */
	@ViewInject(R.id.rg_time_selected2)
	private RadioGroup rg_time_selected;

	/**
	 * Filled by drawColumuChart from bean2's order table; hidden in favour of tv_column_nodata
	 * when that table is null or has no rows.
	 */
	@ViewInject(R.id.chart_column)// 柱状图
	private ColumnChartView chart_column;

	@ViewInject(R.id.chart_line)// 折线图容器
	private LineChartView chart_line;

	@ViewInject(R.id.tv_chart_line_title)
	private TextView tv_chart_line_title; // 折线图标题

	@ViewInject(R.id.tv_line_nodata)
	private TextView tv_line_nodata; // 折线图无数据

	@ViewInject(R.id.tv_column_nodata)
	private TextView tv_column_nodata; // 柱状图无数据

	@ViewInject(R.id.tv_order_total_money)
	private TextView tv_order_total_money; // 订单金额总计

	/**
	 * Its scroll position drives the tab highlight and the pinned tab bar, and the chart touch
	 * listeners temporarily stop it from intercepting horizontal drags.
	 */
	@ViewInject(R.id.my_scrollview)
	private MyScrollView my_scrollview;

	/**
	 * Copy of the tab bar outside the scroll view; scrollRefreshNavigationTag shows it once the
	 * scroll offset reaches the in-scroll tab bar, so a tab bar stays visible at the top.
	 */
	@ViewInject(R.id.ll_title_top)
	private LinearLayout ll_title_top;// 头部

	// 头部和和全部信息中的头部
	@ViewInject(R.id.tv_title1)
	private TextView tv_title1; // 功能

	/**
	 * Both tab bars route their clicks through onClick to the same scroll targets, so tv_titleN
	 * and tv_title_in_scrollviewN behave identically.
	 */
	@ViewInject(R.id.tv_title2)
	private TextView tv_title2; // 产品

	@ViewInject(R.id.tv_title3)
	private TextView tv_title3; // 订单拜访

	@ViewInject(R.id.tv_title4)
	private TextView tv_title4; // 店铺活动

	// 全部信息中的头部
	@ViewInject(R.id.tv_title_in_scrollview1)
	private TextView tv_title_in_scrollview1; // 功能

	@ViewInject(R.id.tv_title_in_scrollview2)
	private TextView tv_title_in_scrollview2; // 产品

	@ViewInject(R.id.tv_title_in_scrollview3)
	private TextView tv_title_in_scrollview3; // 订单拜访

	@ViewInject(R.id.tv_title_in_scrollview4)
	private TextView tv_title_in_scrollview4; // 店铺活动

	/**
	 * Its height is subtracted from each section top, both when scrolling to a section and when
	 * deciding the current tab, so a section lands just beneath the pinned bar.
	 */
	@ViewInject(R.id.ll_title_in_scrollview)
	private LinearLayout ll_title_in_scrollview; // 全部信息中的功能条

	// 内容部分用来滚动的标签
	@ViewInject(R.id.ll_body1)
	private LinearLayout ll_body1;

	/**
	 * The tops of ll_body1 to ll_body4 are both the smooth-scroll targets in onClick and the
	 * thresholds scrollRefreshNavigationTag compares against to pick tab 0 to 3.
	 */
	@ViewInject(R.id.ll_body2)
	private LinearLayout ll_body2;

	@ViewInject(R.id.ll_body3)
	private LinearLayout ll_body3;

	@ViewInject(R.id.ll_body4)
	private LinearLayout ll_body4;

	@ViewInject(R.id.hsv_product_analysis)// 产品分析
	private HorizontalScrollView hsv_product_analysis;

	@ViewInject(R.id.ll_store_status)// 店铺状态（终端新定位正在审核中...）容器
	private LinearLayout ll_store_status;

	/**
	 * btn_item0 to btn_item3 display bottomItemList entries 0 to 3 and pass their own index to
	 * setOnBottomItemClick; dealWithData decides which of them become visible.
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
	 * Made visible only when more than four actions are allowed; it opens popupWindow, whose grid
	 * lists every entry of bottomItemList.
	 */
	@ViewInject(R.id.ibn_item_more)
	private Button ibn_item_more;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;

	/**
	 * Underline under the tab bar, one quarter of the screen wide, moved by splippingToTab in
	 * steps of offset pixels.
	 */
	@ViewInject(R.id.imgv_cursor)
	private ImageView imgv_cursor;
	@ViewInject(R.id.ll_top_view)
	private LinearLayout ll_top_view;
	/**
	 * Spacer under the store-activity list; initData5 sizes it so the last section can still be
	 * scrolled up to the tab bar even when the content below it is short.
	 */
	@ViewInject(R.id.view_blank)
	private View view_blank;

	@ViewInject(R.id.iv_store_image)// 终端图片
	private ImageView iv_store_image;
	@ViewInject(R.id.tv_store_status)// 店铺状态
	private TextView tv_store_status;
	@ViewInject(R.id.tv_youjiantou)// 店铺状态箭头
	private TextView tv_youjiantou;
	@ViewInject(R.id.title)
	private RelativeLayout title;
	@ViewInject(R.id.tv_coupon)// 优惠券
	private TextView tv_coupon;

	@ViewInject(R.id.tv_activity)// 活动
	private TextView tv_activity;

	@ViewInject(R.id.tv_integral)// 积分
	private TextView tv_integral;

	@ViewInject(R.id.tv_store_name)// 终端名称
	private TextView tv_store_name;

	@ViewInject(R.id.tv_grade)// 等级
	private TextView tv_grade;

	@ViewInject(R.id.tv_store_address)// 终端地址
	private TextView tv_store_address;

	@ViewInject(R.id.tv_unfinishorder_count)// 待处理订单数量
	private TextView tv_unfinishorder_count;
	/**
	 * Width is set in initData3 from the screen width minus the product ranking's left column.
	 */
	@ViewInject(R.id.tv_space)// 空格
	private TextView tv_space;
	@ViewInject(R.id.tv_wait_visit_count)// 待拜访数量
	private TextView tv_wait_visit_count;
	@ViewInject(R.id.tv_visit_description)
	private TextView tv_visit_description;

	@ViewInject(R.id.mlv_unfinish_order)// 待处理订单列表
	private MyListView mlv_unfinish_order;

	@ViewInject(R.id.mlv_wait_visit)// 待拜访列表
	private MyListView mlv_wait_visit;

	@ViewInject(R.id.mlv_product_money)// 商品销售额排名
	private MyListView mlv_product_money;

	@ViewInject(R.id.mlv_product_num)// 商品销售数量排名
	private MyListView mlv_product_num;

	@ViewInject(R.id.tv_remark_count)// 备注记录数量
	private TextView tv_remark_count;

	@ViewInject(R.id.tv_remark)// 备注记录内容
	private TextView tv_remark;

	@ViewInject(R.id.ll_remark_nodata)// 备注记录无数据
	private LinearLayout ll_remark_nodata;

	@ViewInject(R.id.tv_onsale_product)// 上架产品数量
	private TextView tv_onsale_product;

	@ViewInject(R.id.mrcv_onsale_product)// 上架商品列表
	private MyRecyclerView mrcv_onsale_product;

	@ViewInject(R.id.tv_onsale_competing_product)// 上架竞品数量
	private TextView tv_onsale_competing_product;

	@ViewInject(R.id.mrcv_onsale_competing_product)// 上架竞品列表
	private MyRecyclerView mrcv_onsale_competing_product;

	@ViewInject(R.id.tv_onsale_competing_active)// 竞品活动数量
	private TextView tv_onsale_competing_active;

	@ViewInject(R.id.mlv_competing_active)// 竞品活动排名
	private MyListView mlv_competing_active;

	@ViewInject(R.id.tv_store_active_count)// 店铺活动数量
	private TextView tv_store_active_count;

	@ViewInject(R.id.mlv_store_active)// 店铺活动列表
	private MyListView mlv_store_active;

	@ViewInject(R.id.tv_check_more_orders)// 查看全部订单
	private TextView tv_check_more_orders;

	@ViewInject(R.id.tv_check_more_wait_visit)// 查看全部待拜访
	private TextView tv_check_more_wait_visit;

	@ViewInject(R.id.tv_check_more_competing_active)// 查看全部竞品活动
	private TextView tv_check_more_competing_active;

	@ViewInject(R.id.tv_check_more_store_active)// 查看全部店铺活动
	private TextView tv_check_more_store_active;

	@ViewInject(R.id.ll_produt_left)// 产品分析左侧
	private LinearLayout ll_produt_left;

	@ViewInject(R.id.tv_store_active_nodata)// 店铺活动无数据
	private TextView tv_store_active_nodata;

	@ViewInject(R.id.ll_no_finish_order)// 待处理订单
	private LinearLayout ll_no_finish_order;

	@ViewInject(R.id.ll_wait_visit)// 待拜访
	private LinearLayout ll_wait_visit;

	@ViewInject(R.id.ll_product_analysis_nodata)// 商品分析无数据
	private LinearLayout ll_product_analysis_nodata;

	@ViewInject(R.id.ll_onsale_product_nodata)// 上架商品无数据
	private LinearLayout ll_onsale_product_nodata;

	@ViewInject(R.id.ll_onsale_competing_product_nodata)// 上架竞品无数据
	private LinearLayout ll_onsale_competing_product_nodata;

	@ViewInject(R.id.ll_onsale_competing_active_nodata)// 竞品活动无数据
	private LinearLayout ll_onsale_competing_active_nodata;
	@ViewInject(R.id.line_bottom)// 店铺活动底部分隔线
	private View line_bottom;

	/**
	 * Null until loadData1 succeeds once; click handlers that read store name, phone or
	 * coordinates guard against that, and dealWithData relies on it being set.
	 */
	private StoreDetailBean1 bean1;

	private StoreDetailBean2 bean2;

	private StoreDetailBean3 bean3;

	private StoreDetailBean4 bean4;

	private StoreDetailBean5 bean5;

	private LoadingDailog loadingDailog;

	/**
	 * Read from the "storeid" intent extra with 0 as the default; it is sent with every request
	 * and forwarded to every screen this one launches.
	 */
	private int storeid;

	/**
	 * Shared by both chart touch listeners; holds the X position of the most recent ACTION_DOWN so
	 * a later move can be measured against it.
	 */
	private float mLastX = 0;

	private int datetype = 0;

	/**
	 * Starts at 3, so the first ranking and on-sale requests ask for the season; the radio
	 * listener updates it before rerunning loadData3, and loadData4 reads the same value.
	 */
	private int producttype = 3;// :1-本周 2-本月，3-本季 4-本年

	/**
	 * Set in initImageView to a quarter of the screen width; it is both the cursor width and the
	 * distance the cursor moves per tab.
	 */
	private int offset = 0;// 移动偏移量
	/**
	 * Tab the cursor currently sits on; splippingToTab animates from this index, and
	 * refreshContent2NavigationFlag updates it only after the animation is started.
	 */
	private int lastTabIndex = 0;// 上一次tab

	/**
	 * Set once the cursor has been moved to a tab and cleared when the scroll lands in a different
	 * section, so repeated scroll events inside one section do not restart the animation.
	 */
	private boolean content2NavigateFlagInnerLock = false;
	/**
	 * Stays null when the log list is empty, which initData5 uses to choose how tall the spacer
	 * below the list must be.
	 */
	private StoreActiveAdapter storeActiveAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that registerReceiver
	 * registered.
	 */
	private MyBroadcastReceiver receiver;

	/**
	 * 是否正在指导
	 */
	public static boolean isSteering;
	/**
	 * Lets loadPageActionList and addPopupMenu run only on the first successful loadData1, even
	 * though loadData1 runs again on every refresh.
	 */
	private boolean isFirst=true;

	/**
	 * Registers for the refresh action only; the priority value matters only for ordered
	 * broadcasts. Called at the end of onCreate, and undone in onDestroy.
	 */
	public void registerReceiver() {// 动态注册广播
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(THESTOREDETAIL_DATEREFERSH);

		registerReceiver(receiver, filter);
	}

	/**
	 * Order matters: injection must precede any view access, storeid must be read before the five
	 * requests start, and initImageView sets offset before scrolling can move the cursor. The five
	 * requests run independently and may complete in any order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		x.view().inject(StoreDetailActivity.this); // 绑定注解框架
		storeid = getIntent().getIntExtra("storeid", 0);
		isSteering = getIntent().getBooleanExtra("isSteering", false);
		initHeader();
		initImageView();
		addListener();
		addScrollListener();
		initRecyclerView();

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
		// Uses the receiver stored by registerReceiver; since that runs in onCreate, the field is
		// set by the time the activity is destroyed.
		unregisterReceiver(receiver);// 取消注册
	}

	/**
	 * Both on-sale strips scroll horizontally; each gets its own layout manager from
	 * setRecyclerViewLayout.
	 */
	private void initRecyclerView() {
		setRecyclerViewLayout(mrcv_onsale_product);
		setRecyclerViewLayout(mrcv_onsale_competing_product);
	}

	/**
	 * A new LinearLayoutManager is made per call because RecyclerView refuses a layout manager
	 * already attached elsewhere; the field only keeps the most recent one. StoreActiveAdapter
	 * also calls this for each row's image strip.
	 */
	private void setRecyclerViewLayout(RecyclerView recyclerView) {
		linearLayoutManager = new LinearLayoutManager(this); // 创建布局管理
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置横向
		recyclerView.setHasFixedSize(true); // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
		recyclerView.setLayoutManager(linearLayoutManager);
	}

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
	 * 初始头标题
	 */
	private void initHeader() {
		setHeaderTitle("终端详情");
		// The header's right icon opens the store QR screen through the image_right case in
		// onClick.
		ImageView image_right = (ImageView) findViewById(R.id.image_right);
		image_right.setImageResource(R.drawable.img_code);
		image_right.setVisibility(View.VISIBLE);
		image_right.setOnClickListener(this);
	}

	/**
	 * 加载数据1
	 */
	private void loadData1() {
		// Reply handling shared by every loader: a non-"0" result shows the server's descr, and
		// any exception, such as a missing key, a bad bean conversion or an error thrown while
		// filling views, shows a generic failure toast.
		Api.getstoreitem(appContext, storeid, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject r) {
				try {
					if (!TextUtils.isEmpty(r.toString())) {
						if (!r.getString("result").equals("0")) {
							ToastUtil.showMessage(appContext, r.getString("descr"));
						} else {
							bean1 = MyJsonUtils.jsonToBean(r.toString(), StoreDetailBean1.class);
							// bean1 is assigned before this block because dealWithData, reached
							// through loadPageActionList, reads bean1.isIsshowrelation.
							if(isFirst){
								loadPageActionList();
								addPopupMenu();
								isFirst=false;
							}
							initData1();
						}
					}
				} catch (Exception e) {
					// initData1 runs inside the try, so a fault while filling the views also lands
					// here.
					ToastUtil.showMessage(appContext, "加载失败");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	/**
	 * 加载数据2
	 */
	private void loadData2() {
		// Fetches order and visit statistics into bean2 for the column chart and line chart; chart
		// drawing happens inside the try, so a malformed number ends in the failure toast.
		Api.getstoreorderandsalevisitstatic(appContext, storeid, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject r) {
				try {
					if (!TextUtils.isEmpty(r.toString())) {
						if (!r.getString("result").equals("0")) {
							ToastUtil.showMessage(appContext, r.getString("descr"));
						} else {
							bean2 = MyJsonUtils.jsonToBean(r.toString(), StoreDetailBean2.class);
							initData2();
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	/**
	 * 加载数据3
	 */
	private void loadData3() {
		// The loading dialog is created once and reused, and is shown for every ranking request,
		// including reruns triggered by the time selector.
		if (loadingDailog == null)
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();

		Api.getstoreproductstatic_head(appContext, storeid, producttype, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject r) {
				try {
					if (!TextUtils.isEmpty(r.toString())) {
						if (!r.getString("result").equals("0")) {
							ToastUtil.showMessage(appContext, r.getString("descr"));
						} else {
							bean3 = MyJsonUtils.jsonToBean(r.toString(), StoreDetailBean3.class);
							initData3();
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				} finally {
					// Dismissing in finally closes the dialog whether the result was success, a
					// server error or an exception; the network error path dismisses it
					// separately.
					loadingDailog.dismiss();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	/**
	 * 加载数据4
	 */
	private void loadData4() {

		// Fetches on-sale products, competing products and competing promotions into bean4, using
		// the same producttype as the ranking; it is not rerun when the time selector changes.
		Api.getstoreproductinfostatic(appContext, storeid, producttype, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject r) {
				try {
					if (!TextUtils.isEmpty(r.toString())) {
						if (!r.getString("result").equals("0")) {
							ToastUtil.showMessage(appContext, r.getString("descr"));
						} else {
							bean4 = MyJsonUtils.jsonToBean(r.toString(), StoreDetailBean4.class);
							initData4();
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	/**
	 * 加载数据5
	 */
	private void loadData5() {

		// Fetches the store operation log into bean5; initData5 shows at most five entries and
		// reveals the "view all" link when more than five are returned.
		Api.getstoreoperatelog(appContext, storeid, 0, 1, 10, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject r) {
				try {
					if (!TextUtils.isEmpty(r.toString())) {
						if (!r.getString("result").equals("0")) {
							ToastUtil.showMessage(appContext, r.getString("descr"));
						} else {
							bean5 = MyJsonUtils.jsonToBean(r.toString(), StoreDetailBean5.class);
							initData5();
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "加载失败");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	/**
	 * 加载数据1，显示数据
	 */
	private void initData1() {
		// Status 1 shows the banner only while an address change is awaiting approval; statuses 2
		// and 3 show a fixed message without the arrow, and any other value leaves the banner as
		// it was.
		if(bean1.getOrderstatus()==1){
			if(bean1.isAddressapproval()){
				ll_store_status.setVisibility(View.VISIBLE);
				tv_youjiantou.setVisibility(View.VISIBLE);
				tv_store_status.setText("终端新定位正在审核中");
				// The listener reads bean1 at click time, so it opens the map with the pending
				// longitude, latitude and address from the most recent reply.
				ll_store_status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(appContext,StoreInMapActivity.class);
						intent.putExtra("longitude",bean1.getChangelng());
						intent.putExtra("latitude",bean1.getChangelat());
						intent.putExtra("address",bean1.getChangeaddress());
						startActivity(intent);
					}
				});
			}else{
				ll_store_status.setVisibility(View.GONE);
			}
		}else if(bean1.getOrderstatus()==2) {
			tv_youjiantou.setVisibility(View.GONE);
			ll_store_status.setVisibility(View.VISIBLE);
			tv_store_status.setText("终端已暂停营业");
		}else if(bean1.getOrderstatus()==3) {
			tv_youjiantou.setVisibility(View.GONE);
			ll_store_status.setVisibility(View.VISIBLE);
			tv_store_status.setText("永久关闭");
		}
		// The counts arrive as strings and only an exact "0" hides the tag; a null or empty count
		// leaves it visible.
		if (TextUtils.equals(bean1.getCouponcount(), "0")) {
			tv_coupon.setVisibility(View.GONE);
		}
		if (TextUtils.equals(bean1.getPromotioncount(), "0")) {
			tv_activity.setVisibility(View.GONE);
		}
		if (TextUtils.equals(bean1.getIntegralcount(), "0")) {
			tv_integral.setVisibility(View.GONE);
		}
		// Text is set even on hidden tags, so the label is ready if the tag is shown.
		tv_coupon.setText("优惠券 " + bean1.getCouponcount());
		tv_activity.setText("活动 " + bean1.getPromotioncount());
		tv_integral.setText("积分 " + bean1.getIntegralcount());
		ZjImageLoad.getInstance().loadImage(bean1.getStorepic(), iv_store_image, 300,R.drawable.add_linshibaifang_icon_store);
		tv_store_name.setText(bean1.getStorename());
		// The grade tag is revealed only when a level name is present.
		if(!StringUtil.isEmpty(bean1.getLevelname())){
			tv_grade.setVisibility(View.VISIBLE);
			tv_grade.setText(bean1.getLevelname());
		}
		tv_store_address.setText(bean1.getAddress());

		// 备注记录
		tv_remark_count.setText(bean1.getRemarkcount());
		// Either the latest remark or the empty-state block is shown, never both.
		if (StringUtil.isEmpty(bean1.getRemark())) {
			tv_remark.setVisibility(View.GONE);
			ll_remark_nodata.setVisibility(View.VISIBLE);
		} else {
			tv_remark.setVisibility(View.VISIBLE);
			ll_remark_nodata.setVisibility(View.GONE);
			tv_remark.setText(bean1.getRemark());
		}
		// 待处理订单
		tv_unfinishorder_count.setText(bean1.getUnfinishorder());

		// The adapter caps the rows at two regardless of the list length.
		mlv_unfinish_order.setAdapter(new UnFinishOrderListAdapter(appContext, bean1.getUnfinishorderlist()));

		// The section appears only when there is at least one pending order, and the "view all"
		// link appears from two onwards; with exactly two, both rows show and so does the link.
		if (bean1.getUnfinishorderlist().size() > 0) {
			ll_no_finish_order.setVisibility(View.VISIBLE);
			if (bean1.getUnfinishorderlist().size() >= 2) {
				tv_check_more_orders.setVisibility(View.VISIBLE);
			}
		}

		// 待拜访
		tv_wait_visit_count.setText(bean1.getTaskcount());
		// Same rule as the pending orders: section shown from one task, "view all" from two, and
		// the adapter lists at most two.
		mlv_wait_visit.setAdapter(new WaitVisitListAdapter(bean1.getVisittasklist()));
		if (bean1.getVisittasklist().size() > 0) {
			ll_wait_visit.setVisibility(View.VISIBLE);
			if (bean1.getVisittasklist().size() >= 2) {
				tv_check_more_wait_visit.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 加载数据2，显示数据
	 */
	private void initData2() {
		// 绘制柱子
		if (bean2.getReportordertable() != null && bean2.getReportordertable().getData().size() > 0) {
			// Each chart is drawn only when its table exists and has rows; otherwise the chart is
			// hidden and its no-data text shown.
			drawColumuChart(bean2.getReportordertable());
			chart_column.setVisibility(View.VISIBLE);
			tv_column_nodata.setVisibility(View.GONE);
		} else {
			chart_column.setVisibility(View.GONE);
			tv_column_nodata.setVisibility(View.VISIBLE);
		}

		// 绘制折线图1
		if (bean2.getRecordvisittable() != null && bean2.getRecordvisittable().getData().size() > 0) {
			// The line chart takes its title from the table's first header.
			drawLineOneChart(bean2.getRecordvisittable());
			chart_line.setVisibility(View.VISIBLE);
			tv_line_nodata.setVisibility(View.GONE);
		} else {
			chart_line.setVisibility(View.GONE);
			tv_line_nodata.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 加载数据3，显示数据
	 */
	private void initData3() {
		// Attached on every successful reply; setOnCheckedChangeListener keeps a single listener,
		// so the new one replaces the previous one.
		addRadioGroupChangeListener();

		// Only the amount list decides between the rankings and the empty state; the quantity list
		// is handed over without its own check.
		if (bean3.getProductamountstatic() != null && bean3.getProductamountstatic().size() > 0) {
			hsv_product_analysis.setVisibility(View.VISIBLE);
			ll_product_analysis_nodata.setVisibility(View.GONE);
			mlv_product_money.setAdapter(new ProductAnalysisAdapter(bean3.getProductamountstatic(),true));
			mlv_product_num.setAdapter(new ProductAnalysisAdapter(bean3.getProductnumstatic(),false));
		} else {
			hsv_product_analysis.setVisibility(View.GONE);
			ll_product_analysis_nodata.setVisibility(View.VISIBLE);
		}
		LinearLayout.LayoutParams layoutParams=(LayoutParams) tv_space.getLayoutParams();
		layoutParams.height= LayoutParams.WRAP_CONTENT;
		// Width equals screen width minus the measured width of the left column minus 32dp; for
		// example, 1080px less a 300px column less 96px at density 3 gives 684px. The measured
		// width is whatever the last layout pass produced.
		layoutParams.width= ZjDensityUtil.getScreenWidth()-ll_produt_left.getMeasuredWidth()-ZjDensityUtil.dip2px(32);
		tv_space.setLayoutParams(layoutParams);
	}

	/**
	 * 加载数据4，显示数据
	 */
	private void initData4() {
		// 上架商品
		if (bean4.getProductlist() != null && bean4.getProductlist().size() > 0) {
			tv_onsale_product.setText(bean4.getProductcount());
			// The product list is wrapped to add a footer view; type 1 makes item taps open the
			// sales product detail.
			HeaderAndFooterWrapper mWrapper = new HeaderAndFooterWrapper<String>(new MyRecycleViewAdapter2(bean4.getProductlist(),false,1), this);
			View footView = LayoutInflater.from(this).inflate(R.layout.textview, null);
			mWrapper.addFootView(footView);
			mrcv_onsale_product.setAdapter(mWrapper);
			// Pulling is enabled only with more than three items; with three or fewer the strip
			// stays static.
			if (bean4.getProductlist().size() > 3)// 数量大于3个，可以上下拉刷新
				mrcv_onsale_product.setCanPull(true);
			// The callback registered here opens the full on-sale product list with a plain start,
			// whereas the competing strip's callback starts for ISREFRESH so that a RESULT_OK
			// reloads every section.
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

		// 上架竞品
		if (bean4.getCompetelist() != null && bean4.getCompetelist().size() > 0) {
			tv_onsale_competing_product.setText(bean4.getCompetecount());
			// Type 2 makes item taps open the competing product detail; the strip is otherwise
			// built like the on-sale one.
			HeaderAndFooterWrapper mWrapper = new HeaderAndFooterWrapper<String>(new MyRecycleViewAdapter2(bean4.getCompetelist(),false,2), this);
			View footView = LayoutInflater.from(this).inflate(R.layout.textview, null);
			mWrapper.addFootView(footView);
			mrcv_onsale_competing_product.setAdapter(mWrapper);
			if (bean4.getCompetelist().size() > 3)// 数量大于3个，可以上下拉刷新
				mrcv_onsale_competing_product.setCanPull(true);
			mrcv_onsale_competing_product.setiRecycleView(new MyRecyclerView.IRecycleView() {
				@Override
				public void updateData() {
					Intent intent = new Intent(appContext, OnSalesCompetingActivity.class);
					intent.putExtra("storeid", storeid);
					startActivityForResult(intent,ISREFRESH);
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
			// The adapter lists at most two promotions, and the "view all" link appears once there
			// are two or more.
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
	 * 加载数据5，显示数据
	 */
	private void initData5() {
		// The adapter keeps up to five log entries; the link and its separator appear only when
		// more than five came back.
		if (bean5.getLoglist() != null && bean5.getLoglist().size() > 0) {
			storeActiveAdapter = new StoreActiveAdapter(bean5.getLoglist());
			mlv_store_active.setAdapter(storeActiveAdapter);
			mlv_store_active.setVisibility(View.VISIBLE);
			tv_store_active_nodata.setVisibility(View.GONE);
			if (bean5.getLoglist().size() > 5) {// 大于5个就显示“查看全部”
				tv_check_more_store_active.setVisibility(View.VISIBLE);
				line_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			mlv_store_active.setVisibility(View.GONE);
			tv_store_active_nodata.setVisibility(View.VISIBLE);
		}
		// Status bar height comes from the platform dimen resource and stays 0 when that resource
		// is not found.
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		// Height left for content below the fixed parts of the screen: screen height minus the
		// title, the tab bar, the bottom action bar and the status bar.
		int ziyingjiluheigth = ZjDensityUtil.getScreenHeight() - title.getMeasuredHeight() - ll_title_in_scrollview.getMeasuredHeight() - ll_bottom.getMeasuredHeight() - statusBarHeight;
		// With no log rows the spacer is the available height minus 140dp; otherwise it is the
		// available height minus the rendered list height, floored at 0. For example, 1500px
		// available and 900px of rows give a 600px spacer, while 1600px of rows give 0.
		LinearLayout.LayoutParams layoutParams = storeActiveAdapter == null ? new LayoutParams(LayoutParams.MATCH_PARENT, ziyingjiluheigth - ZjDensityUtil.dip2px(140)) : new LayoutParams(LayoutParams.MATCH_PARENT, ziyingjiluheigth > getMyListViewHeight(storeActiveAdapter) ? ziyingjiluheigth - getMyListViewHeight(storeActiveAdapter) : 0);
		view_blank.setLayoutParams(layoutParams);
	}

	/**
	 * Builds each row afresh via getView with no recycled view, measures it with unspecified size
	 * and sums the heights; getCount caps this at five rows. Each rebuild also rebinds the row and
	 * gives its image strip a new layout manager.
	 */
	private int getMyListViewHeight(StoreActiveAdapter storeActiveAdapter) {
		int totalheight = 0;
		for (int i = 0; i < storeActiveAdapter.getCount(); i++) {
			View listItem = storeActiveAdapter.getView(i, null, mlv_store_active);
			listItem.measure(0, 0);
			totalheight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}

		return totalheight;
	}

	/**
	 * 添加时间选择监听器
	 */
	private void addRadioGroupChangeListener() {
		// Each choice stores its producttype code (week 1, month 2, season 3, year 4) and reruns
		// only the ranking request.
		rg_time_selected.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
	 * Opens the product analysis screen for this store with the date selector enabled.
	 */
	@Event(value = 2131299078)
	private void productAnalysis(View v) {// 商品分析
		Intent intent = new Intent(appContext, MommodityActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("isShowDate", true);
		startActivity(intent);
	}

	/**
	 * Draws one point per row, using the row index as x; the x labels come from column 0, the y
	 * values from column 1, and the viewport initially shows x 0 to 7, with horizontal zoom and
	 * point selection enabled.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void drawLineOneChart(AnalysisChartDataBean bean) {
		// Only the first header is used; its text is the chart title.
		tv_chart_line_title.setText(bean.getHeaders().get(0));
		List<Line> lines = new ArrayList<Line>();

		List<PointValue> mPointValues = new ArrayList<PointValue>();// 数值
		List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();// x轴
		double maxvalue = 0; // 比较数据最大值

		// A single row cannot form a line, so an origin point is added first; a row ["Mon","5"]
		// becomes points (0,0) and (1,5) labelled "0" and "Mon".
		if (bean.getData().size() == 1) {
			// 当只有一个点时，添加0点
			mAxisXValues.add(new AxisValue(0).setLabel("0"));
			mPointValues.add(new PointValue(0, 0));

			// Each row is read as column 0 for the label and column 1 for the value; a non-numeric
			// value makes Float.valueOf throw, which loadData2's catch reports.
			mAxisXValues.add(new AxisValue(1).setLabel(bean.getData().get(0).get(0).getValue()));
			mPointValues.add(new PointValue(1, Float.valueOf(bean.getData().get(0).get(1).getValue())));
			maxvalue=Float.valueOf(bean.getData().get(0).get(1).getValue());
		} else {
			// With several rows the index doubles as the x coordinate, so a row's position in the
			// list is its position on the axis.
			for (int i = 0; i < bean.getData().size(); i++) {
				mAxisXValues.add(new AxisValue(i).setLabel(bean.getData().get(i).get(0).getValue()));
				mPointValues.add(new PointValue(i, Float.valueOf(bean.getData().get(i).get(1).getValue())));
				// maxvalue starts at 0, so with only negative values the y-axis label width is
				// sized for 0.
				if (Float.valueOf(bean.getData().get(i).get(1).getValue()) > maxvalue)
					maxvalue = Float.valueOf(bean.getData().get(i).get(1).getValue());
			}
		}
		Line line = new Line(mPointValues);
		// Values are labelled only for the selected point, which pairs with
		// setValueSelectionEnabled below.
		line.setHasLabelsOnlyForSelected(true);
		line.setColor(getResources().getColor(R.color.line_blue)); // 折线的颜色
		lines.add(line);
		// The y-axis label width is the length of the formatted maximum plus two spaces, so the
		// largest value fits without clipping.
		LineChartData data = new LineChartData(lines);

		// y轴
		data.setAxisYLeft(new Axis().setMaxLabelChars((ZjUtils.getFormatInt(maxvalue)+"  ").length()));

		// x轴
		Axis axisX = new Axis(); // x轴
		// X labels are tilted, allowed up to 8 characters, and drawn at text size 8.
		axisX.setHasTiltedLabels(true);
		axisX.setMaxLabelChars(8);
		axisX.setTextSize(8);
		axisX.setTextColor(getResources().getColor(R.color.new_grey2));
		axisX.setValues(mAxisXValues);

		data.setAxisXBottom(axisX);
		// 设置行为属性，支持横向缩放
		chart_line.setZoomType(ZoomType.HORIZONTAL);// 横向缩放
		chart_line.setValueSelectionEnabled(true);// 激活点选监听，即被圈上后提示具体数字
		chart_line.setLineChartData(data);

		// Copies the full viewport and narrows it to x 0..7, so longer series are reached by
		// horizontal scrolling; unlike the column chart this is applied whatever the point count.
		Viewport v = new Viewport(chart_line.getMaximumViewport());
		v.left = 0;
		v.right = 7;
		chart_line.setCurrentViewport(v);
		// Records X on down; once a move drifts more than 20px horizontally the scroll view is
		// told not to intercept, and the up event hands interception back. Returning false lets
		// the chart keep processing the gesture.
		chart_line.setOnTouchListener(new OnTouchListener() { // 横向滑动图表时禁止外层滚动
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mLastX = event.getX();
				}
				if (action == MotionEvent.ACTION_MOVE) {
					if (Math.abs(event.getX() - mLastX) > 20)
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
	 * 绘制柱状图
	 */
	private void drawColumuChart(AnalysisChartDataBean report) {
		// The first header becomes the order-total label; each data row becomes one single-value
		// column with a colour from ChartUtils.nextColor and its value drawn on top.
		tv_order_total_money.setText(report.getHeaders().get(0));// 订单金额
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
		double maxvalue = 0;
		for (int i = 0; i < report.getData().size(); ++i) {

			values = new ArrayList<SubcolumnValue>();
			// Column 1 is parsed with Float.valueOf and column 0 becomes the x label at the same
			// index, just as in the line chart.
			values.add(new SubcolumnValue(Float.valueOf(report.getData().get(i).get(1).getValue()), ChartUtils.nextColor()));
			if (Float.valueOf(report.getData().get(i).get(1).getValue()) > maxvalue)
				maxvalue = Float.valueOf(report.getData().get(i).get(1).getValue());
			mAxisXValues.add(new AxisValue(i).setLabel(report.getData().get(i).get(0).getValue()));

			Column column = new Column(values);
			column.setHasLabels(true);
			columns.add(column);
		}
		// The y-axis label width is the length of the maximum as a double string, so 1500 becomes
		// "1500.0", six characters.
		ColumnChartData data = new ColumnChartData(columns);

		// y轴
		data.setAxisYLeft( new Axis().setMaxLabelChars((""+maxvalue).length()));

		// x轴
		Axis axisX = new Axis(); // x轴
		axisX.setHasTiltedLabels(true);
		axisX.setMaxLabelChars(10);
		axisX.setTextSize(8);
		axisX.setTextColor(getResources().getColor(R.color.new_grey2));
		axisX.setValues(mAxisXValues);

		data.setAxisXBottom(axisX);
		// 设置行为属性，支持横向缩放
		chart_column.setZoomType(ZoomType.HORIZONTAL);
		chart_column.setValueSelectionEnabled(false);
		chart_column.setColumnChartData(data);

		// With more than seven columns the visible x range is narrowed to 0..7 and the rest is
		// reached by scrolling; with seven or fewer the whole chart is shown.
		if (columns.size() > 7) {// 大于7个，滚动
			Viewport v = new Viewport(chart_column.getMaximumViewport());
			v.left = 0;
			v.right = 7;
			chart_column.setCurrentViewport(v);
		}
		// Same drag handling as the line chart, sharing mLastX.
		chart_column.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mLastX = event.getX();
				}
				if (action == MotionEvent.ACTION_MOVE) {
					if (Math.abs(event.getX() - mLastX) > 20) {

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
		switch (v.getId()) {
		case R.id.tv_title1:// 功能
			// Target y is the section top minus the tab bar height, the same threshold
			// scrollRefreshNavigationTag uses, so the tapped tab becomes the highlighted one.
			my_scrollview.smoothScrollTo(0, ll_body1.getTop() - ll_title_in_scrollview.getHeight());
			break;
		case R.id.tv_title2:// 产品
			my_scrollview.smoothScrollTo(0, ll_body2.getTop() - ll_title_in_scrollview.getHeight());
			break;
		case R.id.tv_title3:// 订单拜访
			my_scrollview.smoothScrollTo(0, ll_body3.getTop() - ll_title_in_scrollview.getHeight());
			break;
		case R.id.tv_title4:// 店铺活动
			my_scrollview.smoothScrollTo(0, ll_body4.getTop() - ll_title_in_scrollview.getHeight());
			break;
		case R.id.tv_title_in_scrollview1:// 功能
			my_scrollview.smoothScrollTo(0, ll_body1.getTop() - ll_title_in_scrollview.getHeight());
			break;
		case R.id.tv_title_in_scrollview2:// 产品
			my_scrollview.smoothScrollTo(0, ll_body2.getTop() - ll_title_in_scrollview.getHeight());
			break;
		case R.id.tv_title_in_scrollview3:// 订单拜访
			my_scrollview.smoothScrollTo(0, ll_body3.getTop() - ll_title_in_scrollview.getHeight());
			break;
		case R.id.tv_title_in_scrollview4:// 店铺活动
			my_scrollview.smoothScrollTo(0, ll_body4.getTop() - ll_title_in_scrollview.getHeight());
			break;
			// The button index equals the bottomItemList index, matching how dealWithData assigned
			// entries to buttons.
			case R.id.btn_item0:// 自定义
				setOnBottomItemClick(0);
				break;
			case R.id.btn_item1:// 自定义
				setOnBottomItemClick(1);
				break;
			case R.id.btn_item2:// 自定义
				setOnBottomItemClick(2);
				break;
			case R.id.btn_item3:// 自定义
				setOnBottomItemClick(3);
				break;
			case R.id.ibn_item_more:// 更多
				// popupWindow is built in addPopupMenu on the first successful loadData1; the more
				// button becomes visible only through dealWithData.
				popupWindow.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
				break;
			// The QR screen reads the key "storeId", unlike the "storeid" key used by most other
			// targets.
			case R.id.image_right:// 终端二维码
				Intent intent = new Intent(appContext, StoreWxCodeActivity.class);
				intent.putExtra("storeId", storeid);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Request codes: ISREFRESH reloads every section, ISREFRESH_ACTIVE reloads only the log, and
	 * ONLINESCAN_BACK returns a scanned barcode.
	 */
	private static final int ISREFRESH=17;
	private static final int ISREFRESH_ACTIVE=18;
	private static final int ONLINESCAN_BACK = 0x211;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies act; a cancelled child leaves the screen as it is.
		if (resultCode == RESULT_OK&&requestCode == ISREFRESH) {
			loadData1();
			loadData2();
			loadData3();
			loadData4();
			loadData5();
		} else  if (resultCode == RESULT_OK && requestCode == ONLINESCAN_BACK) {
			// The scanner's "result" extra is forwarded as the product barcode together with
			// storeid to the screen that adds competing products.
			Intent intent = new Intent(appContext, AddCompetitiveListActivity.class);
			String barcode = data.getExtras().getString("result");
			intent.putExtra("storeid", storeid);
			intent.putExtra("productbarcode", barcode);
			startActivity(intent);
		}else if(resultCode == RESULT_OK&&requestCode == ISREFRESH_ACTIVE){
			// Only the log section is refreshed, as after adding an activity entry or leaving the
			// log detail screen.
			loadData5();
		}
	}

	/**
	 * Both exits, the header back button and the system back key, reset the static isSteering flag
	 * before leaving.
	 */
	@Override
	public void back(View v) {
		isSteering=false;
		finish();
	}

	@Override
	public void onBackPressed() {
		isSteering=false;
		super.onBackPressed();
	}

	/**
	 * The three tags open coupons, promotions and points; the extra key is "storeid" for coupons
	 * but "storeId" for the other two, matching what each target reads.
	 */
	@Event({ R.id.tv_coupon, R.id.tv_activity, R.id.tv_integral })
	private void lable(View v) {
		switch (v.getId()) {
		case R.id.tv_coupon:
			Intent couponsIntent = new Intent(this, MyCouponsActivity.class);
			couponsIntent.putExtra("storeid", storeid);
			startActivity(couponsIntent);
			break;
		case R.id.tv_activity:
			Intent promotionIntent = new Intent(this, SalesActiveActivity.class);
			promotionIntent.putExtra("storeId",storeid);
			promotionIntent.putExtra("isSteering", false);
			startActivity(promotionIntent);
			break;
		case R.id.tv_integral:
			Intent integralIntent = new Intent(this, IntegralActiviy.class);
			integralIntent.putExtra("storeId", storeid);
			startActivity(integralIntent);
			break;
		}
	}

	@Event(R.id.iv_store_image)
	private void lookBigPic(View v) {
		if (bean1 == null)
			return;
		ArrayList<String> lists = new ArrayList<>();
		// The picture URL is passed with "?o" appended as a one-image list opened at index 0.
		lists.add(bean1.getStorepic()+"?o");
		ZjImagePagerActivity.toActivityForResult(0, this, lists,0,false,false,false,null);

	}

	/**
	 * Started for ISREFRESH, so saving a note and returning RESULT_OK reloads every section,
	 * including the remark count.
	 */
	@Event(value = { 2131296356, R.id.iv_remark, R.id.tv_remark_count })
	private void notice(View v) {
		Intent intent = new Intent(appContext, NoticeActivity.class);
		intent.putExtra("storeid", storeid);
		startActivityForResult(intent,ISREFRESH);
	}

	/**
	 * The "storedetail" extra of 1 is sent to the pending-order list, as it is to the
	 * pending-visit list and the log detail.
	 */
	@Event(value = { R.id.tv_check_more_orders, R.id.iv_unfinishorder })
	private void checkMoreOrders(View v) {
		Intent intent = new Intent(appContext, WaittingOrderActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("storedetail", 1);
		startActivity(intent);
	}

	/**
	 * Opens the full pending-visit list for this store.
	 */
	@Event(value = { R.id.tv_check_more_wait_visit, R.id.iv_wait_visit_count })
	private void checkMoreWaitVisit(View v) {
		Intent intent = new Intent(appContext, WaitVIsitActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("storedetail", 1);
		startActivity(intent);
	}

	/**
	 * Opens order analysis for this store.
	 */
	@Event(2131297156)// 订单分析
	private void orderAnalysis(View v) {
		Intent intent = new Intent(appContext, NewAnalysisOrderActivity.class);
		intent.putExtra("storeid", storeid);
		startActivity(intent);
	}

	@Event(2131297247)// 库存拼照
	private void inventoryPin(View v) {
		Intent intent = new Intent(appContext, InventoryPinActiviy.class);
		intent.putExtra("storeid", storeid);
		// The store name is passed only once loadData1 has succeeded, as in storeAddress and
		// toDetails.
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivity(intent);
	}

	/**
	 * The store name is attached only once bean1 has loaded.
	 */
	@Event(2131297427)// 拜访记录
	private void visitingRecord(View v) {
		Intent intent = new Intent(appContext, VisitingRecordActivity.class);
		intent.putExtra("storeid", storeid);
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivity(intent);
	}

	/**
	 * Opens the product centre for this store, without the date selector flag that productAnalysis
	 * sends.
	 */
	@Event(2131297265)// 商品中心
	private void mommodity(View v) {
		Intent intent = new Intent(appContext, MommodityActivity.class);
		intent.putExtra("storeid", storeid);
		startActivity(intent);
	}

	@Event(2131297413)// 终端详情
	private void toDetails(View v) {
		Intent intent = new Intent(appContext, MyTerminalDetailsActivity.class);
		intent.putExtra("storeid", storeid);
		// The name is sent only when both bean1 and its name are present.
		if(bean1!=null&&bean1.getStorename()!=null){
			intent.putExtra("storename", bean1.getStorename());
		}
		startActivity(intent);
	}

	@Event(2131297019)// 拨打电话
	private void callPhone(View v) {
		if (bean1 == null)
			return;
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed; nothing happens before bean1 loads.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean1.getContactphone())));
	}

	@Event(2131297299)// 上架产品
	private void onSalesProduct(View v) {
		Intent intent = new Intent(appContext, OnSalesProductActivity.class);
		intent.putExtra("storeid", storeid);
		// Started for ISREFRESH so a RESULT_OK reloads every section.
		startActivityForResult(intent,ISREFRESH);
	}

	@Event(2131297296)// 上架竞品
	private void onSalesCompeting(View v) {
		Intent intent = new Intent(appContext, OnSalesCompetingActivity.class);
		intent.putExtra("storeid", storeid);
		startActivityForResult(intent,ISREFRESH);
	}

	@Event(value = { 2131296355 })// 扫码新增上架竞品
	private void addOnSalesCompeting(View v) {
		Intent intent = new Intent(appContext, ScanActivity.class);
		intent.putExtra("activityType", 11);
		intent.putExtra("storeid", storeid);
		startActivity(intent);
	}

	/**
	 * Both the section entry and its "view all" link open the competing promotion list for
	 * ISREFRESH.
	 */
	@Event(value = { 2131297202, R.id.tv_check_more_competing_active })// 竞品活动
	private void competingActivities(View v) {
		Intent intent = new Intent(appContext, CompetingActivitiesActiviy.class);
		intent.putExtra("storeid", storeid);
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivityForResult(intent,ISREFRESH);
	}

	@Event(value = { 2131296354 })// 编辑竞品活动
	private void addCompetingActivities(View v) {
		Intent intent = new Intent(appContext, AddCompetitiveActivityMessageActivity.class);
		intent.putExtra("storeid", storeid);
		if (bean1 != null)
			intent.putExtra("storename", bean1.getStorename());
		startActivityForResult(intent,ISREFRESH);
	}

	/**
	 * Requires bean1 because the edit screen is seeded with the current name, coordinates and
	 * address; the result reloads everything.
	 */
	@Event(value = { 2131298960 })// 修改地址
	private void storeAddress(View v) {
			if (bean1 == null)
				return;
			Intent intent = new Intent(appContext, ModifyStoreAddressActivity.class);
			intent.putExtra("storeid", storeid);
			intent.putExtra("storename", bean1.getStorename());
			intent.putExtra("longitude",bean1.getLng());
			intent.putExtra("latitude",bean1.getLat());
			intent.putExtra("address",bean1.getAddress());
			startActivityForResult(intent,ISREFRESH);

	}

	/**
	 * Started for ISREFRESH_ACTIVE so only the log list reloads on return.
	 */
	@Event(value={2131297147,R.id.tv_check_more_store_active})
	private void toStoreActiveDetail(View v){//店铺活动详情
		Intent intent = new Intent(appContext, StoreActiveDetailActivity.class);
		intent.putExtra("storeid",storeid);
		intent.putExtra("storedetail",1);
		if (bean1 != null)
			intent.putExtra("storename",bean1.getStorename());
		startActivityForResult(intent,ISREFRESH_ACTIVE);
	}

	/**
	 * 初始化图片
	 */
	private void initImageView() {

		// Screen width in pixels is split into four tab slots; a 1080px screen gives an offset of
		// 270.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		offset = dm.widthPixels / 4;

		// The cursor is offset pixels wide and 4px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(offset, 4);
		imgv_cursor.setLayoutParams(params);
		// The image matrix is shifted by one slot, as the existing comment notes; the sliding
		// itself is done by TranslateAnimation in splippingToTab.
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 初始在第二项
		imgv_cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 添加滚动监听器
	 */
	private void addScrollListener() {
		// Each scroll change re-evaluates the pinned bar and the current tab; the stop callback
		// does nothing.
		my_scrollview.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
				scrollRefreshNavigationTag(scrollView);

			}

			@Override
			public void onScrollStop(boolean isStop) {
			}
		});
	}

	/**
	 * 滚动刷新tag
	 */
	private void scrollRefreshNavigationTag(ScrollView scrollView) {
		// Sections are checked from last to first, and the first whose threshold (top minus tab
		// bar height) is at or below the scroll y wins. For example, with ll_body2 at 1200,
		// ll_body3 at 2500 and a 100px bar, y = 1150 selects tab 1 and y = 2400 selects tab 2.
		if (scrollView == null)
			return;
		int y = scrollView.getScrollY();
		// The pinned bar appears exactly when the in-scroll bar reaches the top edge and
		// disappears when scrolled back above it.
		if (y >= ll_title_in_scrollview.getTop()) {
			ll_title_top.setVisibility(View.VISIBLE);
		} else {
			ll_title_top.setVisibility(View.GONE);
		}

		if (y >= ll_body4.getTop() - ll_title_in_scrollview.getHeight()) {
			refreshContent2NavigationFlag(3);
		} else if (y >= ll_body3.getTop() - ll_title_in_scrollview.getHeight()) {
			refreshContent2NavigationFlag(2);
		} else if (y >= ll_body2.getTop() - ll_title_in_scrollview.getHeight()) {
			refreshContent2NavigationFlag(1);
		} else if (y >= ll_body1.getTop() - ll_title_in_scrollview.getHeight()) {
			// Above the first threshold none of the branches match, so the tab state stays as it
			// was.
			refreshContent2NavigationFlag(0);
		}
	}

	/**
	 * 0，1，2，3
	 * 
	 * @param i
	 *            相应的下标
	 */
	private void refreshContent2NavigationFlag(int i) {
		// A new index unlocks so the cursor moves once; an unchanged index keeps the lock and
		// skips the animation. Initially the lock is false, so the first call animates even from 0
		// to 0.
		if (lastTabIndex != i) {
			content2NavigateFlagInnerLock = false;
		}
		if (!content2NavigateFlagInnerLock) {
			content2NavigateFlagInnerLock = true;
			splippingToTab(i);
		}
		// Updated after splippingToTab so the animation starts from the previous tab.
		lastTabIndex = i;
	}

	private void splippingToTab(int currentTabIndex) {
		// Moves from offset times the old index to offset times the new one, for example 0 to
		// 540px when going from tab 0 to tab 2 with offset 270; fillAfter keeps the cursor at the
		// end position.
		Animation animation = new TranslateAnimation(offset * lastTabIndex, offset * currentTabIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		imgv_cursor.startAnimation(animation);

		// All four tab labels are reset to grey first, so only the new tab ends up coloured.
		restoreStyle();
		if (currentTabIndex == 0) {// 功能
			setStyle(tv_title1);
		} else if (currentTabIndex == 1) {// 产品
			setStyle(tv_title2);
		} else if (currentTabIndex == 2) {// 订单拜访
			setStyle(tv_title3);
		} else if (currentTabIndex == 3) {// 店铺活动
			setStyle(tv_title4);
		}
	}

	/**
	 * 文本重置样式状态
	 */
	private void restoreStyle() {
		// Only the top bar's labels are restyled; the in-scroll labels keep their own colours.
		tv_title1.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_title2.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_title3.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_title4.setTextColor(getResources().getColor(R.color.new_grey1));

	}

	/**
	 * 文本设置选中样式
	 */
	private void setStyle(TextView text) {
		text.setTextColor(getResources().getColor(R.color.new_purple));

	}


	/**
	 *获取页面权限列表
	 */
	public void loadPageActionList() {
		// The list is created before the request so that GridViewAdapter, built in addPopupMenu
		// right after this call, has a non-null list to read.
		bottomItemList=new ArrayList<>();
		// The page name selects which actions the server allows on this screen.
		Api.getPageActionList(appContext, "v2终端详情", new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject r) {
				try {
					if (!TextUtils.isEmpty(r.toString())) {
						String result=r.getString("result");
						// Result "107" shows the message and goes through ZjUtils.ExitAndtoLogin;
						// any other non-"0" result only shows the message.
						if(result.equals("107")){
							ToastUtil.showMessage(appContext, r.getString("descr"));
							ZjUtils.ExitAndtoLogin( StoreDetailActivity.this);
						}else if (!result.equals("0")) {
							ToastUtil.showMessage(appContext, r.getString("descr"));
						} else {
							// The allowed actions are read from the "actionlist" field of the
							// reply.
							ArrayList<ActionListBean> bean=(ArrayList<ActionListBean>) MyJsonUtils.jsonToListClass(r.getString("actionlist"), ActionListBean.class);
							dealWithData(bean);
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "网络异常");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}


	/**
	 * 处理权限数据
	 * @param bean 页面权限列表
	 */
	private void dealWithData(ArrayList<ActionListBean> bean) {
		// Rebuilds bottomItemList from scratch in the server's order; each entry holds the action
		// id, the display name and an icon resource id.
		bottomItemList.clear();
		for(int i=0;i<bean.size();i++){
			int type=-1;
			String id=bean.get(i).getActionid();
			// Known action ids map to types 0 to 9; any other id keeps type -1 and is skipped by
			// the second switch.
			switch (id){
				case "v2新增订单":
					type=0;
					break;
				case "v2创建计划":
					type=1;
					break;
				case "v2开始拜访":
					type=2;
					break;
				case "v2记录库存":
					type=3;
					break;
				case "v2新增竞品":
					type=4;
					break;
				case "v2新增竞品活动":
					type=5;
					break;
				case "v2关店申请":
					type=6;
					break;
				case "v2退货下单":
					type=7;
					break;
				case "v2新增动态":
					type=8;
					break;
				case "v2取消关联":
					type=9;
					break;
			}
			switch (type){
				case 0:
					HashMap<String, Object> map0=new HashMap<>();
					map0.put("id", id);
					map0.put("name", "新增订单");
					map0.put("imgid", R.drawable.icon_bottom_xinzengdingdan);
					bottomItemList.add(map0);
					break;
				case 1:
					HashMap<String, Object> map01=new HashMap<>();
					map01.put("id", id);
					map01.put("name", "创建计划");
					map01.put("imgid", R.drawable.icon_bottom_chuangjianjihua);
					bottomItemList.add(map01);
					break;
				case 2:
					HashMap<String, Object> map02=new HashMap<>();
					map02.put("id", id);
					map02.put("name", "开始拜访");
					map02.put("imgid", R.drawable.icon_bottom_kaishibaifang);
					bottomItemList.add(map02);
					break;
				case 3:
					HashMap<String, Object> map03=new HashMap<>();
					map03.put("id", id);
					map03.put("name", "记录库存");
					map03.put("imgid", R.drawable.icon_bottom_jilukucun);
					bottomItemList.add(map03);
					break;
				case 4:
					HashMap<String, Object> map04=new HashMap<>();
					map04.put("id", id);
					map04.put("name", "新增竞品");
					map04.put("imgid", R.drawable.icon_bottom_xinzengdingdan);
					bottomItemList.add(map04);
					break;
				case 5:
					HashMap<String, Object> map05=new HashMap<>();
					map05.put("id", id);
					map05.put("name", "竞品活动");
					map05.put("imgid", R.drawable.icon_bottom_jingpinhuodong);
					bottomItemList.add(map05);
					break;
				case 6:
					HashMap<String, Object> map06=new HashMap<>();
					map06.put("id", id);
					map06.put("name", "关店申请");
					map06.put("imgid", R.drawable.icon_bottom_guandianshenqing);
					bottomItemList.add(map06);
					break;
				case 7:
					HashMap<String, Object> map07=new HashMap<>();
					map07.put("id", id);
					map07.put("name", "退货下单");
					map07.put("imgid", R.drawable.icon_bottom_tuihuoguanli);
					bottomItemList.add(map07);
					break;
				case 8:
					HashMap<String, Object> map08=new HashMap<>();
					map08.put("id", id);
					map08.put("name", "新增动态");
					map08.put("imgid", R.drawable.icon_bottom_jishiben);
					bottomItemList.add(map08);
					break;
				case 9:
					// The unlink action is added only when the store info allows it; bean1 is set
					// here because loadPageActionList is called only from loadData1 after bean1 is
					// assigned.
					if(bean1.isIsshowrelation()){
						HashMap<String, Object> map09=new HashMap<>();
						map09.put("id", id);
						map09.put("name", "解除关联");
						map09.put("imgid", R.drawable.icon_bottom_quxiaoguanlian);
						bottomItemList.add(map09);
					}
					break;
			}
		}

		// One to four actions fill that many buttons; for example, three actions reveal btn_item0
		// to btn_item2. With none, no button is touched.
		if(bottomItemList.size()==1){
			btn_item0.setVisibility(View.VISIBLE);
			setDrawable(btn_item0,0);
		}else if(bottomItemList.size()==2){
			btn_item0.setVisibility(View.VISIBLE);
			btn_item1.setVisibility(View.VISIBLE);
			setDrawable(btn_item0,0);
			setDrawable(btn_item1,1);
		}else if(bottomItemList.size()==3){
			btn_item0.setVisibility(View.VISIBLE);
			btn_item1.setVisibility(View.VISIBLE);
			btn_item2.setVisibility(View.VISIBLE);
			setDrawable(btn_item0,0);
			setDrawable(btn_item1,1);
			setDrawable(btn_item2,2);
		}else if(bottomItemList.size()==4){
			btn_item0.setVisibility(View.VISIBLE);
			btn_item1.setVisibility(View.VISIBLE);
			btn_item2.setVisibility(View.VISIBLE);
			btn_item3.setVisibility(View.VISIBLE);
			setDrawable(btn_item0,0);
			setDrawable(btn_item1,1);
			setDrawable(btn_item2,2);
			setDrawable(btn_item3,3);
		}else if(bottomItemList.size()>4){
			// With more than four actions only three buttons plus "more" are shown, and the popup
			// grid lists all of them; for six actions the buttons show items 0 to 2 and the grid
			// items 0 to 5.
			btn_item0.setVisibility(View.VISIBLE);
			btn_item1.setVisibility(View.VISIBLE);
			btn_item2.setVisibility(View.VISIBLE);
			setDrawable(btn_item0,0);
			setDrawable(btn_item1,1);
			setDrawable(btn_item2,2);
			ibn_item_more.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Puts the entry's icon above the button text.
	 */
	private void setDrawable(Button button,int index) {
		// The icon id was stored as an Integer, so it is read back through its string form.
		Drawable drawable=getResources().getDrawable(Integer.valueOf(bottomItemList.get(index).get("imgid").toString()));
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//水平位置，上下位置，左右大小，上下大小
		button.setCompoundDrawables(null, drawable, null, null);
		button.setText(bottomItemList.get(index).get("name").toString());
	}


	/**
	 * 底部弹出窗体
	 */
	private GridView gVmenu;
	/**
	 * Created in addPopupMenu; used by the more button and dismissed by the close button or after
	 * a grid tap.
	 */
	private PopupWindow popupWindow;
	private View viewPopup;
	/**
	 * Shared by the bottom buttons, the popup grid and setOnBottomItemClick; an index means the
	 * same action in all three.
	 */
	private ArrayList<HashMap<String, Object>> bottomItemList;

	/**
	 * Built once on the first successful loadData1; the grid adapter reads bottomItemList directly
	 * instead of taking a copy of it.
	 */
	private void addPopupMenu() {
		//底部弹出窗体
		viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_bottom_menu, null);
		gVmenu = (GridView) viewPopup.findViewById(R.id.gridView);
		gVmenu.setAdapter(new GridViewAdapter());
		viewPopup.findViewById(R.id.btn_bottom_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Full width and only as tall as its content; setFocusable lets the popup take key input
		// such as the back key.
		popupWindow = new PopupWindow(viewPopup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
	}

	/**
	 * 解除关联
	 */
	private void removeMemberStore(){
		// Sends storeid to the unlink endpoint; on success it toasts, broadcasts the custom type
		// with the "type" extra, and closes this screen. The error callback does nothing.
		HashMap<String, Object> map=new HashMap<>();
		map.put("storeid",storeid);
		Api.postRequest(this, Api.REMOVEMEMBERSTORE(), map, new HttpApiClient.OnRequestListener() {
			@Override
			public void onSuccess(JSONObject response) {
				ToastUtil.showMessage(appContext,"解除关联成功");
				// The "type" extra travels with the broadcast action so its receivers can tell
				// where the change came from.
				Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");// 发送广播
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
	 * Lists every allowed action; a tap runs the same handler as the bottom buttons using the grid
	 * position, then closes the popup.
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
			// A fresh holder is made on each call but is replaced by the stored one when a
			// recycled view is passed in.
			Holder holder=new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(StoreDetailActivity.this).inflate(R.layout.item_bottom_gridview, null);
				holder.btn_item = (Button) convertView.findViewById(R.id.btn_item);
				convertView.setTag(holder);
			} else {
				holder=(Holder) convertView.getTag();
			}
			Drawable drawable=getResources().getDrawable(Integer.valueOf(bottomItemList.get(position).get("imgid").toString()));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//水平位置，上下位置，左右大小，上下大小
			holder.btn_item.setCompoundDrawables(null, drawable, null, null);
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

		class Holder{
			private Button btn_item;
		}
	}

	/**
	 * 添加对底部item的监听
	 * @param position 底部item下标
	 */
	private void setOnBottomItemClick(int position) {
		Intent intent ;
		// Dispatches on the stored action id; each target gets the store id under the key it reads
		// ("storeId" or "storeid"), and a missing bean1 yields an empty store name.
		switch (bottomItemList.get(position).get("id").toString()) {
			case "v2新增订单":// 新增订单
				intent = new Intent(appContext, OnlineOrderSelectProductActivity.class);
				intent.putExtra("storeId", storeid);
				if(bean1==null){
					intent.putExtra("storeName", "");
				}else{
					intent.putExtra("storeName", bean1.getStorename());
				}
				startActivity(intent);
				break;
			case "v2创建计划":// 创建计划
				intent = new Intent(appContext, CreateVisitPlanActivity.class);
				intent.putExtra("storeid", storeid);
				intent.putExtra("isFromStoreDetail",true);
				// The whole bean1 is passed as the store detail for the plan screen.
				intent.putExtra("storeDetailBean",bean1);
				startActivity(intent);
				break;
			case "v2开始拜访":// 开始拜访
				intent = new Intent(appContext, StoreVisitStepActivity.class);
				intent.putExtra("storeid", storeid);
				if(bean1==null){
					intent.putExtra("storeName", "");
				}else{
					intent.putExtra("storeName", bean1.getStorename());
				}
				intent.putExtra("isSingle",true);
				startActivity(intent);
				break;
			case "v2记录库存":// 记录库存
				intent = new Intent(appContext, InventoryPinActiviy.class);// 库存拼照
				intent.putExtra("storeid", storeid);
				if(bean1==null){
					intent.putExtra("storeName", "");
				}else{
					intent.putExtra("storeName", bean1.getStorename());
				}
				startActivity(intent);
				break;
			case "v2新增竞品":// 新增竞品
				intent = new Intent(appContext, ScanActivity.class);
				intent.putExtra("activityType", 11);
				intent.putExtra("storeid", storeid);
				// ONLINESCAN_BACK makes onActivityResult forward the scanned barcode to the
				// add-competing-product screen.
				startActivityForResult(intent, ONLINESCAN_BACK);
				break;
			case "v2新增竞品活动":// 新增竞品活动
				intent = new Intent(appContext, AddCompetitiveActivityMessageActivity.class);
				intent.putExtra("storeid",storeid);
				if(bean1==null){
					intent.putExtra("storename", "");
				}else{
					intent.putExtra("storename", bean1.getStorename());
				}
				startActivity(intent);
				break;
			case "v2关店申请":// 关店申请
				// Closing the store asks for confirmation first; only the confirm button opens the
				// close application screen.
				new AlertDialog(this).setTitleInVisible().setContent("确定此店铺已经不在营业了么？").setOnSureClickListener("申请关店", new AlertDialog.OnSureClickListener() {
					@Override
					public void onClick(View v) {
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
			case "v2退货下单":// 退货下单
				intent = new Intent(appContext, ReturnsOrderSelectProductActivity.class);
				intent.putExtra("storeId", storeid);
				if(bean1==null){
					intent.putExtra("storeName", "");
				}else{
					intent.putExtra("storeName", bean1.getStorename());
				}
				startActivity(intent);
				break;
			case "v2记事本":// 记事本
				intent = new Intent(appContext, NoticeActivity.class);
				intent.putExtra("storeid", storeid);
				startActivity(intent);
				break;
			case "v2新增动态":// 新增动态
				intent = new Intent(appContext, AddActiveActivity.class);
				intent.putExtra("storeid", storeid);
				// Adding an activity entry returns through ISREFRESH_ACTIVE, so the log reloads.
				startActivityForResult(intent, ISREFRESH_ACTIVE);
				break;
			case "v2取消关联":// 解除关联
				// Unlinking is confirmed first and then goes through removeMemberStore.
				new AlertDialog(this).setTitleInVisible().setContent("确定要和此终端解除负责关系么？").setOnSureClickListener("解除关联", new AlertDialog.OnSureClickListener() {
					@Override
					public void onClick(View v) {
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


	/**
	 * Shows up to five log entries as a timeline; each row can hold an image strip and opens a
	 * screen chosen by the entry's detailtype.
	 */
	private class StoreActiveAdapter extends BaseAdapter {
		private List<LogBean> nmDataList;

		public StoreActiveAdapter(List<LogBean> dataList) {
			nmDataList = dataList;
		}

		@Override
		public int getCount() {
			// The cap of five matches initData5, which shows "view all" only above five.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(appContext).inflate(R.layout.item_store_active, null);
				holder = new MyViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			final LogBean bean = nmDataList.get(position);
			// Connector lines: a lone row has none, the first row lacks the top one, and the last
			// displayed row lacks the bottom one. With eight entries, row 4 is last on screen and
			// hides its bottom line via the position-4 case.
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
			// The image strip is shown only when the entry has at least one image.
			if(bean.getImgurl().size()>0){
				holder.mrcv_active_product.setVisibility(View.VISIBLE);
			}else{
				holder.mrcv_active_product.setVisibility(View.GONE);
			}

			// A new adapter and layout manager are set on every bind, since rows are reused.
			holder.mrcv_active_product.setAdapter(new MyRecycleViewActiveAdapter(bean.getImgurl()));
			setRecyclerViewLayout(holder.mrcv_active_product);
			// Type 901 hides the arrow.
			if (bean.getDetailtype() == 901) {
				holder.tv_arrows.setVisibility(View.GONE);
			} else {
				holder.tv_arrows.setVisibility(View.VISIBLE);
			}
			holder.tv_create_time.setText(bean.getCreatetime());
			holder.tv_content.setText(bean.getTitle());
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The idlist layout depends on the type: 101 holds [timingid, taskid], 102
					// [planid, timingstartdate], 301 [id], 502 [productid], 601 [promotiongid],
					// 811 [capid]. Types not listed do nothing on tap.
					switch (bean.getDetailtype()) {
					case 101:// 拜访详情
						Intent intent = new Intent(appContext, StoreVisitDetailsActivtiy.class);
						intent.putExtra("timingid", Integer.valueOf(bean.getIdlist().get(0)));
						intent.putExtra("taskid", Integer.valueOf(bean.getIdlist().get(1)));
						startActivity(intent);
						break;
					case 102:// 拜访计划
						Intent planIntent = new Intent(appContext, VisitPlanDetailsActivtiy.class);
						planIntent.putExtra("planid", Integer.valueOf(bean.getIdlist().get(0)));
						planIntent.putExtra("timingstartdate", bean.getIdlist().get(1));
						startActivity(planIntent);
						break;
					case 201:// 订单
						// For orders, idlist holds the order id, a second value where "6" selects
						// the return order screen, and a third where "1" sends status 9 and "2"
						// sends status 1.
						if (bean.getIdlist().get(2).equals("1")) {
							if (bean.getIdlist().get(1).equals("6")) {
								Intent returnOrderIntent = new Intent(appContext, ReturnGoodsOrderDetailActivity.class);
								returnOrderIntent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
								returnOrderIntent.putExtra("status", 9);
								startActivity(returnOrderIntent);
							} else if (!bean.getIdlist().get(1).equals("6")) {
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
							} else if (!bean.getIdlist().get(1).equals("6")) {
								Intent orderIntent = new Intent(appContext, MyOrderDetailActivity2.class);
								orderIntent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
								orderIntent.putExtra("status", 1);
								startActivity(orderIntent);
							}
						}
						break;
					case 301:// 审批
						Intent approvalIntent = new Intent(appContext, ApprovalDetailsActivity.class);
						approvalIntent.putExtra("id", Integer.valueOf(bean.getIdlist().get(0)));
						startActivity(approvalIntent);
						break;
					case 401:// 上架产品
						Intent onSalesProductIntent = new Intent(appContext, OnSalesProductActivity.class);
						onSalesProductIntent.putExtra("storeid", storeid);
						startActivity(onSalesProductIntent);
						break;
					case 501:// 上架竞品
						Intent onSalesCompetingIntent = new Intent(appContext, OnSalesCompetingActivity.class);
						onSalesCompetingIntent.putExtra("storeid", storeid);
						startActivity(onSalesCompetingIntent);
						break;
					case 502:// 价格历史
						Intent priceHistoryIntent = new Intent(appContext, PriceHistoryActivity.class);
						priceHistoryIntent.putExtra("productid", Integer.valueOf(bean.getIdlist().get(0)));
						priceHistoryIntent.putExtra("storeId", storeid);
						startActivity(priceHistoryIntent);
						break;
					case 601:// 竞品活动
						Intent competitiveIntent = new Intent(appContext, CompetitiveDetailsActiviy.class);
						competitiveIntent.putExtra("promotiongid", Integer.valueOf(bean.getIdlist().get(0)));
						competitiveIntent.putExtra("storeid", storeid);
						startActivity(competitiveIntent);
						break;
					case 701:// 库存拼照，库存
						Intent inventoryIntent =new Intent(appContext,InventoryPinActiviy.class);
						inventoryIntent.putExtra("storeid",storeid);
						if (bean1 != null)
							inventoryIntent.putExtra("storename",bean1.getStorename());
						startActivity(inventoryIntent);
						break;
					case 801:// 终端详情
						Intent terminalDetailsIntent = new Intent(appContext, MyTerminalDetailsActivity.class);
						terminalDetailsIntent.putExtra("storeid", storeid);
						if (bean1 != null)
							terminalDetailsIntent.putExtra("storename", bean1.getStorename());
						startActivity(terminalDetailsIntent);
						break;
					// Opens the cap verification screen with the capid from idlist[0].
					case 811:
						Intent capVerificationIntent = new Intent(appContext, CapVerificationInfoActivity.class);
						capVerificationIntent.putExtra("capid", Integer.valueOf(bean.getIdlist().get(0)));
						startActivity(capVerificationIntent);
					default:
						break;
					}

				}
			});

			return convertView;
		}

		private class MyViewHolder {
			private TextView tv_line_top, tv_line_bottom, tv_create_time, tv_content, tv_arrows;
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

	/**
	 * Thumbnails for one log entry; tapping opens the image pager over the whole list starting at
	 * the tapped image.
	 */
	class MyRecycleViewActiveAdapter extends RecyclerView.Adapter<MyRecycleViewActiveAdapter.ViewHolder> {

		ArrayList<String> dataList;

		public MyRecycleViewActiveAdapter(ArrayList<String> dataList) {
			this.dataList = dataList;
		}

		@Override
		public MyRecycleViewActiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(StoreDetailActivity.this).inflate(R.layout.item_product_only_image, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.img_product, 0, R.drawable.img_default_product);
			holder.ll_contacts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager receives the full URL list and the tapped position, so it can page
					// to the other images.
					ZjImagePagerActivity.toActivityForResult(0, StoreDetailActivity.this,dataList,position,false,false,false,null);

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

	/**
	 * 待处理订单
	 */
	private class UnFinishOrderListAdapter extends BaseAdapter {

		/**
		 * Shows up to two pending orders with time, amount and a status label; each row opens the
		 * order detail with status 9.
		 */
		private Context mContext;
		private List<ZjOrderInfoGoodsBean> nmDataList;

		public UnFinishOrderListAdapter(Context context, List<ZjOrderInfoGoodsBean> dataList) {
			this.mContext = context;
			nmDataList = dataList;
		}

		@Override
		public int getCount() {
			// At most two rows, matching initData1's "view all" link threshold of two.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_finish_order, null);
				holder = new MyViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			final ZjOrderInfoGoodsBean bean = nmDataList.get(position);
			holder.text_datetime.setText(TimeUtil.getFormateMDHm(bean.getOrdertime()));
			holder.tv_price.setText("¥" + bean.getPayamount());
			Drawable drawable=null;
			// Status tips -100, 1, 2, 3, 4 and 10 each set a label and an icon; any other value
			// sets neither.
			if(bean.getOrderstatustip()==-100){
				holder.text_orderstate.setText("异常单");
				drawable = getResources().getDrawable(R.drawable.abnormalorder_icon);
			}else if(bean.getOrderstatustip()==1){
				holder.text_orderstate.setText("待审批");
				drawable = getResources().getDrawable(R.drawable.toapproved_icon);
			}else if(bean.getOrderstatustip()==2){
				holder.text_orderstate.setText("待配送");
				drawable = getResources().getDrawable(R.drawable.pending_icon);
			}else if(bean.getOrderstatustip()==3){
				holder.text_orderstate.setText("配送中");
				drawable = getResources().getDrawable(R.drawable.distribution_icon);
			}else if(bean.getOrderstatustip()==4){
				holder.text_orderstate.setText("未结清");
				drawable = getResources().getDrawable(R.drawable.uncleared_icon);
			}else if(bean.getOrderstatustip()==10){
				holder.text_orderstate.setText("已完成");
				drawable = getResources().getDrawable(R.drawable.complete_icon);
			}
			// 未知状态没有图标
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			// A null drawable clears the left icon, so unknown states are shown without one.
			holder.text_orderstate.setCompoundDrawables(drawable, null, null, null);
			convertView.setOnClickListener(new OnClickListener() {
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
			private TextView tv_price, text_datetime, text_orderstate;

			public MyViewHolder(View view) {
				tv_price = (TextView) view.findViewById(R.id.tv_price);
				text_datetime = (TextView) view.findViewById(R.id.text_datetime);
				text_orderstate = (TextView) view.findViewById(R.id.text_orderstate);
			}
		}
	}

	/**
	 * 待拜访
	 */
	public class WaitVisitListAdapter extends BaseAdapter {
		/**
		 * Shows up to two pending visits; plan visits (plantype 1) show plan name and end time,
		 * other visits show the temporary icon and hide those fields.
		 */
		private List<VisitManagementTask> mDataList;

		public WaitVisitListAdapter(ArrayList<VisitManagementTask> dataList) {
			mDataList = dataList;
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(StoreDetailActivity.this).inflate(R.layout.listview_visitmanagement_item2, null);
				viewHolder.tv_terminalname = (TextView) convertView.findViewById(R.id.tv_terminalname);
				viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
				viewHolder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
				viewHolder.tv_planname = (TextView) convertView.findViewById(R.id.tv_planname);
				viewHolder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
				viewHolder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
				viewHolder.tv_foundername = (TextView) convertView.findViewById(R.id.tv_foundername);
				viewHolder.tv_founderphone = (TextView) convertView.findViewById(R.id.tv_founderphone);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.btnsignout = (Button) convertView.findViewById(R.id.btnsignout);
				viewHolder.iv_notsignout = (ImageView) convertView.findViewById(R.id.iv_notsignout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every field is rebound on each call because rows are recycled.
			viewHolder.tv_terminalname.setText(mDataList.get(position).getStorename());
			// 相对日期
			new TimeDistance(mDataList.get(position).getPlancreatetime()).getTimeDistanceString();
			viewHolder.tv_starttime.setText(ZjUtils.getFormateDateByType(mDataList.get(position).getTimingstarttime(), 4) + " 开始");
			if (mDataList.get(position).getPlantype() == 1) {
				viewHolder.iv_type.setImageResource(R.drawable.v2_plan);
				viewHolder.tv_starttime.setVisibility(View.VISIBLE);
				viewHolder.tv_planname.setVisibility(View.VISIBLE);
				viewHolder.tv_endtime.setVisibility(View.VISIBLE);
				viewHolder.tv_planname.setText(mDataList.get(position).getPlanname());
				viewHolder.tv_endtime.setText(ZjUtils.getFormateDateByType(mDataList.get(position).getTimingendtime(), 4) + " 结束");
			} else {
				viewHolder.iv_type.setImageResource(R.drawable.v2_temporary);
				viewHolder.tv_planname.setVisibility(View.GONE);
				viewHolder.tv_endtime.setVisibility(View.GONE);
			}

			viewHolder.tv_foundername.setText(mDataList.get(position).getPlancreator());
			viewHolder.tv_founderphone.setText(mDataList.get(position).getPlancreatephone());
			viewHolder.tv_state.setText(mDataList.get(position).getVisitstatusdescr());
			// Both sign-off views are reset to hidden before the status switch, so a recycled row
			// does not keep the marker from a previous item.
			viewHolder.btnsignout.setVisibility(View.GONE);
			viewHolder.iv_notsignout.setVisibility(View.GONE);

			// Status 0 is black with the not-begun icon, 1 is green with the incomplete icon, and
			// 2 is green with the completed icon plus the waiting-sign-off marker when flagged.
			switch (mDataList.get(position).getVisitstatus()) {
			case 0: // 未开始
				viewHolder.tv_state.setTextColor(getResources().getColor(R.color.v_black_content));
				setDrawableLeft(viewHolder.tv_state, R.drawable.v2_state_notbegain);
				break;
			case 1:// 未完成
				viewHolder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
				setDrawableLeft(viewHolder.tv_state, R.drawable.v2_state_notcomplete);
				break;
			case 2:// 已完成
				viewHolder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
				setDrawableLeft(viewHolder.tv_state, R.drawable.v2_state_completed);
				if (mDataList.get(position).isWaitingsignoff())
					viewHolder.iv_notsignout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			viewHolder.btnsignout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreDetailActivity.this, StoreVisitStepActivity.class);
					intent.putExtra("storeid", mDataList.get(position).getStoreid());
					intent.putExtra("storevisitid", mDataList.get(position).getStorevisitid());
					intent.putExtra("visittaskid", mDataList.get(position).getVisittaskid());
					intent.putExtra("storename", mDataList.get(position).getStorename());
					startActivity(intent);
				}
			});

			// A row tap opens the visit details with the task id, timing id and plan type.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreDetailActivity.this, StoreVisitDetailsActivtiy.class);
					intent.putExtra("taskid", mDataList.get(position).getVisittaskid());
					intent.putExtra("timingid", mDataList.get(position).getTimingid());
					intent.putExtra("plantype", mDataList.get(position).getPlantype());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Sets a left icon at its minimum size, since setCompoundDrawables uses the drawable's
		 * existing bounds.
		 */
		private void setDrawableLeft(TextView view, int drawableLeft) {
			Drawable drawable = getResources().getDrawable(drawableLeft);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			view.setCompoundDrawables(drawable, null, null, null);// 设置左图标
		}

		private class ViewHolder {
			private ImageView iv_type, iv_notsignout;
			private TextView tv_terminalname, tv_createtime, tv_planname, tv_starttime, tv_endtime, tv_foundername, tv_founderphone, tv_state;
			private Button btnsignout;
		}
	}

	/**
	 * 商品分析
	 */
	private class ProductAnalysisAdapter extends BaseAdapter {
		/**
		 * Serves both ranking lists: the amount list with isSalesMoney true shows a formatted
		 * price, and the quantity list shows a one-decimal count with a unit suffix.
		 */
		private List<ProductAmountBean> nmDataList;
		private boolean isSalesMoney;
		public ProductAnalysisAdapter(List<ProductAmountBean> dataList,boolean isSalesMoney) {
			nmDataList = dataList;
			this.isSalesMoney=isSalesMoney;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(appContext).inflate(R.layout.item_product_analysis, null);
				holder = new MyViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			final ProductAmountBean bean = nmDataList.get(position);
			ZjImageLoad.getInstance().loadImage(bean.getImages(), holder.img_product, 0, R.drawable.img_default_product);
			// Rank is position plus one, and ranks 1 to 3 are shown in red.
			holder.tv_index.setText(String.valueOf(position + 1));
			if (position < 3) {
				holder.tv_index.setTextColor(getResources().getColor(R.color.new_red));
			} else {
				holder.tv_index.setTextColor(getResources().getColor(R.color.new_grey2));
			}
			holder.tv_product_name.setText(bean.getProductname());
			// The flag picks which figure from the same bean is shown.
			if(isSalesMoney)
				holder.tv_product_money.setText("¥" + ZjUtils.getFormatPrice(bean.getTotalamount()));
			else
				holder.tv_product_money.setText(ZjUtils.getFormatOneDecimal(bean.getTotalnum()) + "件");
			convertView.setOnClickListener(new OnClickListener() {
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
			private TextView tv_index, tv_product_name, tv_product_money;

			public MyViewHolder(View view) {
				img_product = (ImageView) view.findViewById(R.id.img_product);
				tv_index = (TextView) view.findViewById(R.id.tv_index);
				tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
				tv_product_money = (TextView) view.findViewById(R.id.tv_product_money);
			}
		}
	}

	/**
	 * 竞品活动
	 */
	private class CompetingActiveAdapter extends BaseAdapter {
		/**
		 * Shows up to two competing promotions; the end time is hidden when null, and the status
		 * is green with the incomplete icon only for the exact text "进行中".
		 */
		private List<ProductCommonBean> nmDataList;

		public CompetingActiveAdapter(List<ProductCommonBean> dataList) {
			nmDataList = dataList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(appContext).inflate(R.layout.item_competing_active, null);
				holder = new MyViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			final ProductCommonBean bean = nmDataList.get(position);
			holder.tv_active_name.setText(bean.getName());
			holder.tv_time_start.setText(ZjUtils.getFormateDateByType(bean.getStarttime(),4)+" 开始");
			// A null end time hides the end label; the visibility is set in both branches because
			// rows are recycled.
			if (bean.getEndtime() == null) {
				holder.tv_time_end.setVisibility(View.GONE);
			} else {
				holder.tv_time_end.setVisibility(View.VISIBLE);
				holder.tv_time_end.setText(ZjUtils.getFormateDateByType(bean.getEndtime(),4)+" 结束");
			}
			holder.tv_active_content.setText(bean.getDescription());

			holder.tv_state.setText(bean.getStatus());
			Drawable drawable;
			// Any status other than that exact text uses the grey discontinued style.
			if (TextUtils.equals(bean.getStatus(), "进行中")) {
				holder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
				drawable = getResources().getDrawable(R.drawable.v2_state_notcomplete);
			} else {
				holder.tv_state.setTextColor(getResources().getColor(R.color.new_grey2));
				drawable = getResources().getDrawable(R.drawable.v2_state_discontinued);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_state.setCompoundDrawables(drawable, null, null, null);

			convertView.setOnClickListener(new OnClickListener() {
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
			private TextView tv_active_name, tv_time_start, tv_time_end, tv_active_content, tv_state;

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
	 * Image strip for on-sale products (type 1) and competing products (type 2); both uses here
	 * pass isCompetActive false, so names render grey.
	 */
	class MyRecycleViewAdapter2 extends RecyclerView.Adapter<MyRecycleViewAdapter2.ViewHolder> {

		ArrayList<ProductCommonBean> dataList;
		boolean isCompetActive;
		int type;

		public MyRecycleViewAdapter2(ArrayList<ProductCommonBean> dataList,boolean isCompetActive,int type) {
			this.dataList = dataList;
			this.isCompetActive=isCompetActive;
			this.type=type;
		}

		@Override
		public MyRecycleViewAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(StoreDetailActivity.this).inflate(R.layout.item_product_sales_and_money, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			ZjImageLoad.getInstance().loadImage(dataList.get(position).getPic(), holder.img_product, 0, R.drawable.img_default_product);
			holder.tv_top_num.setVisibility(View.GONE);
			holder.tv_bottom_num.setVisibility(View.GONE);
			holder.tv_product_name.setText(dataList.get(position).getName());
			if (isCompetActive){
				holder.tv_product_name.setTextColor(getResources().getColor(R.color.new_red));
			}else {
				holder.tv_product_name.setTextColor(getResources().getColor(R.color.new_grey2));
			}
			holder.ll_contacts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 1 opens the sales product detail with "storeId", type 2 the competing
					// product detail with "storeid"; any other type does nothing.
					if(type==1){//上架商品跳转
						Intent intent = new Intent(appContext, SalesProductDetailActivty.class);
						intent.putExtra("storeId", storeid);
						intent.putExtra("productid", dataList.get(position).getId());
						startActivity(intent);
					}else if(type==2){//上架竞品跳转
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
	 * Reloads every section when the refresh action arrives; isFirst keeps the action list and
	 * popup from being rebuilt.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits deliveries to this action; the check repeats it before
			// reloading.
			if (THESTOREDETAIL_DATEREFERSH.equals(intent.getAction())) {
				loadData1();
				loadData2();
				loadData3();
				loadData4();
				loadData5();
			}
		}
	}
	/**
	 * Sending a broadcast with this action while the activity is registered reloads all five
	 * sections.
	 */
	public static final String THESTOREDETAIL_DATEREFERSH = "com.midanor.lcs.zjlcs.ui.THESTOREDETAIL_DATEREFERSH";

}
