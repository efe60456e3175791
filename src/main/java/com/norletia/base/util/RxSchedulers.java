/*
 * Supplies shared transformers that subscribe an Observable or a Flowable on the io scheduler and
 * deliver results on the Android main thread. Each pair of generic accessors returns one raw
 * instance, so the same object serves every element type when applied through compose.
 */
package com.norletia.base.util;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxSchedulers {

    /**
     * A single raw instance serves every T; the unchecked conversion holds because the transformer
     * only moves work between threads and never touches the items.
     */
    static final ObservableTransformer SINGLE_SCHEDULER =
            upstream -> applySingleSchedulers(upstream);

    static final FlowableTransformer FLOWABLE_SCHEDULER =
            flowable -> applyFlowableSchedulers(flowable);

    /**
     * subscribeOn runs the upstream work on the io pool, and observeOn moves downstream callbacks
     * to the main thread.
     */
    private static ObservableSource applySingleSchedulers(Observable upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    static <T> ObservableTransformer<T, T> singleTransformer() {
        return SINGLE_SCHEDULER;
    }

    public static <T> ObservableTransformer<T, T> singleSchedulers() {
        return singleTransformer();
    }

    private static Publisher applyFlowableSchedulers(Flowable upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    static <T> FlowableTransformer<T, T> flowableTransformer() {
        return FLOWABLE_SCHEDULER;
    }

    public static <T> FlowableTransformer<T, T> flowableSchedulers() {
        return flowableTransformer();
    }
}
