// Stand-in backend of the app (not the real server): the /api/store/... calls.
package lcsserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/store[/v2|/v3]/{method} from State. */
public class StoreHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getintegralrecordlist":
                return getintegralrecordlist(call);
            default:
                return null;
        }
    }

    /** A store of the signed-in user's current org (storeid), or the failure "终端不存在". */
    static JSONObject store(Call call, Object storeid) throws Call.Failure {
        JSONObject store = call.state.find("stores", "id", storeid);
        if (store == null || store.optInt("orgid") != call.user().optInt("currorgid")) {
            throw new Call.Failure("1", "终端不存在");
        }
        return store;
    }

    /**
     * A store's points: its point records, newest first, and the total (types 1-3 earn points,
     * -1 and 0 spend them). A store without records has an empty integrallist.
     */
    private JSONObject getintegralrecordlist(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        JSONArray rows = SalevisitHandler.newestFirst(call.state.where("integralrecords", "storeid", store.optInt("id")), "createtime");
        JSONArray details = new JSONArray();
        int total = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            total += row.optInt("integraltype") > 0 ? row.optInt("num") : -row.optInt("num");
            details.put(Call.json("Id", row.optInt("id"), "OrderNum", row.optString("ordernum"), "Title", row.optString("title"),
                    "Num", row.optInt("num"), "IntegralType", row.optInt("integraltype"), "OrgId", store.optInt("orgid"),
                    "CreateTime", row.optString("createtime")));
        }
        JSONArray list = new JSONArray();
        if (details.length() > 0) {
            list.put(Call.json("StoreId", store.optInt("id"), "StoreName", store.optString("name"), "OrgId", store.optInt("orgid"),
                    "IntegralTotal", total, "IntegralDetail", details));
        }
        return Call.ok("integrallist", list);
    }
}
