/*
 * Carries what a SleepTimePickerDialog reads: the helper that supplies time entries and positions,
 * the result callback, and a type that defaults to DefaultConfig.TYPE.
 */
package com.selbelia.afc.component.wheel.wheel;

import com.selbelia.afc.component.wheel.config.DefaultConfig;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnSleepTimeDateSetListener;
import com.selbelia.afc.component.wheel.utils.SleepTimeHelper;

public class SleepTimePickerConfig {
    public SleepTimeHelper sleepTimeHelper;
    public OnSleepTimeDateSetListener mCallBack;
    public Type mType = DefaultConfig.TYPE;
}
