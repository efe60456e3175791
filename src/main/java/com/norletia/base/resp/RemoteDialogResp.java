/*
 * Reply whose data describes a dialog the app shows for an error: a type, a title, a subtitle, a
 * highlighted title, a list of buttons and a lock key. DialogData and ButtonStyle are both
 * Parcelable so the dialog can be passed on to the screen that shows it. DialogData parcels its
 * buttons as a typed list rebuilt through ButtonStyle.CREATOR. Only lockKey has a setter, so the
 * other values come from the reply or the parcel.
 */
package com.norletia.base.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.base.BaseResponse;

import java.util.List;

/**
 * An error reply that asks for a dialog (see ErrorCodeUtil.isRemoteDialogCode).
 */
public class RemoteDialogResp extends BaseResponse {

    public DialogData data;

    public static class DialogData implements Parcelable {
        private int type;
        private String title;
        private String subTitle;
        private String highlightTitle;
        private List<ButtonStyle> btns;
        private String lockKey;

        protected DialogData(Parcel in) {
            type = in.readInt();
            title = in.readString();
            subTitle = in.readString();
            highlightTitle = in.readString();
            // The buttons sit in the middle of the field order, so writeTypedList and
            // createTypedArrayList must stay at this position in both methods; a null list is
            // written as such and read back as null.
            btns = in.createTypedArrayList(ButtonStyle.CREATOR);
            lockKey = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeString(subTitle);
            dest.writeString(highlightTitle);
            dest.writeTypedList(btns);
            dest.writeString(lockKey);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DialogData> CREATOR = new Creator<DialogData>() {
            @Override
            public DialogData createFromParcel(Parcel in) {
                return new DialogData(in);
            }

            @Override
            public DialogData[] newArray(int size) {
                return new DialogData[size];
            }
        };

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getHighlightTitle() {
            return highlightTitle;
        }

        public List<ButtonStyle> getBtns() {
            return btns;
        }

        public String getLockKey() {
            return lockKey;
        }

        public void setLockKey(String lockKey) {
            this.lockKey = lockKey;
        }
    }

    /**
     * type 1: pay the coins given in text; type 2: open the page given in action.
     */
    public static class ButtonStyle implements Parcelable {
        private int type;
        private String text;
        private String action;

        /**
         * Reads type, text and action in the order writeToParcel writes them. For example, for a
         * type 1 button with text "30", the parcel holds the int 1, then "30", then the action
         * string.
         */
        protected ButtonStyle(Parcel in) {
            type = in.readInt();
            text = in.readString();
            action = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(text);
            dest.writeString(action);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ButtonStyle> CREATOR = new Creator<ButtonStyle>() {
            @Override
            public ButtonStyle createFromParcel(Parcel in) {
                return new ButtonStyle(in);
            }

            @Override
            public ButtonStyle[] newArray(int size) {
                return new ButtonStyle[size];
            }
        };

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }
}
