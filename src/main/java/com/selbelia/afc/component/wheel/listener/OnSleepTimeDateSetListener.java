/*
 * Callback receiving the start and end time texts chosen in a SleepTimePickerDialog.
 */
package com.selbelia.afc.component.wheel.listener;

import com.selbelia.afc.component.wheel.wheel.SleepTimePickerDialog;

public interface OnSleepTimeDateSetListener {
    void onDateSet(SleepTimePickerDialog dialog, String startTime, String endTime);
}
