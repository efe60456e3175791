/*
 * Operations a content page calls on the camera host: clearing and counting pictures, toggling
 * capture, reading re-add state, checking menus and forwarding touches.
 */
package com.norletia.camera;

import android.view.MotionEvent;

import com.norletia.base.db.document.Document;
import com.norletia.camera.camera.TakePictureModel;

public interface ICameraController {
    void cleanPic();

    void enableTake(boolean enable);


    boolean getIsReAdd();

    Document getReAddDocument();

    int getResultSize();

    int getPicSize();

    boolean canChangeMenu(final int i);

    void onContentClick(float x, float y);

    void onTouchEvent(MotionEvent event);

    void setTakeModel(TakePictureModel takeModel);
}
