/*
 * Callback receiving the date TimePickerDialog confirmed, as epoch milliseconds.
 */
package com.selbelia.afc.component.wheel.listener;

import com.selbelia.afc.component.wheel.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog dialog, long millseconds);
}
