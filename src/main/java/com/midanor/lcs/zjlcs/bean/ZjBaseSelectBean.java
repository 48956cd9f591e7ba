package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An id and name pair offered in pickers and filter lists, with the picker's checked state.
 * id is an Integer: callers compare it with equals() or intValue() and print it with toString().
 */
public class ZjBaseSelectBean implements Serializable {
    private Integer id;
    private String name;
    private boolean ischecked;//是否选中

    public ZjBaseSelectBean() {
    }

    public ZjBaseSelectBean(int id, String name, boolean ischecked) {
        this.id = id;
        this.name = name;
        this.ischecked = ischecked;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    /**
     * Gson maps the object's keys onto the fields of the same name; a JSONException passes to the
     * caller.
     */
    public static ZjBaseSelectBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjBaseSelectBean.class);
    }
}
