/*
 * Checks one stored space against the server in the background: checkForUpdate fetches it by uid
 * and, when last_updated differs, stores the server copy through SpacesManager and then hands it
 * to the listener.
 */
package com.sydato.persistence.spaces.update;

import android.text.TextUtils;

import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for a space and, when the server's copy was changed since the stored one
 * (last_updated differs), stores it and tells the listener.
 */
public class SpaceUpdater {

    public interface Listener {
        void onSpaceUpdated(Space space);
    }

    private final SpacesApi api;
    private final Listener listener;
    private final DebugLogger logger;

    public SpaceUpdater(SpacesApi api, Listener listener, DebugLogger logger) {
        this.api = api;
        this.listener = listener;
        this.logger = logger;
    }

    public void checkForUpdate(final Space space) {
        // The request is queued, not run, so this returns at once; one of the two callbacks below
        // runs later.
        api.getSpace(space.getUid()).enqueue(new Callback<Space>() {
            @Override
            public void onResponse(Call<Space> call, Response<Space> response) {
                Space updated = response.body();
                // A non-2xx status or an empty body is only logged; the stored space stays as it
                // is.
                if (!response.isSuccessful() || updated == null) {
                    logger.log("Space check failed for " + space.getUid() + ": " + response.code());
                } else if (!TextUtils.equals(updated.getLastUpdated(), space.getLastUpdated())) {
                    // The copy is stored before the listener hears of it. TextUtils.equals counts
                    // two nulls as equal, so two missing last_updated values count as unchanged.
                    SpacesManager.get().add(updated);
                    listener.onSpaceUpdated(updated);
                }
            }

            @Override
            public void onFailure(Call<Space> call, Throwable t) {
                logger.log("Space check failed for " + space.getUid() + ": " + t);
            }
        });
    }
}
