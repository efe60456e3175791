/*
 * Implements the OCR callback in two ways. It keeps a text log of each hook, stamped with the
 * seconds elapsed since the logger was built, and it posts status events on the default EventBus.
 * The log is only written outside release builds, and it is printed once the call ends (as debug)
 * or fails (as error). Start posts an in-progress status, and end posts success along with the
 * picture's rotation and results. A silent logger still records but posts nothing.
 */
package com.norletia.img.process.callback;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.event.Event;
import com.norletia.base.resp.RecognitionEntranceResp;
import com.norletia.img.BuildConfig;
import com.norletia.img.process.intercept.PictureInterceptor;
import com.norletia.img.process.ocr.engine.OcrEngine;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.EventBus;

public class OcrEventLogger implements OcrCallback {
  private static final String TAG = "OcrEvent";

  /**
   * Ignores the picture. Each call makes a fresh logger, so startTime and the log belong to a
   * single run.
   */
  public static Factory FACTORY = (picture, isSilent) -> newLogger(picture, isSilent);
  private final long startTime = System.currentTimeMillis();
  private StringBuilder eventLog = new StringBuilder();
  private boolean silent = false;

  OcrEventLogger(boolean isSilent) {
    silent = isSilent;
  }

  private static OcrCallback newLogger(Picture picture, boolean isSilent) {
    OcrEventLogger eventLogger = new OcrEventLogger(isSilent);
    return eventLogger;
  }

  private void recordEvent(String eventName) {
    // This runs only outside release builds. Each line is the name, a tab, then the elapsed
    // seconds, so 1500 ms gives "1.5s". The whole log so far is dumped on end or failure; other
    // events only accumulate.
    if (!BuildConfig.BUILD_TYPE.equals("release")) {
      long endTime = System.currentTimeMillis();
      long spent = endTime - startTime;

      eventLog.append(eventName).append("\t" + (spent / 1000.0)).append("s").append("\n");
      if (eventName.equalsIgnoreCase("onCallEnd")) {
        Logger.logDebug(TAG, "recordEventLog: ", eventLog.toString());
      } else if (eventName.startsWith("onCallFail")) {
        Logger.logError(TAG, "recordEventLog: ", eventLog.toString());
      }
    }
  }

  @Override public void onCallEnd(Picture picture) {

    recordEvent("onCallEnd");
    postEvent(
      new Event.OcrStatusEvent(picture.getId(), PictureStatus.SUCCESS, picture.getDocumentId(),
        picture.getOcrRotation(), picture.getOcrResults()));
  }

  @Override public void onInterceptStart(Picture picture, PictureInterceptor interceptor) {

    recordEvent("onInterceptStart:\t" + interceptor.getName());
  }

  @Override public void onInterceptEnd(Picture picture, PictureInterceptor interceptor) {

    recordEvent("onInterceptEnd:\t" + interceptor.getName());
  }

  @Override public void onCallStart(Picture picture) {

    recordEvent("callStart");
    postEvent(new Event.OcrStatusEvent(picture.getId(), PictureStatus.ING, picture.getDocumentId()));
  }

  public void postEvent(Object event) {
    if (silent) return;

    EventBus.getDefault().post(event);
  }

  @Override public void onCallFail(Picture picture, Throwable th) {
    recordEvent("onCallFail \n" + com.norletia.base.util.Logger.stackTraceToString(th));
  }

  @Override public void onOcrEngineStart(OcrEngine scheduler, Picture picture) {
    recordEvent("onOcrEngineStart:\t" + scheduler.getClass().getSimpleName());
  }

  @Override
  public void onOcrEngineEnd(OcrEngine scheduler, RecognitionEntranceResp.RecognitionResult result) {

    recordEvent("onOcrEngineEnd:\t" + scheduler.getClass().getSimpleName());
  }
}
