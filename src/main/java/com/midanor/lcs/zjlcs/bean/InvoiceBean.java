/*
 * Holds a read-only invoice profile; invoicekind and type are separate int codes, so as far as
 * this class goes a personal or a company holder can carry either invoice type.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * Invoice details of a store or individual customer.
 */
public class InvoiceBean implements Serializable {
    private int invoicekind; // 0个人 1企业
    private int type; // 0普通增值税发票 1专用增值税发票
    private String title; // 抬头
    /**
     * The tax number, bank, phone and address fields are plain strings with no format or presence
     * check done here.
     */
    private String taxpayernumber; // 纳税人识别号
    private String openbank; // 开户行
    private String bankaccount; // 银行账号
    private String phonenumber; // 电话
    private String invoiceaddress; // 地址

    public int getInvoicekind() {
        return invoicekind;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTaxpayernumber() {
        return taxpayernumber;
    }

    public String getOpenbank() {
        return openbank;
    }

    public String getBankaccount() {
        return bankaccount;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getInvoiceaddress() {
        return invoiceaddress;
    }
}
