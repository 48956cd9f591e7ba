// Stand-in backend of the app (not the real server): the /api/sys/... calls.
package lcsserver;

import com.midanor.lcs.zjlcs.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/sys[/v2|/v3]/{method} from State. */
public class SysHandler implements Handler {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getconfiglabelsbytype":
                return Terminals.getconfiglabelsbytype(call);
            case "getlabellistbydepid":
                return Terminals.getlabellistbydepid(call);
            case "getlabelfieldsbydepid":
                return Terminals.getlabelfieldsbydepid(call);
            case "login":
                return login(call);
            case "getprofile":
                return getprofile(call);
            case "getmyorglist":
                return getmyorglist(call);
            case "changeorg":
                return changeorg(call);
            case "getpageactionlist":
                return getpageactionlist(call);
            case "getmemberactionidlist":
                return getmemberactionidlist(call);
            case "addmemberaction":
                return addmemberaction(call);
            case "homev2":
                return homev2(call);
            case "appstarter":
                return appstarter(call);
            case "getadconfigbypositionid":
                return getadconfigbypositionid(call);
            case "clientversion":
                return clientversion(call);
            case "getrnclientversion":
                return getrnclientversion(call);
            case "loginusercode":
                return loginusercode(call);
            case "weixinlogin":
                return weixinlogin(call);
            case "weixinloginbind":
                return weixinloginbind(call);
            case "setpassword":
                return setpassword(call);
            case "addmember":
                return addmember(call);
            case "getsearchkeywords":
                return getsearchkeywords(call);
            case "clearsearchkeywords":
                return clearsearchkeywords(call);
            case "getsysnotification":
                return getsysnotification(call);
            case "syssetnotification":
                return syssetnotification(call);
            case "setprofile":
                return setprofile(call);
            case "setavatar":
                return setavatar(call);
            case "logout":
                return logout(call);
            case "feedback":
                return feedback(call);
            case "checkmemberpwd":
                return checkmemberpwd(call);
            case "changephonenumber":
                return changephonenumber(call);
            case "getweixinuserinfo":
                return getweixinuserinfo(call);
            case "weixinbind":
                return weixinbind(call);
            case "weixinunbind":
                return weixinunbind(call);
            case "getsignature":
                return getsignature(call);
            case "setsignature":
                return setsignature(call);
            case "homesearch":
                return homesearch(call);
            case "checkcache":
                return checkcache(call);
            default:
                return null;
        }
    }

    /** Phone number and password; answers the token, the password's security level and the hidden reports. */
    private JSONObject login(Call call) throws Exception {
        JSONObject user = account(call);
        admit(call, user);
        return signedIn(call.state, user);
    }

    /** The account of the request's phone number (phonenumber) whose password (pwd) it gives. */
    private static JSONObject account(Call call) throws Call.Failure {
        String phone = call.need("phonenumber", "手机号不能为空");
        String pwd = call.need("pwd", "密码不能为空");
        JSONObject user = call.state.find("users", "phonenumber", phone);
        if (user == null) {
            throw new Call.Failure("1", "该手机号未注册");
        }
        if (!pwd.equals(user.optString("pwd"))) {
            throw new Call.Failure("1", "手机号或密码错误");
        }
        return user;
    }

    /** The answer of a successful sign-in (password, SMS code or WeChat): a new token for the user. */
    static JSONObject signedIn(State state, JSONObject user) {
        return signedIn(user, state.issueToken(user));
    }

    /** The same answer under a token already issued (the WeChat sign-in's is a number). */
    static JSONObject signedIn(JSONObject user, Object token) {
        JSONArray hidden = new JSONArray();
        JSONArray ids = user.optJSONArray("hiddenactionids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            hidden.put(Call.json("actionid", ids.optString(i)));
        }
        return Call.ok("authtoken", token,
                "securitylevel", isWeak(user.optString("pwd")) ? 1 : 0,
                "hiddenactionidlist", hidden);
    }

    /** A password shorter than 8 characters, or of digits only or letters only, is weak. */
    static boolean isWeak(String pwd) {
        return pwd.length() < 8 || pwd.matches("\\d+") || pwd.matches("[A-Za-z]+");
    }

    /** The user's membership in the org they are signed in to. */
    static JSONObject membership(State state, JSONObject user) throws Call.Failure {
        JSONArray rows = state.where("memberships", "memberid", user.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                return rows.optJSONObject(i);
            }
        }
        throw new Call.Failure("1", "您不在当前企业中");
    }

    private JSONObject getprofile(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject member = membership(call.state, user);
        JSONObject org = call.state.find("org", "id", member.optInt("orgid"));
        JSONObject dep = call.state.find("departments", "id", member.optInt("depid"));
        JSONObject charger = dep == null ? null : call.state.find("users", "id", dep.optInt("chargerid"));
        JSONObject supervisor = call.state.find("users", "id", member.optInt("supervisorid"));
        String[] filled = {"realname", "avatar", "sex", "telephone", "email", "qq", "weixin"};
        int count = 0;
        for (String field : filled) {
            if (!user.optString(field).isEmpty()) {
                count++;
            }
        }
        JSONObject profile = Call.json("memberid", String.valueOf(user.optInt("id")),
                "realname", user.optString("realname"),
                "avatar", user.optString("avatar"),
                "sex", user.optString("sex"),
                "phonenumber", user.optString("phonenumber"),
                "telephone", user.optString("telephone"),
                "email", user.optString("email"),
                "qq", user.optString("qq"),
                "weixin", user.optString("weixin"),
                "orgid", org.optInt("id"),
                "orgname", org.optString("name"),
                "depid", String.valueOf(member.optInt("depid")),
                "depname", dep == null ? "" : dep.optString("name"),
                "chargername", charger == null ? "" : charger.optString("realname"),
                "position", member.optString("position"),
                "supervisor", supervisor == null ? "" : supervisor.optString("realname"),
                "adminlevel", member.optString("adminlevel"),
                "joindate", member.optString("joindate"),
                "integrity", String.valueOf(Math.round(count * 100.0 / filled.length) / 100.0));
        return Call.ok("profile", profile,
                "orgnizationcount", call.state.where("memberships", "memberid", user.optInt("id")).length());
    }

    /** The orgs the user belongs to (with the position and department in each) and the one signed in to. */
    private JSONObject getmyorglist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("memberships", "memberid", user.optInt("id"));
        JSONArray orgs = new JSONArray();
        JSONArray members = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject org = call.state.find("org", "id", rows.optJSONObject(i).optInt("orgid"));
            orgs.put(Call.json("id", org.optInt("id"), "name", org.optString("name")));
            JSONObject dep = call.state.find("departments", "id", rows.optJSONObject(i).optInt("depid"));
            members.put(Call.json("orgid", org.optInt("id"), "orgname", org.optString("name"),
                    "position", rows.optJSONObject(i).optString("position"), "depname", dep == null ? "" : dep.optString("name")));
        }
        return Call.ok("currorgid", user.optInt("currorgid"), "orglist", orgs, "memberorglist", members);
    }

    /** Switches the signed-in org to one the user belongs to. */
    private JSONObject changeorg(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = call.body.optInt("orgid");
        JSONArray rows = call.state.where("memberships", "memberid", user.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("orgid") == orgid) {
                call.state.update(user, Call.json("currorgid", orgid));
                return Call.ok();
            }
        }
        throw new Call.Failure("1", "您不在该企业中");
    }

    /** The actions of one page that the user's role in the current org may use, in their set order. */
    static JSONArray pageActions(State state, JSONObject user, String pageid) throws Call.Failure {
        int role = membership(state, user).optInt("roleid");
        JSONArray rows = state.where("pageactions", "pageid", pageid);
        JSONArray actions = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("roleid") == role) {
                actions.put(Call.json("actionid", rows.optJSONObject(i).optString("actionid")));
            }
        }
        return actions;
    }

    private JSONObject getpageactionlist(Call call) throws Exception {
        return Call.ok("actionlist", pageActions(call.state, call.user(), call.need("pageid", "缺少页面标识")));
    }

    /** The actions of one page that other roles may use and the user's role may not. */
    private JSONObject getmemberactionidlist(Call call) throws Exception {
        String pageid = call.need("pageid", "缺少页面标识");
        JSONArray rows = call.state.where("pageactions", "pageid", pageid);
        java.util.Set<String> hidden = new java.util.LinkedHashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            hidden.add(rows.optJSONObject(i).optString("actionid"));
        }
        JSONArray allowed = pageActions(call.state, call.user(), pageid);
        for (int i = 0; i < allowed.length(); i++) {
            hidden.remove(allowed.optJSONObject(i).optString("actionid"));
        }
        JSONArray list = new JSONArray();
        for (String actionid : hidden) {
            list.put(Call.json("actionid", actionid));
        }
        return Call.ok("hiddenactionidlist", list);
    }

    /** Records that the user opened an action of a page. */
    private JSONObject addmemberaction(Call call) throws Exception {
        JSONObject user = call.user();
        call.state.insert("memberactions", Call.json("memberid", user.optInt("id"), "orgid", user.optInt("currorgid"),
                "pageid", call.body.optString("pageid"), "actionid", call.need("actionid", "缺少功能标识"),
                "time", LocalDateTime.now().format(TIME)));
        return Call.ok();
    }

    /**
     * The home screen: its tabs and panels from the user's page actions, today's orders and sales,
     * the month's sales against the target, deliveries, today's visits and the unread notices.
     */
    private JSONObject homev2(Call call) throws Exception {
        JSONObject user = call.user();
        State state = call.state;
        int memberid = user.optInt("id");
        int orgid = user.optInt("currorgid");
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        String month = today.substring(0, 7);

        int dayOrders = 0;
        double daySales = 0;
        double monthSales = 0;
        int yesterdaySent = 0;
        int todaySent = 0;
        int unsent = 0;
        JSONArray orders = state.where("orders", "orgid", orgid);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            String sent = order.optString("sendtime");
            if (sent.startsWith(yesterday)) {
                yesterdaySent++;
            } else if (sent.startsWith(today)) {
                todaySent++;
            }
            if (order.optInt("goodsstatus") == 0) {
                unsent++;
            }
            if (order.optInt("memberid") == memberid && order.optInt("ordertype") == 1) {
                if (order.optString("ordertime").startsWith(today)) {
                    dayOrders++;
                    daySales += order.optDouble("totalamount");
                }
                if (order.optString("ordertime").startsWith(month)) {
                    monthSales += order.optDouble("totalamount");
                }
            }
        }
        double target = 0;
        JSONArray targets = state.where("saletargets", "memberid", memberid);
        for (int i = 0; i < targets.length(); i++) {
            JSONObject row = targets.optJSONObject(i);
            if (row.optInt("orgid") == orgid && row.optString("month").equals(month)) {
                target += row.optDouble("amount");
            }
        }

        int planned = 0;
        JSONArray plans = state.where("visitplans", "memberid", memberid);
        for (int i = 0; i < plans.length(); i++) {
            if (plans.optJSONObject(i).optInt("orgid") == orgid && plans.optJSONObject(i).optString("plandate").equals(today)) {
                planned++;
            }
        }
        int visited = 0;
        int temp = 0;
        JSONArray visits = state.where("visits", "memberid", memberid);
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.optJSONObject(i);
            if (visit.optInt("orgid") == orgid && visit.optString("visittime").startsWith(today)) {
                visited++;
                if (visit.optInt("planid") == 0) {
                    temp++;
                }
            }
        }

        JSONObject org = state.find("org", "id", orgid);
        JSONArray notices = new JSONArray();
        JSONArray messages = state.where("messages", "tomemberid", memberid);
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.optJSONObject(i);
            if (message.optInt("orgid") == orgid && message.optInt("notitype") == 1 && !message.optBoolean("isread")) {
                notices.put(Call.json("title", message.optString("title"), "argjson", OaHandler.argjson(state, message).toString()));
            }
        }
        return Call.ok("tablist", pageActions(state, user, "v2首页tab"),
                "panelist", pageActions(state, user, "v2首页面板"),
                "dayordercount", String.valueOf(dayOrders),
                "daysaleamount", daySales,
                "saletaskpercent", target > 0 ? Math.round(monthSales * 1000 / target) / 10.0 : 0,
                "yesterdaysendcount", String.valueOf(yesterdaySent),
                "todaysendcount", String.valueOf(todaySent),
                "totalunsendcount", String.valueOf(unsent),
                "showvisitdate", org.optBoolean("showvisitdate"),
                "totalvisitcount", String.valueOf(visited),
                "planvisitcount", String.valueOf(planned),
                "tempvisitcount", String.valueOf(temp),
                "notreadlist", notices);
    }

    /** The address the org opens for an app (appid): param, and urlonfail when it cannot be opened. */
    private JSONObject appstarter(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("schemas", "appid", call.body.optInt("appid"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optInt("orgid") == user.optInt("currorgid")) {
                return Call.ok("param", row.optString("param"), "urlonfail", row.optString("urlonfail"));
            }
        }
        throw new Call.Failure("1", "该应用尚未开通");
    }

    /** The ads of one ad position. */
    private JSONObject getadconfigbypositionid(Call call) throws Exception {
        JSONArray rows = call.state.where("adconfig", "positionid", call.body.optString("positionid"));
        JSONArray ads = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject ad = rows.optJSONObject(i);
            synchronized (ad) {
                if (ad.optString("file").isEmpty()) {
                    // the picture is stored once, like an upload, and then served under one address
                    JSONArray colors = ad.optJSONArray("colors");
                    byte[] png = AdImage.png(ad.optInt("width"), ad.optInt("height"), colors.optString(0), colors.optString(1));
                    call.state.update(ad, Call.json("file", call.state.storeFile(png, ".png")));
                }
            }
            ads.put(Call.json("imgurl", call.server.fileUrl(ad.optString("file"))));
        }
        return Call.ok("adlist", ads);
    }

    /** The newest app version of the caller's platform. */
    private JSONObject clientversion(Call call) throws Exception {
        String platform = call.body.optJSONObject("meta") == null ? "1" : call.body.optJSONObject("meta").optString("platform", "1");
        JSONArray rows = call.state.where("clientversions", "platform", platform);
        JSONObject newest = null;
        for (int i = 0; i < rows.length(); i++) {
            if (newest == null || rows.optJSONObject(i).optInt("versioncode") > newest.optInt("versioncode")) {
                newest = rows.optJSONObject(i);
            }
        }
        if (newest == null) {
            throw new Call.Failure("1", "暂无版本信息");
        }
        return Call.ok("versioncode", newest.optInt("versioncode"), "forceupgrade", newest.optBoolean("forceupgrade"),
                "description", newest.optString("description"), "url", served(call, newest, installer(newest), ".apk"));
    }

    /** The installer of an app version as the server keeps it: an archive naming the version. */
    private static byte[] installer(JSONObject version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((version.optString("versionname") + " (" + version.optInt("versioncode") + ")\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Where a row's download is served: its bytes are stored once, like an upload. */
    private static String served(Call call, JSONObject row, byte[] bytes, String ext) {
        synchronized (row) {
            if (row.optString("file").isEmpty()) {
                call.state.update(row, Call.json("file", call.state.storeFile(bytes, ext)));
            }
        }
        return call.server.fileUrl(row.optString("file"));
    }

    /**
     * The newest React Native bundle (its JavaScript "source"): its version, address and MD5
     * (address "" when none is newer than the caller's).
     */
    private JSONObject getrnclientversion(Call call) throws Exception {
        int version = call.body.optInt("bundleversion");
        JSONObject newest = null;
        JSONArray rows = call.state.table("rnbundles");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("bundleversion") > (newest == null ? version : newest.optInt("bundleversion"))) {
                newest = rows.optJSONObject(i);
            }
        }
        if (newest == null) {
            return Call.ok("newbundleversion", version, "bundleurl", "");
        }
        byte[] source = newest.optString("source").getBytes(StandardCharsets.UTF_8);
        return Call.ok("newbundleversion", newest.optInt("bundleversion"),
                "bundleurl", served(call, newest, source, ".bundle"), "filemd5", MD5Util.GetMD5Code(newest.optString("source")));
    }

    /**
     * Lets a sign-in through: an account that is a member of no org is refused ("您不在当前企业中").
     * Then records the sign-in and remembers the device it comes from (meta.devid). A device the account has not used
     * before leaves an 账号提醒 message (type 14) in the current org; an account's first device
     * is only remembered.
     */
    static void admit(Call call, JSONObject user) throws Call.Failure {
        membership(call.state, user);
        JSONObject meta = call.body.optJSONObject("meta");
        String devid = meta == null ? "" : meta.optString("devid");
        if (devid.isEmpty()) {
            return;
        }
        call.state.insert("signins", Call.json("memberid", user.optInt("id"), "devid", devid, "devicename", meta.optString("phonemodel"),
                "platform", meta.optInt("platform"), "time", LocalDateTime.now().format(TIME)));
        JSONArray known = user.optJSONArray("devices");
        JSONArray devices = new JSONArray();
        for (int i = 0; known != null && i < known.length(); i++) {
            if (known.optString(i).equals(devid)) {
                return;
            }
            devices.put(known.optString(i));
        }
        if (devices.length() > 0) {
            String now = LocalDateTime.now().format(TIME);
            call.state.insert("messages", Call.json("orgid", user.optInt("currorgid"), "tomemberid", user.optInt("id"),
                    "notitype", 14, "title", "账号在新设备登录",
                    "content", "您的账号于" + now.substring(0, 16) + "在新设备（" + meta.optString("phonemodel")
                            + "）上登录，如非本人操作，请及时修改密码。",
                    "createtime", now, "isread", false));
        }
        call.state.update(user, Call.json("devices", devices.put(devid)));
    }

    /** Signs in with the code last sent to the phone (sendsms type 5). */
    private JSONObject loginusercode(Call call) throws Exception {
        String phone = call.need("phonenumber", "手机号不能为空");
        String code = call.need("usercode", "请输入验证码");
        JSONObject user = call.state.find("users", "phonenumber", phone);
        if (user == null) {
            throw new Call.Failure("1", "该手机号未注册");
        }
        if (!call.state.checkSmsCode(phone, code)) {
            throw new Call.Failure("1", "验证码错误");
        }
        admit(call, user);
        return signedIn(call.state, user);
    }

    /**
     * WeChat sign-in: the account bound to the unionid gets a token, a number; an unbound unionid
     * answers token 0, and the app then binds it to an account (weixinloginbind).
     */
    private JSONObject weixinlogin(Call call) throws Exception {
        JSONObject user = call.state.find("users", "unionid", call.need("unionid", "微信授权失败"));
        if (user == null) {
            return Call.ok("authtoken", 0);
        }
        admit(call, user);
        return signedIn(user, call.state.issueNumberToken(user));
    }

    /** Binds a WeChat unionid to the account of the phone number and password, then signs it in. */
    private JSONObject weixinloginbind(Call call) throws Exception {
        String unionid = call.need("unionid", "微信授权失败");
        JSONObject user = account(call);
        if (!user.optString("unionid").isEmpty() && !user.optString("unionid").equals(unionid)) {
            throw new Call.Failure("1", "该账号已绑定其他微信");
        }
        call.state.update(user, Call.json("unionid", unionid));
        admit(call, user);
        return signedIn(call.state, user);
    }

    /**
     * A new password for the phone's account, allowed by the code sent for it (captcha: forgotten
     * password) or else by the current password (oldpwd).
     */
    private JSONObject setpassword(Call call) throws Exception {
        String phone = call.need("phonenumber", "手机号不能为空");
        String pwd = call.need("pwd", "请输入新密码");
        JSONObject user = call.state.find("users", "phonenumber", phone);
        if (user == null) {
            throw new Call.Failure("1", "该手机号未注册");
        }
        String captcha = call.body.optString("captcha");
        if (!captcha.isEmpty()) {
            if (!call.state.checkSmsCode(phone, captcha)) {
                throw new Call.Failure("1", "验证码错误");
            }
        } else if (!call.body.optString("oldpwd").equals(user.optString("pwd"))) {
            throw new Call.Failure("1", "原密码错误");
        }
        call.state.update(user, Call.json("pwd", pwd));
        return Call.ok();
    }

    /** Registers a phone number not yet registered, with the code sent to it (sendsms type 3); the account has no org yet. */
    private JSONObject addmember(Call call) throws Exception {
        String phone = call.need("phonenumber", "手机号不能为空");
        String pwd = call.need("pwd", "密码不能为空");
        if (call.state.find("users", "phonenumber", phone) != null) {
            throw new Call.Failure("1", "该手机号已注册");
        }
        if (!call.state.checkSmsCode(phone, call.body.optString("verifycode"))) {
            throw new Call.Failure("1", "验证码错误");
        }
        call.state.insert("users", Call.json("phonenumber", phone, "pwd", pwd, "realname", call.body.optString("realname"),
                "sex", call.body.optString("sex"), "avatar", call.body.optString("avatar"),
                "telephone", call.body.optString("telephone"), "email", call.body.optString("email"),
                "qq", call.body.optString("qq"), "weixin", call.body.optString("weixinid"),
                "currorgid", 0, "hiddenactionids", new JSONArray()));
        return Call.ok();
    }

    /** The signed-in user's search keywords of one group (in the current org). */
    private static JSONArray searchKeywords(Call call) throws Call.Failure {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("searchkeywords", "memberid", user.optInt("id"));
        JSONArray mine = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optInt("orgid") == user.optInt("currorgid") && row.optInt("group") == call.body.optInt("group")) {
                mine.put(row);
            }
        }
        return mine;
    }

    /** The user's search history of the asked group, newest first. */
    private JSONObject getsearchkeywords(Call call) throws Exception {
        JSONArray rows = searchKeywords(call);
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            list.put(rows.optJSONObject(i).optString("keyword"));
        }
        return Call.ok("list", list);
    }

    /** Deletes the user's search history of the asked group. */
    private JSONObject clearsearchkeywords(Call call) throws Exception {
        JSONArray rows = searchKeywords(call);
        for (int i = 0; i < rows.length(); i++) {
            call.state.delete("searchkeywords", rows.optJSONObject(i));
        }
        return Call.ok();
    }

    /** The message types (table notitypes), each with whether the user gets it (table notiswitches; on unless turned off). */
    private JSONObject getsysnotification(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray types = call.state.table("notitypes");
        JSONArray list = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.optJSONObject(i);
            JSONObject setting = notificationSwitch(call.state, user, type.optInt("id"));
            list.put(Call.json("id", type.optInt("id"), "name", type.optString("name"),
                    "isopen", setting == null || setting.optBoolean("isopen")));
        }
        return Call.ok("switchlist", list);
    }

    /** Turns one message type (notitype) on or off (isopen) for the user. */
    private JSONObject syssetnotification(Call call) throws Exception {
        JSONObject user = call.user();
        int type = call.body.optInt("notitype", -1);
        if (call.state.find("notitypes", "id", type) == null) {
            throw new Call.Failure("1", "消息类型不存在");
        }
        JSONObject setting = notificationSwitch(call.state, user, type);
        if (setting == null) {
            setting = call.state.insert("notiswitches", Call.json("memberid", user.optInt("id"), "orgid", user.optInt("currorgid"), "notitype", type));
        }
        call.state.update(setting, Call.json("isopen", call.body.optBoolean("isopen")));
        return Call.ok();
    }

    private static JSONObject notificationSwitch(State state, JSONObject user, int type) {
        JSONArray rows = state.where("notiswitches", "memberid", user.optInt("id"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optInt("orgid") == user.optInt("currorgid") && row.optInt("notitype") == type) {
                return row;
            }
        }
        return null;
    }

    /**
     * The user's own profile. sys/setprofile: sex, weixin, qq, email, telephone and avatarurl;
     * sys/v2/setprofile: avatar, sex and position (the position in the current org). A field
     * left out stays as it was.
     */
    private JSONObject setprofile(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject changes = new JSONObject();
        String[] fields = call.sub.equals("v2") ? new String[]{"avatar", "sex"} : new String[]{"sex", "weixin", "qq", "email", "telephone"};
        for (String field : fields) {
            if (call.body.has(field)) {
                changes.put(field, call.body.optString(field));
            }
        }
        if (!call.body.optString("avatarurl").isEmpty()) {
            changes.put("avatar", call.body.optString("avatarurl"));
        }
        if (changes.has("sex") && !changes.optString("sex").matches("[MF]")) {
            throw new Call.Failure("1", "请选择性别");
        }
        if (call.body.has("position")) {
            call.state.update(membership(call.state, user), Call.json("position", call.need("position", "请输入职位")));
        }
        call.state.update(user, changes);
        return Call.ok();
    }

    private JSONObject setavatar(Call call) throws Exception {
        call.state.update(call.user(), Call.json("avatar", call.need("url", "请上传头像")));
        return Call.ok();
    }

    /** Ends the session of the token. */
    private JSONObject logout(Call call) throws Exception {
        call.user();
        call.state.revokeToken(call.body.optString("authtoken"));
        return Call.ok();
    }

    /** Keeps a user's feedback (and the number to reach them) for the product team. */
    private JSONObject feedback(Call call) throws Exception {
        JSONObject user = call.user();
        call.state.insert("feedbacks", Call.json("memberid", user.optInt("id"), "orgid", user.optInt("currorgid"),
                "content", call.need("content", "请填写反馈内容"), "contact", call.body.optString("contact"),
                "time", LocalDateTime.now().format(TIME)));
        return Call.ok();
    }

    /** Whether pwd is the signed-in user's password (before a change of phone number). */
    private JSONObject checkmemberpwd(Call call) throws Exception {
        if (!call.need("pwd", "请输入密码").equals(call.user().optString("pwd"))) {
            throw new Call.Failure("1", "密码错误");
        }
        return Call.ok();
    }

    /** Moves the account to a new phone number: its password and the code sent to the new number (sendsms type 1). */
    private JSONObject changephonenumber(Call call) throws Exception {
        JSONObject user = call.user();
        String phone = call.need("newphonenumber", "手机号码不能为空");
        if (!call.body.optString("currentphonenumber").equals(user.optString("phonenumber"))
                || !call.body.optString("pwd").equals(user.optString("pwd"))) {
            throw new Call.Failure("1", "密码错误");
        }
        if (call.state.find("users", "phonenumber", phone) != null) {
            throw new Call.Failure("1", "该手机号已注册");
        }
        if (!call.state.checkSmsCode(phone, call.body.optString("captcha"))) {
            throw new Call.Failure("1", "验证码错误");
        }
        call.state.update(user, Call.json("phonenumber", phone));
        return Call.ok();
    }

    /** Whether the account is bound to a WeChat, and that WeChat's name. */
    private JSONObject getweixinuserinfo(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject binding = call.state.find("wxbindings", "memberid", user.optInt("id"));
        return Call.ok("userinfo", Call.json("isbind", !user.optString("unionid").isEmpty(),
                "nickname", binding == null ? "" : binding.optString("nickname")));
    }

    /** Binds the WeChat the user signed in to (its unionid and profile) to the account. */
    private JSONObject weixinbind(Call call) throws Exception {
        JSONObject user = call.user();
        String unionid = call.need("unionid", "微信授权失败");
        JSONObject other = call.state.find("users", "unionid", unionid);
        if (other != null && other != user) {
            throw new Call.Failure("1", "该微信已绑定其他账号");
        }
        call.state.update(user, Call.json("unionid", unionid));
        JSONObject binding = call.state.find("wxbindings", "memberid", user.optInt("id"));
        if (binding == null) {
            binding = call.state.insert("wxbindings", Call.json("memberid", user.optInt("id")));
        }
        call.state.update(binding, Call.json("unionid", unionid, "openid", call.body.optString("openid"),
                "nickname", call.body.optString("nickname"), "headimgurl", call.body.optString("headimgurl"),
                "sex", call.body.optInt("sex")));
        return Call.ok();
    }

    private JSONObject weixinunbind(Call call) throws Exception {
        JSONObject user = call.user();
        if (user.optString("unionid").isEmpty()) {
            throw new Call.Failure("1", "该账号未绑定微信");
        }
        call.state.update(user, Call.json("unionid", ""));
        JSONObject binding = call.state.find("wxbindings", "memberid", user.optInt("id"));
        if (binding != null) {
            call.state.delete("wxbindings", binding);
        }
        return Call.ok();
    }

    /** The user's electronic signature: the picture's url, if they have signed. */
    private JSONObject getsignature(Call call) throws Exception {
        String url = call.user().optString("signature");
        return Call.ok("hassignature", !url.isEmpty(), "signature", url);
    }

    private JSONObject setsignature(Call call) throws Exception {
        call.state.update(call.user(), Call.json("signature", call.need("url", "请先签名")));
        return Call.ok();
    }

    /** Home search history: searchkeywords of group 1, which no other search screen uses. */
    private static final int HOME_SEARCH = 1;

    /**
     * The home search: the user's history (cleared first when deletehistory), and for a title the
     * matches of one type (paged) or, without a type, the first page of each type, with the count
     * of each: 1 stores, 2 products, 8 colleagues of the current org.
     */
    private JSONObject homesearch(Call call) throws Exception {
        JSONObject user = call.user();
        int orgid = user.optInt("currorgid");
        call.body.put("group", HOME_SEARCH);
        JSONArray history = searchKeywords(call);
        String title = call.body.optString("title").trim();
        for (int i = 0; i < history.length(); i++) {
            if (call.body.optBoolean("deletehistory") || history.optJSONObject(i).optString("keyword").equals(title)) {
                call.state.delete("searchkeywords", history.optJSONObject(i));
            }
        }
        if (!title.isEmpty()) {
            call.state.insert("searchkeywords", Call.json("memberid", user.optInt("id"), "orgid", orgid, "group", HOME_SEARCH, "keyword", title));
        }
        JSONArray keywords = new JSONArray();
        history = searchKeywords(call);
        for (int i = history.length() - 1; i >= 0; i--) {
            keywords.put(history.optJSONObject(i).optString("keyword"));
        }
        JSONArray[] hits = {new JSONArray(), new JSONArray(), new JSONArray()};
        if (!title.isEmpty()) {
            for (String table : new String[]{"stores", "products"}) {
                boolean stores = table.equals("stores");
                JSONArray rows = call.state.where(table, "orgid", orgid);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    String name = row.optString(stores ? "name" : "productname");
                    if (name.contains(title) || row.optString("address").contains(title)) {
                        hits[stores ? 0 : 1].put(Call.json("infoid", row.optInt("id"), "type", stores ? 1 : 2,
                                "name", name, "image", row.optString(stores ? "storepic" : "image"), "address", row.optString("address")));
                    }
                }
            }
            JSONArray members = call.state.where("memberships", "orgid", orgid);
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = call.state.find("users", "id", members.optJSONObject(i).optInt("memberid"));
                if (member.optString("realname").contains(title) || member.optString("phonenumber").contains(title)) {
                    hits[2].put(Call.json("infoid", member.optInt("id"), "type", 8, "name", member.optString("realname"),
                            "image", member.optString("avatar"), "address", ""));
                }
            }
        }
        int type = call.body.optInt("type");
        JSONArray infolist = new JSONArray();
        for (JSONArray typeHits : hits) {
            if (type == 0 || typeHits.length() > 0 && typeHits.optJSONObject(0).optInt("type") == type) {
                JSONArray page = call.page(typeHits);
                for (int i = 0; i < page.length(); i++) {
                    infolist.put(page.get(i));
                }
            }
        }
        JSONArray tasks = new JSONArray();
        for (JSONObject hit : OaHandler.taskHits(call, user, title)) {
            if (type == 0 || hit.optInt("type") == type) {
                tasks.put(hit);
            }
        }
        tasks = type == 0 ? tasks : call.page(tasks);
        for (int i = 0; i < tasks.length(); i++) {
            infolist.put(tasks.get(i));
        }
        return Call.ok("searchhistory", keywords, "infolist", infolist, "storecount", hits[0].length(),
                "skucount", hits[1].length(), "contactcount", hits[2].length());
    }

    /** The tag of a cached list ("key"): the address book's (oa_contactlist); a list without one always reloads. */
    private JSONObject checkcache(Call call) throws Exception {
        JSONObject user = call.user();
        return Call.ok("datatag", call.body.optString("key").equals("oa_contactlist") ? OrgHandler.contactOf(call, user).optString("datatag") : "");
    }
}
