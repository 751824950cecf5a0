/*
 * Opens contact and social links in a suitable app and falls back to the browser. The two
 * dispatchers at the end map a network name to a launcher. For Facebook, Twitter and Google+, the
 * native app is tried first, and a web intent is used when it cannot be started. launchWeb adds a
 * scheme to bare addresses before opening them.
 */
package com.sydato.persistence.menuitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

public class LinkLauncher {

    public static Intent getGooglePlusIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Targets the Google+ gateway activity by explicit class name and passes the link in the
        // customAppUri extra rather than as intent data.
        intent.setClassName(
                "com.google.android.apps.plus",
                "com.google.android.apps.plus.phone.UrlGatewayActivity"
        );
        intent.putExtra("customAppUri", url);
        return intent;
    }

    public static boolean isGooglePlusInstalled(Context context) {
        try {
            // Any failure, such as the package not being found, counts as not installed; an
            // installed but disabled app also gives false.
            return context.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGooglePlusUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            // Only the exact host plus.google.com matches. A URL without a scheme, such as
            // plus.google.com/123, makes the URL constructor throw and so gives false.
            return TextUtils.equals(new URL(url).getHost(), "plus.google.com");
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchEmail(Context context, String address) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
            // The message/rfc822 type narrows the chooser to mail apps, and the address goes in as
            // a one-element recipient array.
            context.startActivity(Intent.createChooser(i, null));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchFacebook(Context context, String id) {
        try {
            Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + id));
            context.startActivity(facebook);
        }
        catch (Exception e) {
            // Reached when starting the fb scheme intent fails. This fallback call sits outside
            // the try, so its own exception reaches the caller.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id));
            context.startActivity(web);
        }
    }

    public static void launchGooglePlus(Context context, String url) {
        try {
            // Uses the app only when the link is a Google+ URL and the app is installed and
            // enabled; any other case, or any exception, opens the browser.
            if (isGooglePlusUrl(url) && isGooglePlusInstalled(context)) {
                context.startActivity(getGooglePlusIntent(url));
            } else {
                launchWeb(context, url);
            }
        } catch (Exception e) {
            launchWeb(context, url);
        }
    }

    public static void launchLinkedin(Context context, String url) {
        launchWeb(context, url);
    }

    public static void launchPhone(Context context, String phone) {
        // Strips spaces, brackets and dashes before dialing, e.g. "+1 (555) 123-4567" becomes
        // "+15551234567". ACTION_DIAL only fills the dialer and does not place the call.
        String number = phone.trim().replaceAll("[^0-9|\\+]", "");

        String url = "tel:" + number;
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse(url));
        context.startActivity(dial);
    }

    public static void launchTwitter(Context context, String id, String screenName) {
        try {
            Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + id));
            context.startActivity(twitter);
        }
        catch (Exception e) {
            // The web fallback is built from the screen name, not the numeric id that the app URI
            // uses.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + screenName));
            context.startActivity(web);
        }
    }

    public static void launchWeb(Context context, String url) {
        try {
            if ( ! url.startsWith("http://") && ! url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(web);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void linkLaunch(Context context, String network, String url) {
        // Unknown network names do nothing here, unlike socialNetworkLaunch, which sends them to
        // launchWeb.
        if ( network.equals("email")) {
            LinkLauncher.launchEmail(context, url);
        }
        else if (network.equals("phone")) {
            LinkLauncher.launchPhone(context, url);
        }
        else if (network.equals("website")) {
            LinkLauncher.launchWeb(context, url);
        }
    }

    public static void socialNetworkLaunch(Context context, String screenName, String id, String network, String url) {
        if ( network.equals("facebook")) {
            LinkLauncher.launchFacebook(context, id);
        }
        else if (network.equals("twitter")) {
            LinkLauncher.launchTwitter(context, id, screenName);
        }
        else if (network.equals("linkedin") || network.equals("linkedin2")) {
            LinkLauncher.launchLinkedin(context, url);
        }
        else if (network.equals("google")) {
            LinkLauncher.launchGooglePlus(context, url);
        }
        else {
            LinkLauncher.launchWeb(context, url);
        }
    }

}
