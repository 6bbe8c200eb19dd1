/*
 * Builds square QR code bitmaps with ZXing. Four convenience overloads fill in defaults (UTF-8,
 * level "H", margin "4", black on white) and delegate to the full method. The full method adds
 * each hint only when its string is non-empty and encodes a width × width matrix. It colours set
 * modules with backColor or with pixels of a stretched background bitmap, and unset modules with
 * frontColor. When a centre icon is given, the result goes through addLogo. It returns null for
 * empty content, a non-positive width or a WriterException.
 */
package com.selbelia.afc.utils.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Description: 创建二维码图片工具类
 */
public class QRCodeUtils {

    public static Bitmap createQRCodeBitmap(String content, int widthAndHeight) {
        // These defaults pass no background and no icon, so the logo scale of 0 is never used.
        return createQRCodeBitmap(content,widthAndHeight, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, null, null, 0);
    }

    public static Bitmap createQRCodeBitmap(String content, int widthAndHeight, int backColors, int frontColors) {
        return createQRCodeBitmap(content,widthAndHeight, "UTF-8", "H", "4", backColors, frontColors, null, null, 0);
    }

    /**
     * logoPercent becomes centerIconScale, and addLogo swaps any value outside 0 to 1 for 0.2.
     */
    public static Bitmap createQRCodeBitmap(String content, int widthAndHeight, Bitmap iconSrc, float logoPercent) {
        return createQRCodeBitmap(content,widthAndHeight, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, null, iconSrc, logoPercent);
    }

    public static Bitmap createQRCodeBitmap(String content, int widthAndHeight, Bitmap backgroundBitmap) {
        return createQRCodeBitmap(content, widthAndHeight, "UTF-8", "H", "4", Color.BLACK, Color.WHITE,
                backgroundBitmap, null, 0);
    }

    /**
     * 生成二维码图片
     *
     * @param content         二维码内容
     * @param width           图片的宽度
     * @param character_set   编码
     * @param error_level     纠错等级
     * @param margin          边框空白大小
     * @param backColor       黑色区域的颜色
     * @param frontColor      白色区域的颜色
     * @param backgroundBmp   黑色区域用背景图填充
     * @param centerIconBmp   中央图标位图
     * @param centerIconScale 中央图标位图缩放比例
     * @return 位图
     */
    public static Bitmap createQRCodeBitmap(String content, int width, String character_set, String error_level,
                                            String margin, int backColor, int frontColor, Bitmap backgroundBmp, Bitmap centerIconBmp, float centerIconScale) {
        // 非空判断
        if (TextUtils.isEmpty(content)) return null;
        // A non-positive width returns before any hint or matrix is built.
        if (width <= 0) return null;

        // 二维码的图片格式
        Bitmap bitmap=null;
        BitMatrix bitMatrix = null;
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // Each hint is added only when its string is non-empty, so null or "" leaves
                // ZXing's default for that setting.
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            // 容错率设置
            if (!TextUtils.isEmpty(error_level)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, error_level);
            }

            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                // ZXing counts the margin as a quiet zone in modules, not in pixels.
                hst.put(EncodeHintType.MARGIN, margin);
            }

            // 生成二维矩阵，编码时指定大小，不要生成了图片以后再进行缩放，这样会模糊导致识别失败
            // 矩阵，宽，高
             bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hst);

            if (backgroundBmp != null) {
                // 如果有背景，就按照背景的底图进行填充
                backgroundBmp = Bitmap.createScaledBitmap(backgroundBmp, width, width, false);//直接获取底图的尺寸，将它拉伸成我们想要的尺寸
            }

            // 二维码像素数据
            int[] pixels = new int[width * width];
            // 按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules take backColor or the background pixel, and unset ones take
                    // frontColor, matching the parameter notes above.
                    if (bitMatrix.get(x, y)) {
                        if (backgroundBmp != null) {
                            //如果是黑色区域部分就采用背景色的颜色
                            pixels[y * width + x] = backgroundBmp.getPixel(x, y);
                        } else {
                            //如果需要填充的背景色是黑色
                            pixels[y * width + x] = backColor;
                        }
                    } else {
                        //白色区域部分颜色
                        pixels[y * width + x] = frontColor;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);

            // 二维码中间默认添加图片Logo
            if (centerIconBmp != null) {
                // addLogo returns a new bitmap, which replaces the plain one as the result.
                bitmap = addLogo(bitmap, centerIconBmp, centerIconScale);
            }

            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 在二维码图片中心添加图片
     *
     * @param qrBitmap        二维码位图
     * @param centerIconBmp   中心位置位图
     * @param centerIconScale 图标缩放比例
     * @return 位图
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap centerIconBmp, float centerIconScale) {
        if (qrBitmap == null) return null;
        if (centerIconBmp == null) return qrBitmap;

        // Negative values and values above 1 fall back to 0.2. For example, 1.5 becomes 0.2.
        if (centerIconScale < 0 || centerIconScale > 1) {
            centerIconScale = 0.2f;
        }

        //获取图片的宽高
        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logoWidth = centerIconBmp.getWidth();
        int logoHeight = centerIconBmp.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(qrBitmap, 0, 0, null);

        // 在缩放后，其实logo在二维码的中央位置，不需要重新计算
        // 所以只需要把图片的中心作为二维码的中心就可以了，与缩放后的logo完美融合

        int centerWidth = qrWidth / 2;
        int centerHeight = qrHeight / 2;

        // 按二维码宽高的centerIconScale比例分别缩放logo
        canvas.scale(qrWidth * centerIconScale / logoWidth, qrHeight * centerIconScale / logoHeight,
                centerWidth, centerHeight);
        // The icon is drawn centred at its own size, and the pivot at the centre keeps it centred
        // after scaling. No white backing is drawn behind it.
        canvas.drawBitmap(centerIconBmp, centerWidth - logoWidth / 2, centerHeight - logoHeight / 2, null);

        return bitmap;
    }

}
