package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One department row of the category statistics (CategoryStatForDepBean.datainfo).
 */
public class CategoryStatForDepChildBean implements Serializable {
    private String departmentname; // 部门名称
    private double amount; // 销售额
    private double proportion; // 占比（百分数）

    public String getDepartmentname() {
        return departmentname;
    }

    public double getAmount() {
        return amount;
    }

    public double getProportion() {
        return proportion;
    }
}
