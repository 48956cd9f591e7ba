package com.midanor.lcs.zjlcs.api;

import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Static request helpers that build JSON parameter objects, add the stored auth token
 * and post them to the host resolved by getRealUrl.
 */
public class Api {

    /**
     * The body holds the time range, grouping ids and request type for the report host. Nothing is
     * returned; the listeners are handed on to HttpApiClient together with the body.
     */
    public static void getstatinPresent(AppContext context, String startime, String endTime, int depid,
                                        int memberid, int datetype, int requesttype, int cooporgid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            // The token is read from the local store on every call rather than kept in this class,
            // so a token changed between calls is used by the next request. Only JSONException is
            // caught, so anything else thrown by this lookup reaches the caller and nothing is
            // posted.
            String authtooken = ZjSQLUtil.getInstance().getToken();
            // In org.json, putting a null value removes the key instead of writing JSON null. A
            // null startime therefore produces a body with no "starttime" key at all, and a null
            // token from getToken sends the request with no "authtoken" key.
            params.put("starttime", startime);
            // This method sends "endTime", while getOrderByCondition and the store, visit and
            // order calls send "endtime". Both forms are in use, so neither can be normalised
            // without changing that request's body.
            params.put("endTime", endTime);
            params.put("datetype", datetype);
            // Int arguments are always written as numbers, including 0. Unlike the string
            // arguments, they can never drop out of the body.
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("requesttype", requesttype);
            params.put("cooporgid", cooporgid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            // Only the exception is logged here; execution falls through to the post below. If a
            // put fails, the request is still sent, carrying just the keys added before the
            // failing one. Every method in this class follows the same pattern.
            e.printStackTrace();
        }

        // The action posted is "getstatingift", not the method's own name. Search by this string
        // when tracing the server call.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getstatingift", params, onResponseListener, onErrorListener);

    }

    public static void getstatinsingleproducttrend(AppContext context, String startime, String endTime, int depid,
                                                   int memberid, int productid, int datetype, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("starttime", startime);
            params.put("endTime", endTime);
            params.put("productid", productid);
            params.put("datetype", datetype);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getstatinsingleproducttrend", params, onResponseListener, onErrorListener);

    }

    /**
     * The end of the range is sent as "endtime" in lower case, unlike the other report-host calls
     * above.
     */
    public static void getOrderByCondition(AppContext context, String startTime, String endTime, int depid,
                                           int memberid, int grouptype, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("grouptype", grouptype);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getorderbycondition", params, onResponseListener, onErrorListener);

    }

    /**
     * Paging is left to the caller here, unlike getapprovallist, which fixes the page size at 10.
     * A null storeName removes the "storename" key.
     */
    public static void getVividAnalysis(AppContext context, int pageindex, int pageSize, String startTime, String endTime, int depid,
                                        int memberid, int dateType, String storeName, int brandid, int state, int requestType, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("pageindex", pageindex);
            params.put("pagesize", pageSize);
            params.put("starttime", startTime);
            params.put("endTime", endTime);
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("datetype", dateType);
            params.put("storename", storeName);
            params.put("brandid", brandid);
            params.put("state", state);
            params.put("requesttype", requestType);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getvividanalysis", params, onResponseListener, onErrorListener);

    }

    public static void getVisitAnalysis(AppContext context, String startTime, String endTime, int depid,
                                        int memberid, int dateType, int requestType, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("starttime", startTime);
            params.put("endTime", endTime);
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("datetype", dateType);
            params.put("requesttype", requestType);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getsalevisitstorevisitanalysis", params, onResponseListener, onErrorListener);
    }

    public static void getVividInfo(AppContext context, int vividId, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("vividid", vividId);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the only request sent to LCS_HOST_VIVID. getVividAnalysis goes to
        // LCS_HOST_REPORT, so the host key has to move together with the action name.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_VIVID"), "getvividinfo", params, onResponseListener, onErrorListener);
    }

    /**
     * The body carries no date range, only depid, memberid and the token.
     */
    public static void getStoreAnalysis(AppContext context, int depid,
                                        int memberid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getstorereportlist", params, onResponseListener, onErrorListener);

    }

    public static void getDeliverAnalysis(AppContext context, String startTime, String endTime, int depid,
                                          int memberid, int dateType, boolean isSearchMember, int searchType, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("starttime", startTime);
            params.put("endTime", endTime);
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("datetype", dateType);
            // isSearchMember is written as a JSON boolean, not as 0/1 like the numeric type
            // fields.
            params.put("issearchmember", isSearchMember);
            params.put("searchtype", searchType);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getorderdeliverstat", params, onResponseListener, onErrorListener);

    }


    /**
     * Here the paging parameters are ordered pagesize then pageindex. getVividAnalysis and
     * getreportstoredetaillist take them the other way round, and since both are ints a swapped
     * call compiles unnoticed.
     */
    public static void getSingleStoreAnalysis(AppContext context, String startTime, String endTime, int depid,
                                              int memberid, String storeName, int pagesize, int pageindex, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("starttime", startTime);
            params.put("endTime", endTime);
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("storename", storeName);
            params.put("pagesize", pagesize);
            params.put("pageindex", pageindex);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getsinglestorevisit", params, onResponseListener, onErrorListener);

    }

    public static void getOptionList(AppContext context, int custasktypeid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("custasktypeid", custasktypeid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_OA"), "gettasktypeoptionsbytypeid", params, onResponseListener, onErrorListener);

    }


    public static void getdailyreportdetails(AppContext context, String requestdata, String enddate, int memberid, int requesttype, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            // The requestdata argument goes out under the key "datetime", alongside "enddate" for
            // the end of the range.
            params.put("datetime", requestdata);
            params.put("enddate", enddate);
            params.put("memberid", memberid);
            params.put("requesttype", requesttype);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getdailyreportdetails", params, onResponseListener, onErrorListener);

    }

    public static void getapprovallist(AppContext context, int flowType, int pageIndex, int auditstatustype, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("flowtype", flowType);
            params.put("pageindex", pageIndex);
            // Both values are fixed for every request. Each page asks for exactly 10 rows,
            // pageIndex is the only paging input, and approvaltype is always 2.
            params.put("pagesize", 10);
            params.put("approvaltype", 2);
            params.put("auditstatustype", auditstatustype);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_OA"), "getapprovallist", params, onResponseListener, onErrorListener);
    }

    /**
     * The context comes second here and in doApproval, not first as in the other helpers. Call
     * sites have to follow each signature's own order.
     */
    public static void getapprovaldetiallist(int approvalId, AppContext context, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            // This call uses "approvalId" in camel case, while doApproval sends "approvalid".
            params.put("approvalId", approvalId);
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_OA"), "getapprovaldetiallist", params, onResponseListener, onErrorListener);
    }

    public static void getvisitdetails(AppContext context, int visitId, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("visitid", visitId);
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Visit details are fetched from the report host, not from either sale-visit host.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getvisitdetails", params, onResponseListener, onErrorListener);
    }

    public static void doApproval(boolean isSignature, int approvalId, int auditstatustype, int detialId, String remakrs, AppContext context, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            // Booleans are written as JSON true/false, not 0/1. The remakrs argument goes out as
            // "remark", and a null remark removes that key.
            params.put("issignature", isSignature);
            params.put("approvalid", approvalId);
            params.put("auditstatustype", auditstatustype);
            params.put("detialid", detialId);
            params.put("remark", remakrs);
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_OA"), "doapproval", params, onResponseListener, onErrorListener);
    }

    public static void getStoreProductDetials(AppContext context, int storeId, int productId, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("productid", productId);
            // Here the token is put before the time range. In the other store calls it is added
            // last.
            params.put("authtoken", authtooken);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getstoreproductdetials", params, onResponseListener, onErrorListener);
    }

    public static void getonsaleproductinfo(AppContext context, int storeId, int memberid, int skuid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("memberid", memberid);
            // skuid is sent under "productid"; the body has no separate sku key.
            params.put("productid", skuid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both on-sale product calls use LCS_HOST_PRODUCT_V2. The store calls are split between
        // LCS_HOST_STORE and LCS_HOST_STORE_V2.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT_V2"), "getonsaleproductinfo", params, onResponseListener, onErrorListener);
    }

    public static void getonsalecompeteinfo(AppContext context, int storeId, int productId, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            // This call sends "productId" in camel case, while getonsaleproductinfo on the same
            // host sends "productid". The viewtype is fixed at 1 for every call, so callers cannot
            // choose another.
            params.put("productId", productId);
            params.put("viewtype", 1);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT_V2"), "getonsalecompeteinfo", params, onResponseListener, onErrorListener);
    }

    public static void addcompetingprice(AppContext context, int productid, int storeid, double saleprice, double buyprice, double transactionprice, double salecounttin, double salecountbox, double stocktin, double stockbox, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("productId", productid);
            params.put("storeId", storeid);
            // put(String, double) throws JSONException for NaN or infinite values. The catch below
            // still posts, so a NaN sale price would leave out this key and every later one,
            // including authtoken.
            params.put("salePrice", saleprice);
            params.put("buyPrice", buyprice);
            // Key spelling is sent verbatim and JSON keys are case-sensitive. This call uses
            // "TransactionPrice", "productId" and "storeId", while the other store calls send
            // "storeid" and "productid", so each method's spelling must stay as written.
            params.put("TransactionPrice", transactionprice);
            // The mapping does not follow the parameter order. The parameter list runs tin then
            // box, but stockbox goes to "stockinbox" and stocktin to "stockinbottle" first, then
            // salecountbox and salecounttin. A swap at the call site is not caught because all
            // four are doubles.
            params.put("stockinbox", stockbox);
            params.put("stockinbottle", stocktin);
            params.put("salecountinbox", salecountbox);
            params.put("salecountinbottle", salecounttin);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE_V2"), "addcompetingprice", params, onResponseListener, onErrorListener);
    }

    public static void getstorestockdetials(AppContext context, int storeId, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("authtoken", authtooken);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getstorestockdetials", params, onResponseListener, onErrorListener);
    }

    public static void getstorestocklist(AppContext context, int storeId, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getstorestocklist", params, onResponseListener, onErrorListener);
    }

    /**
     * Only storeid, stock and the token are sent; no product is named in this body.
     */
    public static void addstorestock(AppContext context, int storeId, int stock, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("stock", stock);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "addstorestock", params, onResponseListener, onErrorListener);
    }


    public static void addstorestockandprice(AppContext context, int storeId, int productId, double tjstore_MK, int stocktin, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("productid", productId);
            // tjstore_MK is sent as "price" and stocktin as "stock". A NaN or infinite price
            // throws here, which leaves storeid and productid in the body but drops price, stock
            // and authtoken before the post still goes out.
            params.put("price", tjstore_MK);
            params.put("stock", stocktin);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "addstorestockandprice", params, onResponseListener, onErrorListener);
    }


    public static void getwxstoreinfobystoreid(AppContext context, int storeid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getwxstoredetailsbystoreid", params, onResponseListener, onErrorListener);
    }

    /**
     * Posts storeid and wxuserid to the store host. Each call sends one request; nothing here
     * prevents a repeated call from posting again.
     */
    public static void unbindstorewxuser(AppContext context, int storeid, int wxuserid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeid);
            params.put("wxuserid", wxuserid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "unbindstorewxuser", params, onResponseListener, onErrorListener);
    }

    public static void getstorevisitrecord(AppContext context, int storeId, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SALEVISIT"), "getstorevisitrecord", params, onResponseListener, onErrorListener);
    }

    public static void getstorevisitdetail(AppContext context, int storeId, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SALEVISIT"), "getstorevisitdetail", params, onResponseListener, onErrorListener);
    }

    public static void getUserStoreVisitDetail(AppContext context, int memberid, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("memberid", memberid);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This call uses LCS_HOST_SALEVISIT_V2, while getstorevisitrecord and getstorevisitdetail
        // post to LCS_HOST_SALEVISIT.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "getuserstorevisitdetail", params, onResponseListener, onErrorListener);
    }

    public static void getorderlistbymember(AppContext context, int memberid, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("memberid", memberid);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_ORDERS"), "getorderlistbymember", params, onResponseListener, onErrorListener);
    }

    public static void getReportStorereCordList(AppContext context, int memberid, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("memberid", memberid);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getreportstorerecordlist", params, onResponseListener, onErrorListener);
    }

    /**
     * The paging parameters are ordered pageindex then pageSize, the reverse of
     * getSingleStoreAnalysis.
     */
    public static void getreportstoredetaillist(AppContext context, int storetype, int memberid, String startTime, String endTime, int pageindex, int pageSize, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storetype", storetype);
            params.put("memberid", memberid);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("pageindex", pageindex);
            params.put("pagesize", pageSize);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getreportstoredetaillist", params, onResponseListener, onErrorListener);
    }

    public static void getstoredetaillist(AppContext context, int storeid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getstoredetaillist", params, onResponseListener, onErrorListener);
    }

    public static void getstoreinfodetail(AppContext context, int storeid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE_V2"), "getstoreinfodetail", params, onResponseListener, onErrorListener);
    }

    /**
     * Four ints select the store, period, order type and product type. All four are always present
     * in the body because ints cannot be omitted.
     */
    public static void orderstaticbystore(AppContext context, int storeid, int datetype, int ordertype, int producttype, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeid);
            params.put("datetype", datetype);
            params.put("ordertype", ordertype);
            params.put("producttype", producttype);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE_V2"), "orderstaticbystore", params, onResponseListener, onErrorListener);
    }
}
