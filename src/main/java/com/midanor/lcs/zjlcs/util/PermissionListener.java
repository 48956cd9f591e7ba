/*
 * Two callbacks reporting a permission request's outcome, the second listing refused permissions.
 */
package com.midanor.lcs.zjlcs.util;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
