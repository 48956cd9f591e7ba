/*
 * Runs the order checkout screen. It posts the checked cart lines to the pre-order service and
 * shows the settlement it returns: price, balance, coins, promotions, coupons and the default
 * address. It then recomputes the payable total on the device whenever the discount, rounding-off
 * amount, coin count, balance switch or coupon changes. The first successful settlement goes into
 * settlemenBeanList, and every later step reads it through index 0. selectedpromotion holds the
 * chosen group of each promotion, noselectlist holds the ids of declined promotions, and each
 * decline or restore calls getOrderCoupon to refresh the promotion discount and coupons. commit
 * either opens an approval screen or submits the order, and a FINISH_ORDER broadcast then closes
 * this screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CouponItemBean;
import com.midanor.lcs.zjlcs.bean.ZjAddressBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjProductGiftBean;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.bean.ZjPromotionGroupGiftBean;
import com.midanor.lcs.zjlcs.bean.ZjSettlementBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.Adapter.PopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.view.MyExpandableListView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementActivity extends BaseActivity   implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private CheckBox cb_discount;
 
	private CheckBox cb_balance;
	private EditText edit_invoiceinformation;
	private LoadingDailog loadingDailog;
	private String mToken;
	private String storeId;
	private CheckBox cb_malingamount;
	private ImageView image_deleteinvoiceinformation,image_deletemalingamount,image_deleteintegral;
	private TextView total_price,text_more,text_username,text_phonenumber,text_address;
	private ImageView product1,product2,product3;
	private RadioButton xianchagnzhifu;
	private RadioButton huodaofukuan;
	private ExpandableListViewAdapter expandableListViewAdapter;//适配器对象
	private MyExpandableListView expand_list_presents;
	private TextView tv_coupon,text_totalmoney,txt_cart_count,discount_amount,text_discount,txt_promotiondiscount,txt_coupon_discount,text_distribution,text_balance,text_integralremark,integral_amount;
	// 赠品
	private TextView txt_add_gift;
	private ImageView img_gift01,img_gift02,img_gift03;
	private LinearLayout ll_add_gift;
	private boolean isSetImg;
	// 赠品dialog选中集合
	private List<ZjProductGiftBean> mCheckList;
	private ListPopupWindow popWindow,popWindowTo; // 折扣下拉菜单,配送方式下拉菜单
	private RelativeLayout rl_address;
	/**
	 * Coupons from the latest pre-order or coupon refresh; passed to coupon selection and scanned
	 * to drop a chosen coupon that is no longer available.
	 */
	private ArrayList<CouponItemBean> tempCouponList;
	private Button btu_submit;
	private EditText edit_mark,edit_malingamount;
	private LinearLayout ll_coupon,ll_orderdetails;
	/**
	 * selectedpromotion has one {promotionid, groupname} object per promotion, in promotion-list
	 * order, so an adapter group position indexes it directly; newselectedpromotion is a copy with
	 * declined ids removed; noselectedpromotion receives the declined ids at commit.
	 */
	private JSONArray selectedpromotion,newselectedpromotion,noselectedpromotion;

	//赠品
	private JSONArray customproductlist;
	/**
	 * Request codes that onActivityResult matches to route each returned result.
	 */
	private final int COUPON_SELECT_BACK = 18;
	private final int ADDRESS_BACK = 12;
	private final int ADD_GIFT_BACK = 200;
	private EditText edit_integral;
	private ResetDataReceiver receiver;
	/**
	 * Only index 0 is ever read, so the first settlement added is the one every later step uses.
	 */
	private List<ZjSettlementBean > settlemenBeanList = new ArrayList<>();
	private List<ZjBaseSelectBean> delivertypelist =new ArrayList<>();
	private List<String> noselectlist = new ArrayList<>();//不使用活动
	/**
	 * Sum of the cart counts of checked products, counted only while getProductlist first builds
	 * its cached array.
	 */
	private int mShopCount;
	/**
	 * An empty couponNumber means no coupon is chosen; couponMoney is the whole-unit amount that
	 * combined subtracts from the price.
	 */
	private String couponNumber = "";
	private int couponMoney = 0;
	private  double promotiondiscount = 0;
	/**
	 * Null means no delivery address: commit refuses to submit, and setData fills in the server
	 * default.
	 */
	private ZjAddressBean addressBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settlement);
		// initView and addListener must run before the requests start, because their callbacks
		// write into these views.
		initHeader();
		storeId = getIntent().getStringExtra("storeId");
		initView();
		addListener();
		mToken = ZjSQLUtil.getInstance().getToken();
		// Builds the cached cart array on first use and asks for the settlement, passing discount
		// option 2 as given.
		loadData(2);
		loadDataCommon();
		// Lets this screen close itself when any order submission broadcasts FINISH_ORDER;
		// onDestroy unregisters it.
		receiver = new ResetDataReceiver();
		IntentFilter filter = new IntentFilter("com.midanor.lcs.zjlcs.FINISH_ORDER");
		registerReceiver(receiver, filter);
	}

	/**
	 * Shows the loading dialog, posts the cart with storeId and discountOption, and on success
	 * stores the settlement, the coupon count and the promotion list.
	 */
	private void loadData(int discountOption) {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(SettlementActivity.this, "加载中...");
		}
		loadingDailog.show();

		Api.dealpreorderinfov2(getProductlist(), storeId, 0, discountOption,
				0, appContext, new Response.Listener<org.json.JSONObject>() {

					public void onResponse(org.json.JSONObject arg0) {
						try {

							// An empty body ends the callback without a message; the finally block
							// still dismisses the dialog.
							if (TextUtils.isEmpty(arg0.toString())) {
								return;
							}
							String result = arg0.getString("result");
							// Result "107" logs the user out; any other result besides "0" only
							// shows the server's descr text.
							if (result.equals("107")) {
								ToastUtil.showMessage(SettlementActivity.this,
										arg0.getString("descr"));
								ZjUtils.ExitAndtoLogin(SettlementActivity.this);
								return;
							} else if (!result.equals("0")) {
								ToastUtil.showMessage(SettlementActivity.this,
										arg0.getString("descr"));
								return ;
							}
							ZjSettlementBean bean = MyJsonUtils.jsonToBean(
									arg0.toString(), ZjSettlementBean.class);
							settlemenBeanList.add(bean);
							tempCouponList=bean.getCouponlist();
							// The coupon label shows the number of coupons, or the "none
							// available" text that the ll_coupon click later checks for.
							if (bean.getCouponlist().size() > 0) {
								tv_coupon.setText(bean.getCouponlist().size()
										+ "张");
							} else {
								tv_coupon.setText("暂无可用优惠券");
							}
							// setData renders prices and the address, and addCheckPresents then
							// builds the promotion list and preselects the first group of each
							// promotion.
							setData(bean);
							addCheckPresents(bean);

						} catch (JSONException e) {
							ToastUtil.showMessage(SettlementActivity.this,
									"加载失败");
							e.printStackTrace();
						} finally {
							// Runs on every path, early returns included, so the dialog never
							// stays up after a response.
							loadingDailog.dismiss();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(SettlementActivity.this,
								"网络异常");

					}

				});

	}


	/**
	 * Recomputes the promotion discount and usable coupons for the promotions still accepted, then
	 * drops the chosen coupon if it became unavailable and re-renders the total.
	 */
	private void getOrderCoupon() {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(SettlementActivity.this, "加载中...");
		}
		loadingDailog.show();


		JSONArray newcoupons = new JSONArray();

		try {
			// Copied through its JSON text so removing declined entries leaves selectedpromotion
			// intact, because the adapter still reads it for the checked groups.
			newselectedpromotion = new JSONArray(selectedpromotion.toString());
		} catch (JSONException e1) {
		}

		//  删除所有已经列表未选中的优惠
		if (noselectlist.size()>0) {

			// Removes at most one entry per declined id. Example: selected ids 5, 7 and 9 with
			// noselectlist ["7"] leave 5 and 9, which become the id array [5, 9] below.
			for (int i = noselectlist.size()-1; i >=0; i--) {

				for (int j = newselectedpromotion.length()-1; j >=0; j--) {

					try {
						// Compares as strings, because noselectlist stores the ids as tag text.
						if(noselectlist.get(i).equals(newselectedpromotion.getJSONObject(j).getString("promotionid"))){

							newselectedpromotion.remove(j);
							break;
						}
					} catch (JSONException e) {
					}
				}
			}
		}


		for (int i = 0; i < newselectedpromotion.length(); i++) {

			try {
				// Sends the remaining promotion ids as integers, in their list order.
				newcoupons.put(i, newselectedpromotion.getJSONObject(i).getInt("promotionid"));

			} catch (JSONException e) {
			}
		}


		// storeId must parse as an integer here, or Integer.valueOf throws before the request is
		// sent.
		Api.getordercoupon(getProductlist(), Integer.valueOf(storeId), newcoupons, appContext,
				new Response.Listener<org.json.JSONObject>() {

			public void onResponse(org.json.JSONObject arg0) {
				try {

					if (TextUtils.isEmpty(arg0.toString())) {
						return;
					}
					String result = arg0.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(SettlementActivity.this,
								arg0.getString("descr"));
						ZjUtils.ExitAndtoLogin(SettlementActivity.this);
						return;
					} else if (!result.equals("0")) {
						ToastUtil.showMessage(SettlementActivity.this,
								arg0.getString("descr"));
					} else {
				
						// Writes the new discount into the stored settlement, so combined
						// subtracts it on the next render.
						promotiondiscount=arg0.getDouble("promotiondiscount");
						settlemenBeanList.get(0).setPromotiondiscount(promotiondiscount);
						tempCouponList = (ArrayList<CouponItemBean>) MyJsonUtils
								.jsonToListClass(arg0.getString("couponlist"),
										CouponItemBean.class);
						if (tempCouponList.size() > 0) {
							tv_coupon.setText(tempCouponList.size()
									+ "张");
						} else {
							tv_coupon.setText("暂无可用优惠券");
						}
					}

					// Also runs after a non-"0" result, checking the previous tempCouponList. If
					// the chosen coupon is listed as unavailable, the selection is cleared and
					// couponMoney drops to 0.
					for (int i = 0; i <tempCouponList.size(); i++) {

						if(tempCouponList.get(i).getNumber().equals(couponNumber)		
								&&tempCouponList.get(i).isAvailable()==false){
							couponNumber ="";
							couponMoney =  0;
							tv_coupon.setText(tempCouponList.size() + "张");
							tv_coupon.setTextColor(getResources().getColor(R.color.font_grey));
							break;
						}
					}

					// Re-renders the prices from the updated settlement bean.
					pdType();

				} catch (JSONException e) {
					ToastUtil.showMessage(SettlementActivity.this,
							"加载失败");
					e.printStackTrace();
				} finally {
					loadingDailog.dismiss();
				}

			}



		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadingDailog.dismiss();
				ToastUtil.showMessage(SettlementActivity.this,
						"网络异常");

			}

		});

	}

	/**
	 * Fills the delivery-method list from the cached common info when it has one, and otherwise
	 * fetches and caches it. The first method becomes the default, with its id stored in the view
	 * tag that commit parses.
	 */
	private void loadDataCommon(){
		
		ZjCommonInfoBean common=(ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
		
		if (common!=null) {
			
			if (common.getDelivertypelist()!=null) {
				delivertypelist.addAll(common.getDelivertypelist());
				if (delivertypelist.size()>0) {
					text_distribution.setText(delivertypelist.get(0).getName());
					text_distribution.setTag(delivertypelist.get(0).getId());
				}
				// Returns only when the cache holds a non-null list; a cached bean without one
				// falls through to the network request.
				return;
			}
			
		} 
		
		
		Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				try {
					if (TextUtils.isEmpty(arg0.toString())) {
						return;
					}
					String result = arg0.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(SettlementActivity.this,
								arg0.getString("descr"));
						ZjUtils.ExitAndtoLogin(SettlementActivity.this);
						return;
					} else if (!result.equals("0")) {
						ToastUtil.showMessage(SettlementActivity.this,
								arg0.getString("descr"));
					}else{
						
						ZjCommonInfoBean bean=ZjCommonInfoBean.parse(arg0);
						// Appends to the list, so a fetch that follows an earlier fill keeps the
						// older entries first.
						delivertypelist.addAll(bean.getDelivertypelist());
				
						if (delivertypelist.size()>0) {
							
							text_distribution.setText(delivertypelist.get(0).getName());
							text_distribution.setTag(delivertypelist.get(0).getId());
						}
						
						// The cached copy lets the next checkout skip this request.
						SPUtils.getInstance().setCache("cache_common", bean);
					}
				} catch (Exception e) {

				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showMessage(appContext, "网络异常");

			}

		});

	}
	
	/**
	 * The two text fields share one watcher, so every edit recomputes the total. Discount and
	 * rounding use click listeners so the exclusivity in onClick runs, while balance uses a
	 * checked-change listener.
	 */
	private void addListener() {
		rl_address.setOnClickListener(this);
		text_distribution.setOnClickListener(this);
		image_deleteinvoiceinformation.setOnClickListener(this);
		text_discount.setOnClickListener(this);
		image_deletemalingamount.setOnClickListener(this);
		image_deleteintegral.setOnClickListener(this);
		ll_orderdetails.setOnClickListener(this);
		ll_coupon.setOnClickListener(this);
		xianchagnzhifu.setOnClickListener(this);
		huodaofukuan.setOnClickListener(this);
		btu_submit.setOnClickListener(this);
		
		
		cb_balance.setOnCheckedChangeListener(this);
		cb_discount.setOnClickListener(this);
		cb_malingamount.setOnClickListener(this);
		edit_malingamount.addTextChangedListener(watcher);
		edit_integral.addTextChangedListener(watcher);
		//添加赠品
		txt_add_gift.setOnClickListener(this);
		ll_add_gift.setOnClickListener(this);
	}

	private void initHeader() {
		setHeaderTitle("订单结算");
	}

	private void initView() {
		
		//积分
		integral_amount =(TextView) findViewById(R.id.integral_amount); 
		//订单备注
		edit_mark = (EditText) findViewById(R.id.edit_mark);
		text_totalmoney = (TextView) findViewById(R.id.text_totalmoney);
		btu_submit= (Button) findViewById(R.id.btu_submit);
		txt_cart_count = (TextView) findViewById(R.id.txt_cart_count);//商品总量
		// 优惠-促销
		txt_promotiondiscount = (TextView) findViewById(R.id.txt_promotiondiscount);
		// 优惠-优惠券
		txt_coupon_discount = (TextView)findViewById(R.id.txt_coupon_discount);
		discount_amount =(TextView) findViewById(R.id.discount_amount);
		
		total_price =(TextView) findViewById(R.id.total_price);
		text_more=(TextView) findViewById(R.id.text_more);
		//用户名
		text_username=(TextView) findViewById(R.id.text_username);
		//联系方式
		text_phonenumber=(TextView) findViewById(R.id.text_phonenumber);
		//收货地址
		text_address=(TextView) findViewById(R.id.text_address);
		//收货地址点击事件
		rl_address=(RelativeLayout) findViewById(R.id.rl_address);
		//配送方式
		text_distribution=(TextView) findViewById(R.id.text_distribution);
		//发票资料
		edit_invoiceinformation=(EditText) findViewById(R.id.edit_invoiceinformation);
		//清除发票资料
		image_deleteinvoiceinformation=(ImageView) findViewById(R.id.image_deleteinvoiceinformation);
		//余额
		text_balance=(TextView) findViewById(R.id.text_balance);
		//余额使用
		cb_balance=(CheckBox) findViewById(R.id.cb_balance);

		//折扣
		text_discount=(TextView) findViewById(R.id.text_discount);
		//使用折扣
		cb_discount=(CheckBox) findViewById(R.id.cb_discount);
		//抹零金额
		edit_malingamount=(EditText) findViewById(R.id.edit_malingamount);
		//使用抹零
		cb_malingamount=(CheckBox) findViewById(R.id.cb_malingamount);
		//清除抹零金额输入
		image_deletemalingamount=(ImageView) findViewById(R.id.image_deletemalingamount);
		//使用积分输入
		edit_integral=(EditText) findViewById(R.id.edit_integral);
		//清除积分输入
		image_deleteintegral=(ImageView) findViewById(R.id.image_deleteintegral);
		//积分备注
		text_integralremark=(TextView) findViewById(R.id.text_integralremark);

		ll_orderdetails=(LinearLayout) findViewById(R.id.ll_orderdetails);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		product1 = (ImageView) findViewById(R.id.product1);
		product2 = (ImageView) findViewById(R.id.product2);
		product3 = (ImageView) findViewById(R.id.product3);
		xianchagnzhifu = (RadioButton) findViewById(R.id.xianchagnzhifu);
		huodaofukuan = (RadioButton) findViewById(R.id.huodaofukuan);
		expand_list_presents = (MyExpandableListView) findViewById(R.id.expand_list_presents);	
		//添加赠品
		txt_add_gift = (TextView)findViewById(R.id.txt_add_gift);
		//赠品容器
		ll_add_gift = (LinearLayout)findViewById(R.id.ll_add_gift);
		img_gift01 = (ImageView) findViewById(R.id.img_gift01);
		img_gift02 = (ImageView) findViewById(R.id.img_gift02);
		img_gift03 = (ImageView) findViewById(R.id.img_gift03);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xianchagnzhifu: //现场支付
				sitePayment();
				break;
	
			case R.id.huodaofukuan://货到付款
				cashDelivery();
				break;
	
			// Checking discount clears rounding, and the reverse below; setChecked causes no loop,
			// because these boxes have no checked-change listeners.
			case R.id.cb_discount:
	
				cb_malingamount.setChecked(false);
	
				pdType();
	
				break;
	
			case R.id.cb_malingamount:
	
				cb_discount.setChecked(false);
	
				pdType();
	
				break;
	
			case R.id.image_deleteinvoiceinformation:
	
				edit_invoiceinformation.setText("");
	
				break;
	
			case R.id.text_discount:
	
				// Discount options come from the settlement, so taps before the first load do
				// nothing.
				if (settlemenBeanList.isEmpty())
					break;
				List<String> list = settlemenBeanList.get(0).getDiscountoptions();
				if (list != null && list.size() > 0) {
	
					getPopWindow(text_discount, list);
	
					// ListPopupWindow needs API 11, so on older systems the popup is built but
					// never shown.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						popWindow.show();
	
				} else
					text_discount.setHint("暂无折扣");
	
				break;
	
			case R.id.text_distribution:
	
				if (delivertypelist != null && delivertypelist.size() > 0) {
	
					getPopWindowTo(text_distribution, delivertypelist);
	
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						popWindowTo.show();
	
				} else
					return;
	
				break;
	
			case R.id.image_deletemalingamount:
	
				edit_malingamount.setText("");
	
				break;
	
			case R.id.image_deleteintegral:
	
				edit_integral.setText("");
	
				break;
	
			case R.id.rl_address:
	
				// -1 tells the address screen that no address is selected yet.
				int addressId = -1;
	
				if (addressBean != null)
	
					addressId = addressBean.getId();
	
	
				DistributionAddressActivity.toActivityForResult(
	
						ADDRESS_BACK, SettlementActivity.this,
	
						DistributionAddressActivity.class, addressId, storeId);
	
				break;
	
			case R.id.ll_coupon:
	
				// The label text itself marks that no coupons are available, and a tap then only
				// shows a toast.
				if (tv_coupon.getText().toString().equals("暂无可用优惠券")) {
	
					ToastUtil.showMessage(this, "暂无可用优惠券");
	
					return;
	
				}
	
				Intent intent = new Intent(this, CouponSelectActivity.class);
	
				// Passes the current coupons and the chosen number so the selection screen can
				// show and preselect them.
				intent.putExtra("tempCouponList", tempCouponList);
	
				intent.putExtra("couponNumber", couponNumber);
	
				startActivityForResult(intent, COUPON_SELECT_BACK);
				break;
	
			case R.id.btu_submit:
				commit();
				break;
	
			case R.id.ll_orderdetails:
	
				if (settlemenBeanList.isEmpty())
					break;
				Intent intents = new Intent(this, OrderDetailActivity.class);
	
				// Opens the order detail view with the whole stored settlement.
				intents.putExtra("productList", settlemenBeanList.get(0));
	
				startActivity(intents);
				break;
			case R.id.txt_add_gift:
			case R.id.ll_add_gift:
				addGifts();
				break;
	
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getPopWindow(final TextView textview, final List<String> list) {
		popWindow = new ListPopupWindow(this);
		popWindow.setAdapter(new PopAdapter(this, list));
		popWindow.setAnchorView(textview);
		int width = textview.getWidth();
		popWindow.setWidth(width);
		popWindow.setModal(true);
		popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textview.setText(list.get(position));
				popWindow.dismiss();

				if(cb_discount.isChecked()){
					pdType();
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getPopWindowTo(final TextView textview, final List<ZjBaseSelectBean> zjBaseSelectBeen) {
		popWindowTo = new ListPopupWindow(this);
		popWindowTo.setAdapter(new NewPopAdapter(this, zjBaseSelectBeen));
		popWindowTo.setAnchorView(textview);
		int width = textview.getWidth();
		popWindowTo.setWidth(width);
		popWindowTo.setModal(true);
		popWindowTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textview.setText(zjBaseSelectBeen.get(position).getName());
				textview.setTag(zjBaseSelectBeen.get(position).getId());
				popWindowTo.dismiss();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for all three request codes.
		if (RESULT_OK != resultCode) {
			return;
		}

		if (requestCode == ADDRESS_BACK) {
			// "isclear" empties the address. A later setData that still finds addressBean null
			// puts the server default back.
			if (data.getBooleanExtra("isclear", false)) {
				addressBean = null;
				text_username.setText("");
				text_phonenumber.setText("");
				text_address.setText("");

			} else {
				addressBean = (ZjAddressBean) data.getSerializableExtra("bean");
				setAddress();
			}

		} else if (requestCode == ADD_GIFT_BACK) {//添加赠品dialog
			//获取dialog选中集合
			mCheckList = (List<ZjProductGiftBean>) data.getSerializableExtra("checklist");
			setGiftData();
		} else if (requestCode == COUPON_SELECT_BACK) {

			// Label cases: no coupons gives the "none" text; couponMoney 10 gives "-10元" in red; a
			// coupon worth 0 or none chosen shows the coupon count.
			couponNumber = data.getStringExtra("couponNumber");
			couponMoney = data.getIntExtra("couponMoney", 0);
			if (tempCouponList.size() <= 0) {
				tv_coupon.setText("暂无可用优惠券");
				tv_coupon.setTextColor(getResources().getColor(R.color.font_grey));
			} else if(tempCouponList.size() > 0 && couponMoney > 0){
				tv_coupon.setText("-" +couponMoney + "元");
				tv_coupon.setTextColor(getResources().getColor(R.color.red));
			} else if(tempCouponList.size() > 0 && couponMoney <= 0){
				tv_coupon.setText(tempCouponList.size() + "张");
				tv_coupon.setTextColor(getResources().getColor(R.color.font_grey));
			}


			// Recomputes the total with the new couponMoney.
			pdType();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the recipient, phone and an address built from province, city, district and street;
	 * does nothing while addressBean is null.
	 */
	private void setAddress() {
		if (addressBean == null)
			return;
		text_username.setText(addressBean.getRecipientname());
		text_phonenumber.setText(addressBean.getRecipientphonenumber());
		text_address.setText(addressBean.getProvince()
				+ addressBean.getCity() + addressBean.getDistrict()
				+ addressBean.getAddress());
	}

	private JSONArray shopJsonArray;
	/**
	 * Builds the cart array once from the checked items of SalesOrderActivity.mShopList and then
	 * returns that same array on every call, so later changes to the cart's checked items are not
	 * picked up here.
	 */
	public JSONArray getProductlist() {
		if (shopJsonArray == null) {
			shopJsonArray = new JSONArray();
		} else {
			return shopJsonArray;
		}
		mShopCount = 0;
		if (SalesOrderActivity.mShopList == null) {
			// When mShopList is null, the empty array is cached and returned.
			return shopJsonArray;
		}
		for (int i = 0; i < SalesOrderActivity.mShopList.size(); i++) {
			ZjProductProductBean bean = SalesOrderActivity.mShopList.get(i);
			if (bean.isChecked()) {
				try {
					JSONObject object = new JSONObject();
					object.put("productid", bean.getId());
					object.put("num", bean.getShopcount());
					mShopCount += bean.getShopcount();
					if (bean.getOrgcoopbean() != null) {
						object.put("coopid", bean.getOrgcoopbean().getCoopid());
					} else {
						// org.json drops a key put with a null value, so products without coop
						// data send no coopid.
						object.put("coopid", null);
					}
					shopJsonArray.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return shopJsonArray;
	}

	private void loadImage(String url, ImageView img) {
		ZjImageLoad.getInstance().loadImage(url, img, 0, R.drawable.product_icon);
	}

	/**
	 * Renders the settlement fields, fills in the default address when none is held, and then
	 * recomputes the total through combined.
	 */
	private void setData(ZjSettlementBean settlementBean) {
		if (settlementBean == null)
			return;

		// Example: 500 coins at a coin rate of 0.01 show "可用500,抵¥" followed by 5 as formatted by
		// decimalFormat.
		text_integralremark.setText("可用" + settlementBean.getCoins()
				+ ",抵¥"
				+ ZjUtils.decimalFormat(BigDecimalUtil.multiplyDouble(settlementBean.getCoins(),
						settlementBean.getCoinrate())));

		text_balance.setText("¥"+ZjUtils.decimalFormat(settlementBean.getBalance()));
		total_price.setText("¥"+ZjUtils.decimalFormat(settlementBean.getPayprice()));
		txt_promotiondiscount.setText("¥"+ZjUtils.decimalFormat(settlementBean.getPromotiondiscount()));
		txt_coupon_discount.setText("¥"+ZjUtils.decimalFormat(couponMoney));
		txt_cart_count.setText(mShopCount + "");
		// Runs only while no address is held, so an address the user picked survives re-renders.
		if (addressBean == null) {
			addressBean = settlementBean.getDefaultaddr();
			setAddress();
		}

		combined(settlementBean);
	}

	/**
	 * Resets both promotion arrays, even when there is no promotion container, so getOrderCoupon
	 * and commit never see them null.
	 */
	private void addCheckPresents(ZjSettlementBean settlementBean){

		selectedpromotion = new JSONArray();
		noselectedpromotion = new JSONArray();
		if (settlementBean.getPromotioncontainer() == null) {
			return;
		}
		expandableListViewAdapter = new ExpandableListViewAdapter(settlementBean);//实例化适配器对象
		expand_list_presents.setAdapter(expandableListViewAdapter);//给ListView设置适配器
		expand_list_presents.setGroupIndicator(null);//修改父项的指示器
		expand_list_presents.setDivider(null);//去掉分割线
		expand_list_presents.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;//不让父项打开和关闭
			}
		});
		//默认打开所有的父项
		for(int i=0;settlementBean.getPromotioncontainer().getPromotionlist()!=null&&i<settlementBean.getPromotioncontainer().getPromotionlist().size();i++){
			expand_list_presents.expandGroup(i);
			//默认选中第一个子项
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("promotionid",settlementBean.getPromotioncontainer().getPromotionlist().get(i).getPromotionid());

				if (settlementBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(0).getGroupname()!=null) {
					jsonObject.put("groupname",settlementBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(0).getGroupname());
				}else{
					jsonObject.put("groupname","");
				}

				selectedpromotion.put(jsonObject);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Computes payable = payprice − coupon − promotion discount − discount-or-rounding − coin
	 * value − balance (if checked). Example: 100 − 10 − 5 = 85; rate 0.9 gives 8.5 off; 200 coins
	 * at 0.01 give 2; balance 20 leaves 54.5.
	 */
	private void combined(ZjSettlementBean settlementBean) {

		double price = settlementBean.getPayprice()-couponMoney-settlementBean.getPromotiondiscount();//选中商品总价

		double zkAmount = 0;// 折扣金额

		boolean isCheckedZK = cb_discount.isChecked();
		if (isCheckedZK) {

			String value = text_discount.getText().toString();
			if (value.trim().length() > 0) {
				try {
					double factor = Double.parseDouble(value);
					// The discount rate is applied to the price after coupon and promotion, not to
					// the original payprice.
					zkAmount = (1.0 - factor) * price;

					DecimalFormat df = new DecimalFormat(".#");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (cb_malingamount.isChecked()) {

			String value = edit_malingamount.getText().toString().trim();
			if (value.trim().length() > 0) {
				try {
					// The rounding-off amount is taken as given and subtracted directly.
					zkAmount = Double.parseDouble(value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		double coinsAmount = 0;// 积分金额
			String value = edit_integral.getText().toString().trim();
			if (value.trim().length() > 0) {
				try {
					int coins = Integer.parseInt(value);
					// A count above the available coins is replaced by the maximum. Example: 300
					// available and 500 typed sets 300, whose watcher runs combined again, and
					// this pass stops without rendering.
					if (coins > settlementBean.getCoins()) {
						edit_integral.setText(settlementBean.getCoins() + "");
						return;
					}

					// The coin value is rounded through decimalFormat before it is subtracted.
					coinsAmount = Double.parseDouble(ZjUtils
							.decimalFormat(BigDecimalUtil.multiplyDouble(Double
									.parseDouble(value),
									settlementBean.getCoinrate())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			integral_amount.setText("¥"+ZjUtils.getFormatPrice(coinsAmount));
			discount_amount.setText("¥"+ZjUtils.getFormatPrice(zkAmount));
			price = price - zkAmount - coinsAmount;

			// When checked, the whole balance is subtracted, not just the part the order needs.
			if (cb_balance.isChecked()) {

				price = price - settlementBean.getBalance();
			}

			text_totalmoney.setText("¥" + ZjUtils.getFormatPrice(price));	
	}


	/**
	 * The two payment radio buttons are kept exclusive by hand, each unchecking the other.
	 */
	private void sitePayment() {

		huodaofukuan.setChecked(false);
	}

	private void cashDelivery() {

		xianchagnzhifu.setChecked(false);
	}


	/**
	 * Only cb_balance uses this listener, so a balance toggle re-renders the total.
	 */
	public void onCheckedChanged(CompoundButton button, boolean arg1) {

		pdType();
	}
	
	/**
	 * Both payment modes re-render from the first stored settlement; before the first load it does
	 * nothing.
	 */
	private void pdType() {

		if (xianchagnzhifu.isChecked()) {

			if (settlemenBeanList.size()>0) {
				
				setData(settlemenBeanList.get(0));
			}

		} else {

			if (settlemenBeanList.size()>0) {
				setData(settlemenBeanList.get(0));
			}
		}

	}

	/**
	 * Touches that reach the activity itself hide the keyboard of the focused view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (getCurrentFocus() != null) {
			InputMethodManager manager = ((InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);

	}
	
	/**
	 * Shared by the rounding and coin fields, so each finished edit recomputes the total.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			pdType();

		}
	};
	
	/**
	 * Checks address, delivery method and loaded settlement, collects discount, coins, balance,
	 * promotions and gifts, and then opens approval or submits the order.
	 */
	private void commit() {
		int salevisitresultid = 0;
		int coins = 0;
		double balance = 0;
		int PaymentType = 2; // 支付类型，2为现场支付，1为货到付款
		if (!xianchagnzhifu.isChecked()) {
			PaymentType = 1;
		}

		String remark = edit_mark.getText().toString().trim();
		// The hint text counts as no remark.
		if (remark.equals("请输入订单备注...")) {
			remark = "";
		}

		if(addressBean == null)
		{
			showMsg("配送地址不能为空");
			return;
		}
		
		if(text_distribution.getText().toString().trim().length() == 0)
		{
			showMsg("配送方式不能为空");
			return;
		}

		if (settlemenBeanList.isEmpty()) {
			return;
		}
		
		// The tag holds the delivery-method id set by loadDataCommon or the popup, and it must
		// parse as an integer.
		int distributionType = Integer.parseInt(text_distribution.getTag().toString());
				
		
		String addres = addressBean.getProvince()+addressBean.getCity()+addressBean.getDistrict()+addressBean.getAddress();

		// Type 0 is none, 1 a discount rate and 2 a rounding amount; the "0.0" defaults keep
		// Double.valueOf below from parsing an empty string.
		int discounttype = 0;
		String zkl_str = "0.0";
		String kqyh_str = "0.0";
		if (cb_discount.isChecked()) {
			discounttype = 1;
			String discountValue = text_discount.getText().toString();
			if (discountValue.trim().length() > 0) {
				zkl_str = discountValue;
			}
		} else if (cb_malingamount.isChecked()) {
			discounttype = 2;
			String malingValue = edit_malingamount.getText().toString().trim();
			if (malingValue.trim().length() > 0) {
				kqyh_str = malingValue;
			}
		}

		String value = edit_integral.getText().toString().trim();
		if (value.trim().length() > 0) {
			try {
				coins = Integer.parseInt(value);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (cb_balance.isChecked()) {
			// Sends the full balance when checked, matching what combined subtracted.
			balance = settlemenBeanList.get(0).getBalance();
		}

		String invoicetitle = edit_invoiceinformation.getText().toString()
				.trim();
		
		// The visit result id is sent only while that visit has not yet been marked handled (deal
		// result 0).
		if (SalesOrderActivity.visitResult != null) {
			if (SalesOrderActivity.visitResult.getDealresult() == 0) {
				salevisitresultid = SalesOrderActivity.visitResult
						.getVisitresultid();
			}
		}

		// Appends the declined ids to the array that addCheckPresents last reset, so each commit
		// adds them again.
		for(int j=0;j<noselectlist.size();j++){
			noselectedpromotion.put(noselectlist.get(j));
		}
				
		try {
			// Same removal of declined promotions as getOrderCoupon, applied to a fresh copy of
			// selectedpromotion.
			newselectedpromotion = new JSONArray(selectedpromotion.toString());
		} catch (JSONException e1) {
		}
					//  删除所有已经列表未选中的优惠
					if (noselectlist.size()>0) {
		
						for (int i = noselectlist.size()-1; i >=0; i--) {
		
							for (int j = newselectedpromotion.length()-1; j >=0; j--) {
					
								try {
									if(noselectlist.get(i).equals(String.valueOf(newselectedpromotion.getJSONObject(j).getString("promotionid")))){
										
										newselectedpromotion.remove(j);
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// 提交接收赠品的集合（customproductlist）
					JSONArray customproductArray = getCustomproduct();

		// Orders that need approval go to the review screen with all values as extras; other
		// orders are submitted here.
		if (settlemenBeanList.get(0).isNeedapproval()) {
			Intent intent = new Intent(this, OrderExamineActivity.class);
			Bundle bundle = new Bundle();

			bundle.putSerializable("addressBean", addressBean);
			
			intent.putExtras(bundle);
			
			intent.putExtra("payprice", settlemenBeanList.get(0).getPayprice());
			intent.putExtra("storename", settlemenBeanList.get(0).getStorename());
			intent.putExtra("phone", addressBean.getRecipientphonenumber());
			intent.putExtra("storeId", storeId);
			intent.putExtra("discounttype", discounttype);
			intent.putExtra("zkl", zkl_str);
			intent.putExtra("kqyh", kqyh_str);
			intent.putExtra("paymenttype", PaymentType);
			intent.putExtra("balance", balance);
			intent.putExtra("coins", coins);
			intent.putExtra("coinrate", settlemenBeanList.get(0).getCoinrate());
			intent.putExtra("distributionType", distributionType);
			intent.putExtra("invoicetitle", invoicetitle);
			intent.putExtra("addres", addres);
			intent.putExtra("mark", remark);
			intent.putExtra("salevisitresultid", salevisitresultid);
			intent.putExtra("couponnum", couponNumber);
			
			//赠品
			if (customproductArray != null)
			intent.putExtra("customproduct", customproductArray.toString());
			
			if (newselectedpromotion!=null) {
				intent.putExtra("newselectedpromotion", newselectedpromotion.toString());

			}
			if (noselectedpromotion!=null) {
				intent.putExtra("noselectedpromotion", noselectedpromotion.toString());

			}	
			startActivity(intent);
		} else {// 提交订单
			// Creates a new loading dialog for each submission, replacing the stored one.
			loadingDailog=LoadingDailog.createLoadingDialog(this, "加载中...");
			loadingDailog.show();
			Api.submitorder(storeId, getProductlist(), discounttype, Double
					.valueOf(zkl_str), Double.valueOf(kqyh_str), balance,
					coins, distributionType, 1, invoicetitle, "", PaymentType, 
					addressBean.getRecipientname(), addressBean.getRecipientphonenumber(),
					addressBean.getId(),addressBean.getProvinceid(),
					addressBean.getCityid(),
					addressBean.getDistrictid(), addres, remark,
					salevisitresultid,customproductArray,newselectedpromotion,null,noselectedpromotion,couponNumber, appContext,
					new Response.Listener<org.json.JSONObject>() {

						public void onResponse(org.json.JSONObject arg0) {
							try {
								
								if (TextUtils.isEmpty(arg0.toString())) {
									return;
								}
								String result = arg0.getString("result");
								if (result.equals("107")) {
									ToastUtil.showMessage(SettlementActivity.this,
											arg0.getString("descr"));
									ZjUtils.ExitAndtoLogin(SettlementActivity.this);
									return;
								} else if (!result.equals("0")) {
									ToastUtil.showMessage(SettlementActivity.this,
											arg0.getString("descr"));
								}else {
									// On success, the visit is marked handled and its screen
									// notified, then FINISH_ORDER closes the order screens, the
									// home page refreshes and the order list opens.
									if (SalesOrderActivity.visitResult != null){
										if (SalesOrderActivity.visitResult.getDealresult() == 0) {
											SalesOrderActivity.visitResult.setDealresult(1);
											StoreProcessActivity.sendBroadcastDataListReceiver(SettlementActivity.this,SalesOrderActivity.visitResult);
										}	
									}			
									 Intent intent = new Intent("com.midanor.lcs.zjlcs.FINISH_ORDER");
									  SettlementActivity.this.sendBroadcast(intent);
									  HomeFragment.sendBroadcastMessageReceiver(SettlementActivity.this);//刷新首页
									Intent intent1=new Intent(SettlementActivity.this, ZjMyOrderActivity.class);		
									intent1.putExtra("backMark", 10);	
									startActivity(intent1);	
									finish();
								}

							} catch (JSONException e) {
								ToastUtil.showMessage(SettlementActivity.this,
										"加载失败");
								e.printStackTrace();
							} finally {
								loadingDailog.dismiss();
							}
							
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							loadingDailog.dismiss();
							ToastUtil.showMessage(SettlementActivity.this,
									"网络异常");
							
						}

					});
			}

	}
	

	private void showMsg(String msg)
	{
		ToastUtil.showMessage(this, msg);
	}
	
	/**
	 * 点击输入框以外的区域时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// v is null when nothing has focus, and isShouldHideInput then returns false.
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left
							+ v.getWidth();
			// Bounds are strict, so a touch exactly on an edge counts as outside. Example: left
			// 100 and width 200 keep x 150 inside and x 100 outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// 多种隐藏软件盘方法的其中一种
	private void hideSoftInput(IBinder token) {
		// With no window token there is nothing to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/** 跳转到添加赠品activity */
	private void addGifts () {

		Intent intent = new Intent(this, ZjAddGiftsActivity.class);

		// Passes the earlier selection back so the gift screen can preselect it.
		if(mCheckList != null && mCheckList.size() > 0) {
			intent.putExtra("checklist", (Serializable)mCheckList);
		}
		startActivityForResult(intent, ADD_GIFT_BACK);
	}

	/**设置赠品信息*/
	private void setGiftData () {
		if (mCheckList != null && mCheckList.size() > 0) {
			txt_add_gift.setVisibility(View.GONE);
			ll_add_gift.setVisibility(View.VISIBLE);
			setGiftImg();
		} else {
			txt_add_gift.setVisibility(View.VISIBLE);
			ll_add_gift.setVisibility(View.GONE);
		}

	}

	/**赠品图片赋值*/
	private void setGiftImg () {

		// Shows at most three thumbnails, so a fourth gift and later ones have none; callers pass
		// only non-empty lists, which keeps get(0) in range.
		img_gift02.setVisibility(View.GONE);
		img_gift03.setVisibility(View.GONE);
		if (mCheckList.size() >= 3) {
			setGiftImg2(mCheckList.get(0),img_gift01);
			setGiftImg2(mCheckList.get(1),img_gift02);
			img_gift02.setVisibility(View.VISIBLE);
			setGiftImg2(mCheckList.get(2),img_gift03);
			img_gift03.setVisibility(View.VISIBLE);
		} else if (mCheckList.size() == 2) {
			setGiftImg2(mCheckList.get(0),img_gift01);
			setGiftImg2(mCheckList.get(1),img_gift02);
			img_gift02.setVisibility(View.VISIBLE);
		} else {
			setGiftImg2(mCheckList.get(0),img_gift01);
		}

	}

	/**
	 * 图片赋值
	 * @param mZjProductChooseGift
	 * @param iv
     */
	private void setGiftImg2 (ZjProductGiftBean mZjProductChooseGift, ImageView iv) {

			// Null is passed to the loader when the gift has no images.
			String imgurl = null;
			if (mZjProductChooseGift.getImagelist() != null && mZjProductChooseGift.getImagelist().size() > 0) {
				imgurl = mZjProductChooseGift.getImagelist().get(0);
			}
			ZjImageLoad.getInstance().loadImage(imgurl, iv,
					0, R.drawable.terminal_default_icon);

	}

	/**
	 * 封装提交数据
	 * customproduct
	 */
	private JSONArray getCustomproduct () {

		// Null, not an empty array, means no gifts; commit then skips the customproduct extra.
		if(mCheckList == null || mCheckList.size() == 0){
			return null;
		}

		customproductlist = new JSONArray();

		for ( int i = 0; i < mCheckList.size(); i ++) {
			try {

				ZjProductGiftBean giftBean = mCheckList.get(i);
				JSONObject json = new JSONObject();
				json.put("itemid",giftBean.getProductid());

				// Example: a gift with product id 12 and num 2 becomes
				// {"itemid":12,"itemtype":1,"num":2}; non-gifts get itemtype 0.
				if (giftBean.getIsgift()) {
					json.put("itemtype",1);
				} else{
					json.put("itemtype",0);
				}

				json.put("num",giftBean.getNum());
				customproductlist.put(json);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return  customproductlist;
	}
	
	/**
	 * Groups are the settlement's promotions, and children are each promotion's selectable groups.
	 * The checked child comes from selectedpromotion at the same group index.
	 */
	class ExpandableListViewAdapter extends BaseExpandableListAdapter {//定义父项的类
		private ZjSettlementBean settlemenBean;
		
 		public ExpandableListViewAdapter(ZjSettlementBean bean){
 			this.settlemenBean = bean;
 		}

 		public Object getChild(int groupPosition,int childPosition){//获取子项对象
 			return settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(childPosition);
 		};

 		public int getChildrenCount(int groupPosition){//获取子项的个数
 			return  settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().size();
 		};

 		public Object getGroup(int groupPosition) {
 			return settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition);//获取父项对象
 		};

 		public int getGroupCount() {
 			return settlemenBean.getPromotioncontainer().getPromotionlist().size();//获取父项的个数
 		};

 		public long getChildId(int groupPosition, int childPosition) {//获取子项ID
 			return childPosition;
 		};

 		public long getGroupId(int groupPosition) {//获取父项ID
 			return groupPosition;
 		};

 		public boolean hasStableIds() {
 			return false;
 		};

 		/**
 		 * Reuses group rows through the holder. The button lets the user decline or restore a
 		 * promotion, and both paths end in getOrderCoupon.
 		 */
 		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
 				ViewGroup parent) {//加载父项布局
 			GroupHolder groupHolder;
 			if (convertView == null) {
 				groupHolder=new GroupHolder();
 				convertView =LayoutInflater.from(SettlementActivity.this).inflate(R.layout.expandlistview_group_item, null);
 				groupHolder.text_presents_group_name=(TextView) convertView.findViewById(R.id.text_presents_group_name);
 				groupHolder.cb_group=(Button) convertView.findViewById(R.id.cb_group);
 				convertView.setTag(groupHolder);
 			}else{
 				groupHolder=(GroupHolder) convertView.getTag();
 			}
 			groupHolder.text_presents_group_name.setText(settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getPromotionname());
 			groupHolder.cb_group.setOnClickListener(new View.OnClickListener()
 			{
 				public void onClick(View v) {
 					final CheckBox checkBox=(CheckBox) v;

					// The click has already toggled the box, so an unchecked state means the user
					// is declining: the box is re-checked and the promotion id stored in its tag
					// until the dialog confirms.
					if (!checkBox.isChecked()) {
						checkBox.setTag(settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getPromotionid());//不适用活动

						checkBox.setChecked(true);

						Dialog dialog = new CancelActivitiesDailog(SettlementActivity.this,checkBox);

						dialog.show();

					}else {

						// Restoring drops the id kept in the tag from noselectlist and refreshes
						// the discounts.
						if(noselectlist.contains(checkBox.getTag()+"")){
							noselectlist.remove(checkBox.getTag()+"");
						}

						getOrderCoupon();
					}

 				}
 			});
 			return convertView;
 		};

 		/**
 		 * Inflates a new child row every time. Its box is checked when its group name equals the
 		 * one stored for this promotion, and it is hidden when the promotion has fewer than two
 		 * groups.
 		 */
 		public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
 				View convertView, ViewGroup parent) {//加载子项布局
 			ChildHolder childHolder = new ChildHolder();
 			convertView = LayoutInflater.from(SettlementActivity.this).inflate(R.layout.expandlistview_child_item, null);
 			childHolder.checkBox_child_checked=(CheckBox) convertView.findViewById(R.id.checkBox_child_checked);
 			childHolder.listView_child_item=(MyListView) convertView.findViewById(R.id.listView_child_item);

 			try {
 				if (	selectedpromotion.getJSONObject(groupPosition).get("groupname").equals(settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(childPosition).getGroupname())) {
						childHolder.checkBox_child_checked.setChecked(true);
				}else{
						childHolder.checkBox_child_checked.setChecked(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().size()<2) {
				childHolder.checkBox_child_checked.setVisibility(View.GONE);
			}else{
				childHolder.checkBox_child_checked.setVisibility(View.VISIBLE);
			}


			// Picking a group only stores its name and redraws; discounts are not refreshed here.
			childHolder.checkBox_child_checked.setOnClickListener(new View.OnClickListener() {//条目选中事件
				@Override
				public void onClick(View v) {
					try {
						selectedpromotion.getJSONObject(groupPosition).put("groupname",settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(childPosition).getGroupname());	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					expandableListViewAdapter.notifyDataSetChanged();
				}
			});

 			MyListAdapter listAdapter = new MyListAdapter(settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(childPosition).getList());//MyListView适配器

 			childHolder.listView_child_item.setAdapter(listAdapter);
				// Promotions whose discount is not 0 show no child rows, because an empty
				// placeholder View is returned instead.
				if(Double.parseDouble(settlemenBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getDiscount())!=0){
							convertView.setVisibility(View.GONE);
							convertView=new View(SettlementActivity.this);
				}else{
						convertView.setVisibility(View.VISIBLE);
				}
 			return convertView;
 		};

 		public boolean isChildSelectable(int groupPosition, int childPosition){//选中状态
 			return true;
 		}

 		class GroupHolder {
 			public TextView text_presents_group_name;
 			public Button cb_group;
 		}

 		class ChildHolder {
 			public CheckBox checkBox_child_checked;
 			public MyListView listView_child_item;
 		}
 	}

	private class CancelActivitiesDailog extends Dialog {
		
		private  Button makeSure,cancel;
		
		private  EditText remark;

		/**
		 * Confirming unchecks the box, records its promotion id once in noselectlist and refreshes
		 * discounts; cancelling leaves the box checked and the promotion in use.
		 */
		public CancelActivitiesDailog(Context context,CheckBox checkBox) {
			super(context,R.style.dialog_style);
			setContentView(R.layout.cancel_activities_dialog);
			remark=(EditText) findViewById(R.id.remark);
			makeSure=(Button) findViewById(R.id.makesure);
			cancel=(Button) findViewById(R.id.cancel);
			makeSure.setOnClickListener(new  android.view.View.OnClickListener() {
				public void onClick(View v) {
					checkBox.setChecked(false);
					dismiss();

					if(!noselectlist.contains(checkBox.getTag()+"")){
						noselectlist.add(checkBox.getTag()+"");
					}

					getOrderCoupon();

				}
			});
			cancel.setOnClickListener(new  android.view.View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
	}
	/**
	 * Lists the items of one promotion group with image, name and count.
	 */
	private class MyListAdapter extends BaseAdapter {

		private List<ZjPromotionGroupGiftBean> list;

		public MyListAdapter(List<ZjPromotionGroupGiftBean> lists) {
			this.list = lists;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater
						.from(SettlementActivity.this);

				holder = new Holder();

				convertView = inflater.inflate(R.layout.listview_present_item,
						null);

				holder.iamge_list_view = (ImageView) convertView
						.findViewById(R.id.image_list_view);

				holder.text_present_name = (TextView) convertView
						.findViewById(R.id.text_present_name);

				holder.text_present_number = (TextView) convertView
						.findViewById(R.id.text_present_number);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			loadImage(list.get(position).getItemimage(),
					holder.iamge_list_view);

			holder.text_present_name.setText(list.get(position)
					.getItemname());

			// Shows the item count followed by a fixed unit label.
			holder.text_present_number.setText("数量："
					+ list.get(position).getItemcount() + "瓶");

			return convertView;
		}

		class Holder {
			ImageView iamge_list_view;
			TextView text_present_name, text_present_number;
		}
	}
	
	public class ResetDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Closes this screen when any order submission, this one included, broadcasts
        	// FINISH_ORDER.
        	if ("com.midanor.lcs.zjlcs.FINISH_ORDER".equals(intent.getAction())) {
        		SettlementActivity.this.finish();
        	}
        }
	 }
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
