/*
 * Holds the app's persistence objects in static providers. AppScopeProvider objects build a fresh
 * value on each get, while GuideScopeProvider objects look up the downloaded guide by id and cache
 * one value per guide's product identifier until clear removes it. All providers use the static
 * application, so setApplication must run before the first get. Tour and menu objects are built on
 * the guide's DaoSession taken from GUIDE_SESSION, which is why clearGuideScope clears every guide
 * provider together.
 */
package com.sydato.persistence;

import android.app.Application;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the app's persistence objects are found. Per-guide objects are made once per guide and
 * kept until clearGuideScope drops them, e.g. after a guide update replaced the guide's files.
 */
public class Persistence {

    private static Application application;
    private static BaseSessionState sessionState;
    private static CurrentUserProvider currentUserProvider;

    public interface AppScopeProvider<T> {
        T get();
    }

    /**
     * Makes and keeps one object per downloaded guide; get returns null for a guide that is not
     * downloaded.
     */
    public static abstract class GuideScopeProvider<T> {

        /**
         * Keyed by product identifier rather than guide id, so clear can be called with the
         * identifier alone.
         */
        private final Map<String, T> instances = new HashMap<>();

        protected abstract T create(Guide guide);

        /**
         * synchronized so two threads asking for the same guide at once share one instance instead
         * of each creating one.
         */
        public synchronized T get(long guideId) {
            GuideSet guideSet = GuideSet.get();
            // The id is cast to int for the lookup; no GuideSet and a guide that is not downloaded
            // both give null.
            Guide guide = guideSet != null ? guideSet.getDownloadedWithId((int) guideId) : null;
            if (guide == null) {
                return null;
            }
            T instance = instances.get(guide.getProductIdentifier());
            // A null from create is not stored, so create runs again on the next get.
            if (instance == null) {
                instance = create(guide);
                instances.put(guide.getProductIdentifier(), instance);
            }
            return instance;
        }

        /**
         * Package-private; clearGuideScope is the shown way to drop a guide's objects.
         */
        synchronized void clear(String productIdentifier) {
            instances.remove(productIdentifier);
        }
    }

    public static final AppScopeProvider<DaoSession> APP_SESSION = new AppScopeProvider<DaoSession>() {
        @Override
        public DaoSession get() {
            // Opens a new GuidebookDatabase and session on every call; nothing is cached here.
            return new GuidebookDatabase(application).newAppSession();
        }
    };

    public static final GuideScopeProvider<com.sydato.persistence.guide.DaoSession> GUIDE_SESSION =
            new GuideScopeProvider<com.sydato.persistence.guide.DaoSession>() {
                @Override
                protected com.sydato.persistence.guide.DaoSession create(Guide guide) {
                    return guide.getDatabase(application).getSession();
                }
            };

    public static final GuideScopeProvider<BundlePersistence> BUNDLE_PERSISTENCE = new GuideScopeProvider<BundlePersistence>() {
        @Override
        protected BundlePersistence create(Guide guide) {
            // Still one instance per guide, though the guide is not passed on.
            return new BundlePersistence(application);
        }
    };

    public static final GuideScopeProvider<TourPersistence> TOUR_PERSISTENCE = new GuideScopeProvider<TourPersistence>() {
        @Override
        protected TourPersistence create(Guide guide) {
            // Uses GUIDE_SESSION's cached session for the same guide, taken while this provider's
            // lock is held.
            return new TourPersistence(GUIDE_SESSION.get(guide.getGuideId()));
        }
    };

    public static final GuideScopeProvider<MenuItemsPersistence> MENU_ITEMS_PERSISTENCE = new GuideScopeProvider<MenuItemsPersistence>() {
        @Override
        protected MenuItemsPersistence create(Guide guide) {
            return new MenuItemsPersistence(GUIDE_SESSION.get(guide.getGuideId()));
        }
    };

    public static final GuideScopeProvider<GuideOptionPersistence> GUIDE_OPTION_PERSISTENCE = new GuideScopeProvider<GuideOptionPersistence>() {
        @Override
        protected GuideOptionPersistence create(Guide guide) {
            return new GuideOptionPersistence(application, guide.getProductIdentifier());
        }
    };

    public static final AppScopeProvider<TourPreferences> TOUR_PREFERENCES = new AppScopeProvider<TourPreferences>() {
        @Override
        public TourPreferences get() {
            return new TourPreferences(application);
        }
    };

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setSessionState(BaseSessionState state) {
        sessionState = state;
    }

    public static void setCurrentUserProvider(CurrentUserProvider provider) {
        currentUserProvider = provider;
    }

    /**
     * Drops every per-guide object of the guide, so the next get opens the guide afresh.
     */
    public static void clearGuideScope(String productIdentifier) {
        // Tour and menu objects keep the session they were made with, so clearing only
        // GUIDE_SESSION would leave them on the replaced guide's session.
        GUIDE_SESSION.clear(productIdentifier);
        BUNDLE_PERSISTENCE.clear(productIdentifier);
        TOUR_PERSISTENCE.clear(productIdentifier);
        MENU_ITEMS_PERSISTENCE.clear(productIdentifier);
        GUIDE_OPTION_PERSISTENCE.clear(productIdentifier);
    }
}
