/*
 * Builds the attendee list rows in this order: an optional alert banner at index 0, incoming
 * requests, an optional no-incoming-requests placeholder, then attendees and connections.
 * setAllItems rebuilds itemListAll, keeps a banner already at its head and then copies the result
 * into itemList. refreshAttendeeAlertBanner adds or removes the banner row and posts events that
 * hide or show the alphabet indexer. It also moves the incoming-request index range by one so that
 * range stays on the request rows.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.event.AlphabetIndexerVisibilityEvent;
import com.sydato.attendees.event.RecyclerViewItemAdded;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttendeesAdapter extends AttendeesWithIncomingRequestsAdapter<User> {
    /**
     * Set only by refreshAttendeeAlertBanner; setAllItems reads it to pick the offset of the first
     * incoming request.
     */
    protected boolean mBannerIsVisible = false;
    protected boolean mShowIncomingRequests = true;
    protected boolean mShowAttendeeAlertBanner = true;
    /**
     * Holds the banner row kept across a rebuild.
     */
    protected AttendeeAdapterItem mFirstItem;

    protected @Override @LayoutRes
    int getEmptyViewLayoutResource() {
        return R.layout.view_empty_attendees;
    }

    /**
     * Defaults: alphabetical sections, incoming requests and the alert banner are all on.
     */
    public AttendeesAdapter(final Context context, View.OnClickListener onClickListener, String connectionMethod) {
        super(context, onClickListener, true, connectionMethod);
        mShowIncomingRequests = true;
        mShowAttendeeAlertBanner = true;
    }

    public AttendeesAdapter(final Context context, View.OnClickListener onClickListener, boolean alphabeticallySectioned, boolean showIncomingRequests, String connectionMethod) {
        super(context, onClickListener, alphabeticallySectioned, connectionMethod);
        mShowIncomingRequests = showIncomingRequests;
        mShowAttendeeAlertBanner = true;
    }

    public AttendeesAdapter(final Context context, View.OnClickListener onClickListener, boolean alphabeticallySectioned, boolean showIncomingRequests, boolean showAttendeeAlertBanner, String connectionMethod) {
        super(context, onClickListener, alphabeticallySectioned, connectionMethod);
        mShowIncomingRequests = showIncomingRequests;
        mShowAttendeeAlertBanner = showAttendeeAlertBanner;
    }

    protected int getAttendeeAdapterItemViewType() {
        return AttendeeAdapterItem.ATTENDEE;
    }

    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        return new ViewHolderAttendee(parent, getConnectionMethod());
    }

    public boolean isBannerVisible() {
        return mBannerIsVisible;
    }

    /**
     * Example: a list holding only the banner shows the empty view, while a banner plus one
     * attendee does not.
     */
    protected boolean shouldShowEmptyView() {
        // View type 0 is the alert banner
        return itemList == null || itemList.isEmpty() ||
                (itemList.size() == 1 && itemList.get(0) != null && itemList.get(0).getViewType() == AttendeeAdapterItem.ALERT_BANNER);
    }

    /**
     * Called with fresh data; a leading banner survives, and every other row is rebuilt from the
     * arguments.
     */
    public void setAllItems(List<Attendee> attendees, List<Connection> connections, List<Invitation> incomingInvitations) {
        showLessRequests();
        if (!itemListAll.isEmpty() && itemListAll.get(0).getViewType() == AttendeeAdapterItem.ALERT_BANNER) {
            mFirstItem = itemListAll.get(0);
            itemListAll.clear();
            itemListAll.add(mFirstItem);
        } else {
            itemListAll.clear();
        }

        // Runs before the requests are added, so the banner state and offset below reflect the row
        // now at index 0.
        refreshAttendeeAlertBanner();

        createAttendeeToConnectionMap(connections);
        createAttendeeToInvitationMap(incomingInvitations);

        incomingRequests.clear();

        if (mShowIncomingRequests && GlobalsUtil.CURRENT_USER != null) {
            // The offset is 1 when the banner occupies index 0.
            firstIncomingRequestOffset = mBannerIsVisible ? 1 : 0;
            addIncomingRequests(incomingInvitations);

            // An empty itemListAll here means neither a banner nor a request was added. The
            // placeholder then needs attendees to follow, a logged-in session and attendance for
            // the guide.
            if (!isBannerVisible() && itemListAll.isEmpty() && attendees != null && !attendees.isEmpty()) {
                if (BaseSessionState.getInstance().isUserLoggedIn() && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                    itemListAll.add(new AttendeeAdapterItem(null, AttendeeAdapterItem.NO_INCOMING_REQUESTS));
                }
            }
        }

        addAttendeesAndConnections(attendees);

        // itemList gets its own copy, so later changes to one list do not alter the other.
        itemList = new ArrayList<>(itemListAll);
        onFinishedSettingAllItems();
    }

    protected boolean shouldShowRowKeyline(int previousPosition) {
        // No keyline between a row of type 2 and a following row of type 3 or 4.
        if (getItemViewType(previousPosition) ==
                AttendeeAdapterItem.INCOMING_REQUEST) {
            int currentPosition = previousPosition + 1;

            if (getItemViewType(currentPosition) ==
                    AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS) {
                return false;
            } else if (getItemViewType(currentPosition) ==
                        AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL) {
                return false;
            }
        }

        // Every other pair of rows uses the base keyline rule.
        return super.shouldShowRowKeyline(previousPosition);
    }

    /**
     * Showing: if index 0 is not already a banner, or the list is empty, the banner is inserted at
     * 0 and the indexer is hidden. The request range moves up when it started at 0, for example
     * 0..2 becomes 1..3. Hiding: a banner at 0 becomes the no-incoming-requests placeholder in the
     * same slot when other rows exist, there are no incoming requests, and the user is logged in
     * and attending; indices then stay as they are. Otherwise the banner is removed and a range
     * starting at 1 moves back down.
     */
    public void refreshAttendeeAlertBanner() {
        if (!mShowAttendeeAlertBanner) {
            return;
        }

        if (AttendeeAlertBannerView.shouldShowAlertBanner(context)) {
            if (itemListAll.isEmpty() || (itemListAll.get(0) != null && itemListAll.get(0).getViewType() != AttendeeAdapterItem.ALERT_BANNER)) {
                mBannerIsVisible = true;
                EventBus.getDefault().post(new AlphabetIndexerVisibilityEvent(false));
                addItem(null, AttendeeAdapterItem.ALERT_BANNER, 0);
                EventBus.getDefault().post(new RecyclerViewItemAdded(0));
                if (firstIncomingRequestIndex == 0) {
                    firstIncomingRequestIndex++;
                    lastIncomingRequestIndex++;
                }
            }
        } else {
            if (!itemListAll.isEmpty() && itemListAll.get(0) != null && itemListAll.get(0).getViewType() == AttendeeAdapterItem.ALERT_BANNER) {
                if (itemListAll.size() > 1 && incomingRequests.isEmpty() && BaseSessionState.getInstance().isUserLoggedIn() && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                    changeItem(null, AttendeeAdapterItem.NO_INCOMING_REQUESTS, 0);
                } else {
                    removeItem(0);
                    if (firstIncomingRequestIndex == 1) {
                        firstIncomingRequestIndex--;
                        lastIncomingRequestIndex--;
                    }
                }
                mBannerIsVisible = false;
                EventBus.getDefault().post(new AlphabetIndexerVisibilityEvent(true));
            }
        }
    }
}
