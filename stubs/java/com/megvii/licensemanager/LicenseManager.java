package com.megvii.licensemanager;

/**
 * Stand-in for the face/card scanning SDK's licence client: a module (liveness, ID-card quality)
 * whose licence Manager asks the licence server for.
 */
public interface LicenseManager {
}
