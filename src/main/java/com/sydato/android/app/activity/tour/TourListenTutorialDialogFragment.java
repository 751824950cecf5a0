/*
 * Shows a one-button tutorial dialog about listening on a tour, at most once at a time.
 * show(Activity) checks the fragment manager by tag and the fragmentAdded flag before adding
 * itself. The flag is cleared on dismiss, or when the view is destroyed without being retained.
 * The instance is retained across configuration changes, and onResume resizes the window each time
 * it becomes visible.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.R;
import com.sydato.util.DisplayUtil;

public class TourListenTutorialDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = "FRAGMENT_TOUR_LISTEN_TUTORIAL_DIALOG";
    /**
     * Set as soon as show() is called, because the fragment manager may not yet find the tag or
     * report isAdded() before the transaction commits; this blocks a second add in that gap.
     */
    private boolean fragmentAdded = false;

    private void bindView(View view) {

        // The layout must contain a primaryAction view that is an AppCompatButton, or the cast
        // fails.
        AppCompatButton button = (AppCompatButton) view.findViewById(R.id.primaryAction);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public static TourListenTutorialDialogFragment newInstance() {
        TourListenTutorialDialogFragment fragment = new TourListenTutorialDialogFragment();
        Bundle args = new Bundle();
        // No arguments are stored, so the bundle is empty.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the window width to the screen width minus 100 dp. For example, 1080 px at density 3
     * gives 1080 − 300 = 780 px. It is skipped when detached or before a dialog exists.
     */
    private void setDialogWidth() {

        if (getActivity() == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int edgeMargin = DisplayUtil.dpToPx(getActivity(), 100);
        int width = metrics.widthPixels - edgeMargin;

        if (getDialog() != null) {
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void dismiss() {
        // Cleared before dismissing so a later show(Activity) may add the fragment again.
        fragmentAdded = false;
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also reached when the dialog is cancelled with back or an outside tap.
        fragmentAdded = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TourListenTutorialDialog);
        // The instance is retained, so fragmentAdded and the dialog survive rotation;
        // onDestroyView depends on this.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_tour_listen_tutorial_dialog, container, false);
        bindView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Keep the retained dialog from being dismissed when its view is destroyed
            getDialog().setDismissMessage(null);
        } else {
            // If the view is destroyed without retention, the flag is cleared so the fragment can
            // be shown again.
            fragmentAdded = false;
        }

        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the width is recomputed after rotation, when the screen width
        // changes.
        setDialogWidth();
    }

    public void show(Activity activity) {

        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment activeFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);

        if (activeFragment != null) {
            // Another instance with the same tag is already attached, so this one is never shown.
            return;
        }

        try {

            if (!fragmentAdded && !this.isAdded()) {
                show(fragmentManager, FRAGMENT_TAG);
                fragmentAdded = true;
            }

        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

}
