// Stand-in for react-native-view-shot's package (view screenshots).
// Its native modules and views work only inside the React Native engine, which is not here,
// so it adds no modules.
package fr.greweb.reactnativeviewshot;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * React Native package with no native modules in this build.
 */
public class RNViewShotPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
