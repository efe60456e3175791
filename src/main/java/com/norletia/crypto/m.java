package com.norletia.crypto;

/**
 * Converter between a field's value and the string kept in SharedPreferences.
 */
public abstract class m {

    protected final Class clz;

    public m(Class clz) {
        this.clz = clz;
    }

    /**
     * Value to stored string.
     */
    public abstract String a(Object value);

    /**
     * Stored string to value.
     */
    public abstract Object b(String value);
}
