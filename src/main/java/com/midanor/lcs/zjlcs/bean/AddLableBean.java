package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A label picked for a store field, handed back to the editing screen in an Intent list; custom
 * marks a label typed by the user rather than one from the label table.
 */
public class AddLableBean implements Serializable {
    private int fieldId; // 所属字段id
    private int labelId; // 标签id（自定义标签为0）
    private String labelName; // 标签名称
    private boolean custom; // 是否自定义标签

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
