package com.norletia.base;

import android.text.TextUtils;

/**
 * Error codes of the webapi replies that the app answers with more than a toast.
 */
public class ErrorCodeUtil {

    /** Not enough coins: the reply carries a RemoteDialogResp.DialogData offering a recharge. */
    public static final String CODE_COINS_NOT_ENOUGH = "30001";

    /**
     * Replies with this code carry a dialog for RemoteDialog.
     */
    public static boolean isRemoteDialogCode(String code) {
        return TextUtils.equals(CODE_COINS_NOT_ENOUGH, code);
    }

    /**
     * An error with this code is shown as a dialog.
     */
    public static boolean isDialogCode(String code) {
        return isRemoteDialogCode(code);
    }

    /**
     * The message of an error is toasted unless a dialog shows it.
     */
    public static boolean needToast(String code) {
        return !isDialogCode(code);
    }
}
