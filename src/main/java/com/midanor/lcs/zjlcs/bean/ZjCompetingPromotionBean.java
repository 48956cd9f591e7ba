package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A competitor's promotion seen in a store (content, dates, type, intensity and organiser); the
 * same object is read from the list and sent back by setcompetingpromotion.
 */
public class ZjCompetingPromotionBean implements Serializable {
    private int id;//活动id（新建为0）
    private String storeid;//终端id
    private String title;//活动内容
    private String startdate;//开始时间
    private String enddate;//结束时间
    private String type;//促销类型id
    private String typename;//促销类型
    private String intensity;//促销力度id
    private String intensityname;//促销力度
    private String organizerid;//发起方id
    private String organizername;//发起方

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getIntensityname() {
        return intensityname;
    }

    public void setIntensityname(String intensityname) {
        this.intensityname = intensityname;
    }

    public String getOrganizerid() {
        return organizerid;
    }

    public void setOrganizerid(String organizerid) {
        this.organizerid = organizerid;
    }

    public String getOrganizername() {
        return organizername;
    }

    public void setOrganizername(String organizername) {
        this.organizername = organizername;
    }

    /**
     * All fields under their own names, the id included, so an edited promotion replaces the
     * stored one.
     */
    public JSONObject toJSON() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static ZjCompetingPromotionBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjCompetingPromotionBean.class);
    }
}
