/*
 * Draws each of the picture's signature items onto a mutable copy of the current bitmap, saves the
 * result, records the saved path as the signature's preview path and returns it as the new result.
 * It runs only when the picture has signature data.
 */
package com.zc.core.process;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.norletia.base.db.picture.SignatureData;
import com.norletia.base.util.BitmapUtils;
import com.zc.core.mo.BitmapResult;

import org.norletia.common.util.util.Logger;

import java.util.concurrent.ExecutionException;

public class SignatureFilterTask extends FilterTask {

    @Override
    public BitmapResult call() throws Exception {
        return process();
    }

    public BitmapResult process() throws Exception {
        Bitmap b = loadBitmap();
        b = drawSignatures(b);
        return saveSignaturePreview(b, BitmapUtils.saveBitmap(b));
    }

    public BitmapResult saveSignaturePreview(Bitmap b, String path) throws Exception {
        Logger.log(TAG, new Object[]{"createValue: ", path});
        // Writes into the picture's signature data, so the preview path stays on the shared
        // Picture after this task.
        options.picture.getPictureSignature().setPreviewPath(path);
        return new BitmapResult(options.picture, b, path, options.sourceType);
    }

    @NonNull
    public Bitmap drawSignatures(Bitmap bitmap) throws ExecutionException, InterruptedException {
        // A mutable ARGB_8888 copy is needed for Canvas drawing; the input bitmap is left
        // unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap signatureBitmap = null;
        Canvas canvas = new Canvas(result);
        for (SignatureData.PicSignatureItem item : options.picture.getPictureSignature().getSignatureItems()) {
            // save and restore around each item keep one item's scale and translate from carrying
            // into the next.
            canvas.save();
            signatureBitmap = BitmapUtils.decodeBitmap(item.getPath());
            RectF rect = item.getImgRect();
            Matrix m = new Matrix();
            // The item's nine stored values set the matrix used to draw its signature bitmap.
            m.setValues(item.getValues());

            float targetWidth = rect.width();
            // Scale maps the rect width onto the bitmap width, e.g. a 540-wide rect on a 1080-wide
            // bitmap gives 2.
            float mScaleX = result.getWidth() / targetWidth;
            float targetHeight = result.getHeight();
            //计算平移值
            float mTranslationX = (result.getWidth() - targetWidth) / 2 - rect.left;
            float mTranslationY = (targetHeight - rect.height()) / 2 - rect.top;
            // Scale is set before translate, so drawn points are shifted first and then scaled
            // about the bitmap center.
            canvas.scale(mScaleX, mScaleX, result.getWidth() / 2f, result.getHeight() / 2f);
            canvas.translate(mTranslationX, mTranslationY);
            canvas.drawBitmap(signatureBitmap, m, null);
            canvas.restore();
        }
        return result;
    }

    @Override
    public boolean shouldApply() {
        return options.picture.getPictureSignature() != null;
    }
}
