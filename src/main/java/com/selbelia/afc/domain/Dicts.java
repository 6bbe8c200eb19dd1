/*
 * Mutable serializable entry of two strings. Unlike the read-only records beside it, both key and
 * value have setters.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 字典项：key 为显示名称，value 为代码
 */
public class Dicts implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
