package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * gb:// in a normal or enterprise build: the guide list of the current space.
 */
public class EnterpriseAppUriLauncher extends AppUriLauncher {

    public EnterpriseAppUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected Intent getBaseIntent(Void launchObject, Context context) {
        return HomeActivity.makeIntent(context, SpacesManager.get().getCurrentSpace().getUid());
    }
}
