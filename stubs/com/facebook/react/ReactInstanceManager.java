// Stand-in for React Native's ReactInstanceManager, the engine that loads the JavaScript bundle
// and runs it. The engine is not here: this keeps what it was built with, records the start of
// the application (and makes the ReactApplicationContext native modules see, asking each package
// for its native modules, kept on that context, and its view managers, kept here), tracks the host
// activity's lifecycle, and, since no JavaScript handles the back button, sends it straight to
// the host's default back handling.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs (here: records) a React application.
 */
public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    private final Application application;
    private final List<ReactPackage> packages;
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final String jsBundle;
    private final String jsMainModuleName;
    private final boolean useDeveloperSupport;
    private LifecycleState lifecycleState;

    private ReactRootView rootView;
    private String appKey;
    private Bundle launchOptions;
    private ReactApplicationContext currentReactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundle,
                         String jsMainModuleName, boolean useDeveloperSupport,
                         LifecycleState initialLifecycleState) {
        this.application = application;
        this.packages = new ArrayList<>(packages);
        this.jsBundle = jsBundle;
        this.jsMainModuleName = jsMainModuleName;
        this.useDeveloperSupport = useDeveloperSupport;
        this.lifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** From ReactRootView.startReactApplication: records the start and makes the context, with the packages' modules. */
    void attachRootView(ReactRootView rootView, String appKey, Bundle launchOptions) {
        this.rootView = rootView;
        this.appKey = appKey;
        this.launchOptions = launchOptions;
        if (currentReactContext == null) {
            currentReactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                currentReactContext.addNativeModules(reactPackage.createNativeModules(currentReactContext));
                viewManagers.addAll(reactPackage.createViewManagers(currentReactContext));
            }
            if (currentActivity != null) {
                currentReactContext.onHostResume(currentActivity);
            }
        }
        Log.i(TAG, "start " + appKey + " from " + jsBundle + " (main module " + jsMainModuleName
                + ", " + packages.size() + " packages, " + viewManagers.size() + " view managers, dev support " + useDeveloperSupport + ")");
    }

    /** The context made at start, or null before any application started. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        this.currentActivity = activity;
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        lifecycleState = LifecycleState.BEFORE_CREATE;
        currentActivity = null;
        defaultBackButtonImpl = null;
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
    }

    /** No JavaScript can take the back press, so the host's default handling runs. */
    public void onBackPressed() {
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /** No native module listens for activity results in the stand-in; nothing to pass on. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
