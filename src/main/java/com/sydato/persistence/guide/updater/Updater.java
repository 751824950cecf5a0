/*
 * Starts a version check for one guide. update builds a VersionCheckHandler from the guide
 * summary, enqueues the version request through the Retrofit UpdateApi so the reply is handled
 * asynchronously, and records the check time. The three static helpers read, clear and write that
 * time in shared preferences. The key is formed from the guide id and a fixed suffix, so each
 * guide keeps its own timestamp.
 */
package com.sydato.persistence.guide.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.widget.Toast;

import com.sydato.persistence.R;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.SharedPreferencesUtil;

public class Updater {

    /**
     * This is only the suffix; the full key is built as "<guideId>:last_time_version_checked", so
     * guide 42 uses "42:last_time_version_checked".
     */
    private static final String KEY_LAST_TIME_CHECKED = "last_time_version_checked";
    private final Guide guide;
    private final Space space;
    private final Context context;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    private final UpdateApi api;

    public Updater(Guide guide, Space space, Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.guide = guide;
        this.space = space;
        this.context = context;
        this.eventAlarmReceiver = eventAlarmReceiver;
        this.api = RetrofitProvider.newBuilderApi(UpdateApi.class);
    }

    public static long getLastTimeVersionChecked(Context context, long guideId) {
        return SharedPreferencesUtil.getLongPreference(
                context,
                String.format("%s:%s", guideId, KEY_LAST_TIME_CHECKED)
        );
    }

    public static void removeLastTimeVersionChecked(Context context, long guideId) {
        SharedPreferencesUtil.unSetPreference(
                context,
                String.format("%s:%s", guideId, KEY_LAST_TIME_CHECKED)
        );
    }

    public static void updateLastTimeVersionChecked(Context context, long guideId) {
        SharedPreferencesUtil.setPreference(
                context,
                String.format("%s:%s", guideId, KEY_LAST_TIME_CHECKED),
                System.currentTimeMillis(),
                SharedPreferencesUtil.PREF_TYPE.LONG);
    }

    /**
     * requestUpdate marks a check the user asked for. Only then does a preview guide get a toast
     * instead of a request, and only then does the handler report errors or the absence of updates
     * through UpdateController.
     */
    public void update(final boolean requestUpdate) {

        if(guide.getIsPreview() && requestUpdate) {
            Toast.makeText(context, R.string.UPDATES_IN_PREVIEW_MODE_DISABLED, Toast.LENGTH_LONG).show();
            return;
        }

        VersionCheckHandler handler = new VersionCheckHandler(guide.getSummary(), space, requestUpdate, context, eventAlarmReceiver);
        api.getVersionInfo(guide.getProductIdentifier()).enqueue(handler);
        // The timestamp is written right after enqueueing and before the reply arrives, so it
        // records when the check started even if the request later fails.
        updateLastTimeVersionChecked(context, guide.getGuideId());
    }

}
