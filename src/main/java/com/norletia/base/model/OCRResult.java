/*
 * A recognized text box with its position, size, text and drawn text size, passed between
 * components as a Parcelable.
 */
package com.norletia.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recognized text block: its box in picture pixels, its text and the text size fitted to the
 * box when drawn (0 until measured).
 */
public class OCRResult implements Parcelable {

    public int x;
    public int y;
    public int w;
    public int h;
    public String text;
    public float textSize;

    public OCRResult() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: the four ints x, y, w and h, then
     * text, then textSize. For example, a box written as 10, 20, 300, 40 comes back with x 10 and
     * h 40 only if both sides keep this order.
     */
    protected OCRResult(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        w = in.readInt();
        h = in.readInt();
        text = in.readString();
        textSize = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(w);
        dest.writeInt(h);
        dest.writeString(text);
        dest.writeFloat(textSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OCRResult> CREATOR = new Creator<OCRResult>() {
        @Override
        public OCRResult createFromParcel(Parcel in) {
            return new OCRResult(in);
        }

        @Override
        public OCRResult[] newArray(int size) {
            return new OCRResult[size];
        }
    };
}
