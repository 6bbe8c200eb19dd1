/*
 * Callback receiving the province and city chosen in a ProvincePickerDialog.
 */
package com.selbelia.afc.component.wheel.listener;

import com.selbelia.afc.component.wheel.ProvincePickerDialog;

public interface OnProvinceDateSetListener {
    void onDateSet(ProvincePickerDialog dialog, String province, String city);
}
