/*
 * Rotates, scales, rounds, decodes and saves bitmaps, and shrinks image files before use. The save
 * methods write JPEG or PNG files into the "img" subfolder of the app's files directory through
 * FileDirUtils and AppUtil.getAppContext, so AppUtil.init must have run. They return null instead
 * of a path on failure. compressImage ties the pieces together: readImageSize reads the bounds,
 * decodeSampledBitmap with calculateInSampleSize downsamples oversized images, and saveBitmap
 * stores the result.
 */
package com.norletia.base.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import org.norletia.common.util.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;
import top.zibin.luban.Luban;

public class BitmapUtils {

    /**
     * rotate bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotate) {
        // Returns the same instance for a zero angle or a null input. Otherwise it returns a new
        // bitmap whose bounds grow to fit the rotated image, e.g. 400x300 rotated by 90 becomes
        // 300x400, and the original is left untouched.
        if (rotate == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return rotateBitmap;
    }

    /**
     * 保存Bitmap文件 随机生成文件名
     */
    public static String saveBitmap(Bitmap imageBitmap) {
        String imageFileName = UUID.randomUUID().toString();
        return saveBitmapAs(imageBitmap, imageFileName);
    }

    /**
     * 保存Bitmap文件
     *
     * @param bitmap  待保存的Bitmap
     * @param outFile 保存的文件
     */
    public static String saveBitmapToFile(Bitmap bitmap, File outFile, int quality) {
        Sink sink = null;
        BufferedSink bufferedSink = null;
        try {
            sink = Okio.sink(outFile);
            bufferedSink = Okio.buffer(sink);
            // Any exception sets outFile to null, so the method returns null; the sink and its
            // buffered wrapper are both closed either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedSink.outputStream());
        } catch (Exception e) {
            e.printStackTrace();
            outFile = null;
        } finally {
            CloseUtils.closeAll(sink, bufferedSink);
        }
        return outFile == null ? null : outFile.getAbsolutePath();
    }

    /**
     * Writes <filename>.jpeg at quality 80 into files/img, replacing any file of that name.
     * Returns the absolute path, or null if an exception was thrown.
     */
    public static String saveBitmapAs(Bitmap imageBitmap, String filename) {
        //创建并读写私有文件
        File outFile = new File(FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), FileDirUtils.IMG_DIR), filename + ".jpeg");
        Sink sink = null;
        BufferedSink bufferedSink = null;
        try {
            sink = Okio.sink(outFile);
            bufferedSink = Okio.buffer(sink);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedSink.outputStream());
        } catch (Exception e) {
            e.printStackTrace();
            outFile = null;
        } finally {
            CloseUtils.closeAll(sink, bufferedSink);
        }
        return outFile == null ? null : outFile.getAbsolutePath();
    }

    public static String savePngBitmap(Bitmap imageBitmap) {
        if (imageBitmap == null) {
            return null;
        }
        FileOutputStream fileOutputStream = null;
        String path = null;
        try {
            // The name is the current time in milliseconds, so two saves in the same millisecond
            // share one file. PNG is lossless, so the quality argument 0 is ignored.
            File outFile = new File(FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), FileDirUtils.IMG_DIR), System.currentTimeMillis() + ".png");
            fileOutputStream = new FileOutputStream(outFile);
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
            fileOutputStream.flush();
            path = outFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    /**
     * Clips the bitmap to rounded corners with the given radius.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // The opaque rounded rectangle drawn first acts as a mask: with SRC_IN the source bitmap
        // is kept only where the mask has alpha, which leaves the corners transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 缩放bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double dstWidth, double dstHeight) {
        Bitmap resBitmap = null;

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();


        Matrix matrix = new Matrix();
        float scale = 1f;
        // Fits the image inside dstWidth x dstHeight and keeps its aspect ratio: the longer side
        // is matched first, then the scale shrinks if the other side overflows. E.g. 4000x3000
        // into 1000x500: scale 0.25 gives height 750 > 500, so scale becomes 500/3000 and the
        // result is about 667x500.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            scale = (float) dstWidth / width;

            if (height * scale > dstHeight) {
                scale = (float) (scale * dstHeight / (height * scale));
            }
        } else {
            scale = (float) dstHeight / height;

            if (width * scale > dstWidth) {
                scale = (float) (scale * dstWidth / (width * scale));
            }
        }

        matrix.setScale(scale, scale);
        resBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, false);

        return resBitmap;
    }

    public static String compressImage(String srcPath) throws IOException {

        int[] dimen = readImageSize(srcPath);
        File file = new File(srcPath);

        int maxMPx = 2048;
        // Images wider or taller than 2048 pixels are downsampled and saved as a new JPEG. Smaller
        // files over 2 MiB (2097152 bytes) are compressed by Luban, and anything else returns
        // srcPath unchanged. The returned path can be null if saving the decoded bitmap fails.
        if (dimen[0] > maxMPx || dimen[1] > maxMPx) {

            Bitmap bitmap = decodeSampledBitmap(srcPath, maxMPx, maxMPx);

            return BitmapUtils.saveBitmap(bitmap);
        } else if (file.length() > 2097152) {
            return Luban.with(AppUtil.getAppContext()).get(srcPath).getAbsolutePath();
        }


        return srcPath;
    }


    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;
        // This pass allocates no pixels. Without resetting inJustDecodeBounds below, the second
        // decodeFile would return null rather than a bitmap.
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int inSampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            // Doubles the sample size until both sampled sides fit the request, so the result is a
            // power of two. E.g. 5000x3000 with 2048x2048: size 1 gives 5000, size 2 gives 2500,
            // size 4 gives 1250x750, so 4 is returned.
            while ((outHeight / inSampleSize) > reqHeight
                    || (outWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Same two-pass decode as decodeSampledBitmap.
     */
    public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int[] readImageSize(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Returns {width, height} from a bounds-only decode; no pixel memory is allocated.
        BitmapFactory.decodeFile(filePath, options);

        int[] dimen = new int[2];
        dimen[0] = options.outWidth;
        dimen[1] = options.outHeight;
        return dimen;
    }


    public static Bitmap decodeBitmap(String path) {
        Bitmap bp;
        // Full-size decode with no sampling. It returns null if the file cannot be decoded, and
        // large images can raise OutOfMemoryError, which insertImageFromPath catches.
        bp = BitmapFactory.decodeFile(path);


        return bp;
    }

    public static Bitmap decodeBitmapDirect(String path) {
        Bitmap bp = BitmapFactory.decodeFile(path);
        return bp;
    }


    public static BitmapFactory.Options readImageOptions(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the out fields such as size and MIME type are filled; the caller reads them from
        // the returned options.
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }


    public static Bitmap loadAssetBitmap(String path) {
        Bitmap bitmap = null;
        try {
            AssetManager am = AppUtil.getAppContext().getAssets();
            // The .png extension is appended, so path names the asset without it.
            // Try-with-resources closes the stream, and any failure yields null.
            try (InputStream is = am.open(path + ".png")) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            Log.e("getAssertFailed", e.toString());

            bitmap = null;
        }

        return bitmap;
    }

}
