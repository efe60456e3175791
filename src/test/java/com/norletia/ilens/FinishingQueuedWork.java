package com.norletia.ilens;

import android.app.QueuedWork;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowQueuedWork;

/**
 * Host fix (robolectric.properties): Robolectric's reset drops the SharedPreferences writes still
 * queued when a test ends. X5's download settings commit from X5's own thread while holding their
 * lock, so a dropped write leaves that thread waiting for ever, and the next test's start blocks on
 * the lock. Queued writes therefore run at once, on the thread that queues them, and any left are
 * finished before the reset.
 */
@Implements(value = QueuedWork.class, isInAndroidSdk = false)
public class FinishingQueuedWork extends ShadowQueuedWork {

    @Implementation
    protected static void queue(Runnable work, boolean shouldDelay) {
        work.run();
    }

    @Resetter
    public static void reset() {
        QueuedWork.waitToFinish();
        ShadowQueuedWork.reset();
    }
}
