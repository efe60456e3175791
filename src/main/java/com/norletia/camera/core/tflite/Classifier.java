/*
 * Loads two TensorFlow Lite models from the app's assets and runs them on bitmaps to produce a
 * CroppingQuad. The constructor copies each model asset to a file under the external files folder
 * and builds one interpreter per file, so it must finish before any other call. recognizeImage
 * packs the bitmap into a direct buffer of 128 x 128 or 256 x 256 RGB values through the
 * subclass's pixel writers. It then passes that buffer to the subclass's runInfer while holding a
 * lock. close releases both interpreters and the GPU delegate, if one was made.
 */
package com.norletia.camera.core.tflite;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.norletia.camera.photoprocess.CroppingQuad;
import com.microsoft.ai.CornersListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

public abstract class Classifier {

    /**
     * Chooses the hardware for the sp interpreter only; CPU adds nothing beyond the thread count.
     */
    public enum Device {
        CPU,
        NNAPI,
        GPU
    }

    /**
     * The device choice is applied to the sp options only; the bp options get just the thread
     * count, so the bp model never uses NNAPI or the GPU delegate.
     */
    private final Interpreter.Options spOptions  = new Interpreter.Options();
    private final Interpreter.Options bpOptions = new Interpreter.Options();

    /**
     * Set only for Device.GPU; it must stay open for as long as spInterpreter uses it.
     */
    private GpuDelegate gpuDelegate = null;
    protected Interpreter spInterpreter;
    protected Interpreter bpInterpreter;

    /**
     * Scratch arrays reused by every convertBitmap call, each sized for exactly one 128 x 128 or
     * 256 x 256 bitmap.
     */
    final int[] smallPixels = new int[128 * 128];
    final int[] largePixels = new int[256 * 256];
    /**
     * Serializes runInfer so the interpreters and the subclass's output arrays are not run by two
     * calls at once.
     */
    private Object lock =new Object();

    private String cachePath;

    /**
     * Always builds ClassifierImpl; callBack receives the raw corner values after each inference.
     */
    public static Classifier create(
            Context context,
            Device device,
            int numThreads,
            String spModelPath,
            String bpModelPath,
            CornersListener callBack
    ) throws IOException {
        return new ClassifierImpl(context, device, numThreads, spModelPath, bpModelPath, callBack);
    }

    protected Classifier(Context context,
                         Device device,
                         int numThreads,
                         String spModelPath,
                         String bpModelPath) throws IOException {
        // The models are copied here because the Interpreter constructor used below takes a File,
        // not an asset stream.
        cachePath = context.getExternalFilesDir("tf").getAbsolutePath();
        Log.e("CLassifier","PATH " + cachePath);
        // CPU falls through with no change; NNAPI and GPU settings go on spOptions only.
        switch (device) {
            case NNAPI:
                spOptions.setUseNNAPI(true);
                break;
            case GPU:
                gpuDelegate = new GpuDelegate();
                spOptions.addDelegate(gpuDelegate);
                break;
        }

        spOptions.setNumThreads(numThreads);
        bpOptions.setNumThreads(numThreads);

        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A null File means the asset is missing or the copy failed, and construction stops with
        // an IOException.
        File sppath = copyAssetToFile(context, spModelPath);
        if (sppath == null) {
            throw new IOException();
        }
        Log.e("CLassifier","Created sp outFile. " + sppath.getAbsolutePath());
        spInterpreter = new Interpreter(sppath, spOptions);

        File bppath = copyAssetToFile(context, bpModelPath);
        if (bppath == null) {
            throw new IOException();
        }
        Log.e("CLassifier","Created bp outFile. " + bppath.getAbsolutePath());
        bpInterpreter = new Interpreter(bppath, bpOptions);

    }

    /**
     * Only the asset root is searched, and only for an exact name match. An existing copy is
     * overwritten. Returns null when no asset has that name or the copy fails.
     */
    private File copyAssetToFile(Context context, String assetName) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        File outFile = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        // Scanning continues after a match, but names in one asset folder are distinct, so at most
        // one copy is made.
        for (String filename : files) {
            if (!filename.equals(assetName)) {
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                outFile = new File(cachePath, filename);
                out = new FileOutputStream(outFile);
                copyStream(in, out);
                // Closing again in finally covers a failure part-way through the copy; that
                // exception is only logged.
                in.close();
                out.flush();
                out.close();

            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
                // Reset so that a partly written file is never returned.
                outFile = null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return outFile;
    }

    private void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
    }

    /**
     * Byte size of one channel value; the buffer holds three values per pixel.
     */
    protected abstract int getBytesPerValue();

    /**
     * Each call must write exactly three values, so the buffer fills in pixel order.
     */
    protected abstract void putSmallPixel(ByteBuffer bb, int val);
    protected abstract void putLargePixel(ByteBuffer bb, int val);

    /**
     * For type 1 the buffer holds 128*128*3 values, e.g. 196,608 bytes at 4 bytes per value; for
     * type 2 it holds 256*256*3. The bitmap must match that size: getPixels fills the scratch
     * array row by row with a stride equal to the bitmap width, and the loops read it back in the
     * same row-major order.
     */
    private ByteBuffer convertBitmap(Bitmap bitmap, int type) {
        Log.e("convertBitmap", " type= " + type);
        // type 1 -> 128 x 128, otherwise 256 x 256
        ByteBuffer bb = ByteBuffer.allocateDirect(type *1 * 128 * type * 128 * 3 * getBytesPerValue());
        // Native byte order matches how the interpreter reads a direct input buffer.
        bb.order(ByteOrder.nativeOrder());
        bb.rewind();
        int pixel = 0;
        if (type == 1){
            bitmap.getPixels(smallPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int i = 0; i < 128; i++) {
                for (int j = 0; j < 128; j++) {
                    final int val = smallPixels[pixel++];
                    putSmallPixel(bb, val);
                }
            }
        }
        else {
            bitmap.getPixels(largePixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int i = 0; i < 256; i++) {
                for (int j = 0; j < 256; j++) {
                    final int val = largePixels[pixel++];
                    putLargePixel(bb, val);
                }
            }
        }
        return bb;
    }

    /**
     * w and h are passed through to runInfer; type 1 selects the 128 x 128 path.
     */
    public CroppingQuad recognizeImage(Bitmap bitmap, int w, int h, int type) {
        ByteBuffer bb = convertBitmap(bitmap, type);
        Log.e("recognizeImage", " type " + type);
        if (bb == null ) {
            return null;
        }
        synchronized (lock) {
            return runInfer(bb, w, h, type);
        }
    }

    protected abstract CroppingQuad runInfer(ByteBuffer inputBuffer, int w , int h, int type);

    /**
     * Interpreters are closed before the GPU delegate, which must outlive them; each field is
     * nulled so a repeated close does nothing.
     */
    public void close() {
        if (spInterpreter != null) {
            spInterpreter.close();
            spInterpreter = null;
        }
        if (bpInterpreter != null) {
            bpInterpreter.close();
            bpInterpreter = null;
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
    }
}
