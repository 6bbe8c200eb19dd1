/*
 * Holds the data for preparing a signing: car and loan figures, term, repayment method code and
 * name, marital status, and two signed states. Every field is a String with a plain getter and
 * setter, so values pass through exactly as set and nothing is parsed or checked.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 签约资料准备表
 */
public class Signing implements Serializable {

    //车型名称
    private String carTypeName;
    //贷款金额
    private String loanAmt;

    //贷款成数
    private String loanRatio;
    //车辆价格
    private String carAmt;


    //购置税
    private String buyTax;

    //保险
    private String insurance;
    //月供
    private String monthPay;

    //贷款期限
    private String term;


    //还款方式
    private String repaymentMethod;

    //还款方式名称
    private String repaymentMethodName;

    //婚姻状态
    private String marriageStatus;


    //配偶户口本签约状态
    private String spouseContractSigned;

    //户口本签约状态
    private String contractSigned;

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    /**
     * Loan amount, ratio, price, tax, insurance and monthly payment are text, so a value such as
     * "120000.00" keeps its formatting.
     */
    public String getLoanAmt() {
        return loanAmt;
    }

    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }

    public String getLoanRatio() {
        return loanRatio;
    }

    public void setLoanRatio(String loanRatio) {
        this.loanRatio = loanRatio;
    }

    public String getCarAmt() {
        return carAmt;
    }

    public void setCarAmt(String carAmt) {
        this.carAmt = carAmt;
    }

    public String getBuyTax() {
        return buyTax;
    }

    public void setBuyTax(String buyTax) {
        this.buyTax = buyTax;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getMonthPay() {
        return monthPay;
    }

    public void setMonthPay(String monthPay) {
        this.monthPay = monthPay;
    }

    /**
     * term is a String here, unlike the int term in OrderDetailInfo, so moving a value between the
     * two needs a conversion by the caller.
     */
    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getRepaymentMethod() {
        return repaymentMethod;
    }

    public void setRepaymentMethod(String repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }

    /**
     * repaymentMethodName is stored separately from repaymentMethod and is not looked up from it.
     */
    public String getRepaymentMethodName() {
        return repaymentMethodName;
    }

    public void setRepaymentMethodName(String repaymentMethodName) {
        this.repaymentMethodName = repaymentMethodName;
    }

    public String getMarriageStatus() {
        return marriageStatus;
    }

    public void setMarriageStatus(String marriageStatus) {
        this.marriageStatus = marriageStatus;
    }

    /**
     * Both signed states are Strings; the spouse one is set independently of marriageStatus, so
     * nothing here clears it when there is no spouse.
     */
    public String getSpouseContractSigned() {
        return spouseContractSigned;
    }

    public void setSpouseContractSigned(String spouseContractSigned) {
        this.spouseContractSigned = spouseContractSigned;
    }

    public String getContractSigned() {
        return contractSigned;
    }

    public void setContractSigned(String contractSigned) {
        this.contractSigned = contractSigned;
    }
}
