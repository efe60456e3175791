package com.zc.core.util;

import android.content.Context;

import com.zc.core.R;
import com.zc.core.chooser.FileInfo;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File helpers for the file chooser.
 */
public class FileUtil {

    public static FileInfo getFileInfoFromFile(File file) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getAbsolutePath());
        fileInfo.setFileSize(file.length());
        fileInfo.setTime(file.lastModified());
        return fileInfo;
    }

    /**
     * Size in bytes as B, KB, MB or GB with two decimals, e.g. 1536 -> "1.50KB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * Icon for a file row, chosen by extension: Word documents get the Word icon, everything else the PDF icon.
     */
    public static int getFileTypeImageId(Context context, String filePath) {
        String name = filePath == null ? "" : filePath.toLowerCase();
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return R.drawable.ic_word;
        }
        return R.drawable.ic_pdf;
    }
}
