package com.fenneLin.json;

import org.json.JSONException;

/** A JSON text that does not parse, or a value that is missing or of another type. */
public class JsonException extends JSONException {
    public JsonException(String message) {
        super(message);
    }
}
