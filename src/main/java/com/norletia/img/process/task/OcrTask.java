/*
 * Runs OCR on one Picture as a Callable, built through OcrTaskBuilder. execute passes the picture
 * through the pre-interceptors, the recognition engine and then the post-interceptors. It reports
 * each stage to a callback made by taskFactory, and the outcome to an optional listener. A picture
 * that already has OCR results is marked successful without calling the engine or changing any
 * count. Each recognition that completes decrements the normal or puzzle count in UserSettings,
 * depending on the document type. Any throwable is logged, passed to the callback and the
 * listener, and then rethrown.
 */
package com.norletia.img.process.task;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.resp.RecognitionEntranceResp;
import com.norletia.base.util.CollectionUtils;
import com.norletia.base.util.Logger;
import com.norletia.img.process.callback.OcrCallback;
import com.norletia.img.process.callback.OcrEventLogger;
import com.norletia.img.process.intercept.PictureInterceptor;
import com.norletia.img.process.intercept.ResultInterceptor;
import com.norletia.img.process.ocr.engine.OcrEngine;
import com.norletia.img.process.ocr.engine.RemoteOcrEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OcrTask implements Callable {
    private final static String LOG_TAG = "OcrTask";
    /**
     * Interceptors that return a non-null picture replace this one, so after execute getPicture
     * returns the last version.
     */
    private Picture picture;

    /**
     * These run in the order they were added through the builder.
     */
    private List<PictureInterceptor> preProcessors = new ArrayList<>();

    private List<ResultInterceptor> postProcessors = new ArrayList<>();

    private OcrEngine recognizer;

    private OcrTaskListener listener;

    private OCRType ocrType;

    private OcrCallback.Factory taskFactory;

    private DocumentType documentType;

    private String name;
    private String sessionId;
    /**
     * Simple mode does not set the ING status and uses recognizeSilently, which takes no OCR type
     * or session id. The flag is also passed to the callback factory and to each post-interceptor.
     */
    private boolean simpleMode = false;

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public interface OcrTaskListener {
        void onTaskCompleted(OcrTask task);

        void onTaskFailed(OcrTask task, Throwable e);
    }


    /**
     * Private, so tasks can only be created through OcrTaskBuilder.
     */
    private OcrTask() {
    }

    public Picture getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // The hash comes from the picture's id, so the picture and its id must be non-null when
        // this is called.
        return this.picture.getId().intValue();
    }


    public void setListener(OcrTaskListener listener) {
        this.listener = listener;
    }


    public Picture execute() throws Exception {

        // The callback is created before the try block so the catch block can use it. If create
        // itself throws, neither the callback nor the listener is told.
        OcrCallback callback = taskFactory.create(picture, simpleMode);

        try {
            // Picture already has OCR results: report success without recognizing again
            if (!CollectionUtils.isEmpty(picture.getOcrResults())) {
                // This early return skips the interceptors, the engine and the count decrement.
                picture.setOcrStatus(PictureStatus.SUCCESS);
                callback.onCallEnd(picture);
                if (listener != null) {
                    listener.onTaskCompleted(OcrTask.this);
                }
                return picture;
            }

            if (!simpleMode) {
                picture.setOcrStatus(PictureStatus.ING);
            }
            callback.onCallStart(picture);

            for (PictureInterceptor processor : preProcessors) {
                callback.onInterceptStart(picture, processor);
                Picture pic = processor.process(documentType, picture);
                // A null result keeps the current picture.
                if (pic != null) {
                    picture = pic;
                }
                callback.onInterceptEnd(picture, processor);
            }


            callback.onOcrEngineStart(recognizer, picture);

            RecognitionEntranceResp.RecognitionResult result
                    = null;

            if (!simpleMode) {
                result = this.recognizer.recognize(documentType, ocrType, picture, sessionId);
            } else {
                result = this.recognizer.recognizeSilently(documentType, picture);
            }

            callback.onOcrEngineEnd(recognizer, result);

            // Post-interceptors receive the engine result, which may be null if the engine
            // returned none.
            for (ResultInterceptor processor : postProcessors) {
                Picture pic = processor.intercept(documentType, picture, result, simpleMode);
                if (pic != null) {
                    picture = pic;
                }
                callback.onCallEnd(picture);
            }

            // Every document type other than TRANSLATION uses the normal count.
            if (documentType != DocumentType.TRANSLATION) {
                UserSettings.decrementNormalCount();
            } else {
                UserSettings.decrementPuzzleCount();
            }

            if (listener != null) {
                listener.onTaskCompleted(OcrTask.this);
            }

        } catch (Throwable e) {
            Logger.logException(LOG_TAG, e);
            callback.onCallFail(picture, e);
            if (listener != null) {
                listener.onTaskFailed(OcrTask.this, e);
            }
            throw e;
        }

        return picture;
    }


    public static class OcrTaskBuilder {


        /**
         * Each builder holds a single task, and build returns that same instance, so setters
         * called after build still change it.
         */
        OcrTask task = new OcrTask();

        public OcrTaskBuilder(DocumentType documentType, OCRType ocrType, Picture picture) {
            // The defaults are a RemoteOcrEngine and the OcrEventLogger factory. setRecognizer can
            // replace the engine.
            task.recognizer = new RemoteOcrEngine();
            task.taskFactory = OcrEventLogger.FACTORY;
            task.picture = picture;
            task.documentType = documentType;
            task.ocrType = ocrType;
        }

        /**
         * Unlike the other setters, this one returns void, so it cannot be chained.
         */
        public void setOcrType(OCRType ocrType) {
            task.ocrType = ocrType;
        }

        public OcrTaskBuilder addPreProcessor(PictureInterceptor processor) {
            task.preProcessors.add(processor);
            return this;
        }

        public OcrTaskBuilder addPostProcessor(ResultInterceptor processor) {
            task.postProcessors.add(processor);
            return this;
        }

        public OcrTaskBuilder setSessionId(String sessionId) {
            task.sessionId = sessionId;
            return this;
        }

        public OcrTaskBuilder setRecognizer(OcrEngine recognizer) {
            task.recognizer = recognizer;
            return this;
        }

        public OcrTask build() {
            return task;
        }

        public OcrTaskBuilder setSimpleMode(boolean simpleMode) {
            task.simpleMode = simpleMode;
            return this;
        }
    }
}
