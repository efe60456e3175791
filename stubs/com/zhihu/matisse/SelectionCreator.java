package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

/**
 * Stand-in for Matisse's SelectionCreator: collects the picker settings and, on forResult, opens
 * the system's image chooser (ACTION_GET_CONTENT) for the chosen types, allowing several images
 * when more than one may be selected. The result comes back to the activity's onActivityResult
 * with the request code; read it with Matisse.obtainPathResult.
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    /**
     * Flag under the callers' short name; the system chooser has no such option.
     */
    public SelectionCreator b(boolean enable) {
        return this;
    }

    /**
     * Flag under the callers' short name; the system chooser has no such option.
     */
    public SelectionCreator e(boolean enable) {
        return this;
    }

    /**
     * Flag under the callers' short name; the system chooser has no such option.
     */
    public SelectionCreator f(boolean enable) {
        return this;
    }

    /**
     * Most images to return; obtainPathResult keeps the first ones up to this count.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mMaxSelectable = maxSelectable;
        return this;
    }

    /**
     * The system chooser keeps its own orientation.
     */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    /**
     * The system chooser draws its own thumbnails.
     */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /**
     * The system chooser draws its own thumbnails.
     */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        String[] mimeTypes = new String[mMimeTypes.size()];
        int i = 0;
        for (MimeType mimeType : mMimeTypes) {
            mimeTypes[i++] = mimeType.toString();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        Matisse.sMaxSelectable = mMaxSelectable;
        activity.startActivityForResult(intent, requestCode);
    }
}
