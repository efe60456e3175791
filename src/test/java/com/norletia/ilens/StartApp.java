/*
 * Starts the local backend once for the class and publishes its base URL as the norletia.api.url
 * system property. It then walks the app from its launcher intent, one activity at a time. Each
 * activity is set up, given 100 ms of looper time, and saved as a numbered PNG. If it is not
 * MainActivity, the test waits for the next activity it starts. The walk fails if no activity
 * starts within the wait, or if five screens pass without MainActivity.
 */
package com.norletia.ilens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import localbackend.LocalBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs the app in Robolectric, its host here. The Application
 * named in the manifest starts, then the launcher activity from its launcher intent, and each
 * activity it opens is followed until MainActivity shows. Each screen is saved under
 * target/screens/. The app talks to the local backend (stubs/localbackend), started first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
        // The property is set before the test builds any activity.
        System.setProperty("norletia.api.url", LocalBackend.getBaseUrl());
        System.out.println("Local backend: " + LocalBackend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        int shown = 0;
        // The cap of five screens ends a chain of screens that never reaches MainActivity.
        while (intent != null && shown < 5) {
            // The next screen's class is loaded from the intent's component. asSubclass throws if
            // that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 100 ms of main-looper time lets delayed work from startup run before the screen is
            // drawn.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Pre-increment numbers the files from 1, in the form "1-<simple class name>.png".
            File png = new File(screens, (++shown) + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + shown + ": " + type.getName() + " -> " + png);
            if (activity instanceof MainActivity) {
                return;
            }
            // The previous intent has been used. Null here means no next screen yet.
            intent = null;
            // Up to 100 steps of 100 ms each gives 10 s of looper time for the screen to start its
            // successor.
            for (int waited = 0; intent == null && waited < 10_000; waited += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // Takes the oldest activity this screen started. If it stays null, the outer loop
                // ends and the test fails.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("MainActivity did not show");
    }

    private static void save(View view, File png) throws Exception {
        // A view that was never laid out has a size of 0, and Bitmap.createBitmap rejects a zero
        // width or height, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
