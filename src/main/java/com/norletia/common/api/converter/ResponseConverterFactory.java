/*
 * Parses each reply body into a Gson tree once and checks a top-level code field against
 * SUCCESS_CODE. Only then does it bind the tree to the requested type, so an error reply fails the
 * call before any model is built.
 */
package com.norletia.common.api.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.norletia.common.api.exception.ResultException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads a JSON reply into the call's type. A reply object whose "code" is not SUCCESS_CODE is an
 * error: the call fails with a ResultException carrying code, msg and the reply's JSON.
 */
public class ResponseConverterFactory extends Converter.Factory {

    public static final String SUCCESS_CODE = "0";

    private final Gson gson;

    private ResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up when Retrofit asks for this converter, not on each reply.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> convert(adapter, body);
    }

    static <T> T convert(TypeAdapter<T> adapter, ResponseBody body) throws IOException {
        try {
            String json = body.string();
            JsonElement element = JsonParser.parseString(json);
            // Arrays and plain values skip the check; an object without code, or with code null,
            // passes too.
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                String code = getString(object, "code");
                // Numbers count as their text: code 0 passes, while code 1 with msg "busy" throws
                // ResultException("1", "busy", null, json).
                if (code != null && !SUCCESS_CODE.equals(code)) {
                    throw new ResultException(code, getString(object, "msg"), null, json);
                }
            }
            return adapter.fromJsonTree(element);
        } finally {
            // The body is closed whether binding works or throws.
            body.close();
        }
    }

    private static String getString(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // getAsString also turns a number or boolean into text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
