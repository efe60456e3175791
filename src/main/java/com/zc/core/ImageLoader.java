/*
 * Static entry point that forwards each call to Glide and casts the returned RequestManager to
 * GlideRequests. The casts rely on Glide being set up to produce GlideRequests. Each with overload
 * ties its requests to the lifecycle of the object it is given.
 */
package com.zc.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The generated Glide entry point of this app: the request managers it hands out are
 * {@link GlideRequests}.
 */
public final class ImageLoader {
  /**
   * No instances; all members are static.
   */
  private ImageLoader() {
  }

  @NonNull
  public static Glide get(@NonNull Context context) {
    return Glide.get(context);
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }

  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  @NonNull
  public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) Glide.with(view);
  }

  @NonNull
  public static GlideRequests withContext(@NonNull Context context) {
    // Same as with(Context), under a name that is not overloaded.
    return with(context);
  }

  @NonNull
  public static GlideRequests withView(@NonNull View view) {
    return with(view);
  }
}
