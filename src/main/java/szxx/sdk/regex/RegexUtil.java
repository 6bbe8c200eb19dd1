/*
 * Runs a list of field checks in order and reports the first failure's message. Mobile numbers go
 * to ScreenUtils and ID numbers to the checksum and birth-date test here. Every other type gets a
 * non-empty test.
 */
package szxx.sdk.regex;

import java.util.List;

import szxx.sdk.util.ScreenUtils;
import szxx.sdk.util.StringUtil;

/**
 * 作用:
 * 参数校验
 */
public class RegexUtil {

    // 非空
    public static final int TYPE_NOT_EMPTY = -1000;
    // 手机号
    public static final int TYPE_MOBILE = 0;
    // 身份证号
    public static final int TYPE_ID_CARD = 8;

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * @return 全部通过为 null, 否则为第一条不通过的提示
     */
    public static String regexMany(List<RegexModel> list) {
        // List order decides which message wins; an empty list returns null, the same as when all
        // checks pass.
        for (RegexModel model : list) {
            if (!check(model.getType(), model.getValue())) {
                return model.getErrorMsg();
            }
        }
        return null;
    }

    private static boolean check(int type, String value) {
        switch (type) {
            case TYPE_MOBILE:
                return ScreenUtils.isMobileNO(value);
            case TYPE_ID_CARD:
                return isIdCardNo(value);
            // Any type other than TYPE_MOBILE and TYPE_ID_CARD, TYPE_NOT_EMPTY included, is a
            // non-empty check.
            default:
                return !StringUtil.isEmpty(value);
        }
    }

    /**
     * 15 位数字, 或 17 位数字加校验位 (GB 11643), 出生日期须为有效日期
     */
    private static boolean isIdCardNo(String value) {
        if (value == null) return false;
        String birth;
        if (value.matches("\\d{15}")) {
            // Fifteen-digit numbers carry a two-digit year, so "19" is prefixed, e.g. digits 7 to
            // 12 "880230" give 19880230.
            birth = "19" + value.substring(6, 12);
        } else if (value.matches("\\d{17}[\\dXx]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (value.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // The weighted digit sum mod 11 indexes the check codes, e.g. seventeen 1s sum to 100,
            // and 100 % 11 = 1, so the last character must be 0. A lower-case x is accepted.
            if (Character.toUpperCase(value.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) return false;
            birth = value.substring(6, 14);
        } else {
            return false;
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) return false;
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        // February has 29 days in leap years only, so 19880230 fails while 19880229 passes; 1900
        // is not a leap year, 2000 is.
        return day <= (month == 2 && leap ? 29 : days[month - 1]);
    }
}
