package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A picture cached in the local database, keyed by its url (without "?o"), with its bytes as
 * Base64 text.
 */
@Table(name = "ImagesInfoBean")
public class ImagesInfoBean implements Serializable {
    @Column(name = "url", isId = true, autoGen = false)
    private String url; // 图片地址（主键，同一地址只存一份）
    @Column(name = "bytes")
    private String bytes; // Base64编码的图片数据

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBytes() {
        return bytes;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }
}
