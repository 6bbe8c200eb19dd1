/*
 * The style pickers use when none is set: year-month-day.
 */
package com.selbelia.afc.component.wheel.config;

import com.selbelia.afc.component.wheel.data.Type;

/**
 * 选择器默认设置。
 */
public class DefaultConfig {
    public static final Type TYPE = Type.YEAR_MONTH_DAY;
}
