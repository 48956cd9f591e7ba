/*
 * Holds one set of distribution details: a warehouse id and name, a member id and name, a
 * shippercode, a plandate string and a datatag. Alongside these it keeps warehouselist, memberlist
 * and carnolist as lists. Nothing checks that the stored warehouseid or memberid appears in its
 * list, and the class only stores what it is given.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DistributionInfoBean implements Serializable {

    /**
     * warehouseid : integer
     * warehousename : string
     * memberid : integer
     * membername : string
     * shippercode : string
     * plandate : string
     * warehouselist : [{"warehouseid":0,"warehousename":"string"}]
     * memberlist : [{"memberid":0,"membername":"string"}]
     * carnolist : ["string"]
     * datatag : string
     */

    private int warehouseid;
    private String warehousename;
    private int memberid;
    private String membername;
    private String shippercode;
    /**
     * plandate is a raw string, and no date parsing or format check happens in this class.
     */
    private String plandate;
    /**
     * warehouselist holds DistributionInfoWarehouseBean items, and the sample above shows each as
     * a warehouseid and warehousename pair.
     */
    private ArrayList<DistributionInfoWarehouseBean> warehouselist;
    /**
     * memberlist uses MailMemberBean, whose sample fields are memberid and membername.
     */
    private ArrayList<MailMemberBean>  memberlist;
    /**
     * carnolist is a plain list of strings with no paired id, and it is null until set.
     */
    private ArrayList<String> carnolist;
    private String datatag;

    public int getWarehouseid() {
        return warehouseid;
    }

    public void setWarehouseid(int warehouseid) {
        this.warehouseid = warehouseid;
    }

    public String getWarehousename() {
        return warehousename;
    }

    public void setWarehousename(String warehousename) {
        this.warehousename = warehousename;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getShippercode() {
        return shippercode;
    }

    public void setShippercode(String shippercode) {
        this.shippercode = shippercode;
    }

    public String getPlandate() {
        return plandate;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public ArrayList<DistributionInfoWarehouseBean> getWarehouselist() {
        return warehouselist;
    }

        public void setWarehouselist(ArrayList<DistributionInfoWarehouseBean> warehouselist) {
            this.warehouselist = warehouselist;
        }

    public ArrayList<MailMemberBean>  getMemberlist() {
        return memberlist;
    }

        public void setMemberlist(ArrayList<MailMemberBean>  memberlist) {
            this.memberlist = memberlist;
        }

    public ArrayList<String> getCarnolist() {
        return carnolist;
    }

    public void setCarnolist(ArrayList<String> carnolist) {
        this.carnolist = carnolist;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }
}
