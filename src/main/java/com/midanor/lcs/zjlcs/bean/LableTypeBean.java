/*
 * Describes one label field: its id and name, and flags for multiple levels, custom labels,
 * required input, multiple choice, open state and red state. It also holds a joined name string
 * and the field's list of LableInfoBean entries. Each accessor reads or writes a single field,
 * with no validation and no derived values. alllablename is stored separately and is not rebuilt
 * from labellist.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class LableTypeBean  implements Serializable {

    private int fieldid;
    private String fieldname;
    private boolean fieldmulitylevel;
    private boolean fieldallowcustom;
    private boolean notnull;
    private boolean ismultiple;
    private boolean isopen;
    private boolean isred;
    private String alllablename;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getLabellist().
     */
    private List<LableInfoBean> labellist;

    public boolean isIsmultiple() {
        return ismultiple;
    }

    public void setIsmultiple(boolean ismultiple) {
        this.ismultiple = ismultiple;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    /**
     * isIsred() and isred() both return the same field, so callers may use either one; any change
     * to how isred is stored must keep both of them in step.
     */
    public boolean isIsred() {
        return isred;
    }
    public boolean isred() {
        return isred;
    }

    public void setIsred(boolean isred) {
        this.isred = isred;
    }

    public String getAlllablename() {
        return alllablename;
    }

    public void setAlllablename(String alllablename) {
        this.alllablename = alllablename;
    }

    public int getFieldid() {
        return fieldid;
    }

    public void setFieldid(int fieldid) {
        this.fieldid = fieldid;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public boolean isFieldmulitylevel() {
        return fieldmulitylevel;
    }

    public void setFieldmulitylevel(boolean fieldmulitylevel) {
        this.fieldmulitylevel = fieldmulitylevel;
    }

    public boolean isFieldallowcustom() {
        return fieldallowcustom;
    }

    public void setFieldallowcustom(boolean fieldallowcustom) {
        this.fieldallowcustom = fieldallowcustom;
    }

    public boolean isNotnull() {
        return notnull;
    }

    public void setNotnull(boolean notnull) {
        this.notnull = notnull;
    }

    public List<LableInfoBean> getLabellist() {
        return labellist;
    }

    public void setLabellist(List<LableInfoBean> labellist) {
        this.labellist = labellist;
    }
}
