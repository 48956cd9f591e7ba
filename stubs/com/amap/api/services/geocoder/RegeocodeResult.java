// Stand-in for the AMap SDK (services: AMap's search servers). The answer to a RegeocodeQuery.
package com.amap.api.services.geocoder;

/**
 * A reverse-geocode answer: the question and the address found.
 */
public class RegeocodeResult {

    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
