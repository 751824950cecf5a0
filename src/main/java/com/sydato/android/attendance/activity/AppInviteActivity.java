/*
 * Shows the invite screen for the guide bundled with a standalone build. That guide is looked up
 * in GuideSet by the product identifier string resource. onCreate fills the AppInviteView only
 * when the guide is found. A CloseGuideInviteEvent arriving at onEventMainThread closes the
 * screen, and the paired EventBus calls in onResume and onPause pass this activity in while it is
 * resumed.
 */
package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.attendance.event.CloseGuideInviteEvent;
import com.sydato.android.attendance.ui.AppInviteView;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;

import de.greenrobot.event.EventBus;

public class AppInviteActivity extends ObservableActivity {

    private AppInviteView view;

    public static Intent createIntent(Context context, int eventId) {
        return new Intent(context, AppInviteActivity.class);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppInviteActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_app_invite);

        view = (AppInviteView) findViewById(R.id.rootView);
        // The guide key comes from a string resource, not from the intent, so the intents built by
        // createIntent and start both lead to the same guide.
        String guideProductIdentifier = getResources().getString(R.string.standalone_product_identifier);
        Guide guide = GuideSet.get().get(guideProductIdentifier);
        // A missing guide leaves the view with no guide and no initial state rather than failing.
        if (guide != null) {
            HomeGuide homeGuide = HomeGuideFactory.utilGuideToHomeGuide(guide);
            view.setGuide(homeGuide);
            view.setInitialState();
        }
    }

    /**
     * Finishes the screen when a CloseGuideInviteEvent arrives; no other state is touched.
     */
    public void onEventMainThread(CloseGuideInviteEvent event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the call in onResume; here it runs after super.onPause, whereas
        // GuideInviteActivity makes its matching call before super.onPause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
