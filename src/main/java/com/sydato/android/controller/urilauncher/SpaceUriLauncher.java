/*
 * Launches a space URI. Validation parses the string and turns a parse failure into a
 * ValidationException, and parseLaunchObject parses it again into a SpaceUri. The launch intent
 * either switches to another space or opens the home screen of the current space, passing an
 * optional home page in both cases.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

public class SpaceUriLauncher extends UriLauncher<SpaceUri> {

    protected SpaceUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected void validateInternal(String uriString, Context context) {
        assertValidSpaceUri(uriString, context);
    }

    private void assertValidSpaceUri(String uriString, Context context) {
        SpaceUriParser parser = new SpaceUriParser(uriString, context);
        try {
            parser.parse();
        } catch (SpaceUriParser.ParseException e) {
            throw new ValidationException(uriString + " is not a valid space URI!");
        }
    }

    @Override
    protected Intent getLaunchIntent(SpaceUri launchObject, Context context) {
        String currentSpaceUid = SpacesManager.get().getCurrentSpace().getUid();
        String requestedSpaceUid = launchObject.getSpaceUid();
        // A URI with no space uid, or one naming the current space, is not a switch; for current
        // "abc" and requested "abc", HomeActivity opens for "abc".
        boolean isRequestToSwitchSpace = launchObject.hasSpaceUid() && !requestedSpaceUid.equals(currentSpaceUid);
        if (isRequestToSwitchSpace) {
            String homePage = null;
            if (launchObject.getHomePage() != null) {
                homePage = launchObject.getHomePage();
            }

            // Without a home page the switch uses the overload that takes only the space uid.
            if (homePage != null) {
                return SwitchSpaceActivity.makeIntent(context, requestedSpaceUid, homePage);
            } else {
                return SwitchSpaceActivity.makeIntent(context, requestedSpaceUid);
            }
        } else {
            if (launchObject.getHomePage() == null) {
                return HomeActivity.makeIntent(context, currentSpaceUid);
            } else {
                return HomeActivity.makeIntent(context, currentSpaceUid, launchObject.getHomePage());
            }
        }
    }

    @Override
    protected SpaceUri parseLaunchObject(String uriString, Context context) {
        return new SpaceUriParser(uriString, context).parse();
    }

}
