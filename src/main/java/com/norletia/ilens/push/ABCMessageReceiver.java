/*
 * Receives the push SDK's callbacks for registration, unregistration, tag changes, text messages
 * and notifications shown or clicked. Each one only logs its payload under TAG and changes no app
 * state.
 */
package com.norletia.ilens.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.norletia.common.util.util.Logger;

public class ABCMessageReceiver extends XGPushBaseReceiver {

  private static final String TAG = "ABCMessageReceiver";

  /**
   * The int result code that each callback receives is not logged; only the payload object or
   * string is.
   */
  @Override public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
    Logger.log(TAG,"onRegisterResult: ",xgPushRegisterResult);
  }

  @Override public void onUnregisterResult(Context context, int i) {
    Logger.log(TAG,"onUnregisterResult: ");
  }

  @Override public void onSetTagResult(Context context, int i, String s) {
    Logger.log(TAG,"onSetTagResult: ",s);
  }

  @Override public void onDeleteTagResult(Context context, int i, String s) {
    Logger.log(TAG,"onDeleteTagResult: ",s);
  }

  @Override public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
    Logger.log(TAG,"onTextMessage: ",xgPushTextMessage);
  }

  /**
   * The method names must match the base class's "Notifaction" spelling exactly, or they stop
   * overriding and the callbacks are not received.
   */
  @Override public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
    Logger.log(TAG,"onNotifactionClickedResult: ",xgPushClickedResult);
  }

  @Override
  public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    Logger.log(TAG,"onNotifactionShowedResult: ",xgPushShowedResult);
  }
}
