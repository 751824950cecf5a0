package com.sydato.android.feature.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.ui.UserProfileContainerView;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

/**
 * The own profile with its tabs (0 messages, 1 alerts, 2 connections). Opened from a notification
 * with a link, it opens the link on top at once; while the user is there, the alerts tab does not
 * count as visited.
 */
public class UserProfileActivity extends ObservableActivity {

    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_URL = "url";

    /**
     * True while the screen was opened only to pass the user on to a link.
     */
    public static boolean REDIRECTED = false;

    private UserProfileContainerView containerView;

    public static Intent getIntentForNotification(Context context, int tab) {
        return new Intent(context, UserProfileActivity.class).putExtra(EXTRA_TAB, tab);
    }

    public static Intent getIntentForNotification(Context context, int tab, String url) {
        return getIntentForNotification(context, tab).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        containerView = (UserProfileContainerView) findViewById(R.id.userProfileContainer);
        // The profile has no search item, so the pages have nothing to show or hide.
        containerView.setListener(show -> { });
        containerView.setView(GlobalsUtil.CURRENT_USER);
        containerView.setPage(getIntent().getIntExtra(EXTRA_TAB, 0));

        String url = getIntent().getStringExtra(EXTRA_URL);
        REDIRECTED = url != null && savedInstanceState == null;
        if (REDIRECTED) {
            UriLauncher.launch(url, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        REDIRECTED = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        containerView.updateAlertsReadState();
    }
}
