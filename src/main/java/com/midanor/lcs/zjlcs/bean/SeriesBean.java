package com.midanor.lcs.zjlcs.bean;

/**
 * A series of a brand as the product filter lists it (id and name, read by Gson); the same
 * fields as ZjSeriesBean, which it extends, with the setters its callers use.
 */
public class SeriesBean extends ZjSeriesBean {

    public void setId(int id) {
        this.id = id;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }
}
