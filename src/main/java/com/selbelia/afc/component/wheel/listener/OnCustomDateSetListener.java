/*
 * Callback receiving the position and text picked in a CustomPickerDialog.
 */
package com.selbelia.afc.component.wheel.listener;

import com.selbelia.afc.component.wheel.CustomPickerDialog;

public interface OnCustomDateSetListener {
    void onDateSet(CustomPickerDialog dialog, int position, String text);
}
