/*
 * Checks isValidatedAllIdcard on 18-character IDs, where the last character must match the check
 * computed from the first 17 (X in either case) and the birth date must be a real, allowed date.
 * It also checks 15-digit IDs, whose two-digit year is read as 19xx; a wrong length or a letter in
 * a 15-character ID fails.
 */
package com.selbelia.afc.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilsTest {

    @Test
    public void checksAndBirthDates() {
        assertTrue(IdCardUtils.isValidatedAllIdcard("11010519491231002X"));
        assertTrue(IdCardUtils.isValidatedAllIdcard("11010519491231002x"));
        assertFalse(IdCardUtils.isValidatedAllIdcard("110105194912310021")); // wrong check character
        assertFalse(IdCardUtils.isValidatedAllIdcard("110105194902310026")); // right check character, 31 Feb
        assertFalse(IdCardUtils.isValidatedAllIdcard("110105214912310025")); // right check character, born 2149
        assertFalse(IdCardUtils.isValidatedAllIdcard("1101051949123100"));
        assertTrue(IdCardUtils.isValidatedAllIdcard("110105491231002")); // old form, born 1949-12-31
        assertFalse(IdCardUtils.isValidatedAllIdcard("110105491331002")); // month 13
        assertFalse(IdCardUtils.isValidatedAllIdcard("11010549123100X"));
    }
}
