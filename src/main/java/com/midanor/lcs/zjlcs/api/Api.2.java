package com.midanor.lcs.zjlcs.api;
import android.text.TextUtils;
import android.util.Log;

import cn.brisarex.common.StringUtils;
import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds one JSONObject and hands it, with a host key and a method name, to
 * HttpApiClient.postVolleyJsonRequest. Results and errors come back only through the two
 * listeners. A JSONException is printed and swallowed, so the request still goes out with whatever
 * fields were added before the failure. In Android's org.json, putting a null Object value removes
 * the key, so null strings, arrays and objects are left out of the request rather than sent as
 * JSON null.
 */
public class Api {
    //获取用户添加的店铺列表
    public static final void getnewaddstores(AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        JSONObject params = new JSONObject();
        try {

            // Reads the stored token at call time. If it changes after this line, this request
            // still carries the old value.
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Posted to LCS_HOST_STORE, while getorgstoreinfo uses LCS_HOST_STORE_V3. getRealUrl
        // resolves each key separately.
        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE"), "getnewaddstores", params, aListener, aErrorListener);

    }

    /**
     * 获取店铺详情
     */
    public static final void getorgstoreinfo(int storeid, AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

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

        JSONObject params = new JSONObject();
        try {
            // Empty values fall back to the string "0", so the server never gets "" for these
            // fields. For example, storetype "" is sent as "0", while storetype "3" passes through
            // unchanged.
            final String storetypes= StringUtils.isEmpty(storetype)?"0":storetype;
            final String levelids=StringUtils.isEmpty(levelid)?"0":levelid;
            final String areatypes=StringUtils.isEmpty(areatype)?"0":areatype;
            final String maxstorages=StringUtils.isEmpty(maxstorage)?"0":maxstorage;
            final String stocks=StringUtils.isEmpty(stock)?"0":stock;
            final String areasizes= StringUtils.isEmpty(areasize)?"0":areasize;
            final String cooperationtypes= StringUtils.isEmpty(cooperationtype)?"0":cooperationtype;


            // licenseno is only present when non-empty. Otherwise the key is absent, not sent as
            // an empty string.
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
            // provinceid, cityid and districtid are always sent as 0 here. The province, city and
            // district names below are the only location fields this overload passes on.
            params.put("provinceid", 0);
            params.put("cityid", 0);
            params.put("districtid", 0);
            params.put("provincename", provincename);
            params.put("cityname", cityname);
            params.put("districtname", districtname);
            params.put("address", address);
            params.put("cooperationtype", cooperationtypes);

            // exhibitiontypes and filesurl must be non-null. A null array throws
            // NullPointerException, which the JSONException catch does not handle, so no request
            // is sent at all. An empty array goes out as "" rather than [].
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

            if (exhibitiontypes.length() == 0) {

                params.put("coopidlist", "");
            } else {

                params.put("coopidlist", coopidlist);
            }

            // The key is "salevisitresultid", spelled differently from the parameter
            // salesvisitresultid. The request carries the key string, so that spelling is what
            // reaches the server.
            params.put("salevisitresultid", salesvisitresultid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE"), "editstoreinfo", params, aListener, aErrorListener);

    }


    /**
     * Typed V3 variant of editstoreinfo. The String overload above posts the same method name to
     * LCS_HOST_STORE, so the host key alone decides which server version handles the edit. This
     * one adds invoice, coordinates, charge-person and label lists.
     */
    public static final void editstoreinfo(final JSONObject invoice,final int storeid,final String externalcode,final int publicid, final String storepic, final String keyperson,final String name,final String addressremark,final String foundtime, final String keypersonphone,final String licenseno, final String businesstel,final int storetype,final int areatype,final int maxstorage,final double areasize,final int cooperationtype,final double lng,final double lat,final String address,final int provinceid,final int cityid,final int districtid,final String provincename,final String cityname,final String districtname,final JSONArray filesurl,final JSONArray exhibitiontypes,final String remark,final int levelid, final int stock,final JSONArray coopidlist,final JSONArray chargepersonlist,final JSONArray labellist,final  int salesvisitresultid,AppContext aContext,Response.Listener<JSONObject> aListener,Response.ErrorListener aErrorListener) {

        JSONObject params = new JSONObject();
        try {

            // invoice is nested as a JSON object, not a string. A null invoice drops the key.
            params.put("invoice", invoice);
            params.put("storeid", storeid);
            params.put("externalcode", externalcode);

            params.put("publicid", publicid);
            params.put("keyperson", keyperson);
            params.put("addressremark", addressremark);
            params.put("keypersonphone", keypersonphone);

            // JSONObject.put(String, double) throws JSONException for NaN or infinite values. If
            // lng or lat is NaN, every field after this one is skipped, authtoken included, yet
            // the request below is still sent.
            params.put("lng", lng);
            params.put("lat", lat);

            params.put("provinceid", provinceid);
            params.put("cityid", cityid);
            params.put("districtid", districtid);

            params.put("chargepersonlist",chargepersonlist);
            // The JSON key keeps the capital L of "labelList", although the parameter and most
            // other keys are lowercase. Renaming the parameter does not change what is sent.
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
            params.put("provinceid", 0);
            params.put("cityid", 0);
            params.put("districtid", 0);
            params.put("provincename", provincename);
            params.put("cityname", cityname);
            params.put("districtname", districtname);
            params.put("address", address);
            params.put("cooperationtype", cooperationtype);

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

            if (exhibitiontypes.length() == 0) {

                params.put("coopidlist", "");
            } else {

                params.put("coopidlist", coopidlist);
            }

            params.put("salevisitresultid", salesvisitresultid);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE_V3"), "editstoreinfo", params, aListener, aErrorListener);

    }


    /**
     * Same body as the V3 editstoreinfo but without salevisitresultid, posted as "addstoreinfo" to
     * LCS_HOST_STORE_V3. storeid is sent here too.
     */
    public static final void addstoreinfo(final JSONObject invoice,final int storeid,final String externalcode,final int publicid, final String storepic, final String keyperson,final String name,final String addressremark,final String foundtime, final String keypersonphone,final String licenseno, final String businesstel,final int storetype,final int areatype,final int maxstorage,final double areasize,final int cooperationtype,final double lng,final double lat,final String address,final int provinceid,final int cityid,final int districtid,final String provincename,final String cityname,final String districtname,final JSONArray filesurl,final JSONArray exhibitiontypes,final String remark,final int levelid, final int stock,final JSONArray coopidlist,final JSONArray chargepersonlist,final JSONArray labellist,AppContext aContext,Response.Listener<JSONObject> aListener,Response.ErrorListener aErrorListener) {

        JSONObject params = new JSONObject();
        try {
            params.put("invoice", invoice);



            params.put("storeid", storeid);
            params.put("externalcode", externalcode);

            params.put("publicid", publicid);
            params.put("keyperson", keyperson);
            params.put("addressremark", addressremark);
            params.put("keypersonphone", keypersonphone);

            // Same as in editstoreinfo: a NaN or infinite lng or lat ends the puts here, and the
            // request is sent without the remaining fields and without authtoken.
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
            params.put("provinceid", 0);
            params.put("cityid", 0);
            params.put("districtid", 0);
            params.put("provincename", provincename);
            params.put("cityname", cityname);
            params.put("districtname", districtname);
            params.put("address", address);
            params.put("cooperationtype", cooperationtype);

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

            if (exhibitiontypes.length() == 0) {

                params.put("coopidlist", "");
            } else {

                params.put("coopidlist", coopidlist);
            }


            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_STORE_V3"), "addstoreinfo", params, aListener, aErrorListener);

    }

    //新增店铺
    public static final void addstoreinfo(String aLng, String aLat, String aStorePic, String aKeyPerson, String aName, String aForundTime, String aKeyPersonPhone, String aLicenseno, String aChargePerson, String aChargePersonContact, String aBusinessTel, String aStoreType, String aAreaType, String aMaxStorage, String aStock, String aAreaSize, String aCooperationType, String aAddress, String aProvinceId, String aCityId, String aDistrictId, String aProvinceName, String aCityName, String aDistrictName, JSONArray FilesUrl, JSONArray ExhibitionTypes, String remark, String levelid, JSONArray Coopidlist, AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // Older addstoreinfo for LCS_HOST_STORE. Unlike the V3 overload, the arrays go under
        // camel-case keys "filesUrl" and "exhibitionTypes" and are sent as given, so an empty
        // array is [] here, not "". lng and lat are strings here, so the NaN rule for doubles does
        // not apply.
        JSONObject params = new JSONObject();
        try {

            // Empty numeric fields become "0", as in the String editstoreinfo. For example,
            // aMaxStorage "" is sent as maxstorage "0".
            final String storetype=StringUtils.isEmpty(aStoreType)?"0":aStoreType;
            final String areatype=StringUtils.isEmpty(aAreaType)?"0":aAreaType;
            final String maxstorage=StringUtils.isEmpty(aMaxStorage)?"0":aMaxStorage;
            final String stock=StringUtils.isEmpty(aStock)?"0":aStock;
            final String areasize=StringUtils.isEmpty(aAreaSize)?"0":aAreaSize;
            final String cooperationtype=StringUtils.isEmpty(aCooperationType)?"0":aCooperationType;
            final String levelidd=StringUtils.isEmpty(levelid)?"0":levelid;

            // TextUtils.isEmpty treats null and "" alike, so licenseno is omitted in both cases.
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
            // The id parameters aProvinceId, aCityId and aDistrictId are not read. The three ids
            // always go out as 0 next to the names.
            params.put("provinceid", 0);
            params.put("cityid", 0);
            params.put("districtid", 0);
            params.put("remark", remark);
            params.put("levelid", levelidd);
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

        // Registration sends no authtoken and does not read the stored token. Any null field among
        // these is dropped from the request.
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

        HttpApiClient.postVolleyJsonRequest(aContext, getRealUrl("LCS_HOST_SYS"), "addmember", params, aListener, aErrorListener);
    }

    /**
     * 设置签名
     */
    public static final void setsignature(String url,AppContext aContext, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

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

        // Only phonenumber and pwd are sent. This call does not read the stored token.
        JSONObject params = new JSONObject();
        try {

            params.put("phonenumber", aUser);
            params.put("pwd", aAuthCode);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        Log.e("hii", "登陆接口  " + getRealUrl("LCS_HOST_SYS"));
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "login", params, aListener, aErrorListener);

    }

    /**
     * 获取用户信息
     */
    public static final void getprofile(String aToken, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        JSONObject params = new JSONObject();
        try {

            // Uses the token passed in rather than the one ZjSQLUtil holds, so it can be called
            // with a token that has not been stored yet.
            params.put("authtoken", aToken);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "getprofile", params, aListener, aErrorListener);
    }

    public static final void setpassword(String aPhoneNumber, String aPwd, String oldpwd, String aCaptcha, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        // No authtoken is sent. oldpwd and captcha are both put, and a null one is simply left
        // out.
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

        JSONObject params = new JSONObject();
        try {

            params.put("phonenumber", aPhoneNumber);
            params.put("smstype", aSMSType);
            // The token is optional for this call. When none is stored, authtoken is left out
            // instead of being sent empty, so the request can be made without a saved token.
            String token = ZjSQLUtil.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                params.put("authtoken", token);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_COMMON"), "sendsms", params, aListener, aErrorListener);
    }

    public static final void logout(AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        JSONObject params = new JSONObject();
        try {
            // logout sends the current stored token. Any clearing of that token is not done here.
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "logout", params, aListener, aErrorListener);
    }

    public static final void changephonenumber(String oldphonenumber, String mPhoneNumber, String pwd, String mCaptcha, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        JSONObject params = new JSONObject();
        try {

            // Both the current and the new phone number are sent with pwd and captcha, along with
            // the stored token.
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

        JSONObject params = new JSONObject();
        try {

            // depid, namecontain and keys are passed through as strings. A null filter removes its
            // key rather than sending null.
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

        JSONObject params = new JSONObject();
        try {

            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA"), "department", params, aListener, aErrorListener);
    }

    public static final void feedback(String content, String contact, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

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

        JSONObject params = new JSONObject();
        try {

            // Paging is fixed at 10 items from startId, with flag -1. The order, message and
            // received-notification lists send flag 1 instead.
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

        JSONObject params = new JSONObject();
        try {

            // Same paging as getmessagelistbynotitype: 10 items from startId, with flag -1.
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

        JSONObject params = new JSONObject();
        try {

            params.put("readtype", readtype);
            params.put("startId", startId);
            params.put("isreturnorder", isreturnorder);
            // flag 1 and a fixed page size of 10. isreturnorder is sent as a JSON boolean.
            params.put("flag", 1);
            params.put("pagesize", 10);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "getordernotification", params, aListener, aErrorListener);
    }

    public static void getmessagenitification(int readtype, int startId, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {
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

        JSONObject params = new JSONObject();
        try {

            // messagepara is nested as an object. Null drops the key, and isthumbsup goes out as a
            // JSON boolean.
            params.put("messagepara", messagepara);
            params.put("messagetype", messagetype);
            params.put("businessid", businessid);
            params.put("isthumbsup", isthumbsup);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA_MESSAGE"), "setmessagethumbsup", params, aListener, aErrorListener);
    }

    /**
     * 获取通知列表
     */
    public static void getrecvnotificationlist(final int startId, AppContext context, Response.Listener<JSONObject> aListener, Response.ErrorListener aErrorListener) {

        JSONObject params = new JSONObject();
        try {

            // Received notifications use flag 1 with the same page size of 10.
            params.put("startId", startId);
            params.put("pagesize", 10);
            params.put("flag", 1);
            params.put("authtoken", ZjSQLUtil.getInstance().getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_OA_V3"), "getrecvnotificationlist", params, aListener, aErrorListener);
    }

}
