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
