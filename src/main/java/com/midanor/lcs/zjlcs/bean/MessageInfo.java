package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "MessageInfo")
public class MessageInfo implements Serializable {
    /**
     * xUtils assigns IDS on insert because autoGen is true; none of the other fields feed into it.
     */
    @Column(name = "IDS", isId = true, autoGen = true)
    private int IDS; // 数据库中的id

    public int getIDS() {
        return IDS;
    }

    public void setIDS(int IDS) {
        this.IDS = IDS;
    }

    @Column(name = "tomemberid")
    private int tomemberid;//接收者id
    @Column(name = "tomembername")
    private String tomembername;//接收者名字
    @Column(name = "fromid")
    private int fromid;//发起者id
    @Column(name = "fromname")
    private Object fromname;//发起者名字
    @Column(name = "notitype")
    private int notitype;//类型
    @Column(name = "title")
    private String title;//标题
    @Column(name = "createtime")
    private String createtime;
    @Column(name = "creator")
    private Object creator;
    /**
     * A primitive int, so a count that was never set reads as 0.
     */
    @Column(name = "newmessagecount")
    private int newmessagecount ;//新消息数
   /**
    * Passes the object and this class to JSONUtil.parseJson, so that helper decides how the fields
    * are filled; a JSONException reaches the caller.
    */
   public  static MessageInfo parse(JSONObject jsonObject) throws JSONException {
       return JSONUtil.parseJson(jsonObject,MessageInfo.class);
   }

    public int getTomemberid() {
        return tomemberid;
    }

    public void setTomemberid(int tomemberid) {
        this.tomemberid = tomemberid;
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

    public int getNewmessagecount() {
        return newmessagecount;
    }

    public void setNewmessagecount(int newmessagecount) {
        this.newmessagecount = newmessagecount;
    }
}
