/*
 * Read-only holder for a distributor's details. It has getters only, so its values come from
 * field-name mapping, and each private field name must match its JSON key.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 经销商（合作机构）资料，由 getcoopstoreinfo 的整个应答经 Gson 映射而来
 */
public class AgencyInfoBean implements Serializable {
    /**
     * Gson fills fields by name, so renaming a field stops it being filled, and a missing key
     * leaves it null.
     */
    private String coopname;//名称
    private String address;//地址
    private String legalrepresentative;//法人代表
    private String fax;//传真
    private String licenseno;//营业执照号
    private String taxno;//税务登记证号
    private String cooptype;//经销商层级
    private String marktype;//经销商分类
    private String delivertype;//配送模式
    private String remark;//备注
    /**
     * Each delivery person maps into an AgencyInfoPersonBean; the list is null when the key is
     * absent.
     */
    private List<AgencyInfoPersonBean> delivermemberlist;//配送人员

    public String getCoopname() {
        return coopname;
    }

    public String getAddress() {
        return address;
    }

    public String getLegalrepresentative() {
        return legalrepresentative;
    }

    public String getFax() {
        return fax;
    }

    public String getLicenseno() {
        return licenseno;
    }

    public String getTaxno() {
        return taxno;
    }

    public String getCooptype() {
        return cooptype;
    }

    public String getMarktype() {
        return marktype;
    }

    public String getDelivertype() {
        return delivertype;
    }

    public String getRemark() {
        return remark;
    }

    public List<AgencyInfoPersonBean> getDelivermemberlist() {
        return delivermemberlist;
    }
}
