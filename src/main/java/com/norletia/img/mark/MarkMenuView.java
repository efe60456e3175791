/*
 * A menu view with a font-color group and a pen group of color and size buttons; showPenMenu and
 * showFontMenu switch which row is visible. Each button carries its value in its view tag, either
 * a color string read with Color.parseColor or a size read with Integer.parseInt. Each group keeps
 * one selected view whose selected state drives the highlight. Click listeners move the highlight
 * and forward the parsed value to a MarkMenuListener, while the getters read the current selection
 * directly so callers can sync without a click. initView starts with white font color, black pen
 * color and the large size.
 */
package com.norletia.img.mark;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.norletia.img.R;

import java.util.HashMap;
import java.util.Map;

public class MarkMenuView extends LinearLayout {

    ImageButton whiteButton;
    ImageButton blackButton;
    ImageButton redButton;
    ImageButton orangeButton;
    ImageButton yellowButton;
    ImageButton purpleButton;
    ImageButton blueButton;
    ImageButton greenButton;

    /**
     * Pen color buttons; they are not registered in colorViews, so setDefaultFontColor cannot
     * select them.
     */
    ImageButton blackColor;
    ImageButton redColor;
    ImageButton yellowColor;
    ImageButton greenColor;
    ImageButton blueColor;

    ImageButton smallSizeButton;
    ImageButton mediumSizeButton;
    ImageButton largeSizeButton;

    LinearLayout penMenu;
    LinearLayout fontMenu;

    /**
     * Highlighted button of each group; its tag supplies the value the matching getter returns.
     */
    View selectedFontColor;
    View selectedPenSize;
    View selectedPenColor;

    MarkMenuListener listener;

    /**
     * Maps each font color button's parsed color int to its view, so a swatch can be selected by
     * color.
     */
    private Map<Integer,View> colorViews = new HashMap<>();

    public MarkMenuView(Context context) {
        this(context,null);
    }

    public MarkMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public MarkMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnMenuListener(MarkMenuListener listener){
        this.listener = listener;
    }

    /**
     * Moves the font highlight to the button whose tag color equals the given color, which must be
     * registered in colorViews. Unlike a click, this does not notify the listener.
     */
    public void setDefaultFontColor(int color){
        View oldSelected = selectedFontColor;
        View newSelected = colorViews.get(color);
        oldSelected.setSelected(false);
        selectedFontColor = newSelected;
        selectedFontColor.setSelected(true);
    }


    OnClickListener drawingColorClick = v -> {
        // Clearing the old highlight before setting the new one keeps exactly one button selected
        // in the group.
        selectedFontColor.setSelected(false);
        selectedFontColor = v;
        selectedFontColor.setSelected(true);
        // For example, a tag string such as "#FF0000" parses to the ARGB int 0xFFFF0000.
        int lastColor = Color.parseColor((String) selectedFontColor.getTag());
        if(listener != null){
            listener.onDrawingColorSelect(lastColor);
        }
    };

    OnClickListener penColorClick = v -> {
        selectedPenColor.setSelected(false);
        selectedPenColor = v;
        selectedPenColor.setSelected(true);
        int lastColor = Color.parseColor((String) selectedPenColor.getTag());
        if(listener != null){
            listener.onPenColorSelect(lastColor);
        }
    };

    OnClickListener penSizeClick = v -> {
        selectedPenSize.setSelected(false);
        selectedPenSize = v;
        selectedPenSize.setSelected(true);
        if(listener != null){
            // The size tag is parsed as a decimal integer; for example, a tag of "12" reports 12.
            listener.onPenSizeSelect(Integer.parseInt(selectedPenSize.getTag().toString()));
        }
    };

    public int getPenSize(){
        return Integer.parseInt(selectedPenSize.getTag().toString());
    }

    public int getPenColor(){
        return Color.parseColor((String) selectedPenColor.getTag());
    }

    public int getFontColor(){
        return Color.parseColor((String) selectedFontColor.getTag());
    }

    private void initView() {

        // Inflates into this view, so the lookups below search its new children; the buttons must
        // be found before the defaults below refer to them.
        inflate(getContext(), R.layout.view_mark_menu,this);

        initDrawingButtons();
        initPenButtons();

        penMenu = findViewById(R.id.ll_pen_menu);
        fontMenu = findViewById(R.id.ll_font_menu);

        // Default selections; these buttons decide the initial values of getPenColor, getPenSize
        // and getFontColor.
        selectedPenColor = blackColor;
        selectedPenSize = largeSizeButton;
        selectedFontColor = whiteButton;

        selectedFontColor.setSelected(true);
        selectedPenColor.setSelected(true);
        selectedPenSize.setSelected(true);

    }

    public void showPenMenu(){
        // Only one row is visible at a time: one is GONE while the other is VISIBLE.
        fontMenu.setVisibility(GONE);
        penMenu.setVisibility(VISIBLE);
    }

    public void showFontMenu(){
        fontMenu.setVisibility(VISIBLE);
        penMenu.setVisibility(GONE);
    }


    private void initPenButtons() {
        blackColor = findViewById(R.id.iv_color_black);
        redColor = findViewById(R.id.iv_color_red);
        greenColor = findViewById(R.id.iv_color_green);
        yellowColor = findViewById(R.id.iv_color_yellow);
        blueColor = findViewById(R.id.iv_color_blue);
        blackColor.setOnClickListener(penColorClick);
        redColor.setOnClickListener(penColorClick);
        greenColor.setOnClickListener(penColorClick);
        yellowColor.setOnClickListener(penColorClick);
        blueColor.setOnClickListener(penColorClick);

        smallSizeButton = findViewById(R.id.iv_size_s);
        largeSizeButton = findViewById(R.id.iv_size_l);
        mediumSizeButton = findViewById(R.id.iv_size_m);

        smallSizeButton.setOnClickListener(penSizeClick);
        mediumSizeButton.setOnClickListener(penSizeClick);
        largeSizeButton.setOnClickListener(penSizeClick);
    }

    private void initDrawingButtons() {
        whiteButton = findViewById(R.id.btn_drawing_white);
        blackButton = findViewById(R.id.btn_drawing_black);
        redButton = findViewById(R.id.btn_drawing_red);
        orangeButton = findViewById(R.id.btn_drawing_orange);
        yellowButton = findViewById(R.id.btn_drawing_yellow);
        purpleButton = findViewById(R.id.btn_drawing_purple);
        blueButton = findViewById(R.id.btn_drawing_blue);
        greenButton = findViewById(R.id.btn_drawing_green);
        // Each of these buttons needs a color tag that Color.parseColor accepts, because a
        // rejected tag throws while the view is being constructed.
        putColorViews(whiteButton, blackButton, redButton, orangeButton, yellowButton, purpleButton, blueButton, greenButton);
        whiteButton.setOnClickListener(drawingColorClick);
        blackButton.setOnClickListener(drawingColorClick);
        orangeButton.setOnClickListener(drawingColorClick);
        yellowButton.setOnClickListener(drawingColorClick);
        redButton.setOnClickListener(drawingColorClick);
        orangeButton.setOnClickListener(drawingColorClick);
        purpleButton.setOnClickListener(drawingColorClick);
        blueButton.setOnClickListener(drawingColorClick);
        greenButton.setOnClickListener(drawingColorClick);
    }

    private void putColorViews(View... menu){
        for (View v : menu) {
            // A later view with the same color replaces an earlier one in the map.
            colorViews.put(Color.parseColor(v.getTag().toString()), v);
        }
    }

    /**
     * Callbacks receive parsed values, either ARGB color ints or the integer pen size.
     */
    public interface MarkMenuListener{
        void onDrawingColorSelect(int color);
        void onPenColorSelect(int color);
        void onPenSizeSelect(int size);
    }

}
