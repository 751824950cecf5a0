/*
 * Empty state for the attendee list whose button posts a CheckInRequestEvent on the default
 * EventBus, leaving the check-in to whoever listens.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.attendees.R;
import com.sydato.attendees.event.CheckInRequestEvent;
import com.sydato.ui.component.ComponentEmptyState;

import de.greenrobot.event.EventBus;

public class EmptyAttendeesView extends FrameLayout {
    public EmptyAttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain a ComponentEmptyState with this id, or findViewById returns null
        // and setting the listener throws.
        ComponentEmptyState view = (ComponentEmptyState) findViewById(R.id.emptyAttendeesView);

        view.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CheckInRequestEvent());
            }
        });
    }
}
