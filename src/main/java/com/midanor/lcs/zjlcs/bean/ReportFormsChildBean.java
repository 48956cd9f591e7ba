/*
 * Holds the display name and image of one product in the report's ranking lists. Both fields can
 * be set.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One product in the report's sales ranking lists.
 */
public class ReportFormsChildBean implements Serializable {
    private String productname;//产品名称
    /**
     * The image is kept as a plain string, and nothing here checks that it is a valid address.
     */
    private String images;//产品图片

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

}
