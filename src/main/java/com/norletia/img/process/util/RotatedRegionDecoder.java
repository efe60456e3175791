package com.norletia.img.process.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides an encapsulation of BitmapRegionDecoder for
 * retrieving rectangular areas of an image after rotation.
 * Note: the caller is responsible for ensure the instance is closed by
 * calling close.
 */
public class RotatedRegionDecoder {

    /**
     * Kept so that close() can close it; the decoder reads from it.
     */
    private InputStream inputStream;

    private volatile BitmapRegionDecoder decoder;
    /**
     * False when newInstance returned null. openWithRotation then returns null instead of the
     * instance.
     */
    private boolean ready = false;

    private int width;
    private int height;

    private int rotation = 0;
    private Matrix rotationMatrix;
    private Rect region = new Rect();

    private RotatedRegionDecoder(InputStream inputStream) throws IOException {
        this.inputStream = inputStream;
        decoder = BitmapRegionDecoder.newInstance(inputStream, false);
        if (decoder != null) {
            width = decoder.getWidth();
            height = decoder.getHeight();
            ready = true;
        }
    }

    public static RotatedRegionDecoder open(
            InputStream inputStream) throws IOException {
        return openWithRotation(inputStream, 0);
    }

    /**
     * Returns null for a null stream or an image the decoder cannot open. Only 0, ±90, ±180 and
     * ±270 remap the crop rectangle in cropRegion.
     */
    public static RotatedRegionDecoder openWithRotation(
            InputStream inputStream, int rotation) throws IOException {
        if (inputStream == null) {
            return null;
        }
        RotatedRegionDecoder instance = new RotatedRegionDecoder(inputStream);
        if (instance.ready) {
            instance.rotation = rotation;
            if (instance.rotation != 0) {
                instance.rotationMatrix = new Matrix();
                instance.rotationMatrix.postRotate(rotation);
            }
        } else {
            instance = null;
        }
        return instance;
    }

    /**
     * Crops a rectangular area from the image.
     *
     * @param rect The rectangle to extract. The system uses this argument
     *     as <em>if</em> it is applied to image which has been rotated clockwise
     *     according to the rotation which has been set.
     * @param options Options that control downsampling. See
     *     BitmapRegionDecoder#decodeRegion. Note that the width and height of
     *     the result of cropping using this method may differ from that
     *     requested if options#inSampleSize is greater than one.
     * @return A new instance of Bitmap containing the cropped area.
     */
    public synchronized Bitmap cropRegion(
            Rect rect, BitmapFactory.Options options) {
        // Determine target size
        int inSampleSize = 1;
        // An inSampleSize below 1 is treated as 1.
        if (options != null) {
            inSampleSize = Math.max(1, options.inSampleSize);
        }
        int targetWidth = -1;
        int targetHeight = -1;
        // Full-resolution area that the reused bitmap can hold. For example, a 100x50 bitmap at
        // inSampleSize 2 covers 200x100.
        if (options != null && options.inBitmap != null) {
            targetWidth = inSampleSize * options.inBitmap.getWidth();
            targetHeight = inSampleSize * options.inBitmap.getHeight();
        }
        // Determine cropping bounds
        switch (rotation) {
            case 0:
            default:
                region.set(rect);
                break;
            case 90:
            case -270:
                region.set(rect.top, height - rect.right,
                        rect.bottom, height - rect.left);
                break;
            case 180:
            case -180:
                region.set(width - rect.right, height - rect.bottom,
                        width - rect.left, height - rect.top);
                break;
            case 270:
            case -90:
                region.set(width - rect.bottom, rect.left,
                        width - rect.top, rect.right);
                break;
        }
        // Crop the rectangle
        Bitmap bitmap = decoder.decodeRegion(region, options);
        if (bitmap == null) {
            return null;
        }
        // For example, a 200x100 region at inSampleSize 2 keeps only the top-left 100x50 of the
        // decoded bitmap.
        if (options != null && options.inBitmap != null &&
                (region.width() != targetWidth ||
                 region.height() != targetHeight)) {
            // The decoded region does not match the size of the reused
            // bitmap, so copy out the part that belongs to the region.
            Bitmap scaledBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, region.width() / inSampleSize,
                    region.height() / inSampleSize);
            // The caller's inBitmap is never recycled. The source is also not recycled when
            // createBitmap returned that same object.
            if (bitmap != options.inBitmap &&
                    bitmap != scaledBitmap) {
                bitmap.recycle();
            }
            bitmap = scaledBitmap;
        }
        // Rotate the cropped area
        if (rotationMatrix != null) {
            // filter=true smooths the rotated pixels. At 90 or 270 degrees the width and height
            // swap.
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    rotationMatrix, true);
            // The same rule applies: never recycle the caller's inBitmap or the bitmap that is
            // being returned.
            if ((options == null || bitmap != options.inBitmap) &&
                    bitmap != rotatedBitmap) {
                bitmap.recycle();
            }
            bitmap = rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * Returns the width of the output bitmap in pixels after rotation.
     *
     * @return The width in pixels.
     */
    public synchronized int getRotatedWidth() {
        // Swaps only for ±90 and ±270. Every other value reports the source width.
        return (Math.abs(rotation) != 90 && Math.abs(rotation) != 270) ? width : height;
    }

    /**
     * Returns the height of the output bitmap in pixels after rotation.
     *
     * @return The height in pixels.
     */
    public synchronized int getRotatedHeight() {
        return (Math.abs(rotation) != 90 && Math.abs(rotation) != 270) ? height : width;
    }

    /**
     * Closes this decoder.  This method should be called when the
     * decoder is no longer in use.  Calling any other methods of the
     * decoder after this method has been called returns an
     * unpredictable result.
     */
    public synchronized void close() {
        // Frees the decoder first, then closes the stream. A failure while closing the stream is
        // ignored.
        decoder.recycle();
        decoder = null;
        try {
            inputStream.close();
        } catch (IOException e) {
            // Ignored
        }
    }
}
