/*
 * Feed card that inflates the join-the-fun layout. Once configure has run, a tap on its button
 * records a photo-upload interaction and posts a JOIN_THE_FUN FeedEvent on the default EventBus,
 * so whichever subscriber handles that event decides what happens next.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.FeedUtil;
import com.sydato.ui.component.ComponentButton;

import de.greenrobot.event.EventBus;

public class ViewHolderJoinTheFun extends RecyclerView.ViewHolder {

    private ComponentButton jointheFunButton;

    public ViewHolderJoinTheFun(ViewGroup view) {
        super(LayoutInflater.from(view.getContext()).inflate(R.layout.join_the_fun, view, false));

        jointheFunButton = (ComponentButton) itemView.findViewById(R.id.joinTheFunAddPhotoButton);
    }

    /**
     * Must be called after construction; until then the button has no click listener and taps do
     * nothing.
     */
    public void configure() {
        jointheFunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedUtil.trackCardInteraction("join_the_fun", AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.PHOTO_UPLOAD);
                EventBus.getDefault().post(new FeedEvent(FeedEvent.EventType.JOIN_THE_FUN));
            }
        });
    }
}
