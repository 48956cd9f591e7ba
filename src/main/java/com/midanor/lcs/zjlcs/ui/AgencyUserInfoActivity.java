/*
 * Displays one cooperating store's details fetched by store id. toActivityForResult starts it
 * under request code ISLOADDATA. onCreate injects the views, reads the storeid, isvisit and
 * visitresultid extras, reports a visit step through signStep when isvisit is set, and then calls
 * loadData. loadData maps the getcoopstoreinfo response into AgencyInfoBean, and setData copies it
 * into the TextViews, showing "未填写" for empty fields. Both the back key and back() finish the
 * screen, returning RESULT_OK with an isloaddata extra only when isloaddata is true.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AgencyInfoBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgencyUserInfoActivity extends BaseActivity {

    /**加载数据，code*/
    public static final int ISLOADDATA = 2;

    /**
     * Becomes 0 when the extra is missing, and is still sent to getcoopstoreinfo.
     */
    private int storeid;
    private LoadingDailog loadingDailog;
    // 经销商名称
    @ViewInject(R.id.tv_agency_name)
    private TextView tv_agency_name;
    //地址
    @ViewInject(R.id.tv_agency_address)
    private TextView tv_agency_address;
    //法定代表人
    @ViewInject(R.id.tv_agency_person_name)
    private TextView tv_agency_person_name;
    //传真电话
    @ViewInject(R.id.tv_fax_phone)
    private TextView tv_fax_phone;
    //营业执照
    @ViewInject(R.id.text_business_license)
    private TextView text_business_license;
    // 税务登记证
    @ViewInject(R.id.tv_tax_registration_certificate)
    private TextView tv_tax_registration_certificate;
    //经销商级别
    @ViewInject(R.id.tv_agency_tier)
    private TextView tv_agency_tier;
    //经销商分类
    @ViewInject(R.id.tv_agency_classify)
    private TextView tv_agency_classify;
    // 分销模式
    @ViewInject(R.id.tv_distribution_model)
    private TextView tv_distribution_model;
    //分销业务员    标题
    @ViewInject(R.id.tv_distribution_person_title)
    private TextView tv_distribution_person_title;
    //分销业务员
    @ViewInject(R.id.tv_distribution_person)
    private TextView tv_distribution_person;
    //分销业务员    分界线
    @ViewInject(R.id.view_distribution_person)
    private View view_distribution_person;
    //备注
    @ViewInject(R.id.tv_remark)
    private TextView tv_remark;
    @ViewInject(R.id.image_title)
    private ImageView image_title;

    /**是否拜访*/
    private boolean isvisit;

    /**拜访结果ID*/
    private int visitresultid;

    /***是否加载数据*/
    private boolean isloaddata = false;
    /**
     * Stays null until a response with result "0" is mapped, and setData dereferences it, so
     * setData must only follow that assignment.
     */
    private AgencyInfoBean agencyInfo;
    /**
     * Only storeid is put in the Intent, so a screen opened this way reads isvisit as false and
     * skips signStep.
     */
    public static void toActivityForResult(Activity activity,int storeid) {
        Intent intent = new Intent(activity, AgencyUserInfoActivity.class);
        intent.putExtra("storeid", storeid);
        activity.startActivityForResult(intent,ISLOADDATA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency);
        // Fills every @ViewInject field from the inflated layout, so it must come after
        // setContentView and before any view is used.
        x.view().inject(this);
        setHeaderTitle("经销商资料");
        storeid = getIntent().getIntExtra("storeid", 0);
        isvisit = getIntent().getBooleanExtra("isvisit",false);
        visitresultid = getIntent().getIntExtra("visitresultid",0);
        // signStep and loadData are sent back to back, and neither waits for the other's response.
        if (isvisit) {
            signStep();
        }
        loadData();
    }

    /**
     * 拜访时提交本步骤的结果
     */
    private void signStep() {
        // Reports this step for visitresultid with the value 1 and null for the optional
        // arguments. Responses only produce toasts or a logout, and network errors are ignored
        // because the error listener is empty.
        Api.editvisitresult(false,visitresultid,null,null,null
                ,1,null,appContext,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (TextUtils.isEmpty(jsonObject.toString())) {
                                return;
                            }
                            String resultstr = jsonObject.getString("result");
                            if (resultstr.equals("107")) {
                                ToastUtil.showMessage(AgencyUserInfoActivity.this
                                        , jsonObject.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AgencyUserInfoActivity.this);
                            } else if (!resultstr.equals("0")) {
                                ToastUtil.showMessage(AgencyUserInfoActivity.this,
                                        jsonObject.getString("descr"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    private void loadData() {
        // A new dialog is created on each call, including the reload from onActivityResult.
        loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        loadingDailog.show();
        Api.getcoopstoreinfo(storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String resultstr = jsonObject.getString("result");
                    if (resultstr.equals("107")) {
                        ToastUtil.showMessage(AgencyUserInfoActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AgencyUserInfoActivity.this);
                    } else if (!resultstr.equals("0")) {
                        // For a non-zero result other than "107", descr is shown only when it is
                        // non-empty.
                        if (!StringUtils.isEmpty(jsonObject.getString("descr")))
                            ToastUtil.showMessage(AgencyUserInfoActivity.this, jsonObject.getString("descr"));
                    } else {
                        // The whole response object is mapped to the bean. A mapping failure or an
                        // exception inside setData falls to the "失败" toast.
                        agencyInfo = MyJsonUtils.jsonToBean(jsonObject.toString(),
                                AgencyInfoBean.class);
                        setData();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    // Runs on every path, including the early return, so the dialog never stays up
                    // after a response.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void setData() {
        tv_agency_name.setText(agencyInfo.getCoopname());
        if (TextUtils.isEmpty(agencyInfo.getAddress())){
            tv_agency_address.setText("未填写");
        } else{
            tv_agency_address.setText(agencyInfo.getAddress());
        }
        if (TextUtils.isEmpty(agencyInfo.getLegalrepresentative())){
            tv_agency_person_name.setText("未填写");
        } else{
            tv_agency_person_name.setText(agencyInfo.getLegalrepresentative());
        }
        if (TextUtils.isEmpty(agencyInfo.getFax())){
            tv_fax_phone.setText("未填写");
        } else {
            tv_fax_phone.setText(agencyInfo.getFax());
        }
        if (TextUtils.isEmpty(agencyInfo.getLicenseno())){
            text_business_license.setText("未填写");
        } else {
            text_business_license.setText(agencyInfo.getLicenseno());
        }
        if (TextUtils.isEmpty(agencyInfo.getTaxno())){
            tv_tax_registration_certificate.setText("未填写");
        } else {
            tv_tax_registration_certificate.setText(agencyInfo.getTaxno());
        }
        if (TextUtils.isEmpty(agencyInfo.getCooptype())){
            tv_agency_tier.setText("未填写");
        } else {
            tv_agency_tier.setText(agencyInfo.getCooptype());
        }
        if (TextUtils.isEmpty(agencyInfo.getMarktype())){
            tv_agency_classify.setText("未填写");
        } else {
            tv_agency_classify.setText(agencyInfo.getMarktype());
        }
        if (TextUtils.isEmpty(agencyInfo.getDelivertype())){
            tv_distribution_model.setText("未填写");
        } else {
            tv_distribution_model.setText(agencyInfo.getDelivertype());
        }
        // The names are joined with "、": for names A, B and C, indices 0 and 1 get a separator and
        // the last one, at size-1, does not, giving "A、B、C". A null or empty list hides the title,
        // the value and the divider line.
        if (agencyInfo.getDelivermemberlist() != null && agencyInfo.getDelivermemberlist().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i  = 0; i < agencyInfo.getDelivermemberlist().size();i++ )
            {
                // Every list element must be an AgencyInfoPersonBean.
                builder.append(agencyInfo.getDelivermemberlist().get(i).getName());
                if (i != agencyInfo.getDelivermemberlist().size()-1)
                {
                    builder.append("、");
                }
            }
            tv_distribution_person.setText(builder.toString());
        }else{
            tv_distribution_person_title.setVisibility(View.GONE);
            tv_distribution_person.setVisibility(View.GONE);
            view_distribution_person.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(agencyInfo.getRemark())){
            tv_remark.setText("未填写");
        } else{
            tv_remark.setText(agencyInfo.getRemark());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning child that reports RESULT_OK triggers a reload, whatever the request code.
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here. Returning false after finish() keeps super.onKeyDown from
        // handling it again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isloaddata == true) {
                // The launching Intent is reused as the result data, so its original extras, such
                // as storeid, go back to the caller along with isloaddata.
                Intent data = getIntent();
                data.putExtra("isloaddata",isloaddata);
                setResult(RESULT_OK, data);
                finish();
            } else {
                finish();
            }
            return false;
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void back(View view) {

        if(isloaddata == true){
            Intent data = getIntent();
            data.putExtra("isloaddata",isloaddata);
            setResult(RESULT_OK, data);
            finish();
        } else {
            finish();
        }

    }
}
