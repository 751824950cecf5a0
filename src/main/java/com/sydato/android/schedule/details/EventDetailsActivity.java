/*
 * Hosts a single EventDetailsFragment for one session and builds the intents that open it. While a
 * LoadingEvent reports loading, both the system back button and the toolbar up button are ignored,
 * so the user cannot leave mid-load. The flag is updated only by onEventMainThread, so it stays
 * false unless loading events arrive.
 */
package com.sydato.android.schedule.details;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.schedule.details.fragment.EventDetailsFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util;

import de.greenrobot.event.EventBus;

public class EventDetailsActivity extends SingleFragmentModuleActivity {

    /**
     * True while a load is in progress; it gates both exit paths.
     */
    private boolean shouldBlockBackPressed = false;

    private EventDetailsFragment fragment;

    public static Intent getIntent(Context c, int guideId, long sessionId) {
        return EventDetailsActivity.getIntent(c, guideId, sessionId, 0, false);
    }

    /**
     * The fragment is retained across configuration changes, and the field is reassigned on every
     * call.
     */
    @Override
    protected Fragment makeFragment() {
        fragment = new EventDetailsFragment();
        Util.transferExtras(this, fragment);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if(! shouldBlockBackPressed) {
            super.onBackPressed();
        }
    }

    public void onEventMainThread(LoadingEvent loadingEvent) {
        shouldBlockBackPressed = loadingEvent.isLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is always consumed (returns true) even when blocked, so the superclass never
        // handles it while a load is running.
        if (item.getItemId() == android.R.id.home) {
            if(! shouldBlockBackPressed) {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume, so loading events are handled only between resume and
        // pause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    public static Intent getIntent(Context c, int guideId, long sessionId, boolean isAdHoc) {
        return EventDetailsActivity.getIntent(c, guideId, sessionId, 0, isAdHoc);
    }

    /**
     * All other overloads land here with pageSelection 0 and isAdHoc false unless given. The
     * session id travels as a String under "id", and guideId is written twice: through GuideParams
     * and as a plain "guideId" int extra.
     */
    public static Intent getIntent(Context c, int guideId, long sessionId, int pageSelection, boolean isAdHoc) {
        Intent result = new Intent(c, EventDetailsActivity.class);
        result.putExtra("pageSelection", pageSelection);
        result.putExtra("adHoc", isAdHoc);
        new GuideParams(guideId).setAsExtras(result);
        result.putExtra("id", String.valueOf(sessionId));
        result.putExtra("guideId", guideId);
        return result;
    }
}
