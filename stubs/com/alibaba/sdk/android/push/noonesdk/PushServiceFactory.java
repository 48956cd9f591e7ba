// Stand-in for Alibaba push's PushServiceFactory. The real service registers with Alibaba's push
// servers; here the device id is a UUID made once per run, and turning the channel on or off just
// records the state and answers the callback's onSuccess.
package com.alibaba.sdk.android.push.noonesdk;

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

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    /** Push channel kept in memory for the run. */
    private static class LocalPushService implements CloudPushService {

        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private boolean channelOn = true;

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
