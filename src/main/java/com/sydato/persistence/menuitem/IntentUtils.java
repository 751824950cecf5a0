/*
 * Decides how a guide menu item is opened and starts the matching app. The item's URL is parsed
 * and the target link is taken from its dataSource query parameter. That link then goes to
 * LinkLauncher for Google+, or to an Intent pinned to the YouTube package. The should… checks only
 * inspect the item or the installed apps and launch nothing.
 */
package com.sydato.persistence.menuitem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.guide.GuideMenuItem;

import java.util.List;

public class IntentUtils {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private static String getDatasource(final String urlStr) {
        return Uri.parse(urlStr).getQueryParameter("dataSource");
    }

    public static boolean hasYoutubeApp(final Context context) {
        return isAppInstalled(context, YOUTUBE_PACKAGE);
    }

    public static boolean isAppInstalled(final Context context, final String packageName) {
        // An app counts as installed only if the package manager offers a launch intent for it, so
        // a package without a launcher entry reads as absent.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean isYoutube(final GuideMenuItem menuItem) {
        // The comparison ignores case and puts the literal first, so a null purpose gives false.
        return "youtube".equalsIgnoreCase(menuItem.getPurpose());
    }

    public static void launchWithGooglePlusApp(final Context context, final GuideMenuItem menuItem) {
        final String url = IntentUtils.getDatasource(menuItem.getUrl());

        if (url != null) {
            LinkLauncher.launchGooglePlus(context, url);
        }
    }

    public static boolean launchWithYoutubeApp(final Context context, final GuideMenuItem menuItem) {
        final String url = IntentUtils.getDatasource(menuItem.getUrl());

        if (url != null) {
            return launchWithYoutubeApp(context, url);
        }

        return false;
    }

    public static boolean shouldLaunchInEventDetailsActivity(final GuideMenuItem menuItem) {
        final List<String> pathSegments = Uri.parse(menuItem.getUrl()).getPathSegments();

        // Matches when the second path segment is event. For example, "/guide/event/7" splits into
        // guide, event, 7 and returns true; fewer than two segments give false.
        if (pathSegments.size() >= 2) {
            return "event".equals(pathSegments.get(1));
        }

        return false;
    }

    public static boolean shouldLaunchWithGooglePlusApp(final GuideMenuItem menuItem) {
        final String url = IntentUtils.getDatasource(menuItem.getUrl());
        return url != null && LinkLauncher.isGooglePlusUrl(url);
    }

    public static boolean shouldLaunchWithYoutubeApp(final Context context, final GuideMenuItem menuItem) {
        return IntentUtils.isYoutube(menuItem) && IntentUtils.hasYoutubeApp(context);
    }

    public static boolean launchWithYoutubeApp(final Context context, final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pinning the package stops the system from offering other handlers. If YouTube cannot
        // take the intent, the exception is logged and false is returned.
        intent.setPackage(YOUTUBE_PACKAGE);

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
            return false;
        }
    }

}
