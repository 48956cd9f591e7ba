/*
 * Holds one sales promotion for a list screen, plus a local selection flag. Most server fields
 * have setters, but chargecontact, ruledescr and giftdescr can only be read, and isChecked is
 * toggled through setChecked.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A sales promotion. isChecked is the screen's selection state, not a server field.
 */
public class SalesActiveItemBean implements Serializable {
    /**
     * The id is a boxed Integer, so it can be null. Unboxing a null into an int throws
     * NullPointerException, so check it before assigning it to a primitive.
     */
    private Integer promotionid;//活动id
    private String promotionname;//活动名称
    /**
     * The state is stored as its display text rather than as a code, so any comparison must match
     * that exact text.
     */
    private String tag;//状态：未开始 进行中 已结束
    private String starttime;//开始时间
    private String endtime;//结束时间
    private String chargeperson;//负责人
    private String chargecontact;//负责人电话
    private String descr;//活动描述
    private String ruledescr;//活动规则
    private String giftdescr;//赠品描述
    /**
     * This flag is false in every new object, so each promotion starts unselected until
     * setChecked(true) is called.
     */
    private boolean isChecked;

    public Integer getPromotionid() {
        return promotionid;
    }

    public void setPromotionid(Integer promotionid) {
        this.promotionid = promotionid;
    }

    public String getPromotionname() {
        return promotionname;
    }

    public void setPromotionname(String promotionname) {
        this.promotionname = promotionname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getChargeperson() {
        return chargeperson;
    }

    public void setChargeperson(String chargeperson) {
        this.chargeperson = chargeperson;
    }

    public String getChargecontact() {
        return chargecontact;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getRuledescr() {
        return ruledescr;
    }

    public String getGiftdescr() {
        return giftdescr;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes the flag under the JavaBean name "checked", matching the isChecked getter.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
