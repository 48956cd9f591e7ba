// Stand-in for the AMap SDK (maps: the map renderer). An image for a marker or a line texture; the
// placeholder map draws no overlays, so it only holds the picture it was made from.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * An overlay image: a bitmap, or a drawable resource id. Made by {@link BitmapDescriptorFactory}.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
