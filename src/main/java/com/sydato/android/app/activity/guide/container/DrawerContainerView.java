package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;

/**
 * The guide screen's drawer container. While the screen is in front it listens for the admin
 * permission of the guide on screen, so the admin items come and go with it.
 */
public class DrawerContainerView extends ContainerView {

    public DrawerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On the first resume the view is not attached yet; it registers itself when it attaches.
     */
    public void addPermissionListener(String productIdentifier) {
        if (isAttachedToWindow()) {
            PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.MOBILE_ADMIN);
        }
    }

    public void removePermissionListener() {
        PermissionManager.getInstance().removePermissionListener(this);
    }
}
