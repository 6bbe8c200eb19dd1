package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.LicenseManager;

/** Stand-in for the ID-card quality module's licence (see licensemanager.Manager: always refused). */
public class IDCardQualityLicenseManager implements LicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }
}
