// Stand-in for React Native's ReactContextBaseJavaModule: base of native modules that need the
// React context. Its @ReactMethod methods can be called directly, as the bridge would.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/**
 * Native module holding its ReactApplicationContext.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    /** Constants exported to JavaScript once; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }

    /** The activity currently hosting React, or null. */
    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
