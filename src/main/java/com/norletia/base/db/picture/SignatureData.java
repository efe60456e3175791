/*
 * Holds the signatures placed on one picture, plus the path of a preview image, and carries them
 * as a Parcelable. The outer object parcels its preview path and then its item list. Each
 * PicSignatureItem parcels its image path, placement rect and float array in turn. The typed-list
 * calls rebuild the items through PicSignatureItem.CREATOR.
 */
package com.norletia.base.db.picture;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The signatures placed on a picture, and the preview image with them drawn in.
 */
public class SignatureData implements Parcelable {

    private String previewPath;
    /**
     * Starts as an empty list for a new object, and the parcel constructor replaces it with the
     * list read back. The getter returns this list itself, not a copy, so items added through it
     * change this object.
     */
    private List<PicSignatureItem> signatureItems = new ArrayList<>();

    public SignatureData() {
    }

    protected SignatureData(Parcel in) {
        previewPath = in.readString();
        // The nested CREATOR has to be passed here because writeTypedList writes each item without
        // its class name.
        signatureItems = in.createTypedArrayList(PicSignatureItem.CREATOR);
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public List<PicSignatureItem> getSignatureItems() {
        return signatureItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(previewPath);
        dest.writeTypedList(signatureItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignatureData> CREATOR = new Creator<SignatureData>() {
        @Override
        public SignatureData createFromParcel(Parcel in) {
            return new SignatureData(in);
        }

        @Override
        public SignatureData[] newArray(int size) {
            return new SignatureData[size];
        }
    };

    /**
     * One signature image, the rect it was placed in and the 3x3 matrix values it is drawn with.
     */
    public static class PicSignatureItem implements Parcelable {

        private String path;
        private RectF imgRect;
        /**
         * Written with writeFloatArray and read with createFloatArray, so the array length travels
         * with it and a null array comes back as null.
         */
        private float[] values;

        public PicSignatureItem() {
        }

        protected PicSignatureItem(Parcel in) {
            path = in.readString();
            // writeParcelable stores the RectF class name, so reading needs a class loader that
            // can resolve it.
            imgRect = in.readParcelable(RectF.class.getClassLoader());
            values = in.createFloatArray();
        }

        public String getPath() {
            return path;
        }

        public RectF getImgRect() {
            return imgRect;
        }

        public float[] getValues() {
            return values;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeParcelable(imgRect, flags);
            dest.writeFloatArray(values);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PicSignatureItem> CREATOR = new Creator<PicSignatureItem>() {
            @Override
            public PicSignatureItem createFromParcel(Parcel in) {
                return new PicSignatureItem(in);
            }

            @Override
            public PicSignatureItem[] newArray(int size) {
                return new PicSignatureItem[size];
            }
        };
    }
}
