// Stand-in backend of the app (not the real server): the /api/store/... calls.
package lcsserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/store[/v2|/v3]/{method} from State. */
public class StoreHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getstorenotelist":
                return getstorenotelist(call);
            case "addstorenote":
                return addstorenote(call);
            case "getstorelistbydistance":
                return getstorelistbydistance(call);
            case "addstoreoperatelog":
                return addstoreoperatelog(call);
            case "getstoreoperatelog":
                return getstoreoperatelog(call);
            case "getintegralrecordlist":
                return getintegralrecordlist(call);
            case "getmemberstorelist":
                return getmemberstorelist(call);
            case "getstorecoops":
                return getstorecoops(call);
            case "getaddresslist":
                return Call.ok("addresslist", call.state.where("storeaddresses", "storeid", store(call, call.body.optInt("storeid")).optInt("id")));
            case "addstorestockandprice":
                return addstorestockandprice(call);
            case "getstoreproductdetials":
                return getstoreproductdetials(call);
            case "addaddresslist":
                call.body.put("issync", call.body.optBoolean("isdefault"));
                return saveaddress(call);
            case "addstoreaddress":
            case "editstoreaddress":
                return saveaddress(call);
            case "editaddress":
                return deleteaddress(call);
            default:
                return null;
        }
    }

    /** The user's notepad lines for one store (table storenotes), in the order kept. */
    private JSONObject getstorenotelist(Call call) throws Exception {
        JSONArray rows = notesOf(call);
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject note = rows.optJSONObject(i);
            list.put(Call.json("notid", note.optInt("id"), "storeid", note.optInt("storeid"),
                    "notetext", note.optString("notetext"), "finished", note.optBoolean("finished")));
        }
        return Call.ok("notelist", list);
    }

    /**
     * Keeps the notepad as sent: lines with a notid are changed, lines with notid 0 added, the
     * store's lines not sent are deleted; empty lines are not kept.
     */
    private JSONObject addstorenote(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray sent = call.body.optJSONArray("notelist");
        Set<Integer> kept = new HashSet<>();
        JSONArray rows = notesOf(call);
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject line = sent.optJSONObject(i);
            if (line.optString("notetext").trim().isEmpty()) {
                continue;
            }
            JSONObject changes = Call.json("notetext", line.optString("notetext"), "finished", line.optBoolean("finished"));
            JSONObject note = null;
            for (int k = 0; k < rows.length(); k++) {
                if (line.optInt("notid") > 0 && rows.optJSONObject(k).optInt("id") == line.optInt("notid")) {
                    note = rows.optJSONObject(k);
                }
            }
            if (note == null) {
                note = call.state.insert("storenotes", changes.put("orgid", user.optInt("currorgid"))
                        .put("memberid", user.optInt("id")).put("storeid", call.body.optInt("storeid")));
            } else {
                call.state.update(note, changes);
            }
            kept.add(note.optInt("id"));
        }
        for (int i = 0; i < rows.length(); i++) {
            if (!kept.contains(rows.optJSONObject(i).optInt("id"))) {
                call.state.delete("storenotes", rows.optJSONObject(i));
            }
        }
        return Call.ok();
    }

    /** The signed-in user's notepad lines of the store "storeid" in the current org. */
    private static JSONArray notesOf(Call call) throws Call.Failure {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("storenotes", "storeid", call.body.optInt("storeid"));
        JSONArray mine = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject note = rows.optJSONObject(i);
            if (note.optInt("memberid") == user.optInt("id") && note.optInt("orgid") == user.optInt("currorgid")) {
                mine.put(note);
            }
        }
        return mine;
    }

    /** "Nearby" stores are those within this many metres of the phone. */
    static final double NEARBY_METRES = 5000;

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Whether a JSON array of ids holds the id. */
    static boolean holds(JSONArray ids, int id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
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
     * The org's stores, those of one member when memberid is given, whose name holds storename;
     * with the phone's position (lat, lng) only those nearby, nearest first. Paged by pagenum
     * (from 1) and pagecount.
     */
    private JSONObject getstorelistbydistance(Call call) throws Exception {
        JSONObject user = call.user();
        boolean located = call.body.has("lat") && call.body.has("lng");
        double lat = call.body.optDouble("lat", 0);
        double lng = call.body.optDouble("lng", 0);
        int memberid = call.body.optInt("memberid");
        String name = call.body.optString("storename", "");
        JSONArray rows = call.state.where("stores", "orgid", user.optInt("currorgid"));
        List<JSONObject> stores = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject store = rows.optJSONObject(i);
            if (!store.optString("name").contains(name)
                    || memberid != 0 && !holds(store.optJSONArray("memberids"), memberid)
                    || located && distance(lat, lng, store.optDouble("lat"), store.optDouble("lng")) > NEARBY_METRES) {
                continue;
            }
            stores.add(store);
        }
        if (located) {
            stores.sort(Comparator.comparingDouble(s -> distance(lat, lng, s.optDouble("lat"), s.optDouble("lng"))));
        }
        int size = call.body.optInt("pagecount", 10);
        int from = Math.max(0, call.body.optInt("pagenum", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < stores.size() && i < from + size; i++) {
            JSONObject store = stores.get(i);
            JSONArray members = new JSONArray();
            JSONArray ids = store.optJSONArray("memberids");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject member = call.state.find("users", "id", ids.optInt(j));
                members.put(Call.json("name", member.optString("realname"), "phonenum", member.optString("phonenumber")));
            }
            list.put(Call.json("id", store.optInt("id"), "name", store.optString("name"), "storepic", store.optString("storepic"),
                    "chargepersoncontact", store.optString("chargepersoncontact"), "address", store.optString("address"),
                    "distance", located ? (int) distance(lat, lng, store.optDouble("lat"), store.optDouble("lng")) : 0,
                    "memberList", members));
        }
        return Call.ok("storelist", list);
    }

    /** A note the user adds to a store's activity log (a custom entry, module 900). */
    private JSONObject addstoreoperatelog(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = store(call, call.body.optInt("storeid"));
        String operate = call.need("operate", "动态信息不能为空").trim();
        if (operate.isEmpty()) {
            throw new Call.Failure("1", "动态信息不能为空");
        }
        call.state.insert("storelogs", Call.json("orgid", store.optInt("orgid"), "storeid", store.optInt("id"),
                "memberid", user.optInt("id"), "module", 900, "detailtype", 901, "title", operate,
                "createtime", LocalDateTime.now().format(SysHandler.TIME), "imgurl", new JSONArray(), "idlist", new JSONArray()));
        return Call.ok();
    }

    /** A store's activity log, newest first, of one module (0 = all), paged by pageindex and pagesize. */
    private JSONObject getstoreoperatelog(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        int modules = call.body.optInt("modules");
        JSONArray rows = call.state.where("storelogs", "storeid", store.optInt("id"));
        List<JSONObject> logs = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (modules == 0 || rows.optJSONObject(i).optInt("module") == modules) {
                logs.add(rows.optJSONObject(i));
            }
        }
        logs.sort(Comparator.comparing((JSONObject log) -> log.optString("createtime")).reversed());
        JSONArray page = call.page(new JSONArray(logs));
        JSONArray loglist = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject log = page.optJSONObject(i);
            loglist.put(Call.json("detailtype", log.optInt("detailtype"), "title", log.optString("title"),
                    "createtime", log.optString("createtime"), "imgurl", log.optJSONArray("imgurl"), "idlist", log.optJSONArray("idlist")));
        }
        return Call.ok("loglist", loglist);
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

    /** The stores the user serves in his current org whose name holds storename, by id; paged. */
    private JSONObject getmemberstorelist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("stores", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject store = rows.optJSONObject(i);
            if (holds(store.optJSONArray("memberids"), user.optInt("id")) && store.optString("name").contains(call.body.optString("storename"))) {
                JSONObject type = null;
                JSONArray types = call.state.where("commonlists", "list", "storetypelist");
                for (int j = 0; j < types.length(); j++) {
                    type = types.optJSONObject(j).optInt("id") == store.optInt("typeid") ? types.optJSONObject(j) : type;
                }
                list.put(Call.json("storeid", store.optInt("id"), "storename", store.optString("name"), "address", store.optString("address"),
                        "provincename", "", "cityname", "", "feature", 0, "levelname", type == null ? "" : type.optString("name"),
                        "lat", store.optDouble("lat"), "lng", store.optDouble("lng"),
                        "chargeperson", store.optString("chargeperson"), "chargepersoncontact", store.optString("chargepersoncontact")));
            }
        }
        return Call.ok("memberstorelist", call.page(list));
    }

    /** The suppliers (table coops) that deliver to a store; every store may also deliver itself. */
    private JSONObject getstorecoops(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        JSONArray coops = call.state.table("coops");
        JSONArray list = new JSONArray();
        for (int i = 0; i < coops.length(); i++) {
            JSONObject coop = coops.optJSONObject(i);
            if (holds(coop.optJSONArray("storeids"), store.optInt("id"))) {
                list.put(Call.json("id", coop.optInt("id"), "name", coop.optString("name")));
            }
        }
        return Call.ok("iscoop", false, "allowselfdeliver", true, "list", list, "memberlist", new JSONArray());
    }

    /**
     * Adds a delivery address of a store (table storeaddresses) or, with addrid, changes one;
     * issync makes it the store's default. A name and a phone number are needed.
     */
    private JSONObject saveaddress(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        call.need("recipientname", "请输入收货人姓名");
        call.need("recipientphonenumber", "请输入收货人电话");
        JSONObject fields = Call.json("storeid", String.valueOf(store.optInt("id")), "province", call.body.optString("province"),
                "city", call.body.optString("city"), "district", call.body.optString("district"), "address", call.body.optString("address"),
                "recipientname", call.body.optString("recipientname"), "recipientphonenumber", call.body.optString("recipientphonenumber"),
                "sex", call.body.optString("sex"), "lng", call.body.optDouble("lng", 0), "lat", call.body.optDouble("lat", 0),
                "isdefault", call.body.optBoolean("issync"));
        JSONObject row = call.body.has("addrid") ? call.state.find("storeaddresses", "id", call.body.optInt("addrid")) : null;
        if (call.body.has("addrid") && (row == null || !row.optString("storeid").equals(String.valueOf(store.optInt("id"))))) {
            throw new Call.Failure("1", "地址不存在");
        }
        if (fields.optBoolean("isdefault")) {
            JSONArray rows = call.state.where("storeaddresses", "storeid", String.valueOf(store.optInt("id")));
            for (int i = 0; i < rows.length(); i++) {
                call.state.update(rows.optJSONObject(i), Call.json("isdefault", false));
            }
        }
        if (row == null) {
            row = call.state.insert("storeaddresses", fields);
        } else {
            call.state.update(row, fields);
        }
        return Call.ok("addrid", row.optInt("id"));
    }

    /** Deletes a delivery address (editaddress with isdelete) of a store of the user's org. */
    private JSONObject deleteaddress(Call call) throws Exception {
        JSONObject row = call.state.find("storeaddresses", "id", call.body.optInt("addressid"));
        if (row == null) {
            throw new Call.Failure("1", "地址不存在");
        }
        store(call, row.optString("storeid"));
        if (call.body.optBoolean("isdelete")) {
            call.state.delete("storeaddresses", row);
        }
        return Call.ok();
    }

    /** Keeps the price and stock of a product seen at a store today (table storestocks). */
    private JSONObject addstorestockandprice(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        JSONObject product = call.state.find("products", "id", call.body.optInt("productid"));
        if (product == null || product.optInt("orgid") != store.optInt("orgid")) {
            throw new Call.Failure("1", "商品不存在");
        }
        call.state.insert("storestocks", Call.json("storeid", store.optInt("id"), "productid", product.optInt("id"),
                "price", call.body.optDouble("price", 0), "stock", call.body.optDouble("stock", 0), "memberid", call.user().optInt("id"),
                "date", LocalDateTime.now().toLocalDate().toString()));
        return Call.ok();
    }

    /** A product at a store from starttime to endtime (days): the prices kept for it and the orders of it. */
    private JSONObject getstoreproductdetials(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        JSONObject product = call.state.find("products", "id", call.body.optInt("productid"));
        if (product == null || product.optInt("orgid") != store.optInt("orgid")) {
            throw new Call.Failure("1", "商品不存在");
        }
        String start = call.body.optString("starttime");
        String end = call.body.optString("endtime");
        JSONArray prices = new JSONArray();
        JSONArray stocks = call.state.where("storestocks", "storeid", store.optInt("id"));
        for (int i = 0; i < stocks.length(); i++) {
            JSONObject row = stocks.optJSONObject(i);
            if (row.optInt("productid") == product.optInt("id") && row.optString("date").compareTo(start) >= 0
                    && (end.isEmpty() || row.optString("date").compareTo(end) <= 0)) {
                prices.put(Call.json("pricedate", row.optString("date"), "price", row.optDouble("price")));
            }
        }
        JSONArray ordered = new JSONArray();
        JSONArray orders = call.state.where("orders", "storeid", store.optInt("id"));
        for (int i = 0; i < orders.length(); i++) {
            String day = orders.optJSONObject(i).optString("ordertime").length() >= 10 ? orders.optJSONObject(i).optString("ordertime").substring(0, 10) : "";
            JSONArray lines = call.state.where("orderdetails", "orderid", orders.optJSONObject(i).optInt("id"));
            for (int j = 0; j < lines.length(); j++) {
                JSONObject line = lines.optJSONObject(j);
                if (line.optInt("productid") == product.optInt("id") && !line.optBoolean("isgift") && day.compareTo(start) >= 0 && (end.isEmpty() || day.compareTo(end) <= 0)) {
                    ordered.put(Call.json("orderdate", day, "amount", String.valueOf(line.optDouble("productcount")), "unitprice", line.optDouble("price")));
                }
            }
        }
        return Call.ok("productid", product.optInt("id"), "productname", product.optString("productname"), "brandname", product.optString("brandname"),
                "listproductimgs", product.optJSONArray("imagelist"), "saleprice", product.optDouble("purchaseprice"), "saleunitname", "瓶",
                "listprice", prices, "listorder", ordered);
    }
}
