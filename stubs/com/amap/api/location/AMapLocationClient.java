// Stand-in for the AMap SDK (location: the phone's position as a device). Instead of GPS and
// network positioning, startLocation reports the position read from the system property
// "lcs.location" ("lat,lng,address"), posted on the main looper: once, or every interval until
// stopLocation, as the option says. With the property unset each report is error 13 (no position).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Location client: started and stopped by the caller, reports to its listener on the main thread.
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private volatile boolean started;

    /** Reads the device position, schedules the next report if continuous, then reports. */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            LocationSetting setting = LocationSetting.read();
            AMapLocation location = setting != null ? new AMapLocation(setting)
                    : new AMapLocation(AMapLocation.ERROR_NO_POSITION,
                    "no location setting: system property " + LocationSetting.PROPERTY + " is not set");
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) locating; the first result follows on the main looper. */
    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    /** No further results until the next startLocation. */
    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** Stops locating and lets go of the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
