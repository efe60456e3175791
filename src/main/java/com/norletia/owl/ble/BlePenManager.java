package com.norletia.owl.ble;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the BLE smart-pen connection (a device that can't be had here): it keeps the
 * status, listeners and display area; a connect attempt gets no answer from any pen and is
 * reported as a failure.
 */
public class BlePenManager {
    private static final BlePenManager INSTANCE = new BlePenManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PenStatus status = PenStatus.DISCONNECTION;
    private PenConnectionListener connectionListener;
    private PenDotListener dotListener;

    public static BlePenManager getInstance() {
        return INSTANCE;
    }

    public PenStatus getStatus() {
        return status;
    }

    public void setConnectionListener(PenConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setDotListener(PenDotListener listener) {
        this.dotListener = listener;
    }

    public void connect(String mac) {
        status = PenStatus.CONNECTING;
        handler.post(() -> {
            status = PenStatus.DISCONNECTION;
            if (connectionListener != null) connectionListener.onConnectFail();
            if (dotListener != null && dotListener != connectionListener) dotListener.onConnectFail();
        });
    }

    public void disconnect() {
        boolean wasConnected = status == PenStatus.CONNECTION;
        status = PenStatus.DISCONNECTION;
        if (wasConnected) {
            if (connectionListener != null) connectionListener.onDisConnect();
            if (dotListener != null && dotListener != connectionListener) dotListener.onDisConnect();
        }
    }

    /** Maps the pen's page onto a view of width x height, inset by the padding. */
    public void setDisplayArea(int width, int height, int padX, int padY, int orientation) {
        if (connectionListener != null) {
            connectionListener.setPenRect(new RectF(padX, padY, width - padX, height - padY));
        }
    }

    /** Drops the listeners; the connection itself is kept. */
    public void release() {
        connectionListener = null;
        dotListener = null;
    }
}
