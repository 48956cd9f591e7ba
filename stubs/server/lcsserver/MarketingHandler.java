// Stand-in backend of the app (not the real server): the /api/marketing/... calls.
package lcsserver;

import java.time.LocalDateTime;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/marketing[/v2|/v3]/{method} from State. */
public class MarketingHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getstorecouponlist":
                return getstorecouponlist(call);
            default:
                return null;
        }
    }

    /**
     * A store's coupons of one status (0 usable; 1 used or expired), pageindex/pagecount. A
     * coupon's couponstatus: 1 used, 2 past its endtime, else 0.
     */
    private JSONObject getstorecouponlist(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        String now = LocalDateTime.now().format(SysHandler.TIME);
        JSONArray rows = call.state.where("storecoupons", "storeid", store.optInt("id"));
        JSONArray coupons = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            int status = row.optBoolean("used") ? 1 : row.optString("endtime").compareTo(now) < 0 ? 2 : 0;
            if ((status == 0) == (call.body.optInt("status") == 0)) {
                coupons.put(Call.json("couponname", row.optString("couponname"), "amount", row.optString("amount"),
                        "scalename", row.optString("scalename"), "couponstatus", status,
                        "starttime", row.optString("starttime"), "endtime", row.optString("endtime")));
            }
        }
        call.body.put("pagesize", call.body.optInt("pagecount", 10));
        return Call.ok("couponcount", coupons.length(), "couponlist", call.page(coupons));
    }
}
