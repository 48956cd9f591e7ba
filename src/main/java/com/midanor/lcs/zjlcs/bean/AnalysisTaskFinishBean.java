/*
 * Task completion figures: sales amount, target amount, reach rate and change against last month,
 * all doubles, plus a list of chart points.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisTaskFinishBean implements Serializable {
    private double salesamount ;//销售额
    private double targetamount ;// 目标金额
    /**
     * Each rate is stored as given. Nothing here derives reachrate from salesamount and
     * targetamount, so the stored values need not agree.
     */
    private double reachrate;//目标达成比率%
    private double relativelast;//相对上月比率%

    public double getSalesamount() {
        return salesamount;
    }

    public void setSalesamount(double salesamount) {
        this.salesamount = salesamount;
    }

    public double getTargetamount() {
        return targetamount;
    }

    public void setTargetamount(double targetamount) {
        this.targetamount = targetamount;
    }

    public double getReachrate() {
        return reachrate;
    }

    public void setReachrate(double reachrate) {
        this.reachrate = reachrate;
    }

    public double getRelativelast() {
        return relativelast;
    }

    public void setRelativelast(double relativelast) {
        this.relativelast = relativelast;
    }

    public ArrayList<AnalysisChartDataBean> getList() {
        return list;
    }

    public void setList(ArrayList<AnalysisChartDataBean> list) {
        this.list = list;
    }

    /**
     * Java allows a field to be declared after its accessors, and the getter and setter above use
     * it like any other field.
     */
    private ArrayList<AnalysisChartDataBean> list;
}
