package com.sydato.android.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sydato.android.network.AccountApi;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.spaces.AssetsDefaultThemeProvider;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.AccountEndpoints;
import com.sydato.stubserver.StubServer;
import com.sydato.util.router.UriLauncher;


import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The feed tests' world: the server stand-in, the sample guide downloaded and open, and
 * optionally a signed-in user.
 */
public class FeedTestEnv {

    public static final String PID = "sample-festival";

    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    public FeedTestEnv() throws Exception {
        this(BroadcastReceiver.class);
    }

    /** With the receiver that the guide set's reminders go to. */
    public FeedTestEnv(Class<? extends BroadcastReceiver> reminderReceiver) throws Exception {
        server = new StubServer();
        server.start(0);
        RetrofitProvider.BASE_URL_DEFAULT = server.url();
        // as the app does at start: callbacks on the main thread
        RetrofitProvider.setHandler(command -> new Handler(Looper.getMainLooper()).post(command));
        System.setProperty(Settings.API_HOST, server.url());
        server.writeBundle(PID, new File(GuideBundle.getGuideBundleRootPath(PID, app)));
        SessionState.setInstance(app);
        Persistence.setApplication(app);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
        GuideSet.initialize(app, BaseSessionState.getInstance(), reminderReceiver);
        GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId(101));
    }

    /** Gives the sample guide a menu item for its album 501, as a guide with photos has. */
    public FeedTestEnv withAlbum() {
        GlobalsUtil.GUIDE.getDatabase(app).getSession().getGuideMenuItemDao()
                .insert(new GuideMenuItem(4001L, 101, "Photos", "gb://guide/101/album/501", "album", 13));
        return this;
    }

    /** The sample space is the current one and holds the sample guide, as a download leaves them. */
    public FeedTestEnv withSpace() {
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), new AssetsDefaultThemeProvider(app), () -> false);
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("samplespace");
        GuideToSpaceRelation relation = new GuideToSpaceRelation(null, PID, null);
        relation.addSpace(SpacesManager.get().getSpace("samplespace"));
        new GuidebookDatabase(app).newAppSession().getGuideToSpaceRelationDao().insertOrReplace(relation);
        return this;
    }

    public FeedTestEnv signIn() {
        BaseSessionState.getInstance().setData("token-42");
        GlobalsUtil.CURRENT_USER = new Gson().fromJson("{\"id\":42,\"firstName\":\"Kim\",\"lastName\":\"Lee\"}", User.class);
        return this;
    }

    /** Signs in to the server's invitee account through the app's AccountApi: each call is a new session of that user. */
    public static void signInAccount() {
        UserSignInResponse.Data data = ApiUtil.newApi(RuntimeEnvironment.getApplication(), AccountApi.class).signIn(JsonParser.parseString(
                "{\"provider\":\"guidebook\",\"credentials\":{\"email\":\"" + AccountEndpoints.INVITEE_EMAIL
                        + "\",\"password\":\"" + AccountEndpoints.INVITEE_TEMPORARY_PASSWORD + "\"}}").getAsJsonObject()).getData();
        BaseSessionState.getInstance().setData(data.getJwt());
        GlobalsUtil.CURRENT_USER = data.getUser();
    }

    /** Requests carry the session's token, as AppStateUtil's auth handler adds it to @BuilderAuthAPI calls. */
    public static void useSessionToken() {
        RetrofitProvider.setAuthHandler(new BuilderInterceptor.AuthHandler() {
            public String getJwt() { return BaseSessionState.getInstance().getData(); }
            public boolean isLoginEnabled() { return true; }
            public void expireToken() { }
        });
    }

    /** In place of the app's router, any link a screen launches becomes a plain view intent. */
    public static void launchLinksAsViewIntents() {
        UriLauncher.setLauncherProvider((url, context) -> new UriLauncher[]{new UriLauncher<Uri>(url) {
            @Override
            protected void validateInternal(String uriString, Context context) {
            }

            @Override
            protected Intent getLaunchIntent(Uri uri, Context context) {
                return new Intent(Intent.ACTION_VIEW, uri);
            }

            @Override
            protected Uri parseLaunchObject(String uriString, Context context) {
                return Uri.parse(uriString);
            }
        }});
    }

    /** Runs the main looper until the condition holds (or about 10 s pass). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void close() throws Exception {
        System.clearProperty(Settings.API_HOST);
        server.stop();
        BaseSessionState.getInstance().clearData();
        GlobalsUtil.reset();
        Persistence.clearGuideScope(PID);
        EventBus.getDefault().unregister(GuideSet.get());
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
