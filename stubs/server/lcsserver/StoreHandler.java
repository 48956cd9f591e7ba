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
                return call.sub.equals("v3") ? Terminals.getmemberstorelist(call) : null;
            case "getorgstoreinfo":
                return Terminals.getstoreinfo(call);
            case "getstoreinfo":
                return call.sub.isEmpty() ? Terminals.getstoreinfo(call) : null;
            case "getnotmestorelist":
                return Terminals.getnotmestorelist(call);
            case "addstoreinfo":
                return Terminals.savestore(call, true);
            case "editstoreinfo":
                return Terminals.savestore(call, false);
            case "editstorechargeperson":
                return Terminals.editstorechargeperson(call);
            case "addsimplestore":
                return Terminals.savesimplestore(call, true);
            case "editsimplestore":
                return Terminals.savesimplestore(call, false);
            case "getsimplestoreinfo":
                return Terminals.getsimplestoreinfo(call);
            case "removememberstore":
                return Terminals.removememberstore(call);
            case "getwxstoredetailsbystoreid":
                return Terminals.getwxstoredetailsbystoreid(call);
            case "unbindstorewxuser":
                return Terminals.unbindstorewxuser(call);
            case "getorgstorepartinfo":
                return Terminals.getorgstorepartinfo(call);
            case "getcoopstoreinfo":
                return Terminals.getcoopstoreinfo(call);
            case "getstoreitem":
                return Terminals.getstoreitem(call);
            case "getstoreorderandsalevisitstatic":
                return Terminals.getstoreorderandsalevisitstatic(call);
            case "getstoreproductstatic_head":
                return Terminals.getstoreproductstatic_head(call);
            case "getstoreproductinfostatic":
                return Terminals.getstoreproductinfostatic(call);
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
            case "getstoreorderstatic":
                return getstoreorderstatic(call);
            case "getstoreproductstock":
                return getstoreproductstock(call);
            case "addstoreproductstock":
                return addstoreproductstock(call);
            case "getproductstocklist":
                return getproductstocklist(call);
            case "addcompetingprice":
                return addcompetingprice(call);
            case "addstorestock":
                return addstorestock(call);
            case "getstorestockdetials":
                return getstorestockdetials(call);
            case "getstorestocklist":
                return getstorestocklist(call);
            case "getstoreproductstatic":
                return getstoreproductstatic(call);
            case "getstorelistbymemeber":
                return memberstorelist(call);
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

    /** The stores a member (memberid, else the user) looks after in the org, whose name holds storename; paged. */
    private JSONObject memberstorelist(Call call) throws Exception {
        JSONObject user = call.user();
        int memberid = call.body.optInt("memberid") == 0 ? user.optInt("id") : call.body.optInt("memberid");
        String name = call.body.optString("storename", "");
        JSONArray rows = call.state.where("stores", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject store = rows.optJSONObject(i);
            if (holds(store.optJSONArray("memberids"), memberid) && store.optString("name").contains(name)) {
                list.put(Call.json("storeid", store.optInt("id"), "storename", store.optString("name"), "storepic", store.optString("storepic"),
                        "address", store.optString("address"), "lng", store.optDouble("lng"), "lat", store.optDouble("lat"),
                        "chargeperson", store.optString("chargeperson"), "chargepersoncontact", store.optString("chargepersoncontact")));
            }
        }
        return Call.ok("memberstorelist", call.page(list));
    }

    /**
     * A store's orders in a period (ordertype 1 this week, 2 this month, 3 this quarter, 4 this
     * year, 5 starttime..endtime): count and amount, amounts per day, week or month (viewtype 1, 2,
     * 3), and the orders sorted (datasort 1/2 time up/down, 3/4 amount up/down), paged.
     */
    private JSONObject getstoreorderstatic(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = store(call, call.body.optInt("storeid"));
        JSONObject asked = new JSONObject(call.body.toString()).put("datetype", call.body.optInt("ordertype") == 0 ? 3 : call.body.optInt("ordertype"))
                .put("startdate", call.body.optString("starttime", "")).put("enddate", call.body.optString("endtime", ""));
        Call forms = new Call(call.server, call.segment, call.sub, call.method, asked, call.query, call.raw);
        java.time.LocalDate[] p = ReportHandler.formsPeriod(forms);
        JSONArray all = ReportHandler.rows(call, user, "orders", "ordertime", null, p[0], p[1]);
        List<JSONObject> orders = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("storeid") == store.optInt("id")) {
                orders.add(all.optJSONObject(i));
            }
        }
        List<Object[]> amounts = new ArrayList<>();
        for (java.util.Map.Entry<String, java.time.LocalDate[]> bucket : ReportHandler.formsBuckets(p[0], p[1], call.body.optInt("viewtype", 1) - 1).entrySet()) {
            double amount = 0;
            for (JSONObject order : orders) {
                amount += ReportHandler.within(order.optString("ordertime"), bucket.getValue()[0], bucket.getValue()[1]) ? order.optDouble("totalamount") : 0;
            }
            amounts.add(new Object[] {bucket.getKey().substring(5), amount});
        }
        int sort = call.body.optInt("datasort", 2);
        Comparator<JSONObject> order = sort > 2 ? Comparator.comparingDouble(o -> o.optDouble("totalamount")) : Comparator.comparing(o -> o.optString("ordertime"));
        orders.sort(sort % 2 == 0 ? order.reversed() : order);
        JSONArray list = new JSONArray();
        double total = 0;
        for (JSONObject row : orders) {
            list.put(Call.json("orderid", row.optInt("id"), "datetime", row.optString("ordertime"), "orderamount", row.optDouble("totalamount")));
            total += row.optDouble("totalamount");
        }
        return Call.ok("startdate", p[0].toString(), "enddate", p[1].toString(), "ordertotalnum", orders.size(), "ordertotalamount", total,
                "reporttable", ReportHandler.chart(1, new String[] {"订单金额"}, amounts),
                "datenum", java.time.temporal.ChronoUnit.DAYS.between(p[0], p[1]) + 1, "orderlist", forms.page(list));
    }

    /** A product's stock (stocktype 0) or sales (1) records at a store (table stocks), oldest first. */
    private static List<JSONObject> stocksOf(Call call, int storeid, int productid, int stocktype) {
        JSONArray rows = call.state.where("stocks", "storeid", storeid);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optInt("productid") == productid && row.optInt("stocktype") == stocktype) {
                list.add(row);
            }
        }
        list.sort(Comparator.comparing(row -> row.optString("stockdate")));
        return list;
    }

    /** A product's chart: one point per record, its date and its count in bottles (boxes by the pack size). */
    private static JSONObject stockReport(JSONObject product, List<JSONObject> stocks) {
        JSONArray data = new JSONArray();
        for (JSONObject stock : stocks) {
            int bottles = stock.optInt("boxnum") * product.optInt("outerpacksizef", 1) + stock.optInt("bottlenum");
            data.put(new JSONArray().put(Call.json("value", stock.optString("stockdate").substring(5, 10)))
                    .put(Call.json("value", String.valueOf(bottles))));
        }
        return Call.json("reportid", product.optInt("id"), "headers", new JSONArray().put(product.optString("productname")),
                "showheader", false, "data", data, "showtype", 1);
    }

    /** The charts of the org's own products on sale at the store, of brandid and category when given (not 0). */
    private JSONObject getstoreproductstock(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        int brandid = call.body.optInt("brandid");
        int category = call.body.optInt("category");
        JSONArray rows = call.state.where("storeproducts", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject product = call.state.find("products", "id", rows.optJSONObject(i).optInt("productid"));
            if (!product.optBoolean("iscompeting") && (brandid == 0 || product.optInt("brandid") == brandid)
                    && (category == 0 || product.optInt("category") == category)) {
                list.put(stockReport(product, stocksOf(call, store.optInt("id"), product.optInt("id"), call.body.optInt("stocktype"))));
            }
        }
        return Call.ok("reportList", list);
    }

    /** Keeps each counted product of stocklist as a stock (stocktype 0) or sales (1) record of the store. */
    private JSONObject addstoreproductstock(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = store(call, call.body.optInt("storeid"));
        JSONArray sent = call.body.optJSONArray("stocklist");
        if (sent == null || sent.length() == 0) {
            throw new Call.Failure("1", "请填写需要添加商品！");
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject line = sent.optJSONObject(i);
            if (call.state.find("products", "id", line.optInt("productid")) == null) {
                throw new Call.Failure("1", "商品不存在");
            }
            if (line.optInt("boxnum") < 0 || line.optInt("bottlenum") < 0 || line.optInt("boxnum") + line.optInt("bottlenum") == 0) {
                throw new Call.Failure("1", "数量不正确");
            }
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject line = sent.optJSONObject(i);
            String date = line.optString("stockdate", "");
            call.state.insert("stocks", Call.json("storeid", store.optInt("id"), "productid", line.optInt("productid"),
                    "stocktype", call.body.optInt("stocktype"), "boxnum", line.optInt("boxnum"), "bottlenum", line.optInt("bottlenum"),
                    "stockdate", date.isEmpty() ? LocalDateTime.now().withNano(0).toString().replace('T', ' ') : date,
                    "memberid", user.optInt("id"), "membername", user.optString("realname")));
        }
        return Call.ok();
    }

    /** One product's records at the store, newest first and paged, with its chart and name. */
    private JSONObject getproductstocklist(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        JSONObject product = call.state.find("products", "id", call.body.optInt("productid"));
        if (product == null) {
            throw new Call.Failure("1", "商品不存在");
        }
        List<JSONObject> stocks = stocksOf(call, store.optInt("id"), product.optInt("id"), call.body.optInt("stocktype"));
        JSONArray list = new JSONArray();
        for (int i = stocks.size() - 1; i >= 0; i--) {
            JSONObject stock = stocks.get(i);
            list.put(Call.json("productid", product.optInt("id"), "productname", product.optString("productname"),
                    "stockdate", stock.optString("stockdate"), "boxnum", String.valueOf(stock.optInt("boxnum")),
                    "bottlenum", String.valueOf(stock.optInt("bottlenum")), "membername", stock.optString("membername")));
        }
        return Call.ok("stocklist", call.page(list), "productname", product.optString("productname"), "report", stockReport(product, stocks));
    }

    /**
     * A competitor's product at a store: records its prices (and the counts given, -1 not given)
     * when a price is sent, then answers its records (table competingprices), newest first.
     */
    private JSONObject addcompetingprice(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = store(call, call.body.optInt("storeId"));
        JSONObject product = call.state.find("products", "id", call.body.optInt("productId"));
        if (product == null || !product.optBoolean("iscompeting")) {
            throw new Call.Failure("1", "竞品不存在");
        }
        double sale = call.body.optDouble("salePrice", 0);
        double buy = call.body.optDouble("buyPrice", 0);
        double deal = call.body.optDouble("TransactionPrice", 0);
        if (sale < 0 || buy < 0 || deal < 0) {
            throw new Call.Failure("1", "价格不正确");
        }
        if (sale > 0 || buy > 0 || deal > 0) {
            JSONObject record = Call.json("storeid", store.optInt("id"), "productid", product.optInt("id"),
                    "date", LocalDateTime.now().withNano(0).toString().replace('T', ' '), "creator", user.optString("realname"),
                    "salePrice", price(sale), "buyPrice", price(buy), "transactionPrice", price(deal));
            for (String count : new String[] {"stockinbox", "stockinbottle", "salecountinbox", "salecountinbottle"}) {
                double value = call.body.optDouble(count, -1);
                record.put(count, value < 0 ? "" : String.valueOf((int) value));
            }
            call.state.insert("competingprices", record);
        }
        JSONArray rows = call.state.where("competingprices", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optInt("productid") == product.optInt("id")) {
                list.put(new JSONObject(row.toString()).put("competingPriceId", row.optInt("id")).put("productId", row.optInt("productid")));
            }
        }
        return Call.ok("listinfo", list);
    }

    private static String price(double value) {
        return String.format("%.2f", value);
    }

    /** Keeps a count of a store's whole stock in cases (table storestocks), now. */
    private JSONObject addstorestock(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = store(call, call.body.optInt("storeid"));
        if (call.body.optInt("stock", -1) < 0) {
            throw new Call.Failure("1", "请填写该终端当前库存数量(件)");
        }
        call.state.insert("storestocks", Call.json("storeid", store.optInt("id"), "stock", call.body.optInt("stock"),
                "date", LocalDateTime.now().withNano(0).toString().replace('T', ' '), "memberid", user.optInt("id")));
        return Call.ok();
    }

    /** A chart's point: a day and a figure. */
    private static JSONArray point(String date, int value) {
        return new JSONArray().put(Call.json("value", date.substring(5, 10))).put(Call.json("value", String.valueOf(value)));
    }

    /**
     * A store's stock counts from starttime to endtime (days, yyyy-MM-dd): the latest count and
     * the one before, a chart of the counts and one of what moved between two counts (the fall
     * in stock, none when it rose).
     */
    private JSONObject getstorestockdetials(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        String start = call.body.optString("starttime", "");
        String end = call.body.optString("endtime", "") + " 23:59:59";
        List<JSONObject> counts = new ArrayList<>();
        JSONArray rows = call.state.where("storestocks", "storeid", store.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            counts.add(rows.optJSONObject(i));
        }
        counts.sort(Comparator.comparing(row -> row.optString("date")));
        JSONArray stock = new JSONArray();
        JSONArray sale = new JSONArray();
        for (int i = 0; i < counts.size(); i++) {
            String date = counts.get(i).optString("date");
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                stock.put(point(date, counts.get(i).optInt("stock")));
                if (i > 0) {
                    sale.put(point(date, Math.max(0, counts.get(i - 1).optInt("stock") - counts.get(i).optInt("stock"))));
                }
            }
        }
        int last = counts.size();
        return Call.ok("currenttotalstock", last > 0 ? counts.get(last - 1).optInt("stock") : 0,
                "lasttotalstock", last > 1 ? counts.get(last - 2).optInt("stock") : 0,
                "stocktable", Call.json("headers", new JSONArray().put("日期").put("库存(件)"), "showheader", false, "data", stock, "showtype", 1),
                "saletable", Call.json("headers", new JSONArray().put("日期").put("动销(件)"), "showheader", false, "data", sale, "showtype", 1));
    }

    /** The orders a store took in from starttime to endtime: time, salesman, order code, cases, amount and gift bottles. */
    private JSONObject getstorestocklist(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        String start = call.body.optString("starttime", "");
        String end = call.body.optString("endtime", "") + " 23:59:59";
        JSONArray orders = call.state.where("orders", "storeid", store.optInt("id"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            String time = order.optString("ordertime");
            if (time.compareTo(start) < 0 || time.compareTo(end) > 0) {
                continue;
            }
            int cases = 0;
            int gifts = 0;
            JSONArray items = order.optJSONArray("productlist");
            for (int k = 0; items != null && k < items.length(); k++) {
                cases += items.optJSONObject(k).optInt("num");
                gifts += items.optJSONObject(k).optInt("giftnum");
            }
            JSONObject member = call.state.find("users", "id", order.optInt("memberid"));
            JSONArray row = new JSONArray();
            for (Object cell : new Object[] {time, member == null ? "" : member.optString("realname"), order.optString("ordercode"),
                    cases, order.optDouble("totalamount"), gifts}) {
                row.put(Call.json("value", String.valueOf(cell)));
            }
            data.put(row);
        }
        return Call.ok("stocktable", Call.json("headers", new JSONArray(), "showheader", true, "data", data, "showtype", 0));
    }

    /**
     * What a store sold of each product (its sales records, table stocks with stocktype 1) in a
     * period, type 1 this week, 2 this month, 3 this quarter, 4 this year, 5 starttime to endtime:
     * bottles and their worth at the product's price, of one category (0 any), most first by
     * datasort (2 bottles, 4 money); paged.
     */
    private JSONObject getstoreproductstatic(Call call) throws Exception {
        JSONObject store = store(call, call.body.optInt("storeid"));
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate from;
        java.time.LocalDate to = today;
        switch (call.body.optInt("type")) {
            case 1:
                from = today.minusDays(today.getDayOfWeek().getValue() - 1);
                break;
            case 2:
                from = today.withDayOfMonth(1);
                break;
            case 4:
                from = today.withDayOfYear(1);
                break;
            case 5:
                from = java.time.LocalDate.parse(call.body.optString("starttime"));
                to = java.time.LocalDate.parse(call.body.optString("endtime"));
                break;
            default:
                from = today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1);
        }
        int category = call.body.optInt("category");
        java.util.Map<Integer, double[]> sold = new java.util.LinkedHashMap<>();
        JSONArray rows = call.state.where("stocks", "storeid", store.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject record = rows.optJSONObject(i);
            String day = record.optString("stockdate").substring(0, 10);
            JSONObject product = call.state.find("products", "id", record.optInt("productid"));
            if (record.optInt("stocktype") == 1 && day.compareTo(from.toString()) >= 0 && day.compareTo(to.toString()) <= 0
                    && (category == 0 || product.optInt("category") == category)) {
                int bottles = record.optInt("boxnum") * product.optInt("outerpacksizef", 1) + record.optInt("bottlenum");
                double[] total = sold.computeIfAbsent(product.optInt("id"), id -> new double[2]);
                total[0] += bottles;
                total[1] += bottles * product.optDouble("purchaseprice", 0);
            }
        }
        List<Integer> ids = new ArrayList<>(sold.keySet());
        int column = "4".equals(call.body.optString("datasort")) ? 1 : 0;
        ids.sort(Comparator.comparingDouble((Integer id) -> sold.get(id)[column]).reversed());
        JSONArray list = new JSONArray();
        for (int id : ids) {
            JSONObject product = call.state.find("products", "id", id);
            JSONArray images = product.optJSONArray("imagelist");
            list.put(Call.json("productname", product.optString("productname"), "thumb", images == null || images.length() == 0 ? "" : images.optString(0),
                    "salenum", String.valueOf((int) sold.get(id)[0]), "salemoney", String.format("%.2f", sold.get(id)[1])));
        }
        return Call.ok("starttime", from.toString(), "endtime", to.toString(), "productlist", call.page(list));
    }
}
