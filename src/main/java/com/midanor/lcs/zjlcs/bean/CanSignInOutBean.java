/*
 * Holds five boolean flags for sign-in and sign-out: enablesignin, enablesignout, issigninimg,
 * issignoutimg and isscope. Each flag is false until it is set, and each has only a getter and a
 * setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class CanSignInOutBean implements Serializable {
    private boolean enablesignin;
    private boolean enablesignout;
    private boolean issigninimg;
    private boolean issignoutimg;
    private boolean isscope;

    public boolean isEnablesignin() {
        return enablesignin;
    }

    public void setEnablesignin(boolean enablesignin) {
        this.enablesignin = enablesignin;
    }

    public boolean isEnablesignout() {
        return enablesignout;
    }

    public void setEnablesignout(boolean enablesignout) {
        this.enablesignout = enablesignout;
    }

    /**
     * The readers of issigninimg, issignoutimg and isscope are named exactly like their fields,
     * with no extra is prefix, so callers reach them as issigninimg(), issignoutimg() and
     * isscope().
     */
    public boolean issigninimg() {
        return issigninimg;
    }

    public void setIssigninimg(boolean issigninimg) {
        this.issigninimg = issigninimg;
    }

    public boolean issignoutimg() {
        return issignoutimg;
    }

    public void setIssignoutimg(boolean issignoutimg) {
        this.issignoutimg = issignoutimg;
    }

    public boolean isscope() {
        return isscope;
    }

    public void setIsscope(boolean isscope) {
        this.isscope = isscope;
    }
}
