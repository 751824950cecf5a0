/*
 * Draws the drawer header for the current space: its name, its icon, a background taken from the
 * space theme, and a settings button. onFinishInflate looks up the child views and paints them
 * once. After that, the view listens on the default EventBus only while it is attached, and it
 * repaints whenever the current space changes or the space list is updated. Every repaint reads
 * the current space from SpacesManager at that moment, so the view keeps no space state of its
 * own.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

import de.greenrobot.event.EventBus;

public class OuterSpaceHeaderView extends RelativeLayout implements NotAppThemeThemeable {

    private SpaceIconView currentSpaceIcon;
    private TextView currentSpaceText;
    private TextView currentSpaceName;
    private ImageView spaceSettings;

    public OuterSpaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Pads the top by the system window inset so the content sits below the status bar, then
        // consumes the insets so they are not applied again further down.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets.consumeSystemWindowInsets();
        });
    }

    /**
     * Must run only after onFinishInflate has found the child views, because it writes to all four
     * of them.
     */
    private void refresh() {
        Space currentSpace = SpacesManager.get().getCurrentSpace();

        int bgColor = currentSpace.getTheme().get(ThemeColor.NAVBAR_BGD);
        setBackgroundColor(bgColor);

        // Bright backgrounds get the app's main text color and dark ones get white, so the label,
        // name and settings icon stay readable on any navbar color.
        int textColor = ColorUtil.isBright(bgColor)? ContextCompat.getColor(getContext(), R.color.app_bgd_text_main) : Color.WHITE;

        currentSpaceName.setText(currentSpace.getName());
        currentSpaceIcon.setSpace(currentSpace);
        currentSpaceText.setTextColor(textColor);
        currentSpaceName.setTextColor(textColor);
        spaceSettings.setColorFilter(textColor);
        // The settings button is hidden when the current space is a guidebook space.
        spaceSettings.setVisibility(AppThemeUtil.isGuidebookSpace(getContext(), currentSpace) ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SpaceChangedEvent event) {
        refresh();
    }

    public void onEventMainThread(SpacesUpdatedEvent event) {
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        currentSpaceIcon = (SpaceIconView) findViewById(R.id.currentSpaceIcon);
        currentSpaceText = (TextView) findViewById(R.id.currentSpaceText);
        currentSpaceName = (TextView) findViewById(R.id.currentSpaceName);
        spaceSettings = (ImageView) findViewById(R.id.spaceSettings);

        currentSpaceIcon.setCache(false);

        // Looks up the current space when tapped, not when inflated, so after a switch this opens
        // settings for the new space.
        spaceSettings.setOnClickListener(v -> SpaceSettingsActivity.start(v.getContext(), SpacesManager.get().getCurrentSpace()));

        refresh();
    }
}
