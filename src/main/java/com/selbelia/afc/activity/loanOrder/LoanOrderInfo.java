/*
 * Holds one loan order parsed from the order-list response. It is the row type of LoanOrderAdapter
 * and the value passed to its click listeners. Every field is a private value with a plain getter
 * and setter and no checks. It implements Serializable, so instances can be written with Java
 * serialization.
 */
package com.selbelia.afc.activity.loanOrder;

import java.io.Serializable;

/**
 * 我的贷款订单信息
 */
public class LoanOrderInfo implements Serializable {
    //婚姻状态名称
    private String marriageStatusName;

    //贷款状态名称
    private String purposeStateName;
    /**
     * Passed through CommonUtils.userNameEncrypt2 before the adapter shows it after 贷款人.
     */
    private String customerName;
    private long purposeId;
    private String zkCustomerId;
    /**
     * Long id that the activity converts to a string for the supplementary-materials screen.
     */
    private long simbaCustomerId;
    /**
     * Long id used for signing, the contract view, the payment plan and the order-detail tap; it
     * is 0 when never set.
     */
    private long simbaOrderId;
    /**
     * String id shown after 订单号 in each row and passed, together with zkCustomerId, to the
     * supplementary-materials screen.
     */
    private String zkOrderId;
    private String borrowAmt;
    private int borrowTerm;
    /**
     * Shown as-is as the row's car type text.
     */
    private String zkCarTypeName;
    private String zkCarTypeId;
    /**
     * Shown as-is as the row's product text.
     */
    private String zkProduct;
    /**
     * Kept as a string and formatted through MoneyUtil.insertComma2 before the adapter shows it
     * after ¥.
     */
    private String zkCarAmt;
    private String payRatio;
    private String monthPay;
    private String registerLocation;
    //婚姻状态
    private int marriageStatus;
    //贷款状态（1:资质认证中;2:资质认证失败;3:补充贷款材料;4:审批中;5:审批失败;6:去签约;7:放款中;8:查看合同）
    private int purposeState;

    public String getMarriageStatusName() {
        return marriageStatusName;
    }

    public void setMarriageStatusName(String marriageStatusName) {
        this.marriageStatusName = marriageStatusName;
    }

    /**
     * Shown as-is as the status text; its colour comes from purposeState through CommonUtils, so
     * the name and the code are read separately.
     */
    public String getPurposeStateName() {
        return purposeStateName;
    }

    public void setPurposeStateName(String purposeStateName) {
        this.purposeStateName = purposeStateName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(long purposeId) {
        this.purposeId = purposeId;
    }

    public String getZkCustomerId() {
        return zkCustomerId;
    }

    public void setZkCustomerId(String zkCustomerId) {
        this.zkCustomerId = zkCustomerId;
    }

    public long getSimbaCustomerId() {
        return simbaCustomerId;
    }

    public void setSimbaCustomerId(long simbaCustomerId) {
        this.simbaCustomerId = simbaCustomerId;
    }

    public long getSimbaOrderId() {
        return simbaOrderId;
    }

    public void setSimbaOrderId(long simbaOrderId) {
        this.simbaOrderId = simbaOrderId;
    }

    public String getZkOrderId() {
        return zkOrderId;
    }

    public void setZkOrderId(String zkOrderId) {
        this.zkOrderId = zkOrderId;
    }

    public String getBorrowAmt() {
        return borrowAmt;
    }

    public void setBorrowAmt(String borrowAmt) {
        this.borrowAmt = borrowAmt;
    }

    public int getBorrowTerm() {
        return borrowTerm;
    }

    public void setBorrowTerm(int borrowTerm) {
        this.borrowTerm = borrowTerm;
    }

    public String getZkCarTypeName() {
        return zkCarTypeName;
    }

    public void setZkCarTypeName(String zkCarTypeName) {
        this.zkCarTypeName = zkCarTypeName;
    }

    public String getZkCarTypeId() {
        return zkCarTypeId;
    }

    public void setZkCarTypeId(String zkCarTypeId) {
        this.zkCarTypeId = zkCarTypeId;
    }

    public String getZkProduct() {
        return zkProduct;
    }

    public void setZkProduct(String zkProduct) {
        this.zkProduct = zkProduct;
    }

    public String getZkCarAmt() {
        return zkCarAmt;
    }

    public void setZkCarAmt(String zkCarAmt) {
        this.zkCarAmt = zkCarAmt;
    }

    public String getPayRatio() {
        return payRatio;
    }

    public void setPayRatio(String payRatio) {
        this.payRatio = payRatio;
    }

    public String getMonthPay() {
        return monthPay;
    }

    public void setMonthPay(String monthPay) {
        this.monthPay = monthPay;
    }

    public String getRegisterLocation() {
        return registerLocation;
    }

    public void setRegisterLocation(String registerLocation) {
        this.registerLocation = registerLocation;
    }

    public int getMarriageStatus() {
        return marriageStatus;
    }

    public void setMarriageStatus(int marriageStatus) {
        this.marriageStatus = marriageStatus;
    }

    /**
     * Read by both the adapter and the activity to choose labels and actions. An unset value is 0,
     * which matches no case, so the status button is hidden and taps on the item body are ignored.
     */
    public int getPurposeState() {
        return purposeState;
    }

    public void setPurposeState(int purposeState) {
        this.purposeState = purposeState;
    }
}
