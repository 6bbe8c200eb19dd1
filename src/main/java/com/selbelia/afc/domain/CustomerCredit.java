/*
 * Holds one applicant's credit-authorization record: three int status flags plus the applicant's
 * name and ID number, each read and written through a plain getter and setter pair with no checks.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 客户征信授权表
 */
public class CustomerCredit implements Serializable {
    //个人征信授权
    private int creditAuthorize;
    //配偶个人征信授权
    private int spouseCreditAuthorize;
    //申请人个人征信上传
    private int creditProcess;


    //申请人姓名
    private String customerName;

    //申请人身份证号
    private String idCardNo;

    /**
     * The three int flags start at 0 on a new instance, and the setters store any int, so no code
     * here limits them to known states.
     */
    public int getCreditAuthorize() {
        return creditAuthorize;
    }

    public void setCreditAuthorize(int creditAuthorize) {
        this.creditAuthorize = creditAuthorize;
    }

    public int getSpouseCreditAuthorize() {
        return spouseCreditAuthorize;
    }

    public void setSpouseCreditAuthorize(int spouseCreditAuthorize) {
        this.spouseCreditAuthorize = spouseCreditAuthorize;
    }

    public int getCreditProcess() {
        return creditProcess;
    }

    public void setCreditProcess(int creditProcess) {
        this.creditProcess = creditProcess;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * The ID number is kept as a String and stored exactly as given; nothing here checks its
     * length or format.
     */
    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }
}
