package com.sydato.rest;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.rest.rest.BuilderInterceptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import okhttp3.Request;

/**
 * The app's identity towards the server: the install's UUID, and the headers for requests made
 * outside Retrofit.
 */
public class ApiUtils {

    private static final String PREFS = "api_utils";
    private static final String KEY_UUID = "uuid";

    private static BuilderInterceptor.AuthHandler authHandler;
    static BuilderInterceptor.AppInfo appInfo;

    public static void init(Context context, BuilderInterceptor.AuthHandler authHandler, BuilderInterceptor.AppInfo appInfo) {
        ApiUtils.authHandler = authHandler;
        ApiUtils.appInfo = appInfo;
    }

    public static void updateAuthToken(Context context, BuilderInterceptor.AuthHandler authHandler) {
        ApiUtils.authHandler = authHandler;
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * SHA-256 of the UUID, in lower-case hex.
     */
    public static String getUUIDHash(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(getUUID(context).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the app headers and the signed-in user's JWT, as for an authenticated API call.
     */
    public static Request setSecureHeaders(Request.Builder builder) {
        BuilderInterceptor.addHeaders(builder, appInfo, authHandler);
        return builder.build();
    }
}
