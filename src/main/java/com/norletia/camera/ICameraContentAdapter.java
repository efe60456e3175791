/*
 * The contract a camera content page fulfils toward the capture host. It gives the capture
 * rectangle, the document type and screen titles, and decides whether taking, completing or going
 * back is allowed. It also receives each taken picture and the refreshed full list.
 */
package com.norletia.camera;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.norletia.base.db.picture.Picture;

import java.util.ArrayList;

public interface ICameraContentAdapter {

    RectF getTakeRect();


    /**
     * 重新拍摄
     */
    void onReTakeClick();

    /**
     * 拍摄结果
     *
     * @return 拍摄是否有效
     */
    boolean onTakeSuccess(Picture picture);

    /**
     * @return 是否可以添加拍摄结果
     */
    boolean canTake();

    /**
     * 是否可以完成
     */
    boolean canComplete();

    /**
     * 改变MenuType
     */
    void changeMenuType(MenuType type);

    /**
     * 获取当前的menu
     */
    MenuType getCurMenu();

    /**
     * 刷新当前的所有拍摄结果
     */
    void refreshData(ArrayList<Picture> data);

    void setTouchView(View receive);

    int getMaxImgSize();

    /**
     * 初始化操作
     */
    void setCameraController(ICameraController cameraController);

    void changeDocumentType(DocumentType type);

    DocumentType getDocumentType();

    String getTitle(MenuType type, Context context);

    /**
     * Each added picture and each saved document passes through these methods, which return a
     * Picture or Document in turn.
     */
    Picture onPicAdd(Picture picture);

    Document onSaveDocument(Document doc);

    /**
     * 返回按键
     */
    boolean onBackPressed();
}
