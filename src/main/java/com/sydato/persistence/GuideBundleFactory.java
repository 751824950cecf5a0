package com.sydato.persistence;

import android.content.Context;
import android.content.res.AssetManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hands out the bundle of a guide by product identifier.
 */
public class GuideBundleFactory {

    /**
     * Never null: a guide without a bundle directory gets an InvalidGuideBundle.
     */
    public static GuideBundle get(String productIdentifier, Context context) {
        String rootPath = GuideBundle.getGuideBundleRootPath(productIdentifier, context);
        if (new File(rootPath).isDirectory()) {
            return new GuideBundle(rootPath);
        }
        return new InvalidGuideBundle(rootPath);
    }

    /**
     * For a standalone build: the guide shipped in the app's assets (folder named after the product
     * identifier) is copied into its bundle directory on first use.
     */
    public static GuideBundle getExistingOrCreateFromAssets(String productIdentifier, Context context) {
        GuideBundle bundle = get(productIdentifier, context);
        if (bundle instanceof InvalidGuideBundle) {
            try {
                copyAssets(context.getAssets(), productIdentifier, bundle.getRootDirectory());
            } catch (IOException e) {
                GuideBundle.deleteGuide(productIdentifier, context);
                return bundle;
            }
            bundle = get(productIdentifier, context);
        }
        return bundle;
    }

    private static void copyAssets(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        if (children == null || children.length == 0) {
            try (InputStream in = assets.open(assetPath)) {
                FileUtils.copyInputStreamToFile(in, target);
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            copyAssets(assets, assetPath + "/" + child, new File(target, child));
        }
    }
}
