/*
 * ConstraintLayout subclass that adds no behavior. Its three constructors forward to the
 * superclass, so it can be created in code or inflated from XML with attributes and a default
 * style.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class AssistantView extends ConstraintLayout {


    public AssistantView(Context context) {
        super(context);
    }

    public AssistantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssistantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
