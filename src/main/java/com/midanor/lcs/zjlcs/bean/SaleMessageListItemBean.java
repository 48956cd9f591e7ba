package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A sales promotion notice. Kept in the local table SaleMessageListItemBean: IDS is the local key
 * assigned on insert, id the server's message id.
 */
@Table(name = "SaleMessageListItemBean")
public class SaleMessageListItemBean implements Serializable {
    @Column(name = "IDS", isId = true, autoGen = true)
    private int IDS;//数据库中的id
    @Column(name = "id")
    private int id;//消息id
    @Column(name = "notitype")
    private int notitype;//消息类型
    @Column(name = "title")
    private String title;//标题
    @Column(name = "content")
    private String content;//内容(html)
    @Column(name = "createtime")
    private String createtime;//创建时间
    @Column(name = "bannerimg")
    private String bannerimg;//图片

    public int getIDS() {
        return IDS;
    }

    public void setIDS(int IDS) {
        this.IDS = IDS;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getBannerimg() {
        return bannerimg;
    }

    public void setBannerimg(String bannerimg) {
        this.bannerimg = bannerimg;
    }

    /**
     * Gson maps the object's keys onto the fields of the same name; a JSONException passes to the
     * caller.
     */
    public static SaleMessageListItemBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, SaleMessageListItemBean.class);
    }
}
