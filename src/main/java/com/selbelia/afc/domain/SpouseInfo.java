/*
 * Holds the spouse's name, ID number, occupation, monthly income and marriage-licence value as
 * Strings, each with a plain getter and setter and no validation.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 配偶信息表
 */
public class SpouseInfo implements Serializable {

    //配偶姓名
    private String spouseName;

    //配偶身份证号
    private String spouseIdCard;

    //配偶职业
    private String spouseVocation;


    //配偶月收入（元/月）
    private String spouseIncome;

    //结婚证
    private String marriageLicense;

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public String getSpouseIdCard() {
        return spouseIdCard;
    }

    public void setSpouseIdCard(String spouseIdCard) {
        this.spouseIdCard = spouseIdCard;
    }

    public String getSpouseVocation() {
        return spouseVocation;
    }

    public void setSpouseVocation(String spouseVocation) {
        this.spouseVocation = spouseVocation;
    }

    /**
     * Income is text, so callers must parse it before any arithmetic; an empty or non-numeric
     * value is stored unchanged.
     */
    public String getSpouseIncome() {
        return spouseIncome;
    }

    public void setSpouseIncome(String spouseIncome) {
        this.spouseIncome = spouseIncome;
    }

    /**
     * The marriage-licence value is a plain String; the class stores it as given and does nothing
     * else with it.
     */
    public String getMarriageLicense() {
        return marriageLicense;
    }

    public void setMarriageLicense(String marriageLicense) {
        this.marriageLicense = marriageLicense;
    }
}
