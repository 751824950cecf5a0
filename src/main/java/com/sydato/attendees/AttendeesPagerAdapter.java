/*
 * Provides a two-page pager, with the full attendee list at index 0 and connections at index 1.
 * When a page is instantiated, instantiateItem attaches a new adapter to that page's container
 * view, and the adapters stay null until then. A row click maps the clicked view to an adapter
 * position through its page's container, opens the public profile for that user, and then notifies
 * the ItemSelectedListener. updateAttendee pushes a changed user into whichever adapters exist.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.User;
import com.sydato.ui.ui.viewpager.PageImpl;
import com.sydato.ui.ui.viewpager.ViewPagerAdapter;

public class AttendeesPagerAdapter extends ViewPagerAdapter {
    private final Context context;
    private ItemSelectedListener itemSelectedListener;
    private AttendeesAdapter attendeesAdapter;
    private AttendeesConnectionsAdapter connectionsAdapter;
    /**
     * Relies on page 0 having been instantiated, so that getAttendeesListView and attendeesAdapter
     * are set by the time a row can be clicked.
     */
    private View.OnClickListener attendeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getAttendeesListView().getChildAdapterPosition(v);
            User attendee = attendeesAdapter.getItem(position);
            PublicProfileActivity.start(context, attendee);
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected();
            }
        }
    };
    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getAttendeesConnectionListView().getChildAdapterPosition(v);
            User connection = connectionsAdapter.getItem(position);
            PublicProfileActivity.start(context, connection);
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected();
            }
        }
    };

    /**
     * The order of these pages fixes the indices that getPageTitle, instantiateItem and both
     * list-view getters rely on: 0 is the list and 1 is the connections.
     */
    public AttendeesPagerAdapter(Context context) {
        super(context);
        this.context = context;

        add(R.layout.view_attendees_list);
        add(R.layout.view_attendees_connection_list);
    }

    protected void add(int layout) {
        addPage(new PageImpl(layout));
    }

    public AttendeesAdapter getAttendeesAdapter() { return attendeesAdapter; }

    /**
     * Returns null when page 1 does not exist, has no view yet, or holds a view of another type;
     * those exceptions are printed rather than thrown.
     */
    protected AttendeesConnectionListContainerView getAttendeesConnectionListView() {
        try {
            PageImpl page = (PageImpl) getItem(1);

            if (page != null && page.getView() != null) {
                return (AttendeesConnectionListContainerView) page.getView();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }

        return null;
    }

    protected AttendeesListContainerView getAttendeesListView() {
        try {
            PageImpl page = (PageImpl) getItem(0);

            if (page != null && page.getView() != null) {
                return (AttendeesListContainerView) page.getView();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }

        return null;
    }

    public AttendeesConnectionsAdapter getConnectionsAdapter() { return connectionsAdapter; }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 gets the CONNECTIONS title.
        if (position == 0) {
            return context.getResources().getString(R.string.ALL);
        } else {
            return context.getResources().getString(R.string.CONNECTIONS);
        }
    }

    public void setItemSelectedListener(ItemSelectedListener listener) { itemSelectedListener = listener; }

    /**
     * A null user is ignored, and each adapter is updated only if its page has been instantiated.
     */
    public void updateAttendee(User updatedAttendee) {
        if (updatedAttendee == null) {
            return;
        }

        if (attendeesAdapter != null) {
            attendeesAdapter.updateUser(updatedAttendee);
        }

        if (connectionsAdapter != null) {
            connectionsAdapter.updateUser(updatedAttendee);
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A new adapter replaces the stored one each time a page is instantiated, so the getters
        // return the latest adapter.
        final View view = super.instantiateItem(container, position);

        try {
            if (position == 0) {
                final AttendeesListContainerView listContainerView = (AttendeesListContainerView) view;
                attendeesAdapter = new AttendeesAdapter(context, attendeeClickListener, "attendee_list");
                listContainerView.setAdapter(attendeesAdapter);
            } else if (position == 1) {
                final AttendeesConnectionListContainerView connectionListContainerView = (AttendeesConnectionListContainerView) view;
                connectionsAdapter = new AttendeesConnectionsAdapter(context, connectionClickListener);
                connectionListContainerView.setAdapter(connectionsAdapter);
            }
        } catch(ClassCastException cce) {
            cce.printStackTrace();
        }

        return view;
    }

    public interface ItemSelectedListener {
        void onItemSelected();
    }
}
