/*
 * Carries two read-only strings. Being Serializable, it can be put into an Intent extra or a
 * Bundle.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 授权签署页：名称与地址
 */
public class CustomerVerify implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
