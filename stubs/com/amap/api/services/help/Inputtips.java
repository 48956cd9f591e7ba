// Stand-in for the AMap SDK (services: AMap's search servers). No server is asked: the tips are
// built from the typed keyword and the "lcs.location" setting — one place named by the keyword at
// the set point, with the setting's district and street address — answered on the main looper with
// code 1000. With the setting unset the listener gets an empty list and code 1804, as when AMap's
// server can't be reached.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions while the user types a place.
 */
public class Inputtips {

    /** Receives the tips. */
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Looks up tips for the query; the answer follows on the main looper. */
    public void requestInputtipsAsyn() {
        final LocationSetting setting = LocationSetting.read();
        final ArrayList<Tip> tips = new ArrayList<>();
        final int code = setting == null ? AMapException.CODE_AMAP_CLIENT_UNKNOWNHOST_EXCEPTION
                : AMapException.CODE_AMAP_SUCCESS;
        boolean inCity = !query.cityLimit || setting == null || setting.address.contains(query.city);
        if (setting != null && inCity && !query.keyword.trim().isEmpty()) {
            String city = setting.city.equals(setting.province) ? "" : setting.city;
            tips.add(new Tip(query.keyword, setting.province + city + setting.district,
                    setting.street + setting.streetNum + setting.aoiName,
                    new LatLonPoint(setting.latitude, setting.longitude)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        });
    }
}
