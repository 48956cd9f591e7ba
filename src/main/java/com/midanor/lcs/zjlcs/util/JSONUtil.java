package com.midanor.lcs.zjlcs.util;

import org.json.JSONObject;

/**
 * 按键取值、不抛异常的 JSON 读取工具（手写映射的 bean 用）。
 */
public class JSONUtil {

    private JSONUtil() {
    }

    /** 键不存在或值为 null 时返回 null */
    public static String getString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /** 键不存在或不是数字时返回 0 */
    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }
}
