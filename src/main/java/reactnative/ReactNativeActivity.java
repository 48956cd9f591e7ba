/*
 * Hosts a React Native screen. onCreate builds a ReactInstanceManager from the listed native
 * packages and loads the JS bundle from a downloaded file in app storage when one exists,
 * otherwise from the packaged asset. Lifecycle events, back presses and activity results are
 * passed to that manager, and permission results are held as a callback until the next onResume.
 * The static checkUpdate asks the server for a newer bundle, and downloadJSBundle fetches it to a
 * temp file, checks its MD5 against the server's value, then renames it to the bundle path so a
 * later onCreate loads it. The static bean carries the server response from checkUpdate to the
 * download listener.
 */
package reactnative;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.reactnative.modules.weibo.WeiboPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.vectoricons.VectorIconsPackage;
import com.philipphecht.RNDocViewerPackage;
import com.reactnativecomponent.swiperefreshlayout.RCTSwipeRefreshLayoutPackage;
import com.rnfs.RNFSPackage;
import com.theweflex.react.WeChatPackage;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.Constant;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.BundleUpdateBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.DownloadService;
import com.midanor.lcs.zjlcs.util.MD5Util;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.MySensorHelper;

import fr.bamlab.rnimageresizer.ImageResizerPackage;
import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;

import me.vanpan.rctqqsdk.QQSDKPackage;

import org.json.JSONObject;
import org.reactnative.camera.RNCameraPackage;

public class ReactNativeActivity extends BaseActivity implements DefaultHardwareBackBtnHandler,
        PermissionAwareActivity {
    private ReactRootView mReactRootView;
    /**
     * Static, so static code and other classes can reach the running manager; each onCreate
     * replaces it with a newly built instance.
     */
    public static ReactInstanceManager mReactInstanceManager;
    //定义整形数字
    public static int reactNativeVersion = 229;
    /**
     * Created in onCreate after the manager exists, because it receives the manager, and disabled
     * in onDestroy.
     */
    private MySensorHelper mySensorHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactRootView = new ReactRootView(this);
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .addPackage(new MainReactPackage())
                .addPackage(new ImagePickerPackage())
                .addPackage(new RNFSPackage())
                .addPackage(new VectorIconsPackage())
                .addPackage(new WeChatPackage())
                .addPackage(new WeiboPackage())
                .addPackage(new QQSDKPackage())
                .addPackage(new RNDeviceInfo())
                .addPackage(new LinearGradientPackage())
                .addPackage(new RCTSwipeRefreshLayoutPackage())
                .addPackage(new ToolsPackage(this))
                .addPackage(new RNViewShotPackage())
                .addPackage(new ImageResizerPackage())
                .addPackage(new RNDocViewerPackage())
                .addPackage(new RNCameraPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);

        // A downloaded bundle at getFilePath takes precedence; the asset of the same name is used
        // only when that file is absent.
        if (isExist()) {
            builder.setJSBundleFile(getFilePath());
        } else {
            builder.setBundleAssetName("lcs.android.bundle").setJSMainModuleName("index.android");
        }

        mReactInstanceManager = builder.build();

        // The module name must match the name the JS side registers; the intent extras become the
        // root component's initial props.
        mReactRootView.startReactApplication(mReactInstanceManager, "MidanorLCS", getIntent().getExtras());

        setContentView(mReactRootView);

        mySensorHelper = new MySensorHelper(appContext, mReactInstanceManager);
        mySensorHelper.enable();
    }

    //权限回调
    private Callback mPermissionsCallback = null;
    private PermissionListener mPermissionListener = null;

    /**
     * Keeps only the latest listener, so a second request before the first result replaces the
     * earlier listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        Log.d("request permissions:", "northwind start");
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Does not call the listener here; it wraps the call in a Callback that onResume runs, after
     * the React host has been resumed.
     */
    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        Log.d("request permissions:", "northwind result");
        final int requestCodeFinal = requestCode;
        final String[] permissionsFinal = permissions;
        final int[] grantResultsFinal = grantResults;
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                // A listener that returns true is cleared; one that returns false stays set and is
                // offered later results too.
                if (mPermissionListener != null &&
                        mPermissionListener.onRequestPermissionsResult(requestCodeFinal,
                                permissionsFinal, grantResultsFinal)) {
                    mPermissionListener = null;
                }
            }
        };

    }

    /**
     * React calls this when JS does not consume back; it goes straight to the base behavior,
     * skipping onBackPressed below, which would hand the press back to React.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }

        // Runs a pending permission result at most once, then clears it.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the broadcast through whatever activity AppManager reports as current, and skips
        // it when there is none.
        if (AppManager.getAppManager().currentActivity() != null) {
            AppManager.getAppManager().currentActivity().sendBroadcast(
                    new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        mySensorHelper.disable();
    }

    @Override
    public void onBackPressed() {
        // JS gets the first chance at the press; an unhandled press returns through
        // invokeDefaultOnBackPressed.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the React manager, which forwards it to native modules.
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Lives in the app's internal files directory and uses the same file name as the packaged
     * asset.
     */
    public static String getFilePath() {
        return AppContext.getAppContext().getFilesDir().getPath() + "/lcs.android.bundle";

    }

    /**
     * Downloads land here first, so the live bundle is replaced only after the checksum matches.
     */
    private static String getTempFilePath() {
        return AppContext.getAppContext().getFilesDir().getPath() + "/temp";
    }

    private static boolean isExist() {
        File file = new File(getFilePath());
        return file.exists();
    }

    /**
     * Receives the bundle URL from checkUpdate and depends on the static bean that checkUpdate set
     * before calling it.
     */
    public static void downloadJSBundle(String filePath) {
        DownloadService.download(filePath, getTempFilePath(), new DownloadService.DownloadListener() {
            @Override
            public void downloading(int current, int total) {
            }

            @Override
            public void downloaded(File file) {
                // The file passed to the listener is not used; the temp path is checked again
                // instead.
                File tempFile = new File(getTempFilePath());
                if (!tempFile.exists()) {
                    return;
                }
                String checkoutmd5 = MD5Util.getFileMD5Code(tempFile);

                // On a mismatch nothing is renamed or recorded, and the temp file is left in
                // place.
                if (TextUtils.equals(checkoutmd5, bean.getFilemd5())) {
                    if (isExist()) {
                        File oldFile = new File(getFilePath());
                        // If the old bundle cannot be deleted, the rename is skipped and the
                        // stored version stays as it was.
                        if (oldFile.delete()) {
                            File newFile = new File(getTempFilePath());
                            // The version is written only after the rename succeeds, so the stored
                            // number follows the file that is on disk.
                            if (newFile.renameTo(new File(getFilePath()))) {
                                //记录bundle版本
                                SPUtils.getInstance().setIntSP("bundle_version", bean.getNewbundleversion());
                            }
                        }
                    } else {
                        File newFile = new File(getTempFilePath());
                        if (newFile.renameTo(new File(getFilePath()))) {
                            //记录bundle版本
                            SPUtils.getInstance().setIntSP("bundle_version", bean.getNewbundleversion());
                        }
                    }
                }
                // The flag set in onPreDownload is cleared on every exit of this method except the
                // early return when the temp file is missing.
                isDowdloading = false;
            }

            @Override
            public void downloadError() {
                isDowdloading = false;
            }

            @Override
            public void onCancelled() {
                isDowdloading = false;
            }

            @Override
            public void onPreDownload() {
                isDowdloading = true;
            }
        });
    }

    //bundle实体
    private static BundleUpdateBean bean;
    /**
     * True from onPreDownload until the download finishes, fails or is cancelled.
     */
    private static boolean isDowdloading;

    //bundle更新检测
    public static void checkUpdate() {
        int version;
        // With no downloaded bundle, the stored version is reset to the asset's number; for
        // example, a missing file stores and sends 229.
        if (isExist()) {
            version = SPUtils.getInstance().getIntSP("bundle_version");
        } else {
            SPUtils.getInstance().setIntSP("bundle_version", reactNativeVersion);
            version = reactNativeVersion;
        }
        Constant.checkUpdateBundle(AppContext.getAppContext(), version, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // Only a result of "0" is treated as an offer; any other value ends the check.
                    if (response.getString("result").equals("0")) {
                        bean = MyJsonUtils.jsonToBean(response.toString(), BundleUpdateBean.class);
                        if (!TextUtils.isEmpty(bean.getBundleurl())) {
                            // Compared with the asset version, not the stored one: with 229 as the
                            // baseline, an offer of 230 starts a download and an offer of 229 or
                            // lower does not.
                            if (bean.getNewbundleversion() > reactNativeVersion) {
                                downloadJSBundle(bean.getBundleurl());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so a failed check leaves the current bundle in use.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Returns true for every activity without looking at it.
     */
    public static boolean isCanEnterRN(Activity activity) {
        return true;
    }

    /**
     * Looks for an executable file named su in six system directories and returns true at the
     * first match, logging that directory; for example, /system/xbin/su being executable gives
     * true. Any exception is printed and the method then returns false.
     */
    public static boolean isRoot() {
        String binPath = "/system/bin/";
        String xBinPath = "/system/xbin/";
        String sBin = "/system/sbin/";
        String sbin = "/sbin/";
        String vbin = "/vendor/bin/";
        String suPath = "/su/bin/";
        String[] paths = {
                binPath, xBinPath, sBin, sbin, vbin, suPath
        };
        try {
            for (String path : paths) {
                File su = new File(path + "su");
                if (su.exists() && su.canExecute()) {
                    Log.e("hii", "find su in : " + path);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Dialog with a confirm button whose tap only dismisses it.
     */
    private static class BeSureDialog extends Dialog {

        private Button make_sure;

        public BeSureDialog(Activity activity) {
            super(activity, R.style.dialog_style);
            this.setContentView(R.layout.view_dialog_react_native);
            make_sure = (Button) findViewById(R.id.makesure);
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeSureDialog.this.dismiss();
                }
            });
        }
    }

}
