// Stand-in for React Native's PermissionListener: receives a runtime permission result.
package com.facebook.react.modules.core;

/**
 * Permission result callback; true when it is done and can be dropped.
 */
public interface PermissionListener {

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
