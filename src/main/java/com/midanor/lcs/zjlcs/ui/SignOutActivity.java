/*
 * Runs the leave-store sign-out screen: the user takes up to four photos, writes a remark of up to
 * 500 characters, and submits the visit result. While the screen is in the foreground, AMap
 * location fixes update the current address and coordinates, and the main-thread handler turns
 * each fix into a displayed distance to the store. Each photo is compressed and uploaded on its
 * own, and the returned URLs collect in mUrlList, which decides which of the four image slots show
 * an image, the add image or nothing. Tapping the right-hand title button loads the shared
 * settings if they are missing, compares the distance against the sign-out radius, and sends the
 * URLs, coordinates, remark and nearby Wi-Fi readings. On success it updates the day's visit count
 * and moves on to the share page.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.bean.WifiBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MacAddressUtil;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 离店签退
 **/
public class SignOutActivity extends BaseFragmentActivity implements AMapLocationListener, LocationSource {

    @ViewInject(R.id.txt_title)
    private TextView textTitle;
    @ViewInject(R.id.txt_right)
    private TextView textRight;
    @ViewInject(R.id.view_camera_image)//第一个相机
    private ImageView imageView;
    @ViewInject(R.id.view_camera_add)//第二个相机
    private ImageView view_camera_image2;
    @ViewInject(R.id.view_camera_image3)//第三个相机
    private ImageView view_camera_image3;
    @ViewInject(R.id.view_camera_image4)//第四个相机
    private ImageView view_camera_image4;
    @ViewInject(R.id.text_address)
    private TextView text_address;
    @ViewInject(R.id.text_distance)
    private TextView text_distance;
    @ViewInject(R.id.remark)
    private EditText remark;
    @ViewInject(R.id.tv_wordsnumber)
    private TextView tv_wordsnumber;
    /**
     * Maximum remark length, used only for the counter text; typing 20 characters shows "20/480".
     */
    private int remarklength = 500;
    /**
     * 打开相机返回
     */
    public static final int PHOTOGRAPH_REQUESTCODE = 0x0010;
    /**
     * Shared by the upload and the sign-out requests; each request creates a new dialog here, and
     * its callbacks dismiss whichever dialog is stored at that moment.
     */
    private LoadingDailog loadingDailog;
    private byte[] fileBytes;
    private UserInfo mUserInfo;
    private String storename;
    private VisitResultListBean bean;
    /**
     * Store coordinates from the launching intent; they default to 0 when the extras are absent.
     */
    private double lng;
    private double lat;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    private String mAddress;
    /**
     * Output location of the pending camera shot, read back in onActivityResult; it is saved
     * across recreation so the upload can still find the file.
     */
    private Uri imageUri;
    /**
     * Last successful location fix, sent with the sign-out; it stays 0 until the first fix
     * arrives.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Shared settings that hold the sign-out radius, read from the "cache_common" cache and
     * refilled by loadCommonData when missing.
     */
    private ZjCommonInfoBean commonbean;
    public static final int REQUEST_MOREPICTURE_01 = 0x0001;
    /**
     * Uploaded photo URLs in slot order; its size is also the index of the next empty slot.
     */
    private List<String> mUrlList = new ArrayList<>();
    private LatLng shopLatLng = null;
    private LatLng myselfLatLng = null;
    /**
     * Distance to the store in the unit MapDistance returns, treated as metres for display; it
     * stays at -1 until both positions are known.
     */
    private double distance = -1;
    /**
     * The empty-slot image from the layout, shown again on the next free slot.
     */
    private Drawable mAddDrawable;

    /**
     * The extra keys must match the ones onCreate reads; bean must be Serializable because
     * onCreate reads it with getSerializableExtra.
     */
    public static void toActivity(Activity activity, VisitResultListBean bean, String storename, double lat, double lng) {
        Intent intent = new Intent(activity, SignOutActivity.class);
        intent.putExtra("storename", storename);
        intent.putExtra("VisitResultListBean", bean);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        activity.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output URI in case the system recreates this activity while the camera
        // app is in front.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any result arrives, so a photo taken across recreation still gets
            // uploaded.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.activity_sign_out);
        // Injection must come before the next line, because imageView is null until xUtils binds
        // the views.
        x.view().inject(this);
        // Captures the layout's placeholder image before any photo replaces it, so resetslot can
        // put it back later.
        mAddDrawable = imageView.getDrawable();
        Intent intent = getIntent();
        storename = getIntent().getStringExtra("storename");
        bean = (VisitResultListBean) intent.getSerializableExtra("VisitResultListBean");
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        // Built once from the intent extras; the distance handler skips every message while either
        // endpoint is null.
        shopLatLng = new LatLng(lat, lng);
        initAMap();
        initHeader();
        remark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count can go negative if the EditText does not limit input; the text
                // only reports it.
                int number = remarklength - s.length();
                tv_wordsnumber.setText(String.valueOf(s.length()) + "/" + String.valueOf(number));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化地图
     */
    private void initAMap() {
        // The null check stops onResume from starting a second client; deactivate nulls the field
        // so a new client is built after a pause.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5 * 1000);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    private void initHeader() {
        textTitle.setText("离店签退");
        textRight.setVisibility(View.VISIBLE);
        textRight.setText("完成");
    }

    /**
     * 添加图片
     */
    @Event({R.id.view_camera_add, R.id.view_camera_image, R.id.view_camera_image3, R.id.view_camera_image4})
    private void photo(View v) {
        // The view_camera_add id belongs to the second slot, so ids and slot indexes do not match
        // by name.
        switch (v.getId()) {
            case R.id.view_camera_image:
                imageclick(imageView, 0);
                break;
            case R.id.view_camera_add:
                imageclick(view_camera_image2, 1);
                break;
            case R.id.view_camera_image3:
                imageclick(view_camera_image3, 2);
                break;
            case R.id.view_camera_image4:
                imageclick(view_camera_image4, 3);
                break;
        }
    }

    /**
     * distance starts at -1, so before the first fix any non-negative radius is not exceeded and
     * sign-out goes ahead without the prompt.
     */
    private void isWarning(double signupdistance) {
        // Example: a radius of 500 and a distance of 820 show the confirmation; a distance of 300
        // submits at once.
        if (distance > signupdistance) {
            final AlertDialog alertDialog = new AlertDialog(SignOutActivity.this);
            alertDialog.setContent("您所在的位置未在商家范围内,是否继续签退?");
            alertDialog.setOnCancelClickListener("否", new AlertDialog.OnCancelClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOnSureClickListener("是", new AlertDialog.OnSureClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    // Same URL-to-JSON copy as the else branch; it is built inside the click so
                    // photos changed while the dialog is open are included.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < mUrlList.size(); i++) {
                        jsonArray.put(mUrlList.get(i));
                    }
                    SignOut(jsonArray);
                }
            });
            alertDialog.setTitleInVisible();
            alertDialog.show();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mUrlList.size(); i++) {
                jsonArray.put(mUrlList.get(i));
            }
            SignOut(jsonArray);
        }
    }

    private void imageclick(ImageView view, int position) {
        // A slot whose index equals the photo count is the add slot and opens the camera; a slot
        // with a lower index already holds a photo and opens the viewer on it.
        if (mUrlList.size() == position) {
            imageUri = ZjPhotographUtils.getInstance().fromPhotograph(SignOutActivity.this, PHOTOGRAPH_REQUESTCODE);
        } else {
            // The pager may edit the list and returns it under "image_urls", which
            // onActivityResult then uses in place of mUrlList.
            ZjImagePagerActivity.toActivityForResult(REQUEST_MOREPICTURE_01, this, mUrlList, position, true, true, true, mAddress);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or viewer results return here, so a cancelled shot uploads nothing and
        // the list stays unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTOGRAPH_REQUESTCODE:
                uploadimg(imageUri);
                break;
            case REQUEST_MOREPICTURE_01:
                // Replaces the list object itself rather than copying into it; processphoto then
                // redraws all four slots from the new size.
                mUrlList = data.getStringArrayListExtra("image_urls");
                processphoto(mUrlList);
                break;
        }
    }

    /**
     * 处理图片显示
     */
    private void processphoto(List<String> uploadUrlList) {
        // Resets run first for the current size; the loop then loads each existing URL and shows
        // the slot after it. Example with 2 URLs: slots 0 and 1 load images, slot 2 shows the add
        // image, and slot 3 is hidden.
        resetslot(imageView, 0, uploadUrlList.size());
        resetslot(view_camera_image2, 1, uploadUrlList.size());
        resetslot(view_camera_image3, 2, uploadUrlList.size());
        resetslot(view_camera_image4, 3, uploadUrlList.size());
        for (int i = 0; i < uploadUrlList.size(); i++) {
            if (i == 0) {
                // Loading slot i makes slot i+1 visible, so exactly one add slot appears after the
                // last photo while fewer than four are taken.
                view_camera_image2.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(uploadUrlList.get(0), imageView, 0, R.drawable.photo_default_icon);
            }
            if (i == 1) {
                view_camera_image3.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(uploadUrlList.get(1), view_camera_image2, 0, R.drawable.photo_default_icon);
            }
            if (i == 2) {
                view_camera_image4.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(uploadUrlList.get(2), view_camera_image3, 0, R.drawable.photo_default_icon);
            }
            if (i == 3) {
                ZjImageLoad.getInstance().loadImage(uploadUrlList.get(3), view_camera_image4, 0, R.drawable.photo_default_icon);
            }
        }
    }

    /**
     * Slots with index below size are left for the caller to fill; slot 0 is never hidden, because
     * index 0 is never greater than a size.
     */
    private void resetslot(ImageView slot, int index, int size) {
        if (index > size) {
            slot.setVisibility(View.GONE);
        } else if (index == size) {
            slot.setImageDrawable(mAddDrawable);
            // Clearing the tag marks the slot as holding the placeholder, which onDestroy checks
            // before recycling a bitmap.
            slot.setTag(null);
        }
    }

    @Event(R.id.txt_right)
    private void signout(View view) {
        // Without settings there is no radius, so they are fetched first and the response callback
        // continues to isWarning.
        if (commonbean == null) {
            loadCommonData();
        } else {
            isWarning(commonbean.getSignupdistance());
        }
    }

    private void loadCommonData() {
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The same response handling appears in all three requests: "107"
                            // shows the message and sends the user to login, any other non-"0"
                            // result only shows the message, and "0" is success.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(SignOutActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SignOutActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(SignOutActivity.this, "" + response.getString("descr") + "");
                            } else {
                                ZjCommonInfoBean attritionCircleBeen = ZjCommonInfoBean.parse(response);
                                // Caches under the key onCreate reads, so a later visit to this
                                // screen skips the request.
                                SPUtils.getInstance().setCache("cache_common", attritionCircleBeen);
                                commonbean = attritionCircleBeen;
                                double signupdistance = attritionCircleBeen.getSignupdistance();
                                isWarning(signupdistance);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error nothing is retried; the user taps the button again.
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    private void SignOut(JSONArray jsonArray) {
        String remarks;
        String edit = remark.getText().toString().trim();
        // The placeholder text is sent as an empty remark, so only real input reaches the server.
        if (edit.equals("请填写拜访总结")) {
            remarks = "";
        } else {
            remarks = edit;
        }
        loadingDailog = LoadingDailog.createLoadingDialog(SignOutActivity.this, "正在签退...");
        loadingDailog.show();
        JSONArray wifiInfos = new JSONArray();
        // Each visible access point becomes {"mac", "deep"} from its BSSID and signal level; an
        // empty scan sends an empty array.
        ArrayList<WifiBean> mWifiList = MacAddressUtil.getWifiInfo(appContext);
        if (mWifiList.size() > 0) {
            for (int i = 0; i < mWifiList.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mac", mWifiList.get(i).getWifiBissId());
                    jsonObject.put("deep", mWifiList.get(i).getWifiLevel());
                    wifiInfos.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sends the last fix coordinates, which stay 0 if no fix ever arrived; the call also
        // passes the literal flags false and 1.
        Api.editvisitresult(false, bean.getVisitresultid(), jsonArray, longitude, latitude, 1, remarks, wifiInfos, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(SignOutActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SignOutActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(SignOutActivity.this, response.getString("descr"));
                            } else {
                                // Runs before the bean is marked handled, then the store list is
                                // told, then the share page opens and this screen closes.
                                notice();
                                bean.setDealresult(1);
                                StoreProcessActivity.sendBroadcastDataListReceiver(SignOutActivity.this, bean);
                                //拜访成功分享页面
                                Intent intent = new Intent(SignOutActivity.this, VisitShareActiviy.class);
                                intent.putExtra("title", "离店签退");
                                // getString throws if a share field is missing; the catch below
                                // then keeps the user on this screen with no message.
                                intent.putExtra("shareurl", response.getString("shareurl"));
                                intent.putExtra("sharetitle", response.getString("sharetitle"));
                                intent.putExtra("sharedesc", response.getString("sharedesc"));
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDailog.dismiss();
                        } finally {
                            // Runs on every path, including the early returns, so the loading
                            // dialog never stays up after a response.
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
     * 上传图片
     */
    private void uploadimg(Uri mImageUri) {
        loadingDailog = LoadingDailog.createLoadingDialog(SignOutActivity.this, "图片上传中...");
        loadingDailog.show();
        // Compression runs before the upload; the dialog is dismissed only by the request
        // callbacks, so a failed compression that never calls onSuccess leaves it showing.
        ImageCompressUtil.compressImageToBytes(this, mImageUri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(byte[] imageBytes) {
                mUserInfo = ZjSQLUtil.getInstance().getUserInfo();
                // The upload sends the user's name, position, current address and store name with
                // the image bytes, so the address is whatever the last fix gave, or null before
                // one.
                Api.uploadRealFile(mUserInfo.getAuthtoken(), imageBytes, mUserInfo.getRealname(),
                        mUserInfo.getPosition(), mAddress, storename, appContext,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                loadingDailog.dismiss();
                                try {
                                    if (TextUtils.isEmpty(response.toString())) {
                                        return;
                                    }
                                    String result = response.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(SignOutActivity.this, response.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(SignOutActivity.this);
                                        return;
                                    }
                                    if (!result.equals("0")) {
                                        ToastUtil.showMessage(SignOutActivity.this, response.getString("descr"));
                                    } else {
                                        String url = response.getString("url");
                                        // Appending grows the photo count by one, which moves the
                                        // add slot one place right when processphoto redraws.
                                        mUrlList.add(url);
                                        processphoto(mUrlList);
                                    }
                                } catch (Exception e) {
                                    // Any parse failure, including a missing "url", is reported as
                                    // a failed upload and the list stays unchanged.
                                    ToastUtil.showMessage(SignOutActivity.this, "上传图片失败");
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
        });
    }


    /**
     * 离开店面刷新
     */
    private void notice() {
        // With no visit task loaded the count is left alone, while sign-out itself has already
        // succeeded.
        ZjVisitTaskMsgBean visitTaskMsg = appContext.getVisitTaskMsg();
        if (visitTaskMsg == null) {
            return;
        }
        //修改拜访数量
        visitTaskMsg.setVisitedcount(1 + visitTaskMsg.getVisitedcount());
        visitTaskMsg.setHassignout(true);
        ZjSQLUtil.getInstance().updateVisitTaskMsgVisitedcount(visitTaskMsg);
        ZjDailyVisitActivity02.sendBroadcastDailyVisitReceiver(SignOutActivity.this, visitTaskMsg, 0);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 updates state; failed fixes are logged and the previous address
            // and coordinates are kept.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                mAddress = amapLocation.getAddress();
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
                myselfLatLng = new LatLng(latitude, longitude);
                // Distance work goes through the handler so the views are touched on the main
                // looper.
                handler.sendEmptyMessage(COMPUTING_DISTANCE);
            } else {
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    private static final int COMPUTING_DISTANCE= 5;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive before both endpoints exist are dropped; the next fix posts a
            // new one.
            if ((shopLatLng != null) && (myselfLatLng != null)) {
                switch (msg.what) {
                    case COMPUTING_DISTANCE:
                        if (StringUtils.isNotEmpty(mAddress)) {
                            text_address.setText(mAddress);
                        }
                        // Store and current positions are passed longitude first, each pair in the
                        // same order.
                        distance = MapDistance.getDistance(shopLatLng.longitude, shopLatLng.latitude, myselfLatLng.longitude, myselfLatLng.latitude, true);
                        if (distance >= 1000) {
                            double distance_km = distance / 1000;
                            // US symbols make the decimal separator a dot, so parseDouble can read
                            // the formatted value. Example: 1234 becomes 1.234, is formatted as
                            // "1.2", and is shown as "1.2km".
                            DecimalFormat decimalFormat = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
                            String distance_km_str = decimalFormat.format(distance_km);
                            double d_distance_km = Double.parseDouble(distance_km_str);
                            text_distance.setText("距终端：" + d_distance_km + "km");
                        } else {
                            // Below 1000 the raw double is shown, for example "距终端：356.7m".
                            text_distance.setText("距终端：" + distance + "m");
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Location is driven by initAMap and deactivate, not by the map's LocationSource callbacks, so
     * this is left empty.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {
        // Stops and releases the client; nulling the field lets initAMap build a new one on the
        // next resume.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops location updates, and onResume starts them again, so fixes only arrive
        // while the screen is visible.
        deactivate();
    }

    @Override
    public void onResume() {
        super.onResume();
        initAMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each null check returns early, so the second slot is skipped if the first view is
        // missing.
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // Recycles only a slot whose tag is set; the placeholder slot has its tag cleared by
        // resetslot, so its shared drawable is kept.
        if (imageView.getTag() != null && drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        if (view_camera_image2 == null) {
            return;
        }
        // Only the first two slots are checked here; slots three and four are not recycled.
        Drawable drawable2 = view_camera_image2.getDrawable();
        if (view_camera_image2.getTag() != null && drawable2 instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable2).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }
}
