package com.norletia.owl.ble;

/**
 * Pen connection events plus the dots the pen writes.
 */
public interface PenDotListener extends PenConnectionListener {
    default void onDotReceive(PenData penData) {
    }
}
