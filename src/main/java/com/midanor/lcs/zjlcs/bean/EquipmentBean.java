/*
 * Record of one device login, exposed only through getters for the platform code, device name and
 * latest login time.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 登录过本账号的设备（设备管理列表的一项）
 */
public class EquipmentBean implements Serializable {
    private int platform;//平台：1 安卓，其余为 iOS
    private String devicename;//设备名称
    private String recenttime;//最近登录时间

    public int getPlatform() {
        return platform;
    }

    public String getDevicename() {
        return devicename;
    }

    public String getRecenttime() {
        return recenttime;
    }
}
