package com.norletia.crypto;

/**
 * Marker for the change listeners of a preference store.
 */
public interface g {
}
