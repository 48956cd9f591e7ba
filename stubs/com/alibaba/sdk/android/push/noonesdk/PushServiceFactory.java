// Stand-in for Alibaba push's PushServiceFactory. The real service registers with Alibaba's push
// servers; here init has nothing to set up, the device id is a UUID made once per run, registering
// answers the callback's onSuccess with it, and turning the channel on or off just records the state
// and answers onSuccess. Tapped notifications reach the app as the SDK's broadcast (see MessageReceiver).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Hands out the process's push service.
 */
public class PushServiceFactory {

    private static final CloudPushService SERVICE = new LocalPushService();

    private PushServiceFactory() {
    }

    public static void init(Context applicationContext) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    /** Push channel kept in memory for the run. */
    private static class LocalPushService implements CloudPushService {

        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private boolean channelOn = true;

        @Override
        public void register(Context context, CommonCallback callback) {
            callback.onSuccess(deviceId);
        }

        @Override
        public synchronized void turnOnPushChannel(CommonCallback callback) {
            channelOn = true;
            callback.onSuccess("on");
        }

        @Override
        public synchronized void turnOffPushChannel(CommonCallback callback) {
            channelOn = false;
            callback.onSuccess("off");
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
