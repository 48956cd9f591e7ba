// Stand-in backend of the app (not the real server): the /api/common/... calls.
package lcsserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/common[/v2|/v3]/{method} from State. */
public class CommonHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getcommoninfo":
                return getcommoninfo(call);
            case "getarealist":
                return getarealist(call);
            case "sendsms":
                return sendsms(call);
            case "checksmscode":
                return checksmscode(call);
            case "getinspecttypebydept":
                return SalevisitHandler.getinspecttypebydept(call);
            case "addcompetitor":
                return addcompetitor(call);
            default:
                return null;
        }
    }

    /** The current org's settings (area data version, work hours, the periods of the customer filter's counts...) and its pick lists. */
    private JSONObject getcommoninfo(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject org = call.state.find("org", "id", user.optInt("currorgid"));
        JSONObject answer = Call.ok("areaversion", org.optInt("areaversion"),
                "workbegin", org.optInt("workbegin"), "workend", org.optInt("workend"),
                "frequency", org.optInt("frequency"), "signupdistance", org.optInt("signupdistance"),
                "salevisittime", org.optString("salevisittime"), "storeordertime", org.optString("storeordertime"));
        JSONArray rows = call.state.table("commonlists");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            JSONArray list = answer.optJSONArray(row.optString("list"));
            if (list == null) {
                list = new JSONArray();
                answer.put(row.optString("list"), list);
            }
            list.put(Call.json("id", row.optInt("id"), "name", row.optString("name")));
        }
        return answer;
    }

    /** Areas under parentid (-1: all of them). */
    private JSONObject getarealist(Call call) throws Exception {
        String parent = call.body.optString("parentid", "-1");
        JSONArray rows = parent.equals("-1") ? call.state.table("areas") : call.state.where("areas", "parentid", parent);
        JSONArray areas = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            areas.put(Call.json("id", row.optInt("id"), "name", row.optString("name"),
                    "parentid", row.optInt("parentid"), "code", row.optString("code")));
        }
        return Call.ok("areaList", areas);
    }

    /**
     * Sends a code to the phone (kept in State; the user reads it off the phone). smstype 3
     * registers a new number and 1 moves an account to a new number; the others (0 password, 5 sign-in) need a registered one.
     */
    private JSONObject sendsms(Call call) throws Exception {
        String phone = call.need("phonenumber", "手机号不能为空");
        boolean registered = call.state.find("users", "phonenumber", phone) != null;
        if (call.body.optString("smstype").matches("[31]")) {
            if (registered) {
                throw new Call.Failure("1", "该手机号已注册");
            }
        } else if (!registered) {
            throw new Call.Failure("1", "该手机号未注册");
        }
        call.state.issueSmsCode(phone);
        return Call.ok();
    }

    /** Whether the code is the one last sent to the phone: success, and descr when it is not. */
    private JSONObject checksmscode(Call call) throws Exception {
        boolean right = call.state.checkSmsCode(call.need("phonenumber", "手机号不能为空"), call.body.optString("captcha"));
        JSONObject answer = Call.ok("success", right);
        if (!right) {
            answer.put("descr", "验证码错误");
        }
        return answer;
    }

    /** Adds a competitor (an organizer of promotions) to the org's pick list comcompetitorlist; a name it has is refused. */
    private JSONObject addcompetitor(Call call) throws Exception {
        JSONObject user = call.user();
        String name = call.need("competitorname", "请填写竞争对手名称").trim();
        JSONArray rows = call.state.where("commonlists", "list", "comcompetitorlist");
        int id = 0;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("name").equals(name)) {
                throw new Call.Failure("1", "该竞争对手已存在");
            }
            id = Math.max(id, rows.optJSONObject(i).optInt("id"));
        }
        synchronized (call.state) {
            call.state.table("commonlists").put(Call.json("list", "comcompetitorlist", "id", id + 1, "name", name, "orgid", user.optInt("currorgid")));
        }
        return Call.ok("competitorid", id + 1);
    }
}
