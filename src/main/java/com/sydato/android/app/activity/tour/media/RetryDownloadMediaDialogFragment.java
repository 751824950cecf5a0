/*
 * Builds a two-button alert in the activity and passes each button press to a listener that is set
 * after creation. The show and dismiss overrides check isAdded first, so neither acts twice on the
 * same instance.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sydato.android.R;

/**
 * Says the tour audio download failed, and offers to retry it.
 */
public class RetryDownloadMediaDialogFragment extends DialogFragment {

    /**
     * onPositive follows the retry button and onNegative the cancel button; neither is called
     * while no listener is set.
     */
    public interface ActionClickListener {
        void onNegative();

        void onPositive();
    }

    /**
     * Every instance is shown under this one fixed tag.
     */
    private static final String FRAGMENT_TAG = "FRAGMENT_RETRY_DOWNLOAD_MEDIA_DIALOG";
    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system has
     * none and its buttons do nothing.
     */
    private ActionClickListener actionClickListener;

    public static RetryDownloadMediaDialogFragment newInstance() {
        return new RetryDownloadMediaDialogFragment();
    }

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.MEDIA_DOWNLOAD_FAILED)
                .setPositiveButton(R.string.RETRY, (dialog, which) -> {
                    if (actionClickListener != null) {
                        actionClickListener.onPositive();
                    }
                })
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> {
                    if (actionClickListener != null) {
                        actionClickListener.onNegative();
                    }
                })
                .create();
    }

    public void show(Activity activity) {
        // Skipped while this instance is already in the fragment manager, so a repeated call does
        // not add it a second time.
        if (!isAdded()) {
            show(activity.getFragmentManager(), FRAGMENT_TAG);
        }
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            // Dismissing while allowing state loss lets this run after the activity has saved its
            // state; the isAdded check makes a call on an unshown fragment do nothing.
            super.dismissAllowingStateLoss();
        }
    }
}
