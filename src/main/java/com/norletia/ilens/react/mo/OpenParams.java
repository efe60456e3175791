/*
 * Parcelable pair of nullable Integer options, a menu type and a document type, with a readable
 * toString for logging.
 */
package com.norletia.ilens.react.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenParams implements Parcelable {

    public Integer menuType;
    public Integer documentType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "OpenParams{" +
                "menuType=" + menuType +
                ", documentType=" + documentType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt so that a null field survives the round trip;
        // readValue in the Parcel constructor returns it as null, and the order, menuType then
        // documentType, must match there.
        dest.writeValue(this.menuType);
        dest.writeValue(this.documentType);
    }

    public OpenParams() {
    }

    protected OpenParams(Parcel in) {
        this.menuType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.documentType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<OpenParams> CREATOR = new Creator<OpenParams>() {
        @Override
        public OpenParams createFromParcel(Parcel source) {
            return new OpenParams(source);
        }

        @Override
        public OpenParams[] newArray(int size) {
            return new OpenParams[size];
        }
    };
}
