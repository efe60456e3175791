/*
 * Builds a vertical drawing toolbar from an inflated layout and turns taps into listener
 * callbacks. The five color buttons form one single-selection group and the three size buttons
 * form another. The chosen view of each group is kept in selectedColorView or selectedSizeView,
 * and its selected state moves when another button in that group is tapped; black and medium are
 * selected at start. A color tap reports the packed RGB int of the matching Color, a size tap
 * reports one of the SIZE_ constants, and the previous and next buttons are forwarded as they are.
 * Every callback is dropped while no listener is set.
 */
package com.norletia.pdflib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import harmony.java.awt.Color;

public class PdfDrawMenuView extends LinearLayout {

    /**
     * Size codes sent through onSizeSelect; this view only reports these values and does not turn
     * them into stroke widths itself.
     */
    public static final int SIZE_SMALL = 10;
    public static final int SIZE_MEDIUM = 15;
    public static final int SIZE_LARGE = 20;

    private ImageView colorBlack;
    private ImageView colorRed;
    private ImageView colorYellow;
    private ImageView colorGreen;
    private ImageView colorBlue;

    private ImageView sizeSmall;
    private ImageView sizeMedium;
    private ImageView sizeLarge;

    private ImageView previousButton;
    private ImageView nextButton;

    /**
     * Currently highlighted color button; initViews sets it before any click can happen, and the
     * click handler relies on that when it clears the old selection.
     */
    private View selectedColorView;
    private View selectedSizeView;

    private OnDrawMenuListener listener;

    /**
     * Replaces any earlier listener; passing null silences all callbacks, because every handler
     * checks for null first.
     */
    public void setOnDrawMenuListener(OnDrawMenuListener listener) {
        this.listener = listener;
    }


    public PdfDrawMenuView(Context context) {
        this(context, null);
    }

    public PdfDrawMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors end here, so initViews runs once for each instance, whichever
     * constructor is used.
     */
    public PdfDrawMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // 设置布局方向
        setOrientation(LinearLayout.VERTICAL);
        // Inflates the menu layout as children of this view; the findViewById calls below only
        // find their buttons after this has run.
        inflate(getContext(), R.layout.view_drawing_menu, this);

        // 颜色选择
        colorBlack = findViewById(R.id.iv_color_black);
        colorRed = findViewById(R.id.iv_color_red);
        colorGreen = findViewById(R.id.iv_color_green);
        colorYellow = findViewById(R.id.iv_color_yellow);
        colorBlue = findViewById(R.id.iv_color_blue);
        // 上一页、下一页
        previousButton = findViewById(R.id.iv_previous_click);
        nextButton = findViewById(R.id.iv_next_click);
        // 默认黑色
        selectedColorView = colorBlack;
        selectedColorView.setSelected(true);


        // 画笔大小
        sizeSmall = findViewById(R.id.iv_size_s);
        sizeMedium = findViewById(R.id.iv_size_m);
        sizeLarge = findViewById(R.id.iv_size_l);
        // 默认大小
        selectedSizeView = sizeMedium;
        selectedSizeView.setSelected(true);

        colorBlack.setOnClickListener(this::onColorClick);
        colorRed.setOnClickListener(this::onColorClick);
        colorGreen.setOnClickListener(this::onColorClick);
        colorYellow.setOnClickListener(this::onColorClick);
        colorBlue.setOnClickListener(this::onColorClick);

        sizeSmall.setOnClickListener(this::onSizeClick);
        sizeLarge.setOnClickListener(this::onSizeClick);
        sizeMedium.setOnClickListener(this::onSizeClick);

        previousButton.setOnClickListener(this::onPreviousClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        if (listener != null) {
            listener.onNextPageClick();
        }
    }

    private void onPreviousClick(View view) {
        if (listener != null) {
            listener.onPreviousPageClick();
        }
    }

    private void onSizeClick(View view) {
        // Tapping the size that is already selected does nothing and sends no callback.
        if (selectedSizeView == view) {
            return;
        }

        selectedSizeView.setSelected(false);
        selectedSizeView = view;
        selectedSizeView.setSelected(true);

        // Stays 0 only for a view that is none of the three size buttons; for example, tapping
        // sizeLarge reports 20.
        int sizeType = 0;
        if (view == sizeLarge) {
            sizeType = SIZE_LARGE;
        } else if (view == sizeMedium) {
            sizeType = SIZE_MEDIUM;
        } else if (view == sizeSmall) {
            sizeType = SIZE_SMALL;
        }
        if (listener != null) {
            listener.onSizeSelect(sizeType);
        }
    }

    private void onColorClick(View view) {
        if (selectedColorView == view) {
            return;
        }

        selectedColorView.setSelected(false);
        selectedColorView = view;
        selectedColorView.setSelected(true);
        // Stays null only for a view that is not one of the five colors; the highlight still moves
        // in that case, but no callback is made.
        Color color = null;
        if (view == colorBlack) {
            color = Color.black;
        } else if (view == colorRed) {
            color = Color.RED;
        } else if (view == colorBlue) {
            color = Color.BLUE;
        } else if (view == colorYellow) {
            color = Color.YELLOW;
        } else if (view == colorGreen) {
            color = Color.GREEN;
        }
        if (listener != null && color != null) {
            // getRGB packs the color as an ARGB int; for example, Color.RED gives 0xFFFF0000.
            listener.onColorSelect(color.getRGB());
        }
    }

    /**
     * Callbacks from the menu: sizes arrive as SIZE_ constants and colors as packed ARGB ints.
     */
    public interface OnDrawMenuListener {

        void onNextPageClick();

        void onPreviousPageClick();

        void onSizeSelect(int sizeType);

        /**
         * 选中画笔颜色
         *
         * @param colorRGB
         */
        void onColorSelect(int colorRGB);
    }
}
