/*
 * Holds one purchase-intention record: identifiers from several systems, the customer name, the
 * chosen car and its price, loan term and amounts, registration place, marital status, and two int
 * state codes. It is a plain holder; every field is read and written through a getter and setter,
 * and no method computes or checks anything.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 意向表
 */
public class Porpose implements Serializable {
	//意向Id
	private long purposeId;

    //中科客户Id，对应客户编号
    private String zkCustomerId;

    //中科订单Id
    private String zkOrderId;

    //客户姓名
    private String customerName;


    //意向品牌
    private String zkProduct;

    //意向车型
    private String zkCarTypeId;


    //借款期限
    private int borrowTerm;

    //意向车型名称
    private String zkCarTypeName;


    //意向车型金额
    private double zkCarAmt;

    //首付比例
    private double payRatio;

    //首付金额
    private double downPayAmt;


    //借款金额
    private double borrowAmt;

    //月供
    private double monthPay;

    //上牌地
    private String registerLocation;

    //客户状态(1,2,3,4,5,6) (单身,已婚无配偶,已婚有配偶,离异无配偶,离异有配偶,丧偶)
    private String marriageStatus;
    
    //   客户状态名称
    private String marriageStatusName;

    //Simba订单Id
    private long simbaOrderId;

    //意向状态(0,1,2,3) (新建,签约,拒绝,流失)
    private int purposeState;

    //征信上传(0,1,2,3) (新建,上传成功,上传失败,过期)
    private int creditProcess;
    //Simba客户Id
    private long simbaCustomerId;

    /**
     * purposeId and the two long Simba ids start at 0, which is what an id that was never set
     * reads as.
     */
    public long getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(long purposeId) {
        this.purposeId = purposeId;
    }

    /**
     * The zk ids are Strings and stay null until set.
     */
    public String getZkCustomerId() {
        return zkCustomerId;
    }

    public void setZkCustomerId(String zkCustomerId) {
        this.zkCustomerId = zkCustomerId;
    }

    public String getZkOrderId() {
        return zkOrderId;
    }

    public void setZkOrderId(String zkOrderId) {
        this.zkOrderId = zkOrderId;
    }

    /**
     * borrowAmt, downPayAmt and monthPay are stored as given; nothing here derives them from
     * zkCarAmt, payRatio or borrowTerm, so the caller must set each one.
     */
    public double getBorrowAmt() {
        return borrowAmt;
    }

    public void setBorrowAmt(double borrowAmt) {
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

    public double getZkCarAmt() {
        return zkCarAmt;
    }

    public void setZkCarAmt(double zkCarAmt) {
        this.zkCarAmt = zkCarAmt;
    }

    /**
     * payRatio is a double with no range check; whether it holds a fraction such as 0.3 or a
     * percentage such as 30 is decided by whoever sets it.
     */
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

    public String getRegisterLocation() {
        return registerLocation;
    }

    public void setRegisterLocation(String registerLocation) {
        this.registerLocation = registerLocation;
    }

    /**
     * The marital status codes are Strings, so callers compare them with equals, for example "3"
     * rather than the int 3; marriageStatusName is set separately and is not derived from the
     * code.
     */
    public String getMarriageStatus() {
        return marriageStatus;
    }

    public void setMarriageStatus(String marriageStatus) {
        this.marriageStatus = marriageStatus;
    }

    public String getMarriageStatusName() {
		return marriageStatusName;
	}

	public void setMarriageStatusName(String marriageStatusName) {
		this.marriageStatusName = marriageStatusName;
	}

	/**
	 * purposeState takes any int; a value outside the listed 0 to 3, such as 7, is stored
	 * unchanged.
	 */
	public int getPurposeState() {
        return purposeState;
    }

    public void setPurposeState(int purposeState) {
        this.purposeState = purposeState;
    }

    public double getDownPayAmt() {
		return downPayAmt;
	}

	public void setDownPayAmt(double downPayAmt) {
		this.downPayAmt = downPayAmt;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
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

    /**
     * creditProcess, like purposeState, is an int code with no range check, and it starts at 0,
     * the first listed state.
     */
    public int getCreditProcess() {
        return creditProcess;
    }

    public void setCreditProcess(int creditProcess) {
        this.creditProcess = creditProcess;
    }
}
