package com.norletia.base.util;

import io.reactivex.ae;
import io.reactivex.af;
import io.reactivex.z;

public class RxSchedulers {

    /**
     * Built once. Every singleSchedulers() call returns this same lambda whatever T is, since it
     * keeps no per-call state.
     */
    static final af SINGLE_SCHEDULER =
            upstream -> applySingleSchedulers(upstream);

    /**
     * Shared the same way as SINGLE_SCHEDULER, for the flowable path.
     */
    static final io.reactivex.p FLOWABLE_SCHEDULER =
            flowable -> applyFlowableSchedulers(flowable);

    private static ae applySingleSchedulers(z upstream) {
        return upstream
                .subscribeOn(io.reactivex.e.b.b())
                .observeOn(io.reactivex.android.b.a.a());
    }

    static <T> af<T, T> singleTransformer() {
        return SINGLE_SCHEDULER;
    }

    public static <T> af<T, T> singleSchedulers() {
        return singleTransformer();
    }

    private static org.c.b applyFlowableSchedulers(io.reactivex.j upstream) {
        return upstream
                .c(io.reactivex.e.b.b())
                .a(io.reactivex.android.b.a.a());
    }

    static <T> io.reactivex.p<T, T> flowableTransformer() {
        return FLOWABLE_SCHEDULER;
    }

    public static <T> io.reactivex.p<T, T> flowableSchedulers() {
        return flowableTransformer();
    }
}
