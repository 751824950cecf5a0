package com.sydato.persistence.spaces;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.persistence.BaseAppTheme;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps what the spaces table has no columns for in files under the app's files directory:
 * spaces/{uid}/theme.json and the images spaces/{uid}/{name}_{width}x{height}.png.
 */
public class AndroidSpaceFilePersister {

    private static final String THEME_FILE = "theme.json";
    private static final Pattern IMAGE_FILE = Pattern.compile("(.+)_(\\d+)x(\\d+)\\.png");

    private final File root;
    private final Gson gson = new Gson();

    public AndroidSpaceFilePersister(Context context) {
        root = new File(context.getFilesDir(), "spaces");
    }

    private File getSpaceDirectory(String spaceUid) {
        return new File(root, spaceUid);
    }

    public File getFileForImage(String spaceUid, String name, Image image) {
        return new File(getSpaceDirectory(spaceUid), name + "_" + image.getWidth() + "x" + image.getHeight() + ".png");
    }

    /**
     * Every stored size of the named image, as file URIs; empty when none is stored.
     */
    public ImageSet loadImages(String spaceUid, String name) {
        ImageSet images = new ImageSet();
        File[] files = getSpaceDirectory(spaceUid).listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher matcher = IMAGE_FILE.matcher(file.getName());
                if (matcher.matches() && matcher.group(1).equals(name)) {
                    images.add(new Image(Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)),
                            Uri.fromFile(file).toString()));
                }
            }
        }
        return images;
    }

    public void saveTheme(String spaceUid, BaseAppTheme theme) throws IOException {
        File directory = getSpaceDirectory(spaceUid);
        directory.mkdirs();
        try (Writer writer = new FileWriter(new File(directory, THEME_FILE))) {
            gson.toJson(theme, writer);
        }
    }

    /**
     * The stored theme read as the given class, or null when the space has none.
     */
    public BaseAppTheme loadTheme(String spaceUid, Class<? extends BaseAppTheme> themeClass) throws IOException {
        File file = new File(getSpaceDirectory(spaceUid), THEME_FILE);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return gson.fromJson(reader, themeClass);
        }
    }
}
