/*
 * A paper size entry that is passed between components as a Parcelable; the parcel constructor
 * reads title, content and width in the same order writeToParcel writes them.
 */
package com.norletia.base.db.picture;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A paper size the user can pick for a document; a width of 0 means no size line is shown.
 */
public class PaperInfo implements Parcelable {

    public String title;
    public String content;
    public int width;

    public PaperInfo() {
    }

    /**
     * The read order must match writeToParcel exactly; a field added to one method and not the
     * other shifts every later value.
     */
    protected PaperInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        width = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(width);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaperInfo> CREATOR = new Creator<PaperInfo>() {
        @Override
        public PaperInfo createFromParcel(Parcel in) {
            return new PaperInfo(in);
        }

        @Override
        public PaperInfo[] newArray(int size) {
            return new PaperInfo[size];
        }
    };
}
