/*
 * Gson adapter that reads a ProcessModeType from a JSON string or number and writes it back as its
 * integer value. Any input that is not a plain non-negative digit string, or that fails to
 * convert, falls back to NO_FILTER instead of raising an error.
 */
package com.norletia.base;

import com.norletia.base.model.ProcessModeType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessModeTypeAdapter implements JsonDeserializer, JsonSerializer<ProcessModeType> {


    public boolean  isNumeric(String str){
        // The pattern also allows zero digits, so the empty string counts as numeric here.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    @Override
    public ProcessModeType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Worked cases: "2" calls ProcessModeType.values(2). "-1" and "abc" fail the digit check
        // and return NO_FILTER. "" passes the check but makes parseInt throw, and "99999999999"
        // overflows int; both exceptions are caught and give NO_FILTER.
        try {
            String typeStr = json.getAsString();
            if (isNumeric(typeStr)) {
                return ProcessModeType.values( Integer.parseInt(typeStr));
            }
            return ProcessModeType.NO_FILTER;
        } catch (Throwable throwable) {

        }
        return ProcessModeType.NO_FILTER;
    }

    @Override
    public JsonElement serialize(ProcessModeType mode, Type typeOfT, JsonSerializationContext context) {
        // Writes getValue(), which deserialize feeds back through values(int).
        return new JsonPrimitive(mode.getValue());
    }
}
