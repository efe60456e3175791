/*
 * Parcelable outcome of a file choice, tagged with the request code it answers. The two factories
 * set either the cancel flag or the chosen paths, so a cancel result has null paths and a normal
 * result has isCancel false. Fields are written and read in one fixed order: flag, code, then
 * paths.
 */
package com.norletia.ilens.react.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OpenChoseFileResult implements Parcelable {

    public boolean isCancel;
    public int code;
    public List<String> paths;


    public static OpenChoseFileResult createCancelResult(int code) {
        OpenChoseFileResult e = new OpenChoseFileResult();
        e.isCancel = true;
        e.code = code;
        return e;
    }

    public static OpenChoseFileResult createResult(int code, ArrayList<String> paths) {
        OpenChoseFileResult e = new OpenChoseFileResult();
        e.paths = paths;
        e.code = code;
        return e;
    }

    public OpenChoseFileResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes as one byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        dest.writeByte(this.isCancel ? (byte) 1 : (byte) 0);
        dest.writeInt(this.code);
        dest.writeStringList(this.paths);
    }

    protected OpenChoseFileResult(Parcel in) {
        this.isCancel = in.readByte() != 0;
        this.code = in.readInt();
        // A null paths list, as in a cancel result, is read back as null.
        this.paths = in.createStringArrayList();
    }

    public static final Creator<OpenChoseFileResult> CREATOR = new Creator<OpenChoseFileResult>() {
        @Override
        public OpenChoseFileResult createFromParcel(Parcel source) {
            return new OpenChoseFileResult(source);
        }

        @Override
        public OpenChoseFileResult[] newArray(int size) {
            return new OpenChoseFileResult[size];
        }
    };
}
