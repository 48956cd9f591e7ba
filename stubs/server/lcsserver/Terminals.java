// Stand-in backend of the app (not the real server): the terminal (store) calls of /api/store/...
package lcsserver;

import java.text.Collator;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** The customer list and a store's detail, computed from the stores, visits, orders and notes tables; StoreHandler hands these on. */
final class Terminals {

    private Terminals() {
    }

    /** Ids of the members whose stores the user sees by affiliation: 1 own, 2 the members he supervises, 0 or 3 both. */
    private static List<Integer> members(Call call, JSONObject user, int agent) {
        List<Integer> ids = new ArrayList<>();
        if (agent != 2) {
            ids.add(user.optInt("id"));
        }
        if (agent != 1) {
            JSONArray rows = call.state.where("memberships", "supervisorid", user.optInt("id"));
            for (int i = 0; i < rows.length(); i++) {
                if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                    ids.add(rows.optJSONObject(i).optInt("memberid"));
                }
            }
        }
        return ids;
    }

    /** The area row whose name the text holds at that level (parent), or null. */
    private static JSONObject areaIn(Call call, String text, int parentid) {
        JSONArray rows = call.state.where("areas", "parentid", parentid);
        for (int i = 0; i < rows.length(); i++) {
            if (text.contains(rows.optJSONObject(i).optString("name"))) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /** Province, city and district ids of a store: those it was saved with, else the areas its area names and address name. */
    static int[] area(Call call, JSONObject store) {
        if (store.optInt("provinceid") > 0) {
            return new int[] {store.optInt("provinceid"), store.optInt("cityid"), store.optInt("districtid")};
        }
        String address = store.optString("provincename") + store.optString("cityname") + store.optString("districtname") + store.optString("address");
        JSONObject city = null;
        JSONArray provinces = call.state.where("areas", "parentid", 0);
        for (int i = 0; i < provinces.length() && city == null; i++) {
            city = areaIn(call, address, provinces.optJSONObject(i).optInt("id"));
        }
        if (city == null) {
            return new int[] {0, 0, 0};
        }
        JSONObject district = areaIn(call, address, city.optInt("id"));
        return new int[] {city.optInt("parentid"), city.optInt("id"), district == null ? 0 : district.optInt("id")};
    }

    /** Province, city and district names of a store: those it was saved with, else those of its areas. */
    static String[] areaNames(Call call, JSONObject store) {
        int[] area = area(call, store);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            JSONObject row = call.state.find("areas", "id", area[i]);
            String saved = store.optString(new String[] {"provincename", "cityname", "districtname"}[i]);
            names[i] = !saved.isEmpty() ? saved : row == null ? "" : row.optString("name");
        }
        return names;
    }

    /** The store's rows of a table (visits, orders) with their time field at or after the day. */
    private static List<JSONObject> since(Call call, String table, String field, int storeid, LocalDate from) {
        JSONArray rows = call.state.where(table, "storeid", storeid);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(field).compareTo(from.toString()) >= 0) {
                out.add(rows.optJSONObject(i));
            }
        }
        return out;
    }

    /** The newest time field of the store's rows of a table, or "". */
    private static String last(Call call, String table, String field, int storeid) {
        String last = "";
        for (JSONObject row : since(call, table, field, storeid, LocalDate.MIN)) {
            last = row.optString(field).compareTo(last) > 0 ? row.optString(field) : last;
        }
        return last;
    }

    /** Whether n lies in [min, max]; -1 bounds are open. */
    private static boolean within(int n, int min, int max) {
        return (min < 0 || n >= min) && (max < 0 || n <= max);
    }

    /**
     * The customers the user sees in the current org: by owner (memberid, else affiliation agent),
     * name, area, distance from lng/lat, levels, type (includegroup: 1 terminals, 2 group-buy,
     * 3 dealers), visits and orders in the last 30 days, visited this month or not (salevisit 1/2),
     * within the map's box (rtlat/rtlng to lblat/lblng);
     * sorted by sortType (1 name, 2 distance, 3 last visit, 4 last order), paged by pageindex.
     */
    static JSONObject getmemberstorelist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject q = call.body;
        List<Integer> owners = new ArrayList<>();
        if (q.optInt("memberid") != 0) {
            owners.add(q.optInt("memberid"));
        } else {
            owners = members(call, user, q.optInt("agent"));
        }
        String name = q.isNull("storename") ? "" : q.optString("storename", "");
        // a name searched for joins the user's search history of customers (group 3), once
        SalevisitHandler.remember(call, user, 3, name.trim());
        double lng = q.optDouble("lng", 0);
        double lat = q.optDouble("lat", 0);
        int group = q.optInt("includegroup");
        LocalDate month = LocalDate.now().minusDays(30);
        JSONArray rows = call.state.where("stores", "orgid", user.optInt("currorgid"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject store = rows.optJSONObject(i);
            int feature = store.optInt("feature");
            int[] area = area(call, store);
            int id = store.optInt("id");
            boolean owned = false;
            for (int owner : owners) {
                owned |= StoreHandler.holds(store.optJSONArray("memberids"), owner);
            }
            int visits = since(call, "visits", "visittime", id, month).size();
            boolean visited = !since(call, "visits", "visittime", id, LocalDate.now().withDayOfMonth(1)).isEmpty();
            if (!owned || !store.optString("name").contains(name)
                    || q.optInt("provinceid") > 0 && area[0] != q.optInt("provinceid")
                    || q.optInt("cityid") > 0 && area[1] != q.optInt("cityid")
                    || q.optInt("districtid") > 0 && area[2] != q.optInt("districtid")
                    || q.optInt("distance") > 0 && StoreHandler.distance(lat, lng, store.optDouble("lat"), store.optDouble("lng")) > q.optInt("distance")
                    || q.has("rtlat") && !(store.optDouble("lat") <= q.optDouble("rtlat") && store.optDouble("lat") >= q.optDouble("lblat")
                            && store.optDouble("lng") <= q.optDouble("rtlng") && store.optDouble("lng") >= q.optDouble("lblng"))
                    || q.optJSONArray("levelids") != null && q.optJSONArray("levelids").length() > 0 && !StoreHandler.holds(q.optJSONArray("levelids"), store.optInt("levelid"))
                    || group == 1 && feature != 0 || group == 3 && feature != 4 || group == 2 && (feature == 0 || feature == 4)
                    || !within(visits, q.optInt("minsalevisit", -1), q.optInt("maxsalevisit", -1))
                    || !within(since(call, "orders", "ordertime", id, month).size(), q.optInt("minordernum", -1), q.optInt("maxordernum", -1))
                    || q.optInt("salevisit") == 1 && !visited || q.optInt("salevisit") == 2 && visited) {
                continue;
            }
            JSONObject level = level(call, store.optInt("levelid"));
            list.add(Call.json("storeid", id, "storename", store.optString("name"), "storepic", store.optString("storepic"),
                    "feature", feature, "storestatus", store.optInt("status", 1), "levelid", store.optInt("levelid"),
                    "levelname", level == null ? "" : level.optString("name"), "provincename", store.optString("provincename"),
                    "cityid", area[1], "cityname", store.optString("cityname"), "districtid", area[2],
                    "districtname", store.optString("districtname"), "address", store.optString("address"),
                    "lng", store.optDouble("lng", 0), "lat", store.optDouble("lat", 0),
                    "distance", (int) StoreHandler.distance(lat, lng, store.optDouble("lat"), store.optDouble("lng")),
                    "lastvisittime", last(call, "visits", "visittime", id),
                    "date", q.optInt("sortType") == 4 ? last(call, "orders", "ordertime", id) : last(call, "visits", "visittime", id),
                    "chargeperson", store.optString("chargeperson"), "chargepersoncontact", store.optString("chargepersoncontact")));
        }
        Collator chinese = Collator.getInstance(Locale.CHINA);
        switch (q.optInt("sortType")) {
            case 1:
                list.sort(Comparator.comparing((JSONObject s) -> s.optString("storename"), chinese));
                break;
            case 2:
                list.sort(Comparator.comparingInt(s -> s.optInt("distance")));
                break;
            case 3:
            case 4:
                // the longest since the last visit (order) first, those never visited (ordered) before them
                list.sort(Comparator.comparing((JSONObject s) -> s.optString("date")));
                break;
            default:
                break;
        }
        // pagesize 0 (the map) asks for all of them
        return Call.ok("memberstorelist", q.optInt("pagesize", 1) == 0 ? new JSONArray(list) : call.page(new JSONArray(list)));
    }

    /** A store level of the org's pick list (commonlists storelevellist), or null. */
    static JSONObject level(Call call, int levelid) {
        JSONArray rows = call.state.where("commonlists", "list", "storelevellist");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("id") == levelid) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The head of a store's detail: its name, level, address and phone, the user's notes (count,
     * the first unfinished one), unfinished orders (goods not yet signed for), points, unused
     * coupons, running promotions, and the tasks of visit plans not stopped from today on (as the
     * visit lists show them).
     */
    static JSONObject getstoreitem(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        int id = store.optInt("id");
        JSONArray notes = call.state.where("storenotes", "storeid", id);
        int remarks = 0;
        String remark = "";
        for (int i = 0; i < notes.length(); i++) {
            JSONObject note = notes.optJSONObject(i);
            if (note.optInt("memberid") == user.optInt("id")) {
                remarks++;
                remark = remark.isEmpty() && !note.optBoolean("finished") ? note.optString("notetext") : remark;
            }
        }
        JSONArray orders = call.state.where("orders", "storeid", id);
        JSONArray unfinished = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order.optInt("goodsstatus") < 2) {
                unfinished.put(Call.json("orderid", order.optInt("id"), "ordercode", order.optString("ordercode"),
                        "ordertime", order.optString("ordertime"), "payamount", order.optDouble("totalamount"),
                        "orderstatustip", order.optInt("goodsstatus")));
            }
        }
        int points = 0;
        JSONArray records = call.state.where("integralrecords", "storeid", id);
        for (int i = 0; i < records.length(); i++) {
            points += records.optJSONObject(i).optInt("integraltype") > 0 ? records.optJSONObject(i).optInt("num") : -records.optJSONObject(i).optInt("num");
        }
        int coupons = 0;
        JSONArray couponRows = call.state.where("storecoupons", "storeid", id);
        for (int i = 0; i < couponRows.length(); i++) {
            coupons += couponRows.optJSONObject(i).optBoolean("used") ? 0 : 1;
        }
        int promotions = 0;
        String now = LocalDate.now().toString();
        JSONArray promotionRows = call.state.where("promotions", "orgid", store.optInt("orgid"));
        for (int i = 0; i < promotionRows.length(); i++) {
            JSONObject promotion = promotionRows.optJSONObject(i);
            if (StoreHandler.holds(promotion.optJSONArray("storeids"), id) && promotion.optString("endtime").compareTo(now) >= 0) {
                promotions++;
            }
        }
        JSONArray plans = call.state.where("plans", "orgid", store.optInt("orgid"));
        JSONArray tasks = new JSONArray();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.optJSONObject(i);
            for (JSONObject task : plan.optBoolean("deleted") || plan.optBoolean("closed") ? new ArrayList<JSONObject>() : SalevisitHandler.tasks(call.state, plan)) {
                if (task.optInt("storeid") == id && task.optString("plandate").compareTo(now) >= 0) {
                    tasks.put(SalevisitHandler.taskRow(call.state, plan, task));
                }
            }
        }
        JSONObject change = null;
        JSONArray changes = call.state.where("addresschanges", "storeid", id);
        for (int i = 0; i < changes.length(); i++) {
            change = changes.optJSONObject(i).optInt("status") == 0 ? changes.optJSONObject(i) : change;
        }
        JSONObject level = level(call, store.optInt("levelid"));
        return Call.ok("storename", store.optString("name"), "levelname", level == null ? "" : level.optString("name"),
                "storepic", store.optString("storepic"), "address", store.optString("address"),
                "contactphone", store.optString("chargepersoncontact"), "lng", store.optDouble("lng", 0), "lat", store.optDouble("lat", 0),
                "remarkcount", String.valueOf(remarks), "remark", remark, "unfinishorder", String.valueOf(unfinished.length()),
                "unfinishorderlist", unfinished, "orderstatus", store.optInt("status", 1), "addressapproval", change != null,
                "changelng", change == null ? 0 : change.optDouble("lng"), "changelat", change == null ? 0 : change.optDouble("lat"),
                "changeaddress", change == null ? "" : change.optString("address"), "integralcount", String.valueOf(points),
                "couponcount", String.valueOf(coupons), "promotioncount", String.valueOf(promotions),
                "taskcount", String.valueOf(tasks.length()), "visittasklist", tasks,
                "isshowrelation", StoreHandler.holds(store.optJSONArray("memberids"), user.optInt("id")));
    }

    /** A store's shelf: its own products and competitors' (storeproducts), and competitors' promotions there, newest first. */
    static JSONObject getstoreproductinfostatic(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray shelf = call.state.where("storeproducts", "storeid", store.optInt("id"));
        JSONArray own = new JSONArray();
        JSONArray competing = new JSONArray();
        for (int i = 0; i < shelf.length(); i++) {
            JSONObject product = call.state.find("products", "id", shelf.optJSONObject(i).optInt("productid"));
            if (product != null) {
                (product.optBoolean("iscompeting") ? competing : own).put(Call.json("id", product.optInt("id"),
                        "name", product.optString("productname"), "pic", ""));
            }
        }
        JSONArray promotions = new JSONArray();
        JSONArray rows = call.state.where("competingpromotions", "storeid", store.optInt("id"));
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            promotions.put(Call.json("id", row.optInt("id"), "name", row.optString("name"), "pic", "",
                    "starttime", row.optString("startTime"), "endtime", row.optString("endTime").isEmpty() ? null : row.optString("endTime"), "description", row.optString("description"),
                    "status", MarketingHandler.ended(row) ? "非进行" : "进行中"));
        }
        return Call.ok("productcount", String.valueOf(own.length()), "productlist", own, "competecount", String.valueOf(competing.length()),
                "competelist", competing, "competepromotioncount", String.valueOf(promotions.length()), "promotionlist", promotions);
    }

    /** Month by month for the last six months: the store's order amounts and visit counts, as two chart tables. */
    static JSONObject getstoreorderandsalevisitstatic(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray orderRows = new JSONArray();
        JSONArray visitRows = new JSONArray();
        double total = 0;
        for (int back = 5; back >= 0; back--) {
            LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(back);
            double amount = 0;
            for (JSONObject order : since(call, "orders", "ordertime", store.optInt("id"), month)) {
                amount += order.optString("ordertime").startsWith(month.toString().substring(0, 7)) ? order.optDouble("totalamount") : 0;
            }
            int visits = 0;
            for (JSONObject visit : since(call, "visits", "visittime", store.optInt("id"), month)) {
                visits += visit.optString("visittime").startsWith(month.toString().substring(0, 7)) ? 1 : 0;
            }
            total += amount;
            String label = month.getMonthValue() + "月";
            orderRows.put(new JSONArray().put(Call.json("value", label)).put(Call.json("value", String.valueOf(amount))));
            visitRows.put(new JSONArray().put(Call.json("value", label)).put(Call.json("value", String.valueOf(visits))));
        }
        return Call.ok("reportordertable", Call.json("headers", new JSONArray().put(String.format("订单金额 %.2f元", total)), "data", orderRows),
                "recordvisittable", Call.json("headers", new JSONArray().put("拜访次数"), "data", visitRows));
    }

    /**
     * The store's products by sales amount and by quantity in this week, month, quarter or year
     * (producttype 1-4), from the items (orderitems) of its orders.
     */
    static JSONObject getstoreproductstatic_head(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        LocalDate today = LocalDate.now();
        LocalDate from = new LocalDate[] {today.minusDays(today.getDayOfWeek().getValue() - 1), today.withDayOfMonth(1),
                today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1), today.withDayOfYear(1)}[Math.max(1, Math.min(4, call.body.optInt("producttype", 3))) - 1];
        java.util.Map<Integer, JSONObject> sums = new java.util.LinkedHashMap<>();
        for (JSONObject order : since(call, "orders", "ordertime", store.optInt("id"), from)) {
            JSONArray items = call.state.where("orderitems", "orderid", order.optInt("id"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                JSONObject product = call.state.find("products", "id", item.optInt("productid"));
                JSONObject sum = sums.computeIfAbsent(item.optInt("productid"), id -> Call.json("productid", id,
                        "productname", product == null ? "" : product.optString("productname"), "images", "", "totalamount", 0.0, "totalnum", 0.0));
                sum.put("totalamount", sum.optDouble("totalamount") + item.optDouble("price") * item.optDouble("num"));
                sum.put("totalnum", sum.optDouble("totalnum") + item.optDouble("num"));
            }
        }
        List<JSONObject> byAmount = new ArrayList<>(sums.values());
        byAmount.sort(Comparator.comparingDouble((JSONObject p) -> p.optDouble("totalamount")).reversed());
        List<JSONObject> byNum = new ArrayList<>(sums.values());
        byNum.sort(Comparator.comparingDouble((JSONObject p) -> p.optDouble("totalnum")).reversed());
        return Call.ok("productamountstatic", new JSONArray(byAmount), "productnumstatic", new JSONArray(byNum));
    }

    /**
     * A store's record as its detail screen shows it: names, area, type, level, the person in charge, its members and labels,
     * what the record form keeps, and the coupons, promotions and points of its page (getstoreitem).
     */
    static JSONObject getstoreinfo(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optString("storeid"));
        int[] area = area(call, store);
        String[] names = areaNames(call, store);
        JSONObject level = level(call, store.optInt("levelid"));
        JSONObject type = null;
        JSONArray types = call.state.where("commonlists", "list", "storetypelist");
        for (int i = 0; i < types.length(); i++) {
            type = types.optJSONObject(i).optInt("id") == store.optInt("typeid") ? types.optJSONObject(i) : type;
        }
        JSONArray members = new JSONArray();
        JSONArray ids = store.optJSONArray("memberids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject member = call.state.find("users", "id", ids.optInt(i));
            members.put(Call.json("id", member.optInt("id"), "name", member.optString("realname"), "phonenumber", member.optString("phonenumber")));
        }
        JSONArray people = contacts(call, store);
        JSONArray shown = ids(store.opt("exhibitiontypes"));
        JSONObject item = getstoreitem(call);
        StringBuilder exhibitions = new StringBuilder();
        StringBuilder exhibitionids = new StringBuilder();
        for (int i = 0; i < shown.length(); i++) {
            exhibitions.append(i > 0 ? "," : "").append(pick(call, "exhibitiontypelist", shown.optInt(i)));
            exhibitionids.append(i > 0 ? "," : "").append(shown.optInt(i));
        }
        return Call.ok("storeid", store.optInt("id"), "name", store.optString("name"), "storepic", store.optString("storepic"),
                "areatype", store.optInt("areatype"), "areatypename", pick(call, "commonareatypelist", store.optInt("areatype")),
                "cooperationtype", store.optInt("cooperationtype"), "cooperationtypename", pick(call, "commoncooptypelist", store.optInt("cooperationtype")),
                "exhibitiontypes", exhibitionids.toString(), "exhibitiontypenames", exhibitions.length() == 0 ? null : exhibitions.toString(),
                "licenseno", store.optString("licenseno"), "addressremark", store.optString("addressremark"), "invoice", invoice(store),
                "provinceid", area[0], "cityid", area[1], "districtid", area[2], "provincename", names[0], "cityname", names[1],
                "districtname", names[2], "address", store.optString("address").replace(names[1], "").replace(names[2], ""),
                "storetype", store.optInt("typeid"), "storetypename", type == null ? "" : type.optString("name"),
                "levelid", store.optInt("levelid"), "levelname", level == null ? "" : level.optString("name"),
                "chargeperson", store.optString("chargeperson"), "chargepersoncontact", store.optString("chargepersoncontact"),
                "lng", store.optDouble("lng", 0), "lat", store.optDouble("lat", 0), "memberlist", members, "chargepersonlist", people,
                "storelabellist", getlabellistbydepid(call, store), "couponcount", item.optString("couponcount"),
                "promotionexcount", item.optString("promotioncount"), "integraltotal", item.optString("integralcount"),
                "remark", store.optString("remark"), "businesstel", store.optString("businesstel"), "foundtime", store.optString("foundtime"),
                "areasize", store.optDouble("areasize", 0), "maxstorage", store.optInt("maxstorage"),
                "files", store.optJSONArray("files") == null ? new JSONArray() : store.optJSONArray("files"));
    }

    /**
     * The org's stores that are not the user's (his own too with includeownstore), by name and
     * licence number, within distance metres of lng/lat (0: anywhere), nearest first; paged.
     */
    static JSONObject getnotmestorelist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject q = call.body;
        double lng = q.optDouble("lng", 0);
        double lat = q.optDouble("lat", 0);
        JSONArray rows = call.state.where("stores", "orgid", user.optInt("currorgid"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject store = rows.optJSONObject(i);
            double metres = StoreHandler.distance(lat, lng, store.optDouble("lat"), store.optDouble("lng"));
            if (!q.optBoolean("includeownstore") && StoreHandler.holds(store.optJSONArray("memberids"), user.optInt("id"))
                    || !store.optString("name").contains(q.optString("storename", ""))
                    || !q.optString("licenseno", "").isEmpty() && !q.optString("licenseno").equals(store.optString("licenseno"))
                    || q.optInt("distance") > 0 && metres > q.optInt("distance")) {
                continue;
            }
            list.add(partinfo(call, store, metres));
        }
        list.sort(Comparator.comparingInt(s -> s.optInt("distance")));
        // pagesize 0 asks for all of them
        return Call.ok("storelist", q.optInt("pagesize") == 0 ? new JSONArray(list) : call.page(new JSONArray(list)));
    }

    /**
     * Adds a store (addstoreinfo; of an org store, storeid, it makes the user one of its salesmen)
     * or changes one (editstoreinfo, storeid) from the record form: the
     * name, shop-front photo and at least one contact are needed; the first contact is the person
     * in charge; a position the form doesn't send stays as it was. A new store is the user's, and
     * its log notes who added it.
     */
    static JSONObject savestore(Call call, boolean add) throws Exception {
        JSONObject user = call.user();
        JSONObject q = call.body;
        // adding an org store that is not his yet (storeid) makes it his, with the record as he completed it
        JSONObject store = add && q.optInt("storeid") == 0 ? null : StoreHandler.store(call, q.optInt("storeid"));
        if (add && store != null && StoreHandler.holds(store.optJSONArray("memberids"), user.optInt("id"))) {
            throw new Call.Failure("1", "该终端已是您的终端");
        }
        String name = call.need("name", "终端名称不能为空").trim();
        call.need("storepic", "请上传一张门头照！");
        JSONArray contacts = q.optJSONArray("chargepersonlist");
        if (contacts == null) {
            contacts = new JSONArray().put(Call.json("chargeperson", q.optString("chargeperson"), "title", "负责人",
                    "firstcontact", q.optString("chargepersoncontact"), "secondcontact", "", "remark", ""));
        }
        if (contacts.length() == 0 || contacts.optJSONObject(0).optString("chargeperson").isEmpty()) {
            throw new Call.Failure("1", "请添加至少一个联系人!");
        }
        JSONObject row = Call.json("orgid", user.optInt("currorgid"), "name", name, "storepic", q.optString("storepic"),
                "address", q.optString("address"), "addressremark", q.optString("addressremark"),
                "lat", q.optDouble("lat", store == null ? 0 : store.optDouble("lat", 0)),
                "lng", q.optDouble("lng", store == null ? 0 : store.optDouble("lng", 0)), "provinceid", q.optInt("provinceid"),
                "cityid", q.optInt("cityid"), "districtid", q.optInt("districtid"), "provincename", q.optString("provincename"),
                "cityname", q.optString("cityname"), "districtname", q.optString("districtname"), "typeid", q.optInt("storetype"),
                "levelid", q.optInt("levelid"), "areatype", q.optInt("areatype"), "cooperationtype", q.optInt("cooperationtype"),
                "licenseno", q.optString("licenseno"), "businesstel", q.optString("businesstel"), "foundtime", q.optString("foundtime"),
                "remark", q.optString("remark"), "areasize", q.optDouble("areasize", 0), "maxstorage", q.optInt("maxstorage"),
                "exhibitiontypes", ids(q.opt("exhibitiontypes")), "invoice", invoice(q),
                "files", q.optJSONArray("filesurl") == null ? new JSONArray() : q.optJSONArray("filesurl"),
                "labels", q.optJSONArray("labelList") == null ? new JSONArray() : q.optJSONArray("labelList"),
                "chargeperson", contacts.optJSONObject(0).optString("chargeperson"),
                "chargepersoncontact", contacts.optJSONObject(0).optString("firstcontact"), "contacts", new JSONArray());
        if (add && store != null) {
            call.state.update(store, row);
            store.getJSONArray("memberids").put(user.optInt("id"));
        } else if (add) {
            row.put("feature", 0).put("status", 1).put("memberids", new JSONArray().put(user.optInt("id")));
            store = call.state.insert("stores", row);
            call.state.insert("storelogs", Call.json("orgid", store.optInt("orgid"), "storeid", store.optInt("id"),
                    "memberid", user.optInt("id"), "module", 900, "detailtype", 901, "title", user.optString("realname") + " 新增终端",
                    "createtime", java.time.LocalDateTime.now().format(SysHandler.TIME), "imgurl", new JSONArray(), "idlist", new JSONArray()));
        } else {
            call.state.update(store, row);
        }
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject person = contacts.optJSONObject(i);
            store.getJSONArray("contacts").put(Call.json("personid", i + 1, "storeid", store.optInt("id"),
                    "chargeperson", person.optString("chargeperson"), "title", person.optString("title"), "firstcontact", person.optString("firstcontact"),
                    "secondcontact", person.optString("secondcontact"), "remark", person.optString("remark")));
        }
        SalevisitHandler.stepDone(call);
        return Call.ok("storeid", store.optInt("id"));
    }

    /** The label fields of the org for one kind of object (labeltype, 3: stores). */
    static JSONObject getlabelfieldsbydepid(Call call) throws Exception {
        return Call.ok("fieldList", labelfields(call, call.body.optInt("labeltype")));
    }

    /** The org's label fields of one kind of object, with no labels chosen. */
    static JSONArray labelfields(Call call, int labeltype) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("labelfields", "labeltype", labeltype);
        JSONArray fields = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject field = rows.optJSONObject(i);
            if (field.optInt("orgid") == user.optInt("currorgid")) {
                fields.put(Call.json("fieldid", field.optInt("id"), "fieldname", field.optString("fieldname"),
                        "fieldmulitylevel", field.optBoolean("multilevel"), "fieldallowcustom", field.optBoolean("allowcustom"),
                        "notnull", field.optBoolean("notnull"), "ismultiple", field.optBoolean("ismultiple"), "labellist", new JSONArray()));
            }
        }
        return fields;
    }

    /** The suppliers (co-operating orgs) of the user's org. */
    static JSONObject getdepcooporglist(Call call) throws Exception {
        JSONArray rows = call.state.where("coops", "orgid", call.user().optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            list.put(Call.json("id", rows.optJSONObject(i).optInt("id"), "name", rows.optJSONObject(i).optString("name")));
        }
        return Call.ok("cooporglist", list);
    }

    /** A store's contacts, the person in charge first (a seed store has only him, as contact 1). */
    static synchronized JSONArray contacts(Call call, JSONObject store) throws Exception {
        if (!store.has("contacts")) {
            store.put("contacts", new JSONArray().put(Call.json("personid", 1, "storeid", store.optInt("id"),
                    "chargeperson", store.optString("chargeperson"), "title", "负责人", "firstcontact", store.optString("chargepersoncontact"),
                    "secondcontact", "", "remark", "")));
        }
        return store.getJSONArray("contacts");
    }

    /**
     * Adds (personid 0), changes or deletes (isdelete) a contact of a store; a store keeps at least
     * one, and its first is the person in charge.
     */
    static JSONObject editstorechargeperson(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray contacts = contacts(call, store);
        int personid = call.body.optInt("personid");
        int at = -1;
        int last = 0;
        for (int i = 0; i < contacts.length(); i++) {
            at = contacts.optJSONObject(i).optInt("personid") == personid ? i : at;
            last = Math.max(last, contacts.optJSONObject(i).optInt("personid"));
        }
        if (call.body.optBoolean("isdelete")) {
            if (at < 0 || contacts.length() == 1) {
                throw new Call.Failure("1", at < 0 ? "联系人不存在" : "联系人至少有一个！");
            }
            contacts.remove(at);
        } else {
            JSONObject person = Call.json("personid", at < 0 ? last + 1 : personid, "storeid", store.optInt("id"),
                    "chargeperson", call.need("chargeperson", "请填写姓名"), "title", call.body.optString("title"),
                    "firstcontact", call.need("firstcontact", "请填写第一个电话"), "secondcontact", call.body.optString("secondcontact"),
                    "remark", call.body.optString("remark"));
            contacts.put(at < 0 ? contacts.length() : at, person);
        }
        store.put("chargeperson", contacts.optJSONObject(0).optString("chargeperson"))
                .put("chargepersoncontact", contacts.optJSONObject(0).optString("firstcontact"));
        return Call.ok();
    }

    /** The name of an entry of one of the org's pick lists (commonlists), or "". */
    static String pick(Call call, String list, int id) {
        JSONArray rows = call.state.where("commonlists", "list", list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("id") == id) {
                return rows.optJSONObject(i).optString("name");
            }
        }
        return "";
    }

    /** Ids sent as a JSON array or as its text ("" for none). */
    static JSONArray ids(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        try {
            return value == null || value.toString().trim().isEmpty() ? new JSONArray() : new JSONArray(value.toString());
        } catch (org.json.JSONException e) {
            return new JSONArray();
        }
    }

    /** The label fields of the org for an object (a store), each with the labels it has. */
    static JSONObject getlabellistbydepid(Call call) throws Exception {
        return Call.ok("labellist", getlabellistbydepid(call, StoreHandler.store(call, call.body.optInt("objectid"))));
    }

    /** The store labels of the org's fields (labeltype 3), each with those the store has in it. */
    static JSONArray getlabellistbydepid(Call call, JSONObject store) throws Exception {
        JSONArray fields = labelfields(call, 3);
        JSONArray chosen = store.optJSONArray("labels");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            StringBuilder names = new StringBuilder();
            for (int k = 0; chosen != null && k < chosen.length(); k++) {
                JSONObject label = chosen.optJSONObject(k);
                if (label.optInt("fieldId") == field.optInt("fieldid")) {
                    field.getJSONArray("labellist").put(Call.json("storelabelid", label.optInt("labelId"),
                            "storelabelname", label.optString("labelName"), "iscustom", label.optBoolean("custom")));
                    names.append(names.length() > 0 ? "," : "").append(label.optString("labelName"));
                }
            }
            field.put("alllablename", names.toString());
        }
        return fields;
    }

    /**
     * Adds (addsimplestore) or changes (editsimplestore, storeid) a group-buy customer: a person
     * (contact, needed) and his company, phone, address and contacts; a new one is the user's.
     */
    static JSONObject savesimplestore(Call call, boolean add) throws Exception {
        JSONObject user = call.user();
        JSONObject q = call.body;
        JSONObject store = add ? null : StoreHandler.store(call, q.optInt("storeid"));
        String contact = call.need("contact", "个人名称不能为空!").trim();
        JSONArray people = q.optJSONArray("chargepersonlist") == null ? new JSONArray() : q.optJSONArray("chargepersonlist");
        JSONObject row = Call.json("orgid", user.optInt("currorgid"), "name", contact, "companyname", q.optString("compnayname"),
                "chargeperson", contact, "chargepersoncontact", q.optString("contactphone"), "address", q.optString("address"),
                "addressremark", q.optString("addressremark"), "provincename", q.optString("provincename"), "cityname", q.optString("cityname"),
                "districtname", q.optString("districtname"), "lat", q.optDouble("lat", 0), "lng", q.optDouble("lng", 0),
                "remark", q.optString("remark"), "feature", q.optInt("feature", 1), "contacts", new JSONArray(), "invoice", invoice(q),
                "files", q.optJSONArray("files") == null ? new JSONArray() : q.optJSONArray("files"));
        JSONObject was = add ? row : new JSONObject(store, new String[] {"chargeperson", "chargepersoncontact"});
        if (add) {
            row.put("status", 1).put("storepic", "").put("memberids", new JSONArray().put(user.optInt("id")));
            store = call.state.insert("stores", row);
        } else {
            call.state.update(store, row);
        }
        for (int i = 0; i < people.length(); i++) {
            JSONObject person = people.optJSONObject(i);
            // the record's person in charge as a contact (see contacts) follows an edit of the record
            boolean charge = person.optString("chargeperson").equals(was.optString("chargeperson"))
                    && person.optString("firstcontact").equals(was.optString("chargepersoncontact"));
            store.getJSONArray("contacts").put(Call.json("personid", i + 1, "storeid", store.optInt("id"),
                    "chargeperson", charge ? contact : person.optString("chargeperson"), "title", person.optString("title"),
                    "firstcontact", charge ? q.optString("contactphone") : person.optString("firstcontact"),
                    "secondcontact", person.optString("secondcontact"), "remark", person.optString("remark")));
        }
        if (people.length() == 0) {
            store.remove("contacts");
        }
        SalevisitHandler.stepDone(call);
        return Call.ok("storeid", store.optInt("id"));
    }

    /** A group-buy customer's record. */
    static JSONObject getsimplestoreinfo(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        String[] names = areaNames(call, store);
        return Call.ok("storeid", store.optInt("id"), "companyname", store.optString("companyname"), "contactname", store.optString("chargeperson"),
                "contactphonenumber", store.optString("chargepersoncontact"), "provincename", names[0], "cityname", names[1], "districtname", names[2],
                "address", store.optString("address").replace(names[1], "").replace(names[2], ""), "addressremark", store.optString("addressremark"),
                "lat", store.optDouble("lat", 0), "lng", store.optDouble("lng", 0), "remark", store.optString("remark"),
                "chargepersonlist", contacts(call, store), "files", store.optJSONArray("files") == null ? new JSONArray() : store.optJSONArray("files"),
                "memberlist", getstoreinfo(call).getJSONArray("memberlist"), "invoice", invoice(store));
    }

    /** The invoice details a form sent or a store keeps (none given: an empty one of kind 0). */
    static JSONObject invoice(JSONObject from) {
        JSONObject invoice = from.optJSONObject("invoice");
        return invoice != null ? invoice : Call.json("invoicekind", 0, "type", 0, "title", "", "taxpayernumber", "",
                "phonenumber", "", "invoiceaddress", "", "openbank", "", "bankaccount", "");
    }

    /** A request to move a store to a new position, pending approval (one pending request a store: a new one replaces it). */
    static JSONObject addchangecoorapproval(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONObject change = Call.json("storeid", store.optInt("id"), "memberid", user.optInt("id"), "status", 0,
                "lng", call.body.optDouble("lng", 0), "lat", call.body.optDouble("lat", 0),
                "address", call.body.optString("province") + call.body.optString("city") + call.body.optString("district") + call.body.optString("address"),
                "descr", call.body.optString("descr"), "createtime", java.time.LocalDateTime.now().format(SysHandler.TIME));
        JSONArray pending = call.state.where("addresschanges", "storeid", store.optInt("id"));
        for (int i = 0; i < pending.length(); i++) {
            if (pending.optJSONObject(i).optInt("status") == 0) {
                call.state.update(pending.optJSONObject(i), change);
                return Call.ok();
            }
        }
        call.state.insert("addresschanges", change);
        return Call.ok();
    }

    /** The approval flow of a request: the user's supervisor approves it (a fixed flow), no one is copied. */
    static JSONObject getcommonapproverlist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray approvers = new JSONArray();
        JSONArray memberships = call.state.where("memberships", "memberid", user.optInt("id"));
        for (int i = 0; i < memberships.length(); i++) {
            JSONObject membership = memberships.optJSONObject(i);
            JSONObject boss = call.state.find("users", "id", membership.optInt("supervisorid"));
            if (membership.optInt("orgid") == user.optInt("currorgid") && boss != null) {
                approvers.put(Call.json("memberid", boss.optInt("id"), "realname", boss.optString("realname"), "avatar", boss.optString("avatar")));
            }
        }
        return Call.ok("approverlist", approvers, "ccmemberlist", new JSONArray(), "istemplate", approvers.length() > 0);
    }

    /** A request to close a store for a while (closetype 0) or for good (1), with its reason, to its approvers. */
    static JSONObject addcloseapprovalinfov2(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject model = call.body.optJSONObject("closeshopmodel");
        if (model == null || model.optString("descr").trim().isEmpty()) {
            throw new Call.Failure("1", "关店原因不能为空");
        }
        if (model.optJSONArray("approverlist") == null || model.optJSONArray("approverlist").length() == 0) {
            throw new Call.Failure("1", "审批人不能为空");
        }
        JSONObject store = StoreHandler.store(call, model.optString("storeid"));
        call.state.insert("closeapprovals", Call.json("orgid", store.optInt("orgid"), "storeid", store.optInt("id"), "memberid", user.optInt("id"),
                "closetype", model.optInt("closetype"), "title", model.optString("title"), "descr", model.optString("descr"),
                "approverids", model.optJSONArray("approverlist"), "ccids", model.optJSONArray("ccmemberlist"), "status", 0,
                "createtime", java.time.LocalDateTime.now().format(SysHandler.TIME)));
        return Call.ok();
    }

    /** The user gives up a store of his: it leaves his list (the store stays the org's). */
    static JSONObject removememberstore(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray members = store.optJSONArray("memberids");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.optInt(i) == user.optInt("id")) {
                members.remove(i);
                return Call.ok();
            }
        }
        throw new Call.Failure("1", "您不是此终端的负责人");
    }

    /** A store's WeChat card: its picture, name and address, and the customers' WeChat users bound to it (storewxusers). */
    static JSONObject getwxstoredetailsbystoreid(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray rows = call.state.where("storewxusers", "storeid", store.optInt("id"));
        JSONArray users = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            users.put(Call.json("wxuserid", row.optInt("id"), "nickname", row.optString("nickname"), "headimgurl", row.optString("headimgurl")));
            names.append(names.length() > 0 ? "、" : "").append(row.optString("nickname"));
        }
        return Call.ok("storepicture", store.optString("storepic"), "storename", store.optString("name"), "storeaddress", store.optString("address"),
                "wxqrcode", "", "wxuser", names.toString(), "listwxuser", users);
    }

    /** Unbinds a WeChat user from a store. */
    static JSONObject unbindstorewxuser(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONObject row = call.state.find("storewxusers", "id", call.body.optInt("wxuserid"));
        if (row == null || row.optInt("storeid") != store.optInt("id")) {
            throw new Call.Failure("1", "该微信用户未绑定此终端");
        }
        call.state.delete("storewxusers", row);
        return Call.ok();
    }

    /** The labels configured for a label field, each with the number of stores that have it. */
    static JSONObject getconfiglabelsbytype(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("labels", "fieldid", call.body.optInt("fieldid"));
        JSONArray stores = call.state.where("stores", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject label = rows.optJSONObject(i);
            int count = 0;
            for (int k = 0; k < stores.length(); k++) {
                JSONArray chosen = stores.optJSONObject(k).optJSONArray("labels");
                for (int j = 0; chosen != null && j < chosen.length(); j++) {
                    count += chosen.optJSONObject(j).optInt("labelId") == label.optInt("id") ? 1 : 0;
                }
            }
            list.put(Call.json("labelconfigid", label.optInt("id"), "labelname", label.optString("name"), "iscustom", false,
                    "contnum", count, "grade", 1, "parentlabelid", 0));
        }
        return Call.ok("singlelist", list);
    }

    /** What a salesman sees of an org store that may become his. */
    static JSONObject partinfo(Call call, JSONObject store, double metres) throws Exception {
        int[] area = area(call, store);
        String[] names = areaNames(call, store);
        return Call.json("storeid", store.optInt("id"), "publicid", 0, "storename", store.optString("name"),
                "provinceid", area[0], "provincename", names[0], "cityid", area[1], "cityname", names[1],
                "districtid", area[2], "districtname", names[2], "address", store.optString("address").replace(names[1], "").replace(names[2], ""),
                "addressremark", store.optString("addressremark"), "lat", store.optDouble("lat", 0), "lng", store.optDouble("lng", 0),
                "distance", (int) metres, "storepic", store.optString("storepic"), "licenseno", store.optString("licenseno"),
                "files", new JSONArray(), "foundtime", store.optString("foundtime"), "businesstel", store.optString("businesstel"),
                "areasize", store.optDouble("areasize", 0), "ownstore", StoreHandler.holds(store.optJSONArray("memberids"), call.user().optInt("id")));
    }

    /** An org store's card on the map of stores to add. */
    static JSONObject getorgstorepartinfo(Call call) throws Exception {
        return Call.ok("storeinfo", partinfo(call, StoreHandler.store(call, call.body.optInt("storeid")), 0));
    }

    /** A dealer's record: its name, address, licence, level and type, the person in charge, and its salesmen. */
    static JSONObject getcoopstoreinfo(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray people = new JSONArray();
        JSONArray ids = store.optJSONArray("memberids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            people.put(Call.json("name", call.state.find("users", "id", ids.optInt(i)).optString("realname")));
        }
        JSONObject level = level(call, store.optInt("levelid"));
        return Call.ok("coopname", store.optString("name"), "address", store.optString("address"),
                "legalrepresentative", store.optString("chargeperson"), "fax", store.optString("businesstel"),
                "licenseno", store.optString("licenseno"), "taxno", "", "cooptype", level == null ? "" : level.optString("name"),
                "marktype", pick(call, "storetypelist", store.optInt("typeid")), "delivertype", "", "remark", store.optString("remark"),
                "delivermemberlist", people);
    }

    /** The devices the user has signed in on (table signins), each with its latest sign-in, the latest first. */
    static JSONObject getdevicelist(Call call) throws Exception {
        JSONArray rows = call.state.where("signins", "memberid", call.user().optInt("id"));
        java.util.Map<String, JSONObject> latest = new java.util.HashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject seen = latest.get(row.optString("devid"));
            if (seen == null || row.optString("time").compareTo(seen.optString("time")) >= 0) {
                latest.put(row.optString("devid"), row);
            }
        }
        List<JSONObject> devices = new ArrayList<>(latest.values());
        devices.sort(Comparator.comparing((JSONObject row) -> row.optString("time")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject row : devices) {
            list.put(Call.json("platform", row.optInt("platform"), "devicename", row.optString("devicename"), "recenttime", row.optString("time")));
        }
        return Call.ok("deviceinfo", list);
    }
}
