/*
 * Lists the messages of one inbox in a MessageGrid under a header spinner with "All" and "Unread"
 * filters. The chosen filter is stored in the "INBOX" shared preferences under "FILTER" and
 * reapplied on every resume. The inbox id comes from the "i" argument. An optional "m" argument
 * opens that message in MessageActivity once.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.android.R;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.view.HeaderSpinner;
import com.sydato.android.view.MessageGrid;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.guideset.guide.Guide;

import de.greenrobot.event.EventBus;

public class InboxFragment extends SpinnerFragment<InboxFragment.Item> {

    /**
     * These values serve both as each spinner Item's type and as the value stored under "FILTER".
     */
    private final static int ALL = 0;
    private final static int UNREAD = 1;

    private GuidebookDatabase db;
    private MessageGrid grid;
    private AppCompatSpinner inboxSpinner;
    private SharedPreferences preferences;

    /**
     * "i" is stored as a string and parsed. Missing arguments throw a RuntimeException, and a
     * non-numeric value throws NumberFormatException from parseInt.
     */
    private int getInboxId() {
        if (getArguments() == null || !getArguments().containsKey("i")) {
            throw new RuntimeException("No inbox provided");
        }

        final String inbox = getArguments().getString("i");
        return Integer.parseInt(inbox);
    }

    /**
     * Uses db from onCreateView and getView() for the grid, so it relies on the view having been
     * created first.
     */
    @Override
    protected void init(Guide guide) {
        super.init(guide);

        grid = new MessageGrid(getInboxId(), getGuide(), db.newAppSession(), getView());
        EventBus.getDefault().register(grid);
        grid.update();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = new GuidebookDatabase(getActivity());
        View layout = inflater.inflate(R.layout.fragment_inbox, container, false);
        preferences = getActivity().getSharedPreferences("INBOX", 0);
        setUpSpinner(layout);
        // spinner is the container set up by initSpinner in SpinnerFragment, and the actual
        // spinner widget is looked up inside it.
        inboxSpinner = (AppCompatSpinner) spinner.getContainer().findViewById(R.id.spinner);

        return layout;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(grid);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Falls back to ALL when no filter has been stored yet.
        setSelection(preferences.getInt("FILTER", ALL));

        // If there is an extra that specifies a message in this inbox, open it
        Bundle arguments = getArguments();
        if (arguments != null &&  arguments.containsKey("m")) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            intent.putExtras(getArguments());
            getActivity().startActivity(intent);
            // Removing "m" after launching keeps later resumes of this fragment from opening the
            // same message again.
            getArguments().remove("m");
        }
    }

    /**
     * Items are added in ALL, UNREAD order after initSpinner has prepared the spinner.
     */
    protected void setUpSpinner(View layout) {
        initSpinner(layout);
        addItem(new Item(getString(R.string.ALL), ALL));
        addItem(new Item(getString(R.string.UNREAD), UNREAD));
    }

    @Override
    public void onItemClicked(Item item) {
        // Any item that is not ALL is treated as UNREAD. The grid, the spinner's content
        // description and the stored filter all change together, and apply() writes the preference
        // asynchronously.
        SharedPreferences.Editor editor = preferences.edit();

        if (item.isAll()) {
            editor.putInt("FILTER", ALL);
            grid.setAll();
            inboxSpinner.setContentDescription(getString(R.string.ALL));
        } else {
            editor.putInt("FILTER", UNREAD);
            grid.setUnread();
            inboxSpinner.setContentDescription(getString(R.string.UNREAD));
        }

        editor.apply();
    }

    /**
     * Spinner entry pairing a display title with one of the ALL or UNREAD type values.
     */
    public static class Item implements HeaderSpinner.Item {

        private final int type;
        private final String title;

        public Item(String title, int type) {
            this.title = title;
            this.type = type;
        }

        @Override
        public String getName() {
            return title;
        }

        public boolean isAll() {
            return type == ALL;
        }

        public boolean isUnread() {
            return type == UNREAD;
        }
    }
}
