package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One extra option of a custom task type, offered as a check box when a task is added.
 */
public class OptionItemBean implements Serializable {
    private int optionid; // 选项id
    private String optionname; // 选项名字

    public int getOptionid() {
        return optionid;
    }

    public String getOptionname() {
        return optionname;
    }
}
