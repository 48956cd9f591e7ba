// Stand-in for the AMap SDK (services: AMap's search servers). The answer type of a forward geocode;
// the callers never start one, so it appears only in their listener's signature.
package com.amap.api.services.geocoder;

/**
 * A forward-geocode answer (address to point).
 */
public class GeocodeResult {
}
