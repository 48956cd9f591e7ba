package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A series of a brand as the product filter lists it (id and name, read by Gson).
 */
public class SeriesBean implements Serializable {
    private int id;//系列id
    private String seriesname;//系列名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }
}
