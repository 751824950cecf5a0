package com.sydato.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonUtil {

    /**
     * The member's value as a string, or null when the member is missing or JSON null.
     */
    public static String getAsString(JsonObject jsonObject, String memberName) {
        JsonElement element = jsonObject.get(memberName);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * The member's value as a Double, or null when the member is missing or JSON null.
     */
    public static Double getAsDouble(JsonObject jsonObject, String memberName) {
        JsonElement element = jsonObject.get(memberName);
        return element == null || element.isJsonNull() ? null : element.getAsDouble();
    }
}
