/*
 * Bottom-sheet dialog offering fixed reminder lead times plus a no-thanks button, and reporting
 * the result to a Listener on dismissal. While shown, it is registered on the default EventBus and
 * takes the minutes from a ReminderTimeSelectedEvent. The no-thanks button records 0, and any
 * other dismissal reports the initial -1. Every dismissal also logs a session-added event with
 * AppReviewRequestManager.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SetReminderDialog extends BottomSheetDialog {

    /**
     * All values are minutes: MINUTES.toMinutes leaves the number unchanged, so TEN_MINUTES is 10,
     * while HOURS.toMinutes(1) makes ONE_HOUR 60.
     */
    private static final long TEN_MINUTES = TimeUnit.MINUTES.toMinutes(10);
    private static final long FIFTEEN_MINUTES = TimeUnit.MINUTES.toMinutes(15);
    private static final long THIRTY_MINUTES = TimeUnit.MINUTES.toMinutes(30);
    private static final long FORTY_FIVE_MINUTES = TimeUnit.MINUTES.toMinutes(45);
    private static final long ONE_HOUR = TimeUnit.HOURS.toMinutes(1);

    /**
     * Wraps any listener set by callers, so the dialog's own setup always runs first when the
     * sheet is shown.
     */
    private class OnShowListener implements DialogInterface.OnShowListener {
        private DialogInterface.OnShowListener listener;

        @Override
        public void onShow(DialogInterface dialog) {
            // Registering on show rather than in the constructor ties the subscription to the
            // visible dialog; dismiss unregisters it.
            EventBus.getDefault().register(SetReminderDialog.this);

            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog)dialog).findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // Forces the sheet fully open instead of leaving it in its default collapsed state.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            if (listener != null) {
                listener.onShow(dialog);
            }
        }

        public void setListener(DialogInterface.OnShowListener listener) {
            this.listener = listener;
        }
    }

    private class Adapter extends BindableAdapter<Long, SetReminderDialogItem> {
        public Adapter() {
            super(R.layout.schedule_reminder_list_item);
        }
    }

    public interface Listener {
        void onReminderSet(int remindMinutesBefore);
    }

    private final OnShowListener onShowListener = new OnShowListener();

    private final Listener listener;
    private final Adapter adapter;

    /**
     * -1 means no choice yet, and it is the value the listener receives if the dialog closes
     * without a selection.
     */
    private long remindMinutesBefore = -1L;

    public SetReminderDialog(@NonNull Context context, Date sessionStartTime, @NonNull Listener listener) {
        super(context);

        this.listener = listener;

        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_reminder, null);

        GuidebookRecyclerView recyclerView = (GuidebookRecyclerView) dialog.findViewById(com.sydato.apps.viccc.android.R.id.recyclerView);

        adapter = new Adapter();
        addMenuItems();
        recyclerView.setAdapter(adapter);

        TextView noButton = (TextView) dialog.findViewById(R.id.none);
        noButton.setText(R.string.NO_THANKS);
        noButton.setOnClickListener(v -> {
            remindMinutesBefore = 0L;
            SetReminderDialog.this.dismiss();
        });

        // Calls the superclass directly because this class's own setOnShowListener only stores an
        // inner listener, which would leave the wrapper unattached.
        super.setOnShowListener(this.onShowListener);

        setContentView(dialog);
    }

    private void addMenuItems() {
        adapter.addItem(TEN_MINUTES);
        adapter.addItem(FIFTEEN_MINUTES);
        adapter.addItem(THIRTY_MINUTES);
        adapter.addItem(FORTY_FIVE_MINUTES);
        adapter.addItem(ONE_HOUR);
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        // Runs on every dismiss call, whether it comes from a time selection, the no-thanks button
        // or elsewhere, so the listener always hears exactly one value per dismissal.
        listener.onReminderSet((int) remindMinutesBefore);
        AppReviewRequestManager.get().logSessionAdded(getContext());
        super.dismiss();
    }

    public void onEventMainThread(ReminderTimeSelectedEvent event) {
        // Stores the chosen minutes before dismissing, so dismiss reports them instead of -1.
        remindMinutesBefore = event.getMinutes();
        dismiss();
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        // Caller listeners are kept in the wrapper and run after the EventBus registration and the
        // sheet expansion.
        onShowListener.setListener(listener);
    }


}
