package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A worker offered as a task participant: name, its pinyin for sorting and whether it is chosen.
 */
public class WorkerInfo implements Serializable {
    private String userName; // 姓名
    private String namePinyin; // 姓名拼音（排序、分组用）
    private boolean isShow; // 是否选中

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}
