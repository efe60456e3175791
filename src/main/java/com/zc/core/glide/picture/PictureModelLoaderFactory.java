/*
 * Glide calls build to obtain the PictureLoadMo loader, and each call returns a new
 * PictureModelLoader. teardown holds nothing to release.
 */
package com.zc.core.glide.picture;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PictureModelLoaderFactory  implements ModelLoaderFactory<PictureLoadMo, InputStream> {
    @NonNull
    @Override
    public ModelLoader<PictureLoadMo, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new PictureModelLoader();
    }

    @Override
    public void teardown() {

    }
}
