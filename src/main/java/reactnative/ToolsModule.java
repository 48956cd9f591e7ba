/*
 * Exposes a React Native native module that lets JavaScript drive the host Android app: opening
 * app screens and other apps, reading user, device, location, Wi-Fi and photo-album data, and
 * switching analytics and push features. Most methods read values from a ReadableMap, put them
 * into an Intent and start it from the Activity given at construction, so that activity must still
 * be alive when JavaScript calls in. Results return through one of three channels: a Promise, a
 * Callback, or a device event emitted on the React context held by ReactNativeActivity's static
 * instance manager. Map navigation runs from a public entry that checks which map apps are
 * installed, then either opens one directly, shows a bottom-sheet chooser, or falls back to a web
 * page.
 */
package reactnative;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.analytics.MobclickAgent;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.WifiBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.AgencyUserInfoActivity;
import com.midanor.lcs.zjlcs.ui.CapVerificationActivity;
import com.midanor.lcs.zjlcs.ui.CompetingActivitiesActiviy;
import com.midanor.lcs.zjlcs.ui.CompetitiveOnSaleDetailActivty;
import com.midanor.lcs.zjlcs.ui.DisplayCheckActivity;
import com.midanor.lcs.zjlcs.ui.IndividualUserInfoActivity;
import com.midanor.lcs.zjlcs.ui.InventoryPinActiviy;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.OnSalesCompetingActivity;
import com.midanor.lcs.zjlcs.ui.OnSalesProductActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSelectProductActivity;
import com.midanor.lcs.zjlcs.ui.PersonalInfoActivity;
import com.midanor.lcs.zjlcs.ui.ReturnGoodsOrderDetailActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitVividTypeActivity;
import com.midanor.lcs.zjlcs.ui.VisitManageActivity;
import com.midanor.lcs.zjlcs.ui.VisitingRecordActivity;
import com.midanor.lcs.zjlcs.ui.VividDisplayActivity;
import com.midanor.lcs.zjlcs.ui.VividnessManagerActivity;
import com.midanor.lcs.zjlcs.util.MacAddressUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsModule extends ReactContextBaseJavaModule {

    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    /**
     * Application-level React context, used here only for the content resolver in getAlbums.
     */
    private ReactApplicationContext mContext;
    /**
     * Activity fixed at construction; every navigation intent, package query and finish() goes
     * through it rather than through getCurrentActivity().
     */
    private Activity mActivity;

    public ToolsModule(ReactApplicationContext context, Activity activity) {
        super(context);
        mContext = context;
        mActivity = activity;
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods under this name in NativeModules, so renaming it breaks
        // every JS caller.
        return "ToolsModule";
    }

    @ReactMethod
    public void exitApp() {
        // Brings the launcher to the front before the process is killed, so the user lands on the
        // home screen instead of seeing the task restart.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(home);
        // Ends the whole process immediately; anything queued after this call, including pending
        // bridge replies, never runs.
        System.exit(0);
    }

    @ReactMethod
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void changeStatusBarColor(String color) {
        // Uses the activity currently in front of React Native, not mActivity, and requires API 21
        // or higher for setStatusBarColor.
        Window window = getCurrentActivity().getWindow();
        // The translucent flag must be cleared and the system-bar-background flag set, or the
        // window ignores the color given to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // parseColor takes forms such as "#1E90FF" or "#801E90FF" and throws
        // IllegalArgumentException on text it cannot read.
        window.setStatusBarColor(Color.parseColor(color));
    }

    @ReactMethod
    public void changeStatusBarStyle(String style) {
    }

    @ReactMethod
    public void openApp(String packageName, String className, String action) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The third argument is used as the intent's data URI, not as its action; the action is
        // always ACTION_VIEW.
        Uri uri = Uri.parse(action);
        intent.setData(uri);
        // Names an explicit component, so the target class must exist in that package and be
        // exported, or startActivity throws.
        intent.setClassName(packageName, className);
        //flag设置
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    //存在包名调用成功 不存在包名调用失败
    @ReactMethod
    public void isInstalled(String packageName, @Nullable Callback CallBack) {
        // Scans every installed package with a linear search; the callback fires exactly once,
        // true on the first name match and false after the whole list is checked.
        List<PackageInfo> allPackage = mActivity.getPackageManager().getInstalledPackages(0);
        if (allPackage != null) {
            for (int i = 0; i < allPackage.size(); i++) {
                PackageInfo packageInfo = allPackage.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    CallBack.invoke(true);
                    return;
                }
            }
        }
        CallBack.invoke(false);
    }

    @ReactMethod
    public void installApk(String fileUrl) {
        File apkFile = new File(fileUrl);
        // A missing file ends the call silently; JavaScript gets no reply either way.
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    @ReactMethod
    public void getVideoThumbnail(String videoPath, int width, int height, String imagePath) {
        File file = new File(imagePath);
        // A file already present at imagePath is kept as is and no new thumbnail is made, so
        // repeated calls for the same path reuse the first result.
        if (file.exists()){
            return;
        }
        try {
            file.createNewFile();

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
            // Scales and crops the frame to exactly width by height; OPTIONS_RECYCLE_INPUT frees
            // the first bitmap once the new one exists.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Written as JPEG at quality 80 into the file created above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
        }
    }

    //umeng Event 事件
    @ReactMethod
    public void UMengEvent(String eventName, String page) {
        // Sends a single event with the page string as its attribute to the Umeng analytics agent.
        MobclickAgent.onEvent(mActivity.getApplicationContext(), eventName, page);
    }

    //Umeng 登陆统计
    @ReactMethod
    public void UMengProfileLogin(String id, String provider) {
        // With a provider, the sign-in is recorded under that provider; a null provider records it
        // under the default one.
        if (provider != null) {
            MobclickAgent.onProfileSignIn(provider, id);
        } else {
            MobclickAgent.onProfileSignIn(id);
        }
    }

    @ReactMethod
    public void turnOnPushService(final Promise promise) {
        // Resolves with the push service's response text on success; on failure rejects with code
        // "-1" and a message joining both parts, e.g. code "10" and message "x" give "10, x".
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                promise.resolve(response);

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                promise.reject("-1", errorCode + ", " + errorMsg);
            }
        });
    }

    @ReactMethod
    public void turnOffPushService(final Promise promise) {
        // Mirrors turnOnPushService with the same resolve and reject shape, but closes the push
        // channel.
        PushServiceFactory.getCloudPushService().turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                promise.resolve(response);

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                promise.reject("-1", errorCode + ", " + errorMsg);
            }
        });
    }

    @ReactMethod
    public void getPushServiceDeviceId(final Promise promise) {
        // Resolves right away with whatever device id the push service holds at call time.
        promise.resolve(PushServiceFactory.getCloudPushService().getDeviceId());
    }

    @ReactMethod
    public void showDevMenu() {
        // Injects a menu key down and up, which React Native's dev support treats as the trigger
        // for its developer menu; sendKeyDownUpSync waits for the event, so it cannot be called on
        // the main thread.
        Instrumentation inst = new Instrumentation();
        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_MENU);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // React Native reads these once when the module loads and exposes them as static fields on
        // the JS module, so changing them later has no effect on JS.
        Map<String, Object> constants = new HashMap<>();
        constants.put("debug", false);
        constants.put("fromLCS", true);
        constants.put("api-host", Api.getRealUrl(""));
        constants.put("isRoot", ReactNativeActivity.isRoot());
        return constants;
    }

    @ReactMethod
    public void backToLCS() {
        // Finishes only the hosting activity, returning to the activity below it; the process
        // keeps running.
        mActivity.finish();
    }

    @ReactMethod
    public void backToLogin() {
        // Hands the login switch to ZjUtils.ExitAndtoLogin first, then closes this activity so the
        // React Native screen is not left on the back stack.
        ZjUtils.ExitAndtoLogin(mActivity);
        mActivity.finish();
    }

    @ReactMethod
    public void getUserToken(final Promise promise) {
        WritableMap param = Arguments.createMap();

        // Both ids go through Integer.valueOf and are sent to JS as ints, while name, avatar and
        // device fields go as strings.
        param.putInt("userid", Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getMemberid()));
        param.putInt("authtoken", Integer.valueOf(ZjSQLUtil.getInstance().getToken()));
        param.putString("username", ZjSQLUtil.getInstance().getUserInfo().getRealname());
        param.putString("avatar", ZjSQLUtil.getInstance().getUserInfo().getAvatar());
        param.putString("deviceid", AppContext.appContext.getIMEI());
        param.putString("channel", AppContext.appContext.getCHANNEL());
        param.putString("phonemodel", AppContext.appContext.getPhonemodel());

        promise.resolve(param);
    }

    @ReactMethod
    public void pushScheduleView(ReadableMap param) {
        // Logs the whole incoming map for debugging before it is used.
        Log.d("map", param.toString());
        Intent intent = new Intent(mActivity, VisitManageActivity.class);
        intent.putExtra("startdate", param.getString("startdate"));
        intent.putExtra("enddate", param.getString("enddate"));
        // Marks the screen as opened from React Native so the target activity can tell this entry
        // path from others.
        intent.putExtra("isFromRN", true);
        mActivity.startActivity(intent);
    }

    @ReactMethod
    public void getGeolocation(final Promise promise) {
        // Each call creates a new client configured for one high-accuracy fix; the promise is
        // settled inside the listener when that single result arrives.
        AMapLocationClient mLocationClient = new AMapLocationClient(AppContext.appContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {
                // An error code of 0 means success and resolves with longitude and latitude; any
                // other code rejects with the SDK's error info as the message.
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息
                    aMapLocation.getLocationType();

                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putDouble("longitude", aMapLocation.getLongitude());
                    resultMap.putDouble("latitude", aMapLocation.getLatitude());

                    promise.resolve(resultMap);
                } else {
                    //定位失败
                    promise.reject("未获取到位置", aMapLocation.getErrorInfo());
                }
            }
        });
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @ReactMethod
    public void requestGeolocation(final String callbackName) {
        // Works like getGeolocation but replies through a device event named by callbackName, so
        // JS must subscribe to that name before calling.
        AMapLocationClient mLocationClient = new AMapLocationClient(AppContext.appContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息
                    aMapLocation.getLocationType();

                    // The result is dropped without notice if no React context exists when the
                    // location arrives.
                    ReactContext reactContext = ReactNativeActivity.mReactInstanceManager.getCurrentReactContext();
                    if (reactContext == null) return;

                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putDouble("longitude", aMapLocation.getLongitude());
                    resultMap.putDouble("latitude", aMapLocation.getLatitude());
                    // Success payload is {longitude, latitude}; the failure branch below sends
                    // {error} under the same event name, so listeners must check which key is
                    // present.
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(callbackName, resultMap);

                } else {
                    //定位失败
                    ReactContext reactContext = ReactNativeActivity.mReactInstanceManager.getCurrentReactContext();
                    if (reactContext == null) return;
                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putString("error", aMapLocation.getErrorInfo());
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(callbackName, resultMap);
                }
            }
        });
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    //审批跳转
    @ReactMethod
    public void pushOrderDetailView(ReadableMap param) {
        // The order id arrives as a string and is parsed to an int only when non-empty; an empty
        // id leaves the extra unset.
        String orderid = param.getString("orderid");
        int approvaltype = param.getInt("approvaltype");

        // Type 2 opens the order detail; types 11 and 23 both open the return-goods detail with
        // identical extras; any other type opens nothing. For example, {orderid:"105",
        // approvaltype:23} starts ReturnGoodsOrderDetailActivity with orderid 105, status 9 and
        // isApproval true.
        if (approvaltype == 2) {
            Intent intent = new Intent(mActivity, MyOrderDetailActivity2.class);
            if (!TextUtils.isEmpty(orderid)) {
                intent.putExtra("orderid", Integer.valueOf(orderid));
            }
            intent.putExtra("status", 9);
            intent.putExtra("isApproval", true);
            mActivity.startActivity(intent);
        } else if (approvaltype == 11) { // 申请单审批
            Intent intent = new Intent(mActivity, ReturnGoodsOrderDetailActivity.class);
            if (!TextUtils.isEmpty(orderid)) {
                intent.putExtra("orderid", Integer.valueOf(orderid));
            }
            intent.putExtra("status", 9);
            intent.putExtra("isApproval", true);
            mActivity.startActivity(intent);
        } else if (approvaltype == 23) {// 退货审批

            Intent intent = new Intent(mActivity, ReturnGoodsOrderDetailActivity.class);
            if (!TextUtils.isEmpty(orderid)) {
                intent.putExtra("orderid", Integer.valueOf(orderid));
            }
            intent.putExtra("status", 9);
            intent.putExtra("isApproval", true);
            mActivity.startActivity(intent);

        }
    }

    //#pragma wifiInfo
    @ReactMethod
    public void getWiFiMac(final Promise promise) {
        // Each scanned Wi-Fi entry becomes {mac, deep} holding the BSSID and signal level, and the
        // list is resolved as {wifi: [...]}; an empty scan gives an empty array.
        ArrayList<WifiBean> scanWifiInfo = MacAddressUtil.getWifiInfo(mActivity);
        WritableMap resultMap = Arguments.createMap();

        WritableArray writableArray = Arguments.createArray();
        for (int i = 0; i < scanWifiInfo.size(); i++) {
            WritableMap map = Arguments.createMap();
            map.putString("mac", scanWifiInfo.get(i).getWifiBissId());
            map.putInt("deep", scanWifiInfo.get(i).getWifiLevel());
            writableArray.pushMap(map);
        }
        resultMap.putArray("wifi", writableArray);

        promise.resolve(resultMap);
    }

    //#pragma userInfo
    @ReactMethod
    public void goToPersonalDetails(ReadableMap param) {
        // The id is sent to the profile screen under the extra name memberid.
        int id = param.getInt("id");
        Intent intent = new Intent(mActivity, PersonalInfoActivity.class);
        intent.putExtra("memberid", id);
        mActivity.startActivity(intent);
    }

    @ReactMethod
    public void requestOrientation(Promise promise) {
        // Reports orientation twice: as an onOrientation device event and by resolving the promise
        // with "OK". It rejects when there is no React context or configuration.
        ReactContext reactContext = ReactNativeActivity.mReactInstanceManager.getCurrentReactContext();

        if (reactContext == null){
            promise.reject("error");
            return;
        }

        Configuration config = reactContext.getResources().getConfiguration();

        if (config != null) {
            WritableMap eventData = Arguments.createMap();

            // Only landscape and portrait are mapped; any other value emits an event with an empty
            // map.
            switch (config.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: {
                    eventData.putString("orientation", "landscape");
                    break;
                }
                case Configuration.ORIENTATION_PORTRAIT: {
                    eventData.putString("orientation", "portrait");
                    break;
                }
            }

            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onOrientation", eventData);
            promise.resolve("OK");
        }else {
            promise.reject("error");
        }
    }


    @ReactMethod
    public void getAlbums(Promise promise){
        try{
            ContentResolver mContentResolver = mContext.getContentResolver();
            // The projection includes a count(*) column aliased image_count so each row carries
            // the number of images in its bucket.
            String[] projections = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,"count(*) as image_count"};
            // The selection closes the parenthesis the provider puts around the WHERE clause and
            // appends a GROUP BY on the bucket name, so each cursor row is one album rather than
            // one image.
            String selections = "0=0) group by (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME; // 分组的字段参数
            Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projections,selections,null,MediaStore.Images.Media._ID + " desc");

            WritableArray writableArray = Arguments.createArray();

            // An empty result leaves the array empty and still resolves; any exception, including
            // a null cursor, rejects with "error".
            if (mCursor.moveToFirst()) {
                do {
                    String bucketName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    int bucketCount = mCursor.getInt(mCursor.getColumnIndex("image_count"));

                    WritableMap m = Arguments.createMap();
                    m.putString("name", bucketName);
                    m.putInt("count", bucketCount);
                    writableArray.pushMap(m);
                } while (mCursor.moveToNext());
            }
            promise.resolve(writableArray);
        }catch (Exception e){
            promise.reject("error", "error");
        }
    }

    @ReactMethod
    public void getIntentExtras(final Promise promise) {
        // Returns the extras of the intent that started the host activity, converted to a JS
        // object.
        promise.resolve(Arguments.fromBundle(mActivity.getIntent().getExtras()));
    }

    //------------------- 销售拜访 ------------------------
    @ReactMethod
    public void pushSaleVisitResultView(ReadableMap param) {
        // stepid picks the visit step screen; steps not listed here, such as 5 or 10, open
        // nothing. Extra names differ in case between targets (storeId and visitResultId in step
        // 4, storeId in step 6), and each must match what its target activity reads.
        switch (param.getInt("stepid")) {
            //客户信息
            case 2: {
                int feature = param.getInt("feature");
                // Feature 1 opens the individual customer screen, feature 4 the agency screen with
                // isvisit set, and any other value the terminal details screen; all three receive
                // the visit result id.
                if (feature == 1) {
                    Intent intent = new Intent(mActivity, IndividualUserInfoActivity.class);
                    intent.putExtra("storeid", param.getInt("storeid"));
                    intent.putExtra("visitresultid", param.getInt("visitresultid"));
                    intent.putExtra("storename", param.getString("storename"));
                    mActivity.startActivity(intent);
                } else if (feature == 4) {
                    Intent intent = new Intent(mActivity, AgencyUserInfoActivity.class);
                    intent.putExtra("storeid", param.getInt("storeid"));
                    intent.putExtra("visitresultid", param.getInt("visitresultid"));
                    intent.putExtra("storename", param.getString("storename"));
                    intent.putExtra("isvisit", true);
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, MyTerminalDetailsActivity.class);
                    intent.putExtra("storeid", param.getInt("storeid"));
                    intent.putExtra("visitresultid", param.getInt("visitresultid"));
                    intent.putExtra("storename", param.getString("storename"));
                    mActivity.startActivity(intent);
                }
                break;
            }
            //竞品直拜
            case 3: {
                Intent intent = new Intent(mActivity, OnSalesCompetingActivity.class);
                intent.putExtra("storeid", param.getInt("storeid"));
                intent.putExtra("visitresultid", param.getInt("visitresultid"));
                mActivity.startActivity(intent);
            }
            //线上下单
            break;
            case 4: {
                Intent intent = new Intent(mActivity, OnlineOrderSelectProductActivity.class);
                intent.putExtra("storeId", param.getInt("storeid"));
                intent.putExtra("visitResultId", param.getInt("visitresultid"));
                mActivity.startActivity(intent);
                break;
            }
            //陈列检查
            case 6: {
                Intent intent = new Intent(mActivity, DisplayCheckActivity.class);
                intent.putExtra("storeId", param.getInt("storeid"));
                intent.putExtra("visitresultid", param.getInt("visitresultid"));
                mActivity.startActivity(intent);
                break;
            }
            //vivid 陈列
            case 7:
                // This step goes through the activity's own static launcher, passing the store id
                // as a string rather than an int.
                VividDisplayActivity.toActivity(mActivity, param.getString("storename"), "" + param.getInt("storeid"), param.getInt("visitresultid"));
                break;
            //库存品鉴
            case 8: {
                Intent intent = new Intent(mActivity, InventoryPinActiviy.class);
                intent.putExtra("storeid", param.getInt("storeid"));
                intent.putExtra("visitresultid", param.getInt("visitresultid"));
                mActivity.startActivity(intent);
            }
            //竞品跟踪
            break;
            case 9: {
                Intent intent = new Intent(mActivity, CompetingActivitiesActiviy.class);
                intent.putExtra("storeid", param.getInt("storeid"));
                intent.putExtra("visitresultid", param.getInt("visitresultid"));
                intent.putExtra("storename", param.getString("storename"));
                mActivity.startActivity(intent);
            }
            break;
            //产品统计
            case 11: {
                Intent intent = new Intent(mActivity, OnSalesProductActivity.class);
                intent.putExtra("storeid", param.getInt("storeid"));
                intent.putExtra("visitresultid", param.getInt("visitresultid"));
                mActivity.startActivity(intent);
            }
            break;
            //vivid 品项展示
            case 12: {
                Intent intent = new Intent(mActivity, VividnessManagerActivity.class);
                intent.putExtra("storeid", param.getInt("storeid"));
                intent.putExtra("visitresultid", param.getInt("visitresultid"));
                mActivity.startActivity(intent);
            }
            break;
            //抽盖验证
            case 13: {
                // Cap verification receives only the store id, without a visit result id.
                Intent intent = new Intent(mActivity, CapVerificationActivity.class);
                intent.putExtra("storeid", param.getInt("storeid"));
                mActivity.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @ReactMethod
    public void pushSaleVisitDetailView(ReadableMap param) {
        // Selects the detail screen by the type string; unknown types open nothing. Unlike
        // pushSaleVisitResultView, none of these intents carry a visit result id.
        switch (param.getString("type")) {
            case "store": {
                int feature = param.getInt("feature");
                // Same feature split as the customer-info step of a visit: 1 individual, 4 agency,
                // anything else terminal details.
                if (feature == 1) {
                    Intent intent = new Intent(mActivity, IndividualUserInfoActivity.class);
                    intent.putExtra("storeid", param.getInt("storeid"));
                    intent.putExtra("storename", param.getString("storename"));
                    mActivity.startActivity(intent);
                } else if (feature == 4) {
                    Intent intent = new Intent(mActivity, AgencyUserInfoActivity.class);
                    intent.putExtra("storeid", param.getInt("storeid"));
                    intent.putExtra("storename", param.getString("storename"));
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, MyTerminalDetailsActivity.class);
                    intent.putExtra("storeid", param.getInt("storeid"));
                    intent.putExtra("storename", param.getString("storename"));
                    mActivity.startActivity(intent);
                }
                break;
            }
            case "stock": {
                Intent intent = new Intent(mActivity, InventoryPinActiviy.class);
                intent.putExtra("storeid", param.getInt("storeid"));
                mActivity.startActivity(intent);
                break;
            }
            case "competing": {
                Intent intent = new Intent(mActivity, CompetitiveOnSaleDetailActivty.class);
                // The store id is sent as a string here while the competing product id stays an
                // int, and both keys must match what the target activity reads.
                intent.putExtra("storeId", "" + param.getInt("storeid"));
                intent.putExtra("productid", param.getInt("competing"));
                mActivity.startActivity(intent);
                break;
            }
            case "vivid": {
                Intent intent = new Intent(mActivity, StoreVisitVividTypeActivity.class);
                intent.putExtra("vividid", param.getInt("vivid"));
                mActivity.startActivity(intent);
                break;
            }
            case "order": {
                Intent intent = new Intent(mActivity, MyOrderDetailActivity2.class);
                intent.putExtra("orderid", param.getInt("orderid"));
                mActivity.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    //拜访列表
    @ReactMethod
    public void pushSaleVisitList(ReadableMap param) {
        Intent intent = new Intent(mActivity, VisitingRecordActivity.class);
        // Opens the visit history list for one store, passing its id and name.
        intent.putExtra("storeid", param.getInt("storeid"));
        intent.putExtra("storename", param.getString("storename"));
        mActivity.startActivity(intent);
    }

    //跳转詳情
    @ReactMethod
    public void pushCustomDetail(ReadableMap param) {
        Intent intent = new Intent(mActivity, StoreDetailActivity.class);
        // Only the store id is passed to the store detail screen.
        intent.putExtra("storeid", param.getInt("storeid"));
        mActivity.startActivity(intent);
    }

    //导航
    @ReactMethod
    public void chooseOpenMap(ReadableMap param) {
        // Reads the destination address and city and hands them to the private overload that picks
        // a map app.
        chooseOpenMap(param.getString("endAddress"), param.getString("endCity"));
    }

    private void chooseOpenMap(String dname, String city) {
        // 判断设备现有地图应用
        if (isInstallPackage("com.baidu.BaiduMap") && isInstallPackage("com.autonavi.minimap")) {
            // 如果同时有百度、高德地图应用供切换
            showChooseMapDialog(dname, city);
        } else if (isInstallPackage("com.baidu.BaiduMap")) {
            // Only the Baidu app is present, so it opens without asking.
            openBaiduMap(dname, city);
        } else if (isInstallPackage("com.autonavi.minimap")) {
            // Only the AMap app is present, so it opens without asking.
            openGaoDeMap(dname, city);
        } else {
            // 没有地图应用时打开百度地图网页导航
            Uri uri = Uri.parse("http://api.map.baidu.com/direction?destination=" + dname + "&mode=driving&region="
                    + city + "&output=html&src=OPenLocalMapDemo");
            // With neither app installed, the browser or any app that handles the web URL receives
            // the driving-direction request.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Presence is judged by asking the package manager.
     */
    private static boolean isInstallPackage(String packageName) {
        // Static so it needs no activity; it checks through the application context rather than
        // mActivity.
        return ZjUtils.isInstalled(AppContext.getAppContext(), packageName);
    }

    private void openBaiduMap(String dname, String city) {
        try {
            // Parses an intent: URI that names the bdapp scheme and the Baidu map package; on a
            // parse error the trace is printed and nothing is launched.
            Intent intent = Intent.getIntent("intent://map/direction?destination=" + dname + "&mode=driving&region="
                    + city + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            mActivity.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void openGaoDeMap(String dname, String city) {
        try {
            // Builds an androidamap route URI; only the destination name is placed in it, the city
            // argument is not used here.
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=OPenLocalMapDemo" + "&dname="
                    + dname + "&dev=0" + "&m=0" + "&t=2");
            mActivity.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void showChooseMapDialog(String dname, String city) {
        // Bottom-sheet chooser: each option opens its map app and dismisses the dialog, and cancel
        // just dismisses it.
        final Dialog bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.view_map_bottom_items, null);
        bottomDialog.setContentView(contentView);

        contentView.findViewById(R.id.tv_openmap_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(dname, city);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_openmap_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(dname, city);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // 设置宽度为屏宽、靠近屏幕底部。
        final Window window = bottomDialog.getWindow();
        // Layout params exist here because setContentView has already attached the view; they are
        // widened to the full screen width in pixels.
        final ViewGroup.LayoutParams wlp = contentView.getLayoutParams();

        wlp.width = mActivity.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(wlp);

        // Pins the window to the bottom of the screen and applies the slide animation style before
        // showing it.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

}
