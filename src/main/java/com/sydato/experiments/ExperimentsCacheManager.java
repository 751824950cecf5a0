package com.sydato.experiments;

import java.util.HashMap;
import java.util.Map;

/**
 * The experiment variants of this device, read once at app start from the persister.
 */
public class ExperimentsCacheManager {

    private static Map<String, String> variants = new HashMap<>();

    public static void initialize(SharedPrefsExperimentsPersister persister) {
        variants = persister.load();
    }
}
