// Stand-in for React Native's ReactRootView. The engine renders the JavaScript app's views into
// it; there is no engine here, so it stays an empty FrameLayout and startReactApplication only
// hands the start to the instance manager, which records it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The view a React application draws into.
 */
public class ReactRootView extends FrameLayout {

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        reactInstanceManager.attachRootView(this, moduleName, initialProperties);
    }
}
