package com.selbelia.afc.utils;

import com.selbelia.afc.SanyAFCEngine;

import java.io.File;

/**
 * Where the SDK keeps downloaded files.
 */
public class CacheUtils {

    public static File getFilesDir() {
        return SanyAFCEngine.mApplication.getFilesDir();
    }
}
