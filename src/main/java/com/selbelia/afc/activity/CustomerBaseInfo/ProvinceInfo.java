/*
 * Read-only id and name pair with no setters; CityInfo reuses this same shape.
 */
package com.selbelia.afc.activity.CustomerBaseInfo;

/**
 * 省份（GET /v1/region）
 */
public class ProvinceInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
