// Stand-in for the AMap SDK (location: the phone's position as a device). The client's settings:
// only-once or continuous reporting and the interval are honoured; the mode and the cache flag are
// kept, as the set position needs no positioning mode or cache.
package com.amap.api.location;

/**
 * Settings of an {@link AMapLocationClient}. Defaults: continuous, every 2000 ms.
 */
public class AMapLocationClientOption {

    /** Positioning mode. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    long interval = 2000;
    boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** true: one result per startLocation; false: a result every interval until stopLocation. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
        return this;
    }
}
