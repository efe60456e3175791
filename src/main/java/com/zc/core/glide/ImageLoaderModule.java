package com.zc.core.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.norletia.base.BaseApiApp;

/**
 * The app's Glide module, behind the generated {@link com.zc.core.ImageLoader} API: the
 * application registers its model loaders.
 */
@GlideModule(glideName = "ImageLoader")
public class ImageLoaderModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        BaseApiApp.getInstance().registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
