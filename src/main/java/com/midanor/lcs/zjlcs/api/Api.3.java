package com.midanor.lcs.zjlcs.api;

import cn.brisarex.common.StringUtils;
import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders: each call puts its fields into a fresh JSON body and posts it through
 * HttpApiClient, then returns at once with nothing. The reply or failure arrives only through the
 * resolver and err callbacks. The server operation is chosen by the host key passed to getRealUrl
 * plus the methodName string, so both must stay spelled exactly as the server expects.
 */
@SuppressWarnings("ALL")
public class Api {
  public static void getorderinfo(final int orderid,
                                  AppContext cx,
                                  Response.Listener<JSONObject> resolver,
                                  Response.ErrorListener err) {
    String methodName = "getorderinfo";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("orderid", orderid);
      // The token is read from ZjSQLUtil at call time, so a token stored after login is used by
      // the very next request.
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      // A failed put only prints the stack trace. The request below is still sent, carrying only
      // the fields added before the failure.
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_ORDERS"), methodName, postContent, resolver, err);
  }

  /**
   * Sends no authtoken, unlike most calls in this class, and posts to the COMMON_V2 host.
   */
  public static void checksmscode(final String captcha,
                                  final int smstype,
                                  final String phonenumber,
                                  AppContext cx,
                                  Response.Listener<JSONObject> resolver,
                                  Response.ErrorListener err) {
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
    // The server method name is all lower case even though the Java method is camel-cased.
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

  /**
   * The include flag goes out under the key includereturn.
   */
  public final static void getnotitypeandlatelymessagelist(final AppContext cx, final boolean include, final Response.Listener<JSONObject> resolver, final Response.ErrorListener err) {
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
    String methodName = "addcloseapprovalinfo";
    JSONObject postContent = new JSONObject();
    try {
      // Everything but the token is nested under closeshopmodel; only authtoken sits at the top
      // level of the body.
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
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_OA"), methodName, postContent, resolver, err);
  }

  /**
   * Same nested body as addcloseapprovalinfo plus the approver and cc lists, posted to the OA_V2
   * host under a different method name.
   */
  public static void addcloseapprovalinfov2(JSONArray approverlist, JSONArray ccmemberlist, String storeid, String closetype, String title, String descr, String images, String type, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    String methodName = "addcloseapprovalinfov2";
    JSONObject postContent = new JSONObject();
    try {
      JSONObject closeshopmodel = new JSONObject();
      // org.json drops a key whose value is put as null, so a null list leaves approverlist or
      // ccmemberlist out of closeshopmodel entirely.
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
    String methodName = "getvisitresultlist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("visittaskid", visittaskid);
      postContent.put("storevisitid", storevisitid);
      // newstepconfig is always sent as true by this method and by createsinglevisit.
      postContent.put("newstepconfig", true);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT_V2"), methodName, postContent, resolver, err);
  }

  public static void createsinglevisit(final int storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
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

  /**
   * Shares its method name and host with the overload that also takes maclist.
   */
  public static void editvisitresult(final boolean tmpleave, final int visitresultId, JSONArray imgurls, final Double lng, final Double lat, final int dealresult, final String remark,
                                     AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    String methodName = "editvisitresult";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("tmpleave", tmpleave);
      postContent.put("visitresultId", visitresultId);
      postContent.put("imgurls", imgurls);
      // org.json rejects a NaN or infinite Double with a JSONException. For example, lng =
      // Double.NaN stops the puts here, so lat, dealresult, remark and authtoken are never added,
      // yet the request is still posted. A null lng or lat leaves that key out.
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

  /**
   * Passing a null maclist produces the same body as the overload without it, because a null value
   * leaves the key out.
   */
  public static void editvisitresult(final boolean tmpleave, final int visitresultId, JSONArray imgurls, final Double lng,
                                     final Double lat, final int dealresult, final String remark, JSONArray maclist,
                                     AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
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

  /**
   * Any of the three profile fields may be left out; only the token is always sent.
   */
  public static void setprofile(String url, String sex, String position, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    String methodName = "setprofile";
    JSONObject postContent = new JSONObject();
    try {
      // Fields that StringUtils.isEmpty rejects are not put at all, so the body carries only the
      // values actually supplied.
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

  /**
   * The array goes out under the key excludestores. If it is null, the key is absent.
   */
  public static void getmemberstorelist(final String authtoken, final JSONArray useroids, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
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

  /**
   * Unlike most methods here, the context comes first in the argument list.
   */
  public static void getMemberStorelistV2(AppContext cx, int memberid, int areaId, int cityId, int district, int levelid, boolean includeGroup, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    // The method name string is kept exactly as the server spells it and differs from the Java
    // name.
    String methodName = "getstorelistbymemeber";
    JSONObject postContent = new JSONObject();
    try {
      // The areaId argument is sent as provinceid.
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

  /**
   * The int argument is sent as visittaskid, not as a store id.
   */
  public static void deletevisittask(String authtoken, int storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    String methodName = "deletevisittask";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("visittaskid", storeid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_SALEVISIT"), methodName, postContent, resolver, err);
  }

  /**
   * The list goes under labelList, with a capital L.
   */
  public static void setcompetingpromotion(String authtoken, JSONArray labellist, JSONObject promotioninfo, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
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
    String methodName = "getcompetingpromotioninfo";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("storeid", storeid);
      // The key is spelled promotiongid, matching the parameter name.
      postContent.put("promotiongid", promotiongid);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_MARKETING"), methodName, postContent, resolver, err);
  }

  public static void updatecompetepromotionenddate(int promotionid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    String methodName = "updatecompetepromotionenddate";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("promotionid", promotionid);
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The only call in this class that uses the MARKETING_V3 host.
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_MARKETING_V3"), methodName, postContent, resolver, err);
  }

  public static void addcompetitor(String token, String competoname, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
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
    String methodName = "productproductget";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", authtoken);
      postContent.put("iscompeting", iscompeting);
      // storeid is sent as a JSON string, whereas getaddresslist and addaddresslist send it as a
      // number.
      postContent.put("storeid", storeid);
      postContent.put("productidlist", barcodes);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_PRODUCT"), methodName, postContent, resolver, err);
  }

  public static void productproductsearch(int pageindex, String authtoken, String productname, String barcode, boolean iscompeting, String storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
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

  /**
   * Posts to the same host as productproductsearch but under the method name publiclibsearch, and
   * sends no storeid.
   */
  public static void productAppSearch(int pageindex, String authtoken, String
          productname, String barcode, boolean iscompeting,AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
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
    // The server method name is importfrompubliclib. Unlike productstoreproductadd, no store or
    // visit result is sent.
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

  /**
   * The int argument icompeting is what goes out as productid, and no iscompeting field is sent.
   */
  public static void productstoreproductdelete(int storevistiresultid, String authtoken, int icompeting, String storeid
          , AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
    String methodName = "productstoreproductdelete";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
      postContent.put("productid", icompeting);
      postContent.put("storeid", storeid);
      postContent.put("salevisitresultid", storevistiresultid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_PRODUCT"), methodName, postContent, resolver, err);
  }

  public static void getaddresslist(String authtoken, int storeid, AppContext cx, Response.Listener<JSONObject> resolver, Response.ErrorListener err) {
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
    String methodName = "addaddresslist";
    JSONObject postContent = new JSONObject();
    try {
      postContent.put("authtoken", ZjSQLUtil.getInstance().getToken());
      postContent.put("storeid", storeid);
      postContent.put("districtid", districtid);
      postContent.put("address", address);
      postContent.put("recipientname", recipientname);
      postContent.put("recipientphonenumber", recipientphonenumber);
      // isdefault is always false, so an address added through this call is never marked as the
      // default by this request.
      postContent.put("isdefault", false);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpApiClient.postVolleyJsonRequest(cx, getRealUrl("LCS_HOST_STORE"), methodName, postContent, resolver, err);
  }
}
