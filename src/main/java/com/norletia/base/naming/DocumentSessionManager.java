/*
 * Keeps the Documents being edited in memory, keyed by session id, with one current session that
 * screens read through getCurrentDocument. putDocumentForSession and the activity lifecycle hooks
 * move the current session. EventBus events for crop changes, image paths and folder moves update
 * the matching Picture or Document in place, and the picture events are reposted as
 * RefreshPictureEvent. markPendingSend flags a session's changes, and onActivityDestroyed posts
 * one DocumentChangeEvent for a flagged session and clears its flag. Many methods dereference the
 * current document without a null check, so callers must make sure one exists first.
 */
package com.norletia.base.naming;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norletia.base.config.UserConfigStore;
import com.norletia.base.constant.Routes;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.R;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.Logger;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DocumentSessionManager {

    private static final String TAG = "DocumentSessionManager";

    // 管理是否要发送最新更新的文档
    private volatile Map<String, Boolean> sendFlags = new HashMap<>();
    /**
     * 维护当前显示的Document
     */
    private Map<String, Document> documentsBySession = new HashMap<>();
    /**
     * Set by putDocumentForSession and by the lifecycle hooks when they are given a non-empty id.
     * Nothing here resets it, so after removeCurrentDocument it still names the removed session.
     */
    private String currentSessionId;


    /**
     * Registration happens once, when SingletonHolder first builds the instance, so events posted
     * before the first getInstance call are not delivered here.
     */
    private DocumentSessionManager() {
        EventBus.getDefault().register(this);
    }


    @Subscribe
    public void onCropChanged(Event.CroppingEvent event) {

        // -1 means there is no current document or no picture with this id; the event is then
        // dropped and nothing is reposted.
        int index = indexOfPicture(currentSessionId, event.id);
        if (index == -1) return;
        Picture picture = getCurrentPictures().get(index);
        org.norletia.common.util.util.Logger.debug("DocumentSessionManager", "onCropedChange:  find pic", picture);
        if (picture != null) {
            picture.setCroppingQuad(event.quad);
        }
        // Posted with the list index so a view can refresh a single item; it goes out even if the
        // entry at that index is null.
        EventBus.getDefault().post(new Event.RefreshPictureEvent(index, picture));
    }

    @Subscribe
    public void onImagePathChanged(Event.PathEvent event) {
        int index = indexOfPicture(currentSessionId, event.id);
        if (index == -1) return;
        Picture picture = getCurrentPictures().get(index);
        if (picture != null) {
            // Only OCR and ORG paths are stored. Any other pathType leaves the picture unchanged,
            // but the refresh event is still posted.
            switch (event.pathType) {

                case OCR:
                    picture.setOcrImgPath(event.path);
                    break;

                case ORG:
                    picture.setOrgImgPath(event.path);
                    break;
            }
        }
        EventBus.getDefault().post(new Event.RefreshPictureEvent(index, picture));
    }

    /**
     * Scans the session's pictures in order, comparing unboxed ids; for ids [5, 9, 12] and id 9 it
     * returns 1. The document's picture list and each picture id must be non-null.
     */
    public int indexOfPicture(String sessionId, long id) {
        if (getDocument(sessionId) != null) {
            List<Picture> images = getDocument(sessionId).getImageResults();
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getId().longValue() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Subscribe
    public void onFolderChanged(Event.FolderMo folder) {
        // Matches by document id rather than session id, and only against the current document, so
        // documents in other sessions are not updated.
        if (getCurrentDocument() != null && TextUtils.equals(folder.documentId, getCurrentDocument().getDocumentId())) {
            org.norletia.common.util.util.Logger.debug("DocumentSessionManager", "onFolderChange: ", folder);
            getCurrentDocument().setPath(folder.path);
            getCurrentDocument().setParentId(folder.parentId);
            getCurrentDocument().setPrivate(folder.isPrivate);
        }
    }

    public String getDocumentTitle() {
        if (getCurrentDocument() != null) {
            return getCurrentDocument().getTitle();
        } else {
            // The fallback is the decimal of System.nanoTime(), whose origin is arbitrary, so it
            // is not a date and differs between calls.
            return String.valueOf(System.nanoTime());
        }
    }


    public String getDisplayTitle() {
        if (getCurrentDocument() != null) {
            return getCurrentDocument().getTitle();
        } else {
            return AppUtil.getAppContext().getString(R.string.app_name);
        }
    }

    /**
     * 替换，只覆盖内存
     *
     * @param dataList
     */
    public void replaceImageResults(List<Picture> dataList) {
        getCurrentDocument().setImageResults(dataList);
    }

    public void updatePicture(Picture picture) {
        if (picture != null && picture.getId() != null) {
            try {
                List<Picture> dataList = getCurrentPictures();
                for (int i = 0, size = dataList.size(); i < size; i++) {
                    Picture data = dataList.get(i);
                    if (data.getId().longValue() == picture.getId().longValue()) {
                        dataList.set(i, picture);
                        org.norletia.common.util.util.Logger.debug("DocumentSessionManager", "updatePic: ", picture.getId());
                        // Only the first picture with the same id is replaced. Exceptions, such as
                        // having no current document, are logged and swallowed below.
                        EventBus.getDefault().post(new Event.TimeEvent(picture.getId()));
                        break;
                    }
                }
            } catch (Exception ignore) {
                Logger.logException("updatePic", ignore);
            }
        }
        if (picture != null) {
            // Flags by document id, so the flag reaches sendPendingData only for a session whose
            // id equals the document id, which putDocument and putDocumentAndMark arrange. This
            // runs even when nothing was replaced.
            markPendingSend(picture.getDocumentId());
        }
    }


    /**
     * @return 是否单页
     */
    public boolean isSinglePage() {
        // True only for exactly one picture; an empty, null or longer list gives false. Throws if
        // there is no current document.
        return getCurrentDocument().getImageResults() != null && getCurrentDocument().getImageResults().size() == 1;
    }

    public void finishToMain(Activity activity) {
        // Must be posted before the removal below, which makes getCurrentDocument return null.
        EventBus.getDefault().post(new Event.MessageEvent(getCurrentDocument().getDocumentId()));
        removeCurrentDocument();
        ARouter.getInstance().build(Routes.AppRoutes.APP_MAIN_PATH)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(activity);
        activity.finish();
    }


    public void removeCurrentDocument() {
        // Only the map entry is removed; currentSessionId still points at the removed session.
        documentsBySession.remove(currentSessionId);
    }


    public void replaceImageList(List<Picture> dataList) {
        getCurrentDocument().setImageResults(dataList);
    }

    public void clearCurrentDocumentCache() {
        removeCurrentDocument();
        // Also deletes the persisted document key; no listeners are told.
        UserConfigStore.getInstance(AppUtil.getAppContext()).clearDocument();
    }

    public void markPendingSend(String sessionId) {
        sendFlags.put(sessionId, true);
    }


    private void sendPendingData(String sessionId) {
        // Example: after markPendingSend("a") with a document stored for "a", the first call for
        // "a" posts DocumentChangeEvent and removes the flag, so a second call posts nothing. If
        // no document is stored, the flag is removed without posting.
        Boolean isSend = sendFlags.get(sessionId);
        org.norletia.common.util.util.Logger.debug("DocumentSessionManager", "sendData: ", isSend);
        if (isSend != null && isSend && getDocument(sessionId) != null) {
            EventBus.getDefault().post(new Event.DocumentChangeEvent(getDocument(sessionId)));
        }
        sendFlags.remove(sessionId);
    }


    public void removePicture(Picture picture) {
        getCurrentDocument().getImageResults().remove(picture);
        getCurrentDocument().sendEvent();
    }

    public void onActivityDestroyed(SessionSource data) {
        String tempId = data.getSessionId();
        if (!TextUtils.isEmpty(tempId)) {
            sendPendingData(tempId);
        } else {
            org.norletia.common.util.util.Logger.warn(TAG, "onActivityDestroyed: ", tempId, data.getClass().getSimpleName());
        }
    }

    public void onActivityCreated(SessionSource data) {
        // Empty ids are ignored here and in the other two hooks, so a screen without a session
        // leaves the previous session current.
        if (!TextUtils.isEmpty(data.getSessionId())) {
            currentSessionId = data.getSessionId();
        }
    }

    public void onActivityResumed(SessionSource data) {
        if (!TextUtils.isEmpty(data.getSessionId())) {
            currentSessionId = data.getSessionId();
        }
    }

    public void onActivityStarted(SessionSource data) {
        if (!TextUtils.isEmpty(data.getSessionId())) {
            currentSessionId = data.getSessionId();
        }
    }

    public String getSessionId() {
        return currentSessionId;
    }



    public void postPictureStatusEvent(Picture document, PictureStatus ocrStatus) {
        EventBus.getDefault().post(new Event.OcrStatusEvent(document.getId(), ocrStatus, document.getDocumentId()));
    }



    public static DocumentSessionManager getInstance() {
        // The holder class is initialized on the first call, which creates the instance exactly
        // once; Java makes class initialization thread-safe.
        return SingletonHolder.INSTANCE;
    }

    public Document getCurrentDocument() {
        return getDocument(currentSessionId);
    }

    public Document getDocument(String sessionId) {
        return documentsBySession.get(sessionId);
    }

    public void putDocument(Document document) {
        // Uses the document id as the session id and makes that session current, without flagging
        // a send.
        putDocumentForSession(document.getDocumentId(), document, false);
    }

    public void putDocumentAndMark(Document document, boolean markForSend) {
        putDocumentForSession(document.getDocumentId(), document, markForSend);
    }

    public void putDocumentForSession(String sessionId, Document document, boolean markForSend) {
        // The session becomes current before the put, and an existing entry for it is replaced.
        // Passing false leaves any earlier flag in place.
        currentSessionId = sessionId;
        documentsBySession.put(sessionId, document);
        if (markForSend) {
            sendFlags.put(sessionId, true);
        }
    }

    public List<Picture> getCurrentPictures() {
        return getCurrentDocument().getImageResults();
    }

    static class SingletonHolder {
        static final DocumentSessionManager INSTANCE = new DocumentSessionManager();
    }
}
