/*
 * Carries one Wi-Fi reading (name, identifier string and signal level), set all at once through
 * the constructor and changeable later through setters.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * Final, so it cannot be subclassed; its only constructor takes all three values, so there is no
 * no-argument constructor.
 */
public final class WifiBean implements Serializable {
    private String wifiName;
    private String wifiBissId;
    private int wifiLevel;

    public WifiBean(String wifiName, String wifiBissId, int wifiLevel) {
        this.wifiName = wifiName;
        this.wifiBissId = wifiBissId;
        this.wifiLevel = wifiLevel;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiBissId() {
        return wifiBissId;
    }

    public void setWifiBissId(String wifiBissId) {
        this.wifiBissId = wifiBissId;
    }

    public int getWifiLevel() {
        return wifiLevel;
    }

    public void setWifiLevel(int wifiLevel) {
        this.wifiLevel = wifiLevel;
    }
}
