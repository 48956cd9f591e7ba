// Stand-in backend of the app (not the real server): one request as a handler sees it.
package lcsserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One decoded request: the host segment, its sub-path (v2, v3, message...), the method and the JSON body. */
public class Call {

    /** An answer with result != "0": the app shows descr. */
    public static class Failure extends Exception {
        final String result;

        public Failure(String result, String descr) {
            super(descr);
            this.result = result;
        }
    }

    public final String segment;
    public final String sub;
    public final String method;
    public final JSONObject body;
    public final Map<String, String> query;
    public final byte[] raw;
    public final State state;
    public final StandInServer server;

    Call(StandInServer server, String segment, String sub, String method, JSONObject body, Map<String, String> query, byte[] raw) {
        this.server = server;
        this.state = server.state();
        this.segment = segment;
        this.sub = sub;
        this.method = method;
        this.body = body;
        this.query = query;
        this.raw = raw;
    }

    /** The signed-in user of this request's token; a missing or unknown token answers "107". */
    public JSONObject user() throws Failure {
        String token = body.optString("authtoken", query.get("authtoken"));
        JSONObject user = state.userOfToken(token);
        if (user == null) {
            throw new Failure("107", "登录已失效，请重新登录");
        }
        return user;
    }

    /** A text field of the body that must be present and non-empty. */
    public String need(String field, String descr) throws Failure {
        String value = body.optString(field, "");
        if (value.isEmpty()) {
            throw new Failure("1", descr);
        }
        return value;
    }

    /** A JSON object of the given key/value pairs. */
    public static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** A successful answer (result "0") with the given key/value pairs. */
    public static JSONObject ok(Object... pairs) {
        JSONObject answer = json(pairs);
        try {
            answer.put("result", "0").put("descr", "成功");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return answer;
    }

    /** The rows of one page: "pageindex" (from 1) or "startindex" (from 0), "pagesize" rows (all when absent). */
    public JSONArray page(JSONArray rows) {
        int size = body.optInt("pagesize", Math.max(rows.length(), 1));
        int start = body.has("pageindex") ? Math.max(0, body.optInt("pageindex", 1) - 1) * size
                : body.optInt("startindex", 0);
        JSONArray out = new JSONArray();
        for (int i = start; i < rows.length() && out.length() < size; i++) {
            out.put(rows.opt(i));
        }
        return out;
    }
}
