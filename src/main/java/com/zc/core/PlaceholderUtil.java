/*
 * Supplies Glide placeholder options that pick one of four color resources at random, and a shared
 * 100 ms cross-fade transition for drawables.
 */
package com.zc.core;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.TransitionFactory;

import java.util.Random;

public class PlaceholderUtil {

    /**
     * Color resource ids; randomColor indexes this array by its length, so adding an entry widens
     * the choice with no other change.
     */
    final static int[] defaultColors = new int[]{
            com.norletia.base.model.R.color.def_img_1,
            com.norletia.base.model.R.color.def_img_2,
            com.norletia.base.model.R.color.def_img_3,
            com.norletia.base.model.R.color.def_img_4
    };
    /**
     * Cross-fade enabled fades the placeholder out while the image fades in, instead of drawing
     * the image over it.
     */
    static DrawableCrossFadeFactory transitionOptions = new DrawableCrossFadeFactory.Builder(100).setCrossFadeEnabled(true).build();

    static Random random = new Random();

    public static RequestOptions randomPlaceholder() {
        RequestOptions options = new RequestOptions();
        int color = randomColor();
        options.placeholder(color);
        return options;
    }


    public static int randomColor() {
        // nextInt(length) yields 0 to length minus 1, e.g. 0 to 3 for four colors, so the index
        // stays in bounds.
        return defaultColors[random.nextInt(defaultColors.length)];
    }

    public static TransitionOptions<?, ? super Drawable> defaultTransition() {
        // Every call wraps the same shared factory, so all callers get the same fade duration.
        return DrawableTransitionOptions.with((TransitionFactory) transitionOptions);
    }
}
