/*
 * Holds an ordered list of guides wrapped in GuideSetItem and exposes it by position, product
 * identifier or id, along with two read-only iterators. The static side keeps one MasterGuideSet
 * and a map of FilteredGuideSet per space uid. initialize must run before forSpace or get, because
 * forSpace uses the map and the master without null checks. The list is re-sorted by
 * GuideSetItemComparator, which is given the guide open-date preferences, after each add. The
 * list-changing and lookup methods are synchronized on the instance.
 */
package com.sydato.persistence.guideset;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.migration.GuideSetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List of guides available to populate the guide listing view.
 * For now this is app-wide.
 */
public class GuideSet implements Iterable<Guide>, GuideSetProvider {

    private static Application APPLICATION;

    @SuppressLint("StaticFieldLeak")
    private static MasterGuideSet MASTER;
    /**
     * Keyed by space uid; entries are created by forSpace and are dropped only when initialize
     * replaces the whole map.
     */
    private static Map<String, FilteredGuideSet> FILTERED_SETS;

    /**
     * Copies the home view of each item, in current sort order, into a new list; later changes to
     * the set do not show up in it.
     */
    public static List<HomeGuide> guideSetToList(GuideSet guideSet) {

        List<HomeGuide> output = new ArrayList<>();
        Iterator<HomeGuide> itr = guideSet.getHomeIterator();
        while (itr.hasNext()) {
            output.add(itr.next());
        }
        return output;
    }

    /**
     * If any one of the three statics is null, all three are rebuilt, so a partial state does not
     * survive; once all three are set, later calls keep the existing master and its listeners.
     */
    public static void initialize(final Context appContext, final BaseSessionState sessionState, final Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        // if everything is already initialized, do nothing
        if (APPLICATION == null || MASTER == null || FILTERED_SETS == null) {
            // Only the application context is stored statically, cast to Application for the
            // master and the filtered sets.
            APPLICATION = (Application) appContext.getApplicationContext();
            MASTER = new MasterGuideSet(APPLICATION, sessionState, eventAlarmReceiver);

            // bring the alarms in line with the guides found on disk
            MASTER.updateAlarms();

            // A fresh map means filtered sets tied to an earlier master are gone; forSpace
            // rebuilds them on demand.
            FILTERED_SETS = new HashMap<>();
        }
    }

    /**
     * Creates the filtered set for a space on first request and returns the cached one afterwards;
     * each is built over MASTER and its session state.
     */
    public static GuideSet forSpace(final String spaceUid) {

        if (!FILTERED_SETS.containsKey(spaceUid)) {
            FILTERED_SETS.put(spaceUid, new FilteredGuideSet(APPLICATION, MASTER.getSessionState(), spaceUid, MASTER));
        }

        return FILTERED_SETS.get(spaceUid);
    }

    public static MasterGuideSet get() {
        return MASTER;
    }

    /**
     * Kept in comparator order; the subclass adds to it directly when it must skip the per-add
     * sort and events.
     */
    protected final List<GuideSetItem> guides = new ArrayList<>();
    private final GuideSetItemComparator itemComparator;
    private final SharedPreferences downloadDates;

    protected final BaseSessionState sessionState;

    GuideSet(final Context appContext, final BaseSessionState sessionState) {
        this.sessionState = sessionState;
        this.downloadDates = GuideUtil.getOpenDateSharedPreferences(appContext);
        itemComparator = new GuideSetItemComparator(appContext, downloadDates);
    }

    protected synchronized void add(final Guide newGuide) {
        guides.add(new GuideSetItem(newGuide));
        sortGuides();
    }

    /**
     * This is a scan by position, and get(i) walks an iterator from the start each time, so the
     * cost grows with the square of the set size.
     */
    public synchronized boolean contains(final int guideId) {

        for (int i = 0; i < size(); i++) {
            Guide iterationGuide = get(i);
            if (guideId == iterationGuide.getGuideId()) {
                return true;
            }
        }

        // did not find the guide
        return false;
    }

    /**
     * The id is compared as text against the summary id, so 15 matches "15". An id of -1 returns
     * null at once, and download placeholders are skipped.
     */
    public synchronized Guide getDownloadedWithId(final int id) {
        if (id == -1) {
            return null;
        }
        for (Guide guide : this) {
            if (!(guide instanceof GuideDownloading) && String.valueOf(id).equals(guide.getSummary().id)) {
                return guide;
            }
        }
        return null;
    }

    public Iterator<HomeGuide> getHomeIterator() {
        return new Iterator<HomeGuide>() {
            private Iterator<GuideSetItem> iterator = guides.iterator();

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public HomeGuide next() {
                return iterator.next().getHomeGuide();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public BaseSessionState getSessionState() {
        return sessionState;
    }

    /**
     * Returns true only when the entry under this identifier is a GuideDownloading placeholder; a
     * null, empty or unknown identifier gives false.
     */
    public synchronized boolean isGuideDownloading(String productIdentifier) {

        // if it's empty it's not downloading, return false
        if (TextUtils.isEmpty(productIdentifier)) {
            return false;
        }

        Guide guide = get(productIdentifier);

        return guide != null && guide instanceof GuideDownloading;
    }

    @NonNull
    @Override
    public Iterator<Guide> iterator() {
        return new Iterator<Guide>() {

            private Iterator<GuideSetItem> iterator = guides.iterator();

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Guide next() {
                return iterator.next().getGuide();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * This overload always posts the Removed event.
     */
    protected void remove(final String productIdentifier) {
        remove(productIdentifier, true);
    }

    public synchronized int size() {
        return guides.size();
    }

    /**
     * Not synchronized itself; add calls it while already holding the lock.
     */
    protected void sortGuides() {
        Collections.sort(guides, itemComparator);
    }

    @Override
    public synchronized Guide get(String productIdentifier) {

        if (productIdentifier == null) {
            return null;
        }

        for (Guide guide: this) {
            if (productIdentifier.equals(guide.getProductIdentifier())) {
                return guide;
            }
        }
        return null;
    }

    /**
     * Returns null outside 0..size-1. Otherwise it advances the iterator position times, so
     * position 2 skips two items and returns the third.
     */
    public synchronized Guide get(int position) {
        // verify we are in range
        if (position < 0 || position >= guides.size()) {
            return null;
        }

        Iterator<Guide> iterator = this.iterator();
        for (int i = 0; i < position; i++) {
            iterator.next();
        }
        return iterator.next();
    }

    /**
     * Only the first matching item is removed. Null and empty identifiers are both mapped to "" on
     * each side of the comparison, so an empty argument removes the first guide that has no
     * identifier.
     */
    protected synchronized void remove(final String productIdentifier, final boolean postEvents) {

        // use a blank string for the prod id to prevent most possible npes
        String finalProductIdentifier;
        if (TextUtils.isEmpty(productIdentifier)) {
            finalProductIdentifier = "";
        } else {
            finalProductIdentifier = productIdentifier;
        }

        Iterator<GuideSetItem> iterator = guides.iterator();
        while (iterator.hasNext()) {
            GuideSetItem item = iterator.next();
            String itemId = TextUtils.isEmpty(item.getGuide().getProductIdentifier()) ? "" : item.getGuide().getProductIdentifier();
            if (finalProductIdentifier.equals(itemId)) {
                iterator.remove();
                if (postEvents) {
                    new GuideSetUpdated.Removed(finalProductIdentifier).postSticky();
                }
                return;
            }
        }
    }
}
