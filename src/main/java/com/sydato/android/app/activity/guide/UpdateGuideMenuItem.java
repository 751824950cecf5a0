/*
 * Options-menu entry that runs an explicit update check for one guide. The constructor builds a
 * GuideActivityUpdater for the guide and space, getMenuItem supplies the id and title that
 * ContainerActivity adds to its menu, and action() runs the explicit update when that item is
 * chosen.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.guide.updater.GuideActivityUpdater;

public class UpdateGuideMenuItem implements MenuItemDescriptor {
    private final GuideActivityUpdater updater;

    public UpdateGuideMenuItem(Activity activity, long guideId, String spaceUid) {
        this.updater = new GuideActivityUpdater(activity, EventAlertAlarm.class, guideId, spaceUid);
    }

    @Override
    public void action() {
        updater.updateExplicit();
    }

    @Override
    public MenuItem getMenuItem() {
        return new MenuItem(R.id.update, R.string.UPDATES_CHECK_FOR);
    }

}
