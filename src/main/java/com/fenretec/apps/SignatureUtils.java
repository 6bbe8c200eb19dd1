/*
 * Computes the lowercase hex MD5 of the app's first signing certificate and ends the process with
 * status 1 when it differs from the fixed expected digest; otherwise it returns the hex string.
 */
package com.fenretec.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtils {

    /**
     * 校验签名的 MD5，不匹配时退出进程
     */
    public static String checkSignature(Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            PackageInfo pis = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signatures[] = pis.signatures;
            // Only the first certificate in the array is hashed.
            byte signatureBytes[] = signatures[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(signatureBytes);
            byte[] hashtemp = messageDigest.digest();

            for (int i = 0; i < hashtemp.length; i++) {
                // Masking with 0xFF maps a negative byte to 0–255, so 0xF3 gives "f3" rather than
                // "fffffff3"; a one-digit value such as 0x0A gives "a" and gets a leading "0"
                // below, keeping 32 characters.
                String str = Integer.toHexString(hashtemp[i] & 0xFF);
                if (str.length() == 1){
                    sb.append("0");
                }
                sb.append(str);
            }

            if(!sb.toString().equals("ba4b2002ab4594a40b6541eea746f79f")){
                System.exit(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
