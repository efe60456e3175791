/*
 * Base view model holding a status store, an ApiRequester and a repository of type S; every
 * request overload forwards to ApiRequester together with this model's status store. Screens
 * observe that store through the vmProviders methods of AbsLifecycleActivity and
 * AbsLifecycleFragment, so request outcomes reach their status handlers. The repository comes from
 * TUtil.getApiService at construction and is dropped in onCleared.
 */
package com.zc.core.lifecycle;

import android.app.Application;

import androidx.annotation.NonNull;

import com.norletia.base.ApiRequester;
import com.norletia.base.BaseObserver;
import com.norletia.base.StatusLiveDataStore;
import com.norletia.base.db.StatusStore;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.task.Task;
import com.zc.core.base.BaseViewModel;
import com.zc.core.util.TUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

public abstract class AbsViewModel<S> extends BaseViewModel implements ViewModelRequester {

    protected static final String TAG = "AbsViewModel";

    protected S repository;

    protected StatusStore statusStore;

    protected ApiRequester apiRequester;

    public AbsViewModel(@NonNull Application application) {
        super(application);
        // One store per instance, so every screen sharing this model observes the same status
        // stream.
        statusStore = new StatusLiveDataStore();
        apiRequester = new ApiRequester();
        repository = TUtil.getApiService(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // repository is null after onCleared, so work that finishes later must not use it.
        repository = null;
    }

    @Override
    public StatusStore getStatusStore() {
        return statusStore;
    }

    @Override
    public <T> void request(Task<T> task, BaseObserver<T> observer) {
        // A Task is turned into a Single with toSingle and then takes the Single path.
        apiRequester.requestSingle(getStatusStore(), task.toSingle(), observer);
    }

    @Override
    public <T> void request(Task<T> task, CropQuadResult refreshStatus, BaseObserver<T> observer) {
        // The request(..., refreshStatus, ...) variants pass refreshStatus unchanged to ApiRequester.
        apiRequester.requestSingleWithState(getStatusStore(), task.toSingle(), refreshStatus, observer);
    }

    @Override
    public <T> void request(Observable<T> source, BaseObserver<T> observer) {
        apiRequester.requestObservable(getStatusStore(), source, observer);
    }

    @Override
    public <T> void request(Observable<T> source, CropQuadResult refreshStatus, BaseObserver<T> observer) {
        apiRequester.requestObservableWithState(getStatusStore(), source, refreshStatus, observer);
    }

    @Override
    public <T> void request(Single<T> source, BaseObserver<T> observer) {
        apiRequester.requestSingle(getStatusStore(), source, observer);
    }

    @Override
    public <T> void request(Single<T> source, CropQuadResult refreshStatus, BaseObserver<T> observer) {
        apiRequester.requestSingleWithState(getStatusStore(), source, refreshStatus, observer);
    }

    @Override
    public <T> void request(Flowable<T> source, CropQuadResult refreshStatus, BaseObserver<T> observer) {
        // Flowable sources exist only with a refreshStatus argument.
        apiRequester.requestFlowableWithState(getStatusStore(), source, refreshStatus, observer);
    }

}
