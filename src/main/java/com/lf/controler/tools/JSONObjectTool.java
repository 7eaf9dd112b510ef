/*
 * Wraps an org.json object and reads string and array values, returning a caller-given default
 * when a key is missing.
 */
package com.lf.controler.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object with defaults for missing keys.
 */
public class JSONObjectTool {

    private JSONObject mJson;

    public JSONObjectTool(String json) throws JSONException {
        // Text that is not valid JSON throws JSONException here.
        this(new JSONObject(json));
    }

    public JSONObjectTool(JSONObject json) {
        mJson = json;
    }

    public String getString(String key, String def) {
        // optString turns non-string values such as numbers into their text; the default applies
        // only when the key is absent.
        return mJson.optString(key, def);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public JSONArray getJSONArray(String key, JSONArray def) {
        JSONArray array = mJson.optJSONArray(key);
        // A value that is missing or not an array both yield def.
        return array == null ? def : array;
    }
}
