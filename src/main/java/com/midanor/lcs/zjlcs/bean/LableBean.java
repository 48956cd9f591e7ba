package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LableBean")
public class LableBean implements Serializable{

    /**
     * With isId and autoGen set, xUtils assigns this key on insert, so a new row does not need to
     * set it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id; // 数据库中的id

    @Column(name = "contnum")
    private int contnum;//标签门店数

    @Column(name = "grade")
    private int grade;//级别
    /**
     * Links a label to its parent label's id; as a primitive int it reads 0 when it was never set.
     */
    @Column(name = "parentlabelid")
    private int parentlabelid;//上级标签id
    @Column(name = "hasoperation")
    private boolean hasoperation;
    @Column(name = "labelconfigid")
    private int labelconfigid;//管理标签id
    @Column(name = "iscustom")
    private boolean iscustom;//是否是自定义标签
    @Column(name = "labelname")
    private String labelname;
    @Column(name = "isheighlight")
    private boolean isheighlight;


    /**
     * The getter is named isheighlight() and the setter setIsheighlight. Under bean naming rules
     * these describe the properties heighlight and isheighlight, so tools that pair accessors by
     * name see them exactly as written.
     */
    public boolean isheighlight() {
        return isheighlight;
    }

    public void setIsheighlight(boolean isheighlight) {
        this.isheighlight = isheighlight;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getParentlabelid() {
        return parentlabelid;
    }

    public void setParentlabelid(int parentlabelid) {
        this.parentlabelid = parentlabelid;
    }

    public boolean isHasoperation() {
        return hasoperation;
    }

    public void setHasoperation(boolean hasoperation) {
        this.hasoperation = hasoperation;
    }

    public int getLabelconfigid() {
        return labelconfigid;
    }

    public void setLabelconfigid(int labelconfigid) {
        this.labelconfigid = labelconfigid;
    }

    /**
     * Uses the same naming as isheighlight(): the getter is iscustom() and the setter setIscustom.
     */
    public boolean iscustom() {
        return iscustom;
    }

    public void setIscustom(boolean iscustom) {
        this.iscustom = iscustom;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public int getContnum() {
        return contnum;
    }

    public void setContnum(int contnum) {
        this.contnum = contnum;
    }
}
