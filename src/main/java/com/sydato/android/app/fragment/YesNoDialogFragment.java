/*
 * Subclasses supply the layout and string resources. onCreateView inflates the layout, sets the
 * title when the fragment is shown as a dialog, and connects the two buttons found by id to the
 * listener.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.sydato.android.R;

/**
 * A dialog showing a subclass's layout with a title and positive/negative buttons that report to
 * a listener.
 */
public abstract class YesNoDialogFragment extends DialogFragment {

    public interface YesNoListener {
        void onPositive();

        void onNegative();
    }

    /**
     * Not kept in the arguments, so after the fragment is recreated taps do nothing until a
     * listener is set again.
     */
    private YesNoListener listener;

    /**
     * The layout must contain buttons with ids positiveButton and negativeButton.
     */
    public abstract int getLayout();

    public abstract int getTitle();

    public abstract int getPositiveText();

    public abstract int getNegativeText();

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and the
        // title is then skipped.
        if (getDialog() != null) {
            getDialog().setTitle(getTitle());
        }
        View view = inflater.inflate(getLayout(), container, false);
        Button positive = view.findViewById(R.id.positiveButton);
        positive.setText(getPositiveText());
        // Taps only notify the listener and never dismiss the dialog; the listener has to do that
        // if needed.
        positive.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositive();
            }
        });
        Button negative = view.findViewById(R.id.negativeButton);
        negative.setText(getNegativeText());
        negative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative();
            }
        });
        return view;
    }
}
