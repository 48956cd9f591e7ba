/*
 * Pairs per-department statistics with a chart description. datainfo holds one
 * CategoryStatForDepChildBean per department, and report holds an AnalysisChartDataBean. The
 * sample above shows each department entry with its id, its name and a productinfo list of
 * category rows that give current and last amounts and counts. It shows the report as chart
 * labels, datasets, options and plugins with type horizontalBar. Both fields are null until set,
 * and each getter returns the stored reference.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryStatForDepBean implements Serializable {

    /**
     * datainfo : [{"departmentid":0,"departmentname":"string","productinfo":[{"currentamount":0,"currentcount":0,"lastamount":0,"lastcount":0,"productcategoryid":0,"productcategoryname":"string"}]}]
     * report : {"datatag":{"database":{"labels":["string"],"datalabels":{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0},"datasets":[{"backgroundcolor":["string"],"data":[0],"label":"string","datalabels":{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0}}]},"options":{"labels":{"overrides":"string","position":"string","render":"string","textMargin":0},"scales":{"xAxes":[{"stacked":true}]}},"plugins":{"datalabels":[{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0}]},"type":"horizontalBar"}}
     */
    private ArrayList<CategoryStatForDepChildBean>  datainfo;
    /**
     * report is a single chart description, not a list. In the sample, its labels and datasets sit
     * inside it under datatag.
     */
    private AnalysisChartDataBean report;

    public ArrayList<CategoryStatForDepChildBean>  getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(ArrayList<CategoryStatForDepChildBean>  datainfo) {
        this.datainfo = datainfo;
    }

    public AnalysisChartDataBean getReport() {
        return report;
    }

    public void setReport(AnalysisChartDataBean report) {
        this.report = report;
    }


}
