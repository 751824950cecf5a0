/*
 * Shows one space as a row of a list. bindObject fills the icon and name, stores the space, and
 * shows a checkmark and label when that space is the current one. A tap asks a
 * SwitchSpaceInteractor to switch to the bound space, with this row as its listener, and a
 * finished switch closes the space drawer. A long press opens the space's settings and closes the
 * drawer. While attached, the row listens on the default EventBus and re-checks its selected state
 * on every space change.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.apps.viccc.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.theme.NotAppThemeThemeable;

import de.greenrobot.event.EventBus;

public class OuterSpaceItemView extends LinearLayout implements Bindable<Space>,
        NotAppThemeThemeable,
        SwitchSpaceInteractor.SwitchSpaceListener {

    private SpaceIconView icon;
    private TextView spaceName;
    private TextView activeSpaceText;
    private CheckmarkView check;
    private Space space;

    public OuterSpaceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Returning true marks the long press as handled.
        setOnLongClickListener(v -> {
            SpaceSettingsActivity.start(context, space);
            new SpaceDrawerCloseEvent().post();

            return true;
        });

        setOnClickListener(v -> new SwitchSpaceInteractor(getContext(), this).switchSpace(space));
    }

    /**
     * Needs space to have been set by bindObject. Compares UIDs, so a stored Space object with the
     * same UID as the current space still counts as selected.
     */
    private void refreshSelected() {
        if (space.getUid().equals(SpacesManager.get().getCurrentSpace().getUid())) {
            check.setVisibility(VISIBLE);
            activeSpaceText.setVisibility(VISIBLE);
        } else {
            check.setVisibility(GONE);
            activeSpaceText.setVisibility(GONE);
        }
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
        refreshSelected();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = (SpaceIconView) findViewById(R.id.spaceIcon);
        spaceName = (TextView) findViewById(R.id.spaceName);
        activeSpaceText = (TextView) findViewById(com.sydato.android.R.id.activeSpaceText);
        check = (CheckmarkView) findViewById(com.sydato.android.R.id.spaceSelectedCheck);

        icon.setCache(false);

        // This is only the initial state; the refreshSelected call in bindObject decides the final
        // visibility.
        check.setVisibility(VISIBLE);
    }

    @Override
    public void onSpaceSwitchComplete(String rootGuideId) {
        new SpaceDrawerCloseEvent().post();
    }

    @Override
    public void onCancelSSOFlow() {}

    @Override
    public void bindObject(Space space) {
        icon.setSpace(space);
        spaceName.setText(space.getName());

        // Stored before refreshSelected, which reads this field.
        this.space = space;

        refreshSelected();
    }
}
