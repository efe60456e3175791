package com.norletia.base;

/**
 * A type stored as an int value: serialize gives the value, deserialize the constant for a value.
 * Used with JsonSerializerAdapter.
 */
public interface ValueCodec<E> {

    Integer serialize();

    E deserialize(Integer value);
}
