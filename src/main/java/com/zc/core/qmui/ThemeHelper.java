/*
 * Reads typed values from the current theme and from style resources. The getTheme methods resolve
 * one attribute through the context's theme, following references, and read the result as a float,
 * raw int, color state list, drawable or pixel dimension. applyTextCommonStyle reads a style
 * against the QMUITextCommonStyleDef attribute set and applies each attribute the style defines to
 * a TextView.
 */
package com.zc.core.qmui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zc.core.R;

public class ThemeHelper {

    public static float getThemeFloat(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrResId, value, true);
        float ret = value.getFloat();
        return ret;
    }

    public static int getThemeInt(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrResId, value, true);
        // Returns the raw data word, which is the integer, color or boolean payload. An attribute
        // missing from the theme leaves the fresh TypedValue at 0.
        int ret = value.data;
        return ret;
    }

    public static ColorStateList getThemeColorStateList(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrResId, value, true);
        // Uses the resolved resourceId, so the attribute has to point at a color or
        // color-state-list resource rather than hold a literal color.
        ColorStateList ret = ContextCompat.getColorStateList(context, value.resourceId);
        return ret;
    }

    public static Drawable getThemeDrawable(Context context, int attrResId) {
        int[] attribute = new int[]{attrResId};
        // Given only an attribute array, obtainStyledAttributes reads it from the context's theme.
        // The TypedArray is recycled once the drawable has been taken out.
        TypedArray ta = context.obtainStyledAttributes(attribute);
        Drawable drawableFromTheme = getDrawableFromArray(context, ta, 0);
        ta.recycle();
        return drawableFromTheme;
    }

    public static Drawable getDrawableFromArray(Context context, TypedArray array, int index) {
        Drawable drawable = null;
        final TypedValue tv = array.peekValue(index);
        // peekValue gives null for an unset index. A TYPE_ATTRIBUTE value is a theme reference
        // that could not be resolved, and a resourceId of 0 means an inline value such as a
        // literal color, so each of these cases returns null.
        if (tv != null && tv.type != TypedValue.TYPE_ATTRIBUTE /* 不是属性 */) {
            if (tv.resourceId != 0  /* 是资源id */) {
                drawable = DrawableHelper.getDrawable(context, tv.resourceId);
            }
        }
        return drawable;
    }

    public static int getThemeDimensionPixelSize(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrResId, value, true);
        // Converts the complex dimension data, a value plus a unit, to whole pixels using the
        // display metrics from DisplayHelper.
        int ret = TypedValue.complexToDimensionPixelSize(value.data, DisplayHelper.getDisplayMetrics(context));
        return ret;
    }

    public static void applyTextCommonStyle(TextView textView, int defStyle) {
        TypedArray a = textView.getContext().obtainStyledAttributes(null, R.styleable.QMUITextCommonStyleDef, defStyle, 0);
        // getIndexCount and getIndex visit only the attributes the style actually defines, so
        // anything the style leaves out keeps the TextView's current setting.
        int indexCount = a.getIndexCount();
        // The four paddings start from the current values and are applied together after the loop,
        // so a style that sets only paddingTop keeps the other three sides.
        int paddingLeft = textView.getPaddingLeft();
        int paddingRight = textView.getPaddingRight();
        int paddingTop = textView.getPaddingTop();
        int paddingBottom = textView.getPaddingBottom();
        for (int i = 0; i < indexCount; i++) {
            int indexValue = a.getIndex(i);
            if (indexValue == R.styleable.QMUITextCommonStyleDef_android_gravity) {
                textView.setGravity(a.getInt(indexValue, -1));
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_textColor) {
                textView.setTextColor(a.getColorStateList(indexValue));
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_textSize) {
                // The size is already in pixels, so COMPLEX_UNIT_PX stops the TextView from
                // scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(indexValue, 0));
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_paddingLeft) {
                paddingLeft = a.getDimensionPixelSize(indexValue, 0);
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_paddingRight) {
                paddingRight = a.getDimensionPixelSize(indexValue, 0);
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_paddingTop) {
                paddingTop = a.getDimensionPixelSize(indexValue, 0);
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_paddingBottom) {
                paddingBottom = a.getDimensionPixelSize(indexValue, 0);
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_singleLine) {
                textView.setSingleLine(a.getBoolean(indexValue, false));
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_ellipsize) {
                // Values 1 to 4 map to start, middle, end and marquee; any other value leaves the
                // ellipsize setting untouched.
                final int n = a.getInt(indexValue, 3);
                switch (n) {
                    case 1:
                        textView.setEllipsize(TextUtils.TruncateAt.START);
                        break;
                    case 2:
                        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        break;
                    case 3:
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                    case 4:
                        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        break;
                }
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_maxLines) {
                textView.setMaxLines(a.getInt(indexValue, -1));
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_background) {
                ViewHelper.setBackground(textView, a.getDrawable(indexValue));
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_lineSpacingExtra) {
                // Adds the extra spacing with a multiplier of 1, so the normal line height is
                // otherwise kept.
                textView.setLineSpacing(a.getDimensionPixelSize(indexValue, 0), 1.0f);
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_drawablePadding) {
                textView.setCompoundDrawablePadding(a.getDimensionPixelSize(indexValue, 0));
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_textColorHint) {
                textView.setHintTextColor(a.getColor(indexValue, Color.TRANSPARENT));
            } else if (indexValue == R.styleable.QMUITextCommonStyleDef_android_textStyle) {
                // A null typeface with a style lets TextView use the default family in that style.
                textView.setTypeface(null, a.getInt(indexValue, -1));
            }
        }
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        a.recycle();
    }

}
