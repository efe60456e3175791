/*
 * Displays a picture's original bitmap, rotated by its stored rotation, and overlays the picture's
 * cropping quad. The image area outside the quad is tinted, while the quad itself is left clear
 * and outlined. setPicture starts an asynchronous load whose callback records the bitmap size and
 * sets the image. onDraw then scales the quad from that bitmap size to the on-screen image
 * rectangle.
 */
package com.norletia.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.norletia.base.db.picture.Picture;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zc.core.ImageLoader;
import com.zc.core.glide.RotateTransformation;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;

import org.norletia.common.util.util.Logger;

public class PreviewCropView extends AppCompatImageView {


    private Picture picture;
    private Paint bgPaint;
    private final PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Size of the loaded, rotated bitmap; the quad's coordinates are read in this space. It stays
     * zero until the first load finishes.
     */
    private int orgw;
    private int orgh;
    private int maskColor = Color.parseColor("#FF6464");
    private int bgColor = Color.parseColor("#80FF6464");
    private int rotation;

    public PreviewCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
    }

    public PreviewCropView(Context context) {
        this(context, null);
    }

    public PreviewCropView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setParams(int orgw, int orgh, int rotation) {
        this.orgw = orgw;
        this.orgh = orgh;
        this.rotation = rotation;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawable = getDrawable();

        // Skips the overlay until a bitmap has loaded and a quad exists. picture must already be
        // set, because it is dereferenced here.
        if (picture.getCroppingQuad() == null || orgh == 0 || drawable == null) {
            return;
        }
        // An offscreen layer is needed so the CLEAR mode below erases only the tint drawn into it,
        // not the image drawn by super.onDraw.
        int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // 注意下面这三句代码的书写顺序
        bgPaint.setColor(bgColor); //背景色
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        //先画背景
        //获取目前图片的矩形位置
        Matrix matrix = getImageMatrix();

        // Mapping the drawable's bounds through the image matrix gives where the image sits on
        // screen. For example, a 1000×2000 bitmap fitted into a view 500 pixels tall becomes a
        // 250×500 rect.
        RectF imageFrame = new RectF(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        matrix.mapRect(imageFrame);
        canvas.drawRect(imageFrame, bgPaint);
        canvas.save();
        //掩盖中心
        int orgw = this.orgw;
        int orgh = this.orgh;
        Logger.debug("zc", "onDraw: ", imageFrame);
        // Quad coordinates are relative to the image's top-left corner.
        canvas.translate(imageFrame.left, imageFrame.top);

        // Cloned so that the scaling below does not change the quad stored on the Picture.
        CroppingQuad croppingQuad = this.picture.getCroppingQuad().clone();
        croppingQuad.transform(orgw, orgh, imageFrame.width(), imageFrame.height(), 0);
        bgPaint.setXfermode(porterDuffXfermode);
        float[] floats = croppingQuad.toFloatArray();
        Path path = new Path();
        path.moveTo(floats[0], floats[1]);
        // Points come as x,y pairs, and the loop starts at 1 because moveTo used the first pair.
        for (int i = 1; i < floats.length / 2; i++) {
            path.lineTo(floats[i * 2], floats[i * 2 + 1]);
        }
        path.close();
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, bgPaint);

        bgPaint.setXfermode(null);
        bgPaint.setColor(maskColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, bgPaint);


        // Composites the layer over the image and also drops the canvas.save made above.
        canvas.restoreToCount(save);


    }

    public void setPicture(Picture picture) {
        this.picture = picture;
        ImageLoader.with(this).asBitmap().transform(new RotateTransformation(picture.getImageRotation())).load(PictureLoadMo.create(picture, PictureLoadType.ORG)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The dimensions are taken after RotateTransformation, so they match the displayed
                // orientation.
                setParams(bitmap.getWidth(), bitmap.getHeight(), picture.getImageRotation());
                setImageBitmap(bitmap);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }
}
