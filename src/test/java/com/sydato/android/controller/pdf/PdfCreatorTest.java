/*
 * Tests PdfCreator with two sources: a PDF fetched from a StubServer URL and a file under the
 * app's files directory. For a URL, create().getIntent() is null at once, and the viewer intent is
 * started later from the application once the download finishes. For an internal file, the intent
 * is returned directly. Both are checked through the FileProvider by querying the intent's URI for
 * display name and size.
 */
package com.sydato.android.controller.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;

import com.sydato.android.feed.FeedTestEnv;
import com.sydato.stubserver.StubServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PdfCreatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** What a viewer learns of the shared file through the FileProvider: "name, size". */
    private String served(Intent intent) {
        // A null projection asks for the provider's default columns; try-with-resources closes the
        // cursor.
        try (Cursor cursor = context.getContentResolver().query(intent.getData(), null, null, null, null)) {
            // The cursor starts before its first row, so it must be moved before any column is
            // read.
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + ", "
                    + cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void pdfFromTheWebIsDownloadedOffTheMainThreadThenHandedToAViewerThroughTheFileProvider() throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the server pick a free port, which url() then reports.
        server.start(0);
        byte[] pdf = "%PDF-1.4 festival menu".getBytes(StandardCharsets.UTF_8);
        server.changeFile("sample-festival", "menu.pdf", pdf);
        try {
            // null because the download runs off the main thread; the viewer intent only exists
            // after it completes.
            assertNull(PdfCreator.fromUrl(server.url() + "/service/v5/guides/sample-festival/bundle/menu.pdf?space_uid=samplespace",
                    "menu.pdf", context).create().getIntent());
            // peek leaves the recorded start in place so the next line can take it with
            // getNextStartedActivity.
            FeedTestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/pdf", intent.getType());
            assertEquals("com.sydato.apps.viccc.android.provider", intent.getData().getAuthority());
            // NEW_TASK is required because the viewer is started from the application context
            // rather than an activity.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
            // The served size equals the payload's byte count, so the whole download was written
            // to the shared file.
            assertEquals("menu.pdf, " + pdf.length, served(intent));
        } finally {
            server.stop();
        }
    }

    @Test
    public void internalFileIsTakenFromTheAppsFilesDirectory() throws Exception {
        // writeStringToFile creates the missing parent directories; "%PDF map" is 8 bytes in
        // UTF-8, the size asserted below.
        FileUtils.writeStringToFile(new File(context.getFilesDir(), "bundles/sample-festival/map.pdf"), "%PDF map", StandardCharsets.UTF_8);

        Intent intent = PdfCreator.fromInternalFile("bundles/sample-festival/map.pdf", context).create().getIntent();

        // The relative path becomes the URI path under "/files", so the provider maps the files
        // directory.
        assertEquals("/files/bundles/sample-festival/map.pdf", intent.getData().getPath());
        assertEquals("map.pdf, 8", served(intent));
    }
}
