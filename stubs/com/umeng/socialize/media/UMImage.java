// Stand-in for Umeng's UMImage (share thumbnail). The SDK uploads it with the share; here it only
// keeps what it was built from, since no platform receives it.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A share image: a drawable resource or an image URL.
 */
public class UMImage {

    private final Context context;
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.resId = 0;
        this.url = url;
    }

    @Override
    public String toString() {
        return url != null ? url : "res:" + resId;
    }
}
