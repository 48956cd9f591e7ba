package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One region of the server's area list, saved by AreaDataBaseHelper as a row of the local area
 * table (CityId, CityName, ParentId, Pinyin).
 */
public class AreaInfo implements Serializable {
    private int id; // 地区id
    private String name; // 地区名称
    private int parentid; // 上级地区id
    private String code; // 拼音编码

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentid() {
        return parentid;
    }

    public String getCode() {
        return code;
    }

    /**
     * Maps one element of "areaList"; a JSONException reaches the caller.
     */
    public static AreaInfo parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, AreaInfo.class);
    }
}
