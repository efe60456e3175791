package com.common.crypto;

/**
 * Marker for the change listeners of a preference store.
 */
public interface Listener {
}
