/*
 * Translates between feed objects, content types and the content-type strings that identify them.
 * Two lookup tables keyed by ContentType give each type a string form and a display string
 * resource id. getContentTypeForObject classifies an object by its runtime class, and
 * getContentTypeFromString scans the string table in reverse. getContentTypeStringForObject chains
 * the class check into the string table. Both tables are built once in static initializers and
 * then wrapped as unmodifiable.
 */
package com.sydato.models;

import android.text.TextUtils;

import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Sponsor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NaturalKey {
    /**
     * Every ContentType has an entry and the nine strings are all distinct, so a reverse lookup by
     * string finds at most one type; for example "photo" resolves to PHOTO and "photo.photo" to
     * ALBUM_PHOTO.
     */
    public static final Map<ContentType, String> sContentTypeMap;
    static {
        Map<ContentType, String> contentTypeMap = new HashMap<>();

        contentTypeMap.put(ContentType.COMMENT, "comment.comment");
        contentTypeMap.put(ContentType.PHOTO, "photo");
        contentTypeMap.put(ContentType.ADMIN, "messaging.message");
        contentTypeMap.put(ContentType.SESSION, "schedule.session");
        contentTypeMap.put(ContentType.GUIDE, "core.guide");
        contentTypeMap.put(ContentType.SPONSOR, "sponsor.sponsorpost");
        contentTypeMap.put(ContentType.ALBUM_PHOTO, "photo.photo");
        contentTypeMap.put(ContentType.USER, "core.account");
        contentTypeMap.put(ContentType.MAP, "map.map");

        sContentTypeMap = Collections.unmodifiableMap(contentTypeMap);
    }

    /**
     * This table is not one-to-one: PHOTO and ALBUM_PHOTO share R.string.PHOTO, and COMMENT
     * displays as R.string.POST.
     */
    public static final Map<ContentType, Integer> sContentTypeHumanReadableStringResIdMap;
    static {
        Map<ContentType, Integer> humanReadableMap = new HashMap<>();

        humanReadableMap.put(ContentType.COMMENT, R.string.POST);
        humanReadableMap.put(ContentType.PHOTO, R.string.PHOTO);
        humanReadableMap.put(ContentType.ADMIN, R.string.MESSAGE);
        humanReadableMap.put(ContentType.SESSION, R.string.SESSION);
        humanReadableMap.put(ContentType.GUIDE, R.string.GUIDE);
        humanReadableMap.put(ContentType.SPONSOR, R.string.SPONSOR);
        humanReadableMap.put(ContentType.ALBUM_PHOTO, R.string.PHOTO);
        humanReadableMap.put(ContentType.USER, R.string.USER);
        humanReadableMap.put(ContentType.MAP, R.string.MAP);

        sContentTypeHumanReadableStringResIdMap = Collections.unmodifiableMap(humanReadableMap);
    }

    public enum ContentType {
        COMMENT,
        PHOTO,
        ADMIN,
        SESSION,
        GUIDE,
        SPONSOR,
        ALBUM_PHOTO,
        USER,
        MAP
    }

    public static ContentType getContentTypeForObject(Object object) {
        if (object != null) {
            // The checks run in this order and the first match wins; null, or an object of any
            // other class, yields null.
            if (object instanceof Post) {
                return ContentType.COMMENT;
            } else if (object instanceof AdminPost) {
                return ContentType.ADMIN;
            } else if (object instanceof Sponsor) {
                return ContentType.SPONSOR;
            } else if (object instanceof AlbumPhoto
                    || object instanceof Photo) {
                return ContentType.PHOTO;
            }
        }

        return null;
    }

    public static ContentType getContentTypeFromString(String contentTypeString) {
        // A null or empty string skips the scan and returns null. The map's iteration order is
        // unspecified, so the result depends only on the values staying unique.
        if (!TextUtils.isEmpty(contentTypeString)) {
            for (Map.Entry<ContentType, String> entry : sContentTypeMap.entrySet()) {
                if (contentTypeString.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }

        return null;
    }

    public static String getContentTypeStringForObject(Object object) {
        if (object != null) {
            // Example: a Photo gives PHOTO and then "photo", while an unclassified object gives
            // null without reading the table.
            ContentType contentType = getContentTypeForObject(object);

            if (contentType != null) {
                return sContentTypeMap.get(contentType);
            }
        }

        return null;
    }
}
