package com.norletia.img.mark.view.core;

/**
 * The kind of pen an item was made with.
 */
public interface DoodlePenSetting {
}
