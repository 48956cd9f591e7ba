package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The photos of a vivid display taken on one date.
 */
public class ZjMerchandisingImageBean implements Serializable {
    private String date;//拍摄时间
    private List<String> images;//图片地址

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

}
