/*
 * Builds the 48 half-hour texts of a day for a two-wheel time range picker, plus the first start
 * and end positions, with end never before start. The update methods keep that order as the wheels
 * move.
 */
package com.selbelia.afc.component.wheel.utils;

/**
 * 睡眠时间区间数据：每半小时一项 "00:00" … "23:30"，起始不晚于结束。
 */
public class SleepTimeHelper {

    private final String[] mTimeDatas = new String[48];
    private final int mStartDefaultPosition;
    private final int mEndDefaultPosition;

    /**
     * @param startTime 默认起始，如 "22:00"；不在列表中时取第一项
     * @param endTime   默认结束，如 "23:30"；不在列表中时取最后一项
     */
    public SleepTimeHelper(String startTime, String endTime) {
        for (int i = 0; i < mTimeDatas.length; i++) {
            // i/2 is the hour and i%2 picks minute 0 or 30: i = 45 gives "22:30".
            mTimeDatas[i] = String.format("%02d:%02d", i / 2, (i % 2) * 30);
        }
        int start = indexOf(startTime);
        int end = indexOf(endTime);
        mStartDefaultPosition = start < 0 ? 0 : start;
        // Start "22:00" (44) with end "07:00" (14) raises end to 44. An unknown end becomes 47,
        // "23:30".
        mEndDefaultPosition = Math.max(mStartDefaultPosition, end < 0 ? mTimeDatas.length - 1 : end);
    }

    private int indexOf(String time) {
        for (int i = 0; i < mTimeDatas.length; i++) {
            // Exact text match only, so "7:00" is not found.
            if (mTimeDatas[i].equals(time)) {
                return i;
            }
        }
        return -1;
    }

    public String[] getTimeDatas() {
        return mTimeDatas;
    }

    public int getAgeStartDefaultPosition() {
        return mStartDefaultPosition;
    }

    public int getAgeEndDefaultPosition() {
        return mEndDefaultPosition;
    }

    /** 起始变动后结束的位置：结束不能早于起始 */
    public int updateAgeEndPosition(int startPosition, int endPosition) {
        return Math.max(startPosition, endPosition);
    }

    /** 结束变动后起始的位置：起始不能晚于结束 */
    public int updateAgeStartPosition(int startPosition, int endPosition) {
        return Math.min(startPosition, endPosition);
    }
}
