/*
 * Holds one display record (id, brand, type, grade, state, image URLs and creation date) as plain
 * fields with getters and setters, and builds one from a JSONObject through the static parse
 * method.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VividDisplayBean implements Serializable {

    /**
     * Primitive int, so it reads 0 whenever it was never set, and 0 looks the same as a real id of
     * 0.
     */
    private int vividid;
    private String brand;
    private String vividtype;
    private String grade;
    private String state;
    /**
     * A single String rather than a list, so callers get the raw value and any splitting into
     * several URLs is up to them.
     */
    private String imgurls;
    private String createdate;

    public int getVividid() {
        return vividid;
    }

    public void setVividid(int vividid) {
        this.vividid = vividid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getVividtype() {
        return vividtype;
    }

    public void setVividtype(String vividtype) {
        this.vividtype = vividtype;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    /**
     * Passes the object and this class token to JSONUtil.parseJson and returns that result
     * unchanged; a JSONException from the call reaches the caller.
     */
    public static VividDisplayBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, VividDisplayBean.class);
    }
}
