/*
 * Lays out tab views in a row and paints decorations around them: a selection indicator, a
 * full-width overline and underline, and vertical dividers between tabs. The constructor reads
 * every style attribute once and derives default line and divider colors from the theme foreground
 * color. Only the interpolator and the color sources can change after that. Callers report
 * scrolling through onPageScrolled, and each redraw slides the indicator and blends its color
 * between the current tab and the next. Decorations are painted either beneath the tab views from
 * onDraw or above them from dispatchDraw, depending on stl_drawDecorationAfterTab.
 */
package com.zc.core.view.smarttablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.zc.core.R;

class SmartTabStrip extends LinearLayout {
    private static final int DEFAULT_INDICATOR_COLOR;
    private static final float DEFAULT_CORNER_RADIUS = 0;
    private static final float DEFAULT_DIVIDER_HEIGHT_PERCENT = 0.5f;
    private static final boolean DEFAULT_WITHOUT_PADDING = false;
    private static final boolean DEFAULT_IN_FRONT = false;
    private static final boolean DEFAULT_ALWAYS_IN_CENTER = false;
    private static final boolean DEFAULT_DRAW_DECORATION_AFTER_TAB = false;
    private static final int GRAVITY_TOP = 1;
    private static final int GRAVITY_CENTER = 2;
    /**
     * -1 has two roles here. It is the value getLayoutDimension returns for match_parent, meaning
     * the indicator spans the whole tab. It is also the "no resource" default for the two
     * color-array attributes, which tells the constructor to fall back to a single color.
     */
    private static final int MATCH_PARENT = -1;
    /**
     * Thickness defaults are in dp and become pixels in the constructor.
     */
    private static final int DEFAULT_INDICATOR_THICKNESS_DP = 8;
    private static final int DEFAULT_UNDERLINE_THICKNESS_DP = 2;
    private static final byte DIVIDER_ALPHA = (byte) 0x20;
    private static final byte OVERLINE_ALPHA = (byte) 0x26;
    private static final byte UNDERLINE_ALPHA = (byte) 0x26;
    private static final int GRAVITY_BOTTOM = 0;
    private static final int DEFAULT_INTERPOLATION = 0;
    private static final int DEFAULT_INDEX = 0;

    static {
        DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    }

    private final boolean withoutPadding;
    private final float cornerRadius;
    private final int indicatorWidth;
    private final RectF indicatorRect = new RectF();
    private final int indicatorThickness;
    private final Paint indicatorPaint;
    private final int dividerThickness;
    private final Paint dividerPaint;
    private final float dividerHeightPercent;
    private final int underlineThickness;
    private final int underlineColor;
    private final int overlineThickness;
    private final int overlineColor;
    private final Paint linePaint;
    private final SimpleTabColorizer colorizer;
    private final int gravity;
    private final boolean alwaysInCenter;
    private final boolean inFront;
    private final boolean drawDecorationAfterTab;
    /**
     * position and positionOffset are written only by onPageScrolled and read on every draw. An
     * offset of 0 means the strip rests exactly on position.
     */
    private int position;
    private int currentPosition;
    private float positionOffset;
    private TabInterpolator interpolator;
    private SmartTabLayout.TabColorizer customColorizer;

    SmartTabStrip(final Context context,
                  final AttributeSet attrs) {
        super(context);
        // A ViewGroup skips onDraw by default. Clearing this flag lets onDraw run, so decorations
        // can be painted beneath the children.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // The theme foreground color serves only as the base hue for the default overline,
        // underline and divider colors.
        final int themeForegroundColor = outValue.data;

        final int defaultIndicatorColor = DEFAULT_INDICATOR_COLOR;
        // Converts dp to pixels by multiplying by density and truncating. For example, 8 dp at
        // density 2.625 gives 21 px.
        final int defaultIndicatorThickness =
                (int) (DEFAULT_INDICATOR_THICKNESS_DP * density);
        final float defaultCornerRadius = DEFAULT_CORNER_RADIUS * density;
        final int defaultOverlineColor = withAlpha(themeForegroundColor, OVERLINE_ALPHA);
        // The default overline thickness is 0, so the overline is drawn only when the attribute
        // sets a positive thickness.
        final int defaultOverlineThickness = (int) (0 * density);
        final int defaultUnderlineColor = withAlpha(themeForegroundColor, UNDERLINE_ALPHA);
        final int defaultUnderlineThickness =
                (int) (DEFAULT_UNDERLINE_THICKNESS_DP * density);
        final int defaultDividerColor = withAlpha(themeForegroundColor, DIVIDER_ALPHA);
        final int defaultDividerThickness = (int) (1 * density);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.stl_SmartTabLayout);

        final boolean alwaysInCenter = a.getBoolean(
                R.styleable.stl_SmartTabLayout_stl_indicatorAlwaysInCenter,
                DEFAULT_ALWAYS_IN_CENTER);

        final boolean withoutPadding = a.getBoolean(
                R.styleable.stl_SmartTabLayout_stl_indicatorWithoutPadding,
                DEFAULT_WITHOUT_PADDING);

        final boolean inFront = a.getBoolean(
                R.styleable.stl_SmartTabLayout_stl_indicatorInFront,
                DEFAULT_IN_FRONT);

        final int indicatorInterpolation = a.getInt(
                R.styleable.stl_SmartTabLayout_stl_indicatorInterpolation,
                DEFAULT_INTERPOLATION);

        final int indicatorGravity = a.getInt(
                R.styleable.stl_SmartTabLayout_stl_indicatorGravity,
                GRAVITY_BOTTOM);

        final int indicatorColor = a.getColor(
                R.styleable.stl_SmartTabLayout_stl_indicatorColor,
                defaultIndicatorColor);

        final int indicatorColorResId = a.getResourceId(
                R.styleable.stl_SmartTabLayout_stl_indicatorColors,
                MATCH_PARENT);

        final int indicatorThickness = a.getDimensionPixelSize(
                R.styleable.stl_SmartTabLayout_stl_indicatorThickness,
                defaultIndicatorThickness);

        // With match_parent or no value this yields -1, and drawIndicator then uses the full tab
        // span.
        final int indicatorWidth = a.getLayoutDimension(
                R.styleable.stl_SmartTabLayout_stl_indicatorWidth,
                MATCH_PARENT);

        final float cornerRadius = a.getDimension(
                R.styleable.stl_SmartTabLayout_stl_indicatorCornerRadius,
                defaultCornerRadius);

        final int overlineColor = a.getColor(
                R.styleable.stl_SmartTabLayout_stl_overlineColor,
                defaultOverlineColor);

        final int overlineThickness = a.getDimensionPixelSize(
                R.styleable.stl_SmartTabLayout_stl_overlineThickness,
                defaultOverlineThickness);

        final int underlineColor = a.getColor(
                R.styleable.stl_SmartTabLayout_stl_underlineColor,
                defaultUnderlineColor);

        final int underlineThickness = a.getDimensionPixelSize(
                R.styleable.stl_SmartTabLayout_stl_underlineThickness,
                defaultUnderlineThickness);

        final int dividerColor = a.getColor(
                R.styleable.stl_SmartTabLayout_stl_dividerColor,
                defaultDividerColor);

        final int dividerColorResId = a.getResourceId(
                R.styleable.stl_SmartTabLayout_stl_dividerColors,
                MATCH_PARENT);

        final int dividerThickness = a.getDimensionPixelSize(
                R.styleable.stl_SmartTabLayout_stl_dividerThickness,
                defaultDividerThickness);

        final boolean drawDecorationAfterTab = a.getBoolean(
                R.styleable.stl_SmartTabLayout_stl_drawDecorationAfterTab,
                DEFAULT_DRAW_DECORATION_AFTER_TAB);

        // Every attribute has to be read before the TypedArray is recycled. The color arrays below
        // are loaded from resources by id, so they can come afterwards.
        a.recycle();

        // With no color-array resource, the single color becomes a one-element array, and the
        // colorizer's modulo lookup then returns that color for every tab.
        final int[] indicatorColors = indicatorColorResId == MATCH_PARENT
                ? new int[]{indicatorColor} : getResources().getIntArray(indicatorColorResId);

        final int[] dividerColors = dividerColorResId == MATCH_PARENT
                ? new int[]{dividerColor} : getResources().getIntArray(dividerColorResId);

        colorizer = new SimpleTabColorizer();
        colorizer.setIndicatorColors(indicatorColors);
        colorizer.setDividerColors(dividerColors);

        this.overlineThickness = overlineThickness;
        this.overlineColor = overlineColor;

        this.underlineThickness = underlineThickness;
        this.underlineColor = underlineColor;
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.alwaysInCenter = alwaysInCenter;
        this.withoutPadding = withoutPadding;
        this.inFront = inFront;

        this.indicatorThickness = indicatorThickness;
        this.indicatorWidth = indicatorWidth;
        this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cornerRadius = cornerRadius;

        this.gravity = indicatorGravity;

        // The divider height is fixed at half the strip height; no attribute overrides it.
        this.dividerHeightPercent = DEFAULT_DIVIDER_HEIGHT_PERCENT ;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setStrokeWidth(dividerThickness);
        this.dividerThickness = dividerThickness;

        this.drawDecorationAfterTab = drawDecorationAfterTab;

        interpolator = TabInterpolator.forType(indicatorInterpolation);
    }

    /**
     * Keeps the red, green and blue of color and replaces its alpha. The byte constants used here
     * are all positive, so they reach argb unchanged.
     */
    private static int withAlpha(final int color, final byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Mixes per channel, with ratio weighting color1 and 1 - ratio weighting color2, then
     * truncates. For example, with ratio 0.25, a red of 0 in color1 and 255 in color2 gives 191.
     * The input alpha is dropped, because Color.rgb returns an opaque color.
     */
    private static int blendColors(final int color1,
                                   final int color2,
                                   final float ratio) {
        final float inverseRatio = 1f - ratio;
        final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void setInterpolator(final TabInterpolator interpolator) {
        this.interpolator = interpolator;
        invalidate();
    }

    void setCustomTabColorizer(final SmartTabLayout.TabColorizer customTabColorizer) {
        this.customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Clearing customColorizer makes getTabColorizer fall back to the built-in one, so the new
     * array takes effect. The array is stored as given, without a copy.
     */
    void setIndicatorColors(final int... colors) {
        this.customColorizer = null;
        colorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(final int... colors) {
        this.customColorizer = null;
        colorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * For example, position 2 with offset 0.3 means the view is 30% of the way from tab 2 to tab
     * 3. currentPosition is only updated once the offset is exactly 0.
     */
    void onPageScrolled(final int position, final float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;

        if (0 == this.positionOffset && currentPosition != this.position) {
            currentPosition = this.position;
        }

        invalidate();
    }

    boolean isAlwaysInCenter() {
        return alwaysInCenter;
    }

    SmartTabLayout.TabColorizer getTabColorizer() {
        return customColorizer != null
                ? customColorizer
                : colorizer;
    }

    /**
     * onDraw runs before the children are drawn, so decorations painted here sit under the tabs.
     * dispatchDraw paints them after the children instead. Exactly one of the two paths draws them
     * in each frame.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (!drawDecorationAfterTab) {
            drawDecorations(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawDecorationAfterTab) {
            drawDecorations(canvas);
        }
    }

    /**
     * The paint order sets the layering. When inFront is true, the lines go first and the
     * indicator is painted over them. Otherwise the indicator goes first and the lines cover it.
     * Dividers are always painted last.
     */
    private void drawDecorations(final Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();
        final int childCount = getChildCount();
        final SmartTabLayout.TabColorizer tabColorizer = getTabColorizer();
        final boolean rtl = ViewHelper.isRtl(this);

        if (inFront) {
            drawOverline(canvas, 0, width);
            drawUnderline(canvas, 0, width, height);
        }

        if (childCount > 0) {
            final View selectedTitle = getChildAt(position);

            int left = ViewHelper.getTabStart(selectedTitle, withoutPadding);
            int right = ViewHelper.getTabEnd(selectedTitle, withoutPadding);

            // After this swap, in left-to-right layouts, left holds the tab end and right holds
            // the tab start. drawIndicator uses its right argument as the rectangle's left edge.
            // In RTL the values are kept as ViewHelper returns them.
            if (!rtl) {
                final int temp = left;
                left = right;
                right = temp;
            }

            // The colorizer is either the custom one, when set, or the built-in cycling arrays.
            int color = tabColorizer.getIndicatorColor(position);
            float thickness = indicatorThickness;

            // The indicator is interpolated only mid-scroll and never from the last tab, so
            // getChildAt(position + 1) always has a tab to return.
            if (positionOffset > 0f && position < (getChildCount() - 1)) {
                final int nextColor =
                        tabColorizer.getIndicatorColor(position + 1);

                if (color != nextColor) {
                    // nextColor is weighted by the offset. At offset 0.25 the result is 25% next
                    // color and 75% current color.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // The interpolator decides how fast each edge moves toward the next tab and how
                // thick the indicator is mid-scroll.
                final float leftOffset = interpolator.getStartFactor(positionOffset);
                final float rightOffset = interpolator.getEndFactor(positionOffset);
                thickness *= interpolator.getWidthFactor(positionOffset);

                // Draw the selection partway between the tabs
                final View nextTitle = getChildAt(position + 1);

                int nextTitleStart = ViewHelper.getTabStart(nextTitle, withoutPadding);
                int nextTitleEnd = ViewHelper.getTabEnd(nextTitle, withoutPadding);

                if (rtl) {
                    right = (int) (nextTitleEnd * rightOffset + (right) * (1.0f - rightOffset));
                    left = (int) (nextTitleStart * leftOffset + (left) * (1.0f - leftOffset));
                } else {
                    // Each edge moves linearly toward the matching edge of the next tab. For
                    // example, take a start of 0, an end of 100, a next start of 100 and a next
                    // end of 220, with both factors at 0.5. The indicator then runs from 50 to
                    // 160.
                    right = (int) (nextTitleStart * leftOffset + (right) * (1.0f - leftOffset));
                    left = (int) (nextTitleEnd * rightOffset + (left) * (1.0f - rightOffset));
                }
            }

            drawIndicator(canvas, right, left, height, thickness, color);
        }

        if (!inFront) {
            drawOverline(canvas, 0, width);
            drawUnderline(canvas, 0, getWidth(), height);
        }

        drawDividers(canvas, height, childCount);
    }

    private void drawDividers(final Canvas canvas,
                              final int height,
                              final int childCount) {
        if (dividerThickness <= 0) {
            return;
        }

        // The fraction is clamped to 0 through 1. At 0.5 with a height of 48, dividerHeight is 24,
        // spanning y 12 to 36, centered vertically.
        final int dividerHeight =
                (int) (Math.min(Math.max(0f, dividerHeightPercent), 1f) * height);
        final SmartTabLayout.TabColorizer tabColorizer = getTabColorizer();
        final int dividerTop = (height - dividerHeight) / 2;
        final int dividerBottom = dividerTop + dividerHeight;
        final boolean rtl = ViewHelper.isRtl(this);

        // Vertical separators between the titles
        for (int i = 0; i < childCount - 1; i++) {
            final View child = getChildAt(i);
            final int left = ViewHelper.getLeft(child);
            final int right = ViewHelper.getWidth(child);
            // In left-to-right layouts the line sits at the child's left plus the value
            // ViewHelper.getWidth returns. In RTL it sits at the child's left.
            int side = rtl ? left : left + right;
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(side, dividerTop, side, dividerBottom, dividerPaint);
        }
    }

    private void drawIndicator(final Canvas canvas,
                               final int right,
                               final int left,
                               final int height,
                               final float thickness,
                               final int color) {
        // Nothing is drawn for a non-positive configured thickness or a configured width of
        // exactly 0.
        if (indicatorThickness <= 0 || indicatorWidth == 0) {
            return;
        }

        final float top;
        final float bottom;
        // Each case centers the scaled thickness on a fixed line. Top centers it at
        // indicatorThickness / 2 and center at height / 2. Bottom centers it at height -
        // indicatorThickness / 2. For example, with indicatorThickness 8, a scaled thickness of 4
        // and height 48, bottom gravity gives y 42 to 46.
        switch (gravity) {
            case GRAVITY_TOP: {
                top = indicatorThickness / 2.0f - thickness / 2.0f;
                bottom = indicatorThickness / 2.0f + thickness / 2.0f;
                break;
            }
            case GRAVITY_CENTER: {
                top = height / 2.0f - thickness / 2.0f;
                bottom = height / 2.0f + thickness / 2.0f;
                break;
            }
            case GRAVITY_BOTTOM:
            default: {
                top = height - indicatorThickness / 2.0f - thickness / 2.0f;
                bottom = height - indicatorThickness / 2.0f + thickness / 2.0f;
                break;
            }
        }

        indicatorPaint.setColor(color);

        // A fixed width is centered within the span. For example, a span of 100 and a width of 40
        // give an offset of 30, so the indicator covers span start + 30 to span end - 30.
        if (indicatorWidth == MATCH_PARENT) {
            indicatorRect.set(right, top, left, bottom);
        } else {
            final float offset = (Math.abs(right - left) - indicatorWidth) / 2.0f;
            indicatorRect.set(right + offset, top, left - offset, bottom);
        }

        // Only a positive radius gives rounded corners.
        if (cornerRadius > 0f) {
            canvas.drawRoundRect(indicatorRect,
                    cornerRadius, cornerRadius, indicatorPaint);
        } else {
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    private void drawOverline(final Canvas canvas,
                              final int left,
                              final int right) {
        // The overline is a strip running down from the top edge, as thick as overlineThickness.
        if (overlineThickness <= 0) {
            return;
        }

        linePaint.setColor(overlineColor);
        canvas.drawRect(left, 0f, right, overlineThickness, linePaint);
    }

    private void drawUnderline(final Canvas canvas,
                               final int left,
                               final int right,
                               final int height) {
        // The underline is a strip ending at the bottom edge, as thick as underlineThickness.
        if (underlineThickness <= 0) {
            return;
        }

        linePaint.setColor(underlineColor);
        canvas.drawRect(left, height - underlineThickness, right, height, linePaint);
    }

    /**
     * Looks colors up by position modulo the array length, so arrays repeat across tabs. With
     * three colors, position 4 uses index 1. An empty array makes the modulo throw
     * ArithmeticException, so both arrays need at least one color.
     */
    private static class SimpleTabColorizer implements SmartTabLayout.TabColorizer {
        private int[] indicatorColors;

        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(final int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(final int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(final int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(final int... colors) {
            dividerColors = colors;
        }
    }
}
