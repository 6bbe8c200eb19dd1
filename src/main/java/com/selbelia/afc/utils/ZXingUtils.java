/*
 * Builds a QR code bitmap of the given text, black on white, with the app logo drawn in.
 * widthAndHeight is in dp and is converted to pixels for the current screen.
 */
package com.selbelia.afc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.selbelia.afc.R;
import com.selbelia.afc.utils.zxing.QRCodeUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ZXingUtils {

    public static Bitmap createQRCodeBitmap(Context context, String string, int widthAndHeight) {
        return QRCodeUtils.createQRCodeBitmap(string, AutoSizeUtils.dp2px(context, widthAndHeight), "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, null, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo), 0.2F);
    }
}
