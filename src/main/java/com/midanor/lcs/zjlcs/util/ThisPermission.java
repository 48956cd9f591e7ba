/*
 * Checks and requests Android runtime permissions for an Activity and, when a grant is refused,
 * offers a dialog that leads to the app's system settings page. requestPermissions first calls
 * checkPermission. If everything is granted, the callback fires at once; otherwise, on API 23+
 * targets, the system prompt is shown, and the Activity must forward its
 * onRequestPermissionsResult here so that the callback or the settings dialog follows. One
 * TextDialog instance is created lazily and reused. initGPS is independent: it checks the GPS
 * provider and offers the location-source settings screen.
 */
package com.midanor.lcs.zjlcs.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;

public class ThisPermission {

    /**
     * Request code attached to the system prompt; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private final static int MY_PERMISSION_REQUEST_CODE = 10000;
    private Activity context;
    /**
     * Left null by the one-argument constructor, while the grant paths of requestPermissions and
     * onRequestPermissionsResult call it directly; those paths therefore need the two-argument
     * constructor.
     */
    PermssionCallBack permssionCallBack;

    public interface PermssionCallBack{
        void  permssion();
    }

    public ThisPermission(Activity activity, PermssionCallBack permssionCallBack) {
        this.permssionCallBack = permssionCallBack;
        context = activity;
    }

    public ThisPermission(Activity activity) {
        context = activity;
    }

    /**
     * Returns true only when every entry is granted and returns false at the first entry that is
     * not; an empty array yields true. Each entry is checked with ContextCompat or
     * PermissionChecker, depending on the SDK test below.
     */
    public boolean checkPermission(String[] permissions){
        boolean flag = false;
        for (int i = 0; i < permissions.length ; i++) {
            // Runtime grants apply only when both the device SDK and the app's target SDK are at
            // least 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context,permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return flag;
                }
            }else {
                // Checks the permission against this process's pid and uid and this package's
                // name.
                if (PermissionChecker.checkPermission(context,permissions[i], android.os.Process.myPid(), android.os.Process.myUid(),context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    return flag;
                }
            }
        }

        flag = true;

        return flag;
    }

    /**
     * When something is missing on an API 23+ setup, the answer arrives later through
     * onRequestPermissionsResult. On older setups no prompt is possible, so nothing happens unless
     * the array contains ACCESS_FINE_LOCATION.
     */
    public void requestPermissions(String[] permissions) {
        if (checkPermission(permissions)){
            permssionCallBack.permssion();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(context,
                        permissions,
                        MY_PERMISSION_REQUEST_CODE);
            } else {
                for (int i = 0 ;i <permissions.length; i++){
                    // The match is on membership in the array, not on which entry was refused, so
                    // a refused unrelated permission still opens the location dialog if fine
                    // location is listed.
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        openAppDetails();
                    }
                }
            }
        }

    }

    //处理权限回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied entry stops the scan. An empty grantResults array means the request was
        // interrupted, so neither the callback nor the settings dialog runs.
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            if (grantResults.length == 0) {
                return;
            }
            boolean permissionsAll = true;
            for (int i = 0; i < grantResults.length; i++){
                int permissstate = grantResults[i];
                if (permissstate != PackageManager.PERMISSION_GRANTED)
                {

                    permissionsAll = false;
                    break;
                }
            }

            // A single denied entry sends the user to the same settings dialog, whichever
            // permission it was.
            if (permissionsAll){
                permssionCallBack.permssion();
            }else{
                openAppDetails();
            }
        }
    }

    /**
     * 打开 APP的详情设置
     */
    public void openAppDetails() {
        // Creates or re-shows the dialog only when it is not already visible, so repeated denials
        // don't stack dialogs.
        if (dialog == null){
            creatDialog();
        }else if (!dialog.isShowing()){
            creatDialog();
        }
    }


    TextDialog dialog;
    /**
     * The TextDialog is created once; its message and both button listeners are set again on every
     * call before show().
     */
    private void creatDialog(){
        if (dialog == null){
            dialog = new TextDialog(context);
        }
        dialog.setMessage("您还没有打开定位权限，无法获取当前位置，请前往开启");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("前往", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's details screen in system settings, addressed by a "package:"
                // URI plus the package name. NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep
                // that screen out of the back stack and the recents list.
                final Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Returns true when the GPS provider is enabled. Otherwise it shows an alert and returns false
     * at once, without waiting for the user. The positive button opens location-source settings
     * through startActivityForResult with request code 0, so any follow-up arrives in the
     * Activity's onActivityResult.
     */
    public boolean initGPS() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("为精确定位，请先打开GPS");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivityForResult(intent, 0);
                }
            });
            // A null listener means the neutral button only dismisses the alert.
            builder.setNeutralButton("取消", null);
            builder.show();
            return false;
        }
        return true;
    }
}
