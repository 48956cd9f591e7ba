/*
 * Stores one country or region entry as three plain strings; each field has a getter and a setter,
 * so an entry is built empty and filled field by field, and nothing here checks that the code or
 * pinyin matches the name.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 国家/地区及其电话区号，附带名称拼音（按首字母分组排序用）
 */
public class CountryArea implements Serializable {
    private String cityName;//名称
    private String cityCode;//区号，如 +86
    private String pinyin;//名称拼音

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
