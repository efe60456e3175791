/*
 * Runs the two models on float RGB input and turns each single-channel output map into four
 * corners. runInfer picks the interpreter and output array by type and flattens the map row-major.
 * It then asks NativeImageFilterUtil for corners, reports them to the listener, and scales the
 * first eight values by w and h into a CroppingQuad.
 */
package com.norletia.camera.core.tflite;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.utils.NativeImageFilterUtil;
import com.microsoft.ai.CornersListener;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;

import org.tensorflow.lite.Interpreter;

public class ClassifierImpl extends Classifier {

    /**
     * Output shapes are [1][128][128][1] and [1][256][256][1]; they are allocated once and
     * overwritten by each run.
     */
    private float[][][][] smallOutput = null;
    private float[][][][] largeOutput = null;
    private CornersListener callback;

    public ClassifierImpl(Context context,
                          Device device,
                          int numThreads,
                          String spModelPath,
                          String bpModelPath,
                          CornersListener callBack
    ) throws IOException {
        super(context, device, numThreads, spModelPath, bpModelPath);

        int[] dim = new int[4];

        dim[0] = 1;
        dim[1] = 128;
        dim[2] = 128;
        dim[3] = 1;

        smallOutput = (float[][][][]) Array.newInstance(float.class, dim);

        dim[0] = 1;
        dim[1] = 256;
        dim[2] = 256;
        dim[3] = 1;

        largeOutput = (float[][][][]) Array.newInstance(float.class, dim);

        this.callback = callBack;
    }

    @Override
    protected int getBytesPerValue() {
        // Four bytes per value, matching the putFloat calls below.
        return 4;
    }

    @Override
    protected void putSmallPixel(ByteBuffer bb, int val) {
        // Writes red, green and blue as floats from 0 to 255; subtracting 0 and dividing by 1
        // leave them unchanged.
        bb.putFloat((((val >> 16) & 0xFF)-0.0f) / 1.f);
        bb.putFloat((((val >> 8) & 0xFF)-0.0f) / 1.f);
        bb.putFloat((((val) & 0xFF)-0.0f) / 1.f);
    }

    @Override
    protected void putLargePixel(ByteBuffer bb, int val) {
        // Same raw 0 to 255 RGB layout as the small input.
        bb.putFloat((((val >> 16) & 0xFF)-0.0f) / 1.f);
        bb.putFloat((((val >> 8) & 0xFF)-0.0f) / 1.f);
        bb.putFloat((((val) & 0xFF)-0.0f) / 1.f);
    }

    @Override
    protected CroppingQuad runInfer(ByteBuffer inputBuffer, int w, int h, int type) {
        Log.e("Classifier", "runInfer : type = " + type);
        if (inputBuffer == null) {
            return null;
        }
        long startTime = SystemClock.uptimeMillis();

        Interpreter interpreter = spInterpreter;
        float[][][][] output = smallOutput;
        // Any type other than 1 uses the bp model and the 256 output.
        if (type != 1) {
            interpreter = bpInterpreter;
            output = largeOutput;
        }
        interpreter.run(inputBuffer, output);
        long endTime = SystemClock.uptimeMillis();
        Log.e("Classifier", "Timecost to run model inference: " + (endTime - startTime) + " ms");

        // Length is (128 * type) squared, e.g. 65,536 for type 2; cell (i, j) lands at i * maxc +
        // j.
        float[] op = new float[128 * type * 128 * type];
        int maxc = 128 * type;
        if (type == 1) {
            for (int i = 0; i < maxc; i++) {
                for (int j = 0; j < maxc; j++) {
                    op[i * maxc + j] = smallOutput[0][i][j][0];
                }
            }
            op = NativeImageFilterUtil.getCorners(op);
        }
        else {
            for (int i = 0; i < maxc; i++) {
                for (int j = 0; j < maxc; j++) {
                    op[i * maxc + j] = largeOutput[0][i][j][0];
                }
            }
            op = NativeImageFilterUtil.getCorners256(op);
        }

        // The listener sees the values before they are scaled by w and h.
        if (op.length >= 8 && callback != null) {
            callback.onCornersDetected(op, type);
        }

        // Values are read as top-left, top-right, bottom-right, bottom-left pairs and multiplied
        // by w or h, so op[0] = 0.25 with w = 1000 gives topLeftX 250; the int cast drops any
        // fraction.
        CroppingQuad cc = new CroppingQuad();
        cc.topLeftX = (int) (op[0] * w);
        cc.topLeftY = (int) (op[1] * h);
        cc.topRightX = (int) (op[2] * w);
        cc.topRightY = (int) (op[3] * h);
        cc.bottomRightX = (int) (op[4] * w);
        cc.bottomRightY = (int) (op[5] * h);
        cc.bottomLeftX = (int) (op[6] * w);
        cc.bottomLeftY = (int) (op[7] * h);

        return cc;
    }
}
