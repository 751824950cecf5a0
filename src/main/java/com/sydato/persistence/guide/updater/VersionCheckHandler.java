/*
 * Receives the asynchronous reply to a version check and decides whether to download. At
 * construction it copies the installed bundle and guide versions, the product identifier and the
 * space uid. onResponse compares the versions with the server's numbers and, on any difference,
 * enqueues a manifest request whose reply goes to a new UpdateController. Failures and the
 * no-update case are reported to UpdateController only when the user requested the check.
 */
package com.sydato.persistence.guide.updater;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionCheckHandler implements Callback<UpdateResponse> {

    private UpdateApi api;
    private int bundleVersion;
    private int guideVersion;
    private Context appContext;
    private String productIdentifier;
    private String spaceUid;
    private boolean requestUpdate = false;
    private Class<? extends BroadcastReceiver> eventAlarmReceiver;

    public VersionCheckHandler(GuideSummary guide, Space space, boolean requestUpdate, Context appContext, final Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.requestUpdate = requestUpdate;
        init(guide, space, appContext, eventAlarmReceiver);
    }

    /**
     * Copies the int and String values out of the summary and the space now, so the handler holds
     * what was installed when the check started.
     */
    private void init(GuideSummary guide,
                      Space space,
                      Context context,
                      final Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.bundleVersion = guide.bundleVersion;
        this.guideVersion = guide.guideVersion;
        this.appContext = context;
        this.productIdentifier = guide.productIdentifier;
        this.spaceUid = space.getUid();
        api = RetrofitProvider.newBuilderApi(UpdateApi.class);
        this.eventAlarmReceiver = eventAlarmReceiver;
    }

    @Override
    public void onFailure(Call<UpdateResponse> call, Throwable t) {
        t.printStackTrace();
        if (requestUpdate) {
            UpdateController.errorOccurred();
        }
    }

    @Override
    public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {

        // A non-2xx status is treated the same way as a network failure.
        if (!response.isSuccessful()) {
            if (requestUpdate) {
                UpdateController.errorOccurred();
            }
            return;
        }

        UpdateResponse updateResponse = response.body();
        // Any mismatch counts, not only a higher server number: local 3/7 against remote 3/8 or
        // 2/7 both lead to an update. A guide that UpdateController already reports as updating
        // does not get a second manifest request.
        if ((updateResponse.getBundleVersion() != bundleVersion || updateResponse.getGuideVersion() != guideVersion)
                && !UpdateController.isGuideUpdating(productIdentifier)) {
            UpdateController controller = new UpdateController(productIdentifier, spaceUid, appContext, eventAlarmReceiver, requestUpdate);
            api.getManifest(productIdentifier, spaceUid).enqueue(controller);
        } else {
            if (requestUpdate) {
                UpdateController.noUpdatesAvailable();
            }

        }

    }

}
