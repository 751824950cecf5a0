package com.sydato.attendees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The networking tests' world: the server stand-in with its sample attendees, the sample guide
 * (101) downloaded and open, the app's JWT handling, and a router that turns links into view
 * intents.
 */
public class NetworkingTestEnv {

    public static final String PID = "sample-festival";
    public static final int GUIDE_ID = 101;

    /** Sessions of the sample users 9001 to 9004: two seeded, two JWTs naming the user. */
    private static final String[] SESSIONS = {"sample-ada", "sample-grace",
            "eyJhbGciOiJub25lIn0.eyJ1c2VyX2lkIjo5MDAzfQ.", "eyJhbGciOiJub25lIn0.eyJ1c2VyX2lkIjo5MDA0fQ."};

    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    public NetworkingTestEnv() throws Exception {
        server = new StubServer();
        server.start(0);
        RetrofitProvider.BASE_URL_DEFAULT = server.url();
        System.setProperty(Settings.API_HOST, server.url());
        server.writeBundle(PID, new File(GuideBundle.getGuideBundleRootPath(PID, app)));
        SessionState.setInstance(app);
        GuideSet.initialize(app, BaseSessionState.getInstance(), BroadcastReceiver.class);
        GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId(GUIDE_ID));
        // as the app start does: callbacks on the main thread, the session's JWT on our requests
        Handler main = new Handler(Looper.getMainLooper());
        RetrofitProvider.setHandler(main::post);
        FeedTestEnv.useSessionToken();
        FeedTestEnv.launchLinksAsViewIntents();
    }

    /** Signs in as one of the server's sample users (session "sample-ada" is user 9001 Ada Lovelace, ...). */
    public void signIn(String session, int id, String firstName, String lastName) {
        BaseSessionState.getInstance().setData(session);
        GlobalsUtil.CURRENT_USER = new Gson().fromJson("{\"id\":" + id + ",\"user_id\":\"" + id + "\",\"firstName\":\""
                + firstName + "\",\"lastName\":\"" + lastName + "\"}", User.class);
    }

    /** The sample user inviter asks invitee to connect, through the app's API (sessions for 9001..9004). */
    public void invite(int inviter, int invitee) throws IOException {
        String session = BaseSessionState.getInstance().getData();
        BaseSessionState.getInstance().setData(SESSIONS[inviter - 9001]);
        RetrofitProvider.newBuilderApi(NetworkingApi.class)
                .sendInvitation(new InvitationPayload(String.valueOf(invitee), GUIDE_ID, "attendee_list")).execute();
        BaseSessionState.getInstance().setData(session);
    }

    public void signOut() {
        BaseSessionState.getInstance().clearData();
        GlobalsUtil.CURRENT_USER = null;
    }

    /** Runs the main looper until the condition holds (or about 10 s pass). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first visible view under root with this id whose row shows the text. */
    public static View findInRow(View root, String text, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            View own = root.findViewById(id);
            if (root.getParent() instanceof androidx.recyclerview.widget.RecyclerView && texts(root).contains(text)) {
                return own;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findInRow(group.getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void close() throws Exception {
        System.clearProperty(Settings.API_HOST);
        server.stop();
        BaseSessionState.getInstance().clearData();
        GlobalsUtil.reset();
        RetrofitProvider.setAuthHandler(null);
        RetrofitProvider.setHandler(null);
        UriLauncher.setLauncherProvider(null);
        EventBus.getDefault().unregister(GuideSet.get());
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
