// Stand-in backend of the app (not the real server): the /api/oa/... calls.
package lcsserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/oa[/v2|/v3]/{method} from State. */
public class OaHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getnotitypeandlatelymessagelist":
                return getnotitypeandlatelymessagelist(call);
            case "getmessagelistbynotitype":
                return getmessagelistbynotitype(call);
            case "setmessagetyperead":
                return setmessagetyperead(call);
            case "autosignin":
                return autosignin(call);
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

    /**
     * The messages of one type, newest first, 10 (pagesize) a page: startId 0 starts from the
     * newest, otherwise the page continues below startId.
     */
    private JSONObject getmessagelistbynotitype(Call call) throws Exception {
        JSONObject user = call.user();
        int type = call.body.optInt("notiType");
        int startId = call.body.optInt("startId");
        // flag -1: the page older than startId; startId 0 is the first page
        boolean first = startId <= 0;
        int size = call.body.optInt("pagesize", 10);
        JSONArray rows = messagesOf(call.state, user);
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0 && list.length() < size; i--) {
            JSONObject message = rows.optJSONObject(i);
            if (message.optInt("notitype") == type && (first || message.optInt("id") < startId)) {
                list.put(Call.json("id", message.optInt("id"), "notitype", type, "title", message.optString("title"),
                        "content", message.optString("content"), "createtime", message.optString("createtime"),
                        "bannerimg", message.optString("bannerimg")));
            }
        }
        return Call.ok("listinfo", list);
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
