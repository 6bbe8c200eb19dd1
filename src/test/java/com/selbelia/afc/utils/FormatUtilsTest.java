/*
 * Pins the formatting helpers to exact text. MoneyUtil groups by thousands with two decimals and
 * turns unparsable input into 0.00, also under a German default locale whose decimal separator is
 * a comma. TimeUtils reads dates with or without dashes and falls back to the current time.
 * CommonUtils masks phone, ID and name text and maps a state code to a color.
 */
package com.selbelia.afc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.SpannableStringBuilder;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void moneyIsGroupedWithTwoDecimalsAndBadTextIsZero() {
        assertEquals("1,234,567.80", MoneyUtil.insertComma2("1234567.8"));
        assertEquals("0.50", MoneyUtil.insertComma2("0.5"));
        // The leading currency sign is stripped before grouping, so the result equals insertComma2
        // on the bare number.
        assertEquals("1,234,567.80", MoneyUtil.insertComma("￥1234567.8"));
        // With 0 decimals the value is rounded, not cut: 50000.6 becomes 50,001.
        assertEquals("50,001", MoneyUtil.insertCommaS("50000.6", 0));
        assertEquals("1234.50", MoneyUtil.delComma("1,234.50"));
        assertEquals("0.00", MoneyUtil.insertComma2("abc"));
        // inputMoney removes the commas from the editable text, leaving the plain digits.
        assertEquals("1234567", MoneyUtil.inputMoney(new SpannableStringBuilder("1,234,567")).toString()); // pasted with its grouping

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
        try {
            // The grouped output keeps comma and dot as written whatever the default locale is.
            assertEquals("1,234,567.80", MoneyUtil.insertComma2("1234567.8"));
            // formatDouble rounds 12345.678 to 12345.68, while formatDouble2 cuts it to 12345.67;
            // a delta of 0 demands the exact double.
            assertEquals(12345.68, MoneyUtil.formatDouble(12345.678), 0);
            assertEquals(12345.67, MoneyUtil.formatDouble2(12345.678), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void datesParseInEitherFormAndBadTextIsNow() {
        long day = TimeUtils.getStringToDate("2020-01-02");
        assertEquals(day, TimeUtils.getStringToDate("20200102"));
        assertEquals("2020-01-02", TimeUtils.getTime(day, TimeUtils.DATE_FORMAT_DATE));
        assertEquals("2020-01-02 13:05:09", TimeUtils.getTime(TimeUtils.getStringToDate("2020-01-02 13:05:09")));
        // Text that is not a date yields about the current time; 5 s leaves room for the gap
        // between the two clock reads.
        assertTrue(Math.abs(TimeUtils.getStringToDate("不是日期") - System.currentTimeMillis()) < 5000);
        // The slash-separated birth date gives 0 rather than an age.
        assertEquals(0, TimeUtils.getAgeFromBirthTime("1990/1/1"));
    }

    @Test
    public void phonesIdsAndNamesAreMaskedAndAShortPhoneIsLeft() {
        // The first three and last two digits stay, and the six between become asterisks.
        assertEquals("138******78", CommonUtils.mobileEncrypt("13812345678"));
        assertEquals("138-1234-5678", CommonUtils.mobileFormat("13812345678"));
        // The first three and last four characters of the 18-character ID stay, and the eleven
        // between are masked.
        assertEquals("430***********1234", CommonUtils.idEncrypt("430102199001011234"));
        // userNameEncrypt keeps the first character and userNameEncrypt2 the last; the rest become
        // asterisks.
        assertEquals("张**", CommonUtils.userNameEncrypt("张三丰"));
        assertEquals("**丰", CommonUtils.userNameEncrypt2("张三丰"));
        assertEquals(Color.parseColor("#F5222D"), CommonUtils.getPurposeStateColor("5"));
        // A seven-digit number comes back unmasked.
        assertEquals("1381234", CommonUtils.mobileEncrypt("1381234"));
    }
}
