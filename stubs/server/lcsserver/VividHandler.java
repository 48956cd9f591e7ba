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
                "gradename", grade.optString("name"), "distributionnumber", number, "disabled", call.body.optInt("disabled") == 1
                        || call.body.optBoolean("disabled"), "vividphotourl", photos.getJSONArray("images"), "imagelist", history.put(photos),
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
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3><p>").append(description).append("</p>");
        for (int i = 0; i < photos.length(); i++) {
            page.append("<img src=\"").append(photos.optString(i)).append("\" width=\"100%\">");
        }
        String url = call.server.fileUrl(call.state.storeFile(page.append("</body></html>").toString()
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), ".html"));
        call.state.update(row, Call.json("shareurl", url, "sharetitle", title, "sharedesc", description));
        return Call.ok("shareurl", url, "sharetitle", title, "sharedesc", description);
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
}
