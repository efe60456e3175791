package com.norletia.owl.ble;

/**
 * Connection state of the BLE pen.
 */
public enum PenStatus {
    DISCONNECTION, CONNECTING, CONNECTION
}
