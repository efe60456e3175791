/*
 * Ties the image's opacity to its enabled state, with a switch that leaves opacity alone.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可设置可用与不可用的ImageView，不可用显示为透明度0.4
 */
public class TwoStateImageView extends AppCompatImageView {

    private boolean alphaEnabled = true;

    public TwoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoStateImageView(Context context) {
        this(context, null);
    }

    private final static int OPAQUE_ALPHA = 255;
    /**
     * 102 of 255 is 0.4.
     */
    private final static int DISABLED_ALPHA = 102;

    @Override
    public void setEnabled(boolean isEnable) {
        super.setEnabled(isEnable);
        // With alphaEnabled false, the enabled state still changes but the current alpha is kept.
        // Turning the switch back on changes nothing until the next setEnabled call.
        if (!alphaEnabled) {
            return;
        }
        if (isEnable) {
            // setAlpha(int) is ImageView's 0–255 image alpha, not View.setAlpha(float), so only
            // the drawn image is faded.
            setAlpha(OPAQUE_ALPHA);
        } else {
            setAlpha(DISABLED_ALPHA);
        }
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }
}
