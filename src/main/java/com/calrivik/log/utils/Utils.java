/*
 * Merges one JSON object into another in place. The source is left unchanged, and nested objects
 * or arrays end up shared by both rather than copied.
 */
package com.calrivik.log.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class Utils {

    /**
     * Copies every key of source into dest, replacing keys that dest already has.
     */
    public static void mergeJSONObject(final JSONObject source, JSONObject dest) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dest.put(key, source.get(key));
        }
    }
}
