/*
 * Lets the signed-in user change their password, or start a reset by SMS code. The stored phone
 * number is shown in the header and is sent with both network requests. Two text watchers enable
 * submit only while both password fields have text, and show each field's clear icon only while
 * that field has text. Submitting checks the input locally and then calls the set-password API.
 * The forgot-password link first asks for confirmation, then sends a code and opens the code-entry
 * screen. Both requests use the single loadingDailog field: it is shown before the call and
 * dismissed in every callback path.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.PasswordCharSequenceStyle;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PasswordResetActivity extends BaseActivity {

	@ViewInject(R.id.edit_password) private EditText edit_password;
	@ViewInject(R.id.text_forgetpassword) private TextView text_forgetpassword;
	@ViewInject(R.id.btn_submit) private Button btn_submit;
	@ViewInject(R.id.iv_display) private ImageView iv_display;
	@ViewInject(R.id.iv_display_old) private ImageView iv_display_old;
	@ViewInject(R.id.edit_oldpassword) private EditText edit_oldpassword;
	@ViewInject(R.id.iv_close) private ImageView iv_close;
	@ViewInject(R.id.iv_close_old) private ImageView iv_close_old;

	@ViewInject(R.id.text_phonename) private TextView text_phonename;

	/**
	 * Show/hide toggle state for each field; both start false, so the first tap on either eye icon
	 * applies PasswordCharSequenceStyle masking, and the next tap switches to plain text.
	 */
	private boolean isoldSure = false;
	private boolean isSure = false;
	private LoadingDailog loadingDailog;
	private String phonenumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordreset);
		x.view().inject(this);

		setHeaderTitle("修改密码");
		// getUserInfo() must return a record here, or the chained call throws before the screen is
		// set up.
		phonenumber = ZjSQLUtil.getInstance().getUserInfo().getPhonenumber();
		text_phonename.setText(phonenumber);

		edit_oldpassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Both watchers apply the same rule to both fields, because a change in either one
				// can flip it; e.g. old "abc" with new "" keeps submit disabled.
				if(StringUtils.isEmpty(edit_password.getText().toString()) || StringUtils.isEmpty(edit_oldpassword.getText().toString())){
					btn_submit.setEnabled(false);
				}else{
					btn_submit.setEnabled(true);
				}
				// The clear icon follows only this field, unlike the submit rule above.
				if(StringUtils.isEmpty(edit_oldpassword.getText().toString())){
					iv_close_old.setVisibility(View.GONE);
				}else {
					iv_close_old.setVisibility(View.VISIBLE);
				}
			}
		});
		edit_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(StringUtils.isEmpty(edit_password.getText().toString()) || StringUtils.isEmpty(edit_oldpassword.getText().toString())){
					btn_submit.setEnabled(false);
				}else{
					btn_submit.setEnabled(true);
				}
				if(StringUtils.isEmpty(edit_password.getText().toString())){
					iv_close.setVisibility(View.GONE);
				}else {
					iv_close.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * One xUtils-bound click handler for six views, dispatched by view id.
	 */
	@Event(value = {R.id.text_forgetpassword,R.id.iv_display,R.id.iv_close,R.id.iv_display_old,R.id.iv_close_old,R.id.btn_submit},type = View.OnClickListener.class)
	private void click(View view) {

		switch (view.getId()){
			case R.id.iv_close_old:
				edit_oldpassword.setText("");
				break;
			case R.id.iv_close:
				edit_password.setText("");
				break;
			case R.id.iv_display:
				// true means the text is currently masked: switch to plain text with the hide
				// icon; false switches to masked text with the display icon. The flag flips after
				// each tap, and the cursor is moved to the end of the text.
				if (isSure){
					iv_display.setImageDrawable(getResources().getDrawable(R.drawable.hide_icon));
					edit_password.setSelection(edit_password.getText().toString().length());
					edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isSure = !isSure;
				}else {
					iv_display.setImageDrawable(getResources().getDrawable(R.drawable.display_icon));
					edit_password.setTransformationMethod(new PasswordCharSequenceStyle());
					edit_password.setSelection(edit_password.getText().toString().length());
					isSure = !isSure;
				}
				break;
			case R.id.iv_display_old:
				if (isoldSure){
					iv_display_old.setImageDrawable(getResources().getDrawable(R.drawable.hide_icon));
					edit_oldpassword.setSelection(edit_oldpassword.getText().toString().length());
					edit_oldpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isoldSure = !isoldSure;
				}else {
					iv_display_old.setImageDrawable(getResources().getDrawable(R.drawable.display_icon));
					edit_oldpassword.setTransformationMethod(new PasswordCharSequenceStyle());
					edit_oldpassword.setSelection(edit_oldpassword.getText().toString().length());
					isoldSure = !isoldSure;
				}
				break;
			case R.id.text_forgetpassword:

				// Cancel only dismisses the dialog; confirm dismisses it and then sends the code
				// through sendMsg.
				final AlertDialog dialog = new AlertDialog(this);
				dialog.setTitle("确认发送验证码到到"+phonenumber+"?");
				dialog.setContentInVisible();
				dialog.setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnSureClickListener("确认", new AlertDialog.OnSureClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						sendMsg();
					}
				});
				dialog.show();

				break;
			case R.id.btn_submit://提交修改
				changePassword();
				break;
		}
	}



	/**
	 * @Description : 点击空白位置 隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When any view has focus, the touch is consumed and the method returns whether the
		// keyboard was hidden; otherwise the event gets default handling.
		if (getCurrentFocus() != null) {
			return ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 发送验证码
	 */
	public void sendMsg() {
		// The field is replaced on each call, and the callbacks dismiss whatever dialog the field
		// holds when they run.
		loadingDailog = LoadingDailog.createLoadingDialog(this, "正在发送验证码...");
		loadingDailog.show();

		Api.sendsms(phonenumber,"0",appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					// A missing "result" or "descr" key throws JSONException, which lands in the
					// catch and shows a generic failure toast; finally dismisses the dialog on
					// every path, including the early return above.
					String result = response.getString("result");
					// Any result other than "0" shows the server's descr when it is non-empty; "0"
					// continues to code entry.
					if (!result.equals("0")) {

						if(!StringUtils.isEmpty(response.getString("descr"))){
							ToastUtil.showMessage(PasswordResetActivity.this, response.getString("descr"));
						}
					}else{
						Intent intent = new Intent(PasswordResetActivity.this, InputValidationCodeActivity.class);
						intent.putExtra("phonenumber",phonenumber);
						// The code-entry screen receives the phone number and type 1.
						intent.putExtra("type", 1);
						startActivity(intent);
					}

				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "失败");
				}finally {
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// Transport-level failure: dismiss the dialog and show a network-error toast.
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext,"网络异常");
			}
		});


	}



	/**
	 * 修改密码
	 */
	private void changePassword() {

		// Both values are trimmed, so an old password of only spaces enables submit (the watcher
		// does not trim) but is rejected here as empty.
		String password = edit_password.getText().toString().trim();//密码
		String oldPassword = edit_oldpassword.getText().toString().trim();//旧密码

		if(StringUtils.isEmpty(oldPassword)) {
			ToastUtil.showMessage(this, "请输入旧密码!");
			return;
		}
		// The new password must pass ZjUtils.isLegalPassword; the old one is checked only for
		// emptiness. Either failure returns before any request is sent.
		if (!ZjUtils.isLegalPassword(password)) {
			ToastUtil.showMessage(this, "密码必须是6位以上的英文字母、数字组合!");
			return;
		}

		loadingDailog = LoadingDailog.createLoadingDialog(this, "正在修改密码...");
		loadingDailog.show();

		Api.setpassword(phonenumber, password,oldPassword,"", appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse (JSONObject response){
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					String result = response.getString("result");
					// "107" is checked before the success code: its descr is shown and the user is
					// sent back to login through ZjUtils.ExitAndtoLogin.
					if(result.equals("107")){
						ToastUtil.showMessage(PasswordResetActivity.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(PasswordResetActivity.this);
					}else {
						// Other non-zero results show descr if it is present; "0" shows a success
						// toast and closes this screen.
						if (!result.equals("0")) {

							if (!StringUtils.isEmpty(response.getString("descr"))) {
								ToastUtil.showMessage(PasswordResetActivity.this, response.getString("descr"));
							}
						} else {

							ToastUtil.showMessage(PasswordResetActivity.this, "密码修改成功！");
							PasswordResetActivity.this.finish();
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "失败");
				}finally {
					loadingDailog.dismiss();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse (VolleyError error){

				// Network failure leaves the form as it was, so the user can submit again.
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}
}
