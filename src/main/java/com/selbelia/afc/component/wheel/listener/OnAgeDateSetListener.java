/*
 * Callback receiving the age range chosen in an AgePickerDialog, start then end.
 */
package com.selbelia.afc.component.wheel.listener;

import com.selbelia.afc.component.wheel.wheel.AgePickerDialog;

public interface OnAgeDateSetListener {
    void onDateSet(AgePickerDialog dialog, int startAge, int endAge);
}
