/*
 * Generic carrier pairing a payload with an optional tag, integer code and extra object; each
 * static factory fills a different subset of fields and leaves the rest at their defaults (code 0,
 * tag and extra null).
 */
package com.norletia.base.model;

public class Envelope<T> {
    public T data;
    public Object tag;
    public int code;

    public Object extra;

    /**
     * Code stays 0 here, so a receiver can't tell this result apart from withCode(0, data).
     */
    public static <T> Envelope<T> withTag(Object o, T data) {
        Envelope<T> envelope = new Envelope<T>();
        envelope.data = data;
        envelope.tag = o;
        return envelope;
    }

    public static <T> Envelope<T> withCode(int code, T data) {
        Envelope<T> envelope = new Envelope<T>();
        envelope.data = data;
        envelope.code = code;
        return envelope;
    }

    public static <T> Envelope<T> withCodeTag(int code, T data, Object o) {
        Envelope<T> envelope = new Envelope<T>();
        envelope.data = data;
        envelope.tag = o;
        envelope.code = code;
        return envelope;
    }


    public static <T> Envelope<T> withCodeTagExtra(int code, T data, Object o, Object extra) {
        Envelope<T> envelope = new Envelope<T>();
        envelope.data = data;
        envelope.tag = o;
        envelope.code = code;
        envelope.extra = extra;
        return envelope;
    }
}
