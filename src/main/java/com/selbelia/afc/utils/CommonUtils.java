/*
 * Masks or formats personal identifiers for display, and maps loan-purpose codes to colours. The
 * masking methods return null, empty and wrong-length input unchanged; otherwise they replace the
 * hidden characters with '*'. None of them keeps any state.
 */
package com.selbelia.afc.utils;

import android.graphics.Color;

public class CommonUtils {

    /**
     * 手机号码加密
     * 正则表达式
     * "(\\d{3})\\d{6}(\\d{2})":表示号码有三组，
     * 第一组为前3个数字（保留），
     * 第二组为中间6个数字（替换为*），
     * 第三组为最后2个数字（保留）
     * @param phone 手机号
     * @return
     */
    public static String mobileEncrypt(String phone) {
        // Only input of exactly 11 characters is masked, and the three groups cover all 11 digits,
        // e.g. "12345678901" becomes "123******01". Input of that length containing a non-digit
        // doesn't match and is returned as is.
        if(!StringUtils.isEmpty(phone) && (phone.length() == 11)){
            return phone.replaceAll("(\\d{3})\\d{6}(\\d{2})","$1******$2");
        } else {
            return phone;
        }
    }

    /**
     * 手机号码格式化为 xxx-xxxx-xxxx
     * @param phone 手机号
     * @return
     */
    public static String mobileFormat(String phone) {
        // With 11 digits the greedy groups split 3-4-4, e.g. "12345678901" gives "123-4567-8901".
        if(!StringUtils.isEmpty(phone) && (phone.length() == 11)){
            return phone.replaceAll("^(\\d{3})(\\d{1,4})(\\d{1,4})$","$1-$2-$3");
        } else {
            return phone;
        }
    }

    /**
     * 身份证加密
     * 正则表达式
     * "(?<=\\w{3})\\w(?=\\w{4})":
     * "(?<	=) : 逆序声明
     * \w :表示要匹配的数字或单词字符　
     * \\w{3} 匹配前三位
     * \\w: 当前位数字
     * (?=) : 顺序声明
     * \\w : 同上
     * \\w{4} : 匹配后四位
     * "
     * @param idcard
     * @return
     */
    public static String idEncrypt(String idcard){
        if(!StringUtils.isEmpty(idcard) && (idcard.length() >= 8)){
            // Each character with three word characters before it and four after it is replaced,
            // so the first three and last four survive, e.g. "ABCDEFGHIJ" becomes "ABC***GHIJ". A
            // non-word character such as '-' is never replaced.
            return idcard.replaceAll("(?<=\\w{3})\\w(?=\\w{4})","*");
        } else {
            return idcard;
        }
    }

    /**
     * 护照加密，保留前两位和后三位
     * @param idcard
     * @return
     */
    public static String idPassport(String idcard){
        if(!StringUtils.isEmpty(idcard) && (idcard.length() >= 8)){
            // The middle is rebuilt as length minus 5 stars, so the output keeps the input length,
            // e.g. "AB12345XYZ" becomes "AB*****XYZ".
            return idcard.substring(0, 2) + new String(new char[idcard.length() -5]).replace("\0", "*") + idcard.substring(idcard.length() -3);
        } else {
            return idcard;
        }
    }

    /**
     * 隐藏用户名的部分符号且只保留第一位
     * @param userName
     * @return
     */
    public static String userNameEncrypt(String userName){
        if (StringUtils.isEmpty(userName)) {
            return userName;
        } else if (userName.length() == 1) {
            return userName;
        } else {
            String username = "";
            // The result keeps the name's length, e.g. "Alice" gives "A****".
            username += userName.toCharArray()[0];
            int len = userName.length();
            for (int i = 0; i < len-1; i ++) {
                username = username + "*";
            }
            return username;
        }
    }

    /**
     * 隐藏用户名的部分符号且只保留最后一位
     * @param userName
     * @return
     */
    public static String userNameEncrypt2(String userName){
        if (StringUtils.isEmpty(userName)) {
            return userName;
        } else if (userName.length() == 1) {
            return userName;
        } else {
            String username = "";
            // Mirrors the method above but keeps the last character, e.g. "Alice" gives "****e".
            username += userName.toCharArray()[userName.length() - 1];
            int len = userName.length();
            for (int i = 0; i < len-1; i ++) {
                username = "*" + username;
            }
            return username;
        }
    }

    /**
     * Codes outside "1" to "8", including "0", fall through to black. A null code throws
     * NullPointerException, because a switch on a String calls hashCode. The returned int is the
     * ARGB colour from Color.parseColor.
     */
    public static int getPurposeStateColor(String loanPurpose) {
        String color;
        switch (loanPurpose) {
            case "1":
            case "4":
                color = "#F7B500";
                break;
            case "2":
            case"5":
                color = "#F5222D";
                break;
            case "3":
            case "6":
            case "7":
            case "8":
                color = "#6DD400";
                break;
            case "0":
            default:
                color = "#000000";
        }
        return Color.parseColor(color);
    }


}
