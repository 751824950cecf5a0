/*
 * Converts a String-to-String map into a Gson JsonObject tree, where each entry becomes a string
 * property.
 */
package com.sydato.android.rest.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public class RestUtil {

    public static JsonObject jsonObjectFromMap(Map<String, String> map) {
        return new Gson().toJsonTree(map).getAsJsonObject();
    }
}
