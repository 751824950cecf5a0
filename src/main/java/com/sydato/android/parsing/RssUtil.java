package com.sydato.android.parsing;

import com.sydato.android.model.RssItem;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RssUtil {

    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * The source of the first image in the item's description, or null.
     */
    public static String findImgUrl(RssItem item) {
        if (item.getDescription() == null) {
            return null;
        }
        Matcher matcher = IMG_SRC.matcher(item.getDescription());
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Whether both dates fall on the same day; two missing dates count as equal.
     */
    public static boolean dateEquals(Date first, Date second) {
        if (first == null || second == null) {
            return first == second;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
