package com.sydato.models;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

/**
 * A model that deserializes itself: it is its own Gson deserializer and supplies the Gson
 * instance that has it registered.
 */
public interface CustomDeserializerModel<T> extends JsonDeserializer<T> {

    Gson getGson();
}
