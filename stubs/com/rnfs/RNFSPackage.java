// Stand-in for react-native-fs's package (file system access from JavaScript).
// Its native modules and views work only inside the React Native engine, which is not here,
// so it adds no modules.
package com.rnfs;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * React Native package with no native modules in this build.
 */
public class RNFSPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
