/*
 * Declares the activity lifecycle and event callbacks that an activity can forward to a delegate.
 * Observer supplies do-nothing defaults so a subclass overrides only what it needs, and its
 * boolean handlers return false, meaning not handled. Observable fans each call out to its
 * registered delegates: the void callbacks reach every observer in set order, while
 * onActivityResult, onBackPressed and onSearchRequested stop at the first observer that returns
 * true. Because the set is copy-on-write, a delegate may register or unregister during a dispatch,
 * and the running loop keeps the snapshot it started with.
 */
package com.sydato.module_common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This interface is to be used as a delegate of activity class.
 */

public interface ActivityDelegate {

    // lifecycle methods
    void onCreate(Bundle savedInstanceState);
    void onConfigurationChanged(Configuration newConfig);
    void onDestroy();
    void onLowMemory();
    void onPause();
    void onPostCreate(Bundle savedInstanceState);
    void onResume();
    void onSaveInstanceState(Bundle outState);
    void onStart();
    void onStop();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    // other methods
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * Returning true marks the event as handled, and Observable then skips the remaining
     * observers, the same as for onActivityResult and onSearchRequested.
     */
    boolean onBackPressed();
    boolean onSearchRequested();

    /* Base class with no-op implementations of all methods; override as needed */
    class Observer implements ActivityDelegate {
        @Override
        public void onCreate(Bundle savedInstanceState) {}
        @Override
        public void onConfigurationChanged(Configuration newConfig) {}
        @Override
        public void onDestroy() {}
        @Override
        public void onLowMemory() {}
        @Override
        public void onPause() {}
        @Override
        public void onPostCreate(Bundle savedInstanceState) {}
        @Override
        public void onResume() {}
        @Override
        public void onSaveInstanceState(Bundle outState) {}
        @Override
        public void onStart() {}
        @Override
        public void onStop() {}
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

        /**
         * False lets an Observable go on to the next observer, so an override returns true only
         * when it consumed the result.
         */
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {return false;}
        @Override
        public boolean onBackPressed() {return false;}
        @Override
        public boolean onSearchRequested() {return false;}
    }

    /**
     * Itself implements ActivityDelegate, so one Observable can be registered inside another and
     * the calls pass down through both.
     */
    class Observable implements ActivityDelegate {
        /**
         * Keeps insertion order and ignores a second add of an equal delegate; each loop iterates
         * over a snapshot taken when the loop starts.
         */
        protected final CopyOnWriteArraySet<ActivityDelegate> observers = new CopyOnWriteArraySet<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // The first observer to return true wins. For example, with observers A then B, if A
            // returns true then B is never called.
            for (ActivityDelegate delegate : observers) {
                final boolean result = delegate.onActivityResult(requestCode, resultCode, data);
                if (result) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onBackPressed() {
            for (ActivityDelegate delegate : observers) {
                final boolean result = delegate.onBackPressed();
                if (result) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // No short-circuit here: every observer gets the call, even if an earlier one changed
            // the set.
            for (ActivityDelegate delegate : observers) {
                delegate.onConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            for (ActivityDelegate delegate : observers) {
                delegate.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onDestroy() {
            for (ActivityDelegate delegate : observers) {
                delegate.onDestroy();
            }
        }

        @Override
        public void onLowMemory() {
            for (ActivityDelegate delegate : observers) {
                delegate.onLowMemory();
            }
        }

        @Override
        public void onPause() {
            for (ActivityDelegate delegate : observers) {
                delegate.onPause();
            }
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            for (ActivityDelegate delegate : observers) {
                delegate.onPostCreate(savedInstanceState);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (ActivityDelegate delegate : observers) {
                delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        @Override
        public void onResume() {
            for (ActivityDelegate delegate : observers) {
                delegate.onResume();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            for (ActivityDelegate delegate : observers) {
                delegate.onSaveInstanceState(outState);
            }
        }

        @Override
        public boolean onSearchRequested() {
            // Same first-true-wins rule as onBackPressed.
            for (ActivityDelegate delegate : observers) {
                if (delegate.onSearchRequested()) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onStart() {
            for (ActivityDelegate delegate : observers) {
                delegate.onStart();
            }
        }

        @Override
        public void onStop() {
            for (ActivityDelegate delegate : observers) {
                delegate.onStop();
            }
        }

        /**
         * Registering the same instance twice has no effect, so it is called once per dispatch.
         */
        public void register(ActivityDelegate listener) {
            observers.add(listener);
        }

        public void unregister(ActivityDelegate listener) {
            observers.remove(listener);
        }

        /**
         * Removes every registered delegate for which clazz.isInstance is true, so instances of
         * subclasses are removed as well.
         */
        public void unregister(Class<? extends ActivityDelegate> clazz) {
            // iterate all the listeners and unregister those which are instances of the specified class
            Iterator<ActivityDelegate> iterator = observers.iterator();
            // Matches are gathered first because a CopyOnWriteArraySet iterator throws on remove;
            // they are then dropped in one removeAll.
            List<ActivityDelegate> observersToRemove = new ArrayList<ActivityDelegate>();
            while (iterator.hasNext()) {
                ActivityDelegate delegate = iterator.next();
                if (clazz.isInstance(delegate)) {
                    observersToRemove.add(delegate);
                }
            }
            // A delegate registered after the iterator was created is not in the snapshot, so it
            // is not removed even if it matches.
            observers.removeAll(observersToRemove);
        }
    }
}
