/*
 * Carries one string field, `from`, across a Parcel. writeToParcel and the Parcel constructor must
 * handle fields in the same order. CREATOR sends createFromParcel and newArray through typed
 * helpers that build the object or an empty array.
 */
package com.norletia.ilens.event;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseRNPage implements Parcelable {
    public String from;

    public CloseRNPage() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
    }

    protected CloseRNPage(Parcel in) {
        this.from = in.readString();
    }

    /**
     * CREATOR is declared with the raw Creator type, so its two overrides return Object and
     * Object[]. The helpers below supply the CloseRNPage-typed results.
     */
    public static final Creator<CloseRNPage> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public CloseRNPage readFromParcel(Parcel in) {
            return new CloseRNPage(in);
        }

        public CloseRNPage[] createArray(int size) {
            return new CloseRNPage[size];
        }
    };
}
