/*
 * Holds a single BasicInfo with no setter, so getBasicInfo returns null unless the field is filled
 * from outside this class's own code.
 */
package com.selbelia.afc.activity.CustomerBaseInfo;

import com.selbelia.afc.domain.BasicInfo;

/**
 * 补录资料中的客户基本信息部分（GET /v1/material/supplements）
 */
public class CustomerBaseInfo {
    private BasicInfo basicInfo;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }
}
