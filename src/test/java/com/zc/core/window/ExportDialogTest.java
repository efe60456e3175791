/*
 * Checks the export sheet's VIP gates on link encryption and link expiry, and that the sheet does
 * not survive recreation of its screen. VIP status is set in the shared user preferences before
 * each sheet is shown and reset after each test. For a non-VIP user, each gated control must start
 * VipDialogActivity and leave the sheet unchanged. A VIP user must be able to turn encryption on
 * with no upsell.
 */
package com.zc.core.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.user.VipInfo;
import com.zc.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The export sheet's VIP gates: link encryption and link expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportDialogTest {

    /** The preference store outlives a test: leave the user non-VIP for the next one. */
    @After
    public void dropVip() {
        UserSettings.getUserPreferences().setVipInfo(new VipInfo());
    }

    @Test
    public void nonVipCannotEncryptOrPickAnExpiry() {
        setVip(false);
        // A plain FragmentActivity is enough to host the sheet, because only its fragment manager
        // and started intents are used.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View sheet = show(host);
        CompoundButton encryption = sheet.findViewById(R.id.switch_encryption);

        // A click on the switch would normally toggle it; the gate must start the VIP screen and
        // leave it unchecked.
        encryption.performClick();
        ShadowLooper.idleMainLooper();
        assertVipDialogOpened(host);
        assertFalse(encryption.isChecked());
        // The code entry row stays hidden because encryption never turned on.
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_code).getVisibility());

        // The current latest dialog is kept so the next step can show that no date picker opened
        // on top of it.
        Dialog before = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_link_date).performClick();
        assertVipDialogOpened(host);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void vipEncryptsWithoutTheUpsell() {
        setVip(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View sheet = show(host);
        CompoundButton encryption = sheet.findViewById(R.id.switch_encryption);

        encryption.performClick();
        assertTrue(encryption.isChecked());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_code).getVisibility());
        // No activity was started, so the VIP upsell never appeared.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aSheetOpenWhenTheScreenIsRecreatedCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        show(controller.get());

        // recreate() rebuilds the activity and restores its fragments; after idling, no fragment
        // may be left under the "export" tag.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("export"));
    }

    private static void setVip(boolean isVip) {
        // Only isVip is set; the rest of the VipInfo stays at its default values.
        VipInfo vip = new VipInfo();
        vip.isVip = isVip;
        UserSettings.getUserPreferences().setVipInfo(vip);
    }

    private static View show(FragmentActivity host) {
        Document document = new Document();
        document.setType(DocumentType.ALL);
        ExportDialog dialog = new ExportDialog(document, null);
        // Only the empty string is given as a value here; none of the other export parameters is
        // used by these tests.
        dialog.setExportParams(null, null, null, false, "");
        // The tag "export" is what the recreation test looks up afterwards.
        dialog.show(host.getSupportFragmentManager(), "export");
        ShadowLooper.idleMainLooper();
        // The view exists only after the fragment transaction has run, which is why the looper is
        // idled first.
        return dialog.getView();
    }

    private static void assertVipDialogOpened(FragmentActivity host) {
        // getNextStartedActivity removes the intent it returns, so each call checks one new start.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), next.getComponent().getClassName());
    }
}
