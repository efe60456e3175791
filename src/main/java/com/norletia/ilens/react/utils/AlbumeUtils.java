package com.norletia.ilens.react.utils;

import android.app.Activity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.a.a;
import com.zhihu.matisse.b_2;

import java.util.HashSet;
import java.util.Set;

public class AlbumeUtils {
    /**
     * isAlbumeCode only matches this value. Callers of start must pass it as CODE for the result
     * to be recognised.
     */
    public static final int IMAGE_PICKER_CODE = 10009;
    public static void start(Activity mActivity, int CODE){
        Set<MimeType> mimeTypes = new HashSet<>();
        // Only JPEG and PNG are offered in the picker.
        mimeTypes.add(MimeType.JPEG);
        mimeTypes.add(MimeType.PNG);
        b_2.a(mActivity)
                .a(mimeTypes)
                .b(true)
                .e(true)
                .b(60)
                .d(-1)
                .a(0.5f)
                .a(new a())
                .f(true)
                .g(CODE);
    }

    public static boolean isAlbumeCode(int resultCode){
        return IMAGE_PICKER_CODE==resultCode;
    }
}
