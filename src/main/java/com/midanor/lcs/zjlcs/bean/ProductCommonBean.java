package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A product, competing product or competing promotion shown on a store's detail page.
 * name, pic and id serve the product rows; the time, description and status fields the promotion rows.
 */
public class ProductCommonBean implements Serializable {
    private int id;//产品id / 活动id
    private String name;//名称
    private String pic;//图片
    private String starttime;//开始时间
    private String endtime;//结束时间，可为空
    private String description;//活动内容
    private String status;//状态文字：进行中 / 非进行

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
