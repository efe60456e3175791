/*
 * Gates a location feature behind three checks in order: an enabled Bluetooth adapter, the
 * fine-location permission requested through RxPermissions, then the GPS provider. Results go to a
 * Callback2: onRefuse when Bluetooth is off or the permission is denied, and onGrant when the
 * permission is granted and GPS is on. On API 23+ with GPS off, a non-cancelable dialog offers the
 * location settings screen. The owning activity or fragment must pass its result to
 * onActivityResult so that returning with GPS enabled reaches onGrant.
 */
package com.norletia.img.process.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norletia.img.R;

public class GpsPermissionChecker {
	/**
	 * Request code for the settings screen; onActivityResult matches on it.
	 */
	public static final int REQUEST_GPS =1;
	private GpsPermissionChecker.Callback2 callback;
	private Activity activity;
	/**
	 * When set, the settings screen is started from this fragment, so the result returns to the
	 * fragment rather than to the activity.
	 */
	private Fragment fragment;

	public GpsPermissionChecker(Activity mContext, Callback2 callback) {
	   this.activity =mContext;
	   this.callback =callback;
	}

	public void setFragment(Fragment fragment) {
		this.fragment =fragment;
	}

	public void requestLocationPermission() {
		// A missing or disabled adapter ends the flow with onRefuse before any permission prompt
		// is shown.
		if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			callback.onRefuse();
			return;
		}
		 new com.tbruyelle.rxpermissions2.RxPermissions(this.activity).request("android.permission.ACCESS_FINE_LOCATION").subscribe(granted -> this.onPermissionResult(granted));
	}

	private void onPermissionResult(Boolean granted) throws Exception {
		if (granted) {
			// Below API 23 the GPS check is skipped, so the granted permission alone leads to
			// onGrant.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.isGpsEnabled()) {
				this.showGpsDialog();
			} else {
				this.callback.onGrant();
			}    
		} else {
			this.callback.onRefuse();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// If GPS is still off on return, neither callback fires.
		if (requestCode == REQUEST_GPS && this.isGpsEnabled()) {
			this.callback.onGrant();
		}
	}

	private void showGpsDialog() {
		new AlertDialog.Builder(this.activity).setTitle(R.string.hint).setMessage(R.string.get_gps_msg).setNegativeButton(R.string.cancel_str, (dialogInterface, which) -> GpsPermissionChecker.onGpsDialogCancel(dialogInterface, which)).setPositiveButton(R.string.setting, (dialogInterface, which) -> this.openLocationSettings(dialogInterface, which)).setCancelable(false).show();
	}

	private void openLocationSettings(DialogInterface dialogInterface, int which) {
		 Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		 if (this.fragment != null) {
		    this.fragment.startActivityForResult(intent, REQUEST_GPS);
		 } else {
			this.activity.startActivityForResult(intent, REQUEST_GPS);
		 } 
	}

	/**
	 * Cancel only closes the dialog; no callback is reported.
	 */
	private static void onGpsDialogCancel(DialogInterface dialogInterface, int which) {
	}

	private boolean isGpsEnabled() {
		// Returns false instead of failing when the location service is unavailable.
		LocationManager locationManager = (LocationManager)this.activity.getSystemService("location");
		if (locationManager == null) {
			return false;
		}
		return locationManager.isProviderEnabled("gps");
	}

	public interface Callback2 {
		void onGrant();

		void onRefuse();
	}

}
