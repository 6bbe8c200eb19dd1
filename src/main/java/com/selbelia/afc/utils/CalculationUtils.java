/*
 * Adds through the decimal strings of the doubles, so 0.1 + 0.2 gives 0.3 rather than
 * 0.30000000000000004.
 */
package com.selbelia.afc.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles.
 */
public class CalculationUtils {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
