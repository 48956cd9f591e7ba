// Stand-in backend of the app (not the real server): the /api/report/... calls.
package lcsserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers /api/report[/v2|/v3]/{method} from State: figures are aggregates of the stored orders
 * and visits of the chosen members (depid/memberid, 0 = all the user may see) in the chosen period
 * (datetype 0 today, 1 this week, 2 this month, 3 this year, 4 and 5 starttime..endtime).
 */
public class ReportHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getvisitdetails":
                return SalevisitHandler.getvisitdetails(call);
            case "getorderreportlist":
                return getorderreportlist(call);
            case "getorderbycondition":
                return getorderbycondition(call);
            case "getsalevisitstorevisitanalysis":
                return getsalevisitstorevisitanalysis(call);
            case "gettaskreachanalysis":
                return gettaskreachanalysis(call);
            case "getorderdeliverstat":
                return getorderdeliverstat(call);
            case "getstorereportlist":
                return getstorereportlist(call);
            case "getstatinproduct":
                return getstatinproduct(call);
            case "getstatinsingleproduct":
                return getstatinsingleproduct(call);
            case "getstatinsingleproducttrend":
                return getstatinsingleproducttrend(call);
            case "getstatingift":
                return getstatingift(call);
            case "getsinglestorevisit":
                return getsinglestorevisit(call);
            case "getvividanalysis":
                return getvividanalysis(call);
            case "getstorestathome":
                return getstorestathome(call);
            case "getsalestat_header":
                return getsalestat_header(call);
            case "getsalestat":
                return getsalestat(call);
            case "getsalestatfordep":
                return getsalestatfordep(call);
            case "getproductstat":
                return getproductstat(call);
            case "getsingleproductstat":
                return getsingleproductstat(call);
            case "getcategorystat_header":
                return getcategorystat_header(call);
            case "getcategorystat":
                return getcategorystat(call);
            case "getcategorystatfordep":
                return getcategorystatfordep(call);
            case "getreportstatisticslist":
                return getreportstatisticslist(call);
            default:
                return null;
        }
    }

    /** The members whose data the request covers: memberid, else those of depid's tree, else of the departments the user may pick. */
    static Set<Integer> members(Call call, JSONObject user) throws Exception {
        Set<Integer> members = new LinkedHashSet<>();
        int memberid = call.body.optInt("memberid");
        if (memberid > 0) {
            members.add(memberid);
            return members;
        }
        Set<Integer> deps = new LinkedHashSet<>();
        int depid = call.body.optInt("depid");
        if (depid > 0) {
            deps.addAll(OrgHandler.depTree(call.state, depid));
        } else {
            JSONArray mine = call.state.where("departments", "chargerid", user.optInt("id"));
            for (int i = 0; i < mine.length(); i++) {
                if (mine.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                    deps.addAll(OrgHandler.depTree(call.state, mine.optJSONObject(i).optInt("id")));
                }
            }
            if (deps.isEmpty()) {
                deps.add(OrgHandler.depOf(call.state, user.optInt("id"), user.optInt("currorgid")));
            }
        }
        JSONArray rows = call.state.where("memberships", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < rows.length(); i++) {
            if (deps.contains(rows.optJSONObject(i).optInt("depid"))) {
                members.add(rows.optJSONObject(i).optInt("memberid"));
            }
        }
        return members;
    }

    /** The first and last day of the period asked for, and of the one before it (null for a chosen range). */
    static LocalDate[] period(Call call, String typeKey, String startKey, String endKey) throws Exception {
        LocalDate today = LocalDate.now();
        switch (call.body.optInt(typeKey)) {
            case 1: {
                LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
                return new LocalDate[] {monday, monday.plusDays(6), monday.minusWeeks(1), monday.minusDays(1)};
            }
            case 2: {
                LocalDate first = today.withDayOfMonth(1);
                return new LocalDate[] {first, first.plusMonths(1).minusDays(1), first.minusMonths(1), first.minusDays(1)};
            }
            case 3: {
                LocalDate first = today.withDayOfYear(1);
                return new LocalDate[] {first, first.plusYears(1).minusDays(1), first.minusYears(1), first.minusDays(1)};
            }
            case 4:
            case 5: {
                LocalDate from = day(call.body.optString(startKey, ""));
                LocalDate to = day(call.body.optString(endKey, ""));
                if (from == null || to == null) {
                    throw new Call.Failure("1", "请选择开始时间和结束时间");
                }
                if (to.isBefore(from)) {
                    throw new Call.Failure("1", "结束时间不能早于开始时间");
                }
                return new LocalDate[] {from, to, null, null};
            }
            default:
                return new LocalDate[] {today, today, today.minusDays(1), today.minusDays(1)};
        }
    }

    /** The day of a stored "yyyy-MM-dd[ HH:mm:ss]" time, or null. */
    static LocalDate day(String time) {
        try {
            return time == null || time.length() < 10 ? null : LocalDate.parse(time.substring(0, 10));
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    /** A date field of the body (yyyy-MM-dd...) that must be there. */
    static LocalDate date(Call call, String field, String descr) throws Call.Failure {
        LocalDate day = day(call.body.optString(field, ""));
        if (day == null) {
            throw new Call.Failure("1", descr);
        }
        return day;
    }

    static boolean within(String time, LocalDate from, LocalDate to) {
        LocalDate day = day(time);
        return day != null && from != null && !day.isBefore(from) && !day.isAfter(to);
    }

    /** The rows of a table of the user's org by the given members with their time field in from..to. */
    static JSONArray rows(Call call, JSONObject user, String table, String timeKey, Set<Integer> members, LocalDate from, LocalDate to) {
        JSONArray all = call.state.where(table, "orgid", user.optInt("currorgid"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.optJSONObject(i);
            if (row.optInt("orderstatus") < 0 || row.optInt("orderstatus") == 1 || row.optInt("ordertype") == 6) {
                continue; // a cancelled order, one awaiting approval, or a return
            }
            if ((members == null || members.contains(row.optInt("memberid"))) && within(row.optString(timeKey), from, to)) {
                out.put(row);
            }
        }
        return out;
    }

    static double sum(JSONArray rows, String field) {
        double sum = 0;
        for (int i = 0; i < rows.length(); i++) {
            sum += rows.optJSONObject(i).optDouble(field, 0);
        }
        return sum;
    }

    /** Orders signed for (goodsstatus 2) count as paid. */
    static JSONArray signed(JSONArray orders) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            if (orders.optJSONObject(i).optInt("goodsstatus") == 2) {
                out.put(orders.optJSONObject(i));
            }
        }
        return out;
    }

    /** (now - before) / before, 0 when there is nothing before to compare with. */
    static double trend(double now, double before) {
        return before == 0 ? 0 : (now - before) / before;
    }

    static double share(double part, double whole) {
        return whole == 0 ? 0 : part / whole;
    }

    static String text(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100.0);
    }

    /** A chart block: its headers and rows of cells (each cell {"value": text}). */
    static JSONObject chart(int reportid, String[] headers, Iterable<Object[]> rows) {
        JSONArray data = new JSONArray();
        for (Object[] row : rows) {
            JSONArray cells = new JSONArray();
            for (Object cell : row) {
                cells.put(Call.json("value", cell instanceof Double ? text((Double) cell) : String.valueOf(cell)));
            }
            data.put(cells);
        }
        JSONArray head = new JSONArray();
        for (String header : headers) {
            head.put(header);
        }
        return Call.json("reportid", reportid, "headers", head, "showheader", true, "data", data, "showtype", 0);
    }

    /** The chart's x labels: each month of a year, else each day of the period up to today. */
    static Map<String, LocalDate[]> buckets(LocalDate from, LocalDate to, boolean byMonth) {
        Map<String, LocalDate[]> buckets = new LinkedHashMap<>();
        LocalDate last = to.isAfter(LocalDate.now()) && !from.isAfter(LocalDate.now()) ? LocalDate.now() : to;
        for (LocalDate day = from; !day.isAfter(last); day = byMonth ? day.plusMonths(1) : day.plusDays(1)) {
            LocalDate end = byMonth ? day.plusMonths(1).minusDays(1) : day;
            buckets.put(byMonth ? day.getMonthValue() + "月" : day.getMonthValue() + "-" + day.getDayOfMonth(), new LocalDate[] {day, end});
        }
        return buckets;
    }

    static JSONArray between(JSONArray rows, String timeKey, LocalDate from, LocalDate to) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (within(rows.optJSONObject(i).optString(timeKey), from, to)) {
                out.put(rows.optJSONObject(i));
            }
        }
        return out;
    }

    static String realname(Call call, int memberid) {
        JSONObject person = call.state.find("users", "id", memberid);
        return person == null ? "" : person.optString("realname");
    }

    /**
     * Order analysis: amounts and counts of orders and of those signed for (paid), their trend
     * against the period before and share of the whole org; charts: amounts and counts per day
     * (per month for a year), amount per member, orders by goods status.
     */
    private JSONObject getorderreportlist(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate[] p = period(call, "datetype", "starttime", "endtime");
        JSONArray orders = rows(call, user, "orders", "ordertime", members, p[0], p[1]);
        JSONArray before = rows(call, user, "orders", "ordertime", members, p[2], p[3]);
        JSONArray all = rows(call, user, "orders", "ordertime", null, p[0], p[1]);
        JSONArray paid = signed(orders);
        List<Object[]> amounts = new ArrayList<>();
        List<Object[]> counts = new ArrayList<>();
        for (Map.Entry<String, LocalDate[]> bucket : buckets(p[0], p[1], call.body.optInt("datetype") == 3).entrySet()) {
            JSONArray in = between(orders, "ordertime", bucket.getValue()[0], bucket.getValue()[1]);
            amounts.add(new Object[] {bucket.getKey(), sum(in, "totalamount"), sum(signed(in), "totalamount")});
            counts.add(new Object[] {bucket.getKey(), (double) in.length(), (double) signed(in).length()});
        }
        List<Object[]> ranking = new ArrayList<>();
        for (int member : members) {
            JSONArray own = new JSONArray();
            for (int i = 0; i < orders.length(); i++) {
                if (orders.optJSONObject(i).optInt("memberid") == member) {
                    own.put(orders.optJSONObject(i));
                }
            }
            ranking.add(new Object[] {realname(call, member), sum(own, "totalamount")});
        }
        ranking.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        List<Object[]> byStatus = new ArrayList<>();
        JSONArray statuses = call.state.where("commonlists", "list", "goodsstatuslist");
        for (int s = 0; s < statuses.length(); s++) {
            int count = 0;
            for (int i = 0; i < orders.length(); i++) {
                count += orders.optJSONObject(i).optInt("goodsstatus") == statuses.optJSONObject(s).optInt("id") ? 1 : 0;
            }
            byStatus.add(new Object[] {statuses.optJSONObject(s).optString("name"), (double) count});
        }
        JSONArray charts = new JSONArray()
                .put(chart(1, new String[] {"订单额", "回款额"}, amounts))
                .put(chart(2, new String[] {"订单量", "签收量"}, counts))
                .put(chart(3, new String[] {"人员", "订单额"}, ranking))
                .put(chart(4, new String[] {"状态", "订单量"}, byStatus));
        return Call.ok("payamount", sum(orders, "totalamount"),
                "payamountrend", trend(sum(orders, "totalamount"), sum(before, "totalamount")),
                "payamountrate", share(sum(orders, "totalamount"), sum(all, "totalamount")),
                "paiedamount", sum(paid, "totalamount"),
                "paiedamountrend", trend(sum(paid, "totalamount"), sum(signed(before), "totalamount")),
                "paiedamountrate", share(sum(paid, "totalamount"), sum(signed(all), "totalamount")),
                "ordercount", orders.length(),
                "ordercounttrend", trend(orders.length(), before.length()),
                "ordercountrate", share(orders.length(), all.length()),
                "delivercount", paid.length(),
                "delivercounttrend", trend(paid.length(), signed(before).length()),
                "delivercountrate", share(paid.length(), signed(all).length()),
                "chartlist", charts);
    }

    /** The order table from starttime to endtime: one row per day with orders (grouptype 0, newest first) or per member (1). */
    private JSONObject getorderbycondition(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate from = date(call, "starttime", "请选择开始时间");
        LocalDate to = date(call, "endtime", "请选择结束时间");
        if (to.isBefore(from)) {
            throw new Call.Failure("1", "结束时间不能早于开始时间");
        }
        JSONArray orders = rows(call, user, "orders", "ordertime", members, from, to);
        boolean byMember = call.body.optInt("grouptype") == 1;
        Map<String, JSONArray> groups = new TreeMap<>(byMember ? null : Collections.reverseOrder());
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            String key = byMember ? realname(call, order.optInt("memberid")) : order.optString("ordertime").substring(0, 10);
            groups.computeIfAbsent(key, k -> new JSONArray()).put(order);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            JSONArray paid = signed(group.getValue());
            list.put(Call.json("date", byMember ? "" : group.getKey(), "membername", byMember ? group.getKey() : "",
                    "payamount", sum(group.getValue(), "totalamount"), "ordercount", String.valueOf(group.getValue().length()),
                    "paiedamount", sum(paid, "totalamount"), "paiedordercount", String.valueOf(paid.length())));
        }
        return Call.ok("orderlist", list);
    }

    /**
     * Visit analysis: visits (those of a visit plan, the rest unplanned) in the period, per day
     * for the chart and the table (requesttype 1), per member with the stores visited (requesttype 2).
     */
    private JSONObject getsalevisitstorevisitanalysis(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate[] p = period(call, "datetype", "starttime", "endTime");
        JSONArray visits = rows(call, user, "visits", "visittime", members, p[0], p[1]);
        List<Object[]> perDay = new ArrayList<>();
        JSONArray days = new JSONArray();
        for (Map.Entry<String, LocalDate[]> bucket : buckets(p[0], p[1], call.body.optInt("datetype") == 3).entrySet()) {
            JSONArray in = between(visits, "visittime", bucket.getValue()[0], bucket.getValue()[1]);
            perDay.add(new Object[] {bucket.getKey(), (double) in.length()});
            if (in.length() > 0) {
                int planned = planned(in);
                days.put(Call.json("date", bucket.getValue()[0].toString(), "totalvisitcount", String.valueOf(in.length()),
                        "planvisitcount", String.valueOf(planned), "tempvisitcount", String.valueOf(in.length() - planned)));
            }
        }
        JSONArray perMember = new JSONArray();
        JSONArray detail = new JSONArray();
        for (int member : members) {
            JSONArray own = new JSONArray();
            Set<Integer> stores = new LinkedHashSet<>();
            for (int i = 0; i < visits.length(); i++) {
                if (visits.optJSONObject(i).optInt("memberid") == member) {
                    own.put(visits.optJSONObject(i));
                    stores.add(visits.optJSONObject(i).optInt("storeid"));
                }
            }
            perMember.put(Call.json("name", realname(call, member), "storecount", stores.size(), "visitcount", own.length()));
            detail.put(Call.json("id", member, "name", realname(call, member), "totalvisitcount", String.valueOf(own.length()),
                    "planvisitcount", String.valueOf(planned(own)), "tempvisitcount", String.valueOf(own.length() - planned(own))));
        }
        int planned = planned(visits);
        return Call.ok("TotalVisitCount", String.valueOf(visits.length()), "PlanVisitCount", String.valueOf(planned),
                "TempVisitCount", String.valueOf(visits.length() - planned),
                "chartlist", new JSONArray().put(chart(1, new String[] {"拜访数"}, perDay)),
                "visitlist", perMember, "visitanalysislist", days, "visitdetaillist", detail);
    }

    static int planned(JSONArray visits) {
        int planned = 0;
        for (int i = 0; i < visits.length(); i++) {
            planned += visits.optJSONObject(i).optInt("planid") > 0 ? 1 : 0;
        }
        return planned;
    }

    /** The months of a target period (taskdatetype 0 this month, 1 this quarter, 2 this year, 3 starttime..endtime as yyyy-MM). */
    static LocalDate[] months(Call call) throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        switch (call.body.optInt("taskdatetype")) {
            case 1:
                first = first.withMonth((first.getMonthValue() - 1) / 3 * 3 + 1);
                return new LocalDate[] {first, first.plusMonths(3).minusDays(1)};
            case 2:
                first = first.withMonth(1);
                return new LocalDate[] {first, first.plusYears(1).minusDays(1)};
            case 3: {
                String start = call.body.optString("starttime", "");
                String end = call.body.optString("endtime", "");
                if (start.isEmpty() || end.isEmpty()) {
                    throw new Call.Failure("1", "请选择开始月份和结束月份");
                }
                LocalDate from = LocalDate.parse(start.substring(0, 7) + "-01");
                LocalDate to = LocalDate.parse(end.substring(0, 7) + "-01").plusMonths(1).minusDays(1);
                if (to.isBefore(from)) {
                    throw new Call.Failure("1", "结束月份不能早于开始月份");
                }
                return new LocalDate[] {from, to};
            }
            default:
                return new LocalDate[] {first, first.plusMonths(1).minusDays(1)};
        }
    }

    static double target(Call call, JSONObject user, Set<Integer> members, LocalDate from, LocalDate to) {
        JSONArray targets = call.state.where("saletargets", "orgid", user.optInt("currorgid"));
        double sum = 0;
        for (int i = 0; i < targets.length(); i++) {
            JSONObject target = targets.optJSONObject(i);
            if (members.contains(target.optInt("memberid")) && within(target.optString("month") + "-01", from, to)) {
                sum += target.optDouble("amount", 0);
            }
        }
        return sum;
    }

    /**
     * Target reach: order amount against the members' monthly targets in the period, the reach in
     * percent and the change against the period before; charts: sales per month, and per member
     * its sales and reach.
     */
    private JSONObject gettaskreachanalysis(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate[] p = months(call);
        JSONArray orders = rows(call, user, "orders", "ordertime", members, p[0], p[1]);
        long length = ChronoUnit.MONTHS.between(p[0], p[1].plusDays(1));
        JSONArray before = rows(call, user, "orders", "ordertime", members, p[0].minusMonths(length), p[0].minusDays(1));
        double sales = sum(orders, "totalamount");
        double target = target(call, user, members, p[0], p[1]);
        List<Object[]> perMonth = new ArrayList<>();
        for (Map.Entry<String, LocalDate[]> bucket : buckets(p[0], p[1], true).entrySet()) {
            perMonth.add(new Object[] {bucket.getKey(), sum(between(orders, "ordertime", bucket.getValue()[0], bucket.getValue()[1]), "totalamount")});
        }
        List<Object[]> perMember = new ArrayList<>();
        for (int member : members) {
            Set<Integer> one = Collections.singleton(member);
            double own = sum(rows(call, user, "orders", "ordertime", one, p[0], p[1]), "totalamount");
            perMember.add(new Object[] {realname(call, member), own, share(own, target(call, user, one, p[0], p[1])) * 100});
        }
        perMember.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        return Call.ok("salesamount", sales, "targetamount", target, "reachrate", share(sales, target) * 100,
                "relativelast", trend(sales, sum(before, "totalamount")) * 100,
                "list", new JSONArray().put(chart(1, new String[] {"销售额"}, perMonth))
                        .put(chart(2, new String[] {"人员", "销售额", "达成率"}, perMember)));
    }

    /**
     * Delivery analysis: orders of the period not yet sent (by order time), and those sent in it
     * (by send time), signed for (paid) or not; sent per day, the members ranked by orders sent,
     * and the table per day (searchtype 1) or per member (2).
     */
    private JSONObject getorderdeliverstat(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate[] p = period(call, "datetype", "starttime", "endTime");
        JSONArray waiting = new JSONArray();
        JSONArray placed = rows(call, user, "orders", "ordertime", members, p[0], p[1]);
        for (int i = 0; i < placed.length(); i++) {
            if (placed.optJSONObject(i).optInt("goodsstatus") == 0) {
                waiting.put(placed.optJSONObject(i));
            }
        }
        JSONArray sent = rows(call, user, "orders", "sendtime", members, p[0], p[1]);
        List<Object[]> perDay = new ArrayList<>();
        LinkedList<JSONObject> days = new LinkedList<>();
        for (Map.Entry<String, LocalDate[]> bucket : buckets(p[0], p[1], call.body.optInt("datetype") == 3).entrySet()) {
            JSONArray in = between(sent, "sendtime", bucket.getValue()[0], bucket.getValue()[1]);
            perDay.add(new Object[] {bucket.getKey(), (double) in.length()});
            if (call.body.optInt("searchtype") == 1 && in.length() > 0) {
                days.addFirst(deliverRow(in, bucket.getValue()[0].toString(), ""));
            }
        }
        JSONArray stats = new JSONArray(days);
        JSONArray ranking = new JSONArray();
        List<JSONObject> ranked = new ArrayList<>();
        for (int member : members) {
            JSONArray own = new JSONArray();
            for (int i = 0; i < sent.length(); i++) {
                if (sent.optJSONObject(i).optInt("memberid") == member) {
                    own.put(sent.optJSONObject(i));
                }
            }
            ranked.add(Call.json("membername", realname(call, member), "delivercount", own.length()));
            if (call.body.optInt("searchtype") == 2 && own.length() > 0) {
                stats.put(deliverRow(own, "", realname(call, member)));
            }
        }
        ranked.sort((a, b) -> b.optInt("delivercount") - a.optInt("delivercount"));
        ranked.forEach(ranking::put);
        int paid = signed(sent).length();
        return Call.ok("undelivercount", String.valueOf(waiting.length()), "delivercount", String.valueOf(sent.length()),
                "deliverpaidcount", String.valueOf(paid), "unpaidcount", String.valueOf(sent.length() - paid),
                "deliverchart", chart(1, new String[] {"配送单"}, perDay), "rankmemberlist", ranking, "memberstatlist", stats);
    }

    static JSONObject deliverRow(JSONArray sent, String date, String realname) {
        int paid = signed(sent).length();
        return Call.json("date", date, "realname", realname, "orderdelivercount", String.valueOf(sent.length()),
                "paiedcount", String.valueOf(paid), "unpaiddelivercount", String.valueOf(sent.length() - paid));
    }

    /** The terminals of the user's org that one of the members looks after (not group-buy customers, feature 1, or dealers, 4). */
    static JSONArray stores(Call call, JSONObject user, Set<Integer> members) {
        JSONArray all = call.state.where("stores", "orgid", user.optInt("currorgid"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("feature") == 1 || all.optJSONObject(i).optInt("feature") == 4) {
                continue;
            }
            JSONArray memberids = all.optJSONObject(i).optJSONArray("memberids");
            for (int m = 0; memberids != null && m < memberids.length(); m++) {
                if (members.contains(memberids.optInt(m))) {
                    out.put(all.optJSONObject(i));
                    break;
                }
            }
        }
        return out;
    }

    /** The rows of a chart counting the stores by a label. */
    static List<Object[]> countBy(JSONArray rows, java.util.function.Function<JSONObject, String> label) {
        Map<String, Double> counts = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            counts.merge(label.apply(rows.optJSONObject(i)), 1.0, Double::sum);
        }
        List<Object[]> out = new ArrayList<>();
        counts.forEach((name, count) -> out.add(new Object[] {name, count}));
        return out;
    }

    /**
     * Store analysis: the stores the members look after, those closed (storestatus 2), those
     * added today, this month and this year; the stores by type, grade and channel.
     */
    private JSONObject getstorereportlist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray stores = stores(call, user, members(call, user));
        LocalDate today = LocalDate.now();
        int closed = 0;
        for (int i = 0; i < stores.length(); i++) {
            closed += stores.optJSONObject(i).optInt("storestatus") == 2 ? 1 : 0;
        }
        JSONArray types = call.state.where("commonlists", "list", "storetypelist");
        return Call.ok("totalcount", String.valueOf(stores.length()), "totalclose", String.valueOf(closed),
                "daycount", String.valueOf(between(stores, "createtime", today, today).length()),
                "monthcount", String.valueOf(between(stores, "createtime", today.withDayOfMonth(1), today).length()),
                "yearcount", String.valueOf(between(stores, "createtime", today.withDayOfYear(1), today).length()),
                "chartlist", new JSONArray()
                        .put(chart(1, new String[] {"终端类型"}, countBy(stores, store -> {
                            for (int t = 0; t < types.length(); t++) {
                                if (types.optJSONObject(t).optInt("id") == store.optInt("typeid")) {
                                    return types.optJSONObject(t).optString("name");
                                }
                            }
                            return "其他";
                        })))
                        .put(chart(2, new String[] {"终端等级"}, countBy(stores, store -> store.optString("levelname", "未分级"))))
                        .put(chart(3, new String[] {"终端渠道"}, countBy(stores, store -> store.optString("channelname", "未分渠道")))));
    }

    /** The product lines (table orderdetails) of the given orders, sold or given (isgift), each with its order as "order". */
    static List<JSONObject> lines(Call call, JSONArray orders, boolean gifts) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < orders.length(); i++) {
            JSONArray details = OrdersHandler.lines(call.state, orders.optJSONObject(i));
            for (int d = 0; d < details.length(); d++) {
                if (details.optJSONObject(d).optBoolean("isgift") == gifts) {
                    out.add(new JSONObject(details.optJSONObject(d).toString()).put("order", orders.optJSONObject(i)));
                }
            }
        }
        return out;
    }

    static double count(JSONObject line) {
        return Double.parseDouble(line.optString("productcount", "0"));
    }

    static double amount(JSONObject line) {
        return count(line) * line.optJSONObject("productinfo").optDouble("saleprice", 0);
    }

    /** Count and amount of lines grouped by a label, in the order first met. */
    static Map<String, double[]> totals(List<JSONObject> lines, java.util.function.Function<JSONObject, String> label) {
        Map<String, double[]> totals = new LinkedHashMap<>();
        for (JSONObject line : lines) {
            double[] total = totals.computeIfAbsent(label.apply(line), k -> new double[2]);
            total[0] += count(line);
            total[1] += amount(line);
        }
        return totals;
    }

    static List<Object[]> pie(Map<String, double[]> totals, int which) {
        List<Object[]> rows = new ArrayList<>();
        totals.forEach((name, total) -> rows.add(new Object[] {name, total[which]}));
        return rows;
    }

    /** A line's product row (its category and grade, when the product has them). */
    static JSONObject product(Call call, JSONObject line) {
        JSONObject product = call.state.find("products", "id", line.optInt("productid"));
        return product == null ? new JSONObject() : product;
    }

    /**
     * Product analysis: the items sold in the period by category and by grade; the table per day
     * (requesttype 1, newest first) or per product (2).
     */
    private JSONObject getstatinproduct(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate[] p = period(call, "datetype", "starttime", "endTime");
        JSONArray orders = rows(call, user, "orders", "ordertime", members(call, user), p[0], p[1]);
        List<JSONObject> lines = lines(call, orders, false);
        JSONArray days = new JSONArray();
        Map<String, double[]> byDay = totals(lines, line -> line.optJSONObject("order").optString("ordertime").substring(0, 10));
        new TreeMap<>(byDay).descendingMap().forEach((date, total) ->
                days.put(Call.json("date", date, "salecount", text(total[0]), "saleamount", total[1])));
        JSONArray products = new JSONArray();
        totals(lines, line -> line.optJSONObject("productinfo").optString("productname")).forEach((name, total) -> {
            JSONObject product = null;
            for (JSONObject line : lines) {
                product = line.optJSONObject("productinfo").optString("productname").equals(name) ? product(call, line) : product;
            }
            products.put(Call.json("productname", name, "salecount", text(total[0]), "saleamount", total[1],
                    "categoryname", product.optString("categoryname", "未分类"), "gradename", product.optString("gradename", "未分级"),
                    "ptnumber", text(total[0])));
        });
        return Call.ok("list", new JSONArray()
                        .put(chart(1, new String[] {"品类"}, pie(totals(lines, line -> product(call, line).optString("categoryname", "未分类")), 0)))
                        .put(chart(2, new String[] {"等级"}, pie(totals(lines, line -> product(call, line).optString("gradename", "未分级")), 0))),
                "statinproductanalysislist", days, "statinproductdetaillist", products);
    }

    /** Single-product analysis: the items sold from starttime to endTime of each product whose name holds the search text. */
    private JSONObject getstatinsingleproduct(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate from = date(call, "starttime", "请选择开始时间");
        LocalDate to = date(call, "endTime", "请选择结束时间");
        String name = call.body.optString("productname", "");
        List<JSONObject> lines = lines(call, rows(call, user, "orders", "ordertime", members(call, user), from, to), false);
        lines.removeIf(line -> !line.optJSONObject("productinfo").optString("productname").contains(name));
        Map<Integer, double[]> counts = new LinkedHashMap<>();
        Map<Integer, String> names = new LinkedHashMap<>();
        for (JSONObject line : lines) {
            counts.computeIfAbsent(line.optInt("productid"), k -> new double[1])[0] += count(line);
            names.put(line.optInt("productid"), line.optJSONObject("productinfo").optString("productname"));
        }
        JSONArray list = new JSONArray();
        counts.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue()[0], a.getValue()[0])).forEach(entry ->
                list.put(Call.json("id", entry.getKey(), "productname", names.get(entry.getKey()), "productcount", (int) entry.getValue()[0])));
        return Call.ok("list", list);
    }

    /**
     * Single-product trend: one product's items sold from starttime to endTime by the asked
     * members, day by day; the amounts (upper chart) and counts (lower chart) and their totals.
     */
    private JSONObject getstatinsingleproducttrend(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate from = date(call, "starttime", "请选择开始时间");
        LocalDate to = date(call, "endTime", "请选择结束时间");
        if (to.isBefore(from)) {
            throw new Call.Failure("1", "结束时间不能早于开始时间");
        }
        List<JSONObject> lines = lines(call, rows(call, user, "orders", "ordertime", members(call, user), from, to), false);
        lines.removeIf(line -> line.optInt("productid") != call.body.optInt("productid"));
        Map<String, double[]> byDay = totals(lines, line -> line.optJSONObject("order").optString("ordertime").substring(0, 10));
        List<Object[]> counts = new ArrayList<>();
        List<Object[]> amounts = new ArrayList<>();
        double[] sum = new double[2];
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            double[] total = byDay.getOrDefault(date.toString(), new double[2]);
            counts.add(new Object[] {date.toString(), total[0]});
            amounts.add(new Object[] {date.toString(), total[1]});
            sum[0] += total[0];
            sum[1] += total[1];
        }
        return Call.ok("list", new JSONArray().put(chart(1, new String[] {"日期", "销售数量"}, counts))
                        .put(chart(2, new String[] {"日期", "销售金额"}, amounts)),
                "salecount", text(sum[0]), "salesvolumes", (int) sum[0], "salesamount", sum[1]);
    }

    /**
     * Gift analysis: the gifts given with the period's orders, counted and valued by gift, the
     * members ranked by gifts given; tables per day (requesttype 1), per store (2) and per gift
     * of one store (3, cooporgid).
     */
    private JSONObject getstatingift(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate[] p = period(call, "datetype", "starttime", "endTime");
        List<JSONObject> gifts = lines(call, rows(call, user, "orders", "ordertime", members, p[0], p[1]), true);
        Map<String, double[]> byGift = totals(gifts, line -> line.optJSONObject("productinfo").optString("productname"));
        JSONArray ranking = new JSONArray();
        totals(gifts, line -> realname(call, line.optJSONObject("order").optInt("memberid"))).entrySet().stream()
                .sorted((a, b) -> Double.compare(b.getValue()[0], a.getValue()[0]))
                .forEach(entry -> ranking.put(Call.json("giftname", entry.getKey(), "giftcount", (int) entry.getValue()[0])));
        JSONArray days = new JSONArray();
        new TreeMap<>(totals(gifts, line -> line.optJSONObject("order").optString("ordertime").substring(0, 10)))
                .descendingMap().forEach((date, total) -> days.put(Call.json("date", date, "salecount", text(total[0]), "saleamount", total[1])));
        JSONArray stores = new JSONArray();
        totals(gifts, line -> line.optJSONObject("order").optInt("storeid") + "\t" + line.optJSONObject("order").optString("storename"))
                .forEach((store, total) -> stores.put(Call.json("cooporgid", Integer.parseInt(store.split("\t")[0]),
                        "cooporgname", store.split("\t")[1], "salecount", text(total[0]), "saleamount", total[1])));
        JSONArray use = new JSONArray();
        int storeid = call.body.optInt("cooporgid");
        List<JSONObject> ofStore = new ArrayList<>(gifts);
        ofStore.removeIf(line -> line.optJSONObject("order").optInt("storeid") != storeid);
        totals(ofStore, line -> line.optJSONObject("productinfo").optString("productname")).forEach((gift, total) ->
                use.put(Call.json("giftname", gift, "salecount", text(total[0]), "saleamount", total[1])));
        return Call.ok("list", new JSONArray().put(chart(1, new String[] {"赠品数量"}, pie(byGift, 0)))
                        .put(chart(2, new String[] {"赠品金额"}, pie(byGift, 1))),
                "giftlist", ranking, "statingiftstatisticslist", days, "statingiftdetaillist", stores, "statingiftuselist", use);
    }

    /** Single-store analysis: the visits from starttime to endTime per store whose name holds storename, most visited first, paged. */
    private JSONObject getsinglestorevisit(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate from = date(call, "starttime", "请选择开始时间");
        LocalDate to = date(call, "endTime", "请选择结束时间");
        JSONArray visits = rows(call, user, "visits", "visittime", members(call, user), from, to);
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        Map<Integer, String> names = new LinkedHashMap<>();
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.optJSONObject(i);
            if (visit.optString("storename").contains(call.body.optString("storename", ""))) {
                counts.merge(visit.optInt("storeid"), 1, Integer::sum);
                names.put(visit.optInt("storeid"), visit.optString("storename"));
            }
        }
        JSONArray list = new JSONArray();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(entry ->
                list.put(Call.json("storeid", entry.getKey(), "storename", names.get(entry.getKey()), "count", entry.getValue())));
        return Call.ok("storevisitlist", call.page(list));
    }

    /**
     * Display (vivid) analysis of the displays the members set up (creator) in the org's stores:
     * those started in the period, the stores running one, the share of running displays
     * photographed in the period; started per day, running by kind, per member the stores and
     * photos; the table (requesttype 1) filtered by store name, brand and state (1 running, 2
     * ended), paged.
     */
    private JSONObject getvividanalysis(Call call) throws Exception {
        JSONObject user = call.user();
        Set<String> names = new LinkedHashSet<>();
        Set<Integer> members = members(call, user);
        members.forEach(member -> names.add(realname(call, member)));
        LocalDate[] p = period(call, "datetype", "starttime", "endTime");
        JSONArray vivids = new JSONArray();
        JSONArray all = call.state.where("vivids", "orgid", user.optInt("currorgid"));
        for (int i = 0; i < all.length(); i++) {
            if (!all.optJSONObject(i).optBoolean("iscompetitor") && names.contains(all.optJSONObject(i).optString("creator"))) {
                vivids.put(all.optJSONObject(i));
            }
        }
        JSONArray started = between(vivids, "startdate", p[0], p[1]);
        JSONArray running = new JSONArray();
        int photographed = 0;
        for (int i = 0; i < vivids.length(); i++) {
            JSONObject vivid = vivids.optJSONObject(i);
            if (!vivid.optBoolean("disabled") && !day(vivid.optString("startdate")).isAfter(p[1])) {
                running.put(vivid);
                photographed += photos(vivid, p).length() > 0 ? 1 : 0;
            }
        }
        List<Object[]> perDay = new ArrayList<>();
        buckets(p[0], p[1], call.body.optInt("datetype") == 3).forEach((label, days) ->
                perDay.add(new Object[] {label, (double) between(started, "startdate", days[0], days[1]).length()}));
        JSONArray perMember = new JSONArray();
        for (int member : members) {
            Set<Integer> stores = new LinkedHashSet<>();
            int photos = 0;
            for (int i = 0; i < running.length(); i++) {
                if (running.optJSONObject(i).optString("creator").equals(realname(call, member))) {
                    stores.add(running.optJSONObject(i).optInt("storeid"));
                    photos += photos(running.optJSONObject(i), p).length();
                }
            }
            perMember.put(Call.json("name", realname(call, member), "storecount", stores.size(), "visitcount", photos));
        }
        JSONArray detail = new JSONArray();
        for (int i = 0; i < started.length(); i++) {
            JSONObject vivid = started.optJSONObject(i);
            JSONObject store = call.state.find("stores", "id", vivid.optInt("storeid"));
            String storename = store == null ? "" : store.optString("name");
            int state = vivid.optBoolean("disabled") ? 2 : 1;
            if (storename.contains(call.body.optString("storename", "")) && (call.body.optInt("brandid") == 0 || call.body.optInt("brandid") == vivid.optInt("brandid"))
                    && (call.body.optInt("state") == 0 || call.body.optInt("state") == state)) {
                int images = 0;
                JSONArray taken = vivid.optJSONArray("imagelist");
                for (int t = 0; taken != null && t < taken.length(); t++) {
                    images += Math.max(1, taken.optJSONObject(t).optJSONArray("images").length());
                }
                detail.put(Call.json("id", vivid.optInt("id"), "date", vivid.optString("startdate").substring(0, 10), "storename", storename,
                        "brandname", vivid.optString("brandname"), "vividname", vivid.optString("vividname"), "memberrealname", vivid.optString("creator"),
                        "state", state == 1 ? "进行中" : "已结束", "imgcount", images, "distributionnumber", vivid.optInt("distributionnumber"),
                        "grade", vivid.optInt("grade")));
            }
        }
        return Call.ok("NewAddCount", started.length(), "CoverStoreCount", countBy(running, vivid -> vivid.optString("storeid")).size(),
                "ComplianceRate", share(photographed, running.length()) * 100,
                "chartlist", new JSONArray().put(chart(1, new String[] {"新建"}, perDay))
                        .put(chart(2, new String[] {"生动化类型"}, countBy(running, vivid -> vivid.optString("vividname")))),
                "vividlist", perMember, "vividdetaillist", call.page(detail));
    }

    /** The photo rounds of a display taken in the period. */
    static JSONArray photos(JSONObject vivid, LocalDate[] p) {
        JSONArray taken = vivid.optJSONArray("imagelist");
        return taken == null ? new JSONArray() : between(taken, "date", p[0], p[1]);
    }

    // ---- the sales forms (report/v2): datetype 1 this week, 2 this month, 3 this quarter, 4 this year, 5 startdate..enddate

    static LocalDate[] formsPeriod(Call call) throws Exception {
        LocalDate today = LocalDate.now();
        switch (call.body.optInt("datetype")) {
            case 2:
                return new LocalDate[] {today.withDayOfMonth(1), today};
            case 3:
                return new LocalDate[] {today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1), today};
            case 4:
                return new LocalDate[] {today.withDayOfYear(1), today};
            case 5: {
                LocalDate from = day(call.body.optString("startdate", ""));
                LocalDate to = day(call.body.optString("enddate", ""));
                if (from == null || to == null) {
                    throw new Call.Failure("1", "请选择开始时间和结束时间");
                }
                if (to.isBefore(from)) {
                    throw new Call.Failure("1", "结束时间不能早于开始时间");
                }
                return new LocalDate[] {from, to};
            }
            default:
                return new LocalDate[] {today.minusDays(today.getDayOfWeek().getValue() - 1), today};
        }
    }

    /** The x labels of a forms chart: per day (viewtype 0), per week from Monday (1) or per month (2). */
    static Map<String, LocalDate[]> formsBuckets(LocalDate from, LocalDate to, int viewtype) {
        Map<String, LocalDate[]> buckets = new LinkedHashMap<>();
        for (LocalDate start = from; !start.isAfter(to); ) {
            LocalDate end = viewtype == 2 ? start.withDayOfMonth(start.lengthOfMonth())
                    : viewtype == 1 ? start.plusDays(7 - start.getDayOfWeek().getValue()) : start;
            end = end.isAfter(to) ? to : end;
            buckets.put(start.toString(), new LocalDate[] {start, end});
            start = end.plusDays(1);
        }
        return buckets;
    }

    static JSONArray ofMember(JSONArray rows, int member) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("memberid") == member) {
                out.put(rows.optJSONObject(i));
            }
        }
        return out;
    }

    /** Today's sales and orders, orders waiting to be sent or paid, this week's and month's sales against targets, top products and categories of the month. */
    private JSONObject getstorestathome(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate today = LocalDate.now();
        JSONArray todays = rows(call, user, "orders", "ordertime", members, today, today);
        JSONArray open = rows(call, user, "orders", "ordertime", members, LocalDate.MIN, today);
        int unsent = 0;
        int unpaid = 0;
        for (int i = 0; i < open.length(); i++) {
            unsent += open.optJSONObject(i).optInt("goodsstatus") == 0 ? 1 : 0;
            unpaid += open.optJSONObject(i).optInt("goodsstatus") == 1 ? 1 : 0;
        }
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        LocalDate first = today.withDayOfMonth(1);
        double week = sum(rows(call, user, "orders", "ordertime", members, monday, today), "totalamount");
        JSONArray monthOrders = rows(call, user, "orders", "ordertime", members, first, today);
        double month = sum(monthOrders, "totalamount");
        double monthTarget = target(call, user, members, first, first);
        double weekTarget = monthTarget * 7 / first.lengthOfMonth();
        List<JSONObject> lines = lines(call, monthOrders, false);
        Map<String, double[]> byProduct = totals(lines, line -> line.optJSONObject("productinfo").optString("productname"));
        JSONArray byAmount = new JSONArray();
        JSONArray byCount = new JSONArray();
        byProduct.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue()[1], a.getValue()[1]))
                .forEach(entry -> byAmount.put(Call.json("productname", entry.getKey(), "images", "")));
        byProduct.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue()[0], a.getValue()[0]))
                .forEach(entry -> byCount.put(Call.json("productname", entry.getKey(), "images", "")));
        Map<String, double[]> sold = totals(lines, line -> product(call, line).optString("categoryname", "未分类"));
        Map<String, double[]> given = totals(lines(call, monthOrders, true), line -> product(call, line).optString("categoryname", "未分类"));
        JSONArray categories = new JSONArray();
        Set<String> names = new LinkedHashSet<>(sold.keySet());
        names.addAll(given.keySet());
        for (String name : names) {
            categories.put(Call.json("categoryname", name, "productpayamount", sold.getOrDefault(name, new double[2])[1],
                    "giftpayamount", given.getOrDefault(name, new double[2])[1]));
        }
        return Call.ok("totalamount", sum(todays, "totalamount"), "submittotal", todays.length(), "unsendtotal", unsent, "unpaidtotal", unpaid,
                "weektargetamount", weekTarget, "weekcurentamount", week, "weekproportion", (int) Math.round(share(week, weekTarget) * 100),
                "monthtargetamount", monthTarget, "monthcurentamount", month, "monthproportion", (int) Math.round(share(month, monthTarget) * 100),
                "productamountstatic", byAmount, "productnumtstatic", byCount, "categorystatlist", categories);
    }

    /** The period's sales (in 万元, as 品类) and their share of the targets of its months, in percent. */
    private JSONObject getsalestat_header(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate[] p = formsPeriod(call);
        double sales = sum(rows(call, user, "orders", "ordertime", members, p[0], p[1]), "totalamount");
        double target = target(call, user, members, p[0].withDayOfMonth(1), p[1]);
        return Call.ok("startdate", p[0].toString(), "enddate", p[1].toString(), "saleamount", text(sales / 10000),
                "taskperent", (int) Math.round(share(sales, target) * 100));
    }

    /** Sales (万元) per day, week or month of the period (viewtype), each with its share of the month's target. */
    private JSONObject getsalestat(Call call) throws Exception {
        JSONObject user = call.user();
        Set<Integer> members = members(call, user);
        LocalDate[] p = formsPeriod(call);
        JSONArray orders = rows(call, user, "orders", "ordertime", members, p[0], p[1]);
        List<Object[]> sales = new ArrayList<>();
        List<Object[]> reach = new ArrayList<>();
        JSONArray list = new JSONArray();
        for (Map.Entry<String, LocalDate[]> bucket : formsBuckets(p[0], p[1], call.body.optInt("viewtype")).entrySet()) {
            JSONArray in = between(orders, "ordertime", bucket.getValue()[0], bucket.getValue()[1]);
            double target = target(call, user, members, bucket.getValue()[0].withDayOfMonth(1), bucket.getValue()[1]);
            double percent = share(sum(in, "totalamount"), target) * 100;
            sales.add(new Object[] {bucket.getKey().substring(5), sum(in, "totalamount") / 10000});
            reach.add(new Object[] {bucket.getKey().substring(5), percent});
            list.put(Call.json("datetime", bucket.getKey(), "amount", sum(in, "totalamount") / 10000, "num", in.length(),
                    "proportion", percent, "perent", (int) Math.round(percent), "departmentname", ""));
        }
        return Call.ok("salereport", chart(1, new String[] {"销售额"}, sales), "taskreport", chart(2, new String[] {"达成率"}, reach),
                "datalist", list, "datenum", ChronoUnit.DAYS.between(p[0], p[1]) + 1);
    }

    /** The departments under depid (or the topmost ones the user heads), each with the sales of its members. */
    static Map<String, Set<Integer>> departments(Call call, JSONObject user) throws Exception {
        Map<String, Set<Integer>> out = new LinkedHashMap<>();
        int depid = call.body.optInt("depid", call.body.optInt("deptid"));
        JSONArray deps = call.state.where("departments", "orgid", user.optInt("currorgid"));
        Set<Integer> allowed = new LinkedHashSet<>();
        for (int i = 0; i < deps.length(); i++) {
            JSONObject dep = deps.optJSONObject(i);
            if (depid > 0 ? dep.optInt("parentid") == depid || dep.optInt("id") == depid : dep.optInt("chargerid") == user.optInt("id")) {
                allowed.add(dep.optInt("id"));
            }
        }
        if (depid <= 0) {
            // one she heads below another she heads is counted in that one's tree
            Set<Integer> nested = new LinkedHashSet<>();
            for (int id : allowed) {
                OrgHandler.depTree(call.state, id).stream().filter(sub -> sub != id).forEach(nested::add);
            }
            allowed.removeAll(nested);
        }
        if (allowed.isEmpty()) {
            allowed.add(OrgHandler.depOf(call.state, user.optInt("id"), user.optInt("currorgid")));
        }
        JSONArray rows = call.state.where("memberships", "orgid", user.optInt("currorgid"));
        for (int id : allowed) {
            Set<Integer> members = new LinkedHashSet<>();
            Set<Integer> tree = id == depid ? Collections.singleton(id) : OrgHandler.depTree(call.state, id);
            for (int i = 0; i < rows.length(); i++) {
                if (tree.contains(rows.optJSONObject(i).optInt("depid"))) {
                    members.add(rows.optJSONObject(i).optInt("memberid"));
                }
            }
            out.put(call.state.find("departments", "id", id).optString("name"), members);
        }
        return out;
    }

    /** Sales, targets (both 万元) and target reach of the period per department. */
    private JSONObject getsalestatfordep(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate[] p = formsPeriod(call);
        Map<String, Set<Integer>> deps = departments(call, user);
        double whole = 0;
        for (Set<Integer> members : deps.values()) {
            whole += sum(rows(call, user, "orders", "ordertime", members, p[0], p[1]), "totalamount");
        }
        List<Object[]> sales = new ArrayList<>();
        List<Object[]> reach = new ArrayList<>();
        JSONArray salelist = new JSONArray();
        JSONArray tasklist = new JSONArray();
        for (Map.Entry<String, Set<Integer>> dep : deps.entrySet()) {
            double amount = sum(rows(call, user, "orders", "ordertime", dep.getValue(), p[0], p[1]), "totalamount");
            double target = target(call, user, dep.getValue(), p[0].withDayOfMonth(1), p[1]);
            double percent = share(amount, target) * 100;
            sales.add(new Object[] {dep.getKey(), amount / 10000});
            reach.add(new Object[] {dep.getKey(), percent});
            salelist.put(Call.json("departmentname", dep.getKey(), "amount", text(amount / 10000), "proportion", share(amount, whole) * 100,
                    "perent", (int) Math.round(share(amount, whole) * 100), "datetime", ""));
            tasklist.put(Call.json("departmentname", dep.getKey(), "amount", text(target / 10000), "proportion", percent, "perent", (int) Math.round(percent), "datetime", ""));
        }
        return Call.ok("salereport", chart(1, new String[] {"销售额"}, sales), "salelist", salelist,
                "taskreport", chart(2, new String[] {"达成率"}, reach), "tasklist", tasklist);
    }

    /** The products sold in the period, by category and grade when asked, ranked by amount, paged (10 a page). */
    private JSONObject getproductstat(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate[] p = formsPeriod(call);
        List<JSONObject> lines = lines(call, rows(call, user, "orders", "ordertime", members(call, user), p[0], p[1]), false);
        lines.removeIf(line -> !call.body.optString("category", "").isEmpty() && !product(call, line).optString("categoryname", "未分类").equals(call.body.optString("category"))
                || !call.body.optString("grade", "").isEmpty() && !product(call, line).optString("gradename", "未分级").equals(call.body.optString("grade")));
        Map<Integer, double[]> totals = new LinkedHashMap<>();
        Map<Integer, String> names = new LinkedHashMap<>();
        double count = 0;
        double amount = 0;
        for (JSONObject line : lines) {
            double[] total = totals.computeIfAbsent(line.optInt("productid"), k -> new double[2]);
            total[0] += count(line);
            total[1] += amount(line);
            count += count(line);
            amount += amount(line);
            names.put(line.optInt("productid"), line.optJSONObject("productinfo").optString("productname"));
        }
        JSONArray list = new JSONArray();
        final double allCount = count;
        final double allAmount = amount;
        totals.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue()[1], a.getValue()[1])).forEach(entry ->
                list.put(Call.json("productid", entry.getKey(), "productname", names.get(entry.getKey()), "totalnum", entry.getValue()[0],
                        "numproportion", text(share(entry.getValue()[0], allCount) * 100), "totalamount", entry.getValue()[1],
                        "amountproportion", text(share(entry.getValue()[1], allAmount) * 100))));
        return Call.ok("starttime", p[0].toString(), "endtime", p[1].toString(), "productlist", call.page(list));
    }

    /** One product's amounts and counts sold per day, week or month from startdate to enddate. */
    private JSONObject getsingleproductstat(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate from = date(call, "startdate", "请选择开始时间");
        LocalDate to = date(call, "enddate", "请选择结束时间");
        List<JSONObject> lines = lines(call, rows(call, user, "orders", "ordertime", members(call, user), from, to), false);
        lines.removeIf(line -> line.optInt("productid") != call.body.optInt("productid"));
        List<Object[]> money = new ArrayList<>();
        List<Object[]> counts = new ArrayList<>();
        JSONArray list = new JSONArray();
        for (Map.Entry<String, LocalDate[]> bucket : formsBuckets(from, to, call.body.optInt("viewtype")).entrySet()) {
            List<JSONObject> in = new ArrayList<>(lines);
            in.removeIf(line -> !within(line.optJSONObject("order").optString("ordertime"), bucket.getValue()[0], bucket.getValue()[1]));
            double[] total = totals(in, line -> "").getOrDefault("", new double[2]);
            money.add(new Object[] {bucket.getKey().substring(5), total[1]});
            counts.add(new Object[] {bucket.getKey().substring(5), total[0]});
            list.put(Call.json("datetime", bucket.getKey(), "amount", total[1], "num", total[0], "proportion", total[0], "departmentname", ""));
        }
        return Call.ok("moneytable", chart(1, new String[] {"销售额"}, money), "numtable", chart(2, new String[] {"销售量"}, counts),
                "productsaledata", list);
    }

    /** The period's lines of one category ("category", all when empty): those given (dir 16 赠品数, 17 赠品额), else those sold. */
    static List<JSONObject> categoryLines(Call call, JSONObject user, Set<Integer> members, LocalDate from, LocalDate to) throws Exception {
        int dir = call.body.optInt("dir");
        List<JSONObject> lines = lines(call, rows(call, user, "orders", "ordertime", members, from, to), dir == 16 || dir == 17);
        String category = call.body.optString("category", "");
        lines.removeIf(line -> !category.isEmpty() && !category.equals("[]") && !category.contains(product(call, line).optString("categoryname", "未分类")));
        return lines;
    }

    /** The dir's figure of a category total: its items (dir 1, 16) or else its amount in 万元. */
    static double categoryValue(Call call, double[] total) {
        int dir = call.body.optInt("dir");
        return dir == 1 || dir == 16 ? total[0] : total[1] / 10000;
    }

    private JSONObject getcategorystat_header(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate[] p = formsPeriod(call);
        double[] total = totals(categoryLines(call, user, members(call, user), p[0], p[1]), line -> "").getOrDefault("", new double[2]);
        return Call.ok("salenum", text(total[0]), "saleamount", text(total[1] / 10000), "startdate", p[0].toString(), "enddate", p[1].toString());
    }

    /** Amounts (dir 2, 17) or items (dir 1, 16) sold or given per category and per day, week or month (viewtype). */
    private JSONObject getcategorystat(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate[] p = formsPeriod(call);
        List<JSONObject> lines = categoryLines(call, user, members(call, user), p[0], p[1]);
        Set<String> categories = new LinkedHashSet<>(totals(lines, line -> product(call, line).optString("categoryname", "未分类")).keySet());
        JSONArray headers = new JSONArray();
        categories.forEach(headers::put);
        JSONArray data = new JSONArray();
        for (Map.Entry<String, LocalDate[]> bucket : formsBuckets(p[0], p[1], call.body.optInt("viewtype")).entrySet()) {
            List<JSONObject> in = new ArrayList<>(lines);
            in.removeIf(line -> !within(line.optJSONObject("order").optString("ordertime"), bucket.getValue()[0], bucket.getValue()[1]));
            Map<String, double[]> totals = totals(in, line -> product(call, line).optString("categoryname", "未分类"));
            JSONArray row = new JSONArray().put(Call.json("value", bucket.getKey()));
            for (String category : categories) {
                row.put(Call.json("value", text(categoryValue(call, totals.getOrDefault(category, new double[2])))));
            }
            data.put(row);
        }
        return Call.ok("recode", Call.json("headers", headers, "showheader", true, "data", data, "showtype", "0", "reportid", "1").toString(),
                "datenum", ChronoUnit.DAYS.between(p[0], p[1]) + 1);
    }

    /** Amounts (dir 2, 17) or items (dir 1, 16) sold or given of the categories per department, with each one's share. */
    private JSONObject getcategorystatfordep(Call call) throws Exception {
        JSONObject user = call.user();
        LocalDate[] p = formsPeriod(call);
        Map<String, Double> amounts = new LinkedHashMap<>();
        double whole = 0;
        for (Map.Entry<String, Set<Integer>> dep : departments(call, user).entrySet()) {
            double value = categoryValue(call, totals(categoryLines(call, user, dep.getValue(), p[0], p[1]), line -> "").getOrDefault("", new double[2]));
            amounts.put(dep.getKey(), value);
            whole += value;
        }
        JSONArray info = new JSONArray();
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<String, Double> dep : amounts.entrySet()) {
            info.put(Call.json("departmentname", dep.getKey(), "amount", dep.getValue(), "proportion", share(dep.getValue(), whole) * 100));
            rows.add(new Object[] {dep.getKey(), dep.getValue()});
        }
        return Call.ok("datainfo", info, "report", chart(1, new String[] {"部门"}, rows));
    }

    static JSONObject cell(Object value, String unit, String parm) {
        return Call.json("value", value instanceof Double ? text((Double) value) : String.valueOf(value), "detailtype", 0, "unit", unit, "parm", parm);
    }

    /**
     * The statistics tables (searchdate 0 yesterday, 1 this week, 2 this month, 3 last month):
     * urlsource 0, visits per member (each with the parm that opens its stores), or with parm the
     * member's visits per store; urlsource 1, orders per day (amount, count) of the stores whose
     * name holds parm.
     */
    private JSONObject getreportstatisticslist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject scope = new JSONObject(call.body.toString()).put("depid", call.body.optInt("deptid")).put("memberid", 0);
        Set<Integer> members = members(new Call(call.server, call.segment, call.sub, call.method, scope, call.query, call.raw), user);
        LocalDate today = LocalDate.now();
        LocalDate[] p;
        switch (call.body.optInt("searchdate")) {
            case 1:
                p = new LocalDate[] {today.minusDays(today.getDayOfWeek().getValue() - 1), today};
                break;
            case 2:
                p = new LocalDate[] {today.withDayOfMonth(1), today};
                break;
            case 3:
                p = new LocalDate[] {today.withDayOfMonth(1).minusMonths(1), today.withDayOfMonth(1).minusDays(1)};
                break;
            default:
                p = new LocalDate[] {today.minusDays(1), today.minusDays(1)};
        }
        String parm = call.body.optString("parm", "");
        JSONArray rows = new JSONArray();
        JSONArray header = new JSONArray();
        if (call.body.optInt("urlsource") == 1) {
            header.put("日期").put("订单金额").put("订单数");
            JSONArray orders = rows(call, user, "orders", "ordertime", members, p[0], p[1]);
            Map<String, JSONArray> days = new TreeMap<>();
            for (int i = 0; i < orders.length(); i++) {
                if (orders.optJSONObject(i).optString("storename").contains(parm)) {
                    days.computeIfAbsent(orders.optJSONObject(i).optString("ordertime").substring(0, 10), k -> new JSONArray()).put(orders.optJSONObject(i));
                }
            }
            days.forEach((date, in) -> rows.put(new JSONArray().put(cell(date, "", "")).put(cell(sum(in, "totalamount"), "元", ""))
                    .put(cell((double) in.length(), "笔", ""))));
        } else {
            JSONArray visits = rows(call, user, "visits", "visittime", members, p[0], p[1]);
            if (parm.isEmpty()) {
                header.put("业务员").put("拜访次数");
                for (int member : members) {
                    rows.put(new JSONArray().put(cell(realname(call, member), "", ""))
                            .put(cell((double) ofMember(visits, member).length(), "次", String.valueOf(member))));
                }
            } else {
                header.put("终端").put("拜访次数");
                countBy(ofMember(visits, Integer.parseInt(parm)), visit -> visit.optString("storename")).forEach(row ->
                        rows.put(new JSONArray().put(cell(row[0], "", "")).put(cell(row[1], "次", ""))));
            }
        }
        return Call.ok("showtype", call.body.optInt("showtype"), "header", header, "rows", rows);
    }
}
