/*
 * Round icon that shows a registration state in one of four looks. Every color or state setter
 * stores its value and calls refresh, which reapplies elevation, background, tint, image and alpha
 * together to match the current state. The pressed-state background bakes in the primary color, so
 * it is rebuilt whenever that color changes. The constructor only loads the colors and builds the
 * background, so the initial UNREGISTERED look appears only after a setter or applyTheme runs.
 */
package com.sydato.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.SdkUtil;
import com.sydato.ui.util.StateListDrawableUtil;

public class SessionAlertImageView extends AppCompatImageView implements AppThemeThemeable {
    private @ColorInt int primary;
    private @ColorInt int secondary;
    private Drawable background;
    private State state = State.UNREGISTERED;

    public SessionAlertImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        primary = AppThemeUtil.getColor(context, R.color.row_icon_primary);
        secondary = AppThemeUtil.getColor(context, R.color.row_icon_secondary);
        background = generateBackground();
    }

    private Drawable generateBackground() {
        // When pressed the background is the primary color at 10% alpha, otherwise transparent,
        // both clipped to an oval. The empty state set must come last: a state list uses the first
        // entry that matches, and an empty set matches every state.
        return StateListDrawableUtil.fromStates(
            new int[][]{new int[]{ android.R.attr.state_pressed }, new int[]{}},
            new int[]{
                    ColorUtil.adjustAlpha(primary, .1f),
                    ContextCompat.getColor(getContext(), android.R.color.transparent)
            },
            new OvalShape()
        );
    }

    private void refresh() {
        // Only ADHOC, the avatar look, is raised; every other state drops its elevation.
        setElevated(state == State.ADHOC);
        updateBackground(state);
        updateTint(state);
        updateDrawable(state);
        updateAlpha(state);
    }

    @SuppressLint("NewAPI")
    private void setElevated(boolean elevated) {
        // Elevation and outline providers need Lollipop, so on earlier versions the view stays
        // flat.
        if (!SdkUtil.isLollipop()) {
            return;
        }

        if (elevated) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void getOutline(View view, Outline outline) {
                    // The shadow outline is an oval inside the padding, so it follows the round
                    // image rather than the view's rectangular bounds.
                    outline.setOval(
                            getPaddingStart(),
                            getPaddingTop(),
                            view.getWidth() - getPaddingEnd(),
                            view.getHeight() - getPaddingBottom()
                    );
                }
            });
            setElevation(getResources().getDimension(R.dimen.card_elevation));
        } else {
            setElevation(0f);
            setOutlineProvider(null);
        }
    }

    private void updateAlpha(State state) {
        // PENDING is drawn half transparent; every other state is fully opaque.
        setAlpha(state == State.PENDING ? 0.5f : 1.0f);
    }

    private void updateBackground(State state) {
        // The avatar state shows no pressed circle behind it.
        if (state == State.ADHOC) {
            setBackground(null);
        } else {
            setBackground(background);
        }
    }

    private void updateDrawable(State state) {
        setImageDrawable(null);
        switch (state) {
            case REGISTERED:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_check_encircled_filled_24));
                break;
            case PENDING:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_ellipsis_encircled_24));
                break;
            case UNREGISTERED:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_add_encircled_24));
                break;
            case ADHOC:
                // When CURRENT_USER is set, the avatar comes from that user's avatar and first
                // name; otherwise a generic avatar icon is used.
                if (GlobalsUtil.CURRENT_USER != null) {
                    ActionBarUtil.setAvatar(
                            getContext(),
                            this,
                            GlobalsUtil.CURRENT_USER.getAvatar(),
                            GlobalsUtil.CURRENT_USER.getFirstName());
                } else {
                    setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_anon_avatar));
                }
                break;
        }
    }

    private void updateTint(State state) {
        switch (state) {
            case REGISTERED:
                // REGISTERED and UNREGISTERED icons take the primary tint and PENDING takes the
                // secondary. ADHOC is left untinted so the avatar keeps its own colors.
                setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                break;
            case PENDING:
                setColorFilter(secondary, PorterDuff.Mode.SRC_ATOP);
                break;
            case UNREGISTERED:
                setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                break;
            case ADHOC:
                clearColorFilter();
                break;
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Each setter refreshes the view with the new colors, and setPrimaryColor also rebuilds
        // the background.
        setPrimaryColor(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        setSecondaryColor(theme.get(ThemeColor.ROW_ICON_SECONDARY));
        background = generateBackground();
        refresh();
    }

    public void setPrimaryColor(@ColorInt int primaryColor) {
        primary = primaryColor;
        background = generateBackground();
        refresh();
    }

    public void setSecondaryColor(@ColorInt int secondaryColor) {
        // The background uses only the primary color, so changing the secondary color needs no
        // rebuild.
        secondary = secondaryColor;
        refresh();
    }

    public void setState(State state) {
        this.state = state;
        refresh();
    }

    public static enum State {
        REGISTERED,
        PENDING,
        UNREGISTERED,
        ADHOC
    }
}
