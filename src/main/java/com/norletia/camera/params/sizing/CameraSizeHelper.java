/*
 * Chooses a picture size and a matching preview size from Camera.Parameters. Picture candidates
 * are the supported sizes of at least 2,000,000 pixels that are close to 4:3 or 16:9, or every
 * supported size if none qualify, sorted largest first. getBestPictureSize tries a sequence of
 * area and ratio filters over these candidates. getPreviewSize then keeps the preview sizes whose
 * ratio matches the chosen picture and picks the one whose shorter side is closest to the screen's
 * shorter side.
 */
package com.norletia.camera.params.sizing;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraSizeHelper {

    /**
     * Ratios are always measured long side over short side, so portrait and landscape sizes
     * compare alike.
     */
    private final double[] targetRatios = { 4.0/3.0, 16.0/9.0 };

    /**
     * This is an absolute difference: 1400x800 (1.75) is 0.028 from 16:9 (about 1.778) and counts
     * as a match.
     */
    private final double aspectTolerance = 0.03;

    private int screenWidth;

    private int screenHeight;

    private Camera.Parameters parameters;

    public CameraSizeHelper(int screenWidth, int screenHeight, Camera.Parameters parameters) {
        this.parameters = parameters;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * 在size索引的所有宽高中,选择一个size的较小边minSize最接近的
     */
    private Camera.Size findClosestMinSide(List<Camera.Size> mSizes, int minSide) {
        if (mSizes.isEmpty()) {
            return null;
        }
        Camera.Size retSize = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : mSizes) {
            int curDif = Math.abs(Math.min(size.width, size.height) - minSide);
            if (minDiff > curDif) {
                retSize = size;
                minDiff = curDif;
            }
        }
        return retSize;
    }

    /**
     * Returns the largest-area size within the inclusive area range, optionally requiring the
     * ratio to match, or null if none fits. Ties keep the earlier entry.
     */
    private Camera.Size findBestInRange(List<Camera.Size> mSizes, int minSideSquare, int maxSideSquare, double aspectRatio, boolean ignoreAspectRatio) {
        Camera.Size retSize = null;
        int maxSquare = 0;
        for (Camera.Size size : mSizes) {
            int square = size.width * size.height;
            if (square >= minSideSquare && square <= maxSideSquare) {
                double ratio = getAspectRatio(size);
                if (ignoreAspectRatio || isRatioClose(ratio, aspectRatio)) {
                    if (square > maxSquare) {
                        retSize = size;
                        maxSquare = square;
                    }
                }
            }
        }

        return retSize;
    }

    private boolean isRatioClose(double ratio, double aspectRatio) {
        return Math.abs(ratio - aspectRatio) < aspectTolerance;
    }

    /**
     * Degenerate sizes give 0, which never comes within tolerance of a target ratio.
     */
    private static double getAspectRatio(Camera.Size retSize) {
        if (retSize.height < 1 || retSize.width < 1) {
            return 0.0;
        }
        return (double) Math.max(retSize.width, retSize.height)
                / (double) Math.min(retSize.width, retSize.height);
    }

    /**
     * minDiff actually tracks the smallest qualifying area seen so far.
     */
    private Camera.Size findSmallestAtLeast(List<Camera.Size> mSizes, int minSquare) {
        Camera.Size retSize = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : mSizes) {
            int square = size.width * size.height;
            if (square >= minSquare && minDiff > square) {
                retSize = size;
                minDiff = square;
            }
        }
        return retSize;
    }

    /**
     * For a 1080x2340 screen the ratio is about 2.167, which is 0.833 from 4:3 and 0.389 from
     * 16:9, so 16:9 wins; an exact tie goes to 4:3.
     */
    private double getTargetRatio() {
        double viewRatio = screenWidth < screenHeight ? (double) screenHeight / (double) screenWidth
                : (double) screenWidth / (double) screenHeight;
        double minRatioDiff = Double.MAX_VALUE;
        double targetRatio = 0.0;
        for (double ratio : targetRatios) {
            double curRatioDiff = Math.abs(ratio - viewRatio);
            if (minRatioDiff > curRatioDiff) {
                minRatioDiff = curRatioDiff;
                targetRatio = ratio;
            }
        }
        return targetRatio;
    }

    /**
     * For example, with target 4:3 and candidates 4000x3000, 2592x1944 and 2304x1728, the first
     * step picks 2304x1728 (3,981,312 pixels), because 2592x1944 is 5,038,848, just over the
     * range. The last step returns the largest candidate, or null for an empty list.
     */
    public Camera.Size getBestPictureSize() {
        double ratio = getTargetRatio();
        List<Camera.Size> candidatePictureSizes = getCandidatePictureSizes();
        Camera.Size s = findBestInRange(candidatePictureSizes, 3000000, 5000000, ratio, false);
        if (s != null) {
            return s;
        }

        s = findBestInRange(candidatePictureSizes, 3000000, 5000000, 0, true);
        if (s != null) {
            return s;
        }

        s = findSmallestAtLeast(candidatePictureSizes, 3000000);
        if (s != null) {
            return s;
        }

        return findBestInRange(candidatePictureSizes, 0, Integer.MAX_VALUE, 0, true);
    }
    /**
     * If no preview size matches the picture's ratio, every preview size is considered; an empty
     * list throws IllegalStateException.
     */
    public Camera.Size getPreviewSize(Camera.Size pictureSize) {
        double pictureAspectRatio = getAspectRatio(pictureSize);
        List<Camera.Size> filteredPreviewSizes = new ArrayList<>();

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

        for (Camera.Size candidate : previewSizes) {
            if (Math.abs(getAspectRatio(candidate) - pictureAspectRatio) < aspectTolerance) {
                filteredPreviewSizes.add(candidate);
            }
        }

        final int screenCompareSide = Math.min(screenWidth, screenHeight);

        Camera.Size selectedPreviewSize = filteredPreviewSizes.isEmpty() ?
                findClosestMinSide(previewSizes, screenCompareSide) :
                findClosestMinSide(filteredPreviewSizes, screenCompareSide);
        if (selectedPreviewSize == null) {
            throw new IllegalStateException();
        }
        Log.d("CameraSizeHelper", "pictureSize: " + pictureSize.width + "x" + pictureSize.height + " " + pictureAspectRatio);
        Log.d("CameraSizeHelper", "selectedPreviewSize: " + selectedPreviewSize.width + "x" + selectedPreviewSize.height + " " + getAspectRatio(selectedPreviewSize));
        return selectedPreviewSize;
    }

    public Camera.Size getDefaultPictureSize() {
        return getBestPictureSize();
    }

    /**
     * Builds a new list on each call.
     */
    public List<Camera.Size> getCandidatePictureSizes() {
        List<Camera.Size> candidatePictureSizes = new ArrayList<>();
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : supportedPictureSizes) {
            // 按照不同比例排除一批过小的图片规格.
            if (size.height * size.width >= 2000000) {
                double ratio = getAspectRatio(size);
                for (double targetRatio : targetRatios) {
                    if (isRatioClose(targetRatio, ratio)) {
                        candidatePictureSizes.add(size);
                        break;
                    }
                }
            }
        }
        // This fallback ignores both the area threshold and the ratio filter.
        if (candidatePictureSizes.isEmpty()) {
            candidatePictureSizes.addAll(parameters.getSupportedPictureSizes());
        }
        Collections.sort(candidatePictureSizes, new SizeAreaComparator(this));
        return candidatePictureSizes;
    }
}
