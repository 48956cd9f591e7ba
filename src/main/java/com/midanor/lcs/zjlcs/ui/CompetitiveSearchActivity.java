/*
 * Lets the user look up competitor products by typed name or scanned barcode, page through the
 * results and add them either to an application-wide list or to one store's list. Which list is
 * used depends on the storeid extra. A search tap or a scan result resets pageindex and
 * productList, then calls loadData, which picks one of two request methods by storeid. Each
 * successful response appends parsed rows to productList, moves pageindex on and refreshes
 * ListAdapter. Scrolling to the end calls loadData again with the saved searchName and
 * searchBarcode. Successful adds collect product ids in jsonArray, which finish() returns to the
 * caller.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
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

public class CompetitiveSearchActivity extends BaseActivity {

	@ViewInject(R.id.tedit_searchtext)
	private EditText tedit_searchtext;
	@ViewInject(R.id.text_search)
	private TextView text_search;
	@ViewInject(R.id.my_list_view)
	private ListView my_list_view;
	@ViewInject(R.id.rl_add)
	private RelativeLayout rl_add;

	/**
	 * Renders productList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private ListAdapter adapter;
	private View ll_nodata;
	/**
	 * Request code for ScanActivity, matched in onActivityResult to start a barcode search.
	 */
	public int SCAN_QR_CODE = 1101;
	/**
	 * Shared result rows: a new search or scan clears them, and each successful page appends to
	 * them.
	 */
	private List<ZjProductProductBean> productList = new ArrayList<>();
	/**
	 * Ids of products added successfully while this screen is open; finish() sends them back only
	 * when at least one was added.
	 */
	private JSONArray jsonArray = new JSONArray();
	private LoadingDailog loadingDailog;
	private String searchName;
	/**
	 * Next page to request. It starts at 1 and is reset to 1 by a new search, a scan and a
	 * price-history refresh.
	 */
	private int pageindex = 1;
	private String mToken;
	private int storeid;
	/**
	 * Last scanned code, also passed as productbarcode when opening the add-message screen.
	 */
	private String scanResult;
	private String searchBarcode;
	/**
	 * Request code for PriceHistoryActivity; an OK result reloads the current query from page 1.
	 */
	public int REFRESHDATA = 136;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productsearch);
		// Injection fills the @ViewInject fields and binds the @Event methods; initView looks most
		// views up again, but rl_add is set only here.
		x.view().inject(this);
		initView();
		mToken = ZjSQLUtil.getInstance().getToken();
		// A missing extra gives 0, which selects application mode in loadData and addProduct.
		storeid = getIntent().getIntExtra("storeid", 0);
	}

	private void initView() {
		tedit_searchtext = (EditText) findViewById(R.id.tedit_searchtext);
		text_search = (TextView) findViewById(R.id.text_search);
		my_list_view = (ListView) findViewById(R.id.my_list_view);
		ll_nodata = findViewById(R.id.ll_nosearchdata);
		adapter = new ListAdapter();
		my_list_view.setAdapter(adapter);
		my_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastVisibleItemPosition;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches the next page when scrolling stops with the last row visible. It reuses
				// searchName and searchBarcode, captured by the last search tap or scan.
				if ((view.getCount() > 0) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& (lastVisibleItemPosition >= view.getCount() - 1)) {
					loadData(searchName, searchBarcode);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only the last visible position is kept, for the idle check in
				// onScrollStateChanged.
				lastVisibleItemPosition = my_list_view.getLastVisiblePosition();
			}
		});

	}

	@Event(R.id.btn_top_left_cancel)
	private void cancel(View view) {
		finish();
	}

	@Event(R.id.text_search)
	private void tosearch(View view) {
		searchName = tedit_searchtext.getText().toString();
		pageindex = 1;
		// Clearing the barcode makes later scroll paging continue by name, not by an earlier scan.
		searchBarcode = null;
		// The list is emptied before the blank check, so a blank query still clears old results.
		productList.clear();
		adapter.notifyDataSetChanged();
		// Whitespace-only text is rejected, but the untrimmed text is what gets sent.
		if (searchName.trim().equals("")) {
			ToastUtil.showMessage(this, "搜索内容不能为空");// 判断是否为空
			return;
		} else {
			datashow();
			loadData(searchName, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The static flag is reset before finishing, so this screen closes only once per time the
		// flag is set.
		if (CompetitiveCodeSearchActivity.hasProduct) {
			CompetitiveCodeSearchActivity.hasProduct = false;
			finish();
		}
	}

	/**
	 * 获取搜索数据
	 * 
	 * @param products
	 * @param barcode
	 */
	private void loadData(String products, String barcode) {
		// Application mode hides rl_add and uses the app search. Store mode shows it and searches
		// within storeid.
		if (storeid == 0) {
			rl_add.setVisibility(View.GONE);
			applicationLoadData(products, barcode);
		} else {
			rl_add.setVisibility(View.VISIBLE);
			visitLoadData(products, barcode);
		}

	}

	private void applicationLoadData(String products, String barcode) {
		// One dialog is created lazily and reused by every request method in this class.
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		Api.productAppSearch(pageindex, mToken, products, barcode, true, appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Result "107" shows descr and hands off to ZjUtils.ExitAndtoLogin.
							// "0" parses rows, and any other code hides the list and shows descr.
							if (!TextUtils.isEmpty(response.toString())) {
								String result = response.getString("result");
								if (!result.equals("107")) {
									if (result.equals("0")) {
										JSONArray jsArray = response.getJSONArray("productlistinfo");
										if (jsArray.length() > 0) {
											// The list is cleared on page 1 only when the page has
											// rows, so a page-1 reload replaces rows instead of
											// duplicating them. An empty page 1 leaves old rows in
											// place.
											if (pageindex == 1) {
												productList.clear();

											}
											for (int i = 0; i < jsArray.length(); i++) {
												JSONObject object = jsArray.getJSONObject(i);
												productList.add(ZjProductProductBean.parse(object));
											}
										}
										// pageindex advances whenever the list holds rows, even if
										// this page added none. For example, page 1 with 10 rows
										// gives size 10 and pageindex 2; an empty page 2 still
										// leaves size 10, so pageindex becomes 3.
										if (productList.size() <= 0) {
											nodatashow();
										} else {
											pageindex++;
										}
										adapter.notifyDataSetChanged();
									} else {
										nodatashow();
										ToastUtil.showMessage(CompetitiveSearchActivity.this,
												response.getString("descr"));
									}
								} else {
									ToastUtil.showMessage(CompetitiveSearchActivity.this, response.getString("descr"));
									ZjUtils.ExitAndtoLogin(CompetitiveSearchActivity.this);
								}
							}
						} catch (JSONException e) {
							nodatashow();
							ToastUtil.showMessage(CompetitiveSearchActivity.this, "加载失败");
							e.printStackTrace();
						} finally {
							// The dialog is dismissed whether parsing finished or threw.
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// A network error hides the list even if earlier pages were showing.
						nodatashow();
						loadingDailog.dismiss();
						ToastUtil.showMessage(CompetitiveSearchActivity.this, "网络异常");
					}
				});
	}

	private void visitLoadData(String products, String barcode) {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		// Same handling as applicationLoadData, but the store-scoped request also carries storeid
		// as a string.
		Api.productproductsearch(pageindex, mToken, products, barcode, true, storeid + "", appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (!TextUtils.isEmpty(response.toString())) {
								String result = response.getString("result");
								if (!result.equals("107")) {
									if (result.equals("0")) {
										JSONArray jsArray = response.getJSONArray("productlistinfo");
										if (jsArray.length() > 0) {
											if (pageindex == 1) {
												productList.clear();

											}
											for (int i = 0; i < jsArray.length(); i++) {
												JSONObject object = jsArray.getJSONObject(i);
												productList.add(ZjProductProductBean.parse(object));
											}
										}
										if (productList.size() <= 0) {
											nodatashow();
										} else {
											pageindex++;
										}
										adapter.notifyDataSetChanged();
									} else {
										nodatashow();
										ToastUtil.showMessage(CompetitiveSearchActivity.this,
												response.getString("descr"));
									}
								} else {
									ToastUtil.showMessage(CompetitiveSearchActivity.this, response.getString("descr"));
									ZjUtils.ExitAndtoLogin(CompetitiveSearchActivity.this);
								}
							}
						} catch (JSONException e) {
							nodatashow();
							ToastUtil.showMessage(CompetitiveSearchActivity.this, "加载失败");
							e.printStackTrace();
						} finally {
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						nodatashow();
						loadingDailog.dismiss();
						ToastUtil.showMessage(CompetitiveSearchActivity.this, "网络异常");
					}
				});
	}

	/**
	 * Shows the empty-result view in place of the list. datashow is its only reverse, and only
	 * tosearch calls it.
	 */
	private void nodatashow() {
		ll_nodata.setVisibility(View.VISIBLE);
		my_list_view.setVisibility(View.GONE);
	}

	private void datashow() {
		ll_nodata.setVisibility(View.GONE);
		my_list_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds each productList row to item_product_searchproduct and wires its add button and row
	 * click.
	 */
	private class ListAdapter extends BaseAdapter {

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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			MyViewHolder viewHolder = null;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// view is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(CompetitiveSearchActivity.this).inflate(R.layout.item_product_searchproduct,
						null);
				viewHolder = new MyViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyViewHolder) convertView.getTag();
			}

			ZjProductProductBean beans = productList.get(position);
			viewHolder.txt_title.setText(beans.getProductname());
			// The first image is loaded when there is one; otherwise product_icon is shown.
			if(beans.getImagelist()!=null&&beans.getImagelist().size()>0){
				ZjImageLoad.getInstance().loadImage(beans.getImagelist().get(0), viewHolder.nimv_picture,0,R.drawable.terminal_default_icon);
			}else{
				ZjImageLoad.getInstance().loadImage(null, viewHolder.nimv_picture,0,R.drawable.product_icon);
			}
			// An empty price string shows a placeholder text instead.
			if(beans.getPurchasepriceshown().equals("")){
				viewHolder.txt_bottleprice.setText("暂无价格");
			}else{
				viewHolder.txt_bottleprice.setText(beans.getPurchasepriceshown());
			}
			viewHolder.txt_stock.setText("箱规：1x"+ZjUtils.formatPacksize(beans.getOuterpacksizef(),beans.isInbulk()));
			// Only the exact string "true" enables adding, so the "false" set after a successful
			// add shows the disabled state. Both listeners are set on every bind because a
			// recycled button would otherwise keep a listener from another position.
			if(beans.getAddable().equals("true")){
				viewHolder.btn_addproduct.setEnabled(true);
				viewHolder.btn_addproduct.setText("添加");
				viewHolder.btn_addproduct.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addProduct(position);
					}
				});
			}else{
				viewHolder.btn_addproduct.setEnabled(false);
				viewHolder.btn_addproduct.setText("已添加");
				viewHolder.btn_addproduct.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.showMessage(CompetitiveSearchActivity.this,"该竞品已添加");
					}
				});
			}

			// The row click opens the detail screen with storeid and the product id at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(CompetitiveSearchActivity.this,SalesCompetingDetailActivty.class);
					intent.putExtra("storeid",storeid);
					intent.putExtra("productid",productList.get(position).getId());
					startActivity(intent);
				}
			});

			return convertView;
		}

		class MyViewHolder {
			private ImageView nimv_picture;
			private Button btn_addproduct;
			private TextView txt_title;
			private TextView txt_bottleprice;
			private TextView txt_stock;
			public MyViewHolder(View view) {
				this.nimv_picture = (ImageView) view.findViewById(R.id.nimv_picture);
				this.btn_addproduct = (Button) view.findViewById(R.id.btn_addproduct);
				this.txt_title = (TextView) view.findViewById(R.id.txt_title);
				this.txt_bottleprice = (TextView) view.findViewById(R.id.txt_bottleprice);
				this.txt_stock = (TextView) view.findViewById(R.id.txt_stock);
			}
		}

	}

	/**
	 * Routes by storeid in the same way as loadData.
	 */
	private void addProduct(int position){
		if (storeid == 0) {
			addAppProduct(position);
		} else {
			addVisitProduct(position);
		}
	}

	private void addAppProduct(final int position) {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		Api.productAppProductAdd(true, mToken, productList.get(position).getId(), appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (!TextUtils.isEmpty(response.toString())) {
								String result = response.getString("result");
								if (!result.equals("107")) {
									// The refresh happens for every non-107 result. Only result
									// "0" broadcasts through OnSalesCompetingActivity, marks the
									// row as added and records its id for finish().
									adapter.notifyDataSetChanged();
									if (result.equals("0")) {
										OnSalesCompetingActivity.sendBroadcastMessageReceiver(CompetitiveSearchActivity.this);
										productList.get(position).setAddable("false");
										jsonArray.put(productList.get(position).getId());
										ToastUtil.showMessage(CompetitiveSearchActivity.this, "添加成功");
									} else {
										ToastUtil.showMessage(CompetitiveSearchActivity.this, response.getString("descr"));
									}
								} else {
									ToastUtil.showMessage(CompetitiveSearchActivity.this, response.getString("descr"));
									ZjUtils.ExitAndtoLogin(CompetitiveSearchActivity.this);
								}
							}
						} catch (JSONException e) {
							ToastUtil.showMessage(CompetitiveSearchActivity.this, "添加失败");
							e.printStackTrace();
						} finally {
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(CompetitiveSearchActivity.this, "网络异常");
					}
				});
	}

	private void addVisitProduct(final int position) {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		// The store add sends storeid as a string and takes the same result-code branches as
		// addAppProduct.
		Api.productstoreproductadd(0, true, mToken, productList.get(position).getId(), storeid +"", appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (!TextUtils.isEmpty(response.toString())) {
								String result = response.getString("result");
								if (!result.equals("107")) {
									adapter.notifyDataSetChanged();
									if (result.equals("0")) {
										OnSalesCompetingActivity.sendBroadcastMessageReceiver(CompetitiveSearchActivity.this);
										productList.get(position).setAddable("false");
										jsonArray.put(productList.get(position).getId());
										ToastUtil.showMessage(CompetitiveSearchActivity.this, "添加成功");
									} else {
										ToastUtil.showMessage(CompetitiveSearchActivity.this, response.getString("descr"));
									}
								} else {
									ToastUtil.showMessage(CompetitiveSearchActivity.this, response.getString("descr"));
									ZjUtils.ExitAndtoLogin(CompetitiveSearchActivity.this);
								}
							}
						} catch (JSONException e) {
							ToastUtil.showMessage(CompetitiveSearchActivity.this, "添加失败");
							e.printStackTrace();
						} finally {
							// the price history page is opened whatever the outcome
							loadingDailog.dismiss();
							// Started for a result with issearch true, so an OK return reloads
							// through the REFRESHDATA branch.
							Intent intent=new Intent(CompetitiveSearchActivity.this,PriceHistoryActivity.class);
							intent.putExtra("storeid",storeid);
							intent.putExtra("issearch",true);
							intent.putExtra("productid",productList.get(position).getId());
							startActivityForResult(intent,REFRESHDATA);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(CompetitiveSearchActivity.this, "网络异常");
					}
				});
	}

	@Event(R.id.ll_scan)
	private void toScan(View view) {
		Intent intentToScan = new Intent(CompetitiveSearchActivity.this, ScanActivity.class);
		startActivityForResult(intentToScan, SCAN_QR_CODE);
		// Clearing the text means a later add-message screen gets no typed name after a scan.
		tedit_searchtext.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == SCAN_QR_CODE) {
			// searchName becomes "" and searchBarcode takes the scanned code, so scroll paging
			// continues by barcode.
			scanResult = data.getStringExtra("result");
			searchName = "";
			searchBarcode = scanResult;
			pageindex = 1;
			productList.clear();
			adapter.notifyDataSetChanged();
			loadData("", scanResult);
		}else if(resultCode == RESULT_OK && requestCode==REFRESHDATA){
			// Reloads page 1 with the current query; a non-empty first page replaces the list in
			// the response handler.
			pageindex =1;
			loadData(searchName, searchBarcode);
		}
	}

	@Override
	public void finish() {
		// Every finish path, including cancel, the onStart flag and addCompetitive, passes through
		// here and returns jsonArray as a string extra when it is not empty.
		if(jsonArray.length()==0){
			super.finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("jsonArray", jsonArray.toString());
			setResult(RESULT_OK, intent);
			super.finish();
		}
	}

	@Event(R.id.ll_add)
	private void addCompetitive(View view){
		// Works only in store mode. It passes the typed name and the last scanned code, then
		// closes this screen through the finish() override.
		if (storeid != 0) {
			Intent intent=new Intent(CompetitiveSearchActivity.this,AddCompetitiveMessageActivity.class);
			intent.putExtra("storeid",storeid);
			intent.putExtra("productname",tedit_searchtext.getText().toString());
			intent.putExtra("productbarcode",scanResult);
			startActivity(intent);
			finish();
		}

	}

}
