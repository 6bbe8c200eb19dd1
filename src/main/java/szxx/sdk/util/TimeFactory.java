package szxx.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFactory {

    /**
     * Shared by the methods below. In sdf1 and sdf2, HH is the 24-hour clock field.
     */
    public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 时间格式化
     *
     * @param date
     * @param simpleDateFormat
     * @return
     */
    public static String timeFormat(Date date, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(date);
    }

    /**
     * 时间字符串，判断格式是否正确
     *
     * @param time
     * @param simpleDateFormat
     * @return
     */
    public static boolean timeFormat(String time, SimpleDateFormat simpleDateFormat) {
        boolean isTimeFormat;
        try {
            simpleDateFormat.parse(time);
            isTimeFormat = true;
        } catch (ParseException e) {
            e.printStackTrace();
            isTimeFormat = false;
        }
        return isTimeFormat;
    }

    /**
     * int convert to time string
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static String timeFormat(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so month 0 formats as 01 and month 11 as 12.
        calendar.set(year, month, day);

        return sdf3.format(calendar.getTime());
    }

    /**
     * 根据时间获取long time
     *
     * @param timeStr
     * @return -1 when timeStr is not in sdf1's pattern
     */
    public static long getAppointMinllims(String timeStr) {
        Date date = null;
        try {
            date = sdf1.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? -1 : date.getTime();
    }

    /**
     * 获取当前日期
     *
     * @return 年，月，日
     */
    public static int[] getCurrentDate() {
        int[] date = new int[3];
        Date time = new Date(System.currentTimeMillis());
        // Unlike timeFormat(int, int, int), the month here is 1 to 12, because it is read back
        // from formatted text.
        String[] dates = sdf1.format(time).split(" ");
        String currentDate = dates[0];
        String[] dateArr = currentDate.split("-");
        date[0] = Integer.parseInt(dateArr[0]);
        date[1] = Integer.parseInt(dateArr[1]);
        date[2] = Integer.parseInt(dateArr[2]);
        return date;
    }

    /**
     * 获取某年某月有多少天
     *
     * @param year  年
     * @param month 月从1到12，否则为0
     * @return 一个月的总天数
     */
    public static int getDaysOfMonth(int year, int month) {
        int days = 0;

        if (month != 2) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
            }
        } else {
            //闰年
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                days = 29;
            } else {
                days = 28;
            }
        }

        return days;
    }

    /**
     * 判断time1是否大于time2
     *
     * @param time1
     * @param time2
     * @return true是，false否
     */
    public static boolean compareTime(String time1, String time2) {
        boolean isBigger = false;
        try {
            Date date1 = sdf3.parse(time1);
            long millis1 = date1.getTime();
            Date date2 = sdf3.parse(time2);
            long millis2 = date2.getTime();
            isBigger = millis1 > millis2;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBigger;
    }

}
