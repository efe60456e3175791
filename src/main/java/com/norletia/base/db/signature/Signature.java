/*
 * A saved signature image with an optional database id, carried between components as a
 * Parcelable. create sets only the path, and the id stays null until setId assigns one.
 */
package com.norletia.base.db.signature;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved handwritten signature: its image file and id.
 */
public class Signature implements Parcelable {

    private Long id;
    private String path;

    public static Signature create(String path) {
        Signature signature = new Signature();
        signature.path = path;
        return signature;
    }

    public Signature() {
    }

    protected Signature(Parcel in) {
        // The id goes through readValue and writeValue rather than readLong, so that a null id, as
        // left by create, survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        path = in.readString();
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Signature> CREATOR = new Creator<Signature>() {
        @Override
        public Signature createFromParcel(Parcel in) {
            return new Signature(in);
        }

        @Override
        public Signature[] newArray(int size) {
            return new Signature[size];
        }
    };
}
