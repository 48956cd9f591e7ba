/*
 * Holds one row of the supervision record list. parse builds it from a JSON object, and callers
 * read it through getters only. Counts and the star score are ints, while the audit status stays
 * as text.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 督导记录列表的一行（inspectrecordlist 中的一项）。
 */
public class SteeringRecordBean implements Serializable {
    private int id;//督导记录id
    /**
     * The time is kept as a string, so parse it with the pattern given in the field note before
     * sorting or comparing.
     */
    private String createtime;//督导时间 yyyy-MM-dd HH:mm:ss
    private String membername;//被督导的业务员
    private String storename;//终端
    private String typename;//督导项目
    /**
     * The score is an int number of stars, whereas SteeringRecordDetailBean holds its score as a
     * nullable Double.
     */
    private int score;//评分（星）
    private String descr;//评语
    private int imagescount;//照片张数
    private String auditstatus;//审核状态
    private int cccount;//抄送人数

    public int getId() {
        return id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getMembername() {
        return membername;
    }

    public String getStorename() {
        return storename;
    }

    public String getTypename() {
        return typename;
    }

    public int getScore() {
        return score;
    }

    public String getDescr() {
        return descr;
    }

    public int getImagescount() {
        return imagescount;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public int getCccount() {
        return cccount;
    }

    /**
     * Delegates to JSONUtil.parseJson, and a JSONException passes up to the caller.
     */
    public static SteeringRecordBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, SteeringRecordBean.class);
    }
}
