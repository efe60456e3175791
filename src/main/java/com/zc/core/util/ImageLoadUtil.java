package com.zc.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.request.a.n;
import com.zc.core.ImageLoader;

public class ImageLoadUtil {

    public static void loadImg(ImageView imageView, String url, float thumbnail) {
        ImageLoader.withView(imageView)
                .o()
                .ah()
                .h(false)
                .b(h.a)
                .c(url)
                .d(thumbnail)
                .Z()
                .a(imageView);
    }

    public static void loadImg(Context context, String url, n<Bitmap> target) {
        ImageLoader.withContext(context)
                .o()
                .ah()
                .h(false)
                .b(h.a)
                .c(url)
                .a(target);
    }

}
