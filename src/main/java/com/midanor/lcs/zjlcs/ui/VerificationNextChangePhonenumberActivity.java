/*
 * Second step of changing the account phone number: shows the new number passed in the intent,
 * runs a 60-second resend countdown on the get-code label, and submits the old number, new number,
 * password and entered code once the code view reports its input is complete. A success result
 * updates the locally stored number, finishes the earlier screens of the flow through AppManager
 * and closes this one. The countdown task is held in sendMsgAsy, and whether that field is null or
 * cancelled decides if a resend request may go out; onPause stops any running countdown.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.VerifyCodeView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 验证更换手机号码
 */
public class VerificationNextChangePhonenumberActivity extends BaseActivity implements VerifyCodeView.InputCompleteListener {

	@ViewInject(R.id.tv_getcode)
	private TextView tv_getcode;

	@ViewInject(R.id.tv_phonenumber)
	private TextView tv_phonenumber;

	@ViewInject(R.id.verify_code_view)
	private VerifyCodeView verify_code_view;

	private String phonenumber;

	private LoadingDailog loadingDailog;

	private String newphonenumber;

	private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verificationchangenextphonenumber);
		x.view().inject(this);
		phonenumber = getIntent().getStringExtra("phonenumber");
		newphonenumber = getIntent().getStringExtra("newphonenumber");
		password = getIntent().getStringExtra("password");
		setHeaderTitle("更换手机号");

		tv_phonenumber.setText(newphonenumber);

		// The countdown starts at once and no SMS is sent here, so the get-code label is disabled
		// from the moment the screen opens, and sendMsg stays blocked while this task is set and
		// not cancelled.
		sendMsgAsy = new SendMsgAsy(tv_getcode);
		sendMsgAsy.execute();

		verify_code_view.setInputCompleteListener(this);
	}

	@Event(R.id.tv_getcode)
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_getcode:
			sendMsg();
			break;

		default:
			break;
		}
	}

	private void submit() {

		// validate
		String verificationcode = verify_code_view.getEditContent();

		// Each failed check shows a toast and returns before any loading dialog or request is
		// created.
		if (TextUtils.isEmpty(newphonenumber)) {
			ToastUtil.showMessage(this, "手机号码不能为空!");
			return;
		}
		if (!ZjUtils.isMobileNO(newphonenumber)) {
			ToastUtil.showMessage(this, "请填写正确的手机号!");
			return;
		}

		if (TextUtils.isEmpty(verificationcode)) {
			ToastUtil.showMessage(this, "验证码不能为空!");
			return;
		}

		loadingDailog = LoadingDailog.createLoadingDialog(this, "修改中...");
		loadingDailog.show();
		Api.changephonenumber(phonenumber, newphonenumber, password, verificationcode, appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {

				try {
					if (!TextUtils.isEmpty(jsonObject.toString())) {
						String code = jsonObject.getString("result");
						// Result codes are compared as strings; a missing "result" or "descr" key
						// throws JSONException, which lands in the catch below and shows the
						// generic failure toast.
						if (code.equals("107")) {
							// 未登录
							ToastUtil.showMessage(VerificationNextChangePhonenumberActivity.this, jsonObject.getString("descr"));
							ZjUtils.ExitAndtoLogin(VerificationNextChangePhonenumberActivity.this);
						} else if (code.equals("0")) {
							ToastUtil.showMessage(VerificationNextChangePhonenumberActivity.this, "手机号码更换成功！");

							// The stored number is updated before the earlier screens of this flow
							// are finished, so local data matches the server by the time the flow
							// closes.
							ZjSQLUtil.getInstance().updateUserPhonenumber(newphonenumber);
							AppManager.getAppManager().finishActivity(VerificationChangePhonenumberActivity.class);
							AppManager.getAppManager().finishActivity(ChangePhonenumberActivity.class);
							AppManager.getAppManager().finishActivity(AccountAndSafeActivity.class);
							finish();
						} else {
							// 失败
							verify_code_view.clearCode();
							// The entered code is cleared above so the user can type a fresh one,
							// and the server's descr is shown only when it is non-empty.
							if (!StringUtils.isEmpty(jsonObject.getString("descr"))) {
								ToastUtil.showMessage(VerificationNextChangePhonenumberActivity.this, jsonObject.getString("descr"));
							}
						}
					}

				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "失败");
				} finally {
					// Dismissing in finally closes the dialog on every outcome, including a parse
					// failure.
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

	/**
	 * 发送短信验证码
	 */
	public void sendMsg() {

		// A non-null, uncancelled task means the resend wait is still running, so the tap is
		// ignored; the handler's finish message and onPause both clear the field to reopen this
		// path.
		if (sendMsgAsy != null && !sendMsgAsy.isCancelled()) {
			return;
		}

		loadingDailog = LoadingDailog.createLoadingDialog(VerificationNextChangePhonenumberActivity.this, "正在发送验证码...");
		loadingDailog.show();

		Api.sendsms(newphonenumber, "1", appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {

				try {

					if (!TextUtils.isEmpty(jsonObject.toString())) {
						String code = jsonObject.getString("result");

						if (code.equals("0")) {
							// A new countdown starts only after the server accepts the request, so
							// a failed send leaves the label clickable.
							sendMsgAsy = new SendMsgAsy(tv_getcode);
							sendMsgAsy.execute();

						} else {
							// 失败
							if (!StringUtils.isEmpty(jsonObject.getString("descr"))) {
								ToastUtil.showMessage(VerificationNextChangePhonenumberActivity.this, jsonObject.getString("descr"));
							}
						}
					}

				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "失败");
				} finally {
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

	/**
	 * 定时器
	 */
	private class SendMsgAsy extends AsyncTask<Object, Object, Object> {
		/**
		 * Starting at 60, doInBackground posts 59 ticks showing 59s down to 1s, about one second
		 * apart, and then the finish message.
		 */
		private int second = 60;

		private TextView textView;

		/**
		 * Disabling the label here means it is already unclickable before execute() runs.
		 */
		public SendMsgAsy(View textView) {
			this.textView = (TextView) textView;
			this.textView.setEnabled(false);
		}

		private void setSecond(int second) {
			this.second = second;
		}

		/**
		 * As a field initializer this Handler is bound to the looper of the thread that constructs
		 * the task, so label updates run there while doInBackground only posts message codes.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// second is read when the message is handled, not when it was posted.
					textView.setText(second + "s后可重新获取验证码");
					textView.setTextColor(getResources().getColor(R.color.v_black_content));
					break;
				case 1:
					textView.setText("重新获取验证码");
					textView.setTextColor(getResources().getColor(R.color.v_blue_light));
					textView.setEnabled(true);

					// Clearing the outer sendMsgAsy field is what lets sendMsg send again after
					// the countdown ends.
					if (sendMsgAsy != null && sendMsgAsy.getStatus() == AsyncTask.Status.RUNNING) {
						sendMsgAsy.cancel(true);
						sendMsgAsy = null;
					}
					break;
				default:
					break;
				}
			}
		};

		@Override
		protected Object doInBackground(Object... params) {
			// When onPause sets second to 0 this check fails, and cancel(true) interrupts the
			// sleep, whose exception is only printed, so the loop exits and still posts the finish
			// message that re-enables the label.
			while (second > 1) {
				second--;
				handler.sendEmptyMessage(0);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			handler.sendEmptyMessage(1);
			return null;
		}

	}

	private SendMsgAsy sendMsgAsy;

	@Override
	public void inputComplete() {
		submit();
	}

	@Override
	public void onPause() {

		// After this stop the field is null, so coming back to the screen allows an immediate
		// resend.
		if (sendMsgAsy != null && sendMsgAsy.getStatus() == AsyncTask.Status.RUNNING) {
			sendMsgAsy.setSecond(0);
			sendMsgAsy.cancel(true);
			sendMsgAsy = null;
		}
		super.onPause();
	}

}
