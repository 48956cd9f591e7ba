package com.midanor.lcs.zjlcs.api;
import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds one JSON body and posts it through HttpApiClient.postVolleyJsonRequest with a
 * host key for getRealUrl and a module name. The module string does not always match the method
 * name, so the module string is what identifies the call. JSONObject.put with a null value removes
 * the key, so a null string or array leaves that field out of the body instead of sending JSON
 * null.
 */
public class Api {

    //删除地址
    public static void editaddress(String authtoken, int addressid, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Despite the method name, this call only deletes: isdelete is always true and the address
        // fields below carry no values.
        String url = Api.getRealUrl("LCS_HOST_STORE");
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", authtoken);
            param.put("addressid", addressid);
            // put with null removes the key, so districtid, address, recipientname and
            // recipientphonenumber never appear in the body. Only authtoken, addressid and
            // isdelete are sent.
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
        // The store is identified by partnerid, sent under the key storeid as a JSON string.
        // submitorderV2 sends an int storeid instead.
        String url = getRealUrl("LCS_HOST_ORDERS");
        JSONObject param = new JSONObject();
        try {
            param.put("productlist", productlist);
            param.put("storeid", partnerid);
            param.put("memberid", memberid);
            param.put("paytype", paytype);
            param.put("ordertype", ordertype);
            // The token is read from ZjSQLUtil each time the body is built, so a request made
            // after a token change carries the new value.
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String moduleName = "dealpreorderinfov2";
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //下单
    public static void submitorderV2(int storeid, int memberid, JSONArray productlist, int discounttype, double guestrate, double erasediscount, double balance, int coins, int deliverytype, int invoicekind, String invoicetitle, String taxpayernumber, int paymenttype, String truename, String mobile, int receiveid, String provinceid, String cityid, String districtid, String address, String remark, int salevisitresultid, JSONArray customproductlist, JSONArray selectedpromotion, JSONArray approvals, JSONArray ccmemberlist, String approvaldesc, JSONArray ignorepromotionids, String couponnum, int ordertype, double surcharge, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This V2 method posts to LCS_HOST_ORDERS_V2 with module name "submitorder". submitorder
        // below posts to LCS_HOST_ORDERS with "submitorderv2". Changing either string changes what
        // the server receives.
        String url = getRealUrl("LCS_HOST_ORDERS_V2");
        String modeuleName = "submitorder";
        JSONObject param = new JSONObject();
        try {
            param.put("storeid", storeid);
            param.put("memberid", memberid);
            param.put("productlist", productlist);
            param.put("discounttype", discounttype);
            // guestrate, erasediscount, balance and surcharge must be finite, because
            // JSONObject.put throws JSONException for NaN or infinity. For example, a NaN
            // guestrate stops the block here, so erasediscount and every later key, authtoken
            // included, are missing from the body that is still posted below.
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
            // ccmemberlist, approvaldesc, memberid, ordertype and surcharge exist only in this V2
            // body. submitorder below sends none of them.
            param.put("ccmemberlist", ccmemberlist);
            param.put("approvaldesc", approvaldesc);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            // A failed put is only printed. The request below is posted anyway, with just the keys
            // set before the failure.
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, modeuleName, param, listener, errorListener);
    }

    //下单
    public static void submitorder(String partnerid, JSONArray productlist, int discounttype, double guestrate, double erasediscount, double balance, int coins, int deliverytype, int invoicekind, String invoicetitle, String taxpayernumber, int paymenttype, String truename, String mobile, int receiveid, String provinceid, String cityid, String districtid, String address, String remark, int salevisitresultid, JSONArray customproductlist, JSONArray selectedpromotion, JSONArray approvals, JSONArray ignorepromotionids, String couponnum, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = getRealUrl("LCS_HOST_ORDERS");
        String modeuleName = "submitorderv2";
        JSONObject param = new JSONObject();
        try {
            param.put("storeid", partnerid);
            param.put("productlist", productlist);
            param.put("discounttype", discounttype);
            // The same finiteness rule as in submitorderV2 applies here. A NaN or infinite double
            // throws and drops this key and all that follow, including authtoken.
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
        // This overload uses LCS_HOST_ORDERS_V3 and adds store name, agent and date-range fields.
        // The other overload sends the same module name to LCS_HOST_ORDERS, so only the host key
        // separates the two.
        String url = getRealUrl("LCS_HOST_ORDERS_V3");
        String moduleName = "getorderstatuslist";
        JSONObject param = new JSONObject();
        try {
            param.put("goodsstatus", goodsstatus);
            // An ordertype of 100 leaves the key out of the body entirely. Any other value, 0
            // included, is sent.
            if (ordertype != 100) {
                param.put("ordertype", ordertype);
            }
            param.put("pageindex", pageindex);
            param.put("storeid", storeid);
            // Page size is fixed at 10; callers only choose pageindex.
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
        // Parameter order here is storeid, orderType, goodsstatus, pageindex, unlike the V3
        // overload, which starts with goodsstatus. All are ints, so swapped arguments compile
        // without complaint. ordertype is always sent here, 100 included.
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
        String url = getRealUrl("LCS_HOST_ORDERS_V3");
        String moduleName = "getsendorderlist";
        JSONObject param = new JSONObject();
        try {
            param.put("goodsstatus", goodsstatus);
            // Same rule as getorderstatuslist: ordertype 100 omits the key, any other value is
            // sent.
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
            // plansendtime must not be null. equals is called on it, so null throws
            // NullPointerException, which the JSONException catch does not handle, and no request
            // is sent. An empty string leaves the key out; any other value is sent as given.
            if (!plansendtime.equals("")) {
                param.put("plansendtime", plansendtime);
            }
            param.put("orderid", orderId);
            // paidamount goes into the body as a JSON string, e.g. "100.00", rather than as a
            // number.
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
        String url = getRealUrl("LCS_HOST_ORG_V2");
        String moduleName = "getcoopdelivermember";
        JSONObject param = new JSONObject();
        try {
            // coopid is always 0 in this call; no caller value reaches the server.
            param.put("coopid", 0);
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //订单详情列表
    public static void getbills(int orderId, boolean issearchall, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
        String url = getRealUrl("LCS_HOST_ORDERS");
        String modulename = "recvorderamount";
        JSONObject param = new JSONObject();
        try {
            param.put("orderid", orderId);
            // recvamount is sent as a JSON string, not a number, as paidamount is in sendorder.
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
        String url = getRealUrl("LCS_HOST_ORDERS");
        String moduleName = "cancelsendorder";
        JSONObject param = new JSONObject();
        try {
            // The remark goes out under the key cancelremark, as in cancelorder, while denyorder
            // and wrongorder send it as remark.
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
        // Same module name as productgiftsearch; only the host key, LCS_HOST_PRODUCT_V2, differs
        // between the two calls.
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
        String url = getRealUrl("LCS_HOST_SYS");
        // The module sent is "checkcache", not the method name.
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
        String url = getRealUrl("LCS_HOST_STORE");
        String moduleName = "getstoretag";
        JSONObject param = new JSONObject();
        try {
            param.put("authtoken", ZjSQLUtil.getInstance().getToken());
            // storeid is a String here, so the body carries it as a JSON string, whereas the order
            // calls send an int.
            param.put("storeid", storeid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.postVolleyJsonRequest(context, url, moduleName, param, listener, errorListener);
    }

    //添加门店标签列表
    public static void addstoretag(JSONArray tagnames, String storeid, String storeremark, final AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = getRealUrl("LCS_HOST_STORE");
        String moduleName = "addstoretag";
        JSONObject param = new JSONObject();
        try {
            // A null tagnames array removes the key from the body, while an empty JSONArray is
            // sent as [].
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
        // Same description as getmyorglist, but this posts module "mydeps" to LCS_HOST_ORG rather
        // than "getmyorglist" to LCS_HOST_SYS.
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
        String url = getRealUrl("LCS_HOST_SALEVISIT_V2");
        // Module name is "location" on the LCS_HOST_SALEVISIT_V2 host. The list is sent as given,
        // with no size check, so an empty array still posts a request.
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
        String url = getRealUrl("LCS_HOST_OA");
        String moduleName = "signinout";
        JSONObject param = new JSONObject();
        try {
            param.put("signtype", signtype);
            // lng and lat must be finite. A NaN lng makes put throw, so lat and authtoken are
            // never added, yet the request below is still posted with only signtype.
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
        String url = getRealUrl("LCS_HOST_SALEVISIT");
        // The module sent is "getsalevisittracklist", not the method name, and memberid is passed
        // through as given.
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

}
