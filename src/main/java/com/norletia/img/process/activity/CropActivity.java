/*
 * Shows a picture's original bitmap with a draggable crop quadrilateral and rotation controls, and
 * returns the chosen quad and rotation to the caller. initViews injects picture and wires the
 * buttons. initData then loads the bitmap, and initCropFromBitmap either restores the picture's
 * stored quad through initCropData or runs detection in detectCroppingQuad. The full-crop button
 * switches the crop view between the whole-image quad and the auto quad, guided by manualCrop,
 * which touches and the two show methods update. Done puts the picture, the quad and the crop
 * view's rotation in the result Intent.
 */
package com.norletia.img.process.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.norletia.base.BaseObserver;
import com.norletia.base.EventTracker;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.RxSchedulers;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.utils.PhotoUtil;
import com.norletia.camera.view.CropView;
import com.norletia.img.R;
import com.norletia.img.R2;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zc.core.ImageLoader;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import com.zc.core.session.DocumentToolBarActivity;
import com.zc.core.viewmodel.PicBitmapViewModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import org.norletia.common.util.util.ScreenUtils;
import org.norletia.common.util.util.Logger;

/**
 * 裁剪图片
 */
@Route(path = "/img/crop")
public class CropActivity extends DocumentToolBarActivity<PicBitmapViewModel> {

  private static final String TAG = "CropFragment";
  private Bitmap bitmap;
  /**
   * Quad the full-crop button restores in manual mode: the detected one, or the stored one after
   * initCropData. It stays null until one exists.
   */
  private CroppingQuad autoCropQuad;
  /**
   * Covers the whole bitmap; initCropData compares it with the stored quad to tell whether the
   * stored crop is the entire image.
   */
  private CroppingQuad fullCropQuad;
  /**
   * True while the button shows crop_point. It is set by any touch and by showCropPointButton, and
   * it picks which quad the button applies.
   */
  private boolean manualCrop = false;
  /**
   * Kept in 90-degree steps within 0 to 270 by the rotate handlers, and synced from the stored
   * rotation in initCropData.
   */
  int rotation = 0;

  /**
   * Filled by the ARouter injector from the "pic" extra; it may still be null, hence the checks
   * below.
   */
  @Autowired(name = "pic", required = true)
  Picture picture;

  @BindView(R2.id.crop_view)
  CropView cropView;
  @BindView(R2.id.tv_cancel)
  TextView tvCancel;
  @BindView(R2.id.tv_full_crop)
  TextView tvFullCrop;
  @BindView(R2.id.tv_complete)
  TextView tvComplete;
  @BindView(R2.id.touch)
  View touchView;
  @BindView(R2.id.tv_rotate_left)
  TextView tvRotateLeft;
  @BindView(R2.id.tv_rotate_right)
  TextView tvRotateRight;

  @Override
  public int getLayoutId() {
    return R.layout.fm_crop;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    // Must run before the handlers and initData read picture.
    ARouter.getInstance().inject(this);
    hideTitleDiver();
    tvFullCrop.setOnClickListener(this::onFullCropClicked);
    // Returning false leaves the touch unconsumed; the listener only flips the button into
    // crop-point mode.
    touchView.setOnTouchListener((view, motionEvent)->{
      return onTouchCrop(view,motionEvent);
    });
    tvComplete.setOnClickListener(this::onCompleteClicked);
    tvRotateRight.setOnClickListener(this::onRotateRightClicked);
    tvRotateLeft.setOnClickListener(this::onRotateLeftClicked);
    tvCancel.setOnClickListener(this::onCancelClicked);
  }

  /**
   * Example: after a drag, manualCrop is true, so the auto quad is restored and the button shows
   * full_crop. Tapping again applies fullCropQuad and shows crop_point. With no auto quad yet, the
   * tap in manual mode does nothing.
   */
  private void onFullCropClicked(View v) {
   if(picture != null){
     if (manualCrop) {
       if (autoCropQuad != null) {
         EventTracker.track("Ocr_Crop_or_Rotate_auto_image_click");
         cropView.setCorners(autoCropQuad);
         showFullCropButton();
       }
     } else {
       EventTracker.track("Ocr_Crop_or_Rotate_full_image_click");
       cropView.setCorners(fullCropQuad);
       showCropPointButton();
     }
   }
  }

  /**
   * Any touch counts as a manual edit, even one that leaves the corners where they were.
   */
  private boolean onTouchCrop(View view, MotionEvent orientation) {
    manualCrop = true;
    tvFullCrop.setText(R.string.crop_point);
    tvFullCrop.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_crop_croped, 0, 0);
    return false;
  }

  /**
   * Rotation is read from the crop view rather than the rotation field, so the result matches what
   * the view shows.
   */
  private void onCompleteClicked(View v) {
    CroppingQuad croppingQuad = cropView.getCropQuad();
    Log.e("tvComplete", " croppingquad " + croppingQuad.toString());
    int rotation = cropView.getBitmapRotation();
    Intent cropDataIntent = new Intent();
    cropDataIntent.putExtra("pic", picture);
    cropDataIntent.putExtra("PIC_CROP_QUAD", croppingQuad);
    cropDataIntent.putExtra("ROTATION", rotation);
    setResult(RESULT_OK, cropDataIntent);
    finish();
  }

  private void onRotateRightClicked(View v) {
    // Example: 270 becomes 360 and wraps to 0; 0 becomes 90.
    rotation = rotation + 90;
    if (rotation == 360) {
      rotation = 0;
    }
    cropView.setBitmapRotate(rotation);
  }

  private void onRotateLeftClicked(View v) {
    // Example: 0 is raised to 360 and then becomes 270; 90 becomes 0.
    if (rotation <= 0) {
      rotation = 360;
    }
    rotation = rotation - 90;
    cropView.setBitmapRotate(rotation);
  }

  private void onCancelClicked(View v) {
    EventTracker.track("Ocr_Crop_or_Rotate_cancel_click");
    onBackPressed();
  }

  private void showFullCropButton() {
    manualCrop = false;
    tvFullCrop.setText(R.string.full_crop);
    tvFullCrop.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_full_crop, 0, 0);
  }

  private void showCropPointButton() {
    manualCrop = true;
    tvFullCrop.setText(R.string.crop_point);
    tvFullCrop.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_crop_croped, 0, 0);
  }

 @Override
 protected void dataObserver() {
  super.dataObserver();
  // A picture from the view model reapplies its stored quad and rotation; initCropData ignores it
  // until the bitmap has loaded.
  mViewModel.getPicture().observe(this,picture-> onPictureLoaded(picture));
 }

  private void onPictureLoaded(Picture pic) {
   initCropData(pic.getCroppingQuad(), pic.getImageRotation());
  }

  @Override
  public void initData() {
   if(picture != null){
     Logger.debug(TAG, "initData: ", picture);
     // Loads the original image; the progress bar shows on start and is hidden on success or
     // failure.
     ImageLoader.with(this)
             .asBitmap()
             .load(PictureLoadMo.create(picture, PictureLoadType.ORG))
             .into(new CustomTarget() {

               @Override
               public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                 onBitmapReady((Bitmap)resource,transition);
               }

               @Override
               public void onLoadCleared(@Nullable Drawable placeholder) {

               }

               @Override
               public void onLoadStarted(@Nullable Drawable placeholder) {
                 super.onLoadStarted(placeholder);
                 showProgressBar();
               }


               // Not a Glide override; onResourceReady calls it after casting the resource to a
               // Bitmap.
               public void onBitmapReady(@NonNull Bitmap resource,
                                         @Nullable Transition<? super Bitmap> transition) {
                 hideProgressBar();
                 bitmap = resource;
                 initCropFromBitmap();
               }

               @Override
               public void onLoadFailed(@Nullable Drawable errorDrawable) {
                 super.onLoadFailed(errorDrawable);
                 hideProgressBar();
               }
             });
   }
  }

  private void initCropFromBitmap() {
    if (bitmap != null) {
      // Built before either branch, so initCropData can compare against it.
      fullCropQuad = new CroppingQuad(bitmap.getWidth(), bitmap.getHeight());
      CroppingQuad croppingQuad = picture.getCroppingQuad();

      // With no stored quad, detection runs and its result becomes autoCropQuad and the corners.
      if (croppingQuad == null) {
        detectCroppingQuad();
      } else {
        initCropData(croppingQuad, picture.getImageRotation());
      }
    }
  }

  private void detectCroppingQuad() {
    if (bitmap != null) {
      // Detection runs on the schedulers from RxSchedulers.singleSchedulers(). With no stored quad
      // its result is shown at once; otherwise it is applied when the user taps the full-crop button.
      Observable.create(emitter -> emitDetectedQuad(emitter))
              .compose(RxSchedulers.singleSchedulers())
              .subscribe(new BaseObserver() {
                @Override
                protected void onSuccess(Object data, CropQuadResult cropQuadResult) {
                  onQuadDetected((CroppingQuad) data, cropQuadResult);
                }

                // Always records the detected quad for the full-crop button. It draws the quad
                // only when the picture has no stored quad and detection found one.
                protected void onQuadDetected(CroppingQuad croppingQuad, CropQuadResult cropQuadResult) {
                  autoCropQuad = croppingQuad;
                  if (picture.getCroppingQuad() == null && croppingQuad != null) {
                    cropView.setCropMagnifierEnabled(true);
                    cropView.setScreenLandscapeWidth(Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
                    cropView.setCropData(bitmap, croppingQuad);
                    showFullCropButton();
                  }
                }
              });
    }
  }

  private void emitDetectedQuad(ObservableEmitter emitter) throws Exception {
    CroppingQuad quad =
            PhotoUtil.getCroppingQuad2(AppUtil.getAppContext(), bitmap)[0];
    emitter.onNext(quad);
  }

  /**
   * Example: a stored quad equal to the whole bitmap after rotation means no real crop was saved.
   * The button then shows crop_point, detection runs, and autoCropQuad is cleared until
   * onQuadDetected sets it. Any other stored quad becomes the auto quad and the button shows
   * full_crop.
   */
  private void initCropData(CroppingQuad croppingQuad, int rotation) {
    if (bitmap != null) {
      CroppingQuad rotatedQuad = rotateQuad(croppingQuad, rotation);
      boolean equal = fullCropQuad.equals(rotatedQuad);
      Logger.debug(TAG, "initCropData: ", rotation,equal);
      cropView.setCropMagnifierEnabled(true);
      cropView.setScreenLandscapeWidth(Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
      // For a nonzero rotation the view gets the rotated quad and the rotation. The field is
      // synced so that the rotate buttons continue from it.
      if (rotation != 0) {
        autoCropQuad = rotatedQuad;
        cropView.setCropData(bitmap, rotatedQuad);
        cropView.setBitmapRotate(rotation);
        this.rotation = rotation;
      } else {
        autoCropQuad = croppingQuad;
        cropView.setCropData(bitmap, croppingQuad);
      }
      if (equal) {
        showCropPointButton();
        detectCroppingQuad();
        autoCropQuad = null;
      } else {
        showFullCropButton();
      }
    }
  }

  private CroppingQuad rotateQuad(CroppingQuad croppingQuad, int rotation) {
    if (rotation == 0) {
      return croppingQuad;
    }
    int bw, bh;
    // True for 90 and 270, where width and height swap. Example: for 90, 180 % 180 is 0, so bw is
    // the bitmap height; for 180, 270 % 180 is 90, so there is no swap.
    if ((rotation + 90) % 180 == 0) {
      bw = bitmap.getHeight();
      bh = bitmap.getWidth();
    } else {
      bw = bitmap.getWidth();
      bh = bitmap.getHeight();
    }
    // Cloned so the picture's stored quad is not modified.
    CroppingQuad quad = croppingQuad.clone();
    // Rotates by the complement. Example: a stored rotation of 90 becomes 270 here.
    quad.rotate(bw, bh, 360 - rotation);
    return quad;
  }
}
