/*
 * Holds the base data for a customer visit: the store's coordinates, name, picture and address,
 * the current visit id, flags for address editing, sign-in state and the sign-in warning, size and
 * feature labels, the list of visited stores, ids and a name for the previous store, visit and
 * task, and share link, title and text. Every member is a plain get or set; nothing is computed or
 * validated, and no parse method is defined here.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

// 客户拜访基础信息
public class VisitBean implements Serializable {
    /**
     * Boxed Double, so both coordinates are null until set; unboxing them into a double, for
     * example for a distance calculation, would then throw NullPointerException.
     */
    private Double storelng;//门店位置经度
    private Double storelat;//门店位置纬度
    /**
     * The last-prefixed fields below describe the previous store, visit and task; nothing links
     * them to the current ids.
     */
    private int storevisitid;//拜访门店ID
    private int laststoreid;//上次门店ID
    private String storename;//门店名称
    private String storepic;//门店图片
    private String fulladdress;//门店详细地址
    /**
     * Null until set; the getter returns this same list, so callers edit it in place.
     */
    private List<VisitResultListBean> visitResultList;//已拜访门店列表
    private boolean alloweditaddress;//是否允许编辑地址
    private String levelname;//规模    S级别
    private String featurename;//特征     A +S级别
    private int laststorevisitid;//上次门店拜访ID
    private String lastvisitstorename;//上次门店名称
    private int lasttaskid;//上次任务ID
    /**
     * These two flags are stored independently; the class does not derive the warning from the
     * sign-in state.
     */
    private boolean issignin;//是否已签到
    private boolean showsignwarning;//是否启动签到告警

    // 分享链接、标题与描述
    private String shareurl;
    private String sharetitle;
    private String sharedesc;

    public int getLaststoreid() {
        return laststoreid;
    }

    public void setLaststoreid(int laststoreid) {
        this.laststoreid = laststoreid;
    }

    public boolean isIssignin() {
        return issignin;
    }

    public void setIssignin(boolean issignin) {
        this.issignin = issignin;
    }

    public boolean isShowsignwarning() {
        return showsignwarning;
    }

    public void setShowsignwarning(boolean showsignwarning) {
        this.showsignwarning = showsignwarning;
    }

    public int getLaststorevisitid() {
        return laststorevisitid;
    }

    public void setLaststorevisitid(int laststorevisitid) {
        this.laststorevisitid = laststorevisitid;
    }

    public String getLastvisitstorename() {
        return lastvisitstorename;
    }

    public void setLastvisitstorename(String lastvisitstorename) {
        this.lastvisitstorename = lastvisitstorename;
    }

    public int getLasttaskid() {
        return lasttaskid;
    }

    public void setLasttaskid(int lasttaskid) {
        this.lasttaskid = lasttaskid;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getFeaturename() {
        return featurename;
    }

    public void setFeaturename(String featurename) {
        this.featurename = featurename;
    }

    public int getStorevisitid() {
        return storevisitid;
    }

    public void setStorevisitid(int storevisitid) {
        this.storevisitid = storevisitid;
    }

    /**
     * Returns the Double as stored, which may be null.
     */
    public Double getStorelng() {
        return storelng;
    }

    public void setStorelng(Double storelng) {
        this.storelng = storelng;
    }

    public Double getStorelat() {
        return storelat;
    }

    public void setStorelat(Double storelat) {
        this.storelat = storelat;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
    }

    public String getFulladdress() {
        return fulladdress;
    }

    public void setFulladdress(String fulladdress) {
        this.fulladdress = fulladdress;
    }

    /**
     * The matching setter is placed at the end of the class, after the address-flag accessors.
     */
    public List<VisitResultListBean> getVisitResultList() {
        return visitResultList;
    }

    public boolean isAlloweditaddress() {
        return alloweditaddress;
    }

    public void setAlloweditaddress(boolean alloweditaddress) {
        this.alloweditaddress = alloweditaddress;
    }

    public void setVisitResultList(List<VisitResultListBean> visitResultList) {
        this.visitResultList = visitResultList;
    }
}
