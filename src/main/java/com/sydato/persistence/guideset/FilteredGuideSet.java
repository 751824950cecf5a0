/*
 * Holds the guides of one space. The constructor registers this set with the master set under that
 * space uid, and the master then adds, removes and clears its entries through the listener
 * methods, each synchronized on this set.
 */
package com.sydato.persistence.guideset;

import android.app.Application;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The guides of one space. The master set keeps it in step through the FilteredListener calls.
 */
public class FilteredGuideSet extends GuideSet implements MasterGuideSet.FilteredListener {

    FilteredGuideSet(Application application, BaseSessionState sessionState, String spaceUid, MasterGuideSet master) {
        super(application, sessionState);
        master.addFilteredListener(spaceUid, this);
    }

    @Override
    public synchronized void add(Guide guide) {
        super.add(guide);
    }

    @Override
    public synchronized void add(GuideSetItem guideSetItem) {
        // The item is added as received, then the whole list is resorted.
        guides.add(guideSetItem);
        sortGuides();
    }

    @Override
    public void removeByProductIdentifier(String productIdentifier) {
        remove(productIdentifier, false);
    }

    @Override
    public synchronized void clear() {
        guides.clear();
    }

    @Override
    public synchronized void sortGuides() {
        super.sortGuides();
    }
}
