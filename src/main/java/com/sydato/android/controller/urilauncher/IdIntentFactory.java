/*
 * Builds an activity intent through the parent factory, then copies the id from the URI's last
 * segment into an extra whose key and type subclasses can change through getIdString and
 * castIdToString.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IdIntentFactory extends ActivityIntentFactory {

    public IdIntentFactory(Class<? extends Activity> activityClass) {
        super(activityClass);
    }

    protected String getIdString() {
        return "id";
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);
        setId(intent, uri);
        return intent;
    }

    private void setId(Intent intent, GuideUri uri) {
        GuideUri.Segment lastSegment = uri.modules[uri.modules.length - 1];
        // A last segment without an id leaves the intent with no id extra rather than a default
        // value.
        if (!lastSegment.hasId()) {
            return;
        }

        int id = lastSegment.getId();
        if (castIdToString()) {
            intent.putExtra(getIdString(), String.valueOf(id));
        } else {
            intent.putExtra(getIdString(), id);
        }
    }

    protected boolean castIdToString() {
        return false;
    }
}
