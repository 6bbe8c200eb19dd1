/*
 * Code-table entry made from a display name and its code through the inherited Dicts setters.
 */
package com.selbelia.afc.activity.CustomerBaseInfo;

import com.selbelia.afc.domain.Dicts;

/**
 * 码表项：key 为显示名称，value 为代码
 */
public class CodeTableInfo extends Dicts {

    public CodeTableInfo() {
    }

    public CodeTableInfo(String key, String value) {
        setKey(key);
        setValue(value);
    }
}
