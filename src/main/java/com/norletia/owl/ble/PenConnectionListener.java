package com.norletia.owl.ble;

import android.graphics.RectF;

/**
 * Pen connection events, delivered on the main thread.
 */
public interface PenConnectionListener {
    void onConnect(String mac);

    void onConnectFail();

    void onDisConnect();

    void onBattery(int battery);

    /** The display area set by BlePenManager.setDisplayArea, less its padding. */
    default void setPenRect(RectF penRect) {
    }
}
