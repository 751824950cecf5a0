package com.sydato.android.app.activity.guide.details;

import android.content.Context;

import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;

/**
 * The details context of one item of a guide module, e.g. a session: its id, name and image.
 */
public abstract class ModuleDetailsContext extends DetailsContext {

    private final GuideEvent module;

    public ModuleDetailsContext(Context base, Guide guide, GuideEvent module) {
        super(base, guide);
        this.module = module;
    }

    public long getId() {
        return module.getId();
    }

    @Override
    public String getImage() {
        return module.getImageString();
    }

    @Override
    public String getTitle() {
        return module.getName();
    }
}
