/*
 * Router interceptor that makes sure a routed navigation carries a session id: when the postcard's
 * extras lack a non-empty "sessionId", it fills in the session manager's current one, then lets
 * the navigation continue.
 */
package com.zc.core.session;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norletia.base.naming.DocumentSessionManager;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

import org.norletia.common.util.util.Logger;

@Interceptor(name = "documentSessionInterceptor", priority = 1)
public class ActivityInterceptor implements IInterceptor {

    private static final String TAG = "ActivityInterceptor";

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        Bundle extras = postcard.getExtras();
        String sessionId = extras.getString("sessionId");
        Logger.debug(TAG, "process: " , extras);
        // Empty and missing both count as absent, so an id the caller did supply is never
        // overwritten.
        if (TextUtils.isEmpty(sessionId)){
            extras.putString("sessionId", DocumentSessionManager.getInstance().getSessionId());
        }
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}
