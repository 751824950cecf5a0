package com.sydato.android.spaces;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.persistence.Space;

/**
 * The space bundled with the app (R.string.space_uid), named after the app and painted with the
 * app's own theme; it has no SSO login.
 */
public class DefaultSpace extends Space {

    public DefaultSpace(Context context) {
        setUid(context.getString(R.string.space_uid));
        setName(context.getString(R.string.application_name));
        setDescription("");
        setUseGoogleMaps(false);
        setIsGatedSso(false);
        setSchemaVersion(SPACES_SCHEMA_VERSION);
        setTheme(new AssetsDefaultThemeProvider(context).getDefaultTheme());
    }
}
