// Stand-in backend of the app (not the real server): the /api/org/... calls.
package lcsserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/org[/v2|/v3]/{method} from State. */
public class OrgHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getdepcooporglist":
                return Terminals.getdepcooporglist(call);
            case "getorgconfig":
                return getorgconfig(call);
            case "getorgconfigbyunionid":
                return getorgconfigbyunionid(call);
            case "mydeps":
                return mydeps(call);
            case "getmemberbydep":
                return getmemberbydep(call);
            case "getchilddepmembers":
                return getchilddepmembers(call);
            case "getmemberprofile":
                return getmemberprofile(call);
            case "concernmember":
                return concernmember(call);
            case "contact":
                return contact(call);
            case "getconcernlist":
                return getconcernlist(call);
            case "getcoopdelivermember":
                return getcoopdelivermember(call);
            default:
                return null;
        }
    }

    /** An org code's API address and status (0 = in service). */
    private JSONObject getorgconfig(Call call) throws Exception {
        String code = call.need("orgcode", "请输入企业代码");
        JSONObject org = call.state.find("org", "orgcode", code);
        if (org == null) {
            throw new Call.Failure("1", "企业代码不存在");
        }
        return Call.ok("status", org.optInt("status"), "apiurl", org.optString("apiurl"));
    }

    /** The platform's own API address (the code's main host), where accounts are bound to WeChat. */
    static final String PLATFORM_APIURL = "https://apis.main-host.example/api/";

    /**
     * The org config of the account a WeChat unionid is bound to; an unbound unionid (or an
     * account in no org) gets the platform's address, where the app then binds it.
     */
    private JSONObject getorgconfigbyunionid(Call call) throws Exception {
        JSONObject user = call.state.find("users", "unionid", call.need("unionid", "微信授权失败"));
        JSONObject org = user == null ? null : call.state.find("org", "id", user.optInt("currorgid"));
        if (org == null) {
            return Call.ok("status", 0, "apiurl", PLATFORM_APIURL);
        }
        return Call.ok("status", org.optInt("status"), "apiurl", org.optString("apiurl"));
    }

    /** The department and every department under it. */
    static Set<Integer> depTree(State state, int depid) {
        Set<Integer> tree = new LinkedHashSet<>();
        tree.add(depid);
        JSONArray deps = state.table("departments");
        for (boolean grew = true; grew; ) {
            grew = false;
            for (int i = 0; i < deps.length(); i++) {
                JSONObject dep = deps.optJSONObject(i);
                if (tree.contains(dep.optInt("parentid")) && tree.add(dep.optInt("id"))) {
                    grew = true;
                }
            }
        }
        return tree;
    }

    /** A member's department in an org (0 when not in it). */
    static int depOf(State state, int memberid, int orgid) {
        JSONArray rows = state.where("memberships", "memberid", memberid);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == orgid) {
                return rows.optJSONObject(i).optInt("depid");
            }
        }
        return 0;
    }

    /**
     * The departments the user may pick from: those they are in charge of and the ones under
     * them, or else their own department.
     */
    private JSONObject mydeps(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> mine = new LinkedHashSet<>();
        JSONArray deps = call.state.where("departments", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < deps.length(); i++) {
            if (deps.optJSONObject(i).optInt("chargerid") == user.optInt("id")) {
                mine.addAll(depTree(call.state, deps.optJSONObject(i).optInt("id")));
            }
        }
        if (mine.isEmpty()) {
            mine.add(SysHandler.membership(call.state, user).optInt("depid"));
        }
        JSONArray list = new JSONArray();
        for (int id : mine) {
            list.put(Call.json("id", id, "name", call.state.find("departments", "id", id).optString("name")));
        }
        return Call.ok("list", list);
    }

    /** The departments of the current org right under departmentId (0: its top ones), each with its head and whether any is under it. */
    private JSONObject getchilddepmembers(Call call) throws Exception {
        JSONObject user = call.user();
        int parentid = call.body.optInt("departmentId");
        JSONArray deps = call.state.where("departments", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < deps.length(); i++) {
            JSONObject dep = deps.optJSONObject(i);
            if (dep.optInt("parentid") == parentid) {
                JSONObject charger = call.state.find("users", "id", dep.optInt("chargerid"));
                list.put(Call.json("departMentId", dep.optInt("id"), "depName", dep.optString("name"), "parentid", parentid,
                        "chargerid", dep.optInt("chargerid"), "chargename", charger == null ? "" : charger.optString("realname"),
                        "hasChildDep", depTree(call.state, dep.optInt("id")).size() > 1));
            }
        }
        return Call.ok("depList", list);
    }

    /** The members of a department of the current org and of the departments under it. */
    private JSONObject getmemberbydep(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> tree = depTree(call.state, call.body.optInt("depid"));
        JSONArray rows = call.state.where("memberships", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (tree.contains(rows.optJSONObject(i).optInt("depid"))) {
                JSONObject member = call.state.find("users", "id", rows.optJSONObject(i).optInt("memberid"));
                list.put(Call.json("id", member.optInt("id"), "name", member.optString("realname")));
            }
        }
        return Call.ok("list", list);
    }

    /** The membership in the signed-in user's current org of the member asked for (memberid). */
    static JSONObject colleague(Call call, JSONObject user, int memberid) throws Call.Failure {
        JSONArray rows = call.state.where("memberships", "memberid", memberid);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                return rows.optJSONObject(i);
            }
        }
        throw new Call.Failure("1", "该成员不在当前企业中");
    }

    /** The signed-in user's follow of the member, or null. */
    private static JSONObject concern(Call call, JSONObject user, int memberid) {
        JSONArray rows = call.state.where("concerns", "memberid", user.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("concernid") == memberid && rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A colleague's profile: department and its head, position, supervisor (status 1 while still
     * in the org), and whether the signed-in user follows them.
     */
    private JSONObject getmemberprofile(Call call) throws Exception {
        JSONObject user = call.user();
        int memberid = call.body.optInt("memberid");
        JSONObject member = colleague(call, user, memberid);
        JSONObject person = call.state.find("users", "id", memberid);
        JSONObject dep = call.state.find("departments", "id", member.optInt("depid"));
        JSONObject profile = Call.json("memberid", memberid, "realname", person.optString("realname"),
                "avatar", person.optString("avatar"), "sex", person.optString("sex"),
                "phonenumber", person.optString("phonenumber"), "email", person.optString("email"),
                "isprivate", person.optBoolean("isprivate"), "isconcern", concern(call, user, memberid) != null,
                "depid", member.optInt("depid"), "depname", dep == null ? "" : dep.optString("name"),
                "position", member.optString("position"), "joindate", member.optString("joindate"));
        putHead(call, user, profile, "supervisor", "supervisor", member.optInt("supervisorid"));
        putHead(call, user, profile, "charger", "chargername", dep == null ? 0 : dep.optInt("chargerid"));
        return Call.ok("profile", profile);
    }

    /** The id, name and status (1 while a member of the current org) of a supervisor or department head. */
    private static void putHead(Call call, JSONObject user, JSONObject profile, String prefix, String nameKey, int id) throws Exception {
        JSONObject head = call.state.find("users", "id", id);
        int status = 1;
        try {
            colleague(call, user, id);
        } catch (Call.Failure e) {
            status = 0;
        }
        profile.put(prefix + "id", head == null ? 0 : id).put(nameKey, head == null ? "" : head.optString("realname"))
                .put(prefix + "status", status);
    }

    /** Follows (concern true) or stops following a colleague. */
    private JSONObject concernmember(Call call) throws Exception {
        JSONObject user = call.user();
        int memberid = call.body.optInt("memberid");
        colleague(call, user, memberid);
        JSONObject row = concern(call, user, memberid);
        if (call.body.optBoolean("concern") && row == null) {
            call.state.insert("concerns", Call.json("memberid", user.optInt("id"), "orgid", user.optInt("currorgid"), "concernid", memberid));
        } else if (!call.body.optBoolean("concern") && row != null) {
            call.state.delete("concerns", row);
        }
        return Call.ok();
    }

    /** A colleague of the current org as the address book lists them (memberid: a row of memberships there). */
    static JSONObject card(Call call, JSONObject user, JSONObject membership) {
        int memberid = membership.optInt("memberid");
        JSONObject person = call.state.find("users", "id", memberid);
        JSONObject dep = call.state.find("departments", "id", membership.optInt("depid"));
        JSONObject pinyin = call.state.find("namepinyins", "memberid", memberid);
        JSONObject supervisor = call.state.find("users", "id", membership.optInt("supervisorid"));
        return Call.json("memberid", memberid, "realname", person.optString("realname"),
                "namepinyin", pinyin == null ? person.optString("realname") : pinyin.optString("namepinyin"),
                "avatar", person.optString("avatar"), "sex", person.optString("sex"),
                "phonenumber", person.optString("phonenumber"), "email", person.optString("email"),
                "isprivate", person.optBoolean("isprivate"), "isconcern", concern(call, user, memberid) != null,
                "depid", membership.optInt("depid"), "depname", dep == null ? "" : dep.optString("name"),
                "position", membership.optString("position"), "joindate", membership.optString("joindate"),
                "supervisorid", membership.optInt("supervisorid"), "supervisor", supervisor == null ? "" : supervisor.optString("realname"),
                "supervisorstatus", supervisor == null ? 0 : 1, "chargerid", dep == null ? 0 : dep.optInt("chargerid"));
    }

    /**
     * The address book of the current org: its departments (with their head and head count) and
     * its members by pinyin; datatag changes whenever any of it does (see SysHandler's checkcache).
     */
    static JSONObject contactOf(Call call, JSONObject user) throws Exception {
        List<JSONObject> members = new ArrayList<>();
        JSONArray rows = call.state.where("memberships", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < rows.length(); i++) {
            members.add(card(call, user, rows.optJSONObject(i)));
        }
        members.sort(Comparator.comparing((JSONObject m) -> m.optString("namepinyin")));
        JSONArray deps = call.state.where("departments", "orgid", user.optInt("currorgid"));
        JSONArray deplist = new JSONArray();
        for (int i = 0; i < deps.length(); i++) {
            JSONObject dep = deps.optJSONObject(i);
            JSONObject charger = call.state.find("users", "id", dep.optInt("chargerid"));
            int count = 0;
            for (JSONObject member : members) {
                count += member.optInt("depid") == dep.optInt("id") ? 1 : 0;
            }
            deplist.put(Call.json("depid", dep.optInt("id"), "depname", dep.optString("name"), "parentid", dep.optInt("parentid"),
                    "chargerid", dep.optInt("chargerid"), "chargename", charger == null ? "" : charger.optString("realname"), "membercount", count));
        }
        JSONArray memberlist = new JSONArray(members);
        return Call.ok("datatag", Integer.toHexString((deplist.toString() + memberlist).hashCode()), "deplist", deplist, "memberlist", memberlist);
    }

    private JSONObject contact(Call call) throws Exception {
        return contactOf(call, call.user());
    }

    /** The colleagues the user follows in the current org. */
    private JSONObject getconcernlist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("memberships", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (concern(call, user, rows.optJSONObject(i).optInt("memberid")) != null) {
                list.put(card(call, user, rows.optJSONObject(i)));
            }
        }
        return Call.ok("myconcern", list);
    }

    /** Whether the user delivers for a supplier (table coops, memberids), so deliveries may be assigned among its people. */
    private JSONObject getcoopdelivermember(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray coops = call.state.where("coops", "orgid", user.optInt("currorgid"));
        boolean coopdeliver = false;
        for (int i = 0; i < coops.length(); i++) {
            coopdeliver |= StoreHandler.holds(coops.optJSONObject(i).optJSONArray("memberids"), user.optInt("id"));
        }
        return Call.ok("iscoopdeliver", coopdeliver);
    }
}
