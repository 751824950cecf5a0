/*
 * Shows a user's public profile, passed in through the intent as a parcelable under "user". The
 * user is restored from saved state first and from the intent otherwise, then handed to
 * PublicProfileView; onSaveInstanceState writes the same key back. On the signed-in user's own
 * profile, the name gets a right margin and a settings item appears in the menu. It listens on the
 * default EventBus from onCreate to onDestroy and refreshes when the current user or a connection
 * to the shown user changes.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.ProfileAvatarContainerView;
import com.sydato.attendees.R;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

public class PublicProfileActivity extends ObservableActivity {
    /**
     * Right margin in dp for the name on one's own profile, converted to pixels in onCreate.
     */
    public static final int PROFILE_NAME_MARGIN_RIGHT_DP = 48;
    private PublicProfileView publicProfileView;
    private User user;

    private ProfileAvatarContainerView profileAvatarContainerView;

    @Override
    protected ThemeColor getNavbarIconColor() {
        return ThemeColor.COVER_ICON_PRIMARY;
    }

    private boolean isCurrentUser(User attendee) {
        // True only when both users exist and their ids match.
        return GlobalsUtil.CURRENT_USER != null
                && attendee != null
                && GlobalsUtil.CURRENT_USER.getId() == attendee.getId();
    }

    public static void start(Context context, User user) {
        Intent intent = new Intent(context, PublicProfileActivity.class);

        // Add user to the intent in the extras, which PublicProfileActivity will use
        Bundle extras = new Bundle();
        // This key must match the one onCreate and onSaveInstanceState use.
        extras.putParcelable("user", user);
        intent.putExtras(extras);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_public_profile);

        publicProfileView = (PublicProfileView) findViewById(R.id.publicProfileViewRoot);

        // Use the toolbar as the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Drawable arrowIndicator = getResources().getDrawable(R.drawable.ic_arrowback_24);

        getSupportActionBar().setHomeAsUpIndicator(arrowIndicator);

        // Get the user passed in the extras or the savedInstance
        if (savedInstanceState != null) {
            // Saved state is read before the intent so that a recreated screen keeps a user
            // updated by a connection event.
            user = savedInstanceState.getParcelable("user");
        }

        if (user == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                user = extras.getParcelable("user");
            }
        }

        // Only one's own profile narrows the name to leave room for the settings item.
        if (isCurrentUser(user)) {
            profileAvatarContainerView = (ProfileAvatarContainerView) findViewById(R.id.appBar);
            profileAvatarContainerView.setNameMarginRight(DimensionUtil.dpToPx(getApplicationContext(), PROFILE_NAME_MARGIN_RIGHT_DP));
        }

        // The user can still be null here if neither source held one.
        publicProfileView.refresh(user);

        // Paired with the unregister in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isCurrentUser(user)) {
            Drawable settings = DrawableUtil.tint(this, R.drawable.ic_gear_24, R.color.cover_text_main);
            // Added with order 10, and only on one's own profile.
            menu.add(Menu.NONE, R.id.settings, 10, R.string.MENU_SETTINGS)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                    .setIcon(settings);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With a current user, only one's own profile refreshes, using the global object, and other
     * profiles ignore the event. Without a current user the stored user is redrawn, and with
     * neither the screen closes.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        // Refresh with current user if it exists
        if (GlobalsUtil.CURRENT_USER != null) {
            if (isCurrentUser(user)) {
                if (publicProfileView != null) {
                    publicProfileView.refresh(GlobalsUtil.CURRENT_USER);
                }
            }
        } else if (user != null) {
            if (publicProfileView != null) {
                publicProfileView.refresh(user);
            }
        } else {
            // If no user exists even in globals, nothing can be done
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.settings:
                    // Opens settings through the app's URI router.
                    UriLauncher.launch("gb://profile/settings", this);
                    return true;
                default:
                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the possibly updated user so that a recreated activity shows it.
        outState.putParcelable("user", user);
    }

    public void onEventMainThread(ConnectionChangedEvent event) {
        // Users are matched by id, and the user from the event replaces the stored one.
        if(publicProfileView != null && event != null && event.getUser() != null
                && user != null && event.getUser().getId() == user.getId()) {
            // Refreshes only when the event carries the user being shown.
            user = event.getUser();
            publicProfileView.refresh(user);
        }
    }
}
