/*
 * Adds a product series on the server, either together with a new brand or under an existing
 * brand, and returns the created item to the calling screen. toActivityForResult passes brandName
 * and brandId. An empty brandId shows an editable brand field and routes the save button to
 * saveBrandSeries; otherwise the brand name is shown read-only and saveSeries is used. Each save
 * validates input, shows a loading dialog and calls the matching Api method. On result "0" it puts
 * the new bean into the launching intent and finishes with RESULT_OK, and taps outside the focused
 * EditText close the soft keyboard.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandSeriesBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBrandSeriesActivity extends BaseActivity {

    private EditText edit_brandname;
    private EditText edit_seriesname;
    private TextView text_brandname;
    private LoadingDailog loadingDailog;
    /**
     * brandName and brandId come from the extras set by toActivityForResult. brandId decides the
     * mode for both initView and the save button.
     */
    private String brandName;
    private String brandId;
    private Button btn_save;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbrandseries);

        brandName = getIntent().getStringExtra("brandName");
        brandId = getIntent().getStringExtra("brandId");
        setHeader();
        initView();

    }

    private void initView() {
        edit_brandname = (EditText) findViewById(R.id.edit_brandname);
        edit_seriesname = (EditText) findViewById(R.id.edit_seriesname);
        text_brandname = (TextView) findViewById(R.id.text_brandname);

        // This visibility switch and the click handler below test the same brandId, so the visible
        // field matches the save path that runs.
        if(StringUtils.isEmpty(brandId)){
            edit_brandname.setVisibility(View.VISIBLE);
            text_brandname.setVisibility(View.GONE);
        }else{
            edit_brandname.setVisibility(View.GONE);
            text_brandname.setVisibility(View.VISIBLE);
            text_brandname.setText(brandName);
        }
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(brandId)) {
                    saveBrandSeries();
                }else{
                    saveSeries();
                }
            }
        });
    }


    /**
     * @param activity
     * @param requestCode
     * @param brandName 已经存在的品牌名称,brandId不为空时显示
     * @param brandId 若品牌id不为空则brandName为已经存在品牌名称只新增品牌系列,否则品牌品牌系列都要新增
     */
    public static void toActivityForResult(Activity activity,int requestCode,String brandName,String brandId){
        Intent intent = new Intent(activity,AddBrandSeriesActivity.class);
        intent.putExtra("brandName",brandName);
        intent.putExtra("brandId",brandId);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 设置头文本
     */
    private void setHeader() {
        setHeaderTitle("添加品牌系列");
    }
    //点击EditText以外的区域隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is passed on to super in every case, so taps
        // still reach the views underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)){
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. For example, a field at (100, 200) sized 300x80 covers x 100..400 and y 200..280, so
     * a touch at (50, 250) returns true. The bounds are strict, so a touch exactly on an edge
     * counts as outside. A null or non-EditText focus returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event){
        if(v != null && (v instanceof EditText)){
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    /**
     * A null token, as from a view not attached to a window, is skipped. HIDE_NOT_ALWAYS hides the
     * keyboard unless it was shown with SHOW_FORCED.
     */
    private void hideSoftInput(IBinder token){
        if(token != null){
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 保存输入的品牌和系列名称
     */
    private void saveBrandSeries() {
        final String brandname = edit_brandname.getText().toString().trim();
        // Rejects empty text and the placeholder string itself, so a field that still holds that
        // text counts as unfilled.
        if(StringUtils.isEmpty(brandname) || brandname.equals("（请填写品牌名称）")){
            ToastUtil.showMessage(AddBrandSeriesActivity.this,"品牌名称不能为空!");
            return;
        }
        final String seriesname = edit_seriesname.getText().toString().trim();
        if(StringUtils.isEmpty(seriesname) || seriesname.equals("（请填写系列名称）")){
            ToastUtil.showMessage(AddBrandSeriesActivity.this,"品牌系列不能为空!");
            return;
        }

        loadingDailog = LoadingDailog.createLoadingDialog(this, " 保存中...");
        loadingDailog.show();
        // Brand and series are created in one request. The response goes to
        // ZjBrandSeriesBean.parse, and the names are then set from the local input.
        Api.productbrandadd(true, brandname, seriesname, appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            // Result "107" shows descr and calls ZjUtils.ExitAndtoLogin. "0" is
                            // success. Other codes show descr and keep the screen open.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AddBrandSeriesActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AddBrandSeriesActivity.this);
                            } else if (result.equals("0")) {

                                loadingDailog.dismiss();
                                ZjBrandSeriesBean zjBrandSeriesBean = ZjBrandSeriesBean.parse(response);
                                zjBrandSeriesBean.setBrandName(brandname);
                                zjBrandSeriesBean.setSeriesName(seriesname);
                                // Reuses the launching intent as the result, so the brandName and
                                // brandId extras go back to the caller along with the new bean.
                                Intent intent = getIntent();
                                intent.putExtra("zjBrandSeriesBean", zjBrandSeriesBean);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.showMessage(AddBrandSeriesActivity.this, response.getString("descr"));
                            }

                        } catch (JSONException e) {
                            // A malformed response only prints the stack trace. No message is
                            // shown, the screen stays open, and finally closes the dialog.
                            e.printStackTrace();
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(AddBrandSeriesActivity.this, "网络异常");
                    }
                });
    }

    /**
     * Used only when brandId is non-empty. It adds one series under that brand and returns it
     * under "zjBaseSelectBean", holding the typed name and the server's "seriesid".
     */
    private void saveSeries() {
        final String seriesname = edit_seriesname.getText().toString().trim();
        // Uses the same empty and placeholder check as saveBrandSeries, and the brand field is not
        // read at all.
        if(StringUtils.isEmpty(seriesname) || seriesname.equals("（请填写系列名称）")){
            ToastUtil.showMessage(AddBrandSeriesActivity.this,"品牌系列不能为空!");
            return;
        }
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 保存中...");
        loadingDailog.show();
        Api.productbrandseriesadd(true, brandId, seriesname, appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AddBrandSeriesActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AddBrandSeriesActivity.this);
                            } else if (result.equals("0")) {
                                loadingDailog.dismiss();

                                int seriesid = response.getInt("seriesid");
                                ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                                zjBaseSelectBean.setName(seriesname);
                                zjBaseSelectBean.setId(seriesid);

                                Intent intent = getIntent();
                                intent.putExtra("zjBaseSelectBean",zjBaseSelectBean);
                                setResult(RESULT_OK,intent);
                                finish();
                            } else {
                                ToastUtil.showMessage(AddBrandSeriesActivity.this, response.getString("descr"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the screen stays open with the input kept, so the
                        // user can press save again.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(AddBrandSeriesActivity.this, "网络异常");
                    }
                });
    }

}
