// Stand-in for the AMap SDK (services: AMap's search servers). The search result codes the
// stand-in searches answer with.
package com.amap.api.services.core;

/**
 * Search errors and their codes.
 */
public class AMapException extends Exception {

    /** The search succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The server could not be reached; the stand-ins answer this when "lcs.location" is unset. */
    public static final int CODE_AMAP_CLIENT_UNKNOWNHOST_EXCEPTION = 1804;
}
