package com.norletia.base;

import com.norletia.base.db.StatusStore;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.norletia.base.util.RxSchedulers;

import io.reactivex.ai;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.z;

public class ApiRequester {

    public <T> void requestObservable(StatusStore status, z<T> observable, BaseObserver<T> observer) {
        observer.setErrorState(status, new DefaultResultState());
        observable.compose(RxSchedulers.singleSchedulers()).subscribe(observer);
    }



    public <T> void requestObservableWithState(StatusStore status, z<T> observable, CropQuadResult iState, BaseObserver<T> observer) {
        observer.setErrorState(status, iState);
        observable.compose(RxSchedulers.singleSchedulers()).subscribe(observer);
    }

    public <T> void requestSingle(StatusStore status, ai<T> single, BaseObserver<T> observer) {
        observer.setErrorState(status, new DefaultResultState());
        single
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread()).a(observer);
    }


    public <T> void requestSingleWithState(StatusStore status, ai<T> single, CropQuadResult iState, BaseObserver<T> observer) {
        observer.setErrorState(status, iState);
        single.b(Schedulers.b())
                .a(AndroidSchedulers.mainThread()).a(observer);

    }

    public <T> void requestFlowableWithState(StatusStore status, io.reactivex.j<T> flowable, CropQuadResult iState, BaseObserver<T> observer) {
        observer.setErrorState(status, iState);
        flowable
                .a(RxSchedulers.flowableSchedulers())
                .a(observer);
    }



}
