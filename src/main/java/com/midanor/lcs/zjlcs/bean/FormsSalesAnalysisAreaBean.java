/*
 * Bundles two pairs of chart and rows for sales analysis. salereport and taskreport are
 * AnalysisChartDataBean chart descriptions, and salelist and tasklist hold FormsSalesChildBean
 * rows. The sample above fills salereport with chart labels, datasets, options and plugins, and
 * gives each salelist row a departmentname, proportion and amount. In the same sample, taskreport
 * and tasklist are empty. All four fields are null until set, and each has only a getter and
 * setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FormsSalesAnalysisAreaBean implements Serializable {

    /**
     * salereport : {"datatag":{"database":{"labels":["string"],"datalabels":{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0},"datasets":[{"backgroundcolor":["string"],"data":[0],"label":"string","datalabels":{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0}}]},"options":{"labels":{"overrides":"string","position":"string","render":"string","textMargin":0},"scales":{"xAxes":[{"stacked":true}]}},"plugins":{"datalabels":[{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0}]},"type":"horizontalBar"}}
     * salelist : [{"departmentname":"string","proportion":0,"amount":0}]
     * taskreport : {}
     * tasklist : [{}]
     */

    private AnalysisChartDataBean salereport;
    /**
     * salelist and tasklist share FormsSalesChildBean. A row where only departmentname, proportion
     * and amount are set therefore keeps its other fields at their defaults: null for datetime and
     * 0 for num and perent.
     */
    private ArrayList<FormsSalesChildBean> salelist;
    /**
     * taskreport has the same type as salereport, so both expose the same getters for labels,
     * datasets and options.
     */
    private AnalysisChartDataBean taskreport;
    private ArrayList<FormsSalesChildBean> tasklist;

    public AnalysisChartDataBean getSalereport() {
        return salereport;
    }

    public void setSalereport(AnalysisChartDataBean salereport) {
        this.salereport = salereport;
    }

    public ArrayList<FormsSalesChildBean> getSalelist() {
        return salelist;
    }

    public void setSalelist(ArrayList<FormsSalesChildBean> salelist) {
        this.salelist = salelist;
    }

    public AnalysisChartDataBean getTaskreport() {
        return taskreport;
    }

    public void setTaskreport(AnalysisChartDataBean taskreport) {
        this.taskreport = taskreport;
    }

    public ArrayList<FormsSalesChildBean> getTasklist() {
        return tasklist;
    }

    public void setTasklist(ArrayList<FormsSalesChildBean> tasklist) {
        this.tasklist = tasklist;
    }

}
