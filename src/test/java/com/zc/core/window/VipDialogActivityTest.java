/*
 * Checks that showVipDialog starts VipDialogActivity with the given title and subtitle, and that
 * the screen closes on resume once the stored user is VIP. Robolectric records the started intent
 * instead of launching it, so the test builds the activity from that intent. It then pauses the
 * activity, stores VIP status and resumes it.
 */
package com.zc.core.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.user.VipInfo;
import com.zc.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The VIP upsell dialog: opened with its title and subtitle, closed on resume once the user is VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class VipDialogActivityTest {

    /** The preference store outlives a test: leave the user non-VIP for the next one. */
    @After
    public void dropVip() {
        UserSettings.getUserPreferences().setVipInfo(new VipInfo());
    }

    @Test
    public void showsItsTextsAndClosesOnResumeOnceVip() {
        // The test starts from a non-VIP user explicitly, so the first resume does not close the
        // screen.
        UserSettings.getUserPreferences().setVipInfo(new VipInfo());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VipDialogActivity.showVipDialog(caller, "Go VIP", "Encrypted links");
        // The recorded intent carries the title and subtitle extras into the activity built next.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<VipDialogActivity> controller = Robolectric.buildActivity(VipDialogActivity.class, intent).setup();
        VipDialogActivity dialog = controller.get();
        assertEquals("Go VIP", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Encrypted links", ((TextView) dialog.findViewById(R.id.tv_sub_title)).getText().toString());
        // A non-VIP user keeps the screen open after setup, which includes the first resume.
        assertFalse(dialog.isFinishing());

        // VIP status changes while the screen is paused, so only the next resume can react to it.
        controller.pause();
        VipInfo vip = new VipInfo();
        vip.isVip = true;
        UserSettings.getUserPreferences().setVipInfo(vip);
        controller.resume();
        // The resume reads the new VIP status and finishes the activity.
        assertTrue(dialog.isFinishing());
    }
}
