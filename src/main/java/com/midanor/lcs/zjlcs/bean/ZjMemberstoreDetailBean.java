/*
 * Holds the full profile of one store as read from a JSONObject. This covers the address and
 * region ids with names, cooperation, area, level and store types with their display names,
 * contact details, and coordinates plus a second set of changed coordinates and address. It also
 * holds counts, an invoice, and lists of files, members, labels, contact people and cooperation
 * orgs. The static parse method fills it by delegating to JSONUtil. All other members store or
 * return a field as is, with no validation, copying or derived values, so the caller must work out
 * any meaning it needs.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because it is Serializable, every non-transient field value must itself be serializable when the
 * object is written, and that includes the InvoiceBean, StorememberBean, LableTypeBean,
 * ChargepersonBean and ZjBaseSelectBean values it holds.
 */
public class ZjMemberstoreDetailBean implements Serializable {

    private String address;
    /**
     * Primitive boolean, false until set, so an absent value and an explicit false look the same.
     */
    private boolean addressapproval;
    private String addressremark;
    /**
     * The region ids are Integer and may be null; each has a matching name string held separately,
     * and nothing here keeps an id and its name in step.
     */
    private Integer cityid;
    private String cityname;
    private Integer cooperationtype;
    private String cooperationtypename;
    /**
     * couponcount, promotionexcount and integraltotal are kept as Strings, so any arithmetic on
     * them needs a parse that can fail on non-numeric text.
     */
    private String couponcount;
    private String datatag;
    private Integer districtid;
    private String districtname;
    private String exhibitiontypenames;
    /**
     * A single String here, whereas ZjMemberStoreBean keeps exhibitiontypes as List<Integer>; the
     * paired exhibitiontypenames is also one String.
     */
    private String exhibitiontypes;
    private String externalcode;//系统编号
    private String foundtime;
    private Integer maxstorage;
    private String name;
    private Integer provinceid;
    private String provincename;
    private String remark;
    /**
     * The only id kept as a primitive int, so it reads 0 when unset, unlike the nullable Integer
     * ids around it.
     */
    private int storeid;
    private String storecode;   //门店的 代码
    private String storepic;
    private String storetypename;
    private String chargeperson;
    private String chargepersoncontact;
    private String businesstel;
    private Integer areatype;
    private String areatypename;
    /**
     * areasize, lng, lat, changelat, changelng and coins are primitive doubles that read 0.0 when
     * unset, so a store at 0.0, 0.0 looks the same as one with no coordinates.
     */
    private double areasize;
    private Integer levelid;
    private String levelname;
    /**
     * A single nested InvoiceBean, which getInvoice returns as the same object, not a copy.
     */
    private InvoiceBean invoice;
    private double lng;
    private double lat;
    private Integer storetype;
    private Integer stock;
    private String promotionexcount;
    private String licenseno;
    private String integraltotal;
    /**
     * changelat, changelng and changeaddress form a second location beside lat, lng and address;
     * the class keeps both sets apart and never copies one into the other.
     */
    private double changelat;
    private double changelng;
    private String changeaddress;

    /**
     * Each list is null until set and is stored and returned by reference, so changes made through
     * a getter's result alter this bean.
     */
    private List<ZjBaseSelectBean> cooporglist;
    private List<String> files;
    private List<StorememberBean> memberlist;
    private List<LableTypeBean> storelabellist;
    private List<ChargepersonBean> chargepersonlist;


    /**
     * A double, so a fractional amount keeps its decimals, and an unset value reads 0.0.
     */
    private double coins;


    /**
     * Accessor order does not follow field order; find an accessor by its field name.
     */
    public List<StorememberBean> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<StorememberBean> memberlist) {
        this.memberlist = memberlist;
    }

    public String getExternalcode() {
        return externalcode;
    }

    public void setExternalcode(String externalcode) {
        this.externalcode = externalcode;
    }

    public String getAddressremark() {
        return addressremark;
    }

    public void setAddressremark(String addressremark) {
        this.addressremark = addressremark;
    }

    public List<ChargepersonBean> getChargepersonlist() {
        return chargepersonlist;
    }

    public void setChargepersonlist(List<ChargepersonBean> chargepersonlist) {
        this.chargepersonlist = chargepersonlist;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean.
     */
    public boolean isAddressapproval() {
        return addressapproval;
    }

    public void setAddressapproval(boolean addressapproval) {
        this.addressapproval = addressapproval;
    }

    public double getChangelat() {
        return changelat;
    }

    public void setChangelat(double changelat) {
        this.changelat = changelat;
    }

    public double getChangelng() {
        return changelng;
    }

    public void setChangelng(double changelng) {
        this.changelng = changelng;
    }

    public String getChangeaddress() {
        return changeaddress;
    }

    public void setChangeaddress(String changeaddress) {
        this.changeaddress = changeaddress;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }

    public List<LableTypeBean> getStorelabellist() {
        return storelabellist;
    }

    public void setStorelabellist(List<LableTypeBean> storelabellist) {
        this.storelabellist = storelabellist;
    }

    public String getCouponcount() {
        return couponcount;
    }

    public void setCouponcount(String couponcount) {
        this.couponcount = couponcount;
    }

    public String getPromotionexcount() {
        return promotionexcount;
    }

    public void setPromotionexcount(String promotionexcount) {
        this.promotionexcount = promotionexcount;
    }

    public String getLicenseno() {
        return licenseno;
    }

    public void setLicenseno(String licenseno) {
        this.licenseno = licenseno;
    }

    public String getIntegraltotal() {
        return integraltotal;
    }

    public void setIntegraltotal(String integraltotal) {
        this.integraltotal = integraltotal;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public List<ZjBaseSelectBean> getCooporglist() {
        return cooporglist;
    }

    public void setCooporglist(List<ZjBaseSelectBean> cooporglist) {
        this.cooporglist = cooporglist;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStoretypename() {
        return storetypename;
    }

    public void setStoretypename(String storetypename) {
        this.storetypename = storetypename;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getCooperationtypename() {
        return cooperationtypename;
    }

    public void setCooperationtypename(String cooperationtypename) {
        this.cooperationtypename = cooperationtypename;
    }

    public String getAreatypename() {
        return areatypename;
    }

    public void setAreatypename(String areatypename) {
        this.areatypename = areatypename;
    }

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
    }

    public String getStorecode() {
        return storecode;
    }

    public void setStorecode(String storecode) {
        this.storecode = storecode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChargeperson() {
        return chargeperson;
    }

    public void setChargeperson(String chargeperson) {
        this.chargeperson = chargeperson;
    }

    public String getChargepersoncontact() {
        return chargepersoncontact;
    }

    public void setChargepersoncontact(String chargepersoncontact) {
        this.chargepersoncontact = chargepersoncontact;
    }

    public String getBusinesstel() {
        return businesstel;
    }

    public void setBusinesstel(String businesstel) {
        this.businesstel = businesstel;
    }

    public String getFoundtime() {
        return foundtime;
    }

    public void setFoundtime(String foundtime) {
        this.foundtime = foundtime;
    }

    public Integer getStoretype() {
        return storetype;
    }

    public void setStoretype(Integer storetype) {
        this.storetype = storetype;
    }

    public Integer getAreatype() {
        return areatype;
    }

    public void setAreatype(Integer areatype) {
        this.areatype = areatype;
    }

    public Integer getMaxstorage() {
        return maxstorage;
    }

    public void setMaxstorage(Integer maxstorage) {
        this.maxstorage = maxstorage;
    }

    public double getAreasize() {
        return areasize;
    }

    public void setAreasize(double areasize) {
        this.areasize = areasize;
    }

    public Integer getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(Integer provinceid) {
        this.provinceid = provinceid;
    }

    public Integer getCityid() {
        return cityid;
    }

    public void setCityid(Integer cityid) {
        this.cityid = cityid;
    }

    public Integer getDistrictid() {
        return districtid;
    }

    public void setDistrictid(Integer districtid) {
        this.districtid = districtid;
    }

    /**
     * The address and its latitude and longitude are held independently, so setting one never
     * updates the others.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Integer getCooperationtype() {
        return cooperationtype;
    }

    public void setCooperationtype(Integer cooperationtype) {
        this.cooperationtype = cooperationtype;
    }

    /**
     * Returns the raw String; turning it into separate ids is the caller's task.
     */
    public String getExhibitiontypes() {
        return exhibitiontypes;
    }

    public void setExhibitiontypes(String exhibitiontypes) {
        this.exhibitiontypes = exhibitiontypes;
    }

    public String getExhibitiontypenames() {
        return exhibitiontypenames;
    }

    public void setExhibitiontypenames(String exhibitiontypenames) {
        this.exhibitiontypenames = exhibitiontypenames;
    }

    public Integer getLevelid() {
        return levelid;
    }

    public void setLevelid(Integer levelid) {
        this.levelid = levelid;
    }

    public double getCoins() {
        return coins;
    }

    public void setCoins(double coins) {
        this.coins = coins;
    }

    /**
     * Returns the stored InvoiceBean itself; setting a new one replaces the reference and leaves
     * the old object untouched.
     */
    public InvoiceBean getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceBean invoice) {
        this.invoice = invoice;
    }

    /**
     * Passes the object and ZjMemberstoreDetailBean.class to JSONUtil.parseJson and returns the
     * result; a JSONException raised there reaches the caller.
     */
    public static ZjMemberstoreDetailBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, ZjMemberstoreDetailBean.class);
    }
}
