/*
 * Builds a two-page PDF protected with PdfBox's standard security policy and opens it in
 * OfficeActivity through the URL extra. The test finds the prompt's text field by walking the
 * dialog's view tree and types the user password. It then presses the positive button and expects
 * the page counter to show the first of two pages.
 */
package com.norletia.pdflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfficeActivityTest {

    @Test
    public void aProtectedPdfAsksForThePasswordThenShowsItsPages() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "locked.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            // The owner and user passwords differ and the permissions are the defaults; the user
            // password is the one typed into the dialog below.
            document.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
            document.save(pdf);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeActivity.class)
                .putExtra("URL", pdf.getAbsolutePath());
        OfficeActivity activity = Robolectric.buildActivity(OfficeActivity.class, intent).setup().get();
        // Idling runs the work posted during setup, so the prompt is showing before
        // getLatestDialog is read.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        findEditText(dialog.getWindow().getDecorView()).setText("secret");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        TextView page = activity.findViewById(R.id.tv_page);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("1/2", page.getText().toString());
    }

    /**
     * Depth-first search that returns the first EditText at or below the given view, or null if
     * there is none; a null result would make the caller's setText throw.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
