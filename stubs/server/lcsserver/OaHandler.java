// Stand-in backend of the app (not the real server): the /api/oa/... calls.
package lcsserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/oa[/v2|/v3]/{method} from State. */
public class OaHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getorderapproverlist":
                return OrdersHandler.getorderapproverlist(call);
            case "getcommonapproverlist":
                return Terminals.getcommonapproverlist(call);
            case "addcloseapprovalinfov2":
                return Terminals.addcloseapprovalinfov2(call);
            case "getdevicelist":
                return Terminals.getdevicelist(call);
            case "addchangecoorapproval":
                return Terminals.addchangecoorapproval(call);
            case "getnotitypeandlatelymessagelist":
                return getnotitypeandlatelymessagelist(call);
            case "getmessagelistbynotitype":
                return getmessagelistbynotitype(call);
            case "setmessagetyperead":
                return setmessagetyperead(call);
            case "autosignin":
                return autosignin(call);
            case "setmessageread":
                return setmessageread(call);
            case "getsignnotificationlist":
                return Call.ok("signnotilist", notifications(pageOfType(call, 15)));
            case "getcustomtasknotification":
                return Call.ok("list", notifications(pageOfType(call, 7)));
            case "getapprovalordernitification":
                return Call.ok("list", notifications(pageOfType(call, 8)));
            case "getschedulenotification":
                return Call.ok("list", notifications(pageOfType(call, 10)));
            case "getmessagenitification":
                return getmessagenitification(call);
            case "getrecvnotificationlist":
                return getrecvnotificationlist(call);
            case "getinspectccinfo":
                return getinspectccinfo(call);
            case "getachievementdetail":
                return getachievementdetail(call);
            case "getapprovaltypelist":
                return Call.ok("typelist", call.state.table("approvaltypes"));
            case "getapprovallistv2":
                return getapprovallistv2(call);
            case "getapprovaldetiallist":
                return getapprovaldetiallist(call);
            case "doapproval":
                return doapproval(call);
            case "createprivateschedule":
            case "updateschedule":
                return saveschedule(call);
            case "getscheduledaystatus":
                return getscheduledaystatus(call);
            case "getmyschedule":
                return getmyschedule(call);
            case "setschedulecomplete":
            case "setschedulestarmark":
                return markschedule(call);
            case "getprivatescheduleinfo":
                return getprivatescheduleinfo(call);
            case "deleteschedule":
                call.state.delete("schedules", ownSchedule(call));
                return Call.ok();
            case "getmymemberlist":
                return getmymemberlist(call);
            case "getapproverlist":
                return getapproverlist(call);
            case "addcustomtaskv2":
            case "updatecustomtask":
                return savetask(call);
            case "getcustomtaskdetailsv2":
                return getcustomtaskdetailsv2(call);
            case "gettaskoptionsbytaskid":
                return Call.ok("optionlist", call.state.where("taskoptions", "tasktypeid",
                        taskFor(call, call.user(), call.body.optInt("taskid")).optInt("tasktypeid")));
            case "executecustomtaskv2":
            case "updatecustomtaskexecutionv2":
                return executetask(call);
            case "getcustomtaskexecutiondetailsv2":
                return getcustomtaskexecutiondetailsv2(call);
            case "marktaskexecutionfinished":
                return marktaskexecutionfinished(call);
            case "getmessagedetaillist":
                return getmessagedetaillist(call);
            case "addmessage":
                return addmessage(call);
            case "cancelmessage":
                return cancelmessage(call);
            case "setmessagethumbsup":
                return setmessagethumbsup(call);
            case "searchcustomtasklist":
                return searchcustomtasklist(call);
            case "signstatics":
                return signstatics(call);
            case "terminatecustomtask":
            case "disablecustomtask":
                return endtask(call);
            default:
                return null;
        }
    }

    /** The user's messages in the current org, newest last (as stored). */
    static JSONArray messagesOf(State state, JSONObject user) {
        JSONArray rows = state.where("messages", "tomemberid", user.optInt("id"));
        JSONArray mine = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                mine.put(rows.optJSONObject(i));
            }
        }
        return mine;
    }

    /** The push payload that opens a message: its org, type and id, and its title, content and time (a notice's detail). */
    static JSONObject argjson(State state, JSONObject message) {
        JSONObject org = state.find("org", "id", message.optInt("orgid"));
        return Call.json("orgid", message.optInt("orgid"), "orgname", org == null ? "" : org.optString("name"),
                "NotiType", message.optInt("notitype"), "NotifId", message.optInt("id"), "Title", message.optString("title"),
                "Content", message.optString("content"), "CreateTime", message.optString("createtime"));
    }

    /** One row per message type: the latest message's title and time and the count of unread ones. */
    private JSONObject getnotitypeandlatelymessagelist(Call call) throws Exception {
        JSONObject user = call.user();
        boolean withReturns = call.body.optBoolean("includereturn", true);
        Map<Integer, JSONObject> latest = new TreeMap<>();
        Map<Integer, Integer> unread = new TreeMap<>();
        JSONArray rows = messagesOf(call.state, user);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject message = rows.optJSONObject(i);
            int type = message.optInt("notitype");
            if (type == 11 && !withReturns) {
                continue;
            }
            JSONObject last = latest.get(type);
            if (last == null || message.optString("createtime").compareTo(last.optString("createtime")) >= 0) {
                latest.put(type, message);
            }
            unread.put(type, unread.getOrDefault(type, 0) + (message.optBoolean("isread") ? 0 : 1));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, JSONObject> entry : latest.entrySet()) {
            JSONObject message = entry.getValue();
            list.put(Call.json("id", message.optInt("id"), "notitype", entry.getKey(), "title", message.optString("title"),
                    "createtime", message.optString("createtime"), "tomemberid", user.optInt("id"),
                    "newmessagecount", unread.get(entry.getKey())));
        }
        return Call.ok("listinfo", list);
    }

    /** The messages of one type, newest first, a page at a time (see pageOfType). */
    private JSONObject getmessagelistbynotitype(Call call) throws Exception {
        JSONArray rows = pageOfType(call, call.body.optInt("notiType"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject message = rows.optJSONObject(i);
            list.put(Call.json("id", message.optInt("id"), "notitype", message.optInt("notitype"), "title", message.optString("title"),
                    "content", message.optString("content"), "plaintext", message.optString("content").replaceAll("<[^>]*>", ""),
                    "createtime", message.optString("createtime"), "bannerimg", message.optString("bannerimg"),
                    "isread", message.optBoolean("isread")));
        }
        return Call.ok("listinfo", list);
    }

    /**
     * The signed-in user's messages of one type, newest first (createtime, then id), one page of
     * "pagesize" (10): "startId" 0 starts from the newest, otherwise the page continues after the
     * message startId; "readtype" 1 keeps the read ones, 2 the unread ones, 0 (absent) all.
     */
    static JSONArray pageOfType(Call call, int type) throws Call.Failure {
        int readtype = call.body.optInt("readtype");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray mine = messagesOf(call.state, call.user());
        for (int i = 0; i < mine.length(); i++) {
            JSONObject message = mine.optJSONObject(i);
            if (message.optInt("notitype") == type && (readtype == 0 || (readtype == 1) == message.optBoolean("isread"))) {
                rows.add(message);
            }
        }
        rows.sort(Comparator.comparing((JSONObject m) -> m.optString("createtime")).thenComparingInt(m -> m.optInt("id")).reversed());
        int startId = call.body.optInt("startId");
        int from = startId > 0 ? rows.size() : 0;
        for (int i = 0; startId > 0 && i < rows.size(); i++) {
            if (rows.get(i).optInt("id") == startId) {
                from = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < rows.size() && page.length() < call.body.optInt("pagesize", 10); i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /** Each message as a notification row: its stored fields, "notificationid" its id, without the addressee. */
    static JSONArray notifications(JSONArray messages) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject row = new JSONObject(messages.optJSONObject(i).toString());
            row.remove("orgid");
            row.remove("tomemberid");
            list.put(row.put("notificationid", row.optInt("id")));
        }
        return list;
    }

    /** Marks one of the user's messages read (a row tapped, a push opened: see argjson). */
    private JSONObject setmessageread(Call call) throws Exception {
        JSONArray rows = messagesOf(call.state, call.user());
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("id") == call.body.optInt("id")) {
                call.state.update(rows.optJSONObject(i), Call.json("isread", true));
                return Call.ok();
            }
        }
        throw new Call.Failure("1", "消息不存在");
    }

    /** Comments and likes (type 16), with the name and avatar of the member they come from. */
    private JSONObject getmessagenitification(Call call) throws Exception {
        JSONArray list = notifications(pageOfType(call, 16));
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.optJSONObject(i);
            JSONObject from = call.state.find("users", "id", row.optInt("messagefromid"));
            row.put("messagetitle", row.optString("title")).put("messagecontent", row.optString("content"))
                    .put("messagefromname", from == null ? "" : from.optString("realname"))
                    .put("messagefromavatar", from == null ? "" : from.optString("avatar"));
        }
        return Call.ok("list", list);
    }

    /**
     * Cash-on-delivery receipts (type 13): each names its orders ("orderids"); the count and the
     * amounts are those orders' totals.
     */
    private JSONObject getrecvnotificationlist(Call call) throws Exception {
        JSONArray rows = pageOfType(call, 13);
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject message = rows.optJSONObject(i);
            JSONArray orderids = message.optJSONArray("orderids");
            JSONArray detail = new JSONArray();
            double total = 0;
            for (int k = 0; orderids != null && k < orderids.length(); k++) {
                JSONObject order = call.state.find("orders", "id", orderids.optInt(k));
                if (order != null) {
                    total += order.optDouble("totalamount");
                    detail.put(Call.json("orderid", order.optInt("id"), "ordercode", order.optString("ordercode"),
                            "storename", order.optString("storename"), "storepic", order.optString("storepic"),
                            "lastamount", String.format(Locale.ROOT, "%.2f", order.optDouble("totalamount"))));
                }
            }
            list.put(Call.json("notid", message.optInt("id"), "createtime", message.optString("createtime"),
                    "ordercount", detail.length(), "lastamount", String.format(Locale.ROOT, "%.2f", total), "detail", detail));
        }
        return Call.ok("list", list);
    }

    /**
     * The supervision records of the current org that the user is copied on (inspects whose ccids
     * hold them), newest first, 10 a page below startId; each titled with its inspector and store.
     */
    private JSONObject getinspectccinfo(Call call) throws Exception {
        JSONObject user = call.user();
        int startId = call.body.optInt("startId");
        JSONArray rows = call.state.where("inspects", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0 && list.length() < 10; i--) {
            JSONObject inspect = rows.optJSONObject(i);
            if (StoreHandler.holds(inspect.optJSONArray("ccids"), user.optInt("id")) && (startId <= 0 || inspect.optInt("id") < startId)) {
                JSONObject inspector = call.state.find("users", "id", inspect.optInt("inspectorid"));
                JSONObject store = call.state.find("stores", "id", inspect.optInt("storeid"));
                list.put(Call.json("infoid", inspect.optInt("id"), "inspectid", inspect.optInt("id"),
                        "infotitle", inspector.optString("realname") + "的" + store.optString("name") + "督导记录抄送给你",
                        "infocreatetime", inspect.optString("createtime")));
            }
        }
        return Call.ok("inspectccinfolist", list);
    }

    /** Marks every message of one type read. */
    private JSONObject setmessagetyperead(Call call) throws Exception {
        JSONArray rows = messagesOf(call.state, call.user());
        int type = call.body.optInt("notitype");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("notitype") == type) {
                call.state.update(rows.optJSONObject(i), Call.json("isread", true));
            }
        }
        return Call.ok();
    }

    /**
     * The automatic sign-in of the first located launch of the day: it is recorded when the phone
     * has a position and the user has no sign-in yet today; succeed says whether it was.
     */
    private JSONObject autosignin(Call call) throws Exception {
        JSONObject user = call.user();
        double lat = call.body.optDouble("lat", 0);
        double lng = call.body.optDouble("lng", 0);
        String today = LocalDate.now().toString();
        JSONArray rows = call.state.where("attendance", "memberid", user.optInt("id"));
        boolean signed = false;
        for (int i = 0; i < rows.length(); i++) {
            signed |= rows.optJSONObject(i).optString("time").startsWith(today)
                    && rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid");
        }
        if (signed || (lat == 0 && lng == 0)) {
            return Call.ok("succeed", false);
        }
        call.state.insert("attendance", Call.json("memberid", user.optInt("id"), "orgid", user.optInt("currorgid"),
                "type", "auto", "time", LocalDateTime.now().format(SysHandler.TIME), "lat", lat, "lng", lng,
                "address", call.body.optString("address")));
        return Call.ok("succeed", true);
    }

    /**
     * The user's results this month in the current org, each against its target: sales (orders
     * against the month's sales target) and visits (against the visits planned this month).
     * totalcrate is the mean of the rates; an item without a target is left out.
     */
    private JSONObject getachievementdetail(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = user.optInt("currorgid");
        String month = LocalDate.now().toString().substring(0, 7);
        double sales = 0;
        double target = 0;
        JSONArray orders = call.state.where("orders", "memberid", user.optInt("id"));
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order.optInt("orgid") == orgid && order.optInt("ordertype") == 1 && order.optString("ordertime").startsWith(month)) {
                sales += order.optDouble("totalamount");
            }
        }
        JSONArray targets = call.state.where("saletargets", "memberid", user.optInt("id"));
        for (int i = 0; i < targets.length(); i++) {
            if (targets.optJSONObject(i).optInt("orgid") == orgid && targets.optJSONObject(i).optString("month").equals(month)) {
                target += targets.optJSONObject(i).optDouble("amount");
            }
        }
        double[][] figures = {{sales, target}, {monthCount(call, user, "visits", "visittime", month), monthCount(call, user, "visitplans", "plandate", month)}};
        String[] names = {"销售额（元）", "拜访（家）"};
        JSONArray list = new JSONArray();
        double total = 0;
        for (int i = 0; i < figures.length; i++) {
            if (figures[i][1] > 0) {
                double rate = figures[i][0] * 100 / figures[i][1];
                total += rate;
                list.put(Call.json("content", names[i], "cquantity", String.format("%.0f/%.0f", figures[i][0], figures[i][1]),
                        "crate", String.format("%.2f%%", rate)));
            }
        }
        return Call.ok("totalcrate", list.length() == 0 ? 0 : total / list.length(), "list", list);
    }

    /** The user's rows of a table in the current org whose date field falls in the month. */
    private static int monthCount(Call call, JSONObject user, String table, String dateField, String month) {
        JSONArray rows = call.state.where(table, "memberid", user.optInt("id"));
        int count = 0;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid") && rows.optJSONObject(i).optString(dateField).startsWith(month)) {
                count++;
            }
        }
        return count;
    }

    static final String[] AUDIT_STATES = {"审批拒绝", "审批中", "审批通过"};

    /** The approval's state in words: -2 revoked, -1 refused, 0 in approval, 1 passed. */
    static String auditDesc(int status) {
        return status == -2 ? "已撤销" : AUDIT_STATES[status + 1];
    }

    /** The first approver of an approval in approval who has not decided yet, or null. */
    static JSONObject currentApprover(JSONObject approval) {
        JSONArray approvers = approval.optJSONArray("approvers");
        for (int i = 0; approval.optInt("auditstatus") == 0 && i < approvers.length(); i++) {
            if (approvers.optJSONObject(i).optInt("auditstatus") == 0) {
                return approvers.optJSONObject(i);
            }
        }
        return null;
    }

    /** The user's own step among an approval's approvers, or null. */
    static JSONObject stepOf(JSONObject approval, int memberid) {
        JSONArray approvers = approval.optJSONArray("approvers");
        for (int i = 0; i < approvers.length(); i++) {
            if (approvers.optJSONObject(i).optInt("memberid") == memberid) {
                return approvers.optJSONObject(i);
            }
        }
        return null;
    }

    /** Whether a filter list sent by the app holds the value; -100 stands for all. */
    static boolean chosen(JSONArray filter, int value) {
        return filter == null || StoreHandler.holds(filter, -100) || StoreHandler.holds(filter, value);
    }

    static String nameOf(Call call, int memberid) {
        JSONObject user = call.state.find("users", "id", memberid);
        return user == null ? "" : user.optString("realname");
    }

    /**
     * The approvals of the current org that the user sent (flowtype 0) or is an approver of
     * (flowtype 1), newest first, filtered by type, state and (flowtype 1) the user's own decision.
     */
    private JSONObject getapprovallistv2(Call call) throws Exception {
        JSONObject user = call.user();
        int me = user.optInt("id");
        int flowtype = call.body.optInt("flowtype");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = call.state.where("approvals", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject approval = all.optJSONObject(i);
            JSONObject mine = stepOf(approval, me);
            boolean mineToSee = flowtype == 0 ? approval.optInt("memberid") == me
                    : mine != null && chosen(call.body.optJSONArray("myapprovalstatuslist"), mine.optInt("auditstatus"));
            if (mineToSee && chosen(call.body.optJSONArray("approvaltypelist"), approval.optInt("approvaltype"))
                    && chosen(call.body.optJSONArray("approvalstatuslist"), approval.optInt("auditstatus"))) {
                rows.add(approval);
            }
        }
        rows.sort(Comparator.comparing((JSONObject a) -> a.optString("createtime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject approval : rows) {
            JSONObject current = currentApprover(approval);
            JSONObject mine = stepOf(approval, me);
            JSONObject type = call.state.find("approvaltypes", "typeid", approval.optInt("approvaltype"));
            list.put(Call.json("Id", approval.optInt("id"), "memberId", approval.optInt("memberid"),
                    "creator", nameOf(call, approval.optInt("memberid")), "createtime", approval.optString("createtime"),
                    "approvaltype", type == null ? "" : type.optString("typename"), "title", approval.optString("title"),
                    "currentapprovalmemberid", current == null ? 0 : current.optInt("memberid"),
                    "currentapprovalmembername", current == null ? "" : nameOf(call, current.optInt("memberid")),
                    "auditstatus", approval.optInt("auditstatus"), "auditstatusdesc", auditDesc(approval.optInt("auditstatus")),
                    "myauditstatus", mine == null ? 0 : mine.optInt("auditstatus"), "myauditdate", mine == null ? "" : mine.optString("auditdate")));
        }
        return Call.ok("totalcount", list.length(), "approvallist", call.page(list));
    }

    /** An approval of the current org that the user sent or approves ("approvalid", the detail asks by "approvalId"). */
    static JSONObject approvalFor(Call call, JSONObject user) throws Call.Failure {
        JSONObject approval = call.state.find("approvals", "id", call.body.optInt("approvalid", call.body.optInt("approvalId")));
        if (approval == null || approval.optInt("orgid") != user.optInt("currorgid")
                || (approval.optInt("memberid") != user.optInt("id") && stepOf(approval, user.optInt("id")) == null)) {
            throw new Call.Failure("1", "审批不存在");
        }
        return approval;
    }

    /** The approval's content and its steps: the applicant first, then each approver with the decision and remark. */
    private JSONObject getapprovaldetiallist(Call call) throws Exception {
        JSONObject approval = approvalFor(call, call.user());
        int status = approval.optInt("auditstatus");
        JSONArray steps = new JSONArray().put(Call.json("id", 0, "memberid", approval.optInt("memberid"),
                "membername", nameOf(call, approval.optInt("memberid")), "auditdate", approval.optString("createtime"),
                "auditstatus", 1, "auditstatusdesc", status == -2 ? "撤销审核" : "发起申请", "remark", "", "isapproval", true));
        JSONArray approvers = approval.optJSONArray("approvers");
        for (int i = 0; i < approvers.length(); i++) {
            JSONObject step = approvers.optJSONObject(i);
            int decided = step.optInt("auditstatus");
            steps.put(Call.json("id", step.optInt("id"), "memberid", step.optInt("memberid"),
                    "membername", nameOf(call, step.optInt("memberid")), "auditdate", step.optString("auditdate"),
                    "auditstatus", decided, "auditstatusdesc", decided == 0 ? "待审批" : decided == 1 ? "同意" : "拒绝",
                    "remark", step.optString("remark"), "isapproval", decided != 0));
        }
        return Call.ok("key", approval.optString("key"), "approvaltype", approval.optInt("approvaltype"),
                "timingid", approval.optInt("timingid"), "diccontent", approval.optJSONArray("diccontent"), "detiallist", steps);
    }

    /**
     * Revoke (-2, the applicant while in approval), agree (1) or refuse (-1, with a remark) as the
     * current approver of the step "detialid"; the approval passes when its last approver agrees,
     * and an order's (approvaltype 2) or a task's (4) state follows it.
     */
    private JSONObject doapproval(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject approval = approvalFor(call, user);
        int decision = call.body.optInt("auditstatustype");
        if (approval.optInt("auditstatus") != 0) {
            throw new Call.Failure("1", "该审批已结束");
        }
        String now = LocalDateTime.now().format(SysHandler.TIME);
        if (decision == -2) {
            if (approval.optInt("memberid") != user.optInt("id")) {
                throw new Call.Failure("1", "只有发起人可以撤销");
            }
            call.state.update(approval, Call.json("auditstatus", -2));
            return Call.ok();
        }
        JSONObject current = currentApprover(approval);
        if (current == null || current.optInt("id") != call.body.optInt("detialid") || current.optInt("memberid") != user.optInt("id")) {
            throw new Call.Failure("1", "当前不是您的审批环节");
        }
        if (decision == -1 && call.body.optString("remark").trim().isEmpty()) {
            throw new Call.Failure("1", "请填写拒绝理由");
        }
        call.state.update(current, Call.json("auditstatus", decision == 1 ? 1 : -1, "remark", call.body.optString("remark"), "auditdate", now));
        if (decision != 1 || currentApprover(approval) == null) {
            call.state.update(approval, Call.json("auditstatus", decision == 1 ? 1 : -1));
            if (approval.optInt("approvaltype") == 2) {
                // an order (key): passed it waits for delivery, refused it is an exception (审批未通过) for the reason given
                call.state.update(call.state.find("orders", "id", approval.optString("key")), decision == 1 ? Call.json("orderstatus", 0)
                        : Call.json("orderstatus", -400, "cancelremark", call.body.optString("remark")));
            } else if (approval.optInt("approvaltype") == 4) {
                // a task (key): passed it is in force, refused it is stopped for the reason given
                call.state.update(call.state.find("tasks", "id", approval.optString("key")), decision == 1 ? Call.json("status", 0)
                        : Call.json("status", 1, "terminatereason", call.body.optString("remark")));
            }
        }
        return Call.ok();
    }

    /** A date the app writes as yyyy-M-d, yyyy-MM-dd[ HH:mm] or yyyy年M月d日. */
    static LocalDate day(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\D+(\\d+)\\D+(\\d+)").matcher(text);
        return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    /**
     * Whether a private schedule falls on the day: within its span (globalstarttime to
     * globalendtime; each time's own start and end are repeatstarttime and repeatendtime), once
     * (loopmode absent or MAX_VALUE: every day of the span), daily (2), weekly (0, every
     * "interval" weeks, on the "daynumberlist" weekdays, 0 = Sunday) or monthly (1, on the listed
     * days of the month); without days listed it repeats on the start's weekday or day.
     */
    static boolean fallsOn(JSONObject schedule, LocalDate date) {
        LocalDate start = day(schedule.optString("globalstarttime"));
        int loopmode = schedule.optInt("loopmode", Integer.MAX_VALUE);
        if (date.isBefore(start) || date.isAfter(day(schedule.optString("globalendtime")))) {
            return false;
        }
        int interval = Math.max(1, schedule.optInt("interval", 1));
        JSONArray days = schedule.optJSONArray("daynumberlist");
        boolean listed = days != null && days.length() > 0 && !StoreHandler.holds(days, -1);
        switch (loopmode) {
            case 2:
                return java.time.temporal.ChronoUnit.DAYS.between(start, date) % interval == 0;
            case 0:
                long weeks = java.time.temporal.ChronoUnit.WEEKS.between(start.minusDays(start.getDayOfWeek().getValue() % 7),
                        date.minusDays(date.getDayOfWeek().getValue() % 7));
                return weeks % interval == 0 && (listed ? StoreHandler.holds(days, date.getDayOfWeek().getValue() % 7)
                        : date.getDayOfWeek() == start.getDayOfWeek());
            case 1:
                return listed ? StoreHandler.holds(days, date.getDayOfMonth()) : date.getDayOfMonth() == start.getDayOfMonth();
            default:
                return true;
        }
    }

    /** The user's private schedules in the current org, then the tasks in force that they execute. */
    static List<JSONObject> schedulesOf(Call call, JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray rows = call.state.where("schedules", "memberid", user.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                mine.add(rows.optJSONObject(i));
            }
        }
        JSONArray tasks = call.state.where("tasks", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            if (task.optInt("status") == 0 && StoreHandler.holds(task.optJSONArray("executors"), user.optInt("id"))) {
                mine.add(task);
            }
        }
        return mine;
    }

    /** A new private schedule (createprivateschedule) or new values for one of the user's own (updateschedule). */
    private JSONObject saveschedule(Call call) throws Exception {
        JSONObject user = call.user();
        String title = call.need("title", "请填写日程名称");
        if (day(call.need("globalstarttime", "请选择开始时间")) == null || day(call.need("globalendtime", "请选择结束时间")) == null
                || call.body.optString("repeatendtime").compareTo(call.body.optString("repeatstarttime")) < 0) {
            throw new Call.Failure("1", "结束时间不能早于开始时间");
        }
        JSONObject values = Call.json("title", title, "globalstarttime", call.body.optString("globalstarttime"),
                "globalendtime", call.body.optString("globalendtime"), "repeatstarttime", call.body.optString("repeatstarttime"),
                "repeatendtime", call.body.optString("repeatendtime"),
                "loopmode", call.body.optInt("loopmode", Integer.MAX_VALUE), "interval", call.body.optInt("interval", 1),
                "daynumberlist", call.body.optJSONArray("daynumberlist") == null ? new JSONArray() : call.body.optJSONArray("daynumberlist"),
                "aheadminutes", call.body.optInt("aheadminutes"), "remark", call.body.optString("remark"));
        if (call.method.equals("updateschedule")) {
            JSONObject schedule = call.state.find("schedules", "id", call.body.optInt("scheduleid"));
            if (schedule == null || schedule.optInt("memberid") != user.optInt("id")) {
                throw new Call.Failure("1", "日程不存在");
            }
            call.state.update(schedule, values);
            return Call.ok();
        }
        values.put("memberid", user.optInt("id")).put("orgid", user.optInt("currorgid"))
                .put("completed", new JSONArray()).put("starred", new JSONArray());
        return Call.ok("scheduleid", call.state.insert("schedules", values).optInt("id"));
    }

    /** The days from startdate to enddate on which the user has a schedule. */
    private JSONObject getscheduledaystatus(Call call) throws Exception {
        List<JSONObject> mine = schedulesOf(call, call.user());
        JSONArray dates = new JSONArray();
        for (LocalDate date = day(call.body.optString("startdate")); !date.isAfter(day(call.body.optString("enddate"))); date = date.plusDays(1)) {
            for (JSONObject schedule : mine) {
                if (fallsOn(schedule, date)) {
                    dates.put(date.toString());
                    break;
                }
            }
        }
        return Call.ok("datelist", dates);
    }

    /**
     * The user's schedules on one day, by start time, a page at a time; each day's occurrence
     * (timingid: the day as yyyyMMdd) is completed and starred on its own.
     */
    private JSONObject getmyschedule(Call call) throws Exception {
        LocalDate date = day(call.body.optString("date"));
        List<JSONObject> onDay = new ArrayList<>();
        for (JSONObject schedule : schedulesOf(call, call.user())) {
            if (fallsOn(schedule, date)) {
                onDay.add(schedule);
            }
        }
        onDay.sort(Comparator.comparing((JSONObject s) -> s.optString("repeatstarttime").substring(11)));
        int timingid = Integer.parseInt(date.toString().replace("-", ""));
        JSONArray list = new JSONArray();
        for (JSONObject schedule : onDay) {
            boolean task = schedule.has("executors");
            list.put(Call.json("scheduleid", task ? -schedule.optInt("id") : schedule.optInt("id"), "timingid", timingid, "title", schedule.optString("title"),
                    "starttime", schedule.optString("repeatstarttime").substring(11), "refertype", task ? 2 : 0, "taskstyle", task ? 1 : 0,
                    "referdataid", task ? schedule.optInt("id") : 0,
                    "iscomplete", StoreHandler.holds(schedule.optJSONArray("completed"), timingid),
                    "startmark", StoreHandler.holds(schedule.optJSONArray("starred"), timingid)));
        }
        return Call.ok("list", call.page(list));
    }

    /**
     * Marks one day's occurrence of the user's schedule completed (iscomplete) or starred
     * (starmark), or takes the mark off; a task the user executes stands in the day's list under
     * the negative of its id.
     */
    private JSONObject markschedule(Call call) throws Exception {
        int id = call.body.optInt("scheduleid");
        JSONObject schedule = id < 0 ? taskFor(call, call.user(), -id) : call.state.find("schedules", "id", id);
        if (schedule == null || (id < 0 ? !StoreHandler.holds(schedule.optJSONArray("executors"), call.user().optInt("id"))
                : schedule.optInt("memberid") != call.user().optInt("id"))) {
            throw new Call.Failure("1", "日程不存在");
        }
        if (!schedule.has("completed")) {
            schedule.put("completed", new JSONArray()).put("starred", new JSONArray());
        }
        boolean complete = call.method.equals("setschedulecomplete");
        JSONArray marks = schedule.optJSONArray(complete ? "completed" : "starred");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < marks.length(); i++) {
            if (marks.optInt(i) != call.body.optInt("timingid")) {
                kept.put(marks.optInt(i));
            }
        }
        if (call.body.optBoolean(complete ? "iscomplete" : "starmark")) {
            kept.put(call.body.optInt("timingid"));
        }
        call.state.update(schedule, Call.json(complete ? "completed" : "starred", kept));
        return Call.ok();
    }

    /** One of the user's own private schedules, by scheduleid. */
    private static JSONObject ownSchedule(Call call) throws Exception {
        JSONObject schedule = call.state.find("schedules", "id", call.body.optInt("scheduleid"));
        if (schedule == null || schedule.optInt("memberid") != call.user().optInt("id")) {
            throw new Call.Failure("1", "日程不存在");
        }
        return schedule;
    }

    /**
     * A private schedule at one occurrence (timingid: the day as yyyyMMdd): its span, that day's
     * start and end at the schedule's times of day, and that day's complete and star marks.
     */
    private JSONObject getprivatescheduleinfo(Call call) throws Exception {
        JSONObject schedule = ownSchedule(call);
        int timingid = call.body.optInt("timingid");
        int ahead = 0;
        for (int i = 0; i < AHEAD_MINUTES.length; i++) {
            ahead = AHEAD_MINUTES[i] == schedule.optInt("aheadminutes") ? i : ahead;
        }
        JSONObject answer = Call.ok("title", schedule.optString("title"), "creator", nameOf(call, schedule.optInt("memberid")),
                "startmark", StoreHandler.holds(schedule.optJSONArray("starred"), timingid),
                "iscomplete", StoreHandler.holds(schedule.optJSONArray("completed"), timingid),
                "remark", schedule.optString("remark"), "loopmode", schedule.optInt("loopmode"), "interval", schedule.optInt("interval"),
                "aheadminutes", schedule.optInt("aheadminutes"), "aheaddesc", AHEAD_DESCS[ahead], "repeatdesc", repeatDesc(schedule),
                "daynumberlist", schedule.optJSONArray("daynumberlist"), "globalstarttime", schedule.optString("globalstarttime"),
                "globalendtime", schedule.optString("globalendtime"), "repeatstarttime", schedule.optString("repeatstarttime"),
                "repeatendtime", schedule.optString("repeatendtime"));
        if (timingid != 0) {
            LocalDate date = dayOfTiming(timingid);
            answer.put("repeatstarttime", date + schedule.optString("repeatstarttime").substring(10))
                    .put("repeatendtime", date.plusDays(java.time.temporal.ChronoUnit.DAYS.between(day(schedule.optString("repeatstarttime")),
                            day(schedule.optString("repeatendtime")))) + schedule.optString("repeatendtime").substring(10));
        }
        return answer;
    }

    /** The people the user may give tasks to: themselves and the members of the departments they head. */
    private JSONObject getmymemberlist(Call call) throws Exception {
        JSONObject user = call.user();
        java.util.Set<Integer> deps = new java.util.HashSet<>();
        JSONArray heads = call.state.where("departments", "chargerid", user.optInt("id"));
        for (int i = 0; i < heads.length(); i++) {
            if (heads.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                deps.addAll(OrgHandler.depTree(call.state, heads.optJSONObject(i).optInt("id")));
            }
        }
        JSONArray rows = call.state.where("memberships", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject membership = rows.optJSONObject(i);
            if (membership.optInt("memberid") == user.optInt("id") || deps.contains(membership.optInt("depid"))) {
                JSONObject card = OrgHandler.card(call, user, membership);
                list.put(Call.json("memberid", card.optInt("memberid"), "membername", card.optString("realname"),
                        "namepinyin", card.optString("namepinyin"), "avatar", card.optString("avatar"), "depid", card.optInt("depid"),
                        "depname", card.optString("depname"), "officepostionname", card.optString("position")));
            }
        }
        return Call.ok("memberlist", list);
    }

    /** The fixed approvers of an approval type in the current org but the user, who approves nothing of her own (none: the system assigns them). */
    private JSONObject getapproverlist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("fixedapprovers", "approvaltype", call.body.optInt("approvaltype"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject approver = call.state.find("users", "id", rows.optJSONObject(i).optInt("memberid"));
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid") && approver.optInt("id") != user.optInt("id")) {
                list.put(Call.json("memberid", approver.optInt("id"), "realname", approver.optString("realname"), "avatar", approver.optString("avatar")));
            }
        }
        return Call.ok("approverlist", list, "ccmemberlist", new JSONArray());
    }

    /** A task of the current org that the user created, executes or is an approver of (approvaltype 4, key: the task). */
    static JSONObject taskFor(Call call, JSONObject user, int taskid) throws Call.Failure {
        JSONObject task = call.state.find("tasks", "id", taskid);
        boolean approver = false;
        JSONArray approvals = call.state.where("approvals", "key", taskid);
        for (int i = 0; i < approvals.length(); i++) {
            approver |= approvals.optJSONObject(i).optInt("approvaltype") == 4 && stepOf(approvals.optJSONObject(i), user.optInt("id")) != null;
        }
        if (task == null || task.optInt("orgid") != user.optInt("currorgid") || (task.optInt("creatorid") != user.optInt("id")
                && !StoreHandler.holds(task.optJSONArray("executors"), user.optInt("id")) && !approver)) {
            throw new Call.Failure("1", "任务不存在");
        }
        return task;
    }

    /** The first day on or after the given one on which the task falls (its timingid, yyyyMMdd), 0 when none. */
    static int timingFrom(JSONObject task, LocalDate from) {
        for (LocalDate date = from; !date.isAfter(day(task.optString("globalendtime"))); date = date.plusDays(1)) {
            if (fallsOn(task, date)) {
                return Integer.parseInt(date.toString().replace("-", ""));
            }
        }
        return 0;
    }

    static LocalDate dayOfTiming(int timingid) {
        return LocalDate.of(timingid / 10000, timingid / 100 % 100, timingid % 100);
    }

    /**
     * A new task for the chosen executors (addcustomtaskv2; sent for approval, approvaltype 2, it is
     * not in force, status 2, until its approvers, listapprovalids, agree), or new values for one the
     * user created (updatecustomtask).
     */
    private JSONObject savetask(Call call) throws Exception {
        JSONObject user = call.user();
        String title = call.need("tasktitle", "请填写任务名称");
        JSONArray executors = new JSONArray();
        JSONArray chosen = call.body.optJSONArray("executorlist");
        for (int i = 0; chosen != null && i < chosen.length(); i++) {
            OrgHandler.colleague(call, user, chosen.optJSONObject(i).optInt("memberid"));
            executors.put(chosen.optJSONObject(i).optInt("memberid"));
        }
        if (executors.length() == 0) {
            throw new Call.Failure("1", "请选择执行人");
        }
        JSONObject values = Call.json("title", title, "tasktypeid", call.body.optInt("tasktypeid"), "executors", executors,
                "isallowendedit", call.body.optBoolean("isallowendedit", true), "remark", call.body.optString("remark"));
        for (String key : new String[]{"globalstarttime", "globalendtime", "repeatstarttime", "repeatendtime"}) {
            values.put(key, call.body.optString(key));
        }
        values.put("loopmode", call.body.optInt("loopmode", Integer.MAX_VALUE)).put("interval", call.body.optInt("interval", 1))
                .put("aheadminutes", call.body.optInt("aheadminutes", Integer.MAX_VALUE))
                .put("daynumberlist", call.body.optJSONArray("daynumberlist") == null ? new JSONArray() : call.body.optJSONArray("daynumberlist"));
        if (day(values.optString("globalstarttime")) == null || day(values.optString("globalendtime")) == null
                || values.optString("repeatendtime").compareTo(values.optString("repeatstarttime")) < 0) {
            throw new Call.Failure("1", "结束时间不能早于开始时间");
        }
        JSONObject task;
        if (call.method.equals("updatecustomtask")) {
            task = taskFor(call, user, call.body.optInt("taskid"));
            if (task.optInt("creatorid") != user.optInt("id") || call.state.where("taskexecutions", "taskid", task.optInt("id")).length() > 0) {
                throw new Call.Failure("1", "任务已有执行，不能编辑");
            }
            call.state.update(task, values);
        } else {
            boolean approve = call.body.optInt("approvaltype") == 2;
            values.put("orgid", user.optInt("currorgid")).put("creatorid", user.optInt("id")).put("status", approve ? 2 : 0)
                    .put("createtime", LocalDateTime.now().format(SysHandler.TIME)).put("finished", new JSONArray());
            task = call.state.insert("tasks", values);
            if (approve) {
                OrdersHandler.approvalOf(call, Call.json("orgid", user.optInt("currorgid"), "memberid", user.optInt("id"), "approvaltype", 4,
                        "title", user.optString("realname") + "的任务", "key", String.valueOf(task.optInt("id")),
                        "diccontent", new JSONArray().put(Call.json("title", "任务名称", "name", title))), call.body.optJSONArray("listapprovalids"));
            }
        }
        return Call.ok("taskid", task.optInt("id"), "timingid", timingFrom(task, day(task.optString("globalstarttime"))));
    }

    /** The executions of a task at one timing. */
    static List<JSONObject> executionsAt(Call call, JSONObject task, int timingid) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = call.state.where("taskexecutions", "taskid", task.optInt("id"));
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("timingid") == timingid) {
                rows.add(all.optJSONObject(i));
            }
        }
        return rows;
    }

    static final int[] AHEAD_MINUTES = {Integer.MAX_VALUE, 10, 60, 120, 1440, -10, -60, -120, -1440};
    static final String[] AHEAD_DESCS = {"不提醒", "开始前10分钟", "开始前1小时", "开始前2小时", "开始前1天", "结束前10分钟", "结束前1小时", "结束前2小时", "结束前1天"};

    /** The words of a repeat: loopmode (as the create screens send it) and interval. */
    static String repeatDesc(JSONObject task) {
        switch (task.optInt("loopmode")) {
            case 2:
                return "每天";
            case 0:
                return task.optInt("interval") == 2 ? "每双周" : "每周";
            case 1:
                return "每月";
            default:
                return "不重复";
        }
    }

    /** The state of a task at a timing for an executor (whether they did it) or for its creator (how many have not). */
    static String termState(JSONObject task, LocalDate date, boolean executor, boolean done, int waiting) {
        return task.optInt("status") != 0 ? "已中止" : executor && done ? "已执行" : !executor && waiting == 0 ? "已完成"
                : date.isAfter(LocalDate.now()) ? "未开始" : date.isBefore(LocalDate.now()) ? (executor ? "已逾期" : "未完成") : "未执行";
    }

    /**
     * A task at one timing (the first one from today when 0) as the user sees it: its executions
     * there, the counts of executors who did it on the day, late or not yet, and what the user
     * may do (creator: edit and delete before anyone executes, then stop it; executor: execute,
     * or edit their execution).
     */
    private JSONObject getcustomtaskdetailsv2(Call call) throws Exception {
        JSONObject user = call.user();
        int me = user.optInt("id");
        JSONObject task = taskFor(call, user, call.body.optInt("custaskid"));
        int timingid = call.body.optInt("timingid");
        if (timingid == 0) {
            timingid = timingFrom(task, LocalDate.now());
            timingid = timingid == 0 ? timingFrom(task, day(task.optString("globalstarttime"))) : timingid;
        }
        LocalDate date = dayOfTiming(timingid);
        List<JSONObject> executions = executionsAt(call, task, timingid);
        JSONArray list = new JSONArray();
        int onTime = 0;
        JSONObject mine = null;
        for (JSONObject execution : executions) {
            onTime += day(execution.optString("executon")).isAfter(date) ? 0 : 1;
            mine = execution.optInt("memberid") == me ? execution : mine;
            JSONObject by = call.state.find("users", "id", execution.optInt("memberid"));
            list.put(Call.json("executionid", execution.optInt("id"), "executby", execution.optInt("memberid"),
                    "executbyname", by.optString("realname"), "avatar", by.optString("avatar"), "executon", execution.optString("executon"),
                    "address", execution.optString("address"), "phone", execution.optString("phone"),
                    "executiondescription", execution.optString("description"), "executestatus", "已执行",
                    "listimgurl", execution.optJSONArray("imgurl"), "listexecutoptions", execution.optJSONArray("options"),
                    "topicthumbsuplist", thumbsOf(call, 3, execution.optInt("id")),
                    "istopicthumbsup", thumbOf(call, 3, execution.optInt("id"), me) != null));
        }
        JSONArray executors = task.optJSONArray("executors");
        JSONArray executorlist = new JSONArray();
        for (int i = 0; i < executors.length(); i++) {
            executorlist.put(Call.json("memberid", executors.optInt(i), "membername", nameOf(call, executors.optInt(i))));
        }
        boolean executor = StoreHandler.holds(executors, me);
        boolean stopped = task.optInt("status") != 0;
        int waiting = executors.length() - executions.size();
        String state = termState(task, date, executor, mine != null, waiting);
        int operate = !executor ? 3 : stopped ? 0 : mine == null ? 1 : 2;
        int ahead = 0;
        for (int i = 0; i < AHEAD_MINUTES.length; i++) {
            ahead = AHEAD_MINUTES[i] == task.optInt("aheadminutes") ? i : ahead;
        }
        String typename = "";
        JSONArray types = call.state.where("commonlists", "list", "customtasktypelist");
        for (int i = 0; i < types.length(); i++) {
            if (types.optJSONObject(i).optInt("id") == task.optInt("tasktypeid")) {
                typename = types.optJSONObject(i).optString("name");
            }
        }
        JSONObject answer = Call.ok("taskid", task.optInt("id"), "taskname", task.optString("title"), "tasktypeid", task.optInt("tasktypeid"),
                "tasktypename", typename,
                "taskstatus", stopped ? "已中止" : "进行中", "termtaskstatus", state, "terminatereason", task.optString("terminatereason"),
                "ontimeexecute", onTime, "overdueexecute", executions.size() - onTime, "noexecute", waiting,
                "unfinishedexecute", waiting, "alreayexecute", executions.size(),
                "executepercent", executions.size() * 100.0 / executors.length(),
                "executionfinishedtag", !executor ? 0 : task.optJSONArray("finished").toString().contains("\"" + me + ":" + timingid + "\"") ? 1 : 2,
                "listtaskexecution", list, "taskcreator", Call.json("memberid", task.optInt("creatorid"), "membername", nameOf(call, task.optInt("creatorid"))),
                "starmark", task.has("starred") && StoreHandler.holds(task.optJSONArray("starred"), timingid), "btnshowtype", task.optInt("creatorid") != me || stopped ? 0
                        : call.state.where("taskexecutions", "taskid", task.optInt("id")).length() == 0 ? 1 : 2,
                "executebtnshow", operate == 2 ? "编辑执行" : "执行", "detailsoperatetype", operate,
                "detailsoperatedesc", stopped ? "任务已中止" : "", "executorlist", executorlist,
                "remark", task.optString("remark"), "loopmode", task.optInt("loopmode"), "interval", task.optInt("interval"),
                "aheadminutes", task.optInt("aheadminutes"), "aheaddesc", AHEAD_DESCS[ahead], "repeatdesc", repeatDesc(task),
                "daynumberlist", task.optJSONArray("daynumberlist"), "timingid", timingid);
        for (String key : new String[]{"globalstarttime", "globalendtime"}) {
            answer.put(key, task.optString(key));
        }
        // each timing's own start and end: the task's times of day on that date
        answer.put("repeatstarttime", date + task.optString("repeatstarttime").substring(10))
                .put("repeatendtime", date.plusDays(java.time.temporal.ChronoUnit.DAYS.between(day(task.optString("repeatstarttime")),
                        day(task.optString("repeatendtime")))) + task.optString("repeatendtime").substring(10));
        return answer;
    }

    /**
     * The user's execution of a task at a timing: a new one (executecustomtaskv2; one per
     * executor and timing) or new values for their own (updatecustomtaskexecutionv2, by
     * executionid); the task's required options must be filled.
     */
    private JSONObject executetask(Call call) throws Exception {
        JSONObject user = call.user();
        boolean update = call.method.equals("updatecustomtaskexecutionv2");
        JSONObject execution = update ? call.state.find("taskexecutions", "id", call.body.optInt("executionid")) : null;
        if (update && (execution == null || execution.optInt("memberid") != user.optInt("id"))) {
            throw new Call.Failure("1", "执行记录不存在");
        }
        JSONObject task = taskFor(call, user, update ? execution.optInt("taskid") : call.body.optInt("taskid"));
        int timingid = call.body.optInt("timingid");
        if (task.optInt("status") != 0) {
            throw new Call.Failure("1", "任务已中止");
        }
        if (!StoreHandler.holds(task.optJSONArray("executors"), user.optInt("id"))) {
            throw new Call.Failure("1", "您不是该任务的执行人");
        }
        if (timingid == 0 || !fallsOn(task, dayOfTiming(timingid))) {
            throw new Call.Failure("1", "该任务当天无需执行");
        }
        call.need("descriptionex", "描述不能为空");
        call.need("address", "地点不能为空");
        JSONArray options = new JSONArray();
        JSONArray sent = call.body.optJSONArray("listoptions");
        JSONArray wanted = call.state.where("taskoptions", "tasktypeid", task.optInt("tasktypeid"));
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject option = wanted.optJSONObject(i);
            String value = "";
            for (int k = 0; sent != null && k < sent.length(); k++) {
                JSONObject given = sent.optJSONObject(k);
                if (given.optInt("exoptionId", given.optInt("executionoptionid")) == option.optInt("optionid")) {
                    value = given.optString("exoptionvalue", given.optString("executionoptionvalue"));
                }
            }
            if (option.optInt("isrequired") == 1 && value.trim().isEmpty()) {
                throw new Call.Failure("1", option.optString("optionname") + "不能为空");
            }
            options.put(Call.json("executionoptionid", option.optInt("optionid"), "executionoptionname", option.optString("optionname"),
                    "executionoptionvalue", value, "dataplaceholder", option.optString("dataplaceholder"),
                    "optionlength", option.optInt("optionlength"), "isrequired", option.optInt("isrequired")));
        }
        JSONObject values = Call.json("address", call.body.optString("address"), "phone", call.body.optString("phone"),
                "imgurl", call.body.optJSONArray(update ? "listurl" : "imgurl") == null ? new JSONArray() : call.body.optJSONArray(update ? "listurl" : "imgurl"),
                "description", call.body.optString("descriptionex"), "options", options);
        if (update) {
            call.state.update(execution, values);
            return Call.ok();
        }
        for (JSONObject done : executionsAt(call, task, timingid)) {
            if (done.optInt("memberid") == user.optInt("id")) {
                throw new Call.Failure("1", "您已执行过该任务");
            }
        }
        values.put("taskid", task.optInt("id")).put("timingid", timingid).put("memberid", user.optInt("id"))
                .put("executon", LocalDateTime.now().format(SysHandler.TIME));
        return Call.ok("executionid", call.state.insert("taskexecutions", values).optInt("id"));
    }

    /** The user's own execution of a task at a timing, for editing. */
    private JSONObject getcustomtaskexecutiondetailsv2(Call call) throws Exception {
        JSONObject user = call.user();
        for (JSONObject execution : executionsAt(call, taskFor(call, user, call.body.optInt("taskid")), call.body.optInt("timingid"))) {
            if (execution.optInt("memberid") == user.optInt("id")) {
                JSONArray imgs = execution.optJSONArray("imgurl");
                return Call.ok("executeid", execution.optInt("id"), "taskid", execution.optInt("taskid"), "address", execution.optString("address"),
                        "phone", execution.optString("phone"), "executiondescription", execution.optString("description"),
                        "listimgurl", new JSONArray(imgs.toString()), "listoptions", execution.optJSONArray("options"));
            }
        }
        throw new Call.Failure("1", "您还没有执行该任务");
    }

    /** An executor marks their part of a task at a timing finished, or takes the mark off. */
    private JSONObject marktaskexecutionfinished(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject task = taskFor(call, user, call.body.optInt("taskid"));
        if (!StoreHandler.holds(task.optJSONArray("executors"), user.optInt("id"))) {
            throw new Call.Failure("1", "您不是该任务的执行人");
        }
        String mark = user.optInt("id") + ":" + call.body.optInt("timingid");
        JSONArray kept = new JSONArray();
        JSONArray finished = task.optJSONArray("finished");
        for (int i = 0; i < finished.length(); i++) {
            if (!finished.optString(i).equals(mark)) {
                kept.put(finished.optString(i));
            }
        }
        if (call.body.optBoolean("isfinished")) {
            kept.put(mark);
        }
        call.state.update(task, Call.json("finished", kept));
        return Call.ok();
    }

    /** The creator stops a task (terminatecustomtask, the reason may be empty), or deletes one nobody executed yet (disablecustomtask). */
    private JSONObject endtask(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject task = taskFor(call, user, call.body.optInt("customtaskid"));
        if (task.optInt("creatorid") != user.optInt("id")) {
            throw new Call.Failure("1", "只有创建人可以操作");
        }
        if (call.method.equals("terminatecustomtask")) {
            call.state.update(task, Call.json("status", 1, "terminatereason", call.body.optString("terminatereason")));
        } else if (call.state.where("taskexecutions", "taskid", task.optInt("id")).length() > 0) {
            throw new Call.Failure("1", "任务已有执行，不能删除");
        } else {
            call.state.delete("tasks", task);
        }
        return Call.ok();
    }

    /**
     * A day's attendance of a department of the current org and those under it (depid; or one
     * member, memberid): who signed, who was on time (first sign by the org's work start, last by
     * its end), late, early or signed out of range; then a table of each member's sign times,
     * its first row the column titles.
     */
    private JSONObject signstatics(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate date = day(call.need("signdate", "请选择日期"));
        JSONObject org = call.state.find("org", "id", user.optInt("currorgid"));
        java.util.Set<Integer> deps = OrgHandler.depTree(call.state,
                call.body.optInt("depid", OrgHandler.depOf(call.state, user.optInt("id"), user.optInt("currorgid"))));
        JSONArray memberships = call.state.where("memberships", "orgid", user.optInt("currorgid"));
        List<JSONObject> rows = new ArrayList<>();
        int signed = 0;
        int normal = 0;
        int late = 0;
        int early = 0;
        int outscope = 0;
        int columns = 0;
        for (int i = 0; i < memberships.length(); i++) {
            JSONObject membership = memberships.optJSONObject(i);
            int memberid = membership.optInt("memberid");
            if (!deps.contains(membership.optInt("depid")) || (call.body.has("memberid") && call.body.optInt("memberid") != memberid)) {
                continue;
            }
            List<String> times = new ArrayList<>();
            boolean out = false;
            JSONArray signs = call.state.where("attendance", "memberid", memberid);
            for (int k = 0; k < signs.length(); k++) {
                JSONObject sign = signs.optJSONObject(k);
                if (sign.optInt("orgid") == user.optInt("currorgid") && sign.optString("time").startsWith(date.toString())) {
                    times.add(sign.optString("time").substring(11, 16));
                    out |= sign.optBoolean("outscope");
                }
            }
            java.util.Collections.sort(times);
            if (!times.isEmpty()) {
                boolean onTime = times.get(0).compareTo(String.format("%02d:00", org.optInt("workbegin"))) <= 0;
                boolean leftEarly = times.size() > 1 && times.get(times.size() - 1).compareTo(String.format("%02d:00", org.optInt("workend"))) < 0;
                signed++;
                late += onTime ? 0 : 1;
                early += leftEarly ? 1 : 0;
                normal += onTime && !leftEarly && !out ? 1 : 0;
                outscope += out ? 1 : 0;
            }
            columns = Math.max(columns, times.size());
            rows.add(Call.json("membername", nameOf(call, memberid), "signlist", new JSONArray(times)));
        }
        JSONArray titles = new JSONArray();
        for (int i = 1; i <= columns; i++) {
            titles.put("第" + i + "次打卡");
        }
        JSONArray table = new JSONArray().put(Call.json("membername", "姓名", "signlist", titles));
        for (JSONObject row : rows) {
            table.put(row);
        }
        return Call.ok("totalmember", rows.size(), "signincount", signed, "normalcount", normal, "latecount", late,
                "backearlycount", early, "outscopecount", outscope, "membersignlist", table);
    }

    /** The search history group of the task search (getsearchkeywords' "group"). */
    static final int TASK_SEARCH = 2;

    /** The tasks of the current org that the user executes (datastatus 1), created (2), or either (3). */
    static List<JSONObject> tasksOf(Call call, JSONObject user, int datastatus) {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray tasks = call.state.where("tasks", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            boolean executes = StoreHandler.holds(task.optJSONArray("executors"), user.optInt("id"));
            boolean created = task.optInt("creatorid") == user.optInt("id");
            if (datastatus == 1 ? executes : datastatus == 2 ? created : executes || created) {
                mine.add(task);
            }
        }
        return mine;
    }

    /** Home search hits among the user's tasks by title: those they created (type 6) and those they execute (type 7). */
    static List<JSONObject> taskHits(Call call, JSONObject user, String title) {
        List<JSONObject> hits = new ArrayList<>();
        for (int type = 6; type <= 7 && !title.isEmpty(); type++) {
            for (JSONObject task : tasksOf(call, user, type == 6 ? 2 : 1)) {
                if (task.optString("title").contains(title)) {
                    hits.add(Call.json("infoid", task.optInt("id"), "type", type, "name", task.optString("title"), "image", "",
                            "address", nameOf(call, task.optInt("creatorid"))));
                }
            }
        }
        return hits;
    }

    /**
     * The user's task list, one row per task and timing up to today (a task not begun yet: its
     * first timing): by datastatus, one task (taskid), a title (taskname), timings between
     * termstarttime and termendtime, a state (taskstatus; a title searched is kept in the user's
     * task search history); newest timing first (tasksorttype 0, 2
     * and 4) or oldest first (1 and 3); a page at a time.
     */
    private JSONObject searchcustomtasklist(Call call) throws Exception {
        JSONObject user = call.user();
        int me = user.optInt("id");
        LocalDate from = call.body.optString("termstarttime").isEmpty() ? null : day(call.body.optString("termstarttime"));
        LocalDate to = call.body.optString("termendtime").isEmpty() ? null : day(call.body.optString("termendtime"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject task : tasksOf(call, user, call.body.optInt("datastatus", 3))) {
            if ((call.body.optInt("taskid") != 0 && task.optInt("id") != call.body.optInt("taskid"))
                    || !task.optString("title").contains(call.body.optString("taskname"))) {
                continue;
            }
            LocalDate first = day(task.optString("globalstarttime"));
            LocalDate last = day(task.optString("globalendtime"));
            last = last.isAfter(LocalDate.now()) ? LocalDate.now() : last;
            List<Integer> timings = new ArrayList<>();
            for (LocalDate date = first; !date.isAfter(last); date = date.plusDays(1)) {
                if (fallsOn(task, date)) {
                    timings.add(Integer.parseInt(date.toString().replace("-", "")));
                }
            }
            if (timings.isEmpty() && timingFrom(task, first) != 0) {
                timings.add(timingFrom(task, first));
            }
            boolean executor = StoreHandler.holds(task.optJSONArray("executors"), me);
            int total = task.optJSONArray("executors").length();
            for (int timingid : timings) {
                LocalDate date = dayOfTiming(timingid);
                List<JSONObject> executions = executionsAt(call, task, timingid);
                int onTime = 0;
                boolean done = false;
                for (JSONObject execution : executions) {
                    onTime += day(execution.optString("executon")).isAfter(date) ? 0 : 1;
                    done |= execution.optInt("memberid") == me;
                }
                String state = termState(task, date, executor, done, total - executions.size());
                if ((from != null && date.isBefore(from)) || (to != null && date.isAfter(to))
                        || (!call.body.optString("taskstatus").isEmpty() && !call.body.optString("taskstatus").equals(state))) {
                    continue;
                }
                JSONObject creator = call.state.find("users", "id", task.optInt("creatorid"));
                rows.add(Call.json("orgid", task.optInt("orgid"), "taskid", task.optInt("id"), "taskname", task.optString("title"),
                        "taskstatus", state, "taskdescription", task.optString("remark"), "createby", creator.optInt("id"),
                        "creator", creator.optString("realname"), "creatorphone", creator.optString("phonenumber"),
                        "avatar", creator.optString("avatar"), "createtime", task.optString("createtime"),
                        "datastatus", executor ? 1 : 2, "taskstyle", 1, "timingid", timingid,
                        "isallowexcute", executor && task.optInt("status") == 0 && !done, "repeatendtime", task.optString("globalendtime"),
                        "termstarttime", (date + task.optString("repeatstarttime").substring(10) + ":00").substring(0, 19),
                        "termendtime", (date + task.optString("repeatendtime").substring(10) + ":00").substring(0, 19),
                        "totalexecute", total, "alreayexecute", executions.size(), "ontimeexecute", onTime,
                        "overdueexecute", executions.size() - onTime, "unfinishedexecute", total - executions.size(),
                        "executepercent", executions.size() * 100f / total));
            }
        }
        String searched = call.body.optString("taskname").trim();
        if (!searched.isEmpty()) {
            JSONArray history = call.state.where("searchkeywords", "memberid", me);
            for (int i = 0; i < history.length(); i++) {
                JSONObject row = history.optJSONObject(i);
                if (row.optInt("group") == TASK_SEARCH && row.optInt("orgid") == user.optInt("currorgid") && row.optString("keyword").equals(searched)) {
                    call.state.delete("searchkeywords", row);
                }
            }
            call.state.insert("searchkeywords", Call.json("memberid", me, "orgid", user.optInt("currorgid"), "group", TASK_SEARCH, "keyword", searched));
        }
        Comparator<JSONObject> byTiming = Comparator.comparingInt(row -> row.optInt("timingid"));
        rows.sort(call.body.optInt("tasksorttype") % 2 == 0 ? byTiming.reversed() : byTiming);
        return Call.ok("tasklist", call.page(new JSONArray(rows)));
    }

    /** A like of the user's on a business (messagetype 3: a task execution, 5: a comment), or null. */
    static JSONObject thumbOf(Call call, int type, int businessid, int memberid) {
        JSONArray rows = call.state.where("thumbsups", "memberid", memberid);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("messagetype") == type && rows.optJSONObject(i).optInt("businessid") == businessid) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /** Who liked a business, as {memberid, membername}. */
    static JSONArray thumbsOf(Call call, int type, int businessid) {
        JSONArray rows = call.state.where("thumbsups", "businessid", businessid);
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("messagetype") == type) {
                int memberid = rows.optJSONObject(i).optInt("memberid");
                list.put(Call.json("memberid", memberid, "membername", nameOf(call, memberid)));
            }
        }
        return list;
    }

    /** The user likes (isthumbsup) or stops liking a task execution (messagetype 3) or a comment (5). */
    private JSONObject setmessagethumbsup(Call call) throws Exception {
        JSONObject user = call.user();
        int type = call.body.optInt("messagetype");
        int businessid = call.body.optInt("businessid");
        JSONObject liked = type == 3 ? call.state.find("taskexecutions", "id", businessid) : call.state.find("taskmessages", "id", businessid);
        if (liked == null || (type != 3 && type != 5)) {
            throw new Call.Failure("1", "内容不存在");
        }
        taskFor(call, user, liked.optInt(type == 3 ? "taskid" : "businessid"));
        JSONObject mine = thumbOf(call, type, businessid, user.optInt("id"));
        if (call.body.optBoolean("isthumbsup") && mine == null) {
            call.state.insert("thumbsups", Call.json("messagetype", type, "businessid", businessid, "memberid", user.optInt("id")));
        } else if (!call.body.optBoolean("isthumbsup") && mine != null) {
            call.state.delete("thumbsups", mine);
        }
        return Call.ok();
    }

    /** The comments on a task (messagetype 2, businessid) that the user created or executes, oldest first. */
    static List<JSONObject> commentsOn(Call call, JSONObject user) throws Call.Failure {
        JSONObject task = taskFor(call, user, call.body.optInt("businessid"));
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = call.state.where("taskmessages", "businessid", task.optInt("id"));
        for (int i = 0; i < all.length(); i++) {
            rows.add(all.optJSONObject(i));
        }
        rows.sort(Comparator.comparingInt(m -> m.optInt("id")));
        return rows;
    }

    /**
     * A page of a task's comments: from startId 0 the newest |pagesize|, else the |pagesize|
     * before startId (pagesize below 0) or after it; each says whether older (ispremore) or newer
     * (isnextmore) ones are left.
     */
    private JSONObject getmessagedetaillist(Call call) throws Exception {
        JSONObject user = call.user();
        List<JSONObject> all = commentsOn(call, user);
        int startId = call.body.optInt("startId");
        int size = Math.abs(call.body.optInt("pagesize", 20));
        int before = 0;
        while (before < all.size() && all.get(before).optInt("id") < startId) {
            before++;
        }
        int from = startId == 0 ? Math.max(0, all.size() - size) : call.body.optInt("pagesize") < 0 ? Math.max(0, before - size)
                : before + (before < all.size() && all.get(before).optInt("id") == startId ? 1 : 0);
        int to = startId == 0 ? all.size() : call.body.optInt("pagesize") < 0 ? before : Math.min(all.size(), from + size);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject message = all.get(i);
            JSONObject author = call.state.find("users", "id", message.optInt("memberid"));
            JSONArray tousers = new JSONArray();
            JSONArray ids = message.optJSONArray("touserids");
            for (int k = 0; k < ids.length(); k++) {
                tousers.put(Call.json("messagetouserid", ids.optInt(k), "messagetousername", nameOf(call, ids.optInt(k))));
            }
            list.put(Call.json("messageid", message.optInt("id"), "messagetype", 2, "businessid", message.optInt("businessid"),
                    "orgid", user.optInt("currorgid"), "messagefromid", author.optInt("id"), "messagefromname", author.optString("realname"),
                    "messagefromavatar", author.optString("avatar"), "messagecontent", message.optString("content"),
                    "listattachment", message.optJSONArray("attachments"), "messagetime", message.optString("createtime"),
                    "updatetime", message.optString("createtime"), "isread", true, "isdeleted", false,
                    "contentthumbsuplist", thumbsOf(call, 5, message.optInt("id")),
                    "iscontentthumbsup", thumbOf(call, 5, message.optInt("id"), user.optInt("id")) != null,
                    "themethumbsuplist", new JSONArray(), "ispremore", i > 0, "isnextmore", i < all.size() - 1)
                    // addressed to nobody, a comment has no list (the screen links the names of one that has)
                    .putOpt("messagetouserlist", tousers.length() == 0 ? null : tousers));
        }
        return Call.ok("totalmessagecount", all.size(), "isthemethumbsup", false, "listmessage", list);
    }

    /** A comment on a task by one of its people, naming the colleagues it is addressed to. */
    private JSONObject addmessage(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject task = taskFor(call, user, call.body.optInt("businessid"));
        JSONArray attachments = call.body.optJSONArray("messageattachment");
        if (call.body.optString("messagecontent").trim().isEmpty() && (attachments == null || attachments.length() == 0)) {
            throw new Call.Failure("1", "评论内容不能为空");
        }
        JSONArray to = call.body.optJSONArray("messagetouseridlist");
        call.state.insert("taskmessages", Call.json("businessid", task.optInt("id"), "memberid", user.optInt("id"),
                "content", call.body.optString("messagecontent"), "touserids", to == null ? new JSONArray() : to,
                "attachments", attachments == null ? new JSONArray() : attachments, "createtime", LocalDateTime.now().format(SysHandler.TIME)));
        return Call.ok();
    }

    /** The author takes back one of their comments. */
    private JSONObject cancelmessage(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject message = call.state.find("taskmessages", "id", call.body.optInt("messageid"));
        if (message == null || message.optInt("memberid") != user.optInt("id")) {
            throw new Call.Failure("1", "评论不存在");
        }
        call.state.delete("taskmessages", message);
        return Call.ok();
    }
}
