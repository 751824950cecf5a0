/*
 * Base adapter that builds a user list where incoming connection requests can appear above the
 * attendees and be expanded or collapsed in place. Subclasses fill itemListAll via setAllItems
 * using the helpers here: the connection and invitation maps replace plain attendees with their
 * connection objects, addIncomingRequests appends the first requests plus a view-all or view-less
 * button row, and addAttendeesAndConnections appends the rest. showAllRequests and
 * showLessRequests then splice the hidden requests into or out of itemListAll and itemList using
 * the tracked first and last request indices and notify the RecyclerView of the changed range.
 * Search results are tagged by whether the name, company or position matched.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sydato.attendees.util.ConnectionUserFactory;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AttendeesWithIncomingRequestsAdapter<T extends User> extends UserRecyclerViewAdapter<T> {
    /**
     * Requests shown while collapsed; a view-all or view-less button is added only when there are
     * more than this many.
     */
    private final int MIN_INCOMING_REQUESTS = 2;

    protected ArrayList<AttendeeAdapterItem> incomingRequests = new ArrayList<>();
    /**
     * Count of requests addIncomingRequests shows; -1 means show all of them.
     */
    protected int numIncomingRequestsToShow = 0;
    protected int firstIncomingRequestIndex = 0;
    /**
     * Position of the last shown request; the toggle button row sits at this index plus one.
     */
    protected int lastIncomingRequestIndex = 0;
    protected Map<String, AttendeeConnection> attendeeConnectionMap = new HashMap<>();
    protected Map<String, AttendeeConnection> attendeeInvitationMap = new HashMap<>();
    /**
     * Index in itemListAll where the requests begin; subclasses set it before calling
     * addIncomingRequests.
     */
    protected int firstIncomingRequestOffset = 0;
    protected ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    public AttendeesWithIncomingRequestsAdapter(Context context, View.OnClickListener customItemClickListener, String connectionMethod) {
        super(context, customItemClickListener, true, connectionMethod);
        // getMinIncomingRequestsToShow runs during construction, so an override must not depend on
        // subclass fields that are not yet initialized.
        numIncomingRequestsToShow = getMinIncomingRequestsToShow();
    }

    public AttendeesWithIncomingRequestsAdapter(Context context, View.OnClickListener customItemClickListener, boolean showAlphabeticalHeaders, String connectionMethod) {
        super(context, customItemClickListener, showAlphabeticalHeaders, connectionMethod);
        numIncomingRequestsToShow = getMinIncomingRequestsToShow();
    }

    protected int getMinIncomingRequestsToShow() {
        return MIN_INCOMING_REQUESTS;
    }

    /**
     * Changing the count immediately splices rows via refreshIncomingRequests.
     */
    private void setNumIncomingRequestsToShow(int numIncomingRequestsToShow) {
        this.numIncomingRequestsToShow = numIncomingRequestsToShow;
        refreshIncomingRequests();
    }

    /**
     * Replaces the button row right after the last shown request in itemList with a button of the
     * given type, but only when there are more than the minimum number of requests.
     */
    private void switchIncomingRequestsButton(int viewType) {
        if (itemList != null && incomingRequests != null && incomingRequests.size() > getMinIncomingRequestsToShow()) {
            itemList.remove(lastIncomingRequestIndex + 1);
            itemList.add(lastIncomingRequestIndex + 1, new AttendeeAdapterItem(null, viewType));
            notifyItemChanged(lastIncomingRequestIndex + 1);
        }
    }

    private void switchToViewAllButton() {
        switchIncomingRequestsButton(AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL);
    }

    private void switchToViewLessButton() {
        switchIncomingRequestsButton(AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS);


    }

    protected void addAttendeesAndConnections(List<Attendee> attendeeArray) {
        addAttendeesAndConnections(attendeeArray, false);
    }

    protected void addConnections(List<Connection> connections) {
        if (connections != null && !connections.isEmpty()) {
            for (Connection connection : connections) {
                if (connection != null && connectionUserFactory.getConnectionUser(connection) != null) {
                    AttendeeConnection connectionUser = connectionUserFactory.getConnectionUser(connection);
                    itemListAll.add(new AttendeeAdapterItem(connectionUser, AttendeeAdapterItem.ATTENDEE));
                }
            }
        }

    }

    /**
     * Collects invitations whose invitee is the current user as INCOMING_REQUEST rows and maps
     * each inviter by legacy id, so that inviter's attendee row later shows the inviter object.
     * incomingRequests is appended to and not cleared here.
     */
    protected void addIncomingRequests(List<Invitation> invitations) {
        if (invitations != null && !invitations.isEmpty()) {
            for (Invitation invitation : invitations) {
                if (GlobalsUtil.CURRENT_USER != null && invitation != null && GlobalsUtil.CURRENT_USER.equals(invitation.getInvitee())) {
                    incomingRequests.add(new AttendeeAdapterItem(invitation.getInviter(), AttendeeAdapterItem.INCOMING_REQUEST));
                    attendeeConnectionMap.put(invitation.getInviter().getIdLegacy(), invitation.getInviter());
                }
            }
        }

        int addedCount = 0;
        // The indices assume itemListAll held exactly firstIncomingRequestOffset items before the
        // requests are appended.
        firstIncomingRequestIndex = firstIncomingRequestOffset + 0;
        for (AttendeeAdapterItem aItem : incomingRequests) {
            if (addedCount >= numIncomingRequestsToShow && numIncomingRequestsToShow != -1) { //-1 means show all
                break;
            }
            itemListAll.add(aItem);
            addedCount++;
        }

        // Example: offset 0, 5 requests, showing 2 gives last index 1, then 5 > 2 adds a VIEW_ALL
        // button at index 2; showing -1 adds all 5, last index 4, then a VIEW_LESS button at 5.
        lastIncomingRequestIndex = firstIncomingRequestOffset + addedCount - 1;

        if (incomingRequests.size() > getMinIncomingRequestsToShow()) {
            if (numIncomingRequestsToShow <= 0) {
                itemListAll.add(new AttendeeAdapterItem(null, AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS));
            } else {
                itemListAll.add(new AttendeeAdapterItem(null, AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL));
            }
        }
    }


    /**
     * Maps each connection's user by legacy id so addAttendeesAndConnections can swap in the
     * connection object; nothing is mapped when there is no current user.
     */
    protected void createAttendeeToConnectionMap(List<Connection> connections) {
        attendeeConnectionMap.clear();

        if (GlobalsUtil.CURRENT_USER != null) {
            if (connections != null && !connections.isEmpty()) {
                for (Connection connection : connections) {
                    if (connection != null && connectionUserFactory.getConnectionUser(connection) != null) {
                        AttendeeConnection connectionUser = connectionUserFactory.getConnectionUser(connection);
                        attendeeConnectionMap.put(connectionUser.getIdLegacy(), connectionUser);
                    }
                }
            }
        }
    }

    protected void createAttendeeToInvitationMap(List<Invitation> invitations) {
        attendeeInvitationMap.clear();
        if (GlobalsUtil.CURRENT_USER != null) {
            if (invitations != null && !invitations.isEmpty()) {
                for (Invitation invitation : invitations) {
                    // Only invitations sent by the current user are recorded, keyed by the
                    // invitee's legacy id.
                    if (invitation != null && GlobalsUtil.CURRENT_USER.equals(invitation.getInviter())) {
                        attendeeConnectionMap.put(invitation.getInvitee().getIdLegacy(), invitation.getInvitee());
                    }
                }
            }
        }
    }

    @Override
    protected void querySearchResult(String query, User user) {
        // A user is added at most once for a name match, since the checks short-circuit, but can
        // appear up to three times in total under name, company and title result types.
        if (queryMatchFound(user.getFirstName(), query) ||
            queryMatchFound(user.getLastName(), query) ||
            queryMatchFound(user.getName(context), query)) {
            itemListSearchFiltered.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.SEARCH_RESULT_ATTENDEES));
        }

        if (user.getAppProfile() != null) {
            if (queryMatchFound(user.getAppProfile().getCompany(), query)) {
                itemListSearchFiltered.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.SEARCH_RESULT_COMPANIES));
            }
            if (queryMatchFound(user.getAppProfile().getPosition(), query)) {
                itemListSearchFiltered.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.SEARCH_RESULT_TITLES));
            }
        }
    }

    /**
     * The branch depends on how many requests are currently shown, not on
     * numIncomingRequestsToShow, so each call toggles between collapsed and expanded. The same
     * indices are applied to itemListAll and, when present, itemList.
     */
    protected void refreshIncomingRequests() {
        if (incomingRequests != null && itemListAll != null && !incomingRequests.isEmpty() && !itemListAll.isEmpty()) {
            // Collapse case, e.g. first 0, last 4, minimum 2: rows 2 to 4 are removed, 3 removals
            // are notified at position 2, the last index becomes 1, and the button at 2 becomes
            // VIEW_ALL.
            if (lastIncomingRequestIndex - firstIncomingRequestIndex >= getMinIncomingRequestsToShow()) {
                itemListAll.subList(firstIncomingRequestIndex + getMinIncomingRequestsToShow(), lastIncomingRequestIndex + 1).clear();
                if (itemList != null) {
                    itemList.subList(firstIncomingRequestIndex + getMinIncomingRequestsToShow(), lastIncomingRequestIndex + 1).clear();
                }
                notifyItemRangeRemoved(firstIncomingRequestIndex + getMinIncomingRequestsToShow(), (lastIncomingRequestIndex - firstIncomingRequestIndex - getMinIncomingRequestsToShow()) + 1);
                lastIncomingRequestIndex = firstIncomingRequestIndex + getMinIncomingRequestsToShow() - 1;
                notifyItemChanged(lastIncomingRequestIndex);

                switchToViewAllButton();
            } else if (lastIncomingRequestIndex + 1 >= 0 && lastIncomingRequestIndex + 1 <= itemListAll.size() && incomingRequests.size() > getMinIncomingRequestsToShow()) {
                itemListAll.addAll(lastIncomingRequestIndex + 1, incomingRequests.subList(getMinIncomingRequestsToShow(), incomingRequests.size()));
                if (itemList != null) {
                    itemList.addAll(lastIncomingRequestIndex + 1, incomingRequests.subList(getMinIncomingRequestsToShow(), incomingRequests.size()));
                }
                notifyItemRangeInserted(lastIncomingRequestIndex + 1, incomingRequests.size() - getMinIncomingRequestsToShow());
                notifyItemChanged(lastIncomingRequestIndex);
                lastIncomingRequestIndex = firstIncomingRequestIndex + incomingRequests.size() - 1;

                switchToViewLessButton();
            }
        }
    }

    public void showAllRequests() {
        setNumIncomingRequestsToShow(-1);
    }

    public void showLessRequests() {
        setNumIncomingRequestsToShow(getMinIncomingRequestsToShow());
    }

    /**
     * Each attendee with a legacy id uses its connection entry first, then its invitation entry,
     * else the plain attendee; with byLastName true, attendees in neither map are left out.
     */
    protected void addAttendeesAndConnections(List<Attendee> attendees, boolean byLastName) {
        if (attendees != null && !attendees.isEmpty()) {
            for (Attendee attendee : attendees) {
                if (attendee != null && !TextUtils.isEmpty(attendee.getIdLegacy())) {
                    if (attendeeConnectionMap.containsKey(attendee.getIdLegacy())) {
                        itemListAll.add(new AttendeeAdapterItem(attendeeConnectionMap.get(attendee.getIdLegacy()), AttendeeAdapterItem.ATTENDEE));
                    } else if (attendeeInvitationMap.containsKey(attendee.getIdLegacy())) {
                        itemListAll.add(new AttendeeAdapterItem(attendeeInvitationMap.get(attendee.getIdLegacy()), AttendeeAdapterItem.ATTENDEE));
                    } else if (!byLastName) {
                        itemListAll.add(new AttendeeAdapterItem(attendee, AttendeeAdapterItem.ATTENDEE));
                    }
                }
            }
        }
    }

    /**
     * Implementations rebuild the item lists from the attendees, the connections and the
     * invitations passed as incomingRequests.
     */
    public abstract void setAllItems(List<Attendee> attendees, List<Connection> connections, List<Invitation> incomingRequests);
}
