/*
 * Checks that a new FCM token reaches the server and is stored with an expiry. The push
 * implementation is installed, initialized and refreshed while FCM has no token yet. FcmService
 * then receives an ACTION_NEW_TOKEN intent. The test then expects the "device-1" subscription on
 * the FeedTestEnv server to carry that token and the signed-in user's channels, and expects the
 * token to be stored in "FCMPreference" with an expiry REGISTRATION_EXPIRY_TIME_MS ahead.
 */
package com.sydato.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.util.push.FcmService;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.Push;
import com.sydato.stubserver.PushEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class FcmPushTest {

    @Test
    public void newTokenIsKeptSevenDaysAndSubscribesTheDevicesChannels() throws Exception {
        // signIn comes first so the channels sent with the token include the user's "user_42".
        FeedTestEnv env = new FeedTestEnv().signIn();
        try {
            // as AppStateUtil.onAppCreate does; FCM has no token yet
            Push.setPushImplementation(new FcmPush(env.app));
            Push.get().initialize(env.app);
            Push.get().refresh();
            // startCommand(0, 1) hands the intent to the service the way the system would deliver
            // a token refresh.
            Robolectric.buildService(FcmService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                    .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-1")).create().startCommand(0, 1);

            // The subscription is sent asynchronously, so await polls until the server has
            // recorded it.
            FeedTestEnv.await(() -> env.server.push.subscription("device-1") != null);
            PushEndpoints.Subscription subscription = env.server.push.subscription("device-1");
            assertEquals("token-1", subscription.registration_id);
            // Both sides become sets, so only membership is asserted and the order of channels may
            // differ.
            assertEquals(new HashSet<>(Arrays.asList("guide_101", "user_42")), new HashSet<>(subscription.channels));
            assertEquals("token-1", Push.get().getRegID());

            SharedPreferences prefs = env.app.getSharedPreferences("FCMPreference", 0);
            // The expiry is measured from now: stored at write time as now plus
            // REGISTRATION_EXPIRY_TIME_MS, it reads back as that constant minus the few
            // milliseconds since, hence the one-minute lower bound.
            long expiry = prefs.getLong("onServerExpirationTimeMs", 0) - System.currentTimeMillis();
            assertTrue(expiry > FcmPush.REGISTRATION_EXPIRY_TIME_MS - 60000 && expiry <= FcmPush.REGISTRATION_EXPIRY_TIME_MS);
            // commit writes synchronously, so the following getRegID already sees an expiry one
            // millisecond in the past and must give null.
            prefs.edit().putLong("onServerExpirationTimeMs", System.currentTimeMillis() - 1).commit();
            assertNull(Push.get().getRegID());
        } finally {
            // The environment is closed even when an assertion above fails.
            env.close();
        }
    }
}
