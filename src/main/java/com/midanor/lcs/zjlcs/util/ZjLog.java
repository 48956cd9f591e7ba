/*
 * Thin wrapper over android.util.Log that prefixes each message with a caller-supplied name and
 * logs under one shared tag. setLogOn(false) silences every method. The one-argument v instead
 * logs at error level under its own tag and appends the current time as 12-hour "hh:mm:ss".
 */
package com.midanor.lcs.zjlcs.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 打印输出下
 */
public class ZjLog {

    public static final String TAG = "lcs";

    public static final String COLON = ": ";

    /**
     * Static switch shared by all callers; logging is on until setLogOn(false) is called.
     */
    private static boolean isOn = true;

    public static void setLogOn(boolean on){
        isOn = on;
    }

    public static void v(String clazz,String msg){
        if (isOn) {
            Log.v(TAG, clazz + COLON + msg);
        }
    }

    public static void i(String clazz,String msg){
        if (isOn) {
            Log.i(TAG, clazz + COLON + msg);
        }
    }

    public static void d(String clazz,String msg){
        if (isOn) {
            Log.d(TAG, clazz + COLON + msg);
        }
    }

    public static void w(String clazz,String msg){
        if (isOn) {
            Log.w(TAG, clazz + COLON + msg);
        }
    }

    public static void e(String clazz,String msg){
        if (isOn) {
            Log.e(TAG, clazz + COLON + msg);
        }
    }

    public static void v(String msg){
        if (isOn) {
            Log.e("printTheExitTime", msg + COLON + new SimpleDateFormat("hh:mm:ss").format(new Date(System.currentTimeMillis())));
        }
    }

}
