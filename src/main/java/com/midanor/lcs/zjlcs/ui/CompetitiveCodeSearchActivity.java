/*
 * Shows one product passed in through the intent (first image, name, purchase price) and lets the
 * user add it as a competing product. The add button's colours and click behaviour depend on the
 * product's addable value being the string "true". A click routes on the storeId extra: empty goes
 * to addAppProduct, non-empty goes to addVisitProduct, which posts the product id and store id to
 * the server. On success it calls OnSalesCompetingActivity.sendBroadcastMessageReceiver, sets the
 * static hasProduct flag and closes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CompetitiveCodeSearchActivity extends BaseActivity {
	private String mToken;
	private LoadingDailog loadingDailog;
	private String storeId;
	private ZjProductProductBean productBean;
	
	private ImageView iv_image;
	private TextView tv_name;
	private TextView tv_price;
	private Button btn_add;
	/**
	 * Static, so it is shared by every instance for the life of the process; it is set true after
	 * a successful add and nothing in this class resets it.
	 */
	public static boolean hasProduct = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productsearch_result);
		setHeaderTitle("商品信息");
		mToken = ZjSQLUtil.getInstance().getToken();
		storeId = getIntent().getStringExtra("storeId");
		// initView dereferences this bean without a null check, so callers must always supply it
		// under this key.
		productBean = (ZjProductProductBean) getIntent().getSerializableExtra("ZjProductProductBean");
		initView();
	}
	
	private void initView() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_add = (Button) findViewById(R.id.btn_add);
		//加载图片
		try{
			// Any exception, such as a null or empty image list, falls back to loading an empty
			// path so the default photo icon is shown.
			ZjImageLoad.getInstance().loadImage(productBean.getImagelist().get(0), iv_image, 0, R.drawable.photo_default_icon);
		}catch (Exception e){
			ZjImageLoad.getInstance().loadImage("", iv_image, 0, R.drawable.photo_default_icon);
		}
		tv_name.setText(productBean.getProductname());
		tv_price.setText(productBean.getPurchaseprice()+"");
		//动态设置文字颜色和背景
		if (productBean.getAddable().equals("true")){
			// Reached only when addable is exactly "true"; any other value gets the grey,
			// unclickable styling, and the click handler repeats the same test.
			btn_add.setTextColor(getResources().getColor(R.color.white));
			btn_add.setBackgroundResource(R.drawable.add_background);
		}else {
			btn_add.setTextColor(getResources().getColor(R.color.grey_02));
			btn_add.setBackgroundResource(R.drawable.add_background_notclick);
		}
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productBean.getAddable().equals("true")){
					addProduct();
				}else {
					ToastUtil.showMessage(CompetitiveCodeSearchActivity.this,"该竞品已添加");
				}
			}
		});
	}
	//添加竞品的类型
	private void addProduct() {
		// With no store id, the app path is taken; the visit path needs the id because it sends it
		// to the server.
		if (StringUtils.isEmpty(storeId)){
			addAppProduct();
		}else{
			addVisitProduct();
		}
	}
	//添加终端中的产品
	private void addAppProduct() {

	}
	//添加拜访中竞品
	private void addVisitProduct() {
		// A new dialog is created for each add request, and both callbacks dismiss it.
		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();

		Api.productstoreproductadd(0, true, mToken, productBean.getId(), storeId, appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject msg) {
				try {
					if (msg.toString().isEmpty()) {
						// Returning here still runs the finally block, so the dialog is dismissed.
						return;
					}

					String errorCode = msg.getString("result");
					// Result "107" shows the server's descr text, then sends the user back to
					// login.
					if (errorCode.equals("107")) {
						ToastUtil.showMessage(CompetitiveCodeSearchActivity.this, msg.getString("descr"));
						ZjUtils.ExitAndtoLogin(CompetitiveCodeSearchActivity.this);
						return;
					} else if (errorCode.equals("0")) {
						// The other screen is notified before closing; finish() only schedules the
						// close, so the flag and toast after it still run.
						OnSalesCompetingActivity.sendBroadcastMessageReceiver(CompetitiveCodeSearchActivity.this);
						finish();
						hasProduct = true;
						ToastUtil.showMessage(CompetitiveCodeSearchActivity.this, "添加成功");
					}else {
						ToastUtil.showMessage(CompetitiveCodeSearchActivity.this, msg.getString("descr"));
					}
				} catch (JSONException e) {
					// Thrown when "result" or "descr" is absent from the response.
					ToastUtil.showMessage(CompetitiveCodeSearchActivity.this, "添加失败");
					e.printStackTrace();
				} finally {
					loadingDailog.dismiss();

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDailog.dismiss();
				ToastUtil.showMessage(CompetitiveCodeSearchActivity.this, "网络异常");
			}
		});
	}
}
