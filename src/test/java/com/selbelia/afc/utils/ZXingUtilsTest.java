/*
 * Round-trips text through ZXingUtils.createQRCodeBitmap and ZXing's QRCodeReader. The bitmap's
 * ARGB pixels feed an RGBLuminanceSource, HybridBinarizer turns them into black and white, and the
 * decoded text must equal the input, so the logo in the middle must leave the code readable.
 */
package com.selbelia.afc.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZXingUtilsTest {

    @Test
    public void qrCodeWithLogoDecodesToItsText() throws Exception {
        String text = "https://sign.example/contract?id=42";
        Bitmap bitmap = ZXingUtils.createQRCodeBitmap(RuntimeEnvironment.getApplication(), text, 200);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
