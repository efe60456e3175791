/*
 * Gson adapter that maps a type to and from a JSON integer. Reading passes the element's int value
 * to the held ValueCodec. Writing ignores the held codec and instead asks the value itself, which
 * must implement ValueCodec, for its serialized form.
 */
package com.norletia.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonSerializerAdapter<E> implements JsonDeserializer<E>, JsonSerializer<E> {

    private final ValueCodec<E> serializer;

    public JsonSerializerAdapter(ValueCodec<E> serializer) {
        this.serializer = serializer;
    }

    @Override
    public E deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt fails for elements that are not numbers.
        return json != null ? serializer.deserialize(json.getAsInt()) : null;
    }

    @Override
    public JsonElement serialize(E src, Type typeOfSrc, JsonSerializationContext context) {
        // A value that does not implement ValueCodec yields null instead of a JSON primitive.
        return src != null && src instanceof ValueCodec
                ? new JsonPrimitive(((ValueCodec) src).serialize())
                : null;
    }
}
