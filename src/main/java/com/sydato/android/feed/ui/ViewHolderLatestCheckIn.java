/*
 * Feed card that lists the users from a latest-check-in card's attendance list. configure wires
 * the view-all button to the attendees screen, and if the card has attendance entries it shows a
 * progress view and runs an async networking fetch for the current guide. The fetch callback
 * resolves each attendance user against the fetched attendees, connections and invitations, fills
 * a LatestCheckinsAdapter and swaps the progress view for the list. When no user resolves, the
 * card asks to be removed by posting a DELETED FeedEvent. Tapping a row opens that user's public
 * profile.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.FeedUtil;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.attendees.util.NetworkingUtil;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.models.feed.card.Attendance;
import com.sydato.models.feed.card.LatestCheckIn;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.DateTimeTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderLatestCheckIn extends RecyclerView.ViewHolder {

    private TextView viewAttendeeButton;
    private TextView checkedInAttendeesCount;
    private DateTimeTextView checkInDateTimeTitle;
    RecyclerView attendeesRecyclerView;
    private LinearLayoutManager layoutManager;
    private View progress;

    public ViewHolderLatestCheckIn(ViewGroup view) {
        super(LayoutInflater.from(view.getContext()).inflate(R.layout.feed_card_latest_check_in, view, false));
        viewAttendeeButton = (TextView) itemView.findViewById(R.id.viewAllAttendeesButton);
        checkedInAttendeesCount = (TextView) itemView.findViewById(R.id.checkInCount);
        checkInDateTimeTitle = (DateTimeTextView) itemView.findViewById(R.id.checkInDateTimeTitle);
        attendeesRecyclerView = (RecyclerView) itemView.findViewById(R.id.checkedInAttendees);
        // A vertical LinearLayoutManager makes the checked-in users stack as rows inside the card.
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attendeesRecyclerView.setLayoutManager(layoutManager);
        progress = itemView.findViewById(R.id.latestCheckInCardProgress);
    }

    /**
     * Opens the attendee list for the guide in GlobalsUtil.GUIDE_ID, narrowed to int for the
     * extra; FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context passed in is not
     * an Activity.
     */
    private void viewAllAttendees(Context context) {
        Intent attendeesIntent = new Intent(context, AttendeesActivity.class);
        attendeesIntent.putExtra("guideId", (int) GlobalsUtil.GUIDE_ID);
        attendeesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(attendeesIntent);
    }

    public void configure(final LatestCheckIn latestCheckIn) {
        final Context context = itemView.getContext();
        viewAttendeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null card still tracks the tap, with an empty string as the card type.
                FeedUtil.trackCardInteraction((latestCheckIn != null ? latestCheckIn.getCardType() : ""), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_ATTENDEES);
                viewAllAttendees(view.getContext());
            }
        });
        // With no attendance entries nothing is fetched, and the list and progress views keep
        // whatever visibility they already had.
        if (latestCheckIn != null && latestCheckIn.getAttendanceList() != null && !latestCheckIn.getAttendanceList().isEmpty()) {
            attendeesRecyclerView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            // The list is hidden and progress shown before the fetch so no stale rows are seen
            // while waiting; the lambda runs when the task delivers its response, which the code
            // allows to be null.
            new AsyncTaskNetworkingDataFetch(context, false, GlobalsUtil.GUIDE, response -> {
                final LatestCheckinsAdapter adapter = new LatestCheckinsAdapter(context);
                adapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (attendeesRecyclerView != null && adapter != null) {
                            // The clicked row view maps back to its adapter position, which
                            // indexes the same list later given to setAllItems.
                            int currentItem = attendeesRecyclerView.getChildAdapterPosition(view);
                            User attendee = adapter.getItem(currentItem);
                            if (attendee != null) {
                                PublicProfileActivity.start(context, attendee);
                                FeedUtil.trackCardInteraction((latestCheckIn != null ? latestCheckIn.getCardType() : ""), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_USER_PROFILE, attendee.getIdLegacy());
                            }
                        }
                    }
                });
                attendeesRecyclerView.setAdapter(adapter);

                List<User> latestCheckins = new ArrayList<>();
                // A null response leaves latestCheckins empty, which leads to the card's removal
                // below.
                if (response != null) {
                    Cache attendeeCache = null;
                    // The attendee cache is opened only when the guide has a non-empty product
                    // identifier; otherwise unmatched users are not cached.
                    if (GlobalsUtil.GUIDE != null && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                        attendeeCache = new AttendeeCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
                    }

                    User checkedInAttendeeUser = null;
                    for (Attendance attendance : latestCheckIn.getAttendanceList()) {
                        // Null entries, or entries without a user, are skipped and do not count
                        // toward the total.
                        if (attendance != null && attendance.getUser() != null) {
                            // The signed-in user is shown as the global CURRENT_USER object rather
                            // than looked up in the response.
                            if (GlobalsUtil.CURRENT_USER != null && attendance.getUser().equals(GlobalsUtil.CURRENT_USER)) {
                                checkedInAttendeeUser = GlobalsUtil.CURRENT_USER;
                            } else {
                                checkedInAttendeeUser = NetworkingUtil.getMatchingAttendee(response.getAttendees(), attendance.getUser());

                                // A user absent from the fetched attendee list is written to the
                                // cache as a new Attendee.
                                if (checkedInAttendeeUser == null && attendeeCache != null) {
                                    attendeeCache.write(new Attendee(attendance.getUser()));
                                    attendeeCache.close();
                                }

                                User connection = NetworkingUtil.getConnectionUser(response.getConnections(), attendance.getUser().getIdLegacy());
                                User invitation = NetworkingUtil.getInvitationUser(response.getInvitations(), attendance.getUser().getIdLegacy());

                                // Precedence is invitation, then connection, then the matched
                                // attendee, then the raw attendance user; for example, a user
                                // found both as an attendee and as a connection is shown as the
                                // connection object.
                                if (invitation != null) {
                                    checkedInAttendeeUser = invitation;
                                } else if (connection != null) {
                                    checkedInAttendeeUser = connection;
                                } else if (checkedInAttendeeUser == null) {
                                    checkedInAttendeeUser = attendance.getUser();
                                }
                            }
                            latestCheckins.add(checkedInAttendeeUser);
                        }
                    }
                }
                // Example: three attendance entries, one of them null, give a count of 2 and the
                // plural string for 2.
                int count = latestCheckins.size();
                if (count == 0) {
                    // Zero resolved users posts DELETED with this card so a subscriber can drop it
                    // from the feed; in that case the progress view stays visible.
                    FeedEvent feedEvent = new FeedEvent(latestCheckIn, FeedEvent.EventType.DELETED);
                    EventBus.getDefault().post(feedEvent);
                } else {
                    checkedInAttendeesCount.setText(context.getResources().getQuantityString(R.plurals.LATEST_CHECK_IN_COUNT, count, count));

                    // The header time is the first attendance entry's last update, not the latest
                    // one across the list.
                    if (latestCheckIn != null && latestCheckIn.getAttendanceList() != null && latestCheckIn.getAttendanceList().get(0) != null) {
                        checkInDateTimeTitle.setDate(latestCheckIn.getAttendanceList().get(0).getLastUpdated());
                    }
                    adapter.setAllItems(latestCheckins);
                    progress.setVisibility(View.GONE);
                    attendeesRecyclerView.setVisibility(View.VISIBLE);
                }
            }).execute();
        }
    }
}
