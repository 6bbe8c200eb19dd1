/*
 * Holds the data shown for a single order's detail view: order and status fields, car and loan
 * amounts, term, repayment method, and a nested object with the customer's name and ID number.
 * Every field is public and also has a plain getter and setter, so callers may use either path;
 * neither one validates anything.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 客户点击“订单详情”时所需展示数据信息
 */
public class OrderDetailInfo implements Serializable {
	// 订单号
	public String orderId;
	// 申请状态名称
	public String purposeStateName;
	// 车型名称
	public String carTypeName;
	// 贷款金额
	public String loanAmt;
	// 贷款成数
	public String loanRatio;
	// 车辆价格
	public String carAmt;
	// 购置税
	public String buyTax;
	// 保险
	public String insurance;
	// 月供
	public String monthPay;
	// 贷款期限
	public int term;
	// 还款方式
	public String repaymentMethod;
	// 申请状态
	public String purposeState;
	// 客户基本信息
	public BasicInfo basicInfo;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPurposeStateName() {
		return purposeStateName;
	}

	public void setPurposeStateName(String purposeStateName) {
		this.purposeStateName = purposeStateName;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	/**
	 * Money and ratio values are Strings, so they are shown exactly as set; nothing here parses or
	 * formats them.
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
	 * term is the only numeric field and reads as 0 when it was never set.
	 */
	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public String getRepaymentMethod() {
		return repaymentMethod;
	}

	public void setRepaymentMethod(String repaymentMethod) {
		this.repaymentMethod = repaymentMethod;
	}

	/**
	 * purposeState and purposeStateName are set independently; nothing keeps the name matching the
	 * state.
	 */
	public String getPurposeState() {
		return purposeState;
	}

	public void setPurposeState(String purposeState) {
		this.purposeState = purposeState;
	}

	public BasicInfo getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	/**
	 * Inside OrderDetailInfo the name BasicInfo resolves to this nested type, which is a
	 * non-static inner class: creating one needs an enclosing OrderDetailInfo instance, and
	 * serializing it also carries that enclosing instance.
	 */
	public class BasicInfo implements Serializable {
		// 姓名
		public String customerName;
		// 身份证号
		public String idCardNum;

		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public String getIdCardNum() {
			return idCardNum;
		}

		public void setIdCardNum(String idCardNum) {
			this.idCardNum = idCardNum;
		}
	}
}
