package com.norletia.base.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 文本尺寸工具类
 */
@SuppressWarnings("unused")
public class TextSizeUtil {
    /**
     * 默认尺寸
     */
    public static final int DEFAULT_SIZE = 12;
    /**
     * 像素
     */
    public static final int UNIT_PX = TypedValue.COMPLEX_UNIT_PX;
    /**
     * 设备独立位图
     */
    public static final int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
    /**
     * 比例像素
     */
    public static final int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;
    /**
     * 逻辑尺寸
     */
    public static final int UNIT_PT = TypedValue.COMPLEX_UNIT_PT;
    /**
     * 英寸
     */
    public static final int UNIT_IN = TypedValue.COMPLEX_UNIT_IN;
    /**
     * 毫米
     */
    public static final int UNIT_MM = TypedValue.COMPLEX_UNIT_MM;

    /**
     * 尺寸单位转换
     *
     * @param unit    单位
     *                可能值	{@link #UNIT_PX},
     *                {@link #UNIT_DIP}, {@link #UNIT_SP}, {@link #UNIT_PT},
     *                {@link #UNIT_IN}, {@link #UNIT_MM}
     * @param size    尺寸
     * @param metrics 尺寸信息对象
     * @return 结果数值
     */
    public static float convertUnit(int unit, float size, DisplayMetrics metrics) {
        // Same scale as TypedValue.applyDimension: a point is 1/72 inch and a millimetre is 1/25.4
        // inch of xdpi. At xdpi 320, 36 pt gives 160 px. An unknown unit returns 0.
        switch (unit) {
            case UNIT_PX:
                return size;
            case UNIT_DIP:
                return size * metrics.density;
            case UNIT_SP:
                return size * metrics.scaledDensity;
            case UNIT_PT:
                return size * metrics.xdpi * (1.0f / 72);
            case UNIT_IN:
                return size * metrics.xdpi;
            case UNIT_MM:
                return size * metrics.xdpi * (1.0f / 25.4f);
        }
        return 0;
    }

    /**
     * TextPaint设置填充大小（最佳化效率）
     *
     * @param paint     画笔
     * @param content   填充内容
     * @param maxWidth  最大展开宽度
     * @param maxHeight 最大展开高度
     * @return 最佳尺寸
     */
    public static float fitTextSize(TextPaint paint, String content, float maxWidth, float maxHeight) {
        // The starting guess splits the width evenly per character: 300 px for 10 characters gives
        // 30.
        float size = content == null ? 0 : maxWidth / content.length();
        // 预期设定
        paint.setTextSize(size);

        // 返回默认
        if (content == null || content.length() == 0 || maxHeight <= 0 || maxWidth <= 0 || size == 0) {
            return DEFAULT_SIZE;
        }

        // 检查是否OK
        int height = getLineHeight(paint);
        // Steps down by 2 with a floor of 1. The loop stops at 1 even if the height still exceeds
        // maxHeight, and width is not rechecked.
        while (height > maxHeight && size > 1) {
            size = Math.max(size - 2, 1);
            paint.setTextSize(size);
            height = getLineHeight(paint);
        }

        return size;
    }

    /**
     * TextPaint设置填充大小
     *
     * @param paint     画笔
     * @param content   填充内容
     * @param maxWidth  最大展开宽度
     * @param maxHeight 最大展开高度
     * @return 最佳尺寸
     */
    public static float measureFitTextSize(TextPaint paint, String content, float maxWidth, float maxHeight) {
        float tmpTextSize = DEFAULT_SIZE;
        Rect rect = new Rect();
        boolean isEqual = true;
        // 先按14测量，之后从默认尺寸开始调整
        paint.setTextSize(14);

        paint.getTextBounds(content, 0, content.length(), rect);
        // 缩小 文字宽或高大于外框时继续缩小
        while (rect.width() > maxWidth || rect.height() > maxHeight) {
            // Growing happens only when no shrink step was needed. The growing loop returns the
            // last size before the bounds reach or exceed the box.
            isEqual = false;
            tmpTextSize -= 0.5;
            paint.setTextSize(tmpTextSize);
            paint.getTextBounds(content, 0, content.length(), rect);
        }
        // 放大
        if (isEqual) {
            // 放大条件   外框宽和高都大于文字
            while (maxHeight > rect.height() && maxWidth > rect.width()) {
                tmpTextSize += 0.5;
                paint.setTextSize(tmpTextSize);
                paint.getTextBounds(content, 0, content.length(), rect);
            }
            if (tmpTextSize > DEFAULT_SIZE) {
                tmpTextSize -= 0.5;
                paint.setTextSize(tmpTextSize);
            }
        }
        return tmpTextSize;
    }

    /**
     * Paint获取行高
     *
     * @param paint 画笔
     * @return 行高
     */
    public static int getLineHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative, so descent - top spans the full glyph extent. It is rounded up and
        // padded by 2 px: top -20.3 and descent 5.1 give 26 + 2 = 28.
        return (int) (Math.ceil(fm.descent - fm.top) + 2);
    }
}
