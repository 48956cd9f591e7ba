/*
 * Drives one store visit. It loads the visit's steps from the server, shows the sign-in step as a
 * header with up to four photo tiles, lists the remaining steps, and opens a screen for each step.
 * While the screen is resumed, AMap delivers a location fix about every five seconds. Each fix,
 * and each store load, posts COMPUTING_DISTANCE to the handler, which writes the user-to-store
 * distance into the shared distance field. Tapping a photo tile checks that distance against the
 * configured sign-up radius, starts the camera, then compresses and uploads the picture: the first
 * upload signs in through commit and later ones are attached through addvisitresultimg. Leaving
 * with sign-in done but sign-out still pending asks whether to sign out first.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.midanor.lcs.zjlcs.bean.VisitBean;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.bean.WifiBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MacAddressUtil;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ThisPermission;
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
 * Acts as its own AMap location listener and as the click listener for the step list. The
 * LocationSource activate callback does nothing, and deactivate only tears down the location
 * client.
 */
public class StoreVisitStepActivity extends BaseActivity implements LocationSource, AMapLocationListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.dian_red)
    private ImageView dian_red;
    @ViewInject(R.id.view_camera_image)
    private ImageView imageView;
    @ViewInject(R.id.view_camera_add)
    private ImageView view_camera_image2;
    @ViewInject(R.id.view_camera_image3)
    private ImageView view_camera_image3;
    @ViewInject(R.id.view_camera_image4)
    private ImageView view_camera_image4;
    @ViewInject(R.id.donwlineview)
    private View donwlineview;
    @ViewInject(R.id.listview)
    private MyListView listview;
    @ViewInject(R.id.tv_edit_address)
    private ImageView tv_edit_address;
    @ViewInject(R.id.txt_title)
    private TextView txt_title;
    @ViewInject(R.id.text_address)
    private TextView text_address;
    @ViewInject(R.id.text_signin)
    private TextView text_signin;
    @ViewInject(R.id.iv_storephoto)
    private ImageView iv_storephoto;
    @ViewInject(R.id.tv_storename)
    private TextView tv_storename;
    @ViewInject(R.id.text_storeaddress)
    private TextView text_storeaddress;
    @ViewInject(R.id.tv_level)
    private TextView tv_level;
    @ViewInject(R.id.text_distance)
    private TextView text_distance;
    @ViewInject(R.id.re_sign)
    private RelativeLayout re_sign;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    /**
     * Request code for the store-location editor. Its result replaces the store coordinates and
     * address, then retries the sign-in flow.
     */
    public static final int REQUEST_ERROR_LOCATION = 7;
    private byte[] fileBytes;
    private ListAdapter adapter;
    private VisitBean visitBean;
    /**
     * Read from the launching intent in onCreate. storedetail defaults to 1 and decides which
     * screen step 2 opens: 2 and 3 have their own activities, and any other value goes to
     * MyTerminalDetailsActivity.
     */
    private int storevisitid, storeid, visittaskid, storedetail;
    /**
     * When true, the visit is created on the server by store id (loadSingleData). Otherwise the
     * existing visit is fetched by task id and visit id (loadData).
     */
    private boolean isSingle;
    /**
     * Loading dialog for step-list requests. loadingDailog below is a separate dialog for uploads
     * and sign-in; it is created once, with whichever message its first caller passes, and that
     * message is reused afterwards.
     */
    private LoadingDailog mLoadingDailog;

    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    private String storename;
    /**
     * Visit steps whose StepName label passes StringUtils.isNotEmpty. Index 0 is treated as the
     * sign-in step and the last item as the sign-out step.
     */
    private List<VisitResultListBean> datalist = new ArrayList<>();
    /**
     * Target file of the current camera capture. It is saved in onSaveInstanceState so
     * onActivityResult can still upload it if the activity is recreated while the camera is in
     * front.
     */
    private Uri imgUri;
    private UserInfo mUserInfo;
    private LoadingDailog loadingDailog;
    private String mAddress;
    private ZjCommonInfoBean commonbean;
    /**
     * URLs of the sign-in photos already on the server, in tile order. Its size decides whether a
     * tile tap takes a new photo or opens the image viewer.
     */
    private List<String> mUrlList = new ArrayList<>();
    /**
     * Request code for the camera launched through ZjPhotographUtils; onActivityResult matches on
     * it to start the upload.
     */
    private final int FROMPHOTOGRAPH_BACK = 16;
    ThisPermission permission;
    /**
     * Distance to the store as last computed by the handler. The value -1 means nothing has been
     * computed yet, and signin and cameraadd refuse to continue while it stays -1.
     */
    private double distance = -1;
    private static final int COMPUTING_DISTANCE = 5;
    /**
     * Both positions start at (0,0). A store at (0,0) is read as having no location, so tapping
     * the first tile asks the user to set one. Location failures reset myselfLatLng to (0,0).
     */
    private LatLng myselfLatLng = new LatLng(0, 0);
    private LatLng shopLatLng = new LatLng(0, 0);
    /**
     * Becomes true once a sign-in photo exists, either loaded in processData or confirmed in
     * commit. From then on, new photos skip the distance check and are attached as extra images
     * instead of signing in.
     */
    private boolean oneMark;
    /**
     * Index into datalist of the step being acted on. onResume resets it to 0, so processData,
     * commit and addvisitresultimg read the sign-in step.
     */
    private int position = 0;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target before any onActivityResult reads it after recreation.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        setContentView(R.layout.activity_storevisitstep);
        x.view().inject(this);

        storevisitid = getIntent().getIntExtra("storevisitid", 0);
        storeid = getIntent().getIntExtra("storeid", 0);
        storename = getIntent().getStringExtra("storename");
        visittaskid = getIntent().getIntExtra("visittaskid", 0);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        storedetail = getIntent().getIntExtra("storedetail", 1);
        mUserInfo = ZjSQLUtil.getInstance().getUserInfo();
        txt_title.setText(storename);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // initAMap must run first because it creates the permission helper used on the next line.
        initAMap();
        permission.initGPS();
    }

    /**
     * Builds a new permission helper on every call, but creates the location client only once, in
     * high-accuracy mode with a 5000 ms interval. Location is started in onResume and stopped in
     * onPause.
     */
    private void initAMap() {
        permission = new ThisPermission(this);

        //初始化定位
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * Left empty; location updates are started and stopped through mlocationClient in onResume and
     * onPause.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    /**
     * Stops and destroys the client, then nulls it so the null checks in onPause and onResume skip
     * it afterwards. Called from onDestroy.
     */
    @Override
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        //接受高德的定位回掉
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            //位置的经纬度
            myselfLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // 获取位置描述
            mAddress = amapLocation.getAddress();
            text_address.setText(mAddress);
            // Routed through the main-looper handler, so the distance text is written on the UI
            // thread.
            handler.sendEmptyMessage(COMPUTING_DISTANCE);
        } else if (amapLocation != null && amapLocation.getErrorCode() == 12) {
            myselfLatLng = new LatLng(0, 0);
            //没有权限,权限已被拒绝
            ZjLog.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            permission.openAppDetails();
        } else if (amapLocation != null && amapLocation.getErrorCode() == 13) {
            if (permission.initGPS()) {
                permission.openAppDetails();
            }
        } else {
            myselfLatLng = new LatLng(0, 0);
            Toast.makeText(appContext, "定位失败网络异常请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First tile: when the store has no location, it offers the location editor instead of taking
     * a photo.
     */
    @Event(R.id.view_camera_image)
    private void cameraimage(View view) {
        if (shopLatLng.latitude == 0 && shopLatLng.longitude == 0) {
            showDisDialog();
        } else {
            signin();
        }
    }

    /**
     * Opens the store-location editor. The result comes back under REQUEST_ERROR_LOCATION and
     * continues into signin.
     */
    @Event(R.id.tv_edit_address)
    private void editAddress(View view) {
        Intent intent = new Intent(StoreVisitStepActivity.this, ModifyStoreAddressErrorActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("issalevisit", true);
        startActivityForResult(intent, REQUEST_ERROR_LOCATION);
    }

    /**
     * With no photos yet it goes on to take one. Otherwise it opens the image viewer at index 0
     * under request code 11, which has no branch in onActivityResult.
     */
    private void signin() {
        if (distance == -1) {
            ToastUtil.showMessage(this, "正在定位，请稍后！");
            return;
        }
        if (mUrlList.size() == 0) {
            distanceJudgment();
        } else {
            ZjImagePagerActivity.toActivityForResult(11, this, mUrlList, 0, false, false, false, null);
        }
    }

    /**
     * Tiles 1 to 3 follow the same rule as the first: tile k takes a photo only when exactly k
     * photos exist, so photos are added in order. For example, with two URLs, tapping
     * view_camera_image3 (k=2) takes a photo, while tapping view_camera_add (k=1) opens photo 1 in
     * the viewer.
     */
    @Event({R.id.view_camera_add, R.id.view_camera_image3, R.id.view_camera_image4})
    private void cameraadd(View view) {
        if (distance == -1) {
            ToastUtil.showMessage(this, "正在定位，请稍后！");
            return;
        }
        switch (view.getId()) {
            case R.id.view_camera_add:
                if (mUrlList.size() == 1) {
                    distanceJudgment();
                } else {
                    ZjImagePagerActivity.toActivityForResult(11, this, mUrlList, 1, false, false, false, null);
                }
                break;
            case R.id.view_camera_image3:
                if (mUrlList.size() == 2) {
                    distanceJudgment();
                } else {
                    ZjImagePagerActivity.toActivityForResult(11, this, mUrlList, 2, false, false, false, null);
                }
                break;
            case R.id.view_camera_image4:
                if (mUrlList.size() == 3) {
                    distanceJudgment();
                } else {
                    ZjImagePagerActivity.toActivityForResult(11, this, mUrlList, 3, false, false, false, null);
                }
                break;
        }
    }

    /**
     * After sign-in the camera opens directly. Before sign-in, the sign-up radius comes from the
     * in-memory bean, then from the cache, and finally from the server. In the server case,
     * loadCommonData(0) resumes with isWarning once the data arrives.
     */
    private void distanceJudgment() {
        if (oneMark == true) {
            imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this, FROMPHOTOGRAPH_BACK);
        } else {
            if (commonbean == null) {
                commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
                if (commonbean == null) {
                    loadCommonData(0);
                    return;
                }
            }
            double distancead = commonbean.getSignupdistance();
            isWarning(distancead);
        }
    }

    /**
     * Fetches the common settings and caches them under the same key that distanceJudgment reads.
     * Only i == 0 continues into the distance check; other values just refresh the cache.
     */
    private void loadCommonData(final int i) {
        String commonauthtoken = ZjSQLUtil.getInstance().getToken();
        Api.getcommoninfo(commonauthtoken, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;

                    String result = response.getString("result");
                    // Result 107 shows the server message and sends the user to login; any other
                    // non-zero result only shows the description.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreVisitStepActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr") + "");
                    } else {
                        ZjCommonInfoBean commoninfo = ZjCommonInfoBean.parse(response);
                        SPUtils.getInstance().setCache("cache_common", commoninfo);
                        commonbean = commoninfo;
                        double distancead = commoninfo.getSignupdistance();
                        if (i == 0) {
                            isWarning(distancead);
                        }
                    }

                } catch (Exception e) {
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
     * Compares the computed distance with the radius. For example, distance 350 and radius 200
     * shows a confirm dialog where only 是 opens the camera, while distance 150 opens the camera at
     * once.
     */
    private void isWarning(double distancead) {
        if (distance > distancead) {//判断signupdistance距离
            final AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setContent("您所在的位置未在商家范围内,是否继续签到?");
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
                    // Keeps the returned URI so onActivityResult can refresh the gallery and
                    // upload the captured file.
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(StoreVisitStepActivity.this, FROMPHOTOGRAPH_BACK);
                }
            });
            alertDialog.setTitleInVisible();
            alertDialog.show();
        } else {
            imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this, FROMPHOTOGRAPH_BACK);
        }
    }

    /**
     * Rows are offset by one because the adapter hides datalist[0]: tapping row 0 reads
     * datalist[1]. The step id picks the screen to open, passing the step's visitresultid. Step
     * ids without a branch do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position + 1;
        // The shifted index is also stored in the field; onResume puts it back to 0 when the step
        // screen returns.
        this.position = position;
        VisitResultListBean bean = datalist.get(position);
        if (bean.getStepid() == 2) {//客户资料
            // storedetail 2 and 3 pick dedicated customer-data screens; any other value, including
            // the default 1, opens MyTerminalDetailsActivity.
            if (storedetail == 2) {
                Intent intent = new Intent(StoreVisitStepActivity.this, IndividualUserInfoActivity.class);
                intent.putExtra("storeid", storeid);
                intent.putExtra("visitresultid", bean.getVisitresultid());
                intent.putExtra("storename", storename);
                startActivity(intent);
            } else if (storedetail == 3) {
                Intent intent = new Intent(appContext, AgencyUserInfoActivity.class);
                intent.putExtra("visitresultid", bean.getVisitresultid());
                intent.putExtra("storeid", storeid);
                intent.putExtra("storename", storename);
                intent.putExtra("isvisit", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(StoreVisitStepActivity.this, MyTerminalDetailsActivity.class);
                intent.putExtra("storename", storename);
                intent.putExtra("visitresultid", bean.getVisitresultid());
                intent.putExtra("storeid", storeid);
                startActivity(intent);
            }
        } else if (bean.getStepid() == 3) {//竞品采集
            Intent intent = new Intent(StoreVisitStepActivity.this, OnSalesCompetingActivity.class);
            intent.putExtra("storeid", storeid);
            intent.putExtra("visitresultid", bean.getVisitresultid());
            startActivity(intent);
        } else if (bean.getStepid() == 4) {//订单
            Intent intent = new Intent(StoreVisitStepActivity.this, OnlineOrderSelectProductActivity.class);
            // This screen reads camel-case extra keys (visitResultId, storeId), unlike the other
            // step screens.
            intent.putExtra("visitResultId", bean.getVisitresultid());
            intent.putExtra("storeId", storeid);
            startActivity(intent);
        } else if (bean.getStepid() == 6) {//陈列
            Intent intent = new Intent(StoreVisitStepActivity.this, DisplayCheckActivity.class);
            intent.putExtra("storeId", storeid);
            intent.putExtra("visitresultid", bean.getVisitresultid());
            startActivity(intent);
        } else if (bean.getStepid() == 7) {//生动化检查
            // Passes the store id as a string, unlike the integer extras the other step screens
            // receive.
            VividDisplayActivity.toActivity(StoreVisitStepActivity.this, storename, storeid + "", bean.getVisitresultid());
        } else if (bean.getStepid() == 8) {//库存
            Intent intent = new Intent(StoreVisitStepActivity.this, InventoryPinActiviy.class);
            intent.putExtra("storeid", storeid);
            intent.putExtra("visitresultid", bean.getVisitresultid());
            startActivity(intent);
        } else if (bean.getStepid() == 9) {//竞品活动
            Intent intent = new Intent(StoreVisitStepActivity.this, CompetingActivitiesActiviy.class);
            intent.putExtra("storeid", storeid);
            intent.putExtra("storename", storename);
            intent.putExtra("visitresultid", bean.getVisitresultid());
            startActivity(intent);
        } else if (bean.getStepid() == 11) {
            Intent intent = new Intent(StoreVisitStepActivity.this, OnSalesProductActivity.class);
            intent.putExtra("storeid", storeid);
            intent.putExtra("visitresultid", bean.getVisitresultid());
            startActivity(intent);
        } else if (bean.getStepid() == 12) {
            Intent intent = new Intent(StoreVisitStepActivity.this, VividnessManagerActivity.class);
            intent.putExtra("storeid", storeid);
            intent.putExtra("visitresultid", bean.getVisitresultid());
            startActivity(intent);
        } else if (bean.getStepid() == 13) {
            Intent intent = new Intent(StoreVisitStepActivity.this, CapVerificationActivity.class);
            intent.putExtra("storeid", storeid);
            intent.putExtra("visitresultid", bean.getVisitresultid());
            startActivity(intent);
        } else if (bean.getStepid() == 10) {//离店签退
            for (int i = 0; i < datalist.size(); i++) {
                if (datalist.get(i).getStepid() != 10) {
                    if (datalist.get(i).isRequired() && datalist.get(i).getDealresult() == 0) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, StepName.getName(datalist.get(i).getStepid()) + "必须完成");
                        return;
                    } else if (datalist.get(i).getStepid() == 1 && datalist.get(i).getDealresult() == 0) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, StepName.getName(datalist.get(i).getStepid()) + "必须完成");
                        return;
                    }
                }
            }
            // A completed sign-out opens the details screen, adding the share extras only when
            // URL, title and description are all non-empty. An unfinished one opens the sign-out
            // form with the store name.
            if (bean.getDealresult() == 1) {
                Intent intent = new Intent(StoreVisitStepActivity.this, SignOutDetailsActivity.class);
                intent.putExtra("VisitResultListBean", bean);
                intent.putExtra("lat", visitBean.getStorelat());
                intent.putExtra("lng", visitBean.getStorelng());
                if (StringUtils.isNotEmpty(visitBean.getShareurl()) && StringUtils.isNotEmpty(visitBean.getSharetitle()) && StringUtils.isNotEmpty(visitBean.getSharedesc())) {
                    intent.putExtra("shareurl", visitBean.getShareurl());
                    intent.putExtra("sharetitle", visitBean.getSharetitle());
                    intent.putExtra("sharedesc", visitBean.getSharedesc());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(StoreVisitStepActivity.this, SignOutActivity.class);
                intent.putExtra("storename", storename);
                intent.putExtra("VisitResultListBean", bean);
                intent.putExtra("lat", visitBean.getStorelat());
                intent.putExtra("lng", visitBean.getStorelng());
                startActivity(intent);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Releases the location client before the base class finishes its own teardown.
        deactivate();
        super.onDestroy();
    }

    /**
     * Lists every step except datalist[0], which is drawn separately in the sign-in header. Row p
     * binds datalist[p + 1].
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 until a visit has loaded. For example, five kept steps give four rows.
            if (visitBean == null || datalist == null)
                return 0;
            else
                return datalist.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index itself rather than a bean; onItemClick looks datalist up
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreVisitStepActivity.this).inflate(R.layout.recycle_step_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            holder.text_step.setText(StepName.getName(datalist.get(position + 1).getStepid()));//datalist.get(position+1) 去除签到数据

            // A required step shows the marker. A non-required step hides it unless it is the last
            // row (position size - 2), whose marker visibility is left as inflated or as recycled.
            if (datalist.get(position + 1).isRequired()) {
                holder.tv_required.setVisibility(View.VISIBLE);
            } else {
                if (position != datalist.size() - 2)
                    holder.tv_required.setVisibility(View.GONE);
            }

            // The dot is lit for a finished step, or for the first row when its dealresult is 2.
            if (datalist.get(position + 1).getDealresult() == 1 || (position == 0 && datalist.get(position + 1).getDealresult() == 2)) {
                holder.dian_red.setBackgroundResource(R.drawable.v2_dotlight);
            } else {
                holder.dian_red.setBackgroundResource(R.drawable.v2_dotgrey);
            }

            // The last row has no connector below it. Other rows use the lit drawable when the
            // step is finished and the grey one otherwise.
            if (position + 1 == datalist.size() - 1) {
                holder.donwlineview.setVisibility(View.INVISIBLE);
            } else {
                holder.donwlineview.setVisibility(View.VISIBLE);
                if (datalist.get(position + 1).getDealresult() == 1) {
                    holder.donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian);
                } else {
                    holder.donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
                }
            }
            // The connector above each row is always shown and follows the same
            // finished/unfinished rule as the one below.
            holder.uplineview.setVisibility(View.VISIBLE);
            if (datalist.get(position + 1).getDealresult() == 1) {
                holder.uplineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian);
            } else {
                holder.uplineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
            }
            return convertView;
        }

        /**
         * Holds each row's child views on the row's tag, so recycled rows skip findViewById.
         */
        private class MyViewHolder {
            private ImageView dian_red;
            private TextView text_step;
            private View uplineview;
            private View donwlineview;
            private TextView tv_required;

            public MyViewHolder(View view) {
                text_step = (TextView) view.findViewById(R.id.text_step);
                tv_required = (TextView) view.findViewById(R.id.tv_required);
                dian_red = (ImageView) view.findViewById(R.id.dian_red);
                uplineview = view.findViewById(R.id.uplineview);
                donwlineview = view.findViewById(R.id.donwlineview);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Restarts location, points position back at the sign-in step, and reloads the visit each time
     * the screen returns, so work done on the step screens shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mlocationClient) {
            mlocationClient.startLocation();
        }
        position = 0;
        if (isSingle) {
            loadSingleData();
        } else {
            loadData();
        }
    }

    @Override
    public void back(View view) {
        finishactivity();
    }

    @Override
    public void onBackPressed() {
        finishactivity();
    }

    /**
     * Leaves directly unless the visit is loaded, sign-in (datalist[0]) is done, and the last step
     * is an unfinished sign-out (id 10). In that case it asks first, and 是 signs out through
     * SignOut, which finishes the screen on success. Every exit path clears the app's visit task
     * message first.
     */
    private void finishactivity() {
        if (visitBean != null && datalist != null && datalist.size() > 0) {
            if (datalist.get(0).getDealresult() == 1) {
                if (datalist.get(datalist.size() - 1).getStepid() == 10 && datalist.get(datalist.size() - 1).getDealresult() == 0) {
                    final AlertDialog alertDialog = new AlertDialog(this);
                    alertDialog.setTitle("未签退是否继续退出？");
                    alertDialog.setContentInVisible();
                    alertDialog.setOnSureClickListener("是", new AlertDialog.OnSureClickListener() {
                        @Override
                        public void onClick(View view) {
                            appContext.setVisitTaskMsg(null);
                            SignOut();
                        }
                    });
                    alertDialog.setOnCancelClickListener("否", new AlertDialog.OnCancelClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    appContext.setVisitTaskMsg(null);
                    super.finish();
                }
            } else {
                appContext.setVisitTaskMsg(null);
                super.finish();
            }
        } else {
            appContext.setVisitTaskMsg(null);
            super.finish();
        }
    }

    /**
     * Fetches the steps of an existing visit by task id and visit id, keeping a step only when its
     * StepName label passes StringUtils.isNotEmpty.
     */
    private void loadData() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        Api.getvisitresultlist(visittaskid, storevisitid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed here and again in finally. The finally block also refreshes the list
                // and runs scrolltop, even on an empty response or a JSON error.
                mLoadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;

                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreVisitStepActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                    } else {
                        visitBean = MyJsonUtils.jsonToBean(response.toString(), VisitBean.class);
                        datalist.clear();
                        for (int i = 0; i < visitBean.getVisitResultList().size(); i++) {
                            if (StringUtils.isNotEmpty(StepName.getName(visitBean.getVisitResultList().get(i).getStepid()))) {//去除后台新加的步骤组件
                                datalist.add(visitBean.getVisitResultList().get(i));
                            }
                        }
                        txt_title.setText(storename);
                        storename = visitBean.getStorename();
                        // processData reads datalist, so it must run after the filtering loop
                        // above.
                        processData();
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(StoreVisitStepActivity.this, "加载失败");
                } finally {
                    // Runs on every path of the success callback, so the list is redrawn even when
                    // the server reports an error.
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    scrolltop();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(StoreVisitStepActivity.this, "网络异常");
            }
        });
    }

    /**
     * Gates scrolltop, so the unfinished-visit check and the scroll to top happen once per
     * activity instance even though onResume reloads every time.
     */
    private boolean isfirst = true;

    /**
     * On the first load only, it shows isShowDialog and posts the scroll to run after the list is
     * laid out with the new data. isfirst is cleared even if visitBean is still null, so the check
     * is not retried later.
     */
    private void scrolltop() {
        if (isfirst) {
            isShowDialog();
            isfirst = false;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部
                }
            });
        }
    }

    /**
     * 创建单次拜访并加载拜访步骤
     */
    private void loadSingleData() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // Unlike loadData, it creates the visit by store id and also shows or hides the
        // edit-address button from alloweditaddress.
        Api.createsinglevisit(storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mLoadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;

                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreVisitStepActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                    } else {
                        visitBean = MyJsonUtils.jsonToBean(response.toString(), VisitBean.class);
                        if (visitBean.isAlloweditaddress()) {
                            tv_edit_address.setVisibility(View.VISIBLE);
                        } else {
                            tv_edit_address.setVisibility(View.GONE);
                        }
                        datalist.clear();
                        for (int i = 0; i < visitBean.getVisitResultList().size(); i++) {
                            if (StringUtils.isNotEmpty(StepName.getName(visitBean.getVisitResultList().get(i).getStepid()))) {//去除后台新加的步骤组件
                                datalist.add(visitBean.getVisitResultList().get(i));
                            }
                        }
                        storename = visitBean.getStorename();
                        txt_title.setText(storename);
                        processData();
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(StoreVisitStepActivity.this, "加载失败");
                } finally {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    scrolltop();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(StoreVisitStepActivity.this, "网络异常");
            }
        });
    }

    /**
     * Warns about an unfinished visit at another store. When issignin is true, the warning appears
     * only if showsignwarning is set, and it can be closed. When issignin is false, a
     * non-cancelable dialog appears and 关闭 finishes this screen. 去签退 opens a new instance of this
     * activity for the previous store's visit without isSingle, so that instance loads through
     * loadData.
     */
    private void isShowDialog() {
        if (visitBean == null) {
            return;
        }
        if (visitBean.isIssignin()) {
            if (visitBean.isShowsignwarning()) {
                final AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.setContent("您在“" + visitBean.getLastvisitstorename() + "”的拜访还没有签退，若不及时签退，此次拜访将不计入拜访总时长");
                alertDialog.setOnCancelClickListener("关闭", new AlertDialog.OnCancelClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setOnSureClickListener("去签退", new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(StoreVisitStepActivity.this, StoreVisitStepActivity.class);
                        intent.putExtra("storevisitid", visitBean.getStorevisitid());
                        intent.putExtra("storename", visitBean.getLastvisitstorename());
                        intent.putExtra("visittaskid", visitBean.getLasttaskid());
                        intent.putExtra("storeid", visitBean.getLaststoreid());
                        startActivity(intent);
                    }
                });
                alertDialog.setTitle("签退提醒");
                alertDialog.show();
            }
        } else {//和前面的提醒二选一
            final AlertDialog alertDialog = new AlertDialog(StoreVisitStepActivity.this);
            alertDialog.setContent("您在“" + visitBean.getLastvisitstorename() + "”的拜访还没有签退，现在去签退吗？");
            alertDialog.setOnCancelClickListener("关闭", new AlertDialog.OnCancelClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    finish();
                }
            });

            alertDialog.setOnSureClickListener("去签退", new AlertDialog.OnSureClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(StoreVisitStepActivity.this, StoreVisitStepActivity.class);
                    intent.putExtra("storevisitid", visitBean.getStorevisitid());
                    intent.putExtra("storename", visitBean.getLastvisitstorename());
                    intent.putExtra("visittaskid", visitBean.getLasttaskid());
                    intent.putExtra("storeid", visitBean.getLaststoreid());
                    startActivity(intent);
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.setTitleInVisible();
            alertDialog.show();
        }
    }

    /**
     * Fills the header from visitBean and datalist[position], which is the sign-in step because
     * position is 0 after onResume. An empty list hides the sign-in header and returns before
     * reading datalist.
     */
    private void processData() {
        // Setting the store coordinates before posting COMPUTING_DISTANCE lets the distance appear
        // as soon as both positions are known.
        shopLatLng = new LatLng(visitBean.getStorelat(), visitBean.getStorelng());
        handler.sendEmptyMessage(COMPUTING_DISTANCE);
        ZjImageLoad.getInstance().loadImage(visitBean.getStorepic(), iv_storephoto, 300, R.drawable.add_linshibaifang_icon_store);
        tv_storename.setText(visitBean.getStorename());
        // The level badge shows only when the feature name contains 终端 and a level name exists;
        // this method never hides it again.
        if (!(visitBean.getFeaturename() == null) && visitBean.getFeaturename().contains("终端") && StringUtils.isNotEmpty(visitBean.getLevelname())) {
            tv_level.setVisibility(View.VISIBLE);
            tv_level.setText(visitBean.getLevelname());
        }
        text_storeaddress.setText(visitBean.getFulladdress());
        if (datalist.size() == 0) {
            re_sign.setVisibility(View.GONE);
            return;
        } else {
            re_sign.setVisibility(View.VISIBLE);
        }
        text_signin.setText(StepName.getName(1));
        // Same lit/grey rule as the list rows, applied to the sign-in header dot.
        if (datalist.get(position).getDealresult() == 1) {
            dian_red.setBackgroundResource(R.drawable.v2_dotlight);
        } else {
            dian_red.setBackgroundResource(R.drawable.v2_dotgrey);
        }

        // With only the sign-in step there is nothing below it, so the connector is hidden.
        if (datalist.size() == 1) {
            donwlineview.setVisibility(View.INVISIBLE);
        } else {
            donwlineview.setVisibility(View.VISIBLE);
            if (datalist.get(position).getDealresult() == 1) {
                donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian);
            } else {
                donwlineview.setBackgroundResource(R.drawable.jindianqiandao_xuxian_hui);
            }
        }

        // Photos already on the server are copied into mUrlList in order. mUrlList is cleared only
        // when the step has photos, so an empty photo list leaves earlier URLs in place.
        if (!(datalist.get(position).getImgurls() == null) && datalist.get(position).getImgurls().size() > 0) {
            mUrlList.clear();
            for (int i = 0; i < datalist.get(position).getImgurls().size(); i++) {
                mUrlList.add(datalist.get(position).getImgurls().get(i));
                // Photo i is drawn on tile i and reveals tile i + 1. For example, three URLs fill
                // the first three tiles and show the fourth as the add slot. A non-empty first
                // photo marks sign-in as done through oneMark.
                if (i == 0 && StringUtils.isNotEmpty(datalist.get(position).getImgurls().get(0))) {
                    view_camera_image2.setVisibility(View.VISIBLE);
                    oneMark = true;
                    //图片存在
                    ZjImageLoad.getInstance().loadImage(datalist.get(position).getImgurls().get(0), imageView, 0, R.drawable.photo_default_icon);
                }
                if (i == 1 && StringUtils.isNotEmpty(datalist.get(position).getImgurls().get(1))) {
                    view_camera_image3.setVisibility(View.VISIBLE);
                    //图片存在
                    ZjImageLoad.getInstance().loadImage(datalist.get(position).getImgurls().get(1), view_camera_image2, 0, R.drawable.photo_default_icon);
                }
                if (i == 2 && StringUtils.isNotEmpty(datalist.get(position).getImgurls().get(2))) {
                    view_camera_image4.setVisibility(View.VISIBLE);
                    //图片存在
                    ZjImageLoad.getInstance().loadImage(datalist.get(position).getImgurls().get(2), view_camera_image3, 0, R.drawable.photo_default_icon);
                }
                if (i == 3 && StringUtils.isNotEmpty(datalist.get(position).getImgurls().get(3))) {
                    //图片存在
                    ZjImageLoad.getInstance().loadImage(datalist.get(position).getImgurls().get(3), view_camera_image4, 0, R.drawable.photo_default_icon);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera, are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == FROMPHOTOGRAPH_BACK) {
            // Makes the new picture visible to the gallery before uploading it.
            ZjPhotographUtils.getInstance().refreshDCIM(StoreVisitStepActivity.this, imgUri);
            uploadimg(imgUri);
        }
        if (requestCode == REQUEST_ERROR_LOCATION) {
            // The coordinates come back as extras, with fixed fallbacks when they are absent. The
            // address is the concatenation of province, city, district and street. distance is not
            // recomputed here, so signin uses the previous value until the next location fix.
            shopLatLng = new LatLng(data.getDoubleExtra("latitude", 39.911013), data.getDoubleExtra("longitude", 116.413554));
            visitBean.setFulladdress(data.getStringExtra("provincename") + data.getStringExtra("cityname") + data.getStringExtra("districtname") + data.getStringExtra("address"));
            text_storeaddress.setText(visitBean.getFulladdress());
            // Retries the first tile's flow with the new store location.
            signin();
        }
    }

    /**
     * 计算距离
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (shopLatLng != null) {
                if (myselfLatLng != null) {
                    if (msg.what == COMPUTING_DISTANCE) {
                        distance = MapDistance.getDistance(shopLatLng.longitude, shopLatLng.latitude, myselfLatLng.longitude, myselfLatLng.latitude, true);
                        // From 1000 up the value is shown in km with one decimal. For example,
                        // 1234 becomes 1.234, is formatted with pattern .# to 1.2, and is
                        // displayed as 1.2km. US symbols keep the separator a dot so parseDouble
                        // can read it back. Below 1000 the raw double is shown, for example
                        // 350.0m.
                        if (distance >= 1000) {//不小于1000换算单位km
                            DecimalFormat decimalFormat = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
                            double distanceKm = distance / 1000;
                            distanceKm = Double.parseDouble(decimalFormat.format(distanceKm));
                            text_distance.setText("距终端：" + distanceKm + "km");
                        } else {
                            text_distance.setText("距终端：" + distance + "m");
                        }
                    }
                }
            }
        }
    };

    /**
     * Counts the bytes before the first zero byte, or the whole length if there is none: {65, 66,
     * 0, 67} gives 2.
     */
    public static int returnActualLength(byte[] bs) {
        int i = 0;
        for (i = 0; i < bs.length; i++) {
            if (bs[i] == '\0') {
                break;
            }
        }
        return i;
    }

    /**
     * Compresses the image to bytes and uploads it with the user's name, position, current address
     * and store name. On success the returned url goes to commit when not yet signed in, and to
     * addvisitresultimg otherwise.
     */
    private void uploadimg(Uri uri) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        }
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(this, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                Api.uploadRealFile(mUserInfo.getAuthtoken(), fileBytes, mUserInfo.getRealname(), mUserInfo.getPosition(), mAddress,
                        storename, appContext, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                loadingDailog.dismiss();
                                try {
                                    if (TextUtils.isEmpty(response.toString()))
                                        return;

                                    String result = response.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(StoreVisitStepActivity.this);
                                    } else if (!result.equals("0")) {
                                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                                    } else {
                                        if (oneMark == false) {
                                            Log.e("hii", "上传第一张照片： saveSuccess    " + fileBytes.toString());
                                            commit(response.getString("url"));
                                        } else {
                                            Log.e("hii", "上传第二张照片： saveSuccess    " + fileBytes.toString());
                                            addvisitresultimg(response.getString("url"));
                                        }
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showMessage(StoreVisitStepActivity.this, "上传图片失败");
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
     * Attaches an extra photo URL to the current step's visit result. On success the URL is
     * appended and drawn on the tile matching the new count, revealing the next tile, up to four
     * photos. For example, reaching count 3 draws on view_camera_image3 and shows
     * view_camera_image4.
     */
    private void addvisitresultimg(final String url) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        }
        loadingDailog.show();
        // Uses datalist[position], which is the sign-in step after onResume.
        Api.addvisitresultimg(mUserInfo.getAuthtoken(), datalist.get(position).getVisitresultid(), url, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mLoadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result1 = response.getString("result");
                    if (result1.equals("107")) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreVisitStepActivity.this);
                    } else if (!result1.equals("0")) {
                        ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                    } else {
                        mUrlList.add(url);
                        if (mUrlList.size() == 2) {
                            ZjImageLoad.getInstance().loadImage(url, view_camera_image2, 0, R.drawable.photo_default_icon);
                            view_camera_image3.setVisibility(View.VISIBLE);
                        }
                        if (mUrlList.size() == 3) {
                            ZjImageLoad.getInstance().loadImage(url, view_camera_image3, 0, R.drawable.photo_default_icon);
                            view_camera_image4.setVisibility(View.VISIBLE);
                        }
                        if (mUrlList.size() == 4) {
                            ZjImageLoad.getInstance().loadImage(url, view_camera_image4, 0, R.drawable.photo_default_icon);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(appContext, "网络异常");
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

    /**
     * Signs in by sending the first photo URL, the current position and nearby Wi-Fi entries as
     * mac/deep pairs for datalist[position]. SignOut uses the same API with true as the first
     * argument.
     */
    private void commit(final String url) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "正在签到...");
        }
        loadingDailog.show();
        JSONArray arrUri = new JSONArray();
        arrUri.put(url);
        JSONArray wifiArr = new JSONArray();
        ArrayList<WifiBean> wifiBeen = MacAddressUtil.getWifiInfo(appContext);
        // A Wi-Fi entry that fails to serialise is skipped; the rest are still sent.
        if (wifiBeen.size() > 0) {
            for (int i = 0; i < wifiBeen.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mac", wifiBeen.get(i).getWifiBissId());
                    jsonObject.put("deep", wifiBeen.get(i).getWifiLevel());
                    wifiArr.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The API takes longitude before latitude; the order here matches SignOut.
        Api.editvisitresult(false, datalist.get(position).getVisitresultid(), arrUri
                , myselfLatLng.longitude
                , myselfLatLng.latitude
                , 1, null, wifiArr, appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;

                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(StoreVisitStepActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                            } else {
                                // Marks sign-in done locally, so finishactivity and the sign-out
                                // gate see it without a reload. It also sets oneMark, so later
                                // photos go to addvisitresultimg.
                                mUrlList.add(url);
                                datalist.get(0).setDealresult(1);
                                view_camera_image2.setVisibility(View.VISIBLE);
                                ZjImageLoad.getInstance().loadImage(url, imageView, 0, R.drawable.photo_default_icon);
                                oneMark = true;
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
     * Signs out the last step with an empty photo array, an empty string where commit passes null,
     * and the current position and Wi-Fi. Success finishes the screen; failure only shows a toast.
     */
    private void SignOut() {
        JSONArray wifiArr = new JSONArray();
        ArrayList<WifiBean> wifiBeen = MacAddressUtil.getWifiInfo(appContext);
        if (wifiBeen.size() > 0) {
            for (int i = 0; i < wifiBeen.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mac", wifiBeen.get(i).getWifiBissId());
                    jsonObject.put("deep", wifiBeen.get(i).getWifiLevel());
                    wifiArr.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Api.editvisitresult(true, datalist.get(datalist.size() - 1).getVisitresultid(), new JSONArray()
                , myselfLatLng.longitude
                , myselfLatLng.latitude
                , 1, "", wifiArr, appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;

                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(StoreVisitStepActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(StoreVisitStepActivity.this, response.getString("descr"));
                            } else {
                                // Closes the screen directly; finishactivity's prompt is not shown
                                // again.
                                finish();
                            }
                        } catch (JSONException e) {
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
     * Offers the store-location editor when the store has no coordinates. Its result returns under
     * REQUEST_ERROR_LOCATION and continues into signin.
     */
    private void showDisDialog() {
        final AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setContent("当前终端还没有定位哦~\n请先确定终端定位，再进行签到吧~");
        alertDialog.setOnSureClickListener("去设置", new AlertDialog.OnSureClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreVisitStepActivity.this, ModifyStoreAddressErrorActivity.class);
                intent.putExtra("storeid", storeid);
                intent.putExtra("issalevisit", true);
                startActivityForResult(intent, REQUEST_ERROR_LOCATION);
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setTitleInVisible();
        alertDialog.show();
    }

    /**
     * Maps server step ids to display labels. The label also serves as the filter key when steps
     * are loaded. There is no constant for id 5.
     */
    public enum StepName {
        SingIn("进店签到", 1),
        Data("客户资料", 2),
        CompetitiveGoods("竞品采集", 3),
        Order("销售下单", 4),
        Display("普通陈列", 6),
        Vividness("生动化检查", 7),
        Pin("库存动销", 8),
        Activity("竞品活动", 9),
        SignOut("离店签退", 10),
        SaleProduct("在售商品", 11),
        AgreementDisplay("协议陈列", 12),
        CapVerification("瓶盖核销", 13);

        private String name;
        private int index;

        private StepName(String name, int index) {
            this.name = name;
            this.index = index;
        }

        // 根据index获取名称
        public static String getName(int index) {
            // Linear search over all constants, returning the first label whose index matches, or
            // null when none does.
            for (StepName audioType : StepName.values()) {
                if (audioType.getIndex() == index) {
                    return audioType.name;
                }
            }
            return null;
        }

        public int getIndex() {
            return index;
        }
    }
}
