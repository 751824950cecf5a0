/*
 * Refreshes the whole list when the schedule changes, from either of two sources: a broadcast
 * message named MY_SCHEDULE_ITEM or a MyScheduleUpdateEvent on the default EventBus. Both
 * listeners are registered in onAttachedToWindow and removed in onDetachedFromWindow, so updates
 * arrive only while the view is attached. setAdapter keeps the adapter so that onMessage can call
 * notifyDataSetChanged on it.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;

import de.greenrobot.event.EventBus;

public class FeedSessionRecyclerView extends RecyclerView implements MessageListener {

    private BroadcastMessageManager broadcastMessageManager;
    private Adapter adapter;

    public FeedSessionRecyclerView(
            Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        broadcastMessageManager = new BroadcastMessageManager(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        broadcastMessageManager.registerListener("MY_SCHEDULE_ITEM", this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        broadcastMessageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and calls it on the main thread,
     * where adapter notifications must run.
     */
    public void onEventMainThread(MyScheduleUpdateEvent myScheduleUpdateEvent) {
        onMessage();
    }

    @Override
    public void onMessage() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }
}
