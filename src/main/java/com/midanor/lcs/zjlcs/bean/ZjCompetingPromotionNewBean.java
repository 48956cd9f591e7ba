package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A competing promotion being published from a store: sent as JSON (Gson field names) by
 * addcompetingpromotion.
 */
public class ZjCompetingPromotionNewBean implements Serializable {
    private int storeid;//终端id
    private String title;//活动名称
    private List<Integer> productids;//涉及竞品id
    private String descr;//活动描述
    private String startdate;//开始时间
    private String enddate;//结束时间
    private List<String> images;//活动图片地址

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProductids(List<Integer> productids) {
        this.productids = productids;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
