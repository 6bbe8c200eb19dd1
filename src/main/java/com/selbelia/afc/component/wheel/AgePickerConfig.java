/*
 * Holds three picker settings, all public and set directly: a Type that starts as
 * DefaultConfig.TYPE, an AgeHelper, and an OnAgeDateSetListener callback.
 */
package com.selbelia.afc.component.wheel;

import com.selbelia.afc.component.wheel.config.DefaultConfig;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnAgeDateSetListener;
import com.selbelia.afc.component.wheel.utils.AgeHelper;

public class AgePickerConfig {
    public Type mType = DefaultConfig.TYPE;
    public AgeHelper ageHelper;
    public OnAgeDateSetListener mCallBack;
}
