/*
 * Returns the result of an intention amount calculation: pay ratio, monthly payment, down payment
 * and an sn string, each set and read on its own with no arithmetic in the class.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 意向表金额计算响应类
 */
public class PorposeCalculation implements Serializable{

    //首付比例
    private double payRatio;
    //月供金额
    private double monthPay;
    //首付款
    private double downPayAmt;
    //SN值
    private String sn;

    public double getPayRatio() {
        return payRatio;
    }

    public void setPayRatio(double payRatio) {
        this.payRatio = payRatio;
    }

    public double getMonthPay() {
        return monthPay;
    }

    public void setMonthPay(double monthPay) {
        this.monthPay = monthPay;
    }

    public double getDownPayAmt() {
        return downPayAmt;
    }

    public void setDownPayAmt(double downPayAmt) {
        this.downPayAmt = downPayAmt;
    }

    /**
     * The three doubles start at 0.0 and sn stays null until set.
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
