/*
 * Turns a PictureCardModel into a Glide load: a PictureKey over the model serves as the cache key,
 * and a PictureCardFetcher produces the data. Every model is accepted; width, height and options
 * are not used.
 */
package com.zc.core.glide.card;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class PictureCardLoader implements ModelLoader<PictureCardModel, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull PictureCardModel model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new PictureKey(model),new PictureCardFetcher(model));
    }

    @Override
    public boolean handles(@NonNull PictureCardModel model) {
        return true;
    }
}
