/*
 * Builds age texts from minAge to maxAge for a two-wheel age range picker, plus the start and end
 * positions to show first. Each position is clamped into the list, with end never before start,
 * and the update methods keep that order when one wheel moves.
 */
package com.selbelia.afc.component.wheel.utils;

/**
 * 年龄区间数据："minAge岁" … "maxAge岁"，起始不大于结束。
 */
public class AgeHelper {

    private final String[] mAgeDatas;
    private final int mStartDefaultPosition;
    private final int mEndDefaultPosition;

    public AgeHelper(int minAge, int maxAge, int startAge, int endAge) {
        mAgeDatas = new String[maxAge - minAge + 1];
        for (int i = 0; i < mAgeDatas.length; i++) {
            mAgeDatas[i] = (minAge + i) + "岁";
        }
        mStartDefaultPosition = clamp(startAge - minAge);
        // With ages 18 to 60, start 10 and end 25: start clamps from −8 to 0, and end is position
        // 7.
        mEndDefaultPosition = Math.max(mStartDefaultPosition, clamp(endAge - minAge));
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(mAgeDatas.length - 1, position));
    }

    public String[] getAgeDatas() {
        return mAgeDatas;
    }

    public int getAgeStartDefaultPosition() {
        return mStartDefaultPosition;
    }

    public int getAgeEndDefaultPosition() {
        return mEndDefaultPosition;
    }

    /** 起始变动后结束的位置：结束不能小于起始 */
    public int updateAgeEndPosition(int startPosition, int endPosition) {
        return Math.max(startPosition, endPosition);
    }

    /** 结束变动后起始的位置：起始不能大于结束 */
    public int updateAgeStartPosition(int startPosition, int endPosition) {
        return Math.min(startPosition, endPosition);
    }
}
