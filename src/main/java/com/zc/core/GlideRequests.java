/*
 * Extends Glide's RequestManager so that the builders it hands out are GlideRequest and the
 * default options it stores are GlideOptions. Each override calls the superclass method and casts
 * the result. The casts hold because the superclass creates its builders through as(), which this
 * class overrides. setRequestOptions converts plain options before they are stored, so requests
 * built later start from the subtype.
 */
package com.zc.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager whose builders are typed as GlideRequest.
 */
public class GlideRequests extends RequestManager {

    /**
     * Takes the same four collaborators as RequestManager and adds no state, so every field used
     * below comes from the superclass.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle requestTracker, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <RequestType> GlideRequest<RequestType> as(@NonNull Class<RequestType> resourceClass) {
        // Builds the GlideRequest subtype so callers keep its typed builder methods. The
        // superclass fields glide and context are passed through as they stand.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Merges the given options into the current defaults; the cast works because the superclass
     * returns this same instance.
     */
    @NonNull
    public synchronized GlideRequests applyDefaultRequestOptions( @NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    /**
     * Replaces the defaults outright; Glide routes this through setRequestOptions below, so the
     * stored copy ends up a GlideOptions.
     */
    @NonNull
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * The listener is added for every request this manager starts, not just the next one.
     */
    @NonNull
    public GlideRequests addDefaultRequestListener(RequestListener<Object> targetListener) {
        return (GlideRequests) super.addDefaultRequestListener(targetListener);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // Glide's asBitmap builds through as(Bitmap.class) and then applies bitmap decoding
        // options, so the builder is already a GlideRequest.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload delegates to asDrawable().load in Glide, so the result is a
        // GlideRequest of Drawable whatever the model type.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String str) {
        return (GlideRequest<Drawable>) super.load(str);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>) super.load(bytes);
    }

    /**
     * Fallback for models without a specific overload; the runtime type of the model decides which
     * registered loader fetches it.
     */
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object obj) {
        return (GlideRequest<Drawable>) super.load(obj);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> asFile() {
        // The file is read from the disk cache, so the data is kept there, as downloadOnly does.
        return ((GlideRequest<File>) super.asFile()).diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> download(@Nullable Object obj) {
        // Glide implements this as downloadOnly().load(obj), so it shares the download settings
        // described below.
        return (GlideRequest<File>) super.download(obj);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        // Glide sets this up as a File request that keeps source data in the disk cache, skips the
        // memory cache and runs at low priority.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already GlideOptions are stored as given.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Plain RequestOptions are copied onto a new GlideOptions, so the stored defaults are
            // always the subtype.
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

}
