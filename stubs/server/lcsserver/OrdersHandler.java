// Stand-in backend of the app (not the real server): the /api/orders/... calls.
package lcsserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/orders[/v2|/v3]/{method} from State. */
public class OrdersHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getordernotification":
                return getordernotification(call);
            case "getorderinfo":
                return getorderinfo(call);
            case "cancelorder":
                return cancelorder(call);
            case "getstoreorderlist":
                return getstoreorderlist(call);
            case "getorderlog":
                return getorderlog(call);
            case "getbills":
                return getbills(call);
            default:
                return null;
        }
    }

    /**
     * Order (type 6) or, with isreturnorder, return-order (type 11) messages, paged and filtered
     * by read state as OaHandler.pageOfType does; each with the order its title names: who placed
     * it, the store ("(退货单)" after a return order's) and the amount.
     */
    private JSONObject getordernotification(Call call) throws Exception {
        JSONArray list = OaHandler.notifications(OaHandler.pageOfType(call, call.body.optBoolean("isreturnorder") ? 11 : 6));
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.optJSONObject(i);
            JSONObject order = orderNamedIn(call.state, row.optString("title"));
            JSONObject member = order == null ? null : call.state.find("users", "id", order.optInt("memberid"));
            row.put("orderid", order == null ? 0 : order.optInt("id"))
                    .put("truename", member == null ? "" : member.optString("realname"))
                    .put("storename", order == null ? "" : order.optString("storename") + (order.optInt("ordertype") == 6 ? "(退货单)" : ""))
                    .put("amount", order == null ? 0 : order.optDouble("totalamount"));
        }
        return Call.ok("list", list);
    }

    /** The order whose code the text names, or null. */
    static JSONObject orderNamedIn(State state, String text) {
        JSONArray orders = state.table("orders");
        for (int i = 0; i < orders.length(); i++) {
            String code = orders.optJSONObject(i).optString("ordercode");
            if (!code.isEmpty() && text.contains(code)) {
                return orders.optJSONObject(i);
            }
        }
        return null;
    }

    /** One order of the user's org: its figures, state, whether it can still be cancelled, and its lines (table orderdetails). */
    private JSONObject getorderinfo(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONObject member = call.state.find("users", "id", order.optInt("memberid"));
        boolean paid = order.optInt("goodsstatus") == 2;
        return Call.ok("orderinfo", Call.json("orderid", order.optInt("id"), "ordercode", order.optString("ordercode"),
                "storeid", order.optInt("storeid"), "storename", order.optString("storename"),
                "memberid", order.optInt("memberid"), "membername", member == null ? "" : member.optString("realname"),
                "ordertime", order.optString("ordertime"), "goodsstatus", order.optInt("goodsstatus"),
                "orderstatus", order.optInt("orderstatus"), "remark", order.optString("cancelremark"),
                "totalamount", order.optDouble("totalamount"), "payamount", order.optDouble("totalamount"),
                "paidamount", paid ? order.optDouble("totalamount") : 0, "balance", order.optDouble("totalamount"),
                "cancelable", order.optInt("goodsstatus") == 0 && order.optInt("orderstatus") != -100,
                "details", call.state.where("orderdetails", "orderid", order.optInt("id"))));
    }

    /**
     * Cancels an order not yet shipped: cancelresult 0, and the order is cancelled (orderstatus
     * -100); 2 when it has been shipped, 3 when signed for, 4 when there is no such order, 5 when
     * cancelled before.
     */
    private JSONObject cancelorder(Call call) throws Exception {
        JSONObject order = call.state.find("orders", "id", call.body.optInt("orderid"));
        if (order == null || order.optInt("orgid") != call.user().optInt("currorgid")) {
            return Call.ok("cancelresult", 4);
        }
        int result = order.optInt("orderstatus") == -100 ? 5 : new int[] {0, 2, 3}[Math.min(order.optInt("goodsstatus"), 2)];
        if (result == 0) {
            call.state.update(order, Call.json("orderstatus", -100, "cancelremark", call.body.optString("cancelremark")));
        }
        return Call.ok("cancelresult", result);
    }

    /** The order "orderid" of the user's org. */
    private static JSONObject orderOf(Call call) throws Call.Failure {
        JSONObject order = call.state.find("orders", "id", call.body.optInt("orderid"));
        if (order == null || order.optInt("orgid") != call.user().optInt("currorgid")) {
            throw new Call.Failure("1", "订单不存在");
        }
        return order;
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

    /** What was done to an order, newest first: placed, sent, signed for, cancelled (from its times). */
    private JSONObject getorderlog(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONObject member = call.state.find("users", "id", order.optInt("memberid"));
        List<JSONObject> log = new ArrayList<>();
        log.add(Call.json("content", (member == null ? "" : member.optString("realname")) + "提交了订单 " + order.optString("ordercode"),
                "datetime", order.optString("ordertime")));
        if (order.optInt("goodsstatus") >= 1 && !order.optString("sendtime").isEmpty()) {
            log.add(Call.json("content", "订单已发货", "datetime", order.optString("sendtime")));
        }
        if (order.optInt("goodsstatus") == 2 && !order.optString("signtime", order.optString("sendtime")).isEmpty()) {
            log.add(Call.json("content", "客户已签收", "datetime", order.optString("signtime", order.optString("sendtime"))));
        }
        if (order.optInt("orderstatus") == -100) {
            log.add(Call.json("content", "订单已取消" + (order.optString("cancelremark").isEmpty() ? "" : "：" + order.optString("cancelremark")),
                    "datetime", order.optString("canceltime", order.optString("ordertime"))));
        }
        log.sort((a, b) -> b.optString("datetime").compareTo(a.optString("datetime")));
        return Call.ok("list", new JSONArray(log));
    }

    /**
     * The money collected on an order (table orderbills: recvamount, memberid, createtime,
     * nextplandate), newest first, each with what was left to collect after it; an order signed for
     * with no bill was paid in full on delivery.
     */
    private JSONObject getbills(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONArray rows = call.state.where("orderbills", "orderid", order.optInt("id"));
        List<JSONObject> bills = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            bills.add(rows.optJSONObject(i));
        }
        if (bills.isEmpty() && order.optInt("goodsstatus") == 2) {
            bills.add(Call.json("recvamount", order.optDouble("totalamount"), "memberid", order.optInt("memberid"),
                    "createtime", order.optString("sendtime"), "nextplandate", ""));
        }
        bills.sort(Comparator.comparing(bill -> bill.optString("createtime")));
        double left = order.optDouble("totalamount");
        JSONArray list = new JSONArray();
        for (JSONObject bill : bills) {
            left -= bill.optDouble("recvamount");
            JSONObject member = call.state.find("users", "id", bill.optInt("memberid"));
            list.put(0, Call.json("RecvAmount", String.format("%.2f", bill.optDouble("recvamount")), "LastAmount", String.format("%.2f", left),
                    "NextPlanDate", bill.optString("nextplandate"), "MemberName", member == null ? "" : member.optString("realname"),
                    "CreateTime", bill.optString("createtime")));
        }
        return Call.ok("bills", list);
    }
}
