package com.midanor.lcs.zjlcs.api;
import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request methods for the store, sales-visit, vivid and OA endpoints, plus the
 * helpers that build endpoint URLs.
 */
public class Api {

    /**
     * Every request method here follows one pattern: build a JSONObject, put the arguments under
     * the keys the server reads, add the stored authtoken, then post to the base URL from
     * getRealUrl with the action name as a separate argument. A JSONException from any put is only
     * printed, and the request is still sent with whatever keys were added before the failure.
     */
    public static void clearsearchkeywords(int group, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("group", group);
            // authtoken is put last in each builder, so if an earlier put throws, the request goes
            // out without a token.
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_SYS"), "clearsearchkeywords", params, listener, errorListener);
    }

    /**
     * Always asks for page index 1 with a page size of 30, so callers cannot page further through
     * this method. getTaskListData takes caller-chosen paging.
     */
    public static void searchcustomtasklist(String taskName, int dataStatus, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null taskName sends the
            // request with no taskname field rather than an empty one.
            params.put("taskname", taskName);
            params.put("datastatus", dataStatus);
            params.put("pageindex", 1);
            params.put("pagesize", 30);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_OA_V2"), "searchcustomtasklist", params, listener, errorListener);
    }

    /**
     * Posts to the same searchcustomtasklist action on LCS_HOST_OA_V2 as searchcustomtasklist, but
     * with the full filter set and caller-chosen paging. The time strings and taskStatus are
     * passed through unchanged, so their format must already match what the server accepts.
     */
    public static void getTaskListData(int taskId, int dataStatus, String termStartTime, String termEndTime, String taskStatus,
                                       int taskSortType, int pageIndex, int pageSize,
                                       AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("taskid", taskId);
            params.put("datastatus", dataStatus);
            params.put("termstarttime", termStartTime);
            params.put("termendtime", termEndTime);
            params.put("taskstatus", taskStatus);

            params.put("tasksorttype", taskSortType);
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_OA_V2"), "searchcustomtasklist", params, listener, errorListener);
    }

    /**
     * Shares the getplanlist action on LCS_HOST_SALEVISIT_V3 with getplanlist. This variant sends
     * only the name and list type and always requests page index 1 with 30 items. It leaves the
     * status, time and sort filters out of the request.
     */
    public static void getplanlistv3(String planName, int planListType, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("planname", planName);
            params.put("planlisttype", planListType);
            params.put("pageindex", 1);
            params.put("pagesize", 30);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_SALEVISIT_V3"), "getplanlist", params, listener, errorListener);
    }

    /**
     * Parameters are positional and many share the int type, so swapping two of them still
     * compiles. Examples are minOrderNum and maxOrderNum, or lng and lat. Only the put below
     * decides which key each value lands under.
     */
    public static void getmemberstorelist(int memberId, String storeName, int agent, int provinceId, int cityId, int districtId,
                                          int distance, JSONArray levelIds, int sortType, int includeGroup, boolean includeCoop,
                                          int minSaleVisit, int maxSaleVisit, int minOrderNum, int maxOrderNum,
                                          double lng, double lat, int saleVisit,
                                          int pageSize, int pageIndex, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("memberid", memberId);
            params.put("storename", storeName);
            params.put("agent", agent);
            params.put("provinceid", provinceId);
            params.put("cityid", cityId);
            params.put("districtid", districtId);
            params.put("distance", distance);
            params.put("levelids", levelIds);
            // This key is sent in mixed case, unlike the others. Keys are matched by exact
            // spelling, so it must stay as written.
            params.put("sortType", sortType);
            params.put("includegroup", includeGroup);
            params.put("includecoop", includeCoop);
            params.put("minsalevisit", minSaleVisit);
            params.put("maxsalevisit", maxSaleVisit);
            params.put("minordernum", minOrderNum);
            params.put("maxordernum", maxOrderNum);
            // JSONObject.put(String, double) throws JSONException for NaN or infinite values. If
            // lng is NaN, the builder stops here, and lat, salevisit, pagesize, pageindex and
            // authtoken are then missing from the request.
            params.put("lng", lng);
            params.put("lat", lat);
            params.put("salevisit", saleVisit);
            params.put("pagesize", pageSize);
            params.put("pageindex", pageIndex);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getmemberstorelist", params, listener, errorListener);
    }

    /**
     * Reads from LCS_HOST_VIVID, while getvividdetailsv2 reads vivid records through
     * LCS_HOST_VIVID_V2. The host key decides which service version answers.
     */
    public static void getvividinfo(int vividId, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("vividid", vividId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_VIVID"), "getvividinfo", params, listener, errorListener);
    }

    public static void getvisittasklist(String timingStartTime, String timingEndTime, String visitStatus,
                                        String sortType, String direction, String planType,
                                        double memberLng, double memberLat, int pageIndex, int pageSize,
                                        AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("timingstarttime", timingStartTime);
            params.put("timingendtime", timingEndTime);
            params.put("visitstatus", visitStatus);
            params.put("sorttype", sortType);
            params.put("direction", direction);
            params.put("plantype", planType);
            // Same non-finite rule as the store list. A NaN or infinite memberLng stops the
            // builder here, and memberlat, paging and authtoken are then not sent.
            params.put("memberlng", memberLng);
            params.put("memberlat", memberLat);
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_SALEVISIT_V3"), "getvisittasklist", params, listener, errorListener);
    }

    /**
     * The list type, status and sort fields are ints here, while getvisittasklist sends its sort
     * fields as strings. Each request keeps the types its own endpoint takes.
     */
    public static void getplanlist(int planListType, int planStatus, String planName, String startTime, String endTime,
                                   int sortType, int direction, int pageIndex, int pageSize, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("planlisttype", planListType);
            params.put("planstatus", planStatus);
            params.put("planname", planName);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("sorttype", sortType);
            params.put("direction", direction);
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_SALEVISIT_V3"), "getplanlist", params, listener, errorListener);
    }

    /**
     * getstoreitem through getstoreunfinishvisitplanlist take the AppContext as their first
     * argument. Most of the other methods take it after the request fields.
     */
    public static void getstoreitem(AppContext app, int storeId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getstoreitem", params, listener, errorListener);
    }

    public static void getstoreorderandsalevisitstatic(AppContext app, int storeId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getstoreorderandsalevisitstatic", params, listener, errorListener);
    }

    public static void getstoreproductstatic_head(AppContext app, int storeId, int productType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("producttype", productType);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getstoreproductstatic_head", params, listener, errorListener);
    }

    public static void getstoreproductinfostatic(AppContext app, int storeId, int productType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getstoreproductinfostatic", params, listener, errorListener);
    }

    public static void getstoreoperatelog(AppContext app, int storeId, int modules, int pageIndex, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("modules", modules);
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getstoreoperatelog", params, listener, errorListener);
    }

    public static void getstorenotelist(AppContext app, int storeId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getstorenotelist", params, listener, errorListener);
    }

    public static void addstorenote(AppContext app, JSONArray notelist, int storeId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("notelist", notelist);
            params.put("storeid", storeId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "addstorenote", params, listener, errorListener);
    }

    /**
     * Page size is fixed at 10; only the page index comes from the caller.
     */
    public static void getstoreunfinishvisitplanlist(AppContext app, int storeId, int pageIndex, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("pageindex", pageIndex);
            params.put("pagesize", 10);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_SALEVISIT_V3"), "getstoreunfinishvisitplanlist", params, listener, errorListener);
    }

    /**
     * The vividProducts argument goes out under the key listvividproduct, and attachments under
     * listattachment. Both are nested as JSON arrays inside the body.
     */
    public static void addmainvividinfov2(int storeId, int salevisitresultid, int vividtypeid, boolean iscompetitor, JSONArray vividProducts, int shelvesnum, int productnum,
                                          String remark, JSONArray listattachment, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("salevisitresultid", salevisitresultid);
            params.put("vividtypeid", vividtypeid);
            params.put("iscompetitor", iscompetitor);
            params.put("listvividproduct", vividProducts);
            params.put("shelvesnum", shelvesnum);
            params.put("productnum", productnum);
            params.put("remark", remark);
            params.put("listattachment", listattachment);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_VIVID_V2"), "addmainvividinfov2", params, listener, errorListener);
    }

    /**
     * Always lists non-competitor records, since iscompetitor is sent as false regardless of the
     * caller.
     */
    public static final void getvividinfolistv2(int storeId, int pageIndex, int pageSize, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("iscompetitor", false);
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_VIVID_V2"), "getvividinfolistv2", params, listener, errorListener);
    }

    public static final void getvividdetailsv2(int vividId, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("vividid", vividId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_VIVID_V2"), "getvividdetailsv2", params, listener, errorListener);
    }

    /**
     * distance here is a double, unlike the int distance of getmemberstorelist, so fractional
     * values reach the server unchanged.
     */
    public static void getnotmestorelist(boolean includeownstore, String storename, String licenseno, double lng, double lat, double distance, int pageIndex, int pageSize, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("includeownstore", includeownstore);
            params.put("storename", storename);
            params.put("licenseno", licenseno);
            // As with the other coordinate puts, a NaN or infinite lng, lat or distance makes put
            // throw. That leaves the later fields, paging and authtoken out of the request.
            params.put("lng", lng);
            params.put("lat", lat);
            params.put("distance", distance);
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getnotmestorelist", params, listener, errorListener);
    }

    public static void getorgstorepartinfo(int storeid, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getorgstorepartinfo", params, listener, errorListener);
    }

    /**
     * 检查更新bundle
     */
    public static void checkUpdateBundle(AppContext app, int bundleVersion, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("bundleversion", bundleVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, "192.168.0.243:9091/api/sys", "getrnclientversion", params, listener, errorListener);
    }

    /**
     * One action serves both edits and deletion. isDelete selects which, and the remaining fields
     * are sent in both cases.
     */
    public static void editstorechargeperson(boolean isDelete, int personId, int storeId, String chargePerson, String title, String firstContact, String secondContact, String remark, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("isdelete", isDelete);
            params.put("personid", personId);
            params.put("storeid", storeId);
            params.put("chargeperson", chargePerson);
            params.put("title", title);
            params.put("firstcontact", firstContact);
            params.put("secondcontact", secondContact);
            params.put("remark", remark);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "editstorechargeperson", params, listener, errorListener);
    }

    /**
     * The address string and the MAC list go out as given, the list nested as a JSON array. A null
     * address drops the address key, as with any null put.
     */
    public static void autosignin(AppContext app, double lng, double lat, String address, JSONArray maclist, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("lng", lng);
            params.put("lat", lat);
            params.put("address", address);
            params.put("maclist", maclist);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_OA_V3"), "autosignin", params, listener, errorListener);
    }

    public static void getcommonapproverlist(String approvaltype, JSONArray approvalpara, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("approvaltype", approvaltype);
            params.put("approvalpara", approvalpara);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_OA_V2"), "getcommonapproverlist", params, listener, errorListener);
    }

    /**
     * These helpers return a full action URL, built as the base from getRealUrl plus a slash and
     * the action name. They are methods rather than constants, so getRealUrl is called again each
     * time and the URL reflects whatever it returns at that moment.
     */
    public static String GETPAGEACTIONLIST() {
        return getRealUrl("LCS_HOST_SYS") + "/getpageactionlist";
    }

    public static String SEARCHCOOPPRODUCT() {
        return getRealUrl("LCS_HOST_PRODUCT_V2") + "/searchcoopproduct";
    }

    public static String PRODUCTBRANDSERIESGET() {
        return getRealUrl("LCS_HOST_PRODUCT") + "/productbrandseriesget";
    }

    public static String GETCOOPPRODUCT() {
        return getRealUrl("LCS_HOST_PRODUCT_V2") + "/getcoopproduct";
    }

    public static String GETSYSNOTIFICATION() {
        return getRealUrl("LCS_HOST_SYS_V3") + "/getsysnotification";
    }

    public static String SYSSETNOTIFICATION() {
        return getRealUrl("LCS_HOST_SYS_V3") + "/syssetnotification";
    }

    public static String GETDEVICELIST() {
        return getRealUrl("LCS_HOST_OA") + "/getdevicelist";
    }

    public static String GETMEDDAGEDETAILLIST() {
        return getRealUrl("LCS_HOST_OA_MESSAGE") + "/getmessagedetaillist";
    }

    public static String ADDMESSAGE() {
        return getRealUrl("LCS_HOST_OA_MESSAGE") + "/addmessage";
    }

    public static String ADDMEMBERACTION() {
        return getRealUrl("LCS_HOST_SYS") + "/addmemberaction";
    }

    public static String CANCELMESSAGE() {
        return getRealUrl("LCS_HOST_OA_MESSAGE") + "/cancelmessage";
    }

    public static String GETVIVIDSTORELIST() {
        return getRealUrl("LCS_HOST_VIVID_V3") + "/getvividstorelist";
    }

    public static String CREATEVIVIDSTORE() {
        return getRealUrl("LCS_HOST_VIVID_V3") + "/createvividstore";
    }

    public static String DEALVIVIDCHECKINFO() {
        return getRealUrl("LCS_HOST_VIVID_V3") + "/dealvividcheckinfo";
    }

    public static String CREATEVIVIDINFO() {
        return getRealUrl("LCS_HOST_VIVID_V3") + "/createvividinfo";
    }

    public static String GETVIVIDTEMPLIST() {
        return getRealUrl("LCS_HOST_VIVID_V3") + "/getvividtemplist";
    }

    public static String GETTVIVIDINFOLIST() {
        return getRealUrl("LCS_HOST_VIVID_V3") + "/getvividinfolist";
    }

    public static String SETAGREEMENTSTORESTATUS() {
        return getRealUrl("LCS_HOST_VIVID_V3") + "/setagreementstorestatus";
    }

    public static String GETSTORECOOPS() {
        return getRealUrl("LCS_HOST_STORE_V2") + "/getstorecoops";
    }

    public static String GETVIVIDSTOREINFO() {
        return getRealUrl("LCS_HOST_VIVID_V3") + "/getvividstoreinfo";
    }

    public static String LOGINUSERCODE() {
        return getRealUrl("LCS_HOST_SYS") + "/loginusercode";
    }

    public static String WEIXINLOGIN() {
        return getRealUrl("LCS_HOST_SYS") + "/weixinlogin";
    }

    public static String WEIXINLOGINBIND() {
        return getRealUrl("LCS_HOST_SYS") + "/weixinloginbind";
    }

    public static String WEIXINUNBIND() {
        return getRealUrl("LCS_HOST_SYS") + "/weixinunbind";
    }

    public static String WEIXINBIND() {
        return getRealUrl("LCS_HOST_SYS") + "/weixinbind";
    }

    public static String GETWEIXINUSERINFO() {
        return getRealUrl("LCS_HOST_SYS") + "/getweixinuserinfo";
    }

    public static String CHECKMEMBERPWD() {
        return getRealUrl("LCS_HOST_SYS_V3") + "/checkmemberpwd";
    }

    public static String REMOVEMEMBERSTORE() {
        return getRealUrl("LCS_HOST_STORE_V3") + "/removememberstore";
    }

    public static String GETORDERSENDERINFO() {
        return getRealUrl("LCS_HOST_ORDERS_V3") + "/getordersenderinfo";
    }

    public static String SETORDERSENDER() {
        return getRealUrl("LCS_HOST_ORDERS_V3") + "/setordersender";
    }

    public static String STOREPRODUCTSTARMARK() {
        return getRealUrl("LCS_HOST_PRODUCT") + "/storeproductstarmark";
    }

    public static String ADDSTOREOPERATELOG() {
        return getRealUrl("LCS_HOST_STORE_V3") + "/addstoreoperatelog";
    }

    /**
     * Same action and host key that getmemberstorelist posts to.
     */
    public static String GETMEMBERSTORELIST() {
        return getRealUrl("LCS_HOST_STORE_V3") + "/getmemberstorelist";
    }

    /**
     * The three bottle-cap actions share the LCS_HOST_SALEVISIT_V3 host key.
     */
    public static String GETBOTTLECAPLIST() {
        return getRealUrl("LCS_HOST_SALEVISIT_V3") + "/getbottlecaplist";
    }

    public static String SETBOTTLECAPSELT() {
        return getRealUrl("LCS_HOST_SALEVISIT_V3") + "/setbottlecapselt";
    }

    public static String GETBOTTLECAPINFO() {
        return getRealUrl("LCS_HOST_SALEVISIT_V3") + "/getbottlecapinfo";
    }

}
