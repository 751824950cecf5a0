/*
 * The title is read from SpacesManager when the view is constructed and again on each
 * SpaceChangedEvent. EventBus delivers that event on the main thread to onEventMainThread, but
 * only while the view is attached. Registration follows attach and detach, so a toolbar that has
 * left the window is neither updated nor held by the bus.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * A home screen's collapsing header, titled with the current space's name; while attached it
 * follows space changes.
 */
public class BaseHomeCollapsingToolbar extends CollapsingToolbarLayout {

    public BaseHomeCollapsingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(SpacesManager.get().getCurrentSpace().getName());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Reads the current space again and doesn't take its name from the event.
     */
    public void onEventMainThread(SpaceChangedEvent event) {
        setTitle(SpacesManager.get().getCurrentSpace().getName());
    }
}
