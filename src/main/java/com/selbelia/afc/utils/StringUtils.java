package com.selbelia.afc.utils;

/**
 * String checks and the display forms of names and ID numbers put into editable fields.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also empty: blank text and the text "null" (what "" + a null value gives).
     */
    public static boolean isNewEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /**
     * The name as it is submitted again: trimmed, "" for null.
     */
    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * The ID number as it is submitted again: trimmed, with an upper-case check letter X.
     */
    public static String formatIdCard(String idCard) {
        return idCard == null ? "" : idCard.trim().toUpperCase();
    }
}
