// Stand-in for Alibaba push's CommonCallback: how CloudPushService answers a request.
package com.alibaba.sdk.android.push;

/**
 * Result of a push service request.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMsg);
}
