/*
 * Tests the reset-password screen against the stub server's account endpoints. An address in bad
 * format is refused locally. A known address gets a reset request and a success dialog. Leaving
 * while the request runs still ends the loading state. setUp makes Retrofit callbacks post to the
 * main looper, which the tests drain with idleMainLooper while polling. tearDown removes that
 * handler and stops the server.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.AccountEndpoints;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordFragmentTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.start(0);
        RetrofitProvider.BASE_URL_DEFAULT = server.url() + "/";
        // As at app start: Call callbacks run on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        RetrofitProvider.setHandler(main::post);
    }

    @After
    public void tearDown() {
        // Clears the handler so later tests do not post callbacks through this test's main-thread
        // handler.
        RetrofitProvider.setHandler(null);
        server.stop();
    }

    @Test
    public void badAddressIsRefusedAndAKnownOneGetsTheResetMail() throws Exception {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class).putExtra("email", "invitee(at)example.com")).setup().get();
        activity.findViewById(R.id.resetButton).performClick();
        assertEquals(app.getString(R.string.BAD_EMAIL_FORMAT), ShadowToast.getTextOfLatestToast());
        assertTrue(server.accounts.resetRequests().isEmpty());

        ((TextView) activity.findViewById(R.id.resetPasswordEmail)).setText(AccountEndpoints.INVITEE_EMAIL);
        activity.findViewById(R.id.resetButton).performClick();
        // Polls for up to ten seconds for the success dialog, idling the main looper so the posted
        // callback can show it.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.RESET_PASSWORD_SUCCESS), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // Exactly one request, for the corrected address; the refused attempt sent none.
        assertEquals(Collections.singletonList(AccountEndpoints.INVITEE_EMAIL), server.accounts.resetRequests());
    }

    @Test
    public void leavingBeforeTheAnswerComesEndsQuietly() throws Exception {
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class).putExtra("email", AccountEndpoints.INVITEE_EMAIL)).setup();
        // Kept from before the destroy, so the view can still be checked once the activity is
        // gone.
        View loading = controller.get().findViewById(R.id.loadingResetPassword);
        controller.get().findViewById(R.id.resetButton).performClick();
        // Nothing idles the main looper between the reset click and the destroy, so the answer's
        // callback cannot have run yet.
        controller.get().findViewById(R.id.back).performClick();
        controller.pause().stop().destroy();

        long end = System.currentTimeMillis() + 10000;
        // The callback runs after the destroy and must still hide the loading view.
        while (loading.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, loading.getVisibility());
        // The request itself still reached the server once.
        assertEquals(Collections.singletonList(AccountEndpoints.INVITEE_EMAIL), server.accounts.resetRequests());
    }
}
