package com.facebook.react.bridge;

import java.util.List;

/**
 * Stand-in for React Native's Arguments: builds the maps and arrays handed to JS, here as plain
 * Java objects.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /**
     * Copies a list of strings (file paths, names) into an array for JS; null items stay null.
     * Other item types are not carried here.
     */
    public static WritableArray fromList(List list) {
        WritableArray array = new JavaOnlyArray();
        for (Object item : list) {
            if (item != null && !(item instanceof String)) {
                throw new IllegalArgumentException("Unknown value type " + item.getClass());
            }
            array.pushString((String) item);
        }
        return array;
    }
}
