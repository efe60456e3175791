package com.norletia.base.task;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * A unit of work that runs on the caller's thread (call), on the shared executor (submit,
 * execute) or as a stream (toObservable, toSingle).
 */
public interface Task<T> extends Callable<T> {

    Observable<T> toObservable();

    /**
     * The first value of toObservable (an RxTask emits its one value and completes); no
     * value is an error.
     */
    default Single<T> toSingle() {
        return toObservable().firstOrError();
    }

    Future<T> submit();

    void execute();
}
