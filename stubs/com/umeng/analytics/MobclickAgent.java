// Stand-in for Umeng's MobclickAgent (usage analytics). There is no analytics service here, so
// every call does nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Analytics calls the app makes; all are no-ops.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignIn(String provider, String id) {
    }

    public static void reportError(Context context, Throwable e) {
    }
}
