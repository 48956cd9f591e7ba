// Stand-in backend of the app (not the real server): the /api/orders/... calls.
package lcsserver;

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
            case "getorderstatuslist":
                return getorderstatuslist(call);
            case "getsendorderlist":
                return getsendorderlist(call);
            case "getordersenderinfo":
                return getordersenderinfo(call);
            case "setordersender":
                return setordersender(call);
            case "sendorderlist":
                call.body.put("goodsstatus", call.body.optInt("ordersendstatus") == 0 ? 0 : 200);
                return getsendorderlist(call);
            case "sendorder":
                return sendorder(call);
            case "cancelsendorder":
                return cancelsendorder(call);
            case "getorderlog":
                return getorderlog(call);
            case "recvorderproduct":
                return recvorderproduct(call);
            case "getbills":
                return getbills(call);
            case "recvorderamount":
                return recvorderamount(call);
            case "getorderpromotion":
                return getorderpromotion(call);
            case "submitorderv2":
                return submitorder(call);
            case "getorderlistbymember":
                return getorderlistbymember(call);
            case "wrongorder":
                return wrongorder(call);
            case "getordercoupon":
                return getordercoupon(call);
            case "copyorder":
                return copyorder(call);
            case "dealpreorderinfov2":
                return dealpreorderinfo(call);
            case "submitorder":
                return submitorder(call);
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

    /**
     * One order of the user's org: its figures, state, whether it can still be cancelled, its lines (table orderdetails),
     * and its address in parts, the province, city and district (those of the areas it names) apart from the rest.
     */
    private JSONObject getorderinfo(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONObject member = call.state.find("users", "id", order.optInt("memberid"));
        JSONObject row = row(call.state, order);
        String[] area = Terminals.areaNames(call, Call.json("address", row.optString("address")));
        String street = row.optString("address");
        for (String name : area) {
            street = street.startsWith(name) ? street.substring(name.length()) : street;
        }
        return Call.ok("orderinfo", Call.json("orderid", order.optInt("id"), "ordercode", order.optString("ordercode"),
                "storeid", order.optInt("storeid"), "storename", order.optString("storename"),
                "memberid", order.optInt("memberid"), "membername", member == null ? "" : member.optString("realname"),
                "ordertime", order.optString("ordertime"), "goodsstatus", order.optInt("goodsstatus"),
                "orderstatus", row.optInt("ordersstatus"), "remark", order.optString("remark"),
                "totalamount", order.optDouble("totalamount"), "payamount", order.optDouble("totalamount"),
                "paidamount", row.optDouble("paidamount"), "balance", order.optDouble("totalamount"),
                "cancelable", row.optBoolean("enablecancel"),
                "details", lines(call.state, order))
                .put("listtype", row.optInt("listtype")).put("statusdescr", order.optInt("ordertype") == 6 && row.optInt("listtype") == 0 ? "待取货"
                        : order.optInt("ordertype") == 6 && row.optInt("listtype") == 200 ? "取货中" : STATES.get(row.optInt("listtype")))
                .put("exceptionremark", order.optString("cancelremark")).put("recipientname", row.optString("truename"))
                .put("mobile", row.optString("mobile")).put("provincename", area[0]).put("cityname", area[1])
                .put("districtname", area[2]).put("address", street).put("memberphonenumber", row.optString("memberphonenumber"))
                .put("shippername", row.optString("sendmembername")).put("shippermobile", row.optString("sendmemberphone"))
                .put("coopname", order.optString("coopname")).put("nextplandate", order.optString("nextplandate"))
                .put("invoicetitle", order.optString("invoicetitle")).put("invoicekind", order.optInt("invoicekind"))
                .put("paymenttype", order.optInt("paymenttype")).put("ordertype", order.optInt("ordertype")).put("enablesent", row.optBoolean("enablesent"))
                .put("enablerecvmoney", row.optInt("listtype") == 200 || row.optInt("listtype") == 500).put("enablecancelsent", row.optBoolean("enablecancelsent"))
                .put("enablewrong", row.optInt("listtype") == 200).put("showdeliversender", row.optInt("listtype") == 0)
                .put("deliversendertitle", order.optInt("sendmemberid") > 0 ? "重新指派" : "指派配送")
                .put("enablerecvlist", row.optDouble("paidamount") > 0).put("settlements", new JSONArray()).put("delivercode", order.optString("shippercode")));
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
            call.state.update(order, Call.json("orderstatus", -100, "cancelremark", call.body.optString("cancelremark"),
                    "canceltime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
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

    /** What each list's orders are called in their detail. */
    static final java.util.Map<Integer, String> STATES = java.util.Map.of(-100, "待审批", 0, "待配送", 200, "配送中", 500, "未结清", 300, "已完成", 700, "异常单");

    /** The list an order stands in (the tabs of 我的订单; a return order is done once its goods are picked up): -100 awaiting approval, 0 to be delivered, 200 on the way, 500 delivered and not paid in full, 300 done, 700 exceptions (orderstatus below 0). */
    static int listtype(State state, JSONObject order) {
        if (order.optInt("orderstatus") < 0) {
            return 700;
        }
        if (order.optInt("orderstatus") == 1) {
            return -100;
        }
        int goods = order.optInt("goodsstatus");
        return goods == 0 ? 0 : goods == 1 ? 200 : order.optInt("ordertype") != 6 && paid(state, order) < order.optDouble("totalamount") ? 500 : 300;
    }

    /** What has been collected for the order (table orderbills). */
    static double paid(State state, JSONObject order) {
        JSONArray bills = state.where("orderbills", "orderid", order.optInt("id"));
        double sum = 0;
        for (int i = 0; i < bills.length(); i++) {
            sum += bills.optJSONObject(i).optDouble("amount");
        }
        return sum;
    }

    /** An order's lines (table orderdetails) in the shapes the list rows and the detail read. */
    static JSONArray lines(State state, JSONObject order) throws Exception {
        JSONArray rows = state.where("orderdetails", "orderid", order.optInt("id"));
        JSONArray lines = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject product = state.find("products", "id", row.optInt("productid"));
            String image = product == null || product.optJSONArray("imagelist") == null ? "" : product.optJSONArray("imagelist").optString(0, "");
            lines.put(new JSONObject(row.toString()).put("num", row.optDouble("productcount")).put("mainimage", image)
                    .put("packsize", product == null ? 1 : product.optInt("outerpacksizef")).put("saleunit", 0)
                    .put("productinfo", Call.json("productid", row.optInt("productid"), "productname", row.optString("productname"),
                            "saleprice", row.optDouble("price"), "mainimage", image)));
        }
        return lines;
    }

    /** Whether the member placed the order under the agent filter: 1 own orders, 2 those of the people under him, 0 both. */
    static boolean byAgent(State state, JSONObject user, JSONObject order, int agent) {
        JSONObject placer = null;
        JSONArray memberships = state.where("memberships", "memberid", order.optInt("memberid"));
        for (int i = 0; i < memberships.length(); i++) {
            if (memberships.optJSONObject(i).optInt("orgid") == order.optInt("orgid")) {
                placer = memberships.optJSONObject(i);
            }
        }
        boolean own = order.optInt("memberid") == user.optInt("id");
        boolean under = placer != null && placer.optInt("supervisorid") == user.optInt("id");
        return agent == 1 ? own : agent == 2 ? under : own || under;
    }

    /**
     * The orders of one list (goodsstatus: a listtype, -1 all, 600 those not finished) and type (ordertype 6 return
     * orders, absent all, else sales orders), newest first: by agent, store, a text in the store,
     * code or product names (storename), and the order date (startdate to enddate); paged.
     */
    private JSONObject getorderstatuslist(Call call) throws Exception {
        return Call.ok("orderstatuslist", call.page(orders(call, false)));
    }

    /**
     * The orders to deliver, as getorderstatuslist lists them, ordertype 100 all; the agent filter
     * covers the deliverer once one is set (an order still waiting may be taken by anyone), and
     * isplansend 1 keeps those without a deliverer, 2 those with one.
     */
    private JSONObject getsendorderlist(Call call) throws Exception {
        if (call.body.optInt("ordertype") == 100) {
            call.body.remove("ordertype");
        }
        return Call.ok("orderstatuslist", call.page(orders(call, true)));
    }

    /** The orders of getorderstatuslist or, for delivery, getsendorderlist. */
    private static JSONArray orders(Call call, boolean delivery) throws Exception {
        JSONObject user = call.user();
        int list = call.body.optInt("goodsstatus", -1);
        String text = call.body.optString("storename");
        String start = call.body.optString("startdate");
        String end = call.body.optString("enddate");
        JSONArray rows = SalevisitHandler.newestFirst(call.state.where("orders", "orgid", user.optInt("currorgid")), "ordertime");
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject order = rows.optJSONObject(i);
            JSONArray lines = lines(call.state, order);
            String day = order.optString("ordertime").length() >= 10 ? order.optString("ordertime").substring(0, 10) : "";
            if ((call.body.has("ordertype") && (call.body.optInt("ordertype") == 6) != (order.optInt("ordertype") == 6))
                    || (list == 600 ? listtype(call.state, order) == 300 || listtype(call.state, order) == 700 : list != -1 && listtype(call.state, order) != list)
                    || (delivery ? (call.body.optInt("isplansend") == 1 && order.optInt("sendmemberid") > 0)
                            || (call.body.optInt("isplansend") == 2 && order.optInt("sendmemberid") == 0)
                            || (order.optInt("sendmemberid") > 0 && !byAgent(call.state, user, new JSONObject(order.toString())
                                    .put("memberid", order.optInt("sendmemberid")), call.body.optInt("agent", 1)))
                            : call.body.has("agent") && !byAgent(call.state, user, order, call.body.optInt("agent")))
                    || (call.body.optInt("storeid") > 0 && call.body.optInt("storeid") != order.optInt("storeid"))
                    || (!text.isEmpty() && !(order.optString("storename") + order.optString("ordercode") + lines).contains(text))
                    || (!start.isEmpty() && day.compareTo(start) < 0) || (!end.isEmpty() && day.compareTo(end) > 0)) {
                continue;
            }
            out.put(row(call.state, order).put("productlist", lines).put("skunum", lines.length()));
        }
        return out;
    }

    /**
     * Who may deliver an order and with what: the org's warehouses (table warehouses), its people,
     * the vehicle numbers used before (table vehicles and the orders'), and what is set now.
     */
    private JSONObject getordersenderinfo(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONArray members = new JSONArray();
        JSONArray memberships = call.state.where("memberships", "orgid", order.optInt("orgid"));
        for (int i = 0; i < memberships.length(); i++) {
            JSONObject user = call.state.find("users", "id", memberships.optJSONObject(i).optInt("memberid"));
            members.put(Call.json("memberid", user.optInt("id"), "realname", user.optString("realname"), "avatar", user.optString("avatar"),
                    "phonenumber", user.optString("phonenumber"), "position", memberships.optJSONObject(i).optString("position")));
        }
        java.util.Set<String> cars = new java.util.LinkedHashSet<>();
        JSONArray vehicles = call.state.where("vehicles", "orgid", order.optInt("orgid"));
        for (int i = 0; i < vehicles.length(); i++) {
            cars.add(vehicles.optJSONObject(i).optString("carno"));
        }
        JSONArray orders = call.state.where("orders", "orgid", order.optInt("orgid"));
        for (int i = 0; i < orders.length(); i++) {
            if (!orders.optJSONObject(i).optString("shippercode").isEmpty()) {
                cars.add(orders.optJSONObject(i).optString("shippercode"));
            }
        }
        JSONObject warehouse = call.state.find("warehouses", "id", order.optInt("warehouseid"));
        JSONObject sender = call.state.find("users", "id", order.optInt("sendmemberid"));
        return Call.ok("warehouselist", call.state.where("warehouses", "orgid", order.optInt("orgid")), "memberlist", members,
                "carnolist", new JSONArray(cars), "warehouseid", order.optInt("warehouseid"), "warehousename", warehouse == null ? "" : warehouse.optString("name"),
                "memberid", order.optInt("sendmemberid"), "membername", sender == null ? "" : sender.optString("realname"),
                "shippercode", order.optString("shippercode"), "plandate", order.optString("plansendtime"));
    }

    /** Names who delivers a waiting order, from which warehouse, in which vehicle and on which day. */
    private JSONObject setordersender(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONObject warehouse = call.state.find("warehouses", "id", call.body.optInt("warehouseid"));
        if (listtype(call.state, order) != 0) {
            throw new Call.Failure("1", "该订单不能指派");
        }
        if (warehouse == null || warehouse.optInt("orgid") != order.optInt("orgid")) {
            throw new Call.Failure("1", "请选择仓库");
        }
        boolean member = false;
        JSONArray memberships = call.state.where("memberships", "memberid", call.body.optInt("memberid"));
        for (int i = 0; i < memberships.length(); i++) {
            member |= memberships.optJSONObject(i).optInt("orgid") == order.optInt("orgid");
        }
        if (!member) {
            throw new Call.Failure("1", "请选择配送工");
        }
        call.state.update(order, Call.json("sendmemberid", call.body.optInt("memberid"), "warehouseid", warehouse.optInt("id"),
                "shippercode", call.need("shippercode", "请选择车辆编号"), "plansendtime", call.need("plandate", "请选择配送时间")));
        return Call.ok();
    }

    /** Starts delivering an order that waits for it: the user delivers it from now (goodsstatus 1). */
    private JSONObject sendorder(Call call) throws Exception {
        JSONObject order = orderOf(call);
        if (listtype(call.state, order) != 0) {
            throw new Call.Failure("1", "该订单不能配送");
        }
        call.state.update(order, Call.json("goodsstatus", 1, "sendmemberid", call.user().optInt("id"),
                "sendtime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "plansendtime", call.body.optString("plansendtime")));
        return Call.ok();
    }

    /** Gives up delivering an order on the way: it waits for a deliverer again. */
    private JSONObject cancelsendorder(Call call) throws Exception {
        JSONObject order = orderOf(call);
        if (listtype(call.state, order) != 200) {
            throw new Call.Failure("1", "订单不在配送中");
        }
        call.state.update(order, Call.json("goodsstatus", 0, "sendmemberid", 0, "sendtime", ""));
        return Call.ok();
    }

    /** What happened to an order, newest first: placed, delivery started, each collection, cancelled. */
    private JSONObject getorderlog(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONArray log = new JSONArray();
        JSONObject placer = call.state.find("users", "id", order.optInt("memberid"));
        JSONObject sender = call.state.find("users", "id", order.optInt("sendmemberid"));
        log.put(Call.json("datetime", order.optString("ordertime"), "content", (placer == null ? "" : placer.optString("realname")) + "提交了订单"));
        if (sender != null && !order.optString("sendtime").isEmpty()) {
            log.put(Call.json("datetime", order.optString("sendtime"), "content", sender.optString("realname") + (order.optInt("ordertype") == 6 ? "开始取货" : "开始配送")));
        }
        JSONArray bills = call.state.where("orderbills", "orderid", order.optInt("id"));
        for (int i = 0; i < bills.length(); i++) {
            JSONObject member = call.state.find("users", "id", bills.optJSONObject(i).optInt("memberid"));
            log.put(Call.json("datetime", bills.optJSONObject(i).optString("recvtime"),
                    "content", (member == null ? "" : member.optString("realname")) + String.format("收款%.2f元", bills.optJSONObject(i).optDouble("amount"))));
        }
        if (order.optInt("orderstatus") == -100) {
            log.put(Call.json("datetime", order.optString("canceltime"), "content", "订单已取消：" + order.optString("cancelremark")));
        }
        return Call.ok("list", SalevisitHandler.newestFirst(log, "datetime"));
    }

    /** The goods of an order on the way have arrived (goodsstatus 2). */
    private JSONObject recvorderproduct(Call call) throws Exception {
        JSONObject order = orderOf(call);
        if (listtype(call.state, order) != 200) {
            throw new Call.Failure("1", "订单不在配送中");
        }
        call.state.update(order, Call.json("goodsstatus", 2));
        return Call.ok();
    }

    /** What has been collected for an order (table orderbills), oldest first, with what was still owed after each. */
    private JSONObject getbills(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONArray rows = call.state.where("orderbills", "orderid", order.optInt("id"));
        JSONArray bills = new JSONArray();
        double owed = order.optDouble("totalamount");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject bill = rows.optJSONObject(i);
            JSONObject member = call.state.find("users", "id", bill.optInt("memberid"));
            owed -= bill.optDouble("amount");
            bills.put(Call.json("RecvAmount", String.format("%.2f", bill.optDouble("amount")), "LastAmount", String.format("%.2f", owed),
                    "NextPlanDate", bill.optString("nextplandate"), "MemberName", member == null ? "" : member.optString("realname"),
                    "CreateTime", bill.optString("recvtime")));
        }
        return Call.ok("bills", bills);
    }

    /** Collects recvamount of a delivered order, no more than is owed; nextplandate is when the rest falls due. */
    private JSONObject recvorderamount(Call call) throws Exception {
        JSONObject order = orderOf(call);
        double amount = call.body.optDouble("recvamount", 0);
        double owed = order.optDouble("totalamount") - paid(call.state, order);
        if (order.optInt("goodsstatus") == 0 || order.optInt("orderstatus") < 0) {
            throw new Call.Failure("1", "订单未发货，不能收款");
        }
        if (amount <= 0 || amount > owed + 0.001) {
            throw new Call.Failure("1", "收款金额不正确");
        }
        call.state.insert("orderbills", Call.json("orderid", order.optInt("id"), "amount", amount, "memberid", call.user().optInt("id"),
                "recvtime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "nextplandate", call.body.optString("nextplandate")));
        call.state.update(order, Call.json("goodsstatus", 2, "nextplandate", call.body.optString("nextplandate")));
        return Call.ok();
    }

    /** An order as the lists show it: state, figures, store, addressee and deliverer; its orderstatus as the app reads it (0 awaiting approval, 1 approved, below 0 exceptions). */
    static JSONObject row(State state, JSONObject order) throws Exception {
        int type = listtype(state, order);
        JSONObject store = state.find("stores", "id", order.optInt("storeid"));
        JSONObject sender = state.find("users", "id", order.optInt("sendmemberid"));
        JSONObject member = state.find("users", "id", order.optInt("memberid"));
        return Call.json("orderid", order.optInt("id"), "ordercode", order.optString("ordercode"), "ordertype", order.optInt("ordertype"),
                "storeid", order.optInt("storeid"), "storename", order.optString("storename"), "ordertime", order.optString("ordertime"),
                "goodsstatus", order.optInt("goodsstatus"), "ordersstatus", order.optInt("orderstatus") < 0 ? order.optInt("orderstatus") : order.optInt("orderstatus") == 1 ? 0 : 1,
                "orderstatustip", new int[] {-100, 1, 2, 3, 4, 10}[java.util.Arrays.asList(700, -100, 0, 200, 500, 300).indexOf(type)],
                "listtype", type, "payamount", order.optDouble("totalamount"), "paidamount", paid(state, order),
                "membername", member == null ? "" : member.optString("realname"), "memberphonenumber", member == null ? "" : member.optString("phonenumber"),
                "sendmembername", sender == null ? "" : sender.optString("realname"), "sendmemberphone", sender == null ? "" : sender.optString("phonenumber"),
                "truename", order.optString("recipientname", store == null ? "" : store.optString("chargeperson")),
                "mobile", order.optString("recipientphone", store == null ? "" : store.optString("chargepersoncontact")),
                "address", order.optString("address", store == null ? "" : store.optString("address")),
                "fulladdress", order.optString("address", store == null ? "" : store.optString("address")),
                "remark", order.optString("remark"), "cancelremark", order.optString("cancelremark"),
                "enablecancel", type == 0 || type == -100, "enablesent", type == 0, "enablecancelsent", type == 200);
    }

    /** An order again: its store, supplier and bought lines (not the gifts), with the products the store may order and its suppliers. */
    private JSONObject copyorder(Call call) throws Exception {
        JSONObject order = orderOf(call);
        JSONObject store = StoreHandler.store(call, order.optInt("storeid"));
        JSONArray lines = call.state.where("orderdetails", "orderid", order.optInt("id"));
        JSONArray ordered = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            if (!lines.optJSONObject(i).optBoolean("isgift")) {
                ordered.put(Call.json("productid", lines.optJSONObject(i).optInt("productid"), "num", lines.optJSONObject(i).optDouble("productcount")));
            }
        }
        JSONArray coops = call.state.table("coops");
        JSONArray storecoops = new JSONArray();
        for (int i = 0; i < coops.length(); i++) {
            if (StoreHandler.holds(coops.optJSONObject(i).optJSONArray("storeids"), store.optInt("id"))) {
                storecoops.put(Call.json("id", coops.optJSONObject(i).optInt("id"), "name", coops.optJSONObject(i).optString("name")));
            }
        }
        return Call.ok("storeid", store.optInt("id"), "coopid", order.optInt("coopid"), "isCoop", false, "allowselfdeliver", true,
                "storecooplist", storecoops, "storememberlist", new JSONArray(), "ordermemberid", order.optInt("memberid"),
                "orderproductlist", ordered, "coopproductlist", ProductHandler.coopProducts(call, store));
    }

    /**
     * The gifts the store's running promotions give on the cart's lines (table promotionrules:
     * every so many of the promotion's products, so many of the gift product), of the promotions
     * chosen (selectedpromotion ids; null: all), as order lines.
     */
    static JSONArray gifts(State state, JSONObject store, JSONArray lines, JSONArray chosen) throws Exception {
        JSONArray gifts = new JSONArray();
        JSONArray rules = state.table("promotionrules");
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            JSONObject promotion = state.find("promotions", "id", rule.optInt("promotionid"));
            boolean picked = chosen == null;
            for (int j = 0; chosen != null && j < chosen.length(); j++) {
                picked |= chosen.optJSONObject(j).optInt("promotionid") == rule.optInt("promotionid");
            }
            double count = 0;
            for (int j = 0; j < lines.length(); j++) {
                JSONObject line = lines.optJSONObject(j);
                if (ProductHandler.promotionOf(state, store, line.optInt("productid")) == promotion && promotion != null) {
                    count += line.optDouble("floatnum", line.optDouble("num"));
                }
            }
            int times = (int) (count / rule.optDouble("every"));
            JSONObject product = state.find("products", "id", rule.optInt("giftproductid"));
            if (picked && times > 0 && product != null) {
                gifts.put(Call.json("promotionid", promotion.optInt("id"), "promotionname", promotion.optString("promotionname"),
                        "productid", product.optInt("id"), "productname", product.optString("productname"), "productcount", times * rule.optInt("giftcount")));
            }
        }
        return gifts;
    }

    /** The store's coupons for the cart (productlist), as the settlement lists them. */
    private JSONObject getordercoupon(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optString("storeid"));
        JSONObject figures = new JSONObject();
        cart(call, store, call.body.optJSONArray("productlist"), figures);
        return Call.ok("couponlist", coupons(call.state, store, figures.optDouble("payprice")));
    }

    /** The promotions running on a cart's lines, each with the gifts it gives, as the settlement lists them. */
    static JSONObject promotionContainer(State state, JSONObject store, JSONArray lines) throws Exception {
        JSONArray promotions = new JSONArray();
        JSONArray running = gifts(state, store, lines, null);
        for (int i = 0; i < running.length(); i++) {
            JSONObject gift = running.optJSONObject(i);
            promotions.put(Call.json("promotionid", gift.optInt("promotionid"), "promotionname", gift.optString("promotionname"), "discount", "0",
                    "grouplist", new JSONArray().put(Call.json("groupname", "赠品", "list", new JSONArray().put(Call.json("gifttype", 0,
                            "itemid", gift.optInt("productid"), "itemcount", gift.optInt("productcount"), "itemprice", "0.00", "itemimage", "",
                            "itemname", gift.optString("productname"), "itempacksizef", 1, "inbulk", false, "itemsaleunit", "瓶",
                            "itemcount_f", gift.optDouble("productcount")))))));
        }
        return Call.json("promotionlist", promotions, "discount", "0");
    }

    /** The promotions of the cart again (after the way of payment or the lines changed). */
    private JSONObject getorderpromotion(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optString("storeid"));
        return Call.ok("promotioncontainer", promotionContainer(call.state, store, cart(call, store, call.body.optJSONArray("productlist"), new JSONObject())));
    }

    /** The orders a member placed from starttime to endtime (days), each with its bottles bought and given. */
    private JSONObject getorderlistbymember(Call call) throws Exception {
        JSONObject user = call.user();
        int member = call.body.optInt("memberid") > 0 ? call.body.optInt("memberid") : user.optInt("id");
        JSONArray orders = call.state.where("orders", "memberid", member);
        JSONArray list = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            String day = order.optString("ordertime").length() >= 10 ? order.optString("ordertime").substring(0, 10) : "";
            if (order.optInt("orgid") != user.optInt("currorgid") || day.compareTo(call.body.optString("starttime")) < 0
                    || (!call.body.optString("endtime").isEmpty() && day.compareTo(call.body.optString("endtime")) > 0)) {
                continue;
            }
            double bought = 0;
            double given = 0;
            JSONArray lines = call.state.where("orderdetails", "orderid", order.optInt("id"));
            for (int j = 0; j < lines.length(); j++) {
                if (lines.optJSONObject(j).optBoolean("isgift")) {
                    given += lines.optJSONObject(j).optDouble("productcount");
                } else {
                    bought += lines.optJSONObject(j).optDouble("productcount");
                }
            }
            list.put(Call.json("ordercode", order.optString("ordercode"), "totalAmount", order.optDouble("totalamount"),
                    "productcount", String.valueOf((int) bought), "giftcount", String.valueOf((int) given)));
        }
        return Call.ok("orderlist", list);
    }

    /** Marks an order on the way as a wrong order (orderstatus -300) with the reason. */
    private JSONObject wrongorder(Call call) throws Exception {
        JSONObject order = orderOf(call);
        if (listtype(call.state, order) != 200) {
            throw new Call.Failure("1", "订单不在配送中");
        }
        call.state.update(order, Call.json("orderstatus", -300, "cancelremark", call.body.optString("remark")));
        return Call.ok();
    }

    /** Orders from this amount on wait for a manager's approval. */
    static final double APPROVAL_FROM = 5000;

    /**
     * The lines of a cart (productlist: productid, num, changeamount = the line's amount, coopid)
     * with the products' names and images; their sum, count and the supplier's name go in figures.
     */
    static JSONArray cart(Call call, JSONObject store, JSONArray sent, JSONObject figures) throws Exception {
        JSONArray lines = new JSONArray();
        double sum = 0;
        double count = 0;
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject item = sent.optJSONObject(i);
            JSONObject product = call.state.find("products", "id", item.optInt("productid"));
            if (product == null || product.optInt("orgid") != store.optInt("orgid")) {
                throw new Call.Failure("1", "商品不存在");
            }
            double num = item.optDouble("num");
            double amount = item.optDouble("changeamount", num * product.optDouble("purchaseprice"));
            JSONObject coop = call.state.find("coops", "id", item.optInt("coopid"));
            figures.put("coopname", coop == null ? "自配送" : coop.optString("name")).put("coopid", coop == null ? 0 : coop.optInt("id"));
            sum += amount;
            count += num;
            lines.put(Call.json("productid", product.optInt("id"), "productname", product.optString("productname"), "num", (int) num,
                    "floatnum", String.valueOf(num), "price", num == 0 ? 0 : amount / num, "amount", amount,
                    "imgurl", product.optJSONArray("imagelist") == null ? "" : product.optJSONArray("imagelist").optString(0, ""),
                    "coopname", coop == null ? "" : coop.optString("name"), "packsizef", product.optDouble("outerpacksizef"), "inbulk", product.optBoolean("inbulk")));
        }
        if (lines.length() == 0) {
            throw new Call.Failure("1", "请选择商品");
        }
        figures.put("payprice", sum).put("count", count);
        return lines;
    }

    /** The address an order of the store goes to: its default one (table storeaddresses), else the store's own. */
    static JSONObject defaultAddress(State state, JSONObject store) throws Exception {
        JSONArray rows = state.where("storeaddresses", "storeid", store.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optBoolean("isdefault") || i == rows.length() - 1) {
                return rows.optJSONObject(i);
            }
        }
        return Call.json("id", 0, "storeid", String.valueOf(store.optInt("id")), "recipientname", store.optString("chargeperson"),
                "recipientphonenumber", store.optString("chargepersoncontact"), "province", "", "city", "", "district", "",
                "address", store.optString("address"), "lat", store.optDouble("lat"), "lng", store.optDouble("lng"));
    }

    /** The store's coupons not used and valid today (table storecoupons), as the settlement lists them. */
    static JSONArray coupons(State state, JSONObject store, double amount) throws Exception {
        JSONArray rows = state.where("storecoupons", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        String now = java.time.LocalDateTime.now().toString().replace('T', ' ');
        for (int i = 0; i < rows.length(); i++) {
            JSONObject coupon = rows.optJSONObject(i);
            if (!coupon.optBoolean("used") && coupon.optString("starttime").compareTo(now) <= 0 && coupon.optString("endtime").compareTo(now) >= 0) {
                boolean available = coupon.optDouble("amount") < amount;
                list.put(Call.json("number", String.valueOf(coupon.optInt("id")), "amount", coupon.optString("amount"),
                        "condition", coupon.optString("couponname"), "scalename", coupon.optString("scalename"),
                        "startdate", coupon.optString("starttime").substring(0, 10), "enddate", coupon.optString("endtime").substring(0, 10),
                        "available", available, "reason", available ? "" : "订单金额不足"));
            }
        }
        return list;
    }

    /** What an order of this cart comes to before it is placed: lines, sum, address, coupons, whether it needs approval. */
    private JSONObject dealpreorderinfo(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optString("storeid"));
        JSONObject figures = new JSONObject();
        JSONArray lines = cart(call, store, call.body.optJSONArray("productlist"), figures);
        double sum = figures.optDouble("payprice");
        return Call.ok("payprice", sum, "promotioncontainer", promotionContainer(call.state, store, lines), "promotiondiscount", 0, "count", figures.optDouble("count"), "productlist", lines, "storename", store.optString("name"),
                "defaultaddr", defaultAddress(call.state, store), "couponlist", coupons(call.state, store, sum),
                "needapproval", sum >= APPROVAL_FROM, "approvers", new JSONArray(), "discountoptions", new JSONArray(),
                "showcoupon", true, "showpromotion", true, "showcustomgift", true, "showcoins", false, "showsurcharge", false,
                "showchangeprice", true, "showerasediscount", true, "paytype", call.body.optInt("paytype"), "coins", 0, "coinrate", 0,
                "title", invoiceOf(call.state, store, "invoicetitle", store.optString("name")), "taxpayernumber", invoiceOf(call.state, store, "taxpayernumber", ""));
    }

    /** A field of the invoice on the store's latest order that had one, else the fallback. */
    static String invoiceOf(State state, JSONObject store, String field, String fallback) {
        JSONArray orders = state.where("orders", "storeid", store.optInt("id"));
        for (int i = orders.length() - 1; i >= 0; i--) {
            if (!orders.optJSONObject(i).optString("invoicetitle").isEmpty()) {
                return orders.optJSONObject(i).optString(field);
            }
        }
        return fallback;
    }

    /**
     * Places an order of the cart for the store: its lines (table orderdetails) with the gifts
     * added (customproductlist) and those of the promotions chosen, the amount less
     * the erased sum and the coupon (couponnum, then used), the address, invoice, payment type and remark.
     * Orders from APPROVAL_FROM on, and those with approvers named, wait for approval (orderstatus 1)
     * of those named, else of the one the member reports to.
     */
    private JSONObject submitorder(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optString("storeid"));
        JSONObject figures = new JSONObject();
        JSONArray lines = cart(call, store, call.body.optJSONArray("productlist"), figures);
        if (call.body.optString("address").isEmpty()) {
            throw new Call.Failure("1", "请选择收货地址");
        }
        JSONObject to = call.state.find("storeaddresses", "id", call.body.optInt("receiveid"));
        String address = to == null ? call.body.optString("address")
                : to.optString("province") + to.optString("city") + to.optString("district") + to.optString("address");
        double amount = figures.optDouble("payprice") + call.body.optDouble("surcharge", 0) - call.body.optDouble("erasediscount", 0);
        JSONObject coupon = call.state.find("storecoupons", "id", call.body.optString("couponnum"));
        if (coupon != null && coupon.optInt("storeid") == store.optInt("id") && !coupon.optBoolean("used")) {
            amount -= coupon.optDouble("amount");
            call.state.update(coupon, Call.json("used", true));
        }
        boolean named = call.body.optJSONArray("approvals") != null && call.body.optJSONArray("approvals").length() > 0;
        boolean approve = figures.optDouble("payprice") >= APPROVAL_FROM || named;
        int placer = call.body.optInt("memberid") > 0 ? call.body.optInt("memberid") : user.optInt("id");
        if (approve && !named && supervisorOf(call.state, placer, store.optInt("orgid")) == 0) {
            throw new Call.Failure("1", "请选择审批人");
        }
        String day = java.time.LocalDate.now().toString().replace("-", "");
        int ordertype = call.body.optInt("ordertype") == 6 ? 6 : 1;
        JSONObject order = call.state.insert("orders", Call.json("ordercode", (ordertype == 6 ? "TH" : "DD") + day + String.format("%05d", call.state.table("orders").length() + 1),
                "orgid", store.optInt("orgid"), "memberid", placer,
                "storeid", store.optInt("id"), "storename", store.optString("name"), "ordertype", ordertype, "totalamount", amount,
                "ordertime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "goodsstatus", 0, "sendtime", "",
                "orderstatus", approve ? 1 : 0, "coopname", figures.optString("coopname"), "coopid", figures.optInt("coopid"), "remark", call.body.optString("remark"),
                "recipientname", call.body.optString("truename"), "recipientphone", call.body.optString("mobile"), "address", address,
                "invoicekind", call.body.optInt("invoicekind"), "invoicetitle", call.body.optString("invoicetitle"), "taxpayernumber", call.body.optString("taxpayernumber"),
                "approverids", call.body.optJSONArray("approvals") == null ? new JSONArray() : call.body.optJSONArray("approvals"),
                "salevisitresultid", call.body.optInt("salevisitresultid"), "paymenttype", call.body.optInt("paymenttype")));
        JSONArray custom = call.body.optJSONArray("customproductlist");
        for (int i = 0; custom != null && i < custom.length(); i++) {
            JSONObject item = custom.optJSONObject(i);
            JSONObject product = call.state.find("products", "id", item.optInt("itemid"));
            if (product != null && product.optInt("orgid") == store.optInt("orgid")) {
                call.state.insert("orderdetails", Call.json("orderid", order.optInt("id"), "productid", product.optInt("id"),
                        "productname", product.optString("productname"), "price", item.optInt("itemtype") == 1 ? product.optDouble("purchaseprice") : 0.0, "productcount", item.optDouble("num"),
                        "unit", "瓶", "isgift", item.optInt("itemtype") == 1, "promotionname", ""));
            }
        }
        JSONArray gifts = gifts(call.state, store, lines, call.body.optJSONArray("selectedpromotion") == null ? new JSONArray() : call.body.optJSONArray("selectedpromotion"));
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.optJSONObject(i);
            call.state.insert("orderdetails", Call.json("orderid", order.optInt("id"), "productid", gift.optInt("productid"),
                    "productname", gift.optString("productname"), "price", call.state.find("products", "id", gift.optInt("productid")).optDouble("purchaseprice"), "productcount", gift.optDouble("productcount"),
                    "unit", "瓶", "isgift", true, "promotionname", gift.optString("promotionname")));
        }
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            call.state.insert("orderdetails", Call.json("orderid", order.optInt("id"), "productid", line.optInt("productid"),
                    "productname", line.optString("productname"), "price", line.optDouble("price"), "productcount", line.optDouble("floatnum"),
                    "unit", "瓶", "isgift", false, "promotionname", ""));
        }
        if (approve) {
            approvalOf(call, Call.json("orgid", order.optInt("orgid"), "memberid", placer, "approvaltype", 2, "title", OaHandler.nameOf(call, placer) + "的订单",
                    "key", String.valueOf(order.optInt("id")), "diccontent", new JSONArray().put(Call.json("title", "订单编号", "name", order.optString("ordercode")))
                            .put(Call.json("title", "客户", "name", order.optString("storename")))
                            .put(Call.json("title", "订单金额", "name", String.format("%.2f元", order.optDouble("totalamount"))))),
                    named ? call.body.optJSONArray("approvals") : new JSONArray().put(supervisorOf(call.state, placer, store.optInt("orgid"))));
        }
        return Call.ok("orderid", order.optInt("id"), "ordercode", order.optString("ordercode"), "shareurl", call.server.url() + "/files/order-" + order.optInt("id"),
                "sharetitle", store.optString("name") + "的订单", "sharelogo", "", "sharedesc", order.optString("ordercode"));
    }

    /**
     * The approval (its org, applicant, approvaltype, title, key: what it is about, diccontent) that
     * an order (approvaltype 2) or a task (4) waiting for approval goes to its approvers in.
     */
    static void approvalOf(Call call, JSONObject approval, JSONArray approverids) throws Exception {
        call.state.insert("approvals", approval.put("createtime", java.time.LocalDateTime.now().format(SysHandler.TIME)).put("auditstatus", 0));
        JSONArray approvers = new JSONArray();
        for (int i = 0; i < approverids.length(); i++) {
            approvers.put(Call.json("id", approval.optInt("id") * 10 + i + 1, "memberid", approverids.optInt(i), "auditstatus", 0, "remark", "", "auditdate", ""));
        }
        approval.put("approvers", approvers);
    }

    /** Who approves an order the member (memberid, else the user) places: from APPROVAL_FROM on, the one he reports to. */
    static JSONObject getorderapproverlist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray approvers = new JSONArray();
        JSONObject approver = call.state.find("users", "id", supervisorOf(call.state, call.body.optInt("memberid") > 0 ? call.body.optInt("memberid") : user.optInt("id"), user.optInt("currorgid")));
        if (approver != null && call.body.optDouble("ordertotalamount") >= APPROVAL_FROM) {
            approvers.put(Call.json("memberid", approver.optInt("id"), "realname", approver.optString("realname"), "avatar", approver.optString("avatar")));
        }
        return Call.ok("approverlist", approvers, "ccmemberlist", new JSONArray());
    }

    /** The id of the one the member reports to in the org, 0 when none. */
    static int supervisorOf(State state, int memberid, int orgid) {
        JSONArray memberships = state.where("memberships", "memberid", memberid);
        for (int i = 0; i < memberships.length(); i++) {
            if (memberships.optJSONObject(i).optInt("orgid") == orgid) {
                return memberships.optJSONObject(i).optInt("supervisorid");
            }
        }
        return 0;
    }
}
