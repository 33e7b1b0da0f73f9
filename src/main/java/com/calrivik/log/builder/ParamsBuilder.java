/*
 * Collects an event's custom properties into one JSONObject through chained append calls.
 * toJSONObject returns that same object, so later appends still change it.
 */
package com.calrivik.log.builder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件自定义属性
 */
public class ParamsBuilder {

    private final JSONObject params = new JSONObject();

    public ParamsBuilder append(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject toJSONObject() {
        return params;
    }
}
