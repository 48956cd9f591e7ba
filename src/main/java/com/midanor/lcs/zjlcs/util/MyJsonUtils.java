package com.midanor.lcs.zjlcs.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JSON 与对象互转（Gson）
 */
public class MyJsonUtils {

    private static final Gson gson = new Gson();

    private MyJsonUtils() {
    }

    /**
     * JSON 对象串转成 cls 类型的对象
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * JSON 数组串转成 cls 类型的列表（实际为 ArrayList）；空串返回 null
     */
    public static <T> List<T> jsonToListClass(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    /**
     * JSON 数组串转成 Map 列表，数字按 Double 读出
     */
    public static ArrayList<HashMap<String, Object>> jsonToListMap(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType());
    }

    /**
     * 对象转 JSON 串
     */
    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
