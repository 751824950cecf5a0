/*
 * Opens AlbumActivity for album 501 of guide 101 with uploads enabled against the FeedTestEnv
 * server. pick clicks the upload button and passes a temp file straight to the hosting fragment's
 * onActivityResult. For a signed-in user the grid grows from two photos to three, and tapping the
 * new one opens GalleryActivity at its index. Without sign-in, the upload shows its error toast. A
 * gallery for an album the server lacks must leave its position label empty on tap.
 */
package com.sydato.android.feature.photos.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.module_common.GuideParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    /**
     * A fresh environment per test, closed in tearDown.
     */
    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    private AlbumActivity openAlbum() throws Exception {
        // Guide parameters plus the "upload" flag as the string "true"; the album's own extras are
        // added next.
        Intent intent = new Intent(env.app, AlbumActivity.class).putExtras(new GuideParams(101).toBundle()).putExtra("upload", "true");
        new Album(501, 101, -1L).toExtras(intent);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.photos_recycler_view);
        // Waits until the first photos from the server are laid out.
        FeedTestEnv.await(() -> grid.getChildCount() > 0);
        return activity;
    }

    private void pick(AlbumActivity activity) throws Exception {
        // A temp file with a few bytes; its content is never checked.
        File image = File.createTempFile("pick", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        activity.findViewById(R.id.photo_upload_fab).performClick();
        // The chooser is started for a result and consumed here, so only its action is checked.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The result goes to the fragment directly, with the temp file's file URI as data.
        fragment.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    public void showsTheAlbumAddsAPickedPhotoAndOpensTheGallery() throws Exception {
        env.signIn();
        AlbumActivity activity = openAlbum();
        RecyclerView grid = activity.findViewById(R.id.photos_recycler_view);
        // The album starts with the two photos the server holds.
        assertEquals(2, grid.getChildCount());

        pick(activity);
        FeedTestEnv.await(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getChildCount());

        // Child 2 is the third cell, the new photo, so the gallery opens at zero-based index 2.
        grid.getChildAt(2).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("index", -1));
        // The shared link ends with the album's path under guide 101.
        assertTrue(new AlbumShareable(activity, 501).getContent().endsWith("/guide/101/album/501/"));
    }

    @Test
    public void aFailedUploadShowsItsToast() throws Exception {
        AlbumActivity activity = openAlbum();
        pick(activity);   // nobody signed in: the server refuses the photo
        String error = env.app.getString(R.string.UPLOAD_PHOTO_ERROR);
        FeedTestEnv.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAGalleryWithNoPhotosDoesNothing() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                GalleryActivity.newIntent(1, 999, 101, false, env.app)).setup().get();   // an album the server lacks
        // An array because the lambda may only capture effectively final locals.
        int[] ticks = {0};
        // The condition turns true on the eleventh check, so await serves as a short bounded wait.
        FeedTestEnv.await(() -> ++ticks[0] > 10);   // lets the album request come back
        gallery.findViewById(R.id.galleryImage).performClick();
        // An empty position label shows the tap changed nothing.
        assertEquals("", ((TextView) gallery.findViewById(R.id.galleryPosition)).getText().toString());
    }
}
