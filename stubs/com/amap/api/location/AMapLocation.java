// Stand-in for the AMap SDK (location: the phone's position as a device). A location result built
// from the "lcs.location" setting instead of GPS/network positioning: error code 0 with the set
// point and address, or error code 13 (no position source) when nothing is set.
package com.amap.api.location;

/**
 * One location result: the position and its address parts, or an error code and text.
 */
public class AMapLocation {

    /** AMap's code for "no position source could give a fix". */
    static final int ERROR_NO_POSITION = 13;
    /** Location type of a GPS fix. */
    private static final int TYPE_GPS = 1;

    private final int errorCode;
    private final String errorInfo;
    private final int locationType;
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNum;
    private final String aoiName;

    /** A fix at the set position. */
    AMapLocation(LocationSetting setting) {
        errorCode = 0;
        errorInfo = "success";
        locationType = TYPE_GPS;
        latitude = setting.latitude;
        longitude = setting.longitude;
        address = setting.address;
        province = setting.province;
        city = setting.city;
        district = setting.district;
        street = setting.street;
        streetNum = setting.streetNum;
        aoiName = setting.aoiName;
    }

    /** A failed fix: no position, empty address parts. */
    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        locationType = 0;
        latitude = 0;
        longitude = 0;
        address = "";
        province = "";
        city = "";
        district = "";
        street = "";
        streetNum = "";
        aoiName = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }
}
