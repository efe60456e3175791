/*
 * Display data for one dialog row. The constructor used decides which fields are set, and the rest
 * keep their defaults: colour f9, id and value 0, icon and drawable style null.
 */
package com.zc.core.window.data;

import android.graphics.drawable.Icon;

import androidx.annotation.ColorRes;

import com.zc.core.R;

/**
 * One row of ListDialog / HorizontalListDialog: a title in a colour resource, an id the menus switch on, an
 * optional int value and icon (OCR type rows), and optional compound drawables.
 */
public class ListItem {

    @ColorRes
    private int colorRes = R.color.f9;
    private String title;
    private int id;
    private int value;
    private Icon icon;
    private DrawableStyle drawableStyle;

    public ListItem(String title) {
        this.title = title;
    }

    /**
     * Title-and-id form; the colour stays at f9, the value at 0 and the icon null.
     */
    public ListItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public ListItem(@ColorRes int colorRes, String title, int id) {
        this.colorRes = colorRes;
        this.title = title;
        this.id = id;
    }

    /**
     * Value-and-icon form; the id is never set, so every row built this way has id 0.
     */
    public ListItem(String title, int value, Icon icon) {
        this.title = title;
        this.value = value;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public Icon getIcon() {
        return icon;
    }

    public DrawableStyle getDrawableStyle() {
        return drawableStyle;
    }

    /**
     * Stores the whole DrawableStyle. Only its left id and padding can be set, so top, right and
     * bottom always read as 0.
     */
    public void setLeftDrawable(DrawableStyle drawableStyle) {
        this.drawableStyle = drawableStyle;
    }

    /**
     * Compound drawables of a row; setDrawableId sets the left one.
     */
    public static class DrawableStyle {
        /**
         * Resource ids per side, all 0 until set; only left has a setter.
         */
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int padding;

        public void setDrawableId(int drawableId) {
            this.left = drawableId;
        }

        public void setDrawablePadding(int padding) {
            this.padding = padding;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public int getPadding() {
            return padding;
        }
    }
}
