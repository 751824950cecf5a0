/*
 * Frame that hosts one SessionAlertImageView and forwards colors and state to it, so callers can
 * treat the frame as the clickable control.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;

public class SessionAlertButton extends FrameLayout {
    private SessionAlertImageView sessionAlertImageView;

    public SessionAlertButton(@NonNull Context context,
                              @Nullable AttributeSet attrs) {
        super(context, attrs);

        sessionAlertImageView = new SessionAlertImageView(context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image copies this frame's drawable state, so pressing the frame shows the image's
        // pressed background.
        sessionAlertImageView.setDuplicateParentStateEnabled(true);

        // The same inset is used as both margin and padding, so the icon sits two insets in from
        // each edge; a 4px dimension, for example, gives 8px.
        int padding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight);
        params.setMargins(padding, padding, padding, padding);
        sessionAlertImageView.setPadding(padding, padding, padding, padding);
        addView(sessionAlertImageView, params);
    }

    public SessionAlertImageView getImageView() {
        return sessionAlertImageView;
    }

    public void setPrimaryColor(@ColorInt int primaryColor) {
        sessionAlertImageView.setPrimaryColor(primaryColor);
    }

    public void setSecondaryColor(@ColorInt int secondaryColor) {
        sessionAlertImageView.setSecondaryColor(secondaryColor);
    }

    public void setState(SessionAlertImageView.State state) {
        sessionAlertImageView.setState(state);
    }
}
