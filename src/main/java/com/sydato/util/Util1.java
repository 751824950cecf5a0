package com.sydato.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;

public class Util1 {

    /**
     * Deletes the directory with everything below it. Returns true when it is gone afterwards.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory == null) {
            return false;
        }
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete() || !directory.exists();
    }

    /**
     * A positive id from a link segment, or -1 when the string is not a number.
     */
    public static int parseId(String idString) {
        try {
            return Integer.parseInt(idString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        return uri.getQueryParameterNames();
    }

    public static String joinCollection(String separator, Collection<?> items) {
        return TextUtils.join(separator, items);
    }

    public static String joinArray(String separator, Object[] items) {
        return TextUtils.join(separator, items);
    }

    /**
     * Same keys with equal values; nested bundles are compared the same way.
     */
    public static boolean bundlesEqual(Bundle a, Bundle b) {
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            Object x = a.get(key);
            Object y = b.get(key);
            boolean equal = x instanceof Bundle && y instanceof Bundle
                    ? bundlesEqual((Bundle) x, (Bundle) y)
                    : Objects.deepEquals(x, y);
            if (!equal) {
                return false;
            }
        }
        return true;
    }
}
