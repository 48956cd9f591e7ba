/*
 * Holds one store's integral record together with its list of detail rows, and builds itself from
 * a JSONObject through the static parse method. parse passes the object and the class literal to
 * JSONUtil.parseJson, so that helper decides how keys reach the capitalised fields. The getters
 * and setters only read and write the fields. All fields are wrapper or reference types, so any of
 * them, including IntegralTotal and IntegralDetail, is null until set.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralBean {

    private Integer Id;
    private String StoreName;
    private Integer OrgId;
    private Integer StoreId;
    private Integer IntegralTotal;
    private String Disabled;
    private String CreateTime;
    private String Creator;
    private String Remark;
    /**
     * Nested detail rows, each an IntegralDetailBean; the setter stores the list reference it is
     * given, so later changes to that list show through the getter.
     */
    private List<IntegralDetailBean> IntegralDetail;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public Integer getOrgId() {
        return OrgId;
    }

    public void setOrgId(Integer orgId) {
        OrgId = orgId;
    }

    public Integer getStoreId() {
        return StoreId;
    }

    public void setStoreId(Integer storeId) {
        StoreId = storeId;
    }

    public Integer getIntegralTotal() {
        return IntegralTotal;
    }

    public void setIntegralTotal(Integer integralTotal) {
        IntegralTotal = integralTotal;
    }

    public String getDisabled() {
        return Disabled;
    }

    public void setDisabled(String disabled) {
        Disabled = disabled;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public List<IntegralDetailBean> getIntegralDetail() {
        return IntegralDetail;
    }

    /**
     * The parameter has the same capitalised name as the field, so this. is needed here; without
     * it the parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setIntegralDetail(List<IntegralDetailBean> IntegralDetail) {
        this.IntegralDetail = IntegralDetail;
    }
    /**
     * Any JSONException from JSONUtil.parseJson propagates to the caller; no default object is
     * returned in its place.
     */
    public static  IntegralBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject,IntegralBean.class);
    }
}
