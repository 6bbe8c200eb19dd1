/*
 * Glide transformation that draws a bitmap clipped to a rounded rectangle, inset by margin pixels
 * on every side. The result keeps the source size. The image is not scaled, so the margin strip is
 * simply left unpainted. cornerType has the single value ALL and is used only in equality, the
 * hash and the cache key. Instances with the same radius, margin and cornerType share Glide's
 * cache entries.
 */
package com.selbelia.afc.photo.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆角矩形：radius 圆角半径，margin 四周留白（像素）。
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.selbelia.afc.photo.transform.RoundedCornersTransformation";

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the bitmap as having alpha, so the unpainted corners and margin can stay
        // transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // With a 200x100 source and margin 10, the rectangle runs from (10,10) to (190,90). The
        // shader draws source pixels at their own positions, so that region appears unscaled, and
        // radius is used for both corner radii.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // For example, radius 8 and margin 2 give ID.hashCode() + 8000 + 200 + 0.
        return ID.hashCode() + radius * 1000 + margin * 100 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is ID followed by the decimal radius, the margin and the enum name; radius
        // 8 and margin 2 give ID + "82ALL".
        messageDigest.update((ID + radius + margin + cornerType).getBytes(CHARSET));
    }
}
