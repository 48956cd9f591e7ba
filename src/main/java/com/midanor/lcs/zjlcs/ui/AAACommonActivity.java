/*
 * A placeholder screen with a header titled 标题, whose views and two click handlers are bound by
 * xUtils injection. Its private loadData posts an order-sender-info request while a loading dialog
 * is showing, then parses the JSON reply into a DistributionInfoBean.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.View;

import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.DistributionInfoBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.x;

public class AAACommonActivity extends BaseActivity  {
    private LoadingDailog loadingDailog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aaa_common);
        // Must run after setContentView, so xUtils can find the layout views and attach the @Event
        // click method below.
        x.view().inject(this);
        setHeaderTitle("标题");
    }

    @Event({R.id.btn_again,R.id.ll_back})
    private void click(View v) {
        switch (v.getId()){
            case R.id.btn_again:
                break;
            case R.id.ll_back:
                break;
        }
    }
    /**
     *加载数据
     */
    private void loadData(){
        // The dialog is built on the first load and kept in the field, so later loads show the
        // same instance.
        if (loadingDailog == null){
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        HashMap<String ,Object> params = new HashMap<>();
        params.put("orderid", 0);
        Api.postRequest(this, Api.GETORDERSENDERINFO(), params, new HttpApiClient.OnRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Each callback dismisses the dialog, so it closes whether the request succeeds or
                // fails.
                loadingDailog.dismiss();
                DistributionInfoBean resultbean = MyJsonUtils.jsonToBean(jsonObject.toString(), DistributionInfoBean.class);
            }

            @Override
            public void onError(VolleyError error) {
                loadingDailog.dismiss();
            }
        });
    }

}
