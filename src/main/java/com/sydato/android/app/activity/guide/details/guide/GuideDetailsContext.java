package com.sydato.android.app.activity.guide.details.guide;

import android.content.Context;

import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.persistence.guide.Guide;

import java.util.Collections;
import java.util.List;

/**
 * The details context of the guide itself, used when the item asked for is not found: the guide's
 * name, with no image, location or pins.
 */
public class GuideDetailsContext extends DetailsContext {

    public GuideDetailsContext(Context base, Guide guide) {
        super(base, guide);
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getTitle() {
        return guide.getName();
    }

    @Override
    public String getType() {
        return "guide";
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public List<Pin> getPins() {
        return Collections.emptyList();
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
