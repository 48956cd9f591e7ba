/*
 * Holds one store label entry, with its id, name and a custom flag, and is the element type of
 * LableTypeBean's labellist. As in LableBean, the flag's getter is iscustom() and its setter is
 * setIscustom.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class LableInfoBean implements Serializable {

    private int storelabelid;
    private String storelabelname;
    private boolean iscustom;

    public int getStorelabelid() {
        return storelabelid;
    }

    public void setStorelabelid(int storelabelid) {
        this.storelabelid = storelabelid;
    }

    public String getStorelabelname() {
        return storelabelname;
    }

    public void setStorelabelname(String storelabelname) {
        this.storelabelname = storelabelname;
    }

    public boolean iscustom() {
        return iscustom;
    }

    public void setIscustom(boolean iscustom) {
        this.iscustom = iscustom;
    }
}
