/*
 * Abstract base for one mode's content panel on the capture screen. createView inflates
 * getLayoutId() against parentView without attaching it, then calls initViews. getView,
 * findViewById, hide and show all use that inflated view, so createView must run first. Subclasses
 * supply the layout, the view setup, the document type and the binding. The other hooks default to
 * allowing take, complete and change, returning pictures and documents unchanged, and not
 * consuming taps or back presses.
 */
package com.norletia.camera;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;

import java.util.ArrayList;

/**
 * 拍照页面 内容 基类
 */
public abstract class BaseCameraContentView {

    protected View view;

    protected ViewGroup parentView;

    protected LayoutInflater layoutInflater;

    protected ICameraController cameraController;

    /**
     * Copied once from the controller at construction. It is not updated afterwards.
     */
    protected boolean isReadd = false;

    public BaseCameraContentView(ViewGroup parentView, LayoutInflater inflater,
                                 ICameraController cameraController) {
        this.parentView = parentView;
        this.layoutInflater = inflater;
        // Read through the parameter, because the cameraController field is assigned only on the
        // next line.
        this.isReadd =  cameraController.getIsReAdd();
        this.cameraController = cameraController;
    }

    abstract void initViews();

    @LayoutRes
    abstract int getLayoutId();

    /**
     * 创建整个视图
     */
    public void createView() {
        // attachToRoot is false, so the inflated view is not added to parentView here. The caller
        // must add it.
        this.view = layoutInflater.inflate(getLayoutId(), parentView, false);
        initViews();
    }

    public View getView() {
        return this.view;
    }

    public <V extends View> V findViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is used.
        return (V) (getView().findViewById(id));
    }

    public Context getContext() {
        // Comes from the parent, so it is available even before createView.
        return parentView.getContext();
    }

    public boolean canTake() {
        return true;
    }

    public boolean canComplete() {
        return true;
    }

    public void refreshData(ArrayList<Picture> list) {

    }

    public void onSelect() {
    }

    public void onReTakeClick() {
    }

    public boolean onTakeSuccess(Picture pic) {
        return false;
    }

    public boolean canChange() {
        return true;
    }

    public abstract DocumentType getDocumentType();

    public abstract void onBindView(DocumentType documentType);

    /**
     * By default the picture passes through unchanged. Subclasses may return an adjusted picture.
     */
    public Picture onPicAdd(Picture picture) {
        return picture;
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    public RectF getTakeRect() {
        return null;
    }

    public Document onSaveDocument(Document document){
        return document;
    }

    /**
     * 可允许每个模式设置各自的最大值
     */
    public int getMaxImageSize() {
        // By default each mode allows one image. Modes override this to allow more.
        return 1;
    }


    public void hide() {
        this.view.setVisibility(View.GONE);
    }

    public void show() {
        this.view.setVisibility(View.VISIBLE);
    }

    //处理系统返回按钮
    public boolean onBackPressed(){
        // Returning false means the panel did not handle the back press.
        return false;
    }
}
