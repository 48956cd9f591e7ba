/*
 * Static helper that queues a Runnable on a view's next animation frame, an API-16 call.
 */
package com.midanor.lcs.zjlcs.ui.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View target, Runnable r) {
        target.postOnAnimation(r);
    }
}
