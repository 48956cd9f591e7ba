/*
 * When a push notification is tapped, this starts AppStart with isPushClick set and the raw
 * extraMap string under "args".
 */
package com.midanor.lcs.zjlcs.ui.broadcast;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.midanor.lcs.zjlcs.AppStart;

/**
 * 阿里云推送：点开通知后启动应用，附加参数（extraMap）交给 AppStart，登录后由 MainActivity 经 PushUtils 打开对应页面
 */
public class ZjPushMessageReceiver extends MessageReceiver {

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Intent intent = new Intent(context, AppStart.class);
        intent.putExtra("isPushClick", true);
        intent.putExtra("args", extraMap);
        // NEW_TASK is needed because the receiver's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
