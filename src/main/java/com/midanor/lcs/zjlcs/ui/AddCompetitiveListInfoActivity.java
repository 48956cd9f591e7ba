/*
 * Shows the details of one competing product, which arrives as Gson JSON in the "Data" extra, and
 * acts on the confirm button according to the bean's source value. A source of 1 adds the existing
 * product to the store through Api.productstoreproductadd. On success it sends refresh broadcasts
 * and closes. Any other source first sends the displayed brand, series and category names to
 * Api.productbrandseriessearch. The returned ids then go, with the original JSON, the store id and
 * every image URL, to AddCompetitiveListMessageActivity. Both requests share one loading dialog,
 * which is created lazily.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.google.gson.Gson;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddCompetitiveListBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCompetitiveListInfoActivity extends BaseActivity {

    /**
     * Parsed from data in onCreate and read by every method here. The raw data string is kept as
     * well, because setIntent forwards it unchanged.
     */
    private AddCompetitiveListBean bean;
    private String data;
    private int storeid;
    @ViewInject(R.id.competitive_info_iv)
    ImageView competitive_info_iv;
    @ViewInject(R.id.title_info_tv)
    TextView title_info_tv;
    @ViewInject(R.id.brand_info_text)
    TextView brand_info_text;
    @ViewInject(R.id.series_info_text)
    TextView series_info_text;
    @ViewInject(R.id.category_info_text)
    TextView category_info_text;
    @ViewInject(R.id.alcoholic_info_text)
    TextView alcoholic_info_text;
    @ViewInject(R.id.capacity_info_text)
    TextView capacity_info_text;
    @ViewInject(R.id.cummet_bt)
    Button cummet_bt;
    LoadingDailog loadingDailog;

    Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_competitive_message_info);
        x.view().inject(this);
        setHeaderTitle("竞品详情");
        data = getIntent().getStringExtra("Data");
        storeid = getIntent().getIntExtra("storeid", 0);
        bean = gson.fromJson(data, AddCompetitiveListBean.class);
        // The label changes only for source 1. cumite repeats this same test to pick which request
        // to send.
        if (bean.getSource() == 1) {
            cummet_bt.setText("添加竞品");
        }
        initData();
    }


    private void initData() {
        // Unlike the list adapter, this also guards against a null URL list and shows only the
        // first image.
        if (bean.getImageurl() != null && bean.getImageurl().size() > 0)
            ZjImageLoad.getInstance().loadImage(bean.getImageurl().get(0), competitive_info_iv, 0, R.drawable.imgload_big_error_icon);
        title_info_tv.setText(StringUtils.clearNull(bean.getProductname()));
        brand_info_text.setText(StringUtils.clearNull(bean.getBrandname()));
        series_info_text.setText(StringUtils.clearNull(bean.getSeriesname()));
        category_info_text.setText(StringUtils.clearNull(bean.getCategoryname()));
        alcoholic_info_text.setText(StringUtils.clearNull(bean.getAlcohol()));
        capacity_info_text.setText("" + StringUtils.clearNull(bean.getCapacity()));
    }


    @Event(R.id.cummet_bt)
    private void cumite(View v) {
        switch (v.getId()) {
            case R.id.cummet_bt://确认
                // The switch has only one case, because this handler is bound to a single button.
                if (bean.getSource() == 1) {
                    addVisitProduct();
                } else {
                    getgategoryRequest();
                }

                break;
        }
    }


    private void addVisitProduct() {
        // Lazily created once and then reused by addVisitProduct and getgategoryRequest, so
        // repeated taps reuse the same dialog instance.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        // The bean's product id must be a decimal integer string: Integer.parseInt throws
        // NumberFormatException before the request is sent otherwise. The store id is sent as a
        // string, built by concatenation.
        Api.productstoreproductadd(0, true, ZjSQLUtil.getInstance().getToken(), Integer.parseInt(bean.getProductid()), "" + storeid, appContext, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String result = jsonObject.getString("result");
                    // "107" shows descr and calls ZjUtils.ExitAndtoLogin. Any other non-"0" result
                    // shows descr and leaves the screen open.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveListInfoActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, jsonObject.getString("descr"));
                    } else {
                        // On success it calls
                        // OnSalesCompetingActivity.sendBroadcastMessageReceiver, sends the
                        // THESTOREDETAIL_DATEREFERSH action broadcast, shows a toast and then
                        // closes this screen.
                        OnSalesCompetingActivity.sendBroadcastMessageReceiver(AddCompetitiveListInfoActivity.this);
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.THESTOREDETAIL_DATEREFERSH"));
                        ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, "添加成功");
                        OnSalesCompetingActivity.sendBroadcastMessageReceiver(AddCompetitiveListInfoActivity.this);
                        finish();
                    }
                } catch (JSONException e) {
                    // Reached when result or descr cannot be read from the response. A failure
                    // message is shown, and the finally block still dismisses the dialog.
                    ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, "添加失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, "网络异常");
            }
        });
    }


    /**
     * A private two-String overload. It does not replace Activity.setIntent(Intent), which keeps
     * its normal meaning.
     */
    private void setIntent(String brandId, String gategoryId) {
        Intent intent = new Intent(AddCompetitiveListInfoActivity.this, AddCompetitiveListMessageActivity.class);
        intent.putExtra("Data", "" + data);
        intent.putExtra("storeid", storeid);
        intent.putExtra("brandid", brandId);
        intent.putExtra("categoryid", gategoryId);
        if (bean.getImageurl() != null && bean.getImageurl().size() != 0) {
            for (int i = 0; i < bean.getImageurl().size(); i++) {
                // Each image URL becomes its own extra, keyed by its index. For example, two URLs
                // give "titleimg0" and "titleimg1". No count extra is written.
                intent.putExtra("titleimg" + i, bean.getImageurl().get(i));
            }
        }
        startActivity(intent);
    }

    /**
     * 获取品牌和品类
     */
    private void getgategoryRequest() {
        // Brand and category names are read back from the TextViews that initData filled, while
        // the series name comes straight from the bean. All three are therefore the clearNull
        // forms of the bean fields.
        String brandName = brand_info_text.getText().toString();
        String seriesName = StringUtils.clearNull(bean.getSeriesname());
        String CategoryName = category_info_text.getText().toString();
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        Api.productbrandseriessearch(appContext, brandName, seriesName, CategoryName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return; 
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveListInfoActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, jsonObject.getString("descr"));
                    } else {
                        // Both ids are read as strings and forwarded as string extras. If either
                        // key is missing, getString throws JSONException and the catch shows its
                        // error message instead of navigating.
                        String brandId = jsonObject.getString("brandid");//品牌id
                        String categoryId = jsonObject.getString("categoryid");//品类id
                        setIntent(brandId, categoryId);
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, "价格记录失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveListInfoActivity.this, "网络异常");
            }
        });
    }

}
