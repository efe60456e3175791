/*
 * Glide cache key for card images. Its disk digest is the bytes of CardProvide's cache key for the
 * model's pictures and detail, the same string PictureCardFetcher uses to record the rendered
 * file's path.
 */
package com.zc.core.glide.card;

import norletia.base.model.CardProvide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class PictureKey implements Key {


    private final PictureCardModel model;

    public PictureKey(PictureCardModel model) {
        this.model = model;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(CardProvide.computeCacheKey(model.getPictures(),model.getDetail()).getBytes());
    }
}
