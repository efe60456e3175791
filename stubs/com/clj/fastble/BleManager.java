package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FastBle's BleManager (not served): Bluetooth state on the platform adapter and a
 * 10 s BLE scan through BluetoothLeScanner that reports each new device once. Without an adapter
 * or scanner the scan starts unsuccessfully and finishes with no device.
 */
public class BleManager {
    private static final long SCAN_TIMEOUT = 10000;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanCallback callback;
    private ScanCallback platformCallback;
    private final List<BleDevice> results = new ArrayList<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    /**
     * Needs no init call or scan rule here, whereas FastBle's BleManager must first be initialised
     * with the Application and takes its scan timeout from a scan rule.
     */
    public void scan(BleScanCallback scanCallback) {
        cancelScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            scanCallback.onScanStarted(false);
            scanCallback.onScanFinished(new ArrayList<>());
            return;
        }
        callback = scanCallback;
        results.clear();
        platformCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String mac = result.getDevice().getAddress();
                for (BleDevice d : results) {
                    if (d.getMac().equals(mac)) return;
                }
                BleDevice device = new BleDevice(result.getDevice().getName(), mac);
                results.add(device);
                handler.post(() -> {
                    if (callback != null) callback.onScanning(device);
                });
            }
        };
        scanner.startScan(platformCallback);
        scanCallback.onScanStarted(true);
        handler.postDelayed(this::cancelScan, SCAN_TIMEOUT);
    }

    public void cancelScan() {
        handler.removeCallbacksAndMessages(null);
        BleScanCallback finished = callback;
        if (finished == null) return;
        callback = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(platformCallback);
        }
        finished.onScanFinished(new ArrayList<>(results));
    }
}
