package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A choice in the product analysis filters (time range or category): id and name.
 */
public class ZjMommSelectBean implements Serializable {
    private int id;
    private String name;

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
}
