/*
 * Follows each capture flow through real screens. A React native module opens the camera, the
 * shadowed Camera returns one prepared JPEG for every shot, and each next screen is read from
 * Robolectric's record of started activities. The resulting Document is then read from
 * DocumentSessionManager, or held directly by the test. State shared between steps is JpegCamera's
 * two static fields and the list of built screens, which is torn down after each test. The
 * required order is: @Before prepares the JPEG and camera info, start reports the preview surface,
 * and only then may shoot tap the shutter.
 */
package com.norletia.camera;

import static com.norletia.ilens.react.ReactModulesTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.ViewGroup;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.ilens.MainActivity;
import com.norletia.ilens.react.PushNativeModel;
import com.norletia.img.process.activity.CardDetailActivity;
import com.norletia.img.process.activity.PhotoListActivity;
import com.zc.core.util.ButtonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Captures from MainActivity to the document: the camera opened from its route, each shot's JPEG
 * handed to the picture callback that Camera1Preview registers, as a device's camera hands it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraCaptureTest.JpegCamera.class)
public class CameraCaptureTest {

    /** A camera whose shutter gives the JPEG of a light page on a dark table. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        static byte[] jpeg;
        /**
         * Robolectric injects the Camera being shadowed here, so the callback receives the real
         * object, as it would on a device.
         */
        @RealObject
        Camera camera;

        /** Set, the next camera opened fails while it is set up. */
        static boolean failSetup;

        /** As on a device, a released camera refuses to be used. */
        @Implementation
        protected Camera.Parameters getParameters() {
            // The flag is cleared before the throw, so exactly one getParameters call fails per
            // setting. The same branch also clears it when the throw comes from a released camera.
            if (isReleased() || failSetup) {
                failSetup = false;
                throw new RuntimeException("Camera is being used after Camera.release() was called");
            }
            return super.getParameters();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            // Only the JPEG callback is called, directly inside takePicture and on whatever thread
            // calls it. The shutter and raw callbacks are never invoked.
            picture.onPictureTaken(jpeg, camera);
        }
    }

    /**
     * Every controller built through show is kept here, so closeScreens can take each one down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // each screen registered with the app's EventBus, which outlives the test
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void grantAndShoot() {
        // The permissions are granted before any screen is built, so the camera screen finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // The back camera gets id 0 with a sensor orientation of 90. That turn is why
        // assertPageFound expects x and y to be swapped.
        ShadowCamera.addCameraInfo(0, back);
        // 300 x 400 with the page at 60..240 x 80..320
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(40, 40, 40));
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(shot).drawRect(60, 80, 240, 320, white);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 95 is lossy, so detected edges can move a few pixels. assertPageFound
        // allows 3.
        shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        JpegCamera.jpeg = out.toByteArray();
    }

    @Test
    public void twoScanShotsEndInThePageListAsTwoCroppedPages() throws Exception {
        // menuType 10 is the route this test expects to end as a SCANNER_TYPE document shown in
        // PhotoListActivity.
        CameraActivity camera = openCamera("{\"menuType\":10}");

        shoot(camera, 1);
        // shoot waits for the count to reach 1 before the second tap, so the two shots never
        // overlap.
        shoot(camera, 2);
        camera.findViewById(R.id.tv_complete).performClick();

        Intent next = awaitStarted(camera).intent;
        assertEquals(PhotoListActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries only a session id. The document itself is looked up in the session
        // manager.
        Document document = DocumentSessionManager.getInstance().getDocument(next.getStringExtra("sessionId"));
        assertEquals(DocumentType.SCANNER_TYPE, document.getType());
        assertEquals(2, document.getImageResults().size());
        for (Picture page : document.getImageResults()) {
            // Each of the two pages must have its own quad around the white rectangle, not around
            // the whole 300 x 400 shot.
            assertPageFound(page.getCroppingQuad());
        }
        // After handing off to the page list, the camera screen is expected to close.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void anIdCardsTwoSidesEndInTheCardPage() throws Exception {
        // This combination of menu and document type should end as an ID_CARD document in
        // CardDetailActivity.
        CameraActivity camera = openCamera("{\"menuType\":3,\"documentType\":4}");

        shoot(camera, 1);
        shoot(camera, 2);
        // the second side fills the card: its pictures open for checking, and come back
        backFromPreview(camera);
        camera.findViewById(R.id.tv_complete).performClick();

        Intent next = awaitStarted(camera).intent;
        assertEquals(CardDetailActivity.class.getName(), next.getComponent().getClassName());
        Document document = DocumentSessionManager.getInstance().getDocument(next.getStringExtra("sessionId"));
        assertEquals(DocumentType.ID_CARD, document.getType());
        assertEquals(2, document.getImageResults().size());
    }

    @Test
    public void addPageFromThePageListAddsTheShotToThatDocument() throws Exception {
        // The document starts with one page. The path does not need to exist, because the test
        // only counts pages and reads the added one.
        Document document = DocumentFactory.fromPaths(new ArrayList<>(Arrays.asList("/a.jpg")));
        DocumentSessionManager.getInstance().putDocument(document);
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class)
                .putExtra("sessionId", document.getDocumentId());
        PhotoListActivity list = show(PhotoListActivity.class, listIntent);

        // This view id comes from the img module's R, because the page list screen lives in that
        // module.
        list.findViewById(com.norletia.img.R.id.tv_add_page).performClick();
        ShadowActivity.IntentForResult request = awaitStarted(list);
        // The page list must ask the camera for a result with this request code.
        assertEquals(PhotoListActivity.RE_ADD_FORM_CAMERA, request.requestCode);
        // The camera starts with the exact intent the list sent, so it gets that list's session
        // id.
        CameraActivity camera = start(request.intent);
        shoot(camera, 1);
        backFromPreview(camera);
        camera.findViewById(R.id.tv_complete).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // This is the same instance that was put in the session. It reaches two pages only if the
        // camera appended the shot to it in place, because the list screen never gets the result
        // back here.
        assertEquals(2, document.getImageResults().size());
        Picture added = document.getImageResults().get(1);
        // The added picture must be tied to the existing document's id, not to a new document.
        assertEquals(document.getDocumentId(), added.getDocumentId());
        assertPageFound(added.getCroppingQuad());
    }

    @Test
    public void aCameraFailingToOpenAgainOnReturnDoesNotCrashTheScreen() throws Exception {
        CameraActivity camera = openCamera("{\"menuType\":10}");
        // openCamera adds MainActivity's controller first and the camera's last, so the last entry
        // is the camera screen.
        ActivityController<?> screen = screens.get(screens.size() - 1);
        screen.pause();
        JpegCamera.failSetup = true;
        // The flag is set between pause and resume, so the camera setup that follows the resume
        // hits the one failing getParameters call.
        screen.resume();

        ViewGroup cameraView = camera.findViewById(R.id.camera_view);
        TextureView preview = (TextureView) cameraView.getChildAt(0);
        // The surface is reported again, as a device does after resuming. The test passes if no
        // exception escapes here and the screen stays open.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        assertFalse(camera.isFinishing());
    }

    private CameraActivity openCamera(String openData) throws Exception {
        MainActivity main = show(MainActivity.class, null);
        ButtonUtils.isFastDoubleClick(0); // a tap on another button first, as in a fresh session
        // The module method is called directly, not through JavaScript. It must start the camera
        // screen from MainActivity.
        main.getReactInstanceManager().getNativeModule(PushNativeModel.class).RNOpenCamera(openData);
        // The camera is built from the intent MainActivity actually started, so any extras set by
        // the route reach it.
        return start(awaitStarted(main).intent);
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and visible before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Starts the camera screen and reports its preview surface ready, as the device would. */
    private CameraActivity start(Intent intent) throws Exception {
        CameraActivity camera = show(CameraActivity.class, intent);
        // Lets the fragment's views attach, so camera_view can be found.
        ShadowLooper.idleMainLooper();
        ViewGroup cameraView = camera.findViewById(R.id.camera_view);
        // The preview is taken as camera_view's first child. The cast fails if that child is not a
        // TextureView.
        TextureView preview = (TextureView) cameraView.getChildAt(0);
        // A surface with texture name 0, sized 1080 x 1920, is reported available. This is the
        // point at which the camera preview would begin.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        return camera;
    }

    /** Taps the shutter and waits until the pictures taken number taken. */
    private void shoot(CameraActivity camera, int taken) throws Exception {
        camera.findViewById(R.id.tv_take).performClick();
        CameraFragment fragment = (CameraFragment) camera.getSupportFragmentManager().findFragmentByTag(CameraActivity.FRAGMENT_TAG);
        // The count must reach exactly the given number. A picture taken twice would keep the wait
        // from ending.
        await(() -> fragment.getPicSize() == taken);
    }

    /** The pictures opened for checking, and the user going back from them. */
    private void backFromPreview(CameraActivity camera) throws Exception {
        ShadowActivity.IntentForResult request = awaitStarted(camera);
        // Checks that the camera asked for the checking screen with its preview request code.
        assertEquals(CameraActivity.PREVIEW_RESULT, request.requestCode);
        PreviewCropActivity preview = show(PreviewCropActivity.class, request.intent);
        // Going back is what sets the preview screen's result code and intent, which are read on
        // the next line.
        preview.onBackPressed();
        // Hands the preview's result to the camera as onActivityResult, using the request that
        // started it.
        shadowOf(camera).receiveResult(request.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The page, not the whole shot: turned with the sensor's 90 degrees, at 80..320 x 60..240, give or take. */
    private void assertPageFound(CroppingQuad quad) {
        // For each quad, compares x and y of both corners in order, against the expected page
        // rectangle after the 90-degree turn.
        int[] found = {quad.topLeftX, quad.topLeftY, quad.bottomRightX, quad.bottomRightY};
        int[] page = {80, 60, 320, 240};
        for (int i = 0; i < 4; i++) {
            // The failure message shows all four found values, so a miss shows the whole quad.
            assertTrue(Arrays.toString(found), Math.abs(found[i] - page[i]) <= 3);
        }
    }

    /** The next screen started, with its request code (-1 without one). */
    private ShadowActivity.IntentForResult awaitStarted(Activity activity) throws Exception {
        // A one-element array lets the lambda store the request it found.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Polls until the activity has started another screen. Each call removes the oldest
        // recorded start, with -1 as the code for a plain startActivity.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // Robolectric records each start in a second queue as well. This takes the same start from
        // that queue, so later plain reads do not return it.
        shadowOf(activity).getNextStartedActivity();
        return next[0];
    }

}
