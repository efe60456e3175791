/*
 * Request contract for view models: each overload takes a Task or an Rx source plus a
 * BaseObserver, optionally with a refresh status. getStatusStore exposes the store that
 * AbsViewModel, the implementation here, hands to ApiRequester with every request.
 */
package com.zc.core.lifecycle;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.StatusStore;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.task.Task;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface ViewModelRequester {

    StatusStore getStatusStore();

    <T> void request(Task<T> task, BaseObserver<T> observer);

    <T> void request(Task<T> task, CropQuadResult refreshStatus, BaseObserver<T> observer);

    <T> void request(Observable<T> source, BaseObserver<T> observer);

    <T> void request(Observable<T> source, CropQuadResult refreshStatus, BaseObserver<T> observer);

    <T> void request(Single<T> source, BaseObserver<T> observer);

    <T> void request(Single<T> source, CropQuadResult refreshStatus, BaseObserver<T> observer);

    <T> void request(Flowable<T> source, CropQuadResult refreshStatus, BaseObserver<T> observer);


}
