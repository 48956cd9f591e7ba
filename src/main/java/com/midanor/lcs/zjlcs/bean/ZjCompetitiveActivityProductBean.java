package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A competing product taking part in a competing promotion.
 */
public class ZjCompetitiveActivityProductBean implements Serializable {
    private String productname;//产品名称
    private List<String> images;//产品图片

    public String getProductname() {
        return productname;
    }

    public List<String> getImages() {
        return images;
    }
}
