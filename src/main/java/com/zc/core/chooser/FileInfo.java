/*
 * Mutable holder for one chooser entry that can pack itself into a Parcel. writeToParcel and the
 * Parcel constructor handle the four fields in the same order: name, path, size, time. CREATOR
 * rebuilds instances through that constructor.
 */
package com.zc.core.chooser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file found by the chooser: name, path, size in bytes and last-modified time in epoch milliseconds.
 * Parcelable so ChooserActivity can hand the list to ChooserFragment.
 */
public class FileInfo implements Parcelable {

    private String fileName;
    private String filePath;
    private long fileSize;
    /**
     * The numeric fields are 0 and the strings are null until they are set.
     */
    private long time;

    public FileInfo() {
    }

    /**
     * Must read in exactly writeToParcel's order; a field added to one and not the other shifts
     * every later value.
     */
    protected FileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        time = in.readLong();
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset name or path comes back as null.
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeLong(time);
    }
}
