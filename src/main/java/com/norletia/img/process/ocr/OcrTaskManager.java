/*
 * Runs OCR tasks on a shared executor, grouped into lists keyed by a document id. Each task gets
 * compression and upload steps before recognition and a result step after it, gets this object as
 * listener, and has its Future kept so a whole key can be cancelled. When a task completes or
 * fails it leaves its list, the key is dropped once the list is empty, and the outcome goes to the
 * TaskCallback. A static lock shared by every instance guards the list and map changes.
 */
package com.norletia.img.process.ocr;

import com.norletia.base.task.executor.TaskExecutor;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.img.process.intercept.CompressInterceptor;
import com.norletia.img.process.intercept.OcrResultInterceptor;
import com.norletia.img.process.intercept.UploadInterceptor;
import com.norletia.img.process.task.OcrTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import org.norletia.common.util.util.Logger;

public class OcrTaskManager implements OcrTask.OcrTaskListener {

    private static final String TAG = "OcrTaskManager";

    private TaskCallback callback;

    /**
     * A key stays present only while its list is non-empty, which hasTaskQueue relies on.
     */
    private Map<String, List<OcrTask>> taskQueues = new ConcurrentHashMap<>();

    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Lets cancelQueue reach each queued task's Future; entries are dropped on removal or cancel.
     */
    private Map<OcrTask, Future<Picture>> pendingFutures = new ConcurrentHashMap<>();

    public interface TaskCallback {
        void onPictureFailed(Picture picture, Throwable ex, String sessionId);

        void onPictureFinished(Picture picture);
    }

    public OcrTaskManager(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * The compress and upload steps are added as pre-processors, in that order, so the engine gets
     * the uploaded URL; the OCR result step is added as a post-processor.
     */
    private OcrTask createTask(final Picture image, final DocumentType type, final OCRType ocrType, String sessionId) {
        return new OcrTask.OcrTaskBuilder(type, ocrType, image)
                .setSessionId(sessionId)
                .addPreProcessor(new CompressInterceptor())// 压缩
                .addPreProcessor(new UploadInterceptor())// 上传结果
                .addPostProcessor(new OcrResultInterceptor())// OCR读取
                .build();
    }

    private OcrTask createTaskWithoutRecord(Picture image, DocumentType type, OCRType ocrType) {
        return createTask(image, type, ocrType, null);
    }

    /**
     * 上传文件夹任务
     */
    public void submitDocument(Document document, int limit) {
        document.setBatch(true);
        // Iterates over a copy, so changes to the document's own list during the loop do not
        // disturb it.
        List<Picture> pictures = new ArrayList<>(document.getImageResults());
        // Eligible pictures are FAIL, UN_DO, or ING with no queued task; counting stops once it
        // passes limit, so at most limit tasks are created. With limit 2 and statuses [UN_DO,
        // SUCCESS, FAIL, UN_DO], the first and third are queued and the fourth breaks the loop; a
        // limit of 0 queues nothing. A picture enqueueTask later skips still uses up the limit.
        int count = 0;
        for (Picture picture : pictures) {
            if ((picture.getOcrStatus() == PictureStatus.FAIL || picture.getOcrStatus() == PictureStatus.UN_DO) ||
                    (picture.getOcrStatus() == PictureStatus.ING && !hasPictureTaskQueued(picture))) {
                count++;
                if (count > limit) {
                    break;
                }
                OcrTask task = createTask(picture, document.getType(), document.getOcrType(), document.getRecordId());
                enqueueTask(document.getDocumentId(), task);
            }
        }
    }

    /**
     * Keyed by the picture's own document id, the key hasPictureTaskQueued searches, and created
     * with a null session id.
     */
    public void submitPicture(Picture picture, DocumentType type, final OCRType ocrType) {
        if (picture.getOcrStatus() == PictureStatus.FAIL || picture.getOcrStatus() == PictureStatus.UN_DO) {
            OcrTask task = createTaskWithoutRecord(picture, type, ocrType);
            enqueueTask(picture.getDocumentId(), task);
        }
    }

    /**
     * Skips pictures that already succeeded or already have a task under their document id.
     */
    private void enqueueTask(String key, OcrTask task) {
        if (hasPictureTaskQueued(task.getPicture()) || task.getPicture().getOcrStatus() == PictureStatus.SUCCESS) {
            return;
        }
        lock.lock();
        try {
            List<OcrTask> tasks = taskQueues.get(key);
            if (tasks == null) {
                tasks = new ArrayList<>();
                taskQueues.put(key, tasks);
            }
            // acquire runs for every enqueued task, while release runs once, when the key's list
            // empties or is cancelled.
            TaskExecutor.acquire(key);
            // The name is the key, which removeTask uses to find the task's list.
            task.setName(key);
            tasks.add(task);
            // Set before submission so a task that finishes right away still reports here.
            task.setListener(this);
            Future<Picture> future = TaskExecutor.getExecutor().submit(task);
            pendingFutures.put(task, future);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onTaskCompleted(OcrTask task) {
        removeTask(task);
        callback.onPictureFinished(task.getPicture());
    }

    @Override
    public void onTaskFailed(OcrTask task, Throwable ex) {
        removeTask(task);
        callback.onPictureFailed(task.getPicture(), ex, task.getSessionId());
    }

    /**
     * A task whose list is gone, as after cancelQueue, only loses its Future entry.
     */
    public void removeTask(OcrTask task) {
        lock.lock();
        try {
            List<OcrTask> tasks = taskQueues.get(task.getName());
            if (tasks != null) {
                synchronized (tasks) {
                    tasks.remove(task);
                }
                Logger.debug(TAG, "removeQueue: ", tasks.size());
                if (tasks.size() == 0) {
                    TaskExecutor.release(task.getName());
                    taskQueues.remove(task.getName());
                }
            }
            pendingFutures.remove(task);
        } finally {
            lock.unlock();
        }
    }

    public boolean hasTaskQueue(String key) {
        lock.lock();
        try {
            return taskQueues.containsKey(key);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Compares picture ids with Objects.equals, so two null ids count as a match.
     */
    public boolean hasPictureTaskQueued(Picture picture) {
        lock.lock();
        try {
            List<OcrTask> tasks = taskQueues.get(picture.getDocumentId());
            if (tasks != null) {
                for (int i = 0; i < tasks.size(); i++) {
                    if (Objects.equals(tasks.get(i).getPicture().getId(), picture.getId())) {
                        return true;
                    }
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * cancel(false) does not interrupt a running task; such a task still reports back, and
     * removeTask then finds no list for it.
     */
    public void cancelQueue(String key) {
        lock.lock();
        try {
            List<OcrTask> tasks = taskQueues.remove(key);
            if (tasks != null) {
                for (OcrTask task : tasks) {
                    Future<Picture> future = pendingFutures.remove(task);
                    if (future != null) {
                        future.cancel(false);
                    }
                }
                TaskExecutor.release(key);
            }
        } finally {
            lock.unlock();
        }
    }

}
