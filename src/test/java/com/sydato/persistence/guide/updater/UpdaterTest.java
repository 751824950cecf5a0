/*
 * Runs a guide update against a local StubServer. A sample bundle is installed from the server,
 * the server then changes one file and removes another, and the implicit updater is started from a
 * bare activity. Each test waits for the toast that ends the update and checks the result on disk:
 * either success, with the changed file copied in, the removed file deleted and the new guide
 * version in the manifest, or failure when a file cannot be written. The REST base URL, the API
 * host property and the static GuideSet fields are set before each test and reset after it.
 */
package com.sydato.persistence.guide.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.os.Looper;

import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.R;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

    private static final String PID = "sample-festival";
    private static final String SPACE_UID = "samplespace";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        // Both the Retrofit default base URL and the API host setting point at the server, so
        // requests made during the test go to it.
        RetrofitProvider.BASE_URL_DEFAULT = server.url();
        System.setProperty(Settings.API_HOST, server.url());
    }

    @After
    public void stopServer() throws Exception {
        // Cleared before the server stops, so a later test does not pick up this test's address.
        System.clearProperty(Settings.API_HOST);
        server.stop();
        // GuideSet keeps its master set for the process: drop it so that the next test starts afresh
        EventBus.getDefault().unregister(GuideSet.get());
        // Nulling the static fields by reflection makes the next GuideSet.initialize build a new
        // set.
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The installed sample bundle, with welcome.html changed and faq.html removed on the server. */
    private File installChangedBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File bundle = new File(GuideBundle.getGuideBundleRootPath(PID, app));
        // The server writes its current bundle for PID into the guide bundle directory, and that
        // copy counts as the installed version.
        server.writeBundle(PID, bundle);
        // The session is set first because its getInstance result is passed to GuideSet on the
        // next line.
        SessionState.setInstance(app);
        GuideSet.initialize(app, BaseSessionState.getInstance(), BroadcastReceiver.class);
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        // The space uses SPACE_UID, the same uid that is later given to the updater.
        SpacesManager.get().add(new Space(null, SPACE_UID, "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        // The server changes come after the install, so the served bundle now differs from the
        // installed one in these two files.
        server.changeFile(PID, "welcome.html", "<h1>Now on pier 2</h1>".getBytes(StandardCharsets.UTF_8));
        server.removeFile(PID, "faq.html");
        return bundle;
    }

    private static void updateUntilToast(int message) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the activity to show update progress for this guide before the update starts.
        UpdateController.setUpdateProgressBar(activity, PID);
        // updateImplicit returns before the update finishes, and the result arrives later as a
        // toast.
        new GuideActivityUpdater(activity, BroadcastReceiver.class, 101, SPACE_UID).updateImplicit();

        String toast = activity.getString(message);
        // Polls up to 400 times, 50 ms apart, about 20 seconds in all, running queued main-looper
        // work each time so that callbacks and the toast can be posted.
        for (int i = 0; i < 400 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If the expected toast never came, this fails and shows the last toast text seen.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void implicitUpdateInstallsChangedFilesAndDeletesRemovedOnes() throws Exception {
        File bundle = installChangedBundle();
        updateUntilToast(R.string.UPDATES_COMPLETE);
        assertEquals("<h1>Now on pier 2</h1>", new String(Files.readAllBytes(new File(bundle, "welcome.html").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(bundle, "faq.html").exists());
        // After the update, the stored manifest reports guide version 3.
        assertEquals(3, BundlePersistence.getManifest(PID, RuntimeEnvironment.getApplication()).getGuideVersion());
    }

    @Test
    public void anUpdateWhoseFileCannotBeCopiedInEndsAsFailed() throws Exception {
        File welcome = new File(installChangedBundle(), "welcome.html");
        // The file is removed first so that a directory can take its path.
        welcome.delete();
        new File(welcome, "kept").mkdirs();   // a folder in the file's place takes no copy
        // The update must end with the failure toast, not the completion one.
        updateUntilToast(R.string.UPDATE_FAILED_MSG);
    }
}
