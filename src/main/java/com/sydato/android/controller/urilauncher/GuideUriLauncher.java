/*
 * Turns a guide link into the intent that opens it. validateInternal parses the string into a
 * GuideUri and caches it, limits standalone builds to their own guide, then applies the subclass's
 * rules. parseLaunchObject reuses the cached value. getBaseIntent routes to the password splash,
 * the guide, an invite screen or a details fetch, depending on build settings, download state and
 * access. Subclasses supply only the intent for a guide that exists, plus their URI rules.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.R;
import com.sydato.android.app.activity.PasswordSplashActivity;
import com.sydato.android.attendance.activity.AppInviteActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.buildType.StandaloneBuild;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.StringUtil;
import com.sydato.util.router.UriLauncher;

public abstract class GuideUriLauncher extends InternalUriLauncher<GuideUri> {

    /**
     * Set by validateInternal; if validation never ran, parseLaunchObject parses afresh and any
     * ParseException escapes unwrapped.
     */
    private GuideUri uri;
    private final GuideAccessManager accessManager;

    private Intent getAppInviteIntent(GuideUri uri, Context context) {
        return AppInviteActivity.createIntent(context, uri.guideId);
    }

    private Intent getBaseIntentGuideExistsAccessDenied(GuideUri uri, Context context) {
        // Standalone builds show the app invite; other builds show the guide invite flow.
        return Build.isStandalone(context) ? getAppInviteIntent(uri, context) : getGuideInviteIntent(uri, context);
    }

    protected abstract Intent getBaseIntentGuideExists(GuideUri uri, Context context);

    private Intent getGuideInviteIntent(GuideUri uri, Context context) {

        // Marks the download as coming from a link with public gating, and carries the preferred
        // space and the original URI string.
        DownloadExtras downloadExtras = new DownloadExtras.Builder()
                .downloadMethod("link")
                .gatingMethod("public")
                .preferredSpace(uri.spaceUid)
                .launchUri(uri.guideUri)
                .build();

        // The guide is read from the downloaded set and shown directly only when the link names
        // the current space; otherwise its details are fetched first.
        if (!StringUtil.isEmpty(uri.spaceUid) && uri.spaceUid.equals(SpacesManager.get().getCurrentSpace().getUid())) {
            Guide guide = GuideSet.forSpace(uri.spaceUid).getDownloadedWithId(uri.guideId);
            return GuideInviteActivity.createIntent(context, HomeGuideFactory.utilGuideToHomeGuide(guide), downloadExtras);
        } else {
            return FetchGuideDetailsActivity.Companion.makeIntent(context, uri.guideId, downloadExtras);
        }
    }

    protected Guide getGuide(GuideUri uri) {
        int guideId = uri.guideId;
        String spaceUid = uri.spaceUid;

        // A null space uid reads from the default guide set, and any other value reads from that
        // space's set.
        return spaceUid == null ?
                GuideSet.get().getDownloadedWithId(guideId) :
                GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId);
    }

    protected boolean isGuideDownloaded(GuideUri uri) {
        int guideId = uri.guideId;
        String spaceUid = uri.spaceUid;

        Guide guide = spaceUid == null ?
                GuideSet.get().getDownloadedWithId(guideId) :
                GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId);

        return guide != null;
    }

    private static GuideUri parseUri(String uriString, Context context) {
        try {
            // Converts a parse failure into a validation failure, so a string that does not match
            // simply fails validation.
            return new GuideUriParser(uriString, context).parse();
        } catch (GuideUriParser.ParseException e) {
            throw new UriLauncher.ValidationException(e);
        }
    }

    protected abstract void validateUri(GuideUri uri);

    /**
     * Links without a guide id pass; with a standalone_guide_id of 42, a link to guide 7 throws.
     */
    private static void validateStandalone(GuideUri uri, Context context) {
        if (uri.hasGuideId()) {
            int standaloneGuideId = context.getResources().getInteger(R.integer.standalone_guide_id);
            if (uri.guideId != standaloneGuideId) {
                throw new UriLauncher.ValidationException("Standalone cannot launch uri to different guide.");
            }
        }
    }

    protected GuideUriLauncher(String uriString) {
        super(uriString);
        accessManager = GuideAccessManager.get();
    }

    @Override
    protected final Intent getBaseIntent(GuideUri uri, Context context) {
        // The password splash takes precedence over download state and access checks.
        if (StandaloneBuild.isPasswordSplashEnabled(context)) {
            return PasswordSplashActivity.makeIntent(context, uri.guideId, getUriString());

        } else if (isGuideDownloaded(uri)) {
            Guide guide = getGuide(uri);

            // Access is checked only for invite-only guides that are not previews; every other
            // downloaded guide opens directly.
            if (guide.getInviteOnly() && !guide.getIsPreview()) {
                if (accessManager.currentUserHasAccess(uri.guideId)) {
                    return getBaseIntentGuideExists(uri, context);

                } else {
                    return getBaseIntentGuideExistsAccessDenied(uri, context);
                }

            } else {
                return getBaseIntentGuideExists(uri, context);
            }

        } else {
            // The guide is not downloaded, so its details are fetched using the link's id, its
            // space and the original string.
            return FetchGuideDetailsActivity.Companion.makeIntent(context, uri.guideId, uri.spaceUid, getUriString());
        }
    }

    @Override
    protected GuideUri parseLaunchObject(String uriString, Context context) {
        return uri != null ? uri : new GuideUriParser(uriString, context).parse();
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        // The parsed result is cached before the standalone and subclass checks run, even if those
        // checks then throw.
        uri = parseUri(uriString, context);
        if (Build.isStandalone(context)){
            validateStandalone(uri, context);
        }
        validateUri(uri);
    }
}
