package com.midanor.lcs.zjlcs.api;

import cn.brisarex.common.StringUtils;
import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders. Each method packs its arguments into a JSON body, adds the stored
 * authtoken, and posts it to one named action. The host comes from getRealUrl for an LCS_HOST_*
 * key. The methods return nothing; results reach the caller through the listener and
 * errorListener.
 */
public class Api {

    //region 营销

    /**
     * 获取促销列表
     */
    public static void getstorepromotion2(AppContext appContext, int coopId, int memberId, int productId, String promotionName, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject postData = new JSONObject();
        // If any put below throws, the JSONException is only printed. The remaining fields are
        // skipped, but the request is still posted with the partial body. Every method in this
        // class behaves the same way.
        try {
            // The token is read from ZjSQLUtil on every call, so each request carries whatever
            // token is stored at the moment it is built.
            String authtoken = ZjSQLUtil.getInstance().getToken();
            // The coopId argument goes out under the key "storeid".
            postData.put("storeid", coopId);
            postData.put("productid", productId);
            postData.put("memberid", memberId);
            // With org.json, putting a null value removes the key. A null promotionName, or any
            // null String or JSONArray elsewhere in this class, is left out of the body instead of
            // being sent as JSON null.
            postData.put("promotionname", promotionName);
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The post is issued even when building the body failed above.
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_MARKETING"), "getstorepromotion2", postData, listener, errorListener);
    }

    //endregion

    //region  OA

    /**
     * 获取审批人列表
     */
    public static void getApproverList(AppContext appContext, int approvaltype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject postData = new JSONObject();
        try {
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("approvaltype", approvaltype);
            // approvaltype is sent as a plain int, and no value is rejected here.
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
        JSONObject postData = new JSONObject();
        try {
            // storeid and coopid are separate fields and are both sent. They are not
            // interchangeable.
            postData.put("memberid", memberid);
            // These amounts are doubles. org.json rejects NaN and infinite values with a
            // JSONException. Because authtoken is put last, such a value sends the request without
            // the token or any later field.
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
        // This approver list goes to the OA_V2 host, while getApproverList uses LCS_HOST_OA.
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA_V2"), "getorderapproverlist", postData, listener, errorListener);
    }

    /**
     * The arguments map to different key names. name goes out as "compnayname", address as
     * "addressremark", and addressdetail as "address". Keep these exact keys when adding fields.
     */
    public static void addsimplestore(JSONArray imgs, JSONObject invoicecustinfo, JSONArray chargepersonlist, String address, String name, String chargePerson, String chargePersonTel, String addressdetail, String prov, String city, String area, String lng, String lat, String remark, JSONArray coopidlist, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
            // feature is fixed at 1. getsimplestorelist and editsimplestore send the same
            // constant.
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
        JSONObject postData = new JSONObject();
        try {
            // The storename argument is sent as "namecontains".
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
        JSONObject postData = new JSONObject();
        try {
            postData.put("storeid", storeid);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The coop store info is read from LCS_HOST_STORE_V3. The other store calls here use
        // LCS_HOST_STORE.
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_STORE_V3"), "getcoopstoreinfo", postData, listener, errorListener);
    }


    /**
     * This uses the same key mapping as addsimplestore, plus salevisitresultid and storeid. Here
     * storeid is a String, while getsimplestoreinfo takes it as an int.
     */
    public static void editsimplestore(JSONArray newimgs, JSONObject invoicecustinfo, JSONArray chargepersonlist, int salevisitresultid, String address, String storeid, String name, String chargePerson, String chargePersonTel, String addressdetail, String prov, String city, String area, String lng, String lat, String remark, JSONArray coopidlist, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("files", newimgs);
            postData.put("invoice", invoicecustinfo);
            postData.put("chargepersonlist", chargepersonlist);
            // salevisitresultid is always sent, even when it is 0.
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
        JSONObject postData = new JSONObject();
        try {
            // currentdate is sent exactly as passed. Any formatting the server expects must
            // already be applied by the caller.
            postData.put("currentdate", currentdate);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "mutilsigninout", postData, listener, errorListener);
    }

    public static void setsignremark(int signid, String remark, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject postData = new JSONObject();
        try {
            // The key "signId" is camelCase, unlike most keys in this class, and must keep that
            // exact casing.
            postData.put("signId", signid);
            postData.put("remark", remark);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_OA"), "setsignremark", postData, listener, errorListener);
    }

    /**
     * lng and lat must be finite. A NaN or infinite value throws in put, so authtoken is never
     * added and the request goes out without it.
     */
    public static void enabledsign(double lng, double lat, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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

    /**
     * The coordinates are put before authtoken. A non-finite lng or lat therefore drops the
     * address, flags, image, remark and token from the body.
     */
    public static void signinout(int signtype, double lng, double lat, String address, boolean isforcesign, String imgurl, String remark, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
        JSONObject postData = new JSONObject();

        try {
            postData.put("streamid", streamId);
            postData.put("memberid", memberId);
            postData.put("pageindex", pageIndex);
            // The page size is fixed at 10 whatever the caller wants. Only pageindex varies.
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
            // images must not be null, because its length is read unconditionally. An empty array
            // leaves the "images" key out entirely rather than sending [].
            if (images.length() > 0) postData.put("images", images);
            postData.put("place", place);
            // As in signinout, lat and lng must be finite or the rest of the body, including
            // authtoken, is skipped.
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
        JSONObject postData = new JSONObject();

        try {
            // Coordinates are sent only as a pair. If either value is exactly 0, both are left
            // out. For example, lng 116.4 with lat 0 sends neither.
            if (lng != 0 && lat != 0) {
                postData.put("lng", lng);
                postData.put("lat", lat);
            }
            // A memberid of 0 is treated as "not given" and is omitted rather than sent as 0.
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
        JSONObject postData = new JSONObject();

        try {
            // memberid is sent only if StringUtils.isEmpty rejects it and it is not the string
            // "0". The emptiness check comes first, so equals is only reached for non-empty
            // values.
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
        JSONObject postData = new JSONObject();

        try {
            // storeid and inspectormemberid are sent as given. A null value drops the key.
            postData.put("storeid", storeid);
            postData.put("inspectormemberid", inspectormemberid);
            // deptid is sent under the key "depid", and only when it is non-empty and not "0".
            if (!StringUtils.isEmpty(deptid) && !deptid.equals("0"))
                postData.put("depid", deptid);
            // Same rule as deptid: an empty or "0" memberid is omitted.
            if (!StringUtils.isEmpty(memberid) && !memberid.equals("0"))
                postData.put("memberid", memberid);
            postData.put("storename", storename);

            // The filter strings are passed through unchanged. Nulls drop their keys, and empty
            // strings are still sent.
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
        JSONObject postData = new JSONObject();

        try {
            postData.put("inspectormemberid", inspectormemberid);
            // An empty or "0" memberid is omitted, as in getinspectlist.
            if (!StringUtils.isEmpty(memberid) && !memberid.equals("0"))
                postData.put("memberid", memberid);
            postData.put("storeid", storeid);
            // typeid is sent as "typeitemid", and ccidslist as "ccids". The server sees only these
            // key names, not the parameter names.
            postData.put("typeitemid", typeid);
            postData.put("desc", desc);
            postData.put("images", images);
            postData.put("voice", voice);
            // voicetime is always sent, even 0 when there is no voice.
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
        JSONObject postData = new JSONObject();
        try {
            // The key "startId" is camelCase; keep the exact casing.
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
        JSONObject postData = new JSONObject();
        try {
            // A depid or memberid of 0 is omitted, so the server receives no filter for that
            // field.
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
        JSONObject postData = new JSONObject();
        try {
            postData.put("storeid", storeid);
            postData.put("status", status);
            postData.put("pageindex", pageindex);
            // Here the caller chooses the page size, unlike getStreaminfoList.
            postData.put("pagecount", pagecount);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_MARKETING"), "getstorecouponlist", postData, listener, errorListener);
    }

    /**
     * The unversioned call posts to LCS_HOST_ORDERS without a memberid. getordercouponV2 adds
     * memberid and uses the ORDERS_V2 host.
     */
    public static void getordercoupon(JSONArray products, int storeid, JSONArray selectedpromotion, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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

    /**
     * selectedpromotion is a single int here, whereas the coupon calls send a JSONArray under the
     * same key.
     */
    public static void getorderpromotionV2(JSONArray products, int storeid, int memberid, int selectedpromotion, AppContext appContext, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("productlist", products);
            postData.put("storeid", storeid);
            postData.put("memberid", memberid);
            postData.put("selectedpromotion", selectedpromotion);
            String authtoken = ZjSQLUtil.getInstance().getToken();
            // The token is put last; a failure in any earlier put skips it.
            postData.put("authtoken", authtoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(appContext, getRealUrl("LCS_HOST_ORDERS_V2"), "getorderpromotion", postData, listener, errorListener);
    }
}
