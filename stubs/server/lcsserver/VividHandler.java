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
                return getvividinfolistv2(call);
            case "addvividinfov2":
                return addvividinfov2(call);
            case "editvividinfov2":
                return editvividinfov2(call);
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
}
