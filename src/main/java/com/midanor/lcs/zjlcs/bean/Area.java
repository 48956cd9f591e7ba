/*
 * Node of a region tree with an id, name, parent id, pinyin code and child list, built from
 * org.json data. parseArray reads each object through parse and groups the nodes by parent id, so
 * the children of any region can be looked up by that region's id. parseJsonToList instead maps
 * every element of one named array into a flat list, using the cn.brisarex mapper. parse never
 * fills childs or Pinyin.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Area implements Serializable {

    public String getPinyin() {
        return Pinyin;
    }

    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }

    /**
     * Sets all three fields. The two-argument form below leaves CityId null.
     */
    public Area(String CityId, String CityName, String ParentId) {
        this.CityName = CityName;
        this.CityId = CityId;
        this.ParentId = ParentId;
    }
    public Area(String CityName, String ParentId) {
        this.CityName = CityName;
        this.ParentId = ParentId;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public List<Area> getChilds() {
        return childs;
    }

    public void setChilds(List<Area> childs) {
        this.childs = childs;
    }

    private List<Area> childs;
    private String CityId;
    private String CityName;
    private String ParentId;
    private String Pinyin;//拼音缩略码

    /**
     * parse starts from this empty instance and then fills its fields through the setters.
     */
    public Area() {
        super();
    }

    /**
     * Groups entries by ParentId and keeps array order within each group. For elements with CityId
     * "1" and "2" under ParentId "0" and CityId "3" under ParentId "1", the map is {"0": [1, 2],
     * "1": [3]}. HashMap accepts a null key, so all entries with a null ParentId share one group.
     * An element that is not an object makes getJSONObject throw JSONException.
     */
    public static final Map<String, List<Area>> parseArray(JSONArray array)
            throws JSONException {
        Map<String, List<Area>> result = new HashMap<String, List<Area>>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            Area area = parse(array.getJSONObject(i));
            List<Area> list = result.get(area.getParentId());
            // The first child seen for a parent starts a new list, and the put below stores it.
            // For an existing list, put just replaces the entry with the same list.
            if (list == null) list = new ArrayList<Area>();
            list.add(area);
            result.put(area.getParentId(), list);
        }
        return result;
    }

    /*解析Json返回List*/
    public static List<Area> parseJsonToList(JSONObject object) throws JSONException {

        // Reads the array under this key exactly as written. getJSONArray throws JSONException if
        // the key is absent or its value is not an array.
        JSONArray jsonArray = object.getJSONArray("AraeList");
        List<Area> result = new ArrayList<Area>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // Each element is mapped with the cn.brisarex JSONUtil, unlike parse, which reads its
            // three fields one by one.
            result.add(cn.brisarex.common.JSONUtil.parseJson(jsonArray.getJSONObject(i),Area.class));
        }

        return result;
    }

    /**
     * 解析到对象
     */
    public static final Area parse(JSONObject object) {
        // Only CityId, CityName and ParentId are read here. What a missing key yields depends on
        // the zjlcs JSONUtil.getString.
        Area area = new Area();
        area.setCityId(com.midanor.lcs.zjlcs.util.JSONUtil.getString(object, "CityId"));
        area.setCityName(com.midanor.lcs.zjlcs.util.JSONUtil.getString(object, "CityName"));
        area.setParentId(com.midanor.lcs.zjlcs.util.JSONUtil.getString(object, "ParentId"));
        return area;
    }

}
