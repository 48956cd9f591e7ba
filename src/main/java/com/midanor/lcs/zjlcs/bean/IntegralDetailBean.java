/*
 * Holds one detail row of an integral record and is the element type of IntegralBean's
 * IntegralDetail list; it builds itself from a JSONObject through parse. Its numbers are wrapper
 * types, so unset values read as null rather than zero. CreateTime and Disabled are kept as plain
 * strings with no parsing. The setters take lower-case parameter names, so the bare capitalised
 * name on the left always refers to the field.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailBean {

    private Integer Id;
    private String OrderNum;
    private Integer InterId;
    private String Title;
    /**
     * Num and IntegralType are Integer, so a caller that unboxes them must handle null first.
     */
    private Integer Num;
    private Integer IntegralType;
    private String Creator;
    private Integer OrgId;
    private String Remark;
    private String CreateTime;
    private String Disabled;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public Integer getInterId() {
        return InterId;
    }

    public void setInterId(Integer interId) {
        InterId = interId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public Integer getNum() {
        return Num;
    }

    public void setNum(Integer num) {
        Num = num;
    }

    public Integer getIntegralType() {
        return IntegralType;
    }

    public void setIntegralType(Integer integralType) {
        IntegralType = integralType;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public Integer getOrgId() {
        return OrgId;
    }

    public void setOrgId(Integer orgId) {
        OrgId = orgId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDisabled() {
        return Disabled;
    }

    public void setDisabled(String disabled) {
        Disabled = disabled;
    }
    /**
     * Follows the same pattern as IntegralBean.parse: the class literal tells JSONUtil.parseJson
     * which type to build, and a JSONException is passed on to the caller.
     */
    public static  IntegralDetailBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject,IntegralDetailBean.class);
    }
}
