/*
 * Manages the device's Firebase push token and its channel subscriptions, keeping both in a
 * private "FCMPreference" store. initialize must run first: it sets the context, device id,
 * messaging instance and subscription API. It then either reuses a stored token or fetches a new
 * one on a background task, and passes the token to ChatManager. A stored token counts only if it
 * was saved under the current app version and less than seven days ago. subscribe queues a refresh
 * when the wanted channels differ from the stored set, and updateSubscriptionWithGears sends a
 * channel list to the server only when it differs from the last one sent.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sydato.android.network.ChannelSubscriber;
import com.sydato.android.network.GcmPushSubscriptionApi;
import com.sydato.android.util.GlobalsUtilCurrentUserProvider;
import com.sydato.android.util.GuideAccessManagerGuideAccessProvider;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.persistence.Push;
import com.sydato.rest.ApiUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class FcmPush extends Push {

    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";
    /**
     * 1000 * 3600 * 24 * 7 = 604,800,000 ms, which is seven days; the product fits in an int
     * before it is widened to long.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
    private static final String SUBSCRIPTIONS = "fcm_subscriptions";

    String SENDER_ID = "YOUR_FCM_SENDER_ID";

    /**
     * Null until initialize runs; FcmTokenTask reads it for its status message.
     */
    String deviceID;
    /**
     * Cached token: empty after initialize when the stored one is missing or stale, and replaced
     * by setRegistrationId.
     */
    String regId;
    FirebaseMessaging fcm;
    Context context;
    private GcmPushSubscriptionApi gcmPushSubscriptionApi;

    public FcmPush(Context context) {
        super(context, new GlobalsUtilCurrentUserProvider(), new GuideAccessManagerGuideAccessProvider());
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);

        this.context = context;
        regId = getRegistrationId(this.context);
        // ANDROID_ID is sent as the device id with each subscription update.
        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        fcm = FirebaseMessaging.getInstance();
        gcmPushSubscriptionApi = ApiUtil.newApi(context, GcmPushSubscriptionApi.class);

        // Empty means no stored token, a token from another app version, or one past its expiry;
        // each case starts a fresh fetch.
        if (regId == null || regId.length() == 0) {
            registerBackground();
        } else {
            ChatManager.INSTANCE.setPushToken(regId);
        }

    }

    private void registerBackground() {
            // Runs on an AsyncTask because Tasks.await may not be called on the main thread; the
            // token comes back through onNewRegID.
            new FcmTokenTask(this).execute(null, null, null);
    }

    @Override
    public void onNewRegID(String regId) {
        // The token is stored with a fresh expiry first, so this.regId is already set when
        // ChatManager reads it below.
        setRegistrationId(context, regId);
        refresh();
        ChatManager.INSTANCE.setPushToken(this.regId);
    }

    @Override
    public void subscribe(Set<String> newSubscriptions) {
        Set<String> subscriptions = getSubscriptions();
        // Set equality ignores order, so the same channels in any order queue nothing.
        if (!subscriptions.equals(newSubscriptions)) {
            refreshSubscriptions(newSubscriptions);
        }
    }

    @Override
    public String getRegID() {
        String reg_id = getRegistrationId(context);
        // Re-reads storage on each call, so the version and expiry checks apply, and returns null
        // instead of an empty string.
        return TextUtils.isEmpty(reg_id) ? null : reg_id;
    }

    private static class FcmTokenTask extends AsyncTask<Void, Void, String> {
        private final FcmPush fcmPush;

        public FcmTokenTask(FcmPush fcmPush) {
            this.fcmPush = fcmPush;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (Debug.isDebuggerConnected()) {
                Debug.waitForDebugger();
            }
            String msg = "";
            try {
                Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
                // Blocks this background thread until the instance-id task finishes; a failed task
                // surfaces as ExecutionException.
                Tasks.await(task);

                String reg_id = task.getResult().getToken();
                msg = "Device registered, reg_id=" + reg_id + "&dev_id=" + fcmPush.deviceID;

                // Called on the background thread, so the preference write and the ChatManager
                // update also happen there.
                fcmPush.onNewRegID(reg_id);
            } catch (InterruptedException|ExecutionException e) {
                msg = "Error :" + e.getMessage();
                e.printStackTrace();
            }
            return msg;
        }
    }

    private Set<String> getSubscriptions() {
        // The copy lets callers add or remove channels without editing the set held by
        // SharedPreferences.
        SharedPreferences prefs = getFcmPreferences(context);
        // Make a copy to avoid weirdness when modifying the persisted Set in storage.
        return new HashSet<>(prefs.getStringSet(SUBSCRIPTIONS, Collections.<String>emptySet()));
    }

    private void setSubscriptions(Set<String> subscriptions) {
        // Replaces the whole stored set with the given one.
        getFcmPreferences(context).edit().putStringSet(SUBSCRIPTIONS, subscriptions).apply();
    }

    private void setSubscribedToChannel(String channel, boolean isSubscribed) {
        Set<String> subscriptions = getSubscriptions();
        if (isSubscribed) {
            subscriptions.add(channel);
        } else {
            subscriptions.remove(channel);
        }
        // Writes back the edited copy as a whole new set.
        getFcmPreferences(context).edit().putStringSet(SUBSCRIPTIONS, subscriptions).apply();
    }

    private boolean isSubscribedToChannel(String channel) {
        return getSubscriptions().contains(channel);
    }

    private SharedPreferences getFcmPreferences(Context context) {
        SharedPreferences prefs = null;
        if (context != null) {
            // Returns null when context is null, which is the case before initialize sets it.
            prefs = context.getSharedPreferences(
                    "FCMPreference",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getFcmPreferences(context);
        String registrationId = "";
        if (prefs != null) {
            registrationId = prefs.getString(PROPERTY_REG_ID, "");
        }
        // An empty or missing token returns early, before any version lookup.
        if (registrationId.length() == 0) {
            return "";
        }
        // if the app was updated or the registration has expired, treat the
        // registration ID as missing
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A missing stored version reads as Integer.MIN_VALUE and so differs from the current
        // versionCode, making the token stale.
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            return "";
        }

        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always resolve; the checked exception is rethrown
            // unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private boolean isRegistrationExpired() {
        final SharedPreferences prefs = getFcmPreferences(context);
        long expirationTime =
                prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);

        // A missing expiry reads as -1, so a token saved without one always counts as expired.
        return System.currentTimeMillis() > expirationTime;
    }

    private void setRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getFcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // For example, a token saved at time t ms stays valid until t + 604,800,000 ms.
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, System.currentTimeMillis() +
                REGISTRATION_EXPIRY_TIME_MS);
        editor.apply();
        this.regId = regId;
    }

    /**
     * Static, so it is shared by all FcmPush instances in the process; it is not persisted and
     * starts as null, so the first update after a start always sends.
     */
    private static String lastSentChannels;

    public JSONObject updateSubscriptionWithGears(Set<String> channels) {

        // Without a token nothing is sent and an empty JSONObject is returned.
        if (regId == null || regId.equals("")) {
            return new JSONObject();
        }

        String channelList = channelsToString(channels);

        // Compares the rendered string, so a list equal to the last one sent skips the network
        // call and returns an empty JSONObject.
        if (!channelList.equals(lastSentChannels)) {
            JSONObject bsonResult = gcmPushSubscriptionApi.subscribe(deviceID,
                    regId,
                    channelList,
                    context.getPackageName(),
                    System.currentTimeMillis());
            // Recorded only after subscribe returns without throwing, so a call that throws is
            // attempted again on the next update.
            lastSentChannels = channelList;
            setSubscriptions(channels);
            return bsonResult;
        } else {
            return new JSONObject();
        }

    }

    private String channelsToString(Set<String> channels) {

        // Builds a bracketed, comma-separated list without quotes in the set's iteration order;
        // for example {"a","b"} can give "[a,b]" and an empty set gives "[]".
        StringBuilder channelList = new StringBuilder();
        channelList.append("[");
        int channelCount = 0;

        for (String channel : channels) {
            channelList.append(channel);
            if (channelCount < channels.size() - 1) {
                channelList.append(",");
            }
            channelCount++;
        }
        channelList.append("]");

        return channelList.toString();

    }

    private void refreshSubscriptions(Set<String> subscriptions) {
        // Changes are handed to ChannelSubscriber's queue rather than sent from here.
        ChannelSubscriber.queue(this, subscriptions);
    }

}
