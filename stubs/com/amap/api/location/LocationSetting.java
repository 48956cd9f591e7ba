// Stand-in for the AMap SDK (location: the phone's position as a device). Not an SDK class: it is
// the one place that reads the device's position, the system property "lcs.location" holding
// "lat,lng,address" (e.g. "30.27,120.15,浙江省杭州市西湖区文三路1号"). The location client and the
// search stand-ins (AMap's servers) both answer from it.
package com.amap.api.location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The position set for this device, with its address split into the parts AMap reports.
 */
public final class LocationSetting {

    /** System property holding "lat,lng,address". */
    public static final String PROPERTY = "lcs.location";

    private static final Pattern PROVINCE = Pattern.compile("^(北京市|天津市|上海市|重庆市|[^市区县]+?省|[^市区县]+?自治区|[^市区县]+?特别行政区)");
    private static final Pattern CITY = Pattern.compile("^([^区县路街]+?(?:市|自治州|盟))");
    private static final Pattern DISTRICT = Pattern.compile("^([^路街号]+?(?:区|县|市|旗))");
    private static final Pattern STREET = Pattern.compile("^([^号]+?(?:大道|路|街|巷))");
    private static final Pattern STREET_NUM = Pattern.compile("^([0-9０-９\\-]+号)");

    public final double latitude;
    public final double longitude;
    /** The whole address text as set. */
    public final String address;
    public final String province;
    /** Same as the province for the four municipalities. */
    public final String city;
    public final String district;
    public final String street;
    public final String streetNum;
    /** What is left of the address after the parts above (the whole text if none was found). */
    public final String aoiName;

    private LocationSetting(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        String[] rest = {address};
        province = take(PROVINCE, rest);
        city = province.matches("北京市|天津市|上海市|重庆市") ? province : take(CITY, rest);
        district = take(DISTRICT, rest);
        street = take(STREET, rest);
        streetNum = take(STREET_NUM, rest);
        aoiName = rest[0];
    }

    /**
     * Reads the setting now. Returns null when the property is not set; a value that does not
     * start with two numbers throws NumberFormatException.
     */
    public static LocationSetting read() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.split(",", 3);
        return new LocationSetting(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts.length > 2 ? parts[2].trim() : "");
    }

    /** Cuts the pattern's match off the front of rest[0]; "" when it does not match. */
    private static String take(Pattern pattern, String[] rest) {
        Matcher m = pattern.matcher(rest[0]);
        if (!m.find()) {
            return "";
        }
        rest[0] = rest[0].substring(m.end());
        return m.group(1);
    }
}
