/*
 * An account and security screen that shows the stored phone number and links to phone change,
 * password reset and device management. It also manages WeChat binding. On open it asks the server
 * whether WeChat is bound and stores the answer in isband and nickname. The click handler reads
 * isband to start either binding or unbinding. Binding gets the user's WeChat profile through
 * Umeng, with authorization required, then posts it to the bind endpoint. Unbinding asks for
 * confirmation, posts the unbind request, then removes the local Umeng authorization. Each
 * successful reply updates isband, nickname and the label together.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AccountAndSafeActivity extends BaseActivity {
    @ViewInject(R.id.tv_phone_num)
    private TextView tv_phone_num;
    @ViewInject(R.id.tv_weixin)
    private TextView tv_weixin;
    private String nickname;
    /**
     * Stays false until loaddata succeeds, so a tap before that reply starts the bind flow.
     */
    private boolean isband;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        x.view().inject(this);
        setHeaderTitle("账号与安全");
        UserInfo userInfo = ZjSQLUtil.getInstance().getUserInfo();
        // The layout's default text is replaced only when a phone number is stored.
        if (userInfo.getPhonenumber() != null) {
            tv_phone_num.setText(userInfo.getPhonenumber());
        }
        loaddata();
    }

    private void loaddata() {
        // Sends no params; the reply's userinfo object carries isbind and, when bound, nickname.
        Api.postRequest(this, Api.GETWEIXINUSERINFO(), null, new HttpApiClient.OnRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject userinfo = jsonObject.getJSONObject("userinfo");
                    isband = userinfo.getBoolean("isbind");
                    if (isband) {
                        nickname = userinfo.getString("nickname");
                        tv_weixin.setText(nickname);
                    }

                } catch (JSONException e) {
                    // A missing key leaves isband and the label as they were before.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * The WeChat row has no fixed target; its action depends on the current isband value.
     */
    @Event({R.id.ll_bound_phone, R.id.tv_manage, R.id.tv_change_password, R.id.ll_weixin})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ll_bound_phone:
                startActivity(new Intent(appContext, ChangePhonenumberActivity.class));
                break;
            case R.id.tv_change_password:
                startActivity(new Intent(appContext, PasswordResetActivity.class));
                break;
            case R.id.tv_manage:
                startActivity(new Intent(appContext, EquipmentManageActivity.class));
                break;
            //绑定微信
            case R.id.ll_weixin:
                if (isband) {
                    unbindweixin();
                } else {
                    bindweixin();
                }
                break;
        }
    }


    /**
     * 绑定微信
     */

    private void bindweixin() {
        UMShareConfig config = new UMShareConfig();
        // Authorization is required when getting user info, so getPlatformInfo goes through the
        // authorization step; the profile arrives in authListener.onComplete.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    private void unbindweixin() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle("确认解绑").setContent("解绑微信账号后将无法收到微信推送消息，也无法继续使用它登录云图账号。");
        dialog.setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnSureClickListener("确认", new AlertDialog.OnSureClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                unbind();
            }
        });
        // Not cancelable, so only the two buttons close the confirmation.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 解绑微信
     */
    private void unbind() {
        Api.postRequest(this, Api.WEIXINUNBIND(), null, new HttpApiClient.OnRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtil.showMessage(AccountAndSafeActivity.this, "解绑成功");
                nickname = "";
                // Resetting local state means the next tap on the WeChat row offers binding again.
                isband = false;
                tv_weixin.setText("未绑定");
                // The local Umeng WeChat authorization is deleted only when one exists, so a later
                // bind authorizes again.
                if (UMShareAPI.get(AccountAndSafeActivity.this).isAuthorize(AccountAndSafeActivity.this, SHARE_MEDIA.WEIXIN)) {
                    UMShareAPI.get(AccountAndSafeActivity.this).deleteOauth(AccountAndSafeActivity.this, SHARE_MEDIA.WEIXIN, null);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Only onComplete acts, passing Umeng's profile map to bind; start, error and cancel leave the
     * state unchanged.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            bind(map);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    private void bind(final Map<String, String> map) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickname", map.get("name"));
        // Maps gender 男 to 1, 女 to 2 and anything else to 0; equals is called on the value
        // directly, so the map is expected to contain gender.
        if (map.get("gender").equals("男")) {
            params.put("sex", 1);
        } else if (map.get("gender").equals("女")) {
            params.put("sex", 2);
        } else {
            params.put("sex", 0);
        }
        params.put("city", map.get("city"));
        params.put("province", map.get("province"));
        params.put("country", map.get("country"));
        // Umeng's iconurl key is sent to the server as headimgurl.
        params.put("headimgurl", map.get("iconurl"));
        params.put("unionid", map.get("unionid"));
        params.put("openid", map.get("openid"));
        Api.postRequest(this, Api.WEIXINBIND(), params, new HttpApiClient.OnRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The nickname comes from the auth map, not from the server reply. isband becomes
                // true either way, but the label changes only when the name is non-empty.
                nickname = map.get("name");
                isband = true;
                if (StringUtils.isNotEmpty(nickname)){
                    tv_weixin.setText(nickname);
                }
                ToastUtil.showMessage(AccountAndSafeActivity.this,"绑定成功！");
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
