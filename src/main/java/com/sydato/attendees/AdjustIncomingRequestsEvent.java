/*
 * Event-bus message that carries one IncomingRequestViewAction, VIEW_ALL or VIEW_LESS, fixed at
 * construction and read by subscribers through getViewAction.
 */
package com.sydato.attendees;

import com.sydato.util.eventbus.Event;

public class AdjustIncomingRequestsEvent extends Event {

    public enum IncomingRequestViewAction {
        VIEW_ALL,
        VIEW_LESS
    }

    /**
     * These int constants are separate from the enum above; the event itself carries only the enum
     * value.
     */
    public static int VIEW_ALL = 0;
    public static int VIEW_LESS = 1;

    private IncomingRequestViewAction mViewAction;

    public AdjustIncomingRequestsEvent(IncomingRequestViewAction viewAction) {
        mViewAction = viewAction;
    }

    public IncomingRequestViewAction getViewAction() {
        return mViewAction;
    }
}
