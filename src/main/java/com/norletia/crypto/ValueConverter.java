package com.norletia.crypto;

/**
 * Converter between a field's value and the string kept in SharedPreferences.
 */
public abstract class ValueConverter {

    protected final Class clz;

    public ValueConverter(Class clz) {
        this.clz = clz;
    }

    /**
     * Value to stored string.
     */
    public abstract String toStoredValue(Object value);

    /**
     * Stored string to value.
     */
    public abstract Object fromStoredValue(String value);
}
