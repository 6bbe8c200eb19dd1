/*
 * Loads images into ImageViews with Glide, under the application context stored in SanyAFCEngine,
 * in plain, circular or rounded-corner form. The typed overloads all funnel into loadImage with
 * the shared CustomRequestOptions defaults. Every path sends its source through getGlideUrl, which
 * leaves non-string sources alone. It turns http(s) URLs into requests carrying an Authorization
 * header read from shared preferences, optionally with a size suffix on the query. Every listener
 * returns false, so Glide itself applies the loaded image or the error placeholder.
 */
package com.selbelia.afc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selbelia.afc.SanyAFCEngine;
import com.selbelia.afc.photo.CustomRequestOptions;
import com.selbelia.afc.photo.transform.CircleTransform;
import com.selbelia.afc.photo.transform.RoundedCornersTransformation;

import java.io.File;

public class ImageUtils {

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private ImageUtils() {
        throw new AssertionError();
    }

    // 普通显示
    public static void loadImage(String url, ImageView iv, int... size) {
        // When at least two size values are given, they are read as width then height for the
        // resize suffix built in getGlideUrl.
        loadImage(url, iv, CustomRequestOptions.options, size);
    }

    public static void loadImage(Bitmap bitmap, ImageView iv, int... size) {
        loadImage(bitmap, iv, CustomRequestOptions.options, size);
    }

    public static void loadImage(Drawable drawable, ImageView iv, int... size) {
        loadImage(drawable, iv, CustomRequestOptions.options, size);
    }

    public static void loadImage(File file, ImageView iv, int... size) {
        loadImage(file, iv, CustomRequestOptions.options, size);
    }

    public static void loadImage(Integer resourceId, ImageView iv, int... size) {
        loadImage(resourceId, iv, CustomRequestOptions.options, size);
    }

    public static void loadImage(byte[] bytes, ImageView iv, int... size) {
        loadImage(bytes, iv, CustomRequestOptions.options, size);
    }

    /**
     * Overload resolution picks the typed methods for String, Bitmap and the others; this one
     * takes any other source, such as a Uri.
     */
    public static void loadImage(Object resource, ImageView iv, int... size) {
        loadImage(resource, iv, CustomRequestOptions.options, size);
    }

    public static void loadImage(Object object, ImageView iv, RequestOptions options, int... size){
        // With the application context the request follows the application lifecycle rather than
        // an activity's, so it is not paused or cancelled when a screen stops.
        Glide.with(SanyAFCEngine.mApplication).load(getGlideUrl(object, size))
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the event unconsumed, so Glide still shows the
                        // error drawable or sets the loaded image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(iv);
    }

    // 圆形的显示
    public static void loadCircleImage(Object resource, ImageView iv, int... size) {
        // The size arguments are not forwarded, so circular loads never get the resize suffix.
        loadCircleImage(resource, iv, CustomRequestOptions.options);
    }

    public static void loadCircleImage(Object resource, ImageView iv, RequestOptions options, int... size) {
        Glide.with(SanyAFCEngine.mApplication)
                .load(getGlideUrl(resource))
                .apply(options)
                .transform(new CircleTransform(SanyAFCEngine.mApplication))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(iv);
    }

    // 圆角矩形的显示
    public static void loadRoundRectangleImage(Object resource, ImageView iv, int... sz) {
        // Defaults to a radius of 10 with all four corners rounded; as in the other rounded
        // overloads, sz is not used.
        loadRoundRectangleImage(resource, iv, 10, RoundedCornersTransformation.CornerType.ALL, CustomRequestOptions.options);
    }

    public static void loadRoundRectangleImage(Object resource, ImageView iv, int radius, int... sz) {
        loadRoundRectangleImage(resource, iv, radius, RoundedCornersTransformation.CornerType.ALL, CustomRequestOptions.options);
    }

    public static void loadRoundRectangleImage(Object resource, ImageView iv, int radius, RequestOptions placeHolder, int... sz) {
        loadRoundRectangleImage(resource, iv, radius, RoundedCornersTransformation.CornerType.ALL, placeHolder);
    }

    public static void loadRoundRectangleImage(Object resource, ImageView iv, int radius,
                                               RoundedCornersTransformation.CornerType cornerType, RequestOptions placeHolder, int... sz) {
        // CenterCrop runs before the corner rounding, so the corners are cut from the cropped
        // bitmap. They go on a copy, so the options passed in (often the shared defaults) stay
        // unchanged.
        placeHolder = placeHolder.clone().apply(RequestOptions.bitmapTransform(
                new MultiTransformation<Bitmap>(
                        new CenterCrop(), new RoundedCornersTransformation(radius, 0, cornerType))));

        Glide.with(SanyAFCEngine.mApplication)
                .load(getGlideUrl(resource))
                .apply(placeHolder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(iv);
    }


    public static void clear(final ImageView iv){
        // Cancels any pending load for the view and lets Glide release the resources tied to it.
        Glide.with(SanyAFCEngine.mApplication).clear(iv);
    }

    // 网络图片需带上 Authorization 请求头，没有则不加载
    private static Object getGlideUrl(Object resource, int... sz) {
        // Bitmaps, drawables, files, resource ids and byte arrays go to Glide unchanged.
        if (!(resource instanceof String)) {
            return resource;
        }
        String strResource = (String) resource;
        // Strings starting with "http", which includes "https" URLs, are treated as network
        // images; any other string, such as a local path, is returned as is at the end.
        if(strResource.startsWith("http") || strResource.startsWith("https")){
            if (sz.length >= 2) {
                // With sz {200, 100} the suffix is
                // "?x-oss-process=image/resize,m_lfit,h_100,w_200"; with fewer than two values the
                // URL is left unchanged.
                strResource += "?x-oss-process=image/resize,m_lfit,h_" + sz[1] + ",w_" + sz[0];
            }
            String authorization = getAuthorization();
            if(!TextUtils.isEmpty(authorization)){
                return new GlideUrl(strResource, new LazyHeaders.Builder()
                        .addHeader("Authorization", authorization).build());
            }
            // When no token is stored the model becomes null, so Glide requests nothing and shows
            // its fallback or error drawable instead.
            return null;
        }
        return resource;
    }

    private static String getAuthorization() {
        // The token is read on every load, so a value written to these preferences applies from
        // the next request on.
        SharedPreferences sharedPreferences = SanyAFCEngine.mApplication.getSharedPreferences("SANY_TRUCK_ANDFRAME", Context.MODE_PRIVATE);
        return sharedPreferences.getString("Authorization", ""); //后一个是默认值
    }

}
