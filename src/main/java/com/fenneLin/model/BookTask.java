/*
 * Wraps an org.json array so callers deal only with JsonException: parsing and typed reads that
 * throw JSONException rethrow it as JsonException with the same message, and object items come
 * back wrapped as JsonParams.
 */
package com.fenneLin.model;

import org.json.JSONArray;
import org.json.JSONException;

import com.fenneLin.json.JsonException;

/** A JSON array whose items are JsonParams objects. */
public class BookTask {
    final JSONArray array;

    public BookTask(String text) throws JsonException {
        try {
            array = new JSONArray(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public BookTask(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    /**
     * Throws when the index is out of range or the item there is not a JSON object.
     */
    public JsonParams getObject(int index) throws JsonException {
        try {
            return new JsonParams(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public Object remove(int index) {
        return array.remove(index);
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
