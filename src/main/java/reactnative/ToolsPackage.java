/*
 * Registers the native module ToolsModule with React Native, giving it both the React context and
 * the activity passed to the constructor. The package adds no view managers.
 */
package reactnative;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * React Native package of the app's own ToolsModule, bound to the hosting activity.
 */
public class ToolsPackage implements ReactPackage {

    private final Activity mActivity;

    public ToolsPackage(Activity activity) {
        mActivity = activity;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call builds a new module list, and every module built this way shares the one
        // activity held here.
        modules.add(new ToolsModule(reactContext, mActivity));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
