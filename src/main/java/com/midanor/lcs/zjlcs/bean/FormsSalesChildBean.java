/*
 * Holds one row of sales figures. The row is labeled by a departmentname or a datetime and carries
 * amount, num and proportion as doubles and perent as an int. Each field has a getter and setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class FormsSalesChildBean implements Serializable{

    /**
     * departmentname : string 部分名
     * proportion : 0 占比
     * amount : 0 目标部分
     * datetime : string 时间日期
     * amount : 0 销售
     * num : 0 销售数量
     * perent : 0 d=占比
     */

    private String departmentname;
    private String  datetime;
    private double proportion;
    private double amount;
    private double num;
    /**
     * perent is an int while proportion is a double, so perent cannot hold a fractional value such
     * as 12.5. A caller holding one must round or truncate it before calling setPerent.
     */
    private int perent;

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public int getPerent() {
        return perent;
    }

    public void setPerent(int perent) {
        this.perent = perent;
    }

    public double getProportion() {
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }
}
