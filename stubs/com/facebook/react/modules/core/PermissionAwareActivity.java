// Stand-in for React Native's PermissionAwareActivity: an activity native modules can ask for
// runtime permissions through.
package com.facebook.react.modules.core;

/**
 * Activity that requests permissions for React modules.
 */
public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
