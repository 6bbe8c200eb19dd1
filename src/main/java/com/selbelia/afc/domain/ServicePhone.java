/*
 * Holds two customer-service phone numbers as Strings, one for the intention application page and
 * one for the rejection page, with plain accessors.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 意向表申请页面与申请被拒绝页面客服电话
 */
public class ServicePhone implements Serializable {

    //意向申请客服电话
    private String pagePhone;
    //申请被拒绝客服电话
    private String rejectPhone;

    public String getPagePhone() {
        return pagePhone;
    }

    public void setPagePhone(String pagePhone) {
        this.pagePhone = pagePhone;
    }

    public String getRejectPhone() {
        return rejectPhone;
    }

    public void setRejectPhone(String rejectPhone) {
        this.rejectPhone = rejectPhone;
    }
}
