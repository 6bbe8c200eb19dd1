/*
 * Public settings for a single-column picker: style, item texts, start position (0 by default) and
 * the callback for the choice.
 */
package com.selbelia.afc.component.wheel.config;

import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnCustomDateSetListener;

/**
 * CustomPickerDialog 的设置。
 */
public class CustomPickerConfig {
    public Type mType = DefaultConfig.TYPE;
    public String[] datasArr;
    public int mDefaultPosition = 0;
    public OnCustomDateSetListener mCallBack;
}
