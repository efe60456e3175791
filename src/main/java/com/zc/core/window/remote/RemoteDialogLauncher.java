package com.zc.core.window.remote;

import android.app.Activity;

import com.norletia.base.resp.RemoteDialogResp;

/**
 * Opens the server-sent dialog over the given screen.
 */
public class RemoteDialogLauncher {

    public static void show(Activity activity, RemoteDialogResp.DialogData data) {
        activity.startActivity(RemoteDialog.getRemoteOwlPayIntent(activity, data));
    }
}
