/*
 * Shows one member's profile. It reads a member id from the launching intent, fetches the profile
 * from the server behind a loading dialog, and fills the injected views from the parsed bean. The
 * bean field is shared state: it is set by a successful load and then read by the dial, copy-email
 * and follow handlers. Following toggles the concern flag on the server, then flips the local
 * bean, updates any stored row for that member, notifies the mail list screen by broadcast, and
 * refreshes the star icon. Tapping an active supervisor or department charger opens another
 * instance of this screen for that person.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalInfoActivity extends BaseActivity{

	/**
	 * Null until a response with result "0" is parsed; follow returns early while it is still
	 * null.
	 */
	private MailMemberBean bean;
	/**
	 * Recreated for each request and dismissed in that request's finally block or error listener.
	 */
	private LoadingDailog loadingDailog;
	@ViewInject(R.id.image_title)
	private ImageView image_title;
	@ViewInject(R.id.image_sex)
	private ImageView image_sex;
	@ViewInject(R.id.text_name)
	private TextView text_name;
	@ViewInject(R.id.text_position)
	private TextView text_position;
	@ViewInject(R.id.iv_callout)
	private ImageView iv_callout;
	@ViewInject(R.id.text_phonenumber)
	private TextView text_phonenumber;
	@ViewInject(R.id.text_email)
	private TextView text_email;
	@ViewInject(R.id.text_superior)
	private TextView text_superior;
	@ViewInject(R.id.text_chargeperson)
	private TextView text_chargeperson;
	@ViewInject(R.id.text_department)
	private TextView text_department;
	@ViewInject(R.id.text_entrytime)
	private TextView text_entrytime;
	@ViewInject(R.id.iv_copyemail)
	private ImageView iv_copyemail;
	@ViewInject(R.id.image_follow)
	private ImageView image_follow;
	@ViewInject(R.id.iv_superior)
	private ImageView iv_superior;
	@ViewInject(R.id.ll_superior)
	private LinearLayout ll_superior;
	@ViewInject(R.id.iv_chargeperson)
	private ImageView iv_chargeperson;
	@ViewInject(R.id.ll_chargeperson)
	private LinearLayout ll_chargeperson;
	/**
	 * Id of the profile being shown, also sent by follow; 0 when the intent has no "memberid"
	 * extra.
	 */
	private int memberid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		// Must run after setContentView so the annotated fields and @Event handlers bind to views
		// of the inflated layout.
		x.view().inject(PersonalInfoActivity.this);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		memberid=getIntent().getIntExtra("memberid", 0);
		loadData();
	}
	private void loadData(){
		// Every response path closes this dialog: the success listener dismisses it in finally,
		// and the error listener dismisses it directly.
		loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
		loadingDailog.show();
		Api.getmemberprofile(memberid, appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// The return sits inside try, so the finally block still dismisses the dialog.
					if(TextUtils.isEmpty(response.toString())){return;}
					String result = response.getString("result");
					// "107" shows the server's descr and sends the user back to login; "0" fills
					// the screen; any other code only shows descr when it is non-empty.
					if (result.equals("107")) {
						ToastUtil.showMessage(PersonalInfoActivity.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(PersonalInfoActivity.this);
					}else if(result.equals("0")){
						bean=MyJsonUtils.jsonToBean(response.getString("profile"), MailMemberBean.class);
						if(bean.isconcern()){
							image_follow.setImageResource(R.drawable.mail_star);
						}else{
							image_follow.setImageResource(R.drawable.mail_star_unpress);
						}
						ZjImageLoad.getInstance().loadImage(bean.getAvatar(), image_title, 300, R.drawable.weizhuce);
						text_name.setText(bean.getRealname());
						// Any sex value other than "M" gets the female icon.
						if(bean.getSex().equals("M")){
							image_sex.setImageResource(R.drawable.male_circle);
						}else{
							image_sex.setImageResource(R.drawable.female_circle);
						}
						// getIsprivate returns a Boolean, so the null check avoids unboxing null;
						// null counts as not private.
						if(bean.getIsprivate()!=null&&bean.getIsprivate()){
							text_phonenumber.setText("手机号不可见");
							iv_callout.setVisibility(View.GONE);
						}else{
							// The dial icon is shown only when a real number is displayed.
							if(StringUtils.isNotEmpty(bean.getPhonenumber())){
								text_phonenumber.setText(bean.getPhonenumber());	
								iv_callout.setVisibility(View.VISIBLE);
							}else{
								text_phonenumber.setText("--");	
								iv_callout.setVisibility(View.GONE);
							}
						}
						if(StringUtils.isNotEmpty(bean.getEmail())){
							text_email.setText(bean.getEmail());
							iv_copyemail.setVisibility(View.VISIBLE);
						}else{
							text_email.setText("--");
							iv_copyemail.setVisibility(View.GONE);
						}
						// Both present gives "position-depname", e.g. "Engineer" and "Sales" give
						// "Engineer-Sales"; only one gives that one; with neither, the text keeps
						// whatever the layout set.
						if(!StringUtils.isEmpty(bean.getDepname())&&!StringUtils.isEmpty(bean.getPosition())){
							text_position.setText(bean.getPosition()+"-"+bean.getDepname());
						}else if(!StringUtils.isEmpty(bean.getDepname())){
							text_position.setText(bean.getDepname());
						}else if(!StringUtils.isEmpty(bean.getPosition())){
							text_position.setText(bean.getPosition());
						}
						// Empty name shows "--"; status 1 shows the name, the arrow and a click
						// handler; any other status appends a suffix and sets no listener here, so
						// the row does not navigate.
						if(StringUtils.isNotEmpty(bean.getSupervisor())){
							if (bean!=null&&bean.getSupervisorstatus()==1) {
								text_superior.setText(bean.getSupervisor());
								iv_superior.setVisibility(View.VISIBLE);
								ll_superior.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										 // A supervisor id of 0 means there is no one to open, so
										 // a toast is shown instead of starting the screen.
										 if (bean!=null&&bean.getSupervisorid()!=0) {
											 Intent intent=new Intent(PersonalInfoActivity.this,PersonalInfoActivity.class);
												intent.putExtra("memberid", bean.getSupervisorid());
												startActivity(intent);
										 }else{
											 ToastUtil.showMessage(PersonalInfoActivity.this,"您无直属上级");
										 }
									}
								});
							}else{
								text_superior.setText(bean.getSupervisor()+"(已停用)");	
							}
						}else{
							text_superior.setText("--");
						}
						// Same rules as the supervisor row, applied to the department charger's
						// name, status and id.
						if(StringUtils.isNotEmpty(bean.getChargername())){
							if (bean!=null&&bean.getChargerstatus()==1) {
								text_chargeperson.setText(bean.getChargername());
								iv_chargeperson.setVisibility(View.VISIBLE);
								ll_chargeperson.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										 if (bean!=null&&bean.getChargerid()!=0) {
											Intent intent=new Intent(PersonalInfoActivity.this,PersonalInfoActivity.class);
											intent.putExtra("memberid", bean.getChargerid());
											startActivity(intent);
										 }else{
											 ToastUtil.showMessage(PersonalInfoActivity.this,"您无部门负责人");
										 }
									}
								});
							}else{
								text_chargeperson.setText(bean.getChargername()+"(已停用)");	
							}
						}else{
							text_chargeperson.setText("--");
						}
						if(StringUtils.isNotEmpty(bean.getDepname())){
							text_department.setText(bean.getDepname());	
						}else{
							text_department.setText("--");
						}
						if(StringUtils.isNotEmpty(bean.getJoindate())){
							// The raw join date is reformatted by ZjUtils using format type 5.
							text_entrytime.setText(ZjUtils.getFormateDateByType(bean.getJoindate(),5));	
						}else{
							text_entrytime.setText("--");
						}
					} else {
						if(!StringUtils.isEmpty(response.getString("descr"))){
							ToastUtil.showMessage(PersonalInfoActivity.this,response.getString("descr"));
						}
					}
				} catch (Exception e) {
					// Any exception while reading the response, such as a missing key, shows a
					// generic failure toast.
					ToastUtil.showMessage(appContext, "失败");
				}finally{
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
	@Event(R.id.iv_callout)
	private void callout(View view) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Uri uri = Uri.parse("tel:" + bean.getPhonenumber());  
		startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}
	@Event(R.id.iv_copyemail)
	private void copyemail(View view) {  
        // Guards against an empty email before touching the clipboard.
        if(StringUtils.isEmpty(bean.getEmail())){  
        	ToastUtil.showMessage(this,"暂无邮箱信息！");
            return;  
        }  
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
        ClipData clipData=ClipData.newPlainText("text", bean.getEmail());
        cmb.setPrimaryClip(clipData);  
        ToastUtil.showMessage(this,"邮箱复制成功！");  
	}
	@Event(R.id.image_follow)
	private void follow(View view) {
		// Ignores taps before the profile has loaded, since the request needs the current flag.
		if(bean==null){return;}
		loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
		loadingDailog.show();
		// Sends the opposite of the current flag: when the member is followed (true), false is
		// sent to unfollow.
		Api.concernmember(memberid, !bean.isconcern(), appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					 if(TextUtils.isEmpty(response.toString())){return;}
					String result = response.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(PersonalInfoActivity.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(PersonalInfoActivity.this);
					}else if(result.equals("0")){
						// The action string is MailListActivity's class name, so receivers
						// registered for that action can refresh their list.
						Intent intent=new Intent(MailListActivity.class.getName());
						sendBroadcast(intent);
						// The local flag is flipped only after the server reports success, so the
						// star matches the server's state.
						bean.setIsconcern(!bean.isconcern());
						// Finds the locally stored row with the same memberid; if one exists, its
						// id is copied into the bean so the update hits that row and writes only
						// the isconcern column. With no stored row, nothing is written locally.
						List<? extends Object> list=ZjSQLUtil.getInstance().findDataFromBeanByColumnName(MailMemberBean.class, "memberid", "=", bean.getMemberid());
						if(list.size()!=0){
							bean.setId(((MailMemberBean)list.get(0)).getId());
							ZjSQLUtil.getInstance().update(bean,"isconcern");
						}
						if(bean.isconcern()){
							image_follow.setImageResource(R.drawable.mail_star);
						}else{
							image_follow.setImageResource(R.drawable.mail_star_unpress);
						}
					} else {
						if(!StringUtils.isEmpty(response.getString("descr"))){
							ToastUtil.showMessage(PersonalInfoActivity.this,response.getString("descr"));
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "失败");
				}finally{
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error, only the dialog is closed and a toast shown; the flag and
				// star stay unchanged.
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}
}
