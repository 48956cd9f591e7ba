/*
 * One entry of the visit detail's fourth list: six String fields with plain getters and setters,
 * kept as text with no parsing or validation.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class VisitHistoryTableDetailItem4Bean implements Serializable{

    private String brand;
    private String vividtype;
    private String grade;
    private String state;
    /**
     * A single String, not a list, so any split into several image URLs is left to whoever reads
     * it.
     */
    private String imgurls;
    /**
     * The date stays raw text, so sorting by it compares strings, not dates.
     */
    private String createdate;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getVividtype() {
        return vividtype;
    }

    public void setVividtype(String vividtype) {
        this.vividtype = vividtype;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
