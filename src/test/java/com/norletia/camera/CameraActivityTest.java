/*
 * Starts CameraActivity with camera and storage permissions already granted and a scan menu type.
 * It then checks that the fragment added under FRAGMENT_TAG is an attached CameraFragment whose
 * camera_view is an ABCCameraView.
 */
package com.norletia.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norletia.base.db.document.MenuType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void showsTheCameraOnceThePermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so setup runs with them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, CameraActivity.class).putExtra("MENU_TYPE", MenuType.TYPE_SCAN_MUTIL);

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Runs the work the activity posted to the main looper, so the fragment is in place before
        // it is looked up.
        ShadowLooper.idleMainLooper();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(CameraActivity.FRAGMENT_TAG);
        assertTrue(fragment instanceof CameraFragment);
        assertTrue(fragment.isAdded());
        assertTrue(fragment.getView().findViewById(R.id.camera_view) instanceof ABCCameraView);
    }
}
