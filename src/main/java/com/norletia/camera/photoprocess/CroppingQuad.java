/*
 * Holds the four integer corners of a crop quadrilateral and moves them between array, Parcel and
 * geometric forms. setFloatArray and toFloatArray use TL, BL, BR, TR order. getCorners returns TL,
 * TR, BR, BL, and the Parcel uses BL, BR, TL, TR, so each consumer must use the matching order.
 * rotate and transform map the corners through an android.graphics.Matrix and truncate the results
 * to int. Equality is field by field, and the similarity helpers compare corners by squared
 * distance.
 */
package com.norletia.camera.photoprocess;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 裁切的四个角坐标
 */
@Keep
public class CroppingQuad implements Parcelable, Cloneable {

    /**
     * Indices into the array form used by toFloatArray and setFloatArray.
     */
    private static final int TOP_LEFT_X = 0;
    private static final int TOP_LEFT_Y = 1;
    private static final int BOTTOM_LEFT_X = 2;
    private static final int BOTTOM_LEFT_Y = 3;
    private static final int BOTTOM_RIGHT_X = 4;
    private static final int BOTTOM_RIGHT_Y = 5;
    private static final int TOP_RIGHT_X = 6;
    private static final int TOP_RIGHT_Y = 7;

    public static final int ARRAY_SIZE = 8;

    public int topLeftX;
    public int topLeftY;

    public int bottomLeftX;
    public int bottomLeftY;

    public int bottomRightX;
    public int bottomRightY;

    public int topRightX;
    public int topRightY;

    private static float sqrDistanceOfPoints(float x1, float y1, float x2, float y2) {
        float xDiff = x1 - x2;
        float yDiff = y1 - y2;
        return (xDiff * xDiff) + (yDiff * yDiff);
    }

    /**
     * Throws unless given exactly eight values; fractions are truncated toward zero.
     */
    public CroppingQuad(float[] points) {
        if (points.length != ARRAY_SIZE) {
            throw new IllegalArgumentException("points.length must be " + ARRAY_SIZE);
        }
        setFloatArray(points);
    }

    /**
     * A null quad on either side counts as similar. Each corner pair is compared by squared
     * distance against threshold squared, which avoids a square root: with threshold 10, corners
     * offset by (6, 8) give 100, which is not above 100, so they still match.
     */
    public static boolean isTwoQuadSimilar(CroppingQuad croppingQuad1, CroppingQuad croppingQuad2, float threshold) {
        if (croppingQuad1 == null || croppingQuad2 == null) {
            return true;
        }
        float sqrThreshold = threshold * threshold;
        float[] points1 = croppingQuad1.toFloatArray();
        float[] points2 = croppingQuad2.toFloatArray();
        for (int j = 0; j < ARRAY_SIZE; j += 2) {
            int xIndex = j % ARRAY_SIZE;
            int yIndex = xIndex + 1;
            float distance = sqrDistanceOfPoints(points1[xIndex],
                    points1[yIndex],
                    points2[xIndex],
                    points2[yIndex]);
            if (distance > sqrThreshold) {
                return false;
            }
        }
        return true;
    }

    /**
     * The (int) cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
     */
    private void setFloatArray(float[] corners) {
        topLeftX = (int) corners[TOP_LEFT_X];
        topLeftY = (int) corners[TOP_LEFT_Y];

        bottomLeftX = (int) corners[BOTTOM_LEFT_X];
        bottomLeftY = (int) corners[BOTTOM_LEFT_Y];

        bottomRightX = (int) corners[BOTTOM_RIGHT_X];
        bottomRightY = (int) corners[BOTTOM_RIGHT_Y];


        topRightX = (int) corners[TOP_RIGHT_X];
        topRightY = (int) corners[TOP_RIGHT_Y];

    }

    public float[] toFloatArray() {
        return new float[]{
                topLeftX, topLeftY,
                bottomLeftX, bottomLeftY,
                bottomRightX, bottomRightY,
                topRightX, topRightY

        };
    }

    public CroppingQuad() {

    }

    /**
     * Full-frame quad with its corners on the image edges.
     */
    public CroppingQuad(int width, int height) {
        this.topLeftX = 0;
        this.topLeftY = 0;

        this.bottomLeftX = 0;
        this.bottomLeftY = height;

        this.bottomRightX = width;
        this.bottomRightY = height;


        this.topRightX = width;
        this.topRightY = 0;
    }

    /**
     * Shifts the corner labels by rotation / 90 steps so they follow a clockwise turn. For 90 the
     * offset is 6: tail[6..7] gets the old top-left, and tail[0..5] gets the old bottom-left,
     * bottom-right and top-right, so the old bottom-left becomes the new top-left. Rotation 0 or
     * 360 gives offset 0 and no change. rotation must be a multiple of 90 from 0 to 360; larger
     * values make offset negative and arraycopy throws.
     */
    public void rotateIndex(int rotation) {
        float[] points = toFloatArray();
        int offset = (CroppingQuad.ARRAY_SIZE - ((rotation / 90) * 2)) % CroppingQuad.ARRAY_SIZE;
        int tailLength = CroppingQuad.ARRAY_SIZE - offset;
        float[] tail = new float[CroppingQuad.ARRAY_SIZE];
        System.arraycopy(points, 0, tail, offset, tailLength);
        System.arraycopy(points, tailLength, tail, 0, offset);
        this.setFloatArray(tail);
    }

    public void rotate(float sw, float sh, int rotation) {
        // 0 for 90 and 270, 90 for 0 and 180, so 0 marks a quarter turn that swaps width and
        // height.
        int newTl = (rotation + 90) % 180;
        float[] points = toFloatArray();
        // Moves the source center to the origin, rotates clockwise, then moves it to the center of
        // the rotated frame. With sw = 400, sh = 300 and rotation 90, corner (0, 300) goes to
        // (-200, 150), then (-150, -200), then (0, 0).
        Matrix matrix = new Matrix();
        matrix.postTranslate(-sw / 2, -sh / 2);
        matrix.postRotate(rotation);
        // width and height swap for 90 / 270 degree rotations
        float tmpW = newTl == 0 ? sh : sw;
        float tmpH = newTl == 0 ? sw : sh;
        matrix.postTranslate(tmpW / 2, tmpH / 2);
        matrix.mapPoints(points);
        this.setFloatArray(points);
        // Relabeling is needed because, after the turn, the point that was bottom-left now sits at
        // the top-left.
        rotateIndex(rotation);
    }

    /**
     * Maps corners from an sw by sh source into a rotated tw by th target. Pre-operations apply in
     * reverse order, so points are first scaled to ssw by ssh, the target's size before rotation,
     * then centered, rotated and moved to the target center. With sw = 1000, sh = 500, tw = 250,
     * th = 500 and rotation 90, corner (0, 500) scales to (0, 250), centers to (-250, 125),
     * rotates to (-125, -250) and ends at (0, 0). Unlike rotate, the labels are not shifted.
     */
    public void transform(float sw, float sh, float tw, float th, int rotation) {
        float[] points = toFloatArray();
        int newTl = (rotation + 90) % 180;
        float ssw = newTl == 0 ? th : tw;
        float ssh = newTl == 0 ? tw : th;
        Matrix matrix = new Matrix();
        matrix.preTranslate(tw / 2, th / 2);
        matrix.preRotate(rotation);
        matrix.preTranslate(-ssw / 2, -ssh / 2);
        matrix.preScale(ssw / sw, ssh / sh);
        matrix.mapPoints(points);
        this.setFloatArray(points);
    }

    /**
     * True only for exactly the full-frame quad of that size, as built by the two-argument
     * constructor.
     */
    public boolean isRectangle(int width, int height) {
        CroppingQuad myPic = new CroppingQuad();
        myPic.topLeftX = 0;
        myPic.topLeftY = 0;

        myPic.bottomLeftX = 0;
        myPic.bottomLeftY = height;

        myPic.bottomRightX = width;
        myPic.bottomRightY = height;


        myPic.topRightX = width;
        myPic.topRightY = 0;

        return this.equals(myPic);

    }

    /**
     * Checks only the outer side of each corner: left corners x >= 0, right corners x <= width,
     * top corners y >= 0, bottom corners y <= height.
     */
    public boolean isIn(Bitmap org) {
        return this.bottomLeftX >= 0 &&
                this.topLeftX >= 0 && this.bottomRightX <= org.getWidth() && this.topRightX <= org.getWidth()
                && this.bottomLeftY <= org.getHeight() && this.bottomRightY <= org.getHeight()
                && this.topLeftY >= 0 && this.topRightY >= 0
                ;
    }

    public boolean isEmpty() {
        return this.topLeftX == 0 && this.topLeftY == 0 && this.topRightX == 0
                && this.topRightY == 0
                && this.bottomLeftX == 0 && this.bottomLeftY == 0
                && this.bottomRightX == 0 && this.bottomRightY == 0
                ;
    }

    /**
     * True only for the unit square with its corners at 0 and 1.
     */
    public boolean isFull() {
        return this.topLeftX == 0 && this.topLeftY == 0 && this.topRightX == 1
                && this.topRightY == 0
                && this.bottomLeftX == 0 && this.bottomLeftY == 1
                && this.bottomRightX == 1 && this.bottomRightY == 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("topLeftX ").append(topLeftX).append(",");
        sb.append("topLeftY ").append(topLeftY).append(",");
        sb.append("topRightX ").append(topRightX).append(",");
        sb.append("topRightY ").append(topRightY).append(",");
        sb.append("bottomLeftX ").append(bottomLeftX).append(",");
        sb.append("bottomLeftY ").append(bottomLeftY).append(",");
        sb.append("bottomRightX ").append(bottomRightX).append(",");
        sb.append("bottomRightY ").append(bottomRightY).append(",");

        return sb.toString();
    }

    /**
     * Reads fields in the same BL, BR, TL, TR order that writeToParcel writes them; changing one
     * order without the other swaps corners.
     */
    protected CroppingQuad(Parcel in) {

        bottomLeftX = in.readInt();
        bottomLeftY = in.readInt();

        bottomRightX = in.readInt();
        bottomRightY = in.readInt();

        topLeftX = in.readInt();
        topLeftY = in.readInt();

        topRightX = in.readInt();
        topRightY = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bottomLeftX);
        dest.writeInt(bottomLeftY);

        dest.writeInt(bottomRightX);
        dest.writeInt(bottomRightY);

        dest.writeInt(topLeftX);
        dest.writeInt(topLeftY);

        dest.writeInt(topRightX);
        dest.writeInt(topRightY);

    }

    public static final Creator<CroppingQuad> CREATOR = new Creator<CroppingQuad>() {
        @Override
        public CroppingQuad createFromParcel(Parcel in) {
            return new CroppingQuad(in);
        }

        @Override
        public CroppingQuad[] newArray(int size) {
            return new CroppingQuad[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CroppingQuad)) {
            return false;
        }
        CroppingQuad otherCropping = (CroppingQuad) obj;
        return this.topLeftX == otherCropping.topLeftX && this.topLeftY == otherCropping.topLeftY && this.bottomLeftX == otherCropping.bottomLeftX
                && this.bottomLeftY == otherCropping.bottomLeftY && this.bottomRightX == otherCropping.bottomRightX
                && this.bottomRightY == otherCropping.bottomRightY && this.topRightX == otherCropping.topRightX
                && this.topRightY == otherCropping.topRightY;
    }

    @Override
    public CroppingQuad clone() {
        try {
            return (CroppingQuad) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    /**
     * Returns the first index whose quad is within threshold, so a null entry matches at once;
     * returns -1 when none match, including for an empty array.
     */
    public int findSimilarQuadIndex(CroppingQuad[] croppingQuads, float threshold) {
        int size = croppingQuads.length;
        for (int i = 0; i < size; i++) {
            if (isTwoQuadSimilar(this, croppingQuads[i], threshold)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clockwise order TL, TR, BR, BL, as ClassifierImpl reads its corners, unlike toFloatArray.
     */
    public float[] getCorners() {
        return new float[]{
                this.topLeftX, this.topLeftY, this.topRightX, this.topRightY,
                this.bottomRightX, this.bottomRightY, this.bottomLeftX, this.bottomLeftY
        };
    }

    @Override
    public int hashCode() {
        // Sum of the coordinates, which agrees with equals because equal quads have equal sums;
        // distinct quads with the same sum collide.
        return this.topLeftX + this.topLeftY + this.bottomLeftX + this.bottomLeftY
                + this.bottomRightX + this.bottomRightY + this.topRightX + this.topRightY;
    }
}
