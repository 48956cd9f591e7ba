// Stand-in backend of the app (not the real server): the /api/salevisit/... calls.
package lcsserver;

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
            case "getvisitrecordlist":
                return getvisitrecordlist(call);
            default:
                return null;
        }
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
}
