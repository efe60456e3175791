/*
 * Glide model loader for PictureLoadMo. Each load pairs a PictureCacheKey built from the model
 * with a PictureDataFetcher that supplies an InputStream. Every model is accepted, and width,
 * height and options are not used.
 */
package com.zc.core.glide.picture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 *
 * 作用 : 由一个model模型对象加载出来一份数据
 */
public class PictureModelLoader implements ModelLoader<PictureLoadMo, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull PictureLoadMo modelObj, int width, int height, @NonNull Options options) {
        return new LoadData<>(new PictureCacheKey(modelObj),new PictureDataFetcher(modelObj));

    }

    @Override
    public boolean handles(@NonNull PictureLoadMo pictureLoadMo) {
        return true;
    }
}
