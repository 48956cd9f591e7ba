// Stand-in backend of the app (not the real server): the /api/oa/... calls.
package lcsserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/oa[/v2|/v3]/{method} from State. */
public class OaHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getcommonapproverlist":
                return Terminals.getcommonapproverlist(call);
            case "addcloseapprovalinfov2":
                return Terminals.addcloseapprovalinfov2(call);
            case "getdevicelist":
                return Terminals.getdevicelist(call);
            case "addchangecoorapproval":
                return Terminals.addchangecoorapproval(call);
            case "getnotitypeandlatelymessagelist":
                return getnotitypeandlatelymessagelist(call);
            case "getmessagelistbynotitype":
                return getmessagelistbynotitype(call);
            case "setmessagetyperead":
                return setmessagetyperead(call);
            case "autosignin":
                return autosignin(call);
            case "setmessageread":
                return setmessageread(call);
            case "getsignnotificationlist":
                return Call.ok("signnotilist", notifications(pageOfType(call, 15)));
            case "getcustomtasknotification":
                return Call.ok("list", notifications(pageOfType(call, 7)));
            case "getapprovalordernitification":
                return Call.ok("list", notifications(pageOfType(call, 8)));
            case "getschedulenotification":
                return Call.ok("list", notifications(pageOfType(call, 10)));
            case "getmessagenitification":
                return getmessagenitification(call);
            case "getrecvnotificationlist":
                return getrecvnotificationlist(call);
            case "getinspectccinfo":
                return getinspectccinfo(call);
            case "getachievementdetail":
                return getachievementdetail(call);
            default:
                return null;
        }
    }

    /** The user's messages in the current org, newest last (as stored). */
    static JSONArray messagesOf(State state, JSONObject user) {
        JSONArray rows = state.where("messages", "tomemberid", user.optInt("id"));
        JSONArray mine = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                mine.put(rows.optJSONObject(i));
            }
        }
        return mine;
    }

    /** The push payload that opens a message: its org, type and id. */
    static JSONObject argjson(State state, JSONObject message) {
        JSONObject org = state.find("org", "id", message.optInt("orgid"));
        return Call.json("orgid", message.optInt("orgid"), "orgname", org == null ? "" : org.optString("name"),
                "NotiType", message.optInt("notitype"), "NotifId", message.optInt("id"));
    }

    /** One row per message type: the latest message's title and time and the count of unread ones. */
    private JSONObject getnotitypeandlatelymessagelist(Call call) throws Exception {
        JSONObject user = call.user();
        boolean withReturns = call.body.optBoolean("includereturn", true);
        Map<Integer, JSONObject> latest = new TreeMap<>();
        Map<Integer, Integer> unread = new TreeMap<>();
        JSONArray rows = messagesOf(call.state, user);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject message = rows.optJSONObject(i);
            int type = message.optInt("notitype");
            if (type == 11 && !withReturns) {
                continue;
            }
            JSONObject last = latest.get(type);
            if (last == null || message.optString("createtime").compareTo(last.optString("createtime")) >= 0) {
                latest.put(type, message);
            }
            unread.put(type, unread.getOrDefault(type, 0) + (message.optBoolean("isread") ? 0 : 1));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, JSONObject> entry : latest.entrySet()) {
            JSONObject message = entry.getValue();
            list.put(Call.json("id", message.optInt("id"), "notitype", entry.getKey(), "title", message.optString("title"),
                    "createtime", message.optString("createtime"), "tomemberid", user.optInt("id"),
                    "newmessagecount", unread.get(entry.getKey())));
        }
        return Call.ok("listinfo", list);
    }

    /** The messages of one type, newest first, a page at a time (see pageOfType). */
    private JSONObject getmessagelistbynotitype(Call call) throws Exception {
        JSONArray rows = pageOfType(call, call.body.optInt("notiType"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject message = rows.optJSONObject(i);
            list.put(Call.json("id", message.optInt("id"), "notitype", message.optInt("notitype"), "title", message.optString("title"),
                    "content", message.optString("content"), "plaintext", message.optString("content").replaceAll("<[^>]*>", ""),
                    "createtime", message.optString("createtime"), "bannerimg", message.optString("bannerimg"),
                    "isread", message.optBoolean("isread")));
        }
        return Call.ok("listinfo", list);
    }

    /**
     * The signed-in user's messages of one type, newest first (createtime, then id), one page of
     * "pagesize" (10): "startId" 0 starts from the newest, otherwise the page continues after the
     * message startId; "readtype" 1 keeps the read ones, 2 the unread ones, 0 (absent) all.
     */
    static JSONArray pageOfType(Call call, int type) throws Call.Failure {
        int readtype = call.body.optInt("readtype");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray mine = messagesOf(call.state, call.user());
        for (int i = 0; i < mine.length(); i++) {
            JSONObject message = mine.optJSONObject(i);
            if (message.optInt("notitype") == type && (readtype == 0 || (readtype == 1) == message.optBoolean("isread"))) {
                rows.add(message);
            }
        }
        rows.sort(Comparator.comparing((JSONObject m) -> m.optString("createtime")).thenComparingInt(m -> m.optInt("id")).reversed());
        int startId = call.body.optInt("startId");
        int from = startId > 0 ? rows.size() : 0;
        for (int i = 0; startId > 0 && i < rows.size(); i++) {
            if (rows.get(i).optInt("id") == startId) {
                from = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < rows.size() && page.length() < call.body.optInt("pagesize", 10); i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /** Each message as a notification row: its stored fields, "notificationid" its id, without the addressee. */
    static JSONArray notifications(JSONArray messages) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject row = new JSONObject(messages.optJSONObject(i).toString());
            row.remove("orgid");
            row.remove("tomemberid");
            list.put(row.put("notificationid", row.optInt("id")));
        }
        return list;
    }

    /** Marks one of the user's messages read (a row tapped, a push opened: see argjson). */
    private JSONObject setmessageread(Call call) throws Exception {
        JSONArray rows = messagesOf(call.state, call.user());
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("id") == call.body.optInt("id")) {
                call.state.update(rows.optJSONObject(i), Call.json("isread", true));
                return Call.ok();
            }
        }
        throw new Call.Failure("1", "消息不存在");
    }

    /** Comments and likes (type 16), with the name and avatar of the member they come from. */
    private JSONObject getmessagenitification(Call call) throws Exception {
        JSONArray list = notifications(pageOfType(call, 16));
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.optJSONObject(i);
            JSONObject from = call.state.find("users", "id", row.optInt("messagefromid"));
            row.put("messagetitle", row.optString("title")).put("messagecontent", row.optString("content"))
                    .put("messagefromname", from == null ? "" : from.optString("realname"))
                    .put("messagefromavatar", from == null ? "" : from.optString("avatar"));
        }
        return Call.ok("list", list);
    }

    /**
     * Cash-on-delivery receipts (type 13): each names its orders ("orderids"); the count and the
     * amounts are those orders' totals.
     */
    private JSONObject getrecvnotificationlist(Call call) throws Exception {
        JSONArray rows = pageOfType(call, 13);
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject message = rows.optJSONObject(i);
            JSONArray orderids = message.optJSONArray("orderids");
            JSONArray detail = new JSONArray();
            double total = 0;
            for (int k = 0; orderids != null && k < orderids.length(); k++) {
                JSONObject order = call.state.find("orders", "id", orderids.optInt(k));
                if (order != null) {
                    total += order.optDouble("totalamount");
                    detail.put(Call.json("orderid", order.optInt("id"), "ordercode", order.optString("ordercode"),
                            "storename", order.optString("storename"), "storepic", order.optString("storepic"),
                            "lastamount", String.format(Locale.ROOT, "%.2f", order.optDouble("totalamount"))));
                }
            }
            list.put(Call.json("notid", message.optInt("id"), "createtime", message.optString("createtime"),
                    "ordercount", detail.length(), "lastamount", String.format(Locale.ROOT, "%.2f", total), "detail", detail));
        }
        return Call.ok("list", list);
    }

    /**
     * The supervision records of the current org that the user is copied on (inspects whose ccids
     * hold them), newest first, 10 a page below startId; each titled with its inspector and store.
     */
    private JSONObject getinspectccinfo(Call call) throws Exception {
        JSONObject user = call.user();
        int startId = call.body.optInt("startId");
        JSONArray rows = call.state.where("inspects", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0 && list.length() < 10; i--) {
            JSONObject inspect = rows.optJSONObject(i);
            if (StoreHandler.holds(inspect.optJSONArray("ccids"), user.optInt("id")) && (startId <= 0 || inspect.optInt("id") < startId)) {
                JSONObject inspector = call.state.find("users", "id", inspect.optInt("inspectorid"));
                JSONObject store = call.state.find("stores", "id", inspect.optInt("storeid"));
                list.put(Call.json("infoid", inspect.optInt("id"), "inspectid", inspect.optInt("id"),
                        "infotitle", inspector.optString("realname") + "的" + store.optString("name") + "督导记录抄送给你",
                        "infocreatetime", inspect.optString("createtime")));
            }
        }
        return Call.ok("inspectccinfolist", list);
    }

    /** Marks every message of one type read. */
    private JSONObject setmessagetyperead(Call call) throws Exception {
        JSONArray rows = messagesOf(call.state, call.user());
        int type = call.body.optInt("notitype");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("notitype") == type) {
                call.state.update(rows.optJSONObject(i), Call.json("isread", true));
            }
        }
        return Call.ok();
    }

    /**
     * The automatic sign-in of the first located launch of the day: it is recorded when the phone
     * has a position and the user has no sign-in yet today; succeed says whether it was.
     */
    private JSONObject autosignin(Call call) throws Exception {
        JSONObject user = call.user();
        double lat = call.body.optDouble("lat", 0);
        double lng = call.body.optDouble("lng", 0);
        String today = LocalDate.now().toString();
        JSONArray rows = call.state.where("attendance", "memberid", user.optInt("id"));
        boolean signed = false;
        for (int i = 0; i < rows.length(); i++) {
            signed |= rows.optJSONObject(i).optString("time").startsWith(today)
                    && rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid");
        }
        if (signed || (lat == 0 && lng == 0)) {
            return Call.ok("succeed", false);
        }
        call.state.insert("attendance", Call.json("memberid", user.optInt("id"), "orgid", user.optInt("currorgid"),
                "type", "auto", "time", LocalDateTime.now().format(SysHandler.TIME), "lat", lat, "lng", lng,
                "address", call.body.optString("address")));
        return Call.ok("succeed", true);
    }

    /**
     * The user's results this month in the current org, each against its target: sales (orders
     * against the month's sales target) and visits (against the visits planned this month).
     * totalcrate is the mean of the rates; an item without a target is left out.
     */
    private JSONObject getachievementdetail(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = user.optInt("currorgid");
        String month = LocalDate.now().toString().substring(0, 7);
        double sales = 0;
        double target = 0;
        JSONArray orders = call.state.where("orders", "memberid", user.optInt("id"));
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order.optInt("orgid") == orgid && order.optInt("ordertype") == 1 && order.optString("ordertime").startsWith(month)) {
                sales += order.optDouble("totalamount");
            }
        }
        JSONArray targets = call.state.where("saletargets", "memberid", user.optInt("id"));
        for (int i = 0; i < targets.length(); i++) {
            if (targets.optJSONObject(i).optInt("orgid") == orgid && targets.optJSONObject(i).optString("month").equals(month)) {
                target += targets.optJSONObject(i).optDouble("amount");
            }
        }
        double[][] figures = {{sales, target}, {monthCount(call, user, "visits", "visittime", month), monthCount(call, user, "visitplans", "plandate", month)}};
        String[] names = {"销售额（元）", "拜访（家）"};
        JSONArray list = new JSONArray();
        double total = 0;
        for (int i = 0; i < figures.length; i++) {
            if (figures[i][1] > 0) {
                double rate = figures[i][0] * 100 / figures[i][1];
                total += rate;
                list.put(Call.json("content", names[i], "cquantity", String.format("%.0f/%.0f", figures[i][0], figures[i][1]),
                        "crate", String.format("%.2f%%", rate)));
            }
        }
        return Call.ok("totalcrate", list.length() == 0 ? 0 : total / list.length(), "list", list);
    }

    /** The user's rows of a table in the current org whose date field falls in the month. */
    private static int monthCount(Call call, JSONObject user, String table, String dateField, String month) {
        JSONArray rows = call.state.where(table, "memberid", user.optInt("id"));
        int count = 0;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid") && rows.optJSONObject(i).optString(dateField).startsWith(month)) {
                count++;
            }
        }
        return count;
    }
}
