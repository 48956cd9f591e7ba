// Stand-in for React Native's ReactContext. The engine routes getJSModule calls into the
// JavaScript runtime; there is no runtime here, so each call on a JavaScript module (e.g.
// RCTDeviceEventEmitter.emit) is written to the log under the tag "ReactNativeJS" instead.
// It also tracks the current activity as the instance manager reports it, and holds the native
// modules the instance manager's packages made, found by class as on the engine's context.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Context of a running React application.
 */
public class ReactContext extends ContextWrapper {

    private static final String TAG = "ReactNativeJS";

    private WeakReference<Activity> currentActivity;
    private final List<NativeModule> nativeModules = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** A JavaScript module whose calls go to the log. */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return jsInterface.getSimpleName();
                            }
                        }
                        Log.i(TAG, jsInterface.getSimpleName() + "." + method.getName()
                                + (args == null ? "()" : Arrays.toString(args)));
                        return null;
                    }
                });
    }

    /** Called by the instance manager at start with a package's modules. */
    public void addNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    /** The started application's module of that class, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : nativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /** Called by the instance manager when an activity hosting React comes to the front. */
    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** Called by the instance manager when the hosting activity is destroyed. */
    public void onHostDestroy() {
        currentActivity = null;
    }
}
