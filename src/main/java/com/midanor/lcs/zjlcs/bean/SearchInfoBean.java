package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One hit of the global search. type says what infoid points at: 1 门店 2 商品 3 竞品 4 费用单 5 采购单 6 已完成任务
 * 7 未完成任务 8 成员.
 */
public class SearchInfoBean implements Serializable {
    private int infoid;//对象id
    private int type;//类型
    private String name;//名称
    private String image;//图片
    private String address;//地址

    public int getInfoid() {
        return infoid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
