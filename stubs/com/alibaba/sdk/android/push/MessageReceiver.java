// Stand-in for Alibaba push's MessageReceiver, the base class of an app's receiver of the push SDK's
// broadcasts. When the user taps a notification, the SDK broadcasts
// com.alibaba.push2.action.NOTIFICATION_OPENED to the app with the notification's title, summary
// and extraMap (the message's extra parameters as a JSON object); this stand-in turns that
// broadcast into onNotificationOpened. The SDK's other callbacks are left out: the app takes none.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the push SDK's notification-opened broadcast to the app.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.alibaba.push2.action.NOTIFICATION_OPENED".equals(intent.getAction())) {
            onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    intent.getStringExtra("extraMap"));
        }
    }

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);
}
