package com.sydato.persistence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * A downloaded guide on disk: one directory per product identifier under the app's files
 * directory, holding manifest.json, guide.db and the guide's files.
 */
public class GuideBundle {

    private static final String BUNDLES_DIRECTORY = "bundles";
    private static final String TEMPORARY_BUNDLES_DIRECTORY = "bundles_temp";

    /**
     * The bundle directories present on disk; empty when no guide was ever downloaded.
     */
    public static File[] getGuideBundleDirectories(Context context) {
        File[] directories = new File(context.getFilesDir(), BUNDLES_DIRECTORY).listFiles();
        return directories != null ? directories : new File[0];
    }

    /**
     * Ends with a separator, so file names can be appended directly.
     */
    public static String getGuideBundleRootPath(String id, Context context) {
        return new File(new File(context.getFilesDir(), BUNDLES_DIRECTORY), id).getPath() + File.separator;
    }

    /**
     * Where an update gathers new files before they are copied into the bundle. Only the parent is
     * created, so callers can tell a directory left by an interrupted update from a new one.
     */
    public static File getTemporaryGuideBundleDirectory(String productIdentifier, Context context) {
        File parent = new File(context.getFilesDir(), TEMPORARY_BUNDLES_DIRECTORY);
        parent.mkdirs();
        return new File(parent, productIdentifier);
    }

    public static void deleteGuide(String productIdentifier, Context context) {
        FileUtils.deleteQuietly(new File(getGuideBundleRootPath(productIdentifier, context)));
        FileUtils.deleteQuietly(getTemporaryGuideBundleDirectory(productIdentifier, context));
    }

    private final String rootPath;

    GuideBundle(String rootPath) {
        this.rootPath = rootPath;
    }

    public File getFile(String name) {
        return new File(rootPath + name);
    }

    public String getRootPath() {
        return rootPath;
    }

    public File getRootDirectory() {
        return new File(rootPath);
    }

    /**
     * Null when the file is missing or is not an image.
     */
    public Bitmap getBitmap(String name) {
        return BitmapFactory.decodeFile(getFile(name).getPath());
    }

    public Uri getFileUri(String name) {
        return Uri.fromFile(getFile(name));
    }
}
