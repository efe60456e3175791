/*
 * Uploads a document as a PDF and requests a share link for it, then publishes the server's
 * response through shareResult. shareDocument wraps uploadAndShare in an Observable and hands it
 * to the inherited request. uploadAndShare reuses a cached upload URL per document and hash key,
 * and otherwise exports a PDF, copies it into the "office" directory, uploads it and caches the
 * URL. It then calls the share API with that URL.
 */
package com.norletia.ilens.link;

import norletia.base.model.CardProvide;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.resp.ShareDocumentResp;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.AppSettings;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.FileDirUtils;
import com.norletia.base.util.Logger;
import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.repository.pdf.PDFModel;
import com.zc.core.repository.pdf.PDFRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.concurrent.Callable;

import org.norletia.common.util.util.KeyValueStore;
import org.norletia.common.util.util.FileCopier;
import org.norletia.common.util.util.HashUtils;

import retrofit2.Response;

public class ShareViewModel extends AbsViewModel<WebApiService> {

  public static final String TAG = "Share";

  PDFRepository pdfRepository;
  /**
   * Observed by CreateLinkShareActivity. It receives only successful responses; failures go to the
   * emitter's error path.
   */
  MutableLiveData<ShareDocumentResp> shareResult;

  public ShareViewModel(@NonNull Application application) {
    super(application);
    shareResult = new MutableLiveData<>();
    pdfRepository = new PDFRepository();
  }

  public MutableLiveData<ShareDocumentResp> getShareResult() {
    return shareResult;
  }

  public void shareDocument(Document doc, int expiryTime, String verifyCode) {
    Observable<ShareDocumentResp> source = Observable.create((ObservableEmitter<ShareDocumentResp> emitter) -> {
      uploadAndShare(doc, expiryTime, verifyCode, emitter);
    });

    request(source, new BaseObserver<ShareDocumentResp>() {
      @Override protected void onSuccess(ShareDocumentResp shareDocumentResp, CropQuadResult data) {
        onResult(shareDocumentResp, data);
      }

      protected void onResult(ShareDocumentResp shareDocumentResp, CropQuadResult data) {
        // postValue lets the result be delivered from whatever thread the observer runs on, and
        // the value is applied on the main thread.
        getShareResult().postValue(shareDocumentResp);
      }
    });
  }

  private void uploadAndShare(Document doc, int expiryTime, String verifyCode,
      ObservableEmitter<ShareDocumentResp> emitter) throws Exception {
    try {
      // The per-document store maps the hash from buildCacheKey to an uploaded PDF URL. An empty
      // value means this version has not been uploaded yet.
      String cacheKey = KeyValueStore.of(doc.getDocumentId()).get(buildCacheKey(doc));
      if (TextUtils.isEmpty(cacheKey)) {
        // Clears the document's older entries so that only the current version's URL stays stored.
        KeyValueStore.of(doc.getDocumentId()).clear();
        Callable<File> callable;
        // Credential-scan types are exported as a card layout looked up by type; every other
        // document is exported through PDFModel. Both use ORG compression.
        if (AppSettings.isCredentialsScan(doc.getType())) {
          callable = pdfRepository.exportCardPdf(doc.getTitle(), doc.getImageResults(),
              CardProvide.getDetailByType(doc.getType()), PDFRepository.CompressionType.ORG);
        } else {
          callable = pdfRepository.exportModel(
              PDFModel.createForDocument(doc, PDFRepository.CompressionType.ORG));
        }
        // Runs the export synchronously on the calling thread.
        File pdfFile = callable.call();
        File officeDir = FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), "office");
        File shareFile = new File(officeDir, buildCacheKey(doc) + ".pdf");
        shareFile.deleteOnExit();
        FileCopier.copy(pdfFile, shareFile, ShareViewModel::shouldContinue);
        // 0.上传pdf
        String pdfUrl = OSManager.getInstance().uploadSync(shareFile.getAbsolutePath());
        // From here on, cacheKey holds the uploaded URL that is sent to the share API, not a hash.
        cacheKey = pdfUrl;
        KeyValueStore.of(doc.getDocumentId()).put(buildCacheKey(doc), cacheKey);
      }
      // 1.生成短链接
      Response<ShareDocumentResp> response =
          repository.shareDocument(doc.getDocumentId(), doc.getTitle(), cacheKey, expiryTime,
              verifyCode).execute();
      // A null body is reported as an error.
      if (response.body() != null) {
        emitter.onNext(response.body());
      } else {
        emitter.onError(new IllegalStateException("Empty share response: " + response.code()));
      }
    } catch (Exception e) {
      // Any failure in export, copy, upload or the API call ends the stream with that exception,
      // and it is also logged.
      emitter.onError(e);
      Logger.logException("AbsViewModel", e);
    }
  }

  private String buildCacheKey(Document doc) {
    // The key changes whenever picturesCode or updateTime changes, so an edited document gets a
    // fresh export and upload instead of the cached URL.
    return HashUtils.digest("pdf" + doc.getPicturesCode() + "_" + doc.getUpdateTime());
  }

  /**
   * Always true, so the copy is never cancelled partway.
   */
  private static boolean shouldContinue() {
    return true;
  }
}
