// Stand-in backend of the app (not the real server): the /api/orders/... calls.
package lcsserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/orders[/v2|/v3]/{method} from State. */
public class OrdersHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getstoreorderlist":
                return getstoreorderlist(call);
            default:
                return null;
        }
    }

    /**
     * A store's orders, newest first, of one goods status (800: all), with the status text and
     * the store's address and contact; paged by pageindex and pagesize.
     */
    private JSONObject getstoreorderlist(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        int status = call.body.optInt("goodsstatus", 800);
        JSONArray rows = call.state.where("orders", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject order = rows.optJSONObject(i);
            if (status != 800 && order.optInt("goodsstatus") != status) {
                continue;
            }
            JSONObject tip = null;
            JSONArray tips = call.state.where("commonlists", "list", "goodsstatuslist");
            for (int j = 0; j < tips.length(); j++) {
                if (tips.optJSONObject(j).optInt("id") == order.optInt("goodsstatus")) {
                    tip = tips.optJSONObject(j);
                }
            }
            list.put(Call.json("orderid", order.optInt("id"), "ordercode", order.optString("ordercode"),
                    "ordertype", order.optInt("ordertype"), "ordertime", order.optString("ordertime"),
                    "goodsstatus", order.optInt("goodsstatus"), "ordertip", tip == null ? "" : tip.optString("name"),
                    "storename", store.optString("name"), "address", store.optString("address"),
                    "truename", store.optString("chargeperson"), "mobile", store.optString("chargepersoncontact"),
                    "payamount", order.optDouble("totalamount")));
        }
        return Call.ok("orderstatuslist", call.page(list));
    }
}
