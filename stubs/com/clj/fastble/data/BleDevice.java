package com.clj.fastble.data;

/**
 * Stand-in for FastBle's BleDevice (not served): a scanned device's name and MAC address.
 */
public class BleDevice {
    private final String name;
    private final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
