package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;

/**
 * The details context of a session with limited places, which users register for; its layout
 * parts are those of a session plus the ones marked "limited".
 */
public class LimitedSessionDetailsContext extends SessionDetailsContext {

    public LimitedSessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);
    }

    @Override
    public String getType() {
        return "event|limited";
    }
}
