/*
 * Static getters for device and network details. The getters that can fail return "" instead of
 * throwing or giving null. getSysVersion and getDeviceName pass Build fields through unchanged.
 * getDeviceId and getAPPPackageName take their Context from SDKContext and give "" when it isn't
 * set.
 */
package szxx.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import szxx.sdk.base.SDKContext;

/**
 * 作用:
 * 设备信息 (取不到时为 "")
 */
public class DeviceHelper {

    /**
     * 第一个非回环的 IPv4 地址
     */
    public static String getIpAddress(Context context) {
        try {
            // Walks the interfaces and their addresses in the order the system lists them and
            // returns the first IPv4 address that isn't loopback; IPv6 addresses are skipped, and
            // when none is found the result is "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * ANDROID_ID (不读 IMEI)
     */
    public static String getDeviceId() {
        Context context = SDKContext.getContext();
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAPPPackageName() {
        Context context = SDKContext.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * wlan0 的 MAC; 新系统不再给出时为 ""
     */
    public static String getMac() {
        try {
            // getByName gives null when there is no wlan0, and the hardware address itself can be
            // null; both cases end in "".
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // Each byte is masked to 0..255 and printed as two upper-case hex digits, joined
                // by colons, e.g. bytes 0x0A and 0xFF give "0A:FF".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
