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

public class Api {

    private static Api instance;
    /**
     * 获取Api实例
     */
    public static Api getInstance() {
        // Created lazily on the first call. The class holds no other state, and every request
        // method is static.
        if (instance == null)
            instance = new Api();
        return instance;
    }

    /**
     * 获得接口基本URL
     */
    public static String getRealUrl(String host) {
        String url = SPUtils.getInstance().getStringSP("globalapiurl");
        String realUrl = "";
        switch (host) {
            case "LCS_HOST":
                realUrl = url;
                break;
            case "LCS_HOST_SYS":
                realUrl = url + "sys";
                break;
            case "LCS_HOST_COMMON":
                realUrl = url + "common";
                break;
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
            // Any unrecognised host name quietly falls back to the bare base URL instead of
            // failing, so a mistyped constant still returns a URL, just the wrong one.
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
        if (params == null)
            params = new HashMap<>();
        // This writes into the caller's map, so a map passed in gains the "authtoken" entry. Any
        // "authtoken" the caller put there is replaced by the stored token.
        params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        HttpApiClient.postVolleyJsonRequest(context, url, params, listener);
    }

    public static void uploadTrueFile(AppContext context, File file, int type, String path, HttpApiClient.OnRequestListener onRequestListener) {
        // Wraps the single file in a one-element list so both overloads share the list upload.
        List<File> list = new ArrayList<>();
        list.add(file);
        uploadTrueFile(context, list, type, path, onRequestListener);
    }

    public static void uploadTrueFile(AppContext context, List<File> files, int type, String path, HttpApiClient.OnRequestListener onRequestListener) {
        // All true-file uploads go to the bare base URL with action "files". The virtual-path
        // argument is always "" here, and type and path are passed through.
        HttpApiClient.baseUploadFile(context, Api.getRealUrl("LCS_HOST"), "files", files, "", ZjSQLUtil.getInstance().getToken(), type, path, onRequestListener);

    }

    public static void uploadVirtualFile(AppContext context, File file, String path, HttpApiClient.OnRequestListener onRequestListener) {
        List<File> list = new ArrayList<>();
        list.add(file);
        // Same endpoint as uploadTrueFile, but path goes into the argument slot where the true
        // upload passes "". The type is fixed at 0 and the trailing path is empty, so the argument
        // positions decide which kind of upload the server sees.
        HttpApiClient.baseUploadFile(context, Api.getRealUrl("LCS_HOST"), "files", list, path, ZjSQLUtil.getInstance().getToken(), 0, "", onRequestListener);
    }


    public static void uploadfile(String fileName, byte[] bytes, String suffix, String lat, String lng, String address, String barcode,
                                  AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Clears the cache before every upload, before the request is built.
        CacheUtil.deleteCache();
        HttpApiClient.postVolleyUploadfile(fileName, context, Api.getRealUrl("LCS_HOST_RESOURCE"), "uploadfile", bytes, suffix, lat, lng, address, barcode, listener, errorListener);
    }

    public static void uploadRealFile(String filePath, byte[] bytes, String lat, String lng, String address, String barcode,
                                      AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CacheUtil.deleteCache();
        // The suffix is fixed to ".jpg" here, whatever filePath ends with. Use uploadfile when the
        // suffix must vary.
        HttpApiClient.postVolleyUploadfile(filePath, context, Api.getRealUrl("LCS_HOST_RESOURCE"), "uploadfile", bytes, ".jpg", lat, lng, address, barcode, listener, errorListener);
    }

    public static void uploadInventedFile(String fileUrl, byte[] bytes, String virtualPath, String lat, String lng, String address,
                                          AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CacheUtil.deleteCache();
        // Posts to "virtualuploadfile" with virtualPath instead of the byte upload used by the
        // real-file variants.
        HttpApiClient.postVolleyUploadfile2(fileUrl, context, Api.getRealUrl("LCS_HOST_RESOURCE"), "virtualuploadfile", virtualPath, lat, lng, address, listener, errorListener);
    }

    /**
     * This overload sends a JSON body ("url", "filebuffer") to "actualuploadfile" instead of a
     * multipart upload. It adds no authtoken.
     */
    public static void uploadRealFile(AppContext context, String url, String filebuffer, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("url", url);
            params.put("filebuffer", filebuffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_RESOURCE"), "actualuploadfile", params, listener, errorListener);
    }

    /**
     * 检查版本号
     */
    public static final void clientversion(AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // The version check sends an empty body with no authtoken, so it can run before login.
        JSONObject params = new JSONObject();

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS"), "clientversion", params, listener, errorListener);
    }

    /***
     * v2版本获取门店陈列信息
     */
    public static final void getvividinfolistv2(String storeId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", storeId);
            // iscompetitor is always false here, so this call only lists the store's own display
            // entries.
            params.put("iscompetitor", false);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_VIVID"), "getvividinfolistv2", params, listener, errorListener);
    }

    /***
     * v2版本新增门店陈列信息
     */
    public static final void addvividinfov2(String brandid, String vividtypeid, String grade, String distributionnumber, JSONArray vividphotourl, String storeid, int salevisitresultid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            // New display entries are always created with iscompetitor false, whatever brandid is
            // passed.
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

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_VIVID"), "addvividinfov2", params, listener, errorListener);
    }

    /***
     * v2版本编辑门店陈列信息
     */
    public static final void editvividinfov2(String id, String grade, String distributionnumber, boolean disabled, JSONArray vividphotourl, String vividtypeid, int salevisitresultid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("grade", grade);
            params.put("distributionnumber", distributionnumber);
            // disabled is sent on every edit, so passing false re-enables an entry.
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
        JSONObject params = new JSONObject();
        try {
            String authtoken = ZjSQLUtil.getInstance().getToken();
            // iscompeting selects own or competing brands. The same flag is sent when adding
            // brands and series.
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
        JSONObject params = new JSONObject();
        try {
            params.put("brandid", brandid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT"), "productbrandseriesget", params, listener, errorListener);
    }

    /***
     * 按模块名获取标签
     */
    public static final void gettag(String modulename, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
            // This endpoint expects the camel-cased key "fieldId". getconfiglabelsbytype sends
            // "fieldid" in lowercase to the v3 path, so keep the casing per endpoint.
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
        JSONObject params = new JSONObject();
        try {
            // The keys here are camel-cased ("storeId", "objectType"), unlike the lowercase keys
            // most other requests use.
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
        JSONObject params = new JSONObject();
        try {
            params.put("fieldid", fieldId);
            params.put("objectid", objectId);
            params.put("labeltype", labelType);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The label calls are spread over sys, sys/v2 and sys/v3. Each method is tied to its own
        // version prefix, so moving one means changing its host constant, not just the action
        // name.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_SYS_V3"), "getconfiglabelsbytype", params, listener, errorListener);
    }

    /***
     * 获取标签配置字段
     */
    public static final void getlabelfieldsbydepid(int labeltype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
        JSONObject params = new JSONObject();
        try {
            params.put("labelList", labelList);
            params.put("storeid", storeid);
            if (!StringUtils.isEmpty(productname)) {
                params.put("productname", productname);
            }
            if (!StringUtils.isEmpty(productbarcode)) {
                params.put("productbarcode", productbarcode);
            }
            // An int or boolean turned into text is never empty, so these guards always pass.
            // gradeid, brandid, brandseriesid, categoryid, onsale and iscompeting are therefore
            // always sent, including 0 and false.
            if (!StringUtils.isEmpty(gradeid + "")) {
                params.put("gradeid", gradeid);
            }
            if (!StringUtils.isEmpty(brandid + "")) {
                params.put("brandid", brandid);
            }
            // capacity is already a String, so appending "" turns a null into the text "null".
            // That text is not empty, so this guard does not skip a null the way the other String
            // checks do.
            if (!StringUtils.isEmpty(capacity + "")) {
                params.put("capacity", capacity);
            }
            if (!StringUtils.isEmpty(alcohol)) {
                params.put("alcohol", alcohol);
            }
            if (!StringUtils.isEmpty(packSize)) {
                // The wire keys are all lowercase ("packsize", "transactionprice", "buyprice")
                // whatever the Java parameter is called. Keep them matching what the server
                // expects.
                params.put("packsize", packSize);
            }

            if (!StringUtils.isEmpty(saleprice)) {
                params.put("saleprice", saleprice);
            }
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
            if (!StringUtils.isEmpty(onsale + "")) {
                params.put("onsale", onsale);
            }
            if (!StringUtils.isEmpty(isCompeting + "")) {
                params.put("iscompeting", isCompeting);
            }
            params.put("images", jsonArray);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("storeid", storeid);
            // Unlike the add request, these fields are put without emptiness checks, so empty
            // strings are sent as they are. With org.json, a null String value leaves its key out
            // of the object. Only packsize is guarded.
            params.put("productname", productname);
            params.put("productbarcode", productbarcode);
            params.put("gradeid", gradeid);
            params.put("brandid", brandid);
            params.put("capacity", capacity);
            params.put("alcohol", alcohol);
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

        // The endpoint is lowercase "productproductedit" even though the method name is
        // camel-cased.
        HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_PRODUCT"), "productproductedit", params, listener, errorListener);
    }

    /***
     * 提交新品牌
     */
    public static final void productbrandadd(boolean iscompeting, String brandname, String seriesname, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeid", storeId);
            // status is sent as a number, and storeid is sent as the string the caller passes.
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
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the token passed in when it is non-empty, otherwise the token stored in
            // ZjSQLUtil. This lets a caller use a token that has not been saved yet.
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
        JSONObject jsonObject = new JSONObject();
        try {
            // level and parentid are sent as strings, and no authtoken is included in this
            // request.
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
        JSONObject params = new JSONObject();
        try {
            // Only positionid is sent, with no authtoken.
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
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
            // Appending "" turns a null storeid into the literal text "null", which is sent rather
            // than leaving the key out.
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
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the token is sent. The server scopes the list from it.
		HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_ORG"), "getdepcooporglist", jsonObject, listener, errorListener);
	}


	/***
	 * 添加门店合作企业
	 */
	public static final void addstorecoops(AppContext context, int storeid, JSONArray coopid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("storeid", storeid);
			// coopid is sent as the array given, under a singular key. This call goes to store/v3,
			// while the partner list comes from org.
			jsonObject.put("coopid", coopid);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, Api.getRealUrl("LCS_HOST_STORE_V3"), "addstorecoops", jsonObject, listener, errorListener);

	}

}
