package com.sydato.android.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.SydatoApplication;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.receiver.ExternalIntentReceiver;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.rest.Settings;
import com.sydato.stubserver.AccountEndpoints;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/** A tapped link to a guide the server holds invite-only, through the app's own Application and screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InviteOnlyGuideLinkTest.App.class)
public class InviteOnlyGuideLinkTest {

    /**
     * Static because Robolectric builds the App, not the test, so the test instance has no other
     * way to reach the server App created.
     */
    private static StubServer server;

    public static class App extends SydatoApplication {
        @Override
        public void onCreate() {
            try {
                server = new StubServer();
                // Port 0 lets the server take any free port; url() then reports the one it got.
                server.start(0);
                server.setInviteOnly("sample-festival");
            } catch (IOException e) {
                // onCreate cannot throw a checked exception, so a failed start is turned into a
                // test failure here.
                throw new AssertionError(e);
            }
            // Set before super.onCreate, so the host is already in place when the application's
            // own start runs.
            System.setProperty(Settings.API_HOST, server.url());
            super.onCreate();
        }
    }

    @After
    public void tearDown() throws Exception {
        // Clears the property so a later test's App sets it afresh instead of inheriting this
        // server's URL.
        System.clearProperty(Settings.API_HOST);
        server.stop();
        // Each test makes a new Application, and the app installs its Picasso once per process.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // Needed to write the field from outside Picasso; null is written because the field is
        // static.
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void theLinkAsksForTheInviteWithoutDownloadingAndOpensTheGuideForTheSignedInInvitee() throws Exception {
        // The VIEW intent goes to ExternalIntentReceiver as the system would deliver it, and
        // follow walks on to whatever screen it ends on.
        Activity invite = follow(Robolectric.buildActivity(ExternalIntentReceiver.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gb://guide/101"))).setup().get());

        assertEquals(GuideInviteActivity.class, invite.getClass());
        // Guide 101 must not be stored as downloaded after the link, because the invite has to
        // come first.
        assertNull(GuideSet.get().getDownloadedWithId(101));

        // Turns off the forced password change for this account, so logging in with the temporary
        // password leads straight to the guide.
        server.accounts.account(AccountEndpoints.INVITEE_EMAIL).passwordChangeNeeded = false;
        ((EditText) invite.findViewById(R.id.email)).setText(AccountEndpoints.INVITEE_EMAIL);
        // The first click submits only the e-mail. settle waits for the server's answer before the
        // password field is filled and the same button is clicked again.
        invite.findViewById(R.id.action).performClick();
        settle();
        ((EditText) invite.findViewById(R.id.password)).setText(AccountEndpoints.INVITEE_TEMPORARY_PASSWORD);
        invite.findViewById(R.id.action).performClick();

        // The screens the invite screen starts must end on ContainerActivity, which shows the
        // opened guide.
        assertEquals(ContainerActivity.class, follow(invite).getClass());
    }

    /** Opens each screen the last one starts, as the system would, and returns the last. */
    private static Activity follow(Activity activity) throws Exception {
        settle();
        // At most six hops, so a chain of screens that keep starting each other still ends the
        // test.
        for (int i = 0; i < 6; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Resolves the class named in the intent's component and runs it through setup, so it
            // is created, started and resumed with that intent.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        return activity;
    }

    private static void settle() throws InterruptedException {
        // 40 rounds of 50 ms give about 2 s of looper time and 2 s of real time. The sleep lets
        // background network calls finish, and the idling delivers what they post back to the main
        // thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
