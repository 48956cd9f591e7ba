package cn.brisarex.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 JSONObject 按字段名映射成 JavaBean（Gson），嵌套对象和列表一并填充。
 */
public class JSONUtil {

    private static final Gson GSON = new Gson();

    private JSONUtil() {
    }

    /** 按 clazz 的字段名和类型解析；类型对不上时抛 JSONException */
    public static <T> T parseJson(JSONObject json, Class<T> clazz) throws JSONException {
        try {
            return GSON.fromJson(json.toString(), clazz);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
