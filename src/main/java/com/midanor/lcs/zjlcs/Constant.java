/*
 * Holds shared constants, such as preference keys for the org code and API addresses, size and
 * count limits, and candidate base addresses, along with static request helpers. Each helper
 * builds a small JSON body and posts it through HttpApiClient with the caller's listeners. The
 * three helpers after the getOrgConfig pair read their base address from the value stored under
 * SP_BASE_API_URL at each call. One getOrgConfig overload uses a fixed host, and the other takes
 * the base address as a parameter.
 */
package com.midanor.lcs.zjlcs;

import cn.brisarex.http.Response;

import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.db.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Constant {
    public static final String CASH_PAY_WAY = "CASH_PAY_WAY";
    public static final String XIANCHANGPAY_WAY = "100";
    public static final String CHANNEL = "";
    public static final String V = "1";
    /**
     * Evaluated once when the class loads, so AppContext.getAppContext must already return the app
     * context by then.
     */
    public static final String VersionCode = "" +  AppContext.getAppContext().getAppVersionCode() ;
    /**
     * Preference keys; AppStart clears the org code and global address when the org config check
     * fails.
     */
    public static final String SP_GLOBAL_API_URL = "globalapiurl";
    public static final String SP_BASE_API_URL = "baseapiurl";
    public static final String SP_ORGCODE = "orgcode";
    public static final String PWD= "CHANGEME";
    public static final int MAX_IMAGE_SIZE= 9;
    public static final int MAX_MESSAGE_COUNT= 15;
    public static final int MAX_FILE_SIZE= 15;
    public static final int SAVE_MESSAGE_COUNT= 15;
    /**
     * Four candidate base addresses for the API.
     */
    public static final String[] baseUrls= {"https://apis.main-host.example",
            "https://apis.region-a.example","https://apis.region-b.example","https://apis.region-c.example"};
    /**
     * Posts to a fixed host and ignores any stored base address. A JSONException while filling the
     * body is printed, and the request still goes out without the field.
     */
    public static void getOrgConfig(String orgCode, AppContext appContext, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        JSONObject request = new JSONObject();
        try {
            request.put("orgcode",orgCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, "https://apis.main-host.example/api/org", "getorgconfig", request, listener, errorListener);
    }
    /**
     * Same request, sent to the caller's base address followed by "/api/org"; AppStart passes the
     * stored base address.
     */
    public static void getOrgConfig(String orgCode,String baseUrl, AppContext appContext, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        JSONObject request = new JSONObject();
        try {
            request.put("orgcode",orgCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, baseUrl + "/api/org", "getorgconfig", request, listener, errorListener);
    }
    /**
     * Sends an empty body; the address is read from preferences at each call, so a changed base
     * address applies from the next request.
     */
    public static void clientversion(AppContext appContext, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        JSONObject request = new JSONObject();
        HttpApiClient.postVolleyJsonRequest(appContext, SPUtils.getInstance().getStringSP(SP_BASE_API_URL)+"/api/sys", "clientversion", request, listener, errorListener);
    }
        /**
         * The bundle version is sent in the body; the reply goes to the caller's listener
         * unchanged.
         */
        public static void checkUpdateBundle(AppContext appContext,int bundleversion, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        JSONObject request = new JSONObject();
        try {
            request.put("bundleversion",bundleversion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, SPUtils.getInstance().getStringSP(SP_BASE_API_URL)+"/api/sys", "getrnclientversion", request, listener, errorListener);
    }
    /**
     * Looks up the org configuration by unionid instead of org code, through the stored base
     * address.
     */
    public static void getOrgconfigByUnionid(String unionid, AppContext appContext, Response.Listener<JSONObject> listener,
                                             Response.ErrorListener errorListener){
        JSONObject request = new JSONObject();
        try {
            request.put("unionid",unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, SPUtils.getInstance().getStringSP(SP_BASE_API_URL)+"/api/org", "getorgconfigbyunionid", request, listener, errorListener);
    }
}
