/*
 * Represents one store linked to a member: ids, picture, name, coordinates, a promotion value, a
 * code, a boolean ischecde, and level, cooperation, store and exhibition type ids. The static
 * parse method builds it from a JSONObject, and toString renders part of it as text.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjMemberStoreBean implements Serializable {

    private int memberid;
    private int storeid;
    private String storepic;
    private String storename;
    /**
     * Primitive doubles, so both read 0.0 when never set.
     */
    private double lng;
    private double lat;
    private int ispromotion;
    private String code;
    /**
     * A mutable boolean that defaults to false; unlike the other fields it is read through
     * ischecde() with no get or is prefix.
     */
    private boolean ischecde;
    private Integer levelid; //门店级别Id
    private Integer corptype;//合作类型Id
    private Integer storetype;
    /**
     * A list of Integer ids here, while ZjMemberstoreDetailBean keeps exhibitiontypes as a single
     * String.
     */
    private List<Integer> exhibitiontypes;  //陈列类型Id

    public Integer getStoretype() {
        return storetype;
    }

    public void setStoretype(Integer storetype) {
        this.storetype = storetype;
    }

    public Integer getLevelid() {
        return levelid;
    }

    public void setLevelid(Integer levelid) {
        this.levelid = levelid;
    }

    public Integer getCorptype() {
        return corptype;
    }

    public void setCorptype(Integer corptype) {
        this.corptype = corptype;
    }

    public List<Integer> getExhibitiontypes() {
        return exhibitiontypes;
    }

    public void setExhibitiontypes(List<Integer> exhibitiontypes) {
        this.exhibitiontypes = exhibitiontypes;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getIspromotion() {
        return ispromotion;
    }

    public void setIspromotion(int ispromotion) {
        this.ispromotion = ispromotion;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean ischecde() {
        return ischecde;
    }

    public void setIschecde(boolean ischecde) {
        this.ischecde = ischecde;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class; a JSONException propagates.
     */
    public static ZjMemberStoreBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, ZjMemberStoreBean.class);
    }

    /**
     * Lists only the nine fields from memberid to ischecde and leaves out levelid, corptype,
     * storetype and exhibitiontypes, so a new field appears only if it is added here by hand.
     * Strings are wrapped in single quotes and a null one prints as 'null'. For example, memberid
     * 3, storeid 7, storename A and nothing else set gives ZjMemberStoreBean{memberid=3,
     * storeid=7, storepic='null', storename='A', lng=0.0, lat=0.0, ispromotion=0, code='null',
     * ischecde=false}.
     */
    @Override
    public String toString() {
        return "ZjMemberStoreBean{" +
                "memberid=" + memberid +
                ", storeid=" + storeid +
                ", storepic='" + storepic + '\'' +
                ", storename='" + storename + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", ispromotion=" + ispromotion +
                ", code='" + code + '\'' +
                ", ischecde=" + ischecde +
                '}';
    }
}
