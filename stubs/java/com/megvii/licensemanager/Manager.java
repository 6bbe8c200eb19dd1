package com.megvii.licensemanager;

import android.content.Context;

/**
 * Stand-in for the face/card scanning SDK's licence client. It stands for the vendor's licence
 * server, which always refuses: no module registered here is ever granted a licence.
 */
public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(LicenseManager licenseManager) {
    }

    /** Asks the licence server for the registered modules; the answer is always a refusal. */
    public boolean takeLicenseFromNetwork(String uuid) {
        return false;
    }
}
