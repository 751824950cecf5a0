/*
 * Reads the experiments preferences file back as a map from experiment name to variant. load
 * copies every stored entry into a new HashMap, so an empty file gives an empty map.
 */
package com.sydato.experiments;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the experiment variants the device was put in, by experiment name, in SharedPreferences.
 */
public class SharedPrefsExperimentsPersister {

    private static final String PREFS_NAME = "experiments";

    private final SharedPreferences prefs;

    public SharedPrefsExperimentsPersister(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Map<String, String> load() {
        Map<String, String> variants = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // String.valueOf turns any stored type into text: a stored int 2 comes back as "2".
            variants.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return variants;
    }
}
