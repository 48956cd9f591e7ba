package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A warehouse that a delivery can be sent from (DistributionInfoBean.warehouselist).
 */
public class DistributionInfoWarehouseBean implements Serializable {
    private int id; // 仓库id
    private String name; // 仓库名称

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
