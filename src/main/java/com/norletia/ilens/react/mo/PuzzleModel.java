/*
 * Parcelable pair of a document id and a list of image paths.
 */
package com.norletia.ilens.react.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PuzzleModel implements Parcelable {

    public List<String> imagePaths;
    public String documentId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the list even though the fields are declared the other way
        // round; what matters is that the Parcel constructor reads in this same order. A null list
        // is read back as null.
        dest.writeString(this.documentId);
        dest.writeStringList(this.imagePaths);
    }

    public PuzzleModel() {
    }

    protected PuzzleModel(Parcel in) {
        this.documentId = in.readString();
        this.imagePaths = in.createStringArrayList();
    }

    public static final Creator<PuzzleModel> CREATOR = new Creator<PuzzleModel>() {
        @Override
        public PuzzleModel createFromParcel(Parcel source) {
            return new PuzzleModel(source);
        }

        @Override
        public PuzzleModel[] newArray(int size) {
            return new PuzzleModel[size];
        }
    };
}
