package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a store activity log (StoreDetailBean5.loglist); detailtype says which screen opens
 * it and idlist holds that screen's ids as text.
 */
public class LogBean implements Serializable {
    private int detailtype; // 类型 101拜访 ... 901无详情
    private String title; // 内容
    private String createtime; // 时间
    private ArrayList<String> imgurl; // 图片
    private ArrayList<String> idlist; // 跳转所需id

    public int getDetailtype() {
        return detailtype;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public ArrayList<String> getImgurl() {
        return imgurl;
    }

    public ArrayList<String> getIdlist() {
        return idlist;
    }
}
