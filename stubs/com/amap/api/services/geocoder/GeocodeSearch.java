// Stand-in for the AMap SDK (services: AMap's search servers). No server is asked: a reverse geocode
// is answered, on the main looper, with code 1000 and the address of the "lcs.location" setting
// (e.g. "30.27,120.15,浙江省杭州市西湖区文三路1号") when the point asked lies within the query's radius
// of the setting's position; any other point (or any point, with the setting unset) is named by its
// coordinates ("lat,lng").
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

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
                LatLonPoint point = query.getPoint();
                RegeocodeAddress address = setting != null && distance(setting, point) <= query.getRadius()
                        ? new RegeocodeAddress(setting.address, setting.province, setting.city, setting.district)
                        : new RegeocodeAddress(point.getLatitude() + "," + point.getLongitude(), "", "", "");
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** Metres between the setting's position and the point, on a sphere of the earth's radius. */
    private static double distance(LocationSetting setting, LatLonPoint point) {
        double a = Math.pow(Math.sin(Math.toRadians(point.getLatitude() - setting.latitude) / 2), 2)
                + Math.cos(Math.toRadians(setting.latitude)) * Math.cos(Math.toRadians(point.getLatitude()))
                * Math.pow(Math.sin(Math.toRadians(point.getLongitude() - setting.longitude) / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }
}
