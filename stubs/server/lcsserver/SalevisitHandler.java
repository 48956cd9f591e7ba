// Stand-in backend of the app (not the real server): the /api/salevisit/... calls.
package lcsserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/salevisit[/v2|/v3]/{method} from State. */
public class SalevisitHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "addinspect":
                return addinspect(call);
            case "getinspectlist":
                return getinspectlist(call);
            case "getinspectrecorddetail":
                return getinspectrecorddetail(call);
            case "getvisitrecordlist":
                return getvisitrecordlist(call);
            case "getplanlist":
                return getplanlist(call);
            case "createplan":
            case "updateplan":
                return saveplan(call);
            case "getvisitplaninfo":
                return getvisitplaninfo(call);
            case "setplanstatus":
                return setplanstatus(call);
            case "updatevisittask":
                return updatevisittask(call);
            case "getvisittaskinfo":
                return getvisittaskinfo(call);
            case "getvisitresultlist":
                return getvisitresultlist(call);
            case "createsinglevisit":
                return createsinglevisit(call);
            case "editvisitresult":
                return editvisitresult(call);
            case "addvisitresultimg":
                return addvisitresultimg(call);
            case "getstoreunfinishvisitplanlist":
                return getstoreunfinishvisitplanlist(call);
            case "location":
                return location(call);
            case "getcurrentlocation":
                return getPersonLocation(call);
            case "getmemberdistance":
                return getmemberdistance(call);
            case "getsalevisittracklist":
                return drawTrate(call);
            case "getvisittasklist":
                return getvisittasklist(call);
            case "getstorevisitrecord":
                return getstorevisitrecord(call);
            case "getstorevisitdetail":
                return getstorevisitdetail(call);
            case "getuserstorevisitdetail":
                return getuserstorevisitdetail(call);
            case "getbottlecaplist":
                return getbottlecaplist(call);
            case "setbottlecapselt":
                return setbottlecapselt(call);
            case "getbottlecapinfo":
                return getbottlecapinfo(call);
            default:
                return null;
        }
    }

    /** Audit states of a supervision record, by their number. */
    static String auditText(int status) {
        switch (status) {
            case 1:
                return "已通过";
            case 2:
                return "已撤销";
            case -1:
                return "未通过";
            default:
                return "待审核";
        }
    }

    /**
     * The supervision items of a department (the given member's, or the user's own): those set
     * for it or for a department above it, each with the score the user gave it today for this
     * store (storeid empty: on-site supervision, no store) and member, if any.
     */
    static JSONObject getinspecttypebydept(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = user.optInt("currorgid");
        int memberid = call.body.optInt("memberid");
        int depid = memberid != 0 ? OrgHandler.depOf(call.state, memberid, orgid) : SysHandler.membership(call.state, user).optInt("depid");
        int storeid = call.body.optInt("storeid");
        String today = LocalDate.now().toString();
        JSONArray types = call.state.where("inspecttypes", "orgid", orgid);
        JSONArray inspects = call.state.where("inspects", "inspectorid", user.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.optJSONObject(i);
            if (!OrgHandler.depTree(call.state, type.optInt("depid")).contains(depid)) {
                continue;
            }
            JSONObject item = Call.json("id", type.optInt("id"), "name", type.optString("name"), "grade", "", "inspectid", 0);
            for (int j = 0; j < inspects.length(); j++) {
                JSONObject inspect = inspects.optJSONObject(j);
                if (inspect.optInt("typeid") == type.optInt("id") && inspect.optInt("storeid") == storeid
                        && (memberid == 0 || inspect.optInt("memberid") == memberid)
                        && inspect.optString("createtime").startsWith(today)) {
                    item.put("grade", inspect.optInt("score") + "星").put("inspectid", inspect.optInt("id"));
                }
            }
            list.put(item);
        }
        return Call.ok("inspecttypelist", list);
    }

    /** An id array of the body (empty when absent). */
    private static JSONArray ids(Call call, String field) {
        JSONArray ids = call.body.optJSONArray(field);
        return ids == null ? new JSONArray() : ids;
    }

    /** Scores a supervision item: 1 to 5 stars, a remark and at least one auditor. */
    private JSONObject addinspect(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = user.optInt("currorgid");
        JSONObject type = call.state.find("inspecttypes", "id", call.body.optInt("typeitemid"));
        if (type == null || type.optInt("orgid") != orgid) {
            throw new Call.Failure("1", "督导项目不存在");
        }
        int score = call.body.optInt("score");
        if (score < 1 || score > 5) {
            throw new Call.Failure("1", "请打分！");
        }
        String desc = call.need("desc", "请添加评语！");
        if (ids(call, "approvalids").length() == 0) {
            throw new Call.Failure("1", "请选择审核人！");
        }
        int storeid = call.body.optString("storeid", "").isEmpty() ? 0 : StoreHandler.store(call, call.body.optInt("storeid")).optInt("id");
        int memberid = call.body.optInt("memberid");
        if (memberid != 0 && OrgHandler.depOf(call.state, memberid, orgid) == 0) {
            throw new Call.Failure("1", "督导对象不在本企业");
        }
        JSONObject inspect = call.state.insert("inspects", Call.json("orgid", orgid, "inspectorid", user.optInt("id"),
                "memberid", memberid, "storeid", storeid, "typeid", type.optInt("id"), "desc", desc,
                "images", ids(call, "images"), "voice", call.body.optString("voice"), "voicetime", call.body.optInt("voicetime"),
                "score", score, "approvalids", ids(call, "approvalids"), "ccids", ids(call, "ccids"),
                "vividids", ids(call, "vividids"), "competitorids", ids(call, "competitorids"),
                "competitoractiveids", ids(call, "competitoractiveids"), "promotionids", ids(call, "promotionids"),
                "orderids", ids(call, "orderids"), "auditstatus", 0, "createtime", LocalDateTime.now().format(SysHandler.TIME)));
        return Call.ok("id", inspect.optInt("id"));
    }

    /** A text filter of the body: absent, empty or "0" is no filter. */
    private static String filter(Call call, String field) {
        String value = call.body.optString(field, "");
        return value.equals("0") ? "" : value;
    }

    /**
     * The org's supervision records, newest first, filtered by store, inspector, the supervised
     * member or department (and those under it), store name, item, audit state and date range.
     */
    private JSONObject getinspectlist(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = user.optInt("currorgid");
        String storeid = filter(call, "storeid");
        String inspector = filter(call, "inspectormemberid");
        String depid = filter(call, "depid");
        String memberid = filter(call, "memberid");
        String storename = call.body.optString("storename", "");
        String typeid = filter(call, "typeid");
        String auditstatus = call.body.optString("auditstatus", "");
        String start = call.body.optString("starttime", "");
        String end = call.body.optString("endtime", "");
        JSONArray rows = call.state.where("inspects", "orgid", orgid);
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject inspect = rows.optJSONObject(i);
            JSONObject store = call.state.find("stores", "id", inspect.optInt("storeid"));
            String day = inspect.optString("createtime").substring(0, 10);
            if (!storeid.isEmpty() && !storeid.equals(inspect.optString("storeid"))
                    || !inspector.isEmpty() && !inspector.equals(inspect.optString("inspectorid"))
                    || !memberid.isEmpty() && !memberid.equals(inspect.optString("memberid"))
                    || !depid.isEmpty() && !OrgHandler.depTree(call.state, Integer.parseInt(depid))
                            .contains(OrgHandler.depOf(call.state, inspect.optInt("memberid"), orgid))
                    || !storename.isEmpty() && (store == null || !store.optString("name").contains(storename))
                    || !typeid.isEmpty() && !typeid.equals(inspect.optString("typeid"))
                    || !auditstatus.isEmpty() && !auditstatus.equals(inspect.optString("auditstatus"))
                    || !start.isEmpty() && day.compareTo(start) < 0
                    || !end.isEmpty() && day.compareTo(end) > 0) {
                continue;
            }
            JSONObject member = call.state.find("users", "id", inspect.optInt("memberid"));
            list.put(Call.json("id", inspect.optInt("id"), "createtime", inspect.optString("createtime"),
                    "membername", member == null ? "" : member.optString("realname"),
                    "storename", store == null ? "" : store.optString("name"),
                    "typename", call.state.find("inspecttypes", "id", inspect.optInt("typeid")).optString("name"),
                    "score", inspect.optInt("score"), "descr", inspect.optString("desc"),
                    "imagescount", inspect.optJSONArray("images").length(),
                    "auditstatus", auditText(inspect.optInt("auditstatus")),
                    "cccount", inspect.optJSONArray("ccids").length()));
        }
        return Call.ok("inspectrecordlist", list);
    }

    /** A member as the mail list shows a person. */
    static JSONObject person(State state, int memberid, int orgid) {
        JSONObject user = state.find("users", "id", memberid);
        JSONObject dep = state.find("departments", "id", OrgHandler.depOf(state, memberid, orgid));
        JSONObject membership = null;
        JSONArray rows = state.where("memberships", "memberid", memberid);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == orgid) {
                membership = rows.optJSONObject(i);
            }
        }
        JSONObject supervisor = membership == null ? null : state.find("users", "id", membership.optInt("supervisorid"));
        return Call.json("memberid", memberid, "realname", user.optString("realname"), "avatar", user.optString("avatar"),
                "sex", user.optString("sex"), "phonenumber", user.optString("phonenumber"), "qq", user.optString("qq"),
                "depname", dep == null ? "" : dep.optString("name"),
                "position", membership == null ? "" : membership.optString("position"),
                "supervisor", supervisor == null ? "" : supervisor.optString("realname"));
    }

    /** The rows named by ids, each as {id, name} with name the row's given field. */
    private static JSONArray named(State state, JSONArray ids, String table, String field) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject row = state.find(table, "id", ids.optInt(i));
            if (row != null) {
                list.put(Call.json("id", row.optInt("id"), "name", row.optString(field)));
            }
        }
        return list;
    }

    /** One supervision record with its people, store and the display, competitor, promotion and order items picked. */
    private JSONObject getinspectrecorddetail(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = user.optInt("currorgid");
        JSONObject inspect = call.state.find("inspects", "id", call.body.optString("id"));
        if (inspect == null || inspect.optInt("orgid") != orgid) {
            throw new Call.Failure("1", "督导记录不存在");
        }
        JSONObject store = call.state.find("stores", "id", inspect.optInt("storeid"));
        JSONArray members = new JSONArray();
        if (inspect.optInt("memberid") != 0) {
            members.put(person(call.state, inspect.optInt("memberid"), orgid));
        }
        JSONArray approvers = inspect.optJSONArray("approvalids");
        StringBuilder approvernames = new StringBuilder();
        for (int i = 0; i < approvers.length(); i++) {
            approvernames.append(i == 0 ? "" : "、").append(call.state.find("users", "id", approvers.optInt(i)).optString("realname"));
        }
        JSONArray cc = new JSONArray();
        for (int i = 0; i < inspect.optJSONArray("ccids").length(); i++) {
            cc.put(person(call.state, inspect.optJSONArray("ccids").optInt(i), orgid));
        }
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < inspect.optJSONArray("images").length(); i++) {
            images.append(i == 0 ? "" : " ").append(inspect.optJSONArray("images").optString(i));
        }
        return Call.ok("score", inspect.optInt("score"), "createtime", inspect.optString("createtime"),
                "description", inspect.optString("desc"),
                "type", call.state.find("inspecttypes", "id", inspect.optInt("typeid")).optString("name"),
                "images", images.toString(), "voice", inspect.optString("voice"), "voicetime", inspect.optInt("voicetime"),
                "memberinfo", members, "storeid", inspect.optInt("storeid"), "storename", store == null ? "" : store.optString("name"),
                "approvalid", 0, "approvername", approvernames.toString(),
                "approvestatus", auditText(inspect.optInt("auditstatus")), "cclist", cc,
                "vividlist", named(call.state, inspect.optJSONArray("vividids"), "vivids", "vividname"),
                "competitorlist", named(call.state, inspect.optJSONArray("competitorids"), "products", "productname"),
                "competitoractivelist", named(call.state, inspect.optJSONArray("competitoractiveids"), "competingpromotions", "name"),
                "promotionlist", named(call.state, inspect.optJSONArray("promotionids"), "promotions", "promotionname"),
                "orderlist", named(call.state, inspect.optJSONArray("orderids"), "orders", "ordercode"));
    }

    /** The notes left on a store's visits (storeId), newest first, with who wrote them; paged. */
    private JSONObject getvisitrecordlist(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optString("storeId"));
        JSONArray rows = newestFirst(call.state.where("visits", "storeid", store.optInt("id")), "visittime");
        JSONArray notes = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject visit = rows.optJSONObject(i);
            JSONObject visitor = call.state.find("users", "id", visit.optInt("memberid"));
            if (!visit.optString("remark").isEmpty() && visitor != null) {
                notes.put(Call.json("avatar", visitor.optString("avatar"), "realname", visitor.optString("realname"),
                        "phonenumber", visitor.optString("phonenumber"), "createtime", visit.optString("visittime"),
                        "remark", visit.optString("remark")));
            }
        }
        return Call.ok("visitResultList", call.page(notes));
    }

    /** The rows sorted by a time field ("yyyy-MM-dd HH:mm:ss"), newest first. */
    static JSONArray newestFirst(JSONArray rows, String field) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.optJSONObject(i));
        }
        list.sort(Comparator.comparing((JSONObject row) -> row.optString(field)).reversed());
        return new JSONArray(list);
    }

    /** "No repeat" and "no reminder" as the app sends them. */
    static final int NEVER = Integer.MAX_VALUE;

    private static final String[] PLAN_STATES = {"已中止", "未开始", "未完成", "已完成", "已逾期"};

    /** A visit plan of the user's org (planid), or the failure "计划不存在". */
    private static JSONObject plan(Call call) throws Call.Failure {
        JSONObject plan = call.state.find("plans", "id", call.body.optInt("planid"));
        if (plan == null || plan.optInt("orgid") != call.user().optInt("currorgid") || plan.optBoolean("deleted")) {
            throw new Call.Failure("1", "计划不存在");
        }
        return plan;
    }

    /** A plan's tasks: the day's visit of an executor to one of its stores (visitplans rows). */
    static List<JSONObject> tasks(State state, JSONObject plan) {
        List<JSONObject> tasks = new ArrayList<>();
        for (int i = 0; i < plan.optJSONArray("taskids").length(); i++) {
            tasks.add(state.find("visitplans", "id", plan.optJSONArray("taskids").optInt(i)));
        }
        return tasks;
    }

    /** The signed-in visit made for a task, if any. */
    private static JSONObject taskVisit(State state, JSONObject task) {
        JSONArray visits = state.where("visits", "planid", task.optInt("id"));
        for (int i = 0; i < visits.length(); i++) {
            if (!visits.optJSONObject(i).optString("visittime").isEmpty()) {
                return visits.optJSONObject(i);
            }
        }
        return null;
    }

    /** How many of a plan's tasks are visited. */
    private static int visitedCount(State state, JSONObject plan) {
        int count = 0;
        for (JSONObject task : tasks(state, plan)) {
            count += taskVisit(state, task) == null ? 0 : 1;
        }
        return count;
    }

    /** A plan's state: -1 stopped, 0 not begun, 2 all stores visited, 3 past its end, else 1 under way. */
    private static int planStatus(State state, JSONObject plan) {
        String now = LocalDateTime.now().format(SysHandler.TIME);
        if (plan.optBoolean("closed")) {
            return -1;
        }
        if (visitedCount(state, plan) == tasks(state, plan).size()) {
            return 2;
        }
        if (now.compareTo(plan.optString("repeatstarttime")) < 0) {
            return 0;
        }
        return now.compareTo(plan.optString("globalendtime")) > 0 ? 3 : 1;
    }

    private static String memberName(State state, int memberid) {
        JSONObject user = state.find("users", "id", memberid);
        return user == null ? "" : user.optString("realname");
    }

    /**
     * The plans the user executes (planlisttype 1) or created (2) in the org, by state (-255: all),
     * name, and a time range they overlap; sorted by start (sorttype 2) or end (3) time, early first
     * when direction is 0, else newest first; paged.
     */
    private JSONObject getplanlist(Call call) throws Exception {
        JSONObject user = call.user();
        int me = user.optInt("id");
        boolean created = call.body.optInt("planlisttype", 1) == 2;
        int state = call.body.optInt("planstatus", -255);
        String name = call.body.optString("planname", "");
        String start = call.body.optString("starttime", "");
        String end = call.body.optString("endtime", "");
        // the plan search keeps its words in the history group it reads (1)
        remember(call, user, 1, name);
        List<JSONObject> plans = new ArrayList<>();
        JSONArray rows = call.state.where("plans", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject plan = rows.optJSONObject(i);
            boolean mine = created ? plan.optInt("creatorid") == me : StoreHandler.holds(plan.optJSONArray("executorids"), me);
            if (plan.optBoolean("deleted") || !mine || state != -255 && planStatus(call.state, plan) != state
                    || !plan.optString("title").contains(name)
                    || !start.isEmpty() && plan.optString("globalendtime").compareTo(start) < 0
                    || !end.isEmpty() && plan.optString("repeatstarttime").compareTo(end) > 0) {
                continue;
            }
            plans.add(plan);
        }
        String field = new String[] {"createtime", "createtime", "repeatstarttime", "repeatendtime"}[Math.min(3, Math.max(0, call.body.optInt("sorttype")))];
        Comparator<JSONObject> order = Comparator.comparing((JSONObject plan) -> plan.optString(field));
        plans.sort(call.body.optInt("direction", 1) == 0 ? order : order.reversed());
        JSONArray list = new JSONArray();
        for (JSONObject plan : plans) {
            int status = planStatus(call.state, plan);
            JSONObject creator = call.state.find("users", "id", plan.optInt("creatorid"));
            list.put(Call.json("planid", plan.optInt("id"), "title", plan.optString("title"), "remark", plan.optString("remark"),
                    "status", status, "statusdescr", PLAN_STATES[status + 1], "statusnew", status, "statusdescrnew", PLAN_STATES[status + 1],
                    "storecount", plan.optJSONArray("storeids").length(), "planvisitcount", tasks(call.state, plan).size(),
                    "visitedcount", visitedCount(call.state, plan), "createtime", plan.optString("createtime"),
                    "starttime", plan.optString("repeatstarttime"), "endtime", plan.optString("repeatendtime"),
                    "startdate", plan.optString("repeatstarttime").substring(0, 10),
                    "creator", creator.optString("realname"), "creatorphonenumber", creator.optString("phonenumber")));
        }
        return Call.ok("list", call.page(list));
    }

    /** Creates a plan (or, with planid, changes one the user created and that has not begun). */
    private JSONObject saveplan(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = user.optInt("currorgid");
        String title = call.need("title", "请填写拜访计划名称");
        JSONArray stores = ids(call, "storeidarr");
        JSONArray executors = new JSONArray();
        JSONArray given = ids(call, "executorlist");
        for (int i = 0; i < given.length(); i++) {
            int memberid = given.optJSONObject(i).optInt("memberid");
            if (OrgHandler.depOf(call.state, memberid, orgid) == 0) {
                throw new Call.Failure("1", "执行人不在本企业");
            }
            executors.put(memberid);
        }
        if (executors.length() == 0) {
            throw new Call.Failure("1", "请选择执行人");
        }
        if (stores.length() == 0) {
            throw new Call.Failure("1", "请选择拜访终端");
        }
        for (int i = 0; i < stores.length(); i++) {
            StoreHandler.store(call, stores.optInt(i));
        }
        String start = call.need("repeatstarttime", "请选择开始时间");
        String end = call.need("repeatendtime", "请选择结束时间");
        if (end.compareTo(start) < 0) {
            throw new Call.Failure("1", "结束时间不能早于开始时间");
        }
        JSONObject plan = call.body.has("planid") ? plan(call) : null;
        if (plan != null && (plan.optInt("creatorid") != user.optInt("id") || planStatus(call.state, plan) != 0)) {
            throw new Call.Failure("1", "只能编辑自己创建且未开始的计划");
        }
        JSONObject fields = Call.json("orgid", orgid, "title", title, "storeids", stores, "executorids", executors,
                "followmemberid", call.body.optInt("followmemberid"), "repeatstarttime", start, "repeatendtime", end,
                "globalendtime", call.body.optString("globalendtime", end), "remark", call.body.optString("remark"),
                "loopmode", call.body.optInt("loopmode", NEVER), "interval", call.body.optInt("interval"),
                "aheadminutes", call.body.optInt("aheadminutes", NEVER), "daynumberlist", ids(call, "daynumberlist"));
        if (plan == null) {
            fields.put("creatorid", user.optInt("id")).put("createtime", LocalDateTime.now().format(SysHandler.TIME));
            JSONArray tasks = new JSONArray();
            for (int i = 0; i < executors.length(); i++) {
                for (int j = 0; j < stores.length(); j++) {
                    tasks.put(call.state.insert("visitplans", Call.json("orgid", orgid, "memberid", executors.optInt(i), "storeid", stores.optInt(j),
                            "storename", call.state.find("stores", "id", stores.optInt(j)).optString("name"), "plandate", start.substring(0, 10))).optInt("id"));
                }
            }
            plan = call.state.insert("plans", fields.put("taskids", tasks));
        } else {
            for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                plan.put(key, fields.get(key));
            }
        }
        return Call.ok("planid", plan.optInt("id"));
    }

    private static String aheadText(int minutes) {
        if (minutes == NEVER) {
            return "不提醒";
        }
        int size = Math.abs(minutes);
        String span = size >= 1440 ? size / 1440 + "天" : size >= 60 ? size / 60 + "小时" : size + "分钟";
        return (minutes > 0 ? "开始前" : "结束前") + span;
    }

    private static String repeatText(int loopmode, int interval) {
        switch (loopmode) {
            case NEVER:
                return "不重复";
            case 2:
                return "每天";
            case 1:
                return "每月";
            default:
                return interval == 2 ? "每双周" : "每周";
        }
    }

    /** One plan with its executors and its stores, each with whether and when it was visited. */
    private JSONObject getvisitplaninfo(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject plan = plan(call);
        int status = planStatus(call.state, plan);
        JSONArray executors = new JSONArray();
        for (int i = 0; i < plan.optJSONArray("executorids").length(); i++) {
            int memberid = plan.optJSONArray("executorids").optInt(i);
            executors.put(Call.json("memberid", memberid, "membername", memberName(call.state, memberid)));
        }
        JSONArray tasks = new JSONArray();
        for (JSONObject task : tasks(call.state, plan)) {
            JSONObject store = call.state.find("stores", "id", task.optInt("storeid"));
            JSONObject visit = taskVisit(call.state, task);
            tasks.put(Call.json("taskid", task.optInt("id"), "timingid", plan.optInt("id"), "storevisitid", visit == null ? 0 : visit.optInt("id"),
                    "storeid", store.optInt("id"), "storename", store.optString("name"), "storepic", store.optString("storepic"),
                    "status", visit == null ? 0 : 2, "lng", store.optDouble("lng"), "lat", store.optDouble("lat"), "canvisitdetail", true));
        }
        return Call.ok("title", plan.optString("title"), "creator", memberName(call.state, plan.optInt("creatorid")),
                "totaltaskcount", tasks.length(), "completetaskcount", visitedCount(call.state, plan), "plantype", 1,
                "statusnew", status, "statusdescrnew", PLAN_STATES[status + 1], "statusdescr", PLAN_STATES[status + 1],
                "canmodify", String.valueOf(plan.optInt("creatorid") == user.optInt("id")),
                "followmemberid", plan.optInt("followmemberid"), "followmembername", memberName(call.state, plan.optInt("followmemberid")),
                "globalstarttime", plan.optString("repeatstarttime"), "globalendtime", plan.optString("globalendtime"),
                "repeatstarttime", plan.optString("repeatstarttime"), "repeatendtime", plan.optString("repeatendtime"),
                "remark", plan.optString("remark"), "loopmode", plan.optInt("loopmode"), "interval", plan.optInt("interval"),
                "aheadminutes", plan.optInt("aheadminutes"), "aheaddesc", aheadText(plan.optInt("aheadminutes")),
                "repeatdesc", repeatText(plan.optInt("loopmode"), plan.optInt("interval")),
                "daynumberlist", plan.optJSONArray("daynumberlist"), "tasklist", tasks, "executorlist", executors);
    }

    /** Stops (closeplan) or deletes (deleteplan) a plan the user created. */
    private JSONObject setplanstatus(Call call) throws Exception {
        JSONObject plan = plan(call);
        if (plan.optInt("creatorid") != call.user().optInt("id")) {
            throw new Call.Failure("1", "只有创建人可以操作该计划");
        }
        if (call.body.optBoolean("deleteplan")) {
            plan.put("deleted", true);
        } else if (call.body.optBoolean("closeplan")) {
            plan.put("closed", true);
        }
        return Call.ok();
    }

    /**
     * One store of a plan (timingid: the plan, taskid: the store): the plan's times and people, its
     * visit if any (0 not begun, 1 under way, 2 ended) and whether the user may visit it now.
     */
    private JSONObject getvisittaskinfo(Call call) throws Exception {
        JSONObject user = call.user();
        if (call.body.optInt("timingid") == 0) {
            return tempVisitInfo(call, user);
        }
        call.body.put("planid", call.body.optInt("timingid"));
        JSONObject plan = plan(call);
        JSONObject task = call.state.find("visitplans", "id", call.body.optInt("taskid"));
        if (task == null || !tasks(call.state, plan).contains(task)) {
            throw new Call.Failure("1", "计划中没有该拜访任务");
        }
        JSONObject store = StoreHandler.store(call, task.optInt("storeid"));
        JSONObject visit = taskVisit(call.state, task);
        int status = planStatus(call.state, plan);
        int visitstatus = visit != null || status == 3 || status == -1 ? 2 : status == 0 ? 0 : 1;
        JSONArray executors = new JSONArray();
        for (int i = 0; i < plan.optJSONArray("executorids").length(); i++) {
            int memberid = plan.optJSONArray("executorids").optInt(i);
            executors.put(Call.json("memberid", memberid, "membername", memberName(call.state, memberid)));
        }
        return Call.ok("planid", plan.optInt("id"), "plantitle", plan.optString("title"), "storeid", store.optInt("id"),
                "storename", store.optString("name"), "feature", 0, "remark", plan.optString("remark"),
                "creator", memberName(call.state, plan.optInt("creatorid")), "status", visitstatus, "visitstatus", visitstatus,
                "storevisitid", visit == null ? 0 : visit.optInt("id"), "visittaskid", task.optInt("id"),
                "totalstepcount", 2, "executedstepcount", visit == null ? 0 : visit.optString("signouttime").isEmpty() ? 1 : 2,
                "executable", status == 1 && task.optInt("memberid") == user.optInt("id"),
                "executorlist", executors, "globalstarttime", plan.optString("repeatstarttime"), "globalendtime", plan.optString("globalendtime"),
                "repeatstarttime", plan.optString("repeatstarttime"), "repeatendtime", plan.optString("repeatendtime"),
                "loopmode", plan.optInt("loopmode"), "interval", plan.optInt("interval"), "aheadminutes", plan.optInt("aheadminutes"),
                "aheaddesc", aheadText(plan.optInt("aheadminutes")), "repeatdesc", repeatText(plan.optInt("loopmode"), plan.optInt("interval")),
                "daynumberlist", plan.optJSONArray("daynumberlist"));
    }

    /** A visit of the org (asked on the report host): when it signed in and out, where, and how far from the store. */
    static JSONObject getvisitdetails(Call call) throws Exception {
        JSONObject visit = call.state.find("visits", "id", call.body.optInt("visitid"));
        if (visit == null || visit.optInt("orgid") != call.user().optInt("currorgid")) {
            throw new Call.Failure("1", "拜访记录不存在");
        }
        JSONObject store = call.state.find("stores", "id", visit.optInt("storeid"));
        double lat = visit.optDouble("lat", store.optDouble("lat"));
        double lng = visit.optDouble("lng", store.optDouble("lng"));
        return Call.ok("feature", 0, "signintime", visit.optString("visittime").substring(0, 16),
                "signouttime", visit.optString("signouttime").isEmpty() ? "" : visit.optString("signouttime").substring(0, 16),
                "visitlocationlng", lng, "visitlocationlat", lat,
                "visitdistance", (int) StoreHandler.distance(lat, lng, store.optDouble("lat"), store.optDouble("lng")),
                "signimgurl", visit.optString("signimgurl"), "outimgurl", visit.optString("outimgurl"),
                "visitingrecordremark", visit.optString("remark"));
    }

    /** The steps of a store visit (those StoreVisitStepActivity opens), in order, with whether each must be done before signing out. */
    private static final int[][] STEPS = {{1, 1}, {2, 0}, {3, 0}, {4, 0}, {6, 0}, {7, 0}, {8, 0}, {9, 0}, {11, 0}, {12, 0}, {13, 0}, {10, 1}};

    /** The tables whose rows a step's screen stores with the step (salevisitresultid): orders, displays, products put on sale, agreements and their checks, bottle caps. */
    private static final String[] STEP_RECORDS = {"orders", "mainvivids", "vivids", "storeproducts", "vividstores", "vividchecks", "bottlecaps"};

    /** A step is done once it is marked done or a record is stored with it. */
    private static int dealresult(State state, JSONObject step) {
        for (String table : STEP_RECORDS) {
            if (state.where(table, "salevisitresultid", step.optInt("id")).length() > 0) {
                return 1;
            }
        }
        return step.optInt("dealresult");
    }

    /** Marks the step a request names (salevisitresultid) done: a step whose record is kept in no row of its own (the store's data). */
    static void stepDone(Call call) throws Exception {
        JSONObject step = call.state.find("visitresults", "id", call.body.optInt("salevisitresultid"));
        if (step != null) {
            step.put("dealresult", 1);
        }
    }

    /** A new visit of a store by the user (task: a plan's task, or 0), not signed in yet, with its steps. */
    private static JSONObject newVisit(Call call, JSONObject store, int taskid) throws Exception {
        JSONObject user = call.user();
        JSONObject visit = call.state.insert("visits", Call.json("orgid", user.optInt("currorgid"), "memberid", user.optInt("id"),
                "storeid", store.optInt("id"), "storename", store.optString("name"), "planid", taskid, "visittime", ""));
        for (int[] step : STEPS) {
            call.state.insert("visitresults", Call.json("visitid", visit.optInt("id"), "stepid", step[0], "required", step[1] == 1,
                    "dealresult", 0, "imgurls", new JSONArray(), "createtime", ""));
        }
        return visit;
    }

    /** A visit's steps (a seed visit, signed in and out before the stand-in kept steps, gets them done). */
    private static JSONArray steps(State state, JSONObject visit) throws Exception {
        JSONArray rows = state.where("visitresults", "visitid", visit.optInt("id"));
        if (rows.length() == 0) {
            for (int[] step : STEPS) {
                boolean done = step[0] == 1 || step[0] == 10;
                state.insert("visitresults", Call.json("visitid", visit.optInt("id"), "stepid", step[0], "required", step[1] == 1,
                        "dealresult", done ? 1 : 0, "imgurls", new JSONArray(), "createtime", done ? visit.optString("visittime") : ""));
            }
            rows = state.where("visitresults", "visitid", visit.optInt("id"));
        }
        return rows;
    }

    /** A visit as the visit screen shows it: the store, its steps, its page to share once signed out, and the user's earlier visit left unsigned-out, if any. */
    private static JSONObject visitAnswer(Call call, JSONObject visit) throws Exception {
        JSONObject store = call.state.find("stores", "id", visit.optInt("storeid"));
        JSONArray list = new JSONArray();
        JSONArray steps = steps(call.state, visit);
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.optJSONObject(i);
            list.put(Call.json("visitresultid", step.optInt("id"), "visittaskid", visit.optInt("planid"), "stepid", step.optInt("stepid"),
                    "required", step.optBoolean("required"), "dealresult", dealresult(call.state, step), "imgurls", step.optJSONArray("imgurls"),
                    "lng", step.optDouble("lng", 0), "lat", step.optDouble("lat", 0), "createtime", step.optString("createtime"),
                    "remark", step.optString("remark")));
        }
        JSONObject open = null;
        JSONArray mine = call.state.where("visits", "memberid", visit.optInt("memberid"));
        for (int i = 0; i < mine.length(); i++) {
            JSONObject other = mine.optJSONObject(i);
            if (other.optInt("id") != visit.optInt("id") && other.optInt("orgid") == visit.optInt("orgid")
                    && !other.optString("visittime").isEmpty() && other.has("signouttime") && other.optString("signouttime").isEmpty()) {
                open = other;
            }
        }
        return Call.ok("storevisitid", visit.optInt("id"), "storename", store.optString("name"), "storepic", store.optString("storepic"),
                "fulladdress", store.optString("address"), "storelng", store.optDouble("lng"), "storelat", store.optDouble("lat"),
                "alloweditaddress", false, "featurename", "终端", "levelname", "", "visitResultList", list,
                "issignin", open == null, "showsignwarning", false,
                "laststorevisitid", open == null ? 0 : open.optInt("id"), "laststoreid", open == null ? 0 : open.optInt("storeid"),
                "lastvisitstorename", open == null ? "" : open.optString("storename"), "lasttaskid", open == null ? 0 : open.optInt("planid"),
                "shareurl", visit.optString("shareurl"), "sharetitle", visit.optString("sharetitle"), "sharedesc", visit.optString("sharedesc"));
    }

    /** The steps of a visit (storevisitid), or of the user's visit for a plan's task (visittaskid), begun when there is none. */
    private JSONObject getvisitresultlist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject visit = call.state.find("visits", "id", call.body.optInt("storevisitid"));
        if (visit == null) {
            JSONObject task = call.state.find("visitplans", "id", call.body.optInt("visittaskid"));
            if (task == null || task.optInt("orgid") != user.optInt("currorgid")) {
                throw new Call.Failure("1", "拜访任务不存在");
            }
            if (task.optInt("memberid") != user.optInt("id")) {
                throw new Call.Failure("1", "该拜访任务不由您执行");
            }
            JSONArray visits = call.state.where("visits", "planid", task.optInt("id"));
            visit = visits.length() > 0 ? visits.optJSONObject(visits.length() - 1) : newVisit(call, StoreHandler.store(call, task.optInt("storeid")), task.optInt("id"));
        } else if (visit.optInt("orgid") != user.optInt("currorgid")) {
            throw new Call.Failure("1", "拜访记录不存在");
        }
        return visitAnswer(call, visit);
    }

    /** A visit outside any plan: the user's one of this store not signed in yet or signed in today, signed out or not (the screen opens again back from a step or the share page), else a new one. */
    private JSONObject createsinglevisit(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray visits = call.state.where("visits", "storeid", store.optInt("id"));
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.optJSONObject(i);
            if (visit.optInt("memberid") == call.user().optInt("id") && visit.optInt("planid") == 0
                    && (visitStatus(visit) == 0 || visit.optString("visittime").startsWith(LocalDate.now().toString()))) {
                return visitAnswer(call, visit);
            }
        }
        return visitAnswer(call, newVisit(call, store, 0));
    }

    /** A step of one of the user's visits, with the visit it belongs to. */
    private static JSONObject[] step(Call call, int id) throws Exception {
        JSONObject step = call.state.find("visitresults", "id", id);
        JSONObject visit = step == null ? null : call.state.find("visits", "id", step.optInt("visitid"));
        if (visit == null || visit.optInt("memberid") != call.user().optInt("id")) {
            throw new Call.Failure("1", "拜访步骤不存在");
        }
        return new JSONObject[] {step, visit};
    }

    /**
     * Marks a step done (dealresult) with its photos, position and remark. Signing in (step 1)
     * needs a photo and starts the visit; signing out (step 10) needs the sign-in and ends it,
     * with a page to share it. Step 0 (a step's screen opened outside a visit) marks nothing.
     */
    private JSONObject editvisitresult(Call call) throws Exception {
        if (call.body.optInt("visitresultId") == 0) {
            return Call.ok();
        }
        JSONObject[] found = step(call, call.body.optInt("visitresultId"));
        JSONObject step = found[0];
        JSONObject visit = found[1];
        JSONArray images = ids(call, "imgurls");
        String now = LocalDateTime.now().format(SysHandler.TIME);
        if (step.optInt("stepid") == 1 && images.length() == 0) {
            throw new Call.Failure("1", "请拍照签到");
        }
        if (step.optInt("stepid") != 1 && visit.optString("visittime").isEmpty()) {
            throw new Call.Failure("1", "请先进店签到");
        }
        step.put("dealresult", call.body.optInt("dealresult", 1)).put("imgurls", images).put("createtime", now)
                .put("lng", call.body.optDouble("lng", 0)).put("lat", call.body.optDouble("lat", 0))
                .put("remark", call.body.optString("remark", ""));
        if (step.optInt("stepid") == 1) {
            visit.put("visittime", now).put("signouttime", "").put("signimgurl", images.optString(0))
                    .put("lng", step.optDouble("lng")).put("lat", step.optDouble("lat"));
        } else if (step.optInt("stepid") == 10) {
            visit.put("signouttime", now).put("outimgurl", images.optString(0, ""));
            if (!step.optString("remark").isEmpty()) {
                visit.put("remark", step.optString("remark"));
            }
            String title = call.user().optString("realname") + "拜访了" + visit.optString("storename");
            String description = visit.optString("visittime").substring(0, 16) + " 进店，" + now.substring(11, 16) + " 离店"
                    + (visit.optString("remark").isEmpty() ? "" : "：" + visit.optString("remark"));
            visit.put("shareurl", VividHandler.sharePage(call, title, description, images)).put("sharetitle", title).put("sharedesc", description);
        }
        return Call.ok("shareurl", visit.optString("shareurl"), "sharetitle", visit.optString("sharetitle"), "sharedesc", visit.optString("sharedesc"));
    }

    /** Adds a photo to a step. */
    private JSONObject addvisitresultimg(Call call) throws Exception {
        JSONObject step = step(call, call.body.optInt("visitresultid"))[0];
        step.optJSONArray("imgurls").put(call.need("imgurl", "请上传图片"));
        return Call.ok();
    }

    /** A store's signed-in visits from the month starttime to the month endtime ("yyyy-MM"), oldest first. */
    private static List<JSONObject> storeVisits(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        String start = call.body.optString("starttime", "");
        String end = call.body.optString("endtime", "");
        List<JSONObject> visits = new ArrayList<>();
        JSONArray rows = call.state.where("visits", "storeid", store.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject visit = rows.optJSONObject(i);
            String month = visit.optString("visittime").length() < 7 ? "" : visit.optString("visittime").substring(0, 7);
            if (!month.isEmpty() && (start.isEmpty() || month.compareTo(start) >= 0) && (end.isEmpty() || month.compareTo(end) <= 0)) {
                visits.add(visit);
            }
        }
        visits.sort(Comparator.comparing((JSONObject visit) -> visit.optString("visittime")));
        return visits;
    }

    /** A table's cell. */
    private static JSONObject cell(Object value) {
        return Call.json("value", String.valueOf(value));
    }

    /** How often a store was visited in each month of the range, from the first month with a visit. */
    private JSONObject getstorevisitrecord(Call call) throws Exception {
        List<JSONObject> visits = storeVisits(call);
        JSONArray data = new JSONArray();
        if (!visits.isEmpty()) {
            java.time.YearMonth month = java.time.YearMonth.parse(visits.get(0).optString("visittime").substring(0, 7));
            String end = call.body.optString("endtime", "");
            java.time.YearMonth last = end.isEmpty() ? java.time.YearMonth.now() : java.time.YearMonth.parse(end);
            for (; !month.isAfter(last); month = month.plusMonths(1)) {
                int count = 0;
                for (JSONObject visit : visits) {
                    count += visit.optString("visittime").startsWith(month.toString()) ? 1 : 0;
                }
                data.put(new JSONArray().put(cell(month)).put(cell(count)));
            }
        }
        return Call.ok("totalvisitcount", visits.size(), "recordtable", Call.json("headers", new JSONArray().put("月份").put("拜访次数"),
                "showheader", true, "showtype", 0, "data", data));
    }

    /** A store's visits in the range, newest first: who, when in and out, how long, how far from the store, and the summary. */
    private JSONObject getstorevisitdetail(Call call) throws Exception {
        List<JSONObject> visits = storeVisits(call);
        JSONArray data = new JSONArray();
        for (int i = visits.size() - 1; i >= 0; i--) {
            JSONObject visit = visits.get(i);
            JSONArray row = new JSONArray().put(cell(visit.optString("visittime").substring(0, 10))).put(cell(memberName(call.state, visit.optInt("memberid"))));
            data.put(visitCells(call.state, visit, row).put(cell(visit.optString("signimgurl").isEmpty() ? 0 : 1)).put(cell(visit.optString("remark"))));
        }
        return Call.ok("detailtable", table(data, "拜访日期", "拜访人", "签到时间", "签退时间", "拜访时长", "签到距离", "拜访类型", "照片", "拜访总结"));
    }

    /** A visit's times put after the row's first cells: in, out, how long, how far from the store, and whether it was planned. */
    private static JSONArray visitCells(State state, JSONObject visit, JSONArray row) {
        JSONObject store = state.find("stores", "id", visit.optInt("storeid"));
        String in = visit.optString("visittime");
        String out = visit.optString("signouttime");
        String minutes = out.isEmpty() ? "" : java.time.Duration.between(LocalDateTime.parse(in, SysHandler.TIME), LocalDateTime.parse(out, SysHandler.TIME)).toMinutes() + "分钟";
        int distance = !visit.has("lat") ? 0 : (int) StoreHandler.distance(visit.optDouble("lat"), visit.optDouble("lng"), store.optDouble("lat"), store.optDouble("lng"));
        return row.put(cell(in.substring(11, 16))).put(cell(out.isEmpty() ? "未签退" : out.substring(11, 16))).put(cell(minutes))
                .put(cell(distance + "m")).put(cell(visit.optInt("planid") == 0 ? "临时拜访" : "计划拜访"));
    }

    /** A table of these headers and rows. */
    private static JSONObject table(JSONArray data, String... headers) {
        return Call.json("headers", new JSONArray(java.util.Arrays.asList(headers)), "showheader", true, "showtype", 0, "data", data);
    }

    /**
     * A member's signed-in visits in the org from the day starttime to the day endtime, newest
     * first: the visit's and the store's ids (hidden), the store, the day and the visit's times.
     */
    private JSONObject getuserstorevisitdetail(Call call) throws Exception {
        JSONObject user = call.user();
        String start = call.body.optString("starttime", "");
        String end = call.body.optString("endtime", "");
        List<JSONObject> visits = new ArrayList<>();
        JSONArray rows = call.state.where("visits", "memberid", call.body.optInt("memberid"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject visit = rows.optJSONObject(i);
            String day = visit.optString("visittime").length() < 10 ? "" : visit.optString("visittime").substring(0, 10);
            if (visit.optInt("orgid") == user.optInt("currorgid") && !day.isEmpty()
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                visits.add(visit);
            }
        }
        visits.sort(Comparator.comparing((JSONObject visit) -> visit.optString("visittime")).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject visit : visits) {
            data.put(visitCells(call.state, visit, new JSONArray().put(cell(visit.optInt("id"))).put(cell(visit.optInt("storeid")))
                    .put(cell(visit.optString("storename"))).put(cell(visit.optString("visittime").substring(0, 10)))));
        }
        return Call.ok("userstoretable", table(data, "拜访id", "终端id", "终端名称", "拜访日期", "签到时间", "签退时间", "拜访时长", "签到距离", "拜访类型"));
    }

    private static final String[] VISIT_STATES = {"未拜访", "拜访中", "已拜访"};

    /** The last visit made for a task, signed in or not. */
    private static JSONObject lastVisit(State state, JSONObject task) {
        JSONArray visits = state.where("visits", "planid", task.optInt("id"));
        return visits.length() == 0 ? null : visits.optJSONObject(visits.length() - 1);
    }

    /** 0 not visited, 1 signed in, 2 signed out (a visit kept before sign-out was recorded counts as out). */
    private static int visitStatus(JSONObject visit) {
        if (visit == null || visit.optString("visittime").isEmpty()) {
            return 0;
        }
        return visit.optString("signouttime", "x").isEmpty() ? 1 : 2;
    }

    /** A plan's task as the visit lists show it. */
    static JSONObject taskRow(State state, JSONObject plan, JSONObject task) {
        JSONObject store = state.find("stores", "id", task.optInt("storeid"));
        JSONObject creator = state.find("users", "id", plan.optInt("creatorid"));
        JSONObject visit = lastVisit(state, task);
        int visitstatus = visitStatus(visit);
        int status = planStatus(state, plan);
        String day = task.optString("plandate");
        return Call.json("feature", 0, "timingid", plan.optInt("id"), "planid", plan.optInt("id"), "planname", plan.optString("title"),
                "plantype", 1, "plancreatorid", plan.optInt("creatorid"), "plancreator", creator.optString("realname"),
                "plancreatephone", creator.optString("phonenumber"), "plancreatetime", plan.optString("createtime"),
                "storeid", store.optInt("id"), "storename", store.optString("name"), "visittaskid", task.optInt("id"),
                "storevisitid", visitstatus == 0 ? 0 : visit.optInt("id"), "signintime", visitstatus == 0 ? "" : visit.optString("visittime"),
                "signouttime", visitstatus == 2 ? visit.optString("signouttime") : "",
                "timingstarttime", day + " 00:00:00", "timingendtime", day + " 23:59:59",
                "planstatus", status, "planstatusdescr", PLAN_STATES[status + 1],
                "visitstatus", visitstatus, "visitstatusdescr", VISIT_STATES[visitstatus], "waitingsignoff", visitstatus == 1,
                "lat", store.optDouble("lat"), "lng", store.optDouble("lng"));
    }

    /** A visit outside any plan as the visit lists show it. */
    private static JSONObject tempRow(State state, JSONObject visit) {
        JSONObject store = state.find("stores", "id", visit.optInt("storeid"));
        JSONObject visitor = state.find("users", "id", visit.optInt("memberid"));
        int visitstatus = visitStatus(visit);
        return Call.json("feature", 0, "timingid", 0, "planid", 0, "planname", "", "plantype", 2, "plancreatorid", visitor.optInt("id"),
                "plancreator", visitor.optString("realname"), "plancreatephone", visitor.optString("phonenumber"),
                "plancreatetime", visit.optString("visittime"), "storeid", store.optInt("id"), "storename", store.optString("name"),
                "visittaskid", 0, "storevisitid", visit.optInt("id"), "signintime", visit.optString("visittime"),
                "signouttime", visitstatus == 2 ? visit.optString("signouttime") : "",
                "timingstarttime", visit.optString("visittime"), "timingendtime", visit.optString("visittime").substring(0, 10) + " 23:59:59",
                "planstatus", 1, "planstatusdescr", PLAN_STATES[2],
                "visitstatus", visitstatus, "visitstatusdescr", VISIT_STATES[visitstatus], "waitingsignoff", visitstatus == 1,
                "lat", store.optDouble("lat"), "lng", store.optDouble("lng"));
    }

    /** A store's tasks of plans not yet ended or stopped that are not visited or not signed out yet, and visits outside plans not signed out; paged. */
    private JSONObject getstoreunfinishvisitplanlist(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray list = new JSONArray();
        JSONArray plans = call.state.where("plans", "orgid", store.optInt("orgid"));
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.optJSONObject(i);
            int status = planStatus(call.state, plan);
            if (plan.optBoolean("deleted") || status == -1 || status == 3) {
                continue;
            }
            for (JSONObject task : tasks(call.state, plan)) {
                if (task.optInt("storeid") == store.optInt("id") && visitStatus(lastVisit(call.state, task)) < 2) {
                    list.put(taskRow(call.state, plan, task));
                }
            }
        }
        JSONArray visits = call.state.where("visits", "storeid", store.optInt("id"));
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.optJSONObject(i);
            if (visit.optInt("planid") == 0 && visitStatus(visit) == 1) {
                list.put(tempRow(call.state, visit));
            }
        }
        return Call.ok("visittasklist", call.page(list));
    }

    /**
     * The user's visits: the tasks of plans they carry out and their visits outside plans, within
     * a time range, by visit state (-1 all), kind (plantype 1 planned, 2 temporary, -1 both) and
     * store name; nearest first (sorttype 1, from memberlat/memberlng) or by start time; paged.
     */
    private JSONObject getvisittasklist(Call call) throws Exception {
        JSONObject user = call.user();
        String start = call.body.optString("timingstarttime", "");
        String end = call.body.optString("timingendtime", "");
        int state = Integer.parseInt(call.body.optString("visitstatus", "-1").isEmpty() ? "-1" : call.body.optString("visitstatus", "-1"));
        String kind = call.body.optString("plantype", "-1");
        String name = call.body.optString("storename", "");
        // the visit search keeps its words in the history group it reads (0)
        remember(call, user, 0, name);
        List<JSONObject> rows = new ArrayList<>();
        JSONArray plans = call.state.where("plans", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.optJSONObject(i);
            for (JSONObject task : plan.optBoolean("deleted") ? new ArrayList<JSONObject>() : tasks(call.state, plan)) {
                if (task.optInt("memberid") == user.optInt("id")) {
                    rows.add(taskRow(call.state, plan, task));
                }
            }
        }
        JSONArray visits = call.state.where("visits", "memberid", user.optInt("id"));
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.optJSONObject(i);
            if (visit.optInt("orgid") == user.optInt("currorgid") && visit.optInt("planid") == 0 && !visit.optString("visittime").isEmpty()) {
                rows.add(tempRow(call.state, visit));
            }
        }
        double lat = call.body.optDouble("memberlat", 0);
        double lng = call.body.optDouble("memberlng", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            String day = row.optString("timingstarttime");
            if ((state == -1 || row.optInt("visitstatus") == state) && (kind.equals("-1") || kind.isEmpty() || kind.equals(row.optString("plantype")))
                    && row.optString("storename").contains(name)
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.substring(0, 10).compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)) {
                row.put("distance", lat == 0 && lng == 0 ? 0 : (int) StoreHandler.distance(lat, lng, row.optDouble("lat"), row.optDouble("lng")));
                list.add(row);
            }
        }
        if (call.body.optString("sorttype").equals("1")) {
            list.sort(Comparator.comparingInt((JSONObject row) -> row.optInt("distance")));
        } else {
            Comparator<JSONObject> order = Comparator.comparing((JSONObject row) -> row.optString("timingstarttime"));
            list.sort(call.body.optString("direction", "1").equals("0") ? order : order.reversed());
        }
        return Call.ok("visittasklist", call.page(new JSONArray(list)));
    }

    /** A visit outside any plan (storevisitid) as a task: one day, its visitor, under way until signed out. */
    private static JSONObject tempVisitInfo(Call call, JSONObject user) throws Exception {
        JSONObject visit = call.state.find("visits", "id", call.body.optInt("storevisitid"));
        if (visit == null || visit.optInt("orgid") != user.optInt("currorgid") || visit.optInt("planid") != 0) {
            throw new Call.Failure("1", "拜访记录不存在");
        }
        boolean out = !visit.optString("signouttime", "x").isEmpty();
        String day = visit.optString("visittime").substring(0, 10);
        return Call.ok("planid", 0, "plantitle", "临时拜访", "storeid", visit.optInt("storeid"), "storename", visit.optString("storename"),
                "feature", 0, "remark", visit.optString("remark"), "creator", memberName(call.state, visit.optInt("memberid")),
                "status", out ? 2 : 1, "visitstatus", out ? 2 : 1, "storevisitid", visit.optInt("id"), "visittaskid", 0,
                "totalstepcount", 2, "executedstepcount", out ? 2 : 1, "executable", !out && visit.optInt("memberid") == user.optInt("id"),
                "executorlist", new JSONArray().put(Call.json("memberid", visit.optInt("memberid"), "membername", memberName(call.state, visit.optInt("memberid")))),
                "globalstarttime", day + " 00:00:00", "globalendtime", day + " 23:59:59", "repeatstarttime", day + " 00:00:00",
                "repeatendtime", day + " 23:59:59", "loopmode", NEVER, "interval", 0, "aheadminutes", NEVER,
                "aheaddesc", aheadText(NEVER), "repeatdesc", repeatText(NEVER, 0), "daynumberlist", new JSONArray());
    }

    /** Keeps the positions the phone reports ({lng, lat, address, time} each) as the user's track. */
    private JSONObject location(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray points = ids(call, "list");
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.optJSONObject(i);
            call.state.insert("tracks", Call.json("orgid", user.optInt("currorgid"), "memberid", user.optInt("id"),
                    "lng", point.optDouble("lng"), "lat", point.optDouble("lat"), "address", point.optString("address"), "time", point.optString("time")));
        }
        return Call.ok();
    }

    /** A member's track points in the org on a day ("yyyy-MM-dd"), in time order. */
    private static List<JSONObject> track(State state, int orgid, int memberid, String day) {
        List<JSONObject> points = new ArrayList<>();
        JSONArray rows = state.where("tracks", "memberid", memberid);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == orgid && rows.optJSONObject(i).optString("time").startsWith(day)) {
                points.add(rows.optJSONObject(i));
            }
        }
        points.sort(Comparator.comparing((JSONObject point) -> point.optString("time")));
        return points;
    }

    /** Where each member of the org was last reported. */
    private JSONObject getPersonLocation(Call call) throws Exception {
        int orgid = call.user().optInt("currorgid");
        JSONArray members = call.state.where("memberships", "orgid", orgid);
        JSONArray list = new JSONArray();
        for (int i = 0; i < members.length(); i++) {
            int memberid = members.optJSONObject(i).optInt("memberid");
            List<JSONObject> points = track(call.state, orgid, memberid, "");
            if (points.isEmpty()) {
                continue;
            }
            JSONObject last = points.get(points.size() - 1);
            JSONObject person = person(call.state, memberid, orgid);
            list.put(Call.json("memberId", memberid, "membename", person.optString("realname"), "phonenumber", person.optString("phonenumber"),
                    "avatar", person.optString("avatar"), "departmentname", person.optString("depname"),
                    "lat", String.valueOf(last.optDouble("lat")), "lng", String.valueOf(last.optDouble("lng")),
                    "location", last.optString("address"), "updatetime", last.optString("time")));
        }
        return Call.ok("memberLocations", list);
    }

    /** How far each member of the org went on a day (datetime), along the reported track, farthest first. */
    private JSONObject getmemberdistance(Call call) throws Exception {
        int orgid = call.user().optInt("currorgid");
        String day = call.need("datetime", "请选择日期");
        JSONArray members = call.state.where("memberships", "orgid", orgid);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < members.length(); i++) {
            int memberid = members.optJSONObject(i).optInt("memberid");
            List<JSONObject> points = track(call.state, orgid, memberid, day);
            double distance = 0;
            for (int j = 1; j < points.size(); j++) {
                distance += StoreHandler.distance(points.get(j - 1).optDouble("lat"), points.get(j - 1).optDouble("lng"),
                        points.get(j).optDouble("lat"), points.get(j).optDouble("lng"));
            }
            list.add(Call.json("membername", memberName(call.state, memberid), "distance", Math.round(distance)));
        }
        list.sort(Comparator.comparingDouble((JSONObject row) -> row.optDouble("distance")).reversed());
        return Call.ok("memberdistancelist", new JSONArray(list));
    }

    /** A member's track on a day (one segment of "lng,lat" points) and the stores visited that day. */
    private JSONObject drawTrate(Call call) throws Exception {
        int orgid = call.user().optInt("currorgid");
        int memberid = call.body.optInt("memberid");
        if (OrgHandler.depOf(call.state, memberid, orgid) == 0) {
            throw new Call.Failure("1", "请选择人员");
        }
        String day = call.need("searchdate", "请选择日期");
        JSONArray segment = new JSONArray();
        for (JSONObject point : track(call.state, orgid, memberid, day)) {
            segment.put(point.optDouble("lng") + "," + point.optDouble("lat"));
        }
        JSONArray stores = new JSONArray();
        JSONArray visits = call.state.where("visits", "memberid", memberid);
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.optJSONObject(i);
            if (visit.optInt("orgid") != orgid || !visit.optString("visittime").startsWith(day)) {
                continue;
            }
            JSONObject store = call.state.find("stores", "id", visit.optInt("storeid"));
            stores.put(Call.json("visitid", visit.optInt("id"), "storeid", store.optInt("id"), "storename", store.optString("name"),
                    "signinlng", String.valueOf(visit.optDouble("lng", store.optDouble("lng"))), "signinlat", String.valueOf(visit.optDouble("lat", store.optDouble("lat"))),
                    "storelng", String.valueOf(store.optDouble("lng")), "storelat", String.valueOf(store.optDouble("lat")),
                    "remark", visit.optString("remark"), "address", store.optString("address"),
                    "visitresult", visit.optString("signouttime", "x").isEmpty() ? "未签退" : "已签退"));
        }
        return Call.ok("membertrack", segment.length() == 0 ? new JSONArray() : new JSONArray().put(segment), "storevisitlist", stores);
    }

    /** Moves one store's visit of a plan (taskid of plan timingid) to another day, by the plan's maker, while not visited. */
    private JSONObject updatevisittask(Call call) throws Exception {
        JSONObject user = call.user();
        call.body.put("planid", call.body.optInt("timingid"));
        JSONObject plan = plan(call);
        JSONObject task = call.state.find("visitplans", "id", call.body.optInt("taskid"));
        if (task == null || !tasks(call.state, plan).contains(task)) {
            throw new Call.Failure("1", "计划中没有该拜访任务");
        }
        if (plan.optInt("creatorid") != user.optInt("id")) {
            throw new Call.Failure("1", "只能编辑自己创建的计划");
        }
        if (taskVisit(call.state, task) != null) {
            throw new Call.Failure("1", "已拜访的任务不能修改");
        }
        String start = call.need("repeatstarttime", "请选择开始时间");
        if (call.need("repeatendtime", "请选择结束时间").compareTo(start) < 0) {
            throw new Call.Failure("1", "结束时间不能早于开始时间");
        }
        task.put("plandate", start.substring(0, 10)).put("aheadminutes", call.body.optInt("aheadminutes", NEVER));
        return Call.ok();
    }

    /** Puts a searched word (if any) last in the user's search history of a group, once. */
    static void remember(Call call, JSONObject user, int group, String word) throws Exception {
        if (word.isEmpty()) {
            return;
        }
        JSONArray history = call.state.where("searchkeywords", "memberid", user.optInt("id"));
        for (int i = 0; i < history.length(); i++) {
            JSONObject row = history.optJSONObject(i);
            if (row.optInt("orgid") == user.optInt("currorgid") && row.optInt("group") == group && row.optString("keyword").equals(word)) {
                call.state.delete("searchkeywords", row);
            }
        }
        call.state.insert("searchkeywords", Call.json("memberid", user.optInt("id"), "orgid", user.optInt("currorgid"), "group", group, "keyword", word));
    }

    /**
     * A store's bottle-cap checks (table bottlecaps), newest first: those holding a product of
     * brandid when given, made between starttime and endtime when given; paged.
     */
    private static JSONObject getbottlecaplist(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        int brandid = call.body.optInt("brandid");
        String start = call.body.optString("starttime", "");
        String end = call.body.optString("endtime", "");
        JSONArray rows = call.state.where("bottlecaps", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject cap = rows.optJSONObject(i);
            String time = cap.optString("createtime");
            if ((start.isEmpty() || time.compareTo(start) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0)
                    && (brandid == 0 || hasBrand(call.state, cap.optJSONArray("productids"), brandid))) {
                list.put(capInfo(call, cap));
            }
        }
        return Call.ok("list", call.page(list));
    }

    private static boolean hasBrand(State state, JSONArray productids, int brandid) {
        for (int i = 0; productids != null && i < productids.length(); i++) {
            JSONObject product = state.find("products", "id", productids.optInt(i));
            if (product != null && product.optInt("brandid") == brandid) {
                return true;
            }
        }
        return false;
    }

    /** A check as the screens read it: its products by name; the user who made it may edit it. */
    private static JSONObject capInfo(Call call, JSONObject cap) throws Exception {
        JSONArray products = new JSONArray();
        JSONArray ids = cap.optJSONArray("productids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject product = call.state.find("products", "id", ids.optInt(i));
            if (product != null) {
                products.put(Call.json("id", product.optInt("id"), "name", product.optString("productname")));
            }
        }
        return Call.json("capid", cap.optInt("id"), "storeid", cap.optInt("storeid"), "total", cap.optInt("total"),
                "remark", cap.optString("remark"), "imgurls", cap.optJSONArray("imgurls") == null ? new JSONArray() : cap.optJSONArray("imgurls"),
                "createtime", cap.optString("createtime"), "products", products,
                "eidt", cap.optInt("memberid") == call.user().optInt("id"));
    }

    /** Adds a bottle-cap check (id 0) or changes the user's own; products, a count and photos are needed. */
    private static JSONObject setbottlecapselt(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray productids = call.body.optJSONArray("productids");
        if (productids == null || productids.length() == 0) {
            throw new Call.Failure("1", "请选择商品");
        }
        if (call.body.optInt("total") <= 0) {
            throw new Call.Failure("1", "请填写瓶盖数量");
        }
        JSONArray imgurls = call.body.optJSONArray("imgurls");
        if (imgurls == null || imgurls.length() == 0) {
            throw new Call.Failure("1", "请上传图片");
        }
        JSONObject changes = Call.json("storeid", store.optInt("id"), "total", call.body.optInt("total"), "productids", productids,
                "imgurls", imgurls, "remark", call.body.optString("remark"), "salevisitresultid", call.body.optInt("salevisitresultid"));
        int id = call.body.optInt("id");
        if (id == 0) {
            changes.put("memberid", user.optInt("id")).put("createtime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            return Call.ok("capid", call.state.insert("bottlecaps", changes).optInt("id"));
        }
        JSONObject cap = call.state.find("bottlecaps", "id", id);
        if (cap == null || cap.optInt("memberid") != user.optInt("id")) {
            throw new Call.Failure("1", "核销记录不存在");
        }
        call.state.update(cap, changes);
        return Call.ok("capid", id);
    }

    private static JSONObject getbottlecapinfo(Call call) throws Exception {
        JSONObject cap = call.state.find("bottlecaps", "id", call.body.optInt("capid"));
        if (cap == null) {
            throw new Call.Failure("1", "核销记录不存在");
        }
        StoreHandler.store(call, cap.optInt("storeid"));
        return Call.ok("capinfo", capInfo(call, cap));
    }
}
