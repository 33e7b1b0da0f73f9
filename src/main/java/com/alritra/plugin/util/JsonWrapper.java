/*
 * Collects key/value pairs into one JSONObject and serialises it; a repeated key replaces the
 * earlier value.
 */
package com.alritra.plugin.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one JSON message for the game.
 */
public class JsonWrapper
{
	private final JSONObject json = new JSONObject();

	public void set(String key, Object value) throws JSONException
	{
		json.put(key, value);
	}

	public String getJsonStr()
	{
		return json.toString();
	}
}
