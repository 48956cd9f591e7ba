// Stand-in for Umeng's MobclickAgent (usage analytics). There is no analytics service here: page,
// value and error calls do nothing; events and profile sign-ins are written to the log under the
// tag "MobclickAgent" instead of being sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics calls the app makes.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + ": " + label);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onProfileSignIn(String id) {
        Log.i(TAG, "sign-in " + id);
    }

    public static void onProfileSignIn(String provider, String id) {
        Log.i(TAG, "sign-in " + id + " by " + provider);
    }

    public static void reportError(Context context, Throwable e) {
    }
}
