/*
 * Holds one order's full detail: buyer and supplier, several money fields, delivery address,
 * invoice and payment codes, three status codes and a list of order lines, each line holding one
 * product. Every value is only stored and read back, so amounts such as balance and paidamount are
 * never derived from the others here. The outer class, DetailsBean and ProductinfoBean each have a
 * static parser that hands a JSONObject and its own class to JSONUtil.parseJson, so an order, a
 * single line or a single product can each be built from JSON. The nested classes are static and
 * Serializable, so lines and products keep no reference to an enclosing order.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All amounts are double, so decimal money values can pick up binary error, for example 0.1 + 0.2
 * gives 0.30000000000000004; nothing in this class rounds them.
 */
public class OrderNotificationDetailBean implements Serializable {
    /**
     * couponprice and coinprice, like memberphonenumber, nextplandate, paidamount and
     * promotionprice, are left out of toString, so a printed bean never shows them.
     */
    private double couponprice;//优惠券减免金额
    private double coinprice;//活力币减免金额
    /**
     * Goes with invoicetitle, which is declared further down next to paymenttype and totalamount.
     */
    private int invoicekind;//	发票类型(见数据字典InvoiceKind)
    private String ordercode;//订单编号
    private int memberid;//	当前登录用户id
    private String membername;//	用户名字
    private int storeid;//	供应商ID
    private String storename;//供应商名称
    /**
     * payamount and totalamount are separate fields with separate accessors; neither is computed
     * from the other or from the details list.
     */
    private double payamount;// 总计
    /**
     * discountamount, customdiscount and erase are three separate reductions, and the balance
     * formula in its field comment subtracts all three.
     */
    private double discountamount;// 	优惠金额
    private double customdiscount;// 	自定义优惠
    private double erase;//	抹零
    /**
     * Stored as given, never recomputed: with total 100, discountamount 10, customdiscount 5 and
     * erase 0.5 the formula in the field comment gives 84.5, but setting any of those fields later
     * leaves balance unchanged.
     */
    private double balance;//	余额(=(发货时用物流费)总计-优惠金额-自定义优惠-抹零)
    /**
     * Like every int code here, reads 0 until set, a value outside the listed options.
     */
    private int deliverytype;//	配送方式(1-自提，2-邮寄)
    /**
     * ordertime, affirmtime and canceltime are kept as text in the stated pattern; nothing here
     * parses or validates them.
     */
    private String ordertime;//	下单时间(yyyy-MM-dd HH:mm:ss)
    private String recipientname;//	收件人
    private String mobile;//	手机号
    /**
     * Each address level keeps both an id and a name; the class does not check that they match.
     */
    private int provinceid;//	省份id
    private String provincename;//	省份名
    private int cityid;//	城市id
    private String cityname;//	城市名
    private int districtid;//	地区id
    private String districtname;//	地区名
    private String address;//	详细地址
    private String affirmtime;//	确认时间(yyyy-MM-dd HH:mm:ss)
    /**
     * paystatus, goodsstatus and orderstatus are independent codes; no setter checks one against
     * another.
     */
    private int paystatus;//	支付状态(1-未支付，2-已支付，3-支付中，4-支付已取消，5-退款中，6-退款已拒绝，7-已退款)
    /**
     * The listed codes skip from 8 to 16, so code that maps goodsstatus to text must not assume a
     * continuous range.
     */
    private int goodsstatus;//	商品状态（1-待确认, 2-待出库, 3-待发货, 4-配送中, 5-待提货, 6-已送达, 7-配送异常，8-已取消，16-已废弃）
    private int orderstatus;//	订单状态(1-开单，2-审核中，3-审核不通过，4-结账通过，5-待结算，6-结账不通过，7-已结算(交易成功))
    private String exceptionremark;//	配送异常原因
    private String canceltime;//	操作时间(为空、取消时间、送达时间)(yyyy-MM-dd HH:mm:ss)
    private String remark;//	订单备注
    /**
     * Null until set; toString prints it through List.toString, which calls DetailsBean.toString
     * for each line.
     */
    private List<DetailsBean> details;//	订单商品列表详情
    /**
     * Boxed Boolean, so it can be null; unboxing it in a condition then throws
     * NullPointerException, whereas Boolean.TRUE.equals(cancelable) gives false.
     */
    private Boolean cancelable;  //TRUE 能取消

    /**
     * A second phone field beside mobile; the two are stored independently.
     */
    private String memberphonenumber; //联系电话
    private String nextplandate;//	下次计划日期
    /**
     * Like balance, only stored: the described order total minus line promotions is not worked out
     * here, and promotionprice is kept separately.
     */
    private double paidamount;//	实付金额（订单总额-明细促销总额）
    private double promotionprice;//	促销金额
    /**
     * Printed first by toString even though declared last among these fields.
     */
    private int orderid;//	订单id

    public double getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(double couponprice) {
        this.couponprice = couponprice;
    }

    public double getCoinprice() {
        return coinprice;
    }

    public void setCoinprice(double coinprice) {
        this.coinprice = coinprice;
    }

    public String getMemberphonenumber() {
        return memberphonenumber;
    }

    public void setMemberphonenumber(String memberphonenumber) {
        this.memberphonenumber = memberphonenumber;
    }

    public String getNextplandate() {
        return nextplandate;
    }

    public void setNextplandate(String nextplandate) {
        this.nextplandate = nextplandate;
    }

    public double getPaidamount() {
        return paidamount;
    }

    public void setPaidamount(double paidamount) {
        this.paidamount = paidamount;
    }

    public double getPromotionprice() {
        return promotionprice;
    }

    public void setPromotionprice(double promotionprice) {
        this.promotionprice = promotionprice;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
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

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public double getPayamount() {
        return payamount;
    }

    public void setPayamount(double payamount) {
        this.payamount = payamount;
    }

    /**
     * Reads totalamount, a field declared after the accessors below.
     */
    public double getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(double totalamount) {
        this.totalamount = totalamount;
    }

    public double getDiscountamount() {
        return discountamount;
    }

    public void setDiscountamount(double discountamount) {
        this.discountamount = discountamount;
    }

    public double getCustomdiscount() {
        return customdiscount;
    }

    public void setCustomdiscount(double customdiscount) {
        this.customdiscount = customdiscount;
    }

    public double getErase() {
        return erase;
    }

    public void setErase(double erase) {
        this.erase = erase;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getDeliverytype() {
        return deliverytype;
    }

    public void setDeliverytype(int deliverytype) {
        this.deliverytype = deliverytype;
    }

    public int getInvoicekind() {
        return invoicekind;
    }

    public void setInvoicekind(int invoicekind) {
        this.invoicekind = invoicekind;
    }

    /**
     * Reads invoicetitle, also declared after the accessors.
     */
    public String getInvoicetitle() {
        return invoicetitle;
    }

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public int getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(int paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getRecipientname() {
        return recipientname;
    }

    public void setRecipientname(String recipientname) {
        this.recipientname = recipientname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public int getDistrictid() {
        return districtid;
    }

    public void setDistrictid(int districtid) {
        this.districtid = districtid;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAffirmtime() {
        return affirmtime;
    }

    public void setAffirmtime(String affirmtime) {
        this.affirmtime = affirmtime;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    public int getGoodsstatus() {
        return goodsstatus;
    }

    public void setGoodsstatus(int goodsstatus) {
        this.goodsstatus = goodsstatus;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getExceptionremark() {
        return exceptionremark;
    }

    public void setExceptionremark(String exceptionremark) {
        this.exceptionremark = exceptionremark;
    }

    public String getCanceltime() {
        return canceltime;
    }

    public void setCanceltime(String canceltime) {
        this.canceltime = canceltime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it change this order.
     */
    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's list reference; later edits to that list show up here.
     */
    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * May return null, see the field.
     */
    public Boolean getCancelable() {
        return cancelable;
    }

    /**
     * Accepts null as well as true and false.
     */
    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * These three fields sit after the methods; Java treats them like the fields above, and their
     * place in the source has no effect on the accessors.
     */
    private String invoicetitle;

    private int paymenttype;

    private double totalamount;

    /**
     * 解析数据并返回JavaBean
     */
    public static OrderNotificationDetailBean parser(JSONObject jsonObject)
            throws JSONException {

        // JSONException is passed on to the caller, not handled.
        return JSONUtil.parseJson(
                jsonObject, OrderNotificationDetailBean.class);
    }

    /**
     * Builds a single string naming each printed field with its value.
     */
    @Override
    public String toString() {
        // Most strings are wrapped in single quotes, but invoicetitle, exceptionremark and remark
        // are not; a null String prints as null either way.
        return "OrderNotificationDetailBean{" +
                "orderid=" + orderid +
                ", ordercode='" + ordercode + '\'' +
                ", memberid=" + memberid +
                ", membername='" + membername + '\'' +
                ", storeid=" + storeid +
                ", storename='" + storename + '\'' +
                ", payamount=" + payamount +
                ", totalamount=" + totalamount +
                ", discountamount=" + discountamount +
                ", customdiscount=" + customdiscount +
                ", erase=" + erase +
                ", balance=" + balance +
                ", deliverytype=" + deliverytype +
                ", invoicekind=" + invoicekind +
                ", invoicetitle=" + invoicetitle +
                ", paymenttype=" + paymenttype +
                ", ordertime='" + ordertime + '\'' +
                ", recipientname='" + recipientname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", provinceid=" + provinceid +
                ", provincename='" + provincename + '\'' +
                ", cityid=" + cityid +
                ", cityname='" + cityname + '\'' +
                ", districtid=" + districtid +
                ", districtname='" + districtname + '\'' +
                ", address='" + address + '\'' +
                ", affirmtime='" + affirmtime + '\'' +
                ", paystatus=" + paystatus +
                ", goodsstatus=" + goodsstatus +
                ", orderstatus=" + orderstatus +
                ", exceptionremark=" + exceptionremark +
                ", canceltime='" + canceltime + '\'' +
                ", remark=" + remark +
                ", details=" + details +
                ", cancelable=" + cancelable +
                '}';
    }

    /**
     * One order line: manufacturer, product, promotion, ordered count with unit and a gift flag.
     * Static and Serializable, so it holds no reference to an enclosing order.
     */
    public static class DetailsBean implements Serializable {
        /**
         * coopid, coopname and isgift are not printed by this class's toString.
         */
        private int coopid; // 厂商ID
        private String coopname;// 厂商名称
        /**
         * Nested product data; ProductinfoBean.parser can build it from its own JSONObject.
         */
        private ProductinfoBean productinfo;//产品信息
        private int promotionid;//促销ID
        private String promotionname;// 	促销名称
        private int promotiontype;//	促销类型
        /**
         * An int count, so it reads 0 both when unset and for a real zero order.
         */
        private int productcount;// 	订货量
        private String unit;// 	单位


        /**
         * Boxed, so null when unset; test it with Boolean.TRUE.equals(isgift) to avoid a
         * NullPointerException on unboxing.
         */
        private Boolean isgift;//是否赠品

        public Boolean getIsgift() {
            return isgift;
        }


        public void setIsgift(Boolean isgift) {
            this.isgift = isgift;
        }

        public int getCoopid() {
            return coopid;
        }

        public void setCoopid(int coopid) {
            this.coopid = coopid;
        }

        public String getCoopname() {
            return coopname;
        }

        public void setCoopname(String coopname) {
            this.coopname = coopname;
        }

        /**
         * It parses a single line object, not the details array.
         */
        public static DetailsBean parser(JSONObject jsonObject)
                throws JSONException {

            // Delegates to JSONUtil.parseJson with DetailsBean.class; a JSONException from it
            // reaches the caller uncaught.
            return JSONUtil.parseJson(
                    jsonObject, DetailsBean.class);
        }


        /**
         * Returns the nested object as stored, or null when no product was set.
         */
        public ProductinfoBean getProductinfo() {
            return productinfo;
        }

        public void setProductinfo(ProductinfoBean productinfo) {
            this.productinfo = productinfo;
        }

        public int getPromotionid() {
            return promotionid;
        }

        public void setPromotionid(int promotionid) {
            this.promotionid = promotionid;
        }

        public String getPromotionname() {
            return promotionname;
        }

        public void setPromotionname(String promotionname) {
            this.promotionname = promotionname;
        }

        public int getPromotiontype() {
            return promotiontype;
        }

        public void setPromotiontype(int promotiontype) {
            this.promotiontype = promotiontype;
        }

        public int getProductcount() {
            return productcount;
        }

        public void setProductcount(int productcount) {
            this.productcount = productcount;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Prints the product first, through ProductinfoBean.toString, then the promotion and count
         * fields.
         */
        @Override
        public String toString() {
            return "DetailsBean{" +
                    "productinfo=" + productinfo +
                    ", promotionid=" + promotionid +
                    ", promotionname='" + promotionname + '\'' +
                    ", promotiontype=" + promotiontype +
                    ", productcount=" + productcount +
                    ", unit='" + unit + '\'' +
                    '}';
        }

        /**
         * Product identity and prices for one order line; saleprice and purchasePrice are double
         * and stored without rounding.
         */
        public static class ProductinfoBean implements Serializable {
            /**
             * 产品ID
             */
            private int productid;
            /**
             * 产品编号
             */
            private String productcode;
            /**
             * 产品名称
             */
            private String productname;
            /**
             * 产品售价
             */
            private double saleprice;
            /**
             * 产品采购价
             */
            private double purchasePrice;
            private String mainimage;

            /**
             * Builds a product alone from a JSONObject through JSONUtil.parseJson, passing any
             * JSONException on.
             */
            public static ProductinfoBean parser(JSONObject jsonObject)
                    throws JSONException {
                return JSONUtil.parseJson(
                        jsonObject, ProductinfoBean.class);
            }

            public int getProductid() {
                return productid;
            }

            public void setProductid(int productid) {
                this.productid = productid;
            }

            public String getProductcode() {
                return productcode;
            }

            public void setProductcode(String productcode) {
                this.productcode = productcode;
            }

            public String getProductname() {
                return productname;
            }

            public void setProductname(String productname) {
                this.productname = productname;
            }

            public double getSaleprice() {
                return saleprice;
            }

            public void setSaleprice(double saleprice) {
                this.saleprice = saleprice;
            }

            public double getPurchasePrice() {
                return purchasePrice;
            }

            public void setPurchasePrice(double purchasePrice) {
                this.purchasePrice = purchasePrice;
            }

            public String getMainimage() {
                return mainimage;
            }

            public void setMainimage(String mainimage) {
                this.mainimage = mainimage;
            }

            /**
             * Unlike DetailsBean.toString, this prints every field of the class.
             */
            @Override
            public String toString() {
                return "ProductinfoBean{" +
                        "productid=" + productid +
                        ", productcode='" + productcode + '\'' +
                        ", productname='" + productname + '\'' +
                        ", saleprice=" + saleprice +
                        ", purchasePrice=" + purchasePrice +
                        ", mainimage='" + mainimage + '\'' +
                        '}';
            }
        }


    }


}
