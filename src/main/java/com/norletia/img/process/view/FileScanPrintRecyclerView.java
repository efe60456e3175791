/*
 * Adds nothing to LocateCenterHorizontalView but its own name and adapter interface, so the
 * snapping, centre padding and focus callbacks all come from the superclass.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The centre-snapping list used for file-scan types.
 */
public class FileScanPrintRecyclerView extends LocateCenterHorizontalView {

    public interface CenterItemAdapter extends LocateCenterHorizontalView.CenterItemAdapter {
    }

    public FileScanPrintRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FileScanPrintRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
