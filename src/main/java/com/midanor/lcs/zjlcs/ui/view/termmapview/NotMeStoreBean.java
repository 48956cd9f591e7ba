/*
 * Serializable data holder for one store shown when looking up terminals on the map. It has only
 * private fields and getters, with no setters and no value constructor. Its fields therefore keep
 * their Java defaults (0, 0.0, null, false) unless they are written directly, for example by
 * deserialization.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview;

import java.io.Serializable;
import java.util.List;

/**
 * 地图找终端时的门店数据（门店列表 storelist / 门店详情 storeinfo 的一项），界面只读取。
 */
public class NotMeStoreBean implements Serializable {

    /**
     * 门店 id；不是本人终端时为 0 或 -1
     */
    private int storeid;
    /**
     * 公共库终端 id，没有时为 -1
     */
    private int publicid;
    /**
     * Names, region names and ids are plain values with no checks, and a missing string comes back
     * as null.
     */
    private String storename;
    private int provinceid;
    private String provincename;
    private int cityid;
    private String cityname;
    private int districtid;
    private String districtname;
    private String address;
    /**
     * 地址备注，显示时接在地址后
     */
    private String addressremark;
    /**
     * Latitude and longitude are doubles, and a pair that was never set reads 0.0, 0.0.
     */
    private double lat;
    private double lng;
    /**
     * 离当前位置的距离，米
     */
    private int distance;
    /**
     * 门头照网址
     */
    private String storepic;
    /**
     * 其他照片网址
     */
    private List<String> files;
    /**
     * 营业执照号
     */
    private String licenseno;
    /**
     * 成立时间
     */
    private String foundtime;
    /**
     * 联系电话
     */
    private String businesstel;
    /**
     * 面积
     */
    private double areasize;
    /**
     * 是否已是本人的终端
     */
    private boolean ownstore;

    public int getStoreid() {
        return storeid;
    }

    public int getPublicid() {
        return publicid;
    }

    public String getStorename() {
        return storename;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public int getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public int getDistrictid() {
        return districtid;
    }

    public String getDistrictname() {
        return districtname;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressremark() {
        return addressremark;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Distance is in whole meters, and a store with no distance set reads 0.
     */
    public int getDistance() {
        return distance;
    }

    public String getStorepic() {
        return storepic;
    }

    /**
     * Can return null when the list was never filled, so check it before iterating.
     */
    public List<String> getFiles() {
        return files;
    }

    public String getLicenseno() {
        return licenseno;
    }

    public String getFoundtime() {
        return foundtime;
    }

    public String getBusinesstel() {
        return businesstel;
    }

    public double getAreasize() {
        return areasize;
    }

    public boolean isOwnstore() {
        return ownstore;
    }
}
