package com.sydato.persistence;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydato.persistence.guide.updater.GuideManifest;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads files of downloaded guide bundles. Parsed manifests are kept per product identifier until
 * an update replaces the bundle and clears them.
 */
public class BundlePersistence {

    private static final Map<String, GuideManifest> MANIFESTS = new HashMap<>();

    public static synchronized void clearManifestCache(String productIdentifier) {
        MANIFESTS.remove(productIdentifier);
    }

    /**
     * The bundle's manifest.json, or null when the bundle has none or it cannot be read.
     */
    public static synchronized GuideManifest getManifest(String productIdentifier, Context context) {
        GuideManifest manifest = MANIFESTS.get(productIdentifier);
        if (manifest == null) {
            File file = GuideBundleFactory.get(productIdentifier, context).getFile("manifest.json");
            if (!file.isFile()) {
                return null;
            }
            try (Reader reader = new FileReader(file)) {
                manifest = new Gson().fromJson(reader, GuideManifest.class);
            } catch (IOException | JsonParseException e) {
                return null;
            }
            if (manifest != null) {
                MANIFESTS.put(productIdentifier, manifest);
            }
        }
        return manifest;
    }

    private final Context context;

    public BundlePersistence(Context context) {
        this.context = context.getApplicationContext();
    }

    public File getImageAsFile(String productIdentifier, String image) {
        return GuideBundleFactory.get(productIdentifier, context).getFile(image);
    }
}
