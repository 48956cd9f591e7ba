// Stand-in for the Alibaba push SDK's string helper (com.alibaba.sdk.android.ams.common.util.StringUtil).
package com.alibaba.sdk.android.ams.common.util;

/**
 * Only the member the app calls: a null-or-empty check.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
