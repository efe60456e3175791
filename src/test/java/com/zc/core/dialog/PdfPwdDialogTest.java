/*
 * Drives the PDF password dialog through a listener that records the confirmed password. It covers
 * three things: the remove option is hidden when there is no current password, a blank entry is
 * rejected, and CJK characters are dropped as they are typed. The test also checks that a valid
 * entry is trimmed before it is reported and closes the dialog.
 */
package com.zc.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.zc.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PdfPwdDialogTest {

    /**
     * This stays null until onPasswordConfirmed runs, so a null value proves the listener was
     * never called.
     */
    private String confirmed;

    @Test
    public void dropsCjkCharactersAndConfirmsTheTrimmedPassword() throws Exception {
        // The second argument is null, which the dialog treats as having no current password.
        PdfPwdDialog dialog = new PdfPwdDialog(RuntimeEnvironment.getApplication(), null);
        dialog.setListener(new PdfPwdDialog.OnPwdListener() {
            @Override
            public void onRemovePwd() {
            }

            @Override
            public void onPasswordConfirmed(String pwd) {
                confirmed = pwd;
            }
        });
        dialog.show();
        // Idling lets the show animation and the layout settle before views are queried.
        ShadowLooper.idleMainLooper();
        // No current password: the remove option stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_remove_pwd).getVisibility());

        EditText input = dialog.findViewById(R.id.et_data);
        // Three spaces trim to an empty string, so confirm must neither report it nor close the
        // dialog.
        input.setText("   ");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertNull(confirmed);

        input.setText(" ab密码12 ");
        // The input filter removes the two CJK characters on entry but keeps the spaces, which are
        // trimmed only on confirm.
        assertEquals(" ab12 ", input.getText().toString());
        // A second tap on the same button within 500 ms counts as a double click.
        Thread.sleep(600);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The reported value " ab12 " becomes "ab12" after trimming, and the dialog then dismisses
        // itself.
        assertEquals("ab12", confirmed);
        assertFalse(dialog.isShowing());
    }
}
