/*
 * Null-tolerant checks and conversions for strings, maps and amounts.
 */
package szxx.sdk.util;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 作用:
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或空白
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 任一为空即为空
     */
    public static boolean isEmpty(String... strings) {
        // Calling it with no arguments at all counts as empty, so isEmpty() returns true.
        if (strings == null || strings.length == 0) return true;
        for (String s : strings) {
            if (isEmpty(s)) return true;
        }
        return false;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof Map) return isEmpty((Map) obj);
        // Other objects are judged by their toString, so an object that prints as blank counts as
        // empty.
        return isEmpty(obj.toString());
    }

    public static boolean isMapEmpty(Map<String, Object> map) {
        return isEmpty(map);
    }

    /**
     * value 是否等于其中之一
     */
    public static boolean isExist(String value, String... values) {
        if (value == null || values == null) return false;
        for (String v : values) {
            if (value.equals(v)) return true;
        }
        return false;
    }

    /**
     * 取出数字, 如 "2024年" 为 2024, 没有数字为 0
     */
    public static int getIntFromStr(String str) {
        if (str == null) return 0;
        // Every non-digit is dropped and the rest joined, so "1a2b" gives 12 and a sign is lost
        // ("-5" gives 5); more digits than an int can hold makes parseInt throw.
        String digits = str.replaceAll("\\D", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    /**
     * 金额保留两位小数, 如 "100" 为 "100.00"; 不是数字时原样返回
     */
    public static String getFormatMoney(String money) {
        try {
            // Rounds half up to two places, e.g. "1.005" gives "1.01", and toPlainString avoids
            // exponent form; a null money throws at trim, which is caught, so null comes back.
            return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return money;
        }
    }
}
