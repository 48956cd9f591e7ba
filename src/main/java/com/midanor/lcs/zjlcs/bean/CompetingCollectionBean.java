package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A competing product (type 0) or competing activity (other types) collected during a store visit.
 */
public class CompetingCollectionBean implements Serializable {
    private int competingid; // 竞品/竞品活动id
    private int type; // 0竞品 其他为竞品活动
    private String name; // 名称
    private String imgurl; // 图片
    private String date; // 时间

    public int getCompetingid() {
        return competingid;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDate() {
        return date;
    }
}
