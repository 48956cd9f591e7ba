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
            case "getstorepromotion2":
                return getstorepromotion2(call);
            case "getcompetingpromotion":
                return getcompetingpromotion(call);
            case "getstorecouponlist":
                return getstorecouponlist(call);
            default:
                return null;
        }
    }

    /** Now, as the seed writes times. */
    private static String now() {
        return LocalDateTime.now().format(SysHandler.TIME);
    }

    /**
     * The promotions of the org that run at a store (those naming no store run at every store)
     * and, when productid is given, include that product, whose name holds promotionname; each
     * tagged 未开始, 进行中 or 已结束 by its dates. A searched name goes into the user's search
     * history (group 3).
     */
    private JSONObject getstorepromotion2(Call call) throws Exception {
        JSONObject user = call.user();
        int storeid = call.body.optInt("storeid");
        int productid = call.body.optInt("productid");
        String name = call.body.optString("promotionname", "").trim();
        if (!name.isEmpty()) {
            call.state.insert("searchkeywords", Call.json("memberid", user.optInt("id"), "orgid", user.optInt("currorgid"),
                    "group", 3, "keyword", name));
        }
        JSONArray rows = call.state.where("promotions", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        String now = now();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject promotion = rows.optJSONObject(i);
            JSONArray stores = promotion.optJSONArray("storeids");
            if (storeid != 0 && stores.length() > 0 && !StoreHandler.holds(stores, storeid)
                    || productid != 0 && !StoreHandler.holds(promotion.optJSONArray("productids"), productid)
                    || !promotion.optString("promotionname").contains(name)) {
                continue;
            }
            String tag = now.compareTo(promotion.optString("starttime")) < 0 ? "未开始"
                    : now.compareTo(promotion.optString("endtime")) > 0 ? "已结束" : "进行中";
            list.put(Call.json("promotionid", promotion.optInt("id"), "promotionname", promotion.optString("promotionname"),
                    "tag", tag, "starttime", promotion.optString("starttime"), "endtime", promotion.optString("endtime"),
                    "chargeperson", promotion.optString("chargeperson"), "chargecontact", promotion.optString("chargecontact"),
                    "descr", promotion.optString("descr"), "ruledescr", promotion.optString("ruledescr"),
                    "giftdescr", promotion.optString("giftdescr")));
        }
        return Call.ok("list", list);
    }

    /** Competitors' promotions seen at a store: status 0 those still running (no end or not ended), 1 those ended. */
    private JSONObject getcompetingpromotion(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        boolean ended = call.body.optInt("status") == 1;
        JSONArray rows = call.state.where("competingpromotions", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        String now = now();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject promotion = rows.optJSONObject(i);
            String end = promotion.optString("endTime");
            if (ended != (!end.isEmpty() && now.compareTo(end) > 0)) {
                continue;
            }
            list.put(Call.json("promotionid", promotion.optInt("id"), "storeid", store.optInt("id"), "storename", store.optString("name"),
                    "name", promotion.optString("name"), "description", promotion.optString("description"),
                    "startTime", promotion.optString("startTime"), "endTime", end, "status", ended ? 1 : 0,
                    "images", promotion.optJSONArray("images")));
        }
        return Call.ok("promotionlist", list);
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
