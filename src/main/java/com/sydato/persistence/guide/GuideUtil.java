package com.sydato.persistence.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.eventbus.Event;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Per-guide helpers: the last time each guide was opened (which orders the guide list), menu items
 * and sessions of a guide, and guide ids in gb:// links.
 */
public class GuideUtil {

    private static final String OPEN_DATES = "guide_open_dates";

    /** A guide's open date changed. */
    public static class GuideOpenDateUpdatedEvent extends Event {
    }

    /** The guide list was re-sorted. */
    public static class GuideOrderUpdatedEvent extends Event {
    }

    /**
     * Open dates in milliseconds, keyed by product identifier.
     */
    public static SharedPreferences getOpenDateSharedPreferences(Context context) {
        return context.getSharedPreferences(OPEN_DATES, Context.MODE_PRIVATE);
    }

    /**
     * Null when the guide was never opened.
     */
    public static DateTime getLastOpenDate(Context context, Guide guide) {
        SharedPreferences preferences = getOpenDateSharedPreferences(context);
        if (!preferences.contains(guide.getProductIdentifier())) {
            return null;
        }
        return new DateTime(preferences.getLong(guide.getProductIdentifier(), 0));
    }

    /**
     * A null date forgets the guide's open date.
     */
    public static void setGuideLastOpenDate(Context context, Guide guide, DateTime date) {
        SharedPreferences.Editor editor = getOpenDateSharedPreferences(context).edit();
        if (date == null) {
            editor.remove(guide.getProductIdentifier());
        } else {
            editor.putLong(guide.getProductIdentifier(), date.getMillis());
        }
        editor.apply();
    }

    public static void refreshGuideLastOpenDate(Context context, Guide guide) {
        setGuideLastOpenDate(context, guide, DateTime.now());
        new GuideOpenDateUpdatedEvent().post();
    }

    /**
     * The guide id of a link such as gb://guide/42/..., or null when the link names no guide.
     */
    public static Integer getGuideIdFromGbUrl(String gbUrl) {
        if (gbUrl == null) {
            return null;
        }
        Uri uri = Uri.parse(gbUrl);
        List<String> segments = uri.getPathSegments();
        if (!"guide".equals(uri.getHost()) || segments.isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(segments.get(0));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The guide's menu items with this purpose, in menu order; null without a guide.
     */
    public static List<GuideMenuItem> getMenuItemsWithPurpose(Context context, Guide guide, String purpose) {
        if (guide == null) {
            return null;
        }
        return guide.getDatabase(context).getSession().getGuideMenuItemDao().queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq(purpose))
                .orderAsc(GuideMenuItemDao.Properties.Rank)
                .list();
    }

    public static GuideEvent getSession(Context context, Guide guide, long sessionId) {
        return guide.getDatabase(context).getSession().getGuideEventDao().load(sessionId);
    }
}
