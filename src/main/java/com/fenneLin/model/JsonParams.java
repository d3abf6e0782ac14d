/*
 * Wraps an org.json object for reading structured replies. The one-argument getters turn a missing
 * or mistyped value into JsonException carrying the library's message. The two-argument getters
 * and the opt calls never throw and fall back to a default instead. Nested objects and arrays come
 * back wrapped as JsonParams and BookTask, so the same rule holds at every level.
 */
package com.fenneLin.model;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenneLin.json.JsonException;

/** A JSON object; the get* calls throw JsonException when a value is missing, the opt* calls give a default. */
public class JsonParams {
    final JSONObject json;

    public JsonParams(String text) throws JsonException {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        } catch (NullPointerException e) {
            throw new JsonException("no JSON text");
        }
    }

    public JsonParams(JSONObject json) {
        this.json = json;
    }

    public int getInt(String key) throws JsonException {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    /**
     * Unlike getInt(key), this gives def when the key is missing or its value can't be read as a
     * number; optInt also coerces numeric strings, so "12" reads as 12.
     */
    public int getInt(String key, int def) {
        return json.optInt(key, def);
    }

    public long getLong(String key) throws JsonException {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public long getLong(String key, long def) {
        return json.optLong(key, def);
    }

    public String getString(String key) throws JsonException {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public String getString(String key, String def) {
        return json.optString(key, def);
    }

    public boolean getBoolean(String key) throws JsonException {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public boolean getBoolean(String key, boolean def) {
        return json.optBoolean(key, def);
    }

    public JsonParams getObject(String key) throws JsonException {
        try {
            return new JsonParams(json.getJSONObject(key));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    /**
     * Another name for getObject; both lead to the same code, as getJsonArray does for getArray.
     */
    public JsonParams getJsonObject(String key) throws JsonException {
        return getObject(key);
    }

    public BookTask getArray(String key) throws JsonException {
        try {
            return new BookTask(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public BookTask getJsonArray(String key) throws JsonException {
        return getArray(key);
    }

    /** The array under key, or an empty one. */
    public BookTask optArray(String key) {
        // optJSONArray gives null for a missing key or a value that is not an array; an empty
        // array is wrapped instead, so callers can loop up to length() without a null check.
        JSONArray a = json.optJSONArray(key);
        return new BookTask(a == null ? new JSONArray() : a);
    }

    /**
     * Without a default argument the fallback is 0 here and in optLong, and the empty string in
     * optString.
     */
    public int optInt(String key) {
        return json.optInt(key);
    }

    public int optInt(String key, int def) {
        return json.optInt(key, def);
    }

    public long optLong(String key) {
        return json.optLong(key);
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public String optString(String key, String def) {
        return json.optString(key, def);
    }

    /**
     * Raw Iterator over the object's key names, each a String.
     */
    public Iterator keys() {
        return json.keys();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
