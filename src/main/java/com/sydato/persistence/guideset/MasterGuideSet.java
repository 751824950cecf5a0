/*
 * Builds the app-wide guide list from the guide bundle directories on disk and keeps it in step
 * with per-space filtered sets and with download events. The constructor registers on the default
 * EventBus, posts a GuideSetUpdated, then loads each directory whose database passes
 * checkDatabaseCorruption and whose bundle is valid. Filtered sets register as a FilteredListener
 * per space uid. add and remove forward changes to the listeners of the spaces a guide belongs to,
 * which they find through GuideToSpaceRelationWrapper. The onEvent methods swap download
 * placeholders for finished guides, drop failed, canceled or deleted ones, track progress,
 * re-sort, and rebuild a space's listener when its relations change.
 */
package com.sydato.persistence.guideset;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuideDatabaseErrorHandler;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.InvalidGuideBundle;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideDownloadCanceledEvent;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.migration.Utils;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.util.CrashlyticsUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * This class pulls all of the guides ["guide bundles/ directories"]
 * from disk and coordinates with filtered lists resident in memory.
 *
 * There should be only a single instance of this class in VM for
 * a given app.
 */
public class MasterGuideSet extends GuideSet {

    /**
     * Used for bundle loading, database checks and alarms; only the GuideSaveComplete handler
     * checks it for null.
     */
    private final Context context;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;
    /**
     * Holds one listener per space uid; registering again for the same uid replaces the earlier
     * listener.
     */
    private final Map<String, FilteredListener> listeners = new HashMap<>();
    private final GuideToSpaceRelationWrapper guideToSpaceRelationWrapper;

    /**
     * Callbacks that mirror changes of the master list into a single space's filtered view.
     */
    interface FilteredListener {
        void add(Guide guide);
        void add(GuideSetItem guideSetItem);
        void removeByProductIdentifier(final String productIdentifier);
        void clear();
        void sortGuides();
    }

    MasterGuideSet(final Context context, final BaseSessionState sessionState, final Class<? extends BroadcastReceiver> eventReminderReceiver) {
        super(context, sessionState);
        this.context = context;
        this.eventReminderReceiver = eventReminderReceiver;
        this.guideToSpaceRelationWrapper = new GuideToSpaceRelationWrapper(context);

        // Registration subscribes the onEvent methods below to save, download, delete, open-date
        // and space-relation events.
        EventBus.getDefault().register(this);

        //Send an update when the list is first created
        new GuideSetUpdated().postSticky();

        // Plain files in the bundle location are skipped; only directories are considered.
        for (final File guideDir : GuideBundle.getGuideBundleDirectories(context)) {
            if (guideDir.isDirectory()) {
                GuideBundle guideBundle = GuideBundleFactory.get(guideDir.getName(), context);
                // The database check runs before the bundle validity test, so it also runs for
                // bundles the factory could not load. A broken result keeps the guide out of the
                // list.
                boolean isBroken = checkDatabaseCorruption(guideDir.getName(), Guide.getDatabasePath(guideBundle));
                if (!isBroken) // if the guide seems installed properly we move on to trying to create it
                    if (guideBundle != null && !(guideBundle instanceof InvalidGuideBundle)) // if it worked we add it to our list.
                    {
                        GuideSummary summary = new GuideSummary(guideDir.getName(), context, eventReminderReceiver);
                        Guide g = new Guide(guideBundle, summary, (Application) context.getApplicationContext(), eventReminderReceiver);
                        //add() would postSticky, so add directly to list here
                        guides.add(new GuideSetItem(g));
                    }
            }
        }
        // One sort after loading stands in for the per-add sort that add() would do.
        sortGuides();
    }


    // Returns true if the guide's database is missing, inaccessible, incomplete or corrupted
    private boolean checkDatabaseCorruption(final String productIdentifier, final String dbPath) {
        GuideDatabaseErrorHandler handler = GuideDatabaseErrorHandler.newInstance(context, eventReminderReceiver);
        // An entry that is a download placeholder is reported as not broken, so its partial
        // database is never opened here.
        if (isGuideDownloading(productIdentifier)) {
            return false;
        }
        File db = new File(dbPath);
        if (!db.exists()) {
            Crashlytics.setString("DATABASE_EX", "Database file missing for : " + dbPath);
            FileNotFoundException e = new FileNotFoundException();
            Crashlytics.logException(e);
            return true;
        } else if (db.exists()) {
            // Read and write permission are requested first. The file counts as broken only when
            // both reading and writing still fail, so a readable but unwritable file passes this
            // step.
            boolean readableSet = db.setReadable(true);
            boolean writableSet = db.setWritable(true);
            if (!db.canRead() && !db.canWrite()) {
                Crashlytics.setString("DATABASE_EX", "Database file permission error for : " + dbPath + " read = " + db.canRead() + " " + readableSet + " write = " + db.canWrite() + " " + writableSet);
                Crashlytics.logException(new IllegalAccessException());
                return true;

            }
        }
        SQLiteDatabase sqLiteDatabase;
        try {
            // Opening through GuideDatabase and its session yields the raw SQLiteDatabase needed
            // for the table count and the corruption test. An SQLiteException while opening marks
            // the guide broken.
            sqLiteDatabase = ((StandardDatabase) new GuideDatabase(dbPath, context, eventReminderReceiver).getSession().getDatabase()).getSQLiteDatabase();
        } catch (SQLiteException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return true;
        }
        // A database with two or fewer tables is treated as an incomplete install.
        if (Utils.tableCount(sqLiteDatabase) <= 2) {
            Crashlytics.log("Database file missing tables for : " + dbPath);
            return true;
        } else {
            // A corrupted database is reported and passed to resolveCorruption, but the method
            // still returns true, so the guide is left out of this load.
            boolean corrupted = handler.isCorrupted(sqLiteDatabase);
            if (corrupted) {
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(sqLiteDatabase, new SQLiteDatabaseCorruptException(), 0, 0);
                handler.resolveCorruption(sqLiteDatabase);
            }
            return corrupted;
        }
    }

    /**
     * Returns an empty list when no relation exists for the identifier or when none of its spaces
     * has a registered listener.
     */
    private List<FilteredListener> getListenersForProdId(final String prodId) {

        List<FilteredListener> filteredListeners = new ArrayList<>();

        // Collect the listeners of the spaces associated with prodId
        GuideToSpaceRelation relation = guideToSpaceRelationWrapper.getRelation(prodId);
        if (relation != null) {
            for (String spaceUid : relation.getSpaces()) {
                if (listeners.containsKey(spaceUid)) {
                    filteredListeners.add(listeners.get(spaceUid));
                }
            }
        }

        return filteredListeners;
    }

    /**
     * The base add inserts and sorts the master list. Each relevant filtered listener then
     * receives the same guide, and a sticky GuideSetUpdated follows.
     */
    @Override
    protected synchronized void add(Guide newGuide) {
        super.add(newGuide);

        // Iterate over spaces associated with prodId and notify listeners
        for (final FilteredListener listener : getListenersForProdId(newGuide.getProductIdentifier())) {
            listener.add(newGuide);
        }

        new GuideSetUpdated().postSticky();
    }

    /**
     * Replays the current list into the new listener, adding each guide whose relation includes
     * this space, so a filtered set created after loading starts out populated.
     */
    synchronized void addFilteredListener(final @NonNull String spaceUid, final @NonNull FilteredListener listener) {
        listeners.put(spaceUid, listener);
        for (final GuideSetItem item : guides) {
            final String prodId = item.getGuide().getProductIdentifier();
            final GuideToSpaceRelation relation = guideToSpaceRelationWrapper.getRelation(prodId);
            if (relation != null && relation.hasSpace(spaceUid)) {
                listener.add(item);
            }
        }
    }

    public Class<? extends BroadcastReceiver> getEventReminderReceiver() {
        return eventReminderReceiver;
    }

    /**
     * Replaces any existing entry with a download placeholder built from the event's details.
     * remove posts a Removed event, and add notifies the space listeners.
     */
    public void onEvent(final GuideSaveStarted event) {
        final GuideDownloading placeholder = new GuideDownloading(event.getGuideDetails(), context, eventReminderReceiver);
        remove(event.productIdentifier);
        add(placeholder);
    }

    /**
     * Listeners are told first, while the guide is still in the master list; the base method then
     * removes it and posts Removed only when postEvents is true.
     */
    @Override
    protected synchronized void remove(String productIdentifier, boolean postEvents) {

        // Iterate over spaces associated with prodId and notify listeners
        for (final FilteredListener listener : getListenersForProdId(productIdentifier)) {
            listener.removeByProductIdentifier(productIdentifier);
        }

        super.remove(productIdentifier, postEvents);
    }

    /**
     * Updates the alarms of every guide in the set. Should only be triggered from the Master
     * Guide Set
     */
    void updateAlarms() {
        // Each entry in the list, including any download placeholder, gets its own AlarmUpdater.
        for (Guide guide : this) {
            new AlarmUpdater(context, eventReminderReceiver, new GuideGuideProvider(guide)).update();
        }
    }

    // ---- EventBus responses -----------------------------------------------

    public void onEvent(final GuideSaveFailed event) {
        // The bundle on disk is deleted only after the entry has left the list and the Removed
        // event has been posted.
        remove(event.productIdentifier, true);
        GuideBundle.deleteGuide(event.productIdentifier, context);
    }

    public void onEvent(final GuideSaveComplete event) {
        // The entry is removed without an event, because the finished guide replaces it under the
        // same identifier and add posts GuideSetUpdated.
        remove(event.guide.getProductIdentifier(), false);
        add(event.guide);

        if (context != null) {
            new AlarmUpdater(context, eventReminderReceiver, new GuideGuideProvider(event.guide)).update();
            TodoUtil.createTodoListIfNull(context, sessionState, true);
        }
    }

    /**
     * Size and progress events change only placeholders; an event for a finished or unknown guide
     * is ignored.
     */
    public void onEvent(final GuideSizeReceived event) {
        Guide g = get(event.productIdentifier);
        if (g instanceof GuideDownloading) {
            ((GuideDownloading) g).setSize(event.size);
        }
    }

    public void onEvent(final GuideSaveProgress event) {
        Guide g = get(event.productIdentifier);
        if (g instanceof GuideDownloading) {
            ((GuideDownloading) g).setDownloaded(event.downloaded);
        }
    }

    /**
     * Open dates feed the comparator, so a change re-sorts the master list and every filtered
     * listener before GuideOrderUpdatedEvent is posted.
     */
    public void onEvent(final GuideUtil.GuideOpenDateUpdatedEvent event) {
        sortGuides();

        // Sort all the filtered listeners too
        for (final FilteredListener listener : listeners.values()) {
            listener.sortGuides();
        }

        new GuideUtil.GuideOrderUpdatedEvent().postSticky();
    }

    /**
     * Cancellations and deletions both remove the entry and post a Removed event.
     */
    public void onEvent(GuideDownloadCanceledEvent event) {
        remove(event.productIdentifier);
    }

    public void onEvent(GuideDeleted event) {
        remove(event.productIdentifier);
    }

    /**
     * This happens when the map of spaces to guides is updated.
     */
    public void onEvent(GuideToSpaceRelationWrapper.GuideToSpaceRelationUpdatedEvent event) {

        // When the guidestospaces map is updated but the updated
        // space isn't in the list of ones we care about
        // (e.g. we never get asked for it),
        // we can just ignore it
        if (!listeners.containsKey(event.spaceUid)) {
            return;
        }

        // The listener is cleared and rebuilt from scratch. If the space now relates to guides A
        // and C while the master holds A, B and C, the listener receives A and then C in master
        // order.
        FilteredListener listener = listeners.get(event.spaceUid);
        listener.clear();

        List<GuideToSpaceRelation> relations = guideToSpaceRelationWrapper.getRelationsForSpace(event.spaceUid);

        // Get a set of the prodIds available in this space
        Set<String> prodIdsInSpace = new HashSet<>();
        for (GuideToSpaceRelation relation : relations) {
            prodIdsInSpace.add(relation.getProductIdentifier());
        }

        // Iterate over guides and only add those in the space to the GuideSet
        for (GuideSetItem guide : guides) {
            if (prodIdsInSpace.contains(guide.getGuide().getProductIdentifier())) {
                listener.add(guide);
            }
        }

        // This path posts GuideSetUpdated with post rather than postSticky.
        new GuideSetUpdated().post();
    }
}
