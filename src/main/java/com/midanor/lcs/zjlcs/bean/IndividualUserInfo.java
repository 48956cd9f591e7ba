/*
 * Holds an individual user's store record. It includes a store id, company and contact names with
 * a contactnamepinyin form, a phone number, province, city, district, address and addressremark,
 * coordinates, a remark, a chargepersonlist, invoice details, files, a cooporglist and a
 * memberlist. The static parse method turns an org.json JSONObject into an instance by passing it
 * and this class to JSONUtil.parseJson; every other member is a plain getter or setter. storeid,
 * lat and lng are boxed types, so an absent value stays null instead of reading 0.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个体用户 基本信息
 */

public class IndividualUserInfo implements Serializable {
    /**
     * storeid : integer
     * companyname : string
     * contactname : string
     * contactnamepinyin:string
     * contactphonenumber : string
     * cooporglist: ZjBaseSelectBean]
     * provincename : string
     * cityname : string
     * districtname : string
     * address : string
     * addressremark:string
     * lat : number
     * lng : number
     * remark :string
     * chargepersonlist : [{"personid":"integer","name":"string","dynamicchecked": "boolean"}]
     * invoice : {"companyname":"string","creditcode":"string","telno":"string","bankname":"string","account":"string","address":"string"}
     * files : [{"fileid":"string","name":"string"}]
     */

    private Integer storeid;
    private String companyname;
    private String contactname;
    private String contactnamepinyin;
    private String contactphonenumber;
    private String provincename;
    private String cityname;
    private String districtname;
    private String address;
    private String addressremark;
    /**
     * lat and lng are Double, not double, so a record without coordinates keeps null. Unboxing
     * one, as in double x = getLat(), throws NullPointerException when it is null.
     */
    private Double lat;
    private Double lng;
    private String remark;
    /**
     * Per the sample, each chargepersonlist entry carries a personid, a name and a dynamicchecked
     * flag.
     */
    private List<ChargepersonBean> chargepersonlist;
    /**
     * invoice is a single InvoiceBean, not a list. The sample gives it companyname, creditcode,
     * telno, bankname, account and address.
     */
    private InvoiceBean invoice;
    /**
     * files holds IndividualFIle items, spelled as shown, and the sample gives each a fileid and a
     * name.
     */
    private List<IndividualFIle> files;
    /**
     * cooporglist uses ZjBaseSelectBean, the same selection item type that the store lists in
     * BuyAgainBean and ChannelBean use.
     */
    private List<ZjBaseSelectBean> cooporglist;
    /**
     * memberlist is not among the keys in the sample above. It holds StorememberBean items and has
     * its own getter and setter.
     */
    private List<StorememberBean> memberlist;
    
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<StorememberBean> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<StorememberBean> memberlist) {
        this.memberlist = memberlist;
    }

    public List<ZjBaseSelectBean> getCooporglist() {
        return cooporglist;
    }

    public void setCooporglist(List<ZjBaseSelectBean> cooporglist) {
        this.cooporglist = cooporglist;
    }

    public String getContactnamepinyin() {
        return contactnamepinyin;
    }

    public void setContactnamepinyin(String contactnamepinyin) {
        this.contactnamepinyin = contactnamepinyin;
    }

    public String getAddressremark() {
        return addressremark;
    }

    public void setAddressremark(String addressremark) {
        this.addressremark = addressremark;
    }

    /**
     * getStoreid returns an Integer that is null when no id was set. Comparing two Integer values
     * with == compares references outside the cached range of -128 to 127, so use equals instead.
     */
    public Integer getStoreid() {
        return storeid;
    }

    public void setStoreid(Integer storeid) {
        this.storeid = storeid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getContactphonenumber() {
        return contactphonenumber;
    }

    public void setContactphonenumber(String contactphonenumber) {
        this.contactphonenumber = contactphonenumber;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public List<ChargepersonBean> getChargepersonlist() {
        return chargepersonlist;
    }

    public void setChargepersonlist(List<ChargepersonBean> chargepersonlist) {
        this.chargepersonlist = chargepersonlist;
    }

    public InvoiceBean getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceBean invoice) {
        this.invoice = invoice;
    }

    public List<IndividualFIle> getFiles() {
        return files;
    }

    public void setFiles(List<IndividualFIle> files) {
        this.files = files;
    }

    /**
     * parse passes the JSONObject and this class to JSONUtil.parseJson and returns the result
     * directly, adding no checks of its own. It declares JSONException, so every caller must catch
     * or rethrow it.
     */
    public static IndividualUserInfo parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, IndividualUserInfo.class);
    }
}
