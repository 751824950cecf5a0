package com.sydato.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the app's server calls read and write JSON with.
 */
public class GBGsonBuilder {

    public static Gson build() {
        return new GsonBuilder().create();
    }
}
