/*
 * Robolectric tests of the app's start: the splash screen must start the main screen only after
 * its delay and finish itself later, and a route path opened through ARouter from the main screen
 * must start the label picker carrying the current document session id.
 */
package com.norletia.ilens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norletia.base.constant.Routes;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.ilens.label.LabelSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToMainAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1400 ms of main-looper time is not yet enough for the hand-over; 200 ms more (1600 ms in
        // all) must be enough, which fixes the delay between the two.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // A further 1000 ms (2600 ms in all) gives the splash time to finish after it has started
        // the main screen.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRouteOpensItsActivityWithTheSessionId() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ARouter.getInstance().build(Routes.AppRoutes.APP_LABEL_SELECT_PATH).navigation(main);

        Intent next = null;
        // The navigation may finish off the main thread, so this polls in real time: it sleeps 20
        // ms and then runs the main looper, for up to 10,000 ms (500 rounds). If nothing starts,
        // next stays null and the first assertion below throws.
        for (int waited = 0; next == null && waited < 10_000; waited += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LabelSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DocumentSessionManager.getInstance().getSessionId(), next.getStringExtra("sessionId"));
    }
}
