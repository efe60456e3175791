/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served), written from the project's
 * callers: request(...) emits true when every permission is granted. Permissions already held are
 * answered at once from checkSelfPermission; the others are asked through the activity's
 * ActivityResultRegistry.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One emission: whether all the permissions are granted. Without a ComponentActivity nothing
     * can be asked, and the answer is what is held now.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= isGranted(permission);
        }
        if (allGranted || !(activity instanceof ComponentActivity)) {
            return Observable.just(allGranted);
        }
        return Observable.create(emitter -> {
            ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
            holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "rx_permissions_" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        holder[0].unregister();
                        boolean granted = true;
                        for (String permission : permissions) {
                            granted &= Boolean.TRUE.equals(result.get(permission)) || isGranted(permission);
                        }
                        emitter.onNext(granted);
                        emitter.onComplete();
                    });
            holder[0].launch(permissions);
        });
    }
}
