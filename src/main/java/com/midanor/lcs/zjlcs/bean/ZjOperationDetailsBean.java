/*
 * Carries one operation record: a received amount, a last amount, the next planned date, a member
 * name and a creation time, all as Strings. Values arrive through the setters or through parse,
 * which passes the JSONObject and this class token to JSONUtil.parseJson.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjOperationDetailsBean implements Serializable {
    /**
     * The fields start with capitals, so the setters can assign them without this, because each
     * lower-case parameter name differs from its field.
     */
    private String RecvAmount;
    /**
     * The amounts are Strings, so any sum or comparison requires converting them to numbers first.
     */
    private String LastAmount;
    /**
     * Kept as raw text; nothing here parses it as a date.
     */
    private String NextPlanDate;
    private String MemberName;
    private String CreateTime;

    public String getRecvAmount() {
        return RecvAmount;
    }

    public void setRecvAmount(String recvAmount) {
        RecvAmount = recvAmount;
    }

    public String getLastAmount() {
        return LastAmount;
    }

    public void setLastAmount(String lastAmount) {
        LastAmount = lastAmount;
    }

    public String getNextPlanDate() {
        return NextPlanDate;
    }

    public void setNextPlanDate(String nextPlanDate) {
        NextPlanDate = nextPlanDate;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


    /**
     * A JSONException from JSONUtil.parseJson propagates to the caller unchanged.
     */
    public static ZjOperationDetailsBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, ZjOperationDetailsBean.class);
    }
}
