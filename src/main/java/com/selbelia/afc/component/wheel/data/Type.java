/*
 * Names the two picker layouts: three date wheels or one column.
 */
package com.selbelia.afc.component.wheel.data;

/**
 * 选择器样式：年月日（TimePickerDialog），单列（CustomPickerDialog）。
 */
public enum Type {
    YEAR_MONTH_DAY,
    ONE_LINE
}
