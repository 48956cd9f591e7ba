/*
 * Records one result step of a visit task: the plan, step, result and task ids, a capture
 * location, a loop count, a remark, a creation time, a deal-result code and image URLs, plus the
 * step's name, level name and required flag. A static parse method builds an instance from a
 * JSONObject through JSONUtil.parseJson, and toString renders most fields for logging.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitResultListBean implements Serializable {

    private int planid;
    private int stepid;
    private int visitresultid;
    private int visittaskid;
    private double lng;
    private double lat;
    private int loop;
    /**
     * Declared as Object, so the remark may hold a value of any type; readers must check or cast
     * before use.
     */
    private Object remark;
    private String createtime;
    private int dealresult;
    /**
     * A list of image URL strings that is null until set; the getter returns the stored list
     * itself.
     */
    private List<String> imgurls;
    private String stepName;
    private String levelname;
    /**
     * Defaults to false when never set.
     */
    private boolean required;

    public String getStepName() {
        return stepName;
    }

    /**
     * setStepid is declared far from getStepid, which behaves like the other plain accessors.
     */
    public void setStepid(int stepid) {
        this.stepid = stepid;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public int getPlanid() {
        return planid;
    }

    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public int getStepid() {
        return stepid;
    }

    public int getVisitresultid() {
        return visitresultid;
    }

    public void setVisitresultid(int visitresultid) {
        this.visitresultid = visitresultid;
    }

    public int getVisittaskid() {
        return visittaskid;
    }

    public void setVisittaskid(int visittaskid) {
        this.visittaskid = visittaskid;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getDealresult() {
        return dealresult;
    }

    public void setDealresult(int dealresult) {
        this.dealresult = dealresult;
    }

    public List<String> getImgurls() {
        return imgurls;
    }

    public void setImgurls(List<String> imgurls) {
        this.imgurls = imgurls;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class as the target type and passes on any
     * JSONException it throws.
     */
    public static VisitResultListBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, VisitResultListBean.class);
    }

    /**
     * String concatenation turns each field into text, so null fields print as "null" and imgurls
     * uses List.toString. For example, planid 3 with createtime null gives text starting
     * VisitResultListBean{planid=3 and containing createtime='null'. levelname and required are
     * not part of the output.
     */
    @Override
    public String toString() {
        return "VisitResultListBean{" +
                "planid=" + planid +
                ", stepid=" + stepid +
                ", visitresultid=" + visitresultid +
                ", visittaskid=" + visittaskid +
                ", imgurls=" + imgurls +
                ", lng=" + lng +
                ", lat=" + lat +
                ", loop=" + loop +
                ", remark=" + remark +
                ", createtime='" + createtime + '\'' +
                ", dealresult=" + dealresult +
                ", stepName='" + stepName + '\'' +
                '}';
    }
}
