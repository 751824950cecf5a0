/*
 * Drives the space search screen and the passphrase screen under Robolectric against a local
 * StubServer, then checks what the views show and which activity starts next. setUp points
 * RetrofitProvider at the server and routes Retrofit callbacks through the main looper, so
 * responses are delivered only when await idles that looper; tearDown removes the handler and
 * stops the server. SpacesManager is initialised fresh before each test, so the passphrase test
 * reads back the space it saved in that run.
 */
package com.sydato.android.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Space search and passphrase lookup against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpaceSearchTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start(0);
        // Port 0 lets the server take any free port, so the base URL is known only after start and
        // is assigned here, before any activity is built.
        RetrofitProvider.BASE_URL_DEFAULT = server.url();
        // Each callback is posted onto the main looper, where Robolectric runs the UI. It stays
        // queued until the looper is idled, which is why the tests poll through await instead of
        // asserting straight after typing.
        RetrofitProvider.setHandler(command -> new Handler(Looper.getMainLooper()).post(command));
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
    }

    @After
    public void tearDown() {
        RetrofitProvider.setHandler(null);
        server.stop();
    }

    @Test
    public void searchFindsTheSampleSpaceAndAnEmptyResultShowsTheEmptyState() throws Exception {
        OnboardingSearchActivity activity = Robolectric.buildActivity(OnboardingSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View emptyState = activity.findViewById(R.id.emptyStateContainer);
        // The searchTextField id names a container. The editable field is its first child, and
        // setting its text is what starts the search.
        EditText field = (EditText) ((ViewGroup) activity.findViewById(R.id.searchTextField)).getChildAt(0);

        field.setText("sample");
        // Results arrive asynchronously, so the test first waits for a non-empty list. It then
        // requires exactly one match, Sample Events, with the search container visible.
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sample Events", ((TextView) list.getChildAt(0).findViewById(R.id.spaceName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchContainer).getVisibility());

        // A query with no match must show the empty-state view and hide the list. The list is
        // checked only after the empty state has appeared.
        field.setText("nowhere");
        await(() -> emptyState.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void passphraseOpensItsSpace() throws Exception {
        EnterPassphraseActivity activity = Robolectric.buildActivity(EnterPassphraseActivity.class,
                EnterPassphraseActivity.makeIntent(app, "WRONG")).setup().get();
        // Submitting as the screen opens from the "WRONG" intent must end with the error view
        // visible. await covers the delay before it appears.
        activity.findViewById(R.id.passphraseSubmit).performClick();
        await(() -> activity.findViewById(R.id.passphraseError).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.passphrase)).setText("harbour");
        // The "harbour" passphrase succeeds. The screen finishes and starts SwitchSpaceActivity
        // with spaceUid samplespace, and SpacesManager now holds that space with its name.
        activity.findViewById(R.id.passphraseSubmit).performClick();
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchSpaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("samplespace", next.getStringExtra("spaceUid"));
        assertEquals("Sample Events", SpacesManager.get().getSpace("samplespace").getName());
    }

    /**
     * Polls up to 200 times. Each round advances the main looper by 100 ms of simulated time and
     * sleeps 20 ms of real time so server threads can answer. The final assert fails the test if
     * the condition never held, after about 4 s real and 20 s simulated time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
