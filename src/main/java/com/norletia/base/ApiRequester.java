/*
 * Subscribes RxJava streams to a BaseObserver after first giving that observer the StatusStore and
 * result-state object it will post outcomes to. Observable and Flowable streams get their
 * threading from RxSchedulers compositions. Single streams are subscribed on the io scheduler and
 * delivered on the Android main thread. The state has to be attached before subscribe, because
 * BaseObserver skips all status posting and error handling while either the store or the state is
 * null.
 */
package com.norletia.base;

import com.norletia.base.db.StatusStore;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.norletia.base.util.RxSchedulers;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApiRequester {

    /**
     * Uses a fresh DefaultResultState, so each request posts into its own state object rather than
     * a shared one.
     */
    public <T> void requestObservable(StatusStore status, Observable<T> observable, BaseObserver<T> observer) {
        observer.setErrorState(status, new DefaultResultState());
        observable.compose(RxSchedulers.singleSchedulers()).subscribe(observer);
    }



    /**
     * The caller supplies the state object, for example one whose code matches an expected error
     * so that BaseObserver skips the toast for it.
     */
    public <T> void requestObservableWithState(StatusStore status, Observable<T> observable, CropQuadResult iState, BaseObserver<T> observer) {
        observer.setErrorState(status, iState);
        observable.compose(RxSchedulers.singleSchedulers()).subscribe(observer);
    }

    /**
     * A Single reaches BaseObserver through its SingleObserver side, so success arrives in
     * onSuccess(T) rather than onNext.
     */
    public <T> void requestSingle(StatusStore status, Single<T> single, BaseObserver<T> observer) {
        observer.setErrorState(status, new DefaultResultState());
        single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }


    public <T> void requestSingleWithState(StatusStore status, Single<T> single, CropQuadResult iState, BaseObserver<T> observer) {
        observer.setErrorState(status, iState);
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }

    /**
     * The Flowable path relies on BaseObserver requesting an unbounded amount in onSubscribe;
     * without that request no items would arrive.
     */
    public <T> void requestFlowableWithState(StatusStore status, Flowable<T> flowable, CropQuadResult iState, BaseObserver<T> observer) {
        observer.setErrorState(status, iState);
        flowable
                .compose(RxSchedulers.flowableSchedulers())
                .subscribe(observer);
    }



}
