/*
 * Glide calls build to obtain the card loader, and each call returns a new stateless
 * PictureCardLoader. teardown has nothing to release.
 */
package com.zc.core.glide.card;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PictureCardLoaderFactory implements ModelLoaderFactory<PictureCardModel, InputStream> {
    @NonNull
    @Override
    public ModelLoader<PictureCardModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new PictureCardLoader();
    }

    @Override
    public void teardown() {

    }
}
