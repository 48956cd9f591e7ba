// Stand-in for the AMap SDK (services: AMap's search servers). The address answered for a point:
// the "lcs.location" setting's address, with province/city/district taken from its text, or the
// point's coordinates with no parts.
package com.amap.api.services.geocoder;

/**
 * A formatted address and its administrative parts ("" when not known).
 */
public class RegeocodeAddress {

    private final String formatAddress;
    private final String province;
    private final String city;
    private final String district;

    public RegeocodeAddress(String formatAddress, String province, String city, String district) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getFormatAddress() {
        return formatAddress;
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
}
