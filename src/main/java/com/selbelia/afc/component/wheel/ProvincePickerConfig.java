/*
 * Holds the settings ProvincePickerDialog reads: a Type that starts as DefaultConfig.TYPE, the
 * ProvinceAreaHelper that supplies province and city arrays, and the result callback.
 */
package com.selbelia.afc.component.wheel;

import com.selbelia.afc.component.wheel.config.DefaultConfig;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnProvinceDateSetListener;
import com.selbelia.afc.component.wheel.utils.ProvinceAreaHelper;

public class ProvincePickerConfig {
    public Type mType = DefaultConfig.TYPE;
    public ProvinceAreaHelper provinceAreaHelper;
    public OnProvinceDateSetListener mCallBack;
}
