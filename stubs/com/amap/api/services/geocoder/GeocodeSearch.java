// Stand-in for the AMap SDK (services: AMap's search servers). No server is asked: a reverse geocode
// is answered, on the main looper, with the address of the "lcs.location" setting (the device's
// own position, e.g. "30.27,120.15,浙江省杭州市西湖区文三路1号") and code 1000; with the setting unset
// the listener gets a null result and code 1804, as when AMap's server can't be reached.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.AMapException;

/**
 * Geocoding searches; answers go to the listener.
 */
public class GeocodeSearch {

    /** Coordinates in AMap's own system. */
    public static final String AMAP = "autonavi";

    /** Receives the answers. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Names the query's point; the answer follows on the main looper. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final LocationSetting setting = LocationSetting.read();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (setting == null) {
                    listener.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWNHOST_EXCEPTION);
                    return;
                }
                RegeocodeAddress address = new RegeocodeAddress(setting.address, setting.province,
                        setting.city, setting.district);
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
