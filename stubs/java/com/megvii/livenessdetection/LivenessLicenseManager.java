package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.LicenseManager;

/** Stand-in for the liveness module's licence (see licensemanager.Manager: always refused). */
public class LivenessLicenseManager implements LicenseManager {

    public LivenessLicenseManager(Context context) {
    }
}
