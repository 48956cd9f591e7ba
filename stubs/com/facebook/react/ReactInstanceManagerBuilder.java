// Stand-in for React Native's ReactInstanceManagerBuilder: collects the settings of a
// ReactInstanceManager (see there for what the stand-in does with them).
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder of ReactInstanceManager.
 */
public class ReactInstanceManagerBuilder {

    private Application application;
    private final List<ReactPackage> packages = new ArrayList<>();
    private String jsBundleFile;
    private String bundleAssetName;
    private String jsMainModuleName;
    private boolean useDeveloperSupport;
    private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    /** A bundle file on disk; takes the place of an asset bundle. */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModuleName(String jsMainModuleName) {
        this.jsMainModuleName = jsMainModuleName;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManager build() {
        String bundle = jsBundleFile != null ? jsBundleFile : "assets://" + bundleAssetName;
        return new ReactInstanceManager(application, packages, bundle, jsMainModuleName,
                useDeveloperSupport, initialLifecycleState);
    }
}
