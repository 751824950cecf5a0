package com.sydato.persistence.sync;

/**
 * Remembers how far the user's to-do items are synced, as the schedule's version manager does:
 * each local change gets a new version; clearing (e.g. at sign-out) makes the next sync start over.
 */
public class TodoVersionManager extends MyScheduleItemVersionManager {

    public TodoVersionManager() {
        super("todo_sync");
    }
}
