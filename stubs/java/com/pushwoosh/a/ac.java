/*
 * Stand-in for the Pushwoosh push library's batched request: carries the merged JSON (see README).
 */
package com.pushwoosh.a;

import org.json.JSONObject;

public class ac {
    private final JSONObject a;

    public ac(JSONObject json) {
        this.a = json;
    }

    public JSONObject a() {
        return a;
    }
}
