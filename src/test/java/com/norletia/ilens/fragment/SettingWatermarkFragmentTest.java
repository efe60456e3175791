/*
 * Tests the watermark settings fragment inside SettingActivity against a LocalBackend that is
 * started before each test and stopped after it. start fixes the locale and device id and points
 * ApiServer at the local server before calling ApiServer.init. The first test shows that on a
 * first launch, switching the watermark off opens RemoteDialog and leaves the switch, the
 * first-launch flag and the stored setting as they were. The second shows that a VIP user's
 * switched-on watermark text reaches the backend once the screen is torn down.
 */
package com.norletia.ilens.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norletia.base.config.UserSettings;
import com.norletia.base.constants.UrlConstants;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.util.AppPreferences;
import com.norletia.base.util.LocaleUtil;
import com.norletia.ilens.SettingActivity;
import com.zc.core.window.remote.RemoteDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class SettingWatermarkFragmentTest {

    @Before
    public void start() throws Exception {
        LocalBackend.start();
        // The base URL property is set before ApiServer.init runs and cleared in stop, so no later
        // test keeps this test's local address.
        System.setProperty(ApiServer.BASE_URL_PROPERTY, LocalBackend.getBaseUrl());
        LocaleUtil.setLocale("en");
        UserSettings.getUserPreferences().setDeviceId("device-1");
        ApiServer.init(RuntimeEnvironment.getApplication(), UrlConstants.OWL_URL);
    }

    @After
    public void stop() {
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
        LocalBackend.stop();
    }

    @Test
    public void turningTheWatermarkOffWithoutAPaidOrderIsRefused() throws Exception {
        // A first launch with no VIP info set, which is the case the switch must refuse.
        UserSettings.markFirstLaunch();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingWatermarkFragment fragment = (SettingWatermarkFragment) activity.getSupportFragmentManager()
                .getFragments().get(0);
        assertTrue(fragment.watermarkStatus.isChecked());

        fragment.watermarkStatus.setChecked(false);
        Intent next = null;
        // The started dialog is looked for on the application rather than the activity. The wait
        // is in real time, 100 ms at a time, for up to 10,000 ms (100 rounds); if nothing starts,
        // next stays null and the assertion below throws.
        for (int waited = 0; next == null && waited < 10_000; waited += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertEquals(RemoteDialog.class.getName(), next.getComponent().getClassName());
        // The refusal puts the switch back on, so the unchecked state set above does not last.
        assertTrue(fragment.watermarkStatus.isChecked());
        assertTrue(UserSettings.isFirstLaunch());
        assertFalse(AppPreferences.getInstance().isWatermarkClosed());
    }

    @Test
    public void aWatermarkTextSwitchedOnIsSentWhenTheScreenIsLeft() throws Exception {
        VipInfo vip = new VipInfo();
        vip.isVip = true;
        UserSettings.getUserPreferences().setVipInfo(vip);
        // Unlike the first test, this user is a VIP and not on a first launch, so switching the
        // watermark on is allowed.
        UserSettings.markNotFirstLaunch();
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingWatermarkFragment fragment = (SettingWatermarkFragment) screen.get().getSupportFragmentManager()
                .getFragments().get(0);

        fragment.watermarkStatus.setChecked(true);
        fragment.etWatermark.setText("Scanned by Ann");
        // The text is only expected at the backend after the screen goes through pause, stop and
        // destroy.
        screen.pause().stop().destroy();

        // LocalBackend's private myWatermarks map is read by reflection. It is then polled in 100
        // ms steps for up to 10,000 ms until it holds the typed text.
        Field field = LocalBackend.class.getDeclaredField("myWatermarks");
        field.setAccessible(true);
        Map<?, ?> kept = (Map<?, ?>) field.get(LocalBackend.get());
        for (int waited = 0; !kept.containsValue("Scanned by Ann") && waited < 10_000; waited += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The VIP info is reset before the assertion, because a failing assertion would skip any
        // line after it and leave a VIP user for later tests.
        UserSettings.getUserPreferences().setVipInfo(new VipInfo());
        assertTrue(kept.toString(), kept.containsValue("Scanned by Ann"));
    }
}
