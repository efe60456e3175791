/*
 * Wraps one unit of work so it can run as an RxJava Observable, on the shared TaskExecutor as a
 * Future or a queued job, or directly on the calling thread. Each way runs whichever of the
 * callable or runnable was set, and yields null when neither is. Storage providers build these
 * tasks, and OSManager runs them with call for blocking uploads.
 */
package com.norletia.base.task;

import com.norletia.base.BaseObserver;
import com.norletia.base.task.executor.TaskExecutor;
import com.norletia.base.util.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Wraps either a Callable or a Runnable; the factory methods set only one. The Runnable form
 * produces a null result, and its observable completes without emitting an item.
 */
public class RxTask<T> implements Task<T> {
    private static final String TAG = "ValueOptions";
    private Callable<T> callable;
    private Runnable runnable;

    protected RxTask(Callable<T> call) {
        this.callable = call;
    }

    protected RxTask(Runnable runnable) {
        this.runnable = runnable;
    }

    public static RxTask fromRunnable(Runnable runnable) {
        return new RxTask(runnable);
    }

    public static <T> RxTask<T> fromCallable(Callable<T> call) {
        return new RxTask<>(call);
    }


    /**
     * Thread choice comes from RxSchedulers.singleSchedulers, applied before the observer is
     * attached.
     */
    public void subscribe(BaseObserver<T> observer) {
        toObservable().compose(RxSchedulers.singleSchedulers()).subscribe(observer);
    }

    /**
     * The Observable is cold: each subscription runs the work again, so subscribing twice runs a
     * callable twice.
     */
    @Override
    public Observable<T> toObservable() {
        return Observable.create(emitter -> emitResult(emitter));
    }

    /**
     * Any Throwable from the work, Errors included, goes to onError instead of escaping create. A
     * null callable result becomes a NullPointerException error, because RxJava 2's emitter
     * rejects null in onNext.
     */
    private void emitResult(ObservableEmitter<T> emitter) throws Exception {
        try {
            if (callable != null) {
                emitter.onNext(callable.call());
                emitter.onComplete();
            } else if (runnable != null) {
                runnable.run();
                emitter.onComplete();
            }
        } catch (Throwable throwable) {
            emitter.onError(throwable);
        }
    }

    /**
     * For a runnable task the Future is not kept, so the caller gets null and cannot wait on or
     * cancel it.
     */
    @Override
    public Future<T> submit() {
        if (callable != null) {
            return TaskExecutor.getExecutor().submit(callable);
        } else if (runnable != null) {
            TaskExecutor.getExecutor().submit(runnable);
        }
        return null;
    }

    @Override
    public void execute() {
        // A callable goes through submit, and its Future is dropped.
        if (runnable != null) {
            TaskExecutor.getExecutor().execute(runnable);
        } else if (callable != null) {
            submit();
        }

    }

    /**
     * Runs on the caller's thread and throws whatever the callable throws.
     */
    @Override
    public T call() throws Exception {
        if (callable != null) {
            return callable.call();
        } else if (runnable != null) {
            runnable.run();
            return null;
        }
        return null;
    }

}
