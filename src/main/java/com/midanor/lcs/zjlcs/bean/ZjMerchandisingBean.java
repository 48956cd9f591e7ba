/*
 * Holds one merchandising case record as plain mutable properties, filled either through its
 * setters or through the static parse method, which passes a JSONObject and this class token to
 * JSONUtil.parseJson and returns what that call yields. The setters only assign, so no field is
 * validated or kept in step with another. Each getter returns the stored value or reference
 * unchanged.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案例表
 */
public class ZjMerchandisingBean implements Serializable {
    /**
     * The id, brand, type, grade, distribution and org fields are boxed Integers, so they stay
     * null rather than 0 until set; unboxing one that was never set, for example into an int,
     * throws a NullPointerException.
     */
    private Integer id;
    private Integer brandid;
    private String brandname;
    private String logourl;
    private String vividname;
    private Integer vividtypeid;
    private Integer grade;
    private String gradename;
    private Integer distributionnumber;
    /**
     * disabled and checked are primitive booleans, so an unset value reads as false and cannot be
     * told apart from an explicit false.
     */
    private boolean disabled;
    private String creator;
    /**
     * Both list fields are stored by reference: the setter keeps the caller's list and the getter
     * hands back that same object, so changes made through either side are visible in the bean.
     */
    private List<String> vividphotourl;
    private Integer orgid;
    private List<ZjMerchandisingImageBean> imagelist;
    /**
     * Kept as a raw String; nothing here parses it or checks its format.
     */
    private String startdate;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ZjMerchandisingImageBean> getImagelist() {
        return imagelist;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setImagelist(List<ZjMerchandisingImageBean> imagelist) {
        this.imagelist = imagelist;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBrandid() {
        return brandid;
    }

    public void setBrandid(Integer brandid) {
        this.brandid = brandid;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public Integer getVividtypeid() {
        return vividtypeid;
    }

    public void setVividtypeid(Integer vividtypeid) {
        this.vividtypeid = vividtypeid;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public Integer getDistributionnumber() {
        return distributionnumber;
    }

    public void setDistributionnumber(Integer distributionnumber) {
        this.distributionnumber = distributionnumber;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public List<String> getVividphotourl() {
        return vividphotourl;
    }

    public void setVividphotourl(List<String> vividphotourl) {
        this.vividphotourl = vividphotourl;
    }

    public Integer getOrgid() {
        return orgid;
    }

    public void setOrgid(Integer orgid) {
        this.orgid = orgid;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getVividname() {
        return vividname;
    }

    public void setVividname(String vividname) {
        this.vividname = vividname;
    }


    /**
     * Any JSONException thrown by JSONUtil.parseJson reaches the caller unchanged; no partial or
     * default bean is returned in that case.
     */
    public static ZjMerchandisingBean parse(JSONObject jsonObject) throws JSONException{
        return JSONUtil.parseJson(jsonObject,ZjMerchandisingBean.class);
    }
}
