/*
 * Runs the web page's background work through the inherited request helper and reports results as
 * LiveData. saveImage turns a base64 data URL into a cached .jpg and posts it with TYPE_OPEN.
 * sendTaskWithResult fetches the share image from the server, downloads and stores it, and posts
 * it with the caller's code and Task as tag. sendTaskSuccess completes a task on the server and
 * posts the response. The activity observes both LiveData fields and chooses its action from the
 * envelope code, and posting goes through postValue so results can arrive from any thread.
 */
package com.zc.web;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.BaseResponse;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.norletia.base.resp.ShareApplicationResp;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.FileDirUtils;
import com.norletia.base.util.ImageDownloadUtil;
import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.repository.ImageRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.FileOutputStream;

import org.norletia.common.util.util.Logger;

public class WebViewModel extends AbsViewModel<WebApiService> {
  /**
   * Created lazily by its getter. Every post in this class goes through getFileLiveData, so
   * observers and posters share one instance.
   */
  private MutableLiveData<Envelope<File>> fileLiveData;
  /**
   * Envelope codes: the activity treats TYPE_OPEN and TYPE_SAVE alike by opening the share dialog,
   * while TYPE_SHARE shares directly.
   */
  public static final int TYPE_OPEN = 1;
  public static final int TYPE_SAVE = 2;
  public static final int TYPE_SHARE = 3;
  private static final String TAG = "WebViewModel";
  /**
   * Separate ImageRepository used to save bitmaps, distinct from the inherited super.repository
   * used for server calls.
   */
  private ImageRepository repository = new ImageRepository();
  private MutableLiveData<BaseResponse> responseLiveData;

  public MutableLiveData<Envelope<File>> getFileLiveData() {
    if (fileLiveData == null) {
      fileLiveData = new MutableLiveData<>();
    }
    return fileLiveData;
  }

  public MutableLiveData<BaseResponse> getResponseLiveData() {
    if (responseLiveData == null) {
      responseLiveData = new MutableLiveData<>();
    }
    return responseLiveData;
  }

  public void saveImage(String base64) {
    // Decoding and writing run only when request subscribes, so they happen on whatever scheduler
    // that subscription uses.
    request(Observable.<File>create(e -> {
      writeBase64ToFile(base64, e);
    }), new DefaultResultState(), new BaseObserver() {
      @Override
      protected void onSuccess(Object response, CropQuadResult cropQuadResult) {
        handleFile((File) response, cropQuadResult);
      }

      protected void handleFile(File file, CropQuadResult cropQuadResult) {
        getFileLiveData().postValue(Envelope.withCode(TYPE_OPEN, file));
      }
    });
  }

  private static void writeBase64ToFile(String base64Str, ObservableEmitter<File> e) throws Exception {
    FileOutputStream fileOutputStream = null;
    try {
      // Keeps the element after the first comma. A string without a comma throws
      // ArrayIndexOutOfBoundsException, which is logged and passed to onError.
      byte[] bytes = Base64.decode(base64Str.split(",")[1], Base64.DEFAULT);
      File baseDir = FileDirUtils.getDiskCacheDir(AppUtil.getAppContext(), "img");
      // Named by the current time in milliseconds, with a .jpg extension whatever the decoded
      // format is.
      File file = new File(baseDir, System.currentTimeMillis() + ".jpg");
      fileOutputStream = new FileOutputStream(file);
      fileOutputStream.write(bytes);
      e.onNext(file);
    } catch (Exception exception) {
      com.norletia.base.util.Logger.logException(TAG, exception);
      e.onError(exception);
    } finally {
      // Flush and close also run after onError. An exception from them propagates out of
      // subscribe.
      if (fileOutputStream != null) {
        fileOutputStream.flush();
        fileOutputStream.close();
      }
    }
  }

  public void sendTaskWithResult(LocalStorageWebActivity.Task task, int result) {
    // The server's share info is mapped into a file: bitmapToFile downloads resp.data as a bitmap
    // and saves it through the image repository.
    request(super.repository.getShareApplication().flatMap((ShareApplicationResp resp) -> bitmapToFile(resp)),
        new DefaultResultState(), new BaseObserver() {
      @Override
      protected void onSuccess(Object o, CropQuadResult cropQuadResult) {
        handleFile((File) o, cropQuadResult);
      }

      protected void handleFile(File file, CropQuadResult cropQuadResult) {
        Logger.debug(TAG, "onSuccess: ", task);
        // The task travels as the envelope tag so that the activity can report it once sharing
        // succeeds.
        getFileLiveData().postValue(Envelope.withCodeTag(result, file, task));
      }
    });
  }

  private ObservableSource<File> bitmapToFile(ShareApplicationResp resp) throws Exception {
    return Observable.create(new ObservableOnSubscribe<File>() {
      @Override
      public void subscribe(ObservableEmitter<File> e) throws Exception {
        // The download and save run only on subscription, as part of the chain that request
        // subscribes to.
        Bitmap bitmap = ImageDownloadUtil.downloadBitmap(resp.data);
        String filePath = repository.saveBitmapToFile(bitmap);
        e.onNext(new File(filePath));
      }
    });
  }

  public void sendTaskSuccess(LocalStorageWebActivity.Task task) {
    Logger.debug(TAG, "send task Success:  ");
    // Only taskId is sent. On error nothing is posted, so the activity does not reload the page.
    request(super.repository.completeTask(task.taskId), new DefaultResultState(), new BaseObserver() {
      @Override
      protected void onSuccess(Object response, CropQuadResult cropQuadResult) {
        handleResult((BaseResponse) response, cropQuadResult);
      }

      protected void handleResult(BaseResponse response, CropQuadResult cropQuadResult) {
        Logger.debug(TAG, "sendSuccess:  resp");
        getResponseLiveData().postValue(response);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        Logger.debug(TAG, "sendSuccess:  onError");
      }
    });
  }

  public WebViewModel(@NonNull Application application) {
    super(application);
  }
}
