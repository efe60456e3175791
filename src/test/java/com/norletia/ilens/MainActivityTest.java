/*
 * Drives MainActivity's file and image picker native modules through their activity-result paths.
 * Each module starts an activity for result. The test returns a result with receiveResult, runs
 * the main looper, and reads the arguments the module passed to its React callback.
 * DocumentsProvider answers content URIs under "docs.test" with a fixed file path. Tests that use
 * it set that path before registering the provider.
 */
package com.norletia.ilens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.norletia.ilens.react.ABCImagePickerManager;
import com.norletia.ilens.react.ABCRNFileModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A document provider that answers the file path of each document, as the media store does. */
    public static class DocumentsProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates returns what the test set. Every
         * query row holds this one value.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single row has one value, so the caller's projection must name exactly one
            // column. MatrixCursor rejects a row of a different length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PDF type, including the one whose path has no extension.
            return "application/pdf";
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

    /**
     * Each callback invocation adds its full argument array. Index 0 holds the map the module
     * sends. JUnit's new instance per test starts this list empty.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Test
    public void aChosenFileGoesBackToTheFileModule() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File pdf = file(main, "scan.pdf");
        DocumentsProvider.path = pdf.getAbsolutePath();
        Robolectric.setupContentProvider(DocumentsProvider.class, "docs.test");

        main.getReactInstanceManager().getNativeModule(ABCRNFileModule.class).chooseFile(answers::add);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The file chooser must open through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.test/1")));
        // Runs work posted to the main looper so the callback fires before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        // The path read from the provider comes back unchanged as filePath.
        assertEquals(pdf.getAbsolutePath(), ((ReadableMap) answers.get(0)[0]).getString("filePath"));
    }

    @Test
    public void aChosenFileWithoutAnExtensionGoesBackToo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This path has no extension and no file behind it. It is still expected to be passed
        // through as is.
        DocumentsProvider.path = "/sdcard/Download/scan";
        Robolectric.setupContentProvider(DocumentsProvider.class, "docs.test");

        main.getReactInstanceManager().getNativeModule(ABCRNFileModule.class).chooseFile(answers::add);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.test/1")));
        ShadowLooper.idleMainLooper();
        assertEquals(DocumentsProvider.path, ((ReadableMap) answers.get(0)[0]).getString("filePath"));
    }

    @Test
    public void albumPicksGoBackToTheImagePicker() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = file(main, "photo.jpg");

        main.getReactInstanceManager().getNativeModule(ABCImagePickerManager.class).showImagePicker(null, answers::add);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The image picker is expected to use this exact request code.
        assertEquals(10009, request.requestCode);

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();
        ReadableMap answer = (ReadableMap) answers.get(0)[0];
        assertFalse(answer.getBoolean("didCancel"));
        assertEquals(1, answer.getArray("imagePaths").size());
        // The returned path must point to a file that exists. It may be the original photo or
        // another file.
        assertTrue(new File(answer.getArray("imagePaths").getString(0)).exists());
    }

    @Test
    public void aCancelledAlbumSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getReactInstanceManager().getNativeModule(ABCImagePickerManager.class).showImagePicker(null, answers::add);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

        // A cancelled pick returns no data intent. The callback must still be called, with
        // didCancel set.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(((ReadableMap) answers.get(0)[0]).getBoolean("didCancel"));
    }

    private static File file(Activity activity, String name) throws Exception {
        // The activity's external files directory gives each test a place to write files it can
        // open.
        File file = new File(activity.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content does not matter. The file only needs to exist.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
