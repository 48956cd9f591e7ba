package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "MessageListItemBean")
public class MessageListItemBean implements Serializable {
    /**
     * xUtils assigns this key on insert; it is separate from id below, which is only written
     * through setId.
     */
    @Column(name = "IDS", isId = true, autoGen = true)
    private int IDS; // 数据库中的id

    public int getIDS() {
        return IDS;
    }

    public void setIDS(int IDS) {
        this.IDS = IDS;
    }

    /**
     * Stored under the column name id, while the auto key uses IDS, so the two never share a
     * column.
     */
    @Column(name = "id")
    private int id;
    @Column(name = "isread")
    private boolean isread;//是否阅读
    /**
     * The column name keeps the capital I, so this table column is tomemberId, unlike the
     * all-lower-case names elsewhere in the class.
     */
    @Column(name = "tomemberId")
    private int tomemberId;//接收者id
    @Column(name = "tomembername")
    private String tomembername;//接收者名字
    @Column(name = "fromid")
    private int fromid;//发起者id
    /**
     * Declared as Object, like readtime and creator, so each holds whatever value is set; callers
     * must check its type before treating it as text or as a time.
     */
    @Column(name = "fromname")
    private Object fromname;//发起者名字
    @Column(name = "orgid")
    private int orgid;//组织id
    @Column(name = "notitype")
    private int notitype;//类型
    @Column(name = "title")
    private String title;//标题
    @Column(name = "content")
    private String content;//内容
    @Column(name = "readtime")
    private Object readtime;//阅读时间
    @Column(name = "disabled")
    private boolean disabled;//是否禁用
    @Column(name = "createtime")
    private String createtime;
    @Column(name = "creator")
    private Object creator;
    @Column(name = "plaintext")
    private String plaintext;
    @Column(name = "bannerimg")
    private String bannerimg;



    public String getPlaintext() {
        return plaintext;
    }

    public void setPlaintext(String plaintext) {
        this.plaintext = plaintext;
    }

    public String getBannerimg() {
        return bannerimg;
    }

    /**
     * Appends "?o" to every value it is given. For example, "a.png" becomes "a.png?o", and null
     * becomes "null?o" through string concatenation. Calling it again with the stored result gives
     * "a.png?o?o". The getter returns the value with the suffix included.
     */
    public void setBannerimg(String bannerimg) {
        this.bannerimg = bannerimg+"?o";
    }
    /**
     * Passes the object and the class to JSONUtil.parseJson; whether the banner value goes through
     * setBannerimg, and so gets the suffix, depends on that helper. A JSONException reaches the
     * caller.
     */
    public  static  MessageListItemBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject,MessageListItemBean.class);
    }
    /**
     * isread() and isIsread() both return the same field, so either one can be used.
     */
    public boolean isread() {
        return isread;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public int getTomemberId() {
        return tomemberId;
    }

    public void setTomemberId(int tomemberId) {
        this.tomemberId = tomemberId;
    }

    public String getTomembername() {
        return tomembername;
    }

    public void setTomembername(String tomembername) {
        this.tomembername = tomembername;
    }

    public int getFromid() {
        return fromid;
    }

    public void setFromid(int fromid) {
        this.fromid = fromid;
    }

    public Object getFromname() {
        return fromname;
    }

    public void setFromname(Object fromname) {
        this.fromname = fromname;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public int getNotitype() {
        return notitype;
    }

    public void setNotitype(int notitype) {
        this.notitype = notitype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getReadtime() {
        return readtime;
    }

    public void setReadtime(Object readtime) {
        this.readtime = readtime;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public Object getCreator() {
        return creator;
    }

    public void setCreator(Object creator) {
        this.creator = creator;
    }

    /**
     * Lists IDS first and then every other field in declaration order. String fields are quoted,
     * and Object fields print through their own toString, or as null.
     */
    @Override
    public String toString() {
        return "MessageListItemBean{" +
                "IDS=" + IDS +
                ", id=" + id +
                ", isread=" + isread +
                ", tomemberId=" + tomemberId +
                ", tomembername='" + tomembername + '\'' +
                ", fromid=" + fromid +
                ", fromname=" + fromname +
                ", orgid=" + orgid +
                ", notitype=" + notitype +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", readtime=" + readtime +
                ", disabled=" + disabled +
                ", createtime='" + createtime + '\'' +
                ", creator=" + creator +
                ", plaintext='" + plaintext + '\'' +
                ", bannerimg='" + bannerimg + '\'' +
                '}';
    }
}
