package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import com.sydato.android.controller.Pin;
import com.sydato.persistence.guide.Guide;

import java.util.List;

/**
 * The context a details screen's views are inflated with: what the screen shows (title, image,
 * location, pins) in the guide it belongs to. Views reach it through getContext().
 */
public abstract class DetailsContext extends ContextWrapper {

    public final Guide guide;

    public DetailsContext(Context base, Guide guide) {
        super(base);
        this.guide = guide;
    }

    public abstract String getImage();

    public abstract String getTitle();

    /** The kind of item, matched by the layout's type and exclude attributes, e.g. "event". */
    public abstract String getType();

    public abstract String getLocation();

    public abstract List<Pin> getPins();

    public abstract String getSubtitle();

    /**
     * The inflater moved onto this context, so the views it makes get this context.
     */
    public LayoutInflater wrap(LayoutInflater inflater) {
        return inflater.cloneInContext(this);
    }
}
