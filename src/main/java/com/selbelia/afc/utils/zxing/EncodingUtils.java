/*
 * Encodes a string as a QR code bitmap of the requested size with ZXing, using UTF-8 and error
 * correction level H, and can overlay a centred logo on a white backing. createQRCode turns the
 * module matrix into black and white pixels and, when a logo is given, passes the bitmap to
 * addLogo for the overlay. It returns null for null or empty content or when encoding fails.
 */
package com.selbelia.afc.utils.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class EncodingUtils {


    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param logoBm    二维码中心的Logo图标（可以为null）
     * @return 二维码Bitmap，失败返回null
     */
    public static Bitmap createQRCode(Context context, String content
            , int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is ZXing's highest correction level, which lets the code survive the modules
            // hidden under the centre logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置二维码的纠错级别

            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix,
                    heightPix, hst);
            // Pixels are stored row by row at index y * width + x. With a width of 200, the pixel
            // at (3, 1) sits at index 203.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = Color.BLACK;
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;
                    }

                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                return addLogo(context, bitmap, logoBm);
            } else {
                return bitmap;
            }

        } catch (WriterException e) {
            // Only WriterException is caught, and it leads to a null result. Other runtime
            // exceptions propagate to the caller.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Context context, Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码整体宽度的1/6
        float scaleFactor = srcWidth * 1.0f / 6 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre keeps the logo centred, even though the offsets below are
            // computed in unscaled coordinates.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);

            // These offsets centre the logo at its unscaled size. For example, (600 - 50) / 2
            // gives 275.
            int offset_x = (srcWidth - logoWidth) / 2;
            int offset_y = (srcHeight - logoHeight) / 2;

            //添加白色区域
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The 2 dp border is measured before scaling, so it grows by scaleFactor along with
            // the logo.
            int offset_bg = AutoSizeUtils.dp2px(context, 2);
            paint.setStrokeWidth(offset_bg);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(offset_x - offset_bg, offset_y - offset_bg, offset_x + logoWidth + offset_bg
                    , offset_y + logoHeight + offset_bg, paint);

            canvas.drawBitmap(logo, offset_x, offset_y, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {

            // Any drawing failure yields null rather than the QR code without a logo.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}
