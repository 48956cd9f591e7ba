// Stand-in backend of the app (not the real server): the /api/org/... calls.
package lcsserver;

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
}
