/*
 * Fetches the logged-in user's likes from the server in the background. On a successful reply with
 * a body, it writes them to that user's local like cache and posts LikeSyncCompleted on the
 * default EventBus.
 */
package com.sydato.android.sync;

import android.content.Context;

import com.sydato.android.cache.LikeCache;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.response.GetLikesResponse;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.DeviceUtil;
import com.sydato.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeSync {

    public static void syncLikes(final Context context) {
        // Without a logged-in session, network access or a current user, no request is sent.
        if (!BaseSessionState.getInstance().isUserLoggedIn() || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        User user = GlobalsUtil.CURRENT_USER;
        if (user == null) {
            return;
        }

        // The id is read before the request is queued, so the reply goes into the cache of the
        // user who was current when the request was made.
        final int userId = user.getId();

        LikeApi api = RetrofitProvider.newBuilderApi(LikeApi.class);

        Callback<GetLikesResponse> callback = new Callback<GetLikesResponse>() {
            @Override
            public void onResponse(Call<GetLikesResponse> call, Response<GetLikesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetLikesResponse likesResponse = response.body();
                    Cache likeCache = new LikeCache(context, userId);
                    likeCache.write(likesResponse.getLikes());
                    // The cache is closed right after the write rather than kept between syncs.
                    likeCache.close();

                    EventBus.getDefault().post(new LikeSyncCompleted());
                }
            }

            @Override
            public void onFailure(Call<GetLikesResponse> call, Throwable t) {

            }
        };

        Call<GetLikesResponse> call = api.getLikes(BaseSessionState.getInstance().getData(), DeviceUtil.getDeviceId(context));
        call.enqueue(callback);
    }
}
