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
            case "getcompetingpromotionlist":
                return getcompetingpromotionlist(call);
            case "setcompetingpromotion":
                return setcompetingpromotion(call);
            case "getcompetingpromotioninfo":
                return getcompetingpromotioninfo(call);
            case "updatecompetepromotionenddate":
                return updatecompetepromotionenddate(call);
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
     * tagged 未开始, 进行中 or 已结束 by its dates; paged when pageindex and pagesize are given. A
     * searched name goes into the user's search history (group 3).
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
        return Call.ok("list", call.page(list));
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

    /** Whether a competitor's promotion has ended: it has an end time and that is past. */
    static boolean ended(JSONObject promotion) {
        String end = promotion.optString("endTime");
        return !end.isEmpty() && now().compareTo(end) > 0;
    }

    /**
     * Competitors' promotions at a store: status 0 running, 1 ended; of competingId (a competitor
     * brand) when given and whose name holds promotionname; newest first, pageIndex/pageSize.
     */
    private JSONObject getcompetingpromotionlist(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        boolean ended = call.body.optInt("status") == 1;
        int brandid = call.body.optInt("competingId");
        String name = call.body.optString("promotionname", "");
        JSONArray rows = call.state.where("competingpromotions", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject promotion = rows.optJSONObject(i);
            if (ended(promotion) == ended && promotion.optString("name").contains(name)
                    && (brandid == 0 || brandOf(call.state, promotion.optJSONArray("productids"), brandid))) {
                list.put(Call.json("promotionid", promotion.optInt("id"), "name", promotion.optString("name"),
                        "description", promotion.optString("description"), "startTime", promotion.optString("startTime"),
                        "endTime", promotion.optString("endTime"), "status", ended ? 1 : 0));
            }
        }
        call.body.put("pageindex", call.body.optInt("pageIndex", 1)).put("pagesize", call.body.optInt("pageSize", 10));
        return Call.ok("promotionlist", call.page(list));
    }

    private static boolean brandOf(State state, JSONArray productids, int brandid) {
        for (int i = 0; productids != null && i < productids.length(); i++) {
            JSONObject product = state.find("products", "id", productids.optInt(i));
            if (product != null && product.optInt("brandid") == brandid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps a competitor's promotion seen at a store (id 0) or changes one (its id): a name and a
     * start are needed; the competitors' products, description, photos, labels, promotion type,
     * intensity and organizer are kept as sent.
     */
    private JSONObject setcompetingpromotion(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject info = call.body.optJSONObject("promotioninfo");
        if (info == null || info.optString("title").trim().isEmpty() || info.optString("startdate").isEmpty()) {
            throw new Call.Failure("1", "活动信息不完整");
        }
        JSONObject store = StoreHandler.store(call, info.optInt("storeid"));
        JSONArray products = info.optJSONArray("productids") == null ? new JSONArray() : info.optJSONArray("productids");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = call.state.find("products", "id", products.optInt(i));
            if (product == null || !product.optBoolean("iscompeting")) {
                throw new Call.Failure("1", "请选择参加活动的竞品！");
            }
        }
        String start = info.optString("startdate").substring(0, Math.min(10, info.optString("startdate").length()));
        String end = info.optString("enddate", "");
        end = end.length() > 10 ? end.substring(0, 10) : end;
        if (!end.isEmpty() && end.compareTo(start) < 0) {
            throw new Call.Failure("1", "请选择正确的时间段！");
        }
        JSONObject labels = new JSONObject();
        JSONArray sent = call.body.optJSONArray("labelList");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject label = sent.optJSONObject(i);
            JSONObject field = call.state.find("labelfields", "id", label.optInt("fieldId"));
            if (field != null) {
                String key = field.optString("fieldname");
                labels.put(key, (labels.has(key) ? labels.getJSONArray(key) : new JSONArray()).put(label.optString("labelName")));
            }
        }
        String description = info.optString("descr", "").trim();
        JSONObject changes = Call.json("storeid", store.optInt("id"), "name", info.optString("title").trim(),
                "description", description.isEmpty() ? (info.optString("typename") + " " + info.optString("intensityname")).trim() : description,
                "startTime", start + " 00:00:00", "endTime", end.isEmpty() ? "" : end + " 23:59:59",
                "images", info.optJSONArray("images") == null ? new JSONArray() : info.optJSONArray("images"), "productids", products,
                "labelfield", labels, "type", info.optString("type"), "intensity", info.optString("intensity"),
                "organizerid", info.optString("organizerid"));
        if (info.optInt("id") > 0) {
            JSONObject promotion = promotionOf(call, info.optInt("id"));
            call.state.update(promotion, changes);
            return Call.ok("promotionid", promotion.optInt("id"));
        }
        JSONObject row = call.state.insert("competingpromotions", changes.put("orgid", user.optInt("currorgid")).put("memberid", user.optInt("id")));
        return Call.ok("promotionid", row.optInt("id"));
    }

    private static JSONObject promotionOf(Call call, int id) throws Exception {
        JSONObject promotion = call.state.find("competingpromotions", "id", id);
        if (promotion == null) {
            throw new Call.Failure("1", "竞品活动不存在");
        }
        StoreHandler.store(call, promotion.optInt("storeid"));
        return promotion;
    }

    /** One competitor's promotion with its store, products (name and pictures), labels and photos. */
    private JSONObject getcompetingpromotioninfo(Call call) throws Exception {
        JSONObject promotion = promotionOf(call, call.body.optInt("promotiongid"));
        JSONObject store = call.state.find("stores", "id", promotion.optInt("storeid"));
        JSONArray products = new JSONArray();
        JSONArray ids = promotion.optJSONArray("productids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject product = call.state.find("products", "id", ids.optInt(i));
            if (product != null) {
                products.put(Call.json("productname", product.optString("productname"), "images", product.optJSONArray("imagelist")));
            }
        }
        return Call.ok("promotioninfo", Call.json("promotionid", promotion.optInt("id"), "storeid", store.optInt("id"),
                "storename", store.optString("name"), "name", promotion.optString("name"), "description", promotion.optString("description"),
                "startTime", promotion.optString("startTime"), "endTime", promotion.optString("endTime"), "status", ended(promotion) ? 1 : 0,
                "labelfield", promotion.optJSONObject("labelfield") == null ? new JSONObject() : promotion.optJSONObject("labelfield"),
                "productlist", products, "images", promotion.optJSONArray("images")));
    }

    /** Ends a running competitor's promotion now. */
    private JSONObject updatecompetepromotionenddate(Call call) throws Exception {
        JSONObject promotion = promotionOf(call, call.body.optInt("promotionid"));
        if (ended(promotion)) {
            throw new Call.Failure("1", "活动已结束");
        }
        call.state.update(promotion, Call.json("endTime", LocalDateTime.now().minusSeconds(1).format(SysHandler.TIME)));
        return Call.ok();
    }
}
