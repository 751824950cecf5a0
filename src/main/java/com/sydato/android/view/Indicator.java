/*
 * Switches a progress bar and a check image, found by id in a given view, between showing one, the
 * other or neither. Hidden views are set INVISIBLE rather than GONE, so they keep their layout
 * space.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydato.chat.R;

public class Indicator {
    private final ImageView check;
    private final ProgressBar progress;

    public Indicator(View view) {
        this.progress = view.findViewById(R.id.progress);
        this.check = view.findViewById(com.sydato.android.R.id.check);
    }

    public void hideAll() {
        progress.setVisibility(View.INVISIBLE);
        check.setVisibility(View.INVISIBLE);
    }

    public void showCheck() {
        check.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        check.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }
}
