/*
 * Describes one execution entry of a task: who executed it (id, name, avatar), when and where, the
 * description and status, image URLs, option values, dynamic operation fields and the thumbs-up
 * data. Instances come from the setters or from parse, which passes the JSONObject and this class
 * token to JSONUtil.parseJson. No field is checked against another.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjMyTaskDetailListBean implements Serializable {

    /**
     * executionid and executby are primitive ints, so both read 0 until set.
     */
    private int executionid;

    private int executby;

    private String executbyname;

    private String avatar;

    /**
     * executon is kept as a raw string; nothing here parses it as a time.
     */
    private String executon;

    private String address;

    private String phone;

    private String executiondescription;

    /**
     * executestatus is a String, so compare it with equals.
     */
    private String executestatus;


    /**
     * listimgurl and listexecutoptions are declared as ArrayList, so their setters accept only
     * ArrayList instances, not any List; topicthumbsuplist, by contrast, takes any List.
     */
    private ArrayList<String> listimgurl;

    private ArrayList<ZjMyTaskDetailListOptionsBean> listexecutoptions;

    /**
     * A String rather than a boolean, so callers must compare its text to decide anything.
     */
    private String executebtnshow;//执行按钮显示

    /**
     * Reads 0 when unset; it is paired with detailsoperatedesc only by name, as each is set on its
     * own.
     */
    private int detailsoperatetype;//动态执行的详情操作行为id

    private String detailsoperatedesc;//动态执行的详情操作描述

    private List<ExecutorBean>topicthumbsuplist;

    /**
     * Because its getter follows the boolean is-prefix rule, the accessor becomes
     * isIstopicthumbsup, with the doubled Is.
     */
    private boolean istopicthumbsup;

    public List<ExecutorBean> getTopicthumbsuplist() {
        return topicthumbsuplist;
    }

    public void setTopicthumbsuplist(List<ExecutorBean> topicthumbsuplist) {
        this.topicthumbsuplist = topicthumbsuplist;
    }

    public boolean isIstopicthumbsup() {
        return istopicthumbsup;
    }

    public void setIstopicthumbsup(boolean istopicthumbsup) {
        this.istopicthumbsup = istopicthumbsup;
    }

    public String getExecutebtnshow() {
        return executebtnshow;
    }

    public void setExecutebtnshow(String executebtnshow) {
        this.executebtnshow = executebtnshow;
    }

    public int getDetailsoperatetype() {
        return detailsoperatetype;
    }

    public void setDetailsoperatetype(int detailsoperatetype) {
        this.detailsoperatetype = detailsoperatetype;
    }

    public String getDetailsoperatedesc() {
        return detailsoperatedesc;
    }

    public void setDetailsoperatedesc(String detailsoperatedesc) {
        this.detailsoperatedesc = detailsoperatedesc;
    }

    public String getExecutestatus() {
        return executestatus;
    }

    public void setExecutestatus(String executestatus) {
        this.executestatus = executestatus;
    }

    public int getExecutionid() {
        return executionid;
    }

    public void setExecutionid(int executionid) {
        this.executionid = executionid;
    }

    public int getExecutby() {
        return executby;
    }

    public void setExecutby(int executby) {
        this.executby = executby;
    }

    public String getExecutbyname() {
        return executbyname;
    }

    public void setExecutbyname(String executbyname) {
        this.executbyname = executbyname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExecuton() {
        return executon;
    }

    public void setExecuton(String executon) {
        this.executon = executon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExecutiondescription() {
        return executiondescription;
    }

    public void setExecutiondescription(String executiondescription) {
        this.executiondescription = executiondescription;
    }

    public ArrayList<String> getListimgurl() {
        return listimgurl;
    }

    public void setListimgurl(ArrayList<String> listimgurl) {
        this.listimgurl = listimgurl;
    }

    public ArrayList<ZjMyTaskDetailListOptionsBean> getListexecutoptions() {
        return listexecutoptions;
    }

    public void setListexecutoptions(ArrayList<ZjMyTaskDetailListOptionsBean> listexecutoptions) {
        this.listexecutoptions = listexecutoptions;
    }


    /**
     * A JSONException from JSONUtil.parseJson propagates to the caller unchanged.
     */
    public static ZjMyTaskDetailListBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, ZjMyTaskDetailListBean.class);
    }
}
