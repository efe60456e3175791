/*
 * A single observer type that serves Observable, Single and Flowable streams and turns each
 * delivered value or error into a state posted to a StatusStore. The store and CropQuadResult are
 * attached by setErrorState before subscription. For each value the state is classified as empty
 * or not and posted, and the subclass's onSuccess then receives the value together with that
 * state. Errors write their details into the same state object, may show a toast, and post it.
 */
package com.norletia.base;

import android.text.TextUtils;

import com.norletia.base.db.StatusStore;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.util.ListUtil;
import com.norletia.common.api.exception.ResultException;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.norletia.common.util.util.ToastUtils;
import org.reactivestreams.Subscription;

public abstract class BaseObserver<T> implements Observer<T>, SingleObserver<T>, FlowableSubscriber<T> {

    private StatusStore status;
    private CropQuadResult iState;
    /**
     * Defaults to 0. It is only stored and exposed here; nothing in this class reads it.
     */
    private int tag = 0;

    public StatusStore getStatus() {
        return status;
    }

    public void setStatus(StatusStore status) {
        this.status = status;
    }

    public CropQuadResult getiState() {
        return iState;
    }

    public void setiState(CropQuadResult iState) {
        this.iState = iState;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onSubscribe(Subscription subscription) {
        // Asks for an unbounded number of items so the Flowable emits everything. A subscriber
        // that never calls request receives no items.
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        // The status is posted before the subclass's onSuccess runs.
        checkResult(t);
        onSuccess(t, iState);
    }

    // 根据结果是否为空设置状态
    private void checkResult(T t) {

        // With no store or state nothing is posted, but onNext and onSuccess still go on to call
        // the subclass.
        if (status == null || iState == null) {
           return;
        }

        // Sets result type 0 for values that ListUtil.isEmpty reports as empty and 4 otherwise.
        // The same state object is mutated and re-posted on every value.
        if (ListUtil.isEmpty(t)) {
            iState.setResultType(0);
        } else {
            iState.setResultType(4);
        }
        status.postStatus(iState);

    }

    @Override
    public void onSuccess(T t) {
        checkResult(t);
        onSuccess(t, iState);
    }


    protected abstract void onSuccess(T t, CropQuadResult iState);

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

        // With no store or state the error is dropped entirely: no toast is shown and nothing is
        // posted.
        if (status == null || iState == null ) {
            return;
        }

        if (e instanceof ResultException) {
            ResultException exception = (ResultException) e;
            // No toast is shown when the error code equals the state's code, when
            // ErrorCodeUtil.needToast rejects the code, or when the message is empty.
            if (!exception.errCode.equals(iState.getCode())) {
                if (ErrorCodeUtil.needToast(exception.errCode)) {
                    if (!TextUtils.isEmpty(exception.msg)) {
                        ToastUtils.showShort(exception.msg);
                    }
                }
            }
            iState.setErrCode(exception.errCode);
            iState.setErrMsg(((ResultException) e).msg);
            iState.setException(exception);
        }

        // Errors that are not a ResultException still set type 1 and post, but the code, message
        // and exception fields keep whatever values they had.
        iState.setResultType(1);
        status.postStatus(iState);

    }

    public void setErrorState(StatusStore status, CropQuadResult iState) {
        this.status = status;
        this.iState = iState;
    }
}
