// Stand-in for React Native's DeviceEventManagerModule; only its RCTDeviceEventEmitter, the
// JavaScript module native code emits device events through (see ReactContext.getJSModule).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * Device events sent to JavaScript.
 */
public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    /** JavaScript's DeviceEventEmitter. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
