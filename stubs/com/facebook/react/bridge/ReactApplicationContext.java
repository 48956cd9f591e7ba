// Stand-in for React Native's ReactApplicationContext: the ReactContext native modules get,
// wrapping the application context.
package com.facebook.react.bridge;

import android.content.Context;

/**
 * ReactContext over the application context.
 */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
