/*
 * Package-wide debug flag and a request timeout of 30 × 1000 = 30000.
 */
package com.selbelia.afc.network;

class Constants {
    static boolean DEBUG = false;
    public static final int REQ_TIMEOUT = 30 * 1000;
}
