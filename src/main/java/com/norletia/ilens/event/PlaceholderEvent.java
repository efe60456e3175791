/*
 * Declares an empty class that has no fields or behavior of its own.
 */
package com.norletia.ilens.event;

public class PlaceholderEvent {
}
