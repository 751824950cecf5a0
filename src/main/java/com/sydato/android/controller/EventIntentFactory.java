/*
 * Builds the intent for a guide link whose last module is an event, opening the session details
 * screen within that guide.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.ModuleIntentFactory;
import com.sydato.android.schedule.details.EventDetailsActivity;

/**
 * "event" links: gb://guide/&lt;id&gt;/event/&lt;session id&gt; opens the session's details.
 */
public class EventIntentFactory extends ModuleIntentFactory {

    @Override
    protected Intent createBaseIntent(GuideUri uri, Context context) {
        GuideUri.Segment event = uri.modules[uri.modules.length - 1];
        // A link with no session id passes -1.
        return EventDetailsActivity.getIntent(context, uri.guideId, event.hasId() ? event.getId() : -1L);
    }
}
