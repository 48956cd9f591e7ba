package com.midanor.lcs.zjlcs.api;
import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds one JSON body, puts the session token under "authtoken" as the last field,
 * and posts it under an endpoint name to the host picked by a key. Nothing is returned; the
 * outcome reaches only the two listeners passed through to HttpApiClient. The token is read from
 * ZjSQLUtil on every call and is not kept in this class, so a token that changes between calls is
 * sent with the next request.
 */
public class Api {

    /**
     * 根据时间段获取该时间段线下日程的记录数 v2
     */

    public static void getscheduledaystatus(String startDate, String endDate, AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        JSONObject post = new JSONObject();

        try {

            // In org.json, putting a null value removes the key. A null startDate or endDate, or a
            // null String or JSONArray argument in any method here, leaves that field out of the
            // body rather than sending JSON null.
            post.put("startdate", startDate);
            post.put("enddate", endDate);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            // This catch pattern is the same in every method. If a put throws, the puts after it
            // are skipped, including authtoken, and the request below is still sent with only the
            // fields added before the throw. A failed put never stops the call or reaches
            // errorListener.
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

            // A searchtype of 0 leaves the "type" key out instead of sending 0. Any other value,
            // negatives included, is sent as given.
            if (searchtype != 0) {
                post.put("type", searchtype);
            }

            post.put("title", title);
            post.put("pageindex", pageindex);
            post.put("pagesize", pagesize);
            // deletehistory is always present in the body, and false is sent as well.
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

        JSONObject post = new JSONObject();

        try {

            // The parameter is called startdate but goes out under the key "date". Renaming only
            // one side means the server no longer receives the value.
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

        JSONObject post = new JSONObject();

        try {

            // scheduleid and timingid are sent together. timingid is the second id sent alongside
            // scheduleid, the same pair used by getprivatescheduleinfo and setschedulecomplete.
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

        JSONObject post = new JSONObject();

        try {

            // The reason string is sent as given, and a null reason drops the key.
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

        JSONObject post = new JSONObject();

        try {

            post.put("planid", planid);
            post.put("timingstartdate", timingstartdate);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The visit-plan calls (getvisitplaninfo, setplanstatus, getvisittaskinfo, createplan,
        // updateplan, updatevisittask) go to LCS_HOST_SALEVISIT_V2. The schedule and work-order
        // calls go to LCS_HOST_OA_V2.
        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_SALEVISIT_V2"), "getvisitplaninfo", post, listener, errorListener);


    }

    /**
     * 获取工单详情
     */
    public static void getcustomtaskdetailsv2(int custaskid, int timingid, int datastatus,
                                              AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        JSONObject post = new JSONObject();

        try {

            // The id goes under the key "custaskid", not "taskid" as in the neighbouring calls.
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

        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);
            post.put("timingid", timingid);
            // isfinished is a boxed Boolean. A null leaves the key out of the body, while true or
            // false is sent as a JSON boolean.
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

        JSONObject post = new JSONObject();

        try {

            // This body is identical to the one in getcustomtaskdetailsv2. The two calls differ
            // only in the endpoint name "getcustomtaskdetailsllv2", so a change to one body leaves
            // the other as it was.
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

        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);
            post.put("timingid", timingid);
            post.put("address", address);
            // Images go under "listurl" here, but executecustomtaskv2 sends them under "imgurl".
            // Key names belong to each endpoint and cannot be copied from one call to another.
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

        JSONObject post = new JSONObject();

        try {

            // Both flags are always sent as true or false, and the body has no other status field.
            // Whatever state the server applies, restore included, has to come from this pair of
            // booleans alone.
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

        JSONObject post = new JSONObject();

        try {

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The contact-list and member calls below use LCS_HOST_ORG_V2. This body holds only the
        // token read from ZjSQLUtil.
        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_ORG_V2"), "contact", post, listener, errorListener);


    }

    /**
     * 获取关注名单
     */
    public static void getconcernlist(AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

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

        JSONObject post = new JSONObject();

        try {
            // memberid is sent as an int with no range check, and 0 or negative values go out
            // unchanged.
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

        JSONObject post = new JSONObject();

        try {

            // concern is a primitive boolean and is always sent, so false is transmitted
            // explicitly.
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

        JSONObject post = new JSONObject();

        try {

            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This call uses the host key LCS_HOST_OA without the _V2 suffix that the other OA calls
        // here use. Keep the key as it stands when copying a neighbouring call.
        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_OA"), "getapprovaltypelist", post, listener, errorListener);


    }

    /**
     * 执行工单
     */
    public static void executecustomtaskv2(int taskid, int timingid, String address, JSONArray imgurl, String descriptionex, Boolean isnewversion, JSONArray listoptions, Boolean isfinished,
                                           AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        JSONObject post = new JSONObject();

        try {

            post.put("taskid", taskid);

            post.put("address", address);
            post.put("imgurl", imgurl);
            post.put("descriptionex", descriptionex);
            post.put("listoptions", listoptions);
            post.put("timingid", timingid);
            // isnewversion and isfinished are boxed Booleans, so a null drops the key. The two
            // JSONArrays behave the same way when null.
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

        JSONObject post = new JSONObject();

        try {

            // storevisitid is sent with taskid and timingid, and all three are always present as
            // ints.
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

        JSONObject post = new JSONObject();

        try {

            // visitid is the only field besides the token.
            post.put("visitid", visitid);
            post.put("authtoken", ZjSQLUtil.getInstance().getToken());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is the only call in this class that uses LCS_HOST_REPORT.
        HttpApiClient.postVolleyJsonRequest(ac, Api.getRealUrl("LCS_HOST_REPORT"), "getvisitdetails", post, listener, errorListener);


    }

    /**
     * 获取审批列表，每页固定 10 条
     */
    public static void getapprovallistv2(int flowtype, int pageindex, JSONArray approvaltypelist, JSONArray approvalstatuslist, JSONArray myapprovalstatuslist,
                                         AppContext ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        JSONObject post = new JSONObject();

        try {

            post.put("flowtype", flowtype);
            post.put("pageindex", pageindex);
            // The page size is always 10, and callers cannot change it. pageindex is the only
            // paging control, so 35 results take four pages: three full ones and one with 5 items.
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

        JSONObject post = new JSONObject();

        try {

            // Fields here are copied as given, with no check on time order, interval or ahead
            // minutes. A null String or JSONArray drops its key, and ints are always sent, 0
            // included.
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

        JSONObject post = new JSONObject();

        try {

            // This body matches createplan except for the extra leading planid. Every plan field
            // is sent again on update, not only the ones that changed.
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

        JSONObject post = new JSONObject();

        try {

            // Only the repeat window and the reminder lead time are sent here. Titles, executors
            // and loop settings cannot be changed through this call.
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

        JSONObject post = new JSONObject();

        try {

            // Unlike createplan, this body has no storeidarr or followmemberid. Time, loop and
            // reminder fields use the same key names as the plan calls.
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

        JSONObject post = new JSONObject();

        try {

            // Compared with createprivateschedule, this body adds scheduleid and timingid. All
            // other fields are sent again in full.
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


        JSONObject post = new JSONObject();

        try {

            // The approval fields (approvaltype, listapprovalids, isallowendedit) are sent next to
            // the same schedule fields the plan and schedule calls use. isallowendedit is a
            // primitive boolean, so it is always present.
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


        JSONObject post = new JSONObject();

        try {

            // This body matches addcustomtaskv2 plus a leading taskid. The endpoint name
            // "updatecustomtask" has no v2 suffix, but the host key is still LCS_HOST_OA_V2.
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



}
