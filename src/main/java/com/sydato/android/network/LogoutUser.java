package com.sydato.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.ApiUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import support_retrofit.RetrofitError;

/**
 * Tells the server that the user signed out, so that the session's token stops working. The token
 * is read at once: the caller clears the session right after.
 */
public class LogoutUser {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static void logout(Context context) {
        final String jwt = BaseSessionState.getInstance().getData();
        if (TextUtils.isEmpty(jwt)) {
            return;
        }
        final AccountApi api = ApiUtil.newApi(context, AccountApi.class);
        EXECUTOR.execute(() -> {
            try {
                api.logout("JWT " + jwt);
            } catch (RetrofitError e) {
                // signed out on this device either way
            }
        });
    }
}
