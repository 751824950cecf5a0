package com.sydato.android.spaces;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.spaces.SessionStateHelper;

/**
 * Tells SpacesManager whether a user is signed in, from the app's session (the stored JWT).
 */
public class GuidebookSessionStateHelper implements SessionStateHelper {

    @Override
    public boolean isUserLoggedIn() {
        return BaseSessionState.getInstance().isUserLoggedIn();
    }
}
