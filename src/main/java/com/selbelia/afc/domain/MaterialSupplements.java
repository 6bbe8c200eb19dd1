/*
 * Groups the supplementary material for an application: a basic-info object, a driver-licence
 * object and a spouse-info object, each paired with its own int state, all exposed through plain
 * accessors.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 补录资料内容表
 */
public class MaterialSupplements implements Serializable {

    //基本信息
    private BasicInfo basicInfo;
    //驾驶证信息
    private DriverLicense driverLicense;
    //配偶信息
    private SpouseInfo spouseInfo;


    /**
     * Each state field pairs with the section object of the same name; it starts at 0 and is set
     * separately, so replacing a section never updates its state.
     */
    private int basicInfoState;

    private int driverLicenseState;

    private int spouseInfoState;


    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    /**
     * The setters store the caller's reference itself, so later changes to that object show
     * through here, and null is accepted.
     */
    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public DriverLicense getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(DriverLicense driverLicense) {
        this.driverLicense = driverLicense;
    }

    public SpouseInfo getSpouseInfo() {
        return spouseInfo;
    }

    public void setSpouseInfo(SpouseInfo spouseInfo) {
        this.spouseInfo = spouseInfo;
    }

    public int getBasicInfoState() {
        return basicInfoState;
    }

    public void setBasicInfoState(int basicInfoState) {
        this.basicInfoState = basicInfoState;
    }

    public int getDriverLicenseState() {
        return driverLicenseState;
    }

    public void setDriverLicenseState(int driverLicenseState) {
        this.driverLicenseState = driverLicenseState;
    }

    public int getSpouseInfoState() {
        return spouseInfoState;
    }

    public void setSpouseInfoState(int spouseInfoState) {
        this.spouseInfoState = spouseInfoState;
    }
}
