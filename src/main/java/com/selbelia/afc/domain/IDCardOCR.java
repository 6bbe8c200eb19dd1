/*
 * Mutable serializable result of an ID card recognition: holder name, number, address, phone,
 * front and back image strings, two customer identifiers, and validity dates kept as raw text. The
 * ...Format getters pass those dates through formatDate for display, and DriverLicense in the same
 * package uses it too.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 身份证识别结果；有效期为 yyyyMMdd，结束日期也可能是“长期”
 */
public class IDCardOCR implements Serializable {
    /**
     * The two identifiers differ in type: the long reads 0 when unset, the String null.
     */
    private long simbaCustomerId;
    private String zkCustomerId;
    private String name;
    private String identityCardNo;
    private String address;
    /**
     * Stored as received; only the ...Format getters reshape them.
     */
    private String validDataStart;
    private String validDataEnd;
    private String phone;
    private String frontImg;
    private String backImg;

    public long getSimbaCustomerId() {
        return simbaCustomerId;
    }

    public String getZkCustomerId() {
        return zkCustomerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityCardNo() {
        return identityCardNo;
    }

    public void setIdentityCardNo(String identityCardNo) {
        this.identityCardNo = identityCardNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getValidDataStart() {
        return validDataStart;
    }

    public void setValidDataStart(String validDataStart) {
        this.validDataStart = validDataStart;
    }

    public String getValidDataEnd() {
        return validDataEnd;
    }

    public void setValidDataEnd(String validDataEnd) {
        this.validDataEnd = validDataEnd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getValidDataStartFormat() {
        return formatDate(validDataStart);
    }

    public String getValidDataEndFormat() {
        return formatDate(validDataEnd);
    }

    /**
     * yyyyMMdd shown as yyyy-MM-dd; any other text (such as “长期”) as it is, null as "".
     */
    static String formatDate(String date) {
        // null gives an empty string, so callers can show the result directly.
        if (date == null) {
            return "";
        }
        // matches requires the whole text to be exactly eight digits, and only that shape is
        // checked. A seven-digit or spaced value comes back unchanged, and any eight digits are
        // split 4-2-2.
        if (date.matches("\\d{8}")) {
            return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
        }
        return date;
    }
}
