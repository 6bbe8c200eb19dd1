/*
 * Read-only serializable record of a customer's supplementary profile: name, ID number, income,
 * location, education, industry and three flag strings. Industry, sub-industry, province, city and
 * degree each come as a value field with a matching ...Name field.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 客户基本信息（补录资料）；是否字段为 Y/N
 */
public class BasicInfo implements Serializable {
    private String customerName;
    private String idCardNum;
    /**
     * Income is text, so any arithmetic on it needs parsing first.
     */
    private String income;
    /**
     * Getters return each value and its name separately; nothing here keeps the two in step.
     */
    private String industry;
    private String industryName;
    private String subIndustry;
    private String subIndustryName;
    private String province;
    private String provinceName;
    private String city;
    private String cityName;
    private String degree;
    private String degreeName;
    /**
     * The flags are Strings, so "Y".equals(getIsIndividual()) is false for null instead of
     * throwing.
     */
    private String isHouseHold;
    private String isSmallEnterprise;
    private String isIndividual;

    public String getCustomerName() {
        return customerName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getIncome() {
        return income;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getSubIndustry() {
        return subIndustry;
    }

    public String getSubIndustryName() {
        return subIndustryName;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDegree() {
        return degree;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public String getIsHouseHold() {
        return isHouseHold;
    }

    public String getIsSmallEnterprise() {
        return isSmallEnterprise;
    }

    public String getIsIndividual() {
        return isIndividual;
    }
}
