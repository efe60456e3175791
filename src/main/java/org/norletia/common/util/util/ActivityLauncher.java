package org.norletia.common.util.util;

import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /** Starts the activity from the application, in a new task; throws when none can handle it. */
    public static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
