/*
 * Holds one order's quantity, amount and time, each with a getter and setter. number is text while
 * amount is a double, so the quantity is kept as written and only the amount is numeric.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One order taken in a visit.
 */
public class VisitHistoryTableDetailItem3Bean implements Serializable {
    private String number;//数量
    private double amount;//金额
    private String date;//时间

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
