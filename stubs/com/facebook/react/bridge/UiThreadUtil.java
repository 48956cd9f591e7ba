// Stand-in for React Native's UiThreadUtil: runs work on the main (UI) thread by posting it to
// the main looper, as the engine's does.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helper.
 */
public class UiThreadUtil {

    private UiThreadUtil() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
