/*
 * Lets the user adjust a four-corner crop area over a bitmap through a child CropDrawView, with a
 * circular magnifier drawn over it while a corner is dragged. setCropData must come before
 * setCorners, reset and cropDone, since those read the stored bitmap, and setScreenLandscapeWidth
 * must come before setCropData, the only place the width is passed on. The draw view calls back
 * into this view to feed, move, show and hide the magnifier. cropDone sends the current corners
 * and rotation with the original bitmap to a PhotoProcessTask, whose outcome reaches the listener
 * given to cropDone through onProcessSuccess or onProcessFail.
 */
package com.norletia.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletia.camera.R;
import com.norletia.camera.listener.OnCropViewListener;
import com.norletia.camera.listener.PhotoProcessTaskCallBack;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.norletia.camera.photoprocess.PhotoProcessTask;
import com.norletia.camera.photoprocess.ProcessParam;
import com.norletia.camera.photoprocess.ProcessResult;
import com.norletia.camera.utils.CommonUtils;
import com.norletia.camera.utils.CustomThemeAttributes;

/**
 * Scan edit view : draw quad edit area
 */

public class CropView extends FrameLayout implements PhotoProcessTaskCallBack, CropDrawView.CropViewEventListener {

    /**
     * Held until setCropData hands it to the draw view; a value set after that call does not reach
     * the draw view.
     */
    private int screenLandscapeWidth;
    /**
     * Corners as passed to setCropData; edits happen in the draw view, and reset restores these.
     */
    private CroppingQuad cropQuad;
    private Bitmap bitmap;
    /**
     * Sent to the processing task by cropDone; setCropData sets the draw view to WHITEBOARD
     * regardless of this field.
     */
    private PhotoProcessMode photoProcessMode = PhotoProcessMode.WHITEBOARD;
    /**
     * Replaced by each cropDone call and null before the first, so the process callbacks report
     * nothing until then.
     */
    private OnCropViewListener cropViewListener;
    /**
     * Passed unchanged to every PhotoProcessTask.
     */
    private int taskType = 1;
    private CropDrawView drawView;
    private CircleImageView magnifier;
    /**
     * Off by default, so showCropMagnifier and moveCropMagnifierForCornerPoint do nothing until
     * setCropMagnifierEnabled(true).
     */
    private boolean cropMagnifierEnabled = false;

    public CropView(@NonNull Context context) {
        this(context, null);
    }

    public CropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CropView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as parent, so the lookups below find the magnifier and draw view
        // among its children.
        FrameLayout.inflate(getContext(), R.layout.view_crop_layout, this);
        final CustomThemeAttributes themeAttr = new CustomThemeAttributes(getContext());
        magnifier = ((CircleImageView) findViewById(R.id.crop_magnifier));
        magnifier.init();
        magnifier.setBorderWidth((int) getResources().getDimension(R.dimen.lenssdk_crop_magnifier_boundary));
        magnifier.setBorderColor(CommonUtils.setAplhaToColor(0xFFFFFFFF, 25));
        magnifier.setCircleBackgroundColor(themeAttr.getBackgroundColor());
        // Hidden until the draw view asks for it; INVISIBLE keeps its place in the layout.
        magnifier.setVisibility(View.INVISIBLE);

        drawView = (CropDrawView) findViewById(R.id.crop_draw_view);
        // Routes the draw view's handle, zoom and magnifier callbacks to this view.
        drawView.setCropViewEventListener(this);

    }

    public void setScreenLandscapeWidth(int settingScreenLandscapeWidth) {
        screenLandscapeWidth = settingScreenLandscapeWidth;
    }

    /**
     * Set bitmap and quad data that should be original image's data.
     *
     * @param bitmap   original image
     * @param cropQuad crop data
     */
    public void setCropData(@NonNull Bitmap bitmap, @NonNull CroppingQuad cropQuad) {
        this.bitmap = bitmap;
        this.cropQuad = cropQuad;

        drawView.setScreenLandscapeWidth(screenLandscapeWidth);
        drawView.setImageBitmap(bitmap);
        // Corners go with the bitmap's pixel size, so they are in original-image coordinates.
        drawView.setCorners(cropQuad.toFloatArray(), bitmap.getWidth(), bitmap.getHeight());
        drawView.setPhotoProcessMode(PhotoProcessMode.WHITEBOARD);
    }

    /**
     * reset View
     */
    public void cleanView() {
        drawView.clean();
    }

    /**
     * Enable or disable whole view.
     *
     * @param enabled true for enable
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        drawView.setEnabled(enabled);
    }

    public void setPhotoProcessMode(@NonNull PhotoProcessMode photoProcessMode) {
        this.photoProcessMode = photoProcessMode;
    }

    // Set bitmap to rotate by degrees
    public void setBitmapRotate(int paramDegrees) {
        drawView.rotateBitmap(paramDegrees);
    }
    /* Draw view with new corner data
     * @param croppingQuad new corner data
     */
    public void setCorners(CroppingQuad croppingQuad) {
        drawView.setCorners(croppingQuad.toFloatArray(), bitmap.getWidth(), bitmap.getHeight());
    }
    public int getBitmapRotation() {
        return drawView.getDegreesToRotate();
    }

    public void cropDone(OnCropViewListener cropViewListener) {
        this.cropViewListener = cropViewListener;
        // Uses the corners as they stand now, not those from setCropData; rotation travels as a
        // separate value and the bitmap is the unrotated original.
        CroppingQuad croppingQuad = getCropQuad();
        PhotoProcessTask photoProcessTask = new PhotoProcessTask(getContext(), taskType, this);
        ProcessParam processParam = new ProcessParam();
        processParam.photoProcessMode = photoProcessMode;
        processParam.bitmap = bitmap;
        processParam.rotation = drawView.getDegreesToRotate();
        processParam.croppingQuad = croppingQuad;
        processParam.isAutoCrop = true;
        photoProcessTask.execute(processParam);
    }

    public CroppingQuad getCropQuad() {
        // Builds a new quad on each call; cropQuad keeps the values from setCropData for reset.
        return new CroppingQuad(drawView.getManipulatedCorners());
    }

    public void reset() {
        drawView.setCorners(cropQuad.toFloatArray(), bitmap.getWidth(), bitmap.getHeight());
        // Clears any rotation as well as the corner edits.
        setBitmapRotate(0);
    }

    /**
     * Draw-view callbacks that this view does not act on.
     */
    @Override
    public void addCropHandlerView(float x, float y, int pointerid) {

    }

    @Override
    public void setonCropHandleMovedListener(CropDrawView.CropHandleMovedListener cropHandleMovedListener) {
    }


    @Override
    public boolean isPanZoomDisabled() {
        // Pan and zoom stay allowed in the draw view.
        return false;
    }

    @Override
    public void zoomingStart() {
    }

    @Override
    public void zoomingEndWithValue(int zoomPercentage) {
    }

    @Override
    public void setBitmapToMagnifier(Bitmap processedBitmap) {
        magnifier.setImageBitmap(processedBitmap);
    }

    @Override
    public void setMatrixToMagnifier(Matrix cropMatrix) {
        magnifier.setImageMatrix(cropMatrix);
    }

    public boolean isCropMagnifierEnabled() {
        return cropMagnifierEnabled;
    }

    public void setCropMagnifierEnabled(boolean cropMagnifierEnabled) {
        this.cropMagnifierEnabled = cropMagnifierEnabled;
    }

    @Override
    public void moveCropMagnifierForCornerPoint(float cropMagniferPressedPointx, float cropMagniferPressedPointy) {

        if (isCropMagnifierEnabled()) {

            // Outer radius with the border; for example a 100-pixel diameter and a 10-pixel border
            // give 60.
            float magnifierRadius = (getResources().getDimension(R.dimen.lenssdk_crop_magnifier_diameter) / 2) + getResources()
                    .getDimension(R.dimen.lenssdk_crop_magnifier_boundary);
            // Vertical gap between the touch and the magnifier's centre: the radius plus the
            // initial edge offset.
            float cropMagnifierOffset = magnifierRadius + getResources().getDimension(R.dimen.lenssdk_crop_magnifier_offset_from_closest_edge_initial);

            // Centres the magnifier horizontally on the touch and places it above the touch.
            float xPos = cropMagniferPressedPointx - magnifierRadius;
            float yPos = cropMagniferPressedPointy - cropMagnifierOffset - magnifierRadius;

            //Choose the Y pos above or below the handler
            if (yPos < 0) {
                // When placing it above would cross the top, the magnifier is pinned to the top
                // and shifted sideways by the value yPos holds after this line. With radius 60 and
                // offset 100, a touch at (300, 50) gives xPos 240 and yPos -110; -110 + 100 is not
                // above 0, so yPos becomes 100, xPos 240 - 100 = 140 is above 0 and taken, and the
                // magnifier lands at (140, 0), to the left of the touch.
                yPos = yPos + cropMagnifierOffset > 0 ? -yPos : cropMagnifierOffset;
                //Choose the X pos to the left or right
                if (xPos - yPos > 0) {
                    xPos -= yPos;
                } else if (xPos + yPos < drawView.getWidth()) {
                    xPos += yPos;
                } else {
                    // When neither shift fits, snaps to the right edge if xPos is at least the gap
                    // left at the right edge, else to the left edge.
                    xPos = (Math.abs(xPos - 0) >= Math.abs(xPos + magnifierRadius * 2 - drawView.getWidth())) ? drawView.getWidth() - (magnifierRadius * 2) : 0;
                }
                yPos = 0;
            }

            // Keeps the whole circle inside the draw view: x stays between 0 and width minus the
            // diameter.
            if (xPos < 0) {
                xPos = 0;
            } else if (xPos + (magnifierRadius * 2) > drawView.getWidth()) {
                xPos = drawView.getWidth() - (magnifierRadius * 2);
            }
            magnifier.setX(xPos);
            magnifier.setY(yPos);
        }
    }

    @Override
    public void showCropMagnifier(boolean shouldMagnifierBeVisible) {

        // When disabled, visibility is left as it is.
        if (!isCropMagnifierEnabled()) {
            return;
        }
        if (shouldMagnifierBeVisible) {
            magnifier.setVisibility(View.VISIBLE);
        } else {
            magnifier.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProcessSuccess(ProcessResult result) {
        // Null when cropDone has not been called.
        if (cropViewListener != null) {
            cropViewListener.onCropResult(result);
        }
    }

    @Override
    public void onProcessFail() {
        if (cropViewListener != null) {
            cropViewListener.onCropFail();
        }
    }
}
