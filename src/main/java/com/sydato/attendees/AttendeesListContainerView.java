/*
 * Lays out the attendee RecyclerView together with an alphabet fast scroller, a check-in tip box
 * and a check-in button. onFinishInflate looks up these children and sets the layout manager, and
 * setAdapter must come after it because it wires the adapter, the header decoration, the scroll
 * listener and the scroller to that list. refresh loads a network fetch result into the adapter.
 * The adapter's loading-finished callback decides the list's bottom padding and whether the
 * check-in button shows. While attached, the view handles EventBus events: it takes out the
 * leading non-user rows when a search starts, restores them when it ends, and snaps to the top
 * when items are added.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.event.AlphabetIndexerVisibilityEvent;
import com.sydato.attendees.event.AttendeeAlertBannerClicked;
import com.sydato.attendees.event.AttendeeSearchFinished;
import com.sydato.attendees.event.AttendeeSearchStarted;
import com.sydato.attendees.event.RecyclerViewItemAdded;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentTipBox;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttendeesListContainerView extends RelativeLayout {
    private RecyclerView attendeesListView;
    private AlphabetScroller fastScroller;
    private ComponentTipBox checkInTipBox;
    private View checkInButton;
    private AttendeesAdapter adapter;
    /**
     * Holds the leading rows that precede the user rows while a search runs; it is filled when
     * AttendeeSearchStarted arrives and emptied back into the adapter on AttendeeSearchFinished.
     */
    private ArrayList<AttendeeAdapterItem> searchStashItems = new ArrayList<>();
    private View keyline;

    /**
     * If the load produced no users or the adapter is empty, the bottom padding is zero and the
     * check-in button is hidden. Otherwise the list gets footer_button_height pixels of bottom
     * padding and the button is shown.
     */
    private LoadingFinishedListener<User> loadingFinishedListener = new LoadingFinishedListener<User>() {
        @Override
        public void onFinished(List<User> items) {
            if (items == null || items.isEmpty() || adapter.isEmpty()) {
                setAttendeeListPadding(0);
                checkInButton.setVisibility(GONE);
            } else {
                setAttendeeListPadding(getContext().getResources().getDimensionPixelSize(R.dimen.footer_button_height));
                checkInButton.setVisibility(VISIBLE);
            }
        }
    };

    public AttendeesListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshCheckInTipBox() {
        // Reads adapter, so setAdapter must have run first. The tip box is hidden when the adapter
        // is empty, or when the user is logged in and is recorded as attending
        // GlobalsUtil.GUIDE_ID; a logged-out user with a non-empty list sees it.
        boolean shouldHide = adapter.isEmpty() ||
                (checkInTipBox == null) ||
                (BaseSessionState.getInstance().isUserLoggedIn() &&
                        CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID));

        checkInTipBox.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the bottom padding changes; the other three sides keep the list's current values.
     */
    private void setAttendeeListPadding(int padding) {
        if (attendeesListView != null) {
            attendeesListView.setPadding(
                    attendeesListView.getPaddingLeft(),
                    attendeesListView.getPaddingTop(),
                    attendeesListView.getPaddingRight(),
                    padding
            );
        }
    }

    /**
     * Does nothing unless the list uses the custom layout manager installed in onFinishInflate;
     * otherwise it snaps to position 0 through that manager.
     */
    private void snapToTop() {
        if (attendeesListView == null ||
                attendeesListView.getLayoutManager() == null ||
                !(attendeesListView.getLayoutManager() instanceof LinearLayoutManagerWithCustomScrollers)) {
            return;
        }

        LinearLayoutManagerWithCustomScrollers layoutManager = (LinearLayoutManagerWithCustomScrollers) attendeesListView.getLayoutManager();
        layoutManager.snapToPosition(0);
    }

    public AttendeesAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getAttendeesListView() {
        return attendeesListView;
    }

    public int getChildAdapterPosition(View child) {
        return attendeesListView.getChildAdapterPosition(child);
    }

    public View getKeyline() {
        return keyline;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // isInEditMode is true in layout-editor previews, where bus registration is skipped.
        if(isInEditMode()) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the superclass detaches keeps bus events from reaching a detached
        // view.
        EventBus.getDefault().unregister(this);

        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ToggleCheckInBannerEvent event) {
        if (checkInTipBox != null) {
            // The event sets the visibility directly and bypasses the login and attendance rules
            // in refreshCheckInTipBox.
            checkInTipBox.setVisibility(event.getShouldShow() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups must happen before setAdapter, which dereferences attendeesListView and
        // fastScroller.
        attendeesListView = (RecyclerView) findViewById(R.id.attendeesList);
        fastScroller = (AlphabetScroller) findViewById(R.id.fastScroller);

        LinearLayoutManager layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attendeesListView.setLayoutManager(layoutManager);

        checkInTipBox = (ComponentTipBox) findViewById(R.id.checkInTipBox);
        // Both the tip box and the button start hidden; refreshCheckInTipBox and the
        // loading-finished listener reveal them later.
        checkInTipBox.setVisibility(GONE);

        checkInButton = findViewById(R.id.checkInButton);
        checkInButton.setVisibility(GONE);

        keyline = findViewById(R.id.keyline);
    }

    /**
     * A null result clears the items through setAllItems(null); the tip box is recomputed after
     * either branch.
     */
    public void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        if (adapter != null) {
            if (result != null) {
                adapter.setAllItems(result.getAttendees(), result.getConnections(), result.getInvitations());
            } else {
                adapter.setAllItems(null);
            }
        }

        refreshCheckInTipBox();
    }

    protected void search(String query) {
        if (adapter != null) {
            adapter.search(query);
        }
    }

    /**
     * Each call adds another header decoration and another scroll listener to the same
     * RecyclerView, and replaces the adapter's loading listener with this view's.
     */
    public void setAdapter(AttendeesAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setLoadingFinishedListener(loadingFinishedListener);
        attendeesListView.setAdapter(adapter);
        attendeesListView.addItemDecoration(adapter.getHeaderDecor());
        attendeesListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll re-checks whether the alert banner row is on screen.
                updateAlphabetIndexerVisibility();
            }
        });

        fastScroller.setRecyclerView(attendeesListView);
    }

    /**
     * Acts only while the adapter reports the banner as visible. If any attached child is an
     * AttendeeAlertBannerView, it posts false to hide the alphabet indexer; otherwise it posts
     * true. When the banner is not visible, nothing is posted.
     */
    public void updateAlphabetIndexerVisibility() {
        if (attendeesListView != null && adapter != null && adapter.isBannerVisible() ) {
            for(int i = 0; i < attendeesListView.getChildCount(); i++) {
                if (attendeesListView.getChildAt(i) instanceof AttendeeAlertBannerView) {
                    EventBus.getDefault().post(new AlphabetIndexerVisibilityEvent(false));
                    return;
                }
            }

            EventBus.getDefault().post(new AlphabetIndexerVisibilityEvent(true));
        }
    }

    public void onEventMainThread(AttendeeSearchStarted event) {
        if (checkInTipBox != null) {
            checkInTipBox.setVisibility(View.GONE);
        }

        // Clearing first stops an earlier stash from being restored twice; it is cleared even when
        // the adapter has no items.
        searchStashItems.clear();
        if (adapter == null || adapter.getAllItems() == null) {
            return;
        }

        // Stash the leading items that precede the attendee rows while searching
        for (AttendeeAdapterItem item : adapter.getAllItems()) {
            // Copying stops at the first null item or the first row whose view type is USER or
            // higher. For example, if the first two items have types below USER, both are stashed
            // and removeItemsInRange(0, 2) drops them.
            if (item == null || item.getViewType() >= AttendeeAdapterItem.USER) {
                break;
            }

            searchStashItems.add(item);
        }

        adapter.removeItemsInRange(0, searchStashItems.size());
    }

    public void onEventMainThread(AttendeeSearchFinished event) {
        if (checkInTipBox != null) {
            checkInTipBox.setVisibility(View.VISIBLE);
        }

        // The stashed rows go back at index 0 in their original order. The stash is then cleared,
        // and the list snaps to the top so the restored rows are in view.
        if (adapter != null && searchStashItems != null && !searchStashItems.isEmpty()) {
            adapter.addItems(searchStashItems, 0);
            searchStashItems.clear();
            snapToTop();
        }

        // This can hide the box that was just made visible above, for example for a logged-in user
        // who is attending.
        refreshCheckInTipBox();
    }

    public void onEventMainThread(AttendeeAlertBannerClicked event) {
        // Assumes setAdapter has already run.
        adapter.refreshAttendeeAlertBanner();
    }

    public void onEventMainThread(RecyclerViewItemAdded event) {
        snapToTop();
    }
}
