package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A product of a cap verification record (CapVerificationBean.products).
 */
public class CapVerificationChildBean implements Serializable {
    private int id; // 商品id
    private String name; // 商品名称

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
