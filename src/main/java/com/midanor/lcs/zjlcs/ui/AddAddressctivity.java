/*
 * Collects a recipient's name, phone, region, street detail, sex and a checkbox state, then sends
 * them to the server as a new or an edited store address. The saved ZjAddressBean goes back to the
 * caller with RESULT_OK. The intent extras set the mode: with isEdit the form is filled from the
 * passed bean. A one-shot AMap location fix seeds the coordinates that the map picker starts from.
 * The picker's result comes back through the static regeocode fields, which onActivityResult shows
 * and commit turns into province, city, district and coordinates.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjAddressBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加地址
 */
public class AddAddressctivity extends BaseActivity implements AMapLocationListener {

    @ViewInject(R.id.et_user_name)
    private EditText et_user_name;

    @ViewInject(R.id.et_user_phone)
    private EditText et_user_phone;

    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;

    @ViewInject(R.id.et_user_address_detail)
    private EditText et_user_address_detail;

    @ViewInject(R.id.rbtn_meal)
    private RadioButton rbtn_meal;

    @ViewInject(R.id.rbtn_femeal)
    private RadioButton rbtn_femeal;

    @ViewInject(R.id.cb_check)
    private CheckBox cb_check;

    @ViewInject(R.id.btn_make_sure)
    private Button btn_make_sure;

    /**
     * Read from the "addressBean" extra. initData and the edit path need it non-null; the add path
     * replaces it with a new bean on success.
     */
    private ZjAddressBean addressBean;
    //是否编辑
    private boolean isEdit;
    private LoadingDailog loadingDailog;
    /**
     * Store id from the "storeid" extra, or 0 when the extra is absent. It is sent with both add
     * and edit requests and stored as a string in the returned bean.
     */
    private int storeid;
    /**
     * Request code 0X11 (17) tags the map picker launch, so onActivityResult reacts only to that
     * screen's result.
     */
    private final int REQUEST_CODE_SELECT_ADDRESS = 0X11;

    /**
     * Static, so values outlive this activity instance. onCreate clears them, so a pick from an
     * earlier screen is not taken for this one, and commit and onActivityResult treat null as "no
     * address picked".
     */
    public static RegeocodeAddress regeocodeAddress;
    /**
     * commit reads the chosen point's coordinates from this query whenever regeocodeAddress is
     * non-null, so the two fields are expected to be set together.
     */
    public static RegeocodeQuery regeocodeQuery;
    //经度
    private double longitude;
    //纬度
    private double latitude;

    /**
     * Built and applied once in initAMap. Both stay null until the background thread runs it.
     */
    private AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        x.view().inject(this);
        setHeaderTitle("新增收货地址");
        storeid = getIntent().getIntExtra("storeid", 0);
        // getSerializableExtra returns null when the extra is absent, so in add mode this field
        // can be null until a successful add replaces it.
        addressBean = (ZjAddressBean) getIntent().getSerializableExtra("addressBean");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        regeocodeAddress = null;
        regeocodeQuery = null;
        // Edit mode fills the form here, before the location thread is started.
        if(isEdit){
            initData();
        }

        // The location request starts on a background thread. The fix arrives later in
        // onLocationChanged and overwrites longitude/latitude, except in edit mode where the ones
        // initData loaded from the bean are kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAMap();
            }
        }).start();
    }

    /**
     * Needs addressBean non-null, which holds because onCreate calls it only in edit mode. The
     * region line joins province, city and district with no separator, the same form
     * onActivityResult writes. The bean's lng/lat become the picker's start point and the values
     * commit resends unless a new pick replaces them.
     */
    private void initData() {
        et_user_name.setText(addressBean.getRecipientname());
        et_user_phone.setText(addressBean.getRecipientphonenumber());
        tv_user_address.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
        et_user_address_detail.setText(addressBean.getAddress());
        // Only the exact value "M" selects the first radio button; any other value selects the
        // second. This mirrors how commit writes "M" or "F".
        if(addressBean.getSex().equals("M")){
            rbtn_meal.setChecked(true);
            rbtn_femeal.setChecked(false);
        }else{
            rbtn_meal.setChecked(false);
            rbtn_femeal.setChecked(true);
        }

        longitude = addressBean.getLng();
        latitude = addressBean.getLat();
    }

    /**
     * 选取用户收货地址
     *
     * @param v
     */
    @Event(R.id.tv_user_address)
    private void selectAddress(View v) {
        //跳转到地图选址界面
        Intent intent = new Intent(AddAddressctivity.this, LocationMapActivity.class);
        // Passes the current coordinates as the map's starting point. In add mode, before the
        // location fix arrives, both are still the field default 0.0.
        intent.putExtra("isFixButtonName", true);
        intent.putExtra("isFromAddAddress", true);
        intent.putExtra("longitude",longitude);
        intent.putExtra("latitude",latitude);
        intent.putExtra("isaddnewstore", true);
        startActivityForResult(intent,REQUEST_CODE_SELECT_ADDRESS);
    }

    @Event(R.id.btn_make_sure)
    private void makeSure(View v) {
        commit();
    }

    /**
     * Validates name, phone, region text and detail in that order, stopping with a toast at the
     * first failure. It then picks the region and coordinates, shows a loading dialog and calls
     * the edit or add API. Both success paths return the saved bean in the "addressBean" extra
     * with RESULT_OK and finish.
     */
    private void commit() {
        //名称不能为空
        if(et_user_name.getText().toString().trim().equals("")){
            ToastUtil.showMessage(appContext,"请输入收货人姓名");
            return;
        }
        //手机或者固话的验证
        if(ZjUtils.isMobileNO(et_user_phone.getText().toString().trim()) || ZjUtils.isFixedTelephoneNO(et_user_phone.getText().toString().trim())){

        }else{
            ToastUtil.showMessage(appContext,"请填写正确的手机号或固话（区号+号码）");
            return;
        }
        // In the shown code the region text is filled only by initData or by onActivityResult
        // after a pick.
        if(tv_user_address.getText().toString().trim().equals("")){
            ToastUtil.showMessage(appContext,"请选择地址");
            return;
        }
        if(et_user_address_detail.getText().toString().trim().equals("")){
            ToastUtil.showMessage(appContext,"请输入详细地址");
            return;
        }

        // Maps the first radio button to "M" and anything else to "F", matching the check in
        // initData.
        final String finalSex = rbtn_meal.isChecked() ? "M" : "F";

        String province = "";
        String city = "";
        String district = "";

        // A geocode result takes priority over the bean, even in edit mode. When its city is the
        // empty string, the province name is used as the city: province P with city "" sends P as
        // both province and city. The point comes from regeocodeQuery, not from the address.
        if(regeocodeAddress != null){
            province = regeocodeAddress.getProvince();
            district = regeocodeAddress.getDistrict();
            if(regeocodeAddress.getCity().equals("")){
                city = regeocodeAddress.getProvince();
            }else{
                city = regeocodeAddress.getCity();
            }

            latitude = regeocodeQuery.getPoint().getLatitude();
            longitude = regeocodeQuery.getPoint().getLongitude();
        }

        // In edit mode without a geocode result, region fields come from the loaded bean.
        // Coordinates are not reset, so a new pick still moves the point.
        else if(isEdit){
            province = addressBean.getProvince();
            city = addressBean.getCity();
            district = addressBean.getDistrict();
            // Applies the same empty-city rule to the stored values, so an empty stored city is
            // sent as the province name.
            if(city.equals("")){
                city = addressBean.getProvince();
            }
        }

        // Copied into final locals so the anonymous response listeners can capture them.
        final String finalProvince = province;
        final String finalCity = city;
        final String finalDistrict = district;

        // Created anew on each submit. It is dismissed by the error listener, or by the finally
        // block in onResponse.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        if(isEdit){
            // The edit request carries the existing id from addressBean. The add request below has
            // no id and takes one from the response.
            Api.editstoreaddress(addressBean.getId(),storeid,finalProvince,finalCity,finalDistrict,
                    et_user_address_detail.getText().toString(),et_user_name.getText().toString(),et_user_phone.getText().toString(),
                    finalSex,longitude,latitude,cb_check.isChecked(),appContext,new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // An empty response body returns early, but the finally block
                                // still dismisses the dialog.
                                if (TextUtils.isEmpty(response.toString())) {
                                    return;
                                }
                                String result = response.getString("result");
                                // Result "107" shows the server's descr and calls
                                // ZjUtils.ExitAndtoLogin. "0" is success. Any other code just
                                // shows descr and keeps the form open.
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(appContext, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(AddAddressctivity.this);
                                } else if (result.equals("0")) {
                                    ToastUtil.showMessage(appContext, "编辑成功");
                                    //将得到的bean对象
                                    addressBean.setStoreid(storeid+"");
                                    addressBean.setProvince(finalProvince);
                                    addressBean.setCity(finalCity);
                                    addressBean.setDistrict(finalDistrict);
                                    addressBean.setAddress(et_user_address_detail.getText().toString());
                                    addressBean.setSex(finalSex);
                                    addressBean.setLng(longitude);
                                    addressBean.setLat(latitude);
                                    addressBean.setRecipientname(et_user_name.getText().toString());
                                    addressBean.setRecipientphonenumber(et_user_phone.getText().toString());

                                    Intent intent = new Intent();
                                    intent.putExtra("addressBean",addressBean);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    ToastUtil.showMessage(appContext, response.getString("descr"));
                                }
                            } catch (JSONException e) {
                                // A missing "result" or "descr" key lands here. The dialog is
                                // still dismissed in finally.
                                ToastUtil.showMessage(appContext, "添加失败");
                                e.printStackTrace();
                            } finally {
                                loadingDailog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors only show a toast. The form stays filled, so the user
                            // can submit again.
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    });
        }else {
            // Takes the same parameters as the edit call, without the address id.
            Api.addstoreaddress(storeid, finalProvince, finalCity, finalDistrict,
                    et_user_address_detail.getText().toString(), et_user_name.getText().toString(), et_user_phone.getText().toString(),
                    finalSex, longitude, latitude, cb_check.isChecked(), appContext, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (TextUtils.isEmpty(response.toString())) {
                                    return;
                                }
                                String result = response.getString("result");
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(appContext, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(AddAddressctivity.this);
                                } else if (result.equals("0")) {
                                    ToastUtil.showMessage(appContext, "添加成功");
                                    //将得到的bean对象
                                    addressBean = new ZjAddressBean();
                                    addressBean.setId(response.getInt("addrid"));
                                    addressBean.setStoreid(storeid+"");
                                    addressBean.setProvince(finalProvince);
                                    addressBean.setCity(finalCity);
                                    addressBean.setDistrict(finalDistrict);
                                    addressBean.setAddress(et_user_address_detail.getText().toString());
                                    addressBean.setSex(finalSex);
                                    addressBean.setLng(longitude);
                                    addressBean.setLat(latitude);
                                    addressBean.setRecipientname(et_user_name.getText().toString());
                                    addressBean.setRecipientphonenumber(et_user_phone.getText().toString());

                                    Intent intent = new Intent();
                                    intent.putExtra("addressBean",addressBean);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    ToastUtil.showMessage(appContext, response.getString("descr"));
                                }
                            } catch (JSONException e) {
                                ToastUtil.showMessage(appContext, "添加失败");
                                e.printStackTrace();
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
    }

    /**
     * Ignores cancelled results. The picked address is read from the static fields, not from data,
     * and both must be non-null or the form is left unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == REQUEST_CODE_SELECT_ADDRESS){
            if(regeocodeAddress != null && regeocodeQuery != null) {
                tv_user_address.setText(regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict());
                // The detail field gets the formatted address with the region text cut out. For
                // example, formatted text "PCDstreet" with region "PCD" leaves "street". replace
                // removes every occurrence of the region text, not only the prefix.
                et_user_address_detail.setText(regeocodeAddress.getFormatAddress().replace(tv_user_address.getText().toString(), ""));
            }
        }
    }



    /**
     * Runs on the thread started in onCreate. The null check stops a second call from creating
     * another client. The client is set up for a single high-accuracy fix and reports to
     * onLocationChanged on this activity.
     */
    private void initAMap() {
        if(mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        //停止定位
        mlocationClient.stopLocation();
        // The client is stopped first because only one fix is wanted. A null location is ignored.
        // Code 0 stores the coordinates outside edit mode, code 12 asks for the permission, and
        // other codes ask to retry.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                if (!isEdit) {
                    longitude = amapLocation.getLongitude();//获取经度
                    latitude = amapLocation.getLatitude();//获取纬度
                }
            } else if(amapLocation.getErrorCode() == 12) {
                ToastUtil.showMessage(appContext,"定位失败，请开启权限！");
            }else {
                //显示失败信息
                ToastUtil.showMessage(appContext,"定位失败，请重新定位！");
            }
        }
    }

}
