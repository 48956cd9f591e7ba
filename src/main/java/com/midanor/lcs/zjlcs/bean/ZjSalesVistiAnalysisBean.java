/*
 * Holds one sales-visit analysis result, filled by passing a JSONObject to parse: a result number,
 * a description, a show type, a data tag, a header list of strings and a grid of cell beans. The
 * grid is a list of rows, and each row is a list of ZjSalesVistiAnalysisRowsBean cells.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjSalesVistiAnalysisBean implements Serializable {

    private Integer result;
    private String descr;
    private Integer showtype;
    //销售人员数
    private String datatag;
    //销售人员姓名、审核、打回（隐藏）
    private List<String> header;
    //销售人员拜访总数、有效拜访数、无效拜访数、拜访终端数、新增拜访终端数、打回（隐藏）
    private List<List<ZjSalesVistiAnalysisRowsBean>> rows;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Integer getShowtype() {
        return showtype;
    }

    public void setShowtype(Integer showtype) {
        this.showtype = showtype;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }

    public List<String> getHeader() {
        return header;
    }

    public void setHeader(List<String> header) {
        this.header = header;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * bean's grid.
     */
    public List<List<ZjSalesVistiAnalysisRowsBean>> getRows() {
        return rows;
    }

    public void setRows(List<List<ZjSalesVistiAnalysisRowsBean>> rows) {
        this.rows = rows;
    }

    /**
     * Hands the whole object to JSONUtil.parseJson with this class as the target type and passes
     * any JSONException on to the caller; unlike ZjSettlementBean.parse, no nested field is parsed
     * again here.
     */
    public static ZjSalesVistiAnalysisBean parse(JSONObject jo) throws JSONException {
        return JSONUtil.parseJson(jo, ZjSalesVistiAnalysisBean.class);
    }
}
