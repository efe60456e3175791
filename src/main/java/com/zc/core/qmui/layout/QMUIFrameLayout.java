/*
 * A plain FrameLayout subclass with the three standard view constructors and no behaviour of its
 * own.
 */
package com.zc.core.qmui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout used as the root of page items (item_photo_list).
 */
public class QMUIFrameLayout extends FrameLayout {

    public QMUIFrameLayout(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this two-argument form when the view is inflated from XML.
     */
    public QMUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
