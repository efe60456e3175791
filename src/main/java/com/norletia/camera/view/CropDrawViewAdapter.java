package com.norletia.camera.view;

/**
 * {@link CropDrawView.CropHandleMovedListener} adapter.
 * <p/>
 */
class CropDrawViewAdapter implements CropDrawView.CropHandleMovedListener {

    /**
     * View that an instance is attached to.
     */
    final CropDrawView drawView;

    /**
     * Stores the attached view; this class adds no handle-moved behaviour itself.
     */
    CropDrawViewAdapter(final CropDrawView view) {
        this.drawView = view;
    }

}
