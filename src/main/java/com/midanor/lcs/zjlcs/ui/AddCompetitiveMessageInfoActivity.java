/*
 * Confirms a competing product that was entered by hand, then submits it. initDate copies every
 * field from the intent extras. It also parses the "filesurl" extra into a JSONArray of image URLs
 * and turns the serialized "lablelist" of AddLableBean into the JSONArray addjson. setDate shows
 * those values. Cancel just closes the screen. Confirm sends every field, the labels and the image
 * array through Api.productproductadd. On success it sends refresh broadcasts and closes
 * AddCompetitiveMessageActivity, AddCompetitiveListActivity and itself through AppManager.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddLableBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCompetitiveMessageInfoActivity extends BaseActivity {

    @ViewInject(R.id.competitive_info_iv)
    ImageView competitive_info_iv;
    @ViewInject(R.id.productName_title_text)
    TextView productName_title_text;
    @ViewInject(R.id.barcodename_text)
    TextView productbarcode_text;
    @ViewInject(R.id.level_text)
    TextView level_text;
    @ViewInject(R.id.brand_text)
    TextView brand_text;
    @ViewInject(R.id.series_text)
    TextView series_text;
    @ViewInject(R.id.category_text)
    TextView category_text;
    @ViewInject(R.id.capacity_text)
    TextView capacity_text;
    @ViewInject(R.id.alcoholic_text)
    TextView alcoholic_text;
    @ViewInject(R.id.standard_text)
    TextView standard_text;
    @ViewInject(R.id.cacle_bt)
    Button cacle_bt;
    @ViewInject(R.id.cummet_bt)
    Button cummet_bt;

    LoadingDailog loadingDailog;

    /**
     * Each of these comes from an int extra and is 0 when the caller did not set it. The store id
     * is read under the key "storeId", which is spelled differently from the "storeid" key the
     * other screens use.
     */
    private int storeId, bseriesid, categoryid, gradeid, brandid;
    /**
     * The "" initial values are replaced in initDate by getStringExtra results. setDate appends ""
     * to each value before displaying it.
     */
    private String brandname = "", bseriesname = "", level = "", productName = "",
            productbarcode = "", categoryName = "", capacityname = "",
            strAlcohol = "", packingspecifications = "", price = "",
            transaction_price = "", buy_price = "";
    /**
     * Holds the labels only until initDate has copied each one into addjson, which is what the
     * request sends.
     */
    private List<AddLableBean> addlablelist;
    /**
     * Parsed from the "filesurl" string extra. Index 0 becomes the header image, and the whole
     * array is sent with the add request.
     */
    private JSONArray filesurl;
    private JSONArray addjson = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitive_info_show);
        x.view().inject(this);
        setHeaderTitle("竞品信息确认");
        initDate();
        setDate();
    }

    private void initDate() {
        addlablelist = (List<AddLableBean>) getIntent().getSerializableExtra("lablelist");
        storeId = getIntent().getIntExtra("storeId", 0);
        brandname = getIntent().getStringExtra("brandname");
        bseriesname = getIntent().getStringExtra("bseriesname");
        level = getIntent().getStringExtra("level_text");
        productName = getIntent().getStringExtra("productName");
        Log.v("DFMMVV", ">>>" + productbarcode);
        productbarcode = getIntent().getStringExtra("productbarcode");
        gradeid = getIntent().getIntExtra("gradeid", 0);
        brandid = getIntent().getIntExtra("brandid", 0);
        categoryName = getIntent().getStringExtra("categoryName");
        capacityname = getIntent().getStringExtra("capacityname");
        strAlcohol = getIntent().getStringExtra("strAlcohol");
        packingspecifications = getIntent().getStringExtra("packingspecifications");
        price = getIntent().getStringExtra("price");
        transaction_price = getIntent().getStringExtra("transaction_price");
        buy_price = getIntent().getStringExtra("buy_price");
        bseriesid = getIntent().getIntExtra("bseriesid", 0);
        categoryid = getIntent().getIntExtra("categoryid", 0);
        //竞品图片
        String filesurlJson = getIntent().getStringExtra("filesurl");
        try {
            filesurl = new JSONArray(filesurlJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each label is serialized by MyJsonUtils.objectToJson and parsed back into a JSONObject
        // so it can go into the JSONArray. A label that fails to parse is logged and skipped, and
        // the rest keep their order.
        for (AddLableBean addLableBean : addlablelist) {
            try {
                JSONObject jObject = new JSONObject(MyJsonUtils.objectToJson(addLableBean));
                addjson.put(jObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setDate() {
        try {
            // JSONArray.getString(0) throws JSONException when the array is empty. The catch then
            // only logs, so the image view keeps whatever the layout set.
            ZjImageLoad.getInstance().loadImage(filesurl.getString(0), competitive_info_iv, 0, R.drawable.photo_default_icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        productName_title_text.setText(productName + "");
        productbarcode_text.setText(productbarcode + "");
        level_text.setText(level + "");
        brand_text.setText(brandname + "");
        series_text.setText(bseriesname + "");
        category_text.setText(categoryName + "");
        capacity_text.setText(capacityname + "");
        alcoholic_text.setText(strAlcohol + "");
        standard_text.setText(packingspecifications + "");
    }

    /**
     * One handler serves both buttons and tells them apart by view id.
     */
    @Event({R.id.cacle_bt, R.id.cummet_bt})
    private void cummetDate(View view) {
        switch (view.getId()) {
            case R.id.cacle_bt://取消
                finish();
                break;
            case R.id.cummet_bt://确认
                // The activity's own fields are passed as arguments. storeId, addjson and filesurl
                // are read directly from the fields inside productcompetingAdd.
                productcompetingAdd(productName, productbarcode, gradeid, brandid, capacityname, strAlcohol, packingspecifications, price, transaction_price, buy_price, bseriesid, categoryid);
                break;
        }
    }

    /**
     * 竞品添加
     *
     * @param productName          产品名称
     * @param productbarcode       产品条形码
     * @param gradeid              等级id
     * @param brandid              品牌id
     * @param capacityname         容量名
     * @param strAlcohol           酒精度
     * @param packingspecifications 包装规格
     * @param price                建议零售价
     * @param transaction_price    成交价
     * @param buy_price            日常到店进价
     * @param bseriesid            品系id
     * @param categoryid           品类id
     */
    private void productcompetingAdd(String productName, String productbarcode, int gradeid, int brandid, String capacityname, String strAlcohol, String packingspecifications, String price, String transaction_price, String buy_price, int bseriesid, int categoryid) {
        // A new dialog is made on every confirm tap. The finally block and the error listener each
        // dismiss it.
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        // The empty strings and the two true flags are passed to the API exactly as written. The
        // product fields follow in the order given in the javadoc above, with bseriesid and
        // categoryid after them.
        Api.productproductadd(addjson, storeId, productName, productbarcode, gradeid, brandid, capacityname, strAlcohol, packingspecifications, price, transaction_price, buy_price, "", "", "", bseriesid, categoryid, true, true, filesurl, "", appContext, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String result = jsonObject.getString("result");
                    // "107" shows descr and calls ZjUtils.ExitAndtoLogin. Any other non-"0" result
                    // shows descr and keeps this screen open so the user can retry.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveMessageInfoActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveMessageInfoActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveMessageInfoActivity.this, jsonObject.getString("descr"));
                    } else {
                        ToastUtil.showMessage(AddCompetitiveMessageInfoActivity.this, "竞品添加成功！");
                        OnSalesCompetingActivity.sendBroadcastMessageReceiver(AddCompetitiveMessageInfoActivity.this);
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.THESTOREDETAIL_DATEREFERSH"));
                        // Closes the earlier screens of this add flow through AppManager before
                        // finishing this one, so going back from the next screen does not land on
                        // the entry or search screens.
                        AppManager.getAppManager().finishActivity(AddCompetitiveMessageActivity.class);
                        AppManager.getAppManager().finishActivity(AddCompetitiveListActivity.class);
                        finish();
                    }
                } catch (JSONException e) {
                    // A response missing result or descr is only logged here, with no toast. The
                    // finally block still dismisses the dialog.
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveMessageInfoActivity.this, "网络异常");
            }
        });
    }


}
