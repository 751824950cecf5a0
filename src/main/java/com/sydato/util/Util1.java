package com.sydato.util;

import java.io.File;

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
}
