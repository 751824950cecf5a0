/*
 * Loads every menu item of the guide in GlobalsUtil.GUIDE from that guide's database. It keeps the
 * items whose url path holds an "album" segment followed by an all-digit segment. The other
 * methods filter this list by the id parsed from that segment. Each call reloads all menu items
 * from the database. With no open guide, the lists are empty and the lookups return null.
 */
package com.sydato.android.util;

import android.content.Context;
import android.net.Uri;

import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The open guide's photo albums: its menu items that link to an album (gb://guide/{id}/album/{albumId}).
 */
public class PhotoAlbumUtil {

    private static final String ALBUM_SEGMENT = "album";

    public static List<GuideMenuItem> getGuideAlbums(Context context) {
        List<GuideMenuItem> albums = new ArrayList<>();
        if (GlobalsUtil.GUIDE != null) {
            for (GuideMenuItem item : GlobalsUtil.GUIDE.getDatabase(context).getSession().getGuideMenuItemDao().loadAll()) {
                // getAlbumId returns -1 for an item that is not an album link.
                if (getAlbumId(item) != -1) {
                    albums.add(item);
                }
            }
        }
        return albums;
    }

    public static List<Long> getGuideAlbumIds(Context context) {
        List<Long> ids = new ArrayList<>();
        for (GuideMenuItem item : getGuideAlbums(context)) {
            ids.add(getAlbumId(item));
        }
        return ids;
    }

    /**
     * Null when the guide has no such album.
     */
    public static GuideMenuItem getGuideAlbum(Context context, long albumId) {
        // This is a linear search over a fresh load. If several items link to the same album, the
        // first match wins.
        for (GuideMenuItem item : getGuideAlbums(context)) {
            if (getAlbumId(item) == albumId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The album's menu name, or null.
     */
    public static String getPhotoAlbumName(Context context, long albumId) {
        GuideMenuItem album = getGuideAlbum(context, albumId);
        return album != null ? album.getName() : null;
    }

    private static long getAlbumId(GuideMenuItem item) {
        if (item.getUrl() == null) {
            return -1;
        }
        List<String> segments = Uri.parse(item.getUrl()).getPathSegments();
        int index = segments.indexOf(ALBUM_SEGMENT);
        if (index != -1 && index + 1 < segments.size() && segments.get(index + 1).matches("[0-9]+")) {
            return Long.parseLong(segments.get(index + 1));
        }
        return -1;
    }
}
