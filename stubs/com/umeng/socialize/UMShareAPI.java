package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.ContextUtil;

/**
 * Stand-in for the Umeng share SDK's UMShareAPI: the entry point that keeps the application
 * context in ContextUtil. ShareAction hands content off with a plain ACTION_SEND, so no result
 * comes back through onActivityResult and there is nothing to release.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
