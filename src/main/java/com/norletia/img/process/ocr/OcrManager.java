/*
 * Starts OCR for single pictures or whole documents and turns failures into picture status changes
 * posted on the EventBus. One shared instance owns one OcrTaskManager and registers itself as its
 * callback, so task failures come back through onPictureFailed. For a document, connectivity is
 * checked and a record id is fetched for the given limit and stored on the document. Only then is
 * the document handed to the task manager. A lost connection or a request error instead fails
 * every picture of the document.
 */
package com.norletia.img.process.ocr;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentStatus;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.common.api.ApiManager;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.domain.event.Event;
import com.norletia.base.resp.BatchRecordIdResp;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.Logger;
import com.norletia.base.util.RxSchedulers;
import com.norletia.common.api.exception.ResultException;
import com.norletia.img.R;
import com.zc.core.lifecycle.AbsLifecycleActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.NetworkUtils;
import org.norletia.common.util.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public class OcrManager implements OcrTaskManager.TaskCallback {

    private static final String TAG = "OcrManager";

    /**
     * Built during instance initialization with this object as callback, so one set of task queues
     * serves every caller of the singleton.
     */
    private OcrTaskManager taskManager = new OcrTaskManager(this);

    /**
     * Holder idiom: the JVM initializes this nested class, and so the instance, on the first
     * getInstance call.
     */
    static class OcrManagerHolder {

        private final static OcrManager INSTANCE = new OcrManager();
    }

    /**
     * True while a queue keyed by the document id exists; the task manager drops that key once its
     * last task is removed or the queue is cancelled.
     */
    public static boolean isDocumentInProgress(Document document) {
        return OcrManager.getInstance().hasDocumentTask(document.getDocumentId());
    }

    /**
     * The first picture in list order that is UN_DO, ING or FAIL decides, and pictures with any
     * other status are skipped. For example [SUCCESS, FAIL, ING] gives FAIL, not ING. A null
     * document gives UN_DO, while an empty list or all-skipped pictures give END.
     */
    public static DocumentStatus getDocumentStatus(Document document) {
        if (document == null) {
            return DocumentStatus.UN_DO;
        }
        for (Picture picture : document.getImageResults()) {
            if (picture.getOcrStatus() == PictureStatus.UN_DO) {
                return DocumentStatus.UN_DO;
            }
            if (picture.getOcrStatus() == PictureStatus.ING) {
                return DocumentStatus.ING;
            }
            if (picture.getOcrStatus() == PictureStatus.FAIL) {
                return DocumentStatus.FAIL;
            }
        }
        return DocumentStatus.END;
    }

    public boolean hasDocumentTask(String documentId) {
        return taskManager.hasTaskQueue(documentId);
    }

    public boolean isPictureInProgress(Picture picture) {
        return taskManager.hasPictureTaskQueued(picture);
    }

    @Override
    public void onPictureFinished(Picture picture) {
    }

    /**
     * Routes task failures from the task manager into the shared failure handling.
     */
    @Override
    public void onPictureFailed(Picture picture, Throwable ex, String sessionId) {
        markPictureFailed(picture, ex, sessionId);
    }

    public static OcrManager getInstance() {
        return OcrManagerHolder.INSTANCE;
    }

    private OcrManager() {
    }

    /**
     * Offline, the picture is failed at once with an empty session id; online, the task manager
     * queues it only if its status is FAIL or UN_DO.
     */
    public void recognizePicture(OCRType ocrType, Picture picture, DocumentType documentType) {
        if (NetworkUtils.isConnected()) {
            List<Picture> pictures = new ArrayList<>();
            pictures.add(picture);
            taskManager.submitPicture(picture, documentType, ocrType);
        } else {
            ToastUtils.show(R.string.connect_exception);
            markPictureFailed(picture, null, "");
        }
    }

    /**
     * The capability value serves as the limit for both the record-id request and the number of
     * pictures queued.
     */
    public void recognizeDocument(Document document, int capability) {
        processDocument(document, capability);
    }

    /**
     * When connected a null document is ignored; offline the toast still shows, and only a
     * non-null document has its pictures failed.
     */
    private void processDocument(Document document, int limit) {
        if (NetworkUtils.isConnected()) {
            if (document != null) {
                subscribeBatchRecord(document, limit, new Observer<Document>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Document document) {
                        startDocumentOcr(document, limit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onDocumentError(document, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        } else {
            ToastUtils.show(R.string.connect_exception);
            if (document != null) {
                onDocumentError(document, null);
            }
        }
    }

    /**
     * Failures from the record-id request or from createRecordObservable reach the observer's
     * onError, which fails every picture of the document.
     */
    private void subscribeBatchRecord(final Document document, int limit, Observer<Document> subscriber) {
        ApiManager.getInstance().create(WebApiService.class).queryRecordIds(limit)
                .flatMap(response -> createRecordObservable(document, response))
                .compose(RxSchedulers.singleSchedulers())
                .subscribe(subscriber);
    }


    /**
     * Mutates the given document by storing the response data as its record id, which later
     * becomes the session id of each task created for it.
     */
    private static ObservableSource<? extends Document> createRecordObservable(Document document, BatchRecordIdResp response) throws Exception {
        document.setRecordId(response.data);
        return Observable.create(subscriber -> {
            emitDocument(document, subscriber);
        });
    }

    /**
     * Emits exactly one document and then completes, so onNext in processDocument runs once per
     * successful request.
     */
    private static void emitDocument(Document document, ObservableEmitter<? super Document> subscriber) throws Exception {
        {
            subscriber.onNext(document);
            subscriber.onComplete();
        }
    }

    /**
     * Connectivity is checked again because the record-id request finished asynchronously and the
     * connection may have dropped meanwhile.
     */
    private void startDocumentOcr(Document document, int limit) {
        if (NetworkUtils.isConnected()) {
            taskManager.submitDocument(document, limit);
        } else {
            ToastUtils.show(R.string.connect_exception);
            onDocumentError(document, null);
        }
    }

    /**
     * The record id is set only after a successful record-id response, so on request errors each
     * picture gets whatever record id the document already held.
     */
    private void onDocumentError(Document document, Throwable ex) {
        Logger.logException(TAG, ex);
        for (Picture picture : document.getImageResults()) {
            markPictureFailed(picture, ex, document.getRecordId());
        }
    }

    /**
     * A ResultException whose code the current AbsLifecycleActivity reports as handled resets the
     * picture to UN_DO, whatever its previous status. Any other case, including a null exception
     * or no such activity, sets FAIL unless the picture already succeeded, in which case no event
     * is posted.
     */
    private void markPictureFailed(Picture picture, Throwable ex, String sessionId) {
        if (ex instanceof ResultException) {
            boolean codeHandled = false;
            if (AppUtil.getCurrentActivity() instanceof AbsLifecycleActivity) {
                ResultException resultException = (ResultException) ex;
                codeHandled = ((AbsLifecycleActivity) AppUtil.getCurrentActivity()).checkErrorCode(resultException.errCode, resultException.msg);
            }
            if (codeHandled) {
                picture.setOcrStatus(PictureStatus.UN_DO);
                EventBus.getDefault().post(new Event.OcrStatusEvent(picture.getId(), PictureStatus.UN_DO, picture.getDocumentId(), ex));
            } else {
                if (picture.getOcrStatus() != PictureStatus.SUCCESS) {
                    picture.setOcrStatus(PictureStatus.FAIL);
                    EventBus.getDefault().post(new Event.OcrStatusEvent(picture.getId(), PictureStatus.FAIL, picture.getDocumentId(), ex));
                }
            }
        } else {
            Logger.logException(TAG, ex);
            if (picture.getOcrStatus() != PictureStatus.SUCCESS) {
                picture.setOcrStatus(PictureStatus.FAIL);
                EventBus.getDefault().post(new Event.OcrStatusEvent(picture.getId(), PictureStatus.FAIL, picture.getDocumentId(), ex));
            }
        }
    }
}
