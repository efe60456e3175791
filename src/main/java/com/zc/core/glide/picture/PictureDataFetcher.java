/*
 * Supplies Glide with picture bytes as an InputStream, chosen by the request's load type. loadData
 * resolves a File through PictureImgProvide callables, Luban compression or a forced
 * ImageProcessTask run. For original, crop and OCR loads it posts a PathEvent with the file path,
 * then opens the file into the stream field that cleanup later closes. A crop or preview that
 * already has a crop image is instead filtered and re-encoded in memory and returned at once, with
 * no event and no stored stream. Failures are reported through onLoadFailed.
 */
package com.zc.core.glide.picture;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norletia.base.domain.event.Event;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.zc.core.R;
import com.zc.core.mo.BitmapResult;
import com.zc.core.process.FilterApplier;
import com.zc.core.process.ImageProcessTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

public class PictureDataFetcher implements DataFetcher<InputStream> {
  private static final String LOG_TAG = "glidePic";
  private final PictureLoadMo loadModel;
  private InputStream stream;

  public PictureDataFetcher(PictureLoadMo loadModel) {
    this.loadModel = loadModel;
  }

  @Override public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
    File file = null;
    Logger.log(LOG_TAG, "loadData: ", loadModel);
    Event.PathType pathType = null;
    try {
      switch (loadModel.getPictureLoadType()) {
        case ORG:
          // call() runs the provider's callable on the current thread, so lookup and processing
          // happen inside loadData.
          file = PictureImgProvide.getInstance().getOrgFileCallable(loadModel.getPicture()).call();
          pathType = Event.PathType.ORG;
          break;
        case CROP:
        case PREVIEW:
          if (TextUtils.isEmpty(loadModel.getPicture().getCropImgPath())) {
            file = createProcessedFile();
            pathType = Event.PathType.CROP;
          } else {
            // The filter is applied on each load rather than stored, and the result is re-encoded
            // as JPEG at quality 100.
            Bitmap bitmap = BitmapUtils.decodeBitmap(loadModel.getPicture().getCropImgPath());
            bitmap = FilterApplier.applyFilter(loadModel.getPicture().getProcessMode().getValue(), bitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            callback.onDataReady(new ByteArrayInputStream(b));
            return;
          }
          break;
        case OCR:
          file = PictureImgProvide.getInstance().getOcrFileCallable(loadModel.getPicture()).call();
          // A null OCR file falls back to a freshly processed image, which is still reported as an
          // OCR path.
          if (file == null) {
            file = createProcessedFile();
          }
          pathType = Event.PathType.OCR;
          break;
        case PREVIEW_THUMBNAIL:
          File processedFile = PictureImgProvide.getInstance().getProcessedFileCallable(loadModel.getPicture()).call();
          // Only the first Luban output is used. pathType stays null, so thumbnails post no
          // PathEvent.
          List<File> files = Luban.with(AppUtil.getAppContext()).load(processedFile).get();
          file = files.get(0);
          break;
      }
    } catch (Exception e) {
      // Returning after the failure keeps the code below from also calling the callback.
      callback.onLoadFailed(e);
      com.norletia.base.util.Logger.logException(LOG_TAG, e);
      return;
    }
    if (file != null) {
      try {
        if (pathType != null) {
          EventBus.getDefault()
              .post(new Event.PathEvent(loadModel.getPicture().getId(), file.getAbsolutePath(), pathType));
        }
        stream = new FileInputStream(file);
        callback.onDataReady(stream);
      } catch (FileNotFoundException e) {
        callback.onLoadFailed(e);
      }
    } else {
      // A null file, such as a null result from the original callable, is reported with code -1
      // and the load_fail string.
      callback.onLoadFailed(new PictureImgProvide.PictureImgException(-1, R.string.load_fail));
    }
  }

  private File createProcessedFile() throws Exception {

    if (TextUtils.isEmpty(loadModel.getPicture().getOrgImgPath())) {
      File orgFile = PictureImgProvide.getInstance().getOrgFileCallable(loadModel.getPicture()).call();
      // The original path is written back onto the picture model, so later key and fetch calls see
      // it instead of falling back to the id.
      loadModel.getPicture().setOrgImgPath(orgFile.getAbsolutePath());
    }
    BitmapResult result = new ImageProcessTask.ProcessBuilder().setForceProcess(true)
        .setPicture(loadModel.getPicture())
        .setProcessMode(loadModel.getPicture().getProcessMode())
        .execute();

    return new File(result.getPath());
  }

  @Override public void cleanup() {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException ignored) {
      }
      // Nulling the field makes a repeated cleanup a no-op.
      stream = null;
    }
  }

  @Override public void cancel() {

  }

  @NonNull @Override public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @NonNull @Override public DataSource getDataSource() {
    return DataSource.LOCAL;
  }
}
