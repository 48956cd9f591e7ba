/*
 * Holds a result code, a descr text and a datatag, together with the allowselfdeliver and iscoop
 * flags and two selection lists, list and memberlist. Every member is a plain getter or setter
 * with no checks.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelBean implements Serializable {

    /**
     * allowselfdeliver : true
     * iscoop :
     * list : [{"objid":0,"objtag":0,"objname":"string"}]
     * memberlist : [{"objid":0,"objtag":0,"objname":"string"}]
     * result : 0
     * descr : string
     * datatag : string
     */

    private boolean allowselfdeliver;
    private boolean iscoop;
    /**
     * list and memberlist share the element type ZjBaseSelectBean, and the sample shows each item
     * as an objid, objtag and objname.
     */
    private ArrayList<ZjBaseSelectBean>  list;
    private ArrayList<ZjBaseSelectBean>  memberlist;
    /**
     * result is an int that reads 0 when never set, which is also its value in the sample above.
     * The class itself gives 0 no special meaning.
     */
    private int result;
    private String descr;
    private String datatag;

    public boolean isAllowselfdeliver() {
        return allowselfdeliver;
    }

    public void setAllowselfdeliver(boolean allowselfdeliver) {
        this.allowselfdeliver = allowselfdeliver;
    }

    public boolean isIscoop() {
        return iscoop;
    }

    public void setIscoop(boolean iscoop) {
        this.iscoop = iscoop;
    }

    public ArrayList<ZjBaseSelectBean>  getList() {
        return list;
    }

    public void setList(ArrayList<ZjBaseSelectBean>  list) {
        this.list = list;
    }

    public ArrayList<ZjBaseSelectBean>  getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(ArrayList<ZjBaseSelectBean>  memberlist) {
        this.memberlist = memberlist;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }

}
