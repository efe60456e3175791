/*
 * Shows a picture's OCR image inside a zoomable, pannable layout, with an OCRView overlay of
 * recognised text boxes placed exactly over the displayed image. Overlay events are passed on to
 * an OnDataChangeListener. setPicture loads the OCR bitmap. When the picture is rotated by more
 * than 10 degrees, the photo view is first scaled and counter-rotated on the next layout. Then
 * layoutOcrTask sizes the overlay to the image's display rectangle, and fitImageToView fits the
 * zoom engine to it. Both tasks read the shared bitmap and picture, and each new bitmap cancels
 * any tasks still pending.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletia.base.EventTracker;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.OCRResult;
import com.norletia.base.util.CollectionUtils;
import com.norletia.base.widget.zoom.ZoomLayout;
import com.norletia.img.R;
import com.norletia.img.process.view.ocr.OCRView;
import com.norletia.img.process.view.photo.PhotoView;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wang.avi.AVLoadingIndicatorView;
import com.zc.core.ImageLoader;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import org.norletia.common.util.util.Logger;

import java.util.Set;

public class ProofreadView extends ZoomLayout implements OCRView.OnItemClickListener {
  private static final String TAG = "ProofreadView";
  private PhotoView photoView;
  private AVLoadingIndicatorView loadingIndicator;
  private OCRView ocrView;
  private Picture picture;
  /**
   * Null until a load delivers a bitmap and again after clearBitmap, and both layout tasks skip
   * their work while it is null.
   */
  private Bitmap bitmap;

  public ProofreadView(@NonNull Context context) {
    this(context, null);
  }

  public ProofreadView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public ProofreadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public void setIsPreview(boolean isPreview) {
    photoView.setVisibility(isPreview ? INVISIBLE : VISIBLE);
    ocrView.setIsPreview(isPreview);
  }

  public void resetView() {
    // Pins zoom to 1 and shows the spinner, which stays up until layoutOcrTask runs after the next
    // bitmap arrives.
    getEngine().setMaxZoom(1f, 1);
    getEngine().setMinZoom(1f, 1);
    getEngine().zoomTo(1f, false);
    loadingIndicator.show();
    invalidate();
  }

  public void clearBitmap() {
    // Also drops the listener, so overlay events are no longer passed on until
    // setOnDataChangeListener is called again.
    listener = null;
    if (bitmap != null) {
      photoView.setImageBitmap(null);
      bitmap = null;
    }
  }

  public View getPicView() {
    return photoView;
  }

  public void setModel(int mode) {
    ocrView.setModel(mode);
    // In mode 2 the zoom engine is locked, and any other mode unlocks it.
    if (mode == 2) {
      getEngine().lock();
    } else {
      getEngine().unlock();
    }
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    return super.onInterceptTouchEvent(event);
  }

  public void setSelectIndex(Set<Integer> selectIndex) {
    ocrView.setSelectIndex(selectIndex);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  Runnable layoutOcrTask = new Runnable() {
    @Override public void run() {
      if (bitmap != null) {

        loadingIndicator.hide();
        RectF displayRect = photoView.getAttacher().getDisplayRect();
        // A picture without OCR results only hides the overlay, and the zoom engine is not
        // refitted.
        if (!CollectionUtils.isEmpty(picture.getOcrResults())) {
          FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ocrView.getLayoutParams();
          // The overlay takes the size of the image as displayed, and its margins put it at the
          // image's top-left corner.
          layoutParams.width=(int)photoView.getDisplayRect().width();
          layoutParams.height=(int)photoView.getDisplayRect().height();
          layoutParams.leftMargin = (int) displayRect.left;
          layoutParams.topMargin = (int) displayRect.top;

          ocrView.setLayoutParams(layoutParams);
          ocrView.setVisibility(VISIBLE);
          float degree = picture.getOcrRotation();
          if (Math.abs(degree) > 10) {
            // width of the bitmap's bounding box once rotated by the OCR angle
            double angle = 2 * Math.PI * degree / 360;
            // Example: a 1000×500 bitmap at 30° gives 1000·0.866 + 500·0.5 ≈ 1116 px.
            double width =
                Math.abs(bitmap.getWidth() * Math.cos(angle)) + Math.abs(bitmap.getHeight() *
                    Math.sin(angle));
            ocrView.setData(picture, displayRect, (int) width, bitmap.getHeight(), 0);
          } else {
            ocrView.setData(picture, displayRect, bitmap.getWidth(), bitmap.getHeight(), 0);
          }
          fitImageToView();
        } else {
          ocrView.setVisibility(GONE);
        }
      }
    }
  };


  Runnable fitRotationTask = new Runnable() {
    @Override public void run() {
      // Waits for the next layout so photoView has its size after setImageBitmap. The listener
      // removes itself, so it runs only once per post.
      photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          if (!CollectionUtils.isEmpty(picture.getOcrResults())) {
            float degree = picture.getOcrRotation();
            if (Math.abs(degree) > 10) {
              double angle = 2 * Math.PI * degree / 360;
              double width =
                  Math.abs(bitmap.getWidth() * Math.cos(angle)) + Math.abs(bitmap.getHeight() *
                      Math.sin(angle));
              // This scale fits the rotated box's width to the view. For a 1080 px view and the
              // 1116 px width above, it is about 0.968, and the zoom levels become 1×, 2× and 3×
              // of that. Rotating by 360 - degree turns the image back against the OCR angle.
              float level = (float) (photoView.getWidth() / width);
              ocrView.setVisibility(VISIBLE);
              photoView.getAttacher().setScaleLevels(level, level * 2, level * 3);
              photoView.getAttacher().setScale(level, false);
              photoView.getAttacher().setRotationTo(360 - degree);
            }
          }
          // Posted last, so the overlay is placed using the display rectangle after rotation and
          // scaling.
          photoView.post(layoutOcrTask);
        }
      });
    }
  };

  /**
   * The line last focused by focusBox. 0 means no line is focused.
   */
  int focusIndex = 0;
  public interface OnDataChangeListener {
    void onOcrResultClick(RectF location, OCRResult result);

    void onPictureChanged(Picture picture);

    void onItemSelected(int index);

    void onDataCleared();

    void onItemDeselected(int count);
  }

  public void setOnDataChangeListener(OnDataChangeListener listener) {
    this.listener = listener;
  }

  private OnDataChangeListener listener;


  public void fitImageToView() {

    if (bitmap != null) {
      // The display rectangle can be null before the image has been laid out, and in that case
      // nothing is changed.
      RectF rect = photoView.getAttacher().getDisplayRect();
      if (rect != null) {
        getEngine().setContentRect(new RectF(0, 0, rect.width(), getHeight()));
        // This zoom makes the image fill the view's width. For a 1080 px view and a 720 px image
        // it is 1.5, so the minimum zoom is 1.5 and the maximum is 4.5.
        float level = (float) getWidth() / rect.width();
        getEngine().setMaxZoom(3 + level, 1);
        getEngine().setMinZoom(level, 1);

        // Pans to the origin first, so the fitted zoom starts from the top-left of the content.
        getEngine().panTo(0, 0, false);
        getEngine().setZoom(level);
        getEngine().zoomTo(level, false);
      }
    }
  }


  public void setPicture(Picture p) {

    picture = p;
    loadOcrPicture();
  }

  private void loadOcrPicture() {
    // Captured so that a bitmap arriving after setPicture has been called again can be recognised
    // as stale.
    final Picture requested = picture;
    ImageLoader.with(this).asBitmap().load(PictureLoadMo.create(picture, PictureLoadType.OCR)).into(new CustomTarget() {
      @Override public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // A result for a picture that has since been replaced is ignored.
        if (requested != picture) {
          return;
        }
        showBitmap((Bitmap) resource, transition);
      }

      public void showBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        ProofreadView.this.bitmap = bitmap;
        // Tasks posted for an earlier bitmap are removed, so they cannot lay out the overlay
        // against the new image.
        photoView.removeCallbacks(layoutOcrTask);
        photoView.removeCallbacks(fitRotationTask);
        if (ProofreadView.this.bitmap != null) {
          float degree = picture.getOcrRotation();
          Logger.debug(TAG, new Object[]{"onResourceReady: ", degree});
          photoView.setImageBitmap(ProofreadView.this.bitmap);
          // Uses the same 10-degree threshold as both tasks, so only these pictures go through the
          // extra rotation pass.
          if (Math.abs(degree) > 10) {
            photoView.post(fitRotationTask);
          } else {
            photoView.post(layoutOcrTask);
          }
        }
      }

      @Override public void onLoadCleared(@Nullable Drawable placeholder) {
        // Goes through clearBitmap, so the listener is dropped as well.
        clearBitmap();
      }
    });
  }

  private void initView() {
    inflate(getContext(), R.layout.view_proofread, this);
    photoView = findViewById(R.id.photo_view);
    // The photo view's own zoom is turned off. Zooming and panning in both directions go through
    // this layout's engine instead.
    photoView.getAttacher().setZoomable(false);

    ocrView = findViewById(R.id.ocr_view);
    loadingIndicator = findViewById(R.id.progressBar);
    ocrView.setOnItemClickListener(this);
    // Lets the overlay's boxes take taps even though this layout handles zoom gestures.
    setHasClickableChildren(true);
    getEngine().setVerticalPanEnabled(true);
    getEngine().setHorizontalPanEnabled(true);
  }

  public void setIsShowText(boolean isShowText) {
    ocrView.setIsShowText(isShowText);
  }

  /**
   * Each overlay callback below is passed to the listener when one is set, and dropped otherwise.
   */
  @Override public void onRectSelected(RectF location, OCRResult ocrResult) {
    if (listener != null) {
      listener.onOcrResultClick(location, ocrResult);
    }
  }

  @Override public void onBlankTap() {
    if (listener != null) {
      listener.onDataCleared();
    }
  }

  @Override public void onDataChanged(Picture picture) {
    if (listener != null) {
      listener.onPictureChanged(picture);
    }
  }

  @Override public void onItemSelected(int index) {
    if (listener != null) {
      listener.onItemSelected(index);
    }
  }

  @Override public void onItemDeselected(int count) {
    if (listener != null) {
      listener.onItemDeselected(count);
    }
  }

  public void confirmText(OCRResult ocrResult, String text) {
    // The tap is recorded first, and then the overlay's text for that result is replaced.
    EventTracker.track("Ocr_Proofreading_text_boxes_deal_click");
    ocrView.updateResult(ocrResult, text);
  }

  public void clearSelection() {
    ocrView.clearSelection();
  }

  public void refresh() {
  }



  public void focusBox(int line, RectF rect) {
    if (rect != null) {
      if (focusIndex == line) {
        return;
      } else {
        if (line == 0) {
          focusIndex = 0;
          return;
        }
      }
      focusIndex = line;
      RectF displayRect = photoView.getAttacher().getDisplayRect();
      if (displayRect.width() < getWidth()) {
        getEngine().zoomTo((float) getWidth() / displayRect.width(), true);
      }
      post(() -> {
        scrollToRect(rect);
      });
    }
  }

  private void scrollToRect(RectF rect) {

    // The box's bottom edge is measured from the image top and panned to the view's bottom edge,
    // keeping X. For example, bottom 900 at zoom 2 in a 1200 px view gives a pan of -(1800 -
    // 1200)/2 = -300.
    float bottom = (rect.bottom - photoView.getDisplayRect().top);
    getEngine().panTo(getPanX(), (-(((bottom * getRealZoom()) - getHeight()) / getRealZoom())), true);
  }
}
