/*
 * Builds and sends the app's server requests. Each static method packs its arguments into a JSON
 * body, usually adding the login token read from ZjSQLUtil at call time, and passes the body, a
 * base URL and a method name to HttpApiClient; the reply comes back only through the two
 * listeners. Base URLs come from getRealUrl, which joins the stored "globalapiurl" preference with
 * a path for one service group, and the base is read again on every call that uses it. In the JSON
 * builders, body building sits in a try that only prints a JSONException, so a put that throws
 * stops the building early but the post still goes out with the keys added so far. The upper-case
 * methods at the end send nothing; they only return full endpoint URLs for code that issues its
 * own requests.
 */
package com.midanor.lcs.zjlcs.api;

import android.app.Activity;

import cn.brisarex.common.StringUtils;
import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.util.CacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.TextUtils;
import android.util.Log;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;

/**
 * No per-object state apart from the singleton field. Every request method is static and called as
 * Api.name(...), so getInstance is not needed to use them.
 */
public class Api {

    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static Api instance;
    /**
     * 获取Api实例
     */
    public static Api getInstance() {
        // Creates the object on the first call; every later call returns that same object.
        if (instance == null)
            instance = new Api();
        return instance;
    }

    /**
     * 获得接口基本URL
     */
    public static String getRealUrl(String host) {
        // Read on every call rather than cached, so a base URL changed through SPUtils applies to
        // the next request that calls this.
        String url = SPUtils.getInstance().getStringSP("globalapiurl");
        String realUrl = "";
        // Joins the stored base and a service path with no separator added here. With a stored
        // base B, "LCS_HOST_STORE_V3" gives B + "store/v3" and "LCS_HOST_OA_MESSAGE" gives B +
        // "oa/message". A null host throws NullPointerException, as any Java switch on a String
        // does.
        switch (host) {
            // The bare stored base, which is also what the default branch returns.
            case "LCS_HOST":
                realUrl = url;
                break;
            case "LCS_HOST_SYS":
                realUrl = url + "sys";
                break;
            case "LCS_HOST_COMMON":
                realUrl = url + "common";
                break;
            // Versioned keys append "/v2" or "/v3" after the group path, e.g. "common/v2" for
            // LCS_HOST_COMMON_V2.
            case "LCS_HOST_COMMON_V2":
                realUrl = url + "common/v2";
                break;
            case "LCS_HOST_OA":
                realUrl = url + "oa";
                break;
            case "LCS_HOST_RESOURCE":
                realUrl = url + "resource";
                break;
            case "LCS_HOST_SALEVISIT":
                realUrl = url + "salevisit";
                break;
            case "LCS_HOST_STORE":
                realUrl = url + "store";
                break;
            case "LCS_HOST_MARKETING":
                realUrl = url + "marketing";
                break;
            case "LCS_HOST_MARKETING_V2":
                realUrl = url + "marketing/v2";
                break;
            case "LCS_HOST_VIVID":
                realUrl = url + "vivid";
                break;
            case "LCS_HOST_PRODUCT":
                realUrl = url + "product";
                break;
            case "LCS_HOST_ORDERS":
                realUrl = url + "orders";
                break;
            case "LCS_HOST_ORG":
                realUrl = url + "org";
                break;
            case "LCS_HOST_REPORT":
                realUrl = url + "report";
                break;

            case "LCS_HOST_SNS":
                realUrl = url + "sns";
                break;
            case "LCS_HOST_SYS_V2":
                realUrl = url + "sys/v2";
                break;

            case "LCS_HOST_OA_V2":
                realUrl = url + "oa/v2";
                break;

            case "LCS_HOST_SALEVISIT_V2":
                realUrl = url + "salevisit/v2";
                break;

            case "LCS_HOST_STORE_V2":
                realUrl = url + "store/v2";
                break;

            case "LCS_HOST_ORDERS_V2":
                realUrl = url + "orders/v2";
                break;

            case "LCS_HOST_ORG_V2":
                realUrl = url + "org/v2";
                break;

            case "LCS_HOST_PRODUCT_V2":
                realUrl = url + "product/v2";
                break;

            case "LCS_HOST_REPORT_V2":
                realUrl = url + "report/v2";
                break;

            case "LCS_HOST_SALEVISIT_V3":
                realUrl = url + "salevisit/v3";
                break;

            case "LCS_HOST_STORE_V3":
                realUrl = url + "store/v3";
                break;

            case "LCS_HOST_VIVID_V2":
                realUrl = url + "vivid/v2";
                break;
            case "LCS_HOST_PRODUCT_V3":
                realUrl = url + "product/v3";
                break;

            case "LCS_HOST_SYS_V3":
                realUrl = url + "sys/v3";
                break;
            case "LCS_HOST_MARKETING_V3":
                realUrl = url + "marketing/v3";
                break;
            case "LCS_HOST_OA_V3":
                realUrl = url + "oa/v3";
                break;
            case "LCS_HOST_ORDERS_V3":
                realUrl = url + "orders/v3";
                break;
            case "LCS_HOST_OA_MESSAGE":
                realUrl = url + "oa/message";
                break;
            case "LCS_HOST_VIVID_V3":
                realUrl = url + "vivid/v3";
                break;
            // Any key not listed above, including a mistyped one, returns the bare base instead of
            // throwing, so a wrong key only changes which URL the request goes to.
            default:
                realUrl = url;
                break;

        }
        return realUrl;
    }

    /**
     * 发送请求
     *
     * @param params  参数集合 key，value ，可以为null
     */
    public static void postRequest(Activity context, String url, HashMap<String,Object> params, HttpApiClient.OnRequestListener listener) {
        // A null map is replaced so callers may pass null. The token is then put into the map
        // itself, so a map passed in by the caller is changed, and any authtoken it already held
        // is overwritten with the stored token.
        if (params == null)
            params = new HashMap<>();
        params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        // This overload takes the full URL, a HashMap body and an OnRequestListener, and no
        // separate method name, unlike the JSONObject senders below.
        HttpApiClient.postVolleyJsonRequest(context, url, params, listener);
    }

    public static void uploadTrueFile(AppContext context, File file, int type, String path, HttpApiClient.OnRequestListener onRequestListener) {
        // Wraps the single file in a one-element list so both overloads share the list upload
        // path.
        List<File> list = new ArrayList<>();
        list.add(file);
        uploadTrueFile(context, list, type, path, onRequestListener);
    }

    public static void uploadTrueFile(AppContext context, List<File> files, int type, String path, HttpApiClient.OnRequestListener onRequestListener) {
        // Sends to the bare base under "files" with the stored token. The fifth argument is "" and
        // type and path go in the later slots, the reverse of the arrangement uploadVirtualFile
        // uses.
        HttpApiClient.baseUploadFile(context, Api.getRealUrl("LCS_HOST"), "files", files, "", ZjSQLUtil.getInstance().getToken(), type, path, onRequestListener);

    }

    public static void uploadVirtualFile(AppContext context, File file, String path, HttpApiClient.OnRequestListener onRequestListener) {
        // Builds its own one-element list rather than delegating, because the arguments differ
        // from uploadTrueFile.
        List<File> list = new ArrayList<>();
        list.add(file);
        // Here path goes in the fifth slot and type and the later path slot are 0 and "", the
        // opposite placement to uploadTrueFile.
        HttpApiClient.baseUploadFile(context, Api.getRealUrl("LCS_HOST"), "files", list, path, ZjSQLUtil.getInstance().getToken(), 0, "", onRequestListener);
    }


    public static void uploadfile(String fileName, byte[] bytes, String suffix, String lat, String lng, String address, String barcode,
                                  AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // CacheUtil.deleteCache runs before the upload is handed off, so the cache is cleared even
        // if the upload then fails.
        CacheUtil.deleteCache();
        // Posts to "uploadfile" under the resource base with the caller's suffix plus the lat,
        // lng, address and barcode fields; success and failure arrive through the two listeners.
        HttpApiClient.postVolleyUploadfile(fileName, context, Api.getRealUrl("LCS_HOST_RESOURCE"), "uploadfile", bytes, suffix, lat, lng, address, barcode, listener, errorListener);
    }

    public static void uploadRealFile(String filePath, byte[] bytes, String lat, String lng, String address, String barcode,
                                      AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CacheUtil.deleteCache();
        // Same call as uploadfile except that the suffix is fixed to ".jpg" and filePath fills the
        // first slot, which uploadfile fills with fileName.
        HttpApiClient.postVolleyUploadfile(filePath, context, Api.getRealUrl("LCS_HOST_RESOURCE"), "uploadfile", bytes, ".jpg", lat, lng, address, barcode, listener, errorListener);
    }

    public static void uploadInventedFile(String fileUrl, byte[] bytes, String virtualPath, String lat, String lng, String address,
                                          AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CacheUtil.deleteCache();
        // Uses the second upload variant and the "virtualuploadfile" method; the call carries
        // fileUrl, virtualPath and the position fields, and this variant has no byte-array or
        // barcode slot.
        HttpApiClient.postVolleyUploadfile2(fileUrl, context, Api.getRealUrl("LCS_HOST_RESOURCE"), "virtualuploadfile", virtualPath, lat, lng, address, listener, errorListener);
    }

    public static void uploadRealFile(AppContext context, String url, String filebuffer, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends url and filebuffer with no authtoken key. Both values are Strings under literal
        // keys, so put cannot throw here and the catch exists only for the checked exception.
        JSONObject params = new JSONObject();
        try {
            params.put("url", url);
            params.put("filebuffer", filebuffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to "actualuploadfile" under the resource base through the JSONObject overload,
        // unlike the three multipart upload methods above.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_RESOURCE"), "actualuploadfile", params, listener, errorListener);
    }

    /**
     * 检查版本号
     */
    public static final void clientversion(AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // The body stays empty: no arguments and no token are sent to "clientversion" under the
        // sys base.
        JSONObject params = new JSONObject();

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS"), "clientversion", params, listener, errorListener);
    }

    /***
     * v2版本获取门店陈列信息
     */
    public static final void getvividinfolistv2(String storeId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // storeId is a String, so it goes out as JSON text rather than a number; iscompetitor is
        // fixed to false for this list.
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("iscompetitor", false);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to "getvividinfolistv2" under the unversioned vivid base; the int overload further
        // down posts the same method name to the vivid v2 base with paging.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_VIVID"), "getvividinfolistv2", params, listener, errorListener);
    }

    /***
     * v2版本新增门店陈列信息
     */
    public static final void addvividinfov2(String brandid, String vividtypeid, String grade, String distributionnumber, JSONArray vividphotourl, String storeid, int salevisitresultid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // iscompetitor is fixed to false, vividphotourl is nested as a JSON array, and
        // salevisitresultid goes out as a number.
        JSONObject params = new JSONObject();
        try {
            params.put("iscompetitor", false);
            params.put("brandid", brandid);
            params.put("vividtypeid", vividtypeid);
            params.put("grade", grade);
            params.put("distributionnumber", distributionnumber);
            params.put("vividphotourl", vividphotourl);
            params.put("storeid", storeid);
            params.put("salevisitresultid", salevisitresultid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null brandid, grade or other String argument drops its key, because org.json's put
        // removes the mapping for a null value.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_VIVID"), "addvividinfov2", params, listener, errorListener);
    }

    /***
     * v2版本编辑门店陈列信息
     */
    public static final void editvividinfov2(String id, String grade, String distributionnumber, boolean disabled, JSONArray vividphotourl, String vividtypeid, int salevisitresultid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Edits a record by id. disabled is sent as a JSON boolean, and a null vividphotourl or
        // vividtypeid leaves that key out of the body rather than sending null.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("grade", grade);
            params.put("distributionnumber", distributionnumber);
            params.put("disabled", disabled);
            params.put("vividphotourl", vividphotourl);
            params.put("vividtypeid", vividtypeid);
            params.put("salevisitresultid", salevisitresultid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_VIVID"), "editvividinfov2", params, listener, errorListener);
    }

    /***
     * 获取品牌列表
     */
    public static final void productbrandget(boolean isCompeting, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The token is read before any put; iscompeting goes out as a JSON boolean, and no put
        // here can throw since the values are a boolean and a String.
        JSONObject params = new JSONObject();
        try {
            String authtoken = ZjSQLUtil.getInstance().getToken();
            params.put("iscompeting", isCompeting);
            params.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT"), "productbrandget", params, listener, errorListener);
    }

    /***
     * 获取品牌系列列表
     */
    public static final void productbrandseriesget(String brandid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // brandid is a String and is sent as text; the token is added after it.
        JSONObject params = new JSONObject();
        try {
            params.put("brandid", brandid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to "productbrandseriesget" under the product base; PRODUCTBRANDSERIESGET at the
        // end returns that same endpoint as a full URL.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT"), "productbrandseriesget", params, listener, errorListener);
    }

    /***
     * 按模块名获取标签
     */
    public static final void gettag(String modulename, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends modulename and the token to "gettag" under the sys base; a null modulename drops
        // the key.
        JSONObject params = new JSONObject();
        try {
            params.put("modulename", modulename);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS"), "gettag", params, listener, errorListener);
    }

    /***
     * 获取配置标签
     */
    public static final void getconfiglabels(int fieldId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("fieldId", fieldId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS_V2"), "getconfiglabels", params, listener, errorListener);
    }


    /***
     * 获取门店标签
     */
    public static final void getstorelabel(int storeId, int objectType, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // storeId and objectType are sent with their capitals kept, as JSON numbers, to the store
        // v2 base.
        JSONObject params = new JSONObject();
        try {
            params.put("storeId", storeId);
            params.put("objectType", objectType);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE_V2"), "getstorelabel", params, listener, errorListener);
    }

    /***
     * 添加门店标签
     */
    public static final void addstorelabel(int storeId, JSONArray labelList, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // labelList is nested as the caller's JSONArray under the camel-case key "labelList"; a
        // null array drops the key.
        JSONObject params = new JSONObject();
        try {
            params.put("storeId", storeId);
            params.put("labelList", labelList);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE_V2"), "addstorelabel", params, listener, errorListener);
    }

    /***
     * 根据配置id、对象id和标签类型查询标签
     * @param fieldId   标签id
     * @param objectId  对象id，比如门店id
     * @param labelType 标签类型
     */
    public static final void getconfiglabelsbytype(int fieldId, int objectId, int labelType, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The camel-case parameters go out under lower-case keys fieldid, objectid and labeltype,
        // all as numbers, to the sys v3 base.
        JSONObject params = new JSONObject();
        try {
            params.put("fieldid", fieldId);
            params.put("objectid", objectId);
            params.put("labeltype", labelType);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS_V3"), "getconfiglabelsbytype", params, listener, errorListener);
    }

    /***
     * 获取标签配置字段
     */
    public static final void getlabelfieldsbydepid(int labeltype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Only labeltype and the token are sent; ints cannot make put throw, so the body is always
        // complete.
        JSONObject params = new JSONObject();
        try {
            params.put("labeltype", labeltype);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS_V3"), "getlabelfieldsbydepid", params, listener, errorListener);
    }

    /***
     * 获取配置标签列表
     */
    public static final void getlabellistbydepid(int objectid, int labeltype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // objectid and labeltype are sent as numbers to "getlabellistbydepid" under the sys v3
        // base.
        JSONObject params = new JSONObject();
        try {
            params.put("objectid", objectid);
            params.put("labeltype", labeltype);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS_V3"), "getlabellistbydepid", params, listener, errorListener);
    }

    /***
     * 提交新增产品
     */
    public static final void productproductadd(JSONArray labelList, int storeid, String productname, String productbarcode, int gradeid, int brandid,
                                               String capacity, String alcohol, String packSize, String saleprice, String transactionPrice, String buyPrice, String rebate, String purchaseprice,
                                               String description, int brandseriesid, int categoryid, boolean onsale,
                                               boolean isCompeting, JSONArray jsonArray, String remark, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // labelList and storeid are always put first; each field below is added only when
        // StringUtils.isEmpty says it is not empty, and images and the token are put last. A
        // skipped field is absent from the body rather than sent as an empty value.
        JSONObject params = new JSONObject();
        try {
            params.put("labelList", labelList);
            params.put("storeid", storeid);
            // Text fields such as productname and productbarcode are left out entirely when empty,
            // so the server receives no key for them.
            if (!StringUtils.isEmpty(productname)) {
                params.put("productname", productname);
            }
            if (!StringUtils.isEmpty(productbarcode)) {
                params.put("productbarcode", productbarcode);
            }
            // Number and boolean fields are joined with "" only to pass them through the same
            // emptiness test as the text fields; the put itself still sends the original number or
            // boolean.
            if (!StringUtils.isEmpty(gradeid + "")) {
                params.put("gradeid", gradeid);
            }
            if (!StringUtils.isEmpty(brandid + "")) {
                params.put("brandid", brandid);
            }
            // capacity is already a String, so joining it with "" turns a null capacity into the
            // text "null" for the test, while the put still receives null and drops the key.
            if (!StringUtils.isEmpty(capacity + "")) {
                params.put("capacity", capacity);
            }
            if (!StringUtils.isEmpty(alcohol)) {
                params.put("alcohol", alcohol);
            }
            if (!StringUtils.isEmpty(packSize)) {
                // packSize goes out under the lower-case key "packsize".
                params.put("packsize", packSize);
            }

            if (!StringUtils.isEmpty(saleprice)) {
                params.put("saleprice", saleprice);
            }
            // transactionPrice and buyPrice map to the lower-case keys transactionprice and
            // buyprice.
            if (!StringUtils.isEmpty(transactionPrice)) {
                params.put("transactionprice", transactionPrice);
            }
            if (!StringUtils.isEmpty(buyPrice)) {
                params.put("buyprice", buyPrice);
            }

            if (!StringUtils.isEmpty(rebate)) {
                params.put("rebate", rebate);
            }
            if (!StringUtils.isEmpty(purchaseprice)) {
                params.put("purchaseprice", purchaseprice);
            }

            if (!StringUtils.isEmpty(description)) {
                params.put("description", description);
            }
            if (!StringUtils.isEmpty(brandseriesid + "")) {
                params.put("brandseriesid", brandseriesid);
            }
            if (!StringUtils.isEmpty(categoryid + "")) {
                params.put("categoryid", categoryid);
            }
            // onsale and isCompeting go through the same test and are sent as JSON booleans.
            if (!StringUtils.isEmpty(onsale + "")) {
                params.put("onsale", onsale);
            }
            if (!StringUtils.isEmpty(isCompeting + "")) {
                params.put("iscompeting", isCompeting);
            }
            // images is put unconditionally, so an empty array is sent as []; a null array drops
            // the key.
            params.put("images", jsonArray);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to "productproductadd" under the product base.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT"), "productproductadd", params, listener, errorListener);
    }

    /***
     * 提交编辑产品
     */
    public static final void productproductEdit(int id, int storeid, String productname, String productbarcode, int gradeid, int brandid,
                                                String capacity, String alcohol, String packSize, String saleprice, String rebate
            , String purchaseprice,
                                                String description, int brandseriesid, int categoryid, boolean onsale,
                                                boolean isCompeting, JSONArray jsonArray, String remark, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Unlike the add call, every field except packsize is put unconditionally, so an empty
        // String is sent as "" and a null one drops its key.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("storeid", storeid);
            params.put("productname", productname);
            params.put("productbarcode", productbarcode);
            params.put("gradeid", gradeid);
            params.put("brandid", brandid);
            params.put("capacity", capacity);
            params.put("alcohol", alcohol);
            // packsize alone keeps the emptiness test, so an empty pack size leaves the key out
            // rather than sending "".
            if (!StringUtils.isEmpty(packSize)) {
                params.put("packsize", packSize);
            }

            params.put("saleprice", saleprice);
            params.put("rebate", rebate);
            params.put("purchaseprice", purchaseprice);
            params.put("description", description);
            params.put("brandseriesid", brandseriesid);
            params.put("categoryid", categoryid);
            params.put("onsale", onsale);
            params.put("iscompeting", isCompeting);
            params.put("images", jsonArray);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The method name is the all-lower-case "productproductedit", under the product base.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT"), "productproductedit", params, listener, errorListener);
    }

    /***
     * 提交新品牌
     */
    public static final void productbrandadd(boolean iscompeting, String brandname, String seriesname, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // iscompeting, brandname and seriesname are sent with the stored token to
        // "productbrandadd".
        JSONObject params = new JSONObject();
        try {
            params.put("iscompeting", iscompeting);
            params.put("brandname", brandname);
            params.put("seriesname", seriesname);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT"), "productbrandadd", params, listener, errorListener);
    }

    /***
     * 查询竞品推广列表
     */
    public static final void getcompetingpromotion(String storeId, int status, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // storeId is a String and status an int; both are sent to "getcompetingpromotion" under
        // the marketing base.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeid", storeId);
            jsonObject.put("status", status);
            jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_MARKETING"), "getcompetingpromotion", jsonObject, listener, errorListener);
    }

    /***
     * 添加产品系列
     */
    public static final void productbrandseriesadd(boolean iscompeting, String brandid, String seriesname, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // brandid is a String here and goes out as text, unlike the int brandid other product
        // calls send.
        JSONObject params = new JSONObject();
        try {
            params.put("iscompeting", iscompeting);
            params.put("brandid", brandid);
            params.put("seriesname", seriesname);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT"), "productbrandseriesadd", params, listener, errorListener);
    }

    /***
     * 获取公共信息
     */
    public static final void getcommoninfo(String authToken, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // An empty authToken argument falls back to the stored token; for example "" sends
        // ZjSQLUtil's token, while "abc" sends "abc" unchanged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authtoken", StringUtils.isEmpty(authToken) ? ZjSQLUtil.getInstance().getToken() : authToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_COMMON"), "getcommoninfo", jsonObject, listener, errorListener);
    }

    /***
     * 获取子区域
     */
    public static final void getarealist(String level, String parentid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends level and parentid as text with no authtoken key, to "getarealist" under the
        // common base.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("parentid", parentid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_COMMON"), "getarealist", jsonObject, listener, errorListener);
    }


    /***
     * 获取广告信息
     * @param positionid 广告页面
     */
    public static final void getadconfigbypositionid(String positionid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // positionid is the only key; no token is added, and the call goes to the sys base.
        JSONObject params = new JSONObject();
        try {
            params.put("positionid", positionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS"), "getadconfigbypositionid", params, listener, errorListener);
    }


    /***
     * 获取门店信息
     */
    public static final void getstoreinfo(String storeid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // storeid is joined with "", which leaves a non-null value unchanged and turns null into
        // the text "null" instead of dropping the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
            jsonObject.put("storeid", storeid + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getstoreinfo", jsonObject, listener, errorListener);
    }


	/***
	 * 获取门店的合作企业列表
	 */
	public static final void getdepcooporglist(AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Only the token is sent, to "getdepcooporglist" under the org base.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_ORG"), "getdepcooporglist", jsonObject, listener, errorListener);
	}


	/***
	 * 添加门店合作企业
	 */
	public static final void addstorecoops(AppContext context, int storeid, JSONArray coopid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// coopid is the caller's JSONArray and storeid a number; the request goes to the store v3
		// base.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("storeid", storeid);
			jsonObject.put("coopid", coopid);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE_V3"), "addstorecoops", jsonObject, listener, errorListener);

	}
    //获取用户添加的店铺列表
    public static final void getnewaddstores(AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Only the token is sent, to "getnewaddstores" under the store base.
        JSONObject params = new JSONObject();
        try {

            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE"), "getnewaddstores", params, aListener, aErrorListener);

    }

    /**
     * 获取店铺详情
     */
    public static final void getorgstoreinfo(int storeid, AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // storeid is an int here and goes out as a number to the store v3 base.
        JSONObject params = new JSONObject();
        try {

            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
            params.put("storeid", storeid);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE_V3"), "getorgstoreinfo", params, aListener, aErrorListener);
    }

    public static final void editstoreinfo(final String storeid, final String name, final String storepic, final String chargeperson, final String chargepersoncontact, final String businesstel, final String foundtime, final String storetype, final String levelid, final String areatype, final String maxstorage, final String stock, final String areasize, final String provinceid, final String cityid, final String districtid, final String provincename, final String cityname, final String districtname, final String address, final String cooperationtype, final JSONArray exhibitiontypes, final String remark, final JSONArray filesurl, final JSONArray coopidlist, final int salesvisitresultid, final String licenseno, AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // This String overload posts to the unversioned store base, while the int overload of the
        // same name posts to store v3.
        JSONObject params = new JSONObject();
        try {
            // These seven fields default to the text "0" when empty, so each of their keys is
            // always sent; the default stays a String, e.g. an empty areasize goes out as "0", not
            // 0.
            final String storetypes= StringUtils.isEmpty(storetype)?"0":storetype;
            final String levelids=StringUtils.isEmpty(levelid)?"0":levelid;
            final String areatypes=StringUtils.isEmpty(areatype)?"0":areatype;
            final String maxstorages=StringUtils.isEmpty(maxstorage)?"0":maxstorage;
            final String stocks=StringUtils.isEmpty(stock)?"0":stock;
            final String areasizes= StringUtils.isEmpty(areasize)?"0":areasize;
            final String cooperationtypes= StringUtils.isEmpty(cooperationtype)?"0":cooperationtype;


            // licenseno is added only when it is not empty; otherwise the body has no licenseno
            // key.
            if (!StringUtils.isEmpty(licenseno)) params.put("licenseno", licenseno);
            params.put("storeid", storeid);
            params.put("name", name);
            params.put("storepic", storepic);
            params.put("chargeperson", chargeperson);
            params.put("chargepersoncontact", chargepersoncontact);
            params.put("businesstel", businesstel);
            params.put("foundtime", foundtime);
            params.put("storetype", storetypes);
            params.put("levelid", levelids);
            params.put("areatype", areatypes);
            params.put("maxstorage", maxstorages);
            params.put("stock", stocks);
            params.put("areasize", areasizes);
            // provinceid, cityid and districtid are sent as the number 0 whatever is passed in,
            // while the place names go out as given.
            params.put("provinceid", 0);
            params.put("cityid", 0);
            params.put("districtid", 0);
            params.put("provincename", provincename);
            params.put("cityname", cityname);
            params.put("districtname", districtname);
            params.put("address", address);
            params.put("cooperationtype", cooperationtypes);

            // exhibitiontypes must not be null: length() is called on it, and the
            // NullPointerException that would follow is not caught by the JSONException handler.
            // An empty array is sent as "" instead of [].
            if (exhibitiontypes.length() == 0) {

                params.put("exhibitiontypes", "");
            } else {
                params.put("exhibitiontypes", exhibitiontypes);
            }


            params.put("remark", remark);

            // filesurl follows the same rule: it must be non-null, and an empty array goes out as
            // "".
            if (filesurl.length() == 0) {

                params.put("filesurl", "");
            } else {
                params.put("filesurl", filesurl);
            }

            // coopidlist has three outcomes: null reaches the else branch and put(null) removes
            // the key; an empty array sends ""; any other array is sent as is.
            if (coopidlist != null && coopidlist.length() == 0) {

                params.put("coopidlist", "");
            } else {

                params.put("coopidlist", coopidlist);
            }

            // The parameter salesvisitresultid is sent under the key "salevisitresultid".
            params.put("salevisitresultid", salesvisitresultid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Posts to "editstoreinfo" under the unversioned store base.
        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE"), "editstoreinfo", params, aListener, aErrorListener);

    }


    public static final void editstoreinfo(final JSONObject invoice,final int storeid,final String externalcode,final int publicid, final String storepic, final String keyperson,final String name,final String addressremark,final String foundtime, final String keypersonphone,final String licenseno, final String businesstel,final int storetype,final int areatype,final int maxstorage,final double areasize,final int cooperationtype,final double lng,final double lat,final String address,final int provinceid,final int cityid,final int districtid,final String provincename,final String cityname,final String districtname,final JSONArray filesurl,final JSONArray exhibitiontypes,final String remark,final int levelid, final int stock,final JSONArray coopidlist,final JSONArray chargepersonlist,final JSONArray labellist,final  int salesvisitresultid,AppContext aContext,Response.Listener<JSONObject> aListener,Response.ErrorListener aErrorListener) {

        // invoice is nested as an object and lng, lat and areasize are doubles. A NaN or infinite
        // lng throws on its put, so every key after it, including the token, is missing, but the
        // request is still sent.
        JSONObject params = new JSONObject();
        try {

            params.put("invoice", invoice);
            params.put("storeid", storeid);
            params.put("externalcode", externalcode);

            params.put("publicid", publicid);
            params.put("keyperson", keyperson);
            params.put("addressremark", addressremark);
            params.put("keypersonphone", keypersonphone);

            // Coordinates go out as JSON numbers here, while the String addstoreinfo overload
            // sends them as text.
            params.put("lng", lng);
            params.put("lat", lat);

            params.put("provinceid", provinceid);
            params.put("cityid", cityid);
            params.put("districtid", districtid);

            // chargepersonlist and labelList are nested arrays; "labelList" keeps its capital L.
            params.put("chargepersonlist",chargepersonlist);
            params.put("labelList",labellist);



            // licenseno is optional as in the String overload; the other String fields are put
            // directly, so null ones drop their keys.
            if (!StringUtils.isEmpty(licenseno)) params.put("licenseno", licenseno);
            params.put("name", name);
            params.put("storepic", storepic);

            params.put("businesstel", businesstel);
            params.put("foundtime", foundtime);
            params.put("storetype", storetype);
            params.put("levelid", levelid);
            params.put("areatype", areatype);
            params.put("maxstorage", maxstorage);
            params.put("stock", stock);
            params.put("areasize", areasize);
            params.put("provinceid", provinceid);
            params.put("cityid", cityid);
            params.put("districtid", districtid);
            params.put("provincename", provincename);
            params.put("cityname", cityname);
            params.put("districtname", districtname);
            params.put("address", address);
            params.put("cooperationtype", cooperationtype);

            // Same empty-array rules as the String overload: exhibitiontypes and filesurl must be
            // non-null and become "" when empty.
            if (exhibitiontypes.length() == 0) {

                params.put("exhibitiontypes", "");
            } else {
                params.put("exhibitiontypes", exhibitiontypes);
            }


            params.put("remark", remark);

            if (filesurl.length() == 0) {

                params.put("filesurl", "");
            } else {
                params.put("filesurl", filesurl);
            }

            // A null coopidlist drops the key, an empty one sends "", and any other array is sent
            // as is.
            if (coopidlist != null && coopidlist.length() == 0) {

                params.put("coopidlist", "");
            } else {

                params.put("coopidlist", coopidlist);
            }

            params.put("salevisitresultid", salesvisitresultid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Posts to "editstoreinfo" under the store v3 base.
        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE_V3"), "editstoreinfo", params, aListener, aErrorListener);

    }


    public static final void addstoreinfo(final JSONObject invoice,final int storeid,final String externalcode,final int publicid, final String storepic, final String keyperson,final String name,final String addressremark,final String foundtime, final String keypersonphone,final String licenseno, final String businesstel,final int storetype,final int areatype,final int maxstorage,final double areasize,final int cooperationtype,final double lng,final double lat,final String address,final int provinceid,final int cityid,final int districtid,final String provincename,final String cityname,final String districtname,final JSONArray filesurl,final JSONArray exhibitiontypes,final String remark,final int levelid, final int stock,final JSONArray coopidlist,final JSONArray chargepersonlist,final JSONArray labellist,AppContext aContext,Response.Listener<JSONObject> aListener,Response.ErrorListener aErrorListener) {

        // The same body as the v3 editstoreinfo without salevisitresultid; storeid is still sent,
        // and a NaN or infinite lng, lat or areasize cuts the body short at that put.
        JSONObject params = new JSONObject();
        try {
            params.put("invoice", invoice);



            params.put("storeid", storeid);
            params.put("externalcode", externalcode);

            params.put("publicid", publicid);
            params.put("keyperson", keyperson);
            params.put("addressremark", addressremark);
            params.put("keypersonphone", keypersonphone);

            params.put("lng", lng);
            params.put("lat", lat);

            params.put("provinceid", provinceid);
            params.put("cityid", cityid);
            params.put("districtid", districtid);

            params.put("chargepersonlist",chargepersonlist);
            params.put("labelList",labellist);



            if (!StringUtils.isEmpty(licenseno)) params.put("licenseno", licenseno);
            params.put("name", name);
            params.put("storepic", storepic);

            params.put("businesstel", businesstel);
            params.put("foundtime", foundtime);
            params.put("storetype", storetype);
            params.put("levelid", levelid);
            params.put("areatype", areatype);
            params.put("maxstorage", maxstorage);
            params.put("stock", stock);
            params.put("areasize", areasize);
            params.put("provinceid", provinceid);
            params.put("cityid", cityid);
            params.put("districtid", districtid);
            params.put("provincename", provincename);
            params.put("cityname", cityname);
            params.put("districtname", districtname);
            params.put("address", address);
            params.put("cooperationtype", cooperationtype);

            // exhibitiontypes and filesurl must be non-null here too, and an empty array is
            // replaced by "".
            if (exhibitiontypes.length() == 0) {

                params.put("exhibitiontypes", "");
            } else {
                params.put("exhibitiontypes", exhibitiontypes);
            }


            params.put("remark", remark);

            if (filesurl.length() == 0) {

                params.put("filesurl", "");
            } else {
                params.put("filesurl", filesurl);
            }

            // The coopidlist rule matches the edit calls: null drops the key, empty sends "".
            if (coopidlist != null && coopidlist.length() == 0) {

                params.put("coopidlist", "");
            } else {

                params.put("coopidlist", coopidlist);
            }


            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Posts to "addstoreinfo" under the store v3 base.
        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE_V3"), "addstoreinfo", params, aListener, aErrorListener);

    }

    //新增店铺
    public static final void addstoreinfo(String aLng, String aLat, String aStorePic, String aKeyPerson, String aName, String aForundTime, String aKeyPersonPhone, String aLicenseno, String aChargePerson, String aChargePersonContact, String aBusinessTel, String aStoreType, String aAreaType, String aMaxStorage, String aStock, String aAreaSize, String aCooperationType, String aAddress, String aProvinceId, String aCityId, String aDistrictId, String aProvinceName, String aCityName, String aDistrictName, JSONArray FilesUrl, JSONArray ExhibitionTypes, String remark, String aLevelId, JSONArray Coopidlist, AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // This String overload posts to the unversioned store base and sends coordinates and
        // numeric fields as text.
        JSONObject params = new JSONObject();
        try {

            // The seven numeric-looking fields default to the text "0" when empty, the same rule
            // editstoreinfo uses.
            final String storetype=StringUtils.isEmpty(aStoreType)?"0":aStoreType;
            final String areatype=StringUtils.isEmpty(aAreaType)?"0":aAreaType;
            final String maxstorage=StringUtils.isEmpty(aMaxStorage)?"0":aMaxStorage;
            final String stock=StringUtils.isEmpty(aStock)?"0":aStock;
            final String areasize=StringUtils.isEmpty(aAreaSize)?"0":aAreaSize;
            final String cooperationtype=StringUtils.isEmpty(aCooperationType)?"0":aCooperationType;
            final String levelid=StringUtils.isEmpty(aLevelId)?"0":aLevelId;

            // TextUtils.isEmpty is true for null or "", so licenseno is sent only when it has at
            // least one character.
            if (!TextUtils.isEmpty(aLicenseno)) params.put("licenseno", aLicenseno);
            params.put("lng", aLng);
            params.put("lat", aLat);
            params.put("storepic", aStorePic);
            params.put("keyperson", aKeyPerson);
            params.put("name", aName);
            params.put("foundtime", aForundTime);
            params.put("keypersonphone", aKeyPersonPhone);
            params.put("chargeperson", aChargePerson);
            params.put("chargepersoncontact", aChargePersonContact);
            params.put("businesstel", aBusinessTel);
            params.put("storetype", storetype);
            params.put("areatype", areatype);
            params.put("maxstorage", maxstorage);
            params.put("stock", stock);
            params.put("areasize", areasize);
            params.put("cooperationtype", cooperationtype);
            params.put("address", aAddress);
            params.put("provincename", aProvinceName);
            params.put("cityname", aCityName);
            params.put("districtname", aDistrictName);
            // Region ids are sent as the number 0; only the three names carry the place.
            params.put("provinceid", 0);
            params.put("cityid", 0);
            params.put("districtid", 0);
            params.put("remark", remark);
            params.put("levelid", levelid);
            // These keys are camel-case (filesUrl, exhibitionTypes) and the arrays are sent as
            // given, so an empty list goes out as [] rather than "", and a null array drops its
            // key.
            params.put("filesUrl", FilesUrl);
            params.put("exhibitionTypes", ExhibitionTypes);
            params.put("coopidlist", Coopidlist);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }


        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE"), "addstoreinfo", params, aListener, aErrorListener);

    }






    //注册会员
    public static final void addmember(String aLoginName, String aSex, String aOfficePostionName, String aPwd, String aVerifyCode, String aRealName, String aQq, String aWeixinid, String aAvatar, String aPhoneNumber, String aEmail, String aTelePhone, String aInTroduction, AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Registration sends every profile field with no authtoken key; all values are Strings, so
        // no put here can throw.
        JSONObject params = new JSONObject();
        try {

            params.put("loginname", aLoginName);
            params.put("sex", aSex);
            params.put("officepostionname", aOfficePostionName);
            params.put("pwd", aPwd);
            params.put("verifycode", aVerifyCode);
            params.put("realname", aRealName);
            params.put("qq", aQq);
            params.put("weixinid", aWeixinid);
            params.put("avatar", aAvatar);
            params.put("phonenumber", aPhoneNumber);
            params.put("email", aEmail);
            params.put("telephone", aTelePhone);
            params.put("introduction", aInTroduction);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Posts to "addmember" under the sys base.
        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_SYS"), "addmember", params, aListener, aErrorListener);
    }

    /**
     * 设置签名
     */
    public static final void setsignature(String url,AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // url and the stored token go to "setsignature" under the sys base.
        JSONObject params = new JSONObject();
        try {

            params.put("url", url);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }


        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_SYS"), "setsignature", params, aListener, aErrorListener);

    }

    /**
     * 获取签名
     */
    public static final void getsignature(AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Only the token is sent, to "getsignature".
        JSONObject params = new JSONObject();
        try {

            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }


        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_SYS"), "getsignature", params, aListener, aErrorListener);

    }

    /**
     * 登录
     */
    public static final void login(String aUser, String aAuthCode, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // aUser is sent under "phonenumber" and aAuthCode under "pwd", with no token, since this
        // call is what obtains one.
        JSONObject params = new JSONObject();
        try {

            params.put("phonenumber", aUser);
            params.put("pwd", aAuthCode);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Logs the resolved sys base URL at error level before posting.
        Log.e("hii", "登陆接口  " + getRealUrl("LCS_HOST_SYS"));
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "login", params, aListener, aErrorListener);

    }

    /**
     * 获取用户信息
     */
    public static final void getprofile(String aToken, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Sends the token passed in rather than the stored one, so the caller chooses which token
        // is queried.
        JSONObject params = new JSONObject();
        try {

            params.put("authtoken", aToken);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "getprofile", params, aListener, aErrorListener);
    }

    public static final void setpassword(String aPhoneNumber, String aPwd, String oldpwd, String aCaptcha, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Sends phonenumber, pwd, oldpwd and captcha with no token; null values drop their keys.
        JSONObject params = new JSONObject();
        try {

            params.put("phonenumber", aPhoneNumber);
            params.put("pwd", aPwd);
            params.put("oldpwd", oldpwd);
            params.put("captcha", aCaptcha);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "setpassword", params, aListener, aErrorListener);
    }

    public static final void sendsms(String aPhoneNumber, String aSMSType, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // phonenumber and smstype are always sent; the token is optional for this call.
        JSONObject params = new JSONObject();
        try {

            params.put("phonenumber", aPhoneNumber);
            params.put("smstype", aSMSType);
            // The token is added only when TextUtils.isEmpty says it is not null or "", so the
            // request also works with no stored token.
            String token = ZjSQLUtil.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                params.put("authtoken", token);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Posts to "sendsms" under the common base.
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_COMMON"), "sendsms", params, aListener, aErrorListener);
    }

    public static final void logout(AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Only the stored token is sent, to "logout" under the sys base.
        JSONObject params = new JSONObject();
        try {
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "logout", params, aListener, aErrorListener);
    }

    public static final void changephonenumber(String oldphonenumber, String mPhoneNumber, String pwd, String mCaptcha, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // oldphonenumber goes under "currentphonenumber" and mPhoneNumber under "newphonenumber",
        // together with pwd, captcha and the token.
        JSONObject params = new JSONObject();
        try {

            params.put("currentphonenumber", oldphonenumber);
            params.put("newphonenumber", mPhoneNumber);
            params.put("pwd", pwd);
            params.put("captcha", mCaptcha);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "changephonenumber", params, aListener, aErrorListener);
    }


    public static final void contactlist(String depId, String nameContain, String keys, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // depId, nameContain and keys map to depid, namecontain and keys under the OA base.
        JSONObject params = new JSONObject();
        try {

            params.put("depid", depId);
            params.put("namecontain", nameContain);
            params.put("keys", keys);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA"), "contactlist", params, aListener, aErrorListener);
    }

    public static final void department(AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Only the token is sent, to "department" under the OA base.
        JSONObject params = new JSONObject();
        try {

            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA"), "department", params, aListener, aErrorListener);
    }

    public static final void feedback(String content, String contact, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // content and contact go with the token to "feedback" under the sys base.
        JSONObject params = new JSONObject();
        try {

            params.put("content", content);
            params.put("contact", contact);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "feedback", params, aListener, aErrorListener);
    }

    public static final void setprofile(String aSex, String aWeXin, String aQq, String aEmail, String aTelephone, String aAvatarUrl, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // aWeXin is sent under "weixin" and aAvatarUrl under "avatarurl"; every field is put, so
        // null ones drop their keys. The other setprofile overload goes to sys v2.
        JSONObject params = new JSONObject();
        try {

            params.put("sex", aSex);
            params.put("weixin", aWeXin);
            params.put("qq", aQq);
            params.put("email", aEmail);
            params.put("telephone", aTelephone);
            params.put("avatarurl", aAvatarUrl);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "setprofile", params, aListener, aErrorListener);
    }

    public static void getmessagelistbynotitype(int notiType, int startId,int max, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // flag is fixed to -1 and pagesize to 10; startId selects where the page begins, and the
        // request goes to the OA v3 base.
        JSONObject params = new JSONObject();
        try {

            params.put("notiType", notiType);
            params.put("startId", startId);
            params.put("flag", -1);
            params.put("pagesize", 10);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA_V3"), "getmessagelistbynotitype", params, aListener, aErrorListener);
    }

    public static void getsignnotificationlist(int startId, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Same paging keys as getmessagelistbynotitype, flag -1 and pagesize 10, without a
        // notiType.
        JSONObject params = new JSONObject();
        try {

            params.put("startId", startId);
            params.put("flag", -1);
            params.put("pagesize", 10);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA_V3"), "getsignnotificationlist", params, aListener, aErrorListener);
    }

    public static void getordernotification(int readtype, int startId, boolean isreturnorder, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // flag is fixed to 1 and pagesize to 10 here; isreturnorder goes out as a JSON boolean to
        // the orders v2 base.
        JSONObject params = new JSONObject();
        try {

            params.put("readtype", readtype);
            params.put("startId", startId);
            params.put("isreturnorder", isreturnorder);
            params.put("flag", 1);
            params.put("pagesize", 10);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "getordernotification", params, aListener, aErrorListener);
    }

    public static void getmessagenitification(int readtype, int startId, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {
        // flag 1 and pagesize 10 are fixed; the request goes to the oa/message base.
        JSONObject params = new JSONObject();
        try {
            params.put("readtype", readtype);
            params.put("startId", startId);
            params.put("flag", 1);
            params.put("pagesize", 10);
            // logged before the token is added
            Log.v("DIFDOMDFJ", ">>>>  " + params.toString());
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA_MESSAGE"), "getmessagenitification", params, aListener, aErrorListener);
    }

    /**
     * 点赞
     */
    public static void setmessagethumbsup(JSONObject messagepara, int messagetype, int businessid, boolean isthumbsup,
                                          AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // messagepara is nested as the caller's JSONObject; a null one drops the key.
        JSONObject params = new JSONObject();
        try {

            params.put("messagepara", messagepara);
            params.put("messagetype", messagetype);
            params.put("businessid", businessid);
            params.put("isthumbsup", isthumbsup);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Posts to "setmessagethumbsup" under the oa/message base.
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA_MESSAGE"), "setmessagethumbsup", params, aListener, aErrorListener);
    }

    /**
     * 获取通知列表
     */
    public static void getrecvnotificationlist(final int startId, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // pagesize 10 and flag 1 are fixed, put in a different order from the other notification
        // calls, which does not change the JSON object.
        JSONObject params = new JSONObject();
        try {

            params.put("startId", startId);
            params.put("pagesize", 10);
            params.put("flag", 1);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA_V3"), "getrecvnotificationlist", params, aListener, aErrorListener);
    }
  public static void getorderinfo(final int orderid,
                                  AppContext cx,
                                  Response.Listener<JSONObject> resolver,
                                  Response.ErrorListener err) {
    // The method name is held in a local and passed to the sender with the orders base.
    String methodName = "getorderinfo";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("orderid", orderid);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_ORDERS"), methodName, postContent, resolver, err);
  }

  public static void checksmscode(final String captcha,
                                  final int smstype,
                                  final String phonenumber,
                                  AppContext cx,
                                  Response.Listener<JSONObject> resolver,
                                  Response.ErrorListener err) {
    // Sends captcha, smstype and phonenumber with no token, to the common v2 base.
    String methodName = "checksmscode";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("captcha", captcha);
      postContent.put("smstype", smstype);
      postContent.put("phonenumber", phonenumber);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_COMMON_V2"), methodName, postContent, resolver, err);
  }

  public static void getOrderLog(final int orderid,
                                 AppContext cx,
                                 Response.Listener<JSONObject> resolver,
                                 Response.ErrorListener err) {
    // Posts "getorderlog" to the orders v2 base; the getorderlog method further down sends the
    // same body to the same place.
    String methodName = "getorderlog";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("orderid", orderid);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_ORDERS_V2"), methodName, postContent, resolver, err);
  }

  public final static void getnotitypeandlatelymessagelist(final AppContext cx, final boolean include, final Response.Listener<JSONObject> resolver, final Response.ErrorListener err) {
    // The include flag is sent under "includereturn".
    String methodName = "getnotitypeandlatelymessagelist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("includereturn", include);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_OA"), methodName, postContent, resolver, err);
  }

  public static void setmessagetyperead(final int notitype, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // notitype and the token go to "setmessagetyperead" under the OA base.
    String methodName = "setmessagetyperead";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("notitype", notitype);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_OA"), methodName, postContent, resolver, err);
  }

  public static void setmessageread(int notifyId, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // notifyId is sent under the plain key "id".
    String methodName = "setmessageread";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("id", notifyId);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_OA"), methodName, postContent, resolver, err);
  }

  public static void visitstat(int size,int timtype, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // size is sent as "startId" and timtype as "flag", so callers pass a paging start and a flag
    // value, not a count.
    String methodName = "visitstat";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("startId", size);
      postContent.put("flag", timtype);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void getvisitrecordlist(String authtoken, String storeid, int pageindex,int pagesize, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken rather than the stored one; storeid goes under the camel-case
    // key "storeId".
    String methodName = "getvisitrecordlist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("storeId", storeid);
      postContent.put("pageindex", pageindex);
      postContent.put("pagesize", pagesize);
      postContent.put("authtoken", authtoken);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void addcloseapprovalinfo(String authtoken,
                                          String storeid,
                                          String closetype,
                                          String title,
                                          String descr,
                                          String images,
                                          String type,
                                          AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Builds the nested closeshopmodel first and then puts it and the token on the outer body;
    // images is a single String here, not an array.
    String methodName = "addcloseapprovalinfo";
    JSONObject postContent = new JSONObject();
    try {
      JSONObject closeshopmodel = new JSONObject();
      closeshopmodel.put("storeid", storeid);
      closeshopmodel.put("closetype", closetype);
      closeshopmodel.put("title", title);
      closeshopmodel.put("descr", descr);
      closeshopmodel.put("images", images);
      closeshopmodel.put("type", type);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
      postContent.put("closeshopmodel", closeshopmodel);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Posts to "addcloseapprovalinfo" under the OA base.
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_OA"), methodName, postContent, resolver, err);
  }

  public static void addcloseapprovalinfov2(JSONArray approverlist, JSONArray ccmemberlist, String storeid, String closetype, String title, String descr, String images, String type, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Like the v1 call, but closeshopmodel also carries approverlist and ccmemberlist, and the
    // request goes to the OA v2 base.
    String methodName = "addcloseapprovalinfov2";
    JSONObject postContent = new JSONObject();
    try {
      JSONObject closeshopmodel = new JSONObject();
      closeshopmodel.put("approverlist",approverlist);
      closeshopmodel.put("ccmemberlist",ccmemberlist);
      closeshopmodel.put("storeid", storeid);
      closeshopmodel.put("closetype", closetype);
      closeshopmodel.put("title", title);
      closeshopmodel.put("descr", descr);
      closeshopmodel.put("images", images);
      closeshopmodel.put("type", type);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
      postContent.put("closeshopmodel", closeshopmodel);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_OA_V2"), methodName, postContent, resolver, err);
  }

  public static void getvisitresultlist(final int visittaskid, final int storevisitid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // newstepconfig is always sent as true, together with both ids, to the salevisit v2 base.
    String methodName = "getvisitresultlist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("visittaskid", visittaskid);
      postContent.put("storevisitid", storevisitid);
      postContent.put("newstepconfig", true);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT_V2"), methodName, postContent, resolver, err);
  }

  public static void createsinglevisit(final int storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Sends storeid with newstepconfig fixed to true.
    String methodName = "createsinglevisit";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("storeid", storeid);
      postContent.put("newstepconfig", true);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT_V2"), methodName, postContent, resolver, err);
  }

  public static void editvisitresult(final boolean tmpleave, final int visitresultId, JSONArray imgurls, final Double lng, final Double lat, final int dealresult, final String remark,
                                     AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // lng and lat are boxed Doubles, so put(String, Object) is used: a null value drops its key,
    // while a NaN or infinite one throws and loses every later key, including the token.
    String methodName = "editvisitresult";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("tmpleave", tmpleave);
      postContent.put("visitresultId", visitresultId);
      postContent.put("imgurls", imgurls);
      postContent.put("lng", lng);
      postContent.put("lat", lat);
      postContent.put("dealresult", dealresult);
      postContent.put("remark", remark);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void editvisitresult(final boolean tmpleave, final int visitresultId, JSONArray imgurls, final Double lng,
                                     final Double lat, final int dealresult, final String remark, JSONArray maclist,
                                     AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Same body and endpoint as the other overload plus maclist as a nested array.
    String methodName = "editvisitresult";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("tmpleave", tmpleave);
      postContent.put("visitresultId", visitresultId);
      postContent.put("imgurls", imgurls);
      postContent.put("lng", lng);
      postContent.put("lat", lat);
      postContent.put("dealresult", dealresult);
      postContent.put("remark", remark);
      postContent.put("maclist",maclist);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void setavatar(String authtoken, String url, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken; url goes under "url" to the sys base.
    String methodName = "setavatar";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("url", url);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SYS"), methodName, postContent, resolver, err);
  }

  public static void setprofile(String url, String sex, String position, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Each field is added only when StringUtils.isEmpty says it is not empty, so a call with only
    // sex set updates only sex; url maps to "avatar" and the request goes to sys v2.
    String methodName = "setprofile";
    JSONObject postContent = new JSONObject();
    try {
      if (!StringUtils.isEmpty(url))
        postContent.put("avatar", url);
      if (!StringUtils.isEmpty(sex))
        postContent.put("sex", sex);
      if (!StringUtils.isEmpty(position))
        postContent.put("position", position);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SYS_V2"), methodName, postContent, resolver, err);
  }

  public static void getvisittasklist(final String authtoken, final String visittype, final String createdate, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken with visittype and createdate sent as text.
    String methodName = "getvisittasklist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("visittype", visittype);
      postContent.put("createdate", createdate);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void getmemberstorelist(final String authtoken, final JSONArray useroids, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // useroids is sent as "excludestores"; the body's token is read from ZjSQLUtil at call time.
    String methodName = "getmemberstorelist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
      postContent.put("excludestores", useroids);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_STORE"), methodName, postContent, resolver, err);
  }

  public static void getMemberStorelistV2(AppContext cx, int memberid, int areaId, int cityId, int district, int levelid, boolean includeGroup, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // areaId goes out as "provinceid" and district as "districtid"; the method name is sent
    // exactly as spelled in this string.
    String methodName = "getstorelistbymemeber";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("provinceid", areaId);
      postContent.put("cityid", cityId);
      postContent.put("districtid", district);
      postContent.put("levelid", levelid);
      postContent.put("memberid", memberid);
      postContent.put("includegroup",includeGroup);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_STORE_V2"), methodName, postContent, resolver, err);
  }

  public static void addtempplan(String authtoken, JSONArray tasklist, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // The caller's authtoken and the tasklist array go to "addtempplan" under the salevisit base.
    String methodName = "addtempplan";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("tasklist", tasklist);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void getstorepromotion(String authtoken, String storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken; storeid is sent as text.
    String methodName = "getstorepromotion";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("storeid", storeid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_MARKETING"), methodName, postContent, resolver, err);
  }

  public static void deletevisittask(String authtoken, int visittaskid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken; visittaskid is sent as a number.
    String methodName = "deletevisittask";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("visittaskid", visittaskid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void setcompetingpromotion(String authtoken, JSONArray labellist, JSONObject promotioninfo, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken; labellist goes under "labelList" and promotioninfo is nested as
    // an object.
    String methodName = "setcompetingpromotion";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("labelList", labellist);
      postContent.put("promotioninfo", promotioninfo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_MARKETING"), methodName, postContent, resolver, err);
  }

  public static void getcompetingpromotioninfo(int storeid, int promotiongid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // promotiongid is sent under a key spelled the same as the parameter.
    String methodName = "getcompetingpromotioninfo";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("storeid", storeid);
      postContent.put("promotiongid", promotiongid);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_MARKETING"), methodName, postContent, resolver, err);
  }

  public static void updatecompetepromotionenddate(int promotionid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Posts to the marketing v3 base, the only marketing v3 call in this class.
    String methodName = "updatecompetepromotionenddate";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("promotionid", promotionid);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_MARKETING_V3"), methodName, postContent, resolver, err);
  }

  public static void addcompetitor(String token, String competoname, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // competoname is sent under "competitorname", to the common base with the caller's token.
    String methodName = "addcompetitor";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", token);
      postContent.put("competitorname", competoname);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_COMMON"), methodName, postContent, resolver, err);
  }

  public static void addvisitresultimg(String token, int visitresultid, String imgurl, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // The caller's token, visitresultid and a single imgurl String go to the salevisit base.
    String methodName = "addvisitresultimg";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", token);
      postContent.put("visitresultid", visitresultid);
      postContent.put("imgurl", imgurl);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void getnotice(String authtoken, int taskid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken; taskid is a number.
    String methodName = "getnotice";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("taskid", taskid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void setnotice(String authtoken, String content, int taskid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken; content is put after taskid.
    String methodName = "setnotice";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("taskid", taskid);
      postContent.put("content", content);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  public static void productproductget(String authtoken, boolean iscompeting, JSONArray barcodes, String storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // barcodes is sent under "productidlist" and storeid as text, with the caller's token.
    String methodName = "productproductget";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("iscompeting", iscompeting);
      postContent.put("storeid", storeid);
      postContent.put("productidlist", barcodes);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_PRODUCT"), methodName, postContent, resolver, err);
  }

  public static void productproductsearch(int pageindex, String authtoken, String productname, String barcode, boolean iscompeting, String storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // barcode goes under "productbarcode", and pageindex selects the result page.
    String methodName = "productproductsearch";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("pageindex", pageindex);
      postContent.put("iscompeting", iscompeting);
      postContent.put("productname", productname);
      postContent.put("productbarcode", barcode);
      postContent.put("storeid", storeid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_PRODUCT"), methodName, postContent, resolver, err);
  }

  public static void productAppSearch(int pageindex, String authtoken, String
          productname, String barcode, boolean iscompeting,AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Sends the same search keys without storeid, to "publiclibsearch" under the product base.
    String methodName = "publiclibsearch";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("iscompeting", iscompeting);
      postContent.put("pageindex", pageindex);
      postContent.put("productname", productname);
      postContent.put("productbarcode", barcode);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_PRODUCT"), methodName, postContent, resolver, err);
  }

  public static void productstoreproductadd(int salevisitresultid, boolean iscompeting, String authtoken, int productid, String storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken; productid is a number while storeid is text.
    String methodName = "productstoreproductadd";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("iscompeting", iscompeting);
      postContent.put("productid", productid);
      postContent.put("storeid", storeid);
      postContent.put("salevisitresultid", salevisitresultid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_PRODUCT"), methodName, postContent, resolver, err);
  }

  public static void productAppProductAdd(boolean iscompeting, String authtoken, int productid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Posts to "importfrompubliclib" with the caller's token.
    String methodName = "importfrompubliclib";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("iscompeting", iscompeting);
      postContent.put("productid", productid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_PRODUCT"), methodName, postContent, resolver, err);
  }

  public static void productstoreproductdelete(int storevistiresultid, String authtoken, int productid, String storeid
          , AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // storevistiresultid is sent as "salevisitresultid"; the body's token is read from ZjSQLUtil.
    String methodName = "productstoreproductdelete";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
      postContent.put("productid", productid);
      postContent.put("storeid", storeid);
      postContent.put("salevisitresultid", storevistiresultid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_PRODUCT"), methodName, postContent, resolver, err);
  }

  public static void getaddresslist(String authtoken, int storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // Uses the caller's authtoken; storeid is a number.
    String methodName = "getaddresslist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("storeid", storeid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_STORE"), methodName, postContent, resolver, err);
  }

  public static void addaddresslist(int storeid, String districtid, String address, String recipientname,
                                    String recipientphonenumber, AppContext cx,
                                    Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // isdefault is always sent as false; districtid is text.
    String methodName = "addaddresslist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
      postContent.put("storeid", storeid);
      postContent.put("districtid", districtid);
      postContent.put("address", address);
      postContent.put("recipientname", recipientname);
      postContent.put("recipientphonenumber", recipientphonenumber);
      postContent.put("isdefault", false);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_STORE"), methodName, postContent, resolver, err);
  }

    //删除地址
    public static void editaddress(String authtoken, int addressid, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Asks for deletion through "editaddress": isdelete is true and the four null puts remove
        // their keys, so the body holds only authtoken, addressid and isdelete.
        String url = Api.getRealUrl("LCS_HOST_STORE");
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", authtoken);
            param.put("addressid", addressid);
            param.put("districtid", null);
            param.put("address", null);
            param.put("recipientname", null);
            param.put("recipientphonenumber", null);
            param.put("isdelete", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String moduleName = "editaddress";
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //下单
    public static void dealpreorderinfov2(JSONArray productlist, String partnerid, int memberid, int paytype, int ordertype, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // partnerid is sent under "storeid" as text.
        String url = getRealUrl("LCS_HOST_ORDERS");
        JSONObject param = new JSONObject();
        try {
            param.put("productlist", productlist);
            param.put("storeid", partnerid);
            param.put("memberid", memberid);
            param.put("paytype", paytype);
            param.put("ordertype", ordertype);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String moduleName = "dealpreorderinfov2";
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //下单
    public static void submitorderV2(int storeid, int memberid, JSONArray productlist, int discounttype, double guestrate, double erasediscount, double balance, int coins, int deliverytype, int invoicekind, String invoicetitle, String taxpayernumber, int paymenttype, String truename, String mobile, int receiveid, String provinceid, String cityid, String districtid, String address, String remark, int salevisitresultid, JSONArray customproductlist, JSONArray selectedpromotion, JSONArray approvals, JSONArray ccmemberlist, String approvaldesc, JSONArray ignorepromotionids, String couponnum, int ordertype, double surcharge, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This overload posts "submitorder" to the orders v2 base. guestrate, erasediscount and
        // balance are doubles, so a NaN or infinite value throws and drops every key after it,
        // including the token.
        String url = getRealUrl("LCS_HOST_ORDERS_V2");
        String modeuleName = "submitorder";
        JSONObject param = new JSONObject();
        try {
            param.put("storeid", storeid);
            param.put("memberid", memberid);
            param.put("productlist", productlist);
            param.put("discounttype", discounttype);
            param.put("guestrate", guestrate);
            param.put("erasediscount", erasediscount);
            param.put("balance", balance);
            param.put("coins", coins);
            param.put("deliverytype", deliverytype);
            param.put("invoicekind", invoicekind);
            param.put("invoicetitle", invoicetitle);
            param.put("taxpayernumber", taxpayernumber);
            param.put("paymenttype", paymenttype);
            param.put("truename", truename);
            param.put("mobile", mobile);
            param.put("receiveid", receiveid);
            param.put("provinceid", provinceid);
            param.put("cityid", cityid);
            param.put("districtid", districtid);
            param.put("address", address);
            param.put("remark", remark);
            param.put("salevisitresultid", salevisitresultid);
            param.put("customproductlist", customproductlist);
            param.put("selectedpromotion", selectedpromotion);
            param.put("approvals", approvals);
            param.put("ignorepromotionids", ignorepromotionids);
            param.put("couponnum", couponnum);
            param.put("ordertype", ordertype);
            param.put("surcharge", surcharge);
            // ccmemberlist and approvaldesc exist only in this overload; the token is put last.
            param.put("ccmemberlist", ccmemberlist);
            param.put("approvaldesc", approvaldesc);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, modeuleName, param, listener, errorListener);
    }

    //下单
    public static void submitorder(String partnerid, JSONArray productlist, int discounttype, double guestrate, double erasediscount, double balance, int coins, int deliverytype, int invoicekind, String invoicetitle, String taxpayernumber, int paymenttype, String truename, String mobile, int receiveid, String provinceid, String cityid, String districtid, String address, String remark, int salevisitresultid, JSONArray customproductlist, JSONArray selectedpromotion, JSONArray approvals, JSONArray ignorepromotionids, String couponnum, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This overload posts "submitorderv2" to the unversioned orders base, and its body has no
        // memberid, ordertype, surcharge, ccmemberlist or approvaldesc.
        String url = getRealUrl("LCS_HOST_ORDERS");
        String modeuleName = "submitorderv2";
        JSONObject param = new JSONObject();
        try {
            // partnerid is sent under "storeid" as text.
            param.put("storeid", partnerid);
            param.put("productlist", productlist);
            param.put("discounttype", discounttype);
            param.put("guestrate", guestrate);
            param.put("erasediscount", erasediscount);
            param.put("balance", balance);
            param.put("coins", coins);
            param.put("deliverytype", deliverytype);
            param.put("invoicekind", invoicekind);
            param.put("invoicetitle", invoicetitle);
            param.put("taxpayernumber", taxpayernumber);
            param.put("paymenttype", paymenttype);
            param.put("truename", truename);
            param.put("mobile", mobile);
            param.put("receiveid", receiveid);
            param.put("provinceid", provinceid);
            param.put("cityid", cityid);
            param.put("districtid", districtid);
            param.put("address", address);
            param.put("remark", remark);
            param.put("salevisitresultid", salevisitresultid);
            param.put("customproductlist", customproductlist);
            param.put("selectedpromotion", selectedpromotion);
            param.put("approvals", approvals);
            param.put("ignorepromotionids", ignorepromotionids);
            param.put("couponnum", couponnum);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, modeuleName, param, listener, errorListener);
    }

    //获取汇报日期列表
    public static void getdailyreportlogtimelist(String authToken, String loggertime, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Uses the caller's authToken; loggertime is text.
        String url = getRealUrl("LCS_HOST_REPORT");
        String moduleName = "getdailyreportlogtimelist";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", authToken);
            param.put("loggertime", loggertime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //审批工作表查看
    public static void setapprequsturl(String authToken, String dailydate, int moduleenum, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Uses the caller's authToken; moduleenum is a number and dailydate text.
        String url = getRealUrl("LCS_HOST_SYS");
        String moduleName = "setapprequsturl";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", authToken);
            param.put("moduleenum", moduleenum);
            param.put("dailydate", dailydate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //我的部门列表
    public static void getmyorglist(final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Only the stored token is sent, to "getmyorglist" under the sys base.
        String url = getRealUrl("LCS_HOST_SYS");
        String moduleName = "getmyorglist";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //切换部门
    public static void changeorg(int orgid, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // orgid and the token go to "changeorg" under the sys base.
        String url = getRealUrl("LCS_HOST_SYS");
        String moduleName = "changeorg";
        JSONObject param = new JSONObject();
        try {
            param.put("orgid", orgid);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //获取审批状态
    public static void getorderstatuslist(int goodsstatus, int ordertype, int pageindex, int storeid, String storename, int agent, String startdate, String enddate, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Queries the orders v3 base with pagesize fixed at 10.
        String url = getRealUrl("LCS_HOST_ORDERS_V3");
        String moduleName = "getorderstatuslist";
        JSONObject param = new JSONObject();
        try {
            param.put("goodsstatus", goodsstatus);
            // 100 means no order-type filter: ordertype 100 leaves the key out, while any other
            // value, e.g. 2, is sent.
            if (ordertype != 100) {
                param.put("ordertype", ordertype);
            }
            param.put("pageindex", pageindex);
            param.put("storeid", storeid);
            param.put("pagesize", 10);
            param.put("storename", storename);
            param.put("agent", agent);
            param.put("startdate", startdate);
            param.put("enddate", enddate);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //获取审批状态
    public static void getorderstatuslist(int storeid, int orderType, int goodsstatus, int pageindex, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This overload goes to the unversioned orders base and always sends ordertype, with no
        // 100 rule.
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "getorderstatuslist";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
            param.put("storeid", storeid);
            param.put("ordertype", orderType);
            param.put("goodsstatus", goodsstatus);
            param.put("pageindex", pageindex);
            param.put("pagesize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //下单列表
    public static void getstoreorderlist(int storeid, int goodsstatus, int pageindex, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // pagesize is fixed at 10 and pageindex picks the page.
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "getstoreorderlist";
        JSONObject param = new JSONObject();
        try {
            param.put("storeid", storeid);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
            param.put("goodsstatus", goodsstatus);
            param.put("pageindex", pageindex);
            param.put("pagesize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //送货单
    public static void sendorderlist(int ordersendstatus, int pageindex, String authtoken, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Uses the caller's authtoken with pagesize fixed at 10.
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "sendorderlist";
        JSONObject param = new JSONObject();
        try {
            param.put("ordersendstatus", ordersendstatus);
            param.put("pageindex", pageindex);
            param.put("pagesize", 10);
            param.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //获取送货单
    public static void getsendorderlist(int goodsstatus, int isplansend, int ordertype, int pageindex, int storeid, String storename, int agent, String startdate, String enddate, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same filters and 100 rule as the v3 getorderstatuslist, plus isplansend, to
        // "getsendorderlist".
        String url = getRealUrl("LCS_HOST_ORDERS_V3");
        String moduleName = "getsendorderlist";
        JSONObject param = new JSONObject();
        try {
            param.put("goodsstatus", goodsstatus);
            if (ordertype != 100) {
                param.put("ordertype", ordertype);
            }
            param.put("pageindex", pageindex);
            param.put("storeid", storeid);
            param.put("pagesize", 10);
            param.put("storename", storename);
            param.put("agent", agent);
            param.put("startdate", startdate);
            param.put("enddate", enddate);
            param.put("isplansend", isplansend);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //发货接口
    public static void sendorder(String plansendtime, String orderId, String paidamount, String carno, String nextpaytime, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "sendorder";
        JSONObject param = new JSONObject();
        try {
            // plansendtime must not be null, since equals is called on it; an empty value leaves
            // the key out.
            if (!plansendtime.equals("")) {
                param.put("plansendtime", plansendtime);
            }
            // orderId, paidamount, carno and nextpaytime are all sent as text.
            param.put("orderid", orderId);
            param.put("paidamount", paidamount);
            param.put("carno", carno);
            param.put("nextpaytime", nextpaytime);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //获取合作方配送人员
    public static void getcoopdelivermember(final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // coopid is always sent as 0, to the org v2 base.
        String url = getRealUrl("LCS_HOST_ORG_V2");
        String moduleName = "getcoopdelivermember";
        JSONObject param = new JSONObject();
        try {
            param.put("coopid", 0);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //订单详情列表
    public static void getbills(int orderId, boolean issearchall, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // issearchall goes out as a JSON boolean with the order id.
        String url = getRealUrl("LCS_HOST_ORDERS");
        String modulename = "getbills";
        JSONObject param = new JSONObject();
        try {
            param.put("orderid", orderId);
            param.put("issearchall", issearchall);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, modulename, param, listener, errorListener);
    }

    //收款接口
    public static void recvorderamount(int orderId, String recvamount, String nextplandate, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // recvamount and nextplandate are sent as text.
        String url = getRealUrl("LCS_HOST_ORDERS");
        String modulename = "recvorderamount";
        JSONObject param = new JSONObject();
        try {
            param.put("orderid", orderId);
            param.put("recvamount", recvamount);
            param.put("nextplandate", nextplandate);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, modulename, param, listener, errorListener);
    }

    //作废审批接口
    public static void cancelorder(String authtoken, int orderid, String cancelremark, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body's token is read from ZjSQLUtil; cancelremark is text.
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "cancelorder";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
            param.put("orderid", orderid);
            param.put("cancelremark", cancelremark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //拒绝审批接口
    public static void denyorder(int orderid, String remark, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // remark and the token go to "denyorder".
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "denyorder";
        JSONObject param = new JSONObject();
        try {
            param.put("orderid", orderid);
            param.put("remark", remark);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //作废送货接口
    public static void cancelsendorder(int orderid, String remark, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // remark is sent under "cancelremark".
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "cancelsendorder";
        JSONObject param = new JSONObject();
        try {
            param.put("orderid", orderid);
            param.put("cancelremark", remark);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //订单信息有误
    public static void wrongorder(int orderid, String remark, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // remark goes to "wrongorder" under the orders base.
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "wrongorder";
        JSONObject param = new JSONObject();
        try {
            param.put("orderid", orderid);
            param.put("remark", remark);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //搜索产品
    public static void productgiftsearch(String authtoken, String productname, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body's token is read from ZjSQLUtil; only productname filters the search.
        String url = getRealUrl("LCS_HOST_PRODUCT");
        String moduleName = "productgiftsearch";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
            param.put("productname", productname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //搜索产品
    public static void productgiftsearchV2(String productname, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The same body as productgiftsearch sent to the product v2 base.
        String url = getRealUrl("LCS_HOST_PRODUCT_V2");
        String moduleName = "productgiftsearch";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
            param.put("productname", productname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //检测缓存是否有更新
    public static void checkDataUpdate(String token, String key, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "checkcache"; key is sent as given and the body's token comes from ZjSQLUtil.
        String url = getRealUrl("LCS_HOST_SYS");
        String moduleName = "checkcache";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
            param.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //获取门店标签列表
    public static void getstoretag(String storeid, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // storeid is text here.
        String url = getRealUrl("LCS_HOST_STORE");
        String moduleName = "getstoretag";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
            param.put("storeid", storeid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //添加门店标签列表
    public static void addstoretag(JSONArray tagnames, String storeid, String storeremark, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // tagnames is nested as an array with storeid and storeremark.
        String url = getRealUrl("LCS_HOST_STORE");
        String moduleName = "addstoretag";
        JSONObject param = new JSONObject();
        try {
            param.put("tagnames", tagnames);
            param.put("storeid", storeid);
            param.put("storeremark", storeremark);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //我的部门列表
    public static void mydeps(final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Only the token is sent, to "mydeps" under the org base.
        String url = getRealUrl("LCS_HOST_ORG");
        String moduleName = "mydeps";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //根据部门获取用户
    public static void getmemberbydep(int depid, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // depid is a number, to the org base.
        String url = getRealUrl("LCS_HOST_ORG");
        String moduleName = "getmemberbydep";
        JSONObject param = new JSONObject();
        try {
            param.put("depid", depid);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //用户管辖权限列表
    public static void getmemberactionidlist(String pageid, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // pageid is text, to the sys base.
        String url = getRealUrl("LCS_HOST_SYS");
        String moduleName = "getmemberactionidlist";
        JSONObject param = new JSONObject();
        try {
            param.put("pageid", pageid);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //签到详情
    public static void signlist(String signdate, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // signdate is text, to the OA base.
        String url = getRealUrl("LCS_HOST_OA");
        String moduleName = "signlist";
        JSONObject param = new JSONObject();

        try {
            param.put("signdate", signdate);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //距离和位置
    public static void getmemberdistance(String datetime, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // datetime is text, to the salevisit base.
        String url = getRealUrl("LCS_HOST_SALEVISIT");
        String moduleName = "getmemberdistance";
        JSONObject param = new JSONObject();
        try {
            param.put("datetime", datetime);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //传经纬度
    public static void updateLongitudeLatitude(JSONArray list, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends the caller's list array to "location" under the salevisit v2 base.
        String url = getRealUrl("LCS_HOST_SALEVISIT_V2");
        String moduleName = "location";
        JSONObject param = new JSONObject();
        try {
            param.put("list", list);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //签到
    public static void attendance(int signtype, double lng, double lat, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "signinout"; lng and lat are doubles, so a NaN or infinite lng drops lat and
        // the token.
        String url = getRealUrl("LCS_HOST_OA");
        String moduleName = "signinout";
        JSONObject param = new JSONObject();
        try {
            param.put("signtype", signtype);
            param.put("lng", lng);
            param.put("lat", lat);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //画轨迹
    public static void drawTrate(int memberid, String searchdate, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "getsalevisittracklist" with memberid and searchdate.
        String url = getRealUrl("LCS_HOST_SALEVISIT");
        String moduleName = "getsalevisittracklist";
        JSONObject param = new JSONObject();
        try {
            param.put("memberid", memberid);
            param.put("searchdate", searchdate);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //获取人员实时位置
    public static void getPersonLocation(AppContext appContext,
                                         Response.Listener<JSONObject> jsonObjectListener,
                                         Response.ErrorListener errorListener) {
        // Only the token is sent; the base URL is resolved after the body is built.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_SALEVISIT");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcurrentlocation", paraJsonObject,
                jsonObjectListener, errorListener);
    }

    //APP报表
    public static void getreportstatisticslist (int deptid, int searchdate, int showType, int urlSource,
                                                String parm,
                                                AppContext appContext,
                                                Response.Listener<JSONObject> jsonObjectListener,
                                                Response.ErrorListener errorListener) {
        // showType and urlSource go out as lower-case showtype and urlsource; parm is text.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("deptid", deptid);
            paraJsonObject.put("searchdate", searchdate);
            paraJsonObject.put("showtype", showType);
            paraJsonObject.put("urlsource", urlSource);
            paraJsonObject.put("parm", parm);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_REPORT");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getreportstatisticslist", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取应用启动配置
    public static void getSchema(AppContext appContext, int appid,
                                 Response.Listener<JSONObject> jsonObjectListener,
                                 Response.ErrorListener errorListener) {
        // Posts to "appstarter" under the sys base with appid.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("appid", appid);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_SYS");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "appstarter", paraJsonObject,
                jsonObjectListener, errorListener);
    }

    //首页报表
    public static void getHomeData(AppContext appContext,
                                     Response.Listener<JSONObject> jsonObjectListener,
                                     Response.ErrorListener errorListener) {
        // Only the token is sent, to "home" under the sys base.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_SYS");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "home", paraJsonObject,
                jsonObjectListener, errorListener);
    }


    //获取页面操作列表
    public static void getPageActionList(AppContext appContext, String pageid,
                                   Response.Listener<JSONObject> jsonObjectListener,
                                   Response.ErrorListener errorListener) {
        // Posts to "getpageactionlist", the endpoint GETPAGEACTIONLIST returns as a URL.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("pageid", pageid);

            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_SYS");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getpageactionlist", paraJsonObject,
                jsonObjectListener, errorListener);
    }

    //获取竞品详情
    public static void getCompetitiveDetail(int productid,AppContext appContext,
                                 Response.Listener<JSONObject> jsonObjectListener,
                                 Response.ErrorListener errorListener) {
        // iscompeting is always true, and the request goes to "detail" under the product base.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("productid", productid);
            paraJsonObject.put("iscompeting", true);

            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_PRODUCT");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "detail", paraJsonObject,
                jsonObjectListener, errorListener);
    }

    //获取我的任务列表
    public static void getMyTaskList(AppContext appContext, int customtasktype, int pageindex,
                                     Response.Listener<JSONObject> jsonObjectListener,
                                     Response.ErrorListener errorListener) {
        // customtasktype is sent under "customtaskstatus", and plateformtype is always 1.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("customtaskstatus", customtasktype);
            paraJsonObject.put("pageindex", pageindex);
            paraJsonObject.put("plateformtype", 1);
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcustomtasklist", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取我的任务列表v2，taskid为0时不传
    public static void getMyTaskListV2(AppContext appContext, int taskid,  int customtasktype,
                                       int pageindex,
                                     Response.Listener<JSONObject> jsonObjectListener,
                                     Response.ErrorListener errorListener) {
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // A taskid of 0 leaves the taskid key out; any other value is sent.
            if(taskid != 0) {
                paraJsonObject.put("taskid", taskid);
            }
            paraJsonObject.put("customtaskstatus", customtasktype);
            paraJsonObject.put("pageindex", pageindex);
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_OA_V2");
        // Logs the full body, including the token, through ZjLog under the "_tag" tag.
        ZjLog.d("_tag", paraJsonObject.toString());

        // Posts to "getcustomtasklistv2" under the OA v2 base.
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcustomtasklistv2", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取行程列表
    public static void getplanlist(AppContext appContext, int planlisttype, int pageindex, int pagesize,
                                   Response.Listener<JSONObject> jsonObjectListener,
                                   Response.ErrorListener errorListener) {
        // planlisttype, pageindex and pagesize go to "getplanlist" under salevisit v2; another
        // getplanlist overload uses salevisit v3.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("planlisttype", planlisttype);
            paraJsonObject.put("pageindex", pageindex);
            paraJsonObject.put("pagesize", pagesize);
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_SALEVISIT_V2");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getplanlist", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取任务执行人方法 issplit是否分割
    public static void getTaskExecutePersonList(AppContext appContext, int issplit,
                                     Response.Listener<JSONObject> jsonObjectListener,
                                     Response.ErrorListener errorListener) {
        // issplit is sent as a number, and the request goes to "getmymemberlist".
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("issplit", issplit);
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getmymemberlist", paraJsonObject, jsonObjectListener, errorListener);
    }

    //营销简报门店通知数据加载方法
    public static void getstorestathome(AppContext appContext,
                                        Response.Listener<JSONObject> jsonObjectListener,
                                        Response.ErrorListener errorListener) {
        // Only the token is sent, to "getstorestathome" under the report v2 base.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_REPORT_V2");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getstorestathome", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取销售统计表头数据
    public static void getsalestat_header(AppContext appContext, int datetype, String startdate, String enddate, int depid,
                                          Response.Listener<JSONObject> jsonObjectListener,
                                          Response.ErrorListener errorListener) {
        // datetype and depid are numbers and the dates text.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("datetype", datetype);
            paraJsonObject.put("startdate", startdate);
            paraJsonObject.put("enddate", enddate);
            paraJsonObject.put("depid", depid);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_REPORT_V2");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "getsalestat_header", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取产品统计销售数据
    public static void getproductstat(AppContext appContext, int datetype,String startdate, String enddate, int depid, JSONArray category,JSONArray grade,double startunitprice,double endunitprice,int pageindex,
                                     Response.Listener<JSONObject> jsonObjectListener,
                                     Response.ErrorListener errorListener) {
        // startunitprice and endunitprice are doubles, so a NaN or infinite value drops every
        // later key, including pageindex and the token; pagesize is fixed at 10.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("datetype", datetype);
            paraJsonObject.put("startdate", startdate);
            paraJsonObject.put("enddate", enddate);
            paraJsonObject.put("depid", depid);
            paraJsonObject.put("category", category);
            paraJsonObject.put("grade", grade);
            paraJsonObject.put("startunitprice", startunitprice);
            paraJsonObject.put("endunitprice", endunitprice);
            paraJsonObject.put("pageindex", pageindex);
            paraJsonObject.put("pagesize", 10);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_REPORT_V2");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getproductstat", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取单品统计数据
    public static void getsingleproductstat(AppContext appContext, int productid,String startdate, String enddate, int viewtype, int depid,
                                      Response.Listener<JSONObject> jsonObjectListener,
                                      Response.ErrorListener errorListener) {
        // depid is sent as "deptid" here, not "depid".
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("productid", productid);
            paraJsonObject.put("startdate", startdate);
            paraJsonObject.put("enddate", enddate);
            paraJsonObject.put("viewtype", viewtype);
            paraJsonObject.put("deptid", depid);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_REPORT_V2");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getsingleproductstat", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取四大统计参数的所有数据
    public static void getsalestat(AppContext appContext, int datetype, int viewtype, String startdate, String enddate, int depid,
                                          Response.Listener<JSONObject> jsonObjectListener,
                                          Response.ErrorListener errorListener) {
        // viewtype is added to the same keys as getsalestat_header.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("datetype", datetype);
            paraJsonObject.put("viewtype", viewtype);
            paraJsonObject.put("startdate", startdate);
            paraJsonObject.put("enddate", enddate);
            paraJsonObject.put("depid", depid);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_REPORT_V2");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "getsalestat", paraJsonObject, jsonObjectListener, errorListener);
    }


    //获取各个部门的统计数据
    public static void getsalestatfordep(AppContext appContext, int datetype, String startdate, String enddate, int depid,
                                       Response.Listener<JSONObject> jsonObjectListener,
                                       Response.ErrorListener errorListener) {
        // Posts to "getsalestatfordep" under report v2.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("datetype", datetype);
            paraJsonObject.put("startdate", startdate);
            paraJsonObject.put("enddate", enddate);
            paraJsonObject.put("depid", depid);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_REPORT_V2");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "getsalestatfordep", paraJsonObject, jsonObjectListener, errorListener);
    }

    //添加我的自定义任务
    public static void addMyTask(AppContext appContext, String oacode, int taskyypeid,
                                 String tasktitle, String starttime, String endtime,
                                 JSONArray listtaskexecutor, String taskdescription,JSONArray listoptions, JSONArray listapprovalids,
                                 int approvaltype ,
                                 Response.Listener<JSONObject> jsonObjectListener,
                                 Response.ErrorListener errorListener) {
        // taskyypeid is sent under a key spelled the same as the parameter.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("oacode", oacode);
            paraJsonObject.put("taskyypeid", taskyypeid);
            paraJsonObject.put("tasktitle", tasktitle);
            paraJsonObject.put("starttime", starttime);
            paraJsonObject.put("endtime", endtime);
            paraJsonObject.put("listtaskexecutor", listtaskexecutor);
            paraJsonObject.put("taskdescription", taskdescription);
            paraJsonObject.put("listoptions", listoptions);
            paraJsonObject.put("listapprovalids", listapprovalids);
            paraJsonObject.put("approvaltype", approvaltype);
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_OA");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "addcustomtask", paraJsonObject, jsonObjectListener, errorListener);
    }

    //添加客户简报自定义任务
    public static void addReportMyTask(AppContext appContext, String oacode, int tasktypeid,
                                 String tasktitle, String starttime, String endtime,
                                 String taskdescription,JSONArray listoptions, JSONArray listapprovalids,
                                 int approvaltype ,
                                 Response.Listener<JSONObject> jsonObjectListener,
                                 Response.ErrorListener errorListener) {
        // Uses the key "tasktypeid" and posts to "addcustomtaskll".
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("oacode", oacode);
            paraJsonObject.put("tasktypeid", tasktypeid);
            paraJsonObject.put("tasktitle", tasktitle);
            paraJsonObject.put("starttime", starttime);
            paraJsonObject.put("endtime", endtime);
            paraJsonObject.put("taskdescription", taskdescription);
            paraJsonObject.put("listoptions", listoptions);
            paraJsonObject.put("listapprovalids", listapprovalids);
            paraJsonObject.put("approvaltype", approvaltype);
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_OA");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "addcustomtaskll", paraJsonObject, jsonObjectListener, errorListener);
    }

    //删除任务
    public static void deleteMyTask(AppContext appContext, int customtaskid, Response.Listener<JSONObject> jsonObjectListener,
                                    Response.ErrorListener errorListener) {
        // Posts to "disablecustomtask" with plateformtype fixed at 1.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("customtaskid", customtaskid);
            paraJsonObject.put("plateformtype", 1);
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "disablecustomtask", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取我的消息列表
    public static void getTaskNotification(int readtype, int startId, int flag, AppContext appContext,
                                           Response.Listener<JSONObject> jsonObjectListener,
                                           Response.ErrorListener errorListener) {
        // flag is passed in, and pagesize is fixed at 10.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("readtype", readtype);
            paraJsonObject.put("startId", startId);
            paraJsonObject.put("flag", flag);
            paraJsonObject.put("pagesize", 10);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcustomtasknotification", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取审批消息列表
    public static void getapprovalordernitification(int readtype, int startId, int flag, AppContext appContext,
                                           Response.Listener<JSONObject> jsonObjectListener,
                                           Response.ErrorListener errorListener) {
        // Same keys as getTaskNotification, posted to "getapprovalordernitification".
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("readtype", readtype);
            paraJsonObject.put("startId", startId);
            paraJsonObject.put("flag", flag);
            paraJsonObject.put("pagesize", 10);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "getapprovalordernitification", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取拜访提醒消息列表
    public static void getschedulenotification(int readtype, int startId, int flag, AppContext appContext,
                                           Response.Listener<JSONObject> jsonObjectListener,
                                           Response.ErrorListener errorListener) {
        // Same keys, to the OA v2 base.
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("readtype", readtype);
            paraJsonObject.put("startId", startId);
            paraJsonObject.put("flag", flag);
            paraJsonObject.put("pagesize", 10);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA_V2");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "getschedulenotification", paraJsonObject, jsonObjectListener, errorListener);
    }

    //完成任务，imgurl为图片地址的JSON数组
    public static void finishMyTask(AppContext appContext, int taskid, String address, String tel,
                                    JSONArray imgurl, String descriptionex, JSONArray listoptions,
                                    Response.Listener<JSONObject> jsonObjectListener,
                                    Response.ErrorListener errorListener) {
        // tel goes out under "phone" and imgurl as an array.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("taskid", taskid);
            paraJsonObject.put("address", address);
            paraJsonObject.put("phone", tel);
            paraJsonObject.put("imgurl", imgurl);
            paraJsonObject.put("descriptionex", descriptionex);
            paraJsonObject.put("listoptions", listoptions);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "finishcustomtask", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取任务执行详情
    public static void getcustomtaskexecutiondetails(AppContext appContext, int executionid,
                                                     Response.Listener<JSONObject> jsonObjectListener,
                                                     Response.ErrorListener errorListener) {
        // executionid and the token go to the OA base.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("executionid", executionid);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcustomtaskexecutiondetails", paraJsonObject, jsonObjectListener, errorListener);
    }

    //修改任务执行记录，listurl为图片url的JSON数组
    public static void editMyTask(AppContext appContext, int executionid, String address, String tel,
                                    JSONArray listurl, String descriptionex, JSONArray listoptions,
                                    Response.Listener<JSONObject> jsonObjectListener,
                                    Response.ErrorListener errorListener) {
        // listurl is an array; posts to "updatecustomtaskexecution".
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("executionid", executionid);
            paraJsonObject.put("address", address);
            paraJsonObject.put("phone", tel);
            paraJsonObject.put("listurl", listurl);
            paraJsonObject.put("descriptionex", descriptionex);
            paraJsonObject.put("listoptions", listoptions);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "updatecustomtaskexecution", paraJsonObject, jsonObjectListener, errorListener);
    }

    //修改任务执行记录v2，可标记是否完成
    public static void updatecustomtaskexecutionv2(AppContext appContext, int executionid, int timingid, String address,
                                                    String phone, JSONArray listurl,String descriptionex, JSONArray listoptions,
                                                    Boolean isfinished, Response.Listener<JSONObject> jsonObjectListener,
                                                    Response.ErrorListener errorListener) {
        // isfinished is a boxed Boolean, so null drops the key; the request goes to OA v2.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("executionid", executionid);
            paraJsonObject.put("timingid", timingid);
            paraJsonObject.put("address", address);
            paraJsonObject.put("phone", phone);
            paraJsonObject.put("listurl", listurl);
            paraJsonObject.put("descriptionex", descriptionex);
            paraJsonObject.put("listoptions", listoptions);
            paraJsonObject.put("isfinished", isfinished);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getRealUrl("LCS_HOST_OA_V2");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "updatecustomtaskexecutionv2", paraJsonObject, jsonObjectListener, errorListener);
    }


    //执行客户简报任务
    public static void executeMyTask(AppContext appContext, int taskid, String address,
                                   JSONArray listurl, String descriptionex,
                                   Response.Listener<JSONObject> jsonObjectListener,
                                   Response.ErrorListener errorListener) {
        // Posts to "updatecustomtaskll" with taskid, address, listurl and descriptionex.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("taskid", taskid);
            paraJsonObject.put("address", address);
            paraJsonObject.put("listurl", listurl);
            paraJsonObject.put("descriptionex", descriptionex);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "updatecustomtaskll", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取客户简报审批方式和选项
    public static void getTaskOptions(AppContext appContext,int taskid,
                                     Response.Listener<JSONObject> jsonObjectListener,
                                     Response.ErrorListener errorListener) {
        // Posts to "gettaskoptionsbytaskid".
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("taskid", taskid);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "gettaskoptionsbytaskid", paraJsonObject, jsonObjectListener, errorListener);
    }

    //任务详情
    public static void getcustomtaskdetailsll(AppContext appContext,int custaskid,
                                      Response.Listener<JSONObject> jsonObjectListener,
                                      Response.ErrorListener errorListener) {
        // custaskid goes to "getcustomtaskdetailsll".
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("custaskid", custaskid);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcustomtaskdetailsll", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取客户简报完成记录
    public static void getTaskFinishtList(AppContext appContext, String starttime, String endtime,int depid,int memberid,int taskdatetype,
                                       Response.Listener<JSONObject> jsonObjectListener,
                                       Response.ErrorListener errorListener) {
        // Posts to "gettaskreachanalysis" under the report base.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("starttime", starttime);
            paraJsonObject.put("endtime", endtime);
            paraJsonObject.put("depid", depid);
            paraJsonObject.put("memberid", memberid);
            paraJsonObject.put("taskdatetype", taskdatetype);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_REPORT");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "gettaskreachanalysis", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取任务实体详情
    public static void getTaskDetail(AppContext appContext, int custaskid,
                                          Response.Listener<JSONObject> jsonObjectListener,
                                          Response.ErrorListener errorListener) {
        // Posts to "getcustomtaskentitybyid".
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("custaskid", custaskid);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcustomtaskentitybyid", paraJsonObject, jsonObjectListener, errorListener);
    }

    //数据表
    public static void getstatinproduct(AppContext appContext, String starttime, String endtime,int depid,int memberid,int datetype, int requesttype,
                                     Response.Listener<JSONObject> jsonObjectListener,
                                     Response.ErrorListener errorListener) {
        // The end date is sent under "endTime" with a capital T while starttime is lower-case.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("starttime", starttime);
            paraJsonObject.put("endTime", endtime);
            paraJsonObject.put("datetype", datetype);
            paraJsonObject.put("depid", depid);
            paraJsonObject.put("memberid", memberid);
            paraJsonObject.put("requesttype", requesttype);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_REPORT");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getstatinproduct", paraJsonObject, jsonObjectListener, errorListener);
    }

    //订单报表列表
    public static void getOrderReportList(AppContext appContext, String starttime, String endtime,int depid,int memberid,int datetype,
                                        Response.Listener<JSONObject> jsonObjectListener,
                                        Response.ErrorListener errorListener) {
        // Here both dates use lower-case keys, starttime and endtime.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("starttime", starttime);
            paraJsonObject.put("endtime", endtime);
            paraJsonObject.put("depid", depid);
            paraJsonObject.put("memberid", memberid);
            paraJsonObject.put("datetype", datetype);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_REPORT");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getorderreportlist", paraJsonObject, jsonObjectListener, errorListener);
    }

    //商品详情 刷新获取
    public static void getstatinsingleproduct(AppContext appContext, String productname, String starttime, String endtime,int depid,int memberid,
                                       Response.Listener<JSONObject> jsonObjectListener,
                                       Response.ErrorListener errorListener) {
        // productname filters the search, and endTime keeps its capital T.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("productname", productname);
            paraJsonObject.put("starttime", starttime);
            paraJsonObject.put("endTime", endtime);
            paraJsonObject.put("depid", depid);
            paraJsonObject.put("memberid", memberid);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_REPORT");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getstatinsingleproduct", paraJsonObject, jsonObjectListener, errorListener);
    }

    public static void getstatinPresent(AppContext context, String startime, String endTime, int depid,
                                        int memberid, int datetype, int requesttype, int cooporgid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Posts to "getstatingift"; cooporgid is included.
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("starttime", startime);
            params.put("endTime", endTime);
            params.put("datetype", datetype);
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("requesttype", requesttype);
            params.put("cooporgid", cooporgid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getstatingift", params, onResponseListener, onErrorListener);

    }

    public static void getstatinsingleproducttrend(AppContext context, String startime, String endTime, int depid,
                                                   int memberid, int productid, int datetype, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Posts to "getstatinsingleproducttrend" with productid.
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("starttime", startime);
            params.put("endTime", endTime);
            params.put("productid", productid);
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("datetype", datetype);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getstatinsingleproducttrend", params, onResponseListener, onErrorListener);

    }

    public static void getOrderByCondition(AppContext context, String startTime, String endTime, int depid,
                                           int memberid, int grouptype, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // grouptype is sent, with lower-case endtime.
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

    public static void getVividAnalysis(AppContext context, int pageindex, int pageSize, String startTime, String endTime, int depid,
                                        int memberid, int dateType, String storeName, int brandid, int state, int requestType, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Paging and filter keys go to "getvividanalysis"; endTime keeps its capital T.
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
        // Posts to "getsalevisitstorevisitanalysis".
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
        // vividId is sent as "vividid".
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("vividid", vividId);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_VIVID"), "getvividinfo", params, onResponseListener, onErrorListener);
    }

    public static void getStoreAnalysis(AppContext context, int depid,
                                        int memberid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // depid and memberid go to "getstorereportlist".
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
        // isSearchMember goes out as a JSON boolean under "issearchmember".
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("starttime", startTime);
            params.put("endTime", endTime);
            params.put("depid", depid);
            params.put("memberid", memberid);
            params.put("datetype", dateType);
            params.put("issearchmember", isSearchMember);
            params.put("searchtype", searchType);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getorderdeliverstat", params, onResponseListener, onErrorListener);

    }


    public static void getSingleStoreAnalysis(AppContext context, String startTime, String endTime, int depid,
                                              int memberid, String storeName, int pagesize, int pageindex, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Posts to "getsinglestorevisit" with paging passed in.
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
        // Posts to "gettasktypeoptionsbytypeid".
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
        // requestdata is sent under "datetime".
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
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
        // pagesize 10 and approvaltype 2 are fixed.
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("flowtype", flowType);
            params.put("pageindex", pageIndex);
            params.put("pagesize", 10);
            params.put("approvaltype", 2);
            params.put("auditstatustype", auditstatustype);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_OA"), "getapprovallist", params, onResponseListener, onErrorListener);
    }

    public static void getapprovaldetiallist(int approvalId, AppContext context, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("approvalId", approvalId);
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_OA"), "getapprovaldetiallist", params, onResponseListener, onErrorListener);
    }

    public static void getvisitdetails(AppContext context, int visitId, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // visitid goes to "getvisitdetails" under the report base; the later overload sends the
        // same body to the same place.
        JSONObject params = new JSONObject();
        try {
            params.put("visitid", visitId);
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_REPORT"), "getvisitdetails", params, onResponseListener, onErrorListener);
    }

    public static void doApproval(boolean isSignature, int approvalId, int auditstatustype, int detialId, String remakrs, AppContext context, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // detialId is sent under the key "detialid", spelled as the parameter.
        JSONObject params = new JSONObject();
        try {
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
        // The token is put between the ids and the dates; the order does not change the body.
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("productid", productId);
            params.put("authtoken", authtooken);
            params.put("starttime", startTime);
            params.put("endtime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "getstoreproductdetials", params, onResponseListener, onErrorListener);
    }

    public static void getonsaleproductinfo(AppContext context, int storeId, int memberid, int skuid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // skuid is sent under "productid".
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("memberid", memberid);
            params.put("productid", skuid);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT_V2"), "getonsaleproductinfo", params, onResponseListener, onErrorListener);
    }

    public static void getonsalecompeteinfo(AppContext context, int storeId, int productId, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // productId keeps its capital I, and viewtype is fixed at 1.
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("productId", productId);
            params.put("viewtype", 1);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT_V2"), "getonsalecompeteinfo", params, onResponseListener, onErrorListener);
    }

    public static void addcompetingprice(AppContext context, int productid, int storeid, double saleprice, double buyprice, double transactionprice, double salecounttin, double salecountbox, double stocktin, double stockbox, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // The prices and counts are doubles: stocktin maps to "stockinbottle", stockbox to
        // "stockinbox", and a NaN in any of them drops every key after it, including the token.
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("productId", productid);
            params.put("storeId", storeid);
            params.put("salePrice", saleprice);
            params.put("buyPrice", buyprice);
            params.put("TransactionPrice", transactionprice);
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
        // Posts to "getstorestockdetials".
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
        // Posts to "getstorestocklist".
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

    public static void addstorestock(AppContext context, int storeId, int stock, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // stock is an int, so no put can throw.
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


    public static void addstorestockandprice(AppContext context, int storeId, int productId, double price, int stock, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Posts to "addstorestockandprice" under the unversioned store base.
        JSONObject params = new JSONObject();
        try {
            String authtooken = ZjSQLUtil.getInstance().getToken();
            params.put("storeid", storeId);
            params.put("productid", productId);
            // A NaN or infinite price throws here, which leaves storeid and productid in the body
            // but drops price, stock and authtoken before the post still goes out.
            params.put("price", price);
            params.put("stock", stock);
            params.put("authtoken", authtooken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE"), "addstorestockandprice", params, onResponseListener, onErrorListener);
    }


    public static void getwxstoreinfobystoreid(AppContext context, int storeid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Posts to "getwxstoredetailsbystoreid".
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

    public static void unbindstorewxuser(AppContext context, int storeid, int wxuserid, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Sends storeid and wxuserid.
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
        // Posts to the salevisit base.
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
        // Same keys as getstorevisitrecord, to "getstorevisitdetail".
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
        // Posts to salevisit v2.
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

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "getuserstorevisitdetail", params, onResponseListener, onErrorListener);
    }

    public static void getorderlistbymember(AppContext context, int memberid, String startTime, String endTime, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Posts to "getorderlistbymember".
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
        // Posts to "getreportstorerecordlist".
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

    public static void getreportstoredetaillist(AppContext context, int storetype, int memberid, String startTime, String endTime, int pageindex, int pageSize, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Paging is passed in, along with storetype.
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
        // Posts to "getstoredetaillist".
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
        // Posts to store v2.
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

    public static void orderstaticbystore(AppContext context, int storeid, int datetype, int ordertype, int producttype, Response.Listener<JSONObject> onResponseListener, Response.ErrorListener onErrorListener) {
        // Sends four ints, so the body is always complete.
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

    //region 营销

    /**
     * 获取促销列表
     */
    public static void getstorepromotion2(AppContext appContext, int coopId, int memberId, int productId, String promotionName, int pageIndex, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // coopId is sent under "storeid".
        JSONObject postData = new JSONObject();
        try {
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("storeid", coopId);
            postData.put("productid", productId);
            postData.put("memberid", memberId);
            postData.put("promotionname", promotionName);
            // 0 is the sentinel for every promotion at once. In that case no page keys are sent;
            // from 1 on, that page of 10 rows is asked for.
            if (pageIndex != 0) {
                postData.put("pageindex", pageIndex);
                postData.put("pagesize", 10);
            }
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_MARKETING"), "getstorepromotion2", postData, listener, errorListener);
    }

    //endregion

    //region  OA

    /**
     * 获取审批人列表
     */
    public static void getApproverList(AppContext appContext, int approvaltype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "getapproverlist".
        JSONObject postData = new JSONObject();
        try {
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("approvaltype", approvaltype);
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "getapproverlist", postData, listener, errorListener);
    }

    /**
     * 获取审批人列表
     */
    public static void getorderapproverlist(AppContext appContext, int memberid, double ordertotalamount, double orderpayamount, double discountamount, double changepriceamount, boolean promotion, int coopid, int ordertype, int storeid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The four amounts are doubles; a NaN in any of them drops every key after it.
        JSONObject postData = new JSONObject();
        try {
            postData.put("memberid", memberid);
            postData.put("ordertotalamount", ordertotalamount);
            postData.put("orderpayamount", orderpayamount);
            postData.put("discountamount", discountamount);
            postData.put("changepriceamount", changepriceamount);
            postData.put("promotion", promotion);
            postData.put("ordertype", ordertype);
            postData.put("storeid", storeid);
            postData.put("coopid", coopid);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA_V2"), "getorderapproverlist", postData, listener, errorListener);
    }

    public static void addsimplestore(JSONArray imgs, JSONObject invoicecustinfo, JSONArray chargepersonlist, String address, String name, String chargePerson, String chargePersonTel, String addressdetail, String prov, String city, String area, String lng, String lat, String remark, JSONArray coopidlist, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Renames fields: address goes to "addressremark", addressdetail to "address", name to
        // "compnayname"; feature is fixed at 1.
        JSONObject postData = new JSONObject();
        try {
            postData.put("files", imgs);
            postData.put("invoice", invoicecustinfo);
            postData.put("chargepersonlist", chargepersonlist);
            postData.put("addressremark", address);
            postData.put("compnayname", name);
            postData.put("contact", chargePerson);
            postData.put("contactphone", chargePersonTel);
            postData.put("address", addressdetail);
            postData.put("provincename", prov);
            postData.put("cityname", city);
            postData.put("districtname", area);
            postData.put("lng", lng);
            postData.put("lat", lat);
            postData.put("remark", remark);
            postData.put("feature", 1);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
            postData.put("coopidlist", coopidlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_STORE"), "addsimplestore", postData, listener, errorListener);
    }

    public static void getsimplestorelist(String storename, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // storename is sent as "namecontains" with feature 1.
        JSONObject postData = new JSONObject();
        try {
            postData.put("namecontains", storename);
            postData.put("feature", 1);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_STORE"), "getsimplestorelist", postData, listener, errorListener);
    }

    public static void getsimplestoreinfo(int storeid, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "getsimplestoreinfo".
        JSONObject postData = new JSONObject();
        try {
            postData.put("storeid", storeid);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_STORE"), "getsimplestoreinfo", postData, listener, errorListener);
    }

    public static void getcoopstoreinfo(int storeid, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to store v3.
        JSONObject postData = new JSONObject();
        try {
            postData.put("storeid", storeid);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_STORE_V3"), "getcoopstoreinfo", postData, listener, errorListener);
    }


    public static void editsimplestore(JSONArray newimgs, JSONObject invoicecustinfo, JSONArray chargepersonlist, int salevisitresultid, String address, String storeid, String name, String chargePerson, String chargePersonTel, String addressdetail, String prov, String city, String area, String lng, String lat, String remark, JSONArray coopidlist, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same renames as addsimplestore plus storeid and salevisitresultid.
        JSONObject postData = new JSONObject();
        try {
            postData.put("files", newimgs);
            postData.put("invoice", invoicecustinfo);
            postData.put("chargepersonlist", chargepersonlist);
            postData.put("salevisitresultid", salevisitresultid);
            postData.put("addressremark", address);
            postData.put("storeid", storeid);
            postData.put("compnayname", name);
            postData.put("contact", chargePerson);
            postData.put("contactphone", chargePersonTel);
            postData.put("address", addressdetail);
            postData.put("provincename", prov);
            postData.put("cityname", city);
            postData.put("districtname", area);
            postData.put("lng", lng);
            postData.put("lat", lat);
            postData.put("remark", remark);
            postData.put("feature", 1);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
            postData.put("coopidlist", coopidlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_STORE"), "editsimplestore", postData, listener, errorListener);
    }

    public static void getintegralrecordlist(int storeid, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "getintegralrecordlist".
        JSONObject postData = new JSONObject();
        try {
            postData.put("storeid", storeid);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_STORE"), "getintegralrecordlist", postData, listener, errorListener);
    }

    //endregion

    /**
     * 获取系统首页数据
     */
    public static void getHomev2Data(AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "homev2" under sys v2.
        JSONObject postData = new JSONObject();
        try {
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SYS_V2"), "homev2", postData, listener, errorListener);
    }

    public static void mutilsigninout(String currentdate, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "mutilsigninout" with currentdate.
        JSONObject postData = new JSONObject();
        try {
            postData.put("currentdate", currentdate);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "mutilsigninout", postData, listener, errorListener);
    }

    public static void setsignremark(int signid, String remark, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // signid is sent as "signId".
        JSONObject postData = new JSONObject();
        try {
            postData.put("signId", signid);
            postData.put("remark", remark);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "setsignremark", postData, listener, errorListener);
    }

    public static void enabledsign(double lng, double lat, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Coordinates are doubles.
        JSONObject postData = new JSONObject();
        try {
            postData.put("lng", lng);
            postData.put("lat", lat);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "enabledsign", postData, listener, errorListener);
    }

    public static void signinout(int signtype, double lng, double lat, String address, boolean isforcesign, String imgurl, String remark, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // isforcesign is a JSON boolean.
        JSONObject postData = new JSONObject();
        try {
            postData.put("signtype", signtype);
            postData.put("lng", lng);
            postData.put("lat", lat);
            postData.put("address", address);
            postData.put("isforcesign", isforcesign);
            postData.put("imgurl", imgurl);
            postData.put("remark", remark);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "signinout", postData, listener, errorListener);
    }

    //region sns

    /**
     * 获取动态列表 - 分页
     */
    public static void getStreaminfoList(int streamId, final int memberId, final int pageIndex, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // pagecount is fixed at 10.
        JSONObject postData = new JSONObject();

        try {
            postData.put("streamid", streamId);
            postData.put("memberid", memberId);
            postData.put("pageindex", pageIndex);
            postData.put("pagecount", 10);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SNS"), "getstreaminfolist", postData, listener, errorListener);
    }

    /**
     * 修改个人首页背景图
     */
    public static void editbackgroundimg(String imgurl, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "editbackgroundimg".
        JSONObject postData = new JSONObject();
        try {
            postData.put("imgurl", imgurl);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SNS"), "editbackgroundimg", postData, listener, errorListener);
    }

    /**
     * 添加点赞
     */
    public static void addThumbupInfo(int streamID, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "addthumbupinfo".
        JSONObject postData = new JSONObject();
        try {
            postData.put("streamid", streamID);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SNS"), "addthumbupinfo", postData, listener, errorListener);
    }

    /**
     * 添加评论
     */
    public static void addCommentInfo(int streamID, String content, int tomemberid, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // content is sent as "comment".
        JSONObject postData = new JSONObject();
        try {
            postData.put("streamid", streamID);
            postData.put("comment", content);
            postData.put("tomemberid", tomemberid);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SNS"), "addcommentinfo", postData, listener, errorListener);
    }

    /**
     * 删除评论
     */
    public static void deleteCommentInfo(int id, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends "id".
        JSONObject postData = new JSONObject();
        try {
            postData.put("id", id);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SNS"), "deletecommentinfo", postData, listener, errorListener);
    }


    /**
     * 按id删除
     */
    public static void deleteStreamInfo(int id, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // id is sent as "streamid".
        JSONObject postData = new JSONObject();
        try {
            postData.put("streamid", id);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SNS"), "deletestreaminfo", postData, listener, errorListener);
    }

    /**
     * 发布实时数据 - 发布动态
     */
    public static void addstream(String shareurl, String sharetitle, String shareimgurl, String content, JSONArray images, String place, double lat, double lng, int viewrange, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("shareurl", shareurl);
            postData.put("sharetitle", sharetitle);
            postData.put("shareimgurl", shareimgurl);
            postData.put("shareurl", shareurl);
            postData.put("content", content);
            // images must not be null, since length() is called on it; an empty array leaves the
            // key out.
            if (images.length() > 0) postData.put("images", images);
            postData.put("place", place);
            postData.put("lat", lat);
            postData.put("lng", lng);
            postData.put("viewrange", viewrange);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SNS"), "addstream", postData, listener, errorListener);
    }
    //endregion

    //region  销售拜访相关
    public static void getstorelistbydistance(double lng, double lat, int memberid, int pagenum, int pagecount, String storename, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends the search and paging fields with the token.
        JSONObject postData = new JSONObject();

        try {
            // Coordinates are sent only when both are non-zero, and memberid only when non-zero.
            if (lng != 0 && lat != 0) {
                postData.put("lng", lng);
                postData.put("lat", lat);
            }
            if (memberid != 0)
                postData.put("memberid", memberid);
            postData.put("pagenum", pagenum);
            postData.put("pagecount", pagecount);
            postData.put("storename", storename);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_STORE"), "getstorelistbydistance", postData, listener, errorListener);
    }


    public static void getinspecttypebydept(String memberid, String storeid, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A memberid that is empty or "0" is left out.
        JSONObject postData = new JSONObject();

        try {
            if (!StringUtils.isEmpty(memberid) && !memberid.equals("0"))
                postData.put("memberid", memberid);
            postData.put("storeid", storeid);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_COMMON"), "getinspecttypebydept", postData, listener, errorListener);
    }

    public static void getinspectlist(String storeid, String inspectormemberid, String deptid, String memberid, String storename, String typeid, String auditstatus, String starttime, String endtime, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // deptid and memberid are left out when empty or "0"; deptid is sent as "depid".
        JSONObject postData = new JSONObject();

        try {
            postData.put("storeid", storeid);
            postData.put("inspectormemberid", inspectormemberid);
            if (!StringUtils.isEmpty(deptid) && !deptid.equals("0"))
                postData.put("depid", deptid);
            if (!StringUtils.isEmpty(memberid) && !memberid.equals("0"))
                postData.put("memberid", memberid);
            postData.put("storename", storename);

            postData.put("typeid", typeid);
            postData.put("auditstatus", auditstatus);
            postData.put("starttime", starttime);
            postData.put("endtime", endtime);

            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SALEVISIT"), "getinspectlist", postData, listener, errorListener);
    }


    public static void getinspectrecorddetail(String id, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "getinspectrecorddetail".
        JSONObject postData = new JSONObject();
        try {
            postData.put("id", id);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SALEVISIT"), "getinspectrecorddetail", postData, listener, errorListener);
    }

    public static void addinspect(String inspectormemberid, String memberid, String storeid, String typeid, String desc, JSONArray images, String voice, int voicetime, String score, JSONArray approvalids, JSONArray ccidslist, JSONArray vividids, JSONArray competitorids, JSONArray competitoractiveids, JSONArray promotionids, JSONArray orderids, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // typeid is sent as "typeitemid" and ccidslist as "ccids".
        JSONObject postData = new JSONObject();

        try {
            postData.put("inspectormemberid", inspectormemberid);
            if (!StringUtils.isEmpty(memberid) && !memberid.equals("0"))
                postData.put("memberid", memberid);
            postData.put("storeid", storeid);
            postData.put("typeitemid", typeid);
            postData.put("desc", desc);
            postData.put("images", images);
            postData.put("voice", voice);
            postData.put("voicetime", voicetime);
            postData.put("score", score);
            postData.put("approvalids", approvalids);
            postData.put("ccids", ccidslist);
            postData.put("vividids", vividids);
            postData.put("competitorids", competitorids);
            postData.put("competitoractiveids", competitoractiveids);
            postData.put("promotionids", promotionids);
            postData.put("orderids", orderids);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_SALEVISIT"), "addinspect", postData, listener, errorListener);
    }

    public static void getinspectccinfo(int startId, int flag, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "getinspectccinfo".
        JSONObject postData = new JSONObject();
        try {
            postData.put("startId", startId);
            postData.put("flag", flag);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "getinspectccinfo", postData, listener, errorListener);
    }

    //endregion

    public static void signstatics(int depid, String signdate, int memberid, AppContext appContext, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A depid or memberid of 0 is left out.
        JSONObject postData = new JSONObject();
        try {
            if (depid != 0)
                postData.put("depid", depid);
            postData.put("signdate", signdate);
            if (memberid != 0)
                postData.put("memberid", memberid);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "signstatics", postData, listener, errorListener);
    }

    public static void getachievementdetail(AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Only the token is sent.
        JSONObject postData = new JSONObject();
        try {
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "getachievementdetail", postData, listener, errorListener);
    }

    public static void getStoreCouponList(AppContext appContext, int storeid, int status, int pageindex, int pagecount, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paging is passed in.
        JSONObject postData = new JSONObject();
        try {
            postData.put("storeid", storeid);
            postData.put("status", status);
            postData.put("pageindex", pageindex);
            postData.put("pagecount", pagecount);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_MARKETING"), "getstorecouponlist", postData, listener, errorListener);
    }

    public static void getordercoupon(JSONArray products, int storeid, JSONArray selectedpromotion, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to the orders base.
        JSONObject postData = new JSONObject();
        try {
            postData.put("productlist", products);
            postData.put("storeid", storeid);
            postData.put("selectedpromotion", selectedpromotion);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_ORDERS"), "getordercoupon", postData, listener, errorListener);
    }

    public static void getordercouponV2(JSONArray products, int storeid, int memberid, JSONArray selectedpromotion, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Adds memberid and posts to orders v2.
        JSONObject postData = new JSONObject();
        try {
            postData.put("productlist", products);
            postData.put("storeid", storeid);
            postData.put("memberid", memberid);
            postData.put("selectedpromotion", selectedpromotion);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_ORDERS_V2"), "getordercoupon", postData, listener, errorListener);
    }

    public static void getorderpromotionV2(JSONArray products, int storeid, int memberid, int selectedpromotion, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // selectedpromotion is an int here.
        JSONObject postData = new JSONObject();
        try {
            postData.put("productlist", products);
            postData.put("storeid", storeid);
            postData.put("memberid", memberid);
            postData.put("selectedpromotion", selectedpromotion);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_ORDERS_V2"), "getorderpromotion", postData, listener, errorListener);
    }

    /**
     * 根据时间段获取该时间段线下日程的记录数 v2
     */

    public static void getscheduledaystatus(String startDate, String endDate, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to "getscheduledaystatus".
        JSONObject post = new JSONObject();

        try {

            post.put("startdate", startDate);
            post.put("enddate", endDate);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "getscheduledaystatus", post, listener, errorListener);


    }

    /**
     * 首页搜索，type 为 0 时不传类型
     */
    public static void homesearch(int searchtype, String title, int pageindex, int pagesize, boolean deletehistory, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        JSONObject post = new JSONObject();

        try {

            // A searchtype of 0 leaves "type" out.
            if (searchtype != 0) {
                post.put("type", searchtype);
            }

            post.put("title", title);
            post.put("pageindex", pageindex);
            post.put("pagesize", pagesize);
            post.put("deletehistory", deletehistory);

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_SYS_V2"), "homesearch", post, listener, errorListener);


    }

    /**
     * 获取线上/线下日程
     */
    public static void getmyschedule(String startdate, int pageindex, int pagesize, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // startdate is sent as "date".
        JSONObject post = new JSONObject();

        try {

            post.put("date", startdate);
            post.put("pageindex", pageindex);
            post.put("pagesize", pagesize);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "getmyschedule", post, listener, errorListener);


    }

    /**
     * 切换线上/线下日程星标状态
     *
     * @param starmark   "设置星标状态 true=1星标 false=取消星标"
     */
    public static void setschedulestarmark(int scheduleid, int timingid, boolean starmark, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // starmark is a JSON boolean.
        JSONObject post = new JSONObject();

        try {

            post.put("scheduleid", scheduleid);
            post.put("timingid", timingid);
            post.put("starmark", starmark);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "setschedulestarmark", post, listener, errorListener);


    }

    /**
     * 终止进行中的工单
     */
    public static void terminatecustomtask(int customtaskid, String terminatereason, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to "terminatecustomtask".
        JSONObject post = new JSONObject();

        try {

            post.put("customtaskid", customtaskid);
            post.put("terminatereason", terminatereason);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "terminatecustomtask", post, listener, errorListener);


    }

    /**
     * 查询陈列、回访代办的环状图信息
     */
    public static void getvisitplaninfo(int planid, String timingstartdate, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to salevisit v2.
        JSONObject post = new JSONObject();

        try {

            post.put("planid", planid);
            post.put("timingstartdate", timingstartdate);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "getvisitplaninfo", post, listener, errorListener);


    }

    /**
     * 获取工单详情
     */
    public static void getcustomtaskdetailsv2(int custaskid, int timingid, int datastatus,
                                              AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Sends three ints.
        JSONObject post = new JSONObject();

        try {

            post.put("custaskid", custaskid);
            post.put("timingid", timingid);
            post.put("datastatus", datastatus);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "getcustomtaskdetailsv2", post, listener, errorListener);


    }

    /**
     * 标记工单已执行结束
     */
    public static void marktaskexecutionfinished(int taskid, int timingid, Boolean isfinished, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // isfinished is a boxed Boolean; null drops the key.
        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);
            post.put("timingid", timingid);
            post.put("isfinished", isfinished);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "marktaskexecutionfinished", post, listener, errorListener);


    }

    /**
     * 获取工单详情
     */
    public static void getcustomtaskdetailsllv2(int custaskid, int timingid, int datastatus,
                                                AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to "getcustomtaskdetailsllv2".
        JSONObject post = new JSONObject();

        try {

            post.put("custaskid", custaskid);
            post.put("timingid", timingid);
            post.put("datastatus", datastatus);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "getcustomtaskdetailsllv2", post, listener, errorListener);


    }

    /**
     * 修改工单带位置
     */
    public static void updatecustomtaskllv2(int taskid, int timingid, String address, JSONArray listurl, String descriptionex,
                                            AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // listurl is an array.
        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);
            post.put("timingid", timingid);
            post.put("address", address);
            post.put("listurl", listurl);
            post.put("descriptionex", descriptionex);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "updatecustomtaskllv2", post, listener, errorListener);


    }

    /**
     * 获取线下日程详情
     */
    public static void getprivatescheduleinfo(int scheduleid, int timingid, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to "getprivatescheduleinfo".
        JSONObject post = new JSONObject();

        try {

            post.put("scheduleid", scheduleid);
            post.put("timingid", timingid);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "getprivatescheduleinfo", post, listener, errorListener);


    }


    /**
     * 标记日程执行完成
     */
    public static void setschedulecomplete(int scheduleid, int timingid, boolean iscomplete, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // iscomplete is a boolean.
        JSONObject post = new JSONObject();

        try {

            post.put("scheduleid", scheduleid);
            post.put("timingid", timingid);
            post.put("iscomplete", iscomplete);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "setschedulecomplete", post, listener, errorListener);


    }

    /**
     * 关闭和删除计划 和恢复
     */
    public static void setplanstatus(int planid, boolean closeplan, boolean deleteplan, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // closeplan and deleteplan are booleans.
        JSONObject post = new JSONObject();

        try {

            post.put("planid", planid);
            post.put("closeplan", closeplan);
            post.put("deleteplan", deleteplan);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "setplanstatus", post, listener, errorListener);


    }

    /**
     * 删除线上/线下日程
     */
    public static void deleteschedule(int scheduleid, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Sends scheduleid.
        JSONObject post = new JSONObject();

        try {

            post.put("scheduleid", scheduleid);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "deleteschedule", post, listener, errorListener);


    }

    /**
     * 查询工单执行进展
     */
    public static void getcustomtaskexecutiondetailsv2(int taskid, int timingid, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to OA v2.
        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);
            post.put("timingid", timingid);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "getcustomtaskexecutiondetailsv2", post, listener, errorListener);


    }

    /**
     * 获取通讯录
     */
    public static void contact(String authtoken, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // The body's token is read from ZjSQLUtil.
        JSONObject post = new JSONObject();

        try {

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_ORG_V2"), "contact", post, listener, errorListener);


    }

    /**
     * 获取关注名单
     */
    public static void getconcernlist(AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Only the token is sent.
        JSONObject post = new JSONObject();

        try {

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_ORG_V2"), "getconcernlist", post, listener, errorListener);


    }


    /**
     * 根据会员号获取会员详情
     */
    public static void getmemberprofile(int memberid, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to "getmemberprofile".
        JSONObject post = new JSONObject();

        try {
            post.put("memberid", memberid);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_ORG_V2"), "getmemberprofile", post, listener, errorListener);


    }

    /**
     * 关注名单功能
     */
    public static void concernmember(int memberid, boolean concern, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // concern is a boolean.
        JSONObject post = new JSONObject();

        try {

            post.put("memberid", memberid);
            post.put("concern", concern);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_ORG_V2"), "concernmember", post, listener, errorListener);


    }

    /**
     * 获取审批类型列表
     */
    public static void getapprovaltypelist(AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Only the token is sent.
        JSONObject post = new JSONObject();

        try {

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA"), "getapprovaltypelist", post, listener, errorListener);


    }

    /**
     * 执行工单
     */
    public static void executecustomtaskv2(int taskid, int timingid, String address, JSONArray imgurl, String descriptionex, Boolean isnewversion, JSONArray listoptions, Boolean isfinished,
                                           AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // isnewversion and isfinished are boxed Booleans; null drops the key.
        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);

            post.put("address", address);
            post.put("imgurl", imgurl);
            post.put("descriptionex", descriptionex);
            post.put("listoptions", listoptions);
            post.put("timingid", timingid);
            post.put("isnewversion", isnewversion);
            post.put("isfinished", isfinished);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "executecustomtaskv2", post, listener, errorListener);


    }

    /**
     * 查询领取的工单详情
     */
    public static void getvisittaskinfo(int taskid, int timingid, int storevisitid, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to salevisit v2.
        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);
            post.put("timingid", timingid);
            post.put("storevisitid", storevisitid);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "getvisittaskinfo", post, listener, errorListener);


    }

    /**
     * 获取回访详情
     */
    public static void getvisitdetails(int visitid, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Sends visitid to "getvisitdetails", the same request as the earlier overload.
        JSONObject post = new JSONObject();

        try {

            post.put("visitid", visitid);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_REPORT"), "getvisitdetails", post, listener, errorListener);


    }

    /**
     * 获取审批列表，每页固定 10 条
     */
    public static void getapprovallistv2(int flowtype, int pageindex, JSONArray approvaltypelist, JSONArray approvalstatuslist, JSONArray myapprovalstatuslist,
                                         AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // pagesize is fixed at 10.
        JSONObject post = new JSONObject();

        try {

            post.put("flowtype", flowtype);
            post.put("pageindex", pageindex);
            post.put("pagesize", 10);

            post.put("approvaltypelist", approvaltypelist);
            post.put("approvalstatuslist", approvalstatuslist);
            post.put("myapprovalstatuslist", myapprovalstatuslist);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "getapprovallistv2", post, listener, errorListener);


    }

    /**
     * 创建计划
     */
    public static void createplan(String title, JSONArray storeidarr, JSONArray executorlist, int followmemberid,
                                  String globalstarttime, String globalendtime, String repeatstarttime, String repeatendtime, String remark,
                                  int loopmode, int interval, int aheadminutes, JSONArray daynumberlist,
                                  AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Sends the plan fields, with arrays nested.
        JSONObject post = new JSONObject();

        try {

            post.put("title", title);
            post.put("storeidarr", storeidarr);
            post.put("executorlist", executorlist);
            post.put("followmemberid", followmemberid);

            post.put("globalstarttime", globalstarttime);
            post.put("globalendtime", globalendtime);
            post.put("repeatstarttime", repeatstarttime);
            post.put("repeatendtime", repeatendtime);
            post.put("remark", remark);
            post.put("loopmode", loopmode);
            post.put("interval", interval);
            post.put("aheadminutes", aheadminutes);
            post.put("daynumberlist", daynumberlist);


            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "createplan", post, listener, errorListener);


    }

    /**
     * 修改计划
     */
    public static void updateplan(int planid, String title, JSONArray storeidarr, JSONArray executorlist, int followmemberid,
                                  String globalstarttime, String globalendtime, String repeatstarttime, String repeatendtime, String remark,
                                  int loopmode, int interval, int aheadminutes, JSONArray daynumberlist,
                                  AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Adds planid to the createplan body.
        JSONObject post = new JSONObject();

        try {

            post.put("planid", planid);
            post.put("title", title);
            post.put("storeidarr", storeidarr);
            post.put("executorlist", executorlist);
            post.put("followmemberid", followmemberid);

            post.put("globalstarttime", globalstarttime);
            post.put("globalendtime", globalendtime);
            post.put("repeatstarttime", repeatstarttime);
            post.put("repeatendtime", repeatendtime);
            post.put("remark", remark);
            post.put("loopmode", loopmode);
            post.put("interval", interval);
            post.put("aheadminutes", aheadminutes);
            post.put("daynumberlist", daynumberlist);


            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "updateplan", post, listener, errorListener);


    }

    /**
     * 修改单一回访代办
     */
    public static void updatevisittask(int taskid, int timingid, String repeatstarttime, String repeatendtime,
                                       int aheadminutes,
                                       AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to "updatevisittask".
        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);
            post.put("timingid", timingid);
            post.put("repeatstarttime", repeatstarttime);
            post.put("repeatendtime", repeatendtime);
            post.put("aheadminutes", aheadminutes);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "updatevisittask", post, listener, errorListener);


    }


    /**
     * 创建私人日程
     */
    public static void createprivateschedule(String title, JSONArray executorlist,
                                             String globalstarttime, String globalendtime, String repeatstarttime, String repeatendtime, String remark,
                                             int loopmode, int interval, int aheadminutes, JSONArray daynumberlist,
                                             AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to "createprivateschedule".
        JSONObject post = new JSONObject();

        try {

            post.put("title", title);
            post.put("executorlist", executorlist);
            post.put("globalstarttime", globalstarttime);
            post.put("globalendtime", globalendtime);
            post.put("repeatstarttime", repeatstarttime);
            post.put("repeatendtime", repeatendtime);
            post.put("remark", remark);
            post.put("loopmode", loopmode);
            post.put("interval", interval);
            post.put("aheadminutes", aheadminutes);
            post.put("daynumberlist", daynumberlist);

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "createprivateschedule", post, listener, errorListener);


    }

    /**
     * 修改日程
     */
    public static void updateschedule(String title, int scheduleid, int timingid, JSONArray executorlist, String globalstarttime, String globalendtime, String repeatstarttime, String repeatendtime, String remark,
                                      int loopmode, int interval, int aheadminutes, JSONArray daynumberlist,
                                      AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Posts to "updateschedule".
        JSONObject post = new JSONObject();

        try {

            post.put("title", title);
            post.put("scheduleid", scheduleid);
            post.put("timingid", timingid);

            post.put("executorlist", executorlist);

            post.put("globalstarttime", globalstarttime);
            post.put("globalendtime", globalendtime);
            post.put("repeatstarttime", repeatstarttime);
            post.put("repeatendtime", repeatendtime);
            post.put("remark", remark);
            post.put("loopmode", loopmode);
            post.put("interval", interval);
            post.put("aheadminutes", aheadminutes);
            post.put("daynumberlist", daynumberlist);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "updateschedule", post, listener, errorListener);


    }

    /**
     * 新建工单
     */
    public static void addcustomtaskv2(int tasktypeid, String tasktitle, int approvaltype, JSONArray listapprovalids, boolean isallowendedit,
                                       JSONArray executorlist,
                                       String globalstarttime, String globalendtime, String repeatstarttime, String repeatendtime, String remark,
                                       int loopmode, int interval,
                                       int aheadminutes, JSONArray daynumberlist,
                                       AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {


        // Posts to "addcustomtaskv2".
        JSONObject post = new JSONObject();

        try {

            post.put("tasktypeid", tasktypeid);
            post.put("tasktitle", tasktitle);
            post.put("approvaltype", approvaltype);
            post.put("listapprovalids", listapprovalids);
            post.put("isallowendedit", isallowendedit);

            post.put("executorlist", executorlist);
            post.put("globalstarttime", globalstarttime);
            post.put("globalendtime", globalendtime);
            post.put("repeatstarttime", repeatstarttime);
            post.put("repeatendtime", repeatendtime);
            post.put("remark", remark);
            post.put("loopmode", loopmode);
            post.put("interval", interval);
            post.put("aheadminutes", aheadminutes);
            post.put("daynumberlist", daynumberlist);

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "addcustomtaskv2", post, listener, errorListener);


    }

    /**
     * 修改工单
     */
    public static void updatecustomtask(int taskid, int tasktypeid, String tasktitle, int approvaltype, JSONArray listapprovalids, boolean isallowendedit,
                                        JSONArray executorlist,
                                        String globalstarttime, String globalendtime, String repeatstarttime, String repeatendtime, String remark,
                                        int loopmode, int interval,
                                        int aheadminutes, JSONArray daynumberlist,
                                        AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {


        // Adds taskid to the addcustomtaskv2 body.
        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);
            post.put("tasktypeid", tasktypeid);
            post.put("tasktitle", tasktitle);
            post.put("approvaltype", approvaltype);
            post.put("listapprovalids", listapprovalids);
            post.put("isallowendedit", isallowendedit);

            post.put("executorlist", executorlist);

            post.put("globalstarttime", globalstarttime);
            post.put("globalendtime", globalendtime);
            post.put("repeatstarttime", repeatstarttime);
            post.put("repeatendtime", repeatendtime);
            post.put("remark", remark);
            post.put("loopmode", loopmode);
            post.put("interval", interval);
            post.put("aheadminutes", aheadminutes);
            post.put("daynumberlist", daynumberlist);

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA_V2"), "updatecustomtask", post, listener, errorListener);


    }

	/**
	 * 新创建审批
	 */
	public  static void addcustomtaskllv2(	int tasktypeid, String tasktitle, String oacode,JSONArray listoptions,
											int approvaltype,JSONArray listapprovalids,
											boolean isallowendedit,JSONArray executorlist,
											String globalstarttime,String globalendtime,
											String repeatstarttime,String repeatgendtime,
											String remark,int loopmode,
											int interval,int aheadminutes, AppContext context, Response.Listener<JSONObject> listener,
											Response.ErrorListener errorListener) {
		// repeatgendtime is sent as "repeatendtime".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("tasktypeid", tasktypeid);
			jsonObject.put("tasktitle", tasktitle);
			jsonObject.put("oacode", oacode);
			jsonObject.put("listoptions", listoptions);
			jsonObject.put("approvaltype", approvaltype);
			jsonObject.put("listapprovalids", listapprovalids);
			jsonObject.put("isallowendedit", isallowendedit);
			jsonObject.put("executorlist", executorlist);
			jsonObject.put("globalstarttime", globalstarttime);
			jsonObject.put("globalendtime", globalendtime);
			jsonObject.put("repeatstarttime", repeatstarttime);
			jsonObject.put("repeatendtime", repeatgendtime);
			jsonObject.put("remark", remark);
			jsonObject.put("loopmode", loopmode);
			jsonObject.put("interval", interval);
			jsonObject.put("aheadminutes", aheadminutes);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}


		HttpApiClient.postVolleyJsonRequest(
				context, getRealUrl("LCS_HOST_OA_V2"), "addcustomtaskllv2", jsonObject,
				listener, errorListener);
	}
	/**
	 * 新增门店坐标变更申请
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void addchangecoorapproval(boolean issalevisit, int storeitemid, double lon, double lat,
											 String pcode, String cicode, String dicode, String addressdetail, String descr, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// storeitemid is sent as "storeid", lon as "lng" and pcode as "province".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeitemid);
			jsonObject.put("lng", lon);
			jsonObject.put("lat", lat);
			jsonObject.put("province", pcode);
			jsonObject.put("city", cicode);
			jsonObject.put("district", dicode);
			jsonObject.put("address", addressdetail);
			jsonObject.put("descr", descr);
			jsonObject.put("issalevisit", issalevisit);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}


		HttpApiClient.postVolleyJsonRequest(
				context, getRealUrl("LCS_HOST_OA_V2"), "addchangecoorapproval", jsonObject,
				listener, errorListener);
	}


	public static void getstorecoops(int storeId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Posts to "getstorecoops".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getstorecoops", jsonObject, listener, errorListener);

	}
	public static void copyorder(int orderId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Posts to "copyorder".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", orderId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "copyorder", jsonObject, listener, errorListener);

	}
	public static void getcoopproduct(int storeId, int coopid,int memberid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends "storeId" with its capital I.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("storeId", storeId);
			jsonObject.put("coopid", coopid);
			jsonObject.put("memberid", memberid);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "getcoopproduct", jsonObject, listener, errorListener);

	}


	public static void getOnsaleProduct(int storeid, boolean iscompeting, JSONArray productCategory, int ispromotion, double startingPrice, double endingPrice, int sortterm, int sorttype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// The prices are doubles.
		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("storeid", storeid);
			jsonObject.put("iscompeting", iscompeting);
			jsonObject.put("productCategory", productCategory);
			jsonObject.put("ispromotion", ispromotion);
			jsonObject.put("startingPrice", startingPrice);
			jsonObject.put("endingPrice", endingPrice);
			jsonObject.put("sortterm", sortterm);
			jsonObject.put("sorttype", sorttype);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "getonsaleproduct", jsonObject, listener, errorListener);

	}
	/**
	 * 门店订单统计
	 * @param sortType 排序字段
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getstoreorderstatic(int storeId, int ordertype, String startDate, String endDate,int viewtype,int sortType, int pageIndex, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends a page of 10.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeId);
			jsonObject.put("ordertype", ordertype);
			jsonObject.put("starttime", startDate);
			jsonObject.put("endtime", endDate);
			// sortType is sent as datasort.
			jsonObject.put("viewtype", viewtype);
			jsonObject.put("datasort", sortType);
			jsonObject.put("pageindex", pageIndex);
			jsonObject.put("pagesize", 10);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getstoreorderstatic", jsonObject, listener, errorListener);

	}

	/**
	 * 拜访计划列表
	 * @param pageIndex
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getstorevisitplanlist(int storeId, int daytype, String startdate, String enddate, int datakind, int pageIndex, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends a page of 10.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeId);
			// daytype is sent as type and datakind as viewtype.
			jsonObject.put("type", daytype);
			jsonObject.put("startdate", startdate);
			jsonObject.put("enddate", enddate);
			jsonObject.put("viewtype", datakind);
			jsonObject.put("pageindex", pageIndex);
			jsonObject.put("pagesize", 10);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SALEVISIT_V2"), "getstorevisitplanlist", jsonObject, listener, errorListener);

	}
	/**
	 * 商品库存查询
	 */
	public static void getstoreproductstock(int storeid, int brandid,  int category, int stocktype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Posts to "getstoreproductstock".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeid);
			jsonObject.put("brandid", brandid);
			jsonObject.put("category",category);
			jsonObject.put("stocktype", stocktype);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getstoreproductstock", jsonObject, listener, errorListener);
	}
	/**
	 * 获取广告
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getadvertising(AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Only the token is sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS_V2"), "getadvertising", jsonObject, listener, errorListener);
	}
	/**
	 * 获取竞争促销列表
	 * @param status 为100时不传该条件
	 * @param listener
	 * @param errorListener
	 */
	public static void getcompetingpromotionlist(int storeid,int pageIndex,String   promotionName,int status,int CompetingId,AppContext context,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeid);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("promotionname",promotionName);
			jsonObject.put("pageSize", 10);
			// A status of 100 leaves the key out.
			if(status!=100){
				jsonObject.put("status", status);
			}
			jsonObject.put("competingId", CompetingId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_MARKETING_V2"), "getcompetingpromotionlist", jsonObject, listener, errorListener);
	}
	/*
		盘点单提交
	 */
	public static void addstoreproductstock(int storeId, List stocklist, int stocktype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("storeid", storeId);
			jsonObject.put("stocktype", stocktype);
			// If the converted text is not a JSON array, this throws and the body lacks stocklist
			// and the token.
			JSONArray stockArray = new JSONArray(MyJsonUtils.objectToJson(stocklist));

			jsonObject.put("stocklist", stockArray);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "addstoreproductstock", jsonObject, listener, errorListener);
	}

	/**
	 * 商品库存记录
	 */

	public static void getproductstocklist(int storeid, int productid,  int pageIndex, int stocktype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends a page of 10.
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("storeid", storeid);
			jsonObject.put("productid", productid);
			jsonObject.put("pageindex", pageIndex);
			jsonObject.put("pagesize", 10);
			jsonObject.put("stocktype", stocktype);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getproductstocklist", jsonObject, listener, errorListener);
	}

	/**
	 * 新增门店收货地址
	 */
	public static void addstoreaddress(int storeid, String provinCe, String cityCode, String countyCode,
									   String address, String recipientName, String recipientPhoneNumber, String sex,
									   double lon, double lat, boolean iscompatibly, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// iscompatibly is sent as "issync".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeid);
			jsonObject.put("province", provinCe);
			jsonObject.put("city", cityCode);
			jsonObject.put("district", countyCode);
			jsonObject.put("address", address);
			jsonObject.put("recipientname", recipientName);
			jsonObject.put("recipientphonenumber", recipientPhoneNumber);
			jsonObject.put("sex", sex);
			jsonObject.put("lng", lon);
			jsonObject.put("lat", lat);
			jsonObject.put("issync", iscompatibly);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "addstoreaddress",jsonObject, listener, errorListener);

	}
	//修改收货地址
	public static void editstoreaddress(int addrId, int storeId, String provinceCode, String cityCode, String countyCode, String address, String recipientName, String recipientPhoneNumber, String sex, double lng, double lat, boolean iscompatibly, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {


		// Adds addrid to the addstoreaddress body.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("addrid", addrId);
			jsonObject.put("storeid", storeId);
			jsonObject.put("province", provinceCode);
			jsonObject.put("city", cityCode);
			jsonObject.put("district", countyCode);
			jsonObject.put("address", address);
			jsonObject.put("recipientname", recipientName);
			jsonObject.put("recipientphonenumber", recipientPhoneNumber);
			jsonObject.put("sex", sex);
			jsonObject.put("lng", lng);
			jsonObject.put("lat", lat);
			jsonObject.put("issync", iscompatibly);

			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "editstoreaddress", jsonObject, listener, errorListener);


	}
	//门店商品统计
	public static void getstoreproductstatic(int storeid, int datatype, String starttime, String endtime, int category, String datasort, int pageIndex, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The token is put first here, so a later failing put cannot drop it. Every value
			// except storeid and datasort is sent as a string: datatype, category and pageIndex are
			// joined with "", and the page size is the text "10". For example, pageIndex 2 goes
			// out as "2", not 2.
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			jsonObject.put("storeid", storeid);
			jsonObject.put("type", datatype + "");
			jsonObject.put("starttime", starttime);
			jsonObject.put("endtime", endtime);
			jsonObject.put("category", category + "");
			jsonObject.put("datasort", datasort);
			jsonObject.put("pageindex", pageIndex + "");
			jsonObject.put("pagesize", "10");


		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getstoreproductstatic", jsonObject, listener, errorListener);
	}
	/**
	 * 根据storeid获取门店信息
	 *
	 */

	public static void getstoreinfo(int storeid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// storeid is joined with "", so it goes out as text.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			jsonObject.put("storeid", storeid + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE"), "getstoreinfo", jsonObject, listener, errorListener);
	}

	/**
	 * 公共（门店）：门店搜索
	 * @param storeid
	 * @param licenseno
	 * @param storename
	 * @param lon
	 * @param lat
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void publicstoresearch(int storeid, String licenseno, String storename, double lon, double lat,
										 AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Joining with "" turns a null licenseno or storename into the text "null".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			jsonObject.put("licenseno", licenseno + "");
			jsonObject.put("storename", storename + "");
			jsonObject.put("lng", lon);
			jsonObject.put("lat",lat);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "publicstoresearch", jsonObject, listener, errorListener);
	}

	/**
	 * 公共（商品）：商品条码搜索
	 * @param productbarcode 商品条码

	 */
	public static void publicproductsearch(String productbarcode,    AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Posts to product v2.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			jsonObject.put("productbarcode", productbarcode );

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "publicproductsearch", jsonObject, listener, errorListener);
	}
	public static void publiccompetingsearch(String productbarcode,    AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Posts to product v3.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			jsonObject.put("productbarcode", productbarcode );

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V3"), "publiccompetingsearch", jsonObject, listener, errorListener);
	}
	/**
	 *公共添加竞品
	 * @param transactionprice 为空时传"0"
	 * @param buyprice 为空时传"0"
	 * @param listener
	 * @param errorListener
	 */
	public static void addcompetingbypublic( AppContext context,String productimage,JSONArray labelList, int productId
	, int gradeId,String packSize,String transactionprice, String buyprice,String saleprice, int storeId
	,int seriesid,String brandid,String categoryId ,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("productimage", productimage);
			jsonObject.put("labelList", labelList);
			jsonObject.put("productId", productId);
			jsonObject.put("gradeid", gradeId);
			jsonObject.put("packsize", packSize);
			// An empty transactionprice or buyprice is replaced with "0".
			transactionprice=StringUtil.isEmpty(transactionprice) ? "0":transactionprice;
			buyprice=StringUtil.isEmpty(buyprice) ? "0":buyprice;
			jsonObject.put("transactionprice", transactionprice);
			jsonObject.put("buyprice", buyprice);
			jsonObject.put("saleprice", saleprice);
			jsonObject.put("storeid",storeId);
			jsonObject.put("seriesid", seriesid);
			jsonObject.put("brandid", brandid);
			jsonObject.put("categoryid", categoryId);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "addcompetingbypublic", jsonObject, listener, errorListener);
	}


	/**
	 * 公共品牌系列搜索
	 * @param context
	 */
	public static void productbrandseriessearch( AppContext context,String brandName,String seriesName,String categoryName,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// Posts to "productbrandseriessearch".
		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("brandname", brandName);
			jsonObject.put("seriesname", seriesName);
			jsonObject.put("categoryname", categoryName);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "productbrandseriessearch", jsonObject, listener, errorListener);
	}

	public static void getchilddepmembers( AppContext context,String departmentid,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// departmentid is sent as "departmentId".
		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("departmentId", departmentid);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORG_V2"), "getchilddepmembers", jsonObject, listener, errorListener);
	}

	/**
	 * 获取SKU品类销售排行
	 * @param startdate
	 * @param enddate
	 * @param depid
	 * @param category
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getcategorystat_header( AppContext context,int datetype,String startdate,String enddate,String depid,JSONArray category,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// depid is text here.
		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("datetype", datetype);
			jsonObject.put("startdate", startdate);
			jsonObject.put("enddate", enddate);
			jsonObject.put("depid", depid);
			jsonObject.put("category", category);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_REPORT_V2"), "getcategorystat_header", jsonObject, listener, errorListener);
	}
	/**
	 * 获取SKU品类销售排行
	 * @param datetype
	 * @param startdate
	 * @param enddate
	 * @param depid
	 * @param dir
	 * @param category
	 * @param context
	 * @param listener
	 * @param errorListener
     */
	public static void getcategorystat( AppContext context,int datetype,String viewtype,String startdate,String enddate,String depid,String dir,JSONArray category,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// viewtype and dir are text.
		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("datetype", datetype);
			jsonObject.put("viewtype", viewtype);
			jsonObject.put("startdate", startdate);
			jsonObject.put("enddate", enddate);
			jsonObject.put("depid", depid);
			jsonObject.put("dir", dir);
			jsonObject.put("category", category);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_REPORT_V2"), "getcategorystat", jsonObject, listener, errorListener);
	}

	/**
	 * 获取SKU品类销售排行
	 * @param datetype
	 * @param startdate
	 * @param enddate
	 * @param depid
	 * @param dir
	 * @param category
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getcategorystatfordep( AppContext context,int datetype,String startdate,String enddate,String depid,String dir,JSONArray category,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// Posts to "getcategorystatfordep".
		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("datetype", datetype);
			jsonObject.put("startdate", startdate);
			jsonObject.put("enddate", enddate);
			jsonObject.put("depid", depid);
			jsonObject.put("dir", dir);
			jsonObject.put("category", category);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_REPORT_V2"), "getcategorystatfordep", jsonObject, listener, errorListener);
	}

	/**
	 * 	订单 - 搜索订单
	 * @param searchValue 搜索值（订单编号）

	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void searchorders(String  searchValue, int ordertyPe, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// searchValue keeps its capital V.
		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("searchValue", searchValue);
			jsonObject.put("ordertype", ordertyPe);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "searchorders", jsonObject, listener, errorListener);
	}

	/**
	 * 	订单收货
	 * @param listener
	 * @param errorListener
	 */
	public static void recvorderproduct(int orderId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// Posts to "recvorderproduct".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", orderId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "recvorderproduct", jsonObject, listener, errorListener);
	}

	public static void getorderlog(int orderId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// The same request as getOrderLog.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", orderId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "getorderlog", jsonObject, listener, errorListener);
	}



	/**
	 * 获取拜访列表
	 * @param storename
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getvisittasklistsearch(String storename,
											  AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// visitstatus -1, page 1 and pagesize 30 are fixed.
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("storename", storename);
			jsonObject.put("visitstatus", -1);
			jsonObject.put("pageindex", 1);
			jsonObject.put("pagesize", 30);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SALEVISIT_V3"), "getvisittasklist", jsonObject, listener, errorListener);
	}
	/**
	 * 获取搜索关键字列表
	 */
	public static void getsearchkeywords(int group,
											  AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Posts to "getsearchkeywords".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("group", group);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "getsearchkeywords", jsonObject, listener, errorListener);
	}

    public static void clearsearchkeywords(int group, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "clearsearchkeywords".
        JSONObject params = new JSONObject();
        try {
            params.put("group", group);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_SYS"), "clearsearchkeywords", params, listener, errorListener);
    }

    public static void searchcustomtasklist(String taskName, int dataStatus, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Asks for the first page of 30.
        JSONObject params = new JSONObject();
        try {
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

    public static void getTaskListData(int taskId, int dataStatus, String termStartTime, String termEndTime, String taskStatus,
                                       int taskSortType, int pageIndex, int pageSize,
                                       AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to the same "searchcustomtasklist" endpoint with more filters.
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

    public static void getplanlistv3(String planName, int planListType, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Asks for the first page of 30 from salevisit v3.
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

    public static void getmemberstorelist(int memberId, String storeName, int agent, int provinceId, int cityId, int districtId,
                                          int distance, JSONArray levelIds, int sortType, int includeGroup, boolean includeCoop,
                                          int minSaleVisit, int maxSaleVisit, int minOrderNum, int maxOrderNum,
                                          double lng, double lat, int saleVisit,
                                          int pageSize, int pageIndex, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // lng and lat are doubles.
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
            params.put("sortType", sortType);
            params.put("includegroup", includeGroup);
            params.put("includecoop", includeCoop);
            params.put("minsalevisit", minSaleVisit);
            params.put("maxsalevisit", maxSaleVisit);
            params.put("minordernum", minOrderNum);
            params.put("maxordernum", maxOrderNum);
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

    public static void getvividinfo(int vividId, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The same request as getVividInfo.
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
        // The coordinates are doubles.
        JSONObject params = new JSONObject();
        try {
            params.put("timingstarttime", timingStartTime);
            params.put("timingendtime", timingEndTime);
            params.put("visitstatus", visitStatus);
            params.put("sorttype", sortType);
            params.put("direction", direction);
            params.put("plantype", planType);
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

    public static void getplanlist(int planListType, int planStatus, String planName, String startTime, String endTime,
                                   int sortType, int direction, int pageIndex, int pageSize, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to salevisit v3.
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

    public static void getstoreitem(AppContext app, int storeId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts to "getstoreitem".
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
        // Posts to store v3.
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
        // Sends producttype.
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
        // Posts to "getstoreproductinfostatic".
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            params.put("producttype", productType);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_STORE_V3"), "getstoreproductinfostatic", params, listener, errorListener);
    }

    public static void getstoreoperatelog(AppContext app, int storeId, int modules, int pageIndex, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paging is passed in.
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
        // Posts to "getstorenotelist".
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
        // notelist is an array.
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

    public static void getstoreunfinishvisitplanlist(AppContext app, int storeId, int pageIndex, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends a page of 10.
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

    public static void addmainvividinfov2(int storeId, int salevisitresultid, int vividtypeid, boolean iscompetitor, JSONArray vividProducts, int shelvesnum, int productnum,
                                          String remark, JSONArray listattachment, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Arrays are nested.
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

    public static final void getvividinfolistv2(int storeId, int pageIndex, int pageSize, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // iscompetitor is false; posts to vivid v2.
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
        // Posts to "getvividdetailsv2".
        JSONObject params = new JSONObject();
        try {
            params.put("vividid", vividId);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, getRealUrl("LCS_HOST_VIVID_V2"), "getvividdetailsv2", params, listener, errorListener);
    }

    public static void getnotmestorelist(boolean includeownstore, String storename, String licenseno, double lng, double lat, double distance, int pageIndex, int pageSize, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // distance is a double.
        JSONObject params = new JSONObject();
        try {
            params.put("includeownstore", includeownstore);
            params.put("storename", storename);
            params.put("licenseno", licenseno);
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
        // Posts to "getorgstorepartinfo".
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
        // Sends only bundleversion with no token; the base is a fixed string, not one from
        // getRealUrl.
        JSONObject params = new JSONObject();
        try {
            params.put("bundleversion", bundleVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(app, "192.168.0.243:9091/api/sys", "getrnclientversion", params, listener, errorListener);
    }

    public static void editstorechargeperson(boolean isDelete, int personId, int storeId, String chargePerson, String title, String firstContact, String secondContact, String remark, AppContext app, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // isdelete is a boolean.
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

    public static void autosignin(AppContext app, double lng, double lat, String address, JSONArray maclist, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // maclist is an array.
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
        // approvaltype is text.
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
     * Returns the sys base plus "/getpageactionlist"; the slash is added here.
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

    /**
     * Returns a vivid v3 URL.
     */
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

    /**
     * Returns a store v3 URL.
     */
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

    public static String GETMEMBERSTORELIST() {
        return getRealUrl("LCS_HOST_STORE_V3") + "/getmemberstorelist";
    }

    /**
     * Returns a salevisit v3 URL.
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
