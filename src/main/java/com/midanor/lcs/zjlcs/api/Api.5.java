package com.midanor.lcs.zjlcs.api;
import cn.brisarex.http.Response;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.util.ZjLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for POST requests. Each method packs its arguments into a JSON body, adds the
 * session token under "authtoken", resolves a host key through getRealUrl and passes the body with
 * an action name to HttpApiClient.postVolleyJsonRequest. No method returns a value; results reach
 * the caller only through the two listeners.
 */
public class Api {

    //获取人员实时位置
    public static void getPersonLocation(AppContext appContext,
                                         Response.Listener<JSONObject> jsonObjectListener,
                                         Response.ErrorListener errorListener) {
        // The body holds only the token. The token is read from ZjSQLUtil on every call rather
        // than kept in a field, so a token stored after login is used by the next request.
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // If getToken returns null, org.json's put removes the key instead of storing JSON
            // null, so the request goes out with no "authtoken" field at all.
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            // A JSONException is only printed. The request below is still sent with whatever keys
            // were put before the failure.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("deptid", deptid);
            paraJsonObject.put("searchdate", searchdate);
            // The parameter showType is sent under lowercase "showtype". JSON keys are
            // case-sensitive, so the exact spelling decides which field the body carries.
            paraJsonObject.put("showtype", showType);
            paraJsonObject.put("urlsource", urlSource);
            // A null parm removes the "parm" key rather than sending JSON null.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("appid", appid);
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getSchema, getHomeData and getPageActionList share the host key "LCS_HOST_SYS". Only the
        // action name passed below tells them apart.
        String url = getRealUrl("LCS_HOST_SYS");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "appstarter", paraJsonObject,
                jsonObjectListener, errorListener);
    }

    //首页报表
    public static void getHomeData(AppContext appContext,
                                     Response.Listener<JSONObject> jsonObjectListener,
                                     Response.ErrorListener errorListener) {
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            // A null pageid drops the key, leaving a body with the token only.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("productid", productid);
            // "iscompeting" is always true in this body, so this call reaches the "detail" action
            // only with that flag set.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // The argument customtasktype is sent under the key "customtaskstatus". Renaming
            // either the parameter or the key does not rename the other.
            paraJsonObject.put("customtaskstatus", customtasktype);
            paraJsonObject.put("pageindex", pageindex);
            // "plateformtype" is fixed at 1 here and in deleteMyTask. JSON keys match by exact
            // spelling, so the key stays as written.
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
            // Any non-zero taskid is sent, including negative values. Only 0 leaves the key out
            // entirely, so the body then looks the same as if no task had been given.
            if(taskid != 0) {
                paraJsonObject.put("taskid", taskid);
            }
            paraJsonObject.put("customtaskstatus", customtasktype);
            paraJsonObject.put("pageindex", pageindex);
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This version posts to "LCS_HOST_OA_V2" with action "getcustomtasklistv2". getMyTaskList
        // uses "LCS_HOST_OA" and also sends "plateformtype", which this body does not.
        String url = getRealUrl("LCS_HOST_OA_V2");
        // Logged after all puts, so the line shows exactly the keys that are about to be sent.
        ZjLog.d("_tag", paraJsonObject.toString());

        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcustomtasklistv2", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取行程列表
    public static void getplanlist(AppContext appContext, int planlisttype, int pageindex, int pagesize,
                                   Response.Listener<JSONObject> jsonObjectListener,
                                   Response.ErrorListener errorListener) {
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("planlisttype", planlisttype);
            paraJsonObject.put("pageindex", pageindex);
            // The caller chooses the page size here. The notification lists and getproductstat fix
            // it at 10.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // issplit is an int, so it goes out as a JSON number, not as a boolean.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("authtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The report calls from getstorestathome through getsalestatfordep use
        // "LCS_HOST_REPORT_V2". getreportstatisticslist and the calls from getTaskFinishtList
        // onward use "LCS_HOST_REPORT".
        String url = getRealUrl("LCS_HOST_REPORT_V2");
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getstorestathome", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取销售统计表头数据
    public static void getsalestat_header(AppContext appContext, int datetype, String startdate, String enddate, int depid,
                                          Response.Listener<JSONObject> jsonObjectListener,
                                          Response.ErrorListener errorListener) {
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("datetype", datetype);
            // Dates are sent as the strings passed in. No format or order check between startdate
            // and enddate happens here.
            paraJsonObject.put("startdate", startdate);
            paraJsonObject.put("enddate", enddate);
            // The department id goes out as "depid" here, but as "deptid" in getsingleproductstat
            // and getreportstatisticslist.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("datetype", datetype);
            paraJsonObject.put("startdate", startdate);
            paraJsonObject.put("enddate", enddate);
            paraJsonObject.put("depid", depid);
            // category and grade are put as the given JSONArray objects. A null array drops its
            // key.
            paraJsonObject.put("category", category);
            paraJsonObject.put("grade", grade);
            // put(String, double) throws JSONException for NaN or infinite values. A NaN
            // startunitprice therefore skips every later put, including "pagesize" and
            // "authtoken", and the request is still sent.
            paraJsonObject.put("startunitprice", startunitprice);
            paraJsonObject.put("endunitprice", endunitprice);
            paraJsonObject.put("pageindex", pageindex);
            // The page size is fixed at 10, so pageindex alone moves through the results. For
            // example, pageindex 3 asks for the third block of 10.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("productid", productid);
            paraJsonObject.put("startdate", startdate);
            paraJsonObject.put("enddate", enddate);
            paraJsonObject.put("viewtype", viewtype);
            // The depid parameter is sent under the key "deptid" for this action.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("datetype", datetype);
            // viewtype is the only key this body adds to what getsalestat_header sends; the action
            // name differs as well.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            // This body has the same keys as getsalestat_header; only the action name
            // "getsalestatfordep" differs.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("oacode", oacode);
            // The key is "taskyypeid", while addReportMyTask sends "tasktypeid". These are
            // distinct JSON keys, so each action receives only its own spelling.
            paraJsonObject.put("taskyypeid", taskyypeid);
            paraJsonObject.put("tasktitle", tasktitle);
            paraJsonObject.put("starttime", starttime);
            paraJsonObject.put("endtime", endtime);
            // Only this variant sends executors. addReportMyTask has no listtaskexecutor key.
            paraJsonObject.put("listtaskexecutor", listtaskexecutor);
            paraJsonObject.put("taskdescription", taskdescription);
            paraJsonObject.put("listoptions", listoptions);
            paraJsonObject.put("listapprovalids", listapprovalids);
            // approvaltype is always put, including 0. Only the string and array arguments can
            // drop out, when they are null.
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

        // The action "addcustomtaskll" differs from addMyTask's "addcustomtask" by its suffix;
        // both post to "LCS_HOST_OA".
        HttpApiClient.postVolleyJsonRequest(appContext, url, "addcustomtaskll", paraJsonObject, jsonObjectListener, errorListener);
    }

    //删除任务
    public static void deleteMyTask(AppContext appContext, int customtaskid, Response.Listener<JSONObject> jsonObjectListener,
                                    Response.ErrorListener errorListener) {
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // Deleting is done through the "disablecustomtask" action. This method changes no
            // local state; callers learn the outcome only from the listeners.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("readtype", readtype);
            // "startId" keeps its capital I, unlike the lowercase keys around it.
            // getTaskNotification, getapprovalordernitification and getschedulenotification build
            // identical bodies with this key.
            paraJsonObject.put("startId", startId);
            paraJsonObject.put("flag", flag);
            // Paging uses startId and flag with a fixed size of 10, not a pageindex.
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
        // Of the three notification lists, only this one posts to "LCS_HOST_OA_V2"; the other two
        // use "LCS_HOST_OA".
        String url = getRealUrl("LCS_HOST_OA_V2");

        HttpApiClient.postVolleyJsonRequest(appContext, url, "getschedulenotification", paraJsonObject, jsonObjectListener, errorListener);
    }

    //完成任务，imgurl为图片地址的JSON数组
    public static void finishMyTask(AppContext appContext, int taskid, String address, String tel,
                                    JSONArray imgurl, String descriptionex, JSONArray listoptions,
                                    Response.Listener<JSONObject> jsonObjectListener,
                                    Response.ErrorListener errorListener) {
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("taskid", taskid);
            paraJsonObject.put("address", address);
            // The parameter tel is sent under "phone". In updatecustomtaskexecutionv2 the
            // parameter itself is named phone.
            paraJsonObject.put("phone", tel);
            // Image URLs go under "imgurl" here, but under "listurl" in editMyTask,
            // updatecustomtaskexecutionv2 and executeMyTask.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // Edits are keyed by executionid, whereas finishMyTask sends a taskid. One task can
            // therefore have several execution records.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("executionid", executionid);
            // timingid is always sent, even when it is 0; nothing here skips it the way
            // getMyTaskListV2 skips a zero taskid.
            paraJsonObject.put("timingid", timingid);
            paraJsonObject.put("address", address);
            paraJsonObject.put("phone", phone);
            paraJsonObject.put("listurl", listurl);
            paraJsonObject.put("descriptionex", descriptionex);
            paraJsonObject.put("listoptions", listoptions);
            // isfinished is a boxed Boolean. Passing null removes the key rather than sending
            // false.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("taskid", taskid);
            paraJsonObject.put("address", address);
            // This body has no "phone" or "listoptions" keys, unlike finishMyTask and editMyTask.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // Options are looked up by "taskid" on the OA host with action
            // "gettaskoptionsbytaskid".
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // The key is "custaskid", the same as in getTaskDetail, while deleteMyTask uses
            // "customtaskid".
            paraJsonObject.put("custaskid", custaskid);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_OA");
        // This action is "getcustomtaskdetailsll". getTaskDetail sends the same body to
        // "getcustomtaskentitybyid" instead.
        HttpApiClient.postVolleyJsonRequest(appContext, url, "getcustomtaskdetailsll", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取客户简报完成记录
    public static void getTaskFinishtList(AppContext appContext, String starttime, String endtime,int depid,int memberid,int taskdatetype,
                                       Response.Listener<JSONObject> jsonObjectListener,
                                       Response.ErrorListener errorListener) {
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("starttime", starttime);
            paraJsonObject.put("endtime", endtime);
            paraJsonObject.put("depid", depid);
            paraJsonObject.put("memberid", memberid);
            // taskdatetype is this method's name for the date-range kind; getOrderReportList and
            // getstatinproduct send it as "datetype".
            paraJsonObject.put("taskdatetype", taskdatetype);
            paraJsonObject.put("authtoken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("LCS_HOST_REPORT");
        // The action sent is "gettaskreachanalysis" on the report host, whatever the method name
        // suggests.
        HttpApiClient.postVolleyJsonRequest(appContext, url, "gettaskreachanalysis", paraJsonObject, jsonObjectListener, errorListener);
    }

    //获取任务实体详情
    public static void getTaskDetail(AppContext appContext, int custaskid,
                                          Response.Listener<JSONObject> jsonObjectListener,
                                          Response.ErrorListener errorListener) {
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            paraJsonObject.put("starttime", starttime);
            // "endTime" has a capital T while "starttime" is all lowercase. JSON keys are
            // case-sensitive, so this is a different key from the "endtime" sent by
            // getOrderReportList and getTaskFinishtList.
            paraJsonObject.put("endTime", endtime);
            paraJsonObject.put("datetype", datetype);
            paraJsonObject.put("depid", depid);
            paraJsonObject.put("memberid", memberid);
            // requesttype appears only in this body. The other report calls on this host do not
            // send it.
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
        JSONObject paraJsonObject = new JSONObject();
        try {
            String token = ZjSQLUtil.getInstance().getToken();
            // The product is identified by name here, not by id. A null name drops the key.
            paraJsonObject.put("productname", productname);
            paraJsonObject.put("starttime", starttime);
            // The same capitalised "endTime" key as in getstatinproduct, and unlike "endtime"
            // elsewhere.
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
}
