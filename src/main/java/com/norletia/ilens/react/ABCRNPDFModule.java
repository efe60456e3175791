/*
 * Native module that renders a PDF's pages to image files through PdfPageRenderer. It then either
 * opens them as a new document in the photo-list screen (convertAndGenneraDoc) or returns their
 * paths to a JavaScript callback (convertToImages). Both paths show the progress bar while
 * rendering. On a missing or wrong password, they prompt for a password and repeat the same
 * conversion with it. For any other error, parsePdfError does nothing beyond what the observer
 * already did.
 */
package com.norletia.ilens.react;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.RxSchedulers;
import com.norletia.ilens.R;
import com.norletia.pdflib.PdfPageRenderer;
import com.norletia.pdflib.PdfPageRenderer.PasswordIncorrectException;
import com.norletia.pdflib.PdfPageRenderer.PasswordRequiredException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.kongzue.dialog.v3.InputDialog;

import java.util.List;
import java.util.function.Consumer;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public class ABCRNPDFModule extends ABCBaseJavaModule {
    private static final String TAG = "ABCRNPDFModule";

    /**
     * Kept so that opening a new password dialog first dismisses one still on screen, leaving at
     * most one prompt visible.
     */
    InputDialog inputDialog;

    public ABCRNPDFModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void convertAndGenneraDoc(String fileToUpload) {
        Logger.log(TAG, "convertAndGenneraDoc: ", fileToUpload);
        // Starts with a null password; a password is supplied only on a retry after a password
        // error.
        convert(fileToUpload, null);
    }

    /**
     * The progress bar shown here is hidden on success, on error or on completion.
     */
    private void convert(String fileToUpload, String pwd) {
        showProgressBar();

        convertPdfToImage(fileToUpload, pwd, new BaseObserver<List<String>>() {
            @Override
            protected void onSuccess(List<String> pList, CropQuadResult cropQuadResult) {
                hideProgressBar();
                createDocumentForImg(pList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgressBar();
                // The retry re-enters convert, so a wrong password loops back through the dialog
                // until a correct one is entered or the user cancels.
                parsePdfError(fileToUpload, e, pwd2 -> convert(fileToUpload, pwd2));
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgressBar();
            }
        });
    }

    private void parsePdfError(String fileToUpload, Throwable e, Consumer<String> retry) {
        // A missing password just prompts; a wrong one shows a toast first and then prompts again.
        if (e instanceof PasswordRequiredException) {
            showPwdDialog(fileToUpload, retry);
        } else if (e instanceof PasswordIncorrectException) {
            ToastUtils.show(R.string.pdf_pwd_error);
            showPwdDialog(fileToUpload, retry);
        }
    }

    /**
     * Public entry that prompts for a password and then runs the document conversion with it.
     */
    public void showPwdDialog(String filePath) {
        showPwdDialog(filePath, pwd -> convert(filePath, pwd));
    }

    /**
     * The conversion is retried through retry with the entered password.
     */
    private void showPwdDialog(String filePath, Consumer<String> retry) {
        if (inputDialog != null) {
            inputDialog.doDismiss();
        }
        // The current activity is cast to AppCompatActivity, so the prompt needs such an activity;
        // setCancelable(false) stops it from being dismissed by back or outside taps.
        inputDialog = InputDialog.show((AppCompatActivity) AppUtil.getCurrentActivity(), R.string.hint, R.string.please_input_pwd)
                .setCancelButton(R.string.cancel_str)
                .setCancelable(false)
                .setOnOkButtonClickListener((dialog, v, inputText) -> {
                    // Empty input is ignored; only non-empty text dismisses the dialog and
                    // triggers the retry.
                    if (!TextUtils.isEmpty(inputText)) {
                        dialog.doDismiss();
                        retry.accept(inputText);
                    }
                    return true;
                });
    }

    /**
     * Builds one document from the page images in order and stores it with the session manager. It
     * then announces the change on the EventBus and opens the photo list at position 0.
     */
    static void createDocumentForImg(List<String> pList) {
        Document document = DocumentFactory.fromPaths(pList);
        DocumentSessionManager.getInstance().putDocument(document);
        EventBus.getDefault().post(new Event.DocumentChangeEvent(document));
        ARouter.getInstance().build("/img/photolist")
                .withInt("select_position", 0)
                .navigation(AppUtil.getCurrentActivity());
    }

    @ReactMethod
    public void convertToImages(String fileToUpload, Callback promise) {
        Logger.log(TAG, "convertToImages: ", fileToUpload);
        toImages(fileToUpload, null, promise);
    }

    /**
     * Answers {"imagePaths": [...]}, the page images in page order, as the image picker answers.
     */
    private void toImages(String fileToUpload, String pwd, Callback promise) {
        showProgressBar();
        convertPdfToImage(fileToUpload, pwd, new BaseObserver<List<String>>() {
            @Override
            protected void onSuccess(List<String> pList, CropQuadResult cropQuadResult) {
                hideProgressBar();
                WritableMap map = Arguments.createMap();
                map.putArray("imagePaths", Arguments.fromList(pList));
                promise.invoke(map);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgressBar();
                // The retry keeps the same callback, so JavaScript is answered only once the pages
                // render.
                parsePdfError(fileToUpload, e, pwd2 -> toImages(fileToUpload, pwd2, promise));
            }
        });
    }

    private void convertPdfToImage(String fileToUpload, String pwd, BaseObserver<List<String>> obj) {
        // Both module paths share this call, so each renders on RxSchedulers.singleSchedulers,
        // with a null password on the first attempt.
        new PdfPageRenderer().renderPages(fileToUpload, pwd).toObservable().compose(RxSchedulers.singleSchedulers()).subscribe(obj);
    }


    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
