package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A salesman in charge of a store.
 */
public class StorememberBean implements Serializable {
    private int id;//成员id
    private String name;//姓名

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
