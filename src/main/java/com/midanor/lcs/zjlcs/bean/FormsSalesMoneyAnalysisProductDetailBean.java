/*
 * Holds product sale rows and two charts. productsaledata is a list of FormsSalesChildBean rows,
 * and numtable and moneytable are AnalysisChartDataBean charts, both sampled above as empty
 * objects. All three fields are null until set.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FormsSalesMoneyAnalysisProductDetailBean implements Serializable {

    /**
     * productsaledata : [{"departmentname":"string","datetime":"string","amount":0,"num":0,"perent":0,"proportion":0}]
     * numtable : {}
     * moneytable : {}
     */

    private ArrayList<FormsSalesChildBean> productsaledata;
    private AnalysisChartDataBean numtable;
    private AnalysisChartDataBean moneytable;

    public ArrayList<FormsSalesChildBean> getProductsaledata() {
        return productsaledata;
    }

    public void setProductsaledata(ArrayList<FormsSalesChildBean> productsaledata) {
        this.productsaledata = productsaledata;
    }

    public AnalysisChartDataBean getNumtable() {
        return numtable;
    }

    public void setNumtable(AnalysisChartDataBean numtable) {
        this.numtable = numtable;
    }

    public AnalysisChartDataBean getMoneytable() {
        return moneytable;
    }

    public void setMoneytable(AnalysisChartDataBean moneytable) {
        this.moneytable = moneytable;
    }


}
