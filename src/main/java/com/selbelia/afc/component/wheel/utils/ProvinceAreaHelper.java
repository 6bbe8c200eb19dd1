/*
 * Serves an ordered province-to-cities map to a two-wheel picker: the province list, the cities of
 * a given province, and the positions to show first. The city is looked up only inside the default
 * province.
 */
package com.selbelia.afc.component.wheel.utils;

import java.util.LinkedHashMap;

/**
 * 省市数据：省份按加入顺序排列，每个省份对应它的城市列表。
 */
public class ProvinceAreaHelper {

    private final LinkedHashMap<String, String[]> mAreas;
    private final String[] mProvinceDatas;
    private final int mProvinceDefaultPosition;
    private final int mCityDefaultPosition;

    /**
     * @param areas    省份 → 城市
     * @param province 默认省份，找不到时取第一个
     * @param city     默认城市（默认省份中的），找不到时取第一个
     */
    public ProvinceAreaHelper(LinkedHashMap<String, String[]> areas, String province, String city) {
        mAreas = areas;
        // keySet of a LinkedHashMap keeps insertion order, so wheel positions follow the order in
        // which the map was filled.
        mProvinceDatas = areas.keySet().toArray(new String[0]);
        // indexOf gives −1 for an unknown or null name, which max turns into the first entry.
        mProvinceDefaultPosition = Math.max(0, indexOf(mProvinceDatas, province));
        // An empty map has no province to read, so the city list is empty and the city position
        // ends at 0.
        String[] cities = mProvinceDatas.length == 0 ? new String[0] : updateCities(mProvinceDatas[mProvinceDefaultPosition]);
        mCityDefaultPosition = Math.max(0, indexOf(cities, city));
    }

    private static int indexOf(String[] arr, String value) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public String[] getmProvinceDatas() {
        return mProvinceDatas;
    }

    /** 省份的城市列表，未知省份为空列表 */
    public String[] updateCities(String province) {
        String[] cities = mAreas.get(province);
        return cities == null ? new String[0] : cities;
    }

    public int getProvinceDefaultPosition() {
        return mProvinceDefaultPosition;
    }

    public int getCityDefaultPosition() {
        return mCityDefaultPosition;
    }
}
