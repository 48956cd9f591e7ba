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
}
