/*
 * Stand-in for the Pushwoosh push library's batched request: carries the merged JSON (see README).
 */
package com.pushwoosh.a;

import org.json.JSONObject;

public class ac {
    private final JSONObject json;

    public ac(JSONObject json) {
        this.json = json;
    }

    public JSONObject a() {
        return json;
    }
}
