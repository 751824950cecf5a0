/*
 * Overlays a progress bar on a window's content view: show inflates and adds it once, setProgress
 * updates it, and hide removes it. hide also resets both fields so show works again.
 */
package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.sydato.ui.R;

public class UpdateProgressBar {

    private ViewGroup container;
    private ProgressBar progress;

    public void hide() {
        if (container != null && progress != null) {
            container.removeView(progress);
            this.container = null;
            this.progress = null;
        }
    }

    public void setProgress(int current, int total) {
        // Ignored while the bar is not shown.
        if (progress != null) {
            progress.setMax(total);
            progress.setProgress(current);
            // The bar becomes indeterminate when the count reaches the total: 5 of 5 shows an
            // indeterminate bar, while 4 of 5 shows 80%.
            progress.setIndeterminate(current == total);
        }
    }

    public void show(Window window) {
        if (this.container == null && this.progress == null) {
            this.container = (ViewGroup)window.getDecorView().findViewById(R.id.content);
            this.progress =
                (ProgressBar)LayoutInflater
                    .from(container.getContext())
                    .inflate(
                        com.sydato.android.R.layout.view_update_progress_bar,
                        container,
                        false
                    );
            container.addView(progress);
        }
    }
}
