/*
 * Shows a message in a short system Toast.
 */
package cn.brisarex.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示工具：用系统 Toast 显示一条消息。
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /** 短时显示 msg */
    public static void showMessage(Context context, String msg) {
        // makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
