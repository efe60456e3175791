/*
 * Loads the image at the routed path into a doodle canvas, lets the user draw freehand strokes or
 * place text on it, and returns the saved file path to the caller. initData loads the bitmap
 * asynchronously, and setupDoodleCanvas creates the DoodleView only after that, so doodleCanvas
 * and touchHandler stay null until the image arrives. MarkMenuView reports color and size picks,
 * and FontInputPopup supplies text that setFontTxt places at textX/textY. The canvas callbacks
 * track selection and added items. Completing calls doodleCanvas.save, and its onSaved callback
 * writes the bitmap in the background and finishes with RESULT_OK.
 */
package com.norletia.img.mark;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.norletia.base.BaseObserver;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.RxSchedulers;
import com.norletia.img.R;
import com.norletia.img.mark.view.DoodleColor;
import com.norletia.img.mark.view.DoodlePen;
import com.norletia.img.mark.view.DoodleShape;
import com.norletia.img.mark.view.DoodleText;
import com.norletia.img.mark.view.DoodleTouchDetector;
import com.norletia.img.mark.view.DoodleTouchHandler;
import com.norletia.img.mark.view.DoodleView;
import com.norletia.img.mark.view.DoodleSaveListener;
import com.norletia.img.mark.view.core.DoodleCanvas;
import com.norletia.img.mark.view.core.DoodleColorSetting;
import com.norletia.img.mark.view.core.DoodleItem;
import com.norletia.img.mark.view.core.DoodlePenSetting;
import com.norletia.img.mark.view.core.DoodleSelectableItem;
import com.norletia.img.mark.view.core.DoodleCanvasListener;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zc.core.ImageLoader;
import com.zc.core.base.ToolBarActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ScreenUtils;
import org.norletia.common.util.util.SizeUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 图片标记页面
 */
@Route(path = "/img/mark")
public class MarkActivity extends ToolBarActivity implements MarkMenuView.MarkMenuListener, FontInputPopup.FontTextListener,
        DoodleCanvasListener, DoodleTouchHandler.Listener, DoodleSaveListener, BasePopupWindow.OnBeforeShowCallback {
    private static final String TAG = "MarkActivity";

    /**
     * Read from the "PATH" extra by ARouter injection and used as the load source in initData.
     */
    @Autowired(name = "PATH")
    String path;
    @Autowired(name = "title")
    String title;

    /**
     * Set once the image finishes loading, then handed to DoodleView as its image.
     */
    private Bitmap bitmap;

    /**
     * The same object as doodleView, held through the DoodleCanvas interface; both are null until
     * the bitmap is ready.
     */
    private DoodleCanvas doodleCanvas;
    private DoodleView doodleView;
    private FrameLayout canvasContainer;
    private DoodleTouchHandler touchHandler;

    ImageButton redoButton;
    ImageButton undoButton;

    ImageButton drawingMenuButton;
    ImageButton fontMenuButton;

    MarkMenuView markMenu;

    /**
     * Redo stack of items removed by undo, with the most recently removed item at the end; adding
     * any new item clears it.
     */
    private List<DoodleItem> undoItems = new ArrayList<>();

    /**
     * The selected menu tab button; menuClickListener ignores a click on this same button.
     */
    View currentMenuButton;

    /**
     * Canvas pen, color and size saved when an item becomes selected, so deselection can restore
     * the drawing settings; null means nothing is saved.
     */
    DoodlePenSetting savedPen = null;
    DoodleColorSetting savedColor = null;
    Float savedSize = null;

    /**
     * Canvas coordinates where the next text item from the popup will be placed.
     */
    private float textX, textY;

    private FontInputPopup fontPopup;

    /**
     * Becomes true when the first item is added, and from then on a back press asks before
     * leaving.
     */
    private boolean hasEdits = false;

    private AlertDialog exitDialog;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Fills path and title from the launch Intent's extras.
        ARouter.getInstance().inject(this);
        redoButton = findViewById(R.id.btn_redo);
        undoButton = findViewById(R.id.btn_undo);
        // Both buttons start disabled; onItemAdd enables undo and onUndoClick enables redo.
        redoButton.setEnabled(false);
        undoButton.setEnabled(false);
        canvasContainer = findViewById(R.id.fm_canvas);

        drawingMenuButton = findViewById(R.id.btn_menu_drawing);
        fontMenuButton = findViewById(R.id.btn_menu_font);

        markMenu = findViewById(R.id.mark_menu);

        markMenu.setOnMenuListener(this);

        // Drawing is the initial tab, which matches the pen menu shown below it.
        currentMenuButton = drawingMenuButton;
        currentMenuButton.setSelected(true);
        markMenu.showPenMenu();

        fontMenuButton.setOnClickListener(menuClickListener);
        drawingMenuButton.setOnClickListener(menuClickListener);

        // The popup spans the full width, is anchored to the bottom and has a transparent
        // background; markMenu is hidden while it shows, and the dismiss listener makes the menu
        // visible again.
        fontPopup = new FontInputPopup(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        fontPopup.setPopupGravity(Gravity.BOTTOM);
        fontPopup.setBackground(new ColorDrawable(Color.TRANSPARENT));
        fontPopup.setOnBeforeShowCallback(this);
        fontPopup.setFontTextListener(this);
        fontPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                markMenu.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        hideTitleDiver();
        setRightText(R.string.complete_str,R.color.f9);
        setRightTextOnClick(this::completeClick);
        // Falls back to the default title string when no title extra was passed.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.img_mark) : title);
    }

    private void completeClick(View view) {
        Logger.debug(TAG,"onCompleteClick: ");
        // Before the image has loaded there is nothing to save; otherwise the result arrives in
        // onSaved.
        if(doodleCanvas != null){
            doodleCanvas.save();
        }
    }

    @Override
    public void onBackPressed() {
        if(hasEdits){
            showExitDialog();
        }else{
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        if(exitDialog == null){
            // Built once and reused. The positive button carries the cancel label and does
            // nothing, and the negative button leaves the page.
            exitDialog = new AlertDialog.Builder(this).setCancelable(true)
                    .setMessage(R.string.giveup_edit_img).setPositiveButton(R.string.cancel_str,MarkActivity::onCancelClick)
                    .setNegativeButton(R.string.exit,this::exitActivity)
                    .create();
        }
        if(!exitDialog.isShowing()){
            this.exitDialog.show();
        }
    }

    private void exitActivity(DialogInterface dialog, int which) {
        // Calls the superclass back handling directly, so the hasEdits check in onBackPressed is
        // skipped.
        super.onBackPressed();
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog, but only if it was ever built.
        if(exitDialog != null){
            this.exitDialog.dismiss();
        }
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();

    }

    @Override
    protected void initData() {
        // The canvas is built only in onResourceReady; until then doodleCanvas stays null, which
        // the guarded handlers check for.
        ImageLoader.with(this).asBitmap()
                .load(path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmap = resource;
                        setupDoodleCanvas();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    private void setupDoodleCanvas() {
        // DoodleView acts as the canvas and reports back to this activity through the listener
        // argument.
        doodleView = new DoodleView(this, bitmap, true, this, null);
        doodleCanvas = doodleView;
        // -1 is MATCH_PARENT for both width and height, so the view fills the container.
        canvasContainer.addView(doodleView, -1, -1);
        doodleCanvas.setIsDrawableOutside(false);
        doodleCanvas.setShape(DoodleShape.HAND_WRITE);
        // The initial pen size and color come from the menu's current selection, so the canvas
        // matches the highlighted buttons.
        doodleCanvas.setSize(markMenu.getPenSize());
        doodleCanvas.setColor(new DoodleColor(markMenu.getPenColor()));
        // Touches flow from the detector to the handler to the view, and the handler reports
        // selection and item creation back to this activity.
        touchHandler = new DoodleTouchHandler(doodleView,this);
        DoodleTouchDetector touchDetector = new DoodleTouchDetector(getApplicationContext(), touchHandler);
        doodleView.setDefaultTouchDetector(touchDetector);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_pic_mark;
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores a click on the tab that is already selected, and any click before the canvas
            // exists.
            if (v != currentMenuButton && doodleCanvas != null) {
                if (currentMenuButton != null) {
                    currentMenuButton.setSelected(false);
                }
                currentMenuButton = v;
                currentMenuButton.setSelected(true);
                if (v == drawingMenuButton) {
                    // Switching to drawing clears any selected item and leaves edit mode before
                    // setting the brush pen and freehand shape.
                    touchHandler.setSelectedItem(null);
                    doodleView.setEditMode(false);
                    markMenu.showPenMenu();
                    doodleCanvas.setPen(DoodlePen.BRUSH);
                    doodleCanvas.setShape(DoodleShape.HAND_WRITE);
                } else {
                    markMenu.showFontMenu();
                    doodleCanvas.setPen(DoodlePen.TEXT);
                    // Entering text mode opens the input popup straight away, with the text
                    // positioned at the screen center.
                    showFontInput();
                }
            }
        }
    };

    @Override
    public void onDrawingColorSelect(int color) {
        Logger.debug(TAG,"onDrawingColorSelect: ", color);
        DoodleColor doodleColor = new DoodleColor(color);
        // A font color pick also sets the canvas color, tints the popup input, and recolors the
        // selected item if there is one.
        doodleCanvas.setColor(doodleColor);
        if(fontPopup != null){
            fontPopup.setFontColor(color);
        }
        if(touchHandler.getSelectedItem() != null){
            touchHandler.getSelectedItem().setColor(doodleColor);
        }
    }

    @Override
    public void onPenColorSelect(int color) {
        Logger.debug(TAG,"onPenColorSelect: ", color);
        // Pen picks made before the image loads are not applied here; setupDoodleCanvas reads them
        // from the menu later.
        if(doodleCanvas != null){
            doodleCanvas.setColor(new DoodleColor(color));
        }
    }

    @Override
    public void onPenSizeSelect(int size) {
        Logger.debug(TAG,"onPenSizeSelect: ", size);
        if(doodleCanvas != null){
            doodleCanvas.setSize(size);
        }
    }

    @Override
    public void onSaved(DoodleCanvas doodleCanvas, Bitmap result, Runnable callback) {
                // The file is saved inside map, on the schedulers from
                // RxSchedulers.singleSchedulers, and on success the returned path goes back to the
                // caller through finishWithPath.
                Observable.just(result)
                        .map(MarkActivity::saveToFile)
                        .compose(RxSchedulers.singleSchedulers())
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            protected void onSuccess(String o, CropQuadResult response) {
                                onPathSaved(o,response);
                            }

                            protected void onPathSaved(String path, CropQuadResult response){
                                finishWithPath(path);
                            }
                        });
    }

    private static String saveToFile(Bitmap bitmap) throws Exception {
        return BitmapUtils.saveBitmap(bitmap);
    }

    /**
     * Returns the saved file path under the "PATH" extra, the same key the activity reads its
     * input path from.
     */
    private void finishWithPath(String path){
        Intent intent = new Intent();
        intent.putExtra("PATH",path);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onReady(DoodleCanvas canvas) {
        // Reapplies the menu's pen color and size, the freehand shape and a zoom scale of 1 once
        // the canvas reports it is ready.
        doodleCanvas.setColor(new DoodleColor(markMenu.getPenColor()));
        doodleCanvas.setSize(markMenu.getPenSize());
        doodleCanvas.setShape(DoodleShape.HAND_WRITE);
        doodleCanvas.setZoomerScale(1f);
    }

    @Override
    public void onItemAdd(DoodleItem item) {
        // A new item invalidates the redo history, so the redo stack is cleared and its button is
        // disabled.
        undoItems.clear();
        redoButton.setEnabled(false);
        undoButton.setEnabled(true);
        hasEdits = true;
    }

    @Override
    public void onItemRemove(DoodleItem item) {

    }

    @Override
    public void onSelectedItem(DoodleCanvas canvas, DoodleSelectableItem selectedItem, boolean selected) {
        Logger.debug(TAG,"onSelectedItem: ", selected);
        if (selected) {
            // Each setting is saved only when nothing is saved yet. Moving straight from one
            // selected item to another therefore keeps the original drawing settings for the
            // restore.
            if (savedPen == null) {
                savedPen = doodleCanvas.getPen();
            }
            if (savedColor == null) {
                savedColor = doodleCanvas.getColor();
            }
            if (savedSize == null) {
                savedSize = doodleCanvas.getSize();
            }
            // While an item is being edited, the canvas takes on that item's pen, color and size.
            doodleCanvas.setPen(selectedItem.getPen());
            doodleCanvas.setColor(selectedItem.getColor());
            doodleCanvas.setSize(selectedItem.getSize());
            doodleView.setEditMode(true);
        } else if (touchHandler.getSelectedItem() == null) {
            if (savedPen != null) {
                doodleCanvas.setPen(savedPen);
                savedPen = null;
            }
            if (savedColor != null) {
                doodleCanvas.setColor(savedColor);
                savedColor = null;
            }
            if (savedSize != null) {
                doodleCanvas.setSize(savedSize);
                savedSize = null;
            }
            doodleView.setEditMode(false);
        }
    }

    @Override
    public void onCreateSelectableItem(DoodleCanvas canvas, float x, float y) {
        // Only text mode reacts to a tap on the canvas. The tapped point becomes the text
        // position, and the popup opens with its input cleared.
        if (doodleCanvas.getPen() == DoodlePen.TEXT) {
            textX = x;
            textY = y;
            markMenu.setVisibility(View.INVISIBLE);
            fontPopup.setAutoShowInputMethod(((EditText) fontPopup.getContentView().findViewById(R.id.et_data)), true);
            ((EditText) fontPopup.getContentView().findViewById(R.id.et_data)).setText("");
            fontPopup.showPopupWindow();
        }
    }

    @Override
    public void onItemDel(DoodleView view,DoodleSelectableItem item) {
        view.removeItem(item);
    }

    private void showFontInput(){
        int[] pt = new int[2];
        doodleView.getLocationOnScreen(pt);
        // Converts the screen center to canvas coordinates and subtracts the view's top offset on
        // Y. For example, a 2000px tall screen with the view starting at y=200 gives
        // toCanvasY(800).
        textX = doodleView.toCanvasX(ScreenUtils.getScreenWidth() / 2f);
        textY = doodleView.toCanvasY((ScreenUtils.getScreenHeight() / 2f) - pt[1]);
        markMenu.setVisibility(View.INVISIBLE);
        fontPopup.setAutoShowInputMethod(((EditText) fontPopup.getContentView().findViewById(R.id.et_data)), true);
        ((EditText) fontPopup.getContentView().findViewById(R.id.et_data)).setText("");
        fontPopup.showPopupWindow();
    }

    public void onUndoClick(View view) {
        // Moves the last item from the canvas onto the redo stack; nothing happens when the canvas
        // is empty.
        if (doodleCanvas != null && doodleCanvas.getItemCount() > 0) {
            undoItems.add(this.doodleCanvas.removeLastItem());
            redoButton.setEnabled(true);
        }
    }

    public void onRedoClick(View view) {
        if (doodleCanvas != null && undoItems.size() > 0) {
            // Restores the most recently undone item first; for example, after undoing A and then
            // B, the first redo brings back B.
            DoodleItem i = undoItems.remove(undoItems.size() - 1);
            doodleCanvas.restoreItem(i);
        }
    }

    @Override
    public void setFontTxt(String txt, int color) {
        DoodleColor doodleColor = new DoodleColor(color);
        // Creates the text at the stored textX/textY with the size SizeUtils.toPx(80) returns.
        DoodleText doodleText = new DoodleText(doodleCanvas, txt, SizeUtils.toPx(80), doodleColor, textX, textY);
        doodleCanvas.addItem(doodleText);
        fontPopup.dismiss();
        // After adding the text, the popup closes, the menu's font swatch follows the color used,
        // and the new text becomes the selected item.
        markMenu.setDefaultFontColor(color);
        touchHandler.setSelectedItem(doodleText);
    }

    @Override
    public boolean onBeforeShow(View v, View p, boolean top) {
        // Each time before the popup shows, its swatch and input color are synced to the main
        // menu's font color; returning true lets it show.
        fontPopup.setFontColor(markMenu.getFontColor());
        return true;
    }
}
