/*
 * Checks that user settings survive a reload and hold up under concurrent and malformed use.
 * restart nulls the static instance of both stores, so the next UserSettings call rebuilds them
 * from the same preference files. This makes each "survives restart" check a real reload rather
 * than a cached read. The opening assertions of several tests (isVip false, labels null, auto-crop
 * on) rely on each test starting from default preferences.
 */
package com.norletia.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.util.AppUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    @Before
    public void setUp() throws Exception {
        AppUtil.init(RuntimeEnvironment.getApplication());
        restart();
    }

    /**
     * Drops both singletons, so the next call builds fresh stores over the same preference files.
     */
    private static void restart() throws Exception {
        for (Class<?> clz : new Class<?>[]{AppPreferences.class, UserConfigStore.class}) {
            // Reflection with setAccessible lets the test clear the field whatever its access; if
            // the field is renamed, this line throws NoSuchFieldException.
            Field field = clz.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void vipInfoSurvivesRestart() throws Exception {
        assertFalse(UserSettings.isVip());
        VipInfo vipInfo = new VipInfo();
        vipInfo.isVip = true;
        UserSettings.getUserPreferences().setVipInfo(vipInfo);
        restart();
        assertTrue(UserSettings.isVip());
    }

    @Test
    public void ocrCountersSurviveRestart() throws Exception {
        // 3 minus one decrement leaves 2. A translate count of 1 followed by one puzzle decrement
        // is expected to read back as a puzzle count of 0.
        UserSettings.setNormalCount(3);
        UserSettings.decrementNormalCount();
        UserSettings.setTranslateCount(1);
        UserSettings.decrementPuzzleCount();
        restart();
        assertEquals(2, UserSettings.getNormalCount());
        assertEquals(0, UserSettings.getPuzzleCount());
    }

    @Test
    public void concurrentDecrementsAllCount() throws Exception {
        // Four threads each decrement 50 times, 200 in all, so both counts reach 0 only if no
        // concurrent decrement is lost.
        UserSettings.setNormalCount(200);
        UserSettings.setTranslateCount(200);
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            Thread thread = new Thread(() -> {
                for (int k = 0; k < 50; k++) {
                    UserSettings.decrementNormalCount();
                    UserSettings.decrementPuzzleCount();
                }
            });
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, UserSettings.getNormalCount());
        assertEquals(0, UserSettings.getPuzzleCount());
    }

    @Test
    public void malformedCountReleasesTheLock() throws Exception {
        // Storing non-numeric text makes getNormalCount throw NumberFormatException while parsing.
        UserSettings.getUserPreferences().setNormalCount("x");
        try {
            UserSettings.getNormalCount();
            fail();
        } catch (NumberFormatException expected) {
        }
        // Another thread must still get the lock.
        Thread writer = new Thread(() -> UserSettings.setNormalCount(5));
        writer.start();
        // The join is capped at 5 seconds, so a lock left held by the failed read fails the test
        // through isAlive instead of hanging it.
        writer.join(TimeUnit.SECONDS.toMillis(5));
        assertFalse(writer.isAlive());
        // Writing 5 replaces the malformed text, so reads parse again.
        assertEquals(5, UserSettings.getNormalCount());
    }

    @Test
    public void labelsSurviveRestart() throws Exception {
        assertNull(UserSettings.getLabels());
        UserSettings.setLabels(Arrays.asList("work", "home"));
        restart();
        assertEquals(Arrays.asList("work", "home"), UserSettings.getLabels());
    }

    @Test
    public void autoCropSurvivesRestart() throws Exception {
        assertTrue(UserSettings.isOcrEnabled());
        assertTrue(UserSettings.isCameraAutoCrop());
        // Turning picture auto-crop off is expected to make isOcrEnabled read false after the
        // reload.
        UserSettings.setPicAutoCrop(false);
        UserSettings.setCameraAutoCrop(false);
        restart();
        assertFalse(UserSettings.isOcrEnabled());
        assertFalse(UserSettings.isCameraAutoCrop());
    }

    @Test
    public void watermarkFlagSurvivesRestart() throws Exception {
        // isFirstLaunch starts false and follows each mark call across a reload, in both
        // directions.
        assertFalse(UserSettings.isFirstLaunch());
        UserSettings.markFirstLaunch();
        restart();
        assertTrue(UserSettings.isFirstLaunch());
        UserSettings.markNotFirstLaunch();
        restart();
        assertFalse(UserSettings.isFirstLaunch());
    }

    @Test
    public void closedWatermarkIsKeptPerAccount() {
        UserSettings.getUserPreferences().setUserId("42");
        // This fully qualified AppPreferences is a different class from the one restart resets; a
        // fresh instance sees the flag closed through another instance.
        new com.norletia.base.util.AppPreferences(RuntimeEnvironment.getApplication()).closeWatermark();
        com.norletia.base.util.AppPreferences fresh =
                new com.norletia.base.util.AppPreferences(RuntimeEnvironment.getApplication());
        assertTrue(fresh.isWatermarkClosed());
        // The same instance reads false once the user id changes, so the closed flag is looked up
        // per user id at query time.
        UserSettings.getUserPreferences().setUserId("7");
        assertFalse(fresh.isWatermarkClosed());
    }

    @Test
    public void deviceIdSurvivesRestart() throws Exception {
        // The first read creates a non-empty id. After a reload, UserSettings and the user
        // preferences both return that same value.
        String deviceId = UserSettings.getDeviceId();
        assertFalse(deviceId.isEmpty());
        restart();
        assertEquals(deviceId, UserSettings.getDeviceId());
        assertEquals(deviceId, UserSettings.getUserPreferences().getDeviceId());
    }

    @Test
    public void convertersTurnMalformedTextIntoFallbacks() {
        // Each converter returns its fallback instead of throwing: null for broken JSON, and
        // NO_FILTER for an unknown process mode.
        assertNull(new VipInfoConverter(VipInfo.class).fromStoredValue("{not json"));
        assertNull(new PaperInfoConverter(PaperInfo.class).fromStoredValue("[1,"));
        assertEquals(ProcessModeType.NO_FILTER, new ProcessModeConverter(ProcessModeType.class).fromStoredValue("abc"));
        // A damaged stored VIP record reads as not VIP.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.norletia.owl", 0)
                .edit().putString("vipInfo", "{\"isVip\":").commit();
        // commit writes synchronously, so the broken text is stored before isVip parses it.
        assertFalse(UserSettings.isVip());
    }
}
