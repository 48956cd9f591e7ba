// Stand-in backend of the app (not the real server): the /api/org/... calls.
package lcsserver;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/org[/v2|/v3]/{method} from State. */
public class OrgHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getorgconfig":
                return getorgconfig(call);
            case "getorgconfigbyunionid":
                return getorgconfigbyunionid(call);
            case "mydeps":
                return mydeps(call);
            case "getmemberbydep":
                return getmemberbydep(call);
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
}
