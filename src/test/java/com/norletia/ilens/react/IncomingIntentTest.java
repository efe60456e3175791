/*
 * Tests intents from other apps reaching the main screen. In the first test a JPEG shared through
 * ACTION_SEND to the running screen must start PhotoListActivity on a one-page document that
 * DocumentSessionManager holds under the intent's sessionId. In the second an owlscanner link with
 * a shareKey, given when the screen is created, must emit SHARE_EVENT with that key to the React
 * context. MediaProvider is registered under the MediaStore authority and returns an empty cursor
 * for every query. The waits use ReactModulesTest's helpers.
 */
package com.norletia.ilens.react;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;

import com.norletia.base.db.document.Document;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.ilens.MainActivity;
import com.norletia.img.process.activity.PhotoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Intents from other apps, handed by the main screen to IntentActionUtils.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncomingIntentTest {

    /** The media store, holding no images: a shared file is then read from its own path. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the requested columns but no rows, so a column lookup works while
            // every media query finds nothing.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            // No call writes anything: getType and insert return null, and delete and update
            // report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aSharedImageBecomesADocumentInThePageList() throws Exception {
        // The provider must be registered before the share is handled, because the lookup happens
        // while the intent is processed.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File photo = new File(Environment.getExternalStorageDirectory(), "Shared.JPG");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));

        // The share reaches the running main screen (singleTask), which hands it on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        controller.newIntent(share);

        Intent next = ReactModulesTest.awaitStarted(main);
        assertEquals(PhotoListActivity.class.getName(), next.getComponent().getClassName());
        // The page list opens at page 0; -1 as the default would show a missing extra.
        assertEquals(0, next.getIntExtra("select_position", -1));
        Document document = DocumentSessionManager.getInstance().getCurrentDocument();
        // The sessionId in the intent leads to the same document that is current.
        assertEquals(document, DocumentSessionManager.getInstance().getDocument(next.getStringExtra("sessionId")));
        assertEquals(1, document.getImageResults().size());
        // The page keeps the shared file's own absolute path as its original image.
        assertEquals(photo.getAbsolutePath(), document.getImageResults().get(0).getOrgImgPath());
    }

    @Test
    public void aShareLinkReachesTheMainScreensJs() throws Exception {
        // This link is given when the screen is created, unlike the share above, which arrives
        // through newIntent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("owlscanner://?shareKey=K42"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        Pair<String, Object> event = Pair.create(RNEvent.SHARE_EVENT, "K42");
        // Polls until the emitted events contain a pair equal to (SHARE_EVENT, "K42"); Pair
        // equality compares both members.
        ReactModulesTest.await(() -> main.getReactInstanceManager().getCurrentReactContext()
                .getEmittedEvents().contains(event));
    }
}
