// Stand-in for Alibaba push's CloudPushService (the push channel). The real one talks to Alibaba's
// push servers; see PushServiceFactory for what the stand-in does instead.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * The device's push channel.
 */
public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);

    String getDeviceId();
}
