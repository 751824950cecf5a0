package com.sydato.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * Absolute path of the directory dir inside the app's private files directory, created if
     * missing.
     */
    public static String getAppDataPath(Context context, String dir) {
        File directory = new File(context.getFilesDir(), dir);
        directory.mkdirs();
        return directory.getAbsolutePath();
    }
}
