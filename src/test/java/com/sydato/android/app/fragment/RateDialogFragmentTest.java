/*
 * Tests the session rating dialog against the networking stub server, with a signed-in user. show
 * builds the dialog with refreshed::add as its callback, so every total the server returns is
 * added to refreshed. It idles so the view exists before a test reads it. A reopened dialog loads
 * the stored rating and total, which the tests wait for through the currentRating text.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.model.Ratings;
import com.sydato.android.schedule.details.fragment.SessionDetailsFragment;
import com.sydato.attendees.NetworkingTestEnv;
import com.sydato.persistence.RatingPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Rating a session: the new total comes back from the server; preview guides send nothing. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogFragmentTest {

    private NetworkingTestEnv env;
    private FragmentActivity activity;
    /**
     * Totals handed to the dialog's callback, in arrival order; its size counts the ratings the
     * server answered.
     */
    private final List<Ratings> refreshed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new NetworkingTestEnv();
        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    private RateDialogFragment show(SessionDetailsContext session) {
        // The last constructor argument is null in every test here.
        RateDialogFragment dialog = new RateDialogFragment(refreshed::add, new RatingPreferences(env.app), session, null);
        dialog.show(activity.getSupportFragmentManager(), "rate");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aRatingIsSentAndTheNewTotalShown() throws Exception {
        // All three tests rate the same session, built by this call.
        SessionDetailsContext session = SessionDetailsFragment.getSessionDetailsContext(activity, 1, 101, 1001);
        RateDialogFragment dialog = show(session);
        ((RatingBar) dialog.getView().findViewById(R.id.stars)).setRating(4);
        // The request runs asynchronously; the total comes back through the callback, which the
        // next line waits for.
        dialog.rate();
        NetworkingTestEnv.await(() -> !refreshed.isEmpty());
        assertEquals(4.0, refreshed.get(0).getAverage(), 0.01);
        assertEquals(1, refreshed.get(0).getCount());

        RateDialogFragment again = show(session);
        TextView total = again.getView().findViewById(R.id.currentRating);
        NetworkingTestEnv.await(() -> total.getText().length() > 0);
        // A reopened dialog's stars show the user's own earlier rating.
        assertEquals(4.0, ((RatingBar) again.getView().findViewById(R.id.stars)).getRating(), 0.01);
        // 4.0f and 1 fill the total string's placeholders, the way the dialog formats them.
        assertEquals(env.app.getString(R.string.RATING_TOTAL, 4.0f, 1), total.getText().toString());
    }

    @Test
    public void aRatingStaysTheUsersOwnAfterSigningInAgain() throws Exception {
        FeedTestEnv.signInAccount();
        SessionDetailsContext session = SessionDetailsFragment.getSessionDetailsContext(activity, 1, 101, 1001);
        RateDialogFragment dialog = show(session);
        ((RatingBar) dialog.getView().findViewById(R.id.stars)).setRating(4);
        dialog.rate();
        NetworkingTestEnv.await(() -> !refreshed.isEmpty());

        // The same user signs in again, so the earlier rating is found and the new one replaces
        // it: the count stays 1 and the average becomes 2.
        FeedTestEnv.signInAccount();   // a new session of the same user
        RateDialogFragment again = show(session);
        TextView total = again.getView().findViewById(R.id.currentRating);
        NetworkingTestEnv.await(() -> total.getText().length() > 0);
        assertEquals(4.0, ((RatingBar) again.getView().findViewById(R.id.stars)).getRating(), 0.01);
        ((RatingBar) again.getView().findViewById(R.id.stars)).setRating(2);
        again.rate();
        NetworkingTestEnv.await(() -> refreshed.size() > 1);
        assertEquals(1, refreshed.get(1).getCount());
        assertEquals(2.0, refreshed.get(1).getAverage(), 0.01);
    }

    @Test
    public void aPreviewGuideSendsNoRating() throws Exception {
        SessionDetailsContext session = SessionDetailsFragment.getSessionDetailsContext(activity, 1, 101, 1001);
        // A preview guide's rating is not sent, so refreshed stays empty.
        session.guide.setIsPreview(true);
        RateDialogFragment dialog = show(session);
        ((RatingBar) dialog.getView().findViewById(R.id.stars)).setRating(5);
        dialog.rate();

        session.guide.setIsPreview(false);
        TextView total = show(session).getView().findViewById(R.id.currentRating);
        NetworkingTestEnv.await(() -> total.getText().length() > 0);
        // With preview mode off, the server reports no ratings at all, so the preview rating never
        // reached it.
        assertEquals(env.app.getString(R.string.RATING_TOTAL, 0f, 0), total.getText().toString());
        assertEquals(0, refreshed.size());
    }
}
