/*
 * Maps a JSONObject onto a bean by turning it into text and letting one shared Gson fill fields by
 * matching names, nested objects and lists included.
 */
package cn.brisarex.common;

import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 JSONObject 按字段名映射成 JavaBean（Gson），嵌套对象和列表一并填充。
 */
public class JSONUtil {

    /** A bean's views (e.g. a list row's holder) are the screen's, never the JSON's. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Skips every field whose declared type is View or a subclass such as TextView.
            return View.class.isAssignableFrom(field.getDeclaredClass());
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // No whole class is excluded; only the View-typed fields above are.
            return false;
        }
    }).create();

    private JSONUtil() {
    }

    /** 按 clazz 的字段名和类型解析；类型对不上时抛 JSONException */
    public static <T> T parseJson(JSONObject json, Class<T> clazz) throws JSONException {
        try {
            return GSON.fromJson(json.toString(), clazz);
        } catch (JsonParseException e) {
            // Gson parse errors, including type mismatches, become JSONException, so callers catch
            // one exception type; only the message is carried over.
            throw new JSONException(e.getMessage());
        }
    }
}
