/*
 * Holds sales analysis data arranged by date. It has two AnalysisChartDataBean charts, salereport
 * and taskreport, a datalist of FormsSalesChildBean rows and a datenum count. The sample gives
 * each datalist row a datetime, amount, num, perent and proportion, and sets datenum to 10. All
 * members are plain getters and setters.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FormsSalesAnalysisTimeBean implements Serializable {

    /**
     * salereport : {"datatag":{"database":{"labels":["string"],"datalabels":{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0},"datasets":[{"backgroundcolor":["string"],"data":[0],"label":"string","datalabels":{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0}}]},"options":{"labels":{"overrides":"string","position":"string","render":"string","textMargin":0},"scales":{"xAxes":[{"stacked":true}]}},"plugins":{"datalabels":[{"align":"string","anchor":"string","clamp":true,"clip":true,"color":"string","display":true,"font":{},"formatter":"string","labels":"string","listeners":"string","offset":0,"opacity":0,"padding":0,"rotation":0,"textAlign":"string","textStrokeColor":"string","textStrokeWidth":0,"textshadowblur":0,"textshadowcolor":"string","textstrokecolor":"string","textstrokewidth":0}]},"type":"horizontalBar"}}
     * taskreport : {}
     * datalist : [{"datetime":"string","amount":0,"num":0,"perent":0,"proportion":0}]
     * datenum : 10
     */

    private AnalysisChartDataBean salereport;
    /**
     * taskreport is sampled as an empty object, so callers should not expect its labels or
     * datasets to be filled.
     */
    private AnalysisChartDataBean taskreport;
    private ArrayList<FormsSalesChildBean> datalist; // 类似上面 FormsSalesChildBean
    /**
     * datenum is an int stored on its own. Nothing here ties it to datalist.size(), so with
     * datenum 10 the list may still hold any number of rows.
     */
    private int datenum;

    public AnalysisChartDataBean getSalereport() {
        return salereport;
    }

    public void setSalereport(AnalysisChartDataBean salereport) {
        this.salereport = salereport;
    }

    public AnalysisChartDataBean getTaskreport() {
        return taskreport;
    }

    public void setTaskreport(AnalysisChartDataBean taskreport) {
        this.taskreport = taskreport;
    }

    public ArrayList<FormsSalesChildBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(ArrayList<FormsSalesChildBean> datalist) {
        this.datalist = datalist;
    }

    public int getDatenum() {
        return datenum;
    }

    public void setDatenum(int datenum) {
        this.datenum = datenum;
    }


}
