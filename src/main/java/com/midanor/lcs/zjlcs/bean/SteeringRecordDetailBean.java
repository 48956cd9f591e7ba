/*
 * Holds the full detail of one supervision record. This covers the score, comment and media, the
 * supervised members and outlet, the approval state, the cc list, and five lists of linked items.
 * parse builds the whole object from the top-level JSON object in one call. There is no setter, so
 * callers can only read the result through its getters.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条督导记录的详情：评分、评语、图片、语音、审批和抄送，以及关联的生动化、竞品、竞品活动、促销、订单。
 */
public class SteeringRecordDetailBean implements Serializable {
    /**
     * The score is a boxed Double, so it can be null. Unboxing a null into a double throws
     * NullPointerException, so check for null before any arithmetic.
     */
    private Double score;//评分
    private String createtime;//打分时间
    private String description;//评语
    private String type;//督导项目
    /**
     * A single string holds several image addresses. Split it on spaces to get each address, for
     * example "a.jpg b.jpg" gives two.
     */
    private String images;//图片地址，以空格分隔
    private String voice;//语音地址
    /**
     * The voice clip's length is a whole number of seconds, kept apart from the voice address.
     */
    private int voicetime;//语音时长（秒）
    /**
     * memberinfo is a list even though it names the supervised party, so it may hold more than one
     * person.
     */
    private List<MailPersonInfo> memberinfo;//被督导人
    private int storeid;//被督导终端id
    private String storename;//被督导终端
    private int approvalid;//审批id
    private String approvername;//审批人
    private String approvestatus;//审批状态
    private List<MailPersonInfo> cclist;//抄送人
    /**
     * All five linked lists share the ZjBaseSelectBean element type, so one display routine can
     * show any of them.
     */
    private List<ZjBaseSelectBean> vividlist;//生动化陈列
    private List<ZjBaseSelectBean> competitorlist;//竞品信息
    private List<ZjBaseSelectBean> competitoractivelist;//竞品活动
    private List<ZjBaseSelectBean> promotionlist;//促销信息
    private List<ZjBaseSelectBean> orderlist;//订单信息

    public Double getScore() {
        return score;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getImages() {
        return images;
    }

    public String getVoice() {
        return voice;
    }

    public int getVoicetime() {
        return voicetime;
    }

    /**
     * Like the other list getters, this returns the held list itself, not a copy, so edits by a
     * caller change this bean.
     */
    public List<MailPersonInfo> getMemberinfo() {
        return memberinfo;
    }

    public int getStoreid() {
        return storeid;
    }

    public String getStorename() {
        return storename;
    }

    public int getApprovalid() {
        return approvalid;
    }

    public String getApprovername() {
        return approvername;
    }

    public String getApprovestatus() {
        return approvestatus;
    }

    public List<MailPersonInfo> getCclist() {
        return cclist;
    }

    public List<ZjBaseSelectBean> getVividlist() {
        return vividlist;
    }

    public List<ZjBaseSelectBean> getCompetitorlist() {
        return competitorlist;
    }

    public List<ZjBaseSelectBean> getCompetitoractivelist() {
        return competitoractivelist;
    }

    public List<ZjBaseSelectBean> getPromotionlist() {
        return promotionlist;
    }

    public List<ZjBaseSelectBean> getOrderlist() {
        return orderlist;
    }

    /**
     * 记录的字段在接口返回的顶层。
     */
    public static SteeringRecordDetailBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, SteeringRecordDetailBean.class);
    }
}
