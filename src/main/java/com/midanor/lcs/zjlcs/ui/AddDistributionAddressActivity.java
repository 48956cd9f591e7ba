/*
 * Lets the user enter a new delivery address and saves it to the server. The user types a
 * recipient and phone number, picks a province, city and county on AreaActivity, and types the
 * street details. Tapping the header's save button checks the fields and sends them through
 * Api.addaddresslist. On success, the filled ZjAddressBean, with its new server id, goes back to
 * the calling screen and this screen closes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.Area;
import com.midanor.lcs.zjlcs.bean.ZjAddressBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDistributionAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView text_address;
	private EditText edit_consignee, edit_phonenum, edit_addressdetailed;
	/**
	 * The request code onActivityResult checks for when AreaActivity returns.
	 */
	private final int REQUEST_CODE_GET_AREA = 1;
	private TextView txt_right;
	private LoadingDailog loadingDailog;

	/**
	 * Collects the address piece by piece. onActivityResult fills the area fields, isNull fills
	 * the typed fields, commit adds the store id, and a successful reply adds the id. The finished
	 * bean is handed back to the caller.
	 */
	private ZjAddressBean addressBean = new ZjAddressBean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddistributionaddress);
		initHeader();
		initView();
		addListener();
	}

	private void addListener() {
		text_address.setOnClickListener(this);
	}

	private void initHeader() {
		setHeaderTitle("增加配货地址");
		txt_right = (TextView) findViewById(R.id.txt_right);
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("保存");
		txt_right.setOnClickListener(this);
	}

	private void initView() {
		edit_consignee = (EditText) findViewById(R.id.edit_consignee);
		edit_phonenum = (EditText) findViewById(R.id.edit_phonenum);
		edit_addressdetailed = (EditText) findViewById(R.id.edit_addressdetailed);
		text_address = (TextView) findViewById(R.id.text_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_address:
			Intent intent = new Intent(this, AreaActivity.class);
			intent.putExtra("TYPE", 0);
			intent.putExtra("TITLE", "详细地址");
			startActivityForResult(intent, REQUEST_CODE_GET_AREA);
			break;
		case R.id.txt_right:
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the area picker is cancelled, the earlier area label and bean fields stay as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GET_AREA:
				Area provinceArea = (Area) data.getSerializableExtra("province");
				Area cityArea = (Area) data.getSerializableExtra("city");
				Area countyArea = (Area) data.getSerializableExtra("county");
				// The names are joined with no separator. This label is the only thing the save
				// check uses to tell whether an area was picked.
				text_address.setText(provinceArea.getCityName() + cityArea.getCityName()
						+ countyArea.getCityName());
				addressBean.setProvinceid(provinceArea.getParentId());
				addressBean.setProvince(provinceArea.getCityName());

				addressBean.setCityid(cityArea.getCityId());
				addressBean.setCity(cityArea.getCityName());

				addressBean.setDistrictid(countyArea.getCityId());
				addressBean.setDistrict(countyArea.getCityName());
				break;
			default:
				break;
			}
		}
	}

	/** Validates the inputs and fills the bean; returns true if any field is empty. */
	private boolean isNull() {
		String consignee = edit_consignee.getText().toString();
		if (consignee.trim().length() == 0) {
			showMsg("收件人不能为空");
			return true;
		} else {
			addressBean.setRecipientname(consignee);
		}
		String phoneNum = edit_phonenum.getText().toString();
		if (phoneNum.trim().length() == 0) {
			showMsg("联系方式不能为空");
			return true;
		} else {
			addressBean.setRecipientphonenumber(phoneNum);
		}
		// This field is only set when an area is picked, so this check stops a save before any
		// area is chosen; nothing is copied into the bean here.
		String address = text_address.getText().toString();
		if (address.trim().length() == 0) {
			showMsg("地址不能为空");
			return true;
		}
		String addressStr = edit_addressdetailed.getText().toString();
		if (addressStr.trim().length() == 0) {
			showMsg("地址详情不能为空");
			return true;
		} else {
			addressBean.setAddress(addressStr);
		}
		return false;
	}

	private void commit() {
		// The check stops at the first empty field, so only one message shows at a time.
		if (isNull()){
			return;
		}
		ZjSQLUtil.getInstance().getToken();
		// Falls back to "0" when there is no current visit task. Integer.valueOf then turns that
		// into store id 0 for the request.
		String storeId = "0";
		if (appContext.getVisitTaskMsg() != null) {
			storeId = appContext.getVisitTaskMsg().getStoreid();
		}
		addressBean.setStoreid(storeId);
		// Each reply path closes this dialog: the success handler in its finally block and the
		// error handler directly.
		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();

		// Of the area, only the district id is sent. The province and city values stay in the bean
		// for the caller.
		Api.addaddresslist(Integer.valueOf(storeId),
				addressBean.getDistrictid(),
				addressBean.getAddress(),
				addressBean.getRecipientname(),
				addressBean.getRecipientphonenumber(), appContext,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Returning here still runs the finally block, so the dialog closes.
							if (TextUtils.isEmpty(response.toString())){
								return;
							}

							String result = response.getString("result");
							// Result "0" means success. The server's id goes into the bean, and
							// the bean is returned under the "bean" extra with RESULT_OK.
							if (result.equals("0")) {
								int id = response.getInt("id");

								addressBean.setId(id);
								Intent intent = new Intent();
								intent.putExtra("bean", addressBean);
								setResult(RESULT_OK, intent);
								finish();
							} else if (result.equals("107")) {
								// 107: show the message and return to login
								ToastUtil.showMessage(
										AddDistributionAddressActivity.this,
										response.getString("descr"));
								ZjUtils.ExitAndtoLogin(AddDistributionAddressActivity.this);
							} else {
								// For any other result code, the server's descr text is shown and
								// the screen stays open.
								ToastUtil.showMessage(
										AddDistributionAddressActivity.this,
										response.getString("descr"));
							}
						} catch (JSONException e) {
							// Missing keys in the reply end here with a general failure message.
							ToastUtil.showMessage(
									AddDistributionAddressActivity.this,
									"添加失败");
							e.printStackTrace();
						} finally {
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the form stays filled in, so the user can tap save
						// again.
						loadingDailog.dismiss();
						ToastUtil.showMessage(
								AddDistributionAddressActivity.this, "网络异常");
					}
				});
	}


	private void showMsg(String str) {
		ToastUtil.showMessage(this, str);
	}
}
