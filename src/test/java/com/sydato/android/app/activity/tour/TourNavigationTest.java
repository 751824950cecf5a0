/*
 * Tests TourNavigationActivity on the tours of TourTestEnv. Tour 2, which has no audio, is walked
 * by taps, skips ahead through the full-screen map and finishes; tour 1 with track 21 arrives at a
 * stop from a delivered location fix and plays its audio through an AudioPlayerService bound by
 * Robolectric. TourPreferences stores the current stop position per guide and tour, which the
 * tests read and write to follow and steer progress.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.sydato.android.app.activity.tour.TourTestEnv.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.gms.location.LocationServices;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TourNavigationTest {

    private TourTestEnv env;
    private TourPreferences preferences;

    @Before
    public void setUp() throws Exception {
        env = new TourTestEnv();
        preferences = Persistence.TOUR_PREFERENCES.get();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void tourWithoutAudioWalksStopByStopSkipsAheadOnTheMapAndFinishes() {
        Intent intent = env.intent(TourNavigationActivity.class, 2);
        TourNavigationActivity activity = Robolectric.buildActivity(TourNavigationActivity.class, intent).setup().get();
        assertEquals("Please proceed to", text(activity, R.id.instructionLabel));
        assertEquals("Museum Gate", text(activity, R.id.stopName));

        activity.findViewById(R.id.reachedStop).performClick();
        assertEquals("Museum Gate", text(activity, R.id.name));
        activity.findViewById(R.id.nextScreenButton).performClick();
        assertEquals("Follow the path to", text(activity, R.id.instructionLabel));
        assertEquals("Sculpture Garden", text(activity, R.id.stopName));
        // After leaving the first stop the stored position is 0 and the next stop shown is rank 1,
        // Sculpture Garden.
        assertEquals(0f, preferences.getCurrentStopPosition(TourTestEnv.PID, 2), 0);

        // the full-screen map, opened from the progress popup, skips to the library (rank 2)
        activity.findViewById(R.id.progressIndicator).performClick();
        ((ViewGroup) shadowOf(env.app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TourFullscreenMapActivity.class.getName(), map.getComponent().getClassName());
        // The map activity is never run; the test stores the position the map would, 1, and
        // returns RESULT_OK, after which rank 2, Library, is shown.
        preferences.setCurrentStopPosition(TourTestEnv.PID, 2, 1);
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, null);
        assertEquals("Library", text(activity, R.id.stopName));

        activity.findViewById(R.id.reachedStop).performClick();
        assertEquals("Finish tour", text(activity, R.id.nextButtonLabel));
        activity.findViewById(R.id.nextScreenButton).performClick();
        assertTrue(activity.isFinishing());
        // Finishing resets the stored position for tour 2 to -1.
        assertEquals(-1f, preferences.getCurrentStopPosition(TourTestEnv.PID, 2), 0);
    }

    @Test
    public void gpsTourArrivesByGeofenceAndPlaysTheStopAudio() throws Exception {
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        // Robolectric returns this service's binder to the activity when it binds to
        // AudioPlayerService.
        shadowOf(env.app).setComponentNameAndServiceForBindService(new ComponentName(env.app, AudioPlayerService.class), service.onBind(null));
        Uri audio = Uri.fromFile(new File(env.bundle, "audio-lighthouse.mp3"));
        // Registers the audio file with the media player shadow: 60000 ms long, prepared with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(env.app, audio), new ShadowMediaPlayer.MediaInfo(60000, 0));

        Intent intent = env.intent(TourNavigationActivity.class, 1).putExtra("trackId", 21L);
        TourNavigationActivity activity = Robolectric.buildActivity(TourNavigationActivity.class, intent).setup().get();
        // The condition never holds, so the call lasts its whole wait, giving start-up work time
        // to run.
        TourTestEnv.await(() -> false);
        Location atTheLighthouse = new Location("test");
        atTheLighthouse.setLatitude(52.3700);
        atTheLighthouse.setLongitude(4.9000);
        // A fix at 52.37, 4.90 is expected to fall inside the Lighthouse stop's geofence and bring
        // up that stop.
        LocationServices.deliverLocation(atTheLighthouse);
        TourTestEnv.await(() -> false);

        assertEquals("Lighthouse", text(activity, R.id.name));
        assertEquals("2 photos", text(activity, R.id.numPhotos));
        assertTrue(activity.getFragmentManager().findFragmentByTag(TourListenTutorialDialogFragment.FRAGMENT_TAG) != null);
        TourAudioPlayerView player = activity.findViewById(R.id.audioPlayer);
        // The player's first child is the play control; the click must start this stop's audio in
        // the bound service.
        player.getChildAt(0).performClick();
        assertTrue(service.isPlaying(audio));

        activity.findViewById(R.id.stopImage).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        TourGalleryActivity galleryActivity = Robolectric.buildActivity(TourGalleryActivity.class, gallery).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) galleryActivity.findViewById(android.R.id.content)).getChildAt(0);
        // The scroll view's first child holds one view per photo, two, matching the "2 photos"
        // label.
        assertEquals(2, ((ViewGroup) scroll.getChildAt(0)).getChildCount());
    }
}
