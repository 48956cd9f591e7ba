/*
 * Screen for choosing the user's sex. onCreate loads the locally stored user and shows the check
 * mark on the row that matches its sex. Tapping a row moves the mark right away, then setSex sends
 * the value to Api.setprofile behind a loading dialog. Result "107" sends the user back to login,
 * "0" saves the new sex locally, and any other result shows the server's "descr".
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeSexActiviy extends BaseActivity {

    @ViewInject(R.id.iamge_male)
    private ImageView iamge_male;
    @ViewInject(R.id.iamge_female)
    private ImageView iamge_female;

    @ViewInject(R.id.rl_male)
    private RelativeLayout rl_male;
    @ViewInject(R.id.rl_female)
    private RelativeLayout rl_female;

    /**
     * Holds "M" or "F" after a row tap; stays null until then.
     */
    private String sex  ;
    private LoadingDailog loadingDailog;
    /**
     * Loaded once in onCreate; updated and saved only after a "0" result.
     */
    private UserInfo userInfo ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changesex);
        x.view().inject(this);
        userInfo = ZjSQLUtil.getInstance().getUserInfo();
        initHeader();
        // Only "M" shows the male mark, and every other stored value, such as "F" or an empty
        // string, shows the female mark.
        if (userInfo.getSex().equals("M")){
            iamge_male.setVisibility(View.VISIBLE);
            iamge_female.setVisibility(View.GONE);
        }else {
            iamge_male.setVisibility(View.GONE);
            iamge_female.setVisibility(View.VISIBLE);
        }
    }
    public void initHeader(){
        setHeaderTitle("选择性别");
    }

    @Event(R.id.rl_male)
    private void male(View v){
        // The mark changes before the request, so after a network error it shows the new choice
        // while the stored user still holds the old one.
        iamge_male.setVisibility(View.VISIBLE);
        iamge_female.setVisibility(View.GONE);
        // Each tap sends a request even when the chosen value equals the stored one.
        sex = "M";
        setSex(sex);
    }

    @Event(R.id.rl_female)
    private void famale(View v){
        iamge_male.setVisibility(View.GONE);
        iamge_female.setVisibility(View.VISIBLE);
        sex = "F";
        setSex(sex);
    }

    private void setSex(final String  sex){
        loadingDailog = LoadingDailog.createLoadingDialog(this,"修改中...");
        loadingDailog.show();
        // Sex goes in the second argument and the other two are empty, so only this field is sent.
        Api.setprofile("",sex,"",appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    } else {
                        // A response with no "result" or "descr" key throws, which lands in the
                        // catch and shows the failure toast.
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(ChangeSexActiviy.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ChangeSexActiviy.this);
                        } else if (result.equals("0")) {
                            ToastUtil.showMessage(ChangeSexActiviy.this, "性别修改成功");
                            // Written to the in-memory user first, then saved, so later screens
                            // read the new value from ZjSQLUtil.
                            userInfo.setSex(sex);
                            ZjSQLUtil.getInstance().saveUser(userInfo,false);
                        } else {
                            ToastUtil.showMessage(ChangeSexActiviy.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(ChangeSexActiviy.this, "性别修改失败");
                }finally {
                    // Every response path closes the dialog and the screen. A network error only
                    // shows a toast and closes only the dialog, leaving the screen open.
                    loadingDailog.dismiss();
                    finish();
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
}
