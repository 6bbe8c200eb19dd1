package com.selbelia.afc.activity.CustomerBaseInfo;

/**
 * 城市（GET /v1/region?id=省份id），与省份同样是 id 和 name
 */
public class CityInfo extends ProvinceInfo {
}
