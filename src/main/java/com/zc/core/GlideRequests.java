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
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager whose builders are typed as GlideRequest. Each one-letter override forwards to a
 * named method below, and that named method calls the superclass method of the same letter and
 * casts the result. The two sets must stay paired.
 */
public class GlideRequests extends RequestManager {

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull Class cls) {
        // Forwards to as(), which returns a GlideRequest for the given resource class.
        return as(cls);
    }

    @Override
    @NonNull
    public RequestManager a(RequestListener listener) {
        return addListener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Bitmap bitmap) {
        // The a(...) overloads return Object, but they hand back the same GlideRequest<Drawable>
        // that load(...) returns for that argument type.
        return load( bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Drawable drawable) {
        return load( drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Uri uri) {
        return load( uri);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable File file) {
        return load( file);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@DrawableRes @Nullable @RawRes Integer num) {
        return load( num);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Object obj) {
        return load( obj);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable String str) {
        return load( str);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object a(@Nullable URL url) {
        return load( url);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable byte[] bytes) {
        return load( bytes);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        // The b(...) overloads return what load(...) returns. load then calls super.b, not this
        // override, so there is no loop.
        return load( bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Drawable drawable) {
        return load( drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Uri uri) {
        return load( uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable File file) {
        return load( file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@DrawableRes @Nullable @RawRes Integer num) {
        return load( num);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Object obj) {
        return load( obj);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable String str) {
        return load( str);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder b(@Nullable URL url) {
        return load( url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable byte[] bytes) {
        return load( bytes);
    }

    @Override
    @NonNull
    public RequestManager b(@NonNull RequestOptions requestOptions) {
        // Returns the result of applyDefaultRequestOptions, which is typed as GlideRequests.
        return applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder c(@Nullable Object obj) {
        // Same as download(obj), which gives a GlideRequest<File>.
        return download(obj);
    }

    @Override
    @NonNull
    public RequestManager c(@NonNull RequestOptions requestOptions) {
        return setDefaultTransitionOptions(requestOptions);
    }


    @Override
    @CheckResult
    @NonNull
    public RequestBuilder h() {
        return asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder i() {
        return asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder j() {
        return asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder k() {
        return asFile();
    }
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder l() {
        return downloadOnly();
    }

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle requestTracker, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <RequestType> GlideRequest<RequestType> as(@NonNull Class<RequestType> resourceClass) {
        // Builds the GlideRequest subtype so callers keep its typed builder methods. The
        // superclass fields a and b are passed through as they stand.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @NonNull
    public synchronized GlideRequests applyDefaultRequestOptions( @NonNull RequestOptions requestOptions) {
        // The cast throws ClassCastException if the superclass returns anything but a
        // GlideRequests.
        return (GlideRequests) super.b(requestOptions);
    }

    @NonNull
    public synchronized GlideRequests setDefaultTransitionOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.c(requestOptions);
    }

    @NonNull
    public GlideRequests addListener(RequestListener<Object> targetListener) {
        return (GlideRequests) super.a(targetListener);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // This must call super, not the overridden h(). h() forwards back here, so calling it
        // would recurse; the same holds for every named method below.
        return (GlideRequest<Bitmap>) super.h();
    }

    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.i();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.j();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Null arguments are passed on to the superclass as the @Nullable annotations allow. The
        // cast fails if the superclass result is not a GlideRequest.
        return (GlideRequest<Drawable>) super.b(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.b(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String str) {
        return (GlideRequest<Drawable>) super.b(str);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.b(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.b(file);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.b(resourceId);
    }

    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>) super.b(bytes);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object obj) {
        return (GlideRequest<Drawable>) super.b(obj);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.k();
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> download(@Nullable Object obj) {
        return (GlideRequest<File>) super.c(obj);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.l();
    }

    @Override
    protected void a(@NonNull RequestOptions requestOptions) {
        // The superclass only ever receives GlideOptions here. Any other RequestOptions is first
        // wrapped in a new GlideOptions.
        if (requestOptions instanceof GlideOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideOptions().a(requestOptions));
        }
    }

}
