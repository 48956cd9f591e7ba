// Stand-in backend of the app (not the real server): the /api/vivid/... calls.
package lcsserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/vivid[/v2|/v3]/{method} from State. */
public class VividHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getvividinfolistv2":
                return call.sub.equals("v2") ? mainvividlist(call) : getvividinfolistv2(call);
            case "addvividinfov2":
                return addvividinfov2(call);
            case "editvividinfov2":
                return editvividinfov2(call);
            case "addmainvividinfov2":
                return addmainvividinfov2(call);
            case "getvividdetailsv2":
                return getvividdetailsv2(call);
            case "getvividtemplist":
                return getvividtemplist(call);
            case "createvividstore":
                return createvividstore(call);
            case "getvividstorelist":
                return getvividstorelist(call);
            case "getvividstoreinfo":
                return getvividstoreinfo(call);
            case "getvividinfolist":
                return getvividinfolist(call);
            case "dealvividcheckinfo":
                return dealvividcheckinfo(call);
            case "createvividinfo":
                return createvividinfo(call);
            case "setagreementstorestatus":
                return setagreementstorestatus(call);
            case "getvividinfo":
                return getvividinfo(call);
            default:
                return null;
        }
    }

    /** A store's displays (own or competitors', by iscompetitor), paged when pageindex and pagesize are given. */
    private JSONObject getvividinfolistv2(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        boolean competitor = call.body.optBoolean("iscompetitor");
        JSONArray rows = call.state.where("vivids", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optBoolean("iscompetitor") == competitor) {
                list.put(rows.optJSONObject(i));
            }
        }
        return Call.ok("listinfo", call.page(list));
    }

    /** One display of the user's org (vividid), with its photo rounds. */
    private JSONObject getvividinfo(Call call) throws Exception {
        JSONObject vivid = call.state.find("vivids", "id", call.body.optInt("vividid"));
        if (vivid == null || vivid.optInt("orgid") != call.user().optInt("currorgid")) {
            throw new Call.Failure("1", "生动化不存在");
        }
        return Call.ok("info", vivid);
    }

    /** A row of the org's pick list (commonlists) by its id, or the failure descr. */
    static JSONObject listItem(Call call, String list, int id, String descr) throws Call.Failure {
        JSONArray rows = call.state.where("commonlists", "list", list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("id") == id) {
                return rows.optJSONObject(i);
            }
        }
        throw new Call.Failure("1", descr);
    }

    /** A display's photos must be one or more; they are kept under the day they were taken. */
    private static JSONObject photosOf(Call call) throws Call.Failure {
        JSONArray photos = call.body.optJSONArray("vividphotourl");
        if (photos == null || photos.length() == 0) {
            throw new Call.Failure("1", "请添加生动化陈列照片！");
        }
        return Call.json("date", java.time.LocalDateTime.now().format(SysHandler.TIME), "images", photos);
    }

    private static int distribution(Call call) throws Call.Failure {
        int number = (int) call.body.optDouble("distributionnumber", 0);
        if (number <= 0) {
            throw new Call.Failure("1", "请添加分布个数！");
        }
        return number;
    }

    /** Adds a display of one of the org's brands at a store: its type, grade, count and photos. */
    private JSONObject addvividinfov2(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONObject brand = null;
        JSONArray products = call.state.where("products", "brandid", call.body.optInt("brandid"));
        for (int i = 0; i < products.length() && brand == null; i++) {
            if (products.optJSONObject(i).optInt("orgid") == user.optInt("currorgid")) {
                brand = products.optJSONObject(i);
            }
        }
        if (brand == null) {
            throw new Call.Failure("1", "请选择品牌！");
        }
        JSONObject type = listItem(call, "vividtypelist", call.body.optInt("vividtypeid"), "请选择生动化类型！");
        JSONObject grade = listItem(call, "vividgradelist", call.body.optInt("grade"), "请选择评分！");
        int number = distribution(call);
        JSONObject photos = photosOf(call);
        JSONObject vivid = call.state.insert("vivids", Call.json("orgid", user.optInt("currorgid"), "storeid", store.optInt("id"),
                "iscompetitor", call.body.optBoolean("iscompetitor"), "brandid", brand.optInt("brandid"), "brandname", brand.optString("brandname"),
                "logourl", "", "vividname", type.optString("name"), "vividtypeid", type.optInt("id"), "grade", grade.optInt("id"),
                "gradename", grade.optString("name"), "distributionnumber", number, "disabled", false, "creator", user.optString("realname"),
                "vividphotourl", photos.getJSONArray("images"), "startdate", photos.getString("date"),
                "salevisitresultid", call.body.optInt("salevisitresultid"), "imagelist", new JSONArray().put(photos)));
        return Call.ok("id", vivid.optInt("id"));
    }

    /** Checks a display again: its type, grade, count, new photos, and whether it has ended (disabled). */
    private JSONObject editvividinfov2(Call call) throws Exception {
        JSONObject vivid = call.state.find("vivids", "id", call.body.optInt("id"));
        if (vivid == null) {
            throw new Call.Failure("1", "生动化陈列不存在");
        }
        StoreHandler.store(call, vivid.optInt("storeid"));
        JSONObject type = listItem(call, "vividtypelist", call.body.optInt("vividtypeid", vivid.optInt("vividtypeid")), "请选择生动化类型！");
        JSONObject grade = listItem(call, "vividgradelist", call.body.optInt("grade"), "请选择评分！");
        int number = distribution(call);
        JSONObject photos = photosOf(call);
        JSONArray history = vivid.optJSONArray("imagelist") == null ? new JSONArray() : vivid.optJSONArray("imagelist");
        call.state.update(vivid, Call.json("vividname", type.optString("name"), "vividtypeid", type.optInt("id"), "grade", grade.optInt("id"),
                "gradename", grade.optString("name"), "distributionnumber", number, "disabled", call.body.optBoolean("disabled"),
                "vividphotourl", photos.getJSONArray("images"), "imagelist", history.put(photos),
                "salevisitresultid", call.body.optInt("salevisitresultid")));
        return Call.ok("id", vivid.optInt("id"));
    }

    /** A display check (table mainvivids) as the screens read it. */
    private static JSONObject mainVivid(JSONObject row) {
        JSONArray products = row.optJSONArray("listvividproduct");
        StringBuilder names = new StringBuilder();
        for (int i = 0; products != null && i < products.length(); i++) {
            names.append(i == 0 ? "" : ",").append(products.optJSONObject(i).optString("productname"));
        }
        return Call.json("vividinfoid", row.optInt("id"), "vividid", row.optInt("id"), "vividtypeid", row.optInt("vividtypeid"),
                "vividtypename", row.optString("vividtypename"), "createtime", row.optString("createtime"),
                "shelvesnum", row.optInt("shelvesnum"), "productnum", row.optInt("productnum"), "remark", row.optString("remark"),
                "productnames", names.toString(), "listattachment", row.optJSONArray("listattachment"));
    }

    /** A store's display checks, newest first, paged. */
    private JSONObject mainvividlist(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray rows = call.state.where("mainvivids", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.optJSONObject(i).optBoolean("iscompetitor") == call.body.optBoolean("iscompetitor")) {
                list.put(mainVivid(rows.optJSONObject(i)));
            }
        }
        return Call.ok("vividinfolist", call.page(list));
    }

    /**
     * Adds a display check of a store: its way of display, the products shown, rows and bottles,
     * a remark and photos; answers a page to share it, kept and served like an upload.
     */
    private JSONObject addmainvividinfov2(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONObject type = listItem(call, "vividtypelist", call.body.optInt("vividtypeid"), "请选择陈列方式");
        JSONArray products = call.body.optJSONArray("listvividproduct");
        if (products == null || products.length() == 0) {
            throw new Call.Failure("1", "请选择陈列商品");
        }
        if (call.body.optInt("shelvesnum") <= 0 || call.body.optInt("productnum") <= 0) {
            throw new Call.Failure("1", "请填写陈列排数和瓶数");
        }
        JSONArray photos = call.body.optJSONArray("listattachment");
        if (photos == null || photos.length() == 0) {
            throw new Call.Failure("1", "请上传图片");
        }
        JSONObject row = call.state.insert("mainvivids", Call.json("orgid", user.optInt("currorgid"), "storeid", store.optInt("id"),
                "memberid", user.optInt("id"), "iscompetitor", call.body.optBoolean("iscompetitor"), "vividtypeid", type.optInt("id"),
                "vividtypename", type.optString("name"), "listvividproduct", products, "shelvesnum", call.body.optInt("shelvesnum"),
                "productnum", call.body.optInt("productnum"), "remark", call.body.optString("remark"), "listattachment", photos,
                "salevisitresultid", call.body.optInt("salevisitresultid"),
                "createtime", java.time.LocalDateTime.now().format(SysHandler.TIME)));
        JSONObject shown = mainVivid(row);
        String title = store.optString("name") + "的陈列";
        String description = shown.optString("vividtypename") + "：" + shown.optString("productnames") + "，"
                + shown.optInt("shelvesnum") + "排" + shown.optInt("productnum") + "瓶";
        String url = sharePage(call, title, description, photos);
        call.state.update(row, Call.json("shareurl", url, "sharetitle", title, "sharedesc", description));
        return Call.ok("shareurl", url, "sharetitle", title, "sharedesc", description);
    }

    /** A page to share: its title, description and photos, kept and served like an upload; answers its URL. */
    static String sharePage(Call call, String title, String description, JSONArray photos) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3><p>").append(description).append("</p>");
        for (int i = 0; i < photos.length(); i++) {
            page.append("<img src=\"").append(photos.optString(i)).append("\" width=\"100%\">");
        }
        return call.server.fileUrl(call.state.storeFile(page.append("</body></html>").toString()
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), ".html"));
    }

    /** One display check with its page to share. */
    private JSONObject getvividdetailsv2(Call call) throws Exception {
        JSONObject row = call.state.find("mainvivids", "id", call.body.optInt("vividid"));
        if (row == null) {
            throw new Call.Failure("1", "陈列不存在");
        }
        StoreHandler.store(call, row.optInt("storeid"));
        JSONObject answer = mainVivid(row);
        answer.put("shareurl", row.optString("shareurl")).put("sharetitle", row.optString("sharetitle"))
                .put("sharedesc", row.optString("sharedesc")).put("result", "0").put("descr", "成功");
        return answer;
    }

    /** Today, as the agreements' dates are written. */
    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    /** A display agreement's template (table vividtemplates) as the screens read it. */
    private static JSONObject template(JSONObject row) {
        return Call.json("vividid", row.optInt("id"), "title", row.optString("title"), "vividtype", row.optString("vividtype"),
                "startdate", row.optString("startdate"), "enddate", row.optString("enddate"), "isanyproduct", row.optBoolean("isanyproduct"),
                "proposal", row.optString("proposal"), "bonus", row.optString("bonus"), "giftlist", row.optJSONArray("giftlist"),
                "requirelist", row.optJSONArray("requirelist"), "settlementrule", row.optString("settlementrule"), "closebyname", "");
    }

    /** The org's agreement templates that run today (table vividtemplates). */
    private JSONObject getvividtemplist(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("vividtemplates", "orgid", user.optInt("currorgid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if ((call.body.optInt("vividid") == 0 || row.optInt("id") == call.body.optInt("vividid"))
                    && today().compareTo(row.optString("startdate")) >= 0 && today().compareTo(row.optString("enddate")) <= 0) {
                list.put(template(row));
            }
        }
        return Call.ok("templist", list);
    }

    private static JSONObject agreementOf(Call call, int id) throws Exception {
        JSONObject agreement = call.state.find("vividstores", "id", id);
        if (agreement == null) {
            throw new Call.Failure("1", "协议不存在");
        }
        StoreHandler.store(call, agreement.optInt("storeid"));
        return agreement;
    }

    /** The products an agreement asks for: the one chosen, or all its template requires. */
    private static JSONArray agreedProducts(Call call, JSONObject agreement) {
        JSONObject template = call.state.find("vividtemplates", "id", agreement.optInt("templateid"));
        JSONArray required = template.optJSONArray("requirelist");
        JSONArray list = new JSONArray();
        for (int i = 0; required != null && i < required.length(); i++) {
            if (agreement.optInt("productid") == 0 || required.optJSONObject(i).optInt("productid") == agreement.optInt("productid")) {
                list.put(required.optJSONObject(i));
            }
        }
        return list;
    }

    /** Signs a store up to a template with one of its distributors (and, when the template lets one choose, one product). */
    private JSONObject createvividstore(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONObject template = call.state.find("vividtemplates", "id", call.body.optInt("templateid"));
        if (template == null || template.optInt("orgid") != user.optInt("currorgid")) {
            throw new Call.Failure("1", "协议模板不存在");
        }
        JSONObject coop = call.state.find("coops", "id", call.body.optInt("coopid"));
        if (coop == null || !StoreHandler.holds(coop.optJSONArray("storeids"), store.optInt("id"))) {
            throw new Call.Failure("1", "请选择协议经销商");
        }
        int productid = call.body.optInt("productid");
        JSONArray required = template.optJSONArray("requirelist");
        boolean listed = false;
        for (int i = 0; required != null && i < required.length(); i++) {
            listed |= required.optJSONObject(i).optInt("productid") == productid;
        }
        if (template.optBoolean("isanyproduct") ? !listed : productid != 0) {
            throw new Call.Failure("1", "请选择协议商品");
        }
        String start = call.body.optString("startdate");
        String end = call.body.optString("enddate");
        if (start.isEmpty() || end.length() < 10 || end.substring(0, 10).compareTo(start) < 0) {
            throw new Call.Failure("1", "协议时间不正确");
        }
        JSONObject agreement = call.state.insert("vividstores", Call.json("orgid", user.optInt("currorgid"), "storeid", store.optInt("id"),
                "templateid", template.optInt("id"), "coopid", call.body.optInt("coopid"), "productid", productid,
                "startdate", start, "enddate", end.substring(0, 10), "closed", false, "closetime", "", "closebyname", "",
                "memberid", user.optInt("id"), "salevisitresultid", call.body.optInt("salevisitresultid")));
        return Call.ok("vividstoreid", agreement.optInt("id"));
    }

    /** A store's agreements, running (isclose false) or closed, newest first, paged. */
    private JSONObject getvividstorelist(Call call) throws Exception {
        JSONObject store = StoreHandler.store(call, call.body.optInt("storeid"));
        JSONArray rows = call.state.where("vividstores", "storeid", store.optInt("id"));
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject agreement = rows.optJSONObject(i);
            boolean closed = agreement.optBoolean("closed") || today().compareTo(agreement.optString("enddate")) > 0;
            if (closed == call.body.optBoolean("isclose")) {
                JSONObject template = call.state.find("vividtemplates", "id", agreement.optInt("templateid"));
                list.put(Call.json("vividstoreid", agreement.optInt("id"), "templateid", template.optInt("id"),
                        "vividtype", template.optString("vividtype"), "startdate", agreement.optString("startdate"),
                        "enddate", agreement.optString("enddate"), "status", closed ? "已结束" : "进行中",
                        "productlist", agreedProducts(call, agreement)));
            }
        }
        return Call.ok("list", call.page(list));
    }

    /** An agreement's terms: its template's, its dates, distributor and who closed it. */
    private JSONObject getvividstoreinfo(Call call) throws Exception {
        JSONObject agreement = agreementOf(call, call.body.optInt("vividstoreid"));
        JSONObject info = template(call.state.find("vividtemplates", "id", agreement.optInt("templateid")));
        JSONObject coop = call.state.find("coops", "id", agreement.optInt("coopid"));
        info.put("startdate", agreement.optString("startdate")).put("enddate", agreement.optString("enddate"))
                .put("closetime", agreement.optString("closetime")).put("closebyname", agreement.optString("closebyname"))
                .put("coopname", coop == null ? "" : coop.optString("name")).put("requirelist", agreedProducts(call, agreement));
        return Call.ok("storeinfo", info);
    }

    /** The grades a check may give (pick list vividcheckgrades): not qualified below 2. */
    private static JSONArray grades(Call call) {
        JSONArray rows = call.state.where("commonlists", "list", "vividcheckgrades");
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            list.put(Call.json("id", rows.optJSONObject(i).optInt("id"), "name", rows.optJSONObject(i).optString("name")));
        }
        return list;
    }

    /** An agreement's checks (table vividchecks), newest first and paged, with the counts of qualified and not. */
    private JSONObject getvividinfolist(Call call) throws Exception {
        JSONObject agreement = agreementOf(call, call.body.optInt("vividstoreid"));
        JSONArray rows = call.state.where("vividchecks", "vividstoreid", agreement.optInt("id"));
        JSONArray grades = grades(call);
        JSONArray list = new JSONArray();
        int qualified = 0;
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject check = rows.optJSONObject(i);
            qualified += check.optInt("grade") >= 2 ? 1 : 0;
            String grade = String.valueOf(check.optInt("grade"));
            for (int k = 0; k < grades.length(); k++) {
                if (grades.optJSONObject(k).optInt("id") == check.optInt("grade")) {
                    grade = grades.optJSONObject(k).optString("name");
                }
            }
            list.put(Call.json("vividinfoid", check.optInt("id"), "grade", grade, "remark", check.optString("remark"),
                    "createtime", check.optString("createtime"), "images", check.optJSONArray("imageurl"), "labellist", new JSONArray()));
        }
        boolean closed = agreement.optBoolean("closed") || today().compareTo(agreement.optString("enddate")) > 0;
        return Call.ok("qualifiedCount", qualified, "unqualifiedCount", rows.length() - qualified, "enablecreate", !closed,
                "productlist", agreedProducts(call, agreement), "starttime", agreement.optString("startdate"),
                "endtime", agreement.optString("enddate"), "iscolse", closed, "infolist", call.page(list));
    }

    /** What a display check asks for in the org: its tags (pick list vividchecktags), the grades, no label fields. */
    private JSONObject dealvividcheckinfo(Call call) throws Exception {
        call.user();
        JSONArray rows = call.state.where("commonlists", "list", "vividchecktags");
        JSONArray tags = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            tags.put(Call.json("id", rows.optJSONObject(i).optInt("id"), "name", rows.optJSONObject(i).optString("name")));
        }
        return Call.ok("datatag", "", "taglist", tags, "gradeshowtype", 1, "gradeenum", grades(call), "fieldList", new JSONArray());
    }

    /** Keeps a check of a running agreement: a grade and photos are needed. */
    private JSONObject createvividinfo(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject agreement = agreementOf(call, call.body.optInt("vividstoreid"));
        if (agreement.optBoolean("closed") || today().compareTo(agreement.optString("enddate")) > 0) {
            throw new Call.Failure("1", "协议已结束");
        }
        listItem(call, "vividcheckgrades", call.body.optInt("grade"), "请您评分后提交");
        JSONArray photos = call.body.optJSONArray("imageurl");
        if (photos == null || photos.length() == 0) {
            throw new Call.Failure("1", "请您拍照后提交");
        }
        JSONObject check = call.state.insert("vividchecks", Call.json("vividstoreid", agreement.optInt("id"), "grade", call.body.optInt("grade"),
                "remark", call.body.optString("remark"), "tagid", call.body.optJSONArray("tagid"), "imageurl", photos,
                "memberid", user.optInt("id"), "salevisitresultid", call.body.optInt("salevisitresultid"),
                "createtime", java.time.LocalDateTime.now().format(SysHandler.TIME)));
        return Call.ok("vividinfoid", check.optInt("id"));
    }

    /** Closes an agreement now, by the user. */
    private JSONObject setagreementstorestatus(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject agreement = agreementOf(call, call.body.optInt("agreementstoreid"));
        if (agreement.optBoolean("closed")) {
            throw new Call.Failure("1", "协议已结束");
        }
        call.state.update(agreement, Call.json("closed", call.body.optBoolean("isclosed"),
                "closetime", java.time.LocalDateTime.now().format(SysHandler.TIME), "closebyname", user.optString("realname")));
        return Call.ok();
    }
}
