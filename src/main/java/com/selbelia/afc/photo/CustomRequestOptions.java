/*
 * Glide options shared by image loads: a placeholder while loading, an error image on failure, and
 * disk caching of both source and transformed images.
 */
package com.selbelia.afc.photo;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selbelia.afc.R;

/**
 * Glide 默认参数：占位图、失败图、磁盘缓存。
 */
public class CustomRequestOptions {

    public static RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.image_error)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private CustomRequestOptions() {
    }
}
