/*
 * Shows guide events that conflict with a schedule change as a tappable list in an AlertDialog,
 * with positive and negative buttons reported to a Listener. The caller sets the events, the
 * conflict kind and the listener, then calls show(), which inflates the layout, fills the list
 * through onCreateView and sets the title and buttons before displaying. The conflictsAreLocal
 * flag picks both the positive button label and the message text. Tapping a row opens that event's
 * details screen without closing the dialog.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.util.DateUtil;

import java.util.List;

public class ScheduleConflictDialog extends AlertDialog implements AdapterView.OnItemClickListener {
    /**
     * Defaults to true, so a dialog that never gets setConflictsAreLocal shows the ADD_ANYWAY
     * label and the local conflict message.
     */
    private boolean conflictsAreLocal = true;

    private DialogAdapter adapter;
    private List<GuideEvent> guideEvents;
    private ListView listView;
    private TextView message;
    private boolean isAddingMultipleEvents;

    private Listener listener;

    public ScheduleConflictDialog(Context context) {
        super(context);
    }

    /**
     * Returns a string resource id, not text; show() resolves it, so the flag must be set before
     * show() to take effect on the button.
     */
    public int getPositiveText() {
        return conflictsAreLocal ? R.string.ADD_ANYWAY : R.string.CONTINUE;
    }

    /**
     * Needs setGuideEvents to have been called first, since the loop reads guideEvents directly;
     * each call builds a new adapter, so rows reflect the list as it is at show time.
     */
    public void onCreateView(View v) {
        listView = (ListView) v.findViewById(R.id.listView);
        message = (TextView) v.findViewById(R.id.message);

        adapter = new DialogAdapter(getContext());
        for (GuideEvent guideEvent : guideEvents) {
            adapter.add(guideEvent);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        if (conflictsAreLocal) {
            message.setText(R.string.MY_SCHEDULES_CONFLICT_DIALOG_MESSAGE_LOCAL);
        } else {
            message.setText(R.string.MY_SCHEDULES_CONFLICT_DIALOG_MESSAGE_LIMITED_CONFLICTS);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the adapter, which holds the events in the order they were
        // passed to setGuideEvents.
        GuideEvent guideEvent = adapter.getItem(position);
        Intent intent = EventDetailsActivity.getIntent(
                getContext().getApplicationContext(),
                guideEvent.getGuideId(),
                guideEvent.getId());
        // Because this is started from a dialog, a new task flag must be added to start
        // the activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void setAddingMultipleEvents(boolean addingMultipleEvents) {
        isAddingMultipleEvents = addingMultipleEvents;
    }

    public void setConflictsAreLocal(boolean conflictsAreLocal) {
        this.conflictsAreLocal = conflictsAreLocal;
    }

    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The view is inflated and filled before setView so the dialog receives a populated list; the
     * click handlers read the listener field only when a button is pressed, so the listener set at
     * that time is the one notified.
     */
    public void show() {
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), null, false);
        onCreateView(view);

        setView(view);
        setTitle(getTitle());
        setButton(BUTTON_POSITIVE, getContext().getString(getPositiveText()), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A missing listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(getNegativeText()), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });

        super.show();
    }

    public int getLayout() {
        return R.layout.conflict_dialog;
    }

    public int getNegativeText() {
        return R.string.CANCEL;
    }

    public int getTitle() {
        return R.string.MY_SCHEDULES_CONFLICT_DIALOG_TITLE;
    }

    public interface Listener {

        void onPositive();

        void onNegative();
    }

    /**
     * Non-static inner adapter that inflates each conflict row and fills it with the event's start
     * time and name.
     */
    public class DialogAdapter extends ArrayAdapter<GuideEvent> {

        public DialogAdapter(Context context) {
            super(context, R.layout.dialog_my_schedule_conflict_row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;

            // Rows are recycled: a new row is inflated and its child views are cached in an
            // ItemView tag once, and reused rows fetch that holder instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_my_schedule_conflict_row, null);
                itemView = new ItemView();
                itemView.timeView = convertView.findViewById(R.id.time);
                itemView.titleView = convertView.findViewById(androidx.media.R.id.title);
                itemView.keyline = convertView.findViewById(com.sydato.chat.R.id.keyline);

                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }

            GuideEvent guideEvent = getItem(position);
            // The start time is taken from the event's local start time and formatted by DateUtil
            // for the dialog's context.
            itemView.timeView.setText(DateUtil.formatTime(getContext(), guideEvent.getLocalStartTime().toDate()));
            itemView.titleView.setText(guideEvent.getName());

            // Only the final row hides its separator line; with three events, position 2 equals
            // getCount() - 1 and gets GONE, while positions 0 and 1 stay VISIBLE.
            boolean isLast = position == getCount() - 1;

            itemView.keyline.setVisibility(isLast ? View.GONE : View.VISIBLE);

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Holder for one row's cached child views, stored as the row view's tag.
         */
        protected class ItemView {
            protected TextView timeView;
            protected TextView titleView;
            protected View keyline;
        }
    }
}
