/*
 * Parcelable tree describing puzzle pages: the top model holds a watermark, document id, image URL
 * and a list of papers, each paper holds its size and a list of placed images, and each image
 * holds a path, size, center and rotation. Every level writes its fields and reads them back in
 * one fixed order, so a change on one side must be mirrored on the other. The nested classes are
 * static, so each level can be built and parcelled on its own.
 */
package com.norletia.ilens.react.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PuzzleDataModel implements Parcelable {

    public String watermark;
    public String documentId;
    public String imageUrl;
    public List<PuzzlePapersBean> puzzlePapers;

    public PuzzleDataModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.watermark);
        dest.writeString(this.documentId);
        dest.writeString(this.imageUrl);
        // writeTypedList pairs with createTypedArrayList and the PuzzlePapersBean CREATOR in the
        // Parcel constructor; a null list is written as null and read back as null.
        dest.writeTypedList(this.puzzlePapers);
    }

    protected PuzzleDataModel(Parcel in) {
        this.watermark = in.readString();
        this.documentId = in.readString();
        this.imageUrl = in.readString();
        this.puzzlePapers = in.createTypedArrayList(PuzzleDataModel.PuzzlePapersBean.CREATOR);
    }

    public static final Creator<PuzzleDataModel> CREATOR = new Creator<PuzzleDataModel>() {
        @Override
        public PuzzleDataModel createFromParcel(Parcel source) {
            return new PuzzleDataModel(source);
        }

        @Override
        public PuzzleDataModel[] newArray(int size) {
            return new PuzzleDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One page of the puzzle: its width and height and the images placed on it.
     */
    public static class PuzzlePapersBean implements Parcelable {

        public float width;
        public float height;
        public List<ImageInfosBean> imageInfos;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
            // writeList stores each element together with its class name, so reading needs a class
            // loader that can find ImageInfosBean; it is a heavier format than the typed list used
            // one level up.
            dest.writeList(this.imageInfos);
        }

        public PuzzlePapersBean() {
        }

        protected PuzzlePapersBean(Parcel in) {
            this.width = in.readFloat();
            this.height = in.readFloat();
            // readList appends into an existing list, so an empty ArrayList is made first; a null
            // list written on the other side comes back as this empty list rather than as null.
            this.imageInfos = new ArrayList<ImageInfosBean>();
            in.readList(this.imageInfos, ImageInfosBean.class.getClassLoader());
        }

        public static final Creator<PuzzlePapersBean> CREATOR = new Creator<PuzzlePapersBean>() {
            @Override
            public PuzzlePapersBean createFromParcel(Parcel source) {
                return new PuzzlePapersBean(source);
            }

            @Override
            public PuzzlePapersBean[] newArray(int size) {
                return new PuzzlePapersBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One image placed on a page, with its path, size, center point and rotation; the string
         * and the five floats must be read back in exactly the order they are written.
         */
        public static class ImageInfosBean implements Parcelable {

            public String imagePath;
            public float width;
            public float height;
            public float centerX;
            public float centerY;
            public float rotation;

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.imagePath);
                dest.writeFloat(this.width);
                dest.writeFloat(this.height);
                dest.writeFloat(this.centerX);
                dest.writeFloat(this.centerY);
                dest.writeFloat(this.rotation);
            }

            public ImageInfosBean() {
            }

            protected ImageInfosBean(Parcel in) {
                this.imagePath = in.readString();
                this.width = in.readFloat();
                this.height = in.readFloat();
                this.centerX = in.readFloat();
                this.centerY = in.readFloat();
                this.rotation = in.readFloat();
            }

            public static final Creator<ImageInfosBean> CREATOR = new Creator<ImageInfosBean>() {
                @Override
                public ImageInfosBean createFromParcel(Parcel source) {
                    return new ImageInfosBean(source);
                }

                @Override
                public ImageInfosBean[] newArray(int size) {
                    return new ImageInfosBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
