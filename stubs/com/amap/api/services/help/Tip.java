// Stand-in for the AMap SDK (services: AMap's search servers). One input tip: a named place with its
// district, address and point.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

/**
 * A suggested place. Serializable so a list of tips can travel in a Bundle.
 */
public class Tip implements Serializable {

    private final String name;
    private final String district;
    private String address;
    private final LatLonPoint point;

    Tip(String name, String district, String address, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.address = address;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
