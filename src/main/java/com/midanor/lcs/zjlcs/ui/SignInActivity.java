/*
 * Runs the in-store sign-in screen of a store visit. An AMap map shows the shop's stored position
 * and the user's live position, and the store's recent visit records are listed below it. A camera
 * photo is compressed and uploaded, then recorded either as the sign-in itself or as a second
 * visit image. Location fixes update myselfLatLng and post a message to the main-thread handler,
 * which recomputes the distance that decides whether taking the sign-in photo first needs a
 * confirmation dialog. The flags oneMark, isUpdate and isRemote, set by the click and dialog
 * paths, decide what the upload callback does and how the shop marker is refreshed, and finish()
 * always broadcasts the updated visit result bean back to the store process screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.VisitRecordBean;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself implements the location listener, the map LocationSource, list item clicks
 * and view clicks, so all of these callbacks are methods of this class.
 */
public class SignInActivity extends BaseActivity implements
        AMapLocationListener, LocationSource, AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageView imageView, addCamera;

    private ListView listView;
    private TextView map_distance;
    private TextView text_content;
    private ListPopupWindow popupWindow;
    private ListAdapter adapter;

    private TextView txtRight;
    private CloseShopDailog dialog;
    private SelectCameraDialog dialogCamera;

    /**
     * Visit result passed in through the intent; sign-in, extra photos and a successful close
     * request change its image URLs and deal result, and finish() broadcasts it back.
     */
    private VisitResultListBean visitResultListBean;

    private String storename;

    /**
     * False until a sign-in exists. setImgs sets it when the intent bean already has images, and a
     * successful commit sets it too. While false, the photo flow signs in; while true, it adds an
     * extra image, and the close-shop button opens its dialog.
     */
    private boolean oneMark;

    private LoadingDailog loadingDailog;

    private UserInfo mUserInfo;

    /**
     * Destination URI of the pending camera capture. It is saved in onSaveInstanceState and
     * restored in onCreate, so onActivityResult can still upload it after the activity is
     * recreated.
     */
    private Uri imgUri;

    /**
     * Request code passed to the camera launch and matched in onActivityResult.
     */
    private final int FROMPHOTOGRAPH_BACK = 103;

    private byte[] fileBytes;

    /**
     * Visit records of this store shown by ListAdapter; filled by loadData's response and indexed
     * directly by onItemClick.
     */
    private List<VisitRecordBean> list = new ArrayList<VisitRecordBean>();

    /**
     * Address text of the latest successful fix, sent along with the uploaded image.
     */
    private String mAddress;
    /**
     * Common settings holding the sign-in distance threshold; taken from the SPUtils cache under
     * "cache_common" or loaded and cached by loadCommonData.
     */
    private ZjCommonInfoBean commonbean;
    /**
     * Set when the shop has no stored latitude (0); a successful sign-in then moves the shop to
     * the current location and stores the new coordinates.
     */
    private boolean isUpdate;

    private MapView mMapView = null;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * Latest device position; null until the first successful fix, and commit refuses to sign in
     * while it is null.
     */
    private LatLng myselfLatLng = null;
    /**
     * Shop position read from the visit task; replaced by the device position after a sign-in with
     * isUpdate set.
     */
    private LatLng shopLatLng = null;

    private AMap myAMap;
    private UiSettings mUiSetting;
    private Marker shopMarker;
    private Marker myMarker;

    /**
     * Lets only the first successful fix move the camera.
     */
    private boolean isFirst = true;
    /**
     * Set by confirming SelectCameraDialog when the device is beyond the allowed distance; a
     * remote sign-in leaves the shop marker icon unchanged.
     */
    private boolean isRemote;

    private final int REFRASH_DISTANCE = 0x00;
    /**
     * Last computed shop-to-device distance, -1 until the handler first computes it; isWarning
     * compares it with the threshold, and -1 is below any non-negative threshold, so the photo is
     * then taken without the dialog.
     */
    private double distance = -1;

    /**
     * URLs shown in the two thumbnails, in order; its size decides whether a thumbnail tap takes a
     * photo or opens the image pager.
     */
    private List<String> mUrlList = new ArrayList<String>();

    /**
     * Bound to the main looper so the distance views are always updated on the UI thread;
     * onLocationChanged posts REFRASH_DISTANCE after every successful fix.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRASH_DISTANCE) {
                // A shop longitude of 0 counts as no stored position, so both distance views are
                // hidden and no distance is computed.
                if (shopLatLng.longitude == 0) {
                    text_content.setVisibility(View.INVISIBLE);
                    map_distance.setVisibility(View.INVISIBLE);
                    return;
                }
                distance = MapDistance.getDistance(shopLatLng.longitude, shopLatLng.latitude,
                        myselfLatLng.longitude, myselfLatLng.latitude, true);
                // Distances of 1000 and above are shown in km with one decimal: 1234.5 becomes
                // 1.2345, DecimalFormat ".#" formats it as "1.2", which is parsed back and shown
                // as "1.2km". The US symbols keep the decimal separator a dot, so parseDouble
                // accepts the formatted text.
                if (distance >= 1000) {
                    double thouhand = distance / 1000;
                    double format = Double.parseDouble(new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US)).format(thouhand));
                    map_distance.setText(format + "km");
                } else {
                    // Below 1000, the double is appended as Java prints it; for example, 523.0
                    // becomes "523.0m".
                    map_distance.setText(distance + "m");
                }
            }
        }
    };

    /**
     * Starts the given activity class with the store name and the serializable visit result bean,
     * under the extra keys that onCreate and loadData read back.
     */
    public static void toActivity(Activity activity, Class c,
                                  VisitResultListBean visitResultListBean, String storename) {
        Intent intent = new Intent(activity, c);
        intent.putExtra("storename", storename);
        intent.putExtra("visitresultlistbean", visitResultListBean);
        activity.startActivity(intent);
    }

    /**
     * The map must be obtained before initView, which adds the shop marker to it. initHeader and
     * initView must run before initListener, which registers on their views. The store name is
     * read before loadData so later uploads can send it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera URI saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        setContentView(R.layout.activity_sign_in);

        mMapView = (MapView) findViewById(R.id.map);
        // MapView needs each lifecycle call forwarded; onResume, onPause, onSaveInstanceState and
        // onDestroy below forward the rest.
        mMapView.onCreate(savedInstanceState);

        myAMap = mMapView.getMap();
        mUiSetting = myAMap.getUiSettings();
        mUiSetting.setTiltGesturesEnabled(false);
        mUiSetting.setRotateGesturesEnabled(false);

        initView();
        initAMap();
        initHeader();
        initListener();

        storename = getIntent().getStringExtra("storename");
        loadData();

        initGPS();
    }

    /**
     * Only checks whether the GPS provider is enabled; when it is off, a dialog offers to open the
     * system location settings. That screen is started with request code 0, which onActivityResult
     * does not act on.
     */
    private void initGPS() {
        LocationManager alm = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("为精确定位，请先打开GPS");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //设置完成后返回到原来的界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            builder.setNeutralButton("取消", null);

            builder.show();
        }
    }

    /**
     * Left empty: positions reach the map through onLocationChanged and the markers, not through
     * this LocationSource callback.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    /**
     * Creates the location client only once, registering this activity as its listener with
     * high-accuracy mode and a 2000 ms interval. Locating itself is started in onResume and
     * stopped in onPause.
     */
    private void initAMap() {
        //初始化定位
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(SignInActivity.this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * Sets the header title and shows the right-hand button used for closing the shop, whose click
     * onClick handles under R.id.txt_right.
     */
    private void initHeader() {
        setHeaderTitle("进店签到");
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("关店");
        txtRight.setTextColor(Color.parseColor("#ffffff"));
        txtRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 marks a usable fix; any other code is only logged, and the previous
        // position stays in place.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                myselfLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                mAddress = location.getAddress();
                if (isFirst) {
                    // Flips isFirst to false so later fixes leave the user's zoom and pan alone.
                    isFirst = !isFirst;
                    myAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myselfLatLng, 17));
                }
                // Reuses the own-position marker when it exists; if adding or moving it throws,
                // the marker is dropped so the next fix tries to add it again.
                try {
                    if (myMarker != null) {
                        myMarker.setPosition(myselfLatLng);
                    } else {
                        myMarker = myAMap.addMarker(new MarkerOptions().
                                position(myselfLatLng).
                                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.dangqianweizhi))).
                                draggable(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myMarker = null;
                }
                // Sent after myselfLatLng is set, so the handler measures from the new fix.
                handler.sendEmptyMessage(REFRASH_DISTANCE);
            } else {
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());

            }
        }
    }


    /**
     * Reads the shop coordinates from the current visit task and places the shop marker with its
     * initial icon; refreshShopMarker later swaps that icon. It also binds the views and attaches
     * the adapter over the shared list.
     */
    private void initView() {
        shopLatLng = new LatLng(appContext.getVisitTaskMsg().getLat(), appContext.getVisitTaskMsg().getLng());
        shopMarker = myAMap.addMarker(new MarkerOptions().
                position(shopLatLng).
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.myself_marker))).
                draggable(true));

        text_content = textViewById(R.id.text_content);
        map_distance = textViewById(R.id.map_distance);
        imageView = imageViewById(R.id.view_camera_image);
        addCamera = imageViewById(R.id.view_camera_add);
        listView = listViewById(R.id.listview);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Only a successful camera return is handled: the picture is registered with the gallery via
     * refreshDCIM and then uploaded. Any other result or request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == FROMPHOTOGRAPH_BACK) {
            ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);
            uploadimg(imgUri);
        }
    }

    /**
     * Compresses the image to bytes and uploads them with the user's name, position, address and
     * store name. On success, the bytes are stored locally under the returned URL. That URL then
     * becomes the sign-in photo through commit while oneMark is false, or an extra visit image
     * through addvisitresultimg once signed in.
     */
    private void uploadimg(Uri imgUri) {
        // The loading dialog stays up through compression and upload, and both upload callbacks
        // dismiss it.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(this, imgUri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                Api.uploadInventedFile(
                        mUserInfo.getAuthtoken(),
                        fileBytes,
                        mUserInfo.getRealname(),
                        mUserInfo.getPosition(),
                        mAddress,
                        storename,
                        appContext, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                loadingDailog.dismiss();
                                try {
                                    // Every server reply here follows the same convention: result
                                    // "107" shows descr and then calls ZjUtils.ExitAndtoLogin, any
                                    // other non-"0" result only shows descr, and "0" is success.
                                    if (TextUtils.isEmpty(json.toString())) return;
                                    String result = json.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(SignInActivity.this);
                                    } else if (!result.equals("0")) {
                                        ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                                    } else {
                                        // oneMark is read when the reply arrives, not when the
                                        // photo was taken.
                                        if (!oneMark) {
                                            ZjSQLUtil.getInstance().saveImageToLocal(json.getString("url"), fileBytes);
                                            commit(json.getString("url"));
                                        } else {
                                            ZjSQLUtil.getInstance().saveImageToLocal(json.getString("url"), fileBytes);
                                            addvisitresultimg(json.getString("url"));
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading the reply or storing the image
                                    // ends in a failure toast, including a missing "url" key.
                                    ToastUtil.showMessage(SignInActivity.this, "上传图片失败");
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
     * Attaches an already uploaded image URL to the existing visit result. On success, the second
     * thumbnail shows it, and the bean keeps at most two URLs.
     */
    private void addvisitresultimg(String url) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        loadingDailog.show();
        Api.addvisitresultimg(
                mUserInfo.getAuthtoken(),
                visitResultListBean.getVisitresultid(),
                url, appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(json.toString())) return;
                            String result = json.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SignInActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                            } else {
                                ZjImageLoad.getInstance().loadImage(url, addCamera, 0, R.drawable.photo_default_icon);
                                mUrlList.add(url);
                                // With two URLs present, the second is replaced; otherwise the new
                                // one is appended. For example, [a, b] plus c gives [a, c], and
                                // [a] plus c also gives [a, c].
                                if (visitResultListBean.getImgurls().size() == 2) {
                                    visitResultListBean.getImgurls().set(1, url);
                                } else {
                                    visitResultListBean.getImgurls().add(url);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(appContext, "网络异常");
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
     * Signs in with the uploaded photo and the current coordinates; without a fix, it stops with a
     * toast asking the user to retry later.
     */
    private void commit(String url) {
        if (myselfLatLng == null) {
            ToastUtil.showMessage(SignInActivity.this, "正在定位，请稍后重试");
            return;
        }
        loadingDailog = LoadingDailog.createLoadingDialog(this, "正在签到...");
        loadingDailog.show();
        // The visit result takes its images as a JSON array, here holding only the single sign-in
        // URL.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(url);
        Api.editvisitresult(false, visitResultListBean.getVisitresultid(),
                jsonArray, myselfLatLng.longitude,
                myselfLatLng.latitude, 1, null, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(json.toString())) return;
                            String result = json.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SignInActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                            } else {
                                // The shop position must become the current position before
                                // notice(), which writes shopLatLng into the visit task and the
                                // database when isUpdate is set.
                                if (isUpdate)
                                    shopLatLng = new LatLng(myselfLatLng.latitude, myselfLatLng.longitude);
                                notice();
                                mUrlList.add(url);
                                addCamera.setVisibility(View.VISIBLE);
                                // From here on, photo taps add extra images and the close-shop
                                // button opens its dialog.
                                oneMark = true;
                                if (!isRemote) refreshShopMarker();
                                // The bean's images are replaced with a one-element list and its
                                // deal result is set to 1, both reported back by finish().
                                List<String> imgList = new ArrayList<>();
                                imgList.add(url);
                                visitResultListBean.setImgurls(imgList);
                                visitResultListBean.setDealresult(1);
                                ZjImageLoad.getInstance().loadImage(url, imageView, 0, R.drawable.photo_default_icon);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(appContext, "签到失败");
                            loadingDailog.dismiss();
                            e.printStackTrace();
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
     * Stamps the visit task with the current visit time, marks it as not signed out and stores it.
     * For a normal sign-in it then broadcasts to the daily visit screen with type 0. With isUpdate
     * set, it first stores the new shop coordinates and broadcasts with type 2.
     */
    private void notice() {
        ZjVisitTaskMsgBean visitTaskMsgBean = appContext.getVisitTaskMsg();
        visitTaskMsgBean.setLastvisittime(ZjUtils.dateCycleTo(new Date()));
        visitTaskMsgBean.setHassignout(false);
        ZjSQLUtil.getInstance().updateVisitTaskMsgLastvisittime(visitTaskMsgBean);
        if (!isUpdate) {
            ZjDailyVisitActivity02.sendBroadcastDailyVisitReceiver(this, visitTaskMsgBean, 0);
        } else {
            visitTaskMsgBean.setLat(shopLatLng.latitude);
            visitTaskMsgBean.setLng(shopLatLng.longitude);
            ZjSQLUtil.getInstance().updateShopLatLng(visitTaskMsgBean);
            ZjDailyVisitActivity02.sendBroadcastDailyVisitReceiver(this, visitTaskMsgBean, 2);
        }
    }

    /**
     * Switches the shop marker to the signed-in icon, and moves the marker only when the shop
     * position was just replaced.
     */
    private void refreshShopMarker() {
        shopMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.shop_marker)));
        if (isUpdate) {
            shopMarker.setPosition(shopLatLng);
        }
    }

    /**
     * Reads the visit result bean, shows its existing images and loads the user info that every
     * later request uses. It then requests this store's visit records, passing 1 and 10, and
     * appends each parsed record to list.
     */
    private void loadData() {
        visitResultListBean = (VisitResultListBean) getIntent().getSerializableExtra("visitresultlistbean");
        setImgs();
        mUserInfo = ZjSQLUtil.getInstance().getUserInfo();
        String storeid = appContext.getVisitTaskMsg().getStoreid();
        Api.getvisitrecordlist(mUserInfo.getAuthtoken(),
                storeid, 1, 10, appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            if (TextUtils.isEmpty(json.toString())) return;
                            String result = json.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SignInActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                            } else {
                                JSONArray jsonArray = json.getJSONArray("visitResultList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    VisitRecordBean bean = VisitRecordBean.parse(jsonArray.getJSONObject(i));
                                    list.add(bean);
                                }
                                // The adapter reads list directly, so it must be notified after
                                // the appends.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(SignInActivity.this, "加载访问记录失败");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showMessage(SignInActivity.this, "网络异常");
                    }
                });
    }

    /**
     * Does nothing when there are no images. Otherwise, the first URL goes to the main thumbnail
     * and the add thumbnail is shown, displaying the second URL when one exists. oneMark flips
     * from its initial false to true, since only loadData in onCreate calls this. The shop icon is
     * then checked against the threshold, loading common info first when nothing is cached.
     */
    private void setImgs() {
        List<String> imgurls = visitResultListBean.getImgurls();
        if (imgurls.size() == 0) return;
        mUrlList.addAll(imgurls);
        ZjImageLoad.getInstance().loadImage(mUrlList.get(0), imageView, 0, R.drawable.photo_default_icon);
        addCamera.setVisibility(View.VISIBLE);
        oneMark = !oneMark;
        if (mUrlList.size() >= 2) {
            ZjImageLoad.getInstance().loadImage(mUrlList.get(1), addCamera, 0, R.drawable.photo_default_icon);
        }

        if (commonbean == null) {
            commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
            if (commonbean == null) {
                // 1: afterwards only refresh the shop marker
                loadCommonData(1);
                return;
            }
        }
        iconJudge(commonbean.getSignupdistance());
    }

    /**
     * Measures from the shop to the position stored in the visit result, and shows the signed-in
     * icon when that distance is within the given threshold. For example, a stored position 80
     * from the shop with a threshold of 100 refreshes the marker, while 150 does not.
     */
    private void iconJudge(double distance) {
        double resultDistance = MapDistance.getDistance(shopLatLng.longitude, shopLatLng.latitude,
                visitResultListBean.getLng(), visitResultListBean.getLat(), true);
        if (resultDistance <= distance) {
            refreshShopMarker();
        }
    }


    /**
     * All four views route to onClick below, and list rows route to onItemClick.
     */
    private void initListener() {
        txtRight.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        imageView.setOnClickListener(this);
        addCamera.setOnClickListener(this);
    }

    /**
     * Opens the detail screen for the tapped record; row positions match list indexes because the
     * adapter reads list unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VisitShopDetailActivity.toActivity(this, VisitShopDetailActivity.class, list.get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the shop is only offered after a sign-in.
            case R.id.txt_right:
                if (!oneMark) {
                    ToastUtil.showMessage(this, "请签到");
                } else {
                    showCloseShopDialog();
                }
                break;
            // With no images, the main thumbnail starts the sign-in photo flow; otherwise, it
            // opens the image pager on mUrlList at index 0 with request code 11.
            case R.id.view_camera_image:
                if (mUrlList.size() == 0) {
                    distanceJudgment();
                } else {
                    ZjImagePagerActivity.toActivityForResult(11, SignInActivity.this,
                            mUrlList, 0, false, false, false, null);
                }
                break;
            // The add thumbnail takes a new photo only when exactly one image exists; with two or
            // more, it opens the pager at index 1.
            case R.id.view_camera_add:
                if (mUrlList.size() == 1) {
                    distanceJudgment();
                } else {
                    ZjImagePagerActivity.toActivityForResult(11, SignInActivity.this,
                            mUrlList, 1, false, false, false, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Once signed in, a photo is taken directly. Before sign-in, a shop without a latitude skips
     * the distance check and marks the sign-in as a shop relocation. Otherwise, the threshold
     * comes from the cache or is loaded first, and isWarning decides.
     */
    private void distanceJudgment() {
        if (oneMark) {
            imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this, FROMPHOTOGRAPH_BACK);
        } else {
            if (shopLatLng.latitude == 0) {
                isUpdate = true;
                isRemote = false;
                imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this, FROMPHOTOGRAPH_BACK);
                return;
            }
            if (commonbean == null) {
                commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
                if (commonbean == null) {
                    // 0: afterwards check the distance before taking the photo
                    loadCommonData(0);
                    return;
                }
            }
            isWarning(commonbean.getSignupdistance());
        }
    }

    /**
     * Compares the last computed distance with the threshold. Beyond it, the user must confirm a
     * remote sign-in in SelectCameraDialog; otherwise, a non-remote photo is taken at once. For
     * example, 250 against 200 shows the dialog, while 150 does not.
     */
    private void isWarning(double distance) {
        if (this.distance > distance) {
            dialogCamera = new SelectCameraDialog(this);
            dialogCamera.show();
        } else {
            isRemote = false;
            imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this, FROMPHOTOGRAPH_BACK);
        }
    }

    /**
     * Fetches the common info, caches it and stores it in commonbean, then continues where the
     * caller stopped: mark 0 goes to isWarning, and any other mark goes to iconJudge, both with
     * the sign-in distance.
     */
    private void loadCommonData(int mark) {
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {

                try {
                    if (TextUtils.isEmpty(json.toString())) return;
                    String result = json.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SignInActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(SignInActivity.this, "" + json.getString("descr"));
                    } else {
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(json);
                        SPUtils.getInstance().setCache("cache_common", bean);
                        commonbean = bean;
                        double distance = bean.getSignupdistance();
                        if (mark == 0) {
                            isWarning(distance);
                        } else {
                            iconJudge(distance);
                        }
                    }
                } catch (Exception e) {
                    // Parse and follow-up failures are only printed, so in that case neither the
                    // photo step nor the icon step runs.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Kept in the dialog field because CloseShopDailog's buttons dismiss through that field.
     */
    private void showCloseShopDialog() {
        dialog = new CloseShopDailog(this);
        dialog.show();
    }

    /**
     * Builds, but does not show, a modal popup anchored to textview and as wide as it; the caller
     * must call show(). Picking an item writes its name as the text and its id as the tag, and the
     * close-shop dialog later reads that tag as the close type.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popupWindow = new ListPopupWindow(this);
        popupWindow.setAdapter(new NewPopAdapter(this, list));
        popupWindow.setAnchorView(textview);
        int width = textview.getWidth();
        popupWindow.setWidth(width);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                textview.setText(list.get(position).getName());
                textview.setTag(list.get(position).getId());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Location is requested only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        //停止定位
        mlocationClient.stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    public void onDestroy() {
        // Teardown goes through deactivate, which also releases the location client.
        super.onDestroy();
        mMapView.onDestroy();
        deactivate();
    }

    /**
     * Stops and destroys the location client and clears the field; the null check makes a second
     * call do nothing.
     */
    @Override
    public void deactivate() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        mlocationClient = null;
    }

    /**
     * Every exit sends the current visit result bean, with any image or deal result changes, to
     * the store process screen before closing.
     */
    @Override
    public void finish() {
        StoreProcessActivity.sendBroadcastDataListReceiver(this, visitResultListBean);
        super.finish();
    }

    /**
     * Dialog for requesting a shop closure: the type comes from a two-item popup, and a non-blank
     * remark is required before the request is sent.
     */
    private class CloseShopDailog extends Dialog {

        private TextView closeType;
        private Button makeSure, cancel;
        private EditText remark;

        public CloseShopDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.close_shop_dialog);
            closeType = (TextView) findViewById(R.id.closetype);
            remark = (EditText) findViewById(R.id.remark);
            makeSure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);

            closeType.setOnClickListener(new View.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onClick(View v) {
                    // The ids 0 and 1 become the chosen item's tag and therefore the close type
                    // sent to the server.
                    List<ZjBaseSelectBean> mList = new ArrayList<ZjBaseSelectBean>();
                    ZjBaseSelectBean bean = new ZjBaseSelectBean();
                    bean.setId(0);
                    bean.setName("暂停营业");
                    mList.add(bean);
                    ZjBaseSelectBean closeBean = new ZjBaseSelectBean();
                    closeBean.setId(1);
                    closeBean.setName("店铺关闭");
                    mList.add(closeBean);
                    getPopWindow(closeType, mList);
                    popupWindow.show();
                }
            });
            makeSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty text means no type was picked yet; picking sets both text and tag.
                    if (closeType.getText().toString().length() == 0) {
                        ToastUtil.showMessage(SignInActivity.this, "关店类型不能为空");
                        return;
                    }
                    String closetype = closeType.getTag().toString();
                    String remarks = remark.getText().toString();
                    if (remarks.trim().length() == 0) {
                        ToastUtil.showMessage(SignInActivity.this, "内容描述不能为空");
                        return;
                    }
                    String storeid = appContext.getVisitTaskMsg().getStoreid();
                    // Dismisses through the activity's dialog field, which showCloseShopDialog set
                    // to this instance.
                    dialog.dismiss();
                    loadingDailog = LoadingDailog.createLoadingDialog(SignInActivity.this, "加载中...");
                    loadingDailog.show();
                    Api.addcloseapprovalinfo(mUserInfo.getAuthtoken(),
                            storeid, closetype, "关店审批", remarks, null, "0", appContext, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject json) {
                                    loadingDailog.dismiss();
                                    try {
                                        if (TextUtils.isEmpty(json.toString())) return;
                                        String result = json.getString("result");
                                        if (result.equals("107")) {
                                            ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                                            ZjUtils.ExitAndtoLogin(SignInActivity.this);
                                        } else if (!result.equals("0")) {
                                            ToastUtil.showMessage(SignInActivity.this, json.getString("descr"));
                                        } else {
                                            ToastUtil.showMessage(SignInActivity.this, "请求成功");
                                            // Deal result 2 marks the visit result after the
                                            // server accepts the close request, and finish()
                                            // broadcasts it.
                                            visitResultListBean.setDealresult(2);
                                        }
                                    } catch (JSONException e) {
                                        ToastUtil.showMessage(SignInActivity.this, "请求失败");
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingDailog.dismiss();
                                    ToastUtil.showMessage(SignInActivity.this, "网络异常");
                                }
                            });
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }

    /**
     * Adapter over list that draws each visit record as a timeline row with its time and remark.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SignInActivity.this).inflate(
                        R.layout.sign_in_list_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // The connector below is hidden on the last row and the one above on the first row, so
            // a single record hides both.
            if (position == list.size() - 1) {
                holder.downLine.setVisibility(View.INVISIBLE);
            } else {
                holder.downLine.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                holder.upLine.setVisibility(View.INVISIBLE);
            } else {
                holder.upLine.setVisibility(View.VISIBLE);
            }
            holder.time.setText(ZjUtils.timeToChinese(list.get(position).getCreatetime()));
            holder.content.setText(list.get(position).getRemark());
            return convertView;
        }

        /**
         * Holds a row's views and is stored as the row tag, so recycled rows skip the lookups.
         */
        class MyViewHolder {

            private ImageView upLine;
            private ImageView downLine;
            private TextView time;
            private TextView content;

            public MyViewHolder(View view) {
                this.upLine = (ImageView) view.findViewById(R.id.uplineview);
                this.downLine = (ImageView) view.findViewById(R.id.downlineview);
                this.time = (TextView) view.findViewById(R.id.time);
                this.content = (TextView) view.findViewById(R.id.content);
            }

        }
    }

    /**
     * Confirmation shown when the device is beyond the sign-in distance; confirming flags the
     * sign-in as remote and opens the camera, while cancelling only dismisses.
     */
    private class SelectCameraDialog extends Dialog {

        private Button make_sure, cancel;

        public SelectCameraDialog(Activity context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isRemote must be set before the photo is taken, because commit reads it
                    // after the upload.
                    isRemote = true;
                    dismiss();
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(SignInActivity.this, FROMPHOTOGRAPH_BACK);
                }
            });
        }
    }

}
