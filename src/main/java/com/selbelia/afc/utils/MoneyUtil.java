/*
 * Formats money strings for display, cleans up amount text as the user types, and rounds or
 * truncates doubles to two decimals. The formatting methods build a DecimalFormat with US symbols
 * on each call, so the output uses '.' for decimals and ',' for grouping whatever the device
 * locale. formatDouble and formatDouble2 rely on delComma to strip that grouping before parsing
 * the text back. None of the methods keeps state.
 */
package com.selbelia.afc.utils;

import android.text.Editable;
import android.text.Html;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 金额的工具类
 */

public class MoneyUtil {
    public static String insertComma(String str) {
        // Any string containing "null" counts as empty and gives "0.00".
        if (str == null || str.length() < 1 || str.contains("null"))
            return "0.00";
        if (str.contains("¥")) {
            str = str.replace("¥", "");
        }
        if (str.contains("&yen")) {
            str = str.replace("&yen", "");
        }
        if (str.contains("￥")) {
            str = str.replace("￥", "");
        }
        if (str.equals("0.00") || str.equals("0") || str.equals(".00"))
            return "0.00";
        if (".".equals(str)) {
            return "";
        } else {
            // Non-numeric input throws NumberFormatException to the caller, unlike in
            // insertComma2.
            double amount = Double.parseDouble(str);
            if(amount>999999999.99){
                // Above this limit the cleaned input comes back without grouping or rounding.
                return str;
            }
            NumberFormat formatter = null;
            // Amounts below 1 use "0.00", because the grouping pattern has no required integer
            // digit and would print 0.5 as ".50". With the grouping pattern, "¥1234567.5" gives
            // "1,234,567.50".
            if (amount < 1) {
                formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            } else {
                formatter = new DecimalFormat("###,###,###.00", DecimalFormatSymbols.getInstance(Locale.US));
            }
            return formatter.format(amount);
        }


    }
    public static String insertComma2(String str) {
        if (StringUtils.isNewEmpty(str))
            return "0.00";
        if (str.equals("0.00") || str.equals("0") || str.equals(".00"))
            return "0.00";
        if (".".equals(str)) {
            return "0.00";
        } else {
            double amount = 0.0;
            try {
                // A parse failure leaves amount at 0.0, so unparsable input gives "0.00".
                amount = Double.parseDouble(str);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            NumberFormat formatter = null;
            // Negative amounts also take this branch, so -1234.5 gives "-1234.50" without
            // grouping.
            if (amount < 1) {
                formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            } else {
                formatter = new DecimalFormat("#,###.00", DecimalFormatSymbols.getInstance(Locale.US));
            }
            return formatter.format(amount);
        }
    }

    /**
     * 自定义保留小数位
     *
     * @param str
     * @return String
     */
    public static String insertCommaS(String str, int num) {
        if (str == null || str.length() < 1)
            return "";

        double amount = Double.parseDouble(str);
        NumberFormat formatter = null;
        if (num == 0) {
            formatter = new DecimalFormat("###,###", DecimalFormatSymbols.getInstance(Locale.US));
        } else {
            // Optional '#' digits drop trailing zeros, e.g. ("1234.50", 2) gives "1,234.5". With
            // DecimalFormat's default half-even rounding, ("1234.567", 2) gives "1,234.57".
            StringBuffer sb = new StringBuffer("###,###.");
            for (int i = 0; i < num; i++) {
                sb.append("#");
            }
            formatter = new DecimalFormat(sb.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        }
        return formatter.format(amount);

    }

    /**
     * 将金额中的逗号去掉
     *
     * @param str
     * @return
     */
    public static String delComma(String str) {
        if (str == null || str.length() < 1)
            return "";
        return str.replaceAll(",", "");

    }

    /**
     * 文本改变监听,保留两位小数
     *
     * @param s
     * @return
     */
    public static Editable inputMoney(Editable s) {
        // Rules: "05" becomes "0", and text starting with "." loses its last character. Every
        // comma is removed. A third decimal digit is deleted, so "1.234" becomes "1.23".
        // Values of 1000000000 or more lose their last digit.
        if (!s.toString().trim().isEmpty()) {
            if (s == null || s.toString().trim().contains("null")) {
                s.clear();
                s.insert(0, "0.00");
                return s;
            }else if(s.toString().startsWith("0")&&s.toString().length()==2&&!s.toString().startsWith("0.")){
                s.delete(s.length()-1,s.length());
                return s;
            }else if(s.toString().startsWith(".")){
                s.delete(s.length()-1, s.length());
                return s;
            }
            while (s.toString().contains(",")) {
                // Commas are removed one at a time through the Editable itself, so the text in the
                // field changes as well.
                int i = s.toString().indexOf(",");
                s = s.replace(i, i + 1, "");
            }

            // Text that is still not a number after this cleanup, such as "1.2.3", makes
            // BigDecimal throw NumberFormatException.
            BigDecimal bigDecimal2 = new BigDecimal(s.toString());
            if (bigDecimal2.doubleValue() >= 1000000000) {
                s.delete(s.length() - 1, s.length());
            }
            String s1 = s.toString();
            //删除“.”后面超过2位后的数据
            int i = s1.indexOf(".");
            // Without a decimal point there is nothing to trim.
            if (i <= 0) {
                return s;
            }
            if (s1.length() - i - 1 > 2) {
                // Only the character at the third decimal place is removed on each call, e.g.
                // "12.345" becomes "12.34".
                s.delete(i + 3, i + 4);
            }
            BigDecimal bigDecimal = new BigDecimal(s.toString());

            if (bigDecimal.doubleValue() > 1000000000) {
                s.delete(s.length() - 1, s.length());
            }
            return s;
        } else {
            return s;
        }
    }

    /**
     * 获取货币符号
     * @return
     */
    public static String getMoneyTag(){
        // fromHtml turns the "&yen" entity into the yen sign, and the concatenation converts the
        // Spanned to a String.
        return "" + Html.fromHtml("&yen");
    }

    /**
     * 四舍五入保留两位小数
     *
     * @param s
     * @return
     */
    public static double formatDouble(double s) {
        // 新建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        // 设置四舍五入
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        // 0.125 formats as "0.13" with HALF_UP and parses back to 0.13; delComma turns a grouped
        // result such as "1,234.5" into "1234.5" so that parseDouble accepts it.
        return Double.parseDouble(MoneyUtil.delComma(numberFormat.format(s)));
    }

    /**
     * 验证是否是数字
     * @param str
     * @return
     */
    public static boolean  isAllDigit(String str) {
        // Scans from the end. An empty string returns true, and a null string throws
        // NullPointerException. Character.isDigit also accepts non-ASCII digits.
        int i = str.length();
        while(--i>=0){
            if(!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * 直接取两位小数，不做四舍五入
     * @param s
     * @return
     */

    public static double formatDouble2(double s) {
        // 新建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        // 设置直接舍去
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        // DOWN truncates toward zero, e.g. 0.129 gives 0.12 and -0.129 gives -0.12.
        return Double.parseDouble(MoneyUtil.delComma(numberFormat.format(s)));
    }


}
