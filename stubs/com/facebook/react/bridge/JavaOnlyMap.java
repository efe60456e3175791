package com.facebook.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for React Native's JavaOnlyMap: a WritableMap held in plain Java, with no native
 * backing.
 */
public class JavaOnlyMap implements WritableMap {

    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    @Override
    public boolean hasKey(@NonNull String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public @Nullable String getString(@NonNull String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public boolean getBoolean(@NonNull String name) {
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public @Nullable ReadableArray getArray(@NonNull String name) {
        return (ReadableArray) mBackingMap.get(name);
    }

    @Override
    public void putString(@NonNull String key, @Nullable String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(@NonNull String key, @Nullable ReadableArray value) {
        mBackingMap.put(key, value);
    }

    /**
     * Nested arrays come out as lists.
     */
    @Override
    public @NonNull HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value);
        }
        return map;
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
