/*
 * Gathers what a repeat order needs into one object: the product lines to order, a coop product
 * list with a status per product, a coop id and isCoop flag, the store and ordering member ids,
 * the allowselfdeliver flag, and two selection lists for coops and store members. All state sits
 * in plain fields with getters and setters. The class is final, so it cannot be subclassed, and no
 * method checks a value or keeps one field in step with another.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一键下单
 */

public final class BuyAgainBean implements Serializable {
    /**
     * orderproductlist : [{"ordertype":"string","productid":"string","productogiid":"string","productplanogrammingid":"string","quantity":"string","unitid":"string","units":"string","usedefaultunit":"string"}]
     * coopproductlist : [{"productid":"string","status":0}]
     * coopid : string
     * isCoop :
     * storecooplist : [{"objid":0,"objtag":0,"objname":"string"}]
     * storeid : string
     * ordermemberid : string
     * allowselfdeliver : boolean
     * storememberlist : [{"objid":0,"objtag":0,"objname":"string"}]
     */

    private ArrayList<ProductCheckedBean> orderproductlist;
    /**
     * coopproductlist holds OnlineOrderProductBean entries, which the sample above shows as a
     * productid with an integer status.
     */
    private ArrayList<OnlineOrderProductBean> coopproductlist;
    /**
     * coopid, storeid and ordermemberid are primitive ints, so an object that was never given them
     * reads 0 rather than null.
     */
    private int coopid;
    /**
     * The boolean field isCoop is read with isCoop() and written with setCoop(), so JavaBeans
     * introspection names this property coop, not isCoop.
     */
    private boolean isCoop;
    /**
     * storecooplist and storememberlist both hold ZjBaseSelectBean items, which the sample shows
     * as objid, objtag and objname triples.
     */
    private ArrayList<ZjBaseSelectBean> storecooplist;
    private int storeid;
    private int ordermemberid;
    private boolean allowselfdeliver;
    private ArrayList<ZjBaseSelectBean> storememberlist;

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public int getCoopid() {
        return coopid;
    }

    public int getOrdermemberid() {
        return ordermemberid;
    }

    public void setOrdermemberid(int ordermemberid) {
        this.ordermemberid = ordermemberid;
    }

    public void setCoopid(int coopid) {
        this.coopid = coopid;
    }

    public boolean isAllowselfdeliver() {
        return allowselfdeliver;
    }

    public void setAllowselfdeliver(boolean allowselfdeliver) {
        this.allowselfdeliver = allowselfdeliver;
    }

    public ArrayList<ZjBaseSelectBean> getStorecooplist() {
        return storecooplist;
    }

    public void setStorecooplist(ArrayList<ZjBaseSelectBean> storecooplist) {
        this.storecooplist = storecooplist;
    }

    public ArrayList<OnlineOrderProductBean> getCoopproductlist() {
        return coopproductlist;
    }

    public void setCoopproductlist(ArrayList<OnlineOrderProductBean> coopproductlist) {
        this.coopproductlist = coopproductlist;
    }

    public ArrayList<ProductCheckedBean> getOrderproductlist() {
        return orderproductlist;
    }

    public void setOrderproductlist(ArrayList<ProductCheckedBean> orderproductlist) {
        this.orderproductlist = orderproductlist;
    }

    public boolean isCoop() {
        return isCoop;
    }

    public void setCoop(boolean coop) {
        isCoop = coop;
    }

    public ArrayList<ZjBaseSelectBean> getStorememberlist() {
        return storememberlist;
    }

    public void setStorememberlist(ArrayList<ZjBaseSelectBean> storememberlist) {
        this.storememberlist = storememberlist;
    }

}
