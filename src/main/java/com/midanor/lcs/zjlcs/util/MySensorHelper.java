/*
 * Turns orientation sensor readings into "onOrientation" events sent to React Native JavaScript,
 * with values landscape-left, landscape-right or portrait. Two OrientationEventListeners share the
 * isPortLock and isLandLock flags, so an event fires only when the reading moves between the
 * portrait group and the landscape group. The caller must call enable() to start the sensor and
 * disable() to stop it. With a null ReactInstanceManager nothing is built, and both methods do
 * nothing.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class MySensorHelper {
    private final static String TAG = "hii";
    private OrientationEventListener mPortOrientationListener;
    private OrientationEventListener mLandOrientationListener;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Both flags start true, so the first landscape reading and the first portrait reading each
     * emit once. After that the two groups alternate.
     */
    private boolean isPortLock = true;
    private boolean isLandLock = true;
    public MySensorHelper(Context context,ReactInstanceManager reactInstanceManager){
        mReactInstanceManager = reactInstanceManager;
        if(mReactInstanceManager == null){
            return;
        }
        // Readings are in degrees, 0 to 359, and -1 (ORIENTATION_UNKNOWN) when the device is flat.
        // -1 falls outside both landscape bands.
        mLandOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int i) {
                // The band is 81 to 99 degrees, bounds excluded. For example, 90 sends
                // landscape-left, while 80 and 100 send nothing.
                if (i < 100 && i > 80) {
                    // After a landscape event isPortLock is false, so readings of 90 then 270 send
                    // only landscape-left until a portrait reading resets the flags.
                    if(isPortLock){
                        isPortLock = false;
                        isLandLock = true;
                        ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
                        // The flags were already flipped, so without a React context this change
                        // is consumed and no event is sent.
                        if(reactContext == null){
                            return;
                        }
                        WritableMap params = Arguments.createMap();
                        params.putString("orientation","landscape-left");
                        reactContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("onOrientation", params);
                    }
                } else if (i < 280 && i > 260) {
                    // The band is 261 to 279 degrees; it shares the lock with landscape-left.
                    if(isPortLock){
                        isPortLock = false;
                        isLandLock = true;
                        ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
                        if(reactContext == null){
                            return;
                        }
                        WritableMap params = Arguments.createMap();
                        params.putString("orientation","landscape-right");
                        reactContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("onOrientation", params);
                    }
                }
            }
        };
        mPortOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int i) {
                // Portrait covers below 10, above 350, and 171 to 189 (upside down). -1 passes i <
                // 10, so a flat device counts as portrait.
                if (i < 10 || i > 350 || (i < 190 && i > 170)) {
                    // isLandLock is true only at the start or after a landscape event, so portrait
                    // is reported once per change.
                    if(isLandLock){
                        isLandLock = false;
                        isPortLock = true;
                        ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
                        if(reactContext == null){
                            return;
                        }
                        WritableMap params = Arguments.createMap();
                        params.putString("orientation","portrait");
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("onOrientation", params);
                    }
                }
            }
        };
    }

    public void disable(){
        // The listeners are never created when the manager is null, so this guard avoids calling
        // methods on null fields.
        if(mReactInstanceManager == null){
            return;
        }
        mPortOrientationListener.disable();
        mLandOrientationListener.disable();
    }

    public void enable(){
        if(mReactInstanceManager == null){
            return;
        }
        mPortOrientationListener.enable();
        mLandOrientationListener.enable();
    }
}
