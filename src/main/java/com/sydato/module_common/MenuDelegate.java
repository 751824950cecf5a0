package com.sydato.module_common;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A delegate for an activity's options and context menus.
 */
public interface MenuDelegate {

    void onCreateOptionsMenu(Menu menu);
    void onCreateContextMenu(ContextMenu menu);
    boolean onOptionsItemSelected(MenuItem item);
    void onContextItemSelected(MenuItem item);

    /**
     * Fans each call out to the registered delegates in registration order; the first delegate
     * that handles an options item stops the fan-out.
     */
    class Observable implements MenuDelegate {
        protected final CopyOnWriteArraySet<MenuDelegate> observers = new CopyOnWriteArraySet<>();

        public void register(MenuDelegate delegate) {
            observers.add(delegate);
        }

        public void unregister(MenuDelegate delegate) {
            observers.remove(delegate);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu) {
            for (MenuDelegate delegate : observers) {
                delegate.onCreateOptionsMenu(menu);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu) {
            for (MenuDelegate delegate : observers) {
                delegate.onCreateContextMenu(menu);
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            for (MenuDelegate delegate : observers) {
                if (delegate.onOptionsItemSelected(item)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onContextItemSelected(MenuItem item) {
            for (MenuDelegate delegate : observers) {
                delegate.onContextItemSelected(item);
            }
        }
    }
}
