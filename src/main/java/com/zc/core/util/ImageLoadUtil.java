/*
 * Loads images by URL as bitmaps through ImageLoader request builders using Glide options:
 * animation off, memory cache kept on and DiskCacheStrategy.ALL. Images go either into an
 * ImageView with centre cropping or into a caller-supplied Target.
 */
package com.zc.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.zc.core.ImageLoader;

public class ImageLoadUtil {

    public static void loadImg(ImageView imageView, String url, float thumbnail) {
        // thumbnail is Glide's size multiplier, e.g. 0.1f first shows a copy at a tenth of the
        // full size.
        ImageLoader.withView(imageView)
                .asBitmap()
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(url)
                .thumbnail(thumbnail)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImg(Context context, String url, Target<Bitmap> target) {
        ImageLoader.withContext(context)
                .asBitmap()
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(url)
                .into(target);
    }

}
