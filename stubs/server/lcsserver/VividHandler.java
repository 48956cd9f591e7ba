// Stand-in backend of the app (not the real server): the /api/vivid/... calls.
package lcsserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/vivid[/v2|/v3]/{method} from State. */
public class VividHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getvividinfolistv2":
                return getvividinfolistv2(call);
            case "getvividinfo":
                return getvividinfo(call);
            default:
                return null;
        }
    }

    /** A store's displays (own or competitors', by iscompetitor), paged when pageindex and pagesize are given. */
    private JSONObject getvividinfolistv2(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        boolean competitor = call.body.optBoolean("iscompetitor");
        JSONArray rows = call.state.where("vivids", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optBoolean("iscompetitor") == competitor) {
                list.put(rows.optJSONObject(i));
            }
        }
        return Call.ok("listinfo", call.page(list));
    }

    /** One display of the user's org (vividid), with its photo rounds. */
    private JSONObject getvividinfo(Call call) throws Exception {
        JSONObject vivid = call.state.find("vivids", "id", call.body.optInt("vividid"));
        if (vivid == null || vivid.optInt("orgid") != call.user().optInt("currorgid")) {
            throw new Call.Failure("1", "生动化不存在");
        }
        return Call.ok("info", vivid);
    }
}
