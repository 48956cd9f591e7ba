/*
 * Carries the four values of a bundle update record, which are the new bundle version number, a
 * file MD5 string, a bundle URL and a data tag. Each has a plain getter and setter, and no method
 * checks or relates the values.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class BundleUpdateBean implements Serializable {
    /**
     * newbundleversion : 3
     * filemd5 : string
     * bundleurl : string
     * datatag : string
     */

    private int newbundleversion;
    /**
     * filemd5 is stored exactly as given. Nothing here compares it with any file's bytes, so any
     * check against a downloaded file must happen in the caller.
     */
    private String filemd5;
    private String bundleurl;
    private String datatag;

    public int getNewbundleversion() {
        return newbundleversion;
    }

    public void setNewbundleversion(int newbundleversion) {
        this.newbundleversion = newbundleversion;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getBundleurl() {
        return bundleurl;
    }

    public void setBundleurl(String bundleurl) {
        this.bundleurl = bundleurl;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }
}
