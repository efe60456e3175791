/*
 * Shows one picture's cropped image in a zoomable photo view. While the load runs it shows a
 * delayed loading animation, on failure an error icon, and while the picture's status is ING a
 * sweeping scanner bar. setPicture stores the picture and starts the load. The load callbacks move
 * the view between its loading, image and error states through loadFailed and the loading view's
 * visibility, which isLoadFailed and isLoading report. The scanner animation is built once after
 * the first layout pass, and setStatusChange only shows or hides it.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.util.AppSettings;
import com.norletia.img.R;
import com.norletia.img.process.view.photo.PhotoView;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zc.core.ImageLoader;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;

public class PictureDetailView extends FrameLayout {
  private boolean loadFailed = false;
  private PhotoView photoView;
  private ImageView loadingView;
  private RelativeLayout scannerParent;
  private ImageView scannerView;
  private Picture picture;
  private AnimationDrawable loadingAnimation;

  public PictureDetailView(@NonNull Context context) {
    this(context, null);
  }

  public PictureDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public PictureDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public void loadPicture() {
    // Without a picture that has an id, no load is started and whatever image is on screen stays.
    if (picture != null && picture.getId() != null) {
      ImageLoader.with(photoView).asBitmap().load(PictureLoadMo.create(picture, PictureLoadType.CROP)).into(new CustomTarget() {

        @Override public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
          showBitmap((Bitmap) resource, transition);
        }

        @Override public void onLoadStarted(@Nullable Drawable placeholder) {
          super.onLoadStarted(placeholder);
          // The indicator only appears if the load is still running 100 ms later, because
          // showBitmap and showError remove the pending task.
          showLoadingDelayed();
        }

        public void showBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
          // Turns zoom back on and restores FIT_CENTER, which showError changes after an earlier
          // failure.
          photoView.getAttacher().setZoomable(true);
          photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          photoView.setImageBitmap(bitmap);
          loadFailed = false;
          stopLoading();
        }

        @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
          super.onLoadFailed(errorDrawable);
          showError(null);
        }

        // Glide may reuse a cleared bitmap, so the view drops its reference to it here.
        @Override public void onLoadCleared(@Nullable Drawable placeholder) {
          photoView.setImageBitmap(null);
        }
      });
    }
  }

  public void setPicture(Picture pic) {
    picture = pic;
    loadPicture();
  }

  public long getPid() {
    // Unboxing throws NullPointerException if no picture is set or its id is null.
    return picture.getId();
  }

  private void initView() {
    inflate(getContext(), R.layout.view_pic, this);
    photoView = findViewById(R.id.photo_view);
    loadingView = findViewById(R.id.iv_loading);
    scannerParent = findViewById(R.id.parent_scanner);
    // The cast requires the layout to give iv_loading an AnimationDrawable.
    loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
    scannerView = findViewById(R.id.iv_scanner);
    // Posted so the view and the bar have been measured; run directly, both heights would still be
    // 0.
    post(this::startScanAnimation);
  }

  private void startScanAnimation() {
    // Moves the bar vertically from twice its height above the top to one bar height below the
    // bottom. For a 20 px bar in an 800 px view, that is from -40 to 820. With INFINITE and
    // REVERSE it sweeps down and back up, taking 1200 ms each way.
    TranslateAnimation anim =
        new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
            -scannerView.getMeasuredHeight() * 2, Animation.ABSOLUTE, getHeight() +
            scannerView.getMeasuredHeight());
    anim.setDuration(1200);
    anim.setRepeatCount(Animation.INFINITE);
    anim.setRepeatMode(Animation.REVERSE);
    anim.setInterpolator(new LinearInterpolator());
    scannerView.setAnimation(anim);
  }

  public void setStatusChange(PictureStatus status) {
    // Every status other than ING hides the scanner.
    if (status == PictureStatus.ING) {
      showScanner();
    } else {
      hideScanner();
    }
  }

  private void hideScanner() {
    // INVISIBLE keeps the scanner's layout space, so showing it again causes no relayout.
    scannerParent.setVisibility(INVISIBLE);
    if (scannerView.getAnimation() != null) {
      scannerView.getAnimation().cancel();
    }
  }

  private void showScanner() {
    scannerParent.setVisibility(VISIBLE);
    if (scannerView.getAnimation() != null) {
      scannerView.getAnimation().start();
    }
  }

  public boolean isLoadFailed() {
    return loadFailed;
  }

  public boolean isLoading() {
    // This reads the indicator's visibility, so it only turns true once the 100 ms delay has
    // passed.
    return loadingView.getVisibility() == VISIBLE;
  }

  private void stopLoading() {
    // Removing the pending task keeps a fast load from showing the indicator after the load has
    // already finished.
    removeCallbacks(startAnimationTask);
    loadingAnimation.stop();
    loadingView.setVisibility(GONE);
  }

  /**
   * Shared by showLoadingDelayed and stopLoading, so the same instance can be posted and then
   * removed.
   */
  Runnable startAnimationTask = new Runnable() {
    @Override public void run() {
      loadingAnimation.start();
      loadingView.setVisibility(VISIBLE);

    }
  };

  public void showLoadingDelayed() {
    postDelayed(startAnimationTask, 100);
  }

  /**
   * t only selects the icon through AppSettings.getErrorIcon, and the load callback passes null.
   * CENTER shows the icon at its own size, and zoom is turned off until the next successful load.
   */
  public void showError(Throwable t) {
    stopLoading();
    loadFailed = true;
    photoView.setScaleType(ImageView.ScaleType.CENTER);
    photoView.setImageResource(AppSettings.getErrorIcon(t));
    photoView.getAttacher().setZoomable(false);
  }

  public Picture getPicture() {
    return picture;
  }
}
