package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A file attached to an individual customer; add marks a local file picked on this device that
 * still has to be uploaded.
 */
public class IndividualFIle implements Serializable {
    private String filename; // 文件名
    private String fileurl; // 文件地址（本地文件为路径）
    private String desturl; // 显示/下载地址
    private int filetype; // 0图片 1/2压缩包 3excel 4word 5ppt 6pdf 7/0xff其他
    private boolean add; // 是否本地新增

    public String getFilename() {
        return filename;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getDesturl() {
        return desturl;
    }

    public void setDesturl(String desturl) {
        this.desturl = desturl;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
