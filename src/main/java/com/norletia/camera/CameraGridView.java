/*
 * Draws a 3 x 3 guide grid over the view's measured area: two horizontal and two vertical lines,
 * one pixel wide, in the f9 resource colour.
 */
package com.norletia.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CameraGridView extends View {

    private int wLineCount=3;
    private int hLineCount=3;
    private Paint paint;

    public CameraGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CameraGridView(Context context) {
        this(context, null);
    }

    public CameraGridView(Context context, @Nullable AttributeSet attrs) {
        // Every constructor ends in init, so the paint exists before the first draw.
        this(context, attrs, -1);
    }

    private void init() {
        paint = new Paint();
        paint.setColor(getResources().getColor(com.norletia.base.model.R.color.f9));
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before measurement, both sizes are zero and there is nothing to divide.
        if (getMeasuredWidth() ==0 ||  getMeasuredHeight() ==0 ) return;

        float w= (float) getMeasuredWidth() /wLineCount;
        float h= (float) getMeasuredHeight() /hLineCount;
        int mh=getMeasuredHeight();
        int mw=getMeasuredWidth();
        // Lines go at each inner division. For example, a height of 900 gives cells of 300, so the
        // horizontal lines are at 300 and 600.
        for (int i = 0; i < wLineCount-1; i++) {
            float hight= i * h+h;
            canvas.drawLine(0,hight,mw,hight,paint);
        }

        for (int i = 0; i < hLineCount-1; i++) {
            float width= i * w+w;
            canvas.drawLine(width,0,width,mh,paint);
        }
    }
}
