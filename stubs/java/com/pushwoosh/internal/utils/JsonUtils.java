/*
 * Stand-in for the Pushwoosh push library's JsonUtils (see README).
 */
package com.pushwoosh.internal.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** Puts every key of from into to. */
    public static void mergeJson(JSONObject from, JSONObject to) {
        try {
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
