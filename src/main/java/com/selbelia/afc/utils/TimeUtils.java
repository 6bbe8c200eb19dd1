/*
 * Converts between epoch milliseconds, strings in a few fixed patterns, and calendar values such
 * as an age or the first day of a shifted month. The static formatters are shared, while most
 * parsing methods create a fresh SimpleDateFormat on each call. SimpleDateFormat is not
 * synchronized, so callers sharing the static formatters across threads must synchronize. A parse
 * failure is printed and mapped to a fallback that differs by method: 0, -1, the current time, an
 * empty string, or a thrown ParseException.
 */
package com.selbelia.afc.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private TimeUtils() {
        throw new AssertionError();
    }

    /**
     * 中国人的标准的时间 yyyy-MM-dd HH:mm:ss 2013-01-05 13:51:33
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    // 中国人的标准的日期 yyyy-MM-dd
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
            "yyyy-MM-dd");

    // 标准的 yyyyMMdd 日期格式
    public static final SimpleDateFormat DATE_FORMAT_YEAR = new SimpleDateFormat(
            "yyyyMMdd");

    public static final SimpleDateFormat TIME_FORMAT_DATE = new SimpleDateFormat(
            "HH:mm");
    /**
     * Date to the minute, for example 2013-01-05 13:51.
     */
    public static final SimpleDateFormat TIME_FORMAT_Minit = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    /**
     * 获得指定格式的时间
     */
    public static String getTime(long date, SimpleDateFormat dateFormat) {
        // Formats in the default time zone of the given formatter.
        return dateFormat.format(new Date(date));
    }

    /**
     * 获得默认格式的时间
     */
    public static String getTime(long date) {
        return getTime(date, DEFAULT_DATE_FORMAT);
    }

    /**
     * 获得当前时间的毫秒数
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * 获得默认格式的当前时间
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    /**
     * 获得指定格式的当前时间
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * 获取两个时间的秒数差，解析失败返回 0
     */
    public static long timerBetween(String dateStart, String dateEnd) {
        // A null start is replaced by the end, so the result is 0 when the end parses.
        long seconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (dateStart == null) {
            dateStart = dateEnd;

        }
        try {
            Date beginDate = sdf.parse(dateStart);
            Date endDate = sdf.parse(dateEnd);

            // Integer division truncates toward zero. For example, 13:51:33 to 13:52:03 gives 30,
            // and a gap of -1500 ms gives -1.
            return (endDate.getTime() - beginDate.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return seconds;
    }

    public static String String2String(String str) {
        // str must be a decimal number of milliseconds. A non-numeric str throws
        // NumberFormatException, which the ParseException catch below does not handle.
        Long timestamp = Long.parseLong(str);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // format accepts the boxed Long as a Number of milliseconds. Parsing and reformatting
            // at second precision returns the same text.
            Date date = sdf.parse(sdf.format(timestamp));

            return sdf.format(date);

        } catch (ParseException e) {

            e.printStackTrace();

            return "";

        }
    }

    /**
     * 将字符串转为长整型时间戳
     */
    public static long string2Millis(String time) {
        return string2Millis(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Parsing is lenient by default, so out-of-range fields roll over: 2013-13-01 reads as January
     * 2014. Failure returns -1.
     */
    public static long string2Millis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault())
                    .parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String millis2String(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        // Valid input comes back normalized in the same pattern. For example, 2013-01-32 00:00:00
        // becomes 2013-02-01 00:00:00.
        long millis = string2Millis(time);
        // A time that does not parse gives "", not a date near 1970.
        return millis == -1 ? "" : format.format(new Date(millis));
    }

    /**
     * Unlike the String overload, this drops the seconds.
     */
    public static String millis2String(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        return format.format(new Date(time));
    }

    /**
     * 将字符串转为时间戳
     */
    public static long getStringToDate(String dateStr) {

        SimpleDateFormat format = null;
        // The pattern is chosen by length and separator. More than 10 characters means date and
        // time. Otherwise a dash means yyyy-MM-dd, so 2013-01-05 (10 characters) uses that, and no
        // dash means yyyyMMdd.
        if (dateStr.length() > 10) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            if (dateStr.contains("-")) {
                format = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                format = new SimpleDateFormat("yyyyMMdd");
            }
        }
        // Starting from now means a failed parse returns the current time rather than an error
        // value.
        Date date = new Date();
        try {
            date = format.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 将字符串转为时间戳
     */
    public static long getStringToDateMaybeThrowException(String dateStr) throws ParseException {

        SimpleDateFormat format = null;
        if (dateStr.length() > 10) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            if (dateStr.contains("-")) {
                format = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                format = new SimpleDateFormat("yyyyMMdd");
            }
        }
        // Same pattern choice as getStringToDate, but a parse error propagates to the caller.
        Date date = format.parse(dateStr);
        return date.getTime();
    }

    /**
     * 将字符串转为时间戳
     */
    public static long getStringToDate2(String dateStr) {

        SimpleDateFormat format = null;
        if (dateStr.length() > 10) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {

            // There is no dash check here, so any string of 10 or fewer characters, dashed or not,
            // is read as yyyyMMdd.
            format = new SimpleDateFormat("yyyyMMdd");
        }
        Date date = new Date();
        try {
            date = format.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Turns 2013年01月05日 into 20130105, and returns an empty string if parsing fails.
     */
    public static String Date2Date(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat simple = new SimpleDateFormat("yyyy年MM月dd日");
        Date date;
        String time = "";
        try {
            date = simple.parse(dateStr);
            time = sdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String DateAdd(String dateStr) {
        if (TextUtils.isEmpty(dateStr))
            return "";
        NumberFormat percent = NumberFormat.getPercentInstance();
        // percent and df1 are the same object, so the pattern applied through df1 governs
        // percent.format. The cast requires the default NumberFormat to be a DecimalFormat. A
        // non-numeric dateStr throws NumberFormatException.
        DecimalFormat df1 = (DecimalFormat) percent;
        df1.applyPattern("#####0");
        return percent.format(CalculationUtils.add(Double.valueOf(dateStr), 1E06));
    }

    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static int getAgeFromBirthTime(String birthTimeString) {
        // 出生日期格式为 yyyyMMdd
        int age = 0;

        // Anything but 8 characters, or 8 that do not parse as a date, yields age 0. The input is
        // rebuilt as yyyy-MM-dd before parsing.
        if (!TextUtils.isEmpty(birthTimeString) && birthTimeString.length() == 8) {
            // For example, 19900105 becomes 1990-01-05. On 2013-01-04 the year difference of 23
            // drops to 22 because that day comes before the birthday.
            birthTimeString = birthTimeString.substring(0, 4) + "-" + birthTimeString.substring(4, 6) + "-" + birthTimeString.substring(6, birthTimeString.length());
            SimpleDateFormat sdf = null;
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            // 将传入的时间转成Date类型的
            Date birthTimeDate = null;
            try {
                birthTimeDate = sdf.parse(birthTimeString);
            } catch (ParseException e) {
                e.printStackTrace();
                return age;
            }
            // cal is read for today first and only then reset to the birth date, so the today
            // values must be taken before setTime.
            Calendar cal = Calendar.getInstance();

            // 得到当前时间的年、月、日
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1; // 第一个月从0开始，所以得到月份＋1
            int dayNow = cal.get(Calendar.DAY_OF_MONTH);

            // 用来装出生时的年月日
            cal.setTime(birthTimeDate);

            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayBirth = cal.get(Calendar.DAY_OF_MONTH);

            // 开始计算年龄，年份差不大于0时保持为0
            if (yearNow - yearBirth > 0)
                age = yearNow - yearBirth;

            // 当前月份与生日月份相比，如果月份小于生日月份，年龄减1
            // 如果月份相同，当前月份日期号与生日日期相比，如果小于生日日期，则减1
            if ((monthNow - monthBirth < 0)
                    || (monthNow - monthBirth == 0 && dayNow - dayBirth < 0)) {
                // A birth date later in the current year leaves age at 0 from the year check, and
                // an earlier current month then drops it to -1.
                age = age - 1;

            }

        }
        // 返回整型的年龄
        return age;

    }

    /**
     * 获得相对当前月份偏移 flag 个月的那个月第一天日期
     *
     * @param isMonthFlag 是否只显示月份
     */
    public static String getLastMonthFirstDay(Boolean isMonthFlag, int flag) {
        // isMonthFlag is a boxed Boolean, so a null value throws on unboxing.
        SimpleDateFormat simpl;
        if (isMonthFlag) {
            simpl = new SimpleDateFormat("yyyy-MM");
        } else {
            simpl = new SimpleDateFormat("yyyy-MM-dd");
        }
        Calendar calendar = Calendar.getInstance();
        // A negative flag goes back in time. On 2013-03-31 with flag -1, add lands on 2013-02-28
        // and the day is then set to 1, giving 2013-02-01.
        calendar.add(Calendar.MONTH, flag);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date date = calendar.getTime();
        return simpl.format(date);

    }

}
