/*
 * Parcelable carrier of a request code and a list of file type strings, so the pair can travel in
 * an Intent or Bundle and be rebuilt on the other side. writeToParcel and the Parcel constructor
 * must keep the same order: string array first, then the int.
 */
package com.norletia.ilens.react.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenChoseFileModel implements Parcelable {

    public String[] fileType;
    public int code;


    /**
     * Called with no file types, this stores an empty array, not null.
     */
    public OpenChoseFileModel(int code, String... fileType) {
        this.fileType = fileType;
        this.code = code;
    }

    public OpenChoseFileModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.fileType);
        dest.writeInt(this.code);
    }

    protected OpenChoseFileModel(Parcel in) {
        this.fileType = in.createStringArray();
        this.code = in.readInt();
    }

    public static final Creator<OpenChoseFileModel> CREATOR = new Creator<OpenChoseFileModel>() {
        @Override
        public OpenChoseFileModel createFromParcel(Parcel source) {
            return new OpenChoseFileModel(source);
        }

        @Override
        public OpenChoseFileModel[] newArray(int size) {
            return new OpenChoseFileModel[size];
        }
    };
}
