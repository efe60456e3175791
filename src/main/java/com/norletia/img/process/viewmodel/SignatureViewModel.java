/*
 * Turns signature and picture work into observables, runs them through the inherited request
 * method, and publishes the outcomes through lazily created LiveData. addSignature,
 * updateSignature and createSignature each build an Observable that emits one Signature. Their
 * success callbacks wrap that Signature in an Envelope tagged ACTION_ADD or ACTION_EDIT and post
 * it to the signature result LiveData, so a single observer can tell an add from an edit.
 * renderPicture runs the image processing builder for a Picture and posts the BitmapResult to its
 * own LiveData. Nothing in this class posts to the signature list LiveData or the plain bitmap
 * LiveData.
 */
package com.norletia.img.process.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.signature.Signature;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.norletia.base.util.BitmapUtils;
import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.mo.BitmapResult;
import com.zc.core.process.ImageProcessTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class SignatureViewModel extends AbsViewModel {

    private static final String TAG = "SignatureViewModel";
    private MutableLiveData<List<Signature>> signatureListLiveData;
    private MutableLiveData<Envelope<Signature>> signatureResultLiveData;
    private MutableLiveData<Bitmap> bitmapLiveData;

    private MutableLiveData<BitmapResult> bitmapResultLiveData;

    /**
     * Created on the first call. Every post in this class goes through this getter, so the field
     * can stay null until something asks for it.
     */
    public MutableLiveData<BitmapResult> getBitmapResultLiveData() {
        if (bitmapResultLiveData == null) {
            bitmapResultLiveData = new MutableLiveData<>();
        }

        return bitmapResultLiveData;
    }

    public MutableLiveData<Bitmap> getBitmapLiveData() {
        if (bitmapLiveData == null) {
            bitmapLiveData = new MutableLiveData<>();
        }

        return bitmapLiveData;
    }

    public MutableLiveData<List<Signature>> getSignatureListLiveData() {
        if (signatureListLiveData == null) {
            signatureListLiveData = new MutableLiveData<>();
        }

        return signatureListLiveData;
    }

    public MutableLiveData<Envelope<Signature>> getSignatureResultLiveData() {
        if (signatureResultLiveData == null) {
            signatureResultLiveData = new MutableLiveData<>();
        }

        return signatureResultLiveData;
    }


    /**
     * These codes go into the Envelope posted to the signature result LiveData. ACTION_ADD comes
     * from addSignature and createSignature; ACTION_EDIT comes from updateSignature.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;


    public SignatureViewModel(@NonNull Application application) {
        super(application);
    }


    public void reset() {

    }


    public void addSignature(final Signature signature) {

        // The emitter body runs when request subscribes. It sets id 1 on the very object the
        // caller passed in, then emits it once.
        Observable<Signature> obs = Observable.create((ObservableEmitter<Signature> emitter) ->
                {

                    signature.setId(1L);

                    emitter.onNext(signature);
                }
        );

        // onSuccess forwards to handleSignature. postValue is used there, so the post works on
        // whichever thread delivers the result.
        request(obs, new DefaultResultState(), new BaseObserver<Signature>() {

            @Override
            protected void onSuccess(Signature signature, CropQuadResult result) {
                handleSignature(signature, result);
            }


            // The CropQuadResult argument is ignored; only the signature and the add code are
            // posted.
            protected void handleSignature(Signature signature, CropQuadResult result) {
                getSignatureResultLiveData().postValue(Envelope.withCode(ACTION_ADD, signature));
            }

        });
    }


    public void updateSignature(final Signature signature) {
        // Emits the given signature unchanged and assigns no id. The only other difference from
        // addSignature is that ACTION_EDIT is posted.
        Observable<Signature> obs = Observable.create((ObservableEmitter<Signature> emitter) ->
                {
                    emitter.onNext(signature);
                }
        );


        request(obs, new DefaultResultState(), new BaseObserver<Signature>() {

            @Override
            protected void onSuccess(Signature signature, CropQuadResult result) {
                handleSignature(signature, result);
            }


            protected void handleSignature(Signature signature, CropQuadResult result) {
                getSignatureResultLiveData().postValue(Envelope.withCode(ACTION_EDIT, signature));
            }

        });

    }

    public void createSignature(Bitmap bitmap) {

        // The bitmap is saved as a PNG inside the emitter, so the file write happens when request
        // subscribes. A Signature is then built from what savePngBitmap returns and, like in
        // addSignature, receives id 1.
        Observable<Signature> obs = Observable.create((ObservableEmitter<Signature> emitter) ->
                {
                    Signature signature = Signature.create(BitmapUtils.savePngBitmap(bitmap));
                    signature.setId(1L);
                    emitter.onNext(signature);
                }
        );

        request(obs, new DefaultResultState(), new BaseObserver<Signature>() {

            @Override
            protected void onSuccess(Signature signature, CropQuadResult result) {
                handleSignature(signature, result);
            }


            protected void handleSignature(Signature signature, CropQuadResult result) {
                getSignatureResultLiveData().postValue(Envelope.withCode(ACTION_ADD, signature));
            }

        });
    }


    public void renderPicture(Picture picture) {
        // Calling execute on ImageProcessTask.ProcessBuilder processes the picture. The resulting
        // BitmapResult goes to bitmapResultLiveData; bitmapLiveData is left as it is.
        Observable<BitmapResult> obs = Observable.create((ObservableEmitter<BitmapResult> emitter) ->
                {
                    BitmapResult bitmapResult = new ImageProcessTask.ProcessBuilder(picture).execute();
                    emitter.onNext(bitmapResult);
                }
        );

        request(obs, new DefaultResultState(), new BaseObserver<BitmapResult>() {

            @Override
            protected void onSuccess(BitmapResult bitmapResult, CropQuadResult result) {
                handleBitmapResult(bitmapResult, result);
            }


            protected void handleBitmapResult(BitmapResult bitmapResult, CropQuadResult result) {
               getBitmapResultLiveData().postValue(bitmapResult);
            }

        });
    }

}
