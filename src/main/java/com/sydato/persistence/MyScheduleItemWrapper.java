package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.sync.MyScheduleItemVersionManager;

import java.util.concurrent.TimeUnit;

/**
 * A schedule item for changing it. Each change is stored in a new local edit version, so the next
 * sync up sends it; the NoSync setters leave that sync to the caller.
 */
public class MyScheduleItemWrapper {

    private final Context context;
    private final MyScheduleItem myScheduleItem;

    public MyScheduleItemWrapper(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventReminderReceiver, MyScheduleItem myScheduleItem) {
        this.context = context;
        this.myScheduleItem = myScheduleItem;
    }

    public void setHiddenNoSync(boolean hidden) {
        myScheduleItem.setHidden(hidden);
        save();
    }

    public void setMinutesPriorNoSync(int minutes) {
        myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(minutes));
        save();
    }

    private void save() {
        myScheduleItem.setVersion(new MyScheduleItemVersionManager().nextVersion(context));
        myScheduleItem.setTimestamp(System.currentTimeMillis());
        new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().insertOrReplace(myScheduleItem);
    }
}
