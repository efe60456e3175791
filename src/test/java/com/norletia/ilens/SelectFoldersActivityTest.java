/*
 * The document is put in DocumentSessionManager under id doc-1 before the screen starts with no
 * intent, so the screen has to find it in the session. The launch options are read from the tag on
 * the content view's first child. Calls on the screen's PushNativeModel then stand for the React
 * page: first loading complete, then dismiss with the chosen folder.
 */
package com.norletia.ilens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norletia.base.db.document.Document;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.ilens.react.PushNativeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The React folder picker: gets the session document, shows a spinner until the page has loaded,
 * and hands the picked folder back to the session document as it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFoldersActivityTest {

    @Test
    public void picksAFolderForTheSessionDocument() {
        Document document = new Document();
        document.setDocumentId("doc-1");
        document.setTitle("Receipts");
        // This has to happen before the activity is built, because the screen reads the session
        // document as it starts.
        DocumentSessionManager.getInstance().putDocument(document);

        SelectFoldersActivity activity = Robolectric.buildActivity(SelectFoldersActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The React root view carries its launch options as a Bundle in its tag. The document is
        // sent as a JSON string under "document".
        Bundle options = (Bundle) content.getChildAt(0).getTag();
        JsonObject sent = JsonParser.parseString(options.getString("document")).getAsJsonObject();
        assertEquals("doc-1", sent.get("documentId").getAsString());
        assertEquals("Receipts", sent.get("title").getAsString());
        // The most recent dialog is taken to be the loading spinner.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        PushNativeModel pushNative = activity.getReactInstanceManager().getNativeModule(PushNativeModel.class);
        pushNative.RNViewLoadingComplete();
        ShadowLooper.idleMainLooper();
        assertFalse(spinner.isShowing());

        // The dismiss JSON names the same documentId along with the chosen parentId, path and
        // private flag.
        pushNative.RNFolderViewDismiss("{\"documentId\":\"doc-1\",\"parentId\":\"folder-7\",\"path\":\"/Bills/2026\",\"isPrivate\":true}");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The test checks the instance it put in the session, so the screen must update that
        // object in place.
        assertEquals("folder-7", document.getParentId());
        assertEquals("/Bills/2026", document.getPath());
        assertTrue(document.isPrivate());
    }
}
