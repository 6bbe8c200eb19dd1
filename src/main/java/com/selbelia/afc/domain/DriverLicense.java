/*
 * Mutable serializable record of a driving licence reading: image, name, gender and licence class
 * each as a number plus display text, and validity start and end as raw strings. The two ...Format
 * getters reuse IDCardOCR.formatDate, so both documents show dates alike.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 驾驶证信息；性别 1 男 2 女，准驾车型 1 A 2 B 3 C，有效期为 yyyyMMdd 或“长期”
 */
public class DriverLicense implements Serializable {
    private String driverImg;
    private String driverName;
    /**
     * An int left unset reads 0, which matches none of the documented gender or class codes. The
     * ...Name fields are separate and are not derived from the numbers here.
     */
    private int driverGender;
    private String driverGenderName;
    private int driverType;
    private String driverTypeName;
    private String validateStartTime;
    private String validateEndTime;

    public String getDriverImg() {
        return driverImg;
    }

    public void setDriverImg(String driverImg) {
        this.driverImg = driverImg;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public int getDriverGender() {
        return driverGender;
    }

    public void setDriverGender(int driverGender) {
        this.driverGender = driverGender;
    }

    public String getDriverGenderName() {
        return driverGenderName;
    }

    public void setDriverGenderName(String driverGenderName) {
        this.driverGenderName = driverGenderName;
    }

    public int getDriverType() {
        return driverType;
    }

    public void setDriverType(int driverType) {
        this.driverType = driverType;
    }

    public String getDriverTypeName() {
        return driverTypeName;
    }

    public void setDriverTypeName(String driverTypeName) {
        this.driverTypeName = driverTypeName;
    }

    public String getValidateStartTime() {
        return validateStartTime;
    }

    public void setValidateStartTime(String validateStartTime) {
        this.validateStartTime = validateStartTime;
    }

    public String getValidateEndTime() {
        return validateEndTime;
    }

    public void setValidateEndTime(String validateEndTime) {
        this.validateEndTime = validateEndTime;
    }

    /**
     * Eight digits come back split 4-2-2 with dashes; other text, such as the long-term word,
     * comes back unchanged; null comes back as an empty string.
     */
    public String getValidateStartTimeFormat() {
        return IDCardOCR.formatDate(validateStartTime);
    }

    public String getValidateEndTimeFormat() {
        return IDCardOCR.formatDate(validateEndTime);
    }
}
