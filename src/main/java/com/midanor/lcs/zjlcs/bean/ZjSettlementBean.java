/*
 * Carries the data for one settlement step: amounts, coupon and approver lists, the default
 * address, flags that switch parts of the screen on or off, payment type, points and invoice
 * details. parse first lets JSONUtil.parseJson fill the bean from the JSONObject, then replaces
 * defaultaddr with the result of ZjAddressBean.parse whenever the JSON holds an object under that
 * key. The primitive numbers and booleans start at 0 or false in a new instance, so a field left
 * unset reads as zero or off rather than null. Most members are plain getters and setters that
 * store and return the given references without copying.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjSettlementBean implements Serializable {
    /**
     * Money amounts here are doubles, so sums and comparisons are subject to binary floating-point
     * rounding.
     */
    private double payprice;//订单金额
    /**
     * May be null when never set, since it has no initial value.
     */
    private List<String> discountoptions;
    private double balance;
    private double count;//存储费合计
    private double promotiondiscount;//存储费抵消积分优惠价格
    /**
     * Nested bean; parse does not re-parse it itself, so its contents depend only on
     * JSONUtil.parseJson.
     */
    private ZjPromotionRuleBean promotioncontainer;//存储费规则
    private ArrayList<ZjProductItemBean> productlist;//存储费产品列表
    private ZjAddressBean defaultaddr;//默认地址
    /**
     * Read together with approvers and allowcustomapprover; approvers can stay null even when this
     * flag is true, because nothing here ties the three together.
     */
    private boolean needapproval;//是否需要审批
    private ArrayList<ApproverInfoBean>approvers;//审批人
     private boolean allowcustomapprover;//是否允许指定审批
    public ArrayList<ApproverInfoBean> getApprovers() {
        return approvers;
    }

    public void setApprovers(ArrayList<ApproverInfoBean> approvers) {
        this.approvers = approvers;
    }

    /**
     * The accessors for couponlist sit above the field's declaration, which Java allows; the field
     * itself is declared further down with the display flags.
     */
    public ArrayList<CouponItemBean> getCouponlist() {
        return couponlist;
    }

    public void setCouponlist(ArrayList<CouponItemBean> couponlist) {
        this.couponlist = couponlist;
    }

    private ArrayList<CouponItemBean> couponlist;//优惠券列表
    private boolean showcustomgift;//是否显示赠品改价和删除优惠
    private boolean showpromotion;//是否显示促销信息
    private boolean showcoupon;//是否显示优惠券
    private boolean showcoins;//是否显示积分
    private boolean showchangeprice;//是否显示改价
    private boolean showerasediscount;//是否显示抹零
    /**
     * A primitive int that reads 0 in a new instance, which is not one of the values in the
     * comment beside it, so code that switches on it needs a default branch.
     */
    private int paytype; //支付方式(1：微信; 2：现金; 3：支付宝; 4：对公转账)
    private String storename;//终端名称
    private int coins;//积分
    /**
     * Kept as a double, so a ratio such as 25:1 is held as a single number, and its scale cannot
     * be seen from this class alone.
     */
    private double coinrate;//积分比例1:1.  25:1
    /**
     * Used together with showcustomgift; both are primitives that are false in a new instance.
     */
    private boolean needapprovalwhencustomgift;// 审批订单 是否显示赠品设置/删除设置 值为false时,前台直接显示赠品设置/删除设置
    private boolean showsurcharge;//是否显示附加费

    /**
     * Like paytype, reads 0 in a new instance; title and taxpayernumber are Strings and stay null
     * until set.
     */
    private int invoicekind;//发票类型
    private String title;//发票抬头
    private String taxpayernumber;//纳税人识别号

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public double getCoinrate() {
        return coinrate;
    }

    public void setCoinrate(double coinrate) {
        this.coinrate = coinrate;
    }


    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public ZjPromotionRuleBean getPromotioncontainer() {
        return promotioncontainer;
    }

    public void setPromotioncontainer(ZjPromotionRuleBean promotioncontainer) {
        this.promotioncontainer = promotioncontainer;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public double getPayprice() {
        return payprice;
    }

    public void setPayprice(double payprice) {
        this.payprice = payprice;
    }

    public List<String> getDiscountoptions() {
        return discountoptions;
    }

    public void setDiscountoptions(List<String> discountoptions) {
        this.discountoptions = discountoptions;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getPromotiondiscount() {
        return promotiondiscount;
    }

    public void setPromotiondiscount(double promotiondiscount) {
        this.promotiondiscount = promotiondiscount;
    }

    public ArrayList<ZjProductItemBean> getProductlist() {
        return productlist;
    }

    public void setProductlist(ArrayList<ZjProductItemBean> productlist) {
        this.productlist = productlist;
    }

    public ZjAddressBean getDefaultaddr() {
        return defaultaddr;
    }

    public void setDefaultaddr(ZjAddressBean defaultaddr) {
        this.defaultaddr = defaultaddr;
    }

    public boolean isNeedapproval() {
        return needapproval;
    }

    public void setNeedapproval(boolean needapproval) {
        this.needapproval = needapproval;
    }

    public boolean isAllowcustomapprover() {
        return allowcustomapprover;
    }

    public void setAllowcustomapprover(boolean allowcustomapprover) {
        this.allowcustomapprover = allowcustomapprover;
    }

    public boolean isShowcustomgift() {
        return showcustomgift;
    }

    public void setShowcustomgift(boolean showcustomgift) {
        this.showcustomgift = showcustomgift;
    }

    public boolean isShowpromotion() {
        return showpromotion;
    }

    public void setShowpromotion(boolean showpromotion) {
        this.showpromotion = showpromotion;
    }

    public boolean isShowcoupon() {
        return showcoupon;
    }

    public void setShowcoupon(boolean showcoupon) {
        this.showcoupon = showcoupon;
    }

    public boolean isShowcoins() {
        return showcoins;
    }

    public void setShowcoins(boolean showcoins) {
        this.showcoins = showcoins;
    }

    public boolean isShowchangeprice() {
        return showchangeprice;
    }

    public void setShowchangeprice(boolean showchangeprice) {
        this.showchangeprice = showchangeprice;
    }

    public boolean isShowerasediscount() {
        return showerasediscount;
    }

    public void setShowerasediscount(boolean showerasediscount) {
        this.showerasediscount = showerasediscount;
    }


    public boolean isNeedapprovalwhencustomgift() {
        return needapprovalwhencustomgift;
    }

    public void setNeedapprovalwhencustomgift(boolean needapprovalwhencustomgift) {
        this.needapprovalwhencustomgift = needapprovalwhencustomgift;
    }
    public boolean isShowsurcharge() {
        return showsurcharge;
    }

    public void setShowsurcharge(boolean showsurcharge) {
        this.showsurcharge = showsurcharge;
    }

    public int getInvoicekind() {
        return invoicekind;
    }

    public void setInvoicekind(int invoicekind) {
        this.invoicekind = invoicekind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaxpayernumber() {
        return taxpayernumber;
    }

    public void setTaxpayernumber(String taxpayernumber) {
        this.taxpayernumber = taxpayernumber;
    }

    /**
     * Two steps: JSONUtil.parseJson fills the bean, then optJSONObject returns the nested object,
     * or null when the key is missing or holds something other than an object. Only in the object
     * case is defaultaddr overwritten with ZjAddressBean.parse(obj). For example, with
     * "defaultaddr": {...} the address comes from ZjAddressBean.parse, while with no key or
     * "defaultaddr": null the value left by parseJson stays.
     */
    public static ZjSettlementBean parse(JSONObject jo) throws JSONException {
        ZjSettlementBean bean= JSONUtil.parseJson(jo, ZjSettlementBean.class);
        JSONObject obj = jo.optJSONObject("defaultaddr");
        if (obj!=null){
            bean.setDefaultaddr(ZjAddressBean.parse(obj));
        }
        return bean;
    }

    /**
     * Prints only the first eight fields, payprice through defaultaddr, so the approval, display,
     * payment, coupon, points and invoice fields never appear in the output.
     */
    @Override
    public String toString() {
        return "ZjSettlementBean{" +
                "payprice=" + payprice +
                ", discountoptions=" + discountoptions +
                ", balance=" + balance +
                ", count=" + count +
                ", promotiondiscount=" + promotiondiscount +
                ", promotioncontainer=" + promotioncontainer +
                ", productlist=" + productlist +
                ", defaultaddr=" + defaultaddr +
                '}';
    }
}
