/*
 * Holds a single value, the splash-screen ad picture's URL, read and written through its getter
 * and setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 启动页广告图信息，缓存在偏好设置的 "ad_picture" 中
 */
public class AdPictureBean implements Serializable {

    /** 广告图地址 */
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
